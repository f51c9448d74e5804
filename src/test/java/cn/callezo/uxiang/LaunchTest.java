/*
 * Robolectric tests for the launch path. splash starts LogoActivity, lets 2 s of main-looper time
 * pass, and returns the Intent the splash started. The first run leads to the four-page guide and
 * the second goes straight to the main screen, whose tabs are each tapped and shown. A back press
 * on the splash followed by destroying it must start nothing.
 */
package cn.callezo.uxiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.callezo.uxiang.activity.GuidActivity;
import cn.callezo.uxiang.activity.LogoActivity;
import cn.callezo.uxiang.activity.NewMainActivity;

/** The launcher's splash, the guide on first run, the main screen with its tabs. Also the README's start. */
public class LaunchTest extends AppTest {

	private Intent splash() {
		LogoActivity logo = start(LogoActivity.class, new Intent(Intent.ACTION_MAIN));
		show(logo);
		// The 2 s of looper time lets the splash's delayed step run; without it, next would find
		// no Intent yet.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return next(logo);
	}

	@Test
	public void backOnSplashOpensNothing() {
		ActivityController<LogoActivity> c = Robolectric.buildActivity(LogoActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		c.get().onBackPressed();
		// The splash is torn down before the delay passes, so the null next checks that the
		// delayed launch does not fire afterwards.
		c.pause().stop().destroy();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(next(c.get()));
	}

	@Test
	public void guideOnceThenMainScreen() throws Exception {
		Intent i = splash();
		assertEquals(GuidActivity.class.getName(), i.getComponent().getClassName());
		GuidActivity guide = start(GuidActivity.class, i);
		assertEquals(4, ((LinearLayout) guide.findViewById(R.id.ll_points)).getChildCount());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
		// The pager jumps to its last page, where finishGuide is; idling lets the page change run
		// before the tap.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		ShadowLooper.idleMainLooper();
		show(guide);
		tap(guide.findViewById(R.id.finishGuide));
		assertEquals(NewMainActivity.class.getName(), next(guide).getComponent().getClassName());

		// The guide has now been finished once, so the second splash is expected to go straight to
		// NewMainActivity.
		i = splash();
		assertEquals(NewMainActivity.class.getName(), i.getComponent().getClassName());
		NewMainActivity main = start(NewMainActivity.class, i);
		String shown = null;
		for (int tab : new int[] { R.id.layout_home, R.id.layout_bourn, R.id.layout_my }) {
			tap(main.findViewById(tab));
			ShadowLooper.idleMainLooper();
			// The sleep between the two idles lets background loads finish and post their results
			// before each tab is shown.
			Thread.sleep(500);
			ShadowLooper.idleMainLooper();
			shown = show(main);
		}
		assertEquals("NewMainActivity: [消息] [天气] [汇率] [分享给好友] [意见反馈] [更多] [点击登录] [优惠券] [心愿单] [我的订单] [首页] [目的地] [我的]", shown);
	}
}
