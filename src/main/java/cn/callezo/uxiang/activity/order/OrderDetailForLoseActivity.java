/*
 * Screen reached from the order detail's loss row. It only sets its layout, and no data is loaded
 * into it.
 */
package cn.callezo.uxiang.activity.order;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultFragmentActivity;

public class OrderDetailForLoseActivity extends DefaultFragmentActivity {

	@Override
	public void logicDispose() {
		
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_order_detail_lose);
	}

	@Override
	public void initView() {
		
		
	}

	@Override
	public void listener() {
		
	}


}
