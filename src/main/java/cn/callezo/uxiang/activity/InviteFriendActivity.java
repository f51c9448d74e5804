/*
 * Invite-friends screen that looks up a back button, a right button and four share layouts, and
 * routes all their clicks to onClick.
 */
package cn.callezo.uxiang.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 邀请好友页面
 */
public class InviteFriendActivity extends DefaultActivity implements View.OnClickListener {
    private Button _btn_left;
    private Button _btn_right;
    private LinearLayout _ll_wechat;
    private LinearLayout _ll_sina;
    private LinearLayout _ll_tencent;
    private LinearLayout _ll_renren;

    /**
     * No data is loaded here; the screen shows only what its layout defines.
     */
    @Override
    public void logicDispose() {
    }

    @Override
    public void setupViewLayout() {
        this.setContentView(R.layout.activity_invitefriend);
    }

    @Override
    public void initView() {
        _btn_left = (Button) findViewById(R.id.btn_left);
        _btn_right = (Button) findViewById(R.id.btn_right);
        _ll_wechat = (LinearLayout) findViewById(R.id.ll_wechat);
        _ll_sina = (LinearLayout) findViewById(R.id.ll_sina);
        _ll_tencent = (LinearLayout) findViewById(R.id.ll_tencent);
        _ll_renren = (LinearLayout) findViewById(R.id.ll_renren);
    }

    @Override
    public void listener() {
        _btn_left.setOnClickListener(this);
        _btn_right.setOnClickListener(this);
        _ll_wechat.setOnClickListener(this);
        _ll_sina.setOnClickListener(this);
        _ll_tencent.setOnClickListener(this);
        _ll_renren.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click is passed to NBSEventTrace first, including clicks the switch below ignores.
        NBSEventTrace.onClickEvent(v);
        // Only btn_left has a case and closes the screen; clicks on btn_right and the four share
        // layouts match no case and have no further effect.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }

    }
}
