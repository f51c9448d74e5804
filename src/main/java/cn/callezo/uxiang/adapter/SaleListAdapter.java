/*
 * Adapts a list of sale goods to a list in which each row shows two goods side by side, so row n
 * holds goods 2n and 2n+1. getCount turns the goods count into a row count. getView picks the
 * goods for a row, fills both cells through initViews and loads each cell's first image with the
 * shared image loader. It hides the right cell when an odd count leaves the last row half empty.
 * Tapping a cell opens SaleActivity with that goods' URL through gotoSalePage.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.cordova.SaleActivity;
import cn.callezo.uxiang.modle.SaleGoodsObject;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.ViewLayoutSettingUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class SaleListAdapter extends BaseAdapter {
	private final int GOODS_LIST = 301;
	/**
	 * Starts at -1 and is read and written only through the two accessors below; the row binding
	 * never reads it.
	 */
	private int commentPostion = -1;

	private Context context;

	private LayoutInflater inflater;
	private List<SaleGoodsObject> mList;

	public SaleListAdapter(Context context, List<SaleGoodsObject> list) {
		this.context = context;
		this.mList = list;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCommentPostion() {
		return commentPostion;
	}

	public void setCommentPostion(int commentPostion) {
		this.commentPostion = commentPostion;
	}

	// Two goods are shown per row
	@Override
	public int getCount() {
		int count = 0;
		if (mList == null || mList.size() == 0)
			return 0;
		else {
			// Rounds up so an odd last good still gets a row: 4 goods give 2 rows, and 5 goods
			// give 5 / 2 + 1 = 3 rows.
			if (mList.size() % 2 == 0) {
				count = mList.size() / 2;
			} else {
				count = mList.size() / 2 + 1;
			}
		}
		return count;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled, so the holder caches both cells' views. Every branch below must reset
		// any visibility it changes, because a recycled row keeps the state of the row it showed
		// before.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_like_sale, null);
			holder = new ViewHolder();
			holder._ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
			holder._tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder._tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder._tv_sale = (TextView) convertView.findViewById(R.id.tv_sale);
			holder._iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder._ll_content2 = (LinearLayout) convertView.findViewById(R.id.ll_content2);
			holder._tv_title2 = (TextView) convertView.findViewById(R.id.tv_title2);
			holder._tv_price2 = (TextView) convertView.findViewById(R.id.tv_price2);
			holder._tv_sale2 = (TextView) convertView.findViewById(R.id.tv_sale2);
			holder._iv_pic2 = (ImageView) convertView.findViewById(R.id.iv_pic2);
			holder._view_bottom = convertView.findViewById(R.id.view_bottom);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both listeners are set on every bind because they capture this row's position. The index
		// checks guard the right cell of an odd last row, whose goods index 2n+1 equals the list
		// size.
		holder._ll_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (position * 2 < mList.size()) {
					SaleGoodsObject goods = mList.get(position * 2);
					if (goods != null && goods.getContent() != null && goods.getContent().getUrl() != null)
						gotoSalePage(goods.getContent().getUrl());
				}
			}
		});
		holder._ll_content2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (position * 2 + 1 < mList.size()) {
					SaleGoodsObject goods = mList.get(position * 2 + 1);
					if (goods != null && goods.getContent() != null && goods.getContent().getUrl() != null)
						gotoSalePage(goods.getContent().getUrl());
				}

			}
		});
		// Every row before the last one is full. With 5 goods, rows 0 and 1 pass 2 < 5 and 4 < 5
		// and land here, while row 2 (6 is 5 + 1) takes the last-row branch.
		if ((position + 1) * 2 < mList.size()) {
			// Restores the right cell and hides the bottom view, undoing what a recycled last row
			// may have set.
			holder._ll_content2.setVisibility(View.VISIBLE);
			holder._view_bottom.setVisibility(View.GONE);
			int temp = mList.size() % 2;

			SaleGoodsObject goods1 = mList.get(position * 2);
			initViews(holder._tv_title, holder._tv_price, holder._tv_sale, goods1);
			// The left and right cells pass the same two spacing arguments in swapped order.
			ViewLayoutSettingUtils.changeViewTwoChild2(holder._iv_pic, 10, 5);
			// The first image's get_m URL is shown. Missing content, an empty image list or an
			// empty URL falls back to the placeholder drawable.
			if (goods1.getContent() != null && goods1.getContent().getImages() != null && !goods1.getContent().getImages().isEmpty()) {
				String url = goods1.getContent().getImages().get(0).get_m();
				Log.e(url + "", url + "");
				if (!StringUtils.isEmpty(url)) {
					imageLoader.displayImage(url, holder._iv_pic, options, animateFirstListener);
				} else {
					holder._iv_pic.setImageResource(R.drawable.icon_homepage_top_temp);
				}
			} else {
				holder._iv_pic.setImageResource(R.drawable.icon_homepage_top_temp);
			}

			SaleGoodsObject goods2 = mList.get(position * 2 + 1);
			initViews(holder._tv_title2, holder._tv_price2, holder._tv_sale2, goods2);
			ViewLayoutSettingUtils.changeViewTwoChild2(holder._iv_pic2, 5, 10);
			if (goods2.getContent() != null && goods2.getContent().getImages() != null && !goods2.getContent().getImages().isEmpty()) {
				String url2 = goods2.getContent().getImages().get(0).get_m();
				if (!StringUtils.isEmpty(url2)) {
					imageLoader.displayImage(url2, holder._iv_pic2, options, animateFirstListener);
				} else {
					holder._iv_pic2.setImageResource(R.drawable.icon_homepage_top_temp);
				}
			} else {
				holder._iv_pic2.setImageResource(R.drawable.icon_homepage_top_temp);
			}

		} else if ((position + 1) * 2 == mList.size() || (position + 1) * 2 == mList.size() + 1) {
			// Last row: reached when the row's second index equals the list size (even count) or
			// is one past it (odd count). The bottom view is shown only on this row.
			holder._view_bottom.setVisibility(View.VISIBLE);
			int temp = mList.size() % 2;
			SaleGoodsObject goods1 = mList.get(position * 2);
			initViews(holder._tv_title, holder._tv_price, holder._tv_sale, goods1);
			ViewLayoutSettingUtils.changeViewTwoChild2(holder._iv_pic, 10, 5);
			if (goods1.getContent() != null && goods1.getContent().getImages() != null && !goods1.getContent().getImages().isEmpty()) {
				String url = goods1.getContent().getImages().get(0).get_m();
				Log.e(url + "", url + "");
				if (!StringUtils.isEmpty(url)) {
					imageLoader.displayImage(url, holder._iv_pic, options, animateFirstListener);
				} else {
					holder._iv_pic.setImageResource(R.drawable.icon_homepage_top_temp);
				}
			} else {
				holder._iv_pic.setImageResource(R.drawable.icon_homepage_top_temp);
			}
			// An even count fills the last row, e.g. 4 goods put goods 2 and 3 in row 1. An odd
			// count leaves the right cell without goods.
			if (temp == 0) {
				holder._ll_content2.setVisibility(View.VISIBLE);
				SaleGoodsObject goods2 = mList.get(position * 2 + 1);
				initViews(holder._tv_title2, holder._tv_price2, holder._tv_sale2, goods2);
				ViewLayoutSettingUtils.changeViewTwoChild2(holder._iv_pic2, 5, 10);
				if (goods2.getContent() != null && goods2.getContent().getImages() != null && !goods2.getContent().getImages().isEmpty()) {
					String url2 = goods2.getContent().getImages().get(0).get_m();
					if (!StringUtils.isEmpty(url2)) {
						imageLoader.displayImage(url2, holder._iv_pic2, options, animateFirstListener);
					} else {
						holder._iv_pic2.setImageResource(R.drawable.icon_homepage_top_temp);
					}
				} else {
					holder._iv_pic2.setImageResource(R.drawable.icon_homepage_top_temp);
				}
			} else {
				// INVISIBLE rather than GONE keeps the empty cell's space, so the row keeps its
				// two-cell layout.
				holder._ll_content2.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Fills one cell's title and prices from the goods' content and its getLowest_goods() entry.
	 * Each missing level sets empty text, so a recycled cell shows nothing stale. Both prices get
	 * the same one-character prefix.
	 */
	private void initViews(TextView tv_tile, TextView tv_price, TextView tv_sale, SaleGoodsObject obj) {
		if (obj != null && obj.getContent() != null) {
			tv_tile.setText(obj.getContent().getName() + "");
			Log.e("goods.getContent().getName()", obj.getContent().getName() + "");
			if (obj.getContent().getLowest_goods() != null) {
				tv_sale.setText("\uffe5" + obj.getContent().getLowest_goods().getSale_price());
				tv_price.setText("\uffe5" + obj.getContent().getLowest_goods().getMarket_price());
				// setFlags replaces the paint's flags with only the strike-through flag rather
				// than adding it, so the market price is always struck through.
				tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				Log.e("goods.getContent().getLowest_goods().getSale_price()",
						obj.getContent().getLowest_goods().getSale_price() + "");
			} else {
				tv_sale.setText("");
				tv_price.setText("");
			}
		} else {
			tv_tile.setText("");
			tv_sale.setText("");
			tv_price.setText("");
		}

	}

	/**
	 * Starts SaleActivity with the goods URL under the "url" extra; both click listeners call this
	 * only with a non-null URL.
	 */
	private void gotoSalePage(String url) {
		Intent intent = new Intent(context, SaleActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	/**
	 * Views of the left cell, the right cell (the fields ending in 2) and the bottom view shown
	 * under the last row.
	 */
	class ViewHolder {
		LinearLayout _ll_content;
		TextView _tv_title;
		TextView _tv_price;
		ImageView _iv_pic;
		TextView _tv_sale;
		LinearLayout _ll_content2;
		TextView _tv_title2;
		TextView _tv_price2;
		ImageView _iv_pic2;
		TextView _tv_sale2;
		View _view_bottom;
	}

	/**
	 * Shared image loader instance; every row image is loaded through it with the options and
	 * listener below.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

}
