/*
 * Binds a list of Friends to item_friend_add rows, showing each avatar, nickname, signature,
 * following count and an add-friend icon whose color follows the item's friendly state. Tapping
 * the icon on a row in state 1 sets the item to state 2 at once, refreshes the list and posts an
 * add request through reqAddFriendsData. The HTTP callbacks read the same shared list by position
 * and set state 2 back to 1 when the request fails. The list given to the constructor is held by
 * reference, so the caller's changes show after notifyDataSetChanged.
 */
package cn.callezo.uxiang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.modle.Friends;
import cn.callezo.uxiang.modle.ServiceError;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.swipelist.SwipeListView;
import cn.callezo.uxiang.sync.http.AsyncHttpClient;
import cn.callezo.uxiang.sync.http.AsyncHttpResponseHandler;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.view.RoundedImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;

public class AddFriendsAdapter extends BaseAdapter {

	/**
	 * Shared by all getView calls; each call resets it and then fills or fetches it before use.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;
	private Context context;
	private SwipeListView listView;
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	public class ViewHolder
	{
		RoundedImageView _iv_userIcon;
        TextView _tv_name,_tv_sign,_tv_count,_tv_delete;
        public ImageView _iv_add_friend;
	}
	private List<Friends> _mList;

	public AddFriendsAdapter(Context context, List<Friends> mList) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_mList=mList;
		// A missing or failed avatar URL shows icon_user_temp; images are cached in memory and on
		// disc and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.icon_user_temp)
		.showImageOnFail(R.drawable.icon_user_temp).cacheInMemory(true)
		.cacheOnDisc(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows, so getView is never called for it.
		return _mList ==null||_mList.size()==0?0:_mList.size();
	}

	@Override
	public Object getItem(int position) {
		return _mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_friend_add, null);
			holder = new ViewHolder();
			holder._iv_userIcon  = (RoundedImageView) convertView.findViewById(R.id.iv_userIcon);
			holder._tv_name   = (TextView) convertView.findViewById(R.id.tv_name);
			holder._tv_sign   = (TextView) convertView.findViewById(R.id.tv_sign);
			holder._tv_count    = (TextView) convertView.findViewById(R.id.tv_count);
			holder._tv_delete   = (TextView) convertView.findViewById(R.id.tv_delete);
			holder._iv_add_friend   = (ImageView) convertView.findViewById(R.id.iv_add_friend);
			// The cast throws ClassCastException unless the Context implements
			// View.OnClickListener; every bind below sets a different listener on this view.
			holder._iv_add_friend.setOnClickListener((View.OnClickListener) context);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each field below falls back to a default when the item has no value for it.
		Friends item =_mList.get(position);
		//图片
		if (item.get_photo()!=null&&item.get_photo().get_s()!=null) {
			// The small-size photo value is turned into the URL handed to the image loader.
			String photo_url=item.get_photo().get_s().toString();
			imageLoader.displayImage(photo_url, holder._iv_userIcon,
					options);
		} else {
			// A null URI still goes through the loader, so a recycled row shows the empty-URI
			// drawable rather than the previous row's avatar.
			imageLoader.displayImage(null, holder._iv_userIcon, options);
		}
		//昵称
		if(item.get_nickname()!=null&&!StringUtils.isEmpty(item.get_nickname().toString().trim())){
			holder._tv_name.setText(item.get_nickname().toString());
		} else {
			holder._tv_name.setText("没有昵称");
		}
		
		//个性签名
		if(item.get_sign()!=null&&!StringUtils.isEmpty(item.get_sign().toString().trim())){
			holder._tv_sign.setText(item.get_sign().toString());
		} else {
			holder._tv_sign.setText("暂无签名");
		}
		
		//关注人数
		if(item.get_followings()!=null&&!StringUtils.isEmpty(item.get_followings().toString().trim())){
			holder._tv_count.setText(item.get_followings().toString());
		} else {
			holder._tv_count.setText("0");
		}
		
		// Only state 1 reacts to a tap (see onClick), and a tap sets state 2. Any other non-null
		// value shows the green icon. A null state shows the gray icon, as the layout does.
		if (item.get_friendlystate()!=null) {
			// Unboxes the Integer state, which the null check above makes safe.
			int state = item.get_friendlystate();
			if (state==1) {
				holder._iv_add_friend.setImageResource(R.drawable.icon_add_friend_red);
			} else if (state==2) {
				holder._iv_add_friend.setImageResource(R.drawable.icon_add_friend_gray);
			} else {
				holder._iv_add_friend.setImageResource(R.drawable.icon_add_friend_green);
			}
		} else {
			holder._iv_add_friend.setImageResource(R.drawable.icon_add_friend_gray);
		}
		
		
		// A new listener is set on every bind and captures this row's position; the item is read
		// again at click time, so a tap acts on whatever item is then at that position.
		holder._iv_add_friend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				Friends f =_mList.get(position);
				// A row with a null state does not react to a tap.
				if(f.get_friendlystate()!=null&&f.get_friendlystate()==1){
					
					// The item's id becomes the last path segment of the request URL.
					reqAddFriendsData(f.get_id().toString(),position);
					// The state changes before any response arrives, so the icon turns gray at
					// once; the callbacks in reqAddFriendsData set it back to 1 if the request
					// fails.
					f.set_friendlystate(2);
					AddFriendsAdapter.this.notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}
	//添加好友
	private void reqAddFriendsData(String id,final int position) {
		
		// Nothing is sent and only a toast is shown when networkState is 0.
		if(ApplicationEx.networkState!=0) {
					
					String url = "https://api.app.example/1/friend/" + id;
					Log.i("url", url);
					AsyncHttpClient client = new AsyncHttpClient();
					// An empty parameter map, so the POST carries no form fields; the friend is
					// named only by the URL.
					TreeMap<String, String> params = new TreeMap<String, String>();
					RequestParams rp =new RequestParams(params);
					client.setUserAgent(ApplicationEx.getUserTargent(context));
					
					client.addHeader("Accept", "application/json");
					client.addHeader("X-API-Protocol", "1");

					// The access token is read from the "user" preferences under "access_token"
					// and sent as a header.
					String token = SPUtils.getStringPreference(context, "user", "access_token", "");
					client.addHeader("X-ACCESS-TOKEN", token);
					
					client.post(url, rp, new AsyncHttpResponseHandler() {
												
						// Holder for the list item, reused by both callbacks below; it is always
						// reloaded from _mList by position before use.
						private Friends f;

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String data = new String(responseBody);
							Log.e("onSuccess", data);
							
							JsonParser parser = new JsonParser();
							ServiceResult sr = null;
							ServiceError se = null;
							try {
								JsonElement el = parser.parse(data);
								if (el.isJsonObject()) {
									sr = new ServiceResult(el.getAsJsonObject());
									if (sr.getError() == null) {
										// Reloading by position means the callback acts on the
										// current item at that index when the response arrives.
										f =_mList.get(position);
										if(f.get_friendlystate()==1){
											f.set_friendlystate(2);
											AddFriendsAdapter.this.notifyDataSetChanged();
										}
									}
								} else {
									// A body that parses to something other than a JSON object is
									// reported as error 1000 with a toast. A parse exception also
									// gives 1000.
									se = new ServiceError(1000);
									Utils.showToast(context, "数据解析错误");
								}
	
							} catch (Exception e) {
								se = new ServiceError(1000);
							}
	
							if (sr == null) {// sr为空说明出错了要么是解析出错，要么是执行出错
								sr = new ServiceResult(se);
							}
							// Any error, from the server or from parsing, puts a state of 2 back
							// to 1 so the row can be tapped again, and refreshes the list.
							if (sr.getError() != null) {
								Utils.showToast(context, "操作失败");
								f = _mList.get(position);
								if (f.get_friendlystate()!=null&&f.get_friendlystate()==2) {
									f.set_friendlystate(1);
								}
								AddFriendsAdapter.this.notifyDataSetChanged();
							}
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							Utils.showToast(context, "操作失败，连接错误");
							// A connection failure reverses the optimistic change made in onClick
							// in the same way as a server error.
							f = _mList.get(position);
							if (f.get_friendlystate()==2) {
								f.set_friendlystate(1);
							}
							AddFriendsAdapter.this.notifyDataSetChanged();
						}
						
					});
		}else{
			Utils.showToast(context, "当前无网络，请检查网络连接");
		}
	}


}
