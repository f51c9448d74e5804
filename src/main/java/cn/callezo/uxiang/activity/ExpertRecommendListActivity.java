/*
 * Shows the goods one user has recommended, taken from the "user" extra, in a pull-to-refresh
 * list, and lets the viewer unfollow that user. logicDispose reads the user and starts the first
 * load. The list listener then reloads or pages through getGoodsData, whose callback feeds
 * updateListView and afterwards stops the list's refresh and load-more indicators. _actionTag is
 * set by the listeners and read by both methods; it decides whether a response replaces or extends
 * listData. A receiver registered in initView and unregistered in onDestroy bumps an item's
 * comment count when a "comment_complete" broadcast arrives.
 */
package cn.callezo.uxiang.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.ExpertRcommendGoodsListAdapter;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.Goods;
import cn.callezo.uxiang.modle.ServiceError;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.User;
import cn.callezo.uxiang.sync.http.AsyncHttpClient;
import cn.callezo.uxiang.sync.http.AsyncHttpResponseHandler;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.view.XListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;

/**
 * 达人推荐商品列表
 */
public class ExpertRecommendListActivity extends DefaultActivity implements View.OnClickListener
{

	private TextView _tv_title;


	private XListView _lv_experList;

	private ExpertRcommendGoodsListAdapter _adapter;

	/**
	 * Backs the adapter: a first load or refresh replaces it, and load-more appends to it. Its
	 * size is sent as the offset of the next page.
	 */
	private List<Goods> listData = new ArrayList<Goods>();

	private Button _btn_left;
	private Button _btn_right;

	/**
	 * The user whose recommendations are shown. It stays null when the extra is missing, and then
	 * the right button and both list gestures do nothing.
	 */
	private User user;


	@Override
	public void onClick(View v)
	{
		/** Event模块 */
        NBSEventTrace.onClickEvent(v);
		switch (v.getId())
		{
			// Asks for confirmation before unfollowing; without a loaded user there is nobody to
			// unfollow.
			case R.id.btn_right:
				if (user!=null)
					showDialog();

				break;
				
			case R.id.btn_left:
				// Uses the same result code 120 as the back key, but with an empty intent, so the
				// caller gets no userId here, unlike after a successful unfollow.
				intent=new Intent();
				setResult(120,intent);
				finish();
				break;
			default:
				break;
		}
	}

	private void showDialog()
	{
		// The dialog is shown first and its window content is replaced with the custom layout
		// afterwards, so the view lookups below must come after show.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_attention);
		TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
		TextView btn_cancle = (TextView) window.findViewById(R.id.btn_cancle);
		TextView tv_message = (TextView) window.findViewById(R.id.tv_message);
		TextView tv_title=(TextView) window.findViewById(R.id.tv_title);
		tv_title.setText("提示");
		tv_message.setText("确定要取消关注？");

		btn_ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
                /** Event模块 */
                NBSEventTrace.onClickEvent(v);
				alertDialog.dismiss();
				// Passing true takes the DELETE branch of attention, which unfollows.
				attention(user.getId(),true);
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
                /** Event模块 */
                NBSEventTrace.onClickEvent(v);
				alertDialog.dismiss();
			}
		});
	}

	@Override
	public void logicDispose()
	{
		intent=getIntent();
		// Any missing link returns early, leaving user null and nothing loaded.
		if (intent==null||intent.getExtras()==null||intent.getExtras().getSerializable("user")==null)
		{
			return;
		}
		user = (User) intent.getExtras().getSerializable("user");
		_tv_title.setText(user.getNickName());
		// _actionTag is still ACTION_TAG_TEMP here, so this first load shows the blocking progress
		// dialog and replaces the list.
		getGoodsData(user.getId());

		if (user == null)
		{
			_btn_right.setVisibility(View.GONE);
		}

	}

	@Override
	public void setupViewLayout()
	{
		setContentView(R.layout.activity_expertrecommendlist);
	}

	@Override
	public void initView()
	{
		// Registered here and unregistered in onDestroy; the two must stay paired, since
		// unregistering a receiver that was never registered throws.
		pageReceiver = new PageReceiver();
		IntentFilter filter = new IntentFilter("comment_complete");
		this.registerReceiver(pageReceiver, filter);

		_tv_title = (TextView) findViewById(R.id.tv_title);

		_lv_experList = (XListView) findViewById(R.id.lv_experList);

		_btn_left = (Button) findViewById(R.id.btn_left);
		_btn_right=(Button)findViewById(R.id.btn_right);

		// Enables both gestures, which call into the listener set in listener().
		_lv_experList.setPullLoadEnable(true);
		_lv_experList.setPullRefreshEnable(true);
	}

	@Override
	public void listener()
	{
		_btn_left.setOnClickListener(this);
		_btn_right.setOnClickListener(this);

		_lv_experList.setXListViewListener(new XListView.IXListViewListener()
		{

			@Override
			public void onRefresh()
			{
				if (user!=null)
				{
					// With ACTION_TAG_REFRESH no offset is sent, so the first page is fetched
					// again and replaces listData, without a blocking dialog.
					_actionTag = ACTION_TAG_REFRESH;
					getGoodsData(user.getId());
				}
			}

			@Override
			public void onLoadMore()
			{
				if (user!=null)
				{
					// With ACTION_TAG_MORE the request carries the current list size as its
					// offset, and the result is appended.
					_actionTag = ACTION_TAG_MORE;
					getGoodsData(user.getId());
				}
			}
		});

		_lv_experList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// Adapter rows start at position 1: position 0 is ignored and position n reads
				// listData index n-1, e.g. position 1 opens the first item.
				if (arg2 > listData.size() || arg2 < 1)
				{
					return;
				}
				Intent intent = new Intent(ExpertRecommendListActivity.this, WorthBuyingDetailActivity.class);
				Goods good = listData.get(arg2 - 1);
				intent.putExtra("id", good.getId());
				intent.putExtra("contentUrl", good.getContent_url());
				startActivity(intent);
			}
		});
		
	}

	/**
	 * Values of _actionTag: TEMP for the initial load, REFRESH for pull-down, MORE for load-more.
	 * A listener sets the tag before each request, and it is left unchanged afterwards.
	 */
	private final int ACTION_TAG_TEMP = 0;
	private final int ACTION_TAG_REFRESH = 1;
	private final int ACTION_TAG_MORE = 2;

	private int _actionTag = ACTION_TAG_TEMP;

	private final String LIMIT = "limit";

	/**
	 * Builds a GET request (requestMethod 0) for userId's recommendations and hands it to
	 * buildData, which calls back into the DataCallback below.
	 */
	private void getGoodsData(int userId)
	{
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "https://api.app.example/1/content/goods/recommends";

		treeMap.put("user_id", userId+"");


		// The offset is the number of items already held, e.g. 20 loaded items give offset 20.
		// When the list is empty no offset is sent, so load-more fetches the first page and
		// appends it.
		if (_actionTag == ACTION_TAG_MORE && listData != null && listData.size() > 0)
		{
			treeMap.put("offset", listData.size()+"");
		}
		// Only the initial load shows a dialog; the pull gestures rely on the list's own
		// indicators.
		if (_actionTag == ACTION_TAG_TEMP)
		{
			dr.showDialgFlag = true;
		} else
		{
			dr.showDialgFlag = false;
		}
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback()
		{

			@Override
			public void processData(ServiceResult responseData) throws Exception
			{
				if (responseData.getError() != null)
				{
					Utils.showToast(ExpertRecommendListActivity.this, responseData.getError().get_code() + ":" + responseData.getError().get_message());
				} else
				{
					// The goods arrive as the "detail" array of the response.
					List<Goods> listDatas = responseData.getObjectArray("detail", Goods.class);
					updateListView(listDatas);
				}
				// Runs after both the error toast and a successful update, and every failure
				// callback below also calls it, so the spinners stop whatever the outcome.
				initListViewState();
			}

			@Override
			public void onFailed(Throwable e)
			{
				super.onFailed(e);
				initListViewState();
			}

			@Override
			public void onError()
			{
				super.onError();
				initListViewState();
			}

			@Override
			public void onNetFailed()
			{
				super.onNetFailed();
				initListViewState();
			}
		});
	}

	/**
	 * 刷新列表
	 * 
	 */
	private void updateListView(List<Goods> goods)
	{
		// For TEMP and REFRESH the response replaces the list and a new adapter is built around
		// it. For MORE the items are appended and the existing adapter is only notified.
		if (_actionTag != ACTION_TAG_MORE)
		{
			// listData becomes the response list itself, possibly null, and the adapter created
			// below holds that same reference.
			listData = goods;
			/** 判断集合是否为空，如果不为空则显示listview */
			if (goods != null && _lv_experList.getVisibility() != View.VISIBLE)
			{
				_lv_experList.setVisibility(View.VISIBLE);
			}
			
			// A null or empty response hides the list and toasts that this user has not
			// recommended anything yet. An empty but non-null list is first made visible above and
			// then hidden here.
			if ((goods == null||goods.size()==0) && _lv_experList.getVisibility() != View.GONE)
			{
				_lv_experList.setVisibility(View.GONE);
				Utils.showToast(this, "该达人还没有推荐过商品哦");
			}
			_adapter = new ExpertRcommendGoodsListAdapter(this, listData);
			_lv_experList.setAdapter(_adapter);
			_adapter.notifyDataSetChanged();
		} else
		{
			// An empty or null page only toasts that there is no more data and leaves the list
			// untouched.
			if (goods != null && goods.size()>0)
			{
				if (goods != null && _lv_experList.getVisibility() != View.VISIBLE)
				{
					_lv_experList.setVisibility(View.VISIBLE);
				}
				if (listData == null)
				{
					listData = new ArrayList<Goods>();
				}

				for (int i = 0; i < goods.size(); i++)
				{
					listData.add(goods.get(i));
				}

				_adapter.notifyDataSetChanged();
			} else
			{
				Utils.showToast(this, "没有更多数据了 ！");
			}
		}
	}

	private void initListViewState()
	{
		// Both indicators are stopped because the callback does not track which gesture started
		// the request.
		_lv_experList.stopLoadMore();
		_lv_experList.stopRefresh();
	}
	
	/**
	 * 评论
	 */
	public void postComment(int position, String contentUrl)
	{
		// Opens the comment screen with request code 300. The comment count in this list is
		// updated by PageReceiver when a "comment_complete" broadcast arrives.
		Intent i = new Intent(this, SendCommentActivity.class);
		i.putExtra("content_url", contentUrl);
		startActivityForResult(i, 300);
	}

	private class PageReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("comment_complete"))
			{
				String curl = intent.getStringExtra("contentUrl");
				// Nothing can be updated before a load has built an adapter and filled the list.
				if (listData == null || _adapter == null || listData == null || listData.size() <= 0)
				{
					return;
				}

				for (int i = 0; i < listData.size(); i++)
				{
					String myContentUrl = listData.get(i).getContent_url();
					Log.e("myContentUrl", myContentUrl);
					// Every item whose content URL matches is incremented, not only the first,
					// e.g. a count of 3 becomes 4.
					if (myContentUrl.equals(curl))
					{

						listData.get(i).setComment_num(listData.get(i).getComment_num() + 1);
						if (_adapter != null)
						{
							_adapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}

	private PageReceiver pageReceiver;



	/**
	 * When isAttention is true this sends DELETE to the follow endpoint (unfollow); when it is
	 * false it sends POST (follow). Both use the stored access token and the same headers, and the
	 * only caller in this class passes true.
	 */
	private void attention(int userId, final boolean isAttention)
	{
		// A networkState of 0 counts as offline, and then only a toast is shown.
		if(ApplicationEx.networkState != 0){

			String url = "https://api.app.example/1/follow/"+userId;
			AsyncHttpClient client = new AsyncHttpClient();
			TreeMap<String, String> treeMap = new TreeMap<String, String>();
			RequestParams requestParams = new RequestParams(treeMap);
			client.setUserAgent(ApplicationEx.getUserTargent(this));
			client.addHeader("Accept", "application/json");
			client.addHeader("X-API-Protocol", "1");
			// The progress dialog opens before the request. The POST handlers close it with
			// closeProgressDialog and the DELETE handlers with stopProgress.
			showProgressDialog();
			client.addHeader("X-ACCESS-TOKEN", SPUtils.getStringPreference(this,"user","access_token",""));

			if(!isAttention){
				Log.e("添加关注","userId"+userId);
				client.post(url, requestParams, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						//关闭loading对话框
						closeProgressDialog();
						// The body is decoded with the platform's default charset.
						String content = new String(responseBody);
						Log.e("onSuccess",content);
						JsonParser parser = new JsonParser();
						ServiceResult sr = null;
						ServiceError se = null;
						try {
							JsonElement el = parser.parse(content);
							if (el.isJsonObject()) {
								sr = new ServiceResult(el.getAsJsonObject());
								if (sr.getError() != null) {
									Utils.showToast(ExpertRecommendListActivity.this,"出错了");
								}
							} else
							{
								se = new ServiceError(1000);
								Utils.showToast(ExpertRecommendListActivity.this, "数据解析错误");
							}
						} catch (Exception e)
						{
							se = new ServiceError(1000);
						}
						if (sr == null)
						{
							sr = new ServiceResult(se);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						//关闭loading对话框
						closeProgressDialog();
						Utils.showToast(ExpertRecommendListActivity.this, "操作失败");
					}
				});
			}else{
				Log.e("取消关注","userId"+userId);
				client.delete(url, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						//关闭loading对话框
						stopProgress();
						String content = new String(responseBody);
						Log.e("onSuccess",content);
						JsonParser parser = new JsonParser();
						ServiceResult sr = null;
						ServiceError se = null;
						try {
							JsonElement el = parser.parse(content);
							if (el.isJsonObject()) {
								sr = new ServiceResult(el.getAsJsonObject());
								if (sr.getError() != null) {
									Utils.showToast(ExpertRecommendListActivity.this, sr.getError().get_code()+":"+sr.getError().get_message());
								} else {
									//更改共同达人状态

									Intent myIntent =  new Intent();
									// On success, "cancle_attention" is broadcast with the id as a
									// string so other screens can update. The screen then returns
									// code 120 with the int userId and finishes.
									myIntent.setAction("cancle_attention");
									myIntent.putExtra("userId_str",""+user.getId());
									sendBroadcast(myIntent);

									intent=new Intent();
									intent.putExtra("userId",user.getId());

									setResult(120,intent);
									finish();
								}
							} else
							{
								se = new ServiceError(1000);
								Utils.showToast(ExpertRecommendListActivity.this, "数据解析错误");
							}
						} catch (Exception e)
						{
							se = new ServiceError(1000);
						}
						if (sr == null)
						{
							sr = new ServiceResult(se);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						//关闭loading对话框
						stopProgress();
						Utils.showToast(ExpertRecommendListActivity.this, "操作失败，连接错误");
					}
				});
			}




		}else{
			Utils.showToast(this,"当前无网络，请检查网络连接");
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean flag = false;
		// Back is handled like the left button, returning 120. Returning true stops the default
		// back handling from also running.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
		{
			intent=new Intent();
			setResult(120,intent);
			finish();
			flag = true;
		} else
		{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}



	@Override
	protected void onDestroy() {
		// Balances the registration made in initView.
		unregisterReceiver(pageReceiver);
		super.onDestroy();
	}

}
