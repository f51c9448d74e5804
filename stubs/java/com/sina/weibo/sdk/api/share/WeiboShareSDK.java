// Stands in for the Weibo SDK's WeiboShareSDK: its IWeiboShareAPI accepts every share into REQUESTS and sends nothing.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WeiboShareSDK {
	public static final List<BaseRequest> REQUESTS = new ArrayList<BaseRequest>();

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			public boolean registerApp() {
				return true;
			}

			public boolean isWeiboAppInstalled() {
				return true;
			}

			public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
			}

			public boolean checkEnvironment(boolean showDialog) {
				return true;
			}

			public boolean isWeiboAppSupportAPI() {
				return true;
			}

			public int getWeiboAppSupportAPI() {
				return 10351;
			}

			// Only records the request in REQUESTS; the Weibo SDK passes it to the Weibo client.
			public boolean sendRequest(BaseRequest request) {
				REQUESTS.add(request);
				return true;
			}
		};
	}
}
