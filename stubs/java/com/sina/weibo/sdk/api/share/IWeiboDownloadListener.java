// Stands in for the Weibo SDK's IWeiboDownloadListener: told when the user declines installing the Weibo client.
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
	void onCancel();
}
