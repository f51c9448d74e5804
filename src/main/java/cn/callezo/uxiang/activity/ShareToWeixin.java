/*
 * Shares plain text or a web page to WeChat through the Tencent SDK. The target scene is chosen
 * from the share activity name the caller passes: chat for ShareImgUI, timeline for
 * ShareToTimeLineUI. For a web page with an image URL, handle() first stores a Handler that closes
 * over the message and scene. download() then fetches and scales the image on a worker thread into
 * the shared bmp/thumbBmp fields and posts message 0x0, and the Handler attaches the thumbnail and
 * calls sendReq. One instance lives in a static field, and each getInstance call swaps in the
 * newest Context.
 */
package cn.callezo.uxiang.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.callezo.uxiang.utils.Utils;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ShareToWeixin {

	private static ShareToWeixin weiXin;
	private IWXAPI api;
	private Context mContext;
	//缩略图大小
	private int THUMB_SIZE = 80;
	Bitmap bmp;
	private Bitmap thumbBmp;
	private Handler handler;

	public ShareToWeixin(Context context) {
		this.mContext = context;
	}

	// 单例模式
	public static ShareToWeixin getInstance(Context context) {
		if (weiXin == null) {
			weiXin = new ShareToWeixin(context);
		} else {
			weiXin.mContext = context;
		}
		return weiXin;
	}

	public void doShareToWeiXin(String appName,final String text) {
		// A fresh IWXAPI is created and registered on every share, and it is stored in the field
		// because sendReq later reads it from there.
		api = WXAPIFactory.createWXAPI(mContext,
				"YOUR_WEIXIN_APP_ID");
		// 将该app注册到微信
		api.registerApp("YOUR_WEIXIN_APP_ID");
		if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
			if (api != null) {
				// -1 marks "no matching scene", so an unknown appName falls through to the failure
				// toast below.
				int scene = -1;
				if (appName
						.equals("com.tencent.mm.ui.tools.ShareImgUI")) {
					scene = SendMessageToWX.Req.WXSceneSession;
				} else if (appName
						.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
					scene = SendMessageToWX.Req.WXSceneTimeline;
				}
				if (scene != -1) {

					// 用WXTextObject对象初始化一个WXMediaMessage对象
					WXTextObject wxTextObject = new WXTextObject();
					wxTextObject.text = text;
					WXMediaMessage wxMediaMessage = new WXMediaMessage();
					wxMediaMessage.mediaObject = wxTextObject;
					// 发送文本类型的消息时，title字段不起作用
					wxMediaMessage.description = text;

					// 构造一个Req
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("text");// transaction字段用于唯一标识一个请求,与type无关
					req.message = wxMediaMessage;
					req.scene = scene;
					// 调用api接口发送数据到微信
					boolean ret = api.sendReq(req);
					if (!ret) {
						Toast.makeText(mContext, "分享失败", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(mContext, "分享失败", Toast.LENGTH_LONG).show();
				}
			}
		} else {
			Toast.makeText(mContext, "微信客户端未安装，不能分享", Toast.LENGTH_LONG).show();
		}
	}

	public void doShareToWeiXin(String appName,String webPageUrl, String title,
			String description, String imageUrl) {
		// Same setup and scene selection as the text overload; the two differ only in the media
		// object and the thumbnail path.
		api = WXAPIFactory.createWXAPI(
				mContext, "YOUR_WEIXIN_APP_ID");
		// 将该app注册到微信
		api.registerApp("YOUR_WEIXIN_APP_ID");
		if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
			if (api != null) {
				int scene = -1;
				if (appName
						.equals("com.tencent.mm.ui.tools.ShareImgUI")) {
					scene = SendMessageToWX.Req.WXSceneSession;
				} else if (appName
						.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
					scene = SendMessageToWX.Req.WXSceneTimeline;
				}
				if (scene != -1) {
					// 初始化一个WXWebPageObject对象
					WXWebpageObject webpageObject = new WXWebpageObject();
					webpageObject.webpageUrl = webPageUrl;

					// 用WXWebPageObject对象初始化一个WXMediaMessage对象
					WXMediaMessage mediaMessage = new WXMediaMessage(
							webpageObject);
					mediaMessage.title = title;
					mediaMessage.description = description;
					if (imageUrl != null) {
						// 去掉"!"之后的图片处理参数
						String[] url_sections = imageUrl.split("!");
						if (url_sections[0] != null) {
							imageUrl = url_sections[0];
						}
						// The download runs on its own thread and posts message 0x0 to the handler
						// set up by handle() on the line before; the actual send happens in that
						// handler.
						handle(mediaMessage, scene);
						download(imageUrl);

					} else {
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("text");// transaction字段用于唯一标识一个请求,与type无关
						req.message = mediaMessage;
						req.scene = scene;
						// 调用api接口发送数据到微信
						boolean ret = api.sendReq(req);

						if (!ret) {
							Toast.makeText(mContext, "分享失败", Toast.LENGTH_LONG)
									.show();
						}
					}

				} else {
					Toast.makeText(mContext, "分享失败", Toast.LENGTH_LONG).show();
				}
			}
		} else {
			Toast.makeText(mContext, "微信客户端未安装，不能分享", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Depends on api having been set by a doShareToWeiXin call before it; the Handler path reaches
	 * here only after that.
	 */
	public void sendReq(int scene, WXMediaMessage mediaMessage) {
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求,与type无关
		req.message = mediaMessage;
		req.scene = scene;

		// 调用api接口发送数据到微信
		boolean ret = api.sendReq(req);

		if (!ret) {
			Toast.makeText(mContext, "分享失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns the type followed by the current milliseconds, for example "text" at 1234 ms gives
	 * "text1234"; a null type yields just the digits.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/* 用网络环境下得到图片做分享图 */
	public void download(final String url) {
		// The message is posted even after an IOException, so the share still goes out, just
		// without a thumbnail.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					try {
						bmp = NBSBitmapFactoryInstrumentation.decodeStream(in);
					} finally {
						in.close();
					}
					if (bmp != null) {
						// Always scales to THUMB_SIZE by THUMB_SIZE (80x80), whatever the source
						// aspect ratio, with filtering on.
						thumbBmp = Bitmap.createScaledBitmap(bmp,
								THUMB_SIZE, THUMB_SIZE, true);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(0x0);
			}
		}).start();
	}

	public void handle(final WXMediaMessage mediaMessage,final int scene) {
		// A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
		// that has one (normally the UI thread) for handleMessage to run there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0x0:
					if (thumbBmp != null) {
						mediaMessage.thumbData = Utils.bmpToByteArray(
								thumbBmp, true);
					}
					// The thumbnail bytes are copied into thumbData before the bitmaps are
					// recycled below, so the request no longer needs them.
					sendReq(scene,mediaMessage);
					if (bmp != null) {
						bmp.recycle();
					}
					if (thumbBmp != null) {
						thumbBmp.recycle();
						// Cleared so a later share whose download fails does not attach this
						// recycled thumbnail.
						thumbBmp = null;
					}
					break;
				default:
					break;
				}
			}
		};
	}

}
