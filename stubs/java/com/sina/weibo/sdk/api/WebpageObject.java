// Stands in for the Weibo SDK's WebpageObject: a shared web page with its thumbnail.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject extends BaseMediaObject {
	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public Bitmap thumb;

	public void setThumbImage(Bitmap bitmap) {
		thumb = bitmap;
	}
}
