/*
 * Lists a product's prices, one row per Pirce entry, showing the currency sign with the price, an
 * approximate RMB price in parentheses, and the shop name.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.modle.Pirce;

import java.util.List;

/**
 * 产品原价列表
 */
public class PriceListAdapter extends BaseAdapter {

	private Context context;
	private List<String> mList;

	private LayoutInflater inflater;
	
	/**
	 * Kept by reference; a null list yields zero rows.
	 */
	private List<Pirce> _prices;

	public PriceListAdapter(Context context,
			List<Pirce> prices) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		_prices = prices;
	}

	@Override
	public int getCount() {
		return _prices == null ? 0 : _prices.size();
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
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_price_list, null);
			holder = new ViewHolder();
			holder.tv_price_us = (TextView) convertView.findViewById(R.id.tv_price_us);
			holder.tv_price_cn = (TextView) convertView.findViewById(R.id.tv_price_cn);
			holder.tv_shopName = (TextView) convertView.findViewById(R.id.tv_shopName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The entry is read directly by position because getItem returns null.
		final Pirce price = _prices.get(position);
		// Concatenating with "" always yields a String, so setText never receives an int, which it
		// would take as a resource id.
		holder.tv_price_us.setText(price.getCurrency_sign()+""+price.getPrice());
		
		// Wraps the RMB figure as "(约￥…)" after the foreign price.
		holder.tv_price_cn.setText("(约￥"+price.getRmb_price()+")");
		holder.tv_shopName.setText(price.getShop_name() + "");
		
		return convertView;
	}

	class ViewHolder {
		TextView tv_price_cn;
		TextView tv_price_us;
		TextView tv_shopName;
	}
}
