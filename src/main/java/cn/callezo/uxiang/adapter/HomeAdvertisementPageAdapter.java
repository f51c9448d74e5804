/*
 * Feeds a ViewPager banner from a caller-supplied list of ImageViews, paired by position with a
 * list of Items. instantiateItem adds the prebuilt view, sizes and loads its image from the
 * matching item, and wires a tap to viewOnClick, which opens a screen chosen by the item's target
 * type and then reports a hit through commitLog. The page count comes from the view list, so the
 * item list must hold at least as many entries, and every view in it must be an ImageView.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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

public class HomeAdvertisementPageAdapter extends PagerAdapter {

	// 数据源
	private Context context;
	private List<Item> items;
	/**
	 * Prebuilt page views, one per page; they are added to and removed from the pager container
	 * rather than inflated here.
	 */
	private List<View> vpList;

	// 加载图片使用变量
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public HomeAdvertisementPageAdapter(List<View> vpList, Context context,
			List<Item> items) {
		this.vpList = vpList;
		this.context = context;
		this.items = items;

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_homepage_top_temp)
				.showImageForEmptyUri(R.drawable.icon_homepage_top_temp)
				.showImageOnFail(R.drawable.icon_homepage_top_temp)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// The page count follows vpList alone, and items is indexed with the same positions.
		return vpList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself, so a page matches its key by equality.
		return arg0.equals(arg1);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inserted at index 0; the same view object is returned as the page key that destroyItem
		// later receives.
		container.addView(vpList.get(position), 0);
		// 用于显示图片
		ImageView iv_recommend = (ImageView) vpList.get(position);
		iv_recommend.setScaleType(ImageView.ScaleType.CENTER_CROP);

		final Item item = items.get(position);

		// A missing item or missing image data shows the banner placeholder; a non-null item
		// without images still gets a tap handler.
		if (item == null || item.get_images() == null) {
			iv_recommend
					.setImageResource(R.drawable.icon_homepage_top_temp);
			if (item != null) {
				iv_recommend.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						viewOnClick(item);
					}
				});
			}
		} else {
			// Passes 0 and the image's reported width and height to the layout helper before
			// loading.
			ViewLayoutSettingUtils.changeImageView(iv_recommend, 0,
					item.get_images().get_width(), item.get_images()
							.get_height());
			String picUrl = item.get_images().get_m();
			if (!StringUtils.isEmpty(picUrl)) {
				Log.e(position + " picUrl", picUrl + "");
				imageLoader.displayImage(picUrl, iv_recommend, options,
						animateFirstListener);
			} else {
				iv_recommend
						.setImageResource(R.drawable.icon_homepage_top_temp);
			}
			iv_recommend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					viewOnClick(item);
				}
			});
		}
		return vpList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removal only detaches the view; it stays in vpList, so a later instantiateItem can add
		// it back.
		container.removeView((View) object);
	}

	/**
	 * Same routing as the list adapter except for coupons, which open the detail for the target id
	 * as "coupon_id" when the user is logged in. There is no fallback branch: an unknown ctype
	 * leaves the intent null, so nothing opens and no hit is logged. Without a target or ctype, a
	 * non-empty web_url opens the web view.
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
					intent = new Intent(context, DiscountDetailActivity.class);
					intent.putExtra("coupon_id", item.get_target().get_id());
				} else {
					UserUtils.showLoginRmeindDialog(context);
				}
			}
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
	 * Fire-and-forget hit report for the tapped content id, sent only when
	 * ApplicationEx.networkState is nonzero. The post has an empty body, JSON accept and protocol
	 * headers, and the stored access token or an empty string, and its responses are ignored.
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
