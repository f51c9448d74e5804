/*
 * Lists group members, each with a round avatar and a nickname. Rows are recycled through a
 * ViewHolder, and avatars load through the shared ImageLoader with a user-icon placeholder and a
 * fade-in the first time they appear.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.modle.GroupUser;
import cn.callezo.uxiang.view.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class GroupUserListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<GroupUser> _users;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;

	public GroupUserListAdapter(Context context, List<GroupUser> users) {
		inflater = LayoutInflater.from(context);
		_users = users;
		// The same icon covers loading, an empty URI and failure. Images are cached in memory and
		// on disk and decoded as RGB_565, at two bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_user_temp)
				.showImageForEmptyUri(R.drawable.icon_user_temp)
				.showImageOnFail(R.drawable.icon_user_temp)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// A null member list gives a count of zero instead of an exception.
		return _users == null ? 0 : _users.size();
	}

	@Override
	public Object getItem(int position) {
		return _users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_groupuserlist, null);
			holder = new ViewHolder();
			holder.riv_photo = (RoundedImageView) convertView.findViewById(R.id.riv_photo);
			holder.tv_nickName = (TextView) convertView.findViewById(R.id.tv_nickName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupUser user = _users.get(position);
		// A member without a photo yields a null URL, which shows the placeholder; the loading
		// placeholder also replaces a recycled row's old avatar while the new one loads.
		imageLoader.displayImage(user.getPhoto() == null ? null : user.getPhoto().get_s(), holder.riv_photo, options, animateFirstListener);
		// A null nickname becomes empty text, so a recycled row does not keep the previous name.
		holder.tv_nickName.setText(user.getNickName() == null ? "" : user.getNickName());
		return convertView;
	}

	class ViewHolder {
		RoundedImageView riv_photo;
		TextView tv_nickName;
	}
}
