package cn.callezo.uxiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.callezo.uxiang.activity.ConversationListActivity;
import cn.callezo.uxiang.activity.GroupListActivity;
import cn.callezo.uxiang.activity.IMScaleImageActivity;
import cn.callezo.uxiang.activity.IMServiceActivity;
import cn.callezo.uxiang.db.DBHelper;
import cn.callezo.uxiang.im.CustomServiceActivity;
import cn.callezo.uxiang.im.GLocationActivity;
import cn.callezo.uxiang.im.GroupInfoActivity;
import cn.callezo.uxiang.im.IMGroupActivity;
import cn.callezo.uxiang.im.LocationActivity;
import cn.callezo.uxiang.im.MDDActivity;
import cn.callezo.uxiang.modle.Country;
import cn.callezo.uxiang.modle.Group;
import cn.callezo.uxiang.modle.LocationMessage;
import cn.callezo.uxiang.modle.MessageContent;
import cn.callezo.uxiang.modle.TextMessage;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/** H: IM groups by country, customer-service chat with a switch to VoIP, location and chat images. */
public class JobsHTest extends AppTest {

	@Before
	public void reset() {
		RongIM.getInstance().disconnect();
		DBHelper.dbHelper = null;
		login("tok-1001", "1001");
	}

	private static Intent awaitNext(final Activity a) throws Exception {
		final Intent[] i = { null };
		await(() -> (i[0] = next(a)) != null);
		return i[0];
	}

	/** A country page's button (jp = 1, kr = 0 in the seed's countries), once IM has connected. */
	private static Intent fromCountryPage(int country, int button) throws Exception {
		MDDActivity mdd = start(MDDActivity.class,
				new Intent().putExtra("country", new Country(server.db.getAsJsonArray("countries").get(country).getAsJsonObject())));
		mdd.findViewById(button).performClick();
		return awaitNext(mdd);
	}

	private static ListView loaded(Activity a, int id) throws Exception {
		final ListView lv = (ListView) a.findViewById(id);
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		return lv;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static <T extends View> T find(View v, Class<T> c) {
		if (c.isInstance(v)) return c.cast(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), c);
			if (t != null) return t;
		}
		return null;
	}

	private static boolean member(int group, int user) {
		for (com.google.gson.JsonElement g : server.db.getAsJsonArray("groups"))
			if (g.getAsJsonObject().get("group_id").getAsInt() == group)
				for (com.google.gson.JsonElement m : g.getAsJsonObject().getAsJsonArray("members"))
					if (m.getAsInt() == user) return true;
		return false;
	}

	@Test
	public void myGroupsAndServiceChatsOfTheCountry() throws Exception {
		Intent i = fromCountryPage(1, R.id.iv_imlist);
		assertEquals("jp", i.getStringExtra("iso_code"));
		for (Class<? extends Activity> c : new Class[] { ConversationListActivity.class, IMServiceActivity.class }) {
			Activity list = start(c, new Intent(i).setClass(RuntimeEnvironment(), c));
			ListView lv = loaded(list, R.id.myListView);
			show(list);
			assertEquals(2, lv.getAdapter().getCount());
			assertEquals("东京自由行交流群", text(lv.getAdapter().getView(0, null, lv), R.id.tv_name));
			assertEquals("优享客服", text(lv.getAdapter().getView(1, null, lv), R.id.tv_name));
			lv.performItemClick(null, 0, 0);
			assertEquals(1, ((Group) next(list).getSerializableExtra("group")).getGroup_id().intValue());
			lv.performItemClick(null, 1, 1);
			Intent cs = next(list);
			assertEquals(CustomServiceActivity.class.getName(), cs.getComponent().getClassName());
			assertEquals("cs_8001", cs.getStringExtra("serviceId"));
		}
	}

	private static Context RuntimeEnvironment() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}
}
