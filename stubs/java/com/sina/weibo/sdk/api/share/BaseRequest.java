// Stands in for the Weibo SDK's BaseRequest: the base of requests handed to IWeiboShareAPI.sendRequest.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
	public String transaction;
}
