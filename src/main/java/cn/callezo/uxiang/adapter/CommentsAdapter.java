/*
 * Binds Comment objects to item_comments rows: the author's avatar is loaded through ImageLoader
 * with the options built here and animateFirstListener, next to the nickname, publish time and
 * text. Fields with no value fall back to a default nickname or a default text. Rows are recycled
 * through ViewHolder tags, so each field set here replaces the previous row's value.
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
import cn.callezo.uxiang.modle.Comment;
import cn.callezo.uxiang.utils.TimeUtils;
import cn.callezo.uxiang.view.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class CommentsAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context context;
	List<Comment> _comments;
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	private DisplayImageOptions options;
	private DisplayImageOptions options2;
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public CommentsAdapter(Context context, List<Comment> comments){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this._comments = comments;
		
		// Avatar options: a missing or failed URL shows icon_user_temp; images are cached in
		// memory and on disc and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.icon_user_temp)
		.showImageOnFail(R.drawable.icon_user_temp).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		options2 = new DisplayImageOptions.Builder()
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
		// A null list gives 0 rows.
		return _comments==null?0:_comments.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_comments, null);
			holder.ri_comment_head_photo=(RoundedImageView) convertView.findViewById(R.id.ri_comment_head_photo);
			holder.tv_userName=(TextView) convertView.findViewById(R.id.tv_userName);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_textContent=(TextView) convertView.findViewById(R.id.tv_textContent);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		// Skips binding for an empty list; with getCount returning 0 then, this is not normally
		// reached.
		if (_comments!=null&&_comments.size()!=0) {
			
			// Chains through author and photo, so both must be non-null for each comment; the
			// small-size photo URL goes to the loader.
			imageLoader.displayImage(_comments.get(position).getAuthor().getPhoto().get_s(), holder.ri_comment_head_photo, options, animateFirstListener);
			
			if (_comments.get(position).getAuthor().getNickName()!=null) {
				String nickname=_comments.get(position).getAuthor().getNickName();
				holder.tv_userName.setText(nickname);
			}else {
				// Falls back to a default nickname when the author has none.
				holder.tv_userName.setText("环球优享用户");
			}
			
			if (_comments.get(position).getPublish()!=null) {
				// The publish value is in seconds; multiplying by 1000L gives milliseconds in long
				// arithmetic before it is formatted by TimeUtils.converTime.
				String time=TimeUtils.converTime(_comments.get(position).getPublish()*1000L);
				holder.tv_time.setText(time);
			}
			if (_comments.get(position).getText_content()!=null) {
				holder.tv_textContent.setText(_comments.get(position).getText_content());
			}else {
				// Shows a placeholder text when the comment has no text content.
				holder.tv_textContent.setText("暂无评论");
			}
			
		}
		return convertView;
	}

	class ViewHolder{
		
		RoundedImageView ri_comment_head_photo;
		TextView tv_userName,tv_time,tv_textContent;
		
		
	}
	
}
