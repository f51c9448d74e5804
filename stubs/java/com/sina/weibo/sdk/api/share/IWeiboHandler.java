// Stands in for the Weibo SDK's IWeiboHandler: the receiver of the Weibo client's answers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
