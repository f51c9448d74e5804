/*
 * Collects a comment of at most MAX_LENGTH characters and posts it for the content named by the
 * launching intent's "content_url" extra. The DefaultActivity hooks read that extra, inflate the
 * layout, bind the views, attach the length-limiting watcher and wire the two buttons. Publish
 * runs checkInput and then comment. On success, comment's callback toasts, broadcasts
 * "comment_complete", returns result code 301 and finishes. A server error only toasts and leaves
 * the screen open.
 */
package cn.callezo.uxiang.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.Utils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.TreeMap;

/**
 * 评论
 * 
 */
public class SendCommentActivity extends DefaultActivity implements View.OnClickListener {
	private EditText _edt_input;
	private TextView _tv_comment_cancel, _tv_comment_publish;
	/**
	 * Cap enforced by the text watcher; public and non-final, so other code can read or change it.
	 */
	public static int MAX_LENGTH = 150;
	private String _content_url;
	/**
	 * Result code handed to the launching activity after a successful post; the result intent
	 * carries no extras.
	 */
	private static int COMMENT_SUCCESS = 301;

	@Override
	public void logicDispose() {
		intent = getIntent();
		// Becomes the last path segment of the comment endpoint and the broadcast extra; null when
		// the extra is absent.
		_content_url = intent.getStringExtra("content_url");
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_send_comment);
	}

	@Override
	public void initView() {
		_edt_input = (EditText) findViewById(R.id.edt_input);
		_tv_comment_cancel = (TextView) findViewById(R.id.tv_comment_cancel);
		_tv_comment_publish = (TextView) findViewById(R.id.tv_comment_publish);
		// Attached only after the lookups above, because the watcher touches _edt_input and
		// _tv_comment_publish on every change.
		_edt_input.addTextChangedListener(textWatcher);
	}

	@Override
	public void listener() {
		_tv_comment_cancel.setOnClickListener(this);
		_tv_comment_publish.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = false;

		// Only the first back-key event finishes the screen and is reported consumed; auto-repeats
		// from a held key and all other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			flag = true;
			finish();
		} else {

			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.tv_comment_cancel:
			finish();
			break;
		case R.id.tv_comment_publish:
			if (checkInput()) {
				// Only an emptiness check runs before posting; the watcher has already capped the
				// length.
				comment(_content_url, _edt_input.getText().toString());
			}
			break;
		}

	}

	/** 输入监听 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The publish label is black while the input is empty or only whitespace, and red once
			// it holds visible text.
			if (TextUtils.isEmpty(s.toString().trim()))
				{
				_tv_comment_publish.setClickable(true);
				_tv_comment_publish.setTextColor(getResources().getColor(android.R.color.black));
			} else

			{
				// 启用button
				_tv_comment_publish.setEnabled(true);
				_tv_comment_publish.setTextColor(getResources().getColor(R.color.text_color_red));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			/** 判断输入内容长度 */
			if (s.length() > MAX_LENGTH) {
				// Trims before cutting, so surrounding spaces are dropped as well; pasting 160
				// characters keeps the first 150. The setText below fires this watcher again, but
				// the new length is at most MAX_LENGTH, so it stops there.
				String content = _edt_input.getText().toString().trim();
				String max_s = content.substring(0, Math.min(MAX_LENGTH, content.length()));
				_edt_input.setText(max_s);
				// Moves the cursor to the end of the shortened text.
				_edt_input.setSelection(max_s.length());
				Toast.makeText(context, "超过了最大输入长度，请自重。。。", Toast.LENGTH_SHORT).show();
			}
		}

	};
	
	private void comment(String url ,String str){
		
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		
		DataRequest dr = new DataRequest();
		// The content URL is appended as the last path segment, and "text" is the only body
		// parameter.
		dr.url = "http://api.sample.example/1/comment/" + url;
		treeMap.put("text", str);
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 1;
		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				// A server error shows its message and returns before any broadcast or result, so
				// the user can edit and retry.
				if (serviceResult.getError() != null) {
					Utils.showToast(SendCommentActivity.this, serviceResult.getError().get_message());
					return;
				}
				
				Utils.showToast(SendCommentActivity.this, "评论成功！");
				
				Intent intent = new Intent();
				// Receivers of the "comment_complete" action learn which content got a new
				// comment, while the result code informs the launching activity directly.
				intent.setAction("comment_complete");
				// Reads the field rather than the url parameter; both hold the same value on the
				// onClick path.
				intent.putExtra("contentUrl", _content_url);
				sendBroadcast(intent);

				Intent data = new Intent();
				setResult(COMMENT_SUCCESS, data);
				finish();
			}
			
			@Override
			public void onFailed(Throwable error) {
				// The failure, error and network-failure overrides add nothing beyond the
				// DataCallback defaults.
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

	private boolean checkInput() {
		// Rejects empty input with a toast; whether whitespace-only text passes depends on
		// StringUtils.isEmpty.
		if (StringUtils.isEmpty(_edt_input.getText().toString())) {
			Utils.showToast(this, "内容不能为空");
			return false;
		}
		return true;
	}
}
