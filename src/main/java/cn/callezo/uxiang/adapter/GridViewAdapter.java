/*
 * Shows the avatars of users who liked a shop as a grid. Each photo URL loads through the shared
 * ImageLoader, with a placeholder and a fade-in the first time it appears.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.modle.ShopDetail;
import cn.callezo.uxiang.modle.User;
import cn.callezo.uxiang.view.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 商家详情中喜欢的用户头像
 */
public class GridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ShopDetail.Like> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;

	public GridViewAdapter(Context context, List<ShopDetail.Like> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		// The same user icon covers loading, an empty URI and failure. Images are cached in memory
		// and on disk and decoded as RGB_565, at two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_user_temp)
				.showImageForEmptyUri(R.drawable.icon_user_temp)
				.showImageOnFail(R.drawable.icon_user_temp)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// A null list gives a count of zero, so the grid is simply empty.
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
			convertView = inflater.inflate(R.layout.item_grid_img, null);
			holder = new ViewHolder();
			holder.riv_photo = (RoundedImageView) convertView.findViewById(R.id.riv_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A like with no user, or a user with no photo, gives a null URL, and ImageLoader then
		// shows the empty-URI placeholder.
		User user = list.get(position).get_user();
		String url = user == null || user.getPhoto() == null ? null : user.getPhoto().get_s();
		// A recycled cell first gets the loading placeholder, so an old avatar does not linger
		// while the new one loads.
		imageLoader.displayImage(url, holder.riv_photo, options, animateFirstListener);
		return convertView;
	}

	public static class ViewHolder {
		public RoundedImageView riv_photo;
	}
}
