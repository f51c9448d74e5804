/*
 * Binds a list of Goods to the rows of a ranked list for ExpertRecommendListActivity, showing the
 * poster's avatar and name, the first goods image, prices, counts, publish time and a 1-based
 * rank. Each row wires four actions, and each one first checks UserUtils.isLogin and otherwise
 * shows the login reminder: follow or unfollow the poster through attention, add to the wish list
 * through showWishDialog and then like, start the activity's comment flow, and open a share popup.
 * The share buttons are handled by itemsOnClick, which reads the choosedGood and shareImageUrl
 * fields that the share tap sets just before. Network callbacks change the Goods and User objects
 * held in mList and then call notifyDataSetChanged, so rows redraw from that shared list.
 */
package cn.callezo.uxiang.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.ExpertRecommendListActivity;
import cn.callezo.uxiang.activity.ShareToQq;
import cn.callezo.uxiang.activity.ShareToSinaWB;
import cn.callezo.uxiang.activity.ShareToWeixin;
import cn.callezo.uxiang.modle.Goods;
import cn.callezo.uxiang.modle.Image;
import cn.callezo.uxiang.modle.Photo;
import cn.callezo.uxiang.modle.ServiceError;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.User;
import cn.callezo.uxiang.sync.http.AsyncHttpClient;
import cn.callezo.uxiang.sync.http.AsyncHttpResponseHandler;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.TimeUtils;
import cn.callezo.uxiang.utils.UserUtils;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.utils.ViewLayoutSettingUtils;
import cn.callezo.uxiang.view.RoundedImageView;
import cn.callezo.uxiang.view.SharePopWindow;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;

public class ExpertRcommendGoodsListAdapter extends BaseAdapter{

	/**
	 * The activity serves as the context for inflating views, toasts and dialogs, and is also the
	 * object that receives postComment and findViewById calls. The list is kept by reference, so
	 * rows always reflect its current contents after notifyDataSetChanged.
	 */
	public ExpertRcommendGoodsListAdapter(ExpertRecommendListActivity context,List<Goods> list){		
		this.context = context;
		this.mList = list;
		this.inflater = LayoutInflater.from(context);
		// Options for the goods picture. Loading, empty-URI and failure all show the same
		// placeholder, and RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_goodslist_temp) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.icon_goodslist_temp) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.icon_goodslist_temp) // 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
			.build(); // 构建完成
		// Options for the round avatar, with its own placeholder for loading, empty URI and
		// failure.
		options2 = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_mine_login_n) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.icon_mine_login_n) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.icon_mine_login_n) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.build(); // 构建完成
	}
	private List<Goods> mList;	
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private DisplayImageOptions options2;
	private ExpertRecommendListActivity context;
	private final int GOODS_LIST=301;
	/**
	 * A new popup is created on every showSharePop call, and every button in itemsOnClick
	 * dismisses it.
	 */
	private SharePopWindow sharePopWindow;
	/**
	 * Row index of the most recent comment tap, or -1 before any tap. The getter and setter below
	 * let other code read or reset it.
	 */
	private int commentPostion = -1;
	/**
	 * The small image of the chosen goods' first picture, or null when it has no pictures. Set on
	 * each share tap and passed to every share target.
	 */
	private String shareImageUrl;
	/**
	 * Goods whose share button was tapped last. itemsOnClick builds the title, text and link from
	 * it.
	 */
	private Goods choosedGood;
	/**
	 * Created on the first showWishDialog call and reused after that.
	 */
	private AlertDialog _dialog;
	public int getCommentPostion() {
		return commentPostion;
	}
	public void setCommentPostion(int commentPostion) {
		this.commentPostion = commentPostion;
	}
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Passed only when a real URL is being loaded. Null-URL calls go without it.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	@Override
	public int getCount() {
		// A null list gives an empty view rather than an exception.
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_expertrecommend_goodslist, null);
			holder=new ViewHolder();
			holder.tv_userName = (TextView)convertView.findViewById(R.id.tv_userName);
			holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			holder.tv_des = (TextView)convertView.findViewById(R.id.tv_des);
			holder.tv_product_name = (TextView)convertView.findViewById(R.id.tv_product_name);
			holder.tv_product_des = (TextView)convertView.findViewById(R.id.tv_product_des);
			holder.tv_wishCount = (TextView)convertView.findViewById(R.id.tv_wishCount);
			holder.tv_commentCount = (TextView)convertView.findViewById(R.id.tv_commentCount);
			holder.tv_product_price = (TextView)convertView.findViewById(R.id.tv_product_price);
			holder.tv_rmb_price = (TextView)convertView.findViewById(R.id.tv_rmb_price);
			holder.iv_userIcon = (RoundedImageView)convertView.findViewById(R.id.iv_userIcon);
			holder.ll_pic = (LinearLayout)convertView.findViewById(R.id.ll_pic);
			holder.tv_attention = (TextView)convertView.findViewById(R.id.tv_attention);
			holder.ll_pic = (LinearLayout)convertView.findViewById(R.id.ll_pic);
			holder.ll_wish = (LinearLayout)convertView.findViewById(R.id.ll_wish);
			holder.ll_comment = (LinearLayout)convertView.findViewById(R.id.ll_comment);
			holder.ll_share = (LinearLayout)convertView.findViewById(R.id.ll_share);
			holder.iv_pic = (ImageView)convertView.findViewById(R.id.iv_pic);
			holder.iv_top = (TextView)convertView.findViewById(R.id.iv_top);
			holder.iv_wish = (ImageView)convertView.findViewById(R.id.iv_wish);
			holder.iv_comment = (ImageView)convertView.findViewById(R.id.iv_comment);
			holder.iv_share= (ImageView)convertView.findViewById(R.id.iv_share);
			
			
			// Stores the holder so later recycled passes skip all the findViewById lookups.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Final copy so the click listeners and callbacks below can capture the row index.
		final int position = pos;
		final Goods good = mList.get(position);
		final String contentUrl = good.getContent_url();
		if(good!=null){
			final User user;
			user= good.getUser();
			// Appending "" turns the value into a String for setText.
			holder.tv_userName.setText(user.getNickName()+"");
			
			Photo userIcon = user.getPhoto();
			// Without an avatar URL, displayImage(null) makes options2 show its empty-URI
			// placeholder. This also clears the previous user's picture from a recycled row.
			if(userIcon!=null&&userIcon.get_m()!=null){
				imageLoader.displayImage(userIcon.get_m(), holder.iv_userIcon, options2,animateFirstListener);
			}else{
				imageLoader.displayImage(null, holder.iv_userIcon, options2);
			}
			// Only the first image is shown. Before loading, the view is resized using that
			// image's stored width and height.
			if (good.getImages()!=null&&good.getImages().size()>0&&good.getImages().get(0)!=null) {
				Image image = good.getImages().get(0);
				if(!StringUtils.isEmpty(image.get_m())){
					ViewLayoutSettingUtils.changeImageView(holder.iv_pic, 0, image.get_width(), image.get_height());
					imageLoader.displayImage(image.get_m(), holder.iv_pic, options,animateFirstListener);
				}else{
					imageLoader.displayImage(null, holder.iv_pic, options);
				}
			}else{
				imageLoader.displayImage(null, holder.iv_pic, options);
			}
			holder.tv_des.setText(good.getReason()+"");
			holder.tv_product_name.setText(good.getBrand_name()+"");
			holder.tv_product_des.setText(good.getTitle()+"");
			/**
			 * 添加或取消关注
			 */
			holder.tv_attention.setOnClickListener(new View.OnClickListener() {
				
				
				
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if(UserUtils.isLogin(context)){					
						// When already following, attention is called with isDelete true, which
						// sends DELETE to unfollow. Otherwise it POSTs to follow.
						if(user.getIs_following()!=null&& user.getIs_following()){
							attention(user.getId(), position, true);
						}else{
							attention(user.getId(), position, false);						
						}
					}else{
						UserUtils.showLoginRmeindDialog(context);
					}
					// Runs right away, before the request answers, so it redraws the unchanged
					// state. The request callback redraws again once it has updated the User.
					ExpertRcommendGoodsListAdapter.this.notifyDataSetChanged();
				}
			});
			/**
			 * 喜欢及取消喜欢的判断
			 */
			if(good.getIs_like()!=null&&good.getIs_like()==1){
				// An is_like of 1 selects the _nor drawable. Null or any other value selects _res.
				holder.iv_wish.setImageResource(R.drawable.icon_worhbuylist_wish_nor);
			}else{
				holder.iv_wish.setImageResource(R.drawable.icon_worhbuylist_wish_res);
			}
			
			holder.ll_wish.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if(UserUtils.isLogin(context)){
						// Liking only goes one way from here. A row already liked just gets a
						// toast, and otherwise the dialog asks for confirmation before like is
						// called.
						if(good.getIs_like()!=null&&good.getIs_like()==1){
							Utils.showToast(context, "已经添加至你的愿望清单了哦");
						}else{							
							showWishDialog(position, contentUrl);
						}
					}else{
						UserUtils.showLoginRmeindDialog(context);
					}
				}
			});
			holder.ll_comment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// Recorded before the login check, so the index changes even when only the
					// login reminder appears.
					commentPostion = position;
					if(UserUtils.isLogin(context)){						
						context.postComment(position, good.getContent_url());
					}else{
						UserUtils.showLoginRmeindDialog(context);
					}
				}
			});
			
			holder.ll_share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// Both share fields are set before the login check. The share image uses the
					// small "_s" size, while the list uses "_m".
					choosedGood = mList.get(position);
					if(choosedGood.getImages()!=null&&choosedGood.getImages().size()>0){
						shareImageUrl = choosedGood.getImages().get(0).get_s();
					}else{
						shareImageUrl = null;
					}
					if(UserUtils.isLogin(context)){						
						showSharePop();
					}else{
						UserUtils.showLoginRmeindDialog(context);
					}
				}
			});
			// The background shows the follow state. attention's callbacks flip is_following and
			// redraw, which updates it.
			if(user.getIs_following()!=null&& user.getIs_following()){
				holder.tv_attention.setBackgroundResource(R.drawable.icon_attention_res);
			}else{				
				holder.tv_attention.setBackgroundResource(R.drawable.icon_attention_nor);
			}
			holder.tv_wishCount.setText(""+good.getLikes_count());
			holder.tv_commentCount.setText(""+good.getComment_num());
			// An empty or missing price clears the text, so a recycled row doesn't keep the old
			// price.
			if(!StringUtils.isEmpty(good.get_Price())){
				holder.tv_product_price.setText(""+good.get_Price());
			}else{
				holder.tv_product_price.setText("");
			}
			if(!StringUtils.isEmpty(good.getRmb_price())){
				// split takes a regex, so the dot is escaped to keep only the whole part. For
				// example, "123.45" becomes "(约123)", and "88" stays "(约88)".
				if(good.getRmb_price().contains(".")){
					holder.tv_rmb_price.setText("(约"+good.getRmb_price().split("\\.")[0]+")");
				}else{
					holder.tv_rmb_price.setText("(约"+good.getRmb_price()+")");
				}
			}else{
				holder.tv_rmb_price.setText("");
			}
			// publish is treated as seconds. The long literal makes the product a long, so
			// 1500000000 becomes 1500000000000 ms without int overflow.
			holder.tv_time.setText(TimeUtils.converTime(good.getPublish()*1000L));
			// Rank is shown 1-based: position 0 shows "1".
			holder.iv_top.setText(""+(position+1));
		}
		return convertView;
	}
	
	// 添加或取消喜欢
	private void like(String content_url,final int position,boolean isDelete) {
		// A networkState of 0 ends the call here with a no-network toast, and no request is sent.
		if(ApplicationEx.networkState==0){
			Utils.showToast(context, "当前无网络，请检查网络连接");
			return;
		}
		// The goods' content_url is appended to the like path, and the same URL serves both adding
		// (POST) and removing (DELETE).
		String url = "https://api.shop.example/1"+"/like/"+content_url;
	
		// A new client is made per call with JSON accept, the protocol header and the access token
		// read from the "user" preferences.
		AsyncHttpClient client = new AsyncHttpClient();
		TreeMap< String, String> treeMap = new TreeMap<String, String>();
		// Built from an empty TreeMap, so the POST carries no form fields.
		RequestParams params = new RequestParams(treeMap);
		client.setUserAgent(ApplicationEx.getUserTargent(context));
		client.addHeader("Accept", "application/json");
		client.addHeader("X-API-Protocol", "1");
		client.addHeader("X-ACCESS-TOKEN", SPUtils.getStringPreference(context, "user", "access_token", ""));
		if(!isDelete){			
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					Utils.showToast(context, "操作失败，连接错误");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Decodes with the platform default charset.
					String content = new String(responseBody);
					Log.e("onSuccess", content);
					JsonParser parser = new JsonParser();
					ServiceResult result = null;
					ServiceError err = null;
					try {
						JsonElement el = parser.parse(content);
						if(el.isJsonObject()){
							result = new ServiceResult(el.getAsJsonObject());
							// A response with no error object counts as success. The stored row is
							// then updated in place: likes plus one and is_like set to 1. position
							// is the index captured when the request started, so mList must keep
							// its order until the reply comes.
							if(result.getError()==null){
								Goods goodModle = mList.get(position);
								goodModle.setLikes_count(goodModle.getLikes_count()+1);
								goodModle.setIs_like(1);
								
								
								Intent intent = new Intent();
								intent.setAction("add_wish");
								// Broadcasts the "add_wish" action so other receivers learn a wish
								// was added, then redraws so the heart and count change.
								context.sendBroadcast(intent);
								ExpertRcommendGoodsListAdapter.this.notifyDataSetChanged();
							}else{
								// Shows the server's error code and message, joined by a colon.
								Utils.showToast(context, result.getError().get_code()+":"+result.getError().get_message());
							}
						}else{
							// A body that parses but isn't a JSON object gets the same parse-error
							// toast as an exception.
							err = new ServiceError(1000);
							Utils.showToast(context, "数据解析错误");
						}
					} catch (Exception e) {
						err = new ServiceError(1000);
						Utils.showToast(context, "数据解析错误");
					}
					if (result == null) {
						result = new ServiceResult(err);
					}
				}
			});
		}else{
			// The removal path sends DELETE with no params, and on success it undoes the add:
			// count minus one, is_like set to 0.
			client.delete(url, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					Utils.showToast(context, "操作失败");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String content = new String(responseBody);
					Log.e("onSuccess", content);
					JsonParser parser = new JsonParser();
					ServiceResult result = null;
					ServiceError err = null;
					try {
						JsonElement el = parser.parse(content);
						if(el.isJsonObject()){
							result = new ServiceResult(el.getAsJsonObject());
							if(result.getError()==null){
								Goods goodModle = mList.get(position);
								goodModle.setLikes_count(goodModle.getLikes_count()-1);
								goodModle.setIs_like(0);
								ExpertRcommendGoodsListAdapter.this.notifyDataSetChanged();
							}else{
								Utils.showToast(context, "出错了");
							}
						}else{
							err = new ServiceError(1000);
							Utils.showToast(context, "数据解析错误");
						}
					} catch (Exception e) {
						err = new ServiceError(1000);
						Utils.showToast(context, "数据解析错误");
					}
					if (result == null) {
						result = new ServiceResult(err);
					}
				}
			});
		}
	
	}
	
	// 添加或取消关注
		private void attention(int userId,final int position,boolean isDelete) {
			// Same no-network guard as like.
			if(ApplicationEx.networkState==0){
				Utils.showToast(context, "当前无网络，请检查网络连接");
				return;
			}
			// The poster's numeric id goes in the follow path. POST follows and DELETE unfollows.
			String url = "https://api.shop.example/1"+"/follow/"+userId;
			AsyncHttpClient client = new AsyncHttpClient();
			TreeMap< String, String> treeMap = new TreeMap<String, String>();
			RequestParams params = new RequestParams(treeMap);
			client.setUserAgent(ApplicationEx.getUserTargent(context));
			client.addHeader("Accept", "application/json");
			client.addHeader("X-API-Protocol", "1");
			client.addHeader("X-ACCESS-TOKEN", SPUtils.getStringPreference(context, "user", "access_token", ""));
			// Follow path. On success the row's User is marked as followed and the list redraws.
			if(!isDelete){	
				Log.e("添加关注", "userId"+userId);
				client.post(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Utils.showToast(context, "操作失败");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String content = new String(responseBody);
						Log.e("onSuccess", content);
						JsonParser parser = new JsonParser();
						ServiceResult result = null;
						ServiceError err = null;
						try {
							JsonElement el = parser.parse(content);
							if(el.isJsonObject()){
								result = new ServiceResult(el.getAsJsonObject());
								if(result.getError()==null){
									// Changes the User object reached through the row's Goods, so
									// the attention button picks up the new state on the next
									// getView.
									Goods goodModle = mList.get(position);
									User userModle = goodModle.getUser();
									userModle.setIs_following(true);
									ExpertRcommendGoodsListAdapter.this.notifyDataSetChanged();
								}else{
									Utils.showToast(context, "出错了");
								}
							}else{
								err = new ServiceError(1000);
								Utils.showToast(context, "数据解析错误");
							}
						} catch (Exception e) {
							err = new ServiceError(1000);
							Utils.showToast(context, "数据解析错误");
						}
						if (result == null) {
							result = new ServiceResult(err);
						}
					}
				});
			}else{
				Log.e("取消关注", "userId"+userId);
				// Unfollow path, which mirrors the follow one but sets is_following to false.
				client.delete(url, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Utils.showToast(context, "操作失败，连接错误");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String content = new String(responseBody);
						Log.e("onSuccess", content);
						JsonParser parser = new JsonParser();
						ServiceResult result = null;
						ServiceError err = null;
						try {
							JsonElement el = parser.parse(content);
							if(el.isJsonObject()){
								result = new ServiceResult(el.getAsJsonObject());
								if(result.getError()==null){
									Goods goodModle = mList.get(position);
									User userModle = goodModle.getUser();
									userModle.setIs_following(false);
									ExpertRcommendGoodsListAdapter.this.notifyDataSetChanged();
								}else{
									Utils.showToast(context, "出错了");
								}
							}else{
								err = new ServiceError(1000);
								Utils.showToast(context, "数据解析错误");
							}
						} catch (Exception e) {
							err = new ServiceError(1000);
							Utils.showToast(context, "数据解析错误");
						}
						if (result == null) {
							result = new ServiceResult(err);
						}
					}
				});
			}


		}
		
		/**
		 * Holds the looked-up child views of one inflated row and is kept in the row's tag.
		 */
		class ViewHolder{
			TextView tv_userName;
			TextView tv_time;
			TextView tv_des;
			TextView tv_product_name;
			TextView tv_product_price;
			TextView tv_rmb_price;
			TextView tv_product_des;
			TextView tv_wishCount;
			TextView tv_commentCount;
			RoundedImageView iv_userIcon;
			ImageView iv_comment;
			LinearLayout ll_pic;
			TextView tv_attention;
			ImageView iv_pic;
			ImageView iv_wish;
			TextView iv_top;
			LinearLayout ll_wish;
			LinearLayout ll_comment;
			LinearLayout ll_share;
			ImageView iv_share;
		}
		/**
		 * Handles every button in the share popup. The title and text come from choosedGood's
		 * title. Each share link is the base address plus the goods' share_url plus a nickname
		 * query parameter.
		 */
		private View.OnClickListener itemsOnClick = new View.OnClickListener() {
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				String shareText = "韩国穿越！刚在『环球优享』出境游神器里8到明星单品「"+choosedGood.getTitle()+
						"」求验证求点评！";
				String shareTitle = "大爱"+choosedGood.getTitle()+"的咚咚，你值得拥有";
				switch (v.getId()) {
					// This ShareToWeixin case passes the link separately and leaves it out of the
					// text.
					case R.id.btn_weixin_friends:
						ShareToWeixin
								.getInstance(context)
								.doShareToWeiXin(
										"com.tencent.mm.ui.tools.ShareImgUI",
										"http://api.shop.example/1"
												+ choosedGood.getShare_url() + "?nickname="
												+ encodedNickName(),shareTitle, shareText, shareImageUrl);
						sharePopWindow.dismiss();
						break;
					// The timeline variant passes a different activity class name and also appends
					// the link to the text.
					case R.id.btn_friends:
						ShareToWeixin
								.getInstance(context)
								.doShareToWeiXin(
										"com.tencent.mm.ui.tools.ShareToTimeLineUI",
										"http://api.shop.example/1"
												+ choosedGood.getShare_url() + "?nickname="
												+ encodedNickName(),shareTitle,  shareText+("http://api.shop.example/1"
												+ choosedGood.getShare_url() + "?nickname="
												+ encodedNickName()), shareImageUrl);
						sharePopWindow.dismiss();
						break;
					// The ShareToQq call takes the title, the text with the link, the link itself
					// and the image.
					case R.id.btn_qq_friends:
						ShareToQq.getInstance(context).doShare(shareTitle,  shareText+("http://api.shop.example/1"
								+ choosedGood.getShare_url() + "?nickname="
								+ encodedNickName()), "http://api.shop.example/1"
								+ choosedGood.getShare_url() + "?nickname="
								+ encodedNickName(), shareImageUrl);
						sharePopWindow.dismiss();
						break;
					// For ShareToSinaWB the link comes first, then the title, the text with the
					// link and the image.
					case R.id.btn_sina:
						ShareToSinaWB.getInstance(context).doShareToSinaWB("http://api.shop.example/1"
								+ choosedGood.getShare_url() + "?nickname="
								+ encodedNickName(), shareTitle,shareText+("http://api.shop.example/1"
									+ choosedGood.getShare_url() + "?nickname="
									+ encodedNickName()), shareImageUrl);
						
						sharePopWindow.dismiss();
						break;
					// Cancel only closes the popup.
					case R.id.share_cancel:
						sharePopWindow.dismiss();
						break;
				}
			}
		};
		/**
		 * Percent-encodes the stored nickname so spaces, & or non-ASCII characters can't break the
		 * query string. For example, "a b" becomes "a%20b".
		 */
		private String encodedNickName(){
			return Uri.encode(UserUtils.getNickName(context));
		}
		/**
		 * Builds a new popup each time with itemsOnClick as its handler and shows it at the bottom
		 * centre of the activity's ll_parent view. Any earlier instance is replaced in the field.
		 */
		public void showSharePop(){
			sharePopWindow  = new SharePopWindow(context, itemsOnClick,"小贴士：愿望清单之外，想补货或是有遗漏，就用这里的分享功能吧~");
			// The anchor view must exist in the activity's current layout, because its window is
			// needed to place the popup.
			sharePopWindow.showAtLocation((View) context.findViewById(R.id.ll_parent),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			sharePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {

				}
			});
		}
		//愿望清单提示框
		public void showWishDialog(final int position,final String urlString) {
			// A new content view is inflated on every call, even when the dialog itself is reused,
			// so the listeners below always capture this call's position and URL.
			View viewDialog = View.inflate(context,R.layout.dialog_wisharlm, null);
			TextView tv_tip = (TextView) viewDialog.findViewById(R.id.tv_tel_tip);
			TextView tv_number = (TextView) viewDialog.findViewById(R.id.tv_tel_number);
			TextView tv_cancel = (TextView) viewDialog.findViewById(R.id.tv_tel_cancel);
			TextView tv_ok = (TextView) viewDialog.findViewById(R.id.tv_tel_calling);
			tv_tip.setText("收藏至愿望清单?");
			tv_number.setText("小贴士：你的愿望清单可以分享给微信或QQ上帮你代购的朋友哦~");
			tv_cancel.setText("取消");
			tv_ok.setText("确认");
			// show() runs before setContentView because an AlertDialog builds its own content when
			// first shown, and that would replace a view set earlier.
			if (_dialog != null) {
				_dialog.show();
			} else {
				_dialog = new AlertDialog.Builder(context).create();
				_dialog.show();
			}
			Window window = _dialog.getWindow();
			window.setContentView(viewDialog);
			
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if (_dialog != null) {
						_dialog.dismiss();
					}
					
				}
			});
			// Confirming closes the dialog and then POSTs the like for this row's content URL.
			// Cancelling only closes it.
			tv_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if (_dialog != null) {
						_dialog.dismiss();
					}
					like(urlString,position, false);
				}
			});
			// Returning true consumes every key. Only the first back press (repeat count 0) closes
			// the dialog, and held or repeated keys do nothing.
			_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// 按返回键关闭对话框
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						_dialog.dismiss();
						
					}
					return true;
				}
			});
		}
	
}
