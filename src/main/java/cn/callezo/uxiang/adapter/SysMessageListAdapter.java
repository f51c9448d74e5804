/*
 * Binds a list of Sysmsg records to rows of the item_sysmessage layout for a list view, reusing
 * row views through a ViewHolder kept in each view's tag. getCount reports zero for a null or
 * empty list, and getView fills the title, text and formatted publish time of each non-null
 * record.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.modle.Sysmsg;
import cn.callezo.uxiang.utils.TimeUtils;

import java.util.List;

/**
 * 系统消息adapter
 * 
 * 
 */
public class SysMessageListAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	/**
	 * The caller's list is kept as given, so later changes to it show up here after the list view
	 * is refreshed.
	 */
	private List<Sysmsg> listData;

	public SysMessageListAdapter(Context context, List<Sysmsg> list) {

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listData = list;

	}

	@Override
	public int getCount() {
		// A null list is treated like an empty one, so the list view shows no rows and getView is
		// never called.
		return (listData != null && listData.size() != 0) ? listData.size()
				: 0;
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
		// Only a freshly inflated row looks up its three text views; a recycled row takes them
		// from the holder in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_sysmessage, null);

			holder = new ViewHolder();
			holder._tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder._tv_text_content = (TextView) convertView
					.findViewById(R.id.tv_text_content);
			holder._tv_time = (TextView) convertView.findViewById(R.id.tv_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Sysmsg sysmsgList = listData.get(position);
		// Each field is set only when it is non-null, so a null field leaves whatever text the
		// recycled row held before.
		if (sysmsgList != null) {
			if (sysmsgList.get_title() != null) {
				holder._tv_title.setText(sysmsgList.get_title().toString());
			}
			if (sysmsgList.get_text_content() != null) {
				holder._tv_text_content.setText(sysmsgList.get_text_content()
						.toString());
			}
			if (sysmsgList.get_publish() != null) {
				// Multiplying by 1000L widens the value to long before the call, so a publish
				// value of 1500000000 becomes 1500000000000 with no int overflow.
				String time = TimeUtils
						.converTime(sysmsgList.get_publish() * 1000L);
				holder._tv_time.setText(time);
			}
		}

		return convertView;
	}

	class ViewHolder {
		// 标题
		TextView _tv_title;
		// 内容
		TextView _tv_text_content;
		// 发布时间
		TextView _tv_time;

	}

}
