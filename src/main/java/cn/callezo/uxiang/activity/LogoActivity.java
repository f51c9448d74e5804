/*
 * Splash screen that holds for 1.5 seconds and then opens either the main screen or the guide
 * screen. When launched by a VIEW intent, it logs the deep link and its "name" and "age" query
 * values. It switches off automatic Umeng duration tracking, so the launch page is timed by hand
 * in onResume and onPause. When the timer finishes it sets timerFlag, then runs check and closes
 * itself.
 */
package cn.callezo.uxiang.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.UmengUtils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

public class LogoActivity extends DefaultActivity implements View.OnClickListener{
	private CountDownTimer countDownTimer;
	/**
	 * Splash length in milliseconds. With a 1000 ms tick the timer matters only for onFinish,
	 * because onTick does nothing.
	 */
	private final int LOGO_TIME = 1500;
	/**
	 * Set true only in onFinish, so doNext cannot route away before the splash time has passed.
	 */
	private boolean timerFlag = false;
	private TextView tv_content;
	@Override
	public void logicDispose() {
		Intent i_getvalue = getIntent();
        String action = i_getvalue.getAction();

        // The query values are only logged and are not passed to the next screen.
        if(Intent.ACTION_VIEW.equals(action)){
            Uri uri = i_getvalue.getData();
            if(uri != null){
                    String name = uri.getQueryParameter("name");
                    String age = uri.getQueryParameter("age");
                    Log.e("data", uri.toString()+"\n" + name+"\n" + age);
            }
        }
		// With automatic activity tracking off, the onPageStart and onPageEnd calls below record
		// the "Launch" page.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		
		countDownTimer = new CountDownTimer(LOGO_TIME,1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				
			}
			
			@Override
			public void onFinish() {
				timerFlag = true;
				doNext();
			}
		}.start();
		
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_logo);
	}

	@Override
	public void initView() {
		tv_content = (TextView) findViewById(R.id.tv_content);
		SpannableStringBuilder builder = new SpannableStringBuilder("出境旅游购物,为避免高额的网络漫游费用,推荐您在机场租赁环球漫游的高速Wi-Fi设备。");
		ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.text_color_logo_name));
		// Colors characters 28 to 31, the four characters after "租赁". EXCLUSIVE_INCLUSIVE means
		// text inserted right after index 32 would also get the color.
		builder.setSpan(span, 28,32, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_content.setText(builder);
		creatScreenEvent("LogoView");
	}

	@Override
	public void listener() {
		
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		
		default:
			break;
		}
	}
	
	private void doNext(){
		if(timerFlag){
			check();
		}
	}
	
	/**
	 * The "guide" entry in the "sp" preferences holds the version whose guide was seen. It
	 * defaults to "", so a first install does not match R.string.version, and neither does an
	 * upgrade, which changes that string.
	 */
	private void check(){
		// 区分第一次进入APP或升级后第一次进入APP
		if (SPUtils.getStringPreference(LogoActivity.this, "sp", "guide", "")
				.equals(getResources().getString(R.string.version))) {
			Intent intent = new Intent(LogoActivity.this, NewMainActivity.class);
			startActivity(intent);
			UmengUtils.totalBtnPress(this, "进入首页");
		} else {// 进入引导页
			Intent intent = new Intent(LogoActivity.this, GuidActivity.class);
			startActivity(intent);
		}
		// Finishing the splash keeps Back on the next screen from returning to it.
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onPageStart("Launch");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Launch");
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onFinish from starting the next screen after the splash has been
		// destroyed.
		countDownTimer.cancel();
		super.onDestroy();
	}

}
