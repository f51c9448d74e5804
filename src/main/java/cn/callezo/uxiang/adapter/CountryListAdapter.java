/*
 * Binds a list of Country objects to rows that each show the name followed by the dialing code
 * rewritten with a leading "+". Each row's views are found once and kept in a ViewHolder stored as
 * the row's tag, so recycled rows skip the lookups. setPosition only stores an index; the row at
 * that index is drawn in gray and every other row in black the next time getView runs.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.modle.Country;

import java.util.List;

public class CountryListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Country> countryList;
	
	private Context mContext;
	private ViewHolder holder;
	
	/**
	 * -1 matches no row, so until setPosition is called every row uses the black text color.
	 */
	private int mCurrentPosition=-1;
	
	/**
	 * The caller's list is kept as given, so getView reads whatever it holds at draw time.
	 */
	public CountryListAdapter(Context context,List<Country> countries) {
		mContext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		countryList = countries;
	}
	
	public void setPosition(int pos){
		mCurrentPosition=pos;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both report 0 rows, so getView is never asked for a row.
		return countryList != null  && countryList.size() != 0 ? countryList.size() : 0;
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
		ViewHolder holder;
		// A null convertView means a fresh row: inflate it and cache its child views in the tag;
		// otherwise reuse the cached holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pop_item_country, null);
			holder =new ViewHolder();
			holder.iv_country = (ImageView) convertView.findViewById(R.id.iv_country);
			holder.tv_country = (TextView) convertView.findViewById(R.id.tv_country);
			holder.tv_country_en = (TextView) convertView.findViewById(R.id.tv_country_en);
			holder.ll_sel = (LinearLayout) convertView.findViewById(R.id.ll_sel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		} 
		 Country country = countryList.get(position);
		if (country != null) {
			holder.tv_country.setText(country.getName() + " " + getCountryCodeStr(country));
		}
            // Both branches set a color because a recycled row may still carry the other one.
            if(mCurrentPosition!=position){
            	holder.tv_country.setTextColor(mContext.getResources().getColor(R.color.listitem_textclolor_black));
            }else {
            	holder.tv_country.setTextColor(mContext.getResources().getColor(R.color.gray_list));
			}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_country;
		TextView tv_country;
		TextView tv_country_en;
		LinearLayout ll_sel;
	}
	
	/**
	 * Strips at most one run of up to three leading zeros and adds "+", e.g. "0086" gives "+86",
	 * "00086" gives "+86" and "86" gives "+86"; a null country or code gives "".
	 */
	private String getCountryCodeStr(Country country){
		String codeNumber = "";
		if (country != null && country.getCountry_code() != null) {
			if (country.getCountry_code().startsWith("000")) {
				codeNumber = "+" + country.getCountry_code().substring(3);
			} else if (country.getCountry_code().startsWith("00")) {
				codeNumber = "+" + country.getCountry_code().substring(2);
			} else if (country.getCountry_code().startsWith("0")) {
				codeNumber = "+" + country.getCountry_code().substring(1);
			} else {
				codeNumber = "+" + country.getCountry_code();
			}
		}
		return codeNumber;		
	}

}
