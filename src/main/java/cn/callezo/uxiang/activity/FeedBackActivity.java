/*
 * Collects feedback text and contact details and posts them to the server; the right-hand title
 * text acts as the submit button. initView binds the views, with the content field bound through
 * init, and listener wires both title controls to onClick. onClick checks both fields before
 * postFeedBack sends a POST through buildData. The screen closes only when the server accepts the
 * feedback; a server error is toasted and the screen stays open.
 */
package cn.callezo.uxiang.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.Utils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.TreeMap;

public class FeedBackActivity extends DefaultActivity implements View.OnClickListener
{

	private Button _btn_left;
	private TextView _tv_save;
	private TextView _tv_title;

	private Drawable mIconSearchClear;

	private EditText edt_content;

	/** 输入法 */
	private InputMethodManager imm;

	@Override
	public void logicDispose()
	{

	}

	@Override
	public void setupViewLayout()
	{
		setContentView(R.layout.activity_feedback);
	}

	@Override
	public void initView()
	{
		_btn_left = (Button) findViewById(R.id.btn_left);
		_tv_save = (TextView) findViewById(R.id.tv_right);
		_tv_title = (TextView) findViewById(R.id.tv_title);

		edt_contact = (EditText) findViewById(R.id.edt_contact);
		init();
	}

	@Override
	public void listener()
	{
		_btn_left.setOnClickListener(this);
		_tv_save.setOnClickListener(this);
	}

	private void init()
	{
		edt_content = (EditText) findViewById(R.id.edt_content);
	}

	private final int RESULT_OK = 200;// intent的返回码
	private EditText edt_contact;

	@Override
	public void onClick(View v)
	{
		/** Event模块 */
        NBSEventTrace.onClickEvent(v);
		switch (v.getId())
		{
			case R.id.btn_left:
				finish();
				break;
			case R.id.tv_right:
				// The text is trimmed first, so whitespace alone counts as empty. Content is
				// checked before contact, so only the first missing field is reported.
				if (StringUtils.isEmpty(edt_content.getText().toString().trim()))
				{
					Utils.showToast(this, "反馈内容不能为空");
					break;
				}
				
				if (StringUtils.isEmpty(edt_contact.getText().toString().trim()))
				{
					Utils.showToast(this, "联系方式不能为空");
					break;
				}
				
				// The trimmed values are what gets sent.
				postFeedBack(edt_content.getText().toString().trim(), edt_contact.getText().toString().trim());

				break;
			default:
				break;
		}
	}

	private void postFeedBack(String text, String conatct)
	{

		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "https://api.app.example/1/feedback";

		// Shows a blocking progress dialog while the request runs.
		dr.showDialgFlag = true;

		treeMap.put("text", text);
		treeMap.put("contact", conatct);

		dr.requestParams = new RequestParams(treeMap);
		// requestMethod 1 here, whereas the recommendations list uses 0 for its GET fetch.
		dr.requestMethod = 1;
		buildData(dr, new DataCallback()
		{

			@Override
			public void processData(ServiceResult responseData) throws Exception
			{
				if (responseData.getError() != null)
				{
					Utils.showToast(FeedBackActivity.this, responseData.getError().get_message());
				} else
				{
					// Closes on success without setting a result.
					finish();

				}
			}

			// These overrides only defer to the DataCallback defaults.
			@Override
			public void onFinish()
			{
				super.onFinish();
			}

			@Override
			public void onFailed(Throwable e)
			{
				super.onFailed(e);

			}

			@Override
			public void onError()
			{
				super.onError();
			}

			@Override
			public void onNetFailed()
			{
				super.onNetFailed();

			}
		});
	}
}
