// Stands in for the Weibo SDK's ImageObject: a shared picture (not kept; nothing reads it).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
	public void setImageObject(Bitmap bitmap) {
	}
}
