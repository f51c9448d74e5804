/*
 * Screen with a back button and a swipe list. logicDispose fills testData with ten "i" entries and
 * then sets the list's swipe mode, left action, left offset, animation time and long-press
 * behaviour. The inner listener toasts the tapped row's position and removes dismissed rows from
 * testData before refreshing the adapter.
 */
package cn.callezo.uxiang.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.FriendCircleAdapter;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.swipelist.BaseSwipeListViewListener;
import cn.callezo.uxiang.swipelist.SwipeListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class AttentionExpertActivity extends DefaultActivity implements View.OnClickListener {
	private SwipeListView _lv_friend;

	private FriendCircleAdapter _adapter;

	private Button _btn_left;
	private Button _btn_right;

	private List<String> testData;

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Only the left button reacts (it closes the screen); the right button's clicks reach this
		// method but fall to the default case.
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void logicDispose() {
		initData();
		reload();
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_friendcircle);
	}

	@Override
	public void initView() {
		_lv_friend = (SwipeListView) findViewById(R.id.lv_friend);
		_btn_left = (Button) findViewById(R.id.btn_left);
		_btn_right = (Button) findViewById(R.id.btn_right);
	}

	@Override
	public void listener() {
		_btn_left.setOnClickListener(this);
		_btn_right.setOnClickListener(this);
	}

	private int getDeviceWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	private void reload() {
		_lv_friend.setSwipeMode(3);
		_lv_friend.setSwipeActionLeft(0);
		// The left offset is three quarters of the static deviceWidth, computed in integer math,
		// e.g. 1080 gives 810.
		_lv_friend.setOffsetLeft(deviceWidth * 3 / 4);
		_lv_friend.setAnimationTime(0);
		_lv_friend.setSwipeOpenOnLongPress(false);
	}

	public static int deviceWidth = 0;

	private void initData() {
		testData = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			testData.add("i");
		}
	}

	class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			Toast.makeText(getApplicationContext(), position + "", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			// Positions come in descending order, so removing one index does not shift the indices
			// still to be removed.
			for (int position : reverseSortedPositions) {
				testData.remove(position);
			}
			_adapter.notifyDataSetChanged();
		}
	}
}
