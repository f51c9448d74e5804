/*
 * Converts between yuan and a foreign currency (Japanese or Korean) using a rate fetched for the
 * country code passed in the intent. The two input fields are kept in sync by two watchers:
 * editing one rewrites the other through the shared _rate, and each watcher skips conversion while
 * the opposite field has focus. Until the request answers, the screen shows the rate cached in
 * preferences for that country. Each successful response then overwrites the cache.
 */
package cn.callezo.uxiang.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.text.DecimalFormat;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 汇率换算的界面
 * @ClassName: RateActivity
 *
 */
public class RateActivity extends DefaultActivity  implements View.OnClickListener{
	

	private RelativeLayout _rl_close;
	private View _view_empty;
	private TextView _tv_temperature, _tv_currency,_tv_cur;
	private EditText _et_yuan, _et_currency;
	private DecimalFormat _df=new DecimalFormat("#.00");
	/**
	 * Yuan per one unit of foreign currency: yuan = currency × _rate. A value of 0 means no rate
	 * is known yet, and conversion stays off.
	 */
	private float _rate;
	private String _curruntCountry;
	
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_rate);
	}

	 
	@Override
	public void initView() {
		_rl_close = (RelativeLayout) findViewById(R.id.rl_close);
		_view_empty = findViewById(R.id.view_empty);
		_tv_temperature = (TextView) findViewById(R.id.tv_temperature);
		_tv_currency = (TextView) findViewById(R.id.tv_currency);
		_tv_cur = (TextView) findViewById(R.id.tv_cur);
		_et_yuan = (EditText) findViewById(R.id.et_yuan);
		_et_currency = (EditText) findViewById(R.id.et_currency);

	}

	@Override
	public void listener() {
		_rl_close.setOnClickListener(this);
		_view_empty.setOnClickListener(this);
		_et_yuan.addTextChangedListener(_yuanWatcher);
		_et_currency.addTextChangedListener(_currencyWatcher);
	}

	@Override
	public void logicDispose() {
		// A null extra shows a toast and sends no request, so _rate stays 0 and neither field
		// converts.
		_curruntCountry = getIntent().getStringExtra("curruntCountry");
		
		if (_curruntCountry==null) {
			Toast.makeText(this, "获取不到国家，请重新选择国家", 0).show();
		}else {
			getRateData(_curruntCountry);
			
			// Fall back to the cached rate until the request returns
			if (_rate==0&&_curruntCountry!=null) {
				if (_curruntCountry.equals("jp")) {
					_tv_currency.setText("日元");
					_tv_cur.setText("日元");
					_rate = SPUtils.getFloutPreference(context, "rate", "jpRate", 0.0f);
					if (_rate==0) {
						_tv_temperature.setText("");
					}else {
						_tv_temperature.setText(1/_rate+"");
					}
				} else if (_curruntCountry.equals("kr")) {
					_tv_currency.setText("韩币");
					_tv_cur.setText("韩币");
					_rate = SPUtils.getFloutPreference(context, "rate", "krRate", 0.0f);
					if (_rate==0) {
						_tv_temperature.setText("");
					}else {
						_tv_temperature.setText(1/_rate+"");
					}
				} 
			}
		}
	}
	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.rl_close:
		case R.id.view_empty:
			finish();
			break;
		}
	}
	
	
	/**
	 * Converts yuan to foreign currency. Its counterpart below does the reverse.
	 */
	private TextWatcher _yuanWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Input past 11 characters has the just-typed span removed and the text re-set. This
			// keeps the yuan field within the length the reverse conversion will write into it.
			if ((s.length() > 11)) {
				((Editable) s).delete(start, start + count);
				_et_yuan.setText(s);
				_et_yuan.setSelection(s.length());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Writing into _et_currency fires its watcher. That watcher converts only when
			// _et_yuan lacks focus, so the focused field drives the update and the two watchers
			// cannot bounce text back and forth.
			if (!_et_currency.hasFocus()) {
				String num = s.toString();
				if (num.length() > 0) {
					if (num.startsWith(".")) {
						// Typing "." becomes "0." so that it parses. The setText re-enters this
						// watcher with the fixed text.
						num = "0" + num;
						_et_yuan.setText(num);
						_et_yuan.setSelection(num.length());
					}
					if (_rate!=0) {
						// 格式化
						
						float value=Float.parseFloat(num);
						float a=value/_rate;
						// "#.00" drops the leading zero for values below 1: 0.5 formats as ".50",
						// which becomes "0.50" below.
						String b= _df.format(a);
						if (b != null) {
							if (b.startsWith(".")) {
								b = "0"+b;
							}
							// Results longer than 12 characters are not written, so the other
							// field keeps its previous value.
							if (b.length() <= 12) {
								_et_currency.setText(b);
							}
						}
					}
				} else { 
					_et_currency.setText("");
				}
			}
		}
	};

	private TextWatcher _currencyWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Same truncation as the yuan field, with a limit of 12 characters.
			if ((s.length() > 12)) {
				((Editable) s).delete(start, start + count);
				_et_currency.setText(s);
				_et_currency.setSelection(s.length());
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!_et_yuan.hasFocus()) {
				String num = s.toString();
				if (num.length() > 0) {
					if (num.startsWith(".")) {
						num = "0" + num;
						_et_currency.setText(num);
						_et_currency.setSelection(num.length());
					}
					if (_rate!=0) {
						
						float value=Float.parseFloat(num);
						// Inverse of the yuan watcher. For example, 100 units at _rate 0.05 gives
						// 5.00 yuan.
						float a=value*_rate;
						String b= _df.format(a);
						if (b != null) {
							if (b.startsWith(".")) {
								b = "0"+b;
							}
							// 11 matches the yuan field's own input limit.
							if (b.length() <= 11) {
								_et_yuan.setText(b);
							}
						}
					}
				} else { 
					_et_yuan.setText("");
				}
			}
		}
	};
	
	
	
	private void getRateData(final String group_code) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		final DataRequest dr = new DataRequest();
		dr.url = "http://api.service.example/1/tools/rate/json";
		dr.showDialgFlag = true;
		
		if (group_code != null) {
			map.put("country_code", group_code);
		}
	  
		dr.requestParams = new RequestParams(map);
		dr.requestMethod = 0;
		// The response callback updates _rate, labels and cache for this screen.
		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult sr) throws Exception {
				// Expects a "result" object holding "rate" (a numeric string) and optionally
				// "source_coin_name". When "rate" is absent, nothing changes.
				JSONObject element = NBSJSONObjectInstrumentation.init(sr._obj.toString());
				JSONObject jsonResult = null;
				String temperatureValue = null;
				String curValue = null;
				
				if (element.has("result")) {
					jsonResult = element.getJSONObject("result");
					if (jsonResult.has("rate")) {
						temperatureValue = jsonResult.getString("rate");
					}
					if (jsonResult.has("source_coin_name")) {
						curValue = jsonResult.getString("source_coin_name");
					}
				}
				
				if (temperatureValue!=null) {
					_rate =Float.parseFloat(temperatureValue);
					if (_rate==0) {
						_tv_temperature.setText("");
					}else {
						_tv_temperature.setText(1/_rate+"");
					}
					// Caches the fetched rate under the same keys that logicDispose reads on the
					// next open.
					if (group_code.equals("jp")) {
						SPUtils.setFloutPreferences(RateActivity.this, "rate", "jpRate",  _rate);
					} else if (group_code.equals("kr")) {
						SPUtils.setFloutPreferences(RateActivity.this, "rate", "krRate", _rate);
					} 
					if (curValue!=null) {
						_tv_currency.setText(curValue);
						_tv_cur.setText(curValue);
					}
				}
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the close animation with no enter animation for the screen being revealed.
		overridePendingTransition(0, R.anim.activity_close);
	}
}
