/*
 * Lists coupons the user can claim, in one of two modes chosen by the "type" extra. "myDis" shows
 * a general list, optionally scoped by country; any other value shows one shop's coupons by
 * shopId. setupViewLayout reads the extras and starts the request, and logicDispose sets the title
 * and header for the mode. The response fills the list or shows an empty message. Tapping a coupon
 * opens a web page or a detail screen with request code 400, and onActivityResult sets the static
 * flags in Constants.
 */
package cn.callezo.uxiang.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class CanGetDiscountActivity extends DefaultActivity implements View.OnClickListener {
	private TextView _tv_title;
	private TextView _tv_discount_title1;
	private TextView _tv_no_discount1;
	private ListView _lv_shop_first;
	private MyDiscountAdapter _myDiscountAdapter;
	private TextView _tv_right;
	/**
	 * Static handle to the live activity: set in setupViewLayout and cleared in onDestroy only if
	 * it still points here, so a newer instance is not cleared.
	 */
	public static CanGetDiscountActivity instance = null;
	private List<Discount> _list;
	private String _type;
	private String _shopName;
	private String country;

	@Override
	public void onClick(View v) {
		
	    NBSEventTrace.onClickEvent(v);
	    
		switch (v.getId()) {
		case R.id.tv_right:
			break;

		default:
			break;
		}
	}

	@Override
	public void logicDispose() {
		// General mode uses a fixed title and hides the section header; shop mode uses the shop
		// name as title and shows the header.
		if (_type.equals("myDis")) {
			_tv_title.setText("可以领取的优惠券");
			_tv_discount_title1.setVisibility(View.GONE);
		} else {
			_tv_title.setText(_shopName);
			_tv_discount_title1.setVisibility(View.VISIBLE);
			_tv_discount_title1.setText("可以领取的优惠券");
		}
		
		_tv_right.setVisibility(View.INVISIBLE);
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_mydiscount);
		instance = this;
		// shopId falls back to 0 when absent, so shop mode without the extra requests
		// coupon/shop/0.
		int _shopId = getIntent().getIntExtra("shopId", 0);
		_type = getIntent().getStringExtra("type");

		_shopName = getIntent().getStringExtra("shopName");
		country = getIntent().getStringExtra("country");
		// Without a type no request is made.
		if (_type != null) {
			reqDiscount(_type, _shopId);
		}
	}

	@Override
	public void initView() {
		_tv_title = (TextView) findViewById(R.id.tv_title);
		_tv_right = (TextView) findViewById(R.id.tv_right);
		_tv_discount_title1 = (TextView) findViewById(R.id.tv_discount_title1);
		_tv_no_discount1 = (TextView) findViewById(R.id.tv_no_discount1);
		RelativeLayout rl_title_bot = (RelativeLayout) findViewById(R.id.rl_bottom);
		rl_title_bot.setVisibility(View.GONE);
		View view_l = findViewById(R.id.view_l);
		view_l.setVisibility(View.GONE);
		_lv_shop_first = (ListView) findViewById(R.id.lv_shop_first);
		_list = new ArrayList<Discount>();
	}

	@Override
	public void listener() {
		_tv_right.setOnClickListener(this);
	}

	public void reqDiscount(final String type, final int id) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		// URL choice: a country extra wins; otherwise the stored iso_code preference is used and
		// kept in country for later calls; otherwise the path has no country. E.g. country "JP"
		// gives /1/JP/coupon/other.
		if (type.equals("myDis")) {
			if (country != null ) {
				dr.url = "http://api.app.example/1/" + country + "/coupon/other";
			} else {
				if(!StringUtils.isEmpty(SPUtils.getStringPreference(this, "country", "iso_code", ""))){
					country = SPUtils.getStringPreference(this, "country", "iso_code", "");
					dr.url = "http://api.app.example/1/" + country + "/coupon/other";
				}else{
					dr.url = "http://api.app.example/1/coupon/other";
				}
			}
		} else {
			dr.url = "http://api.app.example/1/coupon/shop/" + id;
		}
		Log.i("url", dr.url);
		dr.showDialgFlag = true;
		// The parameter map stays empty; everything the server needs is in the path.
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				// When an error is present the list is left as it was and no message is shown.
				if (serviceResult.getError() == null) {
					// The two modes parse different shapes: general mode reads the "detail" array
					// directly, while shop mode wraps the detail object in Counpon and uses its
					// other list.
					if (type.equals("myDis")) {
						List<Discount> myList = serviceResult.getObjectArray("detail", Discount.class);
						setDiscountData(myList);
					} else {
						Counpon counpon = new Counpon(serviceResult.getObjectDetail());
						List<Discount> otherList = counpon.get_otherList();
						setDiscountData(otherList);
					}

				}
			}

			@Override
			public void onError() {
				super.onError();
			}

			@Override
			public void onFailed(Throwable e) {
				super.onFailed(e);
			}
		});
	}

	/**
	 * Null or empty hides the list (INVISIBLE keeps its space) and shows the message. Otherwise
	 * _list is replaced so the click handler indexes the same list the adapter shows.
	 */
	protected void setDiscountData(List<Discount> disList) {
		if (disList == null || disList.size() == 0) {
			_lv_shop_first.setVisibility(View.INVISIBLE);
			_tv_no_discount1.setVisibility(View.VISIBLE);
			_tv_no_discount1.setText("没有可以领取的优惠券");
		} else {
			this._list = disList;
			_myDiscountAdapter = new MyDiscountAdapter(context, _list, true);
			_lv_shop_first.setAdapter(_myDiscountAdapter);
			setOnItemClick();
		}
	}

	private void setOnItemClick() {
		_lv_shop_first.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			private int cId;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// cId is reset on every tap so a coupon without an id sends 0 rather than the
				// previous tap's id.
				cId = 0;
				if(_list.get(position).get_id()!=null){
					cId = _list.get(position).get_id();
				}
				String url = _list.get(position).get_detail_url();
				// An empty URL makes the tap do nothing; http or https opens SaleActivity with the
				// URL, and anything else opens DiscountDetailActivity with the coupon id.
				if(!StringUtils.isEmpty(url)){
					if(url.startsWith("http:")||url.startsWith("https:")){
						Intent it = new Intent(CanGetDiscountActivity.this, SaleActivity.class);
						it.putExtra("url", url);
						startActivity(it,400);
					}else{
						Intent it = new Intent(CanGetDiscountActivity.this, DiscountDetailActivity.class);
						it.putExtra("coupon_id", cId);
						startActivity(it,400);
					}
				}
				
				
			}
		});
	}
	/**
	 * Overload that only forwards to startActivityForResult; both tap branches pass 400.
	 */
	public void startActivity(Intent intent,int requestCode){
		startActivityForResult(intent, requestCode);
	}
	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 200 from any child sets isUsed; returning from a request-400 screen sets isGet
		// whatever the result code.
		if(resultCode == 200){
			Constants.isUsed = true;
		}
		if(requestCode == 400){
			Constants.isGet = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
