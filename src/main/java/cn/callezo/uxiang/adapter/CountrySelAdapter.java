/*
 * Binds Country objects to picker rows showing the name, an English name and a flag icon, with the
 * selected row's background turned red. The English name and icon come from parallel arrays looked
 * up by ISO code, and only "kr" and "jp" have entries; any other code gets an empty English name
 * and no image. Rows reuse their child views through a ViewHolder kept in each view's tag, and
 * setPosition stores the highlighted index that getView compares against.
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

public class CountrySelAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Country> countryList;
	
	private Context mContext;
	private ViewHolder holder;
	/**
	 * The arrays are parallel: index 0 is for ISO code "kr" and index 1 for "jp", and both lookup
	 * methods depend on that order.
	 */
	private String couName[]={"韩国","日本"};
	private String couNameEn[]={"South Korea","Japan"};
	/**
	 * Holds drawable resource ids, which getView passes straight to setImageResource.
	 */
	public int couIcon[]= {R.drawable.icon_korea,R.drawable.icon_japan};
	
	private int mCurrentPosition=-1;
	
	public CountrySelAdapter(Context context,List<Country> countries) {
		mContext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		countryList = countries;
	}
	
	public void setPosition(int pos){
		mCurrentPosition=pos;
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows.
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
		// New rows are inflated and their views cached in the tag; recycled rows reuse that
		// holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pop_item_cousel, null);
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
			// Appending "" means a null name shows as the text "null" instead of throwing.
			holder.tv_country.setText(country.getName() + "");
			holder.tv_country_en.setText(getCountryNameEnString(country)+"");
			// -1 means the iso code has no icon. The image view is then cleared.
			int iconPosition=getCountryIcon(country);
			if(iconPosition!=-1){
				holder.iv_country.setImageResource(iconPosition);
			}else {
				holder.iv_country.setImageDrawable(null);
			}
		}
		// The background is set in both branches so a recycled row loses an old highlight.
		if(mCurrentPosition!=position){
			holder.ll_sel.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }else {
        	holder.ll_sel.setBackgroundColor(mContext.getResources().getColor(R.color.text_color_red));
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
	 * The match ignores case, so "KR" and "kr" both give the Korea icon; every other code gives
	 * -1.
	 */
	private int getCountryIcon(Country country){
		if (country != null) {
			if(country.getIso_code().equalsIgnoreCase("kr")){
				return couIcon[0];
			}else if(country.getIso_code().equalsIgnoreCase("jp")){
				return couIcon[1];
			}
		}
		return -1;		
	}
	
	/**
	 * For example "us" gives "", so the English name view is left blank.
	 */
	private String getCountryNameEnString(Country country){
		if (country != null) {
			if(country.getIso_code().equalsIgnoreCase("kr")){
				return couNameEn[0];
			}else if(country.getIso_code().equalsIgnoreCase("jp")){
				return couNameEn[1];
			}
		}
		return "";		
	}

}
