/*
 * Shows one WiFi rental package whose id arrives as the "id" intent extra, and offers booking,
 * info pages, a phone call and sharing. setupViewLayout reads the id, initView and listener bind
 * the widgets, and logicDispose starts the detail request when an id is present. The response is
 * parsed with Gson into wifiGoods, which fills the screen and gates the info-page and share
 * buttons until it has loaded. Booking needs only the id, plus agreement_url when the response
 * supplied one. Sharing opens a popup whose buttons are handled by MYOnClicklistener using the
 * package's share info.
 */
package cn.callezo.uxiang.activity.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.ShareToQq;
import cn.callezo.uxiang.activity.ShareToSinaWB;
import cn.callezo.uxiang.activity.ShareToWeixin;
import cn.callezo.uxiang.activity.cordova.SaleActivity1;
import cn.callezo.uxiang.activity.order.SubmitOrderActivity;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.ShareWifi;
import cn.callezo.uxiang.modle.WifiGoods;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.view.BannerImage;
import cn.callezo.uxiang.view.SharePopWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.reflect.Type;
import java.util.TreeMap;

import org.json.JSONObject;

public class GoodsActivity extends DefaultActivity implements View.OnClickListener {
	public static GoodsActivity instance = null;
	private BannerImage bannerImage;
	private TextView tv_name;
	private TextView advance_price;
	private TextView today_price;
	private TextView min_rent_days;
	private TextView traffic_limit;
	private TextView tv_city1;
	private TextView tv_city2;
	private TextView deposit;
	private TextView use_country1;
	private TextView use_country2;
	private TextView tvbn; //当天
	private TextView tv_tt; //预付
	private TextView tv_phone;
	private RelativeLayout rl_more;
	private LinearLayout ll_know;
	private LinearLayout ll_bottom;
	/**
	 * Null until the detail response arrives; the click handlers check it before reading its URLs.
	 */
	private WifiGoods wifiGoods;
	private String _id;
	/**
	 * Taken from the detail response and passed on to the order screen when set.
	 */
	private String agreement_url;
	private ImageView iv_share;
	@Override
	public void setupViewLayout() {
		// Read before setContentView; logicDispose skips the request when this extra is missing.
		_id = getIntent().getStringExtra("id");
		setContentView(R.layout.activity_goods);
	}

	@Override
	public void initView() {
		// The static field points to the most recently initialized instance until it is destroyed.
		instance = this;
		bannerImage = (BannerImage)findViewById(R.id.viewpager);
		tv_name = (TextView)findViewById(R.id.tv_name);
		advance_price = (TextView)findViewById(R.id.advance_price);
		today_price = (TextView)findViewById(R.id.today_price);
		min_rent_days = (TextView)findViewById(R.id.min_rent_days);
		traffic_limit = (TextView)findViewById(R.id.traffic_limit);
		tv_city1 = (TextView)findViewById(R.id.tv_city1);
		tv_city2 = (TextView)findViewById(R.id.tv_city2);
		deposit = (TextView)findViewById(R.id.deposit);
		use_country1 = (TextView)findViewById(R.id.use_country1);
		use_country2 = (TextView)findViewById(R.id.use_country2);
		tvbn = (TextView)findViewById(R.id.tvbn);
		tv_tt = (TextView)findViewById(R.id.tv_tt);
		tv_phone = (TextView)findViewById(R.id.tv_phone);
		rl_more = (RelativeLayout)findViewById(R.id.rl_more);
		ll_know = (LinearLayout)findViewById(R.id.ll_know);
		ll_bottom = (LinearLayout)findViewById(R.id.ll_bottom);
		iv_share = (ImageView)findViewById(R.id.iv_share);
	}

	@Override
	public void listener() {
		rl_more.setOnClickListener(this);
		ll_know.setOnClickListener(this);
		ll_bottom.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		tv_phone.setOnClickListener(this);

	}

	@Override
	public void logicDispose() {
		if(_id != null) {
			getGoodsData(_id);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the handle only when no newer instance has replaced it, so an older screen
		// destroyed later does not unset a newer one.
		if(instance == this) {
			instance = null;
		}
	}
	
	private void getGoodsData(String package_id) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "http://pre.wifi-rental.example/App/Package/detail/package_id/" + package_id;
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback(){

			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				closeProgressDialog();
				// The response is read by hand: a boolean "result" and a string "detail" holding
				// the package JSON on success or a message on failure; a missing key makes
				// getBoolean or getString throw out of processData.
				JSONObject obj = NBSJSONObjectInstrumentation.init(serviceResult._obj.toString());
				Boolean result = obj.getBoolean("result");
				String detail = obj.getString("detail");
				if(result) {
					// The token's type is plain WifiGoods, so Gson maps the detail JSON object
					// onto a single instance.
					Type listType = new TypeToken<WifiGoods>(){}.getType();
			        Gson gson = new Gson();
			        wifiGoods = (WifiGoods) NBSGsonInstrumentation.fromJson(gson, detail, listType);
			        if(wifiGoods != null) {
			        	initWifiData(wifiGoods);
			        	agreement_url = wifiGoods.getAgreement_url();
			        }
				}else {
					// On failure the server message is shown and the screen closes, as there is
					// nothing to display.
					Utils.showToast(context, detail);
					finish();
				}
					
			}
			
			// These three overrides only delegate to the DataCallback defaults.
			@Override
			public void onFailed(Throwable error) {
				super.onFailed(error);
			}
			
			@Override
			public void onError() {
				super.onError();
			}
			
			@Override
			public void onNetFailed() {
				super.onNetFailed();
			}
		
		});
	}

	private void initWifiData(WifiGoods wifiGoods) {
		// The banner is filled from getBanner only when getPic is non-empty; with no pictures it
		// keeps its initial state.
		if(wifiGoods.getPic() == null || wifiGoods.getPic().size() == 0) {
			
		}else {
			bannerImage.setData(wifiGoods.getBanner());
		}
		if(wifiGoods.getName() != null) {
			tv_name.setText(wifiGoods.getName());
		}
		if(wifiGoods.getDeposit() != null) {
			deposit.setText("不同城市价格可能存在差异，押金预付" + wifiGoods.getDeposit() + "元/台");
		}
		if(wifiGoods.getAdvance_price() != null) {
			// Splits a price on 元 into number and suffix: "20元/天" gives ["20", "/天"], so the
			// number view shows 20 and the suffix view 元/天. For "20元" the trailing empty string is
			// dropped, the length is 1 and neither view is set.
			String []strs = wifiGoods.getAdvance_price().split("元");
			if(strs.length > 1 && strs[0] != null && strs[1] != null){
				advance_price.setText(strs[0]);
				tv_tt.setText("元"+ strs[1]);
			}
		}
		if(wifiGoods.getToday_price() != null) {
			String []strs = wifiGoods.getToday_price().split("元");
			if(strs.length > 1 && strs[0] != null && strs[1] != null){
				today_price.setText(strs[0]);
				tvbn.setText("元"+ strs[1]);
			}
		}
		if(wifiGoods.getMin_rent_days() != null) {
			min_rent_days.setText(wifiGoods.getMin_rent_days() + "天起租");
		}
		if(wifiGoods.getTraffic_limit() != null) {
			traffic_limit.setText(wifiGoods.getTraffic_limit());
		}
		if(wifiGoods.getCity() != null) {
			// Only one view of each pair is filled per load: an 11-character city goes to
			// tv_city1, a 12-character one to tv_city2; use_country below follows the same rule.
			if(wifiGoods.getCity().length() < 12) {
				tv_city1.setText(wifiGoods.getCity());
			}else {
				tv_city2.setText(wifiGoods.getCity());
			}
		}
		if(wifiGoods.getUse_country() != null) {
			if(wifiGoods.getUse_country().length() < 12) {
				use_country1.setText(wifiGoods.getUse_country());
			}else {
				use_country2.setText(wifiGoods.getUse_country());
			}
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.rl_more:
			// The info pages need URLs from the response, so taps before it loads do nothing.
			if(wifiGoods == null) {
				break;
			}
			Intent intent1 = new Intent(context,SaleActivity1.class);
			// The server returns a path, which is prefixed with the host before being handed to
			// SaleActivity1 with a page title.
			intent1.putExtra("url", "http://pre.wifi-rental.example" + wifiGoods.getProduct_info_url());
			intent1.putExtra("title", "产品介绍");
			startActivity(intent1);
			break;
		case R.id.ll_know:
			if(wifiGoods == null) {
				break;
			}
			Intent intent2 = new Intent(context,SaleActivity1.class);
			intent2.putExtra("url", "http://pre.wifi-rental.example" + wifiGoods.getBooking_fee_url());
			intent2.putExtra("title", "预订须知");
			startActivity(intent2);
			break;
		case R.id.ll_bottom:
			// Booking works before the detail loads, since it passes only the package id and, once
			// known, the agreement URL.
			Intent intent = new Intent(context, SubmitOrderActivity.class);
			intent.putExtra("package_id", _id);
			if(agreement_url != null) {
				intent.putExtra("agreement_url", agreement_url);
			}
			startActivity(intent);
			break;
		case R.id.tv_phone:
			// Opens the dialer with the fixed service number.
			callPhone(this, "4001234567");
			break;
		case R.id.iv_share:
			// Sharing needs the share info from the response; without it the tap is ignored.
			if(wifiGoods != null && wifiGoods.getShare_info() != null) {
				showSharePop(wifiGoods.getShare_info());
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * 打电话
	 * 
	 * @param contxt
	 * @param phoneNum
	 */
	public static void callPhone(Context contxt, String phoneNum) {
		try {
			// ACTION_DIAL only fills in the dialer and needs no call permission; an exception from
			// startActivity, such as having no dialer app, is printed and swallowed.
			Uri uri = Uri.parse("tel:" + phoneNum);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			contxt.startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 分享
	 * 
	 */
	public void showSharePop(ShareWifi _share) {
		// The listener and popup refer to each other: the popup is built with the listener, which
		// then receives the popup through setPopWindow so every button can dismiss it.
		MYOnClicklistener liClicklistener = new MYOnClicklistener(this,_share);
		SharePopWindow sharePopWindow = new SharePopWindow(this, liClicklistener,"分享到");
		liClicklistener.setPopWindow(sharePopWindow);
		// The banner only supplies the window token; the popup appears at the bottom center of the
		// screen.
		sharePopWindow.showAtLocation(bannerImage, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	class MYOnClicklistener implements View.OnClickListener{

		private SharePopWindow _popWindow;
		private Activity context;
		private ShareWifi _share;
		

		public MYOnClicklistener(Activity context, ShareWifi _share) {
			this._share = _share;
			this.context = context;
		}

		public SharePopWindow getPopWindow() {
			return _popWindow;
		}

		public void setPopWindow(SharePopWindow _popWindow) {
			this._popWindow = _popWindow;
		}

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// Text and title are read from the share info for every button, including cancel.
			if (context != null) {
				final String text,title;
				text = _share.getSummary();
				title = _share.getTitle();
				switch (v.getId()) {
				case R.id.btn_weixin_friends:
					// The two WeChat branches differ only in the activity class name passed; both
					// use the host-prefixed share URL.
					ShareToWeixin.getInstance(context).doShareToWeiXin("com.tencent.mm.ui.tools.ShareImgUI",
							"http://pre.wifi-rental.example" +	_share.getUrl(),title, text, 
							_share.getPic());
					// Each branch dismisses the popup after starting its share; the null check
					// covers a listener whose popup was never set.
					if (_popWindow != null) {
						_popWindow.dismiss();
					}
					break;
				case R.id.btn_sina:
					// For Weibo the link is passed as the URL and also appended to the summary
					// text.
					ShareToSinaWB.getInstance(context).doShareToSinaWB(
							"http://pre.wifi-rental.example" +_share.getUrl(), title, 
							text+ "http://pre.wifi-rental.example" + _share.getUrl(),  _share.getPic());
					if (_popWindow != null) {
						_popWindow.dismiss();
					}
					break;
				case R.id.btn_qq_friends:
					ShareToQq.getInstance(context).doShare(title,text,
							"http://pre.wifi-rental.example" + _share.getUrl(),_share.getPic());
					if (_popWindow != null) {
						_popWindow.dismiss();
					}
					break;

				case R.id.share_cancel:
					if (_popWindow != null) {
						_popWindow.dismiss();
					}

					break;
				case R.id.btn_friends:
					ShareToWeixin.getInstance(context).doShareToWeiXin("com.tencent.mm.ui.tools.ShareToTimeLineUI",
					"http://pre.wifi-rental.example" + _share.getUrl(), title,
					text, _share.getPic());

					if (_popWindow != null) {
						_popWindow.dismiss();
					}
					break;
				}
			}
		}

	}
}
