/*
 * Collects a phone number or a network client number from two text fields and, when the tapped
 * button's field holds non-blank text, opens AudioConverseActivity with that number. Both call
 * paths build the same intent and differ only in the extra key ("call_phone" or "call_client") and
 * in call_type 0 or 1.
 */
package cn.callezo.uxiang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.callezo.uxiang.R;

public class InputActivity extends Activity implements View.OnClickListener {
	private EditText edt_phone, edt_net;
	private Button btn_voip_phone, btn_voip_net;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_input);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_net = (EditText) findViewById(R.id.edt_net);
		btn_voip_phone = (Button) findViewById(R.id.btn_voip_phone);
		btn_voip_net = (Button) findViewById(R.id.btn_voip_net);
		btn_voip_phone.setOnClickListener(this);
		btn_voip_net.setOnClickListener(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_voip_phone:
			if (checkInput(edt_phone)) {
				callPhone(edt_phone.getText().toString());
			}
			break;
		case R.id.btn_voip_net:
			if (checkInput(edt_net)) {
				callNet(edt_net.getText().toString());
			}
			break;

		default:
			break;
		}
	}

	private void callNet(String netNumber) {
		Intent intent = new Intent(this, AudioConverseActivity.class);
		// REORDER_TO_FRONT brings an existing AudioConverseActivity forward instead of stacking a
		// second instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("call_client", netNumber);
		intent.putExtra("call_type", 1);
		startActivity(intent);
	}

	private void callPhone(String phoneNumber) {
		Intent intent = new Intent(this, AudioConverseActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("call_phone", phoneNumber);
		intent.putExtra("call_type", 0);
		startActivity(intent);
	}

	/**
	 * Returns true only when the text has at least one non-whitespace character; for "  " trim()
	 * leaves length 0, so no call is started.
	 */
	private boolean checkInput(EditText editText) {
		return !(editText.getText() == null || editText.getText().toString() == null
				|| editText.getText().toString().trim() == null || editText.getText().toString().trim().length() == 0);
	}
}
