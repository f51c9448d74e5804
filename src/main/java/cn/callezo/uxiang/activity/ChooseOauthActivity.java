/*
 * Lets the user pick a login provider and passes the choice to OauthActivity as the "oauthName"
 * extra. The screen closes itself after any click.
 */
package cn.callezo.uxiang.activity;

import android.content.Intent;
import android.view.View;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ChooseOauthActivity extends DefaultActivity implements View.OnClickListener {

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_choose_oauth);
	}

	@Override
	public void initView() {

	}

	@Override
	public void listener() {
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.tv_sina_weibo).setOnClickListener(this);
		findViewById(R.id.tv_qq).setOnClickListener(this);
		findViewById(R.id.tv_weixin).setOnClickListener(this);
	}

	@Override
	public void logicDispose() {

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		String oauthName;
		// Each provider view maps to a fixed name; btn_left and any other view fall through to
		// default and only close the screen.
		switch (v.getId()) {
		case R.id.tv_sina_weibo:
			oauthName = "sinaweibo";
			break;
		case R.id.tv_qq:
			oauthName = "qq";
			break;
		case R.id.tv_weixin:
			oauthName = "weixin";
			break;
		default:
			finish();
			return;
		}
		// The chooser finishes after starting OauthActivity, so going back from there skips this
		// screen.
		startActivity(new Intent(this, OauthActivity.class).putExtra("oauthName", oauthName));
		finish();
	}
}
