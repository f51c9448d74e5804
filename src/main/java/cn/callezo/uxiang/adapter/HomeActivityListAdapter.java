/*
 * Shows a list of promotional Items as single images and turns a tap on an image into navigation
 * to a screen chosen by the item's target type, followed by a hit report to the server. getView
 * sizes each image from the item's reported width and height, loads its medium image URL and
 * attaches a click listener bound to that item. viewOnClick picks the destination activity and
 * extras; commitLog runs only after an activity has been started and posts the item id with the
 * stored access token while network state is nonzero. The one-argument constructor leaves the list
 * null, so the adapter then reports zero rows.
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
import cn.callezo.uxiang.activity.CanGetDiscountActivity;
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

public class HomeActivityListAdapter extends BaseAdapter {

	// 数据源
	private Context context;
	/**
	 * Null when built with the context-only constructor; getCount then returns 0, so getView is
	 * never asked for a row.
	 */
	private List<Item> mList;
	private LayoutInflater inflater;

	// 加载图片使用变量
	private ImageLoader imageLoader = ImageLoader.getInstance();;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Builds options without any placeholder images, unlike the two-argument constructor, and
	 * leaves mList unset.
	 */
	public HomeActivityListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public HomeActivityListAdapter(Context context, List<Item> list) {
		this.context = context;
		this.mList = list;
		// The loading, empty-URI and failure cases all show the same temporary activity icon.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_homepage_activity_temp)
				.showImageForEmptyUri(R.drawable.icon_homepage_activity_temp)
				.showImageOnFail(R.drawable.icon_homepage_activity_temp)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Null and empty lists both give 0.
		return mList != null && mList.size() > 0 ? mList.size() : 0;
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		final Item item;
		// Only a new row is inflated; a recycled one returns its holder from the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_activity_list, null);
			holder._iv_recommend = (ImageView) view
					.findViewById(R.id.iv_recommend);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// get Data
		item = mList.get(position);
		// get url
		if (item != null && item.get_images() != null) {
			// Passes 10 and the image's reported width and height to the layout helper before the
			// bitmap is requested.
			ViewLayoutSettingUtils.changeImageView(holder._iv_recommend, 10,
					item.get_images().get_width(), item.get_images()
							.get_height());
			String picUrl = item.get_images().get_m();
			// An empty medium URL shows the placeholder directly instead of calling the loader.
			if (!StringUtils.isEmpty(picUrl)) {
				Log.e(position + " picUrl", picUrl + "");
				imageLoader.displayImage(picUrl, holder._iv_recommend, options,
						animateFirstListener);
			} else {
				holder._iv_recommend
						.setImageResource(R.drawable.icon_homepage_activity_temp);
			}

			// The listener captures the final item of this bind. A recycled row gets a new
			// listener each time, so a tap always follows the item currently shown.
			holder._iv_recommend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					viewOnClick(item);
				}
			});
		} else {
			// No image data: show the placeholder, still allow a tap when the item exists, and
			// clear any listener left from a previous bind when the item is null.
			holder._iv_recommend
					.setImageResource(R.drawable.icon_homepage_activity_temp);
			if (item != null)
				holder._iv_recommend.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						viewOnClick(item);
					}
				});
			else
				holder._iv_recommend.setOnClickListener(null);

		}
		return view;
	}

	class ViewHolder {
		private ImageView _iv_recommend;
	}

	/**
	 * Routing by target ctype: goods opens the goods detail with "id", shop opens the shop detail
	 * with "shopId", link opens a web page at the target url, and coupon opens the discount list
	 * with type "myDis" only for a logged-in user (otherwise a login prompt and no intent). Any
	 * other ctype opens the data web view with the item's title and web_url. With no target or
	 * ctype, a non-empty web_url is opened; otherwise the tap does nothing.
	 */
	private void viewOnClick(Item item) {
		if (item.get_target() != null && item.get_target().get_ctype() != null) {
			Intent intent = null;
			if (item.get_target().get_ctype().equals("goods")) {
				intent = new Intent(context, WorthBuyingDetailActivity.class);
				intent.putExtra("id", item.get_target().get_id());
				Log.e("item.get_target().get_id()", "" + item.get_target().get_id());
			} else if (item.get_target().get_ctype().equals("shop")) {
				intent = new Intent(context, ShoppingDetailActivity.class);
				intent.putExtra("shopId", item.get_target().get_id());
			} else if (item.get_target().get_ctype().equals("link")) {
				intent = new Intent(context, WebActivity.class);
				intent.putExtra("url", item.get_target().get_url());
			} else if (item.get_target().get_ctype().equals("coupon")) {
				if (UserUtils.isLogin(context)) {
					intent = new Intent(context, CanGetDiscountActivity.class);
					intent.putExtra("type", "myDis");
				} else {
					UserUtils.showLoginRmeindDialog(context);
				}
			} else {
				intent = new Intent(context, LoadDataWebViewActivity.class);
				intent.putExtra("title", item.get_title());
				intent.putExtra("url", item.getWeb_url());
			}
			// A hit is logged only when a screen was actually started, so a coupon tap by a
			// logged-out user records nothing.
			if (intent != null) {
				context.startActivity(intent);
				commitLog(item.get_id());
			}
		} else if (!StringUtils.isEmpty(item.getWeb_url())) {
			Intent intent = new Intent(context, LoadDataWebViewActivity.class);
			intent.putExtra("title", item.get_title());
			intent.putExtra("url", item.getWeb_url());
			if (intent != null) {
				context.startActivity(intent);
				commitLog(item.get_id());
			}
		}
	}
	
	/**
	 * Reports a view of the given content id to the hits endpoint and is skipped entirely when
	 * ApplicationEx.networkState is 0. The body is an empty parameter map, and the token comes
	 * from the "user" preferences under "access_token", defaulting to an empty string. Both
	 * response callbacks are empty, so success and failure are ignored.
	 */
	private void commitLog(int id) {
		if (ApplicationEx.networkState != 0) {
			String strUrl = "https://api.shop-app.example/1/hits/content/" + id;
			AsyncHttpClient client = new AsyncHttpClient();
			TreeMap<String, String> postData = new TreeMap<String, String>();
			RequestParams params = new RequestParams(postData);
			client.setUserAgent(ApplicationEx.getUserTargent(context));
			client.addHeader("Accept", "application/json");
			client.addHeader("X-API-Protocol", "1");
			client.addHeader("X-ACCESS-TOKEN",
					SPUtils.getStringPreference(context, "user",
							"access_token", ""));
			Log.e("url", strUrl);
			client.post(strUrl, params, new AsyncHttpResponseHandler() {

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
