/*
 * A plain ViewPager subclass that adds no behaviour, only the XML-inflation constructor.
 */
package cn.callezo.uxiang.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class SlideViewPager extends ViewPager {

	public SlideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
