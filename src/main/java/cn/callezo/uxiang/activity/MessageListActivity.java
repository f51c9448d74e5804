/*
 * Shows system and friend messages as two tabs, each with its own pull-to-refresh list, plus one
 * shared retry view for failed loads. Every load goes through reqMessData, which sends a request
 * through buildData and, in the callback, stops the list's indicators, fills that tab's adapter
 * from the detail array and switches between list and retry view in showResult. The state field
 * records which tab the retry view reloads. Tab taps go through selectChange for highlighting and
 * visibility, and logicDispose opens the system tab first. A broadcast receiver is registered in
 * initView and unregistered in onDestroy.
 */
package cn.callezo.uxiang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.FriendMessageListAdapter;
import cn.callezo.uxiang.adapter.SysMessageListAdapter;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.FriendMsg;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.Sysmsg;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.view.XListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class MessageListActivity extends DefaultActivity implements View.OnClickListener{
	
	private Button _btn_back;
	private Button _btn_delete;
	private LinearLayout _ll_message_sys;
	private LinearLayout _ll_message_friend;
	private TextView _tv_message_sys;
	private TextView _tv_message_friend;
	private XListView _lv_message_sys;
	private XListView _lv_message_friend;
	/**
	 * Created anew by setsysData and setFriendsData on each successful response that has rows.
	 */
	private SysMessageListAdapter _sysAdapter;
	private FriendMessageListAdapter _friendAdapter;
	/**
	 * state is the type that the retry view reloads: the one whose failure showed it, or else the
	 * last one answered.
	 */
	private final int SELECTE_TYPE_SYS=0X0001; //系统
	private final int SELECTE_TYPE_FRIEND=0x0002;//好友
	private boolean _sysTag = false;//每次展现获取系统消息列表标志
	private boolean _friendTag = false;//每次展现好友消息列表标志
	/**
	 * Filled only by initSysData, initFriendData and the load-more helpers, ten new Object entries
	 * at a time; the adapters built from responses are given the response lists instead.
	 */
	private List<Object> _sysList = new ArrayList<Object>();
	private List<Object> _friendList =new ArrayList<Object>();
	/**
	 * Pull header of the list layout, hidden by initListViewState after every response.
	 */
	private RelativeLayout xlistview_header_content;
	private LinearLayout ll_load_failed;
	private int state;
	private boolean isFresh = false;
	/**
	 * Registered in initView and unregistered in onDestroy; the two calls must stay paired, since
	 * unregistering a receiver that is not registered throws.
	 */
	private Receiver receiver;
	@Override
	public void logicDispose() {
		// Opens on the system tab, which highlights it and requests system messages; relies on the
		// views bound in initView.
		selectChange(SELECTE_TYPE_SYS);
	}
	

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_messagelist);
	}

	@Override
	public void initView() {
		_btn_back = (Button) findViewById(R.id.btn_left);
		_btn_delete = (Button) findViewById(R.id.btn_right);
		_ll_message_sys = (LinearLayout) findViewById(R.id.ll_message_sys);
		_ll_message_friend = (LinearLayout) findViewById(R.id.ll_message_friend);
		_tv_message_sys = (TextView) findViewById(R.id.tv_message_sys);
		_tv_message_friend = (TextView) findViewById(R.id.tv_message_friend);
		_lv_message_sys = (XListView) findViewById(R.id.lv_message_sys);
		_lv_message_sys.setPullLoadEnable(true);
		_lv_message_sys.setPullRefreshEnable(true);
		_lv_message_friend = (XListView) findViewById(R.id.lv_message_friend);
		_lv_message_friend.setPullLoadEnable(true);
		_lv_message_friend.setPullRefreshEnable(true);
		xlistview_header_content = (RelativeLayout) findViewById(R.id.xlistview_header_content);
		ll_load_failed = (LinearLayout) findViewById(R.id.ll_load_failed);
		ll_load_failed.setOnClickListener(this);
		receiver =  new Receiver();
		creatScreenEvent("MessageView");
		//注册广播
		registerReceiver(receiver, new IntentFilter("refresh.friends.msg"));
	}


	@Override
	public void listener() {
		_btn_back.setOnClickListener(this);
		_btn_delete.setOnClickListener(this);
		_ll_message_sys.setOnClickListener(this);
		_ll_message_friend.setOnClickListener(this);
		
		// Refresh and load-more send the same request, and a successful response installs a new
		// adapter, so load-more replaces the rows rather than appending.
		_lv_message_sys.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				reqMessData("sys");
			}
			
			@Override
			public void onLoadMore() {
				reqMessData("sys");
			}
		});
		
		_lv_message_friend.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				reqMessData("friends");
			}
			
			@Override
			public void onLoadMore() {
				reqMessData("friends");
			}
		});
		
	}
	/**
	 * Any type other than "friends" is treated as system messages. The parameter map is empty, so
	 * the chosen url is the only difference between the two requests.
	 */
	private void reqMessData(final String type){
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		if(type.equals("friends")){
			dr.url = "http://api.service.example/1/friends/request";
		}else{
			dr.url = "http://api.service.example/1/messages/push";
		}
		Log.i("url",dr.url);
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		Log.i("请求网络", "请求网络");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback(){
			private List<FriendMsg> _friendsMsgList;
			@Override
			public void processData(ServiceResult serviceResult)throws Exception{
				// Stops the indicators before anything else, so a pull gesture does not keep
				// spinning whatever the result.
				initListViewState(type);
				// A result carrying an error only stops the indicators: state, the list and the
				// retry view stay as they were.
				if(serviceResult.getError()==null){
					if(type.equals("friends")){
						state =SELECTE_TYPE_FRIEND;
						_friendsMsgList = serviceResult.getObjectArray("detail",FriendMsg.class);
						if(_friendsMsgList!=null&&_friendsMsgList.size()>0){
							setFriendsData(_friendsMsgList);
							showResult(type,true);
						}else{
							// An empty or missing detail array shows a toast and still counts as
							// success, so the previous adapter and its rows stay on screen.
							Toast.makeText(context, "无好友消息", Toast.LENGTH_SHORT).show();
							showResult(type,true);
							}
					}else{
						state =SELECTE_TYPE_SYS;
						List<Sysmsg> sysmsgList = serviceResult.getObjectArray("detail",Sysmsg.class);
						if(sysmsgList!=null&&sysmsgList.size()>0){
							setsysData(sysmsgList);
							showResult(type,true);
						}else{
							Toast.makeText(context, "无系统消息", Toast.LENGTH_SHORT).show();
							showResult(type,true);
						}
					}
				}
			}
			// All three failure paths show the retry view for this type, which also points state
			// at it, then stop the indicators and defer to the base callback.
			@Override
			public void onFailed(Throwable error) 
			{
				showResult(type,false);
				initListViewState(type);
				super.onFailed(error);
			}
			@Override
			public void onError() 
			{
				showResult(type,false);
				initListViewState(type);
				super.onError();
			}
			@Override
			public void onNetFailed() 
			{
				showResult(type,false);
				initListViewState(type);
				super.onNetFailed();
			}
		});
	}
	/**
	 * Success shows this type's list and hides the shared retry view; failure hides the list,
	 * shows the retry view and sets state. For example, a failed friends load followed by a tap on
	 * the retry view calls reqMessData("friends"). The visibility checks only skip setVisibility
	 * calls that would change nothing.
	 */
	private void showResult(String type,boolean result){
		if(type.equals("friends")){
			if(result){
				if(_lv_message_friend.getVisibility()!=View.VISIBLE){
					_lv_message_friend.setVisibility(View.VISIBLE);
				}
				if(ll_load_failed.getVisibility()!=View.GONE){
					ll_load_failed.setVisibility(View.GONE);
				}
			}else{
				state = SELECTE_TYPE_FRIEND;
				if(_lv_message_friend.getVisibility()!=View.GONE){
					_lv_message_friend.setVisibility(View.GONE);
				}
				if(ll_load_failed.getVisibility()!=View.VISIBLE){
					ll_load_failed.setVisibility(View.VISIBLE);
				}
			}
		}else{
			if(result){
				if(_lv_message_sys.getVisibility()!=View.VISIBLE){
					_lv_message_sys.setVisibility(View.VISIBLE);
				}
				if(ll_load_failed.getVisibility()!=View.GONE){
					ll_load_failed.setVisibility(View.GONE);
				}
			}else{
				state = SELECTE_TYPE_SYS;
				if(_lv_message_sys.getVisibility()!=View.GONE){
					_lv_message_sys.setVisibility(View.GONE);
				}
				if(ll_load_failed.getVisibility()!=View.VISIBLE){
					ll_load_failed.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	protected void setsysData(List<Sysmsg> list) {
		// A fresh adapter on each call means the list shows exactly the rows of the latest
		// response.
		_sysAdapter = new SysMessageListAdapter(this, list);
		_lv_message_sys.setAdapter(_sysAdapter);
	}
	protected void setFriendsData(List<FriendMsg> _friendMsgList) {
		_friendAdapter = new FriendMessageListAdapter(this,_friendMsgList);
		_lv_message_friend.setAdapter(_friendAdapter);
	}


	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.ll_load_failed:
			// The retry view reloads the tab whose failure showed it, else the last one answered.
			if(state == SELECTE_TYPE_FRIEND){
				reqMessData("friends");
			}else{
				reqMessData("sys");
			}
			break;
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.ll_message_sys:
			// selectChange runs only when this list is hidden, but the request below runs on every
			// tap, so tapping the open tab reloads it.
			if(_lv_message_sys.getVisibility()!=View.VISIBLE){
			selectChange(SELECTE_TYPE_SYS);}
			reqMessData("sys");
			break;
		case R.id.ll_message_friend:
			if(_lv_message_friend.getVisibility()!=View.VISIBLE){
			selectChange(SELECTE_TYPE_FRIEND);}
			reqMessData("friends");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Highlights the chosen tab in white and the other in the red list text color, and shows only
	 * the chosen list. The system case also sends a request, while the friend case leaves that to
	 * its caller; the flags make the get...Data helpers run once per tab.
	 */
	private void selectChange(int selecteType){
		switch (selecteType) {
		case SELECTE_TYPE_SYS:
			_ll_message_sys.setSelected(true);
			_ll_message_friend.setSelected(false);
			_tv_message_sys.setTextColor(getResources().getColor(R.color.white));
			_tv_message_friend.setTextColor(getResources().getColor(R.color.listitem_textclolor_red));
			_lv_message_sys.setVisibility(View.VISIBLE);
			_lv_message_friend.setVisibility(View.GONE);
			reqMessData("sys");
			if(!_sysTag){
			getSysMessageData();
			}
			break;
		case SELECTE_TYPE_FRIEND:
			_ll_message_sys.setSelected(false);
			_ll_message_friend.setSelected(true);
			_tv_message_sys.setTextColor(getResources().getColor(R.color.listitem_textclolor_red));
			_tv_message_friend.setTextColor(getResources().getColor(R.color.white));
			_lv_message_sys.setVisibility(View.GONE);
			_lv_message_friend.setVisibility(View.VISIBLE);
			if(!_friendTag){
			getFriendMessageData();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only marks the system tab as shown; it loads nothing.
	 */
	private void getSysMessageData(){
		_sysTag = true;
	}
	
	private void getFriendMessageData(){
		
		_friendTag = true;
	}
	
	/**
	 * Replaces a non-empty _sysList with a new empty list, adds ten new Object entries, rebinds
	 * the current _sysAdapter and ends the refresh; _sysAdapter must already be set.
	 */
	private void initSysData(){
		if(_sysList!=null&&_sysList.size()>0){
			_sysList = new ArrayList<Object>();
		}
		for(int i=0;i<10;i++){
			_sysList.add(new Object());
		}
		_lv_message_sys.setAdapter(_sysAdapter);
		_sysAdapter.notifyDataSetChanged();
		_lv_message_sys.stopRefresh();
	}
	
	private void initFriendData(){
		if(_friendList!=null&&_friendList.size()>0){
			_friendList = new ArrayList<Object>();
		}
		for(int i=0;i<10;i++){
			_friendList.add(new Object());
		}
		_lv_message_friend.setAdapter(_friendAdapter);
		_friendAdapter.notifyDataSetChanged();
		_lv_message_friend.stopRefresh();
	}
	private void loadMoreSysData(){
		// Appends ten more entries to _sysList, notifies _sysAdapter and ends the load-more
		// indicator.
		for(int i=0;i<10;i++){
			_sysList.add(new Object());
		}
		_sysAdapter.notifyDataSetChanged();
		_lv_message_sys.stopLoadMore();
	}
	private void loadMoreFriendData(){
		for(int i=0;i<10;i++){
			_friendList.add(new Object());
		}
		_friendAdapter.notifyDataSetChanged();
		_friendAdapter.notifyDataSetChanged();
		_lv_message_friend.stopLoadMore();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Starts page and session tracking for the analytics agent; onPause ends both under the
		// same page name.
		MobclickAgent.onPageStart("MessageList");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MessageList");
		MobclickAgent.onPause(this);
	}
	
	private class Receiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Receives the refresh.friends.msg broadcast; it reads the action and does nothing
			// with it.
			if(intent!=null){
				intent.getAction();
			}
		}
		
	}
	/**
	 * Any type but "friends" means the system list. Both refresh and load-more are stopped on that
	 * list, and the shared pull header is hidden.
	 */
	private void initListViewState(String t){
		if(t.equals("friends")){
			_lv_message_friend.stopLoadMore();
			_lv_message_friend.stopRefresh();
		}else{
			_lv_message_sys.stopLoadMore();
			_lv_message_sys.stopRefresh();
		}
		if(xlistview_header_content.getVisibility()!=View.GONE){
			xlistview_header_content.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, matching the registration in initView.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

}
