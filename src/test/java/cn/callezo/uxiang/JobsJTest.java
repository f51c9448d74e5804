/*
 * Robolectric tests for the Me tab's tools: the weather pager and its country popup, the two-way
 * yuan converter and its currency chooser, and the More and Help screens. Each test first calls
 * fromMe, which taps one entry on the Me tab, takes the Intent that the tap started, and then
 * starts the target activity from that Intent. The fake server's db, inherited from AppTest,
 * supplies the data the screens load.
 */
package cn.callezo.uxiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cn.callezo.uxiang.activity.ChooseRateActivity;
import cn.callezo.uxiang.activity.HelpActivity;
import cn.callezo.uxiang.activity.MYHotelActivity;
import cn.callezo.uxiang.activity.MoreActivity;
import cn.callezo.uxiang.activity.NewMainActivity;
import cn.callezo.uxiang.activity.NewRateActivity;
import cn.callezo.uxiang.activity.SettingsActivity;
import cn.callezo.uxiang.activity.WeatherMainActivity;
import cn.callezo.uxiang.activity.ZoomImageActivity;
import cn.callezo.uxiang.modle.Country;
import cn.callezo.uxiang.modle.WeatherItem;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.view.SlideViewPager;

/** J: weather, exchange rate, traveller help and more, from the Me tab. */
public class JobsJTest extends AppTest {

	/** The Me tab's entry, tapped after the home tab has loaded and cached the countries. */
	private Intent fromMe(int entry) throws Exception {
		final NewMainActivity main = start(NewMainActivity.class, new Intent());
		// Waits until the home tab has cached its country list under this key, so the Me tab is
		// only opened after the load the javadoc names.
		await(() -> main.getSharedPreferences("uxiang_cache", 0).contains("provition_country"));
		tap(main.findViewById(R.id.layout_my));
		// The Me tab's views are not there right after the tap, so this polls until the weather
		// row exists before looking anything up.
		await(() -> main.findViewById(R.id.ll_weather) != null);
		// The entry is looked up inside the weather row's parent, so any sibling id such as
		// ll_rate or ll_more can be passed; passing ll_weather taps that row itself.
		tap(((View) main.findViewById(R.id.ll_weather).getParent()).findViewById(entry));
		return next(main);
	}

	@Test
	public void weatherTabPerCityWithForecast() throws Exception {
		final WeatherMainActivity w = start(WeatherMainActivity.class, fromMe(R.id.ll_weather));
		final SlideViewPager pager = (SlideViewPager) w.findViewById(R.id.viewPager);
		await(() -> pager.getAdapter() != null && w.findViewById(R.id.lv_weather) != null
				&& ((ListView) w.findViewById(R.id.lv_weather)).getAdapter() != null);
		// There should be pages exactly when the server's db holds any cities, so an empty city
		// list must give an empty pager rather than a failure.
		assertEquals(server.db.getAsJsonArray("cities").size() > 0, pager.getAdapter().getCount() > 0);
		assertEquals(4, ((ListView) w.findViewById(R.id.lv_weather)).getAdapter().getCount());
		show(w);

		// Another country: the shown page shows its first city's weather (Tokyo), not Seoul's.
		tap(w.findViewById(R.id.ll_select));
		// The country picker opens as a popup window, so its grid is reached through the
		// application's latest popup and not through the activity's views.
		GridView grid = (GridView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gird_country);
		tapRow(grid, 1);
		// The pager keeps several pages as children, and the shown one is the child whose left
		// edge equals the pager's scroll offset. Returning false keeps the poll going while no
		// child lines up or that page has no adapter yet.
		await(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				ListView lv = (ListView) pager.getChildAt(i).findViewById(R.id.lv_weather);
				if (pager.getChildAt(i).getLeft() == pager.getScrollX() && lv.getAdapter() != null)
					return "9~17℃".equals(((WeatherItem) lv.getAdapter().getItem(0)).getTemp());
			}
			return false;
		});
	}

	@Test
	public void weatherOpensOnStoredCountry() throws Exception {
		Intent i = fromMe(R.id.ll_weather);
		// The stored country is written after fromMe but before the activity starts, so it is in
		// place when the weather screen opens.
		SPUtils.setStringPreferences(RuntimeEnvironment.getApplication(), "country", "iso_code", "jp");
		final WeatherMainActivity w = start(WeatherMainActivity.class, i);
		final SlideViewPager pager = (SlideViewPager) w.findViewById(R.id.viewPager);
		await(() -> pager.getAdapter() != null);
		// The country label and the first page's title are joined with a space, so both values are
		// checked in one assertion.
		assertEquals("日本 东京", ((TextView) w.findViewById(R.id.tv_select)).getText() + " " + pager.getAdapter().getPageTitle(0));
	}

	@Test
	public void rateConvertsBothWaysAndPicksCurrency() throws Exception {
		Intent i = fromMe(R.id.ll_rate);
		final NewRateActivity r = start(NewRateActivity.class, i);
		// Typing is only tried once the rates have been saved to the "rate" preferences.
		await(() -> r.getSharedPreferences("rate", 0).contains("krRate"));
		EditText yuan = (EditText) r.findViewById(R.id.et_yuan), foreign = (EditText) r.findViewById(R.id.et_currency);
		// The focused field sets the direction. With yuan focused, 52 gives 10000.00, so 1 yuan is
		// worth about 192.31 of the foreign currency; the reverse 5000 × 52 / 10000 gives 26.00.
		// Both are shown to two decimals.
		assertTrue(yuan.requestFocus());
		yuan.setText("52");
		assertEquals("10000.00", foreign.getText().toString());
		assertTrue(foreign.requestFocus());
		foreign.setText("5000");
		assertEquals("26.00", yuan.getText().toString());
		show(r);

		tap(r.findViewById(R.id.ll_choose));
		final ChooseRateActivity choose = start(ChooseRateActivity.class, next(r));
		final ListView list = (ListView) choose.findViewById(R.id.listview_country);
		// Waits for at least two rows, because row 1 is the one tapped and is expected to be Japan
		// ("jp").
		await(() -> list.getChildCount() > 1);
		tap(list.getChildAt(1).findViewById(R.id.ll_content));
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(choose).getResultCode());
		assertEquals("jp", ((Country) Shadows.shadowOf(choose).getResultIntent().getSerializableExtra("Country")).getIso_code());
	}

	@Test
	public void moreOpensSettingsAndHelpTools() throws Exception {
		// The settings entry is only checked by the class its Intent names. The help tools are
		// started and tapped through: the tube map's btn_left must finish it, and the hotel screen
		// opens with ll_pic_no shown.
		MoreActivity more = start(MoreActivity.class, fromMe(R.id.ll_more));
		tap(more.findViewById(R.id.ll_settings));
		assertEquals(SettingsActivity.class.getName(), next(more).getComponent().getClassName());
		tap(more.findViewById(R.id.ll_help));
		HelpActivity help = start(HelpActivity.class, next(more));
		tap(help.findViewById(R.id.ll_tube_map));
		Intent zoom = next(help);
		assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
		Activity map = start(ZoomImageActivity.class, zoom);
		tap(map.findViewById(R.id.btn_left));
		assertTrue(map.isFinishing());
		tap(help.findViewById(R.id.ll_my_hotel));
		Activity hotel = start(MYHotelActivity.class, next(help));
		assertEquals(View.VISIBLE, hotel.findViewById(R.id.ll_pic_no).getVisibility());
	}
}
