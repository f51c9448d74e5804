/*
 * Fetches a weather forecast for one City from a fixed URL, parses the detail.more array into
 * WeatherItem rows and shows them in a ListView through WeatherAdaper. The city passed to the
 * constructor is replaced in onCreate by the "city" argument, and onCreateView starts the request.
 * A server error or an empty parse result shows a failure toast. The base class's lifecycle hooks
 * are left empty.
 */
package cn.callezo.uxiang.activity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.WeatherAdaper;
import cn.callezo.uxiang.base.BaseFragment;
import cn.callezo.uxiang.modle.City;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.WeatherItem;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.Utils;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 天气预报
 */
@SuppressLint("ValidFragment")
public class WeatherFragment extends BaseFragment {
	/**
	 * Reassigned by every parseJsonArray call and read by processData right after parsing.
	 */
	private List<WeatherItem> items;
	private ListView lv_weather;
	private WeatherAdaper adapter;
	private City _city;
	public WeatherFragment(City city){
		this._city = city;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The arguments must hold a Serializable City under "city", which replaces the
		// constructor's value.
		_city = (City) getArguments().getSerializable("city");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_weather, null);
		// Fills the context field inherited from BaseFragment if it is not set yet.
		if (context == null) {
			context = getActivity();
		}
		if (savedInstanceState != null) {

			_city = (City) getArguments().getSerializable("city");

		}
		lv_weather = (ListView) view.findViewById(R.id.lv_weather);
		// The request starts each time the view is created, with the city id sent as a string.
		getWeatherData("" + _city.getId());
		return view;
	}
	
	private void getWeatherData(String cityId) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "http://api.app-backend.example/weather/json";
		treeMap.put("city_id", cityId);
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 0;
		dr.showDialgFlag = true;
		buildData(dr, new BaseFragment.DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult) throws Exception {

				if (serviceResult.getError() != null) {
					Utils.showToast(getActivity(), "天气数据加载失败");
				} else {
					parseJsonArray(serviceResult._obj.toString());
					// parseJsonArray always assigns a fresh list to items, so it is non-null here;
					// rows are shown only when at least one element was parsed.
					if (items.size() > 0) {
						adapter = new WeatherAdaper(getActivity(), items);
						lv_weather.setAdapter(adapter);
					}else if (items == null || items.size() == 0)  {
						Utils.showToast(getActivity(), "天气数据加载失败");
					}
					
				}

			}
		});
	}
	
	
	/**
	 * Expects {"detail":{"more":[...]}} and reads img, temp, text and date from each element,
	 * leaving absent keys unset. If detail or more is missing, the loop throws on the null array;
	 * the exception is caught and printed, and items stays empty. An error partway through keeps
	 * the rows parsed before it.
	 */
	private List<WeatherItem> parseJsonArray(String jString) {
		items = new ArrayList<WeatherItem>();
		try {
			JSONObject object = NBSJSONObjectInstrumentation.init(jString);
			JSONArray jsonArray = null;
			if (object.has("detail")) {
				JSONObject jsonObject = object.getJSONObject("detail");
				if (jsonObject.has("more")) {
					jsonArray = jsonObject.getJSONArray("more");
				}
			}

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonElement = jsonArray.getJSONObject(i);
				WeatherItem item = new WeatherItem();
				if (jsonElement.has("img")) {
					item.setImg(jsonElement.getString("img"));
				}
				if (jsonElement.has("temp")) {
					item.setTemp(jsonElement.getString("temp"));
				}
				if (jsonElement.has("text")) {
					item.setText(jsonElement.getString("text"));
				}
				if (jsonElement.has("date")) {
					item.setDate(jsonElement.getString("date"));
				}
				// An element is added even when it has none of the four keys.
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	@Override
	public void logicDispose() {
		
	}

	@Override
	public void setupViewLayout() {
		
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void listener() {
		
	}
}
