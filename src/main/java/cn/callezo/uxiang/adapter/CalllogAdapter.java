/*
 * Shows a list of Call records in item_calllog rows: the called party, the start time and the
 * length formatted by getTimeString. getItem returns null and getItemId returns 0 for every
 * position, so rows are not looked up through the adapter.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.modle.Call;
import cn.callezo.uxiang.modle.CallContent;

import java.util.List;

public class CalllogAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<Call> callList;

	public CalllogAdapter(Context context,List<Call> calllist){
		mContext = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		callList = calllist;
	}
	
	@Override
	public int getCount() {
		return callList == null||callList.size()==0?0:callList.size();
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
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_calllog, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			holder.tv_length = (TextView)convertView.findViewById(R.id.tv_length);
			holder.tv_called = (TextView)convertView.findViewById(R.id.tv_called);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Guards against a position past the end of the list; the row then keeps whatever text its
		// recycled view had.
		if (callList!=null&&callList.size()>position) {
			Call call = callList.get(position);
			
			if(call.getCalled()!=null){
				holder.tv_called.setText(call.getCalled());
			}else{
				holder.tv_called.setText("");
			}
			
			CallContent callContent = call.getBody();
			if (callContent!=null) {
				holder.tv_time.setText(callContent.getStarttime()+"");
				// The length is a string parsed with Integer.parseInt, so it must be a decimal
				// integer in seconds.
				holder.tv_length.setText("时长  :  "+getTimeString(Integer.parseInt(callContent.getLength() )));
			}else{
				holder.tv_time.setText("");
				holder.tv_length.setText("时长  :  ");
			}
		}
		
		
		
		return convertView;
	}
	
	/**
	 * Splits seconds into hours, minutes and seconds; for example 3725 gives 3725/3600 = 1 hour,
	 * 125/60 = 2 minutes and 125%60 = 5 seconds, so "1小时2分5秒", while 125 gives "2分5秒" and a
	 * negative value gives "0秒".
	 */
	private String getTimeString(int length){
		if (length<0) {
			return "0秒";
		}else if (length<60) {
			return length+"秒";
		}else if(length>=3600){
			return length/3600+"小时"+length%3600/60+"分"+length%3600%60+"秒";
		}else if(length>=60){
			return length/60+"分"+length%60+"秒";
		}
		return "0秒";
	}
	
	class ViewHolder{
		
		TextView tv_time,tv_length,tv_called;
		
	}
}
