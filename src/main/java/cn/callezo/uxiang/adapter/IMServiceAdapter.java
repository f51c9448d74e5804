/*
 * Shows conversation entries (Group records) in a ListView, one row per list element, and reuses
 * row views through a ViewHolder kept as the view tag. getView fills each row from its Group. The
 * type decides which parts of the row are visible. Name and last message fall back to empty text,
 * and the member count appears as "(count/limit)". The send time, stored in seconds, shows as a
 * time of day when it falls on today and as a date otherwise. The avatar loads through the shared
 * ImageLoader, using options built once in the constructor.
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

public class IMServiceAdapter extends BaseAdapter {
    /**
     * Backing rows, kept by reference, so edits made by the caller appear after
     * notifyDataSetChanged.
     */
    private List<Group> mList;
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Empty or failing photo URLs fall back to icon_mine_login_n. RGB_565 stores two bytes per
     * pixel instead of four, which halves bitmap memory.
     */
    private DisplayImageOptions options;

    private Context context;

    private LayoutInflater inflater;


    public IMServiceAdapter(Context context, List<Group> lst) {
        this.context = context;

        this.mList = lst;
        // 设置图片显示属性
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_mine_login_n)
                .showImageOnFail(R.drawable.icon_mine_login_n)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked to read it.
        return mList == null ? 0 : mList.size();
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

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_conversationlist, null);
            holder = new ViewHolder();
            holder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            holder.riv_pic = (RoundedImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_groupCount = (TextView) convertView.findViewById(R.id.tv_groupCount);
            holder.tv_lastSendTime = (TextView) convertView.findViewById(R.id.tv_lastSendTime);
            holder.tv_lastMsg = (TextView) convertView.findViewById(R.id.tv_lastMsg);
            holder.iv_cstag = (ImageView) convertView.findViewById(R.id.iv_cstag);

            // The holder is stored as the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Group group = mList.get(position);


        // Only "cs" and "groups" change visibility. Any other type keeps whatever visibility the
        // recycled view was last given.
        if (group.getType().equals("cs")) {
            holder.rl_content.setVisibility(View.VISIBLE);
            holder.iv_cstag.setVisibility(View.VISIBLE);
            holder.tv_groupCount.setVisibility(View.GONE);
        } else if (group.getType().equals("groups")) {
            // A "groups" row hides the whole content layout.
            holder.rl_content.setVisibility(View.GONE);
        }

        if (StringUtils.isEmpty(group.getGroup_name())) {
            holder.tv_name.setText("");
        } else {
            holder.tv_name.setText(group.getGroup_name());
        }
        if (StringUtils.isEmpty(group.getLast_msg())) {
            holder.tv_lastMsg.setText("");
        } else {
            holder.tv_lastMsg.setText(group.getLast_msg());
        }
        // Both values are required. For example, 12 users with a limit of 50 shows "(12/50)", and
        // a null in either one clears the text.
        if (group.getUser_count() == null || group.getLimitation() == null) {
            holder.tv_groupCount.setText("");
        } else {
            holder.tv_groupCount.setText("(" + group.getUser_count() + "/" + group.getLimitation() + ")");
        }
        // "cs" rows never show a send time.
        if (group.getSend_time() == null || group.getType().equals("cs")) {
            holder.tv_lastSendTime.setText("");
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String tDate = getTodayDate().trim();
            // send_time is in seconds. Multiplying by 1000l turns it into the milliseconds Date
            // expects, in long arithmetic.
            String date = sdf.format(new Date(group.getSend_time() * 1000l));

            // Splitting on the space gives the date part and a time part such as "14:05:09". When
            // the date part equals today's date, only the time part is shown.
            String[] string = date.split(" ");
            Boolean bo = tDate.equals(string[0].trim());

            if (bo && string[1] != null) {
                holder.tv_lastSendTime.setText(string[1]);

            } else if (date.startsWith("1970")) {
                holder.tv_lastSendTime.setText("");
            } else if (string[0] != null) {
                holder.tv_lastSendTime.setText(string[0]);
            }

        }

        // The image is requested on every bind so a recycled row replaces the previous row's
        // avatar.
        imageLoader.displayImage(group.getPhoto(), holder.riv_pic, options);

        return convertView;
    }

    /**
     * Formats today in the device's default time zone, using the same yyyy-MM-dd pattern as the
     * date part in getView, so the two strings can be compared directly.
     */
    public static String getTodayDate()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        return date;
    }

    /**
     * Holds a row's child views so getView looks them up only when it inflates a new row.
     */
    public static class ViewHolder {
        public RelativeLayout rl_content;
        public RoundedImageView riv_pic;
        public TextView tv_name;
        public TextView tv_groupCount;
        public TextView tv_lastSendTime;
        public TextView tv_lastMsg;
        public ImageView iv_cstag;
    }
}
