/*
 * Drives the main screen's home, destinations and me tabs, a country page, and the older home
 * screens through Robolectric against the backend that AppTest starts fresh for each test. Tests
 * steer replies by editing its JSON store, server.db, before or between taps. Helpers find the
 * visible tab page, unwrap list adapters to count data rows, tap row views, and return the next
 * started intent. The await loop polls until async replies have filled adapters, set preferences
 * or raised a toast. Tests that open a country picker first wait in cached() until the country
 * cache preference has been written.
 */
package cn.callezo.uxiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import cn.callezo.uxiang.activity.ConversationListActivity;
import cn.callezo.uxiang.activity.DiscountActivity;
import cn.callezo.uxiang.activity.ExpertRecommendListActivity;
import cn.callezo.uxiang.activity.GuidShoppingActivity;
import cn.callezo.uxiang.activity.IndexActivity;
import cn.callezo.uxiang.activity.MainActivity;
import cn.callezo.uxiang.activity.MessageListActivity;
import cn.callezo.uxiang.activity.NewHomePageActivity;
import cn.callezo.uxiang.activity.NewMainActivity;
import cn.callezo.uxiang.activity.ShoppingActivity;
import cn.callezo.uxiang.activity.order.AddContactActivity;
import cn.callezo.uxiang.activity.order.ContactSelectActivity;
import cn.callezo.uxiang.activity.order.SubmitOrderActivity;
import cn.callezo.uxiang.im.MDDActivity;
import cn.callezo.uxiang.modle.Country;
import cn.callezo.uxiang.modle.Device;
import cn.callezo.uxiang.modle.ScandDeviceHistoryHelper;
import cn.callezo.uxiang.utils.SPUtils;
import io.rong.imkit.RongIM;

/** Home tab, destinations and a country page, me tab, the older main screen and home pages. */
public class JobsATest extends AppTest {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Returns null rather than an empty string when the key is absent, so await conditions can
	 * test for != null.
	 */
	private static String sp(String file, String key) {
		return SPUtils.getStringPreference(app(), file, key, null);
	}

	private static NewMainActivity main() {
		return start(NewMainActivity.class, new Intent(app(), NewMainActivity.class));
	}

	/** Opens tab i of the main screen (0 home, 1 destinations, 2 me) and returns its shown page. */
	private static View tab(NewMainActivity main, int i) {
		// The index selects one of three tab buttons: 0 home, 1 destinations, 2 me; any other
		// index throws ArrayIndexOutOfBoundsException.
		tap(main.findViewById(new int[] { R.id.layout_home, R.id.layout_bourn, R.id.layout_my }[i]));
		ShadowLooper.idleMainLooper();
		ViewGroup f = (ViewGroup) main.findViewById(R.id.frame_content);
		// Hidden tab pages stay in frame_content, so the loop returns the first child that is
		// VISIBLE; past the last child getChildAt yields null and the call on it throws.
		for (int k = 0;; k++) if (f.getChildAt(k).getVisibility() == View.VISIBLE) return f.getChildAt(k);
	}

	private static Adapter adapter(View v) {
		Adapter a = ((AdapterView<?>) v).getAdapter();
		// A ListView with headers wraps its adapter in HeaderViewListAdapter, whose count includes
		// the headers; unwrapping gives data rows only, e.g. two items under one header count as
		// 2, not 3.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int count(View v) {
		// Yields -1 while no adapter is set yet, so waits such as count(grid) == 2 keep polling
		// instead of throwing.
		return adapter(v) == null ? -1 : adapter(v).getCount();
	}

	/** Taps item i of a list or grid whose rows carry their own click listener: the row laid out there. */
	private static void tap(View v, int i) {
		// Unlike AppTest.tapRow, this scrolls the row into view (adding any list headers to the
		// position) and clicks the row view itself, because these rows carry their own listener
		// rather than using the list's item click.
		tap(shownRow((AdapterView<?>) v, i));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String started(Intent i) {
		// The short class name may be relative, like ".activity.GoodsActivity"; the greedy pattern
		// removes everything up to the last dot, leaving "GoodsActivity".
		return i.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	/**
	 * Some taps start their screen only after a network reply, so this waits until an intent is
	 * queued; peek leaves it in place and next() then takes it.
	 */
	private static Intent click(Activity a, View root, int id) throws Exception {
		tap(root.findViewById(id));
		await(() -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
		return next(a);
	}

	/** The country list of the last shown country picker. */
	private static AdapterView<?> picker() {
		View v = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		AdapterView<?> g = (AdapterView<?>) v.findViewById(R.id.gird_country);
		// The two picker layouts use different views: the grid is used when it has an adapter,
		// otherwise the list mlv_sel.
		return g.getAdapter() != null ? g : (AdapterView<?>) v.findViewById(R.id.mlv_sel);
	}

	private static void cached() throws Exception {
		// Waits for the cached country list, which must be present before a country picker is
		// opened.
		await(() -> sp("uxiang_cache", "provition_country") != null);
	}

	/** The tests change the backend's store, so each gets a fresh one. */
	@Test
	public void homeTab() throws Exception {
		NewMainActivity main = main();
		View home = tab(main, 0);
		View grid = home.findViewById(R.id.gridView), mdd = home.findViewById(android.R.id.list);
		// The seed gives two rows each to the hot grid and the destination list; both must be
		// filled before rows can be tapped.
		await(() -> count(grid) == 2 && count(mdd) == 2);
		assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_shopping)).getAdapter().getCount());
		tap(grid, 0);
		Intent i = next(main);
		assertEquals("GoodsActivity 11", started(i) + " " + i.getStringExtra("id"));
		tap(mdd, 0);
		assertEquals("GuidShoppingActivity", started(next(main)));
		assertEquals("MoreWifiActivity", started(click(main, home, R.id.ll_more)));
		i = click(main, home, R.id.ll_wifi);
		assertEquals("SaleActivity http://api.roamshop.example/1/rentwifi/country", started(i) + " " + i.getStringExtra("url"));
		assertEquals("ScanGuidActivity", started(click(main, home, R.id.btn_right)));
		// With no saved device the scan button opened the scan guide; once a device is saved in
		// history and Wi-Fi reports a scan result with the same SSID, the same button opens the
		// scanner.
		Device d = new Device();
		d.setSsid("UX-JP-0001");
		ScandDeviceHistoryHelper.addDevice(main, d);
		WifiManager wifi = (WifiManager) main.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		Shadows.shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("UX-JP-0001", "02:00:00:00:00:01", "", -50, 2412)));
		assertEquals("ScanActivity", started(click(main, home, R.id.btn_right)));
		login("tok-1001", "1001");
		// with no help desk entry the backend answers result false: the wait ends with a toast
		com.google.gson.JsonElement cs = server.db.remove("cs");
		tap(home.findViewById(R.id.ll_im));
		await(() -> "加载失败，请重新尝试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Putting the help desk entry back lets the same button start the conversation list.
		server.db.add("cs", cs);
		assertEquals("ConversationListActivity", started(click(main, home, R.id.ll_im)));

		cached();
		tap(home.findViewById(R.id.ll_select));
		AdapterView<?> countries = picker();
		assertEquals(2, count(countries));
		// Dropping the second hot Wi-Fi entry before picking a country means the grid shrinking
		// from 2 rows to 1 proves it reloaded after the pick.
		server.db.getAsJsonObject("pages").getAsJsonObject("main").getAsJsonArray("index_hot_wifi").remove(1);
		tapRow(countries, 1);
		await(() -> count(grid) == 1);
		// Picking row 1 both shows the country's name and stores its ISO code in the "country"
		// preferences.
		assertEquals("日本 jp", text(home, R.id.tv_select) + " " + sp("country", "iso_code"));

		i = click(main, home, R.id.ll_im);
		assertEquals("ConversationListActivity 日本 jp", started(i) + " " + i.getStringExtra("name") + " " + i.getStringExtra("iso_code"));
		ConversationListActivity chats = start(ConversationListActivity.class, i);
		AdapterView<?> rows = (AdapterView<?>) chats.findViewById(R.id.myListView);
		// Row 1 of the conversation list must lead to the help desk chat with the seed's desk id.
		await(() -> count(rows) == 2);
		tapRow(rows, 1);
		i = next(chats);
		assertEquals("CustomServiceActivity cs_8001", started(i) + " " + i.getStringExtra("serviceId"));
	}

	@Test
	public void destinationsToCountryPage() throws Exception {
		NewMainActivity main = main();
		PullToRefreshListView ptr = (PullToRefreshListView) tab(main, 1).findViewById(R.id.ptr_listview);
		// Marks the third seed country online before the pull, and the refreshed list is then
		// expected to show three rows.
		server.db.getAsJsonArray("countries").get(2).getAsJsonObject().addProperty("is_online", 1);
		ptr.setRefreshing();
		// Lets the pull-to-refresh start its request, which it does after its own delayed steps on
		// the main looper.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ListView list = ptr.getRefreshableView();
		await(() -> count(list) == 3);
		tapRow(list, 2);
		Intent i = next(main);
		// Tapping a destination passes the Country as a serializable extra and also stores its ISO
		// code in preferences.
		assertEquals("jp jp", ((Country) i.getSerializableExtra("country")).getIso_code() + " " + sp("country", "iso_code"));

		MDDActivity mdd = start(MDDActivity.class, i);
		View recom = ((PullToRefreshListView) mdd.findViewById(R.id.ptr_listview)).getRefreshableView();
		await(() -> count(recom) == 1);
		// Checks the title, two grid cells and one pager page together once the recommendation
		// list has its single row.
		assertEquals("日本 2 1", text(mdd.getWindow().getDecorView(), R.id.tv_title) + " " + count(mdd.findViewById(R.id.grid)) + " "
				+ ((ViewPager) mdd.findViewById(R.id.viewpager)).getAdapter().getCount());
		tap(recom, 0);
		assertEquals(103, next(mdd).getIntExtra("id", 0));

		RongIM.getInstance().disconnect();
		View page = mdd.getWindow().getDecorView();
		// After the IM client is disconnected and with no stored sign-in, the service icon leads
		// to the sign-in chooser; after login the same icon opens the help desk chat carrying the
		// desk id, client number, type and country.
		assertEquals("ChooseOauthActivity", started(click(mdd, page, R.id.iv_imservice)));
		login("tok-1001", "1001");
		i = click(mdd, page, R.id.iv_imservice);
		assertEquals("CustomServiceActivity cs_8001 60000008001 1 日本 jp", started(i) + " " + i.getStringExtra("serviceId") + " "
				+ i.getStringExtra("client_number") + " " + i.getStringExtra("type") + " " + i.getStringExtra("name") + " " + i.getStringExtra("iso_code"));
		i = click(mdd, page, R.id.iv_imlist);
		assertEquals("ConversationListActivity 日本 jp", started(i) + " " + i.getStringExtra("name") + " " + i.getStringExtra("iso_code"));
	}

	@Test
	public void meTab() throws Exception {
		// Signing in before the screen starts lets the me tab load the user's counts on its first
		// build.
		login("tok-1001", "1001");
		NewMainActivity main = main();
		View me = tab(main, 2);
		await(() -> text(me, R.id.tv_collect).equals("1") && text(me, R.id.tv_discount).equals("1"));
		assertEquals("小优 1", text(me, R.id.tv_name) + " " + text(me, R.id.tv_discount));
		StringBuilder b = new StringBuilder();
		for (int id : new int[] { R.id.ll_logined, R.id.ll_discount, R.id.ll_collect, R.id.ll_order, R.id.ll_weather, R.id.ll_rate, R.id.ll_suggestion,
				R.id.ll_more, R.id.ll_share }) {
			Intent i = click(main, me, id);
			// Each entry is recorded as its short class name plus "+user" when a user extra is
			// passed, or "+" and the type extra when one is, so one string covers all nine
			// entries.
			b.append(started(i)).append(i.hasExtra("user") ? "+user " : i.hasExtra("type") ? "+" + i.getStringExtra("type") + " " : " ");
		}
		assertEquals("PersonalInfoActivity+user DiscountActivity+myDis LikeActivity MOrderActivity WeatherMainActivity NewRateActivity "
				+ "ReMessageActivity+user MoreActivity AddFriendsActivity ", b.toString());
	}

	@Test
	public void countsAfterLogin() throws Exception {
		NewMainActivity main = main();
		View me = tab(main, 2);
		// Without a sign-in both the header and the coupon entry send the user to the sign-in
		// chooser.
		assertEquals("ChooseOauthActivity", started(click(main, me, R.id.ll_unlogin)));
		assertEquals("ChooseOauthActivity", started(click(main, me, R.id.ll_discount)));
		login("tok-1001", "1001");
		// The login_complete broadcast makes the already built me tab reload the profile and
		// counts without restarting the screen.
		app().sendBroadcast(new Intent("login_complete"));
		await(() -> text(me, R.id.tv_collect).equals("1") && text(me, R.id.tv_discount).equals("1"));
		assertEquals("小优", text(me, R.id.tv_name));
		assertEquals(View.GONE, me.findViewById(R.id.ll_unlogin).getVisibility());
	}

	@Test
	public void oldMainScreen() throws Exception {
		NewMainActivity main = main();
		cached();
		MainActivity old = start(MainActivity.class, new Intent(main, MainActivity.class));
		await(() -> count(old.findViewById(R.id.mlv_activity)) == 1);
		tap(old.findViewById(R.id.ll_select));
		// Choosing row 1 in the older main screen's picker stores the ISO code jp.
		tapRow(picker(), 1);
		ShadowLooper.idleMainLooper();
		assertEquals("jp", sp("country", "iso_code"));
		tap(old.findViewById(R.id.layout_buliang));
		// Each of the two lower tabs loads its own content, found by scanning the shown texts for
		// a seed title.
		await(() -> show(old).contains("资生堂红腰子精华"));
		tap(old.findViewById(R.id.layout_liangyan));
		await(() -> show(old).contains("药妆店"));
		// A second instance reads the stored country and shows its name without a new pick.
		MainActivity again = start(MainActivity.class, new Intent(main, MainActivity.class));
		assertEquals("日本", text(again.getWindow().getDecorView(), R.id.tv_select));
	}

	@Test
	public void oldHomeScreensWithoutCarouselItems() throws Exception {
		// The first carousel item is dropped from the store; the older main screen must still fill
		// its activity list.
		server.db.getAsJsonObject("pages").getAsJsonObject("home").getAsJsonObject("rolling_pic").getAsJsonArray("items").remove(0);
		MainActivity old = start(MainActivity.class, new Intent(app(), MainActivity.class));
		await(() -> count(old.findViewById(R.id.mlv_activity)) == 1);
		// The same check for the index screen, with its own carousel items removed.
		server.db.getAsJsonObject("pages").getAsJsonArray("index").get(0).getAsJsonObject().getAsJsonArray("items").remove(0);
		IndexActivity index = start(IndexActivity.class, new Intent(app(), IndexActivity.class));
		await(() -> count(index.findViewById(R.id.mlv_activity)) == 1);
	}

	/** Screens that register a receiver release it when they are destroyed. */
	@Test
	public void screensUnregisterTheirReceivers() throws Exception {
		login("tok-1001", "1001");
		for (Class<? extends Activity> c : new Class[] { MainActivity.class, MessageListActivity.class, DiscountActivity.class, AddContactActivity.class,
				ContactSelectActivity.class, ShoppingActivity.class, ExpertRecommendListActivity.class, SubmitOrderActivity.class }) {
			// Counts the receivers registered before each screen so the check does not depend on
			// earlier screens.
			int before = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
			// the coupon screen reads "type" and the order form "package_id"; the others ignore both
			Robolectric.buildActivity(c, new Intent().putExtra("type", "myDis").putExtra("package_id", "11")).setup().pause().stop().destroy();
			// The assertion message names the screen whose destroy left the receiver count
			// changed.
			assertEquals(c.getSimpleName(), before, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
		}
		int before = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
		ActivityController<NewMainActivity> main = Robolectric.buildActivity(NewMainActivity.class).setup();
		// the home tab's view is built twice, as when a host detaches and attaches it again
		android.support.v4.app.Fragment home = main.get().getSupportFragmentManager().findFragmentById(R.id.frame_content);
		// Detaching and attaching the home fragment, each with executePendingTransactions,
		// destroys and rebuilds its view at once, before the activity is torn down.
		main.get().getSupportFragmentManager().beginTransaction().detach(home).commit();
		main.get().getSupportFragmentManager().executePendingTransactions();
		main.get().getSupportFragmentManager().beginTransaction().attach(home).commit();
		main.get().getSupportFragmentManager().executePendingTransactions();
		main.pause().stop().destroy();
		assertEquals("NewHomePageFragment", before, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
	}

	@Test
	public void olderHomePages() throws Exception {
		IndexActivity index = start(IndexActivity.class, new Intent(app(), IndexActivity.class));
		cached();
		await(() -> show(index).contains("象印保温杯"));
		tap(index.findViewById(R.id.ll_select));
		tapRow(picker(), 1);
		// Picking a country from the index screen starts the older main screen and stores jp.
		assertEquals("MainActivity jp", started(next(index)) + " " + sp("country", "iso_code"));

		NewHomePageActivity home = start(NewHomePageActivity.class, new Intent(app(), NewHomePageActivity.class));
		await(() -> count(home.findViewById(R.id.gridView)) == 2);
		// the pages on both sides of the current one need a view each, besides the current page's
		assertTrue(((ViewPager) home.findViewById(R.id.vp_shopping)).getChildCount() >= 3);
		login("tok-1001", "1001");
		// Without the help desk entry this home page shows a different error toast than the main
		// screen's home tab, and its wait dialog must be closed.
		server.db.remove("cs");
		tap(home.findViewById(R.id.ll_im));
		await(() -> "系统内部错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		GuidShoppingActivity guide = start(GuidShoppingActivity.class, new Intent(app(), GuidShoppingActivity.class));
		await(() -> count(guide.findViewById(R.id.mlv_activity)) == 1);
	}

	@Test
	public void offlineUsesCache() throws Exception {
		start(MainActivity.class, new Intent(app(), MainActivity.class));
		main();
		// Starting the older main screen and the new main screen lets both home pages write their
		// cached copies while online.
		await(() -> sp("uxiang_cache", "homedata") != null && sp("uxiang_cache", "page/homekr") != null);
		cached();
		// Clearing the active network and sending the connectivity broadcast sets
		// ApplicationEx.networkState to 0.
		Shadows.shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertEquals(0, ApplicationEx.networkState);

		// A new main screen built while offline must fill its home grid, destination list and the
		// older screen's activity list from the cache, and a pull shows the no-network toast
		// instead of emptying the list.
		NewMainActivity main = main();
		assertEquals(2, count(tab(main, 0).findViewById(R.id.gridView)));
		PullToRefreshListView ptr = (PullToRefreshListView) tab(main, 1).findViewById(R.id.ptr_listview);
		ptr.setRefreshing();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("当前无网络连接，请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals(2, count(ptr.getRefreshableView()));
		MainActivity old = start(MainActivity.class, new Intent(app(), MainActivity.class));
		assertEquals(1, count(old.findViewById(R.id.mlv_activity)));
	}
}
