/*
 * Shows the users the logged-in user follows in a pull-to-refresh list that pages by sending the
 * first or last item's id. When the first load returns nobody, it hides that list and shows a
 * panel of recommended users instead. That panel has its own load-more footer and a follow-all
 * button. The _actionTag field tells both request methods which parameters to send and tells their
 * callbacks whether to replace or append results. Because callbacks read it only when the reply
 * arrives, it is set before each request. Coming back from a user's page with result code 120
 * either removes that user from the list or updates the recommendation flags.
 */
package cn.callezo.uxiang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.ExpertListAdapter;
import cn.callezo.uxiang.adapter.ExpertRecommendListAdapter;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.User;
import cn.callezo.uxiang.modle.UserList;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.UserUtils;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.view.MyListview;
import cn.callezo.uxiang.view.XListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ExpertListActivity extends DefaultActivity implements
		View.OnClickListener {

	/**
	 * Followed users shown in the main list. It is replaced on the first load or a refresh and
	 * appended to on load more; its first and last ids drive paging.
	 */
	private List<User> listData;
	private XListView _lv_experList;
	private ExpertListAdapter _adapter;
	/**
	 * Recommended users for the empty-state panel. Their is_following flags decide which ids the
	 * follow-all button sends and which rows can be opened.
	 */
	private List<User> listRecommendData;
	private Button _btn_left, _btn_right; // 左，右button，从左到右
	private TextView tv_attentionAll; // 全部关注
	private ScrollView sv_attention_no; // 不存在关注的內容显示区域
	private MyListview mlv_expert; // 推荐内容的listview显示区域

	private ProgressBar pb_load;
	private TextView tv_loadContent;
	private LinearLayout ll_loadMore;
	private ExpertRecommendListAdapter recommendAdapter;

	private ImageView iv_arrow;

	/**
	 * Request modes held in _actionTag: first load (shows a dialog, no paging params), refresh,
	 * and load more.
	 */
	private final int ACTION_TEMP = 0;
	private final int ACTION_TAG_REFRESH = 1;
	private final int ACTION_TAG_MORE = 2;
	private int _actionTag = ACTION_TEMP;

	/**
	 * Keys for the paging parameters, sorted by the TreeMap they are put in.
	 */
	private final String MAX_ID = "max_id";// 上次结果中获取的最大id
	private final String MIN_ID = "min_id";// 上次结果中获取的最小id
	private final String N = "n";// 获取的数量

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tv_attentionAll: // 全部关注
			// An empty id string means every recommended user is already followed, or there are
			// none. The toast is shown only in the first case.
			if (!StringUtils.isEmpty(getAttentionStr(listRecommendData))) {
				showProgressDialog();
				attentionAllRecommend(getAttentionStr(listRecommendData));
			} else {
				if (listRecommendData != null && listRecommendData.size() > 0) {
					Utils.showToast(ExpertListActivity.this, "已经全部关注了！");
				}
			}
			break;
		case R.id.ll_loadMore: // 点击加载更多
			// The footer pages through recommendations, not through the main list.
			_actionTag = ACTION_TAG_MORE;
			getAttentionRecommendData();
			break;

		default:
			break;
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_expertlist);
	}

	@Override
	public void logicDispose() {
		// Followings are fetched only for a logged-in user; otherwise the login reminder dialog
		// opens.
		if (UserUtils.isLogin(this)) {
			getAttentionData();
		} else {
			UserUtils.showLoginRmeindDialog(this);
		}
	}

	@Override
	public void initView() {
		_lv_experList = (XListView) findViewById(R.id.lv_experList);
		_btn_left = (Button) findViewById(R.id.btn_left);
		_btn_right = (Button) findViewById(R.id.btn_right);
		tv_attentionAll = (TextView) findViewById(R.id.tv_attentionAll);
		// Both pull gestures go to the XListView listener below, which sets _actionTag and calls
		// getAttentionData.
		_lv_experList.setPullLoadEnable(true);
		_lv_experList.setPullRefreshEnable(true);
		sv_attention_no = (ScrollView) findViewById(R.id.sv_attention_no);
		mlv_expert = (MyListview) findViewById(R.id.mlv_expert);
		ll_loadMore = (LinearLayout) findViewById(R.id.ll_loadMore); // 加载更多
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		pb_load = (ProgressBar) findViewById(R.id.pb_load);
		tv_loadContent = (TextView) findViewById(R.id.tv_loadContent);

		creatScreenEvent("FollowingView");
	}

	@Override
	public void listener() {
		_btn_left.setOnClickListener(this);
		_btn_right.setOnClickListener(this);
		ll_loadMore.setOnClickListener(this);
		tv_attentionAll.setOnClickListener(this);
		_lv_experList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				_actionTag = ACTION_TAG_REFRESH;
				getAttentionData();
			}

			@Override
			public void onLoadMore() {
				_actionTag = ACTION_TAG_MORE;
				getAttentionData();
			}
		});
		_lv_experList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions in this list are one ahead of listData indexes, so position 1 opens
				// index 0 and position 0 does nothing.
				if (listData != null && position <= listData.size()
						&& position >= 1) {
					gotoExperRecommendListPage(listData.get(position - 1));
				}
			}
		});
		mlv_expert.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only recommended users already marked as followed open their page; rows with a
				// null or false flag ignore the tap.
				if (listRecommendData != null
						&& position <= listRecommendData.size()
						&& position >= 0
						&& listRecommendData.get(position).getIs_following() != null
						&& listRecommendData.get(position).getIs_following()) {
					gotoExperRecommendListPage(listRecommendData.get(position));
				}
			}
		});

	}

	/**
	 * Builds the followings request from _actionTag. The first load shows a dialog and sends no
	 * params. A refresh sends min_id as the first item's id; load more sends max_id as the last
	 * item's id. For example, with ids [50, 42, 30], a refresh sends min_id=50 and load more sends
	 * max_id=30.
	 */
	private void getAttentionData() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "http://api.travelapp.example/1/followings";
		Log.i("url", dr.url);
		switch (_actionTag) {
		case ACTION_TEMP:
			dr.showDialgFlag = true;
			break;
		case ACTION_TAG_REFRESH:
			if (listData != null && listData.size() > 0) {
				treeMap.put(MIN_ID, listData.get(0).getId() + "");
			}
			dr.showDialgFlag = false;
			break;
		case ACTION_TAG_MORE:
			if (listData != null && listData.size() > 0) {
				treeMap.put(MAX_ID, listData.get(listData.size() - 1).getId()
						+ "");
			}
			dr.showDialgFlag = false;
			break;

		default:
			break;
		}
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult)
					throws Exception {
				if (serviceResult.getError() != null) {
					Utils.showToast(
							ExpertListActivity.this,
							serviceResult.getError().get_code() + ":"
									+ serviceResult.getError().get_message());
				} else {
					UserList userList = new UserList(
							serviceResult.getObjectDetail());
					// A non-empty page shows the list, hides the empty-state panel and hands the
					// users to updateListView, which replaces or appends by _actionTag.
					if (userList != null && userList.getItems() != null
							&& userList.getItems().size() > 0) {
						if (_lv_experList.getVisibility() != View.VISIBLE) {
							_lv_experList.setVisibility(View.VISIBLE);
						}
						if (sv_attention_no.getVisibility() == View.VISIBLE) {
							sv_attention_no.setVisibility(View.GONE);
						}
						List<User> users = userList.getItems();
						updateListView(users);
					} else {
						// An empty reply on the first load switches to the recommendation panel.
						// Because _actionTag is still ACTION_TEMP, that request also shows a
						// dialog and replaces the recommendation list.
						if (_actionTag == ACTION_TEMP) {
							_lv_experList.setVisibility(View.GONE);
							sv_attention_no.setVisibility(View.VISIBLE);
							getAttentionRecommendData();
						}else{
							if(_actionTag == ACTION_TAG_MORE){
								Utils.showToast(ExpertListActivity.this, "没有更多数据了");
							}
						}
					}
				}
				// Both the refresh and load-more indicators are stopped whatever started the
				// request, including after an error reply.
				initListViewState();
			}

			@Override
			public void onFailed(Throwable error) {
				super.onFailed(error);
				initListViewState();
			}

			@Override
			public void onError() {
				super.onError();
				initListViewState();
			}

			@Override
			public void onNetFailed() {
				super.onNetFailed();
				initListViewState();
			}

		});
	}

	/**
	 * Loads recommended users, using the same modes as getAttentionData. In load-more mode, max_id
	 * comes from the last recommended user and the footer shows its spinner first.
	 */
	private void getAttentionRecommendData() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "http://api.travelapp.example/1/followings/recommends";
		Log.i("url", dr.url);
		switch (_actionTag) {
		case ACTION_TEMP:
			dr.showDialgFlag = true;
			break;
		case ACTION_TAG_REFRESH:
			dr.showDialgFlag = false;
			dr.showDialgFlag = true;
			// The refresh case takes min_id from the followings list, not from the
			// recommendations.
			if (listData != null && listData.size() > 0) {
				treeMap.put(MIN_ID, listData.get(0).getId() + "");
			}

			break;
		case ACTION_TAG_MORE:
			dr.showDialgFlag = false;
			if (listRecommendData != null && listRecommendData.size() > 0) {
				treeMap.put(MAX_ID,
						listRecommendData.get(listRecommendData.size() - 1)
								.getId() + "");
			}
			startLoadMore();
			break;

		default:
			break;
		}
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult)
					throws Exception {
				if (serviceResult.getError() != null) {
					Utils.showToast(
							ExpertListActivity.this,
							serviceResult.getError().get_code() + ":"
									+ serviceResult.getError().get_message());
					if (_actionTag == ACTION_TAG_MORE) {
						// stopLoadMore resets the footer and sets _actionTag to
						// ACTION_TAG_REFRESH, so the next request is not treated as paging.
						stopLoadMore(true);
					}
				} else {
					UserList userList = new UserList(
							serviceResult.getObjectDetail());
					// An empty item list still goes to updateRecommendListView, which hides the
					// footer or shows a no-more toast.
					if (userList != null && userList.getItems() != null) {

						List<User> users = userList.getItems();
						updateRecommendListView(users);
					} else {
						ll_loadMore.setVisibility(View.GONE);
					}
				}

			}

			@Override
			public void onFailed(Throwable error) {
				super.onFailed(error);
				initListViewState();
				if (_actionTag == ACTION_TAG_MORE) {
					stopLoadMore(true);
				}
			}

			@Override
			public void onError() {
				super.onError();
				initListViewState();
				if (_actionTag == ACTION_TAG_MORE) {
					stopLoadMore(true);
				}
			}

			@Override
			public void onNetFailed() {
				super.onNetFailed();
				initListViewState();
				if (_actionTag == ACTION_TAG_MORE) {
					stopLoadMore(true);
				}
			}

		});
	}

	@Override
	protected void onResume() {
		// Reloads followings when the shared flag equals 1. _actionTag keeps the last mode, so the
		// reload may send paging params.
		if (Constants.IS_ATTENTION_SUCCESS == 1) {
			getAttentionData();
		}
		super.onResume();
	}

	/**
	 * Redraws the main list and stops its load-more indicator.
	 */
	private void loadMoreData() {
		_adapter.notifyDataSetChanged();
		_lv_experList.stopLoadMore();
	}

	/**
	 * 跳转到推荐专家列表
	 * 
	 * @param user
	 */
	private void gotoExperRecommendListPage(User user) {
		Intent intent = new Intent(ExpertListActivity.this,
				ExpertRecommendListActivity.class);
		// bundle is inherited from DefaultActivity and is replaced on each call.
		bundle = new Bundle();
		bundle.putSerializable("user", user);
		intent.putExtras(bundle);
		// onActivityResult ignores this request code and checks only the result code 120.
		startActivityForResult(intent, 110);
	}

	private void initListViewState() {
		_lv_experList.stopLoadMore();
		_lv_experList.stopRefresh();
	}

	/**
	 * 更新推荐列表
	 * 
	 * @param users
	 */
	private void updateRecommendListView(List<User> users) {
		// Outside load-more mode the list and a new adapter are replaced outright. The footer is
		// shown only when at least one user came back.
		if (_actionTag != ACTION_TAG_MORE) {
			listRecommendData = users;
			recommendAdapter = new ExpertRecommendListAdapter(
					ExpertListActivity.this, listRecommendData);
			mlv_expert.setAdapter(recommendAdapter);
			recommendAdapter.notifyDataSetChanged();
			if (users == null || users.size() == 0) {
				if (ll_loadMore.getVisibility() != View.GONE) {
					ll_loadMore.setVisibility(View.GONE);
				}
			} else {
				if (ll_loadMore.getVisibility() != View.VISIBLE) {
					ll_loadMore.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// A non-empty page is appended and the footer is restored. An empty page shows a toast
			// and hides the footer.
			if (users != null && users.size() > 0) {
				if (listRecommendData == null) {
					listRecommendData = new ArrayList<User>();
				}
				for (int i = 0; i < users.size(); i++) {
					listRecommendData.add(users.get(i));
				}
				recommendAdapter.notifyDataSetChanged();
				stopLoadMore(true);
			} else {
				Utils.showToast(ExpertListActivity.this, "没有更多数据了 ！");
				ll_loadMore.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 更新listview
	 * 
	 * @param users
	 */
	private void updateListView(List<User> users) {
		// Replaces the list and adapter unless in load-more mode. Load more appends users and
		// notifies the existing adapter, or shows a toast when nothing came back.
		if (_actionTag != ACTION_TAG_MORE) {
			listData = users;
			_adapter = new ExpertListAdapter(ExpertListActivity.this, listData);
			_lv_experList.setAdapter(_adapter);
			_adapter.notifyDataSetChanged();
		} else {
			if (users != null && users.size() > 0) {
				if (listData == null) {
					listData = new ArrayList<User>();
				}
				for (int i = 0; i < users.size(); i++) {
					listData.add(users.get(i));
				}
				_adapter.notifyDataSetChanged();
			} else {
				Utils.showToast(ExpertListActivity.this, "没有更多数据了 ！");
			}
		}
	}

	/**
	 * Switches the footer to its loading state. It is called only in load-more mode, before the
	 * request is sent.
	 */
	private void startLoadMore() {
		iv_arrow.setVisibility(View.GONE);
		pb_load.setVisibility(View.VISIBLE);
		tv_loadContent.setText("加载中...");
	}

	/**
	 * Resets the paging mode and the footer. true restores the arrow with "更多"; false hides both
	 * and shows the end text. Every call shown here passes true.
	 */
	private void stopLoadMore(boolean notNull) {
		_actionTag = ACTION_TAG_REFRESH;
		if (notNull) {
			iv_arrow.setVisibility(View.VISIBLE);
			pb_load.setVisibility(View.GONE);
			tv_loadContent.setText("更多");
		} else {
			iv_arrow.setVisibility(View.GONE);
			pb_load.setVisibility(View.GONE);
			tv_loadContent.setText("到底了");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 120 carries the id of the user whose page was left. A missing extra gives
		// -1.
		if (120 == resultCode
				&& data != null) {
			int id = data.getIntExtra("userId",-1);
			updateViews(id);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 刷新页面
	 * 
	 * @param userId
	 */
	private void updateViews(int userId) {
		// Which panel is visible decides the update. On the recommendation panel the matching user
		// is marked unfollowed. On the main list the user is removed.
		if (sv_attention_no.getVisibility() == View.VISIBLE) {
			if (listRecommendData != null) {
				for (int i = 0; i < listRecommendData.size(); i++) {
					if (listRecommendData.get(i).getId() == userId) {
						listRecommendData.get(i).setIs_following(false);
					}
				}
				if (recommendAdapter != null) {
					recommendAdapter.notifyDataSetChanged();
				}
				// If any recommended user is still followed, the panel is hidden and followings
				// are loaded again as a first load.
				if (haveAttention(listRecommendData)) {
					_actionTag = ACTION_TEMP;
					sv_attention_no.setVisibility(View.GONE);
					getAttentionData();
				}
			}
		} else {
			if (listData != null && listData.size() > 0) {
				for (int i = 0; i < listData.size(); i++) {
					if (listData.get(i).getId() == userId) {
						listData.remove(i);
					}
				}
				// If users remain, the adapter is rebuilt. If the list is now empty, the view goes
				// back to the recommendation panel and recommendations are loaded as a first load.
				if (listData != null && listData.size() > 0) {
					// 刷新页面
					_adapter = new ExpertListAdapter(ExpertListActivity.this,
							listData);
					_lv_experList.setAdapter(_adapter);
					_adapter.notifyDataSetChanged();
				} else {
					_actionTag = ACTION_TEMP;
					_lv_experList.setVisibility(View.GONE);
					sv_attention_no.setVisibility(View.VISIBLE);
					if (ll_loadMore.getVisibility() != View.VISIBLE) {
						ll_loadMore.setVisibility(View.GONE);
					}
					getAttentionRecommendData();
				}
			}
		}
	}

	/**
	 * 是否存在已关注的用户
	 * 
	 * @param listRecommendData
	 * @return
	 */
	private boolean haveAttention(List<User> listRecommendData) {
		// A null is_following counts as not followed, because Boolean.TRUE.equals returns false
		// for null.
		if (listRecommendData != null && listRecommendData.size() > 0) {
			for (int i = 0; i < listRecommendData.size(); i++) {
				if (Boolean.TRUE.equals(listRecommendData.get(i).getIs_following())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取要关注的id
	 * 
	 * @param listRecommendData
	 */
	private String getAttentionStr(List<User> listRecommendData) {
		// Joins the ids of users not yet followed with commas and no trailing comma. For example,
		// ids 3 (true), 7 (null) and 9 (false) give "7,9"; an empty or null list gives "".
		String s = "";
		if (listRecommendData != null && listRecommendData.size() > 0) {
			List<User> myUsers = new ArrayList<User>();
			for (int i = 0; i < listRecommendData.size(); i++) {
				if (!Boolean.TRUE.equals(listRecommendData.get(i).getIs_following())) {
					myUsers.add(listRecommendData.get(i));
				}
			}
			if (myUsers != null && myUsers.size() > 0) {
				if (myUsers.size() == 1) {
					s += myUsers.get(0).getId();
				} else {
					for (int i = 0; i < myUsers.size(); i++) {
						if (i == myUsers.size() - 1) {
							s += myUsers.get(i).getId();
						} else {
							s = s + myUsers.get(i).getId() + ",";
						}
					}
				}
			}
		}
		Log.e("AttentionStr", s);
		return s;
	}

	/**
	 * 全部关注的网络请求处理
	 * 
	 * @param attentionStr
	 */
	private void attentionAllRecommend(final String attentionStr) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		// The comma-joined ids go into the URL path with an empty parameter map. requestMethod 1
		// differs from the 0 used by the list requests.
		dr.url = "http://api.travelapp.example/1/multifollow/" + attentionStr;
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 1;
		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult)
					throws Exception {
				if (serviceResult.getError() != null) {
					Utils.showToast(
							ExpertListActivity.this,
							serviceResult.getError().get_code() + ":"
									+ serviceResult.getError().get_message());
				} else {
					// On success every recommended user is marked followed, whether or not they
					// were in attentionStr.
					if (listRecommendData != null
							&& listRecommendData.size() > 0) {
						for (int i = 0; i < listRecommendData.size(); i++) {
							listRecommendData.get(i).setIs_following(true);
						}
					} else {
						// With no recommendations it returns before the broadcast and the reload.
						return;
					}
					if (recommendAdapter != null) {
						recommendAdapter.notifyDataSetChanged();
					}

					// Broadcasts the "add_attention" action with the followed ids, then reloads
					// followings using the current _actionTag.
					Intent intent = new Intent();
					intent.setAction("add_attention");
					intent.putExtra("userId_str", attentionStr);
					sendBroadcast(intent);
					getAttentionData();
				}
			}

			// Failures here call only the base handling; no list indicator needs stopping for this
			// request.
			@Override
			public void onFailed(Throwable error) {
				super.onFailed(error);
			}

			@Override
			public void onError() {
				super.onError();
			}

			@Override
			public void onNetFailed() {
				super.onNetFailed();
			}

		});
	}

}
