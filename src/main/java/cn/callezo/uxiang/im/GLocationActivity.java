/*
 * Lets the user send their current position as a chat location message. initView asks
 * LocationManager for the best enabled fine-accuracy, low-power provider and uses its last known
 * fix; without one it subscribes for updates. A known fix is reverse-geocoded into placename on a
 * background thread. setupWebView loads a map page from assets and, once the page has loaded,
 * calls its getLatLng script with the coordinates and place name. The right button builds a
 * LocationMessage with a static map URL and passes it to the pending callback held by DemoContext;
 * the left button closes the screen.
 */
package cn.callezo.uxiang.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import io.rong.message.LocationMessage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class GLocationActivity extends DefaultActivity implements View.OnClickListener {
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/download_test/text.jpg";

	private WebView _wv_map;

	private Button _btn_left, _btn_right;
	private RelativeLayout _rl_route, _rl_ask;
	private TextView _tv_title;
	private ProgressBar _progressBar;
	private String placename;

	private ArrayList<GoogleMapBean> _maplist;
	private JSONArray jsonarray;
	GoogleMapBean googleMapBean;

	private LocationManager _lm;

	private ImageView _iv_loading;

	/**
	 * A zero latitude or longitude means no fix has been received yet; onPageFinished checks this
	 * before drawing.
	 */
	private double _lat, _lng;
	private double _l_lat, _l_lng;
	private String _shopname, _shopadress;

	private String jsonList;

	private Location _lastKnownLocation;

	private String _provider;

	@Override
	public void logicDispose() {
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_glocation);
	}

	@Override
	public void initView() {
		_lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		_btn_left = (Button) findViewById(R.id.btn_left);
		_btn_right = (Button) findViewById(R.id.btn_right);

		getLocation();

		setupWebView();
		
	}

	@Override
	public void listener() {
		_btn_left.setOnClickListener(this);
		_btn_right.setOnClickListener(this);
	}

	private void getLocation() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// With enabledOnly true this is null when no matching provider is enabled; the method then
		// returns and neither coordinates nor place name are set.
		_provider = _lm.getBestProvider(criteria, true);
		System.out.println("" + _provider);
		if (_provider == null) {
			return;
		}
		_lastKnownLocation = _lm.getLastKnownLocation(_provider);
		// 如果_lastKnownLocation为null则未定位

		if (_lastKnownLocation == null) {
			// Updates arrive at most every 3000 ms and after 10 m of movement. The listener only
			// stores coordinates and never geocodes them, so on this path placename stays null.
			_lm.requestLocationUpdates(_provider, 3000, 10, locationListener);
		} else {
			_lat = _lastKnownLocation.getLatitude();
			_lng = _lastKnownLocation.getLongitude();
			Log.i("location", "" + _lat + "::::" + _lng);
			// The place name of this fix is looked up off the main thread.
			thread.start();
		}
	}

	private void setupWebView() {
		try {
			InputStream is = getResources().getAssets().open("simple_map.html");
			// The asset is read with a single read call into a 20000-byte buffer, and only the
			// count bytes that call returns are decoded as UTF-8.
			byte[] buffer = new byte[20000];
			int count = is.read(buffer);
			String mapStr = new String(buffer, 0, count, "utf-8");
			is.close();

			_wv_map = (WebView) findViewById(R.id.wv_loca);
			_wv_map.getSettings().setJavaScriptEnabled(true);
			_wv_map.setWebViewClient(new WebViewClient());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// The bridge exposes this activity to page scripts as JavaScriptInterface, and
				// only on API 17 or later.
				_wv_map.addJavascriptInterface(this, "JavaScriptInterface");
			}

			_wv_map.loadDataWithBaseURL(null, mapStr, "text/html", "utf-8", null);
			// This client replaces the plain one set above and drives the map once the page has
			// loaded.
			_wv_map.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);

				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// With _lat 31.2, _lng 121.5 and placename "X", this runs
					// javascript:getLatLng(31.2,121.5,'X'); if geocoding has not finished,
					// placename is null and the page receives 'null'.
					if (_lat != 0 && _lng != 0) {
						_wv_map.loadUrl("javascript:getLatLng(" + _lat + ","
								+ _lng + ",'" + placename + "')");
						
						Log.i("geo", _lat + ":" + _lng+"placename"+placename);
					} else {
						Toast.makeText(context, "无经纬度，不能定位",
								Toast.LENGTH_SHORT).show();
					}
					super.onPageFinished(view, url);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Removes the listener registered in getLocation; this is harmless when no updates were
		// requested.
		_lm.removeUpdates(locationListener);
		super.onDestroy();
	}

	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			if (location != null) {
				_lat = location.getLatitude();
				_lng = location.getLongitude();
				Log.i("glocation", _lat + ":" + _lng);
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status,
				Bundle extras) {
		}
	};

	/**
	 * Geocoder.getFromLocation can block on network, so the lookup runs off the main thread; it
	 * reads _lat and _lng as set just before start.
	 */
	Thread thread = new Thread(new Runnable() {

		@Override
		public void run() {
			updateWithNewLocation(_lat, _lng);
		}
	});

	private void updateWithNewLocation(double lat, double lng) {
		Geocoder geocoder = new Geocoder(this);
		List<Address> places = null;
		try {
			places = geocoder.getFromLocation(lat, lng, 5);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (places != null && places.size() > 0) {
			String add = places.get(0).getAddressLine(0) + ", "
					+ System.getProperty("line.separator")
					+ places.get(0).getAddressLine(1) + ", "
					+ places.get(0).getAddressLine(2);

			placename = add;
			String countryName = places.get(0).getCountryName();
			Log.i("countryName", countryName+"???");
		}
		 Log.i("placename", placename);
	}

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
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Toast.makeText(GLocationActivity.this, message, Toast.LENGTH_SHORT).show();
			result.confirm();
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_right:
			// Static map image centred on the fix at zoom 13 and 360x240 pixels, with a red marker
			// labelled C at the same point; %7C is the encoded "|" that separates marker options.
			String url = "http://maps.googleapis.com/maps/api/staticmap?center="+_lat+","+_lng+"&zoom=13&size=360x240&markers=color:red%7Ccolor:red%7Clabel:C%7C"+_lat+","+_lng+"&sensor=false";
			Uri uri = Uri.parse(url);
			LocationMessage mMsg = LocationMessage.obtain(_lat,_lng,placename,uri);
			if(mMsg!=null){
				// On success the callback is cleared after use so a later screen cannot deliver to
				// it twice, and the activity closes; on failure the screen stays open.
				DemoContext.getInstance().getLastLocationCallback().onSuccess(mMsg);
				DemoContext.getInstance().setLastLocationCallback(null);
				finish();
			}else{
				DemoContext.getInstance().getLastLocationCallback().onFailure("定位失败");
			}
			break;
		case R.id.btn_left:
			this.finish();
			break;
		default:
			break;
		}
	}

	private void getAddress() {
		Geocoder gc = new Geocoder(this);
		List<Address> places = null;
		try {
			places = gc.getFromLocation(_lastKnownLocation.getLatitude(),
					_lastKnownLocation.getLongitude(), 5);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (places != null && places.size() > 0) {
			String add = places.get(0).getAddressLine(0) + ", "
					+ System.getProperty("line.separator")
					+ places.get(0).getAddressLine(1) + ", "
					+ places.get(0).getAddressLine(2);
			placename = add;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's own history, and leaves the activity only when
		// that history is empty.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && _wv_map.canGoBack()) { // 表示按返回键
			_wv_map.goBack(); // 后退
			return true; // 已处理
		}
		return super.onKeyDown(keyCode, event);
	}

}
