/*
 * Loads the country list from the provision endpoint and shows one row per country with its
 * currency name, returning the tapped country to the caller. logicDispose starts the request, and
 * its callback copies the countries into countriesList, wraps that list in
 * ChooseRateCountryAdapter and attaches it to the ListView found in initView. The adapter
 * highlights one selected row. A row tap moves the highlight, puts the Country under "Country" in
 * the result intent with RESULT_OK, and finishes the activity.
 */
package cn.callezo.uxiang.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.Country;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ProvisionData;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.RequestParams;

import com.google.gson.JsonObject;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class ChooseRateActivity extends DefaultActivity implements View.OnClickListener {

	/**
	 * Created on the first country received and appended to on every response; the adapter holds
	 * this same list reference.
	 */
	private List<Country> countriesList=null;
	private ListView _listview_country;
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_chooserate);
	}

	@Override
	public void initView() {
		// Must be resolved before the request callback runs, because processData sets the adapter
		// on this view.
		_listview_country = (ListView) findViewById(R.id.listview_country);
	}

	@Override
	public void logicDispose() {
		// The only request for country data; the list stays empty until the response arrives.
		getProvisionCountryData();
	}

	@Override
	public void listener() {
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// No view ID is handled here and listener() registers nothing, so every click only reaches
		// the trace call and the default branch.
		switch (v.getId()) {
			default:
				break;
		}
	}

    private ChooseRateCountryAdapter _adapter;
    private void getProvisionCountryData() {
		// The request carries the single parameter key=countries, asks for the loading dialog and
		// uses request method 0 before being handed to buildData.
		TreeMap<String, String> requestParam = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "http://api.app.example/1/sys/provision";
		requestParam.put("key", "countries");

		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(requestParam);
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {
			@Override
			public void processData(ServiceResult result) throws Exception {
				// An error result returns without touching the list; on success the raw payload is
				// logged and then parsed through ProvisionData.
				if (result.getError() == null) {
					Object obj=NBSJSONObjectInstrumentation.init(result._obj.toString());
					Log.e("object",obj instanceof JSONObject?NBSJSONObjectInstrumentation.toString((JSONObject) obj):obj.toString());
					JsonObject countries = result.getObjectDetail();
					ProvisionData country = new ProvisionData(countries);
					// A null or empty country list leaves the ListView without an adapter, so the
					// screen shows no rows.
					if (null != country.getCountries()&&country.getCountries().size()>0) {
						for (int i = 0; i < country.getCountries().size(); i++) {
							Country o = country.getCountries().get(i);
							if (countriesList == null) {
								countriesList = new ArrayList<Country>();
							}
							countriesList.add(o);
						}
						// A fresh adapter is built and attached on each successful response.
						_adapter = new ChooseRateCountryAdapter(ChooseRateActivity.this, countriesList);
						_listview_country.setAdapter(_adapter);
					}
				} else {
					return;
				}
			}

			@Override
			public void onNetFailed() {
				super.onNetFailed();
			}
		});
	}

    /**
     * The rows come from the activity's countriesList, and selectedPos decides which row is drawn
     * highlighted.
     */
    class ChooseRateCountryAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<Country> _mList;
		/** 选中 选中 **/
		private int selectedPos = 0;
		private ViewHolder holder;

		public ChooseRateCountryAdapter(Context context, List<Country> mlist) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            _mList = mlist;
        }

		@Override
		public int getCount() {
			// A null list counts as zero rows, so the ListView asks for no views.
			if(_mList == null || _mList.size() == 0) {
				return 0;
			}
			return _mList.size();
		}

		@Override
		public Object getItem(int position) {
			return _mList.get(position);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			holder = null;

			// Each inflated row stores its ViewHolder as a tag, so a recycled row skips the
			// findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_choosecountry, null);
				holder = new ViewHolder();
                holder.tv_currency = (TextView) convertView.findViewById(R.id.tv_currency);
                holder.iv_choose= (ImageView) convertView.findViewById(R.id.iv_choose);
                holder.ll_content= (LinearLayout) convertView.findViewById(R.id.ll_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Country clickedCountry=null;

            if (_mList != null&&_mList.size()>0) {
                clickedCountry = _mList.get(position);
            }

            if(clickedCountry.getCurrency_name()!=null) {
                holder.tv_currency.setText(clickedCountry.getCurrency_name());
            }
			// selectedPos starts at 0, so the first country is highlighted until a row is tapped.
			if(position==selectedPos){
                holder.tv_currency.setTextColor(0xffed5564);
                holder.iv_choose.setImageResource(R.drawable.choose_press);
			}else{
                holder.tv_currency.setTextColor(0xff777777);
                holder.iv_choose.setImageResource(R.drawable.choose_normal);
			}

            // The anonymous click listener below needs a final reference to this row's country.
            final Country selectedCountry=clickedCountry;
            holder.ll_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// The highlight moves to the tapped row and the list redraws before the result
					// is returned.
					selectedPos = position;
					notifyDataSetChanged();
                    Intent intent = new Intent();
                    bundle.putSerializable("Country", selectedCountry);
                    intent.putExtras(bundle);
                    // 通过Intent对象返回结果
                    setResult(RESULT_OK, intent);
                    finish();
				}
			});
			return convertView;
		}

		public class ViewHolder {
			TextView tv_currency;
			ImageView iv_choose;
			LinearLayout ll_content;
		}
	}

}
