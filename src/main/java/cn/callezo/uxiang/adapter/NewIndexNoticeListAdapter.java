/*
 * Shows a list of notice items as rows with a title and sends each tap to a screen chosen by the
 * item's target type. getView inflates or reuses a row, reads the item at the position taken
 * modulo the list size, and binds its title and a click listener. The listener calls viewOnClick,
 * which builds an Intent for the target. When an activity is started, commitLog posts a hit for
 * the item id without waiting for the result.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.CanGetDiscountActivity;
import cn.callezo.uxiang.activity.LoadDataWebViewActivity;
import cn.callezo.uxiang.activity.ShoppingDetailActivity;
import cn.callezo.uxiang.activity.WorthBuyingDetailActivity;
import cn.callezo.uxiang.modle.Item;
import cn.callezo.uxiang.sync.http.AsyncHttpClient;
import cn.callezo.uxiang.sync.http.AsyncHttpResponseHandler;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.UserUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;

/**
 * 主页公告适配器
 */
public class NewIndexNoticeListAdapter extends BaseAdapter {
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options;

	private List<Item> mList;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Leaves mList null, so getCount reports zero rows for an adapter built this way.
	 */
	public NewIndexNoticeListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private LayoutInflater inflater;

	/**
	 * Keeps the caller's list by reference, so later changes to it appear after
	 * notifyDataSetChanged.
	 */
	public NewIndexNoticeListAdapter(Context context, List<Item> mList) {
		this.context = context;
		this.mList = mList;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_homepage_activity_temp)
				.showImageForEmptyUri(R.drawable.icon_homepage_activity_temp)
				.showImageOnFail(R.drawable.icon_homepage_activity_temp)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null or empty list gives zero rows, and getView is then never called.
		return mList != null && mList.size() > 0 ? mList.size() : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The holder is stored in the row's tag so a recycled row can skip the findViewById
			// lookups.
			convertView = inflater.inflate(R.layout.item_notice, null);
			holder._tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder._rl_content = (RelativeLayout) convertView
					.findViewById(R.id.rl_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Item item = null;
		// Positions wrap around the list size; with three items, position 4 reads index 1. A
		// single item is always index 0.
		if (mList.size() != 1) {
			item = mList.get(position % mList.size());
		} else {
			item = mList.get(0);
		}

		if (item != null) {
			// The anonymous listener can only capture a final local, so the chosen item is copied
			// here.
			final Item clickedItem = item;
			// The listener is replaced on every bind so a recycled row never opens the previous
			// item's target.
			holder._rl_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					viewOnClick(clickedItem);
				}
			});
			if (!StringUtils.isEmpty(item.get_title())) {
				holder._tv_title.setText(item.get_title());
			} else {
				// A missing title clears the text, so a reused row does not show an older title.
				holder._tv_title.setText("");
			}

		} else {
			// With no item, the listener and title are cleared so the recycled row does nothing
			// when tapped.
			holder._rl_content.setOnClickListener(null);
			holder._tv_title.setText("");
		}
		return convertView;
	}

	/**
	 * 跳转到不同的页面
	 * 
	 * @param item
	 */
	private void viewOnClick(Item item) {

			// Dispatches on ctype: goods opens the worth-buying detail with "id", shop opens shop
			// detail with "shopId", link opens the web view with the target URL, and coupon opens
			// the discount list only for a logged-in user. Any other type opens the item's own
			// web_url. Items with no target or ctype fall to the else branch below.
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
							LoadDataWebViewActivity.class);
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
							LoadDataWebViewActivity.class);
					intent.putExtra("title", item.get_title());
					intent.putExtra("url", item.getWeb_url());
				}

				// A coupon tap without login leaves intent null, so no activity starts and no hit
				// is posted.
				if (intent != null) {

					context.startActivity(intent);

					commitLog(item.get_id());
				}

			} else {
				// Without a target, a tap does something only when web_url is non-empty.
				if (!StringUtils.isEmpty(item.getWeb_url())) {
					Intent intent = new Intent(context, LoadDataWebViewActivity.class);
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
		// A networkState of 0 skips the request entirely, and the hit is not queued for later.
		if (ApplicationEx.networkState != 0) {

			// The item id goes into the path. With id 42, the request is posted to .../content/42.
			String url = "https://api.hits-service.example/1/hits/content/"+id;

			AsyncHttpClient httpClient = new AsyncHttpClient();
			// The parameter map is empty, so the POST carries no form fields.
			TreeMap<String, String> treeMap = new TreeMap<String, String>();
			RequestParams mParams = new RequestParams(treeMap);

			httpClient.setUserAgent(ApplicationEx.getUserTargent(context));
			httpClient.addHeader("Accept", "application/json");
			httpClient.addHeader("X-API-Protocol", "1");// 版本
			// The token comes from the "user" preferences under "access_token" and is an empty
			// string when none is saved.
			httpClient.addHeader("X-ACCESS-TOKEN", SPUtils.getStringPreference(
					context, "user", "access_token", ""));

			Log.e("url", url);

			// Both callbacks are empty, so the outcome of the hit request is not examined.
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

	class ViewHolder {

		private RelativeLayout _rl_content;

		private TextView _tv_title;
	}

}
