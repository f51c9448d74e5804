/*
 * Shows a swipeable guide of full-screen images, one page per entry in pics, with a row of page
 * dots, and a button on the last page that records that the guide was completed and opens the main
 * screen. initView finds the pager and the dot container and creates the dot list and the page
 * listener. logicDispose then inflates the pages, gives them to the adapter, builds the dots and
 * attaches the listener, so it depends on initView having run first. Swiping calls updatePointsBg
 * with the new position. The finish button writes preferences, and then jumpActivity starts
 * NewMainActivity and closes this activity.
 */
package cn.callezo.uxiang.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.GuideViewPagerAdapter;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.UmengUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面
 */
public class GuidActivity extends DefaultActivity implements View.OnClickListener {
	/**
	 * 放置要显示的界面View
	 */
	private ViewPager vp_guide;
	/**
	 * 引导页View集合
	 */
	private List<View> viewList;
	/**
	 * 图片id
	 */
	private int[] pics = { R.drawable.icon_guid_1, R.drawable.icon_guid_2,
			R.drawable.icon_guid_3, R.drawable.icon_guid_4 };
	/**
	 * 适配器
	 */
	private GuideViewPagerAdapter adapter;
	/**
	 * 放置小圆点的线性布局
	 */
	private LinearLayout ll_points;
	/**
	 * 小圆点的集合
	 */
	private List<ImageView> points;
	/**
	 * ViewPager的监听器
	 */
	private OnMyPagerChangeListener myPagerChangeListener;
	/**
	 * "进入首页"按钮
	 */
	private Button finishGuide;

	public GuidActivity() {
		// The page list is created here, so it exists before any lifecycle method runs;
		// logicDispose only appends to it.
		viewList = new ArrayList<View>();
	}

	@Override
	public void logicDispose() {
		for (int i = 0; i < pics.length; i++) {
			View myView = LayoutInflater.from(this).inflate(
					R.layout.item_guide, null);
			/** 引导界面背景图 */
			ImageView imageView = (ImageView) myView
					.findViewById(R.id.iv_guide);
			// Only the final page shows the finish button and listens to it. With four drawables,
			// that is the page at index 3.
			if (i == pics.length - 1) {
				finishGuide = (Button) myView.findViewById(R.id.finishGuide);
				finishGuide.setVisibility(View.VISIBLE);
				finishGuide.setOnClickListener(this);

			}
			imageView.setBackgroundResource(pics[i]);
			viewList.add(myView);
		}
		adapter = new GuideViewPagerAdapter(viewList);
		vp_guide.setAdapter(adapter);
		// The dot count equals the page count, so the position that onPageSelected receives can be
		// used directly as a dot index.
		initPoints(points, ll_points, viewList.size());
		vp_guide.setOnPageChangeListener(myPagerChangeListener);
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_guide);

	}

	@Override
	public void initView() {
		/** 点集合 */
		points = new ArrayList<ImageView>();
		myPagerChangeListener = new OnMyPagerChangeListener();
		vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		ll_points = (LinearLayout) findViewById(R.id.ll_points);

	}

	@Override
	public void listener() {

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		// 进入首页
		case R.id.finishGuide:
			// The version string is stored under "guide" and "first" is set to true before
			// jumpActivity runs, so both are written before this activity finishes.
			SPUtils.setStringPreferences(GuidActivity.this, "sp", "guide",
					getResources().getString(R.string.version));
			UmengUtils.totalBtnPress(GuidActivity.this, "进入首页");
			SPUtils.setBooleanPreferences(GuidActivity.this, "sp", "first",
					true);
			jumpActivity();
			break;

		default:
			break;
		}
	}

	public void jumpActivity() {
		Intent intent = new Intent();
		intent.setClass(GuidActivity.this, NewMainActivity.class);
		startActivity(intent);
		// finish removes the guide, so pressing Back on the main screen does not return to it.
		finish();
	}

	class OnMyPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			updatePointsBg(points, position);
		}
	}

}
