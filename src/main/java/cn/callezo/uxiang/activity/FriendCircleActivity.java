/*
 * Shows a paged friend list in a SwipeListView, with a footer that loads further pages and a
 * failure panel that can be tapped to retry. The base activity's hooks set the layout, bind views
 * and listeners, and then logicDispose sends the first request. requstPyqData builds the query
 * according to _actionTag. Its callback passes the parsed page to setPyqData, which replaces or
 * extends _friendsList, and then switches the header, list, failure panel and footer on or off.
 * _actionTag is shared state: the footer click sets it to ACTION_MORE, and every later request,
 * retries included, runs in that mode.
 */
package cn.callezo.uxiang.activity;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.FriendCircleAdapter;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.Friends;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.swipelist.BaseSwipeListViewListener;
import cn.callezo.uxiang.swipelist.SwipeListView;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.Utils;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.TreeMap;

public class FriendCircleActivity extends DefaultActivity implements View.OnClickListener{	
	
	private SwipeListView _lv_friend;
	private boolean canLoadmore = false;
	private List<Friends> _friendsList;
	private LinearLayout ll_loadMore;
	private FriendCircleAdapter _adapter;
	private ImageView iv_arrow;
	private ProgressBar pb_load;
	private TextView tv_loadContent;
	
	private Button _btn_left,_btn_right;
	private List<Friends> testData;	
	/**
	 * Static, so every instance shares it. It is written only when a first-page load returns rows,
	 * and reload reads it to size the swipe offset.
	 */
	public static int deviceWidth;
	private RelativeLayout xlistview_header_content;
	private LinearLayout ll_content;
	private LinearLayout ll_load_failed;
	/**
	 * Request modes. ACTION_TMEP shows a progress dialog and replaces the list. ACTION_MORE pages
	 * after the last row with no dialog and appends.
	 */
	private static final int  ACTION_TMEP=0;
	private static final int  ACTION_MORE=2;
	private int _actionTag=ACTION_TMEP;
	/**
	 * Query key for the paging cursor, which is the sort id of the last loaded row.
	 */
	private String MAX_ID="max_id";
	@Override
	public void logicDispose() {
		// This runs after the views and listeners are bound, so the callbacks can use them. The
		// first request goes out in ACTION_TMEP mode.
		String appType="uxiang";
		requstPyqData(appType);
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_friendcircle);
	}

	@Override
	public void initView() {
		xlistview_header_content=(RelativeLayout) findViewById(R.id.xlistview_header_content);
		ll_load_failed=(LinearLayout) findViewById(R.id.ll_load_failed);
		ll_load_failed.setOnClickListener(this);
		_lv_friend=(SwipeListView) findViewById(R.id.lv_friend);
		ll_loadMore=(LinearLayout) findViewById(R.id.ll_loadMore);
		iv_arrow=(ImageView) findViewById(R.id.iv_arrow);
		pb_load=(ProgressBar) findViewById(R.id.pb_load);
		tv_loadContent=(TextView) findViewById(R.id.tv_loadContent);
		 _btn_left=(Button) findViewById(R.id.btn_left);
		_btn_right=(Button)findViewById(R.id.btn_right);
		creatScreenEvent("FriendsView");
		
	}

	@Override
	public void listener() {
		_btn_left.setOnClickListener(this);
		_btn_right.setOnClickListener(this);
		ll_loadMore.setOnClickListener(this);
	}
	
 @Override
public void onClick(View v) {
	// Reports the click to the NBS tracer before dispatching on the view id.
	NBSEventTrace.onClickEvent(v);
	switch (v.getId()) {
 	case R.id.ll_load_failed:
 		// Retry path: the failure panel is hidden and the header content shown again as a loading
 		// state, then the request reuses whatever mode _actionTag holds.
 		if(ll_load_failed.getVisibility()!=View.GONE){
 			ll_load_failed.setVisibility(View.GONE);
 		}
 		if (xlistview_header_content.getVisibility()!=View.VISIBLE) {
			xlistview_header_content.setVisibility(View.VISIBLE);
		}
 		String appType="uxiang";
		requstPyqData(appType);
		break;
	case R.id.btn_right:
		Intent intent=new Intent(this,AddFriendsActivity.class);
		startActivity(intent);
		break;
	case R.id.btn_left:
		FriendCircleActivity.this.finish();
		break;
	case R.id.ll_loadMore:
		// Only assignment of the mode after its initial value. The footer spinner is switched on
		// inside requstPyqData.
		_actionTag=ACTION_MORE;
		requstPyqData("uxiang");		
		break;
	}
}
	private void requstPyqData(String appType) {
		TreeMap<String, String> treeMap=new TreeMap<>();
		DataRequest dr =new DataRequest();
	    dr.url="http://api.app.example/1/friends/"+appType;
		dr.showDialgFlag=false;		
		switch (_actionTag) {
		case ACTION_TMEP:			
			dr.showDialgFlag=true;					
			break;
		case ACTION_MORE:
			dr.showDialgFlag=false;
			// With rows loaded, max_id is the last row's sort id; with none, the key is left out.
			// For example, rows ending at sort id 57 send max_id=57 and n=10.
			if (_friendsList!=null&&_friendsList.size()>0) {
				treeMap.put(MAX_ID, _friendsList.get(_friendsList.size()-1).get_sort_id()+"");
			}
			startLoadMore();
			break;		
		default:
			break;
		}		
		// Page size is ten in both modes.
		treeMap.put("n", "10");
		dr.requestParams=new RequestParams(treeMap);
		Log.i("请求网络", "请求网络");		
		dr.requestMethod=0;
		buildData(dr,new DataCallback() {
			
			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				// When the result carries an error, the views are reset as for a failed request.
				if (serviceResult.getError() == null) {
					// initData keeps the current list and appends further pages to it
					List<Friends> list = serviceResult.getObjectArray("detail", Friends.class);
					// setPyqData updates the list and footer first; only then is the header hidden
					// and the list made visible.
					setPyqData(list);
					initListViewState();
					showResult(true);
				} else {
					initListViewState();
					showResult(false);
					stopLoadMore(false);
				}
			}
			/*请求网络失败*/
			public void onFailed(Throwable error){
				// All three failure callbacks reset the views the same way as an error result,
				// then hand off to the base handling.
				initListViewState();
				showResult(false);
				stopLoadMore(false);		
				super.onFailed(error);
			}
			 /*接口错误*/
          public void onError() {
        	   initListViewState();
				showResult(false);
				stopLoadMore(false);		        	   
               super.onError();
          }
          /*网络错误*/
          public void onNetFailed() {
        	   initListViewState();
				showResult(false);
				stopLoadMore(false);	 
               super.onNetFailed();
          }
		});
	}
	/**
	 * Puts the footer into its loading look: the arrow is hidden, the spinner shown and the
	 * loading text set.
	 */
	private void startLoadMore() {
		iv_arrow.setVisibility(View.GONE);
		pb_load.setVisibility(View.VISIBLE);
		tv_loadContent.setText("加载中...");
	}
	/**
	 * Hides the top loading header once any response or failure arrives.
	 */
	private void initListViewState() {
		if (xlistview_header_content.getVisibility()!=View.GONE) {
			xlistview_header_content.setVisibility(View.GONE);
		}
	}
	/**
	 * The list and the failure panel are always opposites here; the footer is left to
	 * stopLoadMore.
	 */
	private void showResult(boolean isSuccess){
		if(isSuccess){
			if (_lv_friend.getVisibility()!=View.VISIBLE) {
        		_lv_friend.setVisibility(View.VISIBLE);
			}
			if (ll_load_failed.getVisibility()!=View.GONE) {
				ll_load_failed.setVisibility(View.GONE);
			}

		}else{
			if (_lv_friend.getVisibility()!=View.GONE) {
				_lv_friend.setVisibility(View.GONE);
			}
			if (ll_load_failed.getVisibility()!=View.VISIBLE) {
				ll_load_failed.setVisibility(View.VISIBLE);
			}			
		}
	}
	/**
	 * The parameter shadows the field; initData decides whether the page becomes _friendsList or
	 * is appended to it.
	 */
	protected void setPyqData(List<Friends> _friendsList) {
		
		initData(_friendsList);
		reload();
	}

	private int getDeviceWidth()
    {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        return w_screen;
    }
	
	/**
	 * Swipe settings are reapplied after every successful response. The left offset is three
	 * quarters of deviceWidth, so 1080 px gives 810 px (integer math truncates).
	 */
	private void reload() {

		_lv_friend.setSwipeMode(3);
		_lv_friend.setSwipeActionLeft(0);
		_lv_friend.setOffsetLeft(deviceWidth * 3 / 4); 
		_lv_friend.setAnimationTime(0l); 
		_lv_friend.setSwipeOpenOnLongPress(false); 
	}

	private void initData(List<Friends> list) {			
		switch (_actionTag) {
		// The first page replaces the list even when it is null or empty. A new adapter is built
		// only when rows came back, and deviceWidth is measured just before that adapter is
		// attached.
		case ACTION_TMEP:				
			_friendsList=list;			
			if (_friendsList!=null&&_friendsList.size()>0) {
				stopLoadMore(true);
				if (ll_loadMore.getVisibility()!=View.VISIBLE) {
					ll_loadMore.setVisibility(View.VISIBLE);
				}
				_adapter=new FriendCircleAdapter(context,_lv_friend,_friendsList);
				deviceWidth = getDeviceWidth();
				_lv_friend.setAdapter(_adapter);
				_adapter.notifyDataSetChanged();
			}else{		
				Utils.showToast(this, "没有好友");
				if (ll_loadMore.getVisibility()!=View.GONE ) {
					ll_loadMore.setVisibility(View.GONE );
				}
				stopLoadMore(false);
			}			
			break;
		// Appending changes the list object the adapter was built with, so notifyDataSetChanged is
		// enough. An empty page ends paging by hiding the footer.
		case ACTION_MORE:		
			if (list!=null&&list.size()>0) {
				_friendsList.addAll(list);
				_adapter.notifyDataSetChanged();
				if (ll_loadMore.getVisibility()!=View.VISIBLE) {
					ll_loadMore.setVisibility(View.VISIBLE);
				}
				stopLoadMore(true);
			}else{
				Utils.showToast(this, "沒有更數據了！");
				stopLoadMore(false);
			}
			break;
		}
	}
	/**
	 * true returns the footer to its idle "more" state. false hides the footer and both icons and
	 * sets the end-of-list text.
	 */
	private void stopLoadMore(boolean notNull) {
		if (notNull) {			
			if (ll_loadMore.getVisibility()!=View.VISIBLE) {
				ll_loadMore.setVisibility(View.VISIBLE);
			}
			iv_arrow.setVisibility(View.VISIBLE);
			pb_load.setVisibility(View.GONE);
			tv_loadContent.setText("更多");
		}else{		
			if (ll_loadMore.getVisibility()!=View.GONE) {
				ll_loadMore.setVisibility(View.GONE);
			}
			iv_arrow.setVisibility(View.GONE);
			pb_load.setVisibility(View.GONE);
			tv_loadContent.setText("到底了");
		}
		
		
	}
	
	class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {

		@Override
		public void onClickFrontView(int position) {
			super.onClickFrontView(position);
			Toast.makeText(getApplicationContext(), position+"", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			for (int position : reverseSortedPositions) {
				testData.remove(position);
			}
			_adapter.notifyDataSetChanged();
		}

	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start in onResume is paired with page end in onPause, so the Umeng agent times the
		// "Friends" page.
		MobclickAgent.onPageStart( "Friends" );
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd( "Friends" );
		MobclickAgent.onPause(this);
	}
	
}
