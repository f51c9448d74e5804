/*
 * Collects feedback text and a contact string and posts them to the feedback endpoint. When the
 * user is logged in and the intent carries a User, initView pre-fills the contact field with that
 * user's mobile number. A watcher shows the running character count of the feedback text. Sending
 * is refused while the trimmed text is empty. On success the screen closes and shows a
 * confirmation toast; on a server error it shows the server's message.
 */
package cn.callezo.uxiang.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.User;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.Utils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.TreeMap;

/**
 * 意见反馈
 * @ClassName: ReMessageActivity
 *
 */
public class ReMessageActivity extends DefaultActivity implements View.OnClickListener{

	private RelativeLayout _re_send;
	private EditText _edt_content,_edt_tel;
	private TextView _tv_num;
	private User _user;
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_remessage);
	}

	@Override
	public void initView() {
		intent = getIntent();
		bundle = intent.getExtras();
		boolean hasLogin = SPUtils.getBooleanPreference(this, "user", "login",
				false);
		_re_send=(RelativeLayout) findViewById(R.id.re_send);
		_edt_content=(EditText) findViewById(R.id.edt_content);
		_edt_tel = (EditText) findViewById(R.id.edt_tel);
		_tv_num=(TextView) findViewById(R.id.tv_num);
		// Both the stored login flag and the intent extras must be present; otherwise the contact
		// field starts empty for manual entry.
		if (hasLogin && bundle != null) {
			_user = (User) bundle.getSerializable("user");
			if (_user != null) {
				_edt_tel.setText(_user.getMobile());
			}
		}
	}

	@Override
	public void listener() {
		_re_send.setOnClickListener(this);
	}
	@Override
	public void logicDispose() {
		// The watcher is attached after the views are bound, so the count label updates from the
		// first edit.
		_edt_content.addTextChangedListener(_watcher);
	}

	private TextWatcher _watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String numText=s.toString();
			// Counts every character, including spaces the send check trims away.
			String num=String.valueOf(numText.length());
			_tv_num.setText(num);
		}
	};

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.re_send:
			// Whitespace-only input counts as empty and shows a toast instead of sending.
			if(StringUtils.isEmpty(_edt_content.getText().toString().trim())){
				Utils.showToast(this, "反馈内容不能为空");
			}else{
				postFeedBack(_edt_content.getText().toString().trim(),_edt_tel.getText().toString().trim());
			}
			break;
		}
	}

	private void postFeedBack(String text, String contact) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		final DataRequest dr = new DataRequest();
		dr.url = "http://api.service.example/1/feedback";
		dr.showDialgFlag = true;
		// The contact is sent even when empty, as an empty string after the trim.
		map.put("text", text);
		map.put("contact", contact);
		dr.requestParams = new RequestParams(map);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult sr) throws Exception {
				// A ServiceResult carrying an error keeps the screen open, so the user can retry
				// with the same text.
				if (sr.getError()!=null) {
					Utils.showToast(ReMessageActivity.this,sr.getError().get_message());
				}else{
					// Finishes first, then shows the toast with the activity as context.
					ReMessageActivity.this.finish();
					Utils.showToast(ReMessageActivity.this,"反馈成功");
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailed(Throwable e) {
				super.onFailed(e);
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

}
