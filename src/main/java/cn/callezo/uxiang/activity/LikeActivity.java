/*
 * Shows the user's liked items in two tabs: a wish list in a swipe list with a tap-to-load footer,
 * and a sale list with pull-to-refresh and pull-to-load. The first time a tab is selected, it
 * sends a GET request through buildData. The flags wishFlag and saleFlag stop later tab switches
 * from reloading once a successful response has come back. Paging sends the id of the last loaded
 * item as max_id with a page size of 10, and the tags _actionTag and _saleActionTag tell the
 * shared callbacks whether to replace or append. The wish response also supplies the share path
 * that the share popup builds its links from.
 */
package cn.callezo.uxiang.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.SaleListAdapter;
import cn.callezo.uxiang.adapter.WishListAdapter;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.Goods;
import cn.callezo.uxiang.modle.ListSaleGoods;
import cn.callezo.uxiang.modle.SaleGoodsObject;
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
import cn.callezo.uxiang.view.XListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class LikeActivity extends DefaultActivity implements
		View.OnClickListener {

	private Button _btn_right;
	private LinearLayout ll_loadMore;
	private  SwipeListView mSwipeListView;
	private  WishListAdapter mAdapter;
	/**
	 * Request modes for both lists: ACTION_TMEP is a first load or refresh that replaces the list,
	 * and ACTION_MORE appends a page after the last item.
	 */
	private static final int ACTION_TMEP = 0;
	private static final int ACTION_MORE = 2;
	private List<WishData> _listData;
	/**
	 * Screen width in pixels, used to set the swipe offset in reload().
	 */
	public static int deviceWidth;
	private TestBaseSwipeListViewListener swipeListViewListener;
    private ImageView iv_arrow;
    private ProgressBar pb_load;
    private TextView tv_loadContent;
    //类型选择
	private LinearLayout _ll_sale;
	private LinearLayout _ll_wish;
	private TextView _tv_sale;
	private TextView _tv_wish;
	private ScrollView _sv_wish;
	
	private final int SELECTE_TYPE_SALE = 1;
	private final int SELECTE_TYPE_WISH = 2;
	
	//售卖列表数据
	private XListView _lv_sale;
	/**
	 * Guards the wish footer: cleared when a wish request starts and set again by every callback,
	 * so taps during a request are ignored.
	 */
	private boolean canLoadmore = false;
	private SaleListAdapter _saleAdapter;
	private final int ACTION_TAG_REFRESH = 1;
	private int _actionTag = ACTION_TMEP;
	private int _saleActionTag = ACTION_TMEP;
	private List<SaleGoodsObject> _listSaleGoods;
	/**
	 * Query key that carries the id of the last loaded item for paging.
	 */
	private String MAX_ID = "max_id";
	
	//分享参数
    private String _share_url;
	
    @Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_wishlist);
	}

	private int getDeviceWidth() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return dm.widthPixels;
	}
    @Override
	public void initView() {

		swipeListViewListener =  new TestBaseSwipeListViewListener();
		_btn_right = (Button) findViewById(R.id.btn_right);
       mSwipeListView = (SwipeListView) findViewById(R.id.lv_wishlist);
       // _listData is still null here, so the adapter starts empty until updateListView builds a
       // new one.
       mAdapter = new WishListAdapter(context, mSwipeListView,_listData);
       // deviceWidth must be set before reload(), which reads it for the swipe offset.
       deviceWidth = getDeviceWidth();
       reload();
		mSwipeListView.setAdapter(mAdapter);

		ll_loadMore = (LinearLayout) findViewById(R.id.ll_loadMore);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		pb_load = (ProgressBar) findViewById(R.id.pb_load);
		tv_loadContent = (TextView) findViewById(R.id.tv_loadContent);
		
		//初始化类型选择布局
		_ll_sale = (LinearLayout) findViewById(R.id.ll_sale);
		_ll_wish = (LinearLayout) findViewById(R.id.ll_wish);
		_tv_sale = (TextView) findViewById(R.id.tv_sale);
		_tv_wish = (TextView) findViewById(R.id.tv_wish);
		
		//scrollview
		_sv_wish = (ScrollView) findViewById(R.id.sv_wish);
		
		//初始化售卖列表加载布局
		_lv_sale = (XListView) findViewById(R.id.lv_sale);
		creatScreenEvent("WishListView");
	}
	
    @Override
	public void listener() {

		_btn_right.setOnClickListener(this);
		ll_loadMore.setOnClickListener(this);
		
		_ll_sale.setOnClickListener(this);
		_ll_wish.setOnClickListener(this);
		   

	
		//售卖列表
	      _lv_sale.setPullLoadEnable(true);
	      _lv_sale.setPullRefreshEnable(true);
	     
	     _lv_sale.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				_saleActionTag = ACTION_TMEP;
				getSaleLikes();
			}

			@Override
			public void onLoadMore() {
				_saleActionTag = ACTION_MORE;
				getSaleLikes();
			}
		});
	    
	}


	@Override
	public void logicDispose() {
		
		// Selecting the wish tab here triggers the first wish load, since wishFlag starts true.
		selectChange(SELECTE_TYPE_WISH);
	
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		// Sharing needs a non-empty wish list and a known share path; otherwise a toast explains
		// why nothing opens.
		case R.id.btn_right:
			//分享
			if(_listData==null||_listData.size()==0)
			{
				Utils.showToast(this, "扫货清单空空如也，快去收藏你喜欢的商品吧！");
			}else
			{
				if(_share_url==null)
				{
					Utils.showToast(this, "分享链接错误！");
					return;
				}
				showSharePop();
			}

			
			break;
		case R.id.ll_loadMore:
			// The footer click is ignored while a wish request is pending.
			if(!canLoadmore)
			{
				break;
			}
			_actionTag = ACTION_MORE;
			getLikes();
			break;
		case R.id.ll_sale:
			//售卖列表
			Log.e("ll_sale", "门票玩乐");
			selectChange(SELECTE_TYPE_SALE);
			
			break;
			
		case R.id.ll_wish:
			//许愿列表
			Log.e("ll_wish", "扫货清单");
			selectChange(SELECTE_TYPE_WISH);
		
			break;
		default:
			break;
		}
	}
	
	/**
	 * 收藏值得买的东西
	 */
	private void getLikes() {
		// Blocks further footer clicks until one of the callbacks below sets the flag back.
		canLoadmore = false;
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url =  "http://api.shoplist.example/1/likes/goods";
		
		switch (_actionTag) {
		// A first load shows the blocking dialog and sends no max_id.
		case ACTION_TMEP:
			dr.showDialgFlag = true;
			break;
		// A more-load keeps the dialog hidden, pages from the last item's id, and switches the
		// footer to its loading state.
		case ACTION_MORE:
			dr.showDialgFlag = false;
			if (_listData != null && _listData.size() > 0) {
				treeMap.put(MAX_ID, _listData.get(_listData.size() - 1)
						.getId() + "");
			}
		
			startLoadMore();
			break;
		default:
			break;
		}
		
		// Page size for the wish list; the sale list uses the key "limit" instead.
		treeMap.put("n", "10");
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult)
					throws Exception {

				canLoadmore = true;
				// A server error only shows "code:message" as a toast; the list is left unchanged.
				if (serviceResult.getError() != null) {
					Utils.showToast(LikeActivity.this, serviceResult.getError().get_code()+":"+serviceResult.getError().get_message());
				} else {
					WishList _wishList = new WishList(serviceResult.getObjectDetail());
		
					// wishFlag is cleared only after a successful first load, so a failed first
					// load is retried on the next switch to the wish tab.
					if( _actionTag == ACTION_TMEP && wishFlag)
					{
						wishFlag = false;
						
					}
					// The share path is taken only while none is stored yet.
					if(!StringUtils.isEmpty( _wishList.getShare_url()) &&
							StringUtils.isEmpty(_share_url))
					{
						_share_url = _wishList.getShare_url();
					}
					updateListView(_wishList.getItems());

				}
			}
			
			@Override
			public void onFailed(Throwable error) {
				super.onFailed(error);
				canLoadmore = true;
				// On failure, the footer is reset to its tappable state only for a more-load; a
				// first load has no footer spinner to undo.
				if(_actionTag!=ACTION_TMEP)
				{
					stopLoadMore(true);
				}
			}
			@Override
			public void onError() {
				super.onError();
				canLoadmore = true;
				if(_actionTag!=ACTION_TMEP)
				{
					stopLoadMore(true);
				}
			}
			@Override
			public void onNetFailed() {
				super.onNetFailed();
				canLoadmore = true;
				if(_actionTag!=ACTION_TMEP)
				{
					stopLoadMore(true);
				}
			}
		});
	}
	
	/**
	 * True until the first successful sale or wish response; selectChange loads a tab only while
	 * its flag is true.
	 */
	boolean  saleFlag = true;
	boolean wishFlag = true;
	
	
	/**
	 * 数据请求
	 */
	private void getSaleLikes() {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url =  "http://api.shoplist.example/1/mylike/product";
		// The blocking dialog appears only when no sale items are loaded yet, so refreshing a
		// filled list stays silent.
		if(_listSaleGoods==null || _listSaleGoods.size()==0)
		{
			dr.showDialgFlag = true;
		}else
		{
			dr.showDialgFlag = false;
		}
		
		switch (_saleActionTag) {
		case ACTION_TMEP:

			break;
		case ACTION_MORE:
			// 最后一条数据
			if (_listSaleGoods != null && _listSaleGoods.size() > 0) {
				// The sale list pages by the id of the last item's content, not by the item's own
				// id.
				treeMap.put(MAX_ID, _listSaleGoods.get(_listSaleGoods.size() - 1).getContent().getId() + "");
			}
			startLoadMore();
			break;
		default:
			break;
		}
		
		treeMap.put("limit", "10");
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult)
					throws Exception {
				
				// Stops both pull indicators first, so they end whether the response is data or an
				// error.
				initListViewState();
				
				if(_saleActionTag!=ACTION_TMEP)
				{
					stopLoadMore(true);
				}
				if (serviceResult.getError() != null) {
					Utils.showToast(LikeActivity.this,serviceResult.getError().get_code()+":"+ serviceResult.getError().get_message());
				} else {
					// Any successful sale response clears saleFlag, whichever tag it carried.
					if(saleFlag)
					{
						saleFlag = false;
						
					}
				
					ListSaleGoods wishList = new ListSaleGoods(serviceResult._obj);
		
					updateSaleListView(wishList.getDetail());

				}
			}
			
			@Override
			public void onFailed(Throwable error) {
				super.onFailed(error);
				if(_saleActionTag!=ACTION_TMEP)
				{
					stopLoadMore(true);
				}
				
				initListViewState();
			}
			@Override
			public void onError() {
				super.onError();
				if(_saleActionTag!=ACTION_TMEP)
				{
					stopLoadMore(true);
				}
				
				initListViewState();
			}
			@Override
			public void onNetFailed() {
				super.onNetFailed();
				if(_saleActionTag!=ACTION_TMEP)
				{
					stopLoadMore(true);
				}
				
				initListViewState();
			}
		});


	}

	/**
	 * Applies a wish page according to _actionTag: a first load replaces the list and builds a new
	 * adapter, and a more-load appends to the existing list. It then shows the wish scroll area
	 * only if items exist and the wish tab is selected.
	 */
	private void updateListView( List<WishData> listData) {
	
		switch (_actionTag) {
		case ACTION_TMEP:
			// An empty or null first page hides the footer and leaves the list empty, which later
			// hides the whole wish area below.
			_listData = listData;
			if(_listData == null || _listData.size() <= 0)
			{
				Utils.showToast(this, "您暂时没有收藏扫货清单哦");
				if(ll_loadMore.getVisibility()!=View.GONE)
				{
					ll_loadMore.setVisibility(View.GONE);
				}
				
				stopLoadMore(false);
			}else
			{
				stopLoadMore(true);
				if(ll_loadMore.getVisibility()!=View.VISIBLE)
				{
					ll_loadMore.setVisibility(View.VISIBLE);
				}
		

				// A new adapter is built because the list object was replaced; the old adapter
				// still holds the previous list.
				mAdapter = new WishListAdapter(context, mSwipeListView,_listData);
		       deviceWidth = getDeviceWidth();
				mSwipeListView.setAdapter(mAdapter);
				  mAdapter.notifyDataSetChanged();
			}
			
			break;
		case ACTION_MORE:
			// An empty page counts as the end: the footer is hidden through stopLoadMore(false).
			if (listData != null && listData.size() > 0) {
				_listData.addAll(listData);
				mAdapter.notifyDataSetChanged();
				
				if(ll_loadMore.getVisibility()!=View.VISIBLE)
				{
					ll_loadMore.setVisibility(View.VISIBLE);
				}
				stopLoadMore(true);
			} else {
				Utils.showToast(this, "沒有更数据了！");
				stopLoadMore(false);
			}
			break;
		default:
			break;
		}

		// Example: ten items loaded while the sale tab is selected leaves the scroll view as it is
		// if hidden, because the wish tab must also be selected for it to show.
		if (_listData != null && _listData.size() != 0 && _ll_wish.isSelected()) {
			if (_sv_wish.getVisibility()!= View.VISIBLE) {
				_sv_wish.setVisibility(View.VISIBLE);
			}
		} else {
			if (_sv_wish.getVisibility() !=  View.GONE) {
				_sv_wish.setVisibility(View.GONE);
			}
		}
	}
     /**
      * Footer loading state: the arrow is hidden and the spinner and loading text are shown.
      */
     private void startLoadMore() {
		
    	 iv_arrow.setVisibility(View.GONE);
 		 pb_load.setVisibility(View.VISIBLE);
 		tv_loadContent.setText("加载中...");
	}
	 /**
	  * notNull true means more pages may follow: the footer stays visible with the arrow and the
	  * "more" label. False hides the footer and shows the end label.
	  */
	 private void stopLoadMore(boolean notNull) {
	    	if(notNull)
	    	{
	    		if(ll_loadMore.getVisibility()!=View.VISIBLE)
		    	{
		    		ll_loadMore.setVisibility(View.VISIBLE);
		    	}
	    		 iv_arrow.setVisibility(View.VISIBLE);
		    		pb_load.setVisibility(View.GONE);
		    		tv_loadContent.setText("更多");
	    	}else
	    	{
	    		if(ll_loadMore.getVisibility()!=View.GONE)
		    	{
		    		ll_loadMore.setVisibility(View.GONE);
		    	}
	    		
	    		iv_arrow.setVisibility(View.GONE);
	    		pb_load.setVisibility(View.GONE);
	    		tv_loadContent.setText("到底了");
	    	}
	    	

	 }
	 
	 private SharePopWindow sharePopWindow;
	 
	 /**
	  * Each share target gets the same link: the service base, the stored share path, and the
	  * user's nickname URI-encoded as a query value. The message text is a fixed promo sentence
	  * followed by that link. Every branch dismisses the popup afterwards.
	  */
	 private View.OnClickListener itemsOnClick = new View.OnClickListener() {

			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);

				String pre_content = "韩国穿越！喜大普奔，刚在『环球优享』出境游神器里攒齐了我惊艳四方的购物扫货清单~你能帮我实现吗？";
				String other_title = "这是我的扫货清单，求代购么么哒";
				
				switch (v.getId()) {
				case R.id.btn_weixin_friends:// 微信好友
					ShareToWeixin.getInstance(context).doShareToWeiXin(
							"com.tencent.mm.ui.tools.ShareImgUI",
							"http://api.shoplist.example/1"+_share_url+"?nickname="+Uri.encode(UserUtils.getNickName(context)),
							other_title,
							pre_content  + "http://api.shoplist.example/1"+_share_url+"?nickname="+Uri.encode(UserUtils.getNickName(context)),
							null);
					sharePopWindow.dismiss();
					
					break;
				case R.id.btn_friends:// 微信朋友圈

					ShareToWeixin.getInstance(context).doShareToWeiXin(
							"com.tencent.mm.ui.tools.ShareToTimeLineUI",
							"http://api.shoplist.example/1"+_share_url+"?nickname="+Uri.encode(UserUtils.getNickName(context)),
							other_title,
							pre_content  + "http://api.shoplist.example/1"+_share_url+"?nickname="+Uri.encode(UserUtils.getNickName(context)),
							null);
					sharePopWindow.dismiss();
					break;

				case R.id.btn_qq_friends:// qq
					
					ShareToQq.getInstance(LikeActivity.this).doShare(
							other_title,
							pre_content  + "http://api.shoplist.example/1"+_share_url+"?nickname="+Uri.encode(UserUtils.getNickName(context)),
							"http://api.shoplist.example/1"+_share_url+"?nickname="+Uri.encode(UserUtils.getNickName(context)),
							null);
					sharePopWindow.dismiss();
					break;
				case R.id.btn_sina:// 新浪微博
					ShareToSinaWB.getInstance(context).doShareToSinaWB(
							"http://api.shoplist.example/1"+_share_url+"?nickname="+Uri.encode(UserUtils.getNickName(context)),
							other_title,
							pre_content  + "http://api.shoplist.example/1"+_share_url+"?nickname="+Uri.encode(UserUtils.getNickName(context)),
							null);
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
	 
	 public void showSharePop() {
		// A new popup is built on each call, and itemsOnClick uses this field to dismiss the
		// current one.
		sharePopWindow = new SharePopWindow(this,
					itemsOnClick,"小贴士：扫货清单可以发送给帮你代购的朋友哦~");
		sharePopWindow.showAtLocation((View) findViewById(R.id.ll_parent),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
	}
	/**
	 * Switches the tab highlight and text colours and shows one list while hiding the other. The
	 * share button appears only on the wish tab. A tab loads data only while its first-load flag
	 * is still set.
	 */
	private void selectChange(int selecteType) {

		switch (selecteType) {
		case SELECTE_TYPE_SALE:
			// 售卖列表
			if(_btn_right.getVisibility()!=View.GONE)
			{
				_btn_right.setVisibility(View.GONE);
			}
			
			_ll_sale.setSelected(true);
			_ll_wish.setSelected(false);
			_tv_sale.setTextColor(getResources().getColor(R.color.white));
			_tv_wish.setTextColor(getResources().getColor(R.color.listitem_textclolor_red));
			// The sale list is shown here, but updateSaleListView hides it again if the loaded
			// list turns out to be empty.
			_lv_sale.setVisibility(View.VISIBLE);
			_sv_wish.setVisibility(View.GONE);
			//加载数据
			if(saleFlag)
			{
				getSaleLikes();
			}
	
			break;
		case SELECTE_TYPE_WISH:
			if(_btn_right.getVisibility()!=View.VISIBLE)
			{
				_btn_right.setVisibility(View.VISIBLE);
			}
		
			_ll_sale.setSelected(false);
			_ll_wish.setSelected(true);
			_tv_sale.setTextColor(getResources().getColor(R.color.listitem_textclolor_red));
			_tv_wish.setTextColor(getResources().getColor(R.color.white));
			_lv_sale.setVisibility(View.GONE);
			_sv_wish.setVisibility(View.VISIBLE);
			
			//加载数据
			if(wishFlag)
			{
				getLikes();
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		 // Page start and end calls are paired across onResume and onPause so each visit is timed.
		 MobclickAgent.onPageStart("MyWishList"); //统计页面
		 MobclickAgent.onResume(this);          //统计时长
	}
	 @Override
	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPageEnd("MyWishList"); 
		 MobclickAgent.onPause(this);
	}
	 
	 
	      /**
	       * Ends both the refresh and the load-more indicators on the sale list whatever triggered
	       * the request.
	       */
	      private void initListViewState()
	      {
	    		 _lv_sale.stopLoadMore();
	    		
	    			 _lv_sale.stopRefresh();
	    		
	    		
	      }
		/**
		 * Replaces the sale list and builds a new adapter unless the tag is ACTION_MORE. In that
		 * case the page is appended, creating the list if needed, and the existing adapter is
		 * notified. The list stays visible only if it has items and the sale tab is selected.
		 */
		private void updateSaleListView(List<SaleGoodsObject> goods) {
	
			// A refresh with a null page leaves _listSaleGoods null, and the visibility check
			// below then hides the list.
			if (_saleActionTag != ACTION_MORE) {
				_listSaleGoods = goods;
				_saleAdapter = new SaleListAdapter(this, _listSaleGoods);
				_lv_sale.setAdapter(_saleAdapter);
				_saleAdapter.notifyDataSetChanged();
			} else {
				if (goods != null && goods.size() > 0) {
					if(_listSaleGoods==null)
					{
						_listSaleGoods = new ArrayList<SaleGoodsObject>();
					}
					for (int i = 0; i < goods.size(); i++) {
						_listSaleGoods.add(goods.get(i));
					}
				} else {
					Utils.showToast(this, "没有更多数据了 ！");
				}
				if (_saleAdapter != null) {
					_saleAdapter.notifyDataSetChanged();
				}
			}

			if (_listSaleGoods != null && _listSaleGoods.size() != 0 && _ll_sale.isSelected()) {
				if (_lv_sale.getVisibility() != View.VISIBLE) {
					_lv_sale.setVisibility(View.VISIBLE);
				}
			} else {
				if (_lv_sale.getVisibility() != View.GONE) {
					_lv_sale.setVisibility(View.GONE);
				}
			}

		
		}

    /**
     * Sets up the swipe behaviour of the wish list. The left offset is three quarters of the
     * screen width, for example 810 pixels on a screen 1080 pixels wide.
     */
    private void reload() {
		
		
		
        mSwipeListView.setSwipeMode(3);
        mSwipeListView.setSwipeActionLeft(0);
        mSwipeListView.setOffsetLeft(deviceWidth*3/4);
        mSwipeListView.setAnimationTime(0);
        mSwipeListView.setSwipeOpenOnLongPress(true);
		mSwipeListView.setSwipeListViewListener(swipeListViewListener);
	}
	
	/**
	 * Opens the detail screen when a wish row's front view is tapped, passing the item's id and
	 * content URL. Positions outside the list, and rows with no item or content, are ignored.
	 */
	class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {

		@Override
		public void onClickFrontView(int position) {
			Log.e("onClickFrontView", position+"");
			if(position<0 || position>=_listData.size() || 
					_listData.get(position)==null ||
					_listData.get(position).getContent()==null)return;
			
			Intent intent = new Intent(LikeActivity.this,
					WorthBuyingDetailActivity.class);
			Goods good = _listData.get(position).getContent();
			 intent.putExtra("id",
					 good.getId());
			 intent.putExtra("contentUrl",
					 good.getContent_url());
			 startActivity(intent);
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
		}
	}
}
