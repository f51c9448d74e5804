/*
 * Serves a fixed list of prebuilt Views as ViewPager pages. Each page's View is added to the
 * container when the pager needs it and removed when the pager drops it.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 商家详情图片
 */
public class ShoppingDetailPageAdapter extends PagerAdapter {

	private List<View> vpList;

	public ShoppingDetailPageAdapter(List<View> list, Context context) {
		this.vpList = list;
	}

	@Override
	public int getCount() {
		return vpList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0.equals(arg1);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(vpList.get(position), 0);
		return vpList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so it
	 * destroys and re-adds all pages from vpList.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
