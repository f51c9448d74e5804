/*
 * Hosts two fragments in one container, a chat page and a voice-call page, and swaps between them.
 * logicDispose picks the starting page from the launch intent's "inCall" flag. After that, the
 * broadcast receiver registered in setupViewLayout switches pages on hangup and switch actions,
 * and onNewIntent brings the call page forward for a later call. switchContent records the visible
 * page in mContent, while getPage1 and getPage2 build each page once and cache it. canFinish
 * blocks leaving while the call page is attached.
 */
package cn.callezo.uxiang.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.ChatActivity;
import cn.callezo.uxiang.activity.fragment.AudioConverseFragment;
import cn.callezo.uxiang.base.DefaultFragmentActivity;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.Utils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 *
 * 客服主页面，包含fragment显示 
 *
 */
public class CustomServiceActivity extends DefaultFragmentActivity {
	private Button bt_switch;
	/**
	 * Fragment currently shown in frame_content; null until the first switchContent, so that first
	 * switch adds a page without hiding anything.
	 */
	private Fragment mContent;
	private FragmentIm page1;
	private AudioConverseFragment page2;
	public static final int MSG_HANGUP = 3;
	private int frag = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void logicDispose() {
		Intent intent = getIntent();
		// A launch intent with inCall true opens straight on the call page, which getPage2 seeds
		// with the caller's number; any other intent opens the chat page.
		if (intent != null && intent.getBooleanExtra("inCall", false)) {
			switchContent(mContent, getPage2(getIntent()));
		}else{
			switchContent(mContent, getPage1());
		}
		
		Boolean first = SPUtils.getBooleanPreference(this, "sp",  "first", false);
		// The advice broadcast goes out only while the stored flag is true, and the flag is then
		// cleared so it fires once per stored true value.
		if (first) {
			sendBroadcast(new Intent("com.yzx.im_advice"));
			SPUtils.setBooleanPreferences(this, "sp", "first", false);
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.f_im_voip_base);
		bt_switch = (Button) findViewById(R.id.bt_switch);
		IntentFilter ift = new IntentFilter();
		ift.addAction("voip_hangup");
		ift.addAction("voip_im_switch");
		ift.addAction("im_voip_switch");
		ift.addAction("cn.callezo.im.finish");
		ift.addAction(Intent.ACTION_HEADSET_PLUG);
		
		// The receiver stays registered until onDestroy unregisters it.
		registerReceiver(br, ift);
	}

	@Override
	public void initView() {
	}

	@Override
	public void listener() {
		bt_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent(CustomServiceActivity.this,
						ChatActivity.class);
				startActivity(intent);
			}
		});
	}

	BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Hangup is acted on only while the call page is attached: the chat page is shown,
			// then the call page is removed and page2 nulled so the next call builds a fresh
			// fragment with that call's arguments.
			if (intent.getAction().equals("voip_hangup")) {
					if (page2 != null) {
						if(page2.isAdded()){
							getSupportFragmentManager().beginTransaction();
							switchContent(getPage2(intent), getPage1());
							if (page2 != null&&page2.isAdded()) {
								getSupportFragmentManager()
										.beginTransaction()
										.remove(page2)
										.commit();
								page2 = null;
									
							}
						}
					}
			} else if (intent.getAction().equals("voip_im_switch")) {
					if (page2 != null) {
						switchContent(getPage2(intent), getPage1());
						// The show-bar broadcast is sent from a background thread about 100 ms
						// after the switch, not directly from the receiver.
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								sendBroadcast(new Intent("cn.callezo.show.bar"));
							}
						});
						thread.start();
					}
			} else if (intent.getAction().equals("im_voip_switch")) {
					if (page1 != null) {
						switchContent(getPage1(), getPage2(intent));
					}
			} else if(intent.getAction().equals("cn.callezo.im.finish")){
				// A finish request is honoured only when no call page is attached; otherwise
				// canFinish shows a toast and the activity stays.
				if(canFinish()){
					CustomServiceActivity.this.onBackPressed();
				}
			}
		}
	};

	/**
	 * 切换Fragment
	 * 
	 * @param from
	 * @param to
	 */
	public void switchContent(Fragment from, Fragment to) {
		// Nothing happens when to is already showing. A page not yet added is added, hiding from
		// first when there is one; a page already added is only shown, so its views and state
		// survive switching back and forth.
		if (mContent != to) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				if (from != null) {
					fragmentTransaction.hide(from).add(R.id.frame_content, to)
							.commit();
				} else
					fragmentTransaction.add(R.id.frame_content, to).commit(); // add下一个到Activity中
			} else {
				if (from != null) {
					fragmentTransaction.hide(from).show(to).commit();
				} else
					fragmentTransaction.show(to).commit();
			}
			mContent = to;
		}
	}

	private FragmentIm getPage1() {
		if (page1 == null) {
			page1 = new FragmentIm();
		}
		return page1;
	}

	/**
	 * Arguments are set only when the page is first built, so a cached page2 ignores later intents
	 * until a hangup clears it. With inCall true the page gets call_phone from phoneNumber;
	 * otherwise, if both call_client and call_type are present, it gets those, with call_type
	 * defaulting to 1.
	 */
	private AudioConverseFragment getPage2(Intent intent) {
		if (page2 == null) {
			Log.e("AudioConverseFragment", "create new page2");
			page2 = new AudioConverseFragment();
			if (intent != null
					&& intent.getBooleanExtra("inCall", false)) {
				Bundle b = new Bundle();
				b.putString("call_phone",
						intent.getStringExtra("phoneNumber"));
				Log.e("getPage2 phoneNumber",
						intent.getStringExtra("phoneNumber") + "");
				b.putBoolean("inCall", true);
				page2.setArguments(b);
			} else if (intent.hasExtra("call_client")
					&& intent.hasExtra("call_type")) {
				Bundle b = new Bundle();
				b.putString("call_client",
						intent.getStringExtra("call_client"));
				Log.e("getPage2 call_client",
						intent.getStringExtra("call_client") + "");
				b.putInt("call_type", intent.getIntExtra("call_type", 1));
				page2.setArguments(b);
			}
		}

		return page2;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(br);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null
				&& intent.getBooleanExtra("inCall", false)) {
			switchContent(mContent, getPage2(intent));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key-down is always consumed here; the activity leaves only through canFinish, so
		// back never bypasses the call check.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
				if (canFinish()) {
					onBackPressed();
				}
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public boolean canFinish(){
		// A call counts as active for as long as the call page is attached to the activity.
		if (page2 != null&&page2.isAdded()) {
			Utils.showToast(this, "正在通话中，请先挂断再退出");
			return false;
		}
		return true;
	}
}
