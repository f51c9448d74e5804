/*
 * Shows a help menu of rows that each open a web page, a phone-call confirmation dialog, a
 * zoomable subway image or the hotel screen. initView looks up the header buttons and every row,
 * and listener registers this activity as their click handler. onClick then routes each tap by
 * view id to gotoWebView, showLoginRmeindDialog, gotoZoomImageActivity or gotoMyHotelActvity. The
 * two-number dialog keeps which of its choices is picked in checkedOne and checkedTwo, fields
 * shared with its click listeners. onResume and onPause report the page to MobclickAgent under the
 * name Help.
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
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.Utils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.util.TreeMap;

public class HelpOfJPActivity extends DefaultActivity implements View.OnClickListener {
	private Button _btn_left;
	private Button _btn_right;
	private LinearLayout _ll_business_query; // 业务查询
	private LinearLayout _ll_service_network; // 服务网点
	private LinearLayout _ll_400_service; // 呼叫中心
	private LinearLayout _ll_booking; // 我要预订

	private LinearLayout _ll_emergency_calling; // 旅行忠告
	private LinearLayout _ll_papers_lost; // 证件遗失
	private LinearLayout _ll_goods_lost; // 物品遗失
	private LinearLayout _ll_prevention_fraud; // 防止欺诈
	private LinearLayout _ll_embassy_phone;// 大使馆电话
	private LinearLayout _ll_alarm_call; // 报警电话
	private LinearLayout _ll_ambulance_call; // 救护车电话
	private LinearLayout _ll_complaint_telphone; // 投诉电话
	private LinearLayout _ll_exchangerate_query; // 汇率查询
	private LinearLayout _ll_tube_map;// 地铁图
	private LinearLayout _ll_weather_report; // 天气预报
	private LinearLayout _ll_my_hotel;// 我的酒店

	/**
	 * Selection state of the two-number dialog. At most one is true at a time because each
	 * choice's listener clears the other before toggling itself.
	 */
	private boolean checkedOne = false;
	private boolean checkedTwo = false;

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Dispatches on the clicked view's id after recording the click with NBSEventTrace. Both
		// header buttons just finish the screen, and an id not listed here does nothing.
		switch (v.getId()) {
		case R.id.btn_right:
			finish();
			break;
		case R.id.btn_left:// 返回键
			finish();
			break;
		case R.id.ll_business_query: // 业务查询
			gotoWebView("业务查询", "http://api.travel.example/1/news/12");
			break;
		case R.id.ll_service_network: // 服务点
			gotoWebView("服务网点", "http://api.travel.example/1/news/13");
			break;
		case R.id.ll_400_service: // 400服务
			// Phone rows do not dial straight away. They open a confirmation dialog, and only its
			// call button places the call to the given number.
			showLoginRmeindDialog(HelpOfJPActivity.this, "是否要拨打示例旅行24小时热线电话(海外请加拨+86)", "4006-0000-00");
			break;
		case R.id.ll_booking: // 立即预定
			gotoWebView("我要预订", "http://m.travel.example");
			break;
		case R.id.ll_emergency_calling:// 旅行忠告
			gotoWebView("旅行忠告", "http://api.travel.example/1/news/49");
			break;
		case R.id.ll_papers_lost:// 证件遗失
			gotoWebView("证件遗失", "http://api.travel.example/1/news/50");
			break;
		case R.id.ll_goods_lost:// 物品遗失
			gotoWebView("物品遗失", "http://api.travel.example/1/news/51");
			break;
		case R.id.ll_prevention_fraud:// 防止欺诈
			gotoWebView("防止欺诈", "http://api.travel.example/1/news/52");
			break;
		case R.id.ll_embassy_phone:// 大使馆电话
			showLoginRmeindDialog(HelpOfJPActivity.this, "是否要拨打大使馆电话", "0334033380");
			break;
		case R.id.ll_alarm_call:// 报警电话
			showLoginRmeindDialog(HelpOfJPActivity.this, "是否要拨打报警电话", "110");
			break;
		case R.id.ll_ambulance_call:// 救护车电话
			showLoginRmeindDialog(HelpOfJPActivity.this, "是否要拨打(急救、火警)电话", "119");
			break;
		case R.id.ll_complaint_telphone:// 投诉电话
			showLoginRmeindDialog(HelpOfJPActivity.this, "是否要拨打投诉电话(国内拨打请加拨+81)", "0332013331");
			break;
		case R.id.ll_exchangerate_query:// 汇率查询
			gotoWebView("汇率查询", "http://api.travel.example/1/jp/tools/rate");
			break;
		case R.id.ll_tube_map: // 地铁图
			// The subway map is a bundled drawable passed by resource id, not a web address.
			gotoZoomImageActivity(R.drawable.icon_subway_big);
			break;
		case R.id.ll_weather_report: // 天气预报
			Log.e("Constants.getRequestBaseUrl", Constants.getRequestBaseUrl(HelpOfJPActivity.this)+"");
			gotoWebView("天气预报", "http://api.travel.example/1/jp/tools/weather");
			break;
		case R.id.ll_my_hotel:// 我的酒店
			gotoMyHotelActvity();
			break;
		}

	}

	@Override
	public void logicDispose() {
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_help_jp);

	}

	@Override
	public void initView() {
		// Each cast assumes the view with that id in activity_help_jp is a Button or LinearLayout;
		// a different widget type throws ClassCastException here.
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
		// Relies on initView having assigned every field first. An id missing from the layout
		// leaves its field null, and the call on it throws NullPointerException.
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

	/**
	 * 获取帮助信息
	 */
	private void getHelpData() {
		// The empty TreeMap gives the request no parameters; the callback only reads the result's
		// error and keeps nothing from the response.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "http://api.travel.example/1/page/help";
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);

		Log.e("请求网络", "请求网络");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {
			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				serviceResult.getError();
			}
		});
	}

	/**
	 * 转到帮助详情
	 */
	private void gotoWebView(final String title, final String url) {
		// The target screen gets the page title and address under the extra keys title and url, so
		// those key names must match what it reads.
		Intent intent = new Intent(HelpOfJPActivity.this, LoadDataWebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/**
	 * 拨打电话确认dialog
	 * 
	 * @param context
	 */
	private void showLoginRmeindDialog(final Context context, String content, final String callStr) {
		// The custom layout replaces the whole window content once the dialog is shown, so the
		// AlertDialog's own title and buttons are not used.
		View layout = View.inflate(context, R.layout.dialog_wisharlm, null);
		TextView tv_tel_tip = (TextView) layout.findViewById(R.id.tv_tel_tip);
		TextView tv_tel_number = (TextView) layout.findViewById(R.id.tv_tel_number);
		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_tel_cancel);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_tel_calling);

		tv_tel_tip.setText("提示");
		// Example: content 是否要拨打报警电话 with callStr 110 shows the question on one line and 110? on
		// the next.
		tv_tel_number.setText(content + "\n" + callStr + "?");
		tv_cancel.setText("取消");
		tv_ok.setText("呼叫");

		final AlertDialog _dialog = new AlertDialog.Builder(context).create();
		// setContentView comes after show() because AlertDialog builds its own content when first
		// shown, which would replace a layout set earlier.
		_dialog.show();
		Window window = _dialog.getWindow();
		window.setContentView(layout);

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (_dialog != null) {
					_dialog.dismiss();
				}
			}
		});

		tv_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (_dialog != null) {
					_dialog.dismiss();
				}
				// ACTION_CALL starts the call without the dialer's own confirmation and needs the
				// CALL_PHONE permission; callStr goes after tel: exactly as given.
				Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callStr));
				startActivity(i);
			}
		});

		_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the first back-key event, with repeat count 0, dismisses the dialog.
				// Returning true for every key keeps all keys from the dialog's default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					_dialog.dismiss();
				}
				return true;
			}
		});
	}

	/**
	 * 选择号码拨打电话dialog
	 * 
	 * @param context
	 */
	private void showLoginRmeindDialog(final Context context, String type1, String type2, String callStr1,
			String callStr2, boolean showRemaind) {
		// Same window setup as the single-number dialog, but the user first picks one of two
		// numbers shown as selectable text rows.
		View layout = View.inflate(context, R.layout.dialog_callarlm_m, null);
		TextView tv_tel_tip = (TextView) layout.findViewById(R.id.tv_tel_tip);
		TextView tv_tel_number = (TextView) layout.findViewById(R.id.tv_tel_number);

		// Reset on each opening so a choice from an earlier dialog does not carry over into this
		// one.
		checkedOne = false;
		checkedTwo = false;

		final TextView cb_one = (TextView) layout.findViewById(R.id.cb_one);
		final TextView cb_two = (TextView) layout.findViewById(R.id.cb_two);
		// Each row reads the number followed by its type text; for example, callStr1 110 with
		// type1 报警 shows 110报警.
		cb_one.setText(callStr1 + type1);
		cb_two.setText(callStr2 + type2);

		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_tel_cancel);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_tel_calling);

		// showRemaind only swaps the heading for the variant with the dialing-prefix hint.
		if (showRemaind) {
			tv_tel_tip.setText("请选择您需要拨打的电话(国内请加拨+82)");
		} else {
			tv_tel_tip.setText("请选择您需要拨打的电话");
		}
		tv_tel_number.setText("请选择您需要拨打的电话：");
		tv_cancel.setText("取消");
		tv_ok.setText("呼叫");

		// The two rows act as a radio pair that can also be emptied. Tapping one clears the other,
		// and tapping an already selected row deselects it. Trace: one selected, tap two, then one
		// is cleared and two is set.
		cb_one.setOnClickListener(new View.OnClickListener() {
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

		cb_two.setOnClickListener(new View.OnClickListener() {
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

		final AlertDialog _dialog = new AlertDialog.Builder(context).create();
		_dialog.show();
		Window window = _dialog.getWindow();
		window.setContentView(layout);

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (_dialog != null) {
					_dialog.dismiss();
				}
			}
		});

		tv_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// A selection is required; with none, only a toast is shown and the dialog stays
				// open. The dialog closes only after a call intent has started.
				if (!checkedOne && !checkedTwo) {
					Utils.showToast(context, "请选择你要拨打的电话！");
				} else {
					if (checkedOne) {
						Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callStr1));
						startActivity(i);
					} else {
						Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callStr2));
						startActivity(i);
					}
					
					if (_dialog != null) {
						_dialog.dismiss();
					}
				}
			}
		});

		_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					_dialog.dismiss();
				}
				return true;
			}
		});
	}

	/**
	 * TextView颜色设置
	 * 
	 * @param checkBox
	 * @param isChecked
	 */
	private void changeTextViewColor(TextView checkBox, boolean isChecked) {
		// The selected row turns text_blue and an unselected row turns listitem_textclolor_black;
		// color is the only sign of the selection.
		if (isChecked) {
			checkBox.setTextColor(getResources().getColor(R.color.text_blue));
		} else {
			checkBox.setTextColor(getResources().getColor(R.color.listitem_textclolor_black));
		}
	}

	/**
	 * 转到图片详情
	 */
	private void gotoZoomImageActivity(int resourceId) {
		// ZoomImageActivity receives the drawable under the resourceId extra.
		Intent intent = new Intent(HelpOfJPActivity.this, ZoomImageActivity.class);
		intent.putExtra("resourceId", resourceId);
		startActivity(intent);
	}

	/**
	 * 转到我的酒店
	 */
	private void gotoMyHotelActvity() {
		Intent intent = new Intent(HelpOfJPActivity.this, MYHotelActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart and onPageEnd use the same page name Help so the analytics library can pair
		// them and time the visit.
		MobclickAgent.onPageStart("Help");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Help");
		MobclickAgent.onPause(this);
	}

}
