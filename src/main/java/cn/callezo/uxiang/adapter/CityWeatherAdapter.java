/*
 * Pager adapter that builds one WeatherFragment per City, passing the city both to the fragment's
 * constructor and as the "city" Serializable argument. Because getItemPosition returns
 * POSITION_NONE, every page is dropped and rebuilt after setCities and notifyDataSetChanged.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.callezo.uxiang.activity.fragment.WeatherFragment;
import cn.callezo.uxiang.modle.City;

import java.util.ArrayList;
import java.util.List;

public class CityWeatherAdapter extends FragmentStatePagerAdapter {

	private List<City> _citylist = new ArrayList<City>();
	private Context context;

	public CityWeatherAdapter(Context context, FragmentManager fm,
			List<City> goodsTypes) {
		super(fm);
		this.context = context;
		this._citylist = goodsTypes;
	}

	/**
	 * Only swaps the list; the caller must call notifyDataSetChanged for the pager to show the new
	 * cities.
	 */
	public void setCities(List<City> cities) {
		this._citylist = cities;
	}

	@Override
	public Fragment getItem(int position) {
		WeatherFragment weatherFragment = new WeatherFragment(_citylist.get(position));

		Bundle bundle = new Bundle();
		// The same City goes into the arguments Bundle, which requires City to be Serializable.
		bundle.putSerializable("city", _citylist.get(position));
		weatherFragment.setArguments(bundle);
		return weatherFragment;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return _citylist == null ? 0 : _citylist.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The tab title is the city name at that position.
		return _citylist.get(position).getName();
	}

}
