package cn.callezo.uxiang.activity.goods;

import android.content.Context;
import android.util.AttributeSet;

import cn.callezo.uxiang.view.PagerSlidingTabStrip;

/**
 * Tab strip whose look is set from code; the setters apply to tabs built by the next setViewPager.
 */
public class ViewPagerSlidingTabStrip extends PagerSlidingTabStrip {

	public ViewPagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTabPaddingLeftRight(int paddingPx) {
		tabPadding = paddingPx;
	}

	public void setDividerPadding(int dividerPaddingPx) {
		dividerPadding = dividerPaddingPx;
	}

	public void setTabBackground(int resId) {
		tabBackground = resId;
	}

	public void setTextSize(int textSizeSp) {
		textSize = textSizeSp;
	}
}
