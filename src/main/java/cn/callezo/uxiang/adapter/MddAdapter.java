/*
 * Reuses HomePageGrideViewAdapter with the destination item layout and the destination placeholder
 * image.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.modle.HomeContent;

import java.util.List;

/**
 * 首页推荐目的地
 */
public class MddAdapter extends HomePageGrideViewAdapter {

	public MddAdapter(Context context, List<HomeContent> list) {
		super(context, list, R.layout.item_destination, R.drawable.icon_homepage_mdd_temp);
	}
}
