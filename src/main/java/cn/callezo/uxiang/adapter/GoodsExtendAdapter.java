/*
 * Lists the name and value pairs of GoodsExtend entries, one row per entry. Rows are recycled
 * through a ViewHolder stored in the view's tag.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.modle.GoodsExtend;

import java.util.List;

public class GoodsExtendAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<GoodsExtend> _extends;

	public GoodsExtendAdapter(Context context, List<GoodsExtend> goodsExtends) {
		inflater = LayoutInflater.from(context);
		_extends = goodsExtends;
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return _extends == null ? 0 : _extends.size();
	}

	@Override
	public Object getItem(int position) {
		return _extends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the list does not apply item_goodsextend's root
			// layout parameters.
			convertView = inflater.inflate(R.layout.item_goodsextend, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_value = (TextView) convertView.findViewById(R.id.tv_value);
			convertView.setTag(holder);
		} else {
			// A recycled row carries the holder set when it was first inflated, so findViewById
			// runs only once per row view.
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsExtend goodsExtend = _extends.get(position);
		// A null name or value shows as empty text, so a recycled row never keeps the previous
		// entry's text.
		holder.tv_name.setText(goodsExtend.getName() == null ? "" : goodsExtend.getName());
		holder.tv_value.setText(goodsExtend.getValue() == null ? "" : goodsExtend.getValue());
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_value;
	}
}
