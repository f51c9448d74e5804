/*
 * Country pickers overloaded by adapter type. The CountrySelAdapter and CountryListAdapter forms
 * inflate pop_country_sel into a ListView at half the screen width and wrapped height. The
 * CountryGridAdapter form inflates pop_country_grid into a GridView that fills both dimensions.
 * Each is focusable, uses the bg_country_sel background and sets the dismiss listener only when
 * one is given. The overload is chosen by the adapter's static type, so passing a bare null
 * adapter does not compile without a cast.
 */
package cn.callezo.uxiang.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.CountryGridAdapter;
import cn.callezo.uxiang.adapter.CountryListAdapter;
import cn.callezo.uxiang.adapter.CountrySelAdapter;

public class CountrySelPopWindow extends PopupWindow {
	public Button bt_after_use, bt_no_use;
	private View mMenuView;
	private Context mContext;

	/**
	 * List picker for a CountrySelAdapter.
	 */
	@SuppressWarnings("deprecation")
	public CountrySelPopWindow(Context context,
			AdapterView.OnItemClickListener itemsOnclick, CountrySelAdapter adapter,final OnDismissListener l) {
		mContext = context;
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_country_sel, null);
		ListView mlv_sel = (ListView) mMenuView.findViewById(R.id.mlv_sel);
		mlv_sel.setAdapter(adapter);
		mlv_sel.setOnItemClickListener(itemsOnclick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(dm.widthPixels / 2);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		if(l != null)
			this.setOnDismissListener(l);

		this.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.bg_country_sel));

	}

	/**
	 * Same window as the CountrySelAdapter version; only the adapter type differs.
	 */
	@SuppressWarnings("deprecation")
	public CountrySelPopWindow(Context context,
			AdapterView.OnItemClickListener itemsOnclick, CountryListAdapter adapter,final OnDismissListener l) {
		mContext = context;
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_country_sel, null);
		ListView mlv_sel = (ListView) mMenuView.findViewById(R.id.mlv_sel);
		mlv_sel.setAdapter(adapter);
		mlv_sel.setOnItemClickListener(itemsOnclick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(dm.widthPixels / 2);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		if(l != null)
			this.setOnDismissListener(l);

		this.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.bg_country_sel));

	}
	
	/**
	 * Grid picker that fills the whole window and shares the list pickers' background.
	 */
	@SuppressWarnings("deprecation")
	public CountrySelPopWindow(Context context,
			AdapterView.OnItemClickListener itemsOnclick, CountryGridAdapter adapter,final OnDismissListener l) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pop_country_grid, null);
		GridView gridView = (GridView) mMenuView.findViewById(R.id.gird_country);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemsOnclick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		if(l != null)
			this.setOnDismissListener(l);

		this.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.bg_country_sel));

	}
	
}
