/*
 * Settings screen whose rows open the invite, feedback and about screens, clear the image caches,
 * or start a version check; the left button finishes the activity. `setupViewLayout` sets the
 * content, `initView` looks the widgets up in it, and `listener` attaches this activity to each
 * one. `onClick` then dispatches by view id. Page and session analytics run between `onResume` and
 * `onPause`.
 */
package cn.callezo.uxiang.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.utils.CheckVersionUtil;
import cn.callezo.uxiang.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class SettingsActivity extends DefaultActivity implements View.OnClickListener {
    private Button _btn_left;
    private Button _btn_right;
    private RelativeLayout _rl_invite;
    private RelativeLayout _rl_feedback;
    private RelativeLayout _rl_evaluateApp;
    private RelativeLayout _rl_otherApp;
    private RelativeLayout _rl_clearCatch;
    private RelativeLayout _rl_checkVersion;
    private RelativeLayout _rl_aboutCallezo;
    private RelativeLayout _rl_logout;
    @Override
    public void logicDispose() {
        
    }
    @Override
	public void onClick(View v) {
		// Ids with no case here fall into `default` and do nothing.
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
			case R.id.rl_invite:
				gotoInviteFriendPage();
				break;
			case R.id.rl_feedback:
				gotoFeedBackPage();
				break;
			case R.id.rl_clearCatch:
				// Clears the memory and disk caches of the shared `ImageLoader`, so every screen
				// using it, such as the profile avatar, must load its images again.
				ImageLoader.getInstance().clearMemoryCache();
		        ImageLoader.getInstance().clearDiscCache();
		        Utils.showToast(this, "缓存清理成功");
		        break;
			case R.id.rl_checkVersion:
			CheckVersionUtil checkVersionUtil=new CheckVersionUtil();
			// The channel comes from the `channel` string resource and is passed with the two
			// flags as shown.
			checkVersionUtil.CheckVersion(this, getResources().getString(R.string.channel), true, false);
			break;
			case R.id.rl_aboutCallezo:
				gotoAboutPage();
				break;
			default:
			break;
		}
	}
    @Override
    public void setupViewLayout() {
        // Must run before `initView`, since `findViewById` finds nothing until a content view is
        // set.
        setContentView(R.layout.activity_settings);
    }
    
    @Override
    public void initView() {
        // The casts must match the widget types declared in `activity_settings`.
        _btn_left = (Button) findViewById(R.id.btn_left);
        _btn_right=(Button) findViewById(R.id.btn_right);
        _rl_invite=(RelativeLayout) findViewById(R.id.rl_invite);
        _rl_feedback=(RelativeLayout) findViewById(R.id.rl_feedback);
        _rl_evaluateApp=(RelativeLayout) findViewById(R.id.rl_evaluateApp);
        _rl_otherApp=(RelativeLayout) findViewById(R.id.rl_otherApp);
        _rl_clearCatch=(RelativeLayout) findViewById(R.id.rl_clearCatch);
        _rl_checkVersion=(RelativeLayout) findViewById(R.id.rl_checkVersion);
        _rl_aboutCallezo=(RelativeLayout) findViewById(R.id.rl_aboutCallezo);
        _rl_logout=(RelativeLayout) findViewById(R.id.rl_logout);
	    creatScreenEvent("SettingView");
	}
	
	@Override
	public void listener() {
		_btn_left.setOnClickListener(this);
        _btn_right.setOnClickListener(this);
        _rl_invite.setOnClickListener(this);
        _rl_feedback.setOnClickListener(this);
        _rl_evaluateApp.setOnClickListener(this);
        _rl_otherApp.setOnClickListener(this);
        _rl_clearCatch.setOnClickListener(this);
        _rl_checkVersion.setOnClickListener(this);
        _rl_aboutCallezo.setOnClickListener(this);
        _rl_logout.setOnClickListener(this);
	}
	
	private void gotoInviteFriendPage(){
	    Intent intent = new Intent(SettingsActivity.this, AddFriendsActivity.class);
	    startActivity(intent);
    }
	
	private void gotoFeedBackPage(){
	    Intent intent = new Intent(SettingsActivity.this, FeedBackActivity.class);
	    startActivity(intent);
    }
	
	private void gotoAboutPage(){
	    Intent intent = new Intent(SettingsActivity.this, AboutActivity.class);
	    startActivity(intent);
    }
	@Override
	protected void onResume() {
		super.onResume();
		// `onPageStart` and `onResume` pair with `onPageEnd` and `onPause` below to bracket page
		// and session time.
		MobclickAgent.onPageStart("Settings");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Settings");
		MobclickAgent.onPause(this);
	}
	
}
