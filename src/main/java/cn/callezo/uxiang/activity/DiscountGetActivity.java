/*
 * Lets a logged-in user claim a coupon once a passport number and passport name are on file.
 * onResume reloads the user from the "userObject" preference, fills both fields and enables the
 * claim button; tapping either row opens EditPersonalinfoActivity for that field, and the edited
 * user comes back through onActivityResult, which shows it, stores it as JSON and re-checks the
 * button. A successful claim broadcasts an action, finishes this screen and any open detail and
 * list screens through their static instance fields, records "myDis" as the type preference and
 * opens DiscountActivity.
 */
package cn.callezo.uxiang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.User;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.Utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.util.TreeMap;

public class DiscountGetActivity extends DefaultActivity implements View.OnClickListener{
	private LinearLayout _ll_huzhao;
	private LinearLayout _ll_name;
	private TextView _tv_huzhao_cont;
	private TextView _tv_is_have;
	private TextView _tv_name_cont;
	private TextView _tv_is_have2;
	private Button _btn_to_scan;
	private User _user;
	@Override
	public void logicDispose() {
		
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_getdiscount);
		
	}

	@Override
	public void initView() {
		_ll_huzhao = (LinearLayout) findViewById(R.id.ll_huzhao);
		_ll_name = (LinearLayout) findViewById(R.id.ll_name);
		_tv_huzhao_cont = (TextView) findViewById(R.id.tv_huzhao_cont);
		_tv_is_have = (TextView) findViewById(R.id.tv_is_have);
		_tv_name_cont = (TextView) findViewById(R.id.tv_name_cont);
		_tv_is_have2 = (TextView) findViewById(R.id.tv_is_have2);
		_btn_to_scan = (Button) findViewById(R.id.btn_to_scan);
		// The claim button starts disabled; only canClick enables it, and nothing here disables it
		// again.
		_btn_to_scan.setEnabled(false);
		_btn_to_scan.setClickable(false);
	}

	@Override
	public void listener() {
		_ll_huzhao.setOnClickListener(this);
		_ll_name.setOnClickListener(this);
		_btn_to_scan.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		// With no stored user string, _user keeps its previous value (null on the first resume)
		// and the button stays disabled.
		if (!StringUtils.isEmpty(SPUtils.getStringPreference(this, "user",
				"userObject", ""))) {

			_user = new User(new JsonParser().parse(
					SPUtils.getStringPreference(this, "user", "userObject", ""))
					.getAsJsonObject());
			Log.e("logicDispose", _user.getNickName()+"");
			setInfo(_user);
			canClick();
		}
		super.onResume();
	}
	/**
	 * Checks only for non-null values, so a blank passport number still enables the button;
	 * onClick then rejects blank fields with a toast. _user must already be loaded.
	 */
	public void canClick(){
		if (_user.getPassport_number() != null
				&& _user.getPassportName() != null) {
			_btn_to_scan.setBackgroundResource(R.drawable.selector_bg_red);
			_btn_to_scan.setEnabled(true);
			_btn_to_scan.setClickable(true);
		}
	}
	private void setInfo(User _user) {
		// A value counts as provided only if it is non-null and not blank after trimming;
		// otherwise the status text says not provided and the content text is left as it was.
		if (_user.getPassport_number() != null&&!StringUtils.isEmpty(_user.getPassport_number().toString().trim())) {
            String passport_number = _user.getPassport_number().toString();
            _tv_huzhao_cont.setText(passport_number);
            _tv_is_have.setText("已提供");
        }else {
            _tv_is_have.setText("未提供");
        }
        if (_user.getPassportName() != null&&!StringUtils.isEmpty(_user.getPassportName().toString().trim())) {
            String passportName = _user.getPassportName().toString();
            _tv_name_cont.setText(passportName);
            _tv_is_have2.setText("已提供");
        }else {
            _tv_is_have2.setText("未提供");
        }
	}
	
	//领取优惠券接口
	private void getDis(String type,int cpId) {
		
		TreeMap<String, String> treeMap =  new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "http://api.coupons.example/1/coupon/get/" + cpId;
		dr.showDialgFlag = false;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 1;
		
		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
					
				// A server error is shown as code:message in a toast, and the screen stays open so
				// the user can try again.
				if (serviceResult.getError() != null) {
					Utils.showToast(DiscountGetActivity.this,
							serviceResult.getError().get_code() +":"+serviceResult
									.getError().get_message());
				}else {
					Intent intent = new Intent("cn.uroming.get.discount");
					sendBroadcast(intent);
					DiscountGetActivity.this.finish();
					// Each static instance is null-checked because those screens may already be
					// destroyed; the user ends on DiscountActivity with type "myDis", passed both
					// as an extra and in the shared preference file.
					if (DiscountDetailActivity.instance != null) DiscountDetailActivity.instance.finish();
					if (CanGetDiscountActivity.instance != null) CanGetDiscountActivity.instance.finish();
					Utils.showToast(DiscountGetActivity.context, "领取成功");
					Intent goActivity = new Intent(DiscountGetActivity.context, DiscountActivity.class);
					goActivity.putExtra("type", "myDis");
					SPUtils.setStringPreferences(DiscountGetActivity.context, Constants.SP_FILE_NAME, "type", "myDis");
					startActivity(goActivity);
				}
			}
			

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_huzhao:
			gotoEditPersonalInfoActvity("passport_number");
			break;
		case R.id.ll_name:
			gotoEditPersonalInfoActvity("passport_name");
			break;
		case R.id.btn_to_scan:
			//领取优惠券
			
			int cpId = getIntent().getIntExtra("cpId", 0);
			if (TextUtils.isEmpty(_tv_huzhao_cont.getText().toString().trim())) {
				Toast.makeText(context, "护照号不能为空", 0).show();
			}else if (TextUtils.isEmpty(_tv_name_cont.getText().toString().trim())) {
				Toast.makeText(context, "姓名不能为空", 0).show();
			}else {
				getDis("getDis",cpId);
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Request code 601 is sent, but onActivityResult never compares requestCode; any result with
	 * code 200 and data is treated as an edited user.
	 */
	private void gotoEditPersonalInfoActvity(String key) {
		intent = new Intent(DiscountGetActivity.this,
				EditPersonalinfoActivity.class);
		intent.putExtra("key", key);
		bundle = new Bundle();
		bundle.putSerializable("user", _user);
		intent.putExtras(bundle);
		startActivityForResult(intent, 601);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (resultCode == 200 && data != null) {
			Bundle bundle = data.getExtras();
			User user = (User) bundle.getSerializable("user");
			update(user);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Unlike setInfo, a non-null value is shown even if blank, and the status text is only ever
	 * set to not provided here. Because onActivityResult runs before onResume, the JSON saved
	 * below is re-read there, and setInfo then refreshes both status texts.
	 */
	private void update(User user) {
		if (user != null && user.getPassport_number() != null) {
			String pnumber = user.getPassport_number().toString();
			Log.i("pnumber", pnumber);
			_tv_huzhao_cont.setText(pnumber);
		} else {
			_tv_is_have.setText("未提供");
		}
		if (user != null && user.getPassportName() != null) {
			final String pname = user.getPassportName().toString();
			Log.i("pname", pname);
			_tv_name_cont.setText(pname);
		} else {
			_tv_is_have2.setText("未提供");
		}
        saveUser(user);
        _user = user;
        canClick();
	}

	/**
	 * Serialises the whole User with Gson into the same "user"/"userObject" preference that
	 * onResume parses; a null user would throw at the first getter, so callers must pass a loaded
	 * user.
	 */
	private void saveUser(User user) {
		user.getId();
		user.getFollowings();
		if (user.getPhoto() != null) {
			user.getPhoto().get_m();
			user.getPhoto().get_s();
		}
		user.getNickName();
		user.getSign();
		user.getPassport_number();
		user.getPassportName();
		Gson gson = new GsonBuilder().create();
		Log.e("saveUser", user.getNickName() + "");
		SPUtils.setStringPreferences(this, "user", "userObject",
				gson.toJson(user));

	}
}
