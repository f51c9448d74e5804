/*
 * Binds a list of User objects to rows that show an avatar, nickname, honor text and follower and
 * recommendation counts. The constructor keeps the caller's list itself rather than a copy, so the
 * caller must call notifyDataSetChanged after changing it. Each row is inflated once and then
 * reused, with its child views cached in a ViewHolder stored as the row's tag. Avatars load
 * asynchronously through the shared ImageLoader singleton, using the options built in the
 * constructor.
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
import cn.callezo.uxiang.modle.User;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.view.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ExpertListAdapter extends BaseAdapter {

    private  ImageLoader imageLoader = ImageLoader.getInstance();
    private  ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private Context context;
    private List<User> mList;
    private LayoutInflater inflater;

    private DisplayImageOptions options;

    public ExpertListAdapter(Context context, List<User> mList) {
	super();
	this.context = context;
	this.mList = mList;
	inflater = (LayoutInflater) this.context.
		getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	// Loading, empty-URI and failed avatars all fall back to the same default icon. RGB_565 stores
	// 2 bytes per pixel instead of the 4 used by ARGB_8888, which halves bitmap memory but drops
	// alpha.
	options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_mine_login_n)
		.showImageForEmptyUri(R.drawable.icon_mine_login_n)
		.showImageOnFail(R.drawable.icon_mine_login_n)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
    }

    @Override
    public int getCount() {
	// A null list counts as empty, so the ListView shows no rows and never asks getItem or getView
	// for a position.
	return mList == null || mList.size() == 0 ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
	// Reads the list directly, so position must lie in 0..getCount()-1.
	return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;
	// No recycled row: inflate one and cache its child views in a ViewHolder so that later binds
	// skip findViewById.
	if (convertView == null) {
	    convertView = inflater.inflate(
		    R.layout.item_expertlist, null);
	    holder = new ViewHolder();
	    holder._iv_userIcon = (RoundedImageView) convertView
		    .findViewById(R.id.iv_userIcon);
	    holder._tv_name = (TextView) convertView
		    .findViewById(R.id.tv_name);
	    holder._tv_sign = (TextView) convertView
		    .findViewById(R.id.tv_sign);
	    holder._tv_recommendCount = (TextView) convertView
		    .findViewById(R.id.tv_recommendCount);
	    holder._tv_fansCount = (TextView) convertView
		    .findViewById(R.id.tv_fansCount);
	    convertView.setTag(holder);
	} else {
	    // Recycled row: its views still show the previous user, so every field below is rewritten
	    // on each bind.
	    holder = (ViewHolder) convertView.getTag();
	}
	if (mList != null && mList.size() != 0) {
	    final User user = mList.get(position);
	    if (user != null) {
		    imageLoader.displayImage(user.getPhoto().get_s(),
			    holder._iv_userIcon,
			    options,
			    animateFirstListener);
		// A missing nickname shows a fixed placeholder label instead.
		if (!StringUtils.isEmpty(user.getNickName())) {
		    holder._tv_name.setText(user.getNickName() + "");
		} else {
		    holder._tv_name.setText("没有昵称");
		}
		if (!StringUtils.isEmpty(user.getHonor())) {
		    holder._tv_sign.setText(user.getHonor());
		} else {
		    // An empty string is set rather than skipping the call, so honor text from a recycled
		    // row never stays on this one.
		    holder._tv_sign.setText("");
		}
	    // Null counts display as "0"; for example, getFollowers() returning 12 shows "12", and
	    // returning null shows "0".
	    if (user.getFollowers() != null) {
		holder._tv_fansCount.setText(user.getFollowers() + "");
	    } else {
		holder._tv_fansCount.setText("0");
	    }
	    if (user.getRecommends() != null) {
		holder._tv_recommendCount.setText(user.getRecommends() + "");
	    } else {
		holder._tv_recommendCount.setText("0");
	    }
	    }
	}
	return convertView;
    }
    class ViewHolder {
	RoundedImageView _iv_userIcon;
	TextView _tv_name;
	TextView _tv_sign;
	TextView _tv_recommendCount;
	TextView _tv_fansCount;
    }
}
