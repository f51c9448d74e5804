// Stands in for the WeChat SDK's WXAPIFactory: its IWXAPI accepts every request into REQUESTS and sends nothing, so no share goes out and no payment is made.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	public static final List<BaseReq> REQUESTS = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean isWXAppInstalled() {
				return true;
			}

			public boolean isWXAppSupportAPI() {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				REQUESTS.add(req);
				return true;
			}
		};
	}
}
