/*
 * Binds a list of Group records to rows of the item_grouplist layout, showing name, introduction
 * and avatar and, for entries of type "groups", a member count and a join-status label. getView
 * reuses inflated rows through the ViewHolder stored as the row tag, so each field it touches is
 * rewritten on every bind. Tapping the status label of a group whose status is 0 passes that group
 * to the joinListener registered through setJoinListener; with no listener set the tap does
 * nothing.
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
import cn.callezo.uxiang.modle.Group;
import cn.callezo.uxiang.view.RoundedImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.List;

/**
 * 圈子列表适配器
 * 
 */
public class GroupListAdapter extends BaseAdapter {

    /**
     * Backing list, held by reference; getCount treats null as empty, but getView indexes it
     * directly by position.
     */
    private List<Group> mList;
    private LayoutInflater inflater;
    ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * Receiver for join taps; null until setJoinListener is called, and checked before each use.
     */
    private joinListener _listener;
    private Context context;
    private Integer isLiked;

    public GroupListAdapter(Context context, List<Group> list) {
        this.context = context;
        this.mList = list;
        // Avatars fall back to the login icon when the photo URI is empty or loading fails;
        // RGB_565 stores two bytes per pixel instead of four, with no alpha channel.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_mine_login_n)
                .showImageOnFail(R.drawable.icon_mine_login_n).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so rows are reachable only through getView and the list
        // passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View thisview, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only for a freshly inflated row; a recycled row carries its
        // holder in the tag.
        if (thisview == null) {
            thisview = inflater.inflate(R.layout.item_grouplist, null);
            holder = new ViewHolder();

            holder.riv_pic = (RoundedImageView) thisview.findViewById(R.id.iv_pic);
            holder.tv_name = (TextView) thisview.findViewById(R.id.tv_name);
            holder.tv_groupCount = (TextView) thisview.findViewById(R.id.tv_groupCount);
            holder.tv_groupStatus = (TextView) thisview.findViewById(R.id.tv_groupStatus);
            holder.tv_introduce = (TextView) thisview.findViewById(R.id.tv_introduce);
            holder.iv_cstag = (ImageView) thisview.findViewById(R.id.iv_cstag);

            thisview.setTag(holder);
        } else {
            holder = (ViewHolder) thisview.getTag();
        }

        final Group group = mList.get(position);
        // Empty names and introductions are written as "" rather than skipped, so a recycled row
        // does not keep the previous group's text.
        if (StringUtils.isEmpty(group.getGroup_name())) {
            holder.tv_name.setText("");
        } else {
            holder.tv_name.setText(group.getGroup_name());
        }
        if (StringUtils.isEmpty(group.getIntroduce())) {
            holder.tv_introduce.setText("");
        } else {
            holder.tv_introduce.setText(group.getIntroduce());
        }

        final String type = group.getType();
        final Integer st = group.getStatus();

        // Type "cs" shows the tag icon and hides status and count, while "groups" does the
        // reverse; any other type leaves whatever visibilities a recycled row already had.
        if (type.equals("cs")) {
            holder.iv_cstag.setVisibility(View.VISIBLE);
            holder.tv_groupStatus.setVisibility(View.GONE);
            holder.tv_groupCount.setVisibility(View.GONE);
        } else if (type.equals("groups")) {
            holder.iv_cstag.setVisibility(View.GONE);
            holder.tv_groupStatus.setVisibility(View.VISIBLE);
            holder.tv_groupCount.setVisibility(View.VISIBLE);
            // Status 2 shows "full", 1 shows "joined", and 0 shows the join button drawable with
            // no text. The literal color set last is the one that takes effect over the resource
            // color, and 0x000000 has zero alpha, so it makes the background transparent and drops
            // a join drawable left from an earlier bind.
            if (st == 2) {
                holder.tv_groupStatus.setBackgroundColor(0x000000);
                holder.tv_groupStatus.setTextColor(context.getResources().getColor(
                        R.color.listitem_textclolor_red));
                holder.tv_groupStatus.setText("已满");
                holder.tv_groupStatus.setTextColor(0xffed5565);
            } else if (st == 0) {
                holder.tv_groupStatus.setText("");
                holder.tv_groupStatus.setBackgroundResource(R.drawable.btn_joingroup);
            } else if (st == 1) {
                holder.tv_groupStatus.setBackgroundColor(0x000000);
                holder.tv_groupStatus.setTextColor(context.getResources().getColor(
                        R.color.listitem_textclolor_grey));
                holder.tv_groupStatus.setText("已加入");
                holder.tv_groupStatus.setTextColor(0xff63caaf);
            }
            // Shown as "(members/limit)", for example 12 users with a limit of 50 gives "(12/50)";
            // if either value is null the text is cleared.
            if (group.getLimitation() != null && group.getUser_count() != null) {
                holder.tv_groupCount.setText(
                        "(" + group.getUser_count() + "/" + group.getLimitation() + ")");
            } else {
                holder.tv_groupCount.setText("");
            }

            // The listener captures this row's status and position at bind time. Only status 0
            // triggers a join, and the group is read again from mList at that position.
            holder.tv_groupStatus.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    if (st == 0) {
                        Group group = mList.get(position);
                        if (_listener != null) {
                            _listener.JoinGroup(group);
                        }
                    }
                }
            });
        }

        // Loaded asynchronously; the options supply the fallback icon for an empty or failed
        // photo.
        imageLoader.displayImage(group.getPhoto(), holder.riv_pic, options);

        return thisview;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row.
     */
    public static class ViewHolder {

        public RoundedImageView riv_pic;
        public TextView tv_name;
        public TextView tv_groupCount;
        public TextView tv_groupStatus;
        public TextView tv_introduce;
        private ImageView iv_cstag;

    }

    public void setJoinListener(joinListener listener) {
        _listener = listener;
    }

    /**
     * Callback for a tap on the status label of a joinable group.
     */
    public interface joinListener {
        public void JoinGroup(Group group);

    }
}
