package cn.callezo.uxiang.utils;

import android.content.Context;

import cn.callezo.uxiang.modle.WXPay;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayUtils {

	/**
	 * Hands the server's prepaid WeChat order to the WeChat app.
	 */
	public static void WXPay(Context context, WXPay wxPay) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
		api.registerApp("YOUR_WEIXIN_APP_ID");
		PayReq req = new PayReq();
		req.appId = "YOUR_WEIXIN_APP_ID";
		req.partnerId = wxPay.getPartnerid();
		req.prepayId = wxPay.getPrepayid();
		req.packageValue = wxPay.getPackageValue();
		req.nonceStr = wxPay.getNoncestr();
		req.timeStamp = wxPay.getTimestamp();
		req.sign = wxPay.getSign();
		api.sendReq(req);
	}
}
