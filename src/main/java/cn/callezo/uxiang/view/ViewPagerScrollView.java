/*
 * Lets the scroll view take a gesture only when the move is mostly vertical, measured from the
 * down point.
 */
package cn.callezo.uxiang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView around an image pager: a mostly horizontal drag is left to the pager.
 */
public class ViewPagerScrollView extends ScrollView {
	private float downX, downY;

	public ViewPagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
			// Returning false keeps the move with the child pager. For example, down at (0,0) and
			// a move to (30,10) gives 30 > 10, so the pager keeps the drag.
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
