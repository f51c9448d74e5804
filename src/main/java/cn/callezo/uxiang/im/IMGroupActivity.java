/*
 * Hosts a group chat by placing a FragmentImGroup, built from the Group in the "group" extra, into
 * frame_content. It closes itself when a screen it started returns RESULT_OK with "quit" set to
 * true, which is the result GroupInfoActivity sets after a successful quit.
 */
package cn.callezo.uxiang.im;

import android.content.Intent;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultFragmentActivity;
import cn.callezo.uxiang.modle.Group;

/**
 * @Description:圈子聊天
 */
public class IMGroupActivity extends DefaultFragmentActivity {

	private Group _group;

	private FragmentImGroup groupIm;
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_imgroup);
	}

	@Override
	public void initView() {
	}

	@Override
	public void listener() {
	}

	@Override
	public void logicDispose() {
		Intent intent = getIntent();
		if(intent != null && intent.getExtras() != null){
			_group = (Group)intent.getExtras().getSerializable("group");
			// Reuses a fragment already in the container, such as one restored after the activity
			// is recreated, so a second copy is not added.
			if(getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof FragmentImGroup){
				groupIm = (FragmentImGroup) getSupportFragmentManager().findFragmentById(R.id.frame_content);
			}else{
				groupIm = new FragmentImGroup(_group);
				getSupportFragmentManager().beginTransaction().add(R.id.frame_content, groupIm).commit();
			}
			// The show transaction runs in both branches, so a reused fragment is made visible as
			// well.
			getSupportFragmentManager().beginTransaction().show(groupIm).commit();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result must be OK, carry data and have the "quit" extra; any other result falls
		// through to the superclass only.
		if(resultCode == RESULT_OK && data != null && data.hasExtra("quit") ){
			boolean quit = data.getBooleanExtra("quit", false);
			if(quit)
				finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
