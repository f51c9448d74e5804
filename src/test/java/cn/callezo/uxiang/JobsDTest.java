/*
 * Walks the coupon screens: the user's own coupons, a shop's coupons, the claimable list, a
 * coupon's detail, claiming with passport data, and marking a coupon used. user() rewrites user
 * 1001's coupon list and passport fields in server.db before signing in, so each test starts from
 * a known set, and owned() reads that list back as JSON text. go() and open() turn the intent an
 * activity just launched into a set-up activity of the named class. rows(), row() and tap() read
 * and click the lv_shop_first list that the coupon lists share. Two tests set static app state
 * first: Constants.isGet and CanGetDiscountActivity.instance.
 */
package cn.callezo.uxiang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.callezo.uxiang.activity.*;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.modle.HomeContent;
import cn.callezo.uxiang.modle.HomePageContentClickMolde;
import cn.callezo.uxiang.utils.SPUtils;

/** My and a shop's coupons, claimable coupons, detail, getting with passport data, using. */
public class JobsDTest extends AppTest {

	private static JsonObject find(String k, int id) {
		// Linear search of a server array by its "id" field; returns null when no entry matches.
		for (JsonElement e : server.db.getAsJsonArray(k)) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
		return null;
	}

	/** Signs in as 1001 owning these (unused) coupons, with or without passport data. */
	private static void user(boolean passport, int... ids) {
		// Replaces _coupons with one unused entry per id, so ids 501 and 502 give
		// [{"id":501,"is_use":false},{"id":502,"is_use":false}]. Both passport fields are removed
		// every time and added back only when passport is true, so none remain from an earlier
		// test.
		JsonObject u = find("users", 1001);
		JsonArray a = new JsonArray();
		for (int id : ids) {
			JsonObject c = new JsonObject();
			c.addProperty("id", id);
			c.addProperty("is_use", false);
			a.add(c);
		}
		u.add("_coupons", a);
		u.remove("passport_number");
		u.remove("passport_name");
		if (passport) {
			u.addProperty("passport_number", "E12345678");
			u.addProperty("passport_name", "XIAO YOU");
		}
		login("tok-1001", "1001");
	}

	/**
	 * Returns the coupon list as compact JSON text, which tests match by substring or compare
	 * whole.
	 */
	private static String owned() { return find("users", 1001).get("_coupons").toString(); }

	/** The Me tab, once it has stored the signed-in user. */
	private static NewMainActivity meTab() throws Exception {
		NewMainActivity m = start(NewMainActivity.class, new Intent());
		tap(m.findViewById(R.id.layout_my));
		// The Me tab is ready once it has stored a non-empty userObject in the "user" preferences.
		await(() -> !SPUtils.getStringPreference(m, "user", "userObject", "").isEmpty());
		return m;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> ActivityController<T> open(Intent i) throws Exception {
		// Builds the activity class named by the intent's component and runs Robolectric's setup,
		// which takes it through create, start, resume and visible. The cast is unchecked, so the
		// caller's T must match the launched class.
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
	}

	private static <T extends Activity> T go(Activity from, int id) throws Exception {
		tap(from.findViewById(id));
		// Taps the view with this id in from, then opens whatever intent that tap launched.
		return JobsDTest.<T>open(next(from)).get();
	}

	private static ListView list(Activity a) { return (ListView) a.findViewById(R.id.lv_shop_first); }

	private static int rows(Activity a) throws Exception {
		// Waits until the list has an adapter or is no longer visible. A list without an adapter
		// counts as 0 rows.
		await(() -> list(a).getAdapter() != null || list(a).getVisibility() != android.view.View.VISIBLE);
		return list(a).getAdapter() == null ? 0 : list(a).getAdapter().getCount();
	}

	private static String row(Activity a, int pos) {
		// Binds row pos through the adapter's getView with no convert view and reads its tv_detail
		// text, so the row does not have to be laid out.
		return ((TextView) list(a).getAdapter().getView(pos, null, list(a)).findViewById(R.id.tv_detail)).getText().toString();
	}

	private static Intent tap(Activity a, int pos) {
		tapRow(list(a), pos);
		return next(a);
	}

	private static DiscountActivity shopCoupons(int shopId) throws Exception {
		// Opens the shop detail and waits until its title matches the server's title for that
		// shop. Only then does it open the coupon list through tv_discount.
		ShoppingDetailActivity shop = start(ShoppingDetailActivity.class, new Intent().putExtra("shopId", shopId).putExtra("content_url", "shop/" + shopId));
		String title = find("shops", shopId).get("title").getAsString();
		await(() -> ((TextView) shop.findViewById(R.id.tv_shopname)).getText().toString().equals(title));
		return go(shop, R.id.tv_discount);
	}

	private static HomeContent link(String l) {
		// Builds a home-content item of link_type "coupon". contentClick routes it to the
		// claimable list when the link is empty, and to a coupon detail for "copon/503".
		JsonObject j = new JsonObject();
		j.addProperty("link_type", "coupon");
		j.addProperty("link", l);
		return new HomeContent(j);
	}

	@Test
	public void myAndShopCouponsCachedForOffline() throws Exception {
		user(false, 501);
		DiscountActivity mine = go(meTab(), R.id.ll_discount);
		assertEquals(1, rows(mine));
		assertEquals("可使用", row(mine, 0));
		assertTrue(show(mine).contains("已经领取的优惠券"));
		// Waits until the own-coupon list is cached under provition_dismySpeDis; the offline check
		// at the end reads it.
		await(() -> !SPUtils.getStringPreference(mine, Constants.SP_FILE_NAME, "provition_dismySpeDis", "").isEmpty());

		DiscountActivity shop = shopCoupons(301);
		assertEquals(1, rows(shop));
		assertTrue(show(shop).contains("松本清"));

		// Switches to the tok-expired token and reopens the list with the first screen's intent.
		// It still lists one usable coupon, taken from the cache written above.
		login("tok-expired", "1001");
		DiscountActivity offline = start(DiscountActivity.class, mine.getIntent());
		assertEquals(1, rows(offline));
		assertEquals("可使用", row(offline, 0));
	}

	@Test
	public void claimableByShopAndCountry() throws Exception {
		user(false, 501);
		// Cleared first, so the later check proves that returning from the detail screen sets the
		// flag.
		Constants.isGet = false;
		DiscountActivity shop = shopCoupons(302);
		// The user owns no coupon of shop 302. The claimable list reached through tv_lq holds one
		// coupon, 502.
		assertEquals(0, rows(shop));
		CanGetDiscountActivity can = go(shop, R.id.tv_lq);
		assertEquals(1, rows(can));
		assertEquals("详情>", row(can, 0));
		Intent detail = tap(can, 0);
		assertEquals(DiscountDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(502, detail.getIntExtra("coupon_id", 0));
		// A cancelled result from the detail screen is enough to set Constants.isGet.
		shadowOf(can).receiveResult(detail, Activity.RESULT_CANCELED, null);
		assertTrue(Constants.isGet);

		// With kr stored as the country, a coupon link with an empty link opens the claimable list
		// for kr. Its single row is coupon 503.
		SPUtils.setStringPreferences(can, "country", "iso_code", "kr");
		HomePageContentClickMolde.contentClick(shop, link(""));
		CanGetDiscountActivity kr = JobsDTest.<CanGetDiscountActivity>open(next(shop)).get();
		assertEquals(1, rows(kr));
		assertEquals(503, tap(kr, 0).getIntExtra("coupon_id", 0));

		// a coupon promotion on the shopping guide opens the claimable coupons
		server.db.getAsJsonObject("pages").getAsJsonObject("home").getAsJsonObject("promotion").getAsJsonArray("items").get(0).getAsJsonObject()
				.getAsJsonObject("target").addProperty("ctype", "coupon");
		GuidShoppingActivity guide = start(GuidShoppingActivity.class, new Intent());
		ListView promos = (ListView) guide.findViewById(R.id.mlv_activity);
		await(() -> promos.getChildCount() == 1);
		tap(promos.getChildAt(0).findViewById(R.id.iv_recommend));
		assertEquals(1, rows(JobsDTest.<CanGetDiscountActivity>open(next(guide)).get()));
	}

	@Test
	public void detailFromHomeLink() throws Exception {
		user(false, 501);
		// A second image gives coupon 501 two pictures: two indicator dots and two pager pages.
		find("coupons", 501).getAsJsonArray("images").add("http://sample.example/img/c501b.jpg");
		NewHomePageActivity home = start(NewHomePageActivity.class, new Intent());
		// The bottom image gets its click listener only once the home content has loaded, so the
		// test waits for it before tapping.
		await(() -> shadowOf((android.view.View) home.findViewById(R.id.iv_bottom_1)).getOnClickListener() != null);
		DiscountDetailActivity d = go(home, R.id.iv_bottom_1);
		await(() -> show(d).contains("松本清满1万日元95折"));
		String s = show(d);
		assertTrue(s, s.matches(".*\\[截止到20\\d\\d-\\d\\d-\\d\\d].*"));
		for (String t : new String[] { "全场通用", "持中国护照旅客", "结账时出示本券", "每人限用一次" }) assertTrue(t, s.contains(t));
		assertEquals(2, ((LinearLayout) d.findViewById(R.id.ll_points)).getChildCount());
		ViewPager vp = (ViewPager) d.findViewById(R.id.vp_shopping);
		assertEquals(2, vp.getAdapter().getCount());
		// Each pager child opens IMScaleImageActivity with a url extra. Collecting the urls in a
		// sorted set checks both images whatever the child order.
		java.util.Set<String> zoom = new java.util.TreeSet<>();
		for (int i = 0; i < vp.getChildCount(); i++) {
			tap(vp.getChildAt(i));
			Intent z = next(d);
			assertEquals(IMScaleImageActivity.class.getName(), z.getComponent().getClassName());
			zoom.add(z.getStringExtra("url"));
		}
		assertEquals("[http://sample.example/img/c501.jpg, http://sample.example/img/c501b.jpg]", zoom.toString());
		tap(d.findViewById(R.id.btn_to_get));
		// The get button passes the coupon id as the int extra cpId.
		assertEquals(501, next(d).getIntExtra("cpId", 0));
	}

	@Test
	public void getFromClaimableList() throws Exception {
		user(true, 501);
		DiscountActivity mine = go(meTab(), R.id.ll_discount);
		CanGetDiscountActivity can = go(mine, R.id.tv_lq);
		// With coupon 501 owned, two coupons can be claimed; row 0 leads to 502.
		assertEquals(2, rows(can));
		DiscountDetailActivity d = JobsDTest.<DiscountDetailActivity>open(tap(can, 0)).get();
		DiscountGetActivity g = go(d, R.id.btn_to_get);
		String s = show(g);
		// Stored passport data fills both fields, so the 未提供 placeholder is absent.
		assertTrue(s, s.contains("E12345678") && s.contains("XIAO YOU") && !s.contains("未提供"));
		// Claiming adds 502 to the user's coupons and finishes the get screen with a 领取成功 toast.
		// It also finishes the detail and claimable screens, but not the own-coupon list.
		tap(g.findViewById(R.id.btn_to_scan));
		await(() -> owned().contains("502"));
		await(g::isFinishing);
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isFinishing() && can.isFinishing());
		assertFalse(mine.isFinishing());
		// The get screen launches a fresh own-coupon list, which now holds both coupons.
		DiscountActivity after = JobsDTest.<DiscountActivity>open(next(g)).get();
		assertEquals(2, rows(after));
	}

	private static void edit(ActivityController<DiscountGetActivity> g, int row, String value) throws Exception {
		// Taps the passport row, types into et_passport_code of the edit screen (used for both
		// number and name here) and saves with tv_right. The edit result is handed back to the get
		// screen, which is then paused and resumed.
		tap(g.get().findViewById(row));
		Intent i = next(g.get());
		EditPersonalinfoActivity e = start(EditPersonalinfoActivity.class, i);
		((EditText) e.findViewById(R.id.et_passport_code)).setText(value);
		tap(e.findViewById(R.id.tv_right));
		await(e::isFinishing);
		shadowOf(g.get()).receiveResult(i, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		g.pause().resume();
	}

	@Test
	public void getRefusedWithoutPassportAndFromHomeLink() throws Exception {
		user(false, 501);
		NewMainActivity main = meTab();
		// Clears the static claimable-list instance, so this path starts with no claimable screen
		// recorded.
		CanGetDiscountActivity.instance = null;
		HomePageContentClickMolde.contentClick(main, link("copon/503"));
		DiscountDetailActivity d = JobsDTest.<DiscountDetailActivity>open(next(main)).get();
		tap(d.findViewById(R.id.btn_to_get));
		ActivityController<DiscountGetActivity> g = open(next(d));
		// Without passport data, the get screen shows 未提供 and disables its scan button. Tapping it
		// still shows the 护照号不能为空 toast.
		assertTrue(show(g.get()).contains("未提供"));
		assertFalse(g.get().findViewById(R.id.btn_to_scan).isEnabled());
		tap(g.get().findViewById(R.id.btn_to_scan));
		assertEquals("护照号不能为空", ShadowToast.getTextOfLatestToast());

		// With only the number saved, the name is still missing: the toast changes, and after a
		// 300 ms pause the server still lacks 503.
		edit(g, R.id.ll_huzhao, "G87654321");
		assertTrue(show(g.get()).contains("G87654321"));
		tap(g.get().findViewById(R.id.btn_to_scan));
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		assertFalse(owned().contains("503"));

		// Once the name is saved, the button is enabled and the claim succeeds. The detail screen
		// opened from the home link finishes.
		edit(g, R.id.ll_name, "XIAO YOU");
		assertTrue(g.get().findViewById(R.id.btn_to_scan).isEnabled());
		tap(g.get().findViewById(R.id.btn_to_scan));
		await(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(owned().contains("503") && d.isFinishing());
	}

	@Test
	public void useMarksTheTappedCoupon() throws Exception {
		user(true, 501, 502);
		DiscountActivity mine = go(meTab(), R.id.ll_discount);
		assertEquals(2, rows(mine));
		// Row 1 of the own-coupon list is coupon 502, matching the order user() stored.
		Intent i = tap(mine, 1);
		assertEquals(502, i.getIntExtra("coupon_id", 0));
		DiscountUseActivity use = start(DiscountUseActivity.class, i);
		await(() -> show(use).contains("E12345678"));
		// The exchanged button asks for confirmation, which is given through tv_tel_calling.
		tap(use.findViewById(R.id.btn_exchanged));
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		tap(dlg.findViewById(R.id.tv_tel_calling));
		await(use::isFinishing);
		// The exact JSON shows that only the tapped coupon was marked used; 501 is unchanged.
		assertEquals("[{\"id\":501,\"is_use\":false},{\"id\":502,\"is_use\":true}]", owned());
		// Handing the use screen's result back to the list updates row 1 to 已过期 while row 0 stays
		// 可使用.
		shadowOf(mine).receiveResult(i, shadowOf(use).getResultCode(), shadowOf(use).getResultIntent());
		assertEquals("可使用", row(mine, 0));
		assertEquals("已过期", row(mine, 1));

		UsedDiscountActivity used = start(UsedDiscountActivity.class, new Intent());
		// The used screen's pop-up button closes the pop-up, sets result code 200 and finishes the
		// screen.
		tap(used.findViewById(R.id.tv_to_use));
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tap(pop.getContentView().findViewById(R.id.bt_after_used));
		assertFalse(pop.isShowing());
		assertEquals(200, shadowOf(used).getResultCode());
		assertTrue(used.isFinishing());
	}
}
