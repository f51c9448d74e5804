package cn.callezo.uxiang.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat opens this with the pay answer; it goes on to the pay screens as "pay_result" (0 paid, 1 failed, 2 cancelled).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID").handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent("pay_result");
		intent.setPackage(getPackageName());
		intent.putExtra("payReslut", -resp.errCode);
		sendBroadcast(intent);
		finish();
	}
}
