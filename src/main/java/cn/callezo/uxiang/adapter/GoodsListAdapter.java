/*
 * Binds a list of Goods into rank-numbered rows for ExpertRecommendListActivity and handles each
 * row's follow, wish, comment and share buttons. getView fills a recycled row through a ViewHolder
 * and installs click listeners that capture that row's position, Goods and User. The follow and
 * like actions send asynchronous POST or DELETE requests that carry the stored access token. Their
 * success callbacks change the Goods held in the shared list and call notifyDataSetChanged, so the
 * next getView pass shows the new state. The wish dialog is created once and reused, while the
 * share popup is rebuilt on every open.
 */
package cn.callezo.uxiang.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.Toast;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.ExpertRecommendListActivity;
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

import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;

public class GoodsListAdapter extends BaseAdapter{

	/**
	 * Held as the concrete activity type because the comment button calls its postComment and the
	 * share popup is anchored to its ll_parent view.
	 */
	private ExpertRecommendListActivity context;
	/**
	 * The constructor keeps the caller's list reference, so changes the activity makes to it show
	 * up here. HTTP callbacks index it by the position captured at click time, so the list must
	 * not be reordered while a request is in flight.
	 */
	private List<Goods> mList;
	private LayoutInflater inflater;
	private final int GOODS_LIST = 301;
	/**
	 * Replaced on every showSharePop call; itemsOnClick reads it to dismiss the popup that is
	 * currently showing.
	 */
	private SharePopWindow sharePopWindow;
	/**
	 * Created on the first showWishDialog call and reused after that, with a new content layout
	 * each time.
	 */
	private AlertDialog _dialog;
	/**
	 * Stays -1 until a comment button is tapped. After that it holds the last tapped row, and the
	 * activity can read it through getCommentPostion.
	 */
	private int commentPostion = -1;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	// 显示图片
	private DisplayImageOptions options;

	public GoodsListAdapter(ExpertRecommendListActivity context, List<Goods> list) {
		super();
		this.context = context;
		this.mList = list;
		inflater = LayoutInflater.from(context);
	}
	
	public int getCommentPostion() {
		return commentPostion;
	}

	public void setCommentPostion(int commentPostion) {
		this.commentPostion = commentPostion;
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows, so getView is never called for it.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a new row is inflated, not when
	 * a row is recycled.
	 */
	class ViewHolder{
		
		TextView tv_product_name,tv_userName,tv_time,tv_des,tv_product_price,tv_product_des;
		TextView  tv_wishCount,tv_commentCount,tv_attention,iv_top;
		LinearLayout ll_pic,ll_wish,ll_comment,ll_share;// 愿望 评论 分享
		ImageView iv_pic,iv_wish,iv_comment,iv_share;
		RoundedImageView iv_userIcon;
		
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A null convertView means no recycled row is available, so the layout is inflated and its
		// holder is attached as the view tag.
		if(convertView == null){
			 convertView = inflater.inflate(R.layout.item_worhbuying_list, null);
              
            holder = new ViewHolder();
            holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_userName);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
            holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.tv_product_des = (TextView) convertView.findViewById(R.id.tv_product_des);
            holder.tv_wishCount = (TextView) convertView.findViewById(R.id.tv_wishCount);
            holder.tv_commentCount = (TextView) convertView.findViewById(R.id.tv_commentCount);
            holder.tv_product_price = (TextView) convertView.findViewById(R.id.tv_product_price);
            holder.iv_userIcon = (RoundedImageView) convertView.findViewById(R.id.iv_userIcon);
            holder.ll_pic = (LinearLayout) convertView.findViewById(R.id.ll_pic);
            holder.tv_attention = (TextView) convertView.findViewById(R.id.tv_attention);
            holder.ll_pic = (LinearLayout) convertView.findViewById(R.id.ll_pic);
            holder.ll_wish = (LinearLayout) convertView.findViewById(R.id.ll_wish);
            holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            holder.ll_share = (LinearLayout) convertView.findViewById(R.id.ll_share);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.iv_top = (TextView) convertView.findViewById(R.id.iv_top);
            holder.iv_wish = (ImageView) convertView.findViewById(R.id.iv_wish);
            holder.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
            holder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
            convertView.setTag(holder);
            
		}else{
			// A recycled row already carries the holder that was created when it was inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		final Goods good = mList.get(position);
		final String contentUrl = good.getContent_url();
		if(good != null){
			final User user = good.getUser();
			holder.tv_userName.setText(user.getNickName() + "");
			Photo userIcon = user.getPhoto();
			if(userIcon != null && userIcon.get_m() != null){
				imageLoader.displayImage(userIcon.get_m(), holder.iv_userIcon);
			}
			// Only the first image is shown; its width and height are passed along so the
			// ImageView can be resized before loading.
			if(good.getImages() != null && !good.getImages().isEmpty() && good.getImages().get(0) != null){
				
				Image image = good.getImages().get(0);
				if(!StringUtils.isEmpty(image.get_m())){
					ViewLayoutSettingUtils.changeImageView(holder.iv_pic, 0, image.get_width(), image.get_height());
					imageLoader.displayImage(image.get_m(), holder.iv_pic);
				}
			}
			holder.tv_des.setText(good.getReason() + "");
			holder.tv_product_name.setText(good.getBrand_name() + "");
			holder.tv_product_des.setText(good.getTitle() + "");
			// Listeners are reinstalled on every bind, because a recycled row must capture the
			// current row's position, good and user rather than those of the row it showed before.
			holder.tv_attention.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if(UserUtils.isLogin(context)){
						// is_following is a nullable Boolean, and null counts as not following. If
						// the user is already followed, attention(..., true) sends a DELETE to
						// unfollow; otherwise attention(..., false) sends a POST to follow.
						if(user.getIs_following() != null && user.getIs_following() == true){
							attention(user.getId(), position, true);
						}else{
							attention(user.getId(), position, false);
						}
					}else{
						UserUtils.showLoginRmeindDialog(context);
					}
					// Runs right away, before the request returns. The visible change comes from
					// the second notify in the request's success callback.
					notifyDataSetChanged();
				}
			});
			// is_like is a nullable Integer: only 1 counts as liked, while null and every other
			// value count as not liked.
			if(good.getIs_like() != null && good.getIs_like() == 1){//已喜欢
				holder.iv_wish.setImageResource(R.drawable.icon_worhbuylist_wish_nor);
			}else{
				holder.iv_wish.setImageResource(R.drawable.icon_worhbuylist_wish_res);
			}
			
			holder.ll_wish.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if(UserUtils.isLogin(context)){
						// A liked item only shows a toast. Otherwise the confirm dialog is opened,
						// and only its OK button sends the like, so this path never removes a
						// like.
						if (good.getIs_like() != null && good.getIs_like() == 1) {
							// 已在愿望清单中
							Utils.showToast(context, "已经添加至你的愿望清单了哦");
						}else{
							//喜欢操作
							showWishDialog(position,contentUrl);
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
					// Recorded before the login check, so the position changes even when the login
					// prompt is shown instead.
					commentPostion = position;
					if(UserUtils.isLogin(context)){
						context.postComment(position,good.getContent_url());
					}else{
						UserUtils.showLoginRmeindDialog(context);
					}
				}
			});
			
			holder.ll_share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if(UserUtils.isLogin(context)){
						showSharePop();
					}else{
						UserUtils.showLoginRmeindDialog(context);
					}
				}
			});
			// Chooses the follow button background from the same is_following rule the click
			// handler uses, so the icon matches what the next tap will do.
			if(user.getIs_following() != null && user.getIs_following() == true){
				holder.tv_attention.setBackgroundResource(R.drawable.icon_attention_res);
			}else{
				holder. tv_attention.setBackgroundResource(R.drawable.icon_attention_nor);
			}
			
			holder.tv_wishCount.setText(good.getLikes_count() + "");
			holder.tv_commentCount.setText(good.getComment_num() + "");
			holder.tv_product_price.setText(good.get_Price() + "");
			// The publish value is in seconds and is multiplied into milliseconds. For example,
			// 1500000000 becomes 1500000000000; the 1000L makes the multiplication run in long
			// arithmetic.
			holder.tv_time.setText(TimeUtils.converTime(good.getPublish() * 1000L));
			// Shows a 1-based rank, so position 0 displays "1".
			holder.iv_top.setText((position + 1) + "");
		}
		
		return convertView;
	}

	/**
	 * isLike is the current state: false sends a POST to add the like, and true sends a DELETE to
	 * remove it. The only call shown passes false.
	 */
	private void like(String contentURI ,final int postion,boolean isLike){
		// A network state of 0 stops the call before any request is built, so no callback runs and
		// the item stays unchanged.
		if (ApplicationEx.networkState == 0) {
			Utils.showToast(context, "当前无网络，请检查网络连接");
			return;
		}
		String url =  "https://api.shop.example/1/like/"+ contentURI;
		AsyncHttpClient client = new AsyncHttpClient();
		TreeMap<String,String> treeMap = new TreeMap<String,String>();
		// The POST body is built from an empty map, so the content URI in the path is the only
		// data sent.
		RequestParams requestParams = new RequestParams(treeMap);
		client.setUserAgent(ApplicationEx.getUserTargent(context));
		client.addHeader("Accept", "application/json");
		client.addHeader("X-API-Protocol", "1");
		// The token comes from the "user" preferences and falls back to an empty string when none
		// is stored.
		client.addHeader("X-ACCESS-TOKEN", SPUtils.getStringPreference(context, "user", "access_token", ""));
		
		if(!isLike){
			client.post(url, requestParams, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					Log.e("onSuccess", result);

					JsonParser jp = new JsonParser();
					ServiceResult aResult = null;
					ServiceError error = null;
					try {
						JsonElement root = jp.parse(result);

						if(root.isJsonObject()){
							aResult = new ServiceResult(root.getAsJsonObject());
							if(aResult.getError() == null){
								// The change is applied only when the parsed object has no error.
								// For example, a likes count of 5 becomes 6 and is_like becomes 1.
								Goods good = mList.get(postion);
								good.setLikes_count(good.getLikes_count() + 1);
								good.setIs_like(1);
								GoodsListAdapter.this.notifyDataSetChanged();
							}else {
								Utils.showToast(context, "出错了");
							}
						}else{
							error = new ServiceError(1000);
							Utils.showToast(context, "数据解析错误");
						}
					} catch (Exception e) {
						error = new ServiceError(1000);
					}
					if(aResult == null){
						aResult = new ServiceResult(error);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Utils.showToast(context, "操作失败，连接错误");
				}
			});
		}else{//取消喜欢操作
			// The DELETE sends no parameters; the target is identified only by the URL.
			client.delete(url,  new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					Log.e("onSuccess", result);

					JsonParser jp = new JsonParser();
					ServiceResult aResult = null;
					ServiceError error = null;
					try {
						JsonElement root = jp.parse(result);

						if(root.isJsonObject()){
							aResult = new ServiceResult(root.getAsJsonObject());
							if(aResult.getError() == null){
								Goods good = mList.get(postion);
								// Reverses the POST branch: for example, a count of 6 becomes 5
								// and is_like returns to 0.
								good.setLikes_count(good.getLikes_count() - 1);
								good.setIs_like(0);
								GoodsListAdapter.this.notifyDataSetChanged();
							}else {
								Utils.showToast(context, "出错了");
							}
						}else{
							error = new ServiceError(1000);
							Utils.showToast(context, "数据解析错误");
						}
					} catch (Exception e) {
						error = new ServiceError(1000);
					}
					if(aResult == null){
						aResult = new ServiceResult(error);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Utils.showToast(context, "操作失败");
				}
			});
		}
	}
	
	
	/**
	 * Follows the same request pattern as like, but the target is a user id and the state changed
	 * is the user's is_following flag.
	 */
	private void attention(int userId ,final int postion,boolean isAttention){
		if(ApplicationEx.networkState == 0){
    		Utils.showToast(context, "当前无网络，请检查网络连接");
    		return;
		}
	   String url = "https://api.shop.example/1/follow/"+userId;
        AsyncHttpClient client = new AsyncHttpClient();
        TreeMap<String,String> treeMap = new TreeMap<String,String>();
        RequestParams requestParams = new RequestParams(treeMap);
 		client.setUserAgent(ApplicationEx.getUserTargent(context));
 		client.addHeader("Accept", "application/json");
 		client.addHeader("X-API-Protocol", "1");
		client.addHeader("X-ACCESS-TOKEN", SPUtils.getStringPreference(context, "user", "access_token", ""));
		
		// isAttention means the user is currently followed: false sends a POST to follow, and true
		// sends a DELETE to unfollow.
		if(!isAttention){
			Log.e("添加关注", "userId"+userId);
			client.post(url, requestParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					Log.e("onSuccess", result);

					JsonParser jp = new JsonParser();
					ServiceResult aResult = null;
					ServiceError error = null;
					try {
						JsonElement root = jp.parse(result);
						if(root.isJsonObject()){
							aResult = new ServiceResult(root.getAsJsonObject());
							if(aResult.getError() == null){
								Goods good = mList.get(postion);
								// The flag is set on the User inside the list item. Because
								// getView reads it, the button background and the next tap's
								// action both switch.
								good.getUser().setIs_following(true);
								GoodsListAdapter.this.notifyDataSetChanged();;
							}else {
								Utils.showToast(context, "出错了");
							}
						}else{
							error = new ServiceError(1000);
							Utils.showToast(context, "数据解析错误");
						}
					} catch (Exception e) {
						error = new ServiceError(1000);
					}
					if(aResult == null){
						aResult = new ServiceResult(error);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Utils.showToast(context, "操作失败");
				}
			});
		}else{
			
			Log.e("取消关注", "userId"+userId);
			// Unfollow sends a DELETE with no parameters, mirroring the follow POST branch.
			client.delete(url,  new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					Log.e("onSuccess", result);

					JsonParser jp = new JsonParser();
					ServiceResult aResult = null;
					ServiceError error = null;
					try {
						JsonElement root = jp.parse(result);

						if(root.isJsonObject()){
							aResult = new ServiceResult(root.getAsJsonObject());
							if(aResult.getError() == null){
								Goods good = mList.get(postion);
								good.getUser().setIs_following(false);
								GoodsListAdapter.this.notifyDataSetChanged();
							}else {
								Utils.showToast(context, "出错了");
							}
						}else{
							error = new ServiceError(1000);
							Utils.showToast(context, "数据解析错误");
						}
					} catch (Exception e) {
						error = new ServiceError(1000);
					}
					if(aResult == null){
						aResult = new ServiceResult(error);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Utils.showToast(context, "操作失败，连接错误");
				}
			});
		}
         
	}
	
	
	public void showSharePop() {
		// A new popup is built on each call and shares the single itemsOnClick listener, which
		// handles all of its buttons.
		sharePopWindow = new SharePopWindow(context, itemsOnClick);
		// Shown at bottom center of the activity's ll_parent view, so that view must exist in the
		// current activity layout.
		sharePopWindow.showAtLocation((View) context.findViewById(R.id.ll_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		sharePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// Both share buttons call the ShareToWeixin helper with a different target activity
			// name and title, and neither closes the popup. The QQ button only shows a toast, and
			// only the cancel button dismisses.
			switch (v.getId()) {
				case R.id.btn_weixin_friends:// 微信好友
					ShareToWeixin.getInstance(context).doShareToWeiXin("com.tencent.mm.ui.tools.ShareImgUI","环球优享的故事");
					break;
				case R.id.btn_friends :// 朋友圈
					ShareToWeixin.getInstance(context).doShareToWeiXin("com.tencent.mm.ui.tools.ShareToTimeLineUI","分享到朋友圈");
					break;
				case R.id.btn_qq_friends :// qq好友
					Toast.makeText(context,"还不能使用qq分享。。。", Toast.LENGTH_SHORT).show();
					break;
				case R.id.share_cancel:
					// sharePopWindow is always set here, because these buttons exist only inside a
					// popup that showSharePop created and assigned.
					sharePopWindow.dismiss();
					break;

			}
		}

	};
	public void showWishDialog(final int position,final String contentUrl){
		 // The layout is inflated fresh on every call, so the listeners below never refer to views
		 // from an earlier opening.
		 final View layout = View.inflate(context, R.layout.dialog_wisharlm,null);

		 final TextView tv_tel_tip = (TextView) layout.findViewById(R.id.tv_tel_tip);
	       final TextView tv_tel_number = (TextView) layout.findViewById(R.id.tv_tel_number);
	       final TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_tel_cancel);
	       final TextView tv_ok = (TextView) layout.findViewById(R.id.tv_tel_calling);
	       tv_tel_tip.setText("收藏至愿望清单?");
	       tv_tel_number.setText("小贴士：你的愿望清单可以分享给微信或QQ上帮你代购的朋友哦~");
	       tv_cancel.setText("取消");
	       tv_ok.setText("确认");
	       // The dialog is shown before its window content is replaced. AlertDialog installs its
	       // default content on first show, and setting the layout afterwards keeps it from being
	       // overwritten.
	       if(_dialog != null){
	    	   _dialog.show();
	       }else{
	    	   _dialog = new AlertDialog.Builder(context).create();
	    	   _dialog.show();
	       }
	       
	       Window window = _dialog.getWindow();
	       window.setContentView(layout);
	       tv_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 NBSEventTrace.onClickEvent(v);
					 if(_dialog != null){
						 _dialog.dismiss();
				       }
				}
			});
	      
	       // Closes the dialog first and then sends the like as a POST. The row updates only when
	       // that request succeeds.
	       tv_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 NBSEventTrace.onClickEvent(v);
					 if(_dialog != null){
						 _dialog.dismiss();
				       }
					 like(contentUrl, position,false);
				}
			});
	       // Returns true for every key, so the dialog consumes all key events. Only the first,
	       // non-repeated back press dismisses it, and held-back repeats are swallowed.
	       _dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK  
			                && event.getRepeatCount() == 0) {
						_dialog.dismiss();
			        }
			        return true;
				}
			});
	}
}
