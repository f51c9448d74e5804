/*
 * Checks the social screens (followed and recommended experts, friends, invitations, messages with
 * friend requests) and every share entry point. WXAPIFactory, Tencent and WeiboShareSDK keep
 * static lists of the share requests they receive; clearShares empties them before each test and
 * shareAll empties them again, so counts start at zero. rows reads a list through its adapter
 * without headers and footers, row and rowWith find laid-out rows, and shows searches visible text
 * after idling the main looper. Test data is read and changed directly in server.db through user()
 * and arr().
 */
package cn.callezo.uxiang;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cn.callezo.uxiang.activity.AddFriendsActivity;
import cn.callezo.uxiang.activity.AttentionExpertActivity;
import cn.callezo.uxiang.activity.ChooseOauthActivity;
import cn.callezo.uxiang.activity.ExpertListActivity;
import cn.callezo.uxiang.activity.ExpertRecommendListActivity;
import cn.callezo.uxiang.activity.FriendCircleActivity;
import cn.callezo.uxiang.activity.InviteFriendLableActivity;
import cn.callezo.uxiang.activity.LikeActivity;
import cn.callezo.uxiang.activity.MainActivity;
import cn.callezo.uxiang.activity.MessageListActivity;
import cn.callezo.uxiang.activity.NewMainActivity;
import cn.callezo.uxiang.activity.OauthActivity;
import cn.callezo.uxiang.activity.ShoppingDetailActivity;
import cn.callezo.uxiang.activity.WishListActivity;
import cn.callezo.uxiang.activity.WorthBuyingDetailActivity;
import cn.callezo.uxiang.activity.cordova.SaleActivity;
import cn.callezo.uxiang.activity.goods.GoodsActivity;
import cn.callezo.uxiang.modle.User;

/** Experts followed and recommended, friends, invitations, messages and friend requests, sharing. */
public class JobsETest extends AppTest {

	@Before
	public void clearShares() {
		// These lists are static and would otherwise carry requests over from an earlier test.
		WXAPIFactory.REQUESTS.clear();
		Tencent.SHARES.clear();
		WeiboShareSDK.REQUESTS.clear();
	}

	/**
	 * Linear search of the users array by id; returns null when absent.
	 */
	static JsonObject user(int id) {
		for (JsonElement u : server.db.getAsJsonArray("users"))
			if (u.getAsJsonObject().get("id").getAsInt() == id) return u.getAsJsonObject();
		return null;
	}

	static JsonArray arr(JsonObject o, String k) {
		// Creates the array when the key is missing, so callers can read or add to _friends or
		// _follows of users stored without one.
		if (!o.has(k)) o.add(k, new JsonArray());
		return o.getAsJsonArray(k);
	}

	/** Rows the list's adapter holds, without the list's header and footer. */
	static int rows(Activity a, int id) {
		ListView lv = (ListView) a.findViewById(id);
		// Returns -1 while there is no adapter, so waits for a count keep waiting. For example, 12
		// adapter items with one header and one footer give 10.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The laid-out view of row i. */
	static View row(Activity a, int id, int i) {
		// Idles the main looper for 100 ms so layout has run. The adapter position is then turned
		// into a child index: with one header and first visible position 0, row 0 is child 1.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		ListView lv = (ListView) a.findViewById(id);
		return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
	}

	/** Whether a shown text view of the laid-out screen holds the text. */
	static boolean shows(Activity a, String text) {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return shows(a.getWindow().getDecorView(), text);
	}

	static boolean shows(View v, String text) {
		// A view that is not visible hides itself and all its children. Otherwise every TextView
		// is checked by substring, depth first.
		if (v.getVisibility() != View.VISIBLE) return false;
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	/** The laid-out list row that shows the text. */
	static View rowWith(View v, String text) {
		// Matches only a view whose direct parent is a ListView, that is a row, and that shows the
		// text. Otherwise the search continues depth first.
		if (v.getParent() instanceof ListView && shows(v, text)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View r = rowWith(((ViewGroup) v).getChildAt(i), text);
			if (r != null) return r;
		}
		return null;
	}

	static PopupWindow latestPop() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Opens the share pop-up (retrying until it shows), taps each of its four buttons, and checks
	 * what reached WeChat (chat, then Moments), QQ and Weibo: the link, the title and the picture.
	 */
	void shareAll(final Runnable open, String link, String title, String pic) throws Exception {
		clearShares();
		// The four buttons are tapped in this order, so WeChat requests 0 and 1 come from the chat
		// and Moments buttons.
		int[] ids = { R.id.btn_weixin_friends, R.id.btn_friends, R.id.btn_qq_friends, R.id.btn_sina };
		for (int i = 0; i < ids.length; i++) {
			// The loop keeps calling open until a pop-up other than the previous one is showing,
			// so a tap made before the screen is ready is retried.
			final PopupWindow old = latestPop();
			await(() -> {
				open.run();
				return latestPop() != old && latestPop().isShowing();
			});
			tap(latestPop().getContentView().findViewById(ids[i]));
			final int n = i + 1;
			// After each button, the test waits until the three SDK lists together hold i+1
			// requests, which confirms the button sent exactly one share.
			await(() -> WXAPIFactory.REQUESTS.size() + Tencent.SHARES.size() + WeiboShareSDK.REQUESTS.size() == n);
		}
		for (int scene = 0; scene < 2; scene++) {
			SendMessageToWX.Req r = (SendMessageToWX.Req) WXAPIFactory.REQUESTS.get(scene);
			assertEquals(scene, r.scene);
			assertEquals(link, ((WXWebpageObject) r.message.mediaObject).webpageUrl);
			assertEquals(title, r.message.title);
			// A thumbnail is attached to both WeChat requests exactly when pic is given.
			assertEquals(pic != null, r.message.thumbData != null);
		}
		Bundle qq = Tencent.SHARES.get(0);
		assertEquals(link, qq.getString("targetUrl"));
		assertEquals(title, qq.getString("title"));
		// QQ receives the picture URL itself, which is checked only when pic is non-null.
		if (pic != null) assertEquals(pic, qq.getString("imageUrl"));
		WebpageObject wb = (WebpageObject) ((SendMultiMessageToWeiboRequest) WeiboShareSDK.REQUESTS.get(0)).multiMessage.mediaObject;
		assertEquals(link, wb.actionUrl);
		assertEquals(title, wb.title);
		// Weibo gets a thumbnail in every case, including the shares with pic null.
		assertNotNull(wb.thumb);
	}

	@Test
	public void followAllRecommendedExperts() throws Exception {
		// Adds a session mapping tok-1003 to user 1003, which login then uses.
		server.db.getAsJsonObject("sessions").addProperty("tok-1003", 1003);
		login("tok-1003", "1003");
		final ExpertListActivity a = start(ExpertListActivity.class, new Intent());
		// User 1003 follows no one, so three recommended experts fill mlv_expert and the empty
		// state replaces the followed list.
		await(() -> rows(a, R.id.mlv_expert) == 3);
		assertEquals(View.VISIBLE, a.findViewById(R.id.sv_attention_no).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.lv_experList).getVisibility());
		// Following all switches to the followed list with three rows and puts three ids into the
		// user's _follows.
		tap(a.findViewById(R.id.tv_attentionAll));
		await(() -> rows(a, R.id.lv_experList) == 3);
		assertEquals(View.GONE, a.findViewById(R.id.sv_attention_no).getVisibility());
		assertTrue(shows(a, "关西Ken"));
		assertEquals(3, user(1003).getAsJsonArray("_follows").size());
	}

	@Test
	public void unfollowAnExpertFromItsGoods() throws Exception {
		login("tok-1002", "1002");
		final ExpertListActivity list = start(ExpertListActivity.class, new Intent());
		await(() -> rows(list, R.id.lv_experList) == 2);
		// Row 1 of the followed list is expert 2002, whose recommendations show one goods.
		tapRow((ListView) list.findViewById(R.id.lv_experList), 1);
		Intent i = next(list);
		final ExpertRecommendListActivity a = start(ExpertRecommendListActivity.class, i);
		await(() -> rows(a, R.id.lv_experList) == 1);
		assertTrue(shows(a, "首尔美妆Jin") && shows(a, "雪花秀滋阴精华"));
		// btn_right unfollows after a btn_ok confirmation and finishes the screen.
		tap(a.findViewById(R.id.btn_right));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
		await(a::isFinishing);
		assertFalse(arr(user(1002), "_follows").toString().contains("2002"));
		// Handing back result code 120 makes the followed list drop to one expert.
		Shadows.shadowOf(list).receiveResult(i, 120, Shadows.shadowOf(a).getResultIntent());
		assertEquals(1, rows(list, R.id.lv_experList));
		assertTrue(shows(list, "东京买手Yuki"));
	}

	@Test
	public void followedExpertsSwipeListOpensAndCloses() {
		AttentionExpertActivity a = start(AttentionExpertActivity.class, new Intent());
		tap(a.findViewById(R.id.btn_left));
		assertTrue(a.isFinishing());
	}

	@Test
	public void friendsPageByPageAndDelete() throws Exception {
		JsonObject me = user(1002);
		// Adds users 3001 to 3011, each with 1002 as a friend, and adds each id to user 1002's
		// _friends.
		for (int id = 3001; id <= 3011; id++) {
			server.db.getAsJsonArray("users").add(JsonParser.parseString("{\"id\":" + id + ",\"nickname\":\"F" + id + "\",\"_friends\":[1002]}"));
			arr(me, "_friends").add(id);
		}
		login("tok-1002", "1002");
		final FriendCircleActivity a = start(FriendCircleActivity.class, new Intent());
		// Friends load ten at a time. One load-more reaches 12, and the next finds nothing more
		// and hides the footer.
		await(() -> rows(a, R.id.lv_friend) == 10);
		tap(a.findViewById(R.id.ll_loadMore));
		await(() -> rows(a, R.id.lv_friend) == 12);
		tap(a.findViewById(R.id.ll_loadMore));
		await(() -> a.findViewById(R.id.ll_loadMore).getVisibility() == View.GONE);
		// Row 0 holds friend 3011. Deleting it leaves 11 rows and removes 3011 from the server.
		tap(row(a, R.id.lv_friend, 0).findViewById(R.id.tv_delete));
		await(() -> rows(a, R.id.lv_friend) == 11);
		assertFalse(arr(me, "_friends").toString().contains("3011"));
	}

	@Test
	public void inviteThroughTheFourShareTargets() throws Exception {
		NewMainActivity main = start(NewMainActivity.class, new Intent());
		tap(main.findViewById(R.id.layout_my));
		ShadowLooper.idleMainLooper();
		tap(main.findViewById(R.id.ll_share));
		final AddFriendsActivity a = start(AddFriendsActivity.class, next(main));
		// Invitations share this fixed link with the app's text_title string as title.
		String link = "http://api.travelapp.example/1", title = a.getString(R.string.text_title);
		int[] ids = { R.id.tv_weixin, R.id.tv_pengyouquan, R.id.tv_qq, R.id.tv_sina_weibo };
		for (int id : ids) tap(a.findViewById(id));
		// Four taps give two WeChat requests (chat and Moments), one QQ share and one Weibo share.
		await(() -> WXAPIFactory.REQUESTS.size() == 2 && WeiboShareSDK.REQUESTS.size() == 1 && Tencent.SHARES.size() == 1);
		for (int scene = 0; scene < 2; scene++) {
			SendMessageToWX.Req r = (SendMessageToWX.Req) WXAPIFactory.REQUESTS.get(scene);
			assertEquals(scene, r.scene);
			assertEquals(link, ((WXWebpageObject) r.message.mediaObject).webpageUrl);
			assertEquals(title, r.message.title);
		}
		assertEquals(link, Tencent.SHARES.get(0).getString("targetUrl"));
		assertEquals(link, ((WebpageObject) ((SendMultiMessageToWeiboRequest) WeiboShareSDK.REQUESTS.get(0)).multiMessage.mediaObject).actionUrl);
		// Each of the four shares also records a hit on the server.
		await(() -> server.db.has("hits") && server.db.getAsJsonObject("hits").size() == 4);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.xlistview_header_content).getVisibility());

		InviteFriendLableActivity label = start(InviteFriendLableActivity.class, new Intent());
		// The Weibo entry of the invite screen opens AddFriendsActivity.
		tap(label.findViewById(R.id.rl_inviteSina));
		assertEquals(AddFriendsActivity.class.getName(), next(label).getComponent().getClassName());
	}

	@Test
	public void weiboFriendsAfterWeiboSignInPageByPage() throws Exception {
		// Adds 20 users marked with _oauth sinaweibo, ids 4001 to 4020.
		for (int id = 4001; id <= 4020; id++)
			server.db.getAsJsonArray("users").add(JsonParser.parseString("{\"id\":" + id + ",\"nickname\":\"W" + id + "\",\"_oauth\":\"sinaweibo\"}"));
		ChooseOauthActivity choose = start(ChooseOauthActivity.class, new Intent());
		tap(choose.findViewById(R.id.tv_sina_weibo));
		OauthActivity oauth = start(OauthActivity.class, next(choose));
		WebView wv = (WebView) oauth.findViewById(R.id.oauth_webview);
		// Passing the redirect URL with token and uid to onPageStarted signs in as 1001 with no
		// page load.
		Shadows.shadowOf(wv).getWebViewClient().onPageStarted(wv, "fenba://oauth/complete?access_token=tok-1001&uid=1001", null);
		final AddFriendsActivity a = start(AddFriendsActivity.class, new Intent());
		// The first page holds 20 Weibo users with the newest id shown. One load-more reaches 22;
		// the next shows the 暂无好友 toast and leaves 22.
		await(() -> rows(a, R.id.lv_add_friends) == 20);
		assertTrue(shows(a, "W4020"));
		a.onLoadMore();
		await(() -> rows(a, R.id.lv_add_friends) == 22);
		a.onLoadMore();
		await(() -> "暂无好友".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(22, rows(a, R.id.lv_add_friends));
		assertTrue(shows(a, "W4020"));
		// Adding the user in row 0 stores a request to 4020 on the server.
		tap(row(a, R.id.lv_add_friends, 0).findViewById(R.id.iv_add_friend));
		await(() -> server.db.getAsJsonArray("requests").toString().contains("\"to\":4020"));
		// A request to 4019 inserted directly makes the next add to 4019 fail with 操作失败, and that
		// row keeps its red add icon.
		server.db.getAsJsonArray("requests").add(JsonParser.parseString("{\"id\":9,\"from\":1001,\"to\":4019,\"text\":\"\"}"));
		tap(rowWith(a.getWindow().getDecorView(), "W4019").findViewById(R.id.iv_add_friend));
		await(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.icon_add_friend_red, Shadows.shadowOf(((ImageView) rowWith(a.getWindow().getDecorView(), "W4019").findViewById(R.id.iv_add_friend)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void systemMessagesAndAcceptAFriendRequest() throws Exception {
		// Adds a pending friend request from 1003 to 1001.
		server.db.getAsJsonArray("requests").add(JsonParser.parseString("{\"id\":2,\"from\":1003,\"to\":1001,\"text\":\"hi\"}"));
		login("tok-1001", "1001");
		NewMainActivity main = start(NewMainActivity.class, new Intent());
		tap(main.findViewById(R.id.layout_my));
		ShadowLooper.idleMainLooper();
		tap(main.findViewById(R.id.ll_mess));
		Intent open = next(main);
		assertEquals(MessageListActivity.class.getName(), open.getComponent().getClassName());
		final MessageListActivity a = start(MessageListActivity.class, open);
		await(() -> rows(a, R.id.lv_message_sys) == 2);
		assertTrue(shows(a, "五一出行提醒"));
		// Opens the friend-message tab with the network flag at 0, so it shows its failure view.
		// The flag is restored before ll_load_failed is tapped to reload.
		int net = ApplicationEx.networkState;
		ApplicationEx.networkState = 0;
		tap(a.findViewById(R.id.ll_message_friend));
		ApplicationEx.networkState = net;
		tap(a.findViewById(R.id.ll_load_failed));
		await(() -> rows(a, R.id.lv_message_friend) == 2);
		assertTrue(shows(a, "Leo"));
		View leo = row(a, R.id.lv_message_friend, 0).findViewById(R.id.tv_verify), mika = row(a, R.id.lv_message_friend, 1).findViewById(R.id.tv_verify);
		// Tapping Leo's verify button turns it grey at once, while Mika's keeps its normal
		// background.
		tap(leo);
		assertEquals(R.drawable.icon_nouse_gray, Shadows.shadowOf(leo.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.bg_verify_n, Shadows.shadowOf(mika.getBackground()).getCreatedFromResId());
		// Accepting removes Leo's row, adds 1004 to 1001's friends and deletes the request from
		// 1004.
		await(() -> rows(a, R.id.lv_message_friend) == 1);
		assertEquals("通过验证", ShadowToast.getTextOfLatestToast());
		assertFalse(shows(a, "Leo"));
		assertEquals(R.drawable.bg_verify_n, Shadows.shadowOf(row(a, R.id.lv_message_friend, 0).findViewById(R.id.tv_verify).getBackground()).getCreatedFromResId());
		assertTrue(arr(user(1001), "_friends").toString().contains("1004"));
		assertFalse(server.db.getAsJsonArray("requests").toString().contains("\"from\":1004"));
		// With the first stored request removed, verifying the remaining row fails with 验证失败 and
		// its button returns to normal.
		server.db.getAsJsonArray("requests").remove(0);
		tap(mika = row(a, R.id.lv_message_friend, 0).findViewById(R.id.tv_verify));
		await(() -> "验证失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.bg_verify_n, Shadows.shadowOf(mika.getBackground()).getCreatedFromResId());
	}

	@Test
	public void shareFromDetailsWishListsAndLists() throws Exception {
		login("tok-1001", "1001");
		WorthBuyingDetailActivity goods = start(WorthBuyingDetailActivity.class, new Intent().putExtra("id", 101));
		// Goods shares wrap the product name in a fixed phrase, and the goods picture is sent
		// along.
		shareAll(() -> tap(goods.findViewById(R.id.ll_share)), "http://api.goodsapp.example/1/share/goods/101?nickname=", "大爱资生堂红腰子精华的咚咚，你值得拥有",
				"http://sample.example/img/g101.jpg");
		final ShoppingDetailActivity shop = start(ShoppingDetailActivity.class, new Intent().putExtra("shopId", 301).putExtra("content_url", "shop/301"));
		await(() -> shows(shop, "JR新宿站东口"));
		// The shop share uses the text_title_shop string as title. It waits until the shop address
		// is shown so the share has data.
		shareAll(() -> tap(shop.findViewById(R.id.tv_share)), "http://api.shopguide.example/1/share/shop/301?nickname=", shop.getString(R.string.text_title_shop),
				"http://sample.example/img/s301.jpg");
		LikeActivity like = start(LikeActivity.class, new Intent());
		// The liked list and the wish list share a per-user likes link with a fixed title and no
		// picture.
		shareAll(() -> tap(like.findViewById(R.id.btn_right)), "http://api.shoplist.example/1/share/likes/1001?nickname=", "这是我的扫货清单，求代购么么哒", null);
		WishListActivity wish = start(WishListActivity.class, new Intent());
		shareAll(() -> tap(wish.findViewById(R.id.btn_right)), "https://shop-api.example/1/share/likes/1001?nickname=", "这是我的愿望清单，求代购么么哒", null);
		Bundle b = new Bundle();
		// The expert arrives as a serialized User under "user". Row 0 of that expert's list is
		// goods 102, with its own share button.
		b.putSerializable("user", new User(JsonParser.parseString("{\"id\":2001,\"nickname\":\"东京买手Yuki\"}").getAsJsonObject()));
		final ExpertRecommendListActivity list = start(ExpertRecommendListActivity.class, new Intent().putExtras(b));
		await(() -> rows(list, R.id.lv_experList) == 2);
		shareAll(() -> tap(row(list, R.id.lv_experList, 0).findViewById(R.id.ll_share)), "http://api.shop.example/1/share/goods/102?nickname=", "大爱象印保温杯的咚咚，你值得拥有",
				"http://sample.example/img/g102.jpg");
		final GoodsActivity wifi = start(GoodsActivity.class, new Intent().putExtra("id", "11"));
		await(() -> shows(wifi, "日本4G无限流量WiFi"));
		shareAll(() -> tap(wifi.findViewById(R.id.iv_share)), "http://pre.wifi-rental.example/App/Package/share/11", "日本4G无限流量WiFi", "http://sample.example/img/p11.jpg");
		final SaleActivity h5 = start(SaleActivity.class, new Intent());
		// The H5 page shares through the Cordova plugin's share action. The JSON argument gives
		// the link, title and image, and the title is wrapped in the same goods phrase.
		shareAll(() -> h5.getCordovaWebView().exec("CordovaUxiangPlugin", "share", "cb", "[{\"share_url\":\"http://api.shop.example/1/wap/goods/601\",\"title\":\"WiFi\",\"img\":\"http://sample.example/img/p601.jpg\"}]"),
				"http://api.shop.example/1/wap/goods/601", "大爱WiFi的咚咚，你值得拥有", "http://sample.example/img/p601.jpg");
		final MainActivity main = start(MainActivity.class, new Intent());
		tap(main.findViewById(R.id.layout_buliang));
		await(() -> shows(main, "雪花秀滋阴精华"));
		// A row of the goods tab shares goods 104 through its own ll_share button.
		shareAll(() -> tap(rowWith(main.getWindow().getDecorView(), "雪花秀滋阴精华").findViewById(R.id.ll_share)), "http://service.example/1/share/goods/104?nickname=",
				"大爱雪花秀滋阴精华的咚咚，你值得拥有", "http://sample.example/img/g104.jpg");
	}
}
