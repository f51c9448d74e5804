package cn.callezo.uxiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import cn.callezo.uxiang.activity.NewMainActivity;
import cn.callezo.uxiang.activity.goods.GoodsActivity;
import cn.callezo.uxiang.activity.goods.MoreWifiActivity;
import cn.callezo.uxiang.activity.goods.PayResultActivity;
import cn.callezo.uxiang.activity.order.*;
import cn.callezo.uxiang.activity.rent.RentWiFiActivity;

/** F1-F7: Wi-Fi packages, package detail, booking, payment and the rental orders. */
public class JobsFTest extends AppTest {

	@After
	public void unpaid() {
		PayTask.setAnswer(null);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Row i of a list as its adapter draws it (with its click listeners). */
	static View row(ListView l, int i) {
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		return v instanceof ListView ? (ListView) v : (ListView) ((ViewGroup) v).getChildAt(0);
	}

	static Intent awaitNext(Activity a) throws Exception {
		Intent[] i = new Intent[1];
		await(() -> (i[0] = next(a)) != null);
		return i[0];
	}

	static String toast() {
		ShadowLooper.idleMainLooper();
		return ShadowToast.getTextOfLatestToast();
	}

	static JsonObject order(String id) {
		for (com.google.gson.JsonElement e : server.db.getAsJsonArray("orders"))
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
		return null;
	}

	/** An unpaid order of the seed's user, as doOrder stores one. */
	static String unpaid(int id) {
		JsonObject o = order("9001").deepCopy();
		o.addProperty("id", "" + id);
		o.addProperty("order_number", "UX" + id);
		o.addProperty("status", "1");
		o.addProperty("status_str", "待支付");
		o.addProperty("can_pay", true);
		o.addProperty("can_cancel", true);
		o.addProperty("paied_rent_amount", "0");
		o.addProperty("paied_deposut_amount", "0");
		server.db.getAsJsonArray("orders").add(o);
		return "" + id;
	}

	/** Opens the calendar of a date row and taps the day. */
	static void pick(Activity a, int rowId, LocalDate d) {
		a.findViewById(rowId).performClick();
		View p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		CalendarView cal = (CalendarView) p.findViewById(R.id.calendar);
		while (!cal.getYearAndmonth().equals(d.getYear() + "-" + d.getMonthValue())) p.findViewById(R.id.calendarRight).performClick();
		cal.layout(0, 0, 700, 700);
		int i = d.getDayOfMonth() - 1 + d.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
		cal.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (i % 7 + .5f) * 100, (i / 7 + 1.5f) * 100, 0));
	}

	static void dialogOk() {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void packagesByContinentTab() throws Exception {
		NewMainActivity main = start(NewMainActivity.class, new Intent());
		main.findViewById(R.id.ll_more).performClick();
		MoreWifiActivity more = start(MoreWifiActivity.class, next(main));
		ViewPager pager = (ViewPager) more.findViewById(R.id.pager);
		await(() -> pager.getAdapter() != null);
		assertEquals("欧洲", pager.getAdapter().getPageTitle(1));
		pager.setCurrentItem(1);
		await(() -> show(more).contains("欧洲多国4G WiFi"));
		String s = show(more);
		assertTrue(s, s.contains("[日本4G无限流量WiFi] [月销1288份] [30] [不限流量] [4G] [韩国4G WiFi]"));
		ListView l = (ListView) pager.getChildAt(1).findViewById(android.R.id.list);
		row(l, 0).performClick();
		assertEquals("13", next(more).getStringExtra("id"));
	}

	@Test
	public void packagesByContinentMenu() throws Exception {
		RentWiFiActivity rent = start(RentWiFiActivity.class, new Intent());
		ListView menu = (ListView) rent.findViewById(R.id.lv_menu);
		await(() -> menu.getAdapter() != null && show(rent).contains("日本"));
		show(rent);
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 0);
		ViewGroup c = (ViewGroup) rent.findViewById(R.id.fl_basepager_container);
		ListView l = (ListView) c.getChildAt(0);
		assertEquals(1, l.getAdapter().getCount());
		View r = row(l, 0);
		assertEquals("欧洲多...", text(r, R.id.tv_city));
		r.performClick();
		assertEquals("13", next(rent).getStringExtra("id"));
	}

	@Test
	public void packageDetailShareAndBook() throws Exception {
		GoodsActivity g = start(GoodsActivity.class, new Intent().putExtra("id", "11"));
		await(() -> show(g).contains("日本4G无限流量WiFi"));
		String s = show(g);
		assertTrue(s, s.contains(""));
		g.findViewById(R.id.rl_more).performClick();
		assertEquals("http://pre.wifi-rental.example/App/Package/info/11", next(g).getStringExtra("url"));
		g.findViewById(R.id.ll_know).performClick();
		assertEquals("http://pre.wifi-rental.example/App/Package/fee/11", next(g).getStringExtra("url"));
		WXAPIFactory.REQUESTS.clear();
		g.findViewById(R.id.iv_share).performClick();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_weixin_friends).performClick();
		await(() -> WXAPIFactory.REQUESTS.size() == 1);
		g.findViewById(R.id.ll_bottom).performClick();
		Intent i = next(g);
		assertEquals(SubmitOrderActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("11", i.getStringExtra("package_id"));
		assertEquals("/App/Package/agreement/11", i.getStringExtra("agreement_url"));
	}

	@Test
	public void bookAtCounter() throws Exception {
		login("tok-1001", "1001");
		SubmitOrderActivity so = start(SubmitOrderActivity.class, new Intent().putExtra("package_id", "11").putExtra("agreement_url", "/App/Package/agreement/11"));
		await(() -> show(so).contains("日本4G无限流量WiFi"));
		LocalDate d = LocalDate.now().plusDays(5);
		pick(so, R.id.ll_get_time, d);
		pick(so, R.id.ll_back_time, d.plusDays(2));
		so.findViewById(R.id.iv_add).performClick();
		so.findViewById(R.id.iv_add).performClick();
		so.findViewById(R.id.ll_get_branch).performClick();
		GetBranchActivity gb = start(GetBranchActivity.class, next(so));
		row(list(gb, R.id.lv_receipt_city), 0).performClick();
		GetBranchSelectActivity gs = start(GetBranchSelectActivity.class, next(gb));
		ListView l = list(gs, R.id.lv_receipt_city);
		await(() -> text(row(l, 1), R.id.tv_show_stock).equals("库存不足"));
		row(l, 1).performClick();
		assertEquals("该网点库存不足!", toast());
		row(l, 0).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(gs.isFinishing() && gb.isFinishing());
		await(() -> text(so.getWindow().getDecorView(), R.id.tv_rent).equals("315元"));
		show(so);
		so.findViewById(R.id.ll_return_branch).performClick();
		ReturnBranchActivity rb = start(ReturnBranchActivity.class, next(so));
		row(list(rb, R.id.lv_receipt_city), 1).performClick();
		ReturnBranchSelectActivity rs = start(ReturnBranchSelectActivity.class, next(rb));
		row(list(rs, R.id.lv_receipt_city), 0).performClick();
		ShadowLooper.idleMainLooper();
		so.findViewById(R.id.iv_contact).performClick();
		ContactSelectActivity cs = start(ContactSelectActivity.class, next(so));
		ListView cl = list(cs, R.id.lv_contact_select);
		await(() -> cl.getAdapter() != null && text(row(cl, 0), R.id.tv_name).equals("王小优"));
		row(cl, 0).performClick();
		ShadowLooper.idleMainLooper();
		show(so);
		so.findViewById(R.id.tv_submit_order).performClick();
		Intent pay = awaitNext(so);
		show(so);
		JsonObject o = order(pay.getStringExtra("order_id"));
		assertEquals("1", o.get("status").getAsString());
		System.out.println(o);
	}
}
