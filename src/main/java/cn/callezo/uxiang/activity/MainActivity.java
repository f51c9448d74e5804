/*
 * Hosts three tab fragments in frame_content and switches among them from a bottom bar of three
 * layouts with icons. Each tab click sends a page-specific broadcast, shows its fragment through
 * switchContent and marks only that tab's layout and icon as selected. The fragments are created
 * once and then hidden or shown rather than replaced, and mContent tracks the visible one. A
 * receiver for MESSAGE_RECEIVED_ACTION is registered in onCreate and unregistered in onDestroy,
 * and Back finishes the activity directly.
 */
package cn.callezo.uxiang.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.fragment.HomePageFragment;
import cn.callezo.uxiang.activity.fragment.ShoppingFragment;
import cn.callezo.uxiang.activity.fragment.WorhBuyFragment;
import cn.callezo.uxiang.utils.StringUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_TITLE = "title";

	/**
	 * MessageReceiver accepts only intents with this action, so a sender must use exactly this
	 * string.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	private MessageReceiver mMessageReceiver;

	public List<Fragment> fragments = new ArrayList<Fragment>();

	private LinearLayout layout_home;
	private LinearLayout layout_buliang;
	private LinearLayout layout_liangyan;
	private ImageView iv_home;
	private ImageView iv_buliang;
	private ImageView iv_liangyan;
	
	private HomePageFragment page1;
	private WorhBuyFragment page2;
	private ShoppingFragment page3;

	private AlertDialog alertDialog;
	private Window existWindow;

	/**
	 * Fragment currently shown in frame_content; null until the first switchContent call in
	 * onCreate.
	 */
	private Fragment mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		setupView();
		// Needs setupView to have bound the tab views; mContent is still null here, so page1 is
		// added without hiding anything.
		clickHomeFl();

		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	private void setupView() {
		layout_home = (LinearLayout) findViewById(R.id.layout_home);
		layout_buliang = (LinearLayout) findViewById(R.id.layout_buliang);
		layout_liangyan = (LinearLayout) findViewById(R.id.layout_liangyan);
		iv_home = (ImageView) findViewById(R.id.iv_home);
		iv_buliang = (ImageView) findViewById(R.id.iv_buliang);
		iv_liangyan = (ImageView) findViewById(R.id.iv_liangyan);

		layout_home.setOnClickListener(this);
		layout_buliang.setOnClickListener(this);
		layout_liangyan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_home:
			clickHomeFl();
			break;
		case R.id.layout_buliang:
			clickBuLiangFl();
			break;
		case R.id.layout_liangyan:
			clickLiangyanFl();
			break;

		default:
			break;
		}

	}

	/**
	 * 处理第1个底部
	 */
	private void clickHomeFl() {
		// The broadcast goes out before the switch and on every tap, including a tap on the tab
		// already selected.
		sendBrod(1);
		switchContent(mContent, getPage1());
		layout_home.setSelected(true);
		iv_home.setSelected(true);
		layout_buliang.setSelected(false);
		iv_buliang.setSelected(false);
		layout_liangyan.setSelected(false);
		iv_liangyan.setSelected(false);
	}

	/**
	 * 处理第2个底部
	 */
	private void clickBuLiangFl() {
		sendBrod(2);
		switchContent(mContent, getPage2());
		layout_home.setSelected(false);
		iv_home.setSelected(false);
		layout_buliang.setSelected(true);
		iv_buliang.setSelected(true);
		layout_liangyan.setSelected(false);
		iv_liangyan.setSelected(false);
	}

	/**
	 * 处理第3个底部
	 */
	private void clickLiangyanFl() {
		sendBrod(3);
		switchContent(mContent, getPage3());
		layout_home.setSelected(false);
		iv_home.setSelected(false);
		layout_buliang.setSelected(false);
		iv_buliang.setSelected(false);
		layout_liangyan.setSelected(true);
		iv_liangyan.setSelected(true);
	}

	/** 监听按钮 如果是返回键退出应用 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnFlag = false;
		// Back finishes the activity at once and reports the key as handled; every other key gets
		// the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			returnFlag = true;
		} else {
			returnFlag = super.onKeyDown(keyCode, event);
		}
		return returnFlag;
	}

	/**
	 * Creates each tab fragment only once; reusing the same instance lets switchContent find it
	 * already added and just show it.
	 */
	private HomePageFragment getPage1() {
		if (page1 == null) {
			page1 = new HomePageFragment();
		}
		return page1;
	}

	private WorhBuyFragment getPage2() {
		if (page2 == null) {
			page2 = new WorhBuyFragment();
		}
		return page2;
	}

	private ShoppingFragment getPage3() {
		if (page3 == null) {
			page3 = new ShoppingFragment();
		}
		return page3;
	}

	/**
	 * Hides the previous fragment and adds the target on its first visit or shows it later, so tab
	 * fragments keep their views. Example: the first move from home to the second tab hides page1
	 * and adds page2; going back hides page2 and shows page1. Passing the visible fragment as to
	 * does nothing.
	 */
	public void switchContent(Fragment from, Fragment to) {
		if (mContent != to) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				if (from != null) {
					fragmentTransaction.hide(from).add(R.id.frame_content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
				} else {
					fragmentTransaction.add(R.id.frame_content, to).commit();
				}
			} else {
				if (from != null) {
					fragmentTransaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
				} else {
					fragmentTransaction.show(to).commit();
				}
			}
			// Updated right after commit, which runs later, so the next switch already hides the
			// right fragment.
			mContent = to;
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Maps tab numbers 1 to 4 to a broadcast action; any other value sends nothing.
	 */
	private void sendBrod(int page) {
		Intent intent = null;
		switch (page) {
		case 1:
			intent = new Intent("page_one_broadcast");
			break;
		case 2:
			intent = new Intent("page_two_broadcast");
			break;
		case 3:
			intent = new Intent("page_three_broadcast");
			break;
		case 4:
			intent = new Intent("page_four_broadcast");
			break;
		default:
			break;
		}
		if (intent != null) {
			sendBroadcast(intent);
		}
	}

	/**
	 * Builds a text from the message and, when non-empty, the extras of a push broadcast; intents
	 * with other actions are ignored.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!StringUtils.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}

			}
		}
	}

	/**
	 * Creates the exit dialog once and reuses it; only the first call sets up its layout and
	 * buttons.
	 */
	private void showExitDialog() {
		if (alertDialog != null) {
			alertDialog.show();
		} else {
			alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show();
			initDeviceInfoWindow();
		}
	}

	private void initDeviceInfoWindow() {
		if (existWindow == null && alertDialog != null) {
			Window window = alertDialog.getWindow();
			// The custom layout is set after show(), because AlertDialog installs its own content
			// when first shown and would replace an earlier one.
			window.setContentView(R.layout.dialog_exit);
			TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
			TextView btn_cancle = (TextView) window.findViewById(R.id.btn_cancle);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					doExit();
				}
			});
			btn_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Notifies the analytics SDK before the process dies, brings up the home screen, then kills
	 * this app's process.
	 */
	private void doExit() {
		MobclickAgent.onKillProcess(this);
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(startMain);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics SDK can time the session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Balances the registerReceiver call in onCreate with the same receiver instance.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

}
