/*
 * Lists the signed-in user's friends from a remote endpoint and offers share buttons for inviting
 * others. The stored user type gates the fetch: only "sinaweibo" calls reqFreidsDate, and any
 * other type hides the header. The update field carries the mode from the XListView callbacks
 * through selectPy into the request and into setFriendsData, which appends to or replaces _adList.
 * Request callbacks stop the list indicators and switch between the list and a failure view, and
 * share clicks also post a channel hit.
 */
package cn.callezo.uxiang.activity;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.AddFriendsAdapter;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.Friends;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.AsyncHttpClient;
import cn.callezo.uxiang.sync.http.AsyncHttpResponseHandler;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.view.XListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;

public class AddFriendsActivity extends DefaultActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private XListView _lv_add_friends;
	private AddFriendsAdapter _addFriendsAdapter;
	private List<String> _list;
	private TextView _tv_weixin, _tv_qq, _tv_sina_weibo, _tv_pengyouquan;
	private String _appName;
	/**
	 * Request mode read by reqFreidsDate, processData and setFriendsData: 0 is the first load, 1
	 * is pull refresh and 2 is load more. It is never reset, so a retry after load more stays in
	 * mode 2.
	 */
	private int update = 0;
	/**
	 * _adList holds every row shown and backs each adapter; _friendsList holds only the latest
	 * page and stays null until a response arrives.
	 */
	private List<Friends> _friendsList,_adList = new ArrayList<Friends>();
	private RelativeLayout xlistview_header_content;
	private LinearLayout ll_content, ll_load_failed;
	private RelativeLayout _rl_pyq;
	@Override
	public void logicDispose() {
		selectPy();
	}

	public void selectPy() {
		// Reads the stored user type twice; an empty or missing value hides the header instead of
		// fetching.
		if (!StringUtils.isEmpty(SPUtils.getStringPreference(this, "user",
				"userType", ""))) {
			String _userType = SPUtils.getStringPreference(this, "user",
					"userType", "");
			// Only this type fetches friends, and the type becomes the last path segment of the
			// request url.
			if (_userType.equals("sinaweibo")) {
				reqFreidsDate(_userType);
			} else {
				xlistview_header_content.setVisibility(View.INVISIBLE);
			}
		} else {
			xlistview_header_content.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_add_friends);
	}

	@Override
	public void initView() {
		_rl_pyq = (RelativeLayout) findViewById(R.id.rl_pyq);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		xlistview_header_content = (RelativeLayout) findViewById(R.id.xlistview_header_content);
		ll_load_failed = (LinearLayout) findViewById(R.id.ll_load_failed);
		ll_load_failed.setOnClickListener(this);
		_lv_add_friends = (XListView) findViewById(R.id.lv_add_friends);

		_lv_add_friends.setPullRefreshEnable(true);
		_lv_add_friends.setPullLoadEnable(true);
		_lv_add_friends.setXListViewListener(this);
		
		_tv_sina_weibo = (TextView) findViewById(R.id.tv_sina_weibo);
		_tv_weixin = (TextView) findViewById(R.id.tv_weixin);
		_tv_pengyouquan = (TextView) findViewById(R.id.tv_pengyouquan);
		_tv_qq = (TextView) findViewById(R.id.tv_qq);
	}

	@Override
	public void listener() {
		_tv_sina_weibo.setOnClickListener(this);
		_tv_weixin.setOnClickListener(this);
		_tv_pengyouquan.setOnClickListener(this);
		_tv_qq.setOnClickListener(this);
	}

	private void reqFreidsDate(String userType) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		// All three modes call the same url; only load more adds a max_id parameter.
		if (update == 1) {// 下拉刷新
			dr.url = "https://api.travelapp.example/1/friends/" + userType;
		} else if (update == 2) {// 加载更多
			dr.url = "https://api.travelapp.example/1/friends/" + userType;
			// Load more pages from the last friend's id in the list shown.
			treeMap.put("max_id", _adList.get(_adList.size() - 1)
					.get_id().toString());
		} else {
			dr.url = "https://api.travelapp.example/1/friends/" + userType;
		}
		// Asks buildData to show its progress dialog; method code 0 is passed as is.
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		Log.i("请求网络", "请求网络");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {
			@Override
			public void processData(ServiceResult array) throws Exception {
				// Stops both list indicators first, so any response ends the spinner whatever its
				// content.
				stopRefresh();
				if (array.getError() != null) {
					// An error during load more keeps the rows already shown visible; other modes
					// switch to the failure view.
					if (update != 2) {
						showResult(false);
					}
				} else {
					showResult(true);
					_friendsList = array.getObjectArray("detail", Friends.class);
					if (_friendsList != null && _friendsList.size() > 0) {
						setFriendsData(_friendsList);
						showResult(true);
						initListViewState();
					} else {
						// An empty page keeps the list visible when loading more but shows the
						// failure view on first load or refresh; the toast appears in both cases.
						showResult(update == 2);
						initListViewState();
						Toast.makeText(context, "暂无好友", Toast.LENGTH_SHORT).show();
					}
				}
			}

			// Each of the three failure callbacks stops the indicators, hides the header and shows
			// the failure view.
			@Override
			public void onFailed(Throwable tt) {
				super.onFailed(tt);
				initListViewState();
				showResult(false);
			}

			@Override
			public void onError() {
				initListViewState();
				showResult(false);
				initListViewState();
				super.onError();
			}

			@Override
			public void onNetFailed() {
				initListViewState();
				super.onNetFailed();
				showResult(false);
			}
		});
	}

	/**
	 * Ends both indicators and hides the header content; used by both the success and the failure
	 * paths.
	 */
	private void initListViewState() {
		_lv_add_friends.stopLoadMore();
		_lv_add_friends.stopRefresh();
		if (xlistview_header_content.getVisibility() != View.GONE) {
			xlistview_header_content.setVisibility(View.GONE);
		}
	}

	/**
	 * true shows the list and hides the failure view, and false does the reverse; visibility is
	 * set only when it differs.
	 */
	private void showResult(boolean state) {
		if (state == true) {
			if (_lv_add_friends.getVisibility() != View.VISIBLE) {
				_lv_add_friends.setVisibility(View.VISIBLE);
			}
			if (ll_load_failed.getVisibility() != View.GONE) {
				ll_load_failed.setVisibility(View.GONE);
			}
		} else {
			if (_lv_add_friends.getVisibility() != View.GONE) {
				_lv_add_friends.setVisibility(View.GONE);
			}
			if (ll_load_failed.getVisibility() != View.VISIBLE) {
				ll_load_failed.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Load more appends this page to _adList, the other modes replace it; both attach a new
	 * adapter.
	 */
	protected void setFriendsData(List<Friends> _friendsList) {
		// With 20 rows shown, a 10-row page gives 30 rows when update is 2, but leaves 10 rows
		// when update is 0 or 1.
		if (update == 2) {
			for (int i = 0; i < _friendsList.size(); i++) {
				_adList.add(_friendsList.get(i));
			}
			_addFriendsAdapter = new AddFriendsAdapter(context, _adList);
			_lv_add_friends.setAdapter(_addFriendsAdapter);
		} else {
			_adList.clear();
			_adList.addAll(_friendsList);
			_addFriendsAdapter = new AddFriendsAdapter(context, _adList);
			_lv_add_friends.setAdapter(_addFriendsAdapter);
		}
		stopRefresh();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		String shareUrl = "http://api.travelapp.example/1";
		String share_tile = getResources().getString(R.string.text_title);
		String share_des = getResources().getString(R.string.invite_friends);
		switch (v.getId()) {
		case R.id.tv_weixin:
			// tv_weixin and tv_pengyouquan go through the same helper and differ only in the class
			// name passed as _appName.
			_appName = "com.tencent.mm.ui.tools.ShareImgUI";
			ShareToWeixin.getInstance(context).doShareToWeiXin(
					_appName, shareUrl, share_tile, share_des, null);
			commitLog("weixin");
			break;
		case R.id.tv_pengyouquan:
			_appName = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
			ShareToWeixin.getInstance(context).doShareToWeiXin(
					_appName, shareUrl, share_tile, share_des, null);
			commitLog("weixin_circle");
			break;
		case R.id.tv_qq:
			ShareToQq.getInstance(this).doShare(share_tile, share_des, shareUrl, null);
			commitLog("qq");
			break;
		case R.id.tv_sina_weibo:
			ShareToSinaWB.getInstance(context).doShareToSinaWB(shareUrl, share_tile, share_des, null);
			commitLog("sina");
			break;
		// Tapping the failure view retries with the current update mode.
		case R.id.ll_load_failed:
			selectPy();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		this.update = 1;
		selectPy();
	}

	@Override
	public void onLoadMore() {
		// Load more uses mode 2, paging from the last row's id and appending to the list.
		this.update = 2;
		selectPy();
	}

	public void stopRefresh() {
		_lv_add_friends.stopRefresh();
		_lv_add_friends.stopLoadMore();
	}
	
	/**
	 * 记录分享渠道的点击
	 */
	private void commitLog(String from) {
		// No request is made while ApplicationEx.networkState is 0, so clicks made then go
		// unrecorded.
		if (ApplicationEx.networkState == 0) {
			return;
		}
		String tmpUrl = "https://api.travelapp.example/1/hits/content/" + from;
		AsyncHttpClient client = new AsyncHttpClient();
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		RequestParams requestParams = new RequestParams(treeMap);
		client.setUserAgent(ApplicationEx.getUserTargent(this));
		client.addHeader("Accept", "application/json");
		client.addHeader("X-API-Protocol", "1");
		// Sends the stored access token, or an empty string if none is saved, along with a JSON
		// accept header.
		client.addHeader("X-ACCESS-TOKEN",
				SPUtils.getStringPreference(this, "user", "access_token", ""));
		Log.e("url", tmpUrl);
		// Posts an empty parameter set; both response handlers are empty, so success and failure
		// are ignored.
		client.post(tmpUrl, requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
			}
		});
	}

}
