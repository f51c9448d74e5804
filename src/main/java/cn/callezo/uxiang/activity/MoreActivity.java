/*
 * A menu screen that opens either the settings page or a help page. Which help page opens depends
 * on the country code stored in preferences.
 */
package cn.callezo.uxiang.activity;

import android.content.Intent;
import android.view.View;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.utils.SPUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class MoreActivity extends DefaultActivity implements View.OnClickListener {

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_more);
	}

	@Override
	public void initView() {

	}

	@Override
	public void listener() {
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.ll_settings).setOnClickListener(this);
		findViewById(R.id.ll_help).setOnClickListener(this);
	}

	@Override
	public void logicDispose() {

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ll_settings:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		case R.id.ll_help:
			// With no stored iso_code the default "" fails the check and HelpActivity opens; only
			// "jp", in any letter case, picks HelpOfJPActivity.
			if ("jp".equalsIgnoreCase(SPUtils.getStringPreference(this, "country", "iso_code", ""))) {
				startActivity(new Intent(this, HelpOfJPActivity.class));
			} else {
				startActivity(new Intent(this, HelpActivity.class));
			}
			break;
		// Reached by btn_left; opening settings or help leaves this screen on the stack.
		default:
			finish();
			break;
		}
	}
}
