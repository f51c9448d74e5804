package cn.callezo.uxiang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.callezo.uxiang.utils.SPUtils;
import stub.server.Server;

/** Base of the job tests: the stand-in backend serving the seed, and helpers that let async replies land. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static Server server;

	/** A fresh store for each test. */
	@Before
	public void serve() throws Exception {
		if (server != null) {
			server.stop();
		}
		server = Server.start("stubs/server/seed.json");
	}

	/** Signs in as the seed's user with this token (as OauthActivity stores a sign-in). */
	protected static void login(String token, String uId) {
		Context c = RuntimeEnvironment.getApplication();
		SPUtils.setStringPreferences(c, "user", "access_token", token);
		SPUtils.setStringPreferences(c, "user", "uId", uId);
		SPUtils.setBooleanPreferences(c, "user", "login", true);
	}

	/** Runs the main looper until the condition holds (replies come back on loopj's threads; the store is read while no request changes it). */
	protected static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			synchronized (server) {
				if (done.call()) return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	protected static <T extends Activity> T start(Class<T> c, Intent i) {
		ActivityController<T> ac = Robolectric.buildActivity(c, i);
		return ac.setup().get();
	}

	/** Taps a control as a user would: after layout it must be shown, with a size. */
	protected static void tap(View v) {
		shown(v);
		v.performClick();
	}

	/** Taps row i of a list or grid: the row's view must be shown, with a size, before the item click. */
	protected static void tapRow(AdapterView<?> list, int i) {
		shown(list);
		View row = list.getChildAt(i - list.getFirstVisiblePosition());
		assertTrue("row " + i + " is not laid out", row != null);
		shown(row);
		list.performItemClick(row, i, list.getItemIdAtPosition(i));
	}

	/** Row i of a list or grid (after a list's headers), scrolled into view: the view laid out for it. */
	protected static View shownRow(AdapterView<?> l, int i) {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		int p = i + (l instanceof ListView ? ((ListView) l).getHeaderViewsCount() : 0);
		l.setSelection(p);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		View r = l.getChildAt(p - l.getFirstVisiblePosition());
		assertTrue("row " + i + " is not laid out", r != null);
		return r;
	}

	/** The shown view of this id under v (a hidden tab's views are skipped). */
	protected static View shown(View v, int id) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v.getId() == id) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View f = shown(((ViewGroup) v).getChildAt(i), id);
			if (f != null) return f;
		}
		return null;
	}

	private static void shown(View v) {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		String name = v.getClass().getSimpleName() + " " + v.getId();
		assertTrue(name + " is not shown", v.isShown());
		assertTrue(name + " has no size", v.getWidth() > 0 && v.getHeight() > 0);
	}

	protected static Intent next(Activity a) {
		return Shadows.shadowOf(a).getNextStartedActivity();
	}

	/** What a screen shows: its class and the texts of its shown text views. */
	protected static String show(Activity a) {
		StringBuilder b = new StringBuilder(a.getClass().getSimpleName() + ":");
		texts(a.getWindow().getDecorView(), b);
		System.out.println(b);
		return b.toString();
	}

	private static void texts(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(" [").append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
	}
}
