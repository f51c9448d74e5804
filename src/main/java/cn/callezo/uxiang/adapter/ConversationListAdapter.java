/*
 * Shows Group conversations in item_conversationlist rows with the group name, last message,
 * member count as users/limit, last send time and photo. The type decides visibility: "cs" hides
 * rl_content and never shows a time, while "groups" shows the content and count and hides
 * iv_cstag. The send time is shown as a time of day when it falls on today's date and as a date
 * otherwise, with getTodayDate giving today's date in the same format.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.modle.Group;
import cn.callezo.uxiang.view.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.utdid2.android.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ConversationListAdapter extends BaseAdapter{
	
	private Context context;
	private List<Group> mList;
	private DisplayImageOptions options;
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	private LayoutInflater inflater;

	public ConversationListAdapter(Context context,List<Group> mList) {

		this.context=context;
		this.mList = mList;
        // A missing or failed photo URL shows icon_mine_login_n; images are cached in memory and
        // on disc and decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_mine_login_n)
                .showImageOnFail(R.drawable.icon_mine_login_n)
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
		
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList==null?0:mList.size();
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
			convertView=inflater.inflate(R.layout.item_conversationlist, null);
			holder=new ViewHolder();
			holder.rl_content=(RelativeLayout)convertView.findViewById(R.id.rl_content);
			holder.riv_pic=(RoundedImageView)convertView.findViewById(R.id.iv_pic);
			holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			holder.tv_groupCount=(TextView)convertView.findViewById(R.id.tv_groupCount);
			holder.tv_lastSendTime=(TextView)convertView.findViewById(R.id.tv_lastSendTime);
			holder.tv_lastMsg=(TextView)convertView.findViewById(R.id.tv_lastMsg);
			holder.iv_cstag=(ImageView)convertView.findViewById(R.id.iv_cstag);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}

		Group g=mList.get(position);
		// The type must be non-null, since equals is called on it directly.
		if (g.getType().equals("cs")) {
			holder.rl_content.setVisibility(View.GONE);
		}else if (g.getType().equals("groups")) {
			holder.rl_content.setVisibility(View.VISIBLE);
			holder.iv_cstag.setVisibility(View.GONE);
			holder.tv_groupCount.setVisibility(View.VISIBLE);
		}
		
		
		if(StringUtils.isEmpty(g.getGroup_name())){
			holder.tv_name.setText("");
		}else{
			holder.tv_name.setText(g.getGroup_name());
		}
		
	
		if(StringUtils.isEmpty(g.getLast_msg())){
			holder.tv_lastMsg.setText("");
		}else{
			holder.tv_lastMsg.setText(g.getLast_msg());
		}
		
		
		if (g.getUser_count()!=null&&g.getLimitation()!=null) {
			// For example, a user count of 12 and a limitation of 50 give "(12/50)"; if either is
			// null the label is blank.
			holder.tv_groupCount.setText("("+g.getUser_count()+"/"+g.getLimitation()+")");
		}else {
			holder.tv_groupCount.setText("");
		}

		if (g.getSend_time()!=null&&!(g.getType().equals("cs"))) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式    
			String tDate = getTodayDate().trim();
			// send_time is in seconds and is turned into milliseconds as a long before formatting
			// in the default time zone.
			String date = sdf.format(new Date(g.getSend_time()*1000L));
			// The pattern has exactly one space, so index 0 is the date and index 1 is the time.
			String[] string = date.split(" ");	//[0]date;[1]time
			// Compares only the date part with today's date; a match shows the time of day, for
			// example "09:30:15".
			Boolean bo = (tDate.equals(string[0].trim()))?true:false;
			if (bo&&string[1]!=null) {
				holder.tv_lastSendTime.setText(string[1]);
			}else if(date.startsWith("1970")){			//会话时间为空时
				holder.tv_lastSendTime.setText("");
			}else if(string[0]!=null){
				// Messages from other days show only the yyyy-MM-dd date part.
				holder.tv_lastSendTime.setText(string[0]);
			}
		}else {
			holder.tv_lastSendTime.setText("");
		}
		imageLoader.displayImage(g.getPhoto(), holder.riv_pic, options); 
		return convertView; 
	}
	/**
	 * Uses the current clock and default time zone with the same yyyy-MM-dd pattern as the date
	 * part above, so the two strings can be compared.
	 */
	public  static String getTodayDate(){
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式    
		 String date = sdf.format(new Date());
		 return date;
		}
	
	public static class ViewHolder 
	  {
        public ImageView iv_cstag;
		public RoundedImageView riv_pic;
		public TextView tv_name,tv_lastMsg,tv_lastSendTime,tv_groupCount;
		public RelativeLayout rl_content;
	}
}
