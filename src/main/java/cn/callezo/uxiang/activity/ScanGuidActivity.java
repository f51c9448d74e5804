/*
 * A guide screen shown before scanning. It sets the two guide images and closes on any click,
 * first starting ScanActivity when the scan button was the one pressed.
 */
package cn.callezo.uxiang.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ScanGuidActivity extends DefaultActivity implements View.OnClickListener {

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_scan_guid);
	}

	@Override
	public void initView() {
		((ImageView) findViewById(R.id.iv_guid1)).setImageResource(R.drawable.icon_scan_guid_1);
		((ImageView) findViewById(R.id.iv_guid2)).setImageResource(R.drawable.icon_scan_guid_2);
	}

	@Override
	public void listener() {
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_scan).setOnClickListener(this);
	}

	@Override
	public void logicDispose() {

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		if (v.getId() == R.id.btn_scan) {
			startActivity(new Intent(this, ScanActivity.class));
		}
		// Runs for every click, so the guide does not stay on the stack behind ScanActivity.
		finish();
	}
}
