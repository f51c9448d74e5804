/*
 * Adapts a list of SortModel into contact rows and expects the list to be grouped by letter
 * already. A row shows its letter header only when getPositionForSection finds it is the first row
 * with that initial, so the headers depend on the list's order.
 */
package cn.callezo.uxiang.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.callezo.uxiang.R;

import java.util.List;

/**
 * Contacts sorted by letter; the first row of each letter shows that letter as a header.
 */
public class SortAdapter extends BaseAdapter {
	private List<SortModel> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Swaps in the new list by reference and redraws; the old list is no longer used.
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.ux_contacts_item, parent, false);
			holder = new ViewHolder();
			holder.tvLetter = (TextView) view.findViewById(R.id.tv_letter);
			holder.tvName = (TextView) view.findViewById(R.id.tv_name);
			holder.tvPhone = (TextView) view.findViewById(R.id.tv_phone);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		SortModel model = list.get(position);
		String letter = model.getSortLetters();
		// Example: letters A, A, B show headers on rows 0 and 2 only. Every sortLetters must be
		// non-empty, because charAt(0) is read here and in getPositionForSection.
		if (position == getPositionForSection(letter.charAt(0))) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(letter);
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tvName.setText(model.getName());
		holder.tvPhone.setText(model.getTelNumber());
		return view;
	}

	/**
	 * The first position whose letter is section, or -1 when none has it.
	 */
	public int getPositionForSection(int section) {
		// A linear scan from the top, run once for each bound row.
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	static class ViewHolder {
		TextView tvLetter;
		TextView tvName;
		TextView tvPhone;
	}
}
