/*
 * onTouchEvent grows the header text view's layout height while the list is pulled down from the
 * top, and on release either starts a refresh or collapses the header. onScroll starts a load-more
 * when a user scroll reaches the last rows. The refreshing and loading flags block repeat
 * callbacks until stopRefresh or stopLoadMore resets them. setHeaderHeight keeps the hint text in
 * step with the height.
 */
package cn.callezo.uxiang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with one pull-to-refresh header (position 0) and a load-more footer (last position).
 * Pulling the header down past its height and releasing calls onRefresh; scrolling to the footer
 * or tapping it calls onLoadMore. Each is called once until stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private final TextView headerHint, footerHint;
	/**
	 * 60dp in pixels. It is the release threshold, the height held while refreshing, and the
	 * footer's height. For example, density 2 gives 120px.
	 */
	private final int headerHeight;
	/**
	 * -1 means no gesture is in progress. A MOVE that arrives without a DOWN seeds it first, so
	 * that move's delta is 0.
	 */
	private float lastY = -1;
	private int scrollState = SCROLL_STATE_IDLE;
	private boolean pullRefreshEnable = true, pullLoadEnable, refreshing, loading;
	private IXListViewListener listViewListener;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		LinearLayout header = new LinearLayout(context);
		headerHint = new TextView(context);
		headerHint.setGravity(Gravity.CENTER);
		// Starting at height 0 hides the header. This layout height is the state that onTouchEvent
		// reads and setHeaderHeight writes.
		header.addView(headerHint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header);
		LinearLayout footer = new LinearLayout(context);
		footerHint = new TextView(context);
		footerHint.setGravity(Gravity.CENTER);
		footerHint.setText("查看更多");
		footerHint.setVisibility(View.GONE);
		footerHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(footerHint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		addFooterView(footer);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		listViewListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		// Collapses any partly pulled header so it does not stay stuck open.
		if (!enable)
			setHeaderHeight(0);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerHint.setText("查看更多");
	}

	private void setHeaderHeight(int height) {
		headerHint.getLayoutParams().height = Math.max(height, 0);
		// refreshing takes priority over the height. Otherwise reaching headerHeight switches the
		// hint to "release".
		headerHint.setText(refreshing ? "正在加载..." : height >= headerHeight ? "松开刷新数据" : "下拉刷新");
		headerHint.requestLayout();
	}

	private void startLoadMore() {
		// Keeps onLoadMore to one call per load, whether it came from a tap or a scroll.
		if (!pullLoadEnable || loading)
			return;
		loading = true;
		footerHint.setText("正在加载...");
		if (listViewListener != null)
			listViewListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Read before the switch, so UP decides on the height that the last MOVE left.
		int height = headerHint.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1)
				lastY = ev.getRawY();
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Works only when the list's top row is shown. height > 0 lets an upward (negative)
			// delta shrink a header that is already pulled.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				// Damps the finger: a 90px move grows the header by 50px. A negative sum is
				// clamped to 0 in setHeaderHeight.
				setHeaderHeight(height + (int) (deltaY / 1.8f));
				// Keeps the list at its top row while the header grows.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (pullRefreshEnable && !refreshing && height > 0) {
				if (height >= headerHeight) {
					refreshing = true;
					// Snaps to exactly headerHeight while the caller refreshes, whatever the
					// pulled height was.
					setHeaderHeight(headerHeight);
					if (listViewListener != null)
						listViewListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// Always passed on, so the ListView still scrolls and clicks normally.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The non-idle check limits this to scrolls in progress, so a first layout that already
		// fits does not load more. The footer counts in totalItemCount: first 8, visible 4, total
		// 12 gives 12 >= 12.
		if (scrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount)
			startLoadMore();
	}
}
