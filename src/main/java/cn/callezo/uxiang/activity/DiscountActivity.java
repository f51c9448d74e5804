/*
 * Shows the user's claimed coupons, either for one shop or across all shops, depending on the
 * "type" intent extra. setupViewLayout reads the extras, and initView registers a broadcast
 * receiver and makes the first request. reqDiscount fetches the list, saves the raw JSON to shared
 * preferences on a background thread, and passes the parsed list to setDiscountData. When a
 * request fails, the list is rebuilt from that saved JSON instead. After the broadcast arrives,
 * every onResume fetches again. Tapping a row opens a web page or a native use screen with request
 * code 400, and a 401 result marks that row as used.
 */
package cn.callezo.uxiang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.cordova.SaleActivity;
import cn.callezo.uxiang.adapter.MyDiscountAdapter;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.modle.Counpon;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.Discount;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 我的优惠
 * 
 */
public class DiscountActivity extends DefaultActivity implements View.OnClickListener {

	private ListView _lv_shop_first;
	private TextView _tv_discount_title1;
	private TextView _tv_no_discount1;
	private MyDiscountAdapter _myDiscountAdapter;
	/**
	 * Holds the rows currently on screen. setDiscountData replaces it, and the item click handler
	 * and onActivityResult index into it by position.
	 */
	private List<Discount> _list;
	private int _shopId;
	private String _type;
	private TextView _tv_lq;
	private TextView _tv_title;
	private String _shopName;
	/**
	 * Stays false until the receiver sees the claim broadcast. It is never reset, so from then on
	 * every onResume fetches again.
	 */
	private boolean isReq=false;
	/**
	 * Written by setDiscountData (true when the list is non-empty) and read only by setTitle.
	 */
	private boolean isShowTitle;
	private Receiver receiver;

	/**
	 * setupViewLayout must run first, because a missing "type" extra leaves _type null and the
	 * equals call would throw. For "myDis" the top title shows the claimed-coupon text and the
	 * section header is hidden; for any other type the top title shows the shop name and the
	 * section header is shown.
	 */
	@Override
	public void logicDispose() {
		Log.i("logicDispose", "logicDispose");
		if(_type.equals("myDis")){
			_tv_title.setVisibility(View.VISIBLE);
			_tv_title.setText("已经领取的优惠券");
			_tv_discount_title1.setVisibility(View.GONE);
		}else{
			_tv_title.setText(_shopName);
			_tv_discount_title1.setVisibility(View.VISIBLE);
			_tv_discount_title1.setText("已经领取的优惠券");
		}
	}
	/**
	 * In "myDis" mode the section header always ends hidden, because the later GONE overrides the
	 * isShowTitle branch; only the top title follows isShowTitle.
	 */
	public void setTitle(){
		if (_type.equals("myDis")) {
			if(isShowTitle){
				_tv_title.setVisibility(View.VISIBLE);
				_tv_title.setText("已经领取的优惠券");
				_tv_discount_title1.setVisibility(View.VISIBLE);
				_tv_discount_title1.setText("已经领取的优惠券");
			}else{
				_tv_title.setVisibility(View.GONE);
				_tv_discount_title1.setVisibility(View.GONE);
			}
			// 隐藏优惠标题
			_tv_discount_title1.setVisibility(View.GONE);
		} else {
			if(isShowTitle){
				_tv_discount_title1.setVisibility(View.VISIBLE);
				_tv_discount_title1.setText("已经领取的优惠券");
			}else{
				_tv_discount_title1.setVisibility(View.GONE);
			}
			_tv_title.setText(_shopName);
		}
		
	}
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_mydiscount);
		// shopId falls back to 0 when absent, while type and shopName may be null.
		_shopId = getIntent().getIntExtra("shopId", 0);
		_type = getIntent().getStringExtra("type");
		_shopName = getIntent().getStringExtra("shopName");

	}

	@Override
	public void initView() {
		_tv_title = (TextView) findViewById(R.id.tv_title);
		_tv_lq = (TextView) findViewById(R.id.tv_lq);
		_tv_discount_title1 = (TextView) findViewById(R.id.tv_discount_title1);
		_tv_no_discount1 = (TextView) findViewById(R.id.tv_no_discount1);
		_lv_shop_first = (ListView) findViewById(R.id.lv_shop_first);
		_list = new ArrayList<Discount>();
		receiver=new Receiver();
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerReceiver(receiver, new IntentFilter("cn.uroming.get.discount"));
		// With no type, no request is made and the list stays empty.
		if(_type!=null){
			reqDiscount(_type, _shopId);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// 统计页面结束
		MobclickAgent.onPageEnd("MyCoupon");
		MobclickAgent.onPause(this); // 统计数据
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获得优惠后再重新请求并刷新
		if(isReq){
			// 是否是当前商店
			String type=SPUtils.getStringPreference(context, Constants.SP_FILE_NAME, "type", "");
			// The endpoint is chosen from the stored "type" preference, not from _type; an empty
			// or any other stored value takes the "myDis" path.
			if(type.equals("shopDis")){
				reqDiscount("shopDis", _shopId);
			}else{
				reqDiscount("myDis", _shopId);
				
			}
		}
		MobclickAgent.onPageStart("MyCoupon"); // 统计页面
		MobclickAgent.onResume(this); // 统计数据
	}
	@Override
	public void listener() {
		_tv_lq.setOnClickListener(this);
	}

	/**
	 * For "shopDis" the id is appended to the shop path (id 12 gives ".../coupon/shop/12"). Any
	 * other type uses the own-coupons URL and ignores id. The request is a type-0 request with
	 * empty params and a progress dialog.
	 */
	public void reqDiscount(final String type, int id) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		StringBuffer str = new StringBuffer();
		// 当前店铺优惠
		if (type.equals("shopDis")) {
			str.append("https://api.coupons.example/1/coupon/shop/").append(id);
			dr.url = str.toString();
		} else {
			// 我的优惠
			dr.url = "https://api.coupons.example/1/coupon/own";
		}
		Log.i("url", dr.url);
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 0;

		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult result) throws Exception {
				// A result that carries an error falls back to the cache and returns early, so the
				// saved copy is not overwritten.
				if (result.getError() != null) {
					// 使用缓存数据
					if(type.equals("shopDis")){
						useCacheDisData();
					}else{
						useCacheMyDisData();
					}
					return;
				}
				if (type.equals("shopDis")) {
					// Shop responses are parsed through Counpon and its own-list. My-coupon
					// responses are read as the "detail" array. In both cases the whole _obj is
					// cached, so the cache readers can rebuild the same ServiceResult.
					Counpon counpon = new Counpon(result.getObjectDetail());
					// 设置缓存 sp
					 String shopDisCach=result._obj.toString();
					 // 设置缓存
					 cacheDisData(shopDisCach,"shopDis");
					List<Discount> ownList = counpon.get_ownList();
					setDiscountData(ownList);
				} else {
					// 设置缓存 sp
					 String myDisCach=result._obj.toString();
					 // 设置缓存
					 cacheDisData(myDisCach,"myDis");
					List<Discount> myList = result.getObjectArray("detail",
							Discount.class);
					setDiscountData(myList);
				}

			}

			// Each failure callback fills the list from the cache for the same type before handing
			// off to the base handler.
			@Override
			public void onError() {
				if(type.equals("shopDis")){
					useCacheDisData();
				}else{
					useCacheMyDisData();
				}
				super.onError();
			}
			@Override
			public void onFailed(Throwable throwable) {
				if(type.equals("shopDis")){
					useCacheDisData();
				}else{
					useCacheMyDisData();
				}
				super.onFailed(throwable);
			}
			@Override
			public void onNetFailed() {
				if(type.equals("shopDis")){
					useCacheDisData();
				}else{
					useCacheMyDisData();
				}
				super.onNetFailed();
			}
		});
	}
	/**
	 * Runs on a new thread. Shop data goes under "provition_dis" plus the shop id (shop 12 gives
	 * "provition_dis12"), and everything else under "provition_dismySpeDis". Empty strings are
	 * skipped, so an empty response never replaces earlier data.
	 */
	public void cacheDisData(final String str,final String type) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(type.equals("shopDis")){
					// 缓存数据
					if (DiscountActivity.this == null
							|| StringUtils.isEmpty(str))
						return;
					SPUtils.setStringPreferences(DiscountActivity.this,
							Constants.SP_FILE_NAME, "provition_dis"
									+ _shopId, str);
				}else{
					// 缓存数据
					if (DiscountActivity.this == null
							|| StringUtils.isEmpty(str))
						return;
					SPUtils.setStringPreferences(DiscountActivity.this,
							Constants.SP_FILE_NAME, "provition_dis"
									+ "mySpeDis", str);
				}
			}
		}).start();			
	}

	/**
	 * An empty or missing entry returns without touching the views. Parse errors are printed and
	 * swallowed, which leaves the screen as it was.
	 */
	protected void useCacheMyDisData() {
		if (DiscountActivity.this == null)
			return;
			String catchData = SPUtils.getStringPreference(
					DiscountActivity.this, Constants.SP_FILE_NAME,
					"provition_dis" + "mySpeDis", "");
			if (StringUtils.isEmpty(catchData))
				return;
		Log.e("get", catchData);
		try {
			JsonParser parser = new JsonParser();
			JsonObject jsonObject = parser.parse(catchData).getAsJsonObject();
			ServiceResult serviceResult = new ServiceResult(jsonObject);
			List<Discount> myList = serviceResult.getObjectArray(
					"detail",Discount.class);
			setDiscountData(myList);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Keyed by the current _shopId, so it only finds data saved while showing the same shop.
	 */
	private void useCacheDisData() {
		// 缓存数据
		if (DiscountActivity.this == null)
			return;

			
			String catchData = SPUtils.getStringPreference(
					DiscountActivity.this, Constants.SP_FILE_NAME,
					"provition_dis" + _shopId, "");
			if (StringUtils.isEmpty(catchData))
				return;
		Log.e("get", catchData);
		try {
			JsonParser parser = new JsonParser();
			JsonObject jsonObject = parser.parse(catchData).getAsJsonObject();
			ServiceResult serviceResult = new ServiceResult(jsonObject);
			Counpon counpon = new Counpon(serviceResult.getObjectDetail());
			List<Discount> ownList = counpon.get_ownList();
			setDiscountData(ownList);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A non-empty list replaces _list, builds a fresh adapter, and re-attaches the click listener.
	 * A null or empty list hides the list and shows the empty message, but keeps the old _list.
	 */
	protected void setDiscountData(List<Discount> myList) {
		if (myList != null && myList.size() > 0) {
			isShowTitle=true;
			_lv_shop_first.setVisibility(View.VISIBLE);
			_tv_no_discount1.setVisibility(View.INVISIBLE);
			_list = myList;
			_myDiscountAdapter = new MyDiscountAdapter(context, _list, false);
			_lv_shop_first.setAdapter(_myDiscountAdapter);
			_myDiscountAdapter.notifyDataSetChanged();
			setOnItemClick();
		} else {
			isShowTitle=false;
			_lv_shop_first.setVisibility(View.INVISIBLE);
			_tv_no_discount1.setVisibility(View.VISIBLE);
		}

	}

	private void setOnItemClick() {
		_lv_shop_first.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Starts at 0 and is only overwritten when the tapped item's id is non-null, so it
			// keeps its last value between clicks.
			private int cId = 0;

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// 判断是否使用
				boolean isUse = _list.get(position).is_use();
				if (isUse) {
					Toast.makeText(context, "此优惠券已使用", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (_list.get(position).get_id() != null) {
					cId = _list.get(position).get_id();
				}
				// An empty URL does nothing. A URL starting with "http:" or "https:" opens the web
				// screen. Any other value opens the native use screen with the coupon id, list
				// position and shop name.
				String url = _list.get(position).get_detail_url();
				// 跳转详情
				if (!StringUtils.isEmpty(url)) {
					//h5
					if (url.startsWith("http:") || url.startsWith("https:")) {
						Intent intent = new Intent(DiscountActivity.this,
								SaleActivity.class);
						intent.putExtra("url", url);
						startActivity(intent, 400);
						
						//原生
					}else{
						Intent intent = new Intent(DiscountActivity.this,
								DiscountUseActivity.class);
						intent.putExtra("coupon_id", cId);
						intent.putExtra("mPosition", position);
						intent.putExtra("shopName", _shopName);
						startActivity(intent, 400);
					}
					
				}
			}
		});
	}

	/**
	 * Routes these detail launches through startActivityForResult, so onActivityResult receives
	 * request code 400.
	 */
	public void startActivity(Intent intent, int code) {
		startActivityForResult(intent, code);
	}


	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		// Passes the current shopId, type and shopName on to the claim screen unchanged. It uses a
		// plain startActivity, so any refresh depends on the broadcast and onResume.
		case R.id.tv_lq:
			Intent intent = null;
			intent = new Intent(this, CanGetDiscountActivity.class);
			intent.putExtra("shopId", _shopId);
			intent.putExtra("type", _type);
			intent.putExtra("shopName",_shopName);
			startActivity(intent);

			break;
			
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked. A 401 result with isUsed true marks the row at the returned
		// position as used, so that position must still be valid in _list and the adapter must
		// exist.
		if (resultCode == 401 && data != null) {
			boolean isUsed = data.getExtras().getBoolean("isUsed");
			int pos = data.getExtras().getInt("position");
			if (isUsed) {
				_list.get(pos).set_use(true);
				_myDiscountAdapter.notifyDataSetChanged();
			}
		}
	
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Only sets the flag; the actual refetch is deferred to the next onResume.
	 */
	private class Receiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent==null) return;
			if(intent.getAction().equals("cn.uroming.get.discount")){
				isReq=true;
			}
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

}
