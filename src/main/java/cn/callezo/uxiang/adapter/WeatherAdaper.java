/*
 * Binds WeatherItem rows into the item_weather layout for a list and reuses recycled rows through
 * a ViewHolder tag. Each row's icon loads asynchronously through the shared Universal Image Loader
 * instance, with one set of options built in the constructor. The date, text and temperature
 * fields show an empty string when their value is null.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.modle.WeatherItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class WeatherAdaper extends BaseAdapter {

	private LayoutInflater inflater;
	private List<WeatherItem> items;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;

	public WeatherAdaper(Context context, List<WeatherItem> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		// Images are cached both in memory and on disk, rotated according to their EXIF data, and
		// decoded as RGB_565, which takes two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list never asks getView for any.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_weather, null);
			holder = new ViewHolder();
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			holder.tv_temp = (TextView) convertView.findViewById(R.id.tv_temp);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the ViewHolder set with setTag above, so its views
			// are not looked up again.
			holder = (ViewHolder) convertView.getTag();
		}
		WeatherItem item = items.get(position);
		imageLoader.displayImage(item.getImg(), holder.iv_img, options, animateFirstListener);
		holder.tv_date.setText(item.getDate() == null ? "" : item.getDate());
		holder.tv_text.setText(item.getText() == null ? "" : item.getText());
		holder.tv_temp.setText(item.getTemp() == null ? "" : item.getTemp());
		return convertView;
	}

	class ViewHolder {
		ImageView iv_img;
		TextView tv_date, tv_text, tv_temp;
	}
}
