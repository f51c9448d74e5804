/*
 * Shows home-page activity banners as a list of images and turns a tap on one into navigation.
 * getView sizes each image view from the item's image width and height and loads the image URL, or
 * shows a placeholder when there is none. It then attaches a click listener that calls
 * viewOnClick. viewOnClick picks the screen to open from the item's target type. Whenever it
 * starts a screen, it calls commitLog, which POSTs a hit for the item id and ignores the result.
 * The one-argument constructor leaves the list null, and getCount treats that as empty.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.DiscountDetailActivity;
import cn.callezo.uxiang.activity.LoadDataWebViewActivity;
import cn.callezo.uxiang.activity.ShoppingDetailActivity;
import cn.callezo.uxiang.activity.WebActivity;
import cn.callezo.uxiang.activity.WorthBuyingDetailActivity;
import cn.callezo.uxiang.modle.Item;
import cn.callezo.uxiang.sync.http.AsyncHttpClient;
import cn.callezo.uxiang.sync.http.AsyncHttpResponseHandler;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.UserUtils;
import cn.callezo.uxiang.utils.ViewLayoutSettingUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;

/**
 * 首页活动适配器
 *
 */
public class IndexActivityListAdapter extends BaseAdapter {

    /**
     * Caches the single banner image view of a row.
     */
    class ViewHolder {
        private ImageView _iv_recommend;
    }

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    private List<Item> mList;
    private Context context;

    private LayoutInflater inflater;

    private DisplayImageOptions options;

    /**
     * Builds options with no placeholder images and leaves mList null.
     */
    public IndexActivityListAdapter(Context context) {

        this.context = context;

        inflater = LayoutInflater.from(context);

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    /**
     * The placeholder icon_homepage_activity_temp is shown while loading, for an empty URI and on
     * failure.
     */
    public IndexActivityListAdapter(
            Context context, List<Item> mList) {

        this.context = context;

        this.mList = mList;

        // 设置图片显示属性
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_homepage_activity_temp)
                .showImageForEmptyUri(R.drawable.icon_homepage_activity_temp)
                .showImageOnFail(R.drawable.icon_homepage_activity_temp)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows.
        return (mList != null && mList.size() > 0) ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_activity_list, null);
            vh._iv_recommend = (ImageView) convertView
                    .findViewById(R.id.iv_recommend);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The element may be null. The branches below handle that case before any field is read.
        final Item item = mList.get(position);
        // 显示图片
        if (item == null || item.get_images() == null) {
            // Items with no image data get the placeholder. A listener is attached when the item
            // exists. For a null item the listener is cleared, so a recycled view cannot open the
            // previous row's target.
            vh._iv_recommend.setImageResource(R.drawable.icon_homepage_activity_temp);
            if (item != null) {
                vh._iv_recommend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        viewOnClick(item);
                    }
                });
            } else {
                vh._iv_recommend.setOnClickListener(null);
            }
        } else {
            // The view is resized from the image's reported width and height before the image is
            // loaded, so the row has its final height while the image is still loading.
            ViewLayoutSettingUtils.changeImageView(vh._iv_recommend, 0,
                    item.get_images().get_width(),
                    item.get_images().get_height());

            // Only the "m" image URL is used, and an empty one falls back to the placeholder.
            String picUrl = item.get_images().get_m() ;

            if (!StringUtils.isEmpty(picUrl)) {
                Log.e(position+" picUrl",picUrl+"");
                imageLoader.displayImage(picUrl, vh._iv_recommend,
                        options, animateFirstListener);
            } else {
                vh._iv_recommend.setImageResource(R.drawable.icon_homepage_activity_temp);
            }
            // The listener is rebound on every call because the view may be recycled from another
            // position.
            vh._iv_recommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    viewOnClick(item);
                }
            });
        }

        return convertView;
    }

    /**
     * 活动的点击事件
     *
     * @param item
     */
    private void viewOnClick(Item item) {
        // An item whose target has a ctype is routed by that type. Without one, the code falls
        // back to the item's web_url.
        if (item.get_target() != null && item.get_target().get_ctype() != null) {
            Intent i = null;
            // For example, ctype "goods" opens WorthBuyingDetailActivity with extra "id", and
            // "shop" opens ShoppingDetailActivity with extra "shopId". Both carry the target id.
            if (item.get_target().get_ctype().equals("goods")) {
                i = new Intent(
                        context,
                        WorthBuyingDetailActivity.class);
                i.putExtra("id",
                        item.get_target().get_id());
                Log.e("item.get_target().get_id()", item.get_target().get_id() + "");
            } else if (item.get_target().get_ctype().equals("shop")) {
                i = new Intent(
                        context,
                        ShoppingDetailActivity.class);
                i.putExtra("shopId",
                        item.get_target().get_id());
            } else if (item.get_target().get_ctype().equals("link")) {
                i = new Intent(
                        context,
                        WebActivity.class);
                i.putExtra("url",
                        item.get_target().get_url());
            } else if (item.get_target().get_ctype()
                    .equals("coupon")) {
                // Coupons need a logged-in user. Otherwise a login reminder is shown and i stays
                // null, so no screen starts and no hit is logged.
                if (UserUtils.isLogin(context)) {
                    i = new Intent(
                            context,
                            DiscountDetailActivity.class);
                    i.putExtra("coupon_id",
                            item.get_target().get_id());
                } else {
                    UserUtils.showLoginRmeindDialog(context);
                }

            } else {
                // Any other ctype opens LoadDataWebViewActivity with the item's title and web_url.
                i = new Intent(
                        context,
                        LoadDataWebViewActivity.class);
                i.putExtra("title",
                        item.get_title());
                i.putExtra("url",
                        item.getWeb_url());
            }
            // A hit is recorded only when a screen was actually started.
            if (i != null) {
                context.startActivity(i);
                commitLog(item.get_id());
            }

        } else {
            // With no routable target, a tap does something only when web_url is non-empty.
            if (!StringUtils.isEmpty(item.getWeb_url())) {
                Intent i = new Intent(
                        context,
                        LoadDataWebViewActivity.class);
                i.putExtra("title",
                        item.get_title());
                i.putExtra("url",
                        item.getWeb_url());
                if (i != null) {
                    context.startActivity(i);
                    commitLog(item.get_id());
                }
            }
        }
    }

    /**
     * 上传接口
     */
    private void commitLog(int id) {
        // With networkState 0 the hit is dropped, not queued for later.
        if (ApplicationEx.networkState == 0) {
            return;
        }
        String url = "https://api.app.example/1/hits/content/" + id;

        AsyncHttpClient client = new AsyncHttpClient();

        // The parameter map is empty, so the POST sends no form fields. The item id travels in the
        // URL path.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();

        RequestParams params = new RequestParams(treeMap);
        client.setUserAgent(ApplicationEx.getUserTargent(context));

        client.addHeader("Accept", "application/json");
        client.addHeader("X-API-Protocol", "1");
        // The access token comes from the "user" preferences and is sent as an empty string when
        // none is stored.
        client.addHeader("X-ACCESS-TOKEN",
                SPUtils.getStringPreference(context, "user", "access_token", ""));

        Log.e("url", url);

        // Both callbacks are empty, so the request's outcome has no effect and nothing retries it.
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }
}
