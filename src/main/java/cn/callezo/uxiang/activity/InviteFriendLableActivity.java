/*
 * Invite screen with four invite rows that all open AddFriendsActivity, a back button that
 * finishes, and a right button with no action. All clicks go through onClick.
 */
package cn.callezo.uxiang.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 我来邀请页面
 */
public class InviteFriendLableActivity extends DefaultActivity implements View.OnClickListener {
    private Button _btn_left;
    private Button _btn_right;
    private RelativeLayout _rl_inviteWeChat;
    private RelativeLayout _rl_inviteSina;
    private RelativeLayout _rl_inviteTencent;
    private RelativeLayout _rl_inviteRenren;

    /**
     * Nothing is loaded; the rows are static layout content.
     */
    @Override
    public void logicDispose() {
    }

    @Override
    public void setupViewLayout() {
        this.setContentView(R.layout.activity_invitefriendlable);
    }

    @Override
    public void initView() {
        _btn_left = (Button) findViewById(R.id.btn_left);
        _btn_right = (Button) findViewById(R.id.btn_right);
        _rl_inviteWeChat = (RelativeLayout) findViewById(R.id.rl_inviteWeChat);
        _rl_inviteSina = (RelativeLayout) findViewById(R.id.rl_inviteSina);
        _rl_inviteTencent = (RelativeLayout) findViewById(R.id.rl_inviteTencent);
        _rl_inviteRenren = (RelativeLayout) findViewById(R.id.rl_inviteRenren);

    }

    @Override
    public void listener() {
        _btn_left.setOnClickListener(this);
        _btn_right.setOnClickListener(this);
        _rl_inviteWeChat.setOnClickListener(this);
        _rl_inviteSina.setOnClickListener(this);
        _rl_inviteTencent.setOnClickListener(this);
        _rl_inviteRenren.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // btn_right is registered in listener but has no case here, so its clicks are only traced.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.rl_inviteWeChat:
                gotoInviteFriendPage();
                break;
            case R.id.rl_inviteSina:
                gotoInviteFriendPage();
                break;
            case R.id.rl_inviteTencent:
                gotoInviteFriendPage();
                break;
            case R.id.rl_inviteRenren:
                gotoInviteFriendPage();
                break;
        }

    }

    /**
     * Starts AddFriendsActivity with no extras, so the page opened does not learn which of the
     * four rows was tapped.
     */
    private void gotoInviteFriendPage() {
        Intent intent = new Intent(this, AddFriendsActivity.class);
        this.startActivity(intent);
    }

}
