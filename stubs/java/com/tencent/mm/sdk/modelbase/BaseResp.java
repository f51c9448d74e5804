// Stands in for the WeChat SDK's BaseResp: WeChat's answer to a request, handed to IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
}
