/*
 * Loads a local map page in a JavaScript-enabled WebView. Once the page finishes loading, it calls
 * the page's getLatLng with the message's latitude, longitude and place name. logicDispose reads
 * the message from the intent and runs after initView has found the WebView.
 */
package cn.callezo.uxiang.im;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.LocationMessage;

import org.json.JSONObject;

/**
 * Shows a chat LocationMessage (extra "location") on the map page.
 */
public class LocationActivity extends DefaultActivity {

	private WebView _wv_map;
	private LocationMessage _location;

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_glocation);
	}

	@Override
	public void initView() {
		_wv_map = (WebView) findViewById(R.id.wv_loca);
		_wv_map.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public void listener() {
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void logicDispose() {
		_location = (LocationMessage) getIntent().getSerializableExtra("location");
		_wv_map.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// JSONObject.quote wraps the name in double quotes and escapes it, so quotes or
				// backslashes in the name stay inside one JavaScript string argument.
				_wv_map.loadUrl("javascript:getLatLng(" + _location.getLat() + "," + _location.getLng() + ","
						+ JSONObject.quote(_location.getLocationName()) + ")");
			}
		});
		_wv_map.loadUrl("file:///android_asset/simple_map.html");
	}
}
