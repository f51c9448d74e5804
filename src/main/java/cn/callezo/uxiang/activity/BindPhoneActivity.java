/*
 * Binds a phone number to the stored user in two steps: request an SMS code for the number, then
 * submit the 6-digit code. Both steps post to the same bind endpoint; the only difference is
 * whether the value travels under the mobile key or the mobile_code key. Text watchers enable each
 * button by attaching or removing this activity as its click listener. A successful send switches
 * the form to the code view. A successful bind that returns voip_user merges it into the stored
 * user, saves the user and shows a reminder dialog. That dialog's OK button returns the user with
 * result 200 and finishes.
 */
package cn.callezo.uxiang.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.User;
import cn.callezo.uxiang.modle.VoipContent;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.Utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.yzx.tools.PhoneNumberTools;

import java.util.TreeMap;

public class BindPhoneActivity extends DefaultActivity implements View.OnClickListener {
	private LinearLayout ll_sendValidateCode;
	private RelativeLayout rl_validateCode;
	private EditText edt_phoneNum, edt_validateCode;
	private Button btn_send, btn_commit;
	private TextView tv_title;
	private boolean bindFlag;
	/**
	 * These keys are sent as the request parameter name and are also compared in processData to
	 * choose which step's response handling runs.
	 */
	private static String KEY_MOBILE = "mobile", KEY_MOBILE_CODE = "mobile_code"
			,
			KEY_PASSWORD = "password", KEY_CONFIRM = "confirm";
	private AlertDialog bindRemindDialog;
	private Window bindRemindWindow;
	public static int PAGE_TYPE_REGIST = 1, PAGE_TYPE_PWD = 2;

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_bindphone);
	}

	@Override
	public void initView() {
		ll_sendValidateCode = (LinearLayout) findViewById(R.id.ll_sendValidateCode);
		rl_validateCode = (RelativeLayout) findViewById(R.id.rl_validateCode);
		edt_phoneNum = (EditText) findViewById(R.id.edt_phoneNum);
		edt_validateCode = (EditText) findViewById(R.id.edt_validateCode);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		tv_title = (TextView) findViewById(R.id.tv_title);

	}

	@Override
	public void listener() {
			// Both buttons start with no listener, so they cannot be clicked until the watchers
			// find valid input; initSendBtn and initCommitBtn treat having a listener as the
			// enabled state.
			btn_commit.setOnClickListener(null);
			btn_send.setOnClickListener(null);
			edt_phoneNum.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					initSendBtn();
				}
			});
			edt_validateCode.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					initCommitBtn();
				}
			});
	}

	@Override
	public void logicDispose() {

	}

	@Override
	public void onClick(View v) {
		
	    // Records the click through NBSEventTrace before dispatching on the view id.
	    NBSEventTrace.onClickEvent(v);
	    
		switch (v.getId()) {
		case R.id.btn_send:
			// The trimmed number is sent only if PhoneNumberTools.isNumber accepts it; otherwise
			// the click does nothing and gives no message.
			if(PhoneNumberTools.isNumber(edt_phoneNum.getText().toString().trim())){
				getData(edt_phoneNum.getText().toString().trim(), KEY_MOBILE);
			}
			break;
		case R.id.btn_commit:
			// The length check is repeated here even though the listener is only attached for
			// valid input; a failure shows a toast instead of sending.
			if (checkValidateCode()) {
				getData(edt_validateCode.getText().toString().trim(),
						KEY_MOBILE_CODE);
			}else{
				Utils.showToast(this, "请输入正确的6位验证码");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only checks that the text is non-empty, with no trimming or format check; the format check
	 * happens in onClick.
	 */
	private boolean checkPhoneNumInput() {
		if (edt_phoneNum.getText() != null
				&& edt_phoneNum.getText().toString() != null
				&& !StringUtils.isEmpty(edt_phoneNum.getText().toString())) {
			return true;
		}
		return false;

	}

	/**
	 * Requires the trimmed text to be exactly 6 characters, e.g. " 123456 " passes and "12345"
	 * fails; digits are not checked.
	 */
	private boolean checkValidateCode() {
		if (edt_validateCode.getText() != null
				&& !StringUtils.isEmpty(edt_validateCode.getText().toString())
				&& edt_validateCode.getText().toString().trim().length() == 6) {
			return true;
		}
		return false;

	}

	/**
	 * hasOnClickListeners needs API 15, hence the lint suppression. The listener and background
	 * change only when the state flips, so repeated keystrokes with valid input do not reset
	 * anything.
	 */
	@SuppressLint("NewApi")
	private void initSendBtn() {
		boolean clickAble = checkPhoneNumInput();
		if (clickAble) {
			if (!btn_send.hasOnClickListeners()) {
				btn_send.setOnClickListener(this);
				btn_send.setBackgroundResource(R.drawable.btn_red);
			}
		} else {
			if (btn_send.hasOnClickListeners()) {
				btn_send.setOnClickListener(null);
				btn_send.setBackgroundResource(R.drawable.btn_login_grey_nor);
			}

		}
	}

	/**
	 * Same toggle as initSendBtn, driven by checkValidateCode for the commit button.
	 */
	@SuppressLint("NewApi")
	private void initCommitBtn() {
		boolean clickAble = checkValidateCode();
		if (clickAble) {
			if (!btn_commit.hasOnClickListeners()) {
				btn_commit.setOnClickListener(this);
				btn_commit.setBackgroundResource(R.drawable.btn_red);
			}
		} else {
			if (btn_commit.hasOnClickListeners()) {
				btn_commit.setOnClickListener(null);
				btn_commit.setBackgroundResource(R.drawable.btn_login_grey_nor);
			}

		}
	}

	private void showView(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			v.setVisibility(View.VISIBLE);
		}
	}

	private void hidView(View v) {
		if (v.getVisibility() != View.GONE) {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * Moves from step one to step two: hides the number row and its keyboard, then shows the code
	 * row and focuses the code field with the keyboard open.
	 */
	private void showValidateViews() {
		hidView(ll_sendValidateCode);
        edt_phoneNum.clearFocus();
        hidKeyBorad(edt_phoneNum);
		showView(rl_validateCode);
        edt_validateCode.clearFocus();
        edt_validateCode.requestFocus();
        showKeyBorad(edt_validateCode);
	}

	/**
	 * Builds a one-entry parameter map {key: value}, so each call carries either the phone number
	 * or the code, never both.
	 */
	private void getData(final String value, final String key) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		Log.e("getData key",key+"");
			treeMap.put(key, value);
		DataRequest dr = new DataRequest();
		dr.url = "https://api.app.example/1/mobile/bind";
		dr.showDialgFlag = true;
		dr.requestMethod = 1;
		dr.cacheFlag = 3;
		dr.requestParams = new RequestParams(treeMap);
		buildData(dr, new DataCallback() {
			
			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				// the response body may carry voip credentials, so only the key is logged
				Log.e("sendValidateCode", key + "");
				
				// A server error is shown as "code:message" and the form stays on its current
				// step.
				if(serviceResult.getError()!=null){
					Utils.showToast(BindPhoneActivity.this,
							serviceResult.getError().get_code() + ":"
									+ serviceResult.getError().get_message());
				}else{
					if (key.equals(KEY_MOBILE)) {
						Utils.showToast(BindPhoneActivity.this, "验证短信已发送，请注意查收");
							showValidateViews();

					} else if (key.equals(KEY_MOBILE_CODE)) {
						Utils.showToast(BindPhoneActivity.this, "手机号绑定成功");
						// The user profile is rebuilt from the JSON saved under preference
						// "user"/"userObject" rather than from the response, then extended with
						// the voip data.
						final User user = new User(new JsonParser().parse(SPUtils.getStringPreference(BindPhoneActivity.this, "user", "userObject", "")).getAsJsonObject());
						// Without voip_user the success toast still shows, but nothing is saved,
						// no dialog appears and the activity stays open.
						if (serviceResult.getObjectDetail().has("voip_user")) {
							VoipContent voip_user = new VoipContent(
									serviceResult.getObjectDetail()
											.getAsJsonObject("voip_user"));
							user.setVoip(voip_user);//添加voip扩展字段
							saveUser(user);
							showBindRemindDialog(user);
							
						} 
					} else if (key.equals(KEY_PASSWORD)) {
						
					}
					
					
					
				}
			
			}

			// These overrides only delegate to the base callback's default handling.
			@Override
			public void onError() {
				super.onError();
			}

			@Override
			public void onFailed(Throwable e) {
				super.onFailed(e);
			}

			@Override
			public void onNetFailed() {
				super.onNetFailed();
			}
		});
	}

	
	/**
	 * The dialog is created once and reused; later calls just show it again because its custom
	 * window content is already in place.
	 */
	private void showBindRemindDialog(final User user) {
		if (bindRemindDialog != null) {
			bindRemindDialog.show();
		} else {
			bindRemindDialog = new AlertDialog.Builder(this).create();
			bindRemindDialog.setCanceledOnTouchOutside(false);
			// show() comes before initBindRemindWindow so that the custom layout, set afterwards
			// on the dialog's window, replaces the default AlertDialog content.
			bindRemindDialog.show();
			initBindRemindWindow(user);
		}
	}
	
	private void initBindRemindWindow(final User user) {
		if (bindRemindWindow == null && bindRemindDialog != null) {
			Window window = bindRemindDialog.getWindow();
			window.setContentView(R.layout.dialog_bindphoneremind);
			TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
			TextView btn_cancle = (TextView) window.findViewById(R.id.btn_cancle);
			
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				    NBSEventTrace.onClickEvent(v);
				    
					// The user is packed into the inherited intent field through the inherited
					// bundle field. setResult then returns that intent with code 200 after the
					// "bind_phone_complete" broadcast.
					bindRemindDialog.dismiss();
					if (user != null) {
						intent = new Intent();
						bundle = new Bundle();
						bundle.putSerializable("user", user);
						intent.putExtras(bundle);
						
						BindPhoneActivity.this.sendBroadcast(new Intent().setAction("bind_phone_complete"));
						setResult(200, BindPhoneActivity.this.intent);
					}
					BindPhoneActivity.this.finish();
				}
			});
			btn_cancle.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					
				    NBSEventTrace.onClickEvent(v);
				}
			});
		}
	}

	/**
	 * Serializes the user with Gson under the same preference key that processData reads, so the
	 * next load sees the voip data.
	 */
	private void saveUser(User user) {
               // user保存到SharedPreferences
		user.getId();
		user.getFollowings();
		if (user.getPhoto() != null) {
			user.getPhoto().get_m();
			user.getPhoto().get_s();
		}
		user.getNickName();
		user.getSign();
		user.getMobile();
		user.getPassport_number();
		user.getPassportName();
		if (user.getVoip() != null) {
			user.getVoip().getBalance();
			user.getVoip().getClient_number();
			user.getVoip().getClient_password();
			user.getVoip().getUid();
			user.getVoip().getStatus();
			user.getVoip().getMobile();
			// The top-level mobile is overwritten with the voip record's mobile before saving.
			user.setMobile(user.getVoip().getMobile());
		}
		Gson gson = new GsonBuilder().create();
		SPUtils.setStringPreferences(this, "user",
				"userObject", gson.toJson(user));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
     * 隐藏软键盘
     */
    private void hidKeyBorad(View currentFocus) {
        Log.e("隐藏软键盘", "111");
       // Hides the keyboard through the given view's window token, which is why the phone field is
       // passed in.
       InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
       imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0); 
    }

    /**
     * 显示软键盘
     */
    private void showKeyBorad(final View view) {
        Log.e("显示软键盘", "222");
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, 0);
    }

}
