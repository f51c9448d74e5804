/*
 * Converts an amount into each listed currency and highlights one selected row. With more than one
 * rate, each row shows the amount divided by that row's rate and its source coin name. With
 * exactly one rate, the row shows the amount multiplied by the rate and is labelled 人民币. Tapping a
 * row stores its position in selectedPos and calls notifyDataSetChanged so the colours are
 * redrawn. setMuch and setList only replace the inputs, so the caller must trigger the refresh.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.modle.CountryRate;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 汇率适配器
 */
public class RateAdaper extends BaseAdapter {
	private List<CountryRate> _mList;// 数据源
	private Context context;

	/**
	 * A value of 0 leaves the count text blank in every row.
	 */
	private float _much; // 本币的数量

	private LayoutInflater inflater;

	private ViewHolder holder;

	
	/**
	 * "#.00" always keeps two decimals but drops the leading zero, so 0.5 formats as ".50".
	 */
	private DecimalFormat _df = new DecimalFormat("#.00");
	
	public RateAdaper(Context context, List<CountryRate> list, float much) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		_mList = list;
		_much = much;
	}

	public void setMuch(float much) {
		this._much = much;
	}

	public void setList(List<CountryRate> list) {
		this._mList = list;
	}

	/**
	 * Starts at 0, so the first row is highlighted until another row is tapped.
	 */
	private int selectedPos = 0;

	@Override
	public int getCount() {
		return _mList == null || _mList.size() == 0 ? 0 : _mList.size() ;
	}

	@Override
	public Object getItem(int position) {
		return _mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_rate, null);
			holder = new ViewHolder();
			holder.tv_currency = (TextView) convertView
					.findViewById(R.id.tv_currency);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.ll_rate = (LinearLayout) convertView
					.findViewById(R.id.ll_rate);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		// An empty or null list matches neither branch, and the row is returned unbound.
		if(_mList != null && _mList.size()>1){
			
			CountryRate cr = _mList.get(position);

			if (cr.getRate() != null) {
				// The rate is stored as text; a non-numeric value makes parseFloat throw
				// NumberFormatException.
				float fl_rate = Float.parseFloat(cr.getRate());

				if (_much != 0) {
					// With an amount of 100 and a rate of "6.5", the weight is 15.3846…, which is
					// shown as "15.38".
					float weight = _much / fl_rate;
					String mString = _df.format(weight);
					
					// A result below 1, such as 0.4, formats as ".40" and is shown as "0.40".
					if(mString.startsWith(".")){
						mString = "0"+mString;
						holder.tv_count.setText(mString);
					}else{
						holder.tv_count.setText(mString);
					}
					
					
				} else {
					holder.tv_count.setText("");
				}

			}
			// A null coin name leaves whatever text the recycled row already had.
			if (cr.getSource_coin_name() != null) {
				holder.tv_currency.setText(cr.getSource_coin_name());
			}

			// The selected row is drawn in the accent colour and all others in grey, so every bind
			// resets both text colours.
			if (position == selectedPos) {
				holder.tv_currency.setTextColor(0xffED5565);
				holder.tv_count.setTextColor(0xffED5565);
			} else {
				holder.tv_currency.setTextColor(0xff777777);
				holder.tv_count.setTextColor(0xff777777);
			}

			// The listener captures this row's position; tapping stores it and redraws the list,
			// so only that row keeps the accent colour.
			holder.ll_rate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					selectedPos = position;
					notifyDataSetChanged();
				}
			});
		}else if(_mList != null && _mList.size() == 1 ){
			CountryRate cr = _mList.get(position);

			if (cr.getRate() != null) {
				float fl_rate = Float.parseFloat(cr.getRate());

				if (_much != 0) {
					// In the single-rate case the amount is multiplied instead: 10 at a rate of
					// "6.5" shows "65.00".
					float weight = _much * fl_rate ;
					String mString = _df.format(weight);
					
					Log.e("mString", mString);
					
					if(mString.startsWith(".")){
						mString = "0"+mString;
						holder.tv_count.setText(mString);
					}else{
						holder.tv_count.setText(mString);
					}
					
					holder.tv_count.setText(mString);
					
					
				} else {
					holder.tv_count.setText("");
				}

			}
			if (cr.getSource_coin_name() != null) {
				// The label is fixed to 人民币 and is written only when a coin name is present.
				holder.tv_currency.setText("人民币");
			}

			if (position == selectedPos) {
				holder.tv_currency.setTextColor(0xffED5565);
				holder.tv_count.setTextColor(0xffED5565);
			} else {
				holder.tv_currency.setTextColor(0xff777777);
				holder.tv_count.setTextColor(0xff777777);
			}

			holder.ll_rate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					selectedPos = position;
					notifyDataSetChanged();
				}
			});
		}

		return convertView;
	}

	public class ViewHolder {
		TextView tv_currency; // 货币
		TextView tv_count; // 数目
		LinearLayout ll_rate; // 点击的layout
	}

}
