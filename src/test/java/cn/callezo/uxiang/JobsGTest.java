/*
 * Drives the app's Cordova-hosted shop pages under Robolectric. Each test starts a host activity,
 * calls the app's plugin through the web view's exec the way a page's cordova.exec would, and
 * checks the answer on the returned CallbackContext. Several actions answer only after a screen
 * they start has finished, so tests first check that the callback still has no result, then
 * complete that screen, then read the answer. The helpers chain together: shop signs in and walks
 * the main screen to the shop page, signIn replays the backend's sign-in redirect into
 * OauthActivity's web view, and next picks started screens by class. Backend data lives in
 * server.db, which some tests edit before starting screens.
 */
package cn.callezo.uxiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.rong.imkit.RongIM;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import cn.callezo.uxiang.activity.BindPhoneActivity;
import cn.callezo.uxiang.activity.ChooseOauthActivity;
import cn.callezo.uxiang.activity.NewMainActivity;
import cn.callezo.uxiang.activity.OauthActivity;
import cn.callezo.uxiang.activity.PayActivity;
import cn.callezo.uxiang.activity.cordova.MyOrderActivity;
import cn.callezo.uxiang.activity.cordova.SaleActivity;
import cn.callezo.uxiang.activity.cordova.SaleActivity1;
import cn.callezo.uxiang.activity.goods.GoodsActivity;
import cn.callezo.uxiang.im.CustomServiceActivity;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.wxapi.WXPayEntryActivity;

/** G: H5 pages in the Cordova host, the app's plugin as a page's cordova.exec reaches it, paying a web-shop order. */
public class JobsGTest extends AppTest {

	/** cordova.exec(ok, fail, "CordovaUxiangPlugin", action, args) from the page. */
	private static CallbackContext exec(CordovaWebView page, String action, String args) {
		// The callback id is built from the action name alone, so repeated calls of one action
		// share an id. The returned context holds whatever the plugin sends back, and has no
		// result while the answer is still pending.
		return page.exec("CordovaUxiangPlugin", action, "cb-" + action, args);
	}

	private static String answer(CallbackContext cb) {
		// getStatus yields an int, so the enum's ordinal is compared. Any status other than OK
		// fails the test here, before the message is read.
		assertEquals(PluginResult.Status.OK.ordinal(), cb.getResult().getStatus());
		return cb.getResult().getMessage();
	}

	/** The next started screen of this class, skipping others. */
	private static Intent next(Activity a, Class<?> c) {
		// Intents are drained one at a time until one targets class c. Intents for other screens,
		// and intents with no component, are consumed and lost, so a later call cannot see them.
		// Returns null once nothing is left.
		for (Intent i; (i = next(a)) != null; )
			if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) return i;
		return null;
	}

	/** The sign-in page ends on the backend's redirect, which OauthActivity's web view catches. */
	private static void signIn(Intent oauth, String nick) throws Exception {
		OauthActivity a = start(OauthActivity.class, oauth);
		// The nickname is URL-encoded because it is non-ASCII. The provider in the path comes from
		// the same oauthName extra the activity was started with.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.app.example/1/oauth/" + oauth.getStringExtra("oauthName")
				+ "?nickname=" + URLEncoder.encode(nick, "UTF-8")).openConnection();
		// Redirects are not followed, so the backend's Location header can be read and handed to
		// the web view client as the page it starts loading.
		c.setInstanceFollowRedirects(false);
		WebView wv = (WebView) a.findViewById(R.id.oauth_webview);
		shadowOf(wv).getWebViewClient().onPageStarted(wv, c.getHeaderField("Location"), null);
		// Idling lets the activity finish the sign-in that the caught redirect triggers, before
		// the caller checks stored state.
		ShadowLooper.idleMainLooper();
	}

	/** Signed in, the Me tab has stored the user; the home tab's "rent Wi-Fi" opens the shop page. */
	private static SaleActivity shop() throws Exception {
		login("tok-1001", "1001");
		final NewMainActivity main = start(NewMainActivity.class, new Intent());
		tap(main.findViewById(R.id.layout_my));
		// The Me tab stores the user object asynchronously, so the test waits for the non-empty
		// preference before going back to the home tab.
		await(() -> !SPUtils.getStringPreference(main, "user", "userObject", "").isEmpty());
		tap(main.findViewById(R.id.layout_home));
		// Pending UI work from the tab switch runs first, so the Wi-Fi entry is on screen when it
		// is tapped.
		ShadowLooper.idleMainLooper();
		tap(main.findViewById(R.id.ll_wifi));
		// The shop is started from the intent the main screen produced, not from a hand-built
		// intent, so its extras are the app's own.
		return start(SaleActivity.class, next(main, SaleActivity.class));
	}

	@Test
	public void shopPageLoadsWithHeadersAndTellsTheUser() throws Exception {
		SaleActivity sale = shop();
		ShadowWebView w = shadowOf((WebView) sale.getCordovaWebView());
		assertEquals("http://api.roamshop.example/1/rentwifi/country", w.getLastLoadedUrl());
		// The page load carries extra headers: the stored country code and an app flag, both read
		// back from the shadow's last request.
		assertEquals("kr", w.getLastAdditionalHttpHeaders().get("X-COUNTRY"));
		assertEquals("true", w.getLastAdditionalHttpHeaders().get("ISAPP"));
		// isLoggedIn answers with the stored user as JSON. In startLoginAnswersAfterSignIn, with
		// no user stored, it answers the string false instead.
		JSONObject u = new JSONObject(answer(exec(sale.getCordovaWebView(), "isLoggedIn", "[]")));
		assertEquals(1001, u.getInt("id"));
		assertEquals("tok-1001", u.getString("accessToken"));
		assertEquals("小优", u.getString("nickname"));
	}

	@Test
	public void productPageWithTitleBar() throws Exception {
		final GoodsActivity g = start(GoodsActivity.class, new Intent().putExtra("id", "11"));
		// The product name arrives from the backend asynchronously, and it must be shown before
		// the "more" row opens the product page for id 11.
		await(() -> "日本4G无限流量WiFi".equals(((TextView) g.findViewById(R.id.tv_name)).getText().toString()));
		tap(g.findViewById(R.id.rl_more));
		SaleActivity1 page = start(SaleActivity1.class, next(g, SaleActivity1.class));
		ShadowWebView w = shadowOf((WebView) page.getCordovaWebView());
		assertEquals("http://pre.wifi-rental.example/App/Package/info/11", w.getLastLoadedUrl());
		assertEquals("kr", w.getLastAdditionalHttpHeaders().get("X-COUNTRY"));
		assertEquals("产品介绍", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		// With history in the web view, back navigates inside the page (one goBack) and leaves the
		// activity running; close is what finishes it.
		w.setCanGoBack(true);
		tap(page.findViewById(R.id.tv_back));
		assertEquals(1, w.getGoBackInvocations());
		assertFalse(page.isFinishing());
		tap(page.findViewById(R.id.tv_close));
		assertTrue(page.isFinishing());
	}

	@Test
	public void myOrdersLoadOnSignInAndReloadForTheNextUser() throws Exception {
		MyOrderActivity page = start(MyOrderActivity.class, new Intent());
		// Without a signed-in user this page creates no web view at all; each sign-in below
		// creates or reloads it.
		assertNull(page.getCordovaWebView());
		// The country is stored before any sign-in, so both loads carry jp in their country
		// header.
		SPUtils.setStringPreferences(page, "country", "iso_code", "jp");
		String url = "http://api.shop.example/1/wap/user/myorders/0?access_token=";
		// Two providers in turn show that the second sign-in reloads the orders URL with the new
		// user's access token.
		for (String[] who : new String[][] { { "sinaweibo", "小优" }, { "qq", "小明" } }) {
			signIn(new Intent().putExtra("oauthName", who[0]), who[1]);
			ShadowWebView w = shadowOf((WebView) page.getCordovaWebView());
			// The expected URL is rebuilt from whatever token the sign-in stored, so it tracks the
			// current user.
			assertEquals(url + SPUtils.getStringPreference(page, "user", "access_token", ""), w.getLastLoadedUrl());
			assertEquals("jp", w.getLastAdditionalHttpHeaders().get("X-COUNTRY"));
		}
	}

	@Test
	public void startLoginAnswersAfterSignIn() throws Exception {
		SaleActivity sale = start(SaleActivity.class, new Intent());
		// Before sign-in, isLoggedIn answers the string false rather than a user object.
		assertEquals("false", answer(exec(sale.getCordovaWebView(), "isLoggedIn", "[]")));
		CallbackContext cb = exec(sale.getCordovaWebView(), "startLogin", "[]");
		ChooseOauthActivity choose = start(ChooseOauthActivity.class, next(sale, ChooseOauthActivity.class));
		tap(choose.findViewById(R.id.tv_sina_weibo));
		Intent oauth = next(choose, OauthActivity.class);
		// startLogin has not answered yet, after the provider was chosen and before sign-in
		// completed.
		assertNull(cb.getResult());
		signIn(oauth, "小优");
		// The answer comes only once the sign-in has run; answer fails the test unless it is OK.
		answer(cb);
		assertTrue(SPUtils.getBooleanPreference(sale, "user", "login", false));
	}

	@Test
	public void bindMobileAnswersAfterBinding() throws Exception {
		SaleActivity sale = shop();
		CallbackContext cb = exec(sale.getCordovaWebView(), "bindMobile", "[]");
		final BindPhoneActivity b = start(BindPhoneActivity.class, next(sale, BindPhoneActivity.class));
		((TextView) b.findViewById(R.id.edt_phoneNum)).setText("13900000009");
		tap(b.findViewById(R.id.btn_send));
		await(() -> b.findViewById(R.id.rl_validateCode).isShown());
		((TextView) b.findViewById(R.id.edt_validateCode)).setText(server.db.getAsJsonObject("sms").get("13900000009").getAsString());
		tap(b.findViewById(R.id.btn_commit));
		// Binding is done once the stored user object contains the new number.
		await(() -> SPUtils.getStringPreference(b, "user", "userObject", "").contains("13900000009"));
		// Even then the callback stays pending; it answers true only after the dialog's OK is
		// tapped and the looper runs.
		assertNull(cb.getResult());
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
		ShadowLooper.idleMainLooper();
		assertEquals("true", answer(cb));
	}

	@Test
	public void customerServiceConnectsImAndOpensTheChatOnce() throws Exception {
		// IM starts disconnected, so the wait below sees customerService itself bring the
		// connection up.
		RongIM.getInstance().disconnect();
		final SaleActivity sale = shop();
		exec(sale.getCordovaWebView(), "customerService", "[{\"id\":101,\"title\":\"红腰子精华\"}]");
		// A one-slot array lets the lambda keep the intent once caught, while the wait goes on
		// until the IM status reads CONNECTED.
		final Intent[] chat = new Intent[1];
		await(() -> (chat[0] != null || (chat[0] = next(sale, CustomServiceActivity.class)) != null)
				&& RongIM.getInstance().getCurrentConnectionStatus().toString().equals("CONNECTED"));
		assertEquals("cs_8001", chat[0].getStringExtra("serviceId"));
		assertEquals("60000008001", chat[0].getStringExtra("client_number"));
		assertTrue(chat[0].hasExtra("sale"));
		exec(sale.getCordovaWebView(), "im", "[]");
		// The im action opens the chat exactly once; the second next finds no further chat screen.
		assertNotNull(next(sale, CustomServiceActivity.class));
		assertNull(next(sale, CustomServiceActivity.class));
		// A bare id string instead of an object still opens the chat, but without the sale extra.
		exec(sale.getCordovaWebView(), "customerService", "[\"101\"]");
		assertFalse(next(sale, CustomServiceActivity.class).hasExtra("sale"));
	}

	@Test
	public void payAnswersThePageForAlipayAndWeChat() throws Exception {
		// Both payment fakes are reset: no Alipay answer and no recorded WeChat requests.
		PayTask.setAnswer(null);
		WXAPIFactory.REQUESTS.clear();
		// A payable order 9101 is cloned from the first seed order. od itself is what goes into
		// server.db, so later checks on od see the backend's copy.
		JsonObject od = server.db.getAsJsonArray("orders").get(0).getAsJsonObject().deepCopy();
		od.addProperty("id", "9101");
		od.addProperty("status", "1");
		od.addProperty("can_pay", true);
		server.db.getAsJsonArray("orders").add(od);
		SaleActivity sale = shop();
		for (int way : new int[] { R.id.rl_aliPay, R.id.rl_wechatPay }) {
			// The same order is paid both ways. Each pass starts a fresh PayActivity from the
			// shop's intent.
			final CallbackContext cb = exec(sale.getCordovaWebView(), "pay", "[{\"order_id\":9101,\"amount\":12.5}]");
			final PayActivity pay = start(PayActivity.class, next(sale, PayActivity.class));
			assertEquals("￥ 12.5", ((TextView) pay.findViewById(R.id.tv_amount)).getText().toString());
			tap(pay.findViewById(way));
			if (way == R.id.rl_aliPay) {
				// With no Alipay answer the attempt fails: the page is told 1 and a failure toast
				// appears.
				await(() -> cb.getResult() != null);
				assertEquals("1", answer(cb));
				assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
			} else {
				// For WeChat, the pay screen finishes once the request is sent. The request's sign
				// must equal the order's _sign field.
				await(() -> pay.isFinishing());
				assertEquals(od.get("_sign").getAsString(), ((PayReq) WXAPIFactory.REQUESTS.get(0)).sign);
				// The callback stays pending until WXPayEntryActivity runs; only then does the
				// page receive 2.
				assertNull(cb.getResult());
				start(WXPayEntryActivity.class, next(pay, WXPayEntryActivity.class));
				ShadowLooper.idleMainLooper();
				assertEquals("2", answer(cb));
			}
		}
		// After both attempts the backend still marks the order payable.
		assertTrue(od.get("can_pay").getAsBoolean());
	}

	@Test
	public void badCallsFromThePage() throws Exception {
		SaleActivity sale = start(SaleActivity.class, new Intent());
		CordovaWebView page = sale.getCordovaWebView();
		// An action the plugin doesn't know yields INVALID_ACTION; customerService with no
		// arguments yields JSON_EXCEPTION.
		assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), exec(page, "close", "[]").getResult().getStatus());
		assertEquals(PluginResult.Status.JSON_EXCEPTION.ordinal(), exec(page, "customerService", "[]").getResult().getStatus());
		// Malformed share data and an empty pay argument are each reported by a toast rather than
		// through the callback.
		exec(page, "share", "[\"{oops\"]");
		assertEquals("分享数据出错", ShadowToast.getTextOfLatestToast());
		exec(page, "pay", "[\"\"]");
		assertEquals("支付信息错误，请重试", ShadowToast.getTextOfLatestToast());
		// A bare string order id starts no pay screen. The callback instead waits for the
		// pay_result broadcast.
		CallbackContext cb = exec(page, "pay", "[\"9101\"]");
		assertNull(next(sale, PayActivity.class));
		// A payReslut of 0 in the broadcast turns into an ERROR result for the waiting callback.
		sale.sendBroadcast(new Intent("pay_result").putExtra("payReslut", 0));
		ShadowLooper.idleMainLooper();
		assertEquals(PluginResult.Status.ERROR.ordinal(), cb.getResult().getStatus());
		// dismiss finishes the host activity.
		exec(page, "dismiss", "[]");
		assertTrue(sale.isFinishing());
	}
}
