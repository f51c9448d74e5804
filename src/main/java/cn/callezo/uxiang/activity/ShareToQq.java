/*
 * Shares a web-page link to QQ through the Tencent SDK from whichever activity last asked for it.
 * getInstance keeps one shared instance, and the constructor creates the Tencent client when the
 * app id is non-empty. doShare fills a request bundle, substituting fixed defaults for null
 * arguments, and passes it to shareToQQ with a BaseUiListener. That listener reports the outcome
 * through a toast or a result dialog.
 */
package cn.callezo.uxiang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.callezo.uxiang.utils.Utils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class ShareToQq
{
    private Activity mContext;
    /**
     * Static, so it outlives each activity and holds a reference to the last activity passed to
     * getInstance.
     */
    public static ShareToQq qqInstance;
    public Tencent mTencent;
    private static final String mAppid = "YOUR_QQ_APP_ID";
    
    public static ShareToQq getInstance(Activity ac)
    {
        // The most recent activity passed is kept for the next share.
        if (qqInstance == null)
        {
            qqInstance = new ShareToQq(ac);
        }
        else
        {
            qqInstance.mContext = ac;
        }
        return qqInstance;
    }
    
    /**
     * Instantiates a new share to qq.
     * 
     * @param ac
     *            the activity used for sharing
     */
    public ShareToQq(Activity ac)
    {
        this.mContext = ac;
        if (!TextUtils.isEmpty(mAppid))
        {
            if (mTencent == null)
            {
                mTencent = Tencent.createInstance(mAppid, ac);
            }
        }
    }
    
    /**
     * 分享到qq
     */
    public void doShare(String shareTitle, String shareContent, String shareWebPageUrl, String shareImageUrl)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        // 分享的标题。
        if (shareTitle != null)
        {
            // Each field falls back to its fixed value only for null; an empty string is passed
            // through as given.
            bundle.putString("title", shareTitle);
        }
        else
        {
            bundle.putString("title", "来自环球优享的一份信");
        }
        // 分享的摘要。
        if (shareContent != null)
        {
            bundle.putString("summary", shareContent);
        }
        else
        {
            bundle.putString("summary", "欢迎使用环球优享。。。");
        }
        // 这条分享消息被好友点击后的跳转URL。
        if (shareWebPageUrl != null)
        {
            bundle.putString("targetUrl", shareWebPageUrl);
        }
        else
        {
            bundle.putString("targetUrl", "http://www.qq.com/news/1.html");
        }
        // 分享的图片URL
        if (shareImageUrl != null)
        {
            bundle.putString("imageUrl", shareImageUrl);
        }
        else
        {
            bundle.putString("imageUrl", "http://sample.example/static/img/app_icon.png");
        }
        bundle.putString("appName", "测试应用222222");
        // The listener reads mContext when the callback runs, so it reports to whichever activity
        // getInstance stored most recently.
        mTencent.shareToQQ(mContext, bundle, new BaseUiListener());
    }
    
    private class BaseUiListener implements IUiListener
    {
        
        @Override
        public void onComplete(Object response)
        {
            // A null response or an empty JSON object counts as failure and is shown in a dialog;
            // anything else counts as success.
            if (null == response)
            {
                Utils.showResultDialog(mContext, "返回为空", "分享失败");
            }
            else
            {
                // Assumes the SDK delivers a JSONObject; any other type would throw
                // ClassCastException here.
                JSONObject jsonResponse = (JSONObject) response;
                if (null != jsonResponse && jsonResponse.length() == 0)
                {
                    Utils.showResultDialog(mContext, "返回为空", "分享失败");
                }
                else
                {
                    doComplete((JSONObject) response);
                }
            }
        }
        
        protected void doComplete(JSONObject values)
        {
            Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
        }
        
        @Override
        public void onError(UiError e)
        {
            Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
            // Error and cancel both close the dialog held by Utils; cancel shows no message.
            Utils.dismissDialog();
        }
        
        @Override
        public void onCancel()
        {
            Utils.dismissDialog();
        }
    };
}
