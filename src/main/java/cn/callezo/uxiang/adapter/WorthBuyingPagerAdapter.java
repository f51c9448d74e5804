/*
 * Supplies one WorthBuyingFragment per Type in the list, letting FragmentStatePagerAdapter destroy
 * off-screen fragments and save their state. getItem builds a new fragment on each call and also
 * passes its Type as the "goodsType" argument; getPageTitle uses the Type's name as the page
 * title.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.callezo.uxiang.activity.fragment.WorthBuyingFragment;
import cn.callezo.uxiang.modle.Type;

import java.util.ArrayList;
import java.util.List;

/**
 * @title ：必买商品adapter
 * 
 */
public class WorthBuyingPagerAdapter extends FragmentStatePagerAdapter {

	private Context context;

	private List<Type> _goodsTypes = new ArrayList<Type>();

	public WorthBuyingPagerAdapter(Context context_, FragmentManager fm,
			List<Type> list) {
		super(fm);
		context = context_;
		_goodsTypes = list;
	}

	@Override
	public Fragment getItem(int arg0) {
		WorthBuyingFragment worthBuyingFragment = new WorthBuyingFragment(
				_goodsTypes.get(arg0));
		Bundle bundle = new Bundle();

		// The argument bundle is kept and restored when the system re-creates the fragment, which
		// constructor arguments are not.
		bundle.putSerializable("goodsType", _goodsTypes.get(arg0));
		worthBuyingFragment.setArguments(bundle);
		return worthBuyingFragment;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages, so neither getItem nor getPageTitle is called.
		return _goodsTypes == null ? 0 : _goodsTypes.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {

		return _goodsTypes.get(position).getName();
	}

}
