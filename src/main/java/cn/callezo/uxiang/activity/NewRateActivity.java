/*
 * A RateActivity with its own layout and a currency chooser button. The current country travels in
 * the "curruntCountry" intent extra; it is filled from preferences when absent and replaced by the
 * country the chooser returns.
 */
package cn.callezo.uxiang.activity;

import android.content.Intent;
import android.view.View;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.modle.Country;
import cn.callezo.uxiang.utils.SPUtils;

/**
 * 汇率换算，可通过ChooseRateActivity选择币种
 */
public class NewRateActivity extends RateActivity {

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_newrate);
	}

	@Override
	public void listener() {
		super.listener();
		findViewById(R.id.ll_choose).setOnClickListener(this);
	}

	@Override
	public void logicDispose() {
		// Fills the extra before RateActivity.logicDispose runs; with no stored iso_code it
		// defaults to "kr".
		if (!getIntent().hasExtra("curruntCountry")) {
			getIntent().putExtra("curruntCountry", SPUtils.getStringPreference(this, "country", "iso_code", "kr"));
		}
		super.logicDispose();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_choose) {
			startActivityForResult(new Intent(this, ChooseRateActivity.class), 1);
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any RESULT_OK result must carry a Country under
		// "Country". recreate() reruns the setup with the updated intent, and hasExtra then skips
		// the preference default.
		if (resultCode == RESULT_OK) {
			Country country = (Country) data.getSerializableExtra("Country");
			setIntent(getIntent().putExtra("curruntCountry", country.getIso_code()));
			recreate();
		}
	}
}
