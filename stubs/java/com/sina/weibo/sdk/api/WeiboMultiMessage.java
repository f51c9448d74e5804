// Stands in for the Weibo SDK's WeiboMultiMessage: text, picture and another object shared together.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
	public BaseMediaObject mediaObject;
}
