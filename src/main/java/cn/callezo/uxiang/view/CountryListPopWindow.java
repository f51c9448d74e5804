/*
 * Fixed-size country dropdown. It inflates pop_country_list, attaches the caller's adapter and
 * item listener to its ListView, and sizes the window at 180 by 210 dp. It is focusable, uses the
 * bg_countrylist_pop background and takes an optional dismiss listener.
 */
package cn.callezo.uxiang.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.CountryListAdapter;

public class CountryListPopWindow extends PopupWindow {
	public Button bt_after_use, bt_no_use;
	private View mMenuView;
	private Context mContext;

	@SuppressWarnings("deprecation")
	public CountryListPopWindow(Context context,
			AdapterView.OnItemClickListener itemsOnclick, CountryListAdapter adapter,final OnDismissListener l) {
		mContext = context;
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_country_list, null);
		ListView mlv_sel = (ListView) mMenuView.findViewById(R.id.mlv_sel);
		mlv_sel.setAdapter(adapter);
		mlv_sel.setOnItemClickListener(itemsOnclick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth((int) (180 * dm.density +0.5));
		// 设置弹出窗体的高
		this.setHeight((int) (210 * dm.density +0.5));
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// With a null l, no dismiss listener is set.
		if(l != null)
			this.setOnDismissListener(l);

		this.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.bg_countrylist_pop));

	}

}
