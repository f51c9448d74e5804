/*
 * Grid of country names in which one position, set through setPosition, is drawn with red text and
 * the selected background, while all the others get black text and the normal background.
 * mCurrentPosition starts at -1, so no cell is highlighted until setPosition is called. Neither
 * setter refreshes the grid; the caller must call notifyDataSetChanged.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.modle.Country;
import cn.callezo.uxiang.utils.ViewLayoutSettingUtils;

import java.util.List;

public class CountryGridAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private Context mContext;
	private List<Country> countryList;
	/**
	 * -1 matches no position, so it means no selection.
	 */
	private int mCurrentPosition = -1;

	public CountryGridAdapter(Context context,List<Country> countrylist){
		mContext = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		countryList = countrylist;
	}
	
	public void setCountryList(List<Country> list){
		countryList =list;
	}
	
	public void setPosition(int pos){
		mCurrentPosition = pos;
	}
	
	@Override
	public int getCount() {
		return countryList == null||countryList.size()==0?0:countryList.size();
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
		Log.e("position", position+"");
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_countrygrid, null);
			holder = new ViewHolder();
			holder.tv_country = (TextView)convertView.findViewById(R.id.tv_country);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		Country country = countryList.get(position);
		// Sizes the cell through ViewLayoutSettingUtils on every bind, so recycled cells get the
		// same size.
		ViewLayoutSettingUtils.changeCountryGrideView(holder.tv_country, 80.0f, 176, 80);
		if (country!=null) {
			// Appending "" turns a null name into the text "null".
			holder.tv_country.setText(country.getName()+"");
		}
		
		// Both branches set the color and the background, so a recycled cell never keeps the
		// highlight of the position it showed before.
		if(mCurrentPosition!=position) {
			holder.tv_country.setTextColor(mContext.getResources().getColor(R.color.listitem_textclolor_black));
			holder.tv_country.setBackgroundResource(R.drawable.bg_popcountry_grid_nor);
		} else {
			holder.tv_country.setTextColor(mContext.getResources().getColor(R.color.listitem_textclolor_red));
			holder.tv_country.setBackgroundResource(R.drawable.bg_popcountry_grid_res);
		}
		
		return convertView;
		
	}
	
	class ViewHolder{
		TextView tv_country;
	}

}
