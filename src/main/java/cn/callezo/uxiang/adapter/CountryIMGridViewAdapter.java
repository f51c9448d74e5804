/*
 * Reuses HomePageGrideViewAdapter's binding and click handling, with the country grid item layout
 * and the grid placeholder image.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.modle.HomeContent;

import java.util.List;

/**
 * 目的地页图标
 */
public class CountryIMGridViewAdapter extends HomePageGrideViewAdapter {

	public CountryIMGridViewAdapter(Context context, List<HomeContent> list) {
		super(context, list, R.layout.item_countryim_gridview, R.drawable.icon_homepage_grid_top_temp);
	}
}
