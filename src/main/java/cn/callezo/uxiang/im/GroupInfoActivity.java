/*
 * Shows a group's name and introduction taken from the launching intent, loads its member list
 * from the server into a list view, and lets the user join or leave through the right-hand button.
 * logicDispose reads the "group" extra and the "isJoined" flag and writes into views, so it needs
 * the fields that initView fills to be set first. Each network call builds a DataRequest and
 * passes it to buildData with a callback whose processData either shows the server's error message
 * as a toast or acts on success. A successful join broadcasts "join_group", opens the group chat
 * for the same group and closes this screen. A successful quit sets an OK result carrying "quit",
 * broadcasts "quit_group" and closes.
 */
package cn.callezo.uxiang.im;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.GroupUserListAdapter;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.Group;
import cn.callezo.uxiang.modle.GroupUserList;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.view.MyListview;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.TreeMap;

/**
 * @Description:圈子详情
 */
public class GroupInfoActivity extends DefaultActivity implements View.OnClickListener{

	private Button _btn_right;

	private Group _group;

	private TextView _tv_title;

	private GroupUserList _users;

	private GroupUserListAdapter _adapter;

	private MyListview _mListView;

	private TextView _tv_introduce;

	/**
	 * Defaults to false, so without an "isJoined" extra the button offers to join.
	 */
	private boolean _isJoined = false;

	@Override
	public void logicDispose() {
		// With no "group" extra nothing is shown and no member request is made, and _group stays
		// null, which also turns the button click into a no-op.
		if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("group")){
			_group = (Group) getIntent().getExtras().get("group");
			if(_group != null && _group.getGroup_name() != null)
				_tv_title.setText(_group.getGroup_name());
			if(_group != null && _group.getIntroduce() != null)
				_tv_introduce.setText(_group.getIntroduce());
			// The hasExtra check keeps the false default when the flag is absent.
			if(getIntent().hasExtra("isJoined"))
			_isJoined = getIntent().getBooleanExtra("isJoined", false);
			// The background is set only here; it needs no later update because a successful join
			// or quit finishes this activity.
			if(_isJoined)
				_btn_right.setBackgroundResource(R.drawable.out_group);
			else
				_btn_right.setBackgroundResource(R.drawable.join_group);
			reqUserList();
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_groupinfo);
	}

	@Override
	public void initView() {
		_tv_title = (TextView) findViewById(R.id.tv_title);
		_btn_right = (Button) findViewById(R.id.btn_right);
		_mListView = (MyListview) findViewById(R.id.myListView);
		_tv_introduce = (TextView) findViewById(R.id.tv_introduce);
	}

	@Override
	public void listener() {
		_btn_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch(v.getId()){
		case R.id.btn_right:
			// A null group, meaning the intent had no "group" extra, makes the click do nothing.
			if(_group != null){
				if(_isJoined)
					QuitGroup();
				else 
					JoinGroup();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @Description:获取群成员列表
	 */
	private void reqUserList(){
		// The parameter map stays empty because the group id is carried in the URL path.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "https://api.im-service.example/1/im_group/" + _group.getGroup_id() + "/users";
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				if(serviceResult.getError() != null)
					Utils.showToast(GroupInfoActivity.this, serviceResult.getError().get_message()+"");
				else{
					// Each successful response replaces _users as a whole and rebuilds the list
					// from it.
					_users = new GroupUserList(serviceResult.getObjectDetail());
					updateListView();			
				}
			}

			@Override
			public void onError() {
				super.onError();
			}

			@Override
			public void onFailed(Throwable error) {
				super.onFailed(error);
			}

			@Override
			public void onNetFailed() {
				super.onNetFailed();
			}
		});
	}

	private void updateListView() {
		// A fresh adapter is created for every response instead of refreshing the previous one.
		_adapter = new GroupUserListAdapter(this, _users.getUsers());
		_mListView.setAdapter(_adapter);
		_adapter.notifyDataSetChanged();
	}
	
	/**
	 * @Description:加入群
	 */
	private void JoinGroup(){
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "https://api.im-service.example/1/im_group/join";
		// The group id is sent as a string parameter built by concatenation.
		treeMap.put("group_id", _group.getGroup_id()+"");
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 1;
		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				if(serviceResult.getError() != null)
					Utils.showToast(GroupInfoActivity.this, serviceResult.getError().get_message()+"");
				else{
					// The id is narrowed to int with intValue for the broadcast extra, so
					// receivers must read it as an int.
					sendBroadcast(new Intent("join_group").putExtra("groupId",_group.getGroup_id().intValue()));
					Intent groupIntent = new Intent(GroupInfoActivity.this,IMGroupActivity.class);
                    Bundle myBundle = new Bundle();
                    myBundle.putSerializable("group", _group); 
                    groupIntent.putExtras(myBundle);
					startActivity(groupIntent);
					// Finishing removes this screen from the back stack, so leaving the chat does
					// not return to the join page.
					finish();
				}
			}

			@Override
			public void onError() {
				super.onError();
			}

			@Override
			public void onFailed(Throwable error) {
				super.onFailed(error);
			}

			@Override
			public void onNetFailed() {
				super.onNetFailed();
			}
		});
	}
	

	/**
	 * @Description:退出圈子
	 */
	private void QuitGroup(){
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "https://api.im-service.example/1/im_group/quit";
		treeMap.put("group_id", _group.getGroup_id()+"");
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 1;
		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				if(serviceResult.getError() != null)
					Utils.showToast(GroupInfoActivity.this, serviceResult.getError().get_message()+"");
				else{
					// The result must be set before finish so that a caller which started this for
					// a result gets "quit" true; IMGroupActivity.onActivityResult closes itself on
					// exactly that extra.
					setResult(RESULT_OK, new Intent().putExtra("quit", true));
					sendBroadcast(new Intent("quit_group").putExtra("groupId",_group.getGroup_id().intValue()));
					finish();
				}
			}

			@Override
			public void onError() {
				super.onError();
			}

			@Override
			public void onFailed(Throwable error) {
				super.onFailed(error);
			}

			@Override
			public void onNetFailed() {
				super.onNetFailed();
			}
		});
	}
}
