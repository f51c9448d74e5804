/*
 * Backs a view pager over shop categories: each Type in the list gets a ShoppingInnerFragment
 * page, and the page count and titles come from the Type list.
 */
package cn.callezo.uxiang.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import cn.callezo.uxiang.activity.fragment.ShoppingInnerFragment;
import cn.callezo.uxiang.modle.Type;

import java.util.List;

public class ShoppingPagerAdapter extends FragmentStatePagerAdapter {
	private List<ShoppingInnerFragment> mFragments;
	List<Type> mList;
	public ShoppingPagerAdapter(FragmentManager fm , List<ShoppingInnerFragment> mFragments,List<Type> _mList) {
		super(fm);
		this.mFragments = mFragments;
		this.mList = _mList;
	}


	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Fragment getItem(int position) {
		Fragment f = null;
		// Returns the prebuilt fragment for this position when there is one. A null slot gets a
		// new fragment built from the category id, with position, id and name arguments.
		// mFragments needs at least as many entries as mList, and the new fragment is not stored
		// back into it.
		if(mFragments.get(position) != null){
			f = mFragments.get(position);
		}else{
			f = mFragments.get(position);
			ShoppingInnerFragment fg = new ShoppingInnerFragment(mList.get(position).getId());
			Log.i("id", ""+mList.get(position).getId());
			Log.i("id", new StringBuilder(String.valueOf(mList.get(position).getName())).toString());
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putInt("id",mList.get(position).getId());
			bundle.putString("name", mList.get(position).getName());
			fg.setArguments(bundle);
			f = fg;
		}
		
		
		
		return f;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return mList.get(position).getName();
	}
	
}
