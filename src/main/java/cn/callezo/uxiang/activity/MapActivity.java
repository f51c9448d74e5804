/*
 * Shows one shop on a map page that runs inside a WebView and is loaded from the simple_map.html
 * asset. The shop's coordinates, title and address come from intent extras in getData, and when
 * the page finishes loading they are handed to its getLatLng script function. Device position
 * comes from LocationManager: the listener is registered in getLocation and onResume and removed
 * in onPause, and each fix is reverse-geocoded into placename. The route button pairs the newest
 * fix with the shop in setLocData and passes the resulting JSON array to the page's line function.
 * The ask button opens Where with the shop's name and address.
 */
package cn.callezo.uxiang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.GoogleMapBean;
import cn.callezo.uxiang.utils.StringUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapActivity extends DefaultActivity implements View.OnClickListener{

	private LocationManager _lm;
	private ProgressBar _progressBar;
	private Button _btn_left;
	private RelativeLayout _rl_ask ;
	private RelativeLayout _rl_route;
	/**
	 * Device coordinates, set by the listener on each fix or from _lastKnownLocation when the
	 * route button is tapped; 0.0 until either happens.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Reverse-geocoded device address built from the first geocoder result's first three address
	 * lines; stays null until a lookup succeeds.
	 */
	private String placename;
	private ImageView _iv_loading;
	private TextView _tv_title;
	/**
	 * Holds exactly two entries after setLocData: the device point first, then the shop.
	 */
	private ArrayList<GoogleMapBean> _maplist;
	private String _shopname;
	private String _shopadress;
	private JSONArray jsonarray;
	/**
	 * JSON array text from mapJsonToHtml, pasted as-is as the argument of the page's line
	 * function.
	 */
	private String jsonList;
	private WebView _wv_map;
	/**
	 * Shop coordinates from the intent; 0.0 when missing, and onPageFinished treats a zero in
	 * either one as no position.
	 */
	private double _lat;
	private double _lng;
	private double _l_lat;
	private double _l_lng;
	GoogleMapBean googleMapBean;
	/**
	 * Newest fix: seeded by getLastKnownLocation and replaced by each non-null update; null when
	 * no provider is enabled or the provider has no fix yet.
	 */
	private Location _lastKnownLocation;
	/**
	 * Provider chosen in getLocation; while it is null no updates are requested here or in
	 * onResume.
	 */
	private String _provider;

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_map_webview);

	}

	@Override
	public void initView() {
		//获取系统的定位服务
		_lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		_btn_left = (Button) findViewById(R.id.btn_left);
		_rl_ask = (RelativeLayout) findViewById(R.id.rl_ask);
		_rl_route = (RelativeLayout) findViewById(R.id.rl_route);
		_tv_title = (TextView) findViewById(R.id.tv_title);
		_progressBar = (ProgressBar) findViewById(R.id.progressBar);
		_iv_loading = (ImageView) findViewById(R.id.iv_loading);
		_maplist = new ArrayList<GoogleMapBean>();
		// Must run before the title is set and before setupWebView, because onPageFinished reads
		// _lat, _lng and _shopname.
		getData();
		if (_shopname != null && !StringUtils.isEmpty(_shopname)) {
			_tv_title.setText(_shopname);
		}
		setupWebView();
		getLocation();
	}

	/**
	 * Rebuilds _maplist on each call, device point first with an empty name, then the shop, and
	 * stores the serialized array in jsonList. A missing device address becomes "no loc address!"
	 * and a missing shop address "no des address!". For example, a fix at 31.2, 121.4 with no
	 * placename gives a first entry {"lat":31.2,"lng":121.4,"title":"","description":"no loc
	 * address!"}.
	 */
	private void setLocData(double lat, double lng,String ads){
		_maplist.clear();
		googleMapBean= new GoogleMapBean();
		if(!TextUtils.isEmpty(lat+"")&&!TextUtils.isEmpty(lng+"")){
			googleMapBean.setLat(lat);
			googleMapBean.setLng(lng);
		}
		googleMapBean.setName("");
		if(ads!=null){
			googleMapBean.setAddress(ads);
		}else {
			googleMapBean.setAddress("no loc address!");
		}
		_maplist.add(googleMapBean);
		googleMapBean= new GoogleMapBean();
		googleMapBean.setLat(_lat);
		googleMapBean.setLng(_lng);
		if (_shopname !=null) {
			googleMapBean.setName(_shopname);
		}
		if (_shopadress !=null) {
			googleMapBean.setAddress(_shopadress);
		}else {
			googleMapBean.setAddress("no des address!");
		}

		_maplist.add(googleMapBean);
		jsonList=mapJsonToHtml(_maplist);
	}

	/**
	 * Reads the extras lat, lng, title and shopAdress. Any exception, such as getExtras()
	 * returning null for an intent without extras, is swallowed and leaves the coordinates at 0.0
	 * and the strings null, so the page later shows the no-position toast.
	 */
	public void getData(){
		try {
			_lat = getIntent().getExtras().getDouble("lat",0.00);
			_lng = getIntent().getExtras().getDouble("lng",0.00);
			_shopname=getIntent().getExtras().getString("title");
			_shopadress=getIntent().getExtras().getString("shopAdress");
			
		} catch (Exception e) {
		}
	}
	@Override
	public void logicDispose() {

	}

	@Override
	public void listener() {
		_btn_left.setOnClickListener(this);
		_rl_ask.setOnClickListener(this);
		_rl_route.setOnClickListener(this);
	}

	private void getLocation () {

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);//高精度
		criteria.setPowerRequirement(Criteria.POWER_LOW);//低功耗 
		// The true argument limits the choice to enabled providers; the result is the one that
		// best matches fine accuracy at low power.
		_provider = _lm.getBestProvider(criteria, true);

		if (_provider != null) {
			_lastKnownLocation = _lm.getLastKnownLocation(_provider);
			// Updates arrive at most every 3000 ms and only after a move of at least 10 m.
			_lm.requestLocationUpdates(_provider, 3000, 10, locationListener);
		}
	}


	private void setupWebView() {
		try {
			// The asset is read with a single read into a 20000-byte buffer and decoded as UTF-8
			// over the byte count that read returned.
			InputStream is = getResources().getAssets().open("simple_map.html");
			byte[] buffer = new byte[20000];
			int count = is.read(buffer);
			String mapStr = new String(buffer,0,count, "utf-8");
			is.close();
			_wv_map=(WebView) findViewById(R.id.wv_map);
			_wv_map.getSettings().setJavaScriptEnabled(true);
			_wv_map.setWebViewClient(new WebViewClient());
			_wv_map.setWebChromeClient(new MyWebChromeClient());
			// From Android 4.2 on, scripts in the page can call this activity's @JavascriptInterface
			// methods under the name JavaScriptInterface. Before it they could call every public
			// method, so the object is not added there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				_wv_map.addJavascriptInterface(this, "JavaScriptInterface");
			}
			_wv_map.loadDataWithBaseURL(null, mapStr, "text/html", "utf-8",null);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Replaces the plain WebViewClient set above, so onPageFinished below is the one that
		// pushes the shop into the page.
		_wv_map.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Both coordinates must be nonzero: _lat 31.23 and _lng 121.47 become
				// javascript:getLatLng(31.23,121.47,'name'), while a zero in either one shows the
				// toast and calls nothing in the page.
				if(_lat!=0.00&&_lng!=0.00){
					if(_shopname!=null){
						// 转义店名中的反斜杠和单引号，避免破坏 JS 字符串
						_wv_map.loadUrl("javascript:getLatLng("+ _lat +"," + _lng +",'"+_shopname.replace("\\", "\\\\").replace("'", "\\'")+"')");
					}else{
						_wv_map.loadUrl("javascript:getLatLng("+ _lat +"," + _lng +",'no shopname!')");
					}	
				}else{
					Toast.makeText(MapActivity.context, "无经纬度，不能定位", Toast.LENGTH_SHORT).show();
				}

				super.onPageFinished(view, url);
			}
		});

		Log.i("geo", _lat+":"+_lng);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers again the listener that onPause removed, with the same 3000 ms and 10 m
		// limits.
		if (_provider != null) {
			_lm.requestLocationUpdates(_provider, 3000, 10, locationListener);
		}

	}

	/**
	 * Only two callbacks act: a new fix is passed on, and a disabled provider is passed on as a
	 * null location, which shows the toast.
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			updateWithNewLocation(location);
		}

		public void onProviderDisabled(String provider) {
			updateWithNewLocation(null);
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	//根据新的定位更新经纬度和地址，无定位时提示
	private void updateWithNewLocation(Location location) { 
		if (location != null) { 

			_lastKnownLocation = location;
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			Geocoder geocoder = new Geocoder(this);
			List<Address> places = null;

			// Asks for up to 5 results but uses only the first; a failed lookup is logged and
			// leaves placename at its previous value.
			try {
				places = geocoder.getFromLocation(
						location.getLatitude(),
						location.getLongitude(), 
						5);
			} catch (Exception e) {
				e.printStackTrace();
			}  

			if (places != null && places.size() > 0) {
				placename = places.get(0).getAddressLine(0) + ", "
						+ System.getProperty("line.separator") + places.get(0).getAddressLine(1)
						+ ", " + places.get(0).getAddressLine(2);
			}
		} else { 
			String latLongString = "无法获取地理信息"; 
			Toast.makeText(this, latLongString, Toast.LENGTH_LONG).show();
		}    
	} 

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registrations in getLocation and onResume so no fixes are delivered while
		// paused.
		_lm.removeUpdates(locationListener);

	}

	public void onClick(View v) {
		// Reports the click to the click-tracing agent before dispatching by view id.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.rl_ask:
			Intent in=new Intent(MapActivity.this,Where.class);
			// Where receives the shop under the keys shopName and shopAddress.
			in.putExtra("shopName", _shopname);
			in.putExtra("shopAddress", _shopadress);
			startActivity(in);
			break;
		case R.id.rl_route:			
			try {
				// The latest known fix wins. If it is null, the exception is ignored
				// and the values from the listener, or 0.0, are used.
				latitude = _lastKnownLocation.getLatitude();
				longitude = _lastKnownLocation.getLongitude();
			} catch (Exception e) {

			}
			// The two-point array is rebuilt on every tap, so the route starts from the newest
			// fix; the JSON text goes into the script URL as a literal array.
			setLocData( latitude, longitude, placename);
			_wv_map.loadUrl("javascript:line("+jsonList+")");
			Log.i("jl", jsonList+"");
			break;
		default:
			break;
		}
	}

	/**
	 * Same lookup and formatting as updateWithNewLocation, applied to _lastKnownLocation; when
	 * that is null the exception is caught and placename is unchanged.
	 */
	private void getAddress(){
		Geocoder geocoder = new Geocoder(this);
		List<Address> places = null;
		try {
			places = geocoder.getFromLocation(
					_lastKnownLocation.getLatitude(),
					_lastKnownLocation.getLongitude(), 
					5);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (places != null && places.size() > 0) {
			placename = places.get(0).getAddressLine(0) + ", "
					+ System.getProperty("line.separator") + places.get(0).getAddressLine(1)
					+ ", " + places.get(0).getAddressLine(2);
		}
	}

	/**
	 * Turns each bean into an object with the keys lat, lng, title and description, in list order.
	 * An entry whose put throws, for example on a NaN coordinate, is logged and left out, so the
	 * array can be shorter than the list.
	 */
	public String mapJsonToHtml(List<GoogleMapBean> mapList){
		final JSONArray jsonarray = new JSONArray();
		for (int i=0;i<mapList.size();i++){
			try {
				final JSONObject jsonmap = new JSONObject();
				jsonmap.put("lat",mapList.get(i).getLat());
				jsonmap.put("lng",mapList.get(i).getLng());
				jsonmap.put("title", mapList.get(i).getName());
				jsonmap.put("description",mapList.get(i).getAddress());
				jsonarray.put(jsonmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonarray.toString();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// WebView 自己能处理返回键的情况
		if (keyCode == KeyEvent.KEYCODE_BACK && _wv_map.canGoBack()) {	
			_wv_map.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Mirrors page-load progress into _progressBar and hides the bar once progress reaches 100.
	 */
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Log.d("", newProgress + "");
			super.onProgressChanged(view, newProgress);
			_progressBar.setProgress(newProgress);
			_progressBar.postInvalidate();
			if (newProgress == 100) {
				_progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			Toast.makeText(MapActivity.this, message, Toast.LENGTH_SHORT).show();
			// Confirming lets the page's alert call return, and returning true keeps the WebView
			// from showing its own dialog, so alerts appear only as toasts.
			result.confirm();
			return true;
		}
	}
}
