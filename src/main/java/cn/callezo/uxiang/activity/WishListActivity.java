/*
 * Shows the user's wish list of liked goods in a swipeable list, fetches it page by page from the
 * likes endpoint, and offers a share popup. logicDispose configures the list and starts the first
 * request through getLikes. The result goes to updateListView, which replaces or extends _listData
 * depending on _actionTag, while startLoadMore and stopLoadMore drive the "more" footer. initView
 * must run before logicDispose because reload uses the list view that initView finds. Sharing
 * works only once a non-empty list and a share path from a response are both present.
 */
package cn.callezo.uxiang.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.WishListAdapter;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.Goods;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.WishData;
import cn.callezo.uxiang.modle.WishList;
import cn.callezo.uxiang.swipelist.BaseSwipeListViewListener;
import cn.callezo.uxiang.swipelist.SwipeListView;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.UserUtils;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.view.SharePopWindow;

import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.TreeMap;

public class WishListActivity extends DefaultActivity implements
		View.OnClickListener {

	private Button _btn_left, _btn_right;
	private SwipeListView mSwipeListView;
	/**
	 * First full load: it shows a dialog, replaces the list, and leaves the footer alone when the
	 * request fails.
	 */
	private static final int ACTION_TMEP = 0;
	/** 加载更多 */
	private static final int ACTION_MORE = 2;
	private boolean canLoadmore = false;
	/**
	 * Screen width in pixels, read in initView and again on the first successful load; reload
	 * takes its left offset from it.
	 */
	public static int deviceWidth;
	private LinearLayout ll_loadMore;
	private ImageView iv_arrow;
	private ProgressBar pb_load;
	private TextView tv_loadContent;
	/**
	 * Decides how getLikes builds the request and how updateListView treats the reply; the footer
	 * click sets ACTION_MORE, and nothing shown sets it back.
	 */
	private int _actionTag = ACTION_TMEP;
	private String MAX_ID = "max_id";
	private List<WishData> _listData;
	private WishListAdapter mAdapter;
	/**
	 * Path appended to the share base URL; the first non-empty value from a response is kept and
	 * later pages never overwrite it.
	 */
	private String _share_url;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			// Sharing is refused while the list is empty or before any response has supplied a
			// share path.
			if (_listData == null || _listData.size() == 0) {
				Utils.showToast(this, "愿望清单空空如也，快去收藏你喜欢的商品吧！");
				return;
			}
			if (_share_url == null) {
				Utils.showToast(this, "分享链接错误！");
				return;
			}
			showSharePop();
			break;
		case R.id.ll_loadMore:// 加载更多
			_actionTag = ACTION_MORE;
			getLikes();
			break;
		}
	}

	@Override
	public void logicDispose() {
		// The swipe settings and listener are applied before the request, so they are in place
		// when rows arrive.
		reload();
		getLikes();
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_wishlist);
	}

	@Override
	public void initView() {
		swipeListViewListener = new TestBaseSwipeListViewListener();
		_btn_left = (Button) findViewById(R.id.btn_left);
		_btn_right = (Button) findViewById(R.id.btn_right);
		mSwipeListView = (SwipeListView) findViewById(R.id.lv_wishlist);
		// _listData is still null here; updateListView builds a new adapter on the first non-empty
		// load.
		mAdapter = new WishListAdapter(context, mSwipeListView, _listData);
		deviceWidth = getDeviceWidth();
		mSwipeListView.setAdapter(mAdapter);
		ll_loadMore = (LinearLayout) findViewById(R.id.ll_loadMore);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		pb_load = (ProgressBar) findViewById(R.id.pb_load);
		tv_loadContent = (TextView) findViewById(R.id.tv_loadContent);
		creatScreenEvent("WishListView");
	}

	private int getDeviceWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	private void reload() {
		mSwipeListView.setSwipeMode(3);
		mSwipeListView.setSwipeActionLeft(0);
		// Multiplying before dividing keeps integer precision: width 1079 gives 3237 / 4 = 809
		// pixels.
		mSwipeListView.setOffsetLeft(deviceWidth * 3 / 4);
		mSwipeListView.setAnimationTime(0L);
		mSwipeListView.setSwipeOpenOnLongPress(true);
		mSwipeListView.setSwipeListViewListener(swipeListViewListener);
	}

	// 点击，左滑监听器
	class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			Log.e("onClickFrontView", position + "");
			// Opens the detail screen only for a valid position whose row has goods, passing that
			// goods' id and content URL.
			if (position >= 0 && position < _listData.size()) {
				if (_listData.get(position) != null
						&& _listData.get(position).getContent() != null) {
					Intent intent = new Intent(WishListActivity.this,
							WorthBuyingDetailActivity.class);
					Goods good = _listData.get(position).getContent();
					intent.putExtra("id", good.getId());
					intent.putExtra("contentUrl", good.getContent_url());
					startActivity(intent);
				}
			}
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
		}
	}

	
	@Override
	public void listener() {
		_btn_left.setOnClickListener(this);
		_btn_right.setOnClickListener(this);
		ll_loadMore.setOnClickListener(this);
	}

	/** 加载 */
	private void getLikes() {
		canLoadmore = false;
		TreeMap<String, String> params = new TreeMap<String, String>();
		DataRequest dataRequest = new DataRequest();
		dataRequest.url = "https://shop-api.example/1/likes/goods";
		switch (_actionTag) {
		case ACTION_TMEP:// 默认
			dataRequest.showDialgFlag = true;
			break;
		case ACTION_MORE:// 加载更多
			dataRequest.showDialgFlag = false;
			// The cursor is the id of the last loaded row, so the server returns the rows after
			// it; with no rows the request carries only the page size.
			if (_listData != null && _listData.size() > 0) {
				params.put(MAX_ID,
						_listData.get(_listData.size() - 1).getId() + "");
			}
			startLoadMore();
			break;
		}
		// Both kinds of load ask for at most 10 items.
		params.put("n", "10");
		dataRequest.requestParams = new RequestParams(params);
		Log.e("请求网络", "请求网络");
		dataRequest.requestMethod = 0;
		buildData(dataRequest, new DataCallback() {
			@Override
			public void processData(ServiceResult serviceResult)
					throws Exception {
				// A server error is shown as a "code:message" toast, and the list and footer stay
				// unchanged.
				if (serviceResult.getError() != null) {
					Utils.showToast(WishListActivity.this,
							serviceResult.getError().get_code() + ":"
									+ serviceResult.getError().get_message());
				} else {
					WishList bean = new WishList(
							serviceResult.getObjectDetail());
					if (!StringUtils.isEmpty(bean.getShare_url())
							&& StringUtils.isEmpty(_share_url)) {
						_share_url = bean.getShare_url();
					}
					updateListView(bean.getItems());
				}
			}

			@Override
			public void onFailed(Throwable error) {
				super.onFailed(error);
				// For paging requests each failure callback returns the footer to its "更多" state
				// so the user can tap it again; the first load leaves the footer as it is.
				if (_actionTag != ACTION_TMEP) {
					stopLoadMore(true);
				}
			}

			@Override
			public void onError() {
				super.onError();
				if (_actionTag != ACTION_TMEP) {
					stopLoadMore(true);
				}
			}

			@Override
			public void onNetFailed() {
				super.onNetFailed();
				if (_actionTag != ACTION_TMEP) {
					stopLoadMore(true);
				}
			}
		});
	}

	private void updateListView(List<WishData> listData) {
		switch (_actionTag) {
		case ACTION_TMEP:
			// The list and adapter are replaced here, and the footer is shown only when data came
			// back; an empty first result hides it and shows a toast.
			_listData = listData;
			if (_listData != null && _listData.size() > 0) {
				stopLoadMore(true);
				if (ll_loadMore.getVisibility() != View.VISIBLE)
					ll_loadMore.setVisibility(View.VISIBLE);
				mAdapter = new WishListAdapter(context, mSwipeListView,
						_listData);
				deviceWidth = getDeviceWidth();
				mSwipeListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			} else {
				Utils.showToast(this, "愿望清单，空空如也");
				if (ll_loadMore.getVisibility() != View.GONE)
					ll_loadMore.setVisibility(View.GONE);
				stopLoadMore(false);
			}
			break;
		case ACTION_MORE:
			if (listData != null && listData.size() > 0) {
				// New rows are appended to the existing list and the adapter is notified; an empty
				// page is read as the end of the list.
				_listData.addAll(listData);
				mAdapter.notifyDataSetChanged();
				if (ll_loadMore.getVisibility() != View.VISIBLE)
					ll_loadMore.setVisibility(View.VISIBLE);
				stopLoadMore(true);
			} else {
				Utils.showToast(this, "沒有更数据了！");
				stopLoadMore(false);
			}
			break;
		}
	}

	private void startLoadMore() {
		iv_arrow.setVisibility(View.GONE);
		pb_load.setVisibility(View.VISIBLE);
		tv_loadContent.setText("加载中...");
	}

	/**
	 * true shows the footer with its arrow and "更多" ready for the next page; false hides it and
	 * sets the text to "到底了".
	 */
	private void stopLoadMore(boolean flag) {
		if (flag) {
			if (ll_loadMore.getVisibility() != View.VISIBLE)
				ll_loadMore.setVisibility(View.VISIBLE);
			iv_arrow.setVisibility(View.VISIBLE);
			pb_load.setVisibility(View.GONE);
			tv_loadContent.setText("更多");
		} else {
			if (ll_loadMore.getVisibility() != View.GONE)
				ll_loadMore.setVisibility(View.GONE);
			iv_arrow.setVisibility(View.GONE);
			pb_load.setVisibility(View.GONE);
			tv_loadContent.setText("到底了");
		}
	}

	private TestBaseSwipeListViewListener swipeListViewListener;

	private SharePopWindow sharePopWindow;// 自定义弹出窗对象

	public void showSharePop() {
		// The popup is created again on each call and anchored to the bottom centre of ll_parent;
		// itemsOnClick handles its buttons.
		sharePopWindow = new SharePopWindow(this, itemsOnClick, "小贴士：愿望清单可以发送给帮你代购的朋友哦~");
		sharePopWindow.showAtLocation((View) this.findViewById(R.id.ll_parent),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// 点击回调
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// Every share target uses the same link: base URL plus _share_url plus "?nickname="
			// and the encoded nickname, e.g. path "/w/5" with nickname "a b" gives
			// ".../1/w/5?nickname=a%20b". The body text is weixinShareTitle with the link
			// appended.
			String weixinShareTitle = "韩国穿越！喜大普奔，刚在『环球优享』出境游神器里攒齐了我惊艳四方的购物愿望清单~你能帮我实现吗？";
			String title = "这是我的愿望清单，求代购么么哒";
			switch (v.getId()) {
			// Both WeChat buttons call the same method and differ only in the WeChat activity
			// class name passed as the first argument.
			case R.id.btn_weixin_friends:
				ShareToWeixin
						.getInstance(context)
						.doShareToWeiXin(
								"com.tencent.mm.ui.tools.ShareImgUI",
								"https://shop-api.example/1" + _share_url + "?nickname=" + Uri.encode(UserUtils.getNickName(context)),
								title,
								weixinShareTitle + "https://shop-api.example/1" + _share_url + "?nickname="
										+ Uri.encode(UserUtils.getNickName(context)), null);
				sharePopWindow.dismiss();
				break;
			case R.id.btn_friends:
				ShareToWeixin
						.getInstance(context)
						.doShareToWeiXin(
								"com.tencent.mm.ui.tools.ShareToTimeLineUI",
								"https://shop-api.example/1" + _share_url + "?nickname=" + Uri.encode(UserUtils.getNickName(context)),
								title,
								weixinShareTitle + "https://shop-api.example/1" + _share_url + "?nickname="
										+ Uri.encode(UserUtils.getNickName(context)), null);
				sharePopWindow.dismiss();
				break;
			case R.id.btn_sina:
				// Weibo takes the link, title and text in the same order as WeChat but without an
				// activity class name.
				ShareToSinaWB
						.getInstance(context)
						.doShareToSinaWB(
								"https://shop-api.example/1" + _share_url + "?nickname=" + Uri.encode(UserUtils.getNickName(context)),
								title,
								weixinShareTitle + "https://shop-api.example/1" + _share_url + "?nickname="
										+ Uri.encode(UserUtils.getNickName(context)), null);
				sharePopWindow.dismiss();
				break;
			case R.id.btn_qq_friends:
				// The QQ call puts the title first, the text second and the link third, unlike the
				// other targets, so the order matters.
				ShareToQq
						.getInstance(WishListActivity.this)
						.doShare(
								title,
								weixinShareTitle + "https://shop-api.example/1" + _share_url + "?nickname="
										+ Uri.encode(UserUtils.getNickName(context)),
								"https://shop-api.example/1" + _share_url + "?nickname=" + Uri.encode(UserUtils.getNickName(context)), null);
				sharePopWindow.dismiss();
				break;
			case R.id.share_cancel:
				sharePopWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The page-start call is paired with onPageEnd in onPause, so the time counted for
		// "MyWishList" covers only the foreground period.
		MobclickAgent.onPageStart("MyWishList"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyWishList");
		MobclickAgent.onPause(this);
	}
}
