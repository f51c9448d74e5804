/*
 * Binds a list of Friends to swipeable rows of a SwipeListView and deletes a friend on the server
 * when a row's delete button is tapped. getView inflates or reuses a row through ViewHolder, fills
 * the avatar, nickname, signature and like count, and attaches a click listener that closes and
 * dismisses the swiped row before calling reqDelFriend. reqDelFriend sends an authenticated DELETE
 * for the friend's id. When the response parses to a JSON object with no error, it removes that
 * friend from mList and refreshes the adapter. mList is the caller's own list object, so the
 * caller sees the removal too.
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

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.modle.Friends;
import cn.callezo.uxiang.modle.ServiceError;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.swipelist.SwipeListView;
import cn.callezo.uxiang.sync.http.AsyncHttpClient;
import cn.callezo.uxiang.sync.http.AsyncHttpResponseHandler;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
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

/**
 * 我的好友适配器
 */
public class FriendCircleAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared singleton loader; each getView call hands it the row's avatar view.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    private LayoutInflater inflater;
    /**
     * The same list object the caller passed in. reqDelFriend removes entries from it after a
     * successful delete.
     */
    private List<Friends> mList;
    private SwipeListView listView;
    private DisplayImageOptions options;

    public FriendCircleAdapter(Context context, SwipeListView listView, List<Friends> datas) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mList = datas;
        this.listView = listView;
        // A null or failed avatar URL shows icon_user_temp. RGB_565 stores 2 bytes per pixel
        // instead of 4 for ARGB_8888, which halves avatar memory, and results are cached in memory
        // and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_user_temp)
                .showImageOnFail(R.drawable.icon_user_temp).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }


    @Override
    public int getCount() {
        // A null or empty list yields 0, so getView is never asked for a row of a null list.
        return mList == null || mList.size() == 0 ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift after a row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views are looked up once, then kept in the tag. A recycled
        // row reuses them through getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_friendcircle, null);
            holder = new ViewHolder();
            holder._iv_userIcon = (RoundedImageView) convertView.findViewById(R.id.iv_userIcon);
            holder._tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder._tv_sign = (TextView) convertView
                    .findViewById(R.id.tv_sign);
            holder._tv_count = (TextView) convertView
                    .findViewById(R.id.tv_count);
            holder._tv_delete = (TextView) convertView
                    .findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is set on every bind because a recycled row still carries the listener, and
        // so the position, of the row it showed before.
        holder._tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);

                // The swipe menu is closed before the row is dismissed, and only then is the
                // friend read and the request sent.
                listView.closeAnimate(position);// 关闭动画效果  在 删除item之前将其展开的划删选项关闭。
                listView.dismiss(position); // 删除对应item的数据、
                Friends friends = mList.get(position);
                int uid = friends.get_id();
                reqDelFriend(uid, position);
            }
        });

        Friends friends = mList.get(position);
        // Only the small photo URL is used. Passing null shows the empty-URI placeholder, which
        // also clears an avatar left on a recycled row.
        if (friends.get_photo() != null && friends.get_photo().get_s() != null) {
            String url = friends.get_photo().get_s().toString();
            imageLoader.displayImage(url,
                    holder._iv_userIcon, options);
        } else {
            imageLoader.displayImage(null, holder._iv_userIcon, options);
        }
        // Trimming is used only for the emptiness test, and the text shown is untrimmed. A value
        // of "  " shows "", so a recycled row never keeps the previous friend's name.
        if (friends.get_nickname() != null && !StringUtils.isEmpty(friends.get_nickname().toString().trim())) {
            holder._tv_name.setText(friends.get_nickname().toString());
        } else {
            holder._tv_name.setText("");
        }

        if (friends.get_sign() != null && !StringUtils.isEmpty(friends.get_sign().toString().trim())) {
            holder._tv_sign.setText(friends.get_sign().toString());
        } else {
            holder._tv_sign.setText("");
        }

        // The like count follows the same rule: a null or blank value shows an empty text.
        if (friends.get_like_goods_count() != null && !StringUtils.isEmpty(friends.get_like_goods_count().toString().trim())) {
            holder._tv_count.setText(friends.get_like_goods_count().toString());
        } else {
            holder._tv_count.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        RoundedImageView _iv_userIcon;
        TextView _tv_name;
        TextView _tv_sign;
        TextView _tv_count;
        TextView _tv_delete;
    }

    private void reqDelFriend(int uid, final int position) {
        // A networkState of 0 means no connection; the toast is shown and no request is sent.
        if (ApplicationEx.networkState != 0) {
            // The Friends object is captured before the asynchronous call so that removal later
            // matches this object and not an index that may have shifted.
            final Friends target = mList.get(position);
            String url = "https://api.app.example/1/friend/" + uid;
            Log.i("url", url);
            AsyncHttpClient httpClient = new AsyncHttpClient();
            TreeMap<String, String> paramsMap = new TreeMap<String, String>();
            RequestParams params = new RequestParams(paramsMap);
            httpClient.setUserAgent(ApplicationEx.getUserTargent(context));
            httpClient.addHeader("Accept", "application/json");
            httpClient.addHeader("X-API-Protocol", "1");
            // The access token comes from the "user" preferences file and is sent on every
            // request.
            httpClient.addHeader("X-ACCESS-TOKEN", SPUtils.getStringPreference(context, "user", "access_token", ""));
            httpClient.delete(url, new AsyncHttpResponseHandler() {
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
                            // Only a parsed object with no error field removes the friend. A
                            // server error shows a toast and leaves the list as it is.
                            if (detail == null) {
                                if (mList != null && mList.size() != 0) {
                                    // remove(Object) deletes the captured friend wherever it now
                                    // sits; if it is already gone, nothing changes.
                                    mList.remove(target);
                                }
                                notifyDataSetChanged();
                            } else {
                                Utils.showToast(context, "出错了");
                            }
                        } else {
                            localError = new ServiceError(1000);
                            Utils.showToast(context, "数据解析错误");
                        }
                    } catch (Exception e) {
                        // A parse exception only records a local error; no toast is shown on this
                        // path.
                        localError = new ServiceError(1000);
                    }
                    if (result == null)
                        new ServiceResult(localError);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Transport or HTTP failures show a generic failure toast and change nothing.
                    Utils.showToast(context, "操作失败");
                }

            });
        } else {
            Utils.showToast(context, "当前无网络，请检查网络连接");
        }
    }
}
