/*
 * Drives the goods and shop screens end to end and checks results in both the rendered views and
 * the JSON store in server.db. The helpers below flatten a screen into bracketed text (text), find
 * the list or row showing a string (list, row), choose a country in the picker pop-up (pick) and
 * confirm the latest dialog (dialogOk). Each test chains these with the base class's start, tap,
 * await and next to move from one activity to the intent it launches. Tests that use a country
 * picker call countries() first, because pick reads the cached country list that countries() waits
 * for.
 */
package cn.callezo.uxiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import cn.callezo.uxiang.activity.DiscountActivity;
import cn.callezo.uxiang.activity.GuidShoppingActivity;
import cn.callezo.uxiang.activity.LikeActivity;
import cn.callezo.uxiang.activity.LoadDataWebViewActivity;
import cn.callezo.uxiang.activity.MainActivity;
import cn.callezo.uxiang.activity.MapActivity;
import cn.callezo.uxiang.activity.NewMainActivity;
import cn.callezo.uxiang.activity.SendCommentActivity;
import cn.callezo.uxiang.activity.ShoppingActivity;
import cn.callezo.uxiang.activity.ShoppingDetailActivity;
import cn.callezo.uxiang.activity.WebActivity;
import cn.callezo.uxiang.activity.Where;
import cn.callezo.uxiang.activity.WishListActivity;
import cn.callezo.uxiang.activity.WorthBuyActivity;
import cn.callezo.uxiang.activity.WorthBuyingDetailActivity;
import cn.callezo.uxiang.activity.cordova.NewsActivity;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.modle.Country;
import cn.callezo.uxiang.modle.HomeContent;
import cn.callezo.uxiang.modle.HomePageContentClickMolde;

/** C: goods and shops by type and country, their details, comments, wish list, map, web pages, country shopping home. */
public class JobsCTest extends AppTest {

	/** The home tab caches the countries the pickers offer, as at the app's start. */
	private static NewMainActivity countries() throws Exception {
		// Starting the home tab fills the country cache. The activity is returned so
		// countryShoppingHomeAndItsWebPages can keep working on the same screen.
		NewMainActivity m = start(NewMainActivity.class, new Intent());
		// Waits for the provition_country preference key. Until it exists,
		// Constants.useCacheCountry has nothing for pick to match.
		await(() -> m.getSharedPreferences(Constants.SP_FILE_NAME, 0).contains("provition_country"));
		return m;
	}

	/** Opens a country picker and taps the country. */
	private static void pick(View select, String iso) {
		// Tapping the selector opens a pop-up. Its content is read from the latest pop-up window
		// the application shadow recorded.
		tap(select);
		View p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		AbsListView l = (AbsListView) p.findViewById(R.id.mlv_sel);
		// There are two picker layouts: a list under mlv_sel, or a grid under gird_country. The
		// grid is used when the list is missing or has no item-click listener.
		if (l == null || l.getOnItemClickListener() == null) l = (AbsListView) p.findViewById(R.id.gird_country);
		// Rows follow the cached country order, so the loop taps every index whose ISO code equals
		// iso. An unknown code taps nothing; a code listed twice would be tapped twice.
		List<Country> cs = Constants.useCacheCountry(select.getContext());
		for (int i = 0; i < cs.size(); i++) if (cs.get(i).getIso_code().equals(iso)) tapRow(l, i);
	}

	/**
	 * Flattens a view tree depth first into the bracketed text of its visible TextViews, so three
	 * tab labels become "[a][b][c]". A view that is not VISIBLE adds nothing, and neither does any
	 * of its children. A ViewGroup that is not a TextView adds only what its children add.
	 */
	private static String text(View v) {
		if (v.getVisibility() != View.VISIBLE) return "";
		String s = v instanceof TextView ? "[" + ((TextView) v).getText() + "]" : "";
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += text(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** The shown list whose rows show this text. */
	private static ListView list(View v, String s) {
		// Depth-first search that checks a view before its children. It returns the first ListView
		// whose flattened text contains s, or null. A ListView that does not match is still
		// searched for nested lists.
		if (v instanceof ListView && text(v).contains(s)) return (ListView) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = list(((ViewGroup) v).getChildAt(i), s);
			if (l != null) return l;
		}
		return null;
	}

	/**
	 * Returns the first laid-out child of the matching list whose text contains s, or null.
	 * Callers wait until list can find s, because a null list here fails on getChildCount.
	 */
	private static View row(View root, String s) {
		ListView l = list(root, s);
		for (int i = 0; i < l.getChildCount(); i++) if (text(l.getChildAt(i)).contains(s)) return l.getChildAt(i);
		return null;
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/**
	 * Confirms the newest dialog through its tv_tel_calling view. The wish, phone and website
	 * prompts in these tests all use this button.
	 */
	private static void dialogOk() {
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_tel_calling));
	}

	/**
	 * Scans the likes array in the server store for an entry of user 1001 with this content key,
	 * such as "goods/102".
	 */
	private static boolean liked(String cu) {
		for (JsonElement e : server.db.getAsJsonArray("likes"))
			if (e.getAsJsonObject().get("uid").getAsInt() == 1001 && e.getAsJsonObject().get("cu").getAsString().equals(cu)) return true;
		return false;
	}

	@Test
	public void worthBuyingByTypeAndCountry() throws Exception {
		countries();
		MainActivity m = start(MainActivity.class, new Intent());
		// layout_buliang opens the goods tab; its first list includes a product that the jp filter
		// later removes.
		tap(m.findViewById(R.id.layout_buliang));
		await(() -> show(m).contains("雪花秀滋阴精华"));
		assertEquals("[美妆][电器][零食]", text(m.findViewById(R.id.tabs)));
		// Choosing jp reloads the list: a jp product appears and the earlier product is gone, so
		// the country choice replaces the list rather than adding to it.
		pick(shown(root(m), R.id.ll_select), "jp");
		await(() -> show(m).contains("资生堂红腰子精华"));
		assertFalse(show(m).contains("雪花秀"));
		// Position 1 of the matching list is the jp product. The detail intent it sends carries
		// the goods id as the int extra "id", 101 here.
		tapRow(list(root(m), "资生堂红腰子精华"), 1);
		Intent i = next(m);
		assertEquals(WorthBuyingDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(101, i.getIntExtra("id", 0));
	}

	@Test
	public void shopsByTypeAndCountry() throws Exception {
		countries();
		MainActivity m = start(MainActivity.class, new Intent());
		tap(m.findViewById(R.id.layout_liangyan));
		await(() -> show(m).contains("[百货] [药妆店] [免税店]"));
		// The first child of the tabs container holds the type labels. Child 2 is the third type,
		// and its list includes a duty-free shop.
		tap(((ViewGroup) ((ViewGroup) shown(root(m), R.id.tabs)).getChildAt(0)).getChildAt(2));
		await(() -> show(m).contains("乐天免税店 明洞"));
		// A home-content item with link_type "shop" and an empty link, passed to contentClick,
		// launches the intent used to open ShoppingActivity.
		HomeContent shop = new HomeContent(JsonParser.parseString("{\"link_type\":\"shop\",\"link\":\"\"}").getAsJsonObject());
		HomePageContentClickMolde.contentClick(m, shop);
		ShoppingActivity s = start(ShoppingActivity.class, next(m));
		await(() -> show(s).contains("[百货] [药妆店] [免税店]"));
		pick(s.findViewById(R.id.ll_select), "jp");
		await(() -> show(s).contains("Bic Camera 有乐町"));
		assertFalse(show(s).contains("乐天免税店"));
		tapRow(list(root(s), "Bic Camera 有乐町"), 1);
		Intent i = next(s);
		assertEquals(ShoppingDetailActivity.class.getName(), i.getComponent().getClassName());
		// The detail intent carries the shop id twice: as the int extra shopId (302) and inside
		// content_url as "shop/302".
		assertEquals(302, i.getIntExtra("shopId", 0));
		assertEquals("shop/302", i.getStringExtra("content_url"));
	}

	/** Offline: goods types and the shopping home come from this country's cache; a failed products page gives the wish footer back. */
	@Test
	public void offlineFallbacks() throws Exception {
		login("tok-1001", "1001");
		WorthBuyActivity on = start(WorthBuyActivity.class, new Intent());
		// While online, each screen stores what it loaded under preference keys. The test waits
		// for the kr goods types, the liked list and the kr shopping home page to be cached before
		// going offline.
		await(() -> on.getSharedPreferences(Constants.SP_FILE_NAME, 0).contains("provition_goodskr"));
		LikeActivity l = start(LikeActivity.class, new Intent());
		await(() -> show(l).contains("资生堂红腰子精华"));
		tap(l.findViewById(R.id.ll_sale));
		await(() -> show(l).contains("日本4G WiFi 7日套餐"));
		GuidShoppingActivity g = start(GuidShoppingActivity.class, new Intent());
		await(() -> g.getSharedPreferences(Constants.SP_FILE_NAME, 0).contains("page/homekr"));
		// Saves the network flag and sets it to 0, so the screens started below fall back to their
		// caches. The finally block restores the flag for later tests.
		int net = ApplicationEx.networkState;
		ApplicationEx.networkState = 0;
		try {
			WorthBuyActivity off = start(WorthBuyActivity.class, new Intent());
			// Started with no network, the goods screen still builds its three type tabs from the
			// cached kr types.
			assertEquals("[美妆][电器][零食]", text(off.findViewById(R.id.tabs)));
			MainActivity m = start(MainActivity.class, new Intent());
			tap(m.findViewById(R.id.layout_buliang));
			// Idling the main looper runs the work posted by the tab switch before the tabs are
			// read.
			ShadowLooper.idleMainLooper();
			assertEquals("[美妆][电器][零食]", text(shown(root(m), R.id.tabs)));
			// The shopping home, rebuilt from the cached page, holds a single promotion row.
			assertEquals(1, ((ListView) start(GuidShoppingActivity.class, new Intent()).findViewById(R.id.mlv_activity)).getCount());
			ListView sale = (ListView) l.findViewById(R.id.lv_sale);
			// l was started while online. The first child of its last sale row is the load-more
			// footer. Tapping it offline fails, and the tv_loadContent label shows 更多.
			tap(((ViewGroup) sale.getChildAt(sale.getChildCount() - 1)).getChildAt(0));
			assertEquals("更多", ((TextView) l.findViewById(R.id.tv_loadContent)).getText().toString());
		} finally {
			ApplicationEx.networkState = net;
		}
	}

	@Test
	public void goodsDetailWishFollowAndComment() throws Exception {
		login("tok-1001", "1001");
		WorthBuyingDetailActivity g = start(WorthBuyingDetailActivity.class, new Intent().putExtra("id", 102).putExtra("contentUrl", "goods/102"));
		await(() -> show(g).contains("象印保温杯"));
		String s = show(g);
		// The price block shows the yen price, a yuan estimate and the shop. The expert's name and
		// a wish count of 0 are also shown.
		assertTrue(s, s.contains("[¥3980.0] [(约￥237.0)] [Bic Camera 有乐町]") && s.contains("[东京买手Yuki]") && s.contains("[已有0人收藏至扫货清单]"));

		// Wishing asks for confirmation. Once confirmed, the count becomes 1 and the server holds
		// a like for goods/102.
		tap(g.findViewById(R.id.ll_wish));
		dialogOk();
		await(() -> show(g).contains("已有1人收藏至扫货清单"));
		assertTrue(liked("goods/102"));
		// Removes that like on the server, then sends the cancle_wish broadcast with goodsId 102.
		// The screen drops the count back to 0 with no tap.
		server.db.getAsJsonArray("likes").remove(server.db.getAsJsonArray("likes").size() - 1);
		g.sendBroadcast(new Intent("cancle_wish").putExtra("goodsId", 102));
		await(() -> show(g).contains("已有0人收藏至扫货清单"));
		tap(g.findViewById(R.id.ll_wish));
		dialogOk();
		await(() -> show(g).contains("已有1人收藏至扫货清单"));

		// The first attention tap, confirmed with btn_ok, unfollows expert 2001. The test waits
		// until the user's _follows no longer lists 2001 and a cancle_attention broadcast has been
		// sent.
		tap(g.findViewById(R.id.tv_attention));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
		JsonObject me = server.db.getAsJsonArray("users").get(0).getAsJsonObject();
		await(() -> !me.getAsJsonArray("_follows").toString().contains("2001") && Shadows.shadowOf(g.getApplication()).getBroadcastIntents().stream().anyMatch(b -> "cancle_attention".equals(b.getAction())));
		// The second tap follows again without a confirm dialog, and 2001 returns to _follows.
		tap(g.findViewById(R.id.tv_attention));
		await(() -> me.getAsJsonArray("_follows").toString().contains("2001"));

		tap(g.findViewById(R.id.rl_comments_float));
		// The floating comments entry passes the content key it was given, goods/102, as
		// content_url.
		assertEquals("goods/102", next(g).getStringExtra("content_url"));

		tap(g.findViewById(R.id.rl_wish));
		LikeActivity l = start(LikeActivity.class, next(g));
		await(() -> show(l).contains("象印保温杯"));
	}

	@Test
	public void shopDetailFromGoodsPrices() throws Exception {
		login("tok-1001", "1001");
		// This intent has no contentUrl extra, only the goods id.
		WorthBuyingDetailActivity g = start(WorthBuyingDetailActivity.class, new Intent().putExtra("id", 101));
		await(() -> show(g).contains("松本清 新宿店"));
		// Price row 0 opens its shop with no content_url extra. The shop screen below still loads
		// all its fields from this intent.
		tapRow((ListView) g.findViewById(R.id.mlv_price), 0);
		Intent i = next(g);
		assertNull(i.getStringExtra("content_url"));
		ShoppingDetailActivity d = start(ShoppingDetailActivity.class, i);
		await(() -> show(d).contains("退税很方便"));
		String s = show(d);
		// The expected text is one continuous run of fields: name, description, like label and
		// count, Chinese and local address, phone, website and opening hours.
		assertTrue(s, s.contains("[松本清 新宿店] [24小时营业的大型药妆店] [赞] [0] [东京都新宿区新宿3-25] [東京都新宿区新宿3-25] [+81-3-0000-0000] [http://www.shop-home.example/] [09:00-23:00]"));
		assertTrue(s, s.contains("(共有1条评论)"));

		// One tap on riv_photo_r records a like: the count becomes 1 and shop/301 is stored. A
		// second tap leaves the count at 1, so liking does not toggle off.
		tap(d.findViewById(R.id.riv_photo_r));
		await(() -> ((TextView) d.findViewById(R.id.tv_like)).getText().toString().equals("1"));
		assertTrue(liked("shop/301"));
		tap(d.findViewById(R.id.riv_photo_r));
		assertEquals("1", ((TextView) d.findViewById(R.id.tv_like)).getText().toString());

		tap(d.findViewById(R.id.tv_discount));
		i = next(d);
		assertEquals(DiscountActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(301, i.getIntExtra("shopId", 0));
		tap(d.findViewById(R.id.rl_tel));
		dialogOk();
		// After the phone prompt is confirmed, the next intent's data is a tel: URI built from the
		// shop's number.
		assertEquals("tel:+81-3-0000-0000", next(d).getDataString());
		tap(d.findViewById(R.id.rl_net));
		dialogOk();
		// After the website prompt is confirmed, WebActivity loads the shop's URL unchanged into
		// its wv web view.
		WebActivity w = start(WebActivity.class, next(d));
		assertEquals("http://www.shop-home.example/", Shadows.shadowOf((WebView) w.findViewById(R.id.wv)).getLastLoadedUrl());
		tap(d.findViewById(R.id.rl_comments_float_w));
		assertEquals("shop/301", next(d).getStringExtra("content_url"));
	}

	@Test
	public void commentAppearsAndBlankIsRefused() throws Exception {
		login("tok-1001", "1001");
		WorthBuyingDetailActivity g = start(WorthBuyingDetailActivity.class, new Intent().putExtra("id", 101));
		await(() -> show(g).contains("有小样送吗？"));
		tap(g.findViewById(R.id.rl_comments_float));
		Intent ask = next(g);
		SendCommentActivity c = start(SendCommentActivity.class, ask);
		TextView in = (TextView) c.findViewById(R.id.edt_input);
		// n is the server's comment count before any attempt, so refused attempts can be shown to
		// add nothing.
		int n = server.db.getAsJsonArray("comments").size();
		// An empty input is refused at once: the toast is already there without waiting.
		tap(c.findViewById(R.id.tv_comment_publish));
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		// Input of only spaces gets a different toast, which is awaited. The count check then
		// confirms that neither refused attempt reached the server.
		in.setText("   ");
		tap(c.findViewById(R.id.tv_comment_publish));
		await(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(n, server.db.getAsJsonArray("comments").size());
		in.setText("机场免税店也有");
		tap(c.findViewById(R.id.tv_comment_publish));
		// A valid comment finishes the screen with result code 301. The test delivers that result
		// to the detail activity by hand, which then shows the new comment and a total of 3.
		await(c::isFinishing);
		assertEquals(301, Shadows.shadowOf(c).getResultCode());
		Shadows.shadowOf(g).receiveResult(ask, 301, Shadows.shadowOf(c).getResultIntent());
		await(() -> show(g).contains("机场免税店也有"));
		assertTrue(show(g).contains("共有3条评论"));
	}

	@Test
	public void wishListAndLikedProducts() throws Exception {
		login("tok-1001", "1001");
		NewMainActivity main = start(NewMainActivity.class, new Intent());
		tap(main.findViewById(R.id.layout_my));
		// The Me tab's content is not there right after the tab tap, so the test waits until
		// ll_collect can be found.
		await(() -> main.findViewById(R.id.ll_collect) != null);
		tap(main.findViewById(R.id.ll_collect));
		LikeActivity l = start(LikeActivity.class, next(main));
		await(() -> show(l).contains("资生堂红腰子精华"));

		ListView wl = (ListView) l.findViewById(R.id.lv_wishlist);
		View row = row(wl, "资生堂红腰子精华");
		// An ACTION_DOWN inside the row goes through the list's onInterceptTouchEvent before the
		// row's front view is tapped. The front tap opens the detail of goods 101.
		wl.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, row.getLeft() + 5, row.getTop() + 5, 0));
		tap(row.findViewById(R.id.front));
		assertEquals(101, next(l).getIntExtra("id", 0));

		WishListActivity w = start(WishListActivity.class, new Intent());
		await(() -> show(w).contains("资生堂红腰子精华"));

		// The delete button of the same row removes the like on the server and then the row from
		// the list.
		tap(row.findViewById(R.id.tv_delete));
		await(() -> !liked("goods/101"));
		await(() -> !show(l).contains("资生堂红腰子精华"));

		tap(l.findViewById(R.id.ll_sale));
		await(() -> show(l).contains("日本4G WiFi 7日套餐"));
	}

	@Test
	public void wishLoadMoreTappedTwiceLoadsOnePage() throws Exception {
		login("tok-1001", "1001");
		// Adds 11 likes for user 1001 while holding the server's lock. The ids run from 10 to 20,
		// and the targets cycle by i % 3: i=0 gives goods/102, i=1 goods/103, i=2 goods/104.
		synchronized (server) {
			for (int i = 0; i < 11; i++) server.db.getAsJsonArray("likes").add(JsonParser.parseString("{\"id\":" + (10 + i) + ",\"uid\":1001,\"cu\":\"goods/10" + (2 + i % 3) + "\"}"));
		}
		LikeActivity l = start(LikeActivity.class, new Intent());
		ListView wl = (ListView) l.findViewById(R.id.lv_wishlist);
		// The first page stops at 10 rows even though more likes exist.
		await(() -> wl.getCount() == 10);
		View more = l.findViewById(R.id.ll_loadMore);
		// Two clicks are made back to back, one through tap and one through performClick, before
		// the next page arrives.
		tap(more);
		more.performClick();
		// Waiting, sleeping 500 ms and idling the main looper gives any later response time to
		// land. The count staying at 12 shows the two clicks loaded one page.
		await(() -> wl.getCount() >= 12);
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals(12, wl.getCount());
	}

	@Test
	public void mapAndShowToALocal() throws Exception {
		countries();
		ShoppingDetailActivity d = start(ShoppingDetailActivity.class, new Intent().putExtra("shopId", 301).putExtra("content_url", "shop/301"));
		await(() -> show(d).contains("松本清 新宿店"));
		tap(d.findViewById(R.id.rl_map));
		MapActivity m = start(MapActivity.class, next(d));
		WebView wv = (WebView) m.findViewById(R.id.wv_map);
		ShadowWebView sw = Shadows.shadowOf(wv);
		// The map page is loaded as inline HTML through loadDataWithBaseURL, and that HTML defines
		// getLatLng(lat, lng, name).
		assertTrue(sw.getLastLoadDataWithBaseURL().data.contains("function getLatLng(lat, lng, name)"));
		assertEquals("マツモトキヨシ新宿東口店", ((TextView) m.findViewById(R.id.tv_title)).getText().toString());
		// Calling onPageFinished by hand makes the screen call getLatLng with the shop's latitude,
		// longitude and local name in quotes.
		sw.getWebViewClient().onPageFinished(wv, null);
		assertEquals("javascript:getLatLng(35.6916,139.7024,'マツモトキヨシ新宿東口店')", sw.getLastLoadedUrl());
		tap(m.findViewById(R.id.rl_route));
		// The route button calls line() with a JSON array. The regex requires an entry holding the
		// shop's latitude and its local name as title.
		assertTrue(sw.getLastLoadedUrl(), sw.getLastLoadedUrl().matches("javascript:line\\(\\[.*\\{.*\"lat\":35.6916.*\"title\":\"マツモトキヨシ新宿東口店\".*\\]\\)"));

		// With jp stored under iso_code in the "country" preferences, the Where screen shows the
		// want_to_go_japan text together with the local name and address.
		m.getSharedPreferences("country", 0).edit().putString("iso_code", "jp").commit();
		tap(m.findViewById(R.id.rl_ask));
		Where w = start(Where.class, next(m));
		String s = show(w);
		assertTrue(s, s.contains("[マツモトキヨシ新宿東口店]") && s.contains("[東京都新宿区新宿3-25]") && s.contains(w.getString(R.string.want_to_go_japan)));
	}

	@Test
	public void countryShoppingHomeAndItsWebPages() throws Exception {
		NewMainActivity m = countries();
		ListView home = (ListView) shown(root(m), android.R.id.list);
		// Waits until the home list has rows beyond its headers. It then selects the first such
		// row, so the country list gets laid out and list can find it.
		await(() -> home.getCount() > home.getHeaderViewsCount());
		home.setSelection(home.getHeaderViewsCount());
		await(() -> list(root(m), "[日本]") != null);
		tap(row(root(m), "[日本]"));
		GuidShoppingActivity g = start(GuidShoppingActivity.class, next(m));
		ListView promo = (ListView) g.findViewById(R.id.mlv_activity);
		// The home page has one promotion row; tapping its image opens goods 101.
		await(() -> promo.getChildCount() == 1);
		tap(promo.getChildAt(0).findViewById(R.id.iv_recommend));
		assertEquals(101, next(g).getIntExtra("id", 0));
		// Picking jp makes the screen load and cache the jp home page under page/homejp.
		pick(g.findViewById(R.id.ll_select), "jp");
		await(() -> g.getSharedPreferences(Constants.SP_FILE_NAME, 0).contains("page/homejp"));

		// The first pager page opens LoadDataWebViewActivity. That screen shows the intent's title
		// and loads the wap index URL.
		tap(((ViewPager) g.findViewById(R.id.vp_shopping)).getChildAt(0));
		Intent li = next(g);
		LoadDataWebViewActivity ld = start(LoadDataWebViewActivity.class, li);
		assertEquals(li.getStringExtra("title"), ((TextView) ld.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("http://api.shop.example/1/wap/index", Shadows.shadowOf((WebView) ld.findViewById(R.id.webView)).getLastLoadedUrl());

		// The ll_center_type1 entry opens NewsActivity. Its Cordova web view loads the coupons
		// page with the header ISAPP set to "true".
		tap(g.findViewById(R.id.ll_center_type1));
		NewsActivity n = start(NewsActivity.class, next(g));
		ShadowWebView sw = Shadows.shadowOf(n.getCordovaWebView());
		assertEquals("http://api.shop.example/1/wap/coupons", sw.getLastLoadedUrl());
		assertEquals("true", sw.getLastAdditionalHttpHeaders().get("ISAPP"));
	}
}
