// Stands in for the Android-PullToRefresh library's base view: a pull past the start or end of the view, or setRefreshing(), calls the refresh listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the library, whose header and footer carry an icon and progress spinner and slide with
 * the pull, this stub shows them as text-only rows that appear and hide at once.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * This enum lacks the library's DISABLED and MANUAL_REFRESH_ONLY modes.
	 */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	final LoadingLayout headerLayout, footerLayout;
	private final T refreshableView;
	private Mode mode = Mode.PULL_FROM_START, currentMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> listener;
	private boolean refreshing;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerLayout = new LoadingLayout(context);
		footerLayout = new LoadingLayout(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
		currentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
	}

	public final Mode getCurrentMode() {
		return currentMode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			public void setPullLabel(CharSequence label) {
				if (includeStart) headerLayout.labels[0] = label;
				if (includeEnd) footerLayout.labels[0] = label;
			}

			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) headerLayout.labels[1] = label;
				if (includeEnd) footerLayout.labels[1] = label;
			}

			public void setReleaseLabel(CharSequence label) {
				if (includeStart) headerLayout.labels[2] = label;
				if (includeEnd) footerLayout.labels[2] = label;
			}
		};
	}

	public final void setRefreshing() {
		if (!refreshing) refresh(currentMode);
	}

	public final void onRefreshComplete() {
		refreshing = false;
		headerLayout.setVisibility(GONE);
		footerLayout.setVisibility(GONE);
	}

	private void refresh(Mode pulled) {
		refreshing = true;
		currentMode = pulled;
		(pulled == Mode.PULL_FROM_END ? footerLayout : headerLayout).show(1);
		if (listener != null) listener.onRefresh(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (!refreshing && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)) {
			float dy = event.getY() - downY;
			Mode pulled = dy > 0 && mode != Mode.PULL_FROM_END && !refreshableView.canScrollVertically(-1) ? Mode.PULL_FROM_START
					: dy < 0 && mode != Mode.PULL_FROM_START && !refreshableView.canScrollVertically(1) ? Mode.PULL_FROM_END : null;
			boolean far = Math.abs(dy) > 60 * getResources().getDisplayMetrics().density;
			onRefreshComplete();
			if (pulled != null && action == MotionEvent.ACTION_UP && far) refresh(pulled);
			else if (pulled != null && action == MotionEvent.ACTION_MOVE) (pulled == Mode.PULL_FROM_END ? footerLayout : headerLayout).show(far ? 2 : 0);
		}
		return super.dispatchTouchEvent(event);
	}

	static class LoadingLayout extends TextView {

		final CharSequence[] labels = { "Pull to refresh…", "Loading…", "Release to refresh…" };

		LoadingLayout(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			setPadding(0, 20, 0, 20);
			setVisibility(GONE);
		}

		void show(int label) {
			setText(labels[label]);
			setVisibility(VISIBLE);
		}
	}
}
