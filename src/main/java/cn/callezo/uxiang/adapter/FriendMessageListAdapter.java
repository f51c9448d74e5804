/*
 * Shows incoming friend requests as rows with an avatar, a nickname and a verify button, and
 * accepts a request on the server when that button is tapped. getView fills the row through
 * ViewHolder and binds a click listener that greys the button, reads the friend's uid from
 * mListData and calls reqFriendCommitData. That method posts an authenticated commit for the uid.
 * A response that parses to a JSON object with no error removes the message from mListData and
 * refreshes the list, while an error body, a parse exception or an HTTP failure puts the button
 * background back. Rows are read from mListData by position and not through getItem.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.modle.FriendMsg;
import cn.callezo.uxiang.modle.Friends;
import cn.callezo.uxiang.modle.ServiceError;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.AsyncHttpClient;
import cn.callezo.uxiang.sync.http.AsyncHttpResponseHandler;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.view.RoundedImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;

public class FriendMessageListAdapter extends BaseAdapter {
    /**
     * The field is reassigned on each getView call, so it only refers to the row being bound
     * during that call.
     */
    ViewHolder holder = null;
    private Context context;
    private DisplayImageOptions options;
    private LayoutInflater inflater;
    /**
     * The caller's list; a successful verification removes the message from it.
     */
    private List<FriendMsg> mListData;
    ImageLoader imageLoader = ImageLoader.getInstance();

    public FriendMessageListAdapter(Context context, List<FriendMsg> listData) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mListData = listData;
        // A missing or failed avatar URL shows icon_mine_login_n. Images are cached in memory and
        // on disk and decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_mine_login_n)
                .showImageOnFail(R.drawable.icon_mine_login_n).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 rows.
        return mListData != null && mListData.size() != 0 ? mListData
                .size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Always null; getView and the click handler read mListData directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated and its views are looked up once, then kept in the tag for reuse when
        // Android recycles it.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_friendmessage, null);
            holder = new ViewHolder();
            holder._ri_comment_head_photo = (RoundedImageView) convertView
                    .findViewById(R.id.ri_comment_head_photo);
            holder._tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder._tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
            holder._tv_source = (TextView) convertView.findViewById(R.id.tv_source);

            holder._tv_verify = (TextView) convertView.findViewById(R.id.tv_verify);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FriendMsg friendMsg = mListData.get(position);
        // If the message or its friend data is null, the avatar and name show the defaults.
        holder._tv_name.setText("没有昵称");
        // The default name and avatar are set before the checks so that a recycled row never shows
        // the previous friend's data when the new one lacks it.
        imageLoader.displayImage(null, holder._ri_comment_head_photo, options);
        if (friendMsg != null && friendMsg.get_friends() != null) {

            //好友信息
            Friends friends = friendMsg.get_friends();

            // The small photo URL replaces the default only when the photo and its small URL are
            // both present.
            if (friendMsg.get_friends() != null && friends.get_photo() != null && friends.get_photo().get_s() != null) {
                String img = friendMsg.get_friends().get_photo().get_s().toString();
                imageLoader.displayImage(img, holder._ri_comment_head_photo, options);
            }

            // The nickname is not trimmed or checked for emptiness, so an empty nickname replaces
            // the default text with "".
            if (friends.get_nickname() != null) {
                String name = friends.get_nickname().toString();
                holder._tv_name.setText(name);
            }

        }

        // Reset on each bind, since a recycled row may still show the grey background from an
        // earlier tap.
        holder._tv_verify.setBackgroundResource(R.drawable.bg_verify_n);
        holder._tv_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);

                // The button turns gray at once as feedback. Failures change it back.
                v.setBackgroundResource(R.drawable.icon_nouse_gray);
                // The uid is read when the button is tapped. A message without friend data is
                // not verified.
                FriendMsg msg = mListData.get(position);
                if (msg == null || msg.get_friends() == null) {
                    v.setBackgroundResource(R.drawable.bg_verify_n);
                    return;
                }
                int uid = msg.get_friends().get_id();
                reqFriendCommitData(uid, position, v);

            }
        });

        return convertView;
    }

    class ViewHolder {
        RoundedImageView _ri_comment_head_photo;
        TextView _tv_name;
        TextView _tv_tip;
        TextView _tv_source;
        TextView _tv_verify;
    }


    private void reqFriendCommitData(int uid, final int position, final View verify) {
        if (ApplicationEx.networkState == 0) {
            Utils.showToast(context, "当前无网络，请检查网络连接");
            return;
        }
        // The message object is captured before the request so that removal after the asynchronous
        // reply matches this object and not a position that may have shifted.
        final FriendMsg item = mListData.get(position);
        String url = "https://api.app.example/1/friend/" + "commit/" + uid;
        Log.i("url", url);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        TreeMap<String, String> paramsMap = new TreeMap<String, String>();
        // An empty parameter map, so the POST carries no form fields; the uid is only in the URL.
        RequestParams params = new RequestParams(paramsMap);
        // 设置请求头
        httpClient.setUserAgent(ApplicationEx.getUserTargent(context));
        httpClient.addHeader("Accept", "application/json");
        httpClient.addHeader("X-API-Protocol", "1");
        // The access token is read from the "user" preferences file.
        httpClient.addHeader("X-ACCESS-TOKEN", SPUtils.getStringPreference(context, "user", "access_token", ""));
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // The body is decoded with the platform default charset.
                String res = new String(responseBody);
                Log.e("onSuccess", res);
                JsonParser parser = new JsonParser();
                ServiceResult result = null;
                ServiceError localError = null;
                try {
                    JsonElement el = parser.parse(res);
                    if (el.isJsonObject()) {
                        result = new ServiceResult(el.getAsJsonObject());
                        ServiceError detail = result.getError();
                        // Only a parsed object with no error field removes the row. An error
                        // response leaves the list as it is and restores the button.
                        if (detail == null) {
                            Toast.makeText(context, "通过验证", Toast.LENGTH_SHORT).show();
                            if (mListData != null && mListData.size() > 0) {
                                mListData.remove(item);
                            }
                            // Refreshing rebinds every row with its new position, so the remaining
                            // rows' listeners read the right messages.
                            notifyDataSetChanged();
                        } else {
                            verify.setBackgroundResource(R.drawable.bg_verify_n);
                            Utils.showToast(context, "验证失败");
                        }
                    } else {
                        // A body that parses but is not an object, such as a JSON array, only
                        // shows the parse-error toast.
                        localError = new ServiceError(1000);
                        Utils.showToast(context, "数据解析错误");
                    }
                } catch (Exception e) {
                    // Malformed JSON ends here: the button is restored and a parse-error toast is
                    // shown.
                    localError = new ServiceError(1000);
                    verify.setBackgroundResource(R.drawable.bg_verify_n);
                    Utils.showToast(context, "数据解析错误");
                }
                if (result == null)
                    new ServiceResult(localError);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A transport or HTTP failure restores the button without a toast, so the user can
                // tap it again.
                verify.setBackgroundResource(R.drawable.bg_verify_n);
            }

        });
    }
}
