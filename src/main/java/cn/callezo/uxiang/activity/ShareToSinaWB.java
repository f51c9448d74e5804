/*
 * Shares text, a thumbnail and a web-page link to Weibo through the Weibo SDK, and turns the
 * client's response codes into toasts. doShareToSinaWB creates and registers the API on each call.
 * If no client is installed it shows a toast, an older client gets a text-only message, and a
 * newer client gets a multi-part message. With an image URL, handle must install the Handler
 * before download starts a background thread; that thread scales the fetched image into thumbBmp
 * and posts message 0, after which the handler builds the image and web-page parts and sends them.
 * Without an image URL the bundled logo is sent at once.
 */
package cn.callezo.uxiang.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.Toast;

import cn.callezo.uxiang.R;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ShareToSinaWB implements IWeiboHandler.Response
{
    private Context mContext;
    /**
     * Replaced on every doShareToSinaWB call and used later by the handler to send the request.
     */
    private IWeiboShareAPI mWeiboShareAPI = null;
    private static ShareToSinaWB sinaWB;
    /**
     * Written by the download thread and read by the handler after message 0 arrives; null means
     * no usable image.
     */
    private Bitmap thumbBmp;
    private Button _share_to_btn;
    private static final String APP_KEY_SINA = "YOUR_WEIBO_APP_KEY";
    /**
     * Set by handle before each download; download posts to whichever handler this field holds
     * when it finishes.
     */
    private Handler handler;
    /**
     * Side in pixels of the square thumbnail. Images are scaled to 100x100 whatever their shape,
     * so a 400x200 picture comes out stretched.
     */
    private int THUMB_SIZE = 100;
    
    public static ShareToSinaWB getInstance(Context mContext)
    {
        // Reuses one instance and swaps in the newest context, which the toasts and resource
        // lookups then use.
        if (sinaWB == null)
        {
            sinaWB = new ShareToSinaWB(mContext);
        }
        else
        {
            sinaWB.mContext = mContext;
        }
        return sinaWB;
    }
    
    public ShareToSinaWB(Context mContext)
    {
        super();
        this.mContext = mContext;
    }
    
    public void doShareToSinaWB(String shareWebPageUrl, String shareTitle, String shareContent, String shareImeageUrl)
    {
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, APP_KEY_SINA);
        mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
        
        // 1. 没有安装微博客户端的回调
        if (!mWeiboShareAPI.isWeiboAppInstalled())
        {
            // The download listener does nothing on cancel; the user is only told by the toast
            // below to install the client.
            mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener()
            {
                @Override
                public void onCancel()
                {
                }
            });
            Toast.makeText(mContext, "没有安装新浪客户端，请下载安装后再分享！", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // 2. 检查微博客户端环境
            if (mWeiboShareAPI != null && mWeiboShareAPI.checkEnvironment(true))
            {
                // 3. 检查微博版本是否支持 API 调用，或微博是否已被安装
                if (mWeiboShareAPI.isWeiboAppSupportAPI())
                {
                    // 4. 获取微博客户端支持的 API 版本
                    int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
                    // 5. 如果版本号支持 v2 SDK 的接口,否则走 v1结构兼容老版本
                    if (supportApi >= 10351)
                    {
                        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
                        TextObject textObject = new TextObject();
                        textObject.text = shareContent;
                        weiboMessage.textObject = textObject;
                        // Any non-null URL takes the download path, and the request is sent later
                        // from the handler rather than here. An empty or malformed URL fails
                        // inside download and falls back to the launcher icon.
                        if (shareImeageUrl != null)
                        {
                            // 先设置 handler，下载线程结束时才能收到消息
                            handle(weiboMessage, shareWebPageUrl, shareTitle, shareContent, shareImeageUrl);
                            download(shareImeageUrl);
                            
                        }
                        else
                        {
                            ImageObject imageObject = new ImageObject();
                            Drawable d = mContext.getResources().getDrawable(R.drawable.logo_square);
                            BitmapDrawable bd = (BitmapDrawable) d;
                            Bitmap bm = bd.getBitmap();
                            // The bundled square logo, scaled to 100 pixels, serves both as the
                            // image part and as the web page's thumbnail.
                            bm = Bitmap.createScaledBitmap(bm, THUMB_SIZE, THUMB_SIZE, true);
                            imageObject.setImageObject(bm);
                            weiboMessage.imageObject = imageObject;
                            
                            WebpageObject webObject = new WebpageObject();
                            // Each share gets a fresh GUID as the web object's identifier.
                            webObject.identify = Utility.generateGUID();
                            webObject.title = shareTitle;
                            webObject.description = shareContent;
                            webObject.setThumbImage(bm);
                            
                            if (shareWebPageUrl != null)
                            {
                                webObject.actionUrl = shareWebPageUrl;
                            }
                            else
                            {
                                // A null page URL falls back to this fixed address; the handler
                                // uses the same default.
                                webObject.actionUrl = "http://api.sample.example/1";
                            }
                            weiboMessage.mediaObject = webObject;
                            
                            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                            // The current time in milliseconds, as a string, is the transaction
                            // id.
                            request.transaction = String.valueOf(System.currentTimeMillis());
                            request.multiMessage = weiboMessage;
                            mWeiboShareAPI.sendRequest(request);
                        }
                    }
                    else
                    {
                        // Clients below the version threshold get a single text object with no
                        // image or link.
                        WeiboMessage weiboMessage = new WeiboMessage();
                        TextObject textObject = new TextObject();
                        textObject.text = shareContent;
                        weiboMessage.mediaObject = textObject;
                        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
                        request.transaction = String.valueOf(System.currentTimeMillis());
                        request.message = weiboMessage;
                        mWeiboShareAPI.sendRequest(request);
                    }
                }
                else
                {
                    // Reached when the installed client cannot take SDK calls; a failed
                    // environment check above ends the call with no message at all.
                    Toast.makeText(mContext,
                            "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    
    @Override
    public void onResponse(BaseResponse baseResp)
    {
        // Codes other than 0, 1 and 2 produce no toast.
        switch (baseResp.errCode)
        {
            case 0: // 成功
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                break;
            case 1: // 取消
                Toast.makeText(mContext, "取消分享", Toast.LENGTH_SHORT).show();
                break;
            case 2: // 失败
                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                break;
        }
        
    }
    
    public void download(final String url)
    {
        // Cleared first, so a failed fetch cannot reuse the image from an earlier share.
        thumbBmp = null;
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    URL url2 = new URL(url);
                    // Runs on a separate thread because opening and reading the URL blocks on the
                    // network.
                    InputStream in = url2.openStream();
                    Bitmap bmp;
                    try
                    {
                        // A stream that does not decode as an image yields null, which leaves
                        // thumbBmp null.
                        bmp = NBSBitmapFactoryInstrumentation.decodeStream(in);
                    }
                    finally
                    {
                        in.close();
                    }
                    if (bmp != null)
                    {
                        thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                        // The full-size bitmap is freed once the 100-pixel copy exists.
                        bmp.recycle();
                    }
                }
                catch (IOException e)
                {
                    // Failures, including a malformed URL, are only logged. The message below is
                    // still sent, so the handler falls back to the launcher icon.
                    e.printStackTrace();
                }
                // Posting message 0 hands control to the handler's thread, where the request is
                // built and sent.
                handler.sendEmptyMessage(0);
                
            }
        }).start();
    }
    
    public void handle(final WeiboMultiMessage weiboMessage,
            final String shareWebPageUrl,
            final String shareTitle,
            final String shareContent,
            String shareImeageUrl)
    {
        // A Handler built with no arguments uses the calling thread's Looper. handle must
        // therefore be called on a thread that has one, and handleMessage runs there.
        handler = new Handler()
        {
            private Bitmap bmp2;
            
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case 0:
                        ImageObject imageObject = new ImageObject();
                        // A downloaded image becomes both the image part and the web-page
                        // thumbnail; the extra scaling keeps it at 100x100.
                        if (thumbBmp != null)
                        {
                            bmp2 =
                                    Bitmap.createScaledBitmap(thumbBmp, THUMB_SIZE, THUMB_SIZE, true);
                            imageObject.setImageObject(bmp2);
                            weiboMessage.imageObject = imageObject;
                            WebpageObject webObject = new WebpageObject();
                            webObject.identify = Utility.generateGUID();
                            webObject.title = shareTitle;
                            webObject.description = shareContent;
                            webObject.setThumbImage(bmp2);
                            if (shareWebPageUrl != null)
                            {
                                webObject.actionUrl = shareWebPageUrl;
                            }
                            else
                            {
                                webObject.actionUrl = "http://api.sample.example/1";
                            }
                            weiboMessage.mediaObject = webObject;
                        }
                        else
                        {
                            // The fallback uses the launcher icon, unlike the square logo used
                            // when no image URL is given.
                            Drawable d = mContext.getResources().getDrawable(R.drawable.ic_launcher);
                            BitmapDrawable bd = (BitmapDrawable) d;
                            Bitmap bm = bd.getBitmap();
                            Bitmap bmp3 = Bitmap.createScaledBitmap(bm, THUMB_SIZE, THUMB_SIZE, true);
                            imageObject.setImageObject(bmp3);
                            weiboMessage.imageObject = imageObject;
                            WebpageObject webObject = new WebpageObject();
                            webObject.identify = Utility.generateGUID();
                            webObject.title = shareTitle;
                            webObject.description = shareContent;
                            webObject.setThumbImage(bmp3);
                            if (shareWebPageUrl != null)
                            {
                                webObject.actionUrl = shareWebPageUrl;
                            }
                            else
                            {
                                webObject.actionUrl = "http://api.sample.example/1";
                            }
                            weiboMessage.mediaObject = webObject;
                        }
                        // Sends the multi-part message begun in doShareToSinaWB, now completed
                        // with the image and web-page parts added here.
                        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                        request.transaction = String.valueOf(System.currentTimeMillis());
                        request.multiMessage = weiboMessage;
                        mWeiboShareAPI.sendRequest(request);
                        break;
                }
            }
        };
    }
    
}
