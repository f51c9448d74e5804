/*
 * Shows the user's call log as a pull-to-refresh, load-more list, fetched from the server's
 * call-list endpoint ten records at a time. `_actionTag` is set by the list listener before each
 * request, and the response callbacks read it. A value other than ACTION_TAG_MORE replaces the
 * list and caches the raw JSON in shared preferences. ACTION_TAG_MORE appends. When a full load
 * fails, showResult(false) falls back to the cached JSON, or shows a retry layout if nothing is
 * cached. Tapping a row opens the call screen for that entry's called number.
 */
package cn.callezo.uxiang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.CalllogAdapter;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.modle.Call;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ServiceResult;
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

/**
 * 通话记录
 */

public class TelHistoryActivity extends DefaultActivity implements View.OnClickListener{
	private LinearLayout ll_load_failed;
	private Context context;
	private XListView listView;
	private PageReceiver pageReceiver;
	private LinearLayout ll_content;
	private CalllogAdapter adapter;
	/**
	 * Compared with the "page" extra of page-change broadcasts; nothing shown here assigns it
	 * after this initial value.
	 */
	private Integer type=-10;
	private RelativeLayout xlistview_header_content;
	private List<Call> listData=new ArrayList<Call>();
	
	/**
	 * Only ACTION_TAG_MORE changes behaviour; any other value is handled as a full reload.
	 */
	private final int ACTION_TAG_REFRESH=1,ACTION_TAG_MORE=2,ACTION_TAG_TEMP=0;
	/**
	 * MAX_ID is the parameter key under which the last loaded record's id is sent when loading
	 * more.
	 */
	private final String MAX_ID="max_id",MIN_ID="min_id",N="n";
	/**
	 * The callbacks read this when the response arrives, so they act on whatever value it holds at
	 * that moment.
	 */
	private int _actionTag=ACTION_TAG_TEMP;
	
	/**
	 * Request code passed with the comment screen so its result can be matched.
	 */
	private final int REQUEST_RESULT = 197;

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.fragment_worthbuying);
	}

	@Override
	public void initView() {
		ll_load_failed= (LinearLayout) findViewById(R.id.ll_load_failed);
		ll_load_failed.setOnClickListener(this);
		ll_content= (LinearLayout) findViewById(R.id.ll_content);
		xlistview_header_content = (RelativeLayout)findViewById(R.id.xlistview_header_content);
		listView = (XListView)findViewById(R.id.listView);
	}

	@Override
	public void listener() {
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Clearing the tag makes the response replace the list, and MAX_ID is not sent.
				_actionTag = ACTION_TAG_TEMP;
				getCallData();
			}
			
			@Override
			public void onLoadMore() {
				_actionTag=ACTION_TAG_MORE;
				getCallData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Log.e("arg2",arg2+"");
				// position 0 is the list header
				if(arg2<=listData.size()&&arg2>=1){
					gotoCallPage(listData.get(arg2-1).getCalled());
				}
			}
		});
	}

	@Override
	public void logicDispose() {
		// First load; `_actionTag` starts as ACTION_TAG_TEMP, so this is a full load.
		getCallData();
	}

	private void gotoCallPage(String  phone){
		Intent intent = new Intent(this, AudioConverseActivity.class);
		// REORDER_TO_FRONT brings an existing call screen forward instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("call_phone", phone);
		intent.putExtra("call_type", 0);
		intent.putExtra("user_call", true);
		startActivity(intent);
	}
	/**
	 * Builds the call-list request, adding paging when appending, and routes every outcome through
	 * initListViewState and then showResult or updateListView.
	 */
	private void getCallData(){
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = Constants.getRequestBaseUrl(this) + "voip/calllist";
		treeMap.put("limit","10");
		treeMap.put("callertype","1");

		// Pages by the last loaded record: a list ending in id 120 sends max_id=120. A full load
		// omits it.
		if (_actionTag == ACTION_TAG_MORE && listData != null && listData.size() > 0) {
			treeMap.put(MAX_ID, listData.get(listData.size() - 1).getId()+"");
		}
		dr.showDialgFlag = false;
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				Log.e("ServiceResult",serviceResult._obj.toString());
				// Runs first on every outcome so the pull and load-more indicators always stop.
				initListViewState();

				if(serviceResult.getError() != null) {
					Utils.showToast(TelHistoryActivity.this, serviceResult.getError().get_code() + ":" + serviceResult.getError().get_message());
					// A failed append keeps the current list; only a full load switches to the
					// cache or the retry view.
					if (_actionTag != ACTION_TAG_MORE) {
						showResult(false);
					}
				}else{
					showResult(true);
					List<Call> goods = serviceResult.getObjectArray("detail", Call.class);
					if(goods !=null){
						// Only full loads are cached, so the cache holds the whole response of the
						// latest successful full load.
						if(_actionTag != ACTION_TAG_MORE)
							saveGoodsData(serviceResult._obj.toString());
					}else{
						// A null detail still reaches updateListView; for a full load this sets
						// listData to null and hides the list.
						Utils.showToast(TelHistoryActivity.this,"通话记录为空");
					}
					updateListView(goods);
				}
			}

			@Override
			public void onFailed(Throwable error) {
				super.onFailed(error);
				initListViewState();
				if(_actionTag != ACTION_TAG_MORE){
					showResult(false);
				}
			}

			@Override
			public void onError() {
				super.onError();
				initListViewState();
				if(_actionTag != ACTION_TAG_MORE){
					showResult(false);
				}
			}

			@Override
			public void onNetFailed() {
				super.onNetFailed();
				initListViewState();
				if(_actionTag != ACTION_TAG_MORE){
					showResult(false);
				}
			}
		});

	}




	/**
	 * A full load swaps in `goods`, which may be null, along with a new adapter. An append adds to
	 * the existing list and notifies the current adapter. List visibility then follows whether any
	 * records remain.
	 */
	private void updateListView(List<Call> goods){
		if(_actionTag != ACTION_TAG_MORE){
			listData = goods;
			adapter = new CalllogAdapter(this, listData);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}else{
			if(goods != null && goods.size() > 0) {
				if(listData == null)
					listData = new ArrayList<Call>();
				for(int i=0;i<goods.size();i++){
					listData.add(goods.get(i));
				}
			} else{
				// An empty page on append only shows a toast; the loaded records stay.
				Utils.showToast(this,"没有更多数据了 ！");
			}
			if(adapter != null)
			adapter.notifyDataSetChanged();
		}
		if(listData == null || listData.size() == 0){
			hidListView();
		}else{
			showListView();
		}

	}


	private void showListView(){
		if(listView.getVisibility() != View.VISIBLE){
			listView.setVisibility(View.VISIBLE);
		}
	}

	private void hidListView(){
		if(listView.getVisibility() != View.GONE){
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Also hides the header content after each response.
	 */
	private void initListViewState(){
		listView.stopLoadMore();
		listView.stopRefresh();
		if(xlistview_header_content.getVisibility() != View.GONE){
			xlistview_header_content.setVisibility(View.GONE);
		}
	}

	/**
	 * 页面跳转切换时的广播接受者
	 * 
	 */
	private class PageReceiver extends BroadcastReceiver {

		/**
		 * Only the page-change action reads extras, and it only logs them. The other matched
		 * actions produce no effect.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("worthbuying_pagechange_broadcast")) {
				int page = intent.getIntExtra("page", -1);
				Log.e("page", page + "");
				Log.e("type", type + "");
				if (page == type) {
					if (listData == null || listData.size() == 0) {
						Log.e("page", type + "");
					}
				}
			} else if (intent.getAction().equals("comment_complete")) {
			} else if (intent.getAction().equals("cancle_wish")) {
			} else if (intent.getAction().equals("add_attention")) {
			} else if (intent.getAction().equals("cancle_attention")) {
				intent.getStringExtra("userId_str");
			} else if (intent.getAction().equals("add_wish")) {
			} else if (intent.getAction().equals("login_complete")) {
			} else if(intent.getAction().equals("user_logout_broadcast")){
			}
		}

	}
	
	/**
	 * Opens the comment screen with the content URL; `position` is not sent.
	 */
	public void postComment(int position, String contentUrl) {
		Intent i = new Intent(this, SendCommentActivity.class);
		i.putExtra("content_url", contentUrl);
		startActivityForResult(i, REQUEST_RESULT);
	}

    
    /**
     * Writes on a new thread to keep the preference write off the UI thread. An empty string is
     * not written, so the previous cache survives.
     */
    private void saveGoodsData(final String goodsJson){
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (!StringUtils.isEmpty(goodsJson)){
					SPUtils.setStringPreferences(TelHistoryActivity.this, Constants.SP_FILE_NAME, "voip/calllist", goodsJson);
				}
			}
		}).start();
		
    }
    
    private void useCatchData() {
		String catchData = SPUtils.getStringPreference(this, Constants.SP_FILE_NAME, "voip/calllist", "");
		if(!StringUtils.isEmpty(catchData)){
			// Cached records are shown only while nothing is loaded, so they never overwrite live
			// data.
			if(listData == null || listData.size() == 0){
				Log.e("get",catchData);
				try {
					ServiceResult serviceResult =
							new ServiceResult(new JsonParser().parse(catchData).getAsJsonObject());
					List<Call> goods = serviceResult.getObjectArray("detail", Call.class);
					updateListView(goods);
				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 是否显示页面内容
	 * @param result
	 */
	private void showResult(boolean result){
		// On success the list is shown and the retry layout hidden.
		if(result){
			if(listView.getVisibility() != View.VISIBLE){
				listView.setVisibility(View.VISIBLE);
			}
			if(ll_load_failed.getVisibility() != View.GONE){
				ll_load_failed.setVisibility(View.GONE);
			}
		}else{
			// With no call log cached, the retry layout is shown; otherwise the cached call log is
			// tried.
			if (this != null && StringUtils.isEmpty(SPUtils.getStringPreference(this, Constants.SP_FILE_NAME, "voip/calllist", ""))) {
				if(listView.getVisibility() != View.GONE){
					listView.setVisibility(View.GONE);
				}
				if(ll_load_failed.getVisibility() != View.VISIBLE){
					ll_load_failed.setVisibility(View.VISIBLE);
				}
			}else{
				useCatchData();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Reports the click to the tracing agent before it is handled.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()){
			case R.id.ll_load_failed:
				getCallData();
				break;
		}

	}
	@Override
	public void onDestroy(){
		// Unregisters only when a receiver is held, and clears the field so a repeat call skips
		// it.
		if(pageReceiver != null){
			unregisterReceiver(pageReceiver);
			pageReceiver = null;
		}
		super.onDestroy();
	}
}
