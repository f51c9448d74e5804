/*
 * Ends the payment flow. Each of the three buttons broadcasts the "pay_close" action, finishes
 * earlier order and goods screens through their static instances, then finishes itself; the order
 * button also opens the order list.
 */
package cn.callezo.uxiang.activity.goods;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.order.MOrderActivity;
import cn.callezo.uxiang.activity.order.OrderDetailActivity;
import cn.callezo.uxiang.activity.order.PayOrderActivity;
import cn.callezo.uxiang.activity.order.SubmitOrderActivity;
import cn.callezo.uxiang.base.DefaultActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class PayResultActivity extends DefaultActivity implements
		View.OnClickListener {
	private TextView tv_first, tv_order;
	private ImageView iv_close;

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_payresult);
	}

	@Override
	public void initView() {
		tv_first = (TextView) findViewById(R.id.tv_first);
		tv_order = (TextView) findViewById(R.id.tv_order);
		iv_close = (ImageView) findViewById(R.id.iv_close);
	}

	@Override
	public void listener() {
		tv_first.setOnClickListener(this);
		tv_order.setOnClickListener(this);
		iv_close.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		Intent intent = new Intent();
		// Every handled button broadcasts this same intent, so receivers of "pay_close" react the
		// same way to each of them.
		intent.setAction("pay_close");
		switch (v.getId()) {
		case R.id.iv_close:
			sendBroadcast(intent);
			this.close();
			this.finish();
			break;
		case R.id.tv_first:	
			sendBroadcast(intent);
			this.close();
			this.finish();
			break;
		case R.id.tv_order:	
			sendBroadcast(intent);
			this.close();
			this.finish();
			// Started after finish was requested; finish returns at once, so this line still runs
			// and launches the order list.
			Intent intent2=new Intent(context, MOrderActivity.class);
		
			this.startActivity(intent2);
			break;
		}
	}

	/**
	 * Each screen is finished only when its static instance is set; MoreWifiActivity clears its
	 * field in onDestroy, so an already destroyed one is skipped.
	 */
	private void close() {
		if (PayOrderActivity.instance != null) {
			PayOrderActivity.instance.finish();
		}
		if (SubmitOrderActivity.instance != null) {
			SubmitOrderActivity.instance.finish();
		}
		if (GoodsActivity.instance != null) {
			GoodsActivity.instance.finish();
		}
		if (MoreWifiActivity.instance != null) {
			MoreWifiActivity.instance.finish();
		}
		if (OrderDetailActivity.instance != null) {
			OrderDetailActivity.instance.finish();
		}
	}

}
