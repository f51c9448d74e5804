/*
 * Shows the bitmaps held by DeviceInfoObj entries in a gallery, one image per entry, reusing views
 * through a ViewHolder.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.modle.DeviceInfoObj;

import java.util.List;

/**
 * 扫描到的设备条码图片
 */
public class ImageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<DeviceInfoObj> list;

	public ImageAdapter(Context context, List<DeviceInfoObj> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero cells.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the gallery does not apply the root layout
			// parameters from item_capture_gallery.
			convertView = inflater.inflate(R.layout.item_capture_gallery, null);
			holder = new ViewHolder();
			holder.iv_capture = (ImageView) convertView.findViewById(R.id.iv_capture);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The bitmap is taken from the entry as is, with no loading or scaling; a null bitmap
		// leaves the cell without an image.
		holder.iv_capture.setImageBitmap(list.get(position).getBm());
		return convertView;
	}

	class ViewHolder {
		ImageView iv_capture;
	}
}
