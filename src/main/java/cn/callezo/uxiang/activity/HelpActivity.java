/*
 * Builds a help screen of entries, each routed by view id in onClick to one of three actions: open
 * a web page in LoadDataWebViewActivity with a title and address, show a dialog that confirms a
 * phone call, or start another activity (a zoomable subway image or the hotel screen). initView
 * binds every view and logs a screen event. listener then makes this activity the click handler of
 * each view, and both header buttons simply finish. The single-number dialog confirms one number
 * and dials it. The two-number dialog lets the user pick one of two numbers through the checkedOne
 * and checkedTwo fields, which behave as a toggle where only one can be on. onResume and onPause
 * report page start and end to the analytics library under the name "Help".
 */
package cn.callezo.uxiang.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.Utils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.util.TreeMap;

public class HelpActivity extends DefaultActivity implements
		View.OnClickListener {
	private Button _btn_left;
	private Button _btn_right;
	private LinearLayout _ll_business_query;
	private LinearLayout _ll_service_network;
	private LinearLayout _ll_400_service;
	private LinearLayout _ll_booking;
	private LinearLayout _ll_emergency_calling;
	private LinearLayout _ll_papers_lost;
	private LinearLayout _ll_goods_lost;
	private LinearLayout _ll_prevention_fraud;
	private LinearLayout _ll_embassy_phone;
	private LinearLayout _ll_alarm_call;
	private LinearLayout _ll_ambulance_call;
	private LinearLayout _ll_complaint_telphone;
	private LinearLayout _ll_exchangerate_query;
	private LinearLayout _ll_tube_map;
	private LinearLayout _ll_weather_report;
	private LinearLayout _ll_my_hotel;
	/**
	 * These hold the selection in the two-number dialog. They are fields rather than locals
	 * because the anonymous click listeners must change them, and each new two-number dialog
	 * resets them.
	 */
	private boolean checkedOne = false;
	private boolean checkedTwo = false;

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Ids that have no case fall through this switch and do nothing.
		switch (v.getId()) {
		//	右键点击事件
			case R.id.btn_right:
				finish();
				break;
			//	左键点击事件
			case R.id.btn_left:
				finish();
				break;
			//业务查询
			case R.id.ll_business_query:
				gotoWebView("业务查询","http://api.travelguide.example/1/news/12");
				break;
			//服务网点
			case R.id.ll_service_network:
				gotoWebView("服务网点","http://api.travelguide.example/1/news/13");
				break;
			//400服务
			case R.id.ll_400_service:
				showLoginRmeindDialog(this, "是否要拨打旅途之友24小时热线电话(海外请加拨+86)",
						"4000-0000-00");
				break;
			//我要预订
			case R.id.ll_booking:
				gotoWebView("我要预订","http://m.travelbooking.example");
				break;
			//旅行忠告
			case R.id.ll_emergency_calling:
				gotoWebView("旅行忠告","http://api.travelguide.example/1/news/15");
				break;
			//证件遗失
			case R.id.ll_papers_lost:
				gotoWebView("证件遗失","http://api.travelguide.example/1/news/16");
				break;
			//物品遗失
			case R.id.ll_goods_lost:
				gotoWebView("物品遗失","http://api.travelguide.example/1/news/17");
				break;
			//防止欺诈
			case R.id.ll_prevention_fraud:
				gotoWebView("防止欺诈","http://api.travelguide.example/1/news/18");
				break;
			//大使馆
			case R.id.ll_embassy_phone:
				// The final true adds the country-code note to the dialog heading; the ambulance
				// entry passes false and gets the plain heading.
				showLoginRmeindDialog(this, "(需要帮助)", "(证件业务)","027381038","027567300",true);
				break;
			//报警电话
			case R.id.ll_alarm_call:
				showLoginRmeindDialog(this, "是否要拨打报警电话", "112");
				break;
			//急救电话
			case R.id.ll_ambulance_call:
				showLoginRmeindDialog(this, "(身体不适)", "(交通意外)","1339","119",false);
				break;
			//投诉电话
			case R.id.ll_complaint_telphone:
				showLoginRmeindDialog(this, "是否要拨打投诉电话(国内拨打请加拨+82)", "027350101");
				break;
			//汇率查询
			case R.id.ll_exchangerate_query:
				gotoWebView("汇率查询","http://api.travelguide.example/1/tools/rate");
				break;
			//地铁图
			case R.id.ll_tube_map:
				gotoZoomImageActivity(R.drawable.icon_subway_big);
				break;
			//天气预报
			case R.id.ll_weather_report:
				gotoWebView("天气预报", "http://api.travelguide.example/1/tools/weather");
				break;
			//我的酒店
			case R.id.ll_my_hotel:
				gotoMyHotelActvity();
				break;
		}
	}

	@Override
	public void logicDispose() {

	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_help);
	}

	@Override
	public void initView() {
		_btn_left = (Button) findViewById(R.id.btn_left);
		_btn_right = (Button) findViewById(R.id.btn_right);
		_ll_business_query = (LinearLayout) findViewById(R.id.ll_business_query);
		_ll_service_network = (LinearLayout) findViewById(R.id.ll_service_network);
		_ll_400_service = (LinearLayout) findViewById(R.id.ll_400_service);
		_ll_booking = (LinearLayout) findViewById(R.id.ll_booking);
		_ll_emergency_calling = (LinearLayout) findViewById(R.id.ll_emergency_calling);
		_ll_papers_lost = (LinearLayout) findViewById(R.id.ll_papers_lost);
		_ll_goods_lost = (LinearLayout) findViewById(R.id.ll_goods_lost);
		_ll_prevention_fraud = (LinearLayout) findViewById(R.id.ll_prevention_fraud);
		_ll_embassy_phone = (LinearLayout) findViewById(R.id.ll_embassy_phone);
		_ll_alarm_call = (LinearLayout) findViewById(R.id.ll_alarm_call);
		_ll_ambulance_call = (LinearLayout) findViewById(R.id.ll_ambulance_call);
		_ll_complaint_telphone = (LinearLayout) findViewById(R.id.ll_complaint_telphone);
		_ll_exchangerate_query = (LinearLayout) findViewById(R.id.ll_exchangerate_query);
		_ll_tube_map = (LinearLayout) findViewById(R.id.ll_tube_map);
		_ll_weather_report = (LinearLayout) findViewById(R.id.ll_weather_report);
		_ll_my_hotel = (LinearLayout) findViewById(R.id.ll_my_hotel);
		creatScreenEvent("HelpView");
	}

	@Override
	public void listener() {
		_btn_left.setOnClickListener(this);
		_btn_right.setOnClickListener(this);

		_ll_business_query.setOnClickListener(this);
		_ll_service_network.setOnClickListener(this);
		_ll_400_service.setOnClickListener(this);
		_ll_booking.setOnClickListener(this);
		_ll_emergency_calling.setOnClickListener(this);
		_ll_papers_lost.setOnClickListener(this);
		_ll_goods_lost.setOnClickListener(this);
		_ll_prevention_fraud.setOnClickListener(this);
		_ll_embassy_phone.setOnClickListener(this);
		_ll_alarm_call.setOnClickListener(this);
		_ll_ambulance_call.setOnClickListener(this);
		_ll_complaint_telphone.setOnClickListener(this);
		_ll_exchangerate_query.setOnClickListener(this);
		_ll_tube_map.setOnClickListener(this);
		_ll_weather_report.setOnClickListener(this);
		_ll_my_hotel.setOnClickListener(this);
	}

	// 获取帮助
	private void getHelpData() {
		// Sends an empty parameter map to the help endpoint through buildData with its
		// progress-dialog flag set. The callback calls getError on the result and stores nothing,
		// so no screen state changes.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "http://api.travelguide.example/1/page/help";
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {
			@Override
			public void processData(ServiceResult serviceResult)
					throws Exception {
				serviceResult.getError();
			}
		});
	}
	private void gotoWebView(String str,String url) {
		// The label is passed as the "title" extra and the address as the "url" extra.
		Intent intent = new Intent(this,LoadDataWebViewActivity.class);
		intent.putExtra("title", str);
		intent.putExtra("url", url);
		startActivity(intent);
	}
	/**
	 * Inflates dialog_wisharlm and shows the message line followed by the number and a question
	 * mark. Cancel only dismisses the dialog, while the call button dismisses it and then dials
	 * the number.
	 */
	private void showLoginRmeindDialog(final Context context, String str,final String callStr) {
		View layout = View.inflate(context,
				R.layout.dialog_wisharlm, null);
		TextView tv_tel_tip = (TextView) layout
				.findViewById(R.id.tv_tel_tip);
		TextView tv_tel_number = (TextView) layout
				.findViewById(R.id.tv_tel_number);
		final TextView tv_cancel = (TextView) layout
				.findViewById(R.id.tv_tel_cancel);
		final TextView tv_ok = (TextView) layout
				.findViewById(R.id.tv_tel_calling);

		tv_tel_tip.setText("提示");
		tv_tel_number.setText(str + "\n" + callStr +"?");
		tv_cancel.setText("取消");
		tv_ok.setText("呼叫");

		final AlertDialog _dialog = new AlertDialog.Builder(context)
				.create();
		// setContentView is called after show because an AlertDialog builds its own content when
		// it is first shown, and that content would replace a layout set earlier.
		_dialog.show();
		Window window = _dialog.getWindow();
		window.setContentView(layout);

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (_dialog != null) {
					_dialog.dismiss();
				}

			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (_dialog != null) {
					_dialog.dismiss();
				}
				// ACTION_CALL places the call directly, without the dialer's confirmation screen,
				// and it needs the CALL_PHONE permission. The number is sent as a "tel:" URI.
				Intent i = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + callStr)); // 后面给出电话
				startActivity(i);
			}
		});
		_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back with repeat count 0 dismisses the dialog. Because this method returns true
				// for every key, all keys are consumed, so held-down repeats and other keys do
				// nothing.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					_dialog.dismiss();
				}
				return true;
			}
		});
	}
	/**
	 * The two-number variant inflates dialog_callarlm_m. Each option label is its number followed
	 * by its description, and showRemaind chooses between the two heading texts.
	 */
	private void showLoginRmeindDialog(final Context context, String str1,String str2,
			final String callStr1,final String callStr2,boolean showRemaind) {
		View layout = View.inflate(context,
				R.layout.dialog_callarlm_m, null);
		TextView tv_tel_tip = (TextView) layout
				.findViewById(R.id.tv_tel_tip);
		TextView tv_tel_number = (TextView) layout
				.findViewById(R.id.tv_tel_number);
		// The selection is cleared at the start so that a choice left over from an earlier dialog
		// does not carry into this one.
		checkedOne = false;
		checkedTwo = false;
		final TextView cb_one = (TextView) layout.findViewById(R.id.cb_one);
		final TextView cb_two = (TextView) layout.findViewById(R.id.cb_two);
		cb_one.setText(callStr1 + str1);
		cb_two.setText(callStr2 + str2);
		final TextView tv_cancel = (TextView) layout
				.findViewById(R.id.tv_tel_cancel);
		final TextView tv_ok = (TextView) layout
				.findViewById(R.id.tv_tel_calling);
		if(showRemaind){
			tv_tel_tip.setText("请选择您需要拨打的电话(国内请加拨+82)");
		}else{
			tv_tel_tip.setText("请选择您需要拨打的电话");
		}
		tv_tel_number.setText("请选择您需要拨打的电话：");
		tv_cancel.setText("取消");
		tv_ok.setText("呼叫");

		// A tap first clears the other option and then flips this one, so at most one option is
		// selected at a time. For example, if one is selected and the user taps two, one becomes
		// false and two becomes true; tapping two again leaves neither selected.
		cb_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (checkedTwo) {
					checkedTwo = false;
					changeTextViewColor(cb_two, checkedTwo);
				}
				if (checkedOne) {
					checkedOne = false;
					changeTextViewColor(cb_one, checkedOne);
				} else {
					checkedOne = true;
					changeTextViewColor(cb_one, checkedOne);
				}
			}
		});

		// This listener mirrors the one above with the roles swapped, which keeps the at-most-one
		// rule from either side.
		cb_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (checkedOne) {
					checkedOne = false;
					changeTextViewColor(cb_one, checkedOne);
				}
				if (checkedTwo) {
					checkedTwo = false;
					changeTextViewColor(cb_two, checkedTwo);
				} else {
					checkedTwo = true;
					changeTextViewColor(cb_two, checkedTwo);
				}
			}
		});

		final AlertDialog _dialog = new AlertDialog.Builder(context)
				.create();
		_dialog.show();
		Window window = _dialog.getWindow();
		window.setContentView(layout);

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (_dialog != null) {
					_dialog.dismiss();
				}

			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// If nothing is selected, a toast appears and the dialog stays open. Otherwise
				// checkedOne is tested first and the matching number is dialed.
				if (!checkedOne && !checkedTwo) {
					Utils.showToast(context, "请选择你要拨打的电话！");
				} else {
					if (checkedOne) {
						Intent i = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + callStr1));
						startActivity(i);
					} else {
						Intent i = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + callStr2));
						startActivity(i);
					}

					// The dialog is dismissed only after a call intent has been started; the
					// earlier no-selection branch leaves it open.
					if (_dialog != null) {
						_dialog.dismiss();
					}
				}
			}
		});
		_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					_dialog.dismiss();
				}
				return true;
			}
		});
	}
	/**
	 * The selected option is shown in text_blue and the unselected one in
	 * listitem_textclolor_black, which is the only visible sign of the selection.
	 */
	private void changeTextViewColor(TextView checkBox, boolean isChecked) {
		if (isChecked) {
			checkBox.setTextColor(getResources().getColor(R.color.text_blue));
		} else {
			checkBox.setTextColor(getResources().getColor(
					R.color.listitem_textclolor_black));
		}
	}
//	查看地铁图大图
	private void gotoZoomImageActivity(int resourceId) {
		// The drawable id is passed as the "resourceId" extra for the image screen to display.
		Intent intent = new Intent(this,ZoomImageActivity.class);
		intent.putExtra("resourceId", resourceId);
		startActivity(intent);
	}
	private void gotoMyHotelActvity() {
		// No extras are passed, so MYHotelActivity opens with no input from this screen.
		Intent intent = new Intent(this,MYHotelActivity.class);
		startActivity(intent);
	}
	protected void onResume() {
		super.onResume();
		// The page name "Help" here must match the one in onPause so the analytics library can
		// pair the start and end of each visit.
		MobclickAgent.onPageStart("Help");
		MobclickAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		// Page end is reported before the session pause, which mirrors onResume where page start
		// comes before the session resume.
		MobclickAgent.onPageEnd("Help");
		MobclickAgent.onPause(this);
	}
}
