/*
 * Drives the Wi-Fi rental screens in Robolectric, from the continent package lists through package
 * detail, the booking form, payment and the order list and detail. Each test mixes UI taps and
 * looper idling with reads and seeds of the fake server's JSON store `server.db`. Order ids join
 * the two: `unpaid` adds rows to `orders`, and `order`/`status` read them back after the app has
 * acted. Static state touched by a test is put back: the Alipay answer in the `@After` method, and
 * `ApplicationEx.networkState` in a finally block.
 */
package cn.callezo.uxiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.callezo.uxiang.activity.ChooseOauthActivity;
import cn.callezo.uxiang.activity.NewMainActivity;
import cn.callezo.uxiang.activity.goods.GoodsActivity;
import cn.callezo.uxiang.activity.goods.MoreWifiActivity;
import cn.callezo.uxiang.activity.goods.PayResultActivity;
import cn.callezo.uxiang.activity.order.*;
import cn.callezo.uxiang.activity.rent.RentWiFiActivity;
import cn.callezo.uxiang.modle.HomeContent;
import cn.callezo.uxiang.modle.HomePageContentClickMolde;
import cn.callezo.uxiang.wxapi.WXPayEntryActivity;

/** Wi-Fi packages by continent, package detail, booking, payment, the rental orders and their detail. */
public class JobsFTest extends AppTest {

	/**
	 * Runs after every test, so an answer that payOrder sets on the static `PayTask` does not leak
	 * into later tests.
	 */
	@After
	public void unpaid() {
		PayTask.setAnswer(null);
	}

	/**
	 * The cast fails with a ClassCastException if the id names a view that is not a TextView.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Searches from the decor view, so any view in the activity's window can be read, not only the
	 * content view.
	 */
	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Idling the main looper after the tap runs any posted work, such as handlers and activity
	 * starts, before the caller asserts.
	 */
	static void click(Activity a, int id) {
		tap(a.findViewById(id));
		ShadowLooper.idleMainLooper();
	}

	/** Row i of a list as its adapter draws it (with its click listeners). */
	static View row(ListView l, int i) {
		// A list with headers has an adapter whose positions count the headers first, so the index
		// is shifted. With one header, row 1 is adapter position 2. A null convertView makes the
		// adapter build a fresh view on each call.
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	/**
	 * Taps the view the list has laid out on screen, not a freshly built one, so the tap reaches
	 * the listeners of the view the user would touch.
	 */
	static void tapRowView(ListView l, int i) {
		tap(shownRow(l, i));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The id names a wrapper view, and the actual ListView inside it carries `android.R.id.list`.
	 */
	static ListView list(Activity a, int id) {
		return ((ViewGroup) a.findViewById(id)).findViewById(android.R.id.list);
	}

	static Intent awaitNext(Activity a) throws Exception {
		// The one-element array lets the lambda store the Intent it polled, so the value that
		// ended the wait is the one returned.
		Intent[] i = new Intent[1];
		await(() -> (i[0] = next(a)) != null);
		return i[0];
	}

	static String toast() {
		// A toast is posted to the looper, so the looper is idled before reading the latest one.
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	static JsonObject order(String id) {
		// Linear scan that compares ids as strings. It returns null when no order matches, and
		// `status` then throws a NullPointerException.
		for (JsonElement e : server.db.getAsJsonArray("orders"))
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
		return null;
	}

	static String status(String id) {
		return order(id).get("status").getAsString();
	}

	/** An unpaid order of the seed's user, as doOrder stores one (the seed's paid order made unpaid). */
	static String unpaid(int id) {
		// Deep-copies seed order 9001 so that the edits below leave the seed row unchanged. Id
		// 9101 gives order_number "UX9101".
		JsonObject o = order("9001").deepCopy();
		o.addProperty("id", "" + id);
		o.addProperty("order_number", "UX" + id);
		// Status "1" is the unpaid state, which the screens show as 待支付; later tests read "5"
		// after a cancel.
		o.addProperty("status", "1");
		o.addProperty("status_str", "待支付");
		o.addProperty("can_pay", true);
		o.addProperty("can_cancel", true);
		o.addProperty("paied_rent_amount", "0");
		o.addProperty("paied_deposut_amount", "0");
		// Ids are not checked for duplicates: adding the same id twice stores two rows, and
		// `order` returns the first one.
		server.db.getAsJsonArray("orders").add(o);
		return "" + id;
	}

	/** Taps a date row, turns the calendar to the month and taps the day. */
	static void pick(Activity a, int rowId, LocalDate d) {
		tap(a.findViewById(rowId));
		// The date row opens the calendar in a popup, so the calendar is found in the latest popup
		// window's content.
		View p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		CalendarView cal = (CalendarView) p.findViewById(R.id.calendar);
		while (!cal.getYearAndmonth().equals(d.getYear() + "-" + d.getMonthValue())) tap(p.findViewById(R.id.calendarRight));
		float c = cal.getWidth() / 7f;
		// Grid index of the day, with Sunday in column 0: `getDayOfWeek` gives Monday=1 through
		// Sunday=7, and `% 7` maps Sunday to 0. For a month that starts on Wednesday (3), day 10
		// gives i = 9 + 3 = 12, which is column 5, row 1.
		int i = d.getDayOfMonth() - 1 + d.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
		// The height must cover one row above the grid plus every grid row up to the day's row, or
		// the touch would fall outside the view.
		assertTrue("calendar is not shown", cal.isShown() && cal.getHeight() >= (i / 7 + 2) * c);
		// Touches the centre of the cell, and the extra row skips the row above the grid. For i =
		// 12 the touch lands at x = 5.5c, y = 2.5c. Only ACTION_UP is sent.
		cal.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (i % 7 + .5f) * c, (i / 7 + 1.5f) * c, 0));
	}

	static void dialogOk() {
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
		ShadowLooper.idleMainLooper();
	}

	static SubmitOrderActivity form() throws Exception {
		// Package 11, and the wait for its name means the package has loaded from the server
		// before the form is used.
		SubmitOrderActivity so = start(SubmitOrderActivity.class, new Intent().putExtra("package_id", "11"));
		await(() -> text(so, R.id.tv_package_name).equals("日本4G无限流量WiFi"));
		return so;
	}

	@Test
	public void packagesByContinentTab() throws Exception {
		NewMainActivity main = start(NewMainActivity.class, new Intent());
		tap(main.findViewById(R.id.ll_more));
		MoreWifiActivity more = start(MoreWifiActivity.class, next(main));
		ViewPager pager = (ViewPager) more.findViewById(R.id.pager);
		// The pager keeps only the current page and the next one alive, so it holds two child
		// views while the adapter still gives titles for all three pages.
		await(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
		assertEquals("亚洲 欧洲 美洲", pager.getAdapter().getPageTitle(0) + " " + pager.getAdapter().getPageTitle(1) + " " + pager.getAdapter().getPageTitle(2));
		ListView asia = (ListView) pager.getChildAt(0).findViewById(android.R.id.list), europe = (ListView) pager.getChildAt(1).findViewById(android.R.id.list);
		assertEquals(4, asia.getAdapter().getCount());
		// Row 1 of Asia is the Korean package. Its sales and price come from the seed.
		View r = row(asia, 1);
		assertEquals("韩国4G WiFi 月销864份 22", text(r, R.id.name) + " " + text(r, R.id.sales_count) + " " + text(r, R.id.price));
		// The Europe page fills its list on its own, so it needs a separate wait.
		await(() -> europe.getAdapter() != null);
		assertEquals(3, europe.getAdapter().getCount());
		// Child 0 of the tabs view is a strip whose child 1 is the Europe tab. Tapping it moves
		// the pager to page 1.
		tap(((ViewGroup) ((ViewGroup) more.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1));
		assertEquals(1, pager.getCurrentItem());
		tapRowView(europe, 0);
		// The package id travels as the "id" extra; the detail screen is started with the same
		// extra.
		assertEquals("13", next(more).getStringExtra("id"));
	}

	@Test
	public void packagesByContinentAfterRecreate() throws Exception {
		// `setup` runs the activity up to resumed. After `recreate`, the Europe list must be
		// filled again from a new load.
		ActivityController<MoreWifiActivity> c = Robolectric.buildActivity(MoreWifiActivity.class, new Intent()).setup();
		await(() -> ((ViewPager) c.get().findViewById(R.id.pager)).getChildCount() == 2);
		c.recreate();
		ViewPager pager = (ViewPager) c.get().findViewById(R.id.pager);
		await(() -> pager.getChildCount() == 2 && ((ListView) pager.getChildAt(1).findViewById(android.R.id.list)).getAdapter() != null);
		assertEquals(3, ((ListView) pager.getChildAt(1).findViewById(android.R.id.list)).getAdapter().getCount());
	}

	@Test
	public void packagesByContinentMenu() throws Exception {
		RentWiFiActivity rent = start(RentWiFiActivity.class, new Intent());
		ListView menu = (ListView) rent.findViewById(R.id.lv_menu);
		// `show` lists the on-screen texts. Long package names appear shortened, like "日本4...".
		await(() -> show(rent).contains("[亚洲] [欧洲] [美洲] [1288] [35] [日本4...] [热销] [864] [25] [韩国4...] [特价]"));
		// Menu row 1 is Europe. Tapping it replaces the container's list, which leaves one
		// package.
		tapRow(menu, 1);
		ListView l = (ListView) ((ViewGroup) rent.findViewById(R.id.fl_basepager_container)).getChildAt(0);
		assertEquals(1, l.getAdapter().getCount());
		View r = shownRow(l, 0);
		assertEquals("欧洲多...", text(r, R.id.tv_city));
		tap(r);
		assertEquals("13", next(rent).getStringExtra("id"));
	}

	/** Offline, a package's detail does not load: its info, notice and share taps open nothing. */
	@Test
	public void packageTapsWithoutDetail() throws Exception {
		// The static network flag is saved and restored in finally, so the offline state never
		// reaches other tests even when an assertion fails.
		int net = ApplicationEx.networkState;
		ApplicationEx.networkState = 0;
		try {
			GoodsActivity g = start(GoodsActivity.class, new Intent().putExtra("id", "11"));
			click(g, R.id.rl_more);
			click(g, R.id.ll_know);
			click(g, R.id.iv_share);
			// A null next Intent means none of the three taps started an activity.
			assertEquals(null, next(g));
		} finally {
			ApplicationEx.networkState = net;
		}
	}

	@Test
	public void packageDetailAndBook() throws Exception {
		// The first hot-Wi-Fi entry of the seeded main page goes through the home-page click
		// handler, just as a tap on the home screen would.
		JsonObject link = server.db.getAsJsonObject("pages").getAsJsonObject("main").getAsJsonArray("index_hot_wifi").get(0).getAsJsonObject();
		// A bare Activity gives `contentClick` a context to start the goods screen from.
		Activity caller = Robolectric.setupActivity(Activity.class);
		HomePageContentClickMolde.contentClick(caller, new HomeContent(link));
		GoodsActivity g = start(GoodsActivity.class, next(caller));
		await(() -> text(g, R.id.tv_name).equals("日本4G无限流量WiFi"));
		String s = show(g);
		assertTrue(s, s.contains("[30] [35] [3天起租] [不限流量] [东京]") && s.contains("押金预付500元/台] [日本]"));
		click(g, R.id.rl_more);
		assertEquals("http://pre.wifi-rental.example/App/Package/info/11", next(g).getStringExtra("url"));
		click(g, R.id.ll_know);
		assertEquals("http://pre.wifi-rental.example/App/Package/fee/11", next(g).getStringExtra("url"));
		click(g, R.id.tv_phone);
		assertEquals("tel:4001234567", next(g).getDataString());
		click(g, R.id.ll_bottom);
		Intent i = next(g);
		assertEquals("11", i.getStringExtra("package_id"));
		// Login comes before the form because a logged-out form opens ChooseOauthActivity and
		// finishes itself, as bookingIsCheckedBeforeSending checks.
		login("tok-1001", "1001");
		SubmitOrderActivity so = start(SubmitOrderActivity.class, i);
		click(so, R.id.tv_rental_agreement);
		assertEquals("http://api-pre.rental.example/App/Package/agreement/11", next(so).getStringExtra("url"));
	}

	@Test
	public void bookAtCounter() throws Exception {
		login("tok-1001", "1001");
		SubmitOrderActivity so = form();
		LocalDate d = LocalDate.now().plusDays(5);
		pick(so, R.id.ll_get_time, d);
		// Days d to d+2 count as 3 rental days, which meets the package's 3-day minimum.
		pick(so, R.id.ll_back_time, d.plusDays(2));
		click(so, R.id.iv_add);
		// Two taps raise the device count from 1 to 3. Rent is 3 devices × 35 × 3 days = 315, and
		// the deposit is 3 × 500 = 1500.
		click(so, R.id.iv_add);
		click(so, R.id.ll_get_branch);
		GetBranchActivity gb = start(GetBranchActivity.class, next(so));
		tapRowView(list(gb, R.id.lv_receipt_city), 0);
		GetBranchSelectActivity gs = start(GetBranchSelectActivity.class, next(gb));
		ListView l = list(gs, R.id.lv_receipt_city);
		// Branch row 1 reports no stock. Tapping it only shows a toast, and tapping row 0 closes
		// both pickers and fills the form.
		await(() -> text(row(l, 1), R.id.tv_show_stock).equals("库存不足"));
		tapRowView(l, 1);
		assertEquals("该网点库存不足!", toast());
		tapRowView(l, 0);
		await(() -> text(so, R.id.tv_rent).equals("315元"));
		assertTrue(gs.isFinishing() && gb.isFinishing());
		assertEquals("北京首都机场T3 北京首都机场T3 1500元", text(so, R.id.tv_get_branch) + " " + text(so, R.id.tv_return_branch) + " " + text(so, R.id.tv_prepay));
		click(so, R.id.ll_return_branch);
		ReturnBranchActivity rb = start(ReturnBranchActivity.class, next(so));
		// Return city 1, branch 0 is location 23, which the stored order checks below.
		tapRowView(list(rb, R.id.lv_receipt_city), 1);
		ReturnBranchSelectActivity rs = start(ReturnBranchSelectActivity.class, next(rb));
		tapRowView(list(rs, R.id.lv_receipt_city), 0);
		click(so, R.id.iv_contact);
		ContactSelectActivity cs = start(ContactSelectActivity.class, next(so));
		ListView cl = list(cs, R.id.lv_contact_select);
		await(() -> cl.getAdapter() != null && text(row(cl, 0), R.id.tv_name).equals("王小优"));
		tapRowView(cl, 0);
		assertTrue(cs.isFinishing());
		// The chosen contact comes back by broadcast as '#'-joined fields, so the latest broadcast
		// is read.
		List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("王小优#13800000001#深圳南山区科技园1号#302#3", sent.get(sent.size() - 1).getStringExtra("contact_select"));
		click(so, R.id.tv_submit_order);
		Intent pay = awaitNext(so);
		assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
		JsonObject o = order(pay.getStringExtra("order_id"));
		// Expected values in order: unpaid status, device count, pickup and return locations, the
		// contact, rent, deposit, and the pickup date in ISO form.
		assertEquals("1 3 11 23 王小优 13800000001 315 1500 " + d, status(pay.getStringExtra("order_id")) + " " + o.get("product_num").getAsString() + " " + o.get("get_location").getAsString() + " "
				+ o.get("return_location").getAsString() + " " + o.get("contact_name").getAsString() + " " + o.get("contact_mobile").getAsString() + " "
				+ o.get("rent_amount").getAsString() + " " + o.get("deposit_amount").getAsString() + " " + o.get("get_date").getAsString());
		// A fresh form starts again at one device, so one tap gives 2; the count does not carry
		// over from the earlier booking.
		SubmitOrderActivity again = form();
		click(again, R.id.iv_add);
		assertEquals("2", text(again, R.id.tv_order_count));
	}

	@Test
	public void bookByMailWithNewContact() throws Exception {
		login("tok-1001", "1001");
		SubmitOrderActivity so = form();
		LocalDate d = LocalDate.now().plusDays(5);
		pick(so, R.id.ll_get_time, d);
		pick(so, R.id.ll_back_time, d.plusDays(2));
		click(so, R.id.ll_to_mail);
		// Choosing mail opens a confirmation dialog, and the mail fields are used only after OK.
		dialogOk();
		click(so, R.id.ll_select_region);
		cityOf(so, 2, 1);
		assertEquals("广东深圳", text(so, R.id.tv_receipt_city));
		click(so, R.id.iv_contact);
		ContactSelectActivity cs = start(ContactSelectActivity.class, next(so));
		ListView cl = list(cs, R.id.lv_contact_select);
		await(() -> cl.getAdapter() != null && cl.getAdapter().getCount() == 3);
		click(cs, R.id.iv_contact_add);
		AddContactActivity ac = start(AddContactActivity.class, next(cs));
		((EditText) ac.findViewById(R.id.et_name)).setText("李四");
		((EditText) ac.findViewById(R.id.et_tel)).setText("13900000002");
		((EditText) ac.findViewById(R.id.et_address)).setText("天河路1号");
		click(ac, R.id.ll_select_region);
		cityOf(ac, 0, 0);
		assertEquals("北京北京市", text(ac, R.id.tv_receipt_city));
		click(ac, R.id.tv_save);
		// The saved contact is added to the open list, so it grows from 3 rows to 4. Row 1 is the
		// new contact, as the stored order shows.
		await(() -> ac.isFinishing() && cl.getAdapter().getCount() == 4);
		tapRowView(cl, 1);
		// Switching to counter, changing the return date and switching back to mail must keep the
		// chosen contact and region for the mailed order.
		click(so, R.id.ll_to_otc);
		pick(so, R.id.ll_back_time, d.plusDays(3));
		click(so, R.id.ll_to_mail);
		click(so, R.id.tv_submit_order);
		JsonObject o = order(awaitNext(so).getStringExtra("order_id"));
		assertEquals("1 李四 北京北京市北京北京市天河路1号", o.get("is_mail").getAsString() + " " + o.get("contact_name").getAsString() + " " + o.get("get_address").getAsString());
	}

	/** Province p, then city c, from the region row of a form. */
	static void cityOf(Activity a, int p, int c) throws Exception {
		// Province row p opens the city list, and tapping city row c must close both pickers and
		// return to the form `a`.
		BackCityActivity bc = start(BackCityActivity.class, next(a));
		ListView bl = list(bc, R.id.lv_back_city);
		await(() -> bl.getAdapter() != null);
		tapRowView(bl, p);
		ReceiptCityActivity rc = start(ReceiptCityActivity.class, next(bc));
		tapRowView(list(rc, R.id.lv_receipt_city), c);
		assertTrue(rc.isFinishing() && bc.isFinishing());
	}

	@Test
	public void bookingIsCheckedBeforeSending() throws Exception {
		Intent i = new Intent().putExtra("package_id", "11");
		// Logged out, the form sends the user to the login choice and finishes itself.
		SubmitOrderActivity out = start(SubmitOrderActivity.class, i);
		assertEquals(ChooseOauthActivity.class.getName(), next(out).getComponent().getClassName());
		assertTrue(out.isFinishing());
		login("tok-1001", "1001");
		SubmitOrderActivity so = form();
		click(so, R.id.tv_submit_order);
		// The form checks in this order: a pickup date, no past dates, return not before pickup,
		// then the 3-day minimum.
		assertEquals("请选择取机日期", toast());
		LocalDate t = LocalDate.now();
		pick(so, R.id.ll_get_time, t.minusDays(1));
		assertEquals("不能选择今天之前的日期", toast());
		pick(so, R.id.ll_get_time, t.plusDays(1));
		pick(so, R.id.ll_back_time, t);
		assertEquals("还机时间不能在取机时间前", toast());
		// t+1 to t+2 is 2 days inclusive, so it is refused. t+3 makes 3 days, which is accepted
		// and shown.
		pick(so, R.id.ll_back_time, t.plusDays(2));
		assertEquals("该套餐3天起租", toast());
		pick(so, R.id.ll_back_time, t.plusDays(3));
		assertEquals(t.plusDays(3).toString(), text(so, R.id.tv_back_time));
		click(so, R.id.ll_to_mail);
		dialogOk();
		// Pickup is only one day away, while mail needs 3 days' notice, so the dialog shows that
		// rule.
		assertEquals("邮寄要提前3天预订", ShadowDialog.getLatestDialog().<TextView>findViewById(R.id.tv_tel_number).getText().toString());
		click(so, R.id.tv_submit_order);
		assertEquals("请填写取机人姓名", toast());
		((EditText) so.findViewById(R.id.tv_get_name)).setText("王小优");
		((EditText) so.findViewById(R.id.tv_get_tel)).setText("13800000001");
		click(so, R.id.ll_to_otc);
		click(so, R.id.tv_submit_order);
		// Without a pickup branch the server refuses the order, and the store keeps only its seed
		// order.
		await(() -> "缺少参数 get_location".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.db.getAsJsonArray("orders").size());
	}

	@Test
	public void payOrder() throws Exception {
		login("tok-1001", "1001");
		String id = unpaid(9101);
		PayOrderActivity p = start(PayOrderActivity.class, new Intent().putExtra("order_id", id));
		// The unpaid copy is 100 rent plus 400 deposit, with no discount.
		await(() -> text(p, R.id.amount).equals("500.0元"));
		assertEquals("100元 400元 -0元", text(p, R.id.rent_amount) + " " + text(p, R.id.deposit_amount) + " " + text(p, R.id.privilege_amount));
		((EditText) p.findViewById(R.id.et)).setText("USED10");
		click(p, R.id.btn_use);
		await(() -> "优惠券已被使用".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) p.findViewById(R.id.et)).setText("WIFI20");
		click(p, R.id.btn_use);
		// WIFI20 takes 20 off, so 500 becomes 480.0. The used code is refused with a toast.
		await(() -> text(p, R.id.amount).equals("480.0元"));
		assertEquals("优惠码：WIFI20", text(p, R.id.tv_coupon));
		// Cleared so that index 0 is the request made by this payment.
		WXAPIFactory.REQUESTS.clear();
		click(p, R.id.ll_pay_now);
		start(WXPayEntryActivity.class, awaitNext(p));
		assertEquals(order(id).get("_sign").getAsString(), ((PayReq) WXAPIFactory.REQUESTS.get(0)).sign);
		assertEquals(OrderDetailActivity.class.getName(), next(p).getComponent().getClassName());
		// The order is still unpaid after the WeChat entry screen, but the discount of 20 is now
		// stored on it.
		assertEquals("1 20", status(id) + " " + order(id).get("privilege_amount").getAsString());
		PayOrderActivity p2 = pay(id);
		click(p2, R.id.ll_alipay_pay);
		click(p2, R.id.ll_pay_now);
		OrderDetailActivity od = start(OrderDetailActivity.class, awaitNext(p2));
		await(() -> text(od, R.id.tv_status_str).equals("待支付"));
		assertEquals("1", status(id));
		// With no Alipay answer set, the order stayed unpaid. This answer leads to the result
		// screen instead.
		PayTask.setAnswer("resultStatus={9000};memo={};result={}");
		PayOrderActivity p3 = pay(id);
		click(p3, R.id.ll_alipay_pay);
		click(p3, R.id.ll_pay_now);
		PayResultActivity r = start(PayResultActivity.class, awaitNext(p3));
		click(r, R.id.tv_order);
		assertEquals(MOrderActivity.class.getName(), next(r).getComponent().getClassName());
	}

	static PayOrderActivity pay(String id) throws Exception {
		PayOrderActivity p = start(PayOrderActivity.class, new Intent().putExtra("order_id", id));
		// The coupon is already stored on the order, so each new payment screen shows 480.0.
		await(() -> text(p, R.id.amount).equals("480.0元"));
		return p;
	}

	@Test
	public void myOrders() throws Exception {
		login("tok-1001", "1001");
		// 21 unpaid orders plus the seed order fill the first load of 22 rows, newest first, so
		// row 0 is UX9121.
		for (int i = 9101; i <= 9121; i++) unpaid(i);
		NewMainActivity main = start(NewMainActivity.class, new Intent());
		click(main, R.id.layout_my);
		click(main, R.id.ll_order);
		MOrderActivity m = start(MOrderActivity.class, next(main));
		ListView l = list(m, R.id.lv_order);
		await(() -> l.getAdapter() != null && l.getAdapter().getCount() == 22);
		View r = row(l, 0);
		assertEquals("订单号:UX9121 待支付 韩国4G WiFi", text(r, R.id.tv_order_number) + " " + text(r, R.id.tv_status_str) + " " + text(r, R.id.tv_package_name));
		l.setSelection(20);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		View ptr = m.findViewById(R.id.lv_order);
		for (int k = 0; k < 2; k++) {
			for (int a : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
				ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 10, a == MotionEvent.ACTION_DOWN ? 400 : 0, 0));
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		await(() -> l.getAdapter().getCount() == 24);
		assertEquals("订单号:UX202405010001 已支付", text(row(l, 21), R.id.tv_order_number) + " " + text(row(l, 21), R.id.tv_status_str));
		next(m);
		for (int k = 0; k < 2; k++) {
			// Rows 0 and 1 are 9121 and 9120. A confirmed cancel must store status "5" and reload
			// the list at the same length.
			String id = "" + (9121 - k);
			tap(shownRow(l, k).findViewById(R.id.tv_can_cancel));
			dialogOk();
			await(() -> status(id).equals("5") && l.getAdapter().getCount() == 22);
		}
		r = row(l, 2);
		assertEquals("已取消 已取消 待支付", text(row(l, 0), R.id.tv_status_str) + " " + text(row(l, 1), R.id.tv_status_str) + " " + text(r, R.id.tv_status_str));
		tap(shownRow(l, 2).findViewById(R.id.tv_can_pay));
		// Row 2 is now 9119, and its pay button passes that id.
		assertEquals("9119", next(m).getStringExtra("order_id"));
		tap(shownRow(l, 2).findViewById(R.id.tv_ewm));
		Intent q = next(m);
		// The QR link is copied from seed order 9001 by `unpaid`.
		assertEquals("http://sample.example/img/qr9001.png", q.getStringExtra("qrcode_url"));
		ImageShowerActivity is = start(ImageShowerActivity.class, q);
		// Any touch down closes the image viewer.
		is.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(is.isFinishing());
	}

	@Test
	public void orderDetail() throws Exception {
		login("tok-1001", "1001");
		unpaid(9101);
		MOrderActivity m = start(MOrderActivity.class, new Intent());
		ListView l = list(m, R.id.lv_order);
		await(() -> l.getAdapter() != null && l.getAdapter().getCount() == 4);
		// The pay button is taken from a row built before the refresh.
		View pay = row(l, 0).findViewById(R.id.tv_can_pay);
		// While the server's monitor is held, the refresh starts and the old row's pay button is
		// clicked. It must still open order 9101.
		synchronized (server) {
			((PullToRefreshListView) m.findViewById(R.id.lv_order)).setRefreshing();
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			pay.performClick();
		}
		assertEquals("9101", next(m).getStringExtra("order_id"));
		await(() -> l.getAdapter().getCount() == 4);
		tapRowView(l, 0);
		OrderDetailActivity d = start(OrderDetailActivity.class, next(m));
		await(() -> text(d, R.id.tv_status_str).equals("待支付"));
		String s = show(d);
		// Dates, device count, amounts and the pickup mode all come from the copied seed order.
		assertTrue(s, s.contains("[UX9101] [韩国4G WiFi] [2024-05-10] [2024-05-13] [1台] [￥100] [￥0] [￥0.00] [￥400] [￥0.00] [自取]"));
		click(d, R.id.tv_submit_order);
		assertEquals("9101", next(d).getStringExtra("order_id"));
		click(d, R.id.ll_device);
		// The device and loss rows each start their own detail screen.
		start(OrderDetailForFacilityActivity.class, next(d));
		click(d, R.id.ll_lose);
		start(OrderDetailForLoseActivity.class, next(d));
		click(d, R.id.tv_clear_order);
		dialogOk();
		// Cancelling from the detail closes it, and the list reloads with the order shown as 已取消.
		await(() -> d.isFinishing() && l.getAdapter().getCount() == 4 && text(row(l, 0), R.id.tv_status_str).equals("已取消"));
		assertEquals("5", status("9101"));
	}

	@Test
	public void cancelRefreshesOrderDetail() throws Exception {
		login("tok-1001", "1001");
		unpaid(9101);
		OrderDetailActivity d = start(OrderDetailActivity.class, new Intent().putExtra("order_id", "9101"));
		// Opened straight from an order id, the detail must refresh itself after a cancel and hide
		// its pay button.
		await(() -> text(d, R.id.tv_status_str).equals("待支付"));
		click(d, R.id.tv_clear_order);
		dialogOk();
		await(() -> text(d, R.id.tv_status_str).equals("已取消"));
		assertEquals(View.GONE, d.findViewById(R.id.tv_submit_order).getVisibility());
	}
}
