/*
 * Feeds a ViewPager with notice titles that repeat endlessly. getCount reports Integer.MAX_VALUE,
 * and instantiateItem maps each page position onto the item list by modulo. Each page is inflated
 * fresh from item_notice, added to the container and returned as its own key. isViewFromObject
 * matches that key by identity, and destroyItem removes it. Tapping a page calls viewOnClick,
 * which chooses a screen from the item's target type and, after starting it, posts a hit for the
 * item id through commitLog.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.CanGetDiscountActivity;
import cn.callezo.uxiang.activity.ShoppingDetailActivity;
import cn.callezo.uxiang.activity.WorthBuyingDetailActivity;
import cn.callezo.uxiang.activity.cordova.NewsActivity;
import cn.callezo.uxiang.modle.Item;
import cn.callezo.uxiang.sync.http.AsyncHttpClient;
import cn.callezo.uxiang.sync.http.AsyncHttpResponseHandler;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.UserUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;

public class MyImageAdapter extends PagerAdapter {

    private List<Item> items;
    private LayoutInflater inflater;
    private Context context;

    public MyImageAdapter(Context context, List<Item> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // Page positions are not bounded by the item count. instantiateItem wraps each one back
        // into the list.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page's key is its own view, so identity is the match.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.e("instantiateItem",position+"");
        View view = inflater.inflate(R.layout.item_notice, null);
        // With a null or empty list, the view is inflated and returned but never added to the
        // container.
        if (items != null && items.size() != 0) {
            // For example, with 5 items, position 12 gives 12 % 5 = 2, the third item.
            int myposition = position % items.size();
            if(myposition < 0){
                myposition = items.size() + position;
            }
            Log.e("instantiateItem",myposition+"");
            final Item item = items.get(myposition);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText(item.get_title() + "");

            // A view that already has a parent is detached first, because addView throws
            // IllegalStateException for a child that still has one.
            ViewParent vp = view.getParent();

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    viewOnClick(item);
                }
            });

            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
            container.addView(view);
        }
        return view;
    }


    /**
     * 活动的点击事件
     *
     * @param item
     */
    private void viewOnClick(Item item) {
        // Routing here differs from the list adapter. "link" and the fallback open NewsActivity
        // with the item's title, and a coupon opens the discount list rather than a single coupon.
        if (item.get_target() != null && item.get_target().get_ctype() != null) {
            Intent i = null;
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
                        NewsActivity.class);
                i.putExtra("title",
                        item.get_title());
                i.putExtra("url",
                        item.get_target().get_url());
            } else if (item.get_target().get_ctype()
                    .equals("coupon")) {//优惠券
                // Logged-in users get CanGetDiscountActivity with type "myDis" and no coupon id.
                // Otherwise a login reminder is shown and nothing starts.
                if (UserUtils.isLogin(context)) {
                    i = new Intent(
                            context,
                            CanGetDiscountActivity.class);
                    i.putExtra("type", "myDis");
                } else {
                    UserUtils.showLoginRmeindDialog(context);
                }

            } else {
                i = new Intent(
                        context,
                        NewsActivity.class);
                i.putExtra("title",
                        item.get_title());
                i.putExtra("url",
                        item.getWeb_url());
            }

            // The hit is logged only after a screen was started.
            if (i != null) {
                context.startActivity(i);
                commitLog(item.get_id());
            }

        } else {
            // Without a routable target, a page opens NewsActivity only when web_url is non-empty.
            if (!StringUtils.isEmpty(item.getWeb_url())) {
                Intent i = new Intent(
                        context,
                        NewsActivity.class);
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
        // With networkState 0 the hit is dropped rather than queued.
        if (ApplicationEx.networkState == 0) {
            return;
        }
        String url = "https://api.app.example/1/hits/content/" + id;

        AsyncHttpClient client = new AsyncHttpClient();

        // The empty map means the POST body has no fields. The id is carried only in the URL path.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();

        RequestParams params = new RequestParams(treeMap);
        client.setUserAgent(ApplicationEx.getUserTargent(context));

        client.addHeader("Accept", "application/json");
        client.addHeader("X-API-Protocol", "1");
        // Sends the stored access token from the "user" preferences, or an empty string when none
        // exists.
        client.addHeader("X-ACCESS-TOKEN",
                SPUtils.getStringPreference(context, "user", "access_token", ""));

        Log.e("url", url);

        // Both callbacks are empty, so a failed request is neither reported nor retried.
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
