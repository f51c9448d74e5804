/*
 * Auto-scrolling image carousel: a FrameLayout that stacks a ViewPager and a bottom strip of
 * indicator dots. setData rebuilds the dots, then installs an adapter whose page count is
 * Integer.MAX_VALUE and which maps each page to an image modulo the list size. It starts deep in
 * that range so the user can swipe either way. A Runnable advances one page every
 * BANNER_DELAY_MILLIS and re-posts itself; pause, resume and touches cancel or reschedule it, and
 * onPageSelected moves the highlighted dot.
 */
package cn.callezo.uxiang.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callezo.uxiang.R;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BannerImage extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private LinearLayout mLinearLayout;
	private int mCurrentPointIndex;
	private ViewPager mViewPager;

	private List<String> data;
	private int position;
	private Context context;
	private TextView tvDesc;

	public BannerImage(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public BannerImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public BannerImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	void init() {

		// The placeholder background shows until the images load; the dot strip is 50 raw pixels
		// high, pinned to the bottom.
		setBackgroundResource(R.drawable.icon_homepage_lbt_temp);
		this.mViewPager = new InnerViewPager(getContext());
		addView(mViewPager);
		mLinearLayout = new LinearLayout(getContext());
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLinearLayout.setBackgroundColor(Color.TRANSPARENT);
		LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 50, Gravity.BOTTOM);

		addView(mLinearLayout, params);
	}

	/**
	 * data must be non-null and non-empty, since pages are reduced modulo its size. The dots are
	 * built first because onPageSelected indexes them.
	 */
	public void setData(List<String> data) {
		// 设置数据
		this.data = data;
		initPoint();
		initViewPager();
	}

	public static final int BANNER_DELAY_MILLIS = 3000;

	public void pause() {
		mViewPager.removeCallbacks(task);
	}

	/**
	 * Removing first keeps at most one pending advance.
	 */
	public void resume() {
		mViewPager.removeCallbacks(task);
		mViewPager.postDelayed(task, BANNER_DELAY_MILLIS);
	}

	private void initViewPager() {
		// Any pending advance is cancelled before the adapter is swapped and posted again at the
		// end.
		mViewPager.removeCallbacks(task);
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return Integer.MAX_VALUE;
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				return view == o;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView iv = new ImageView(getContext());
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				// Example: with 3 images, page 196607 shows image 196607 % 3 = 2.
				String url = data.get(position % data.size());
				ImageLoader.getInstance().displayImage(url, iv,
						new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build());
				container.addView(iv);
				iv.setOnClickListener(BannerImage.this);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// The start is a multiple of the list size, so it maps to image 0 and the first dot; with
		// 3 images it is page 196605.
		mViewPager.setCurrentItem(data.size() * 65535);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.postDelayed(task, BANNER_DELAY_MILLIS);
	}

	/**
	 * Converts value in the given unit to pixels using this view's display metrics.
	 */
	public float getRawSize(int unit, float value) {
		Resources res = getResources();
		return TypedValue.applyDimension(unit, value, res.getDisplayMetrics());
	}

	/**
	 * Strip children are the description TextView, one dot per image, then a spacer. The two
	 * weight-1 side views centre the dots, and dot i is child i + 1. A disabled dot marks the
	 * current page.
	 */
	private void initPoint() {
		mLinearLayout.removeAllViews();
		mCurrentPointIndex = 0;
		LinearLayout.LayoutParams leftRightLayoutParams = new LinearLayout.LayoutParams(
				0, ViewGroup.LayoutParams.MATCH_PARENT, 1);

		tvDesc = new TextView(getContext());
		tvDesc.setGravity(Gravity.CENTER_VERTICAL);
		mLinearLayout.addView(tvDesc, leftRightLayoutParams);
		for (int i = 0; i < data.size(); i++) {
			LinearLayout.LayoutParams pointLayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			pointLayoutParams.leftMargin = (int) getRawSize(
					TypedValue.COMPLEX_UNIT_DIP, 3);
			pointLayoutParams.rightMargin = (int) getRawSize(
					TypedValue.COMPLEX_UNIT_DIP, 3);
			pointLayoutParams.width = (int) getRawSize(
					TypedValue.COMPLEX_UNIT_DIP, 7);
			pointLayoutParams.height = (int) getRawSize(
					TypedValue.COMPLEX_UNIT_DIP, 7);
			pointLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			View child = new View(getContext());
			child.setBackgroundResource(R.drawable.banner_point);
			if (i == 0)
				child.setEnabled(false);
			mLinearLayout.addView(child, pointLayoutParams);
		}
		View v1 = new View(getContext());
		mLinearLayout.addView(v1, leftRightLayoutParams);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Example: with 3 images, page 196606 gives index 1, so child 2 becomes the disabled dot.
		this.position = position % data.size();
		mLinearLayout.getChildAt(mCurrentPointIndex + 1).setEnabled(true);
		mCurrentPointIndex = this.position;
		mLinearLayout.getChildAt(mCurrentPointIndex + 1).setEnabled(false);

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View view) {
		// Every banner image shares this listener; the click is passed to NBSEventTrace.
		NBSEventTrace.onClickEvent(view);
		if (data != null) {
			data.size();
		}
	}

	Runnable task = new Runnable() {

		@Override
		public void run() {
			if (mViewPager != null) {
				// The task removes itself before re-posting so that only one copy is ever queued.
				mViewPager.removeCallbacks(task);
				int current = mViewPager.getCurrentItem();
				mViewPager.setCurrentItem(current + 1, true);
				mViewPager.postDelayed(task, BANNER_DELAY_MILLIS);

			}

		}
	};

	/**
	 * ViewPager that settles which side owns a drag when the banner sits inside a vertically
	 * scrolling parent.
	 */
	private class InnerViewPager extends ViewPager {

		InnerViewPager(Context context) {
			super(context);
		}

		private float lastX;
		private float lastY;

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			switch (ev.getAction()) {

			case MotionEvent.ACTION_DOWN:
				lastX = ev.getX();
				lastY = ev.getY();
				// On press the parent is told not to intercept, so the pager sees the gesture
				// first.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float moveX = ev.getX();
				float moveY = ev.getY();
				float diffX = moveX - lastX;
				float diffY = moveY - lastY;
				// A mostly horizontal move keeps the gesture; a mostly vertical one hands it back
				// to the parent.
				if (Math.abs(diffX) >Math.abs(diffY)) {
					getParent().requestDisallowInterceptTouchEvent(true);
				} else {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				break;
			}
			return super.dispatchTouchEvent(ev);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// A drag cancels auto-scroll and release schedules it again. Actions other than down,
			// up and move, such as cancel, only remove it, so it stays stopped until the next
			// release or resume.
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				mViewPager.postDelayed(task, BANNER_DELAY_MILLIS);
				break;
			case MotionEvent.ACTION_MOVE:
				mViewPager.removeCallbacks(task);
				if (Math.abs((event.getX() - lastX)) < Math
						.abs((event.getY() - lastY))) {
					getParent().requestDisallowInterceptTouchEvent(false);
					// Returning false on a vertical drag declines the event so the parent can
					// scroll.
					return false;
				}
				break;
			default:
				mViewPager.removeCallbacks(task);
			}
			return super.onTouchEvent(event);
		}

	}
}
