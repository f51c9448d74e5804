/*
 * Shows wish-list goods in a SwipeListView, one row per WishData, with the first image, brand
 * name, title, prices and a delete button. Tapping delete closes and dismisses the swiped row,
 * then deleteLike sends an HTTP DELETE carrying the stored access token. If the response parses as
 * a JSON object with no error, every entry whose content URL matches is removed from mList, each
 * removal broadcasts "cancle_wish" with the goods id, and the adapter is set on the list view
 * again. One progressDialog is shown before the request and dismissed in both the success and
 * failure callbacks.
 */
package cn.callezo.uxiang.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.modle.Goods;
import cn.callezo.uxiang.modle.Image;
import cn.callezo.uxiang.modle.Pirce;
import cn.callezo.uxiang.modle.ServiceError;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.WishData;
import cn.callezo.uxiang.swipelist.SwipeListView;
import cn.callezo.uxiang.sync.http.AsyncHttpClient;
import cn.callezo.uxiang.sync.http.AsyncHttpResponseHandler;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.Utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.apache.http.Header;

/** 心愿单 */
public class WishListAdapter extends BaseAdapter {

	/**
	 * The same list object the caller passed in; deleteLike removes entries from it directly, so
	 * the caller sees the removals.
	 */
	private List<WishData> mList;
	private LayoutInflater inflater;
	private Context context;
	private SwipeListView listView;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Caches images in memory and on disc, and decodes them as RGB_565, which takes two bytes per
	 * pixel instead of the four of ARGB_8888.
	 */
	private DisplayImageOptions options;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public WishListAdapter(Context context, SwipeListView listView,
			List<WishData> datas) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = datas;
		this.listView = listView;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		if (mList != null) {
			Log.e("mList", mList.size() + "");
		}
	}

	@Override
	public int getCount() {
		return (mList != null && mList.size() != 0) ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids are not stable once deleteLike removes
		// entries.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_wishlist, null);
			holder = new ViewHolder();
			holder.tv_productName = (TextView) convertView
					.findViewById(R.id.tv_productName);

			holder.tv_priceUS = (TextView) convertView
					.findViewById(R.id.tv_priceUS);

			holder.tv_priceCN = (TextView) convertView
					.findViewById(R.id.tv_priceCN);
			holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);

			holder.tv_delete = (TextView) convertView
					.findViewById(R.id.tv_delete);
			holder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			holder.fl_content = (FrameLayout) convertView
					.findViewById(R.id.fl_content);
			holder.front = (RelativeLayout) convertView
					.findViewById(R.id.front);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 获取位置
		Log.e("position", position + "");
		// 设置数据
		final Goods good = mList.get(position).getContent();

		if (good != null) {
			// Only the first image's get_s URL is loaded; a missing list, a null image or an empty
			// URL puts the lighter_gray colour in place, so a recycled row never keeps an earlier
			// picture.
			if (good.getImages() != null && good.getImages().size() > 0) {
				Image image = good.getImages().get(0);
				if (image != null && !StringUtils.isEmpty(image.get_s())) {
					imageLoader.displayImage(image.get_s(), holder.iv_image,
							options, animateFirstListener);
				} else {
					holder.iv_image.setImageResource(R.color.lighter_gray);
				}
			} else {
				holder.iv_image.setImageResource(R.color.lighter_gray);
			}
			holder.tv_productName.setText(good.getBrand_name() + "");

			holder.tv_des.setText(good.getTitle() + "");

			Pirce price = good.getPrice();
			if (price != null) {
				// String.valueOf makes the left operand a String, so + joins the sign and amount
				// as text; a sign of $ and a price of 19.9 show as $19.9.
				holder.tv_priceUS.setText(String.valueOf(price.getCurrency_sign())
						+ price.getPrice());

				holder.tv_priceCN.setText("￥" + price.getRmb_price());
			} else {
				// Both price fields are cleared so a recycled row does not show the prices of
				// another item.
				holder.tv_priceUS.setText("");
				holder.tv_priceCN.setText("");
			}

			// The listener is set on every bind so that it captures this row's position and good
			// rather than those of the row the view last showed.
			holder.tv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// The swiped row is closed and dismissed in the list view before the server
					// request starts, without waiting for its result.
					listView.closeAnimate(position);
					listView.dismiss(position);
					// The content URL forms the request path and is later used to match list
					// entries; the numeric id only goes into the broadcast.
					deleteLike(good.getContent_url(), good.getId());
				}
			});
		}
		return convertView;
	}

	/** 删除收藏 */
	private void deleteLike(final String idStr, final int id) {

		// A network state of 0 sends no request and only shows a toast.
		if (ApplicationEx.networkState != 0) {

			String url = "https://api.shop.example/1/like/" + idStr;

			AsyncHttpClient client = new AsyncHttpClient();

			showProgressDialog(context);

			client.setUserAgent(ApplicationEx.getUserTargent(context));
			client.addHeader("Accept", "application/json");
			client.addHeader("X-API-Protocol", "1");
			// The token is read from the "user" preferences, falling back to an empty string when
			// none is stored.
			client.addHeader("X-ACCESS-TOKEN", SPUtils.getStringPreference(context, "user", "access_token", ""));
			client.delete(url, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {

					closeProgressDialog();
					String str = new String(responseBody);
					Log.e("onSuccess", str);
					JsonParser jParser = new JsonParser();

					ServiceResult result = null;
					ServiceError error = null;
					// Any exception thrown while parsing or updating the list is caught and only
					// sets error; the refresh and broadcast below still run.
					try {
						JsonElement el = jParser.parse(str);

						if (el.isJsonObject()) {

							result = new ServiceResult(el.getAsJsonObject());

							if (result.getError() == null) {

								if (mList != null && mList.size() > 0) {
									// After a removal, i-- makes the loop look at the same index
									// again: with matches at 2 and 3, removing 2 shifts the old 3
									// down to 2, and it is checked next.
									for (int i = 0; i < mList.size(); i++) {
										if (idStr.equals(mList.get(i)
												.getContent().getContent_url())) {
											mList.remove(i);
											i--;
											Intent intent = new Intent();
											intent.putExtra("goodsId", id);
											intent.setAction("cancle_wish");
											context.sendBroadcast(intent);
										}
									}

								} else {
									Utils.showToast(context,
											result.getError().get_code() + ":"
													+ result.getError()
															.get_message());
								}

								// Setting this adapter on the list view again and notifying makes
								// it rebuild its rows from the shortened mList.
								listView.setAdapter(WishListAdapter.this);
								notifyDataSetChanged();

							} else {
								Utils.showToast(context, "出错了");

							}

						} else {
							error = new ServiceError(1000);
							Utils.showToast(context, "数据解析错误");
						}

					} catch (Exception e) {
						error = new ServiceError(1000);
					}
					if (result == null) {
						result = new ServiceResult(error);
					}

					notifyDataSetChanged();
					// "add_collect" is broadcast after every successful HTTP response, whether or
					// not anything was removed.
					Intent intent = new Intent("add_collect");
					context.sendBroadcast(intent);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Utils.showToast(context, "操作失败");
					notifyDataSetChanged();
					closeProgressDialog();
				}

			});

		} else {
			Utils.showToast(context, "当前无网络，请检查网络连接！");
		}
	}

	/**
	 * Created on first use and reused for every later request from this adapter.
	 */
	public AlertDialog progressDialog;

	protected void showProgressDialog(Context _context) {

		// The dialog is shown only when the context is not an Activity, or is an Activity that is
		// not finishing, so no dialog is attached to a closing window.
		if ((_context instanceof Activity && !((Activity) _context)
				.isFinishing()) || !(_context instanceof Activity)) {
			if (progressDialog == null) {

				progressDialog = new ProgressDialog(_context);
				new AlertDialog.Builder(_context).create();
				progressDialog.show();
			}

			progressDialog.show();

			// A new loading layout is inflated on every call and installed after show(), because
			// the dialog puts its own layout in place while it is shown and would otherwise
			// replace this one.
			View layout = View.inflate(_context, R.layout.dialog_loading, null);
			ImageView iv_image = (ImageView) layout
					.findViewById(R.id.iv_image);
			// The image's background must be an AnimationDrawable; setOneShot(false) makes it loop
			// until it is stopped.
			final AnimationDrawable animationDrawable = (AnimationDrawable) iv_image
					.getBackground();
			animationDrawable.setOneShot(false);
			if (!animationDrawable.isRunning()) {
				animationDrawable.start();
			}

			Window window = progressDialog.getWindow();

			window.setContentView(layout);
			// Dismissing the dialog stops the loop, so the animation does not keep running while
			// the dialog is hidden.
			progressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							if (animationDrawable.isRunning()) {
								animationDrawable.stop();
							}
						}
					});
		}
	}

	protected void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	class ViewHolder {
		ImageView iv_image;
		TextView tv_productName;

		TextView tv_priceCN;

		TextView tv_priceUS;
		TextView tv_des;

		TextView tv_delete;

		FrameLayout fl_content;

		RelativeLayout front;

	}

}
