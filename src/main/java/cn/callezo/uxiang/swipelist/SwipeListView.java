/*
 * onInterceptTouchEvent records the down point and row and claims the gesture once a horizontal
 * move passes the touch slop; onTouchEvent then drags that row's front and on release snaps it
 * open or shut through animateTo. openedPosition is the shared state: animateTo sets it and closes
 * any other open row, and layoutChildren reapplies it to recycled rows.
 */
package cn.callezo.uxiang.swipelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import cn.callezo.uxiang.R;

/**
 * ListView whose rows slide their front view (id front) to the left to show the view behind it.
 * An open row leaves offsetLeft pixels of its front in view; one row is open at a time.
 */
public class SwipeListView extends ListView {
	private int swipeMode;
	private float offsetLeft;
	private long animationTime;
	private boolean swipeOpenOnLongPress;
	private BaseSwipeListViewListener swipeListViewListener;
	/**
	 * openedPosition is INVALID_POSITION when no row is open.
	 */
	private int openedPosition = INVALID_POSITION, downPosition;
	private View downFront;
	private float downX, downY;
	/**
	 * Set from the move that claims the gesture until up or cancel.
	 */
	private boolean swiping;
	private final int touchSlop;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	// Rows only reveal their back view (action 0).
	public void setSwipeActionLeft(int swipeActionLeft) {
	}

	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}

	public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
		this.swipeOpenOnLongPress = swipeOpenOnLongPress;
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		swipeListViewListener = listener;
	}

	public void closeAnimate(int position) {
		if (position == openedPosition)
			animateTo(position, 0);
	}

	/**
	 * Clears the open state only for the open row; the listener hears of any position.
	 */
	public void dismiss(int position) {
		if (position == openedPosition)
			openedPosition = INVALID_POSITION;
		if (swipeListViewListener != null)
			swipeListViewListener.onDismiss(new int[] { position });
	}

	/**
	 * On a 1080-pixel list with offsetLeft 200 this is -880; the min with 0 stops the front ever
	 * moving right.
	 */
	private float openX() {
		return Math.min(0, offsetLeft - getWidth());
	}

	private View frontAt(int position) {
		View row = getChildAt(position - getFirstVisiblePosition());
		return row == null ? null : row.findViewById(R.id.front);
	}

	/**
	 * An x of 0 clears openedPosition and any other x records this row; the state changes even
	 * when the row is off screen and only the animation is skipped.
	 */
	private void animateTo(int position, float x) {
		if (openedPosition != INVALID_POSITION && openedPosition != position)
			animateTo(openedPosition, 0);
		openedPosition = x == 0 ? INVALID_POSITION : position;
		View front = frontAt(position);
		if (front != null)
			front.animate().translationX(x).setDuration(animationTime);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// Recycled rows get their translation reset from openedPosition, so a reused view does not
		// show another row's open state.
		for (int i = 0; i < getChildCount(); i++) {
			View front = getChildAt(i).findViewById(R.id.front);
			int position = getFirstVisiblePosition() + i;
			if (front != null && !(swiping && position == downPosition))
				front.setTranslationX(position == openedPosition ? openX() : 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			downPosition = pointToPosition((int) downX, (int) downY);
			downFront = downPosition == INVALID_POSITION ? null : frontAt(downPosition);
			if (downFront != null) {
				// Listeners are reattached on each down to capture this position; clicking the
				// open row closes it instead of reporting a click.
				final int position = downPosition;
				downFront.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (position == openedPosition)
							animateTo(position, 0);
						else if (swipeListViewListener != null)
							swipeListViewListener.onClickFrontView(position);
					}
				});
				if (swipeOpenOnLongPress)
					downFront.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							animateTo(position, openX());
							return true;
						}
					});
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			// Horizontal travel must beat both the slop and the vertical travel, so vertical
			// scrolls stay with the ListView.
			if (downFront != null && swipeMode != 0 && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				swiping = true;
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swiping)
			return super.onTouchEvent(ev);
		// Dragging starts from the row's resting point and x is clamped between openX() and 0:
		// with openX -880, an open row moved 300 pixels right gives -580.
		float start = downPosition == openedPosition ? openX() : 0;
		float x = Math.min(0, Math.max(openX(), start + ev.getX() - downX));
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			downFront.setTranslationX(x);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			// Past halfway opens: with openX -880, x -500 opens and x -400 closes.
			animateTo(downPosition, x < openX() / 2 ? openX() : 0);
			break;
		}
		return true;
	}
}
