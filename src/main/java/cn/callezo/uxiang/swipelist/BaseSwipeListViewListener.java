/*
 * No-op callbacks that SwipeListView calls; subclasses override only the ones they need.
 */
package cn.callezo.uxiang.swipelist;

public class BaseSwipeListViewListener {

	public void onClickFrontView(int position) {
	}

	public void onDismiss(int[] reverseSortedPositions) {
	}
}
