/*
 * Wraps RongIM start-up in a private helper that initializes the SDK with an app key and the
 * launcher icon.
 */
package cn.callezo.uxiang.activity;

import android.content.Context;

import cn.callezo.uxiang.R;

import io.rong.imkit.RongIM;

public class IMcontroller {

	/**
	 * 初始化融云IM
	 */
	private void  IMlogin(final Context context, final boolean gotoIMpage,final String serviceId ,final String client_number ){
		// Initializes only while RongIM.getInstance() returns null, so later calls skip init.
		if(RongIM.getInstance() == null) {
			RongIM.init(context, "RONG_APP_KEY_PLACEHOLDER",R.drawable.ic_launcher);
		}
		RongIM.getInstance();
	}

	private void totoIMpage( final String serviceId,final String client_number, final String type){

	}
}
