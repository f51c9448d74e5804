/*
 * Adds no behaviour to PagerSlidingTabStrip; it has only the XML-inflation constructor.
 */
package cn.callezo.uxiang.view;

import android.content.Context;
import android.util.AttributeSet;

public class WeatherSlidingTabStrip extends PagerSlidingTabStrip {

	public WeatherSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
