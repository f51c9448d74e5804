/*
 * Hosts the call screen. It adds an AudioConverseFragment built from this activity's intent
 * extras, and closes itself when a "voip_hangup" broadcast arrives.
 */
package cn.callezo.uxiang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.fragment.AudioConverseFragment;
import cn.callezo.uxiang.base.DefaultFragmentActivity;

/**
 * 通话页面，承载AudioConverseFragment
 */
public class AudioConverseActivity extends DefaultFragmentActivity {

	/**
	 * Any broadcast that matches the "voip_hangup" filter finishes the activity; the intent's
	 * contents are not read.
	 */
	private BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_audio_converse);
		registerReceiver(br, new IntentFilter("voip_hangup"));
	}

	@Override
	public void initView() {

	}

	@Override
	public void listener() {

	}

	@Override
	public void logicDispose() {
		AudioConverseFragment fragment = new AudioConverseFragment();
		fragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(R.id.frame_content, fragment).commit();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in setupViewLayout, so the receiver does not outlive the
		// activity.
		unregisterReceiver(br);
		super.onDestroy();
	}
}
