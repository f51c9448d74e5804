/*
 * The order list screen. It places a WifiOrderFragment in frame_content and closes when the back
 * button is pressed.
 */
package cn.callezo.uxiang.activity.order;

import android.view.View;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultFragmentActivity;

/**
 * 我的订单，承载WifiOrderFragment
 */
public class MOrderActivity extends DefaultFragmentActivity {

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_order);
	}

	@Override
	public void initView() {

	}

	@Override
	public void listener() {
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void logicDispose() {
		// The fragment is created without arguments, so it gets nothing from this activity's
		// intent.
		getSupportFragmentManager().beginTransaction().add(R.id.frame_content, new WifiOrderFragment()).commit();
	}
}
