/*
 * Shows the share layout and adds nothing beyond what BaseActivity provides.
 */
package cn.callezo.uxiang.activity;

import android.os.Bundle;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.BaseActivity;

public class ShareActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);

	}

}
