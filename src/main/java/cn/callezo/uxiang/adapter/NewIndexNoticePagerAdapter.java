/*
 * Supplies a ViewPager with a fixed set of LinearLayout pages that repeat without end. getCount
 * reports Integer.MAX_VALUE, and instantiateItem maps each position to the page at position modulo
 * the list size. destroyItem removes nothing, so pages stay in the container. The class also holds
 * the same tap routing and hit posting as the notice list, but link and fallback targets open
 * SaleActivity.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.activity.CanGetDiscountActivity;
import cn.callezo.uxiang.activity.ShoppingDetailActivity;
import cn.callezo.uxiang.activity.WorthBuyingDetailActivity;
import cn.callezo.uxiang.activity.cordova.SaleActivity;
import cn.callezo.uxiang.modle.Item;
import cn.callezo.uxiang.sync.http.AsyncHttpClient;
import cn.callezo.uxiang.sync.http.AsyncHttpResponseHandler;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.UserUtils;

import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;

public class NewIndexNoticePagerAdapter extends PagerAdapter {

	private Context context;
	private List<LinearLayout> viewlist;

	private List<Item> mList;

	/**
	 * The page list is kept by reference and must not be empty, because instantiateItem takes
	 * positions modulo its size.
	 */
	public NewIndexNoticePagerAdapter(Context ct, List<LinearLayout> list) {
		this.viewlist = list;
		this.context = ct;
	}

	@Override
	public int getCount() {
		// An effectively unbounded count lets the pager be swiped forward indefinitely while only
		// a few pages exist.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object returned by instantiateItem is the view itself, so identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {

	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {

		Log.e("instantiateItem", position + "");

		// With three pages, position 4 adds page 1. If that page is already attached, addView
		// throws, the exception is swallowed, and the attached view is returned unchanged.
		try {
			// 如果ViewGroup已经有父亲了，抛出一个异常
			view.addView(viewlist.get(position % viewlist.size()));

		} catch (Exception e) {
		}
		return viewlist.get(position % viewlist.size());
	}

/*
 * 跳转到不同的页面
 */
	private void viewOnClick(Item item) {

		// Routing matches the list adapter except that link targets and unknown types open
		// SaleActivity instead of the web view.
		if (null != item.get_target()
				&& null != item.get_target().get_ctype()) {

			Intent intent = null;

			if (item.get_target().get_ctype().equals("goods")) {// 值得买
				intent = new Intent(context,
						WorthBuyingDetailActivity.class);
				intent.putExtra("id", item.get_target().get_id());

				Log.e("item.get_target().get_id()", item.get_target().get_id()+"");
				// 点击值得买时，需要跳转到值得买详情
			} else if (item.get_target().get_ctype().equals("shop")) {// 店铺

				// 点击店铺时，需要跳转到店铺详情
				intent = new Intent(context, ShoppingDetailActivity.class);
				intent.putExtra("shopId", item.get_target().get_id());
			} else if (item.get_target().get_ctype().equals("link")) {// 内联网页

				intent = new Intent(context,
						SaleActivity.class);
				intent.putExtra("title", item.get_title());
				intent.putExtra("url", item.get_target().get_url());

			} else if (item.get_target().get_ctype().equals("coupon")) {// 优惠券

				if (UserUtils.isLogin(context)) { // 判断用户是否已经登录
					intent = new Intent(context,
							CanGetDiscountActivity.class);
					intent.putExtra("type", "myDis");
				} else {
					// 提示用户登录
					UserUtils.showLoginRmeindDialog(context);
				}

			} else {
				intent = new Intent(context,
						SaleActivity.class);
				intent.putExtra("title", item.get_title());
				intent.putExtra("url", item.getWeb_url());
			}

			// A coupon tap without login leaves intent null, so nothing starts and no hit is
			// posted.
			if (intent != null) {

				context.startActivity(intent);

				commitLog(item.get_id());
			}

		} else {
			if (!StringUtils.isEmpty(item.getWeb_url())) {
				Intent intent = new Intent(context, SaleActivity.class);
				intent.putExtra("title", item.get_title());
				intent.putExtra("url", item.getWeb_url());
				if (intent != null) {
					context.startActivity(intent);

					commitLog(item.get_id());
				}
			}
		}
	}
	/**
	 * 提交流量
	 */
	private void commitLog(int id) {
		// Posts an empty POST to the hit URL for the id, only when networkState is non-zero, and
		// ignores the response.
		if (ApplicationEx.networkState != 0) {

			String url = "https://api.hits-service.example/1/hits/content/"+id;

			AsyncHttpClient httpClient = new AsyncHttpClient();
			TreeMap<String, String> treeMap = new TreeMap<String, String>();
			RequestParams mParams = new RequestParams(treeMap);

			httpClient.setUserAgent(ApplicationEx.getUserTargent(context));
			httpClient.addHeader("Accept", "application/json");
			httpClient.addHeader("X-API-Protocol", "1");// 版本
			httpClient.addHeader("X-ACCESS-TOKEN", SPUtils.getStringPreference(
					context, "user", "access_token", ""));

			Log.e("url", url);

			httpClient.post(url, mParams, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
									  Throwable error) {
				}
			});

		}
	}

}
