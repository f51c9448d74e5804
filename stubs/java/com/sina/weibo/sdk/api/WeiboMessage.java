// Stands in for the Weibo SDK's WeiboMessage: a single shared object.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public BaseMediaObject mediaObject;
}
