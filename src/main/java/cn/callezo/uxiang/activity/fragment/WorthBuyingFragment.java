/*
 * Shows a pageable list of goods for one type, loaded from the "content/goods/recommends" endpoint
 * with a limit of 10 and an offset. The first load and refreshes replace the list, and load-more
 * appends to it. _actionTag is the shared state that each caller sets before getGoodsData, and it
 * decides the offset and how results are merged. Successful non-paging responses are cached per
 * type id through SPUtils, and on failure that cache is shown if present, otherwise the failed
 * layout. A receiver registered in onCreateView patches item flags and counts on broadcast events,
 * reloads on login or logout, and is unregistered in onDestroy.
 */
package cn.callezo.uxiang.activity.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.SendCommentActivity;
import cn.callezo.uxiang.activity.WorthBuyingDetailActivity;
import cn.callezo.uxiang.adapter.WorthBuyingListAdapter;
import cn.callezo.uxiang.base.BaseFragment;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.Goods;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.Type;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.view.XListView;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

@SuppressLint("ValidFragment")
public class WorthBuyingFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Compared against the "page" extra of a page-change broadcast.
	 */
	private Integer type = -10;
	/**
	 * Its id picks the request's "type" parameter and forms the cache key "provition_goods" + id.
	 */
	private Type _goodType;
	private LinearLayout ll_load_failed;
	private LinearLayout ll_content;
	private RelativeLayout xlistview_header_content;
	/**
	 * Shared by the adapter and the receiver. Because updateListView assigns whatever list it is
	 * given, it may be null, so every reader checks for null.
	 */
	private List<Goods> listData = new ArrayList<Goods>();
	private XListView listView;
	private WorthBuyingListAdapter adapter;
	/**
	 * TEMP is a plain load that shows the list header while it waits, REFRESH is pull-to-refresh,
	 * and MORE requests the next page.
	 */
	private final int ACTION_TAG_REFRESH = 1, ACTION_TAG_MORE = 2,
			ACTION_TAG_TEMP = 0;
	/**
	 * The initial load and the failed-layout retry do not set this, so they run with whatever
	 * value it already holds.
	 */
	private int _actionTag = ACTION_TAG_TEMP;
	private Context context;
	private PageReceiver pageReceiver;
    /**
     * Request code passed to startActivityForResult when opening the comment screen.
     */
    private final int REQUEST_RESULT = 197;
    
	/**
	 * onCreate overwrites this value from the arguments, so the fragment must also be given a
	 * "goodsType" argument.
	 */
	public WorthBuyingFragment(Type goodType) {
		this._goodType = goodType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here, or this line throws.
		_goodType = (Type) getArguments().getSerializable("goodsType");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.fragment_worthbuying, null);
		if (context == null)
			context = this.getActivity();
		if (savedInstanceState != null) {
			_goodType = (Type) getArguments().getSerializable("goodsType");
		}
		// 注册广播更新界面
		if (pageReceiver != null && context != null) {
			context.unregisterReceiver(pageReceiver);
		}
		pageReceiver = new PageReceiver();
		if (context != null) {
			// Each call adds another filter for the same receiver object, so one receiver handles
			// all seven actions.
			context.registerReceiver(pageReceiver, new IntentFilter(
					"comment_complete"));
			context.registerReceiver(pageReceiver, new IntentFilter(
					"cancle_wish"));
			context.registerReceiver(pageReceiver, new IntentFilter(
					"add_attention"));
			context.registerReceiver(pageReceiver, new IntentFilter(
					"cancle_attention"));
			context.registerReceiver(pageReceiver, new IntentFilter(
					"add_wish"));
			context.registerReceiver(pageReceiver, new IntentFilter(
					"login_complete"));
			context.registerReceiver(pageReceiver, new IntentFilter(
					"user_logout_broadcast"));
		}
		ll_load_failed = (LinearLayout) view.findViewById(R.id.ll_load_failed);
		ll_load_failed.setOnClickListener(this);
		ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		xlistview_header_content = (RelativeLayout) view
				.findViewById(R.id.xlistview_header_content);

		listView = (XListView) view.findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// The tag must be set before the request, because getGoodsData reads it to choose
				// the offset.
				_actionTag = ACTION_TAG_REFRESH;
				getGoodsData(_goodType.getId());
			}

			@Override
			public void onLoadMore() {
				_actionTag = ACTION_TAG_MORE;
				getGoodsData(_goodType.getId());
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.e("arg2", arg2 + "");
				// 列表第 0 项为下拉刷新头部，数据从第 1 项开始
				if (listData != null && arg2 <= listData.size() && arg2 >= 1) {

					Intent intent = new Intent(getActivity(),
							WorthBuyingDetailActivity.class);
					Goods good = listData.get(arg2 - 1);

					intent.putExtra("id", good.getId());
					intent.putExtra("contentUrl", good.getContent_url());
					startActivity(intent);
				}
			}
		});

		// On first creation the tag is still TEMP, so this load shows the header as a loading
		// indicator.
		getGoodsData(_goodType.getId());
		return view;
	}

	@Override
	public void setupViewLayout() {
	}

	@Override
	public void initView() {
	}

	@Override
	public void listener() {
	}

	@Override
	public void logicDispose() {
		Log.e("_goodType", "" + _goodType.getId());
	}

	private void initData() {
	}

	/**
	 * Builds a GET request (requestMethod 0) without a dialog, sorted by key in a TreeMap, and
	 * routes the response through the callback below, which decides whether to replace, append or
	 * fall back to cache.
	 */
	private void getGoodsData(final int typeId) {
		final TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = Constants.getRequestBaseUrl(getActivity())
				+ "content/goods/recommends";

		treeMap.put("type", typeId + "");
		// Page size is 10, so a paging request after two full pages sends offset 20.
		treeMap.put("limit", 10 + "");
		if (_actionTag == ACTION_TAG_MORE) {
			// offset代表从查询从数组的哪个位置开始。
			if (listData != null && listData.size() > 0) {
				treeMap.put("offset", listData.size() + "");
			}
		} else {
			treeMap.put("offset", "0");
			if (_actionTag == ACTION_TAG_TEMP) {
				if (xlistview_header_content.getVisibility() != View.VISIBLE) {
					xlistview_header_content.setVisibility(View.VISIBLE);
				}
			}
		}

		dr.showDialgFlag = false;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("getGoodsData", _goodType.getName());
		dr.requestMethod = 0;
		// Snapshot of the tag at send time. The callback compares it with the live tag to detect a
		// reload that started afterwards.
		final int requestTag = _actionTag;
		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult)
					throws Exception {
				Log.e("processData", _goodType.getName());
				// A page requested for paging is dropped once a reload from offset 0 has started.
				if (requestTag == ACTION_TAG_MORE && _actionTag != ACTION_TAG_MORE) {
					return;
				}
				// Runs on every answered path so the refresh and load-more indicators and the
				// header always stop.
				initListViewState();
				if (serviceResult.getError() != null) {
					Utils.showToast(
							getActivity(),
							serviceResult.getError().get_code() + ":"
									+ serviceResult.getError().get_message());
					// A failed page request keeps the list already shown instead of switching to
					// the failed layout.
					if (_actionTag != ACTION_TAG_MORE) {
						showResult(false);
					}
				} else {
					showResult(true);
					List<Goods> listDatas = serviceResult.getObjectArray(
							"detail", Goods.class);
					// 缓存买值的数据
					// _actionTag为ACTION_TAG_MORE时表示为分页。
					if (listDatas != null && _actionTag != ACTION_TAG_MORE) {
						// The whole response object is stored, so useCatchData can later parse its
						// "detail" array exactly as a live response would be parsed.
						saveGoodsData(serviceResult._obj.toString());
					}
					updateListView(listDatas);

				}
			}

			@Override
			public void onFailed(Throwable error) {
				super.onFailed(error);
				initListViewState();
				if (_actionTag != ACTION_TAG_MORE) {
					showResult(false);
				}
			}

			@Override
			public void onError() {
				super.onError();
				initListViewState();
				if (_actionTag != ACTION_TAG_MORE) {
					showResult(false);
				}
			}

			@Override
			public void onNetFailed() {
				super.onNetFailed();
				initListViewState();
				if (_actionTag != ACTION_TAG_MORE) {
					showResult(false);
				}
			}
		});
	}

	/**
	 * Outside paging it replaces the list and builds a new adapter. In paging it appends, so 10
	 * shown items plus 10 new ones give 20, and the next offset is 20.
	 */
	private void updateListView(List<Goods> goods) {
		if (_actionTag != ACTION_TAG_MORE) {
			// 初始化数据
			listData = goods;
			if (this != null) {
				adapter = new WorthBuyingListAdapter(getActivity(), listData);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

		} else {
			if (goods != null && goods.size() > 0) {
				// After a replace with a null list, paging starts a fresh list and adapter before
				// appending.
				if (listData == null) {
					listData = new ArrayList<Goods>();
					adapter = new WorthBuyingListAdapter(getActivity(), listData);
					listView.setAdapter(adapter);
				}
				for (int i = 0; i < goods.size(); i++) {
					listData.add(goods.get(i));
				}
			} else {
				// An empty or null page is reported as no more data, and listData is left
				// untouched.
				Utils.showToast(getActivity(), "没有更多数据了 ！");
			}

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * 数据请求完之后进行操作的listView的状态
	 */
	private void initListViewState() {
		// Stops both indicators, because the same callbacks finish both refresh and load-more
		// requests.
		listView.stopLoadMore();
		listView.stopRefresh();
		if (xlistview_header_content.getVisibility() != View.GONE) {
			xlistview_header_content.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the comment screen for the given content URL and expects a result under
	 * REQUEST_RESULT.
	 */
	public void postComment(int position, String contentUrl) {
		Intent i = new Intent(getActivity(), SendCommentActivity.class);
		i.putExtra("content_url", contentUrl);
        startActivityForResult(i,REQUEST_RESULT);
	}
    

	/**
	 * 缓存商品数据
	 * 
	 * @param goodsJson
	 */
	private void saveGoodsData(final String goodsJson) {
		// The write runs on a separate thread. Each type id has its own key, and every later
		// successful reload overwrites it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!StringUtils.isEmpty(goodsJson) && WorthBuyingFragment.this != null
						&& WorthBuyingFragment.this.getActivity() != null) {
					SPUtils.setStringPreferences(WorthBuyingFragment.this.getActivity(),
							Constants.SP_FILE_NAME, "provition_goods"
									+ _goodType.getId(), goodsJson);
				}
			}
		}).start();
	}

	/**
	 * Fills the list from cache only when nothing is shown yet. A parse failure is printed and
	 * leaves the list as it was. It is reached only when the tag is not MORE, so updateListView
	 * replaces rather than appends.
	 */
	private void useCatchData() {
		// 获取缓存的产品数据
		if (getActivity() == null || this == null) {
			return;
		}
		String catchData = SPUtils.getStringPreference(getActivity(),
				Constants.SP_FILE_NAME, "provition_goods"
						+ _goodType.getId(), "");
		if (!StringUtils.isEmpty(catchData)) {
			// 如果内存中没有数据
			if (listData == null || listData.size() == 0) {
				Log.e("get", catchData);
				try {
					ServiceResult sr = new ServiceResult(new JsonParser()
							.parse(catchData).getAsJsonObject());
					List<Goods> goods = sr.getObjectArray("detail",
							Goods.class);
					updateListView(goods);

				} catch (JsonParseException e1) {
					e1.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * On success it shows the list. On failure it shows the failed layout only when no cache
	 * exists for this type, and otherwise falls back to the cached data.
	 */
	private void showResult(boolean result) {
		if (result) {
			if (listView.getVisibility() != View.VISIBLE) {
				listView.setVisibility(View.VISIBLE);
			}
			if (ll_load_failed.getVisibility() != View.GONE) {
				ll_load_failed.setVisibility(View.GONE);
			}

		} else {
			if (getActivity() != null
					&& StringUtils.isEmpty(SPUtils.getStringPreference(
							getActivity(), Constants.SP_FILE_NAME,
							"provition_goods" + _goodType.getId(), ""))) {

				if (listView.getVisibility() != View.GONE) {
					listView.setVisibility(View.GONE);
				}

				if (ll_load_failed.getVisibility() != View.VISIBLE) {
					ll_load_failed.setVisibility(View.VISIBLE);
				}
			} else {
				useCatchData();
			}
		}
	}

	/**
	 * 内部类，接收广播并更新列表数据：评论、心愿、关注、登录与退出登录。
	 */
	private class PageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// With an empty list, a matching page only calls initData. This action is not among
			// the filters registered in onCreateView.
			if (intent.getAction().equals("worthbuying_pagechange_broadcast")) {
				int page = intent.getIntExtra("page", -1);
				Log.e("page", page + "");
				Log.e("type", type + "");
				if (page == type.intValue()) {
					if (listData == null || listData.size() == 0) {
						Log.e("page", type + "");
						initData();
					}
				}
			} else if (intent.getAction().equals("comment_complete")) {
				// Every item whose content URL matches gets its comment count raised by one.
				String curl = intent.getStringExtra("contentUrl");
				if (listData == null || adapter == null) {
					return;
				}
				if (listData != null && listData.size() > 0) {
					for (int i = 0; i < listData.size(); i++) {
						String myContentUrl = listData.get(i).getContent_url();
						Log.e("myContentUrl", myContentUrl);
						if (myContentUrl.equals(curl)) {
							listData.get(i).setComment_num(
									listData.get(i).getComment_num() + 1);
						}
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} else if (intent.getAction().equals("cancle_wish")) {
				// Clears the like flag and lowers the likes count by one, treating a null or zero
				// count as 0 so it never goes negative.
				int id = intent.getIntExtra("goodsId", -1);
				if (id != -1 ) {
					if (listData != null && adapter != null && listData.size() > 0) {
						for (int i = 0; i < listData.size(); i++) {
							if (id == listData.get(i).getId()) {
								listData.get(i).setIs_like(0);
								if (listData.get(i).getLikes_count() == null
										|| listData.get(i).getLikes_count() == 0)
									listData.get(i).setLikes_count(0);
								else
									listData.get(i).setLikes_count(
											listData.get(i).getLikes_count() - 1);

							}
						}
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				
			} else if (intent.getAction().equals("add_attention")) {
				String userId_str = intent.getStringExtra("userId_str");
				if(!StringUtils.isEmpty(userId_str)){
					// A comma-separated list marks every matching item's user as followed. Empty
					// parts and parts that are not numbers are skipped.
					if (userId_str.contains(",")) {
						String[] ids = userId_str.split(",");
						if (ids != null && listData != null && adapter != null
								&& listData.size() > 0) {
							for (int i = 0; i < listData.size(); i++) {
								if (listData.get(i).getUser() != null) {
									for (int j = 0; j < ids.length; j++) {
										if (!StringUtils.isEmpty(ids[j])) {
											int id;
											try {
												id = Integer.parseInt(ids[j]);
											} catch (NumberFormatException e) {
												continue;
											}
											if (id == listData.get(i).getUser().getId()) {
												listData.get(i).getUser().setIs_following(true);
											}
										}
									}
								}
							}
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else { 
						// A single id that fails to parse ends handling without touching the list.
						int id;
						try {
							id = Integer.parseInt(userId_str);
						} catch (NumberFormatException e) {
							return;
						}
						if (listData != null && adapter != null && listData.size() > 0) {
							for (int i = 0; i < listData.size(); i++) {
								if (listData.get(i).getUser() != null) {
									if (id == listData.get(i).getUser().getId()) {
										listData.get(i).getUser()
												.setIs_following(true);
									}
								}
							}
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
			} else if (intent
					.getAction()
					.equals("cancle_attention")) {
				// Only a single numeric id is accepted here, and any other text returns early.
				String userId = intent.getStringExtra("userId_str");
				int id;
				try {
					id = Integer.parseInt(userId);
				} catch (NumberFormatException e) {
					return;
				}
				if (listData != null && adapter != null && listData.size() > 0) {
					for (int i = 0; i < listData.size(); i++) {
						if (listData.get(i).getUser() != null) {
							if (id == listData.get(i).getUser().getId()) {
								listData.get(i).getUser().setIs_following(false);
							}
						}
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if (intent.getAction().equals("add_wish")) {
				// A missing "goodId" extra, read as -1, is ignored.
				int goodId = intent.getIntExtra("goodId", -1);
				if ( goodId == -1) {
					return;
				}
				if (listData != null && adapter != null && listData.size() > 0) {
					for (int i = 0; i < listData.size(); i++) {
						if (listData.get(i) != null) {
							if (goodId == listData.get(i).getId()) {
								// Only the flag changes here, and the likes count is left as it
								// is.
								listData.get(i).setIs_like(1);
							}
						}
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if (intent.getAction().equals("login_complete")
					|| intent.getAction().equals("user_logout_broadcast")) {
				if (WorthBuyingFragment.this == null
						|| _goodType == null) {
					return;
				}
				// Reloads from offset 0 through the refresh path, replacing the list and the
				// cache.
				_actionTag = ACTION_TAG_REFRESH;
				getGoodsData(_goodType.getId());
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Hands the click to the event tracer before it is handled here.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ll_load_failed:
			// Retries with the current tag, and the failed layout is hidden again only once a
			// response succeeds.
			getGoodsData(_goodType.getId());
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		if (pageReceiver != null) {
			// getActivity() must still be attached here, because the receiver was registered on
			// the activity context.
			getActivity().unregisterReceiver(pageReceiver);
			pageReceiver = null;
		}
		super.onDestroy();
	}
}
