/*
 * Walks sign-in through the web sign-in page, profile viewing and edits, avatar upload, phone
 * binding by SMS code, feedback, settings and app update against the backend that AppTest starts.
 * Assertions check both the screens and the records in server.db, plus the "user" preferences the
 * app writes. Screens started for a result run as their own activities; answer() then passes their
 * result code and intent back to the caller. profile() and settings() reach those screens the way
 * a user does, starting from the me tab.
 */
package cn.callezo.uxiang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import cn.callezo.uxiang.activity.*;
import cn.callezo.uxiang.service.AppUpgradeService;
import cn.callezo.uxiang.utils.SPUtils;

/** Sign-in, profile, field edits, phone binding, feedback, settings and update. */
public class JobsBTest extends AppTest {

	/**
	 * Defaults to an empty string, so absent keys can be concatenated and compared, e.g.
	 * access_token plus userObject equal to "" after logout.
	 */
	private static String sp(String k) { return SPUtils.getStringPreference(RuntimeEnvironment.getApplication(), "user", k, ""); }

	/**
	 * Scans every broadcast sent by the application so far, so a match may come from any earlier
	 * step of the test.
	 */
	private static boolean sent(String action) {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) if (action.equals(i.getAction())) return true;
		return false;
	}

	/**
	 * Accepts an Activity or a Dialog; any other object fails the cast to Dialog.
	 */
	private static String text(Object v, int id) {
		View root = v instanceof Activity ? ((Activity) v).getWindow().getDecorView() : ((Dialog) v).getWindow().getDecorView();
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) { ((EditText) a.findViewById(id)).setText(s); }

	/**
	 * Linear search of the stored users by their id as a string; returns null when none matches.
	 */
	private static JsonObject user(String id) {
		for (JsonElement e : server.db.getAsJsonArray("users")) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
		return null;
	}

	/**
	 * Fetches raw bytes so the uploaded avatar can be compared byte for byte with the image the
	 * server later serves.
	 */
	private static byte[] read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) { return in.readAllBytes(); }
	}

	private static NewMainActivity meTab() {
		NewMainActivity m = start(NewMainActivity.class, new Intent());
		tap(m.findViewById(R.id.layout_my));
		ShadowLooper.idleMainLooper();
		return m;
	}

	/** The profile as the Me tab opens it, once /1/userinfo has come back. */
	private static PersonalInfoActivity profile(NewMainActivity m) throws Exception {
		// The profile screen reads the stored userObject, so the wait covers both the signed-in
		// header being shown and that preference being written.
		await(() -> m.findViewById(R.id.ll_logined).getVisibility() == View.VISIBLE && sp("userObject").length() > 0);
		tap(m.findViewById(R.id.ll_logined));
		return start(PersonalInfoActivity.class, next(m));
	}

	/** Runs a screen started for a result and hands its answer back to the caller. */
	private static void answer(Activity caller, Intent started, Activity callee) {
		// A result may only be forwarded once the callee has finished; receiveResult then delivers
		// its code and intent to the caller.
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	@Test
	public void signInThroughOauthPage() throws Exception {
		NewMainActivity m = meTab();
		tap(m.findViewById(R.id.ll_unlogin));
		ChooseOauthActivity c = start(ChooseOauthActivity.class, next(m));
		tap(c.findViewById(R.id.tv_qq));
		OauthActivity o = start(OauthActivity.class, next(c));
		WebView wv = (WebView) o.findViewById(R.id.oauth_webview);
		String page = shadowOf(wv).getLastLoadedUrl();
		assertEquals("https://api.app.example/1/oauth/qq", page);

		// A callback carrying only a uid neither finishes the page nor stores a token.
		shadowOf(wv).getWebViewClient().onPageStarted(wv, "fenba://oauth/complete?uid=1001", null);
		assertFalse(o.isFinishing());
		assertEquals("", sp("access_token"));

		// Posts the sign-in form to the same page without following redirects, so the Location
		// header holds the callback the server issues.
		HttpURLConnection h = (HttpURLConnection) new URL(page).openConnection();
		h.setInstanceFollowRedirects(false);
		h.setDoOutput(true);
		h.getOutputStream().write("nickname=%E6%97%85%E4%BA%BA".getBytes());
		String redirect = h.getHeaderField("Location");
		shadowOf(wv).getWebViewClient().onPageStarted(wv, redirect, null);
		assertTrue(o.isFinishing());
		// The stored token and user id must be exactly the ones in the callback.
		assertEquals("fenba://oauth/complete?access_token=" + sp("access_token") + "&uid=" + sp("uId"), redirect);
		assertTrue(sent("login_complete"));

		await(() -> text(m, R.id.tv_name).equals("旅人"));
	}

	@Test
	public void profileAvatarEditAndLogout() throws Exception {
		login("tok-1001", "1001");
		NewMainActivity m = meTab();
		PersonalInfoActivity p = profile(m);
		assertEquals("小优", text(p, R.id.tv_userName));
		assertEquals("说走就走", text(p, R.id.tv_sign));
		assertEquals("绑定", text(p, R.id.tv_phoneNumber));

		// a new avatar: the camera writes the shot, the crop keeps it, the file is posted as pic
		tap(p.findViewById(R.id.rl_userIcon));
		// Robolectric runs no camera, so the test writes the image to the file behind the camera's
		// output URI, then answers the camera and then the crop step.
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_takephoto));
		Intent cam = next(p);
		Uri shot = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		byte[] png = read("http://sample.example/img/shot.png");
		Cursor c = p.getContentResolver().query(shot, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File f = new File(c.getString(0));
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), png);
		shadowOf(p).receiveResult(cam, Activity.RESULT_OK, null);
		shadowOf(p).receiveResult(next(p), Activity.RESULT_OK, null);
		await(() -> "图像修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(((ImageView) p.findViewById(R.id.iv_userIcon)).getDrawable());
		// The photo URL now stored for the user must serve exactly the uploaded bytes.
		assertArrayEquals(png, read(user("1001").get("photo").getAsString()));

		// an edited field comes back and is shown
		tap(p.findViewById(R.id.rl_userName));
		Intent ei = next(p);
		EditPersonalinfoActivity e = start(EditPersonalinfoActivity.class, ei);
		type(e, R.id.et_passport_code, "优游");
		tap(e.findViewById(R.id.tv_right));
		// The editor finishes only after the server accepts the new name.
		await(e::isFinishing);
		answer(p, ei, e);
		assertEquals("优游", text(p, R.id.tv_userName));
		assertEquals("优游", user("1001").get("nickname").getAsString());

		tap(p.findViewById(R.id.rl_logout));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
		ShadowLooper.idleMainLooper();
		assertTrue(p.isFinishing());
		// Logout clears both the token and the stored profile, broadcasts the logout and returns
		// the me tab to its signed-out header.
		assertEquals("", sp("access_token") + sp("userObject"));
		assertTrue(sent("user_logout_broadcast"));
		assertEquals(View.VISIBLE, m.findViewById(R.id.ll_unlogin).getVisibility());
	}

	@Test
	public void editPassportFields() throws Exception {
		login("tok-1001", "1001");
		PersonalInfoActivity p = profile(meTab());
		tap(p.findViewById(R.id.rl_passprotNum));
		Intent ei = next(p);
		EditPersonalinfoActivity e = start(EditPersonalinfoActivity.class, ei);
		type(e, R.id.et_passport_code, "E123456");
		tap(e.findViewById(R.id.tv_right));
		// A passport number under 8 characters is rejected locally: "E123456" has 7, so the screen
		// stays open, while "E12345678" with 9 is saved.
		assertEquals("护照号不能少于8位", ShadowToast.getTextOfLatestToast());
		assertFalse(e.isFinishing());
		type(e, R.id.et_passport_code, "E12345678");
		tap(e.findViewById(R.id.tv_right));
		await(e::isFinishing);
		assertEquals("E12345678", user("1001").get("passport_number").getAsString());

		// Reuses the editor's intent extras but targets InputCodeActivity with key passport_name;
		// on success it finishes with result code 2000.
		InputCodeActivity in = start(InputCodeActivity.class, new Intent(ei).setClass(p, InputCodeActivity.class).putExtra("key", "passport_name"));
		type(in, R.id.et_passport_code, "XIAO YOU");
		tap(in.findViewById(R.id.tv_right));
		await(in::isFinishing);
		assertEquals(2000, shadowOf(in).getResultCode());
		assertEquals("XIAO YOU", user("1001").get("passport_name").getAsString());

		InputCodeActivity sign = start(InputCodeActivity.class, new Intent(p, InputCodeActivity.class).putExtra("key", "sign"));
		type(sign, R.id.et_passport_code, "去首尔");
		tap(sign.findViewById(R.id.tv_right));
		await(sign::isFinishing);
		assertEquals("去首尔", user("1001").get("sign").getAsString());
	}

	@Test
	public void bindPhoneBySmsCode() throws Exception {
		login("tok-1002", "1002");
		PersonalInfoActivity p = profile(meTab());
		tap(p.findViewById(R.id.rl_phone));
		Intent bi = next(p);
		BindPhoneActivity b = start(BindPhoneActivity.class, bi);
		// A number with spaces is rejected before any request, so no SMS code is recorded in the
		// store.
		type(b, R.id.edt_phoneNum, "138 1234 5678");
		tap(b.findViewById(R.id.btn_send));
		ShadowLooper.idleMainLooper();
		assertFalse(server.db.has("sms"));

		type(b, R.id.edt_phoneNum, "13812345678");
		tap(b.findViewById(R.id.btn_send));
		// After a valid send the code entry row replaces the send row.
		await(() -> b.findViewById(R.id.rl_validateCode).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, b.findViewById(R.id.ll_sendValidateCode).getVisibility());
		String code = server.db.getAsJsonObject("sms").get("13812345678").getAsString();

		// Picks a code guaranteed to differ from the real one; the server's 403 reply is shown as
		// a toast.
		type(b, R.id.edt_validateCode, code.equals("000000") ? "111111" : "000000");
		tap(b.findViewById(R.id.btn_commit));
		await(() -> "403:验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(b, R.id.edt_validateCode, code);
		tap(b.findViewById(R.id.btn_commit));
		await(() -> sp("userObject").contains("client_number"));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
		assertTrue(sent("bind_phone_complete"));
		answer(p, bi, b);
		// The profile masks the middle four digits of the bound number.
		assertEquals("138****5678", text(p, R.id.tv_phoneNumber));
		assertEquals("13812345678", user("1002").get("mobile").getAsString());
	}

	private static SettingsActivity settings() {
		NewMainActivity m = meTab();
		// The home tab also holds an ll_more view; searching only shown views picks the me tab's
		// entry.
		tap(shown(m.getWindow().getDecorView(), R.id.ll_more));
		MoreActivity more = start(MoreActivity.class, next(m));
		tap(more.findViewById(R.id.ll_settings));
		return start(SettingsActivity.class, next(more));
	}

	@Test
	public void feedbackFromMeTabAndSettings() throws Exception {
		NewMainActivity m = meTab();
		tap(m.findViewById(R.id.ll_suggestion));
		ReMessageActivity r = start(ReMessageActivity.class, next(m));
		tap(r.findViewById(R.id.re_send));
		// Sending with empty content is refused locally with a toast, before any request.
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		type(r, R.id.edt_content, "地图打不开");
		type(r, R.id.edt_tel, "13800000000");
		tap(r.findViewById(R.id.re_send));
		await(r::isFinishing);

		SettingsActivity s = settings();
		tap(s.findViewById(R.id.rl_feedback));
		FeedBackActivity f = start(FeedBackActivity.class, next(s));
		type(f, R.id.edt_contact, "a@b.example");
		tap(f.findViewById(R.id.tv_right));
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		type(f, R.id.edt_content, "希望支持更多国家");
		tap(f.findViewById(R.id.tv_right));
		await(f::isFinishing);
		// Both submissions land in the same stored feedback list, each with its text and contact.
		String fb = server.db.get("feedback").toString();
		assertTrue(fb.contains("\"text\":\"地图打不开\",\"contact\":\"13800000000\""));
		assertTrue(fb.contains("\"text\":\"希望支持更多国家\",\"contact\":\"a@b.example\""));
	}

	@Test
	public void settingsCacheAboutAndUpdate() throws Exception {
		SettingsActivity s = settings();
		tap(s.findViewById(R.id.rl_clearCatch));
		assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());
		tap(s.findViewById(R.id.rl_aboutCallezo));
		assertEquals("版本V2.0.0", text(start(AboutActivity.class, next(s)), R.id.tv_content));

		tap(s.findViewById(R.id.rl_checkVersion));
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(text(d, R.id.tv_message).contains("新增Wi-Fi扫码"));
		tap(d.findViewById(R.id.btn_ok));
		// Confirming the update starts AppUpgradeService; building it with that intent and
		// handling it runs the download, after which it starts the installer on the saved file.
		AppUpgradeService u = Robolectric.buildIntentService(AppUpgradeService.class, shadowOf(s).getNextStartedService()).create().handleIntent().get();
		Intent install = shadowOf(u).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("APK /download/uxiang-3.1.0.apk", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));

		// With the server's version equal to the installed one, shown as V2.0.0 on the about
		// screen, the check reports the app is up to date.
		server.db.getAsJsonObject("app").addProperty("version", "2.0.0");
		tap(s.findViewById(R.id.rl_checkVersion));
		await(() -> "已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
