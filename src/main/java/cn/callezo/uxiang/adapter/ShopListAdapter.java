/*
 * Binds a list of shops to rows showing each shop's first image, its title and a like count, and
 * handles liking a shop. Tapping the heart while logged in opens a dialog through showDialogByType
 * and, for a shop not yet liked, posts a like through like. A successful response marks the shop
 * liked, records it in likedShops and refreshes the list. The dialog can open SendCommentActivity
 * through showComment, which reads the _content_url that the last heart tap stored. The same
 * AlertDialog is reused across taps.
 */
package cn.callezo.uxiang.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.SendCommentActivity;
import cn.callezo.uxiang.modle.Praise;
import cn.callezo.uxiang.modle.ServiceError;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.Shop;
import cn.callezo.uxiang.sync.http.AsyncHttpClient;
import cn.callezo.uxiang.sync.http.AsyncHttpResponseHandler;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.UserUtils;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.utils.ViewLayoutSettingUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;

public class ShopListAdapter extends BaseAdapter {


	/**
	 * Holder of the row bound last; getView overwrites it on every call, so it is only meaningful
	 * inside that call.
	 */
	ViewHolder _holder = null;
	private ClickEvent _clickEvent;
	private LayoutInflater _inflater;
	private List<Shop> _mList;
	private Context _context;
	private boolean _isPraised = false;
	private AlertDialog _dialog;
	private String _content_url;
	private List<Praise> praiseList = new ArrayList<>();
	private int currentPosition;
	private SharedPreferences sp;
	private Context mContext;
	private int _likeNum;
	private ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
	/**
	 * Adapter-wide flag, set after any successful like. Rows of shops liked through this adapter
	 * show their count plus one.
	 */
	private Boolean add = false;
	private List<Shop> likedShops = new ArrayList<>();
	public ShopListAdapter(Context context, List<Shop> list) {
		this._context = context;
		this._mList = list;
		this._inflater = LayoutInflater.from(context);
		// Opens a preferences file named praise; mode 0 is Context.MODE_PRIVATE.
		sp = context.getSharedPreferences("praise", 0);
		// Rows show the shop placeholder while loading, for an empty URL and on failure. Images
		// are cached in memory and on disk and decoded as RGB_565, which uses two bytes per pixel.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_shoplist_temp)
				.showImageForEmptyUri(R.drawable.icon_shoplist_temp).showImageOnFail(R.drawable.icon_shoplist_temp)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		animateFirstListener = new AnimateFirstDisplayListener();
	}

	@Override
	public int getCount() {
		return _mList == null ? 0 : _mList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows reuse their holder. Every view below is rewritten on each bind, so a
		// recycled row keeps nothing of its earlier shop.
		if (convertView == null) {
			convertView = _inflater.inflate(R.layout.fg_shopping_item, null);
			_holder = new ViewHolder();
			_holder.iv_shopping_item = (ImageView) convertView.findViewById(R.id.iv_shopping_item);
			_holder._ll_like = (LinearLayout) convertView.findViewById(R.id.ll_like);
			_holder.iv_like = (ImageView) convertView.findViewById(R.id.iv_like);
			_holder.tv_like_num = (TextView) convertView.findViewById(R.id.tv_like_num);
			_holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(_holder);
		} else {
			_holder = (ViewHolder) convertView.getTag();
		}
		// The position is stored on the heart view and the listener reads it back from the tag, so
		// a recycled view reports the row it currently shows.
		_holder.iv_like.setTag(R.id.tag_position, position);
		_holder.iv_like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				int pos = (int) v.getTag(R.id.tag_position);
				Shop shop = _mList.get(pos);
				// _content_url holds the clicked shop's URL for showComment. A shop without one
				// clears it.
				if(shop.get_content_url()!=null){
					_content_url = shop.get_content_url();
				} else {
					_content_url = null;
				}
					// A logged-out user gets only the login reminder. A logged-in user whose shop
					// has is_like null or not 1 gets the first-like dialog and a like request. A
					// shop already liked gets the already-liked dialog and no request.
					if(UserUtils.isLogin(_context)){
						if(shop.get_is_like() == null || shop.get_is_like() != 1){
							showDialogByType("firstPraise");
							// The dialog is already open before this call; like returns without
							// sending anything when the URL is null.
							like(shop.get_content_url(),pos);
						}else {
							showDialogByType("havePraised");
						}
					}else {
						UserUtils.showLoginRmeindDialog(_context);
					}


			}
		});
		Shop shop = _mList.get(position);
		if (shop != null) {
			// Only the first image is used. Its width and height resize the view only when a width
			// is present; otherwise the view keeps its layout size.
			if (shop.get_image() != null && shop.get_image().get(0) != null) {
				if(shop.get_image().get(0).get_width()!=null){
					ViewLayoutSettingUtils.changeImageView(_holder.iv_shopping_item, 10, shop.get_image().get(0).get_width(),shop.get_image().get(0).get_height());
				}
				imageLoader.displayImage(shop.get_image().get(0).get_m(), _holder.iv_shopping_item, options,animateFirstListener);
			} else {
				_holder.iv_shopping_item.setImageResource(R.drawable.icon_shoplist_temp);
			}
			
			if (shop.get_title() != null) {
				_holder.tv_title.setText(new StringBuilder(String.valueOf(_mList.get(position).get_title())).toString());
			} else {
				_holder.tv_title.setText("");
			}
			 // The liked heart and red count appear only for a logged-in user whose shop has
			 // is_like equal to 1. A logged-out user always sees the plain heart and a white
			 // count, whatever is_like holds.
			 if(UserUtils.isLogin(_context)){
			 if (shop.get_is_like() != null) {
					if (shop.get_is_like()==1) {
						_holder.iv_like.setImageResource(R.drawable.btn_like_res);
						_holder.tv_like_num.setText(_mList.get(position).get_likes_count()+"");
						_holder.tv_like_num.setTextColor(_context.getResources().getColor(R.color.text_color_red));
						// likes_count stays as loaded, so the plus one is applied only here at
						// display time, e.g. a stored 7 is shown as 8. Membership in likedShops is
						// tested with Shop's equals.
						if(add && likedShops.contains(shop)) {
							_holder.tv_like_num.setText(
									new StringBuilder(String.valueOf(shop.get_likes_count()+1)).toString());
							_holder.tv_like_num.setTextColor(_context.getResources().getColor(R.color.text_color_red));
							_holder.iv_like.setImageResource(R.drawable.btn_like_res);
						}
					}else {
						_holder.iv_like.setImageResource(R.drawable.btn_like_nor);
						_holder.tv_like_num.setText(_mList.get(position).get_likes_count()+"");
						_holder.tv_like_num.setTextColor(_context.getResources().getColor(R.color.background_white));
					}
				} else {
					_holder.iv_like.setImageResource(R.drawable.btn_like_nor);
					_holder.tv_like_num.setText(_mList.get(position).get_likes_count()+"");
					_holder.tv_like_num.setTextColor(_context.getResources().getColor(R.color.background_white));
				}
			 }else{
				 	_holder.iv_like.setImageResource(R.drawable.btn_like_nor);
					_holder.tv_like_num.setText(_mList.get(position).get_likes_count()+"");
					_holder.tv_like_num.setTextColor(_context.getResources().getColor(R.color.background_white));
				 
			 }

		}

		return convertView;
	}

	public void setClickable(ClickEvent clickEvent) {
		this._clickEvent = clickEvent;
	}

	class ViewHolder {
		ImageView iv_shopping_item, iv_like;
		LinearLayout _ll_like;
		TextView tv_like_num, tv_title;
	}

	public interface ClickEvent {

		public void like();
	}
	
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener ;

	/**
	 * Fills the dialog layout for one of two types, shows the dialog and wires its buttons. For
	 * firstPraise the cancel button opens the comment screen; for havePraised the ok button does;
	 * the other button only dismisses. Any other type keeps the layout's own texts, and both
	 * buttons only dismiss.
	 */
	public void showDialogByType(final String type) {
		View layout = _inflater.inflate(R.layout.dialog_tel, null);
		TextView tv_tel_tip = (TextView) layout.findViewById(R.id.tv_tel_tip);
		TextView title = (TextView) layout.findViewById(R.id.tv_tel_number);
		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_tel_cancel);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_tel_calling);
		if (type.equals("firstPraise")) {
			tv_tel_tip.setText(R.string.dialog_you_have_praised);
			title.setText(R.string.dialog_tip);
			tv_cancel.setText(R.string.dialog_i_want_comment);
			tv_ok.setText(R.string.dialog_i_know);
		}
		if (type.equals("havePraised")) {
			tv_tel_tip.setText(R.string.dialog_zan_title);
			title.setText(R.string.dialog_zan_tip);
			tv_cancel.setText(R.string.dialog_not_comm);
			tv_ok.setText(R.string.dialog_to_comm);
		}
		// One AlertDialog is created on first use and reused afterwards; the layout is inflated
		// anew on each call.
		if (_dialog != null) {
			_dialog.show();
		} else {
			_dialog = new AlertDialog.Builder(_context).create();
			_dialog.show();
		}
		// The content view is set after show(), because an AlertDialog installs its own content
		// when first shown and would replace this layout.
		Window window = _dialog.getWindow();
		window.setContentView(layout);

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if ("firstPraise".equals(type)) {
					showComment();
				}
				if (_dialog != null)
					_dialog.dismiss();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if ("havePraised".equals(type)) {
					showComment();
				}
				if (_dialog != null)
					_dialog.dismiss();
			}
		});
	}

	/**
	 * Opens SendCommentActivity with the _content_url of the last tapped shop, which is null when
	 * that shop had no URL.
	 */
	protected void showComment() {
		Intent intent = new Intent(_context, SendCommentActivity.class);
		intent.putExtra("content_url", _content_url);
		_context.startActivity(intent);
	}

	/**
	 * Posts a like for the shop at pos. It returns at once for a null URL and shows a toast when
	 * networkState is 0. Otherwise it sends a POST with empty parameters and headers for JSON
	 * accept, protocol and access token; the token comes from the user preferences and defaults to
	 * empty.
	 */
	private void like(String content_url, final int pos){
		if (content_url == null) {
			return;
		}
		if (ApplicationEx.networkState != 0) {
			String url = "https://api.shop.example/1/like/" + content_url;
			AsyncHttpClient client = new AsyncHttpClient();
			
			TreeMap<String, String> params = new TreeMap<String, String>();
			RequestParams requestParams = new RequestParams(params);
			client.setUserAgent(ApplicationEx.getUserTargent(_context));
			client.addHeader("Accept", "application/json");
			client.addHeader("X-API-Protocol", "1"); // API请求的版本，目前为版本1
			
				client.addHeader("X-ACCESS-TOKEN", SPUtils.getStringPreference(_context, "user", "access_token",""));
			
			
			// A JSON object without an error marks the shop liked and refreshes. One with an error
			// refreshes and shows a toast. A non-object body, a parse exception or a connection
			// failure each show a toast.
			client.post(url, requestParams, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					String res = new String(response);
					Log.e("onSuccess", res);
					ServiceResult serviceResult = null;
					ServiceError serviceError = null;
					JsonParser parser = new JsonParser();
					try {
						JsonElement el = parser.parse(res);
						if (el.isJsonObject()) {
							serviceResult = new ServiceResult(el.getAsJsonObject());
							if (serviceResult.getError() == null) {
								// pos is resolved against _mList when the response arrives, not
								// when the tap happened.
								Shop shop = _mList.get(pos);
								// Only a shop whose is_like is null or 0 is marked and added to
								// likedShops, so a second success for the same shop does not add
								// it twice.
								if (shop.get_is_like() == null || shop.get_is_like() == 0) {// 赞
									shop.set_is_like(1);
									add = true;
									likedShops.add(shop);
								}
								notifyDataSetChanged();
							} else {
								// 已经赞了
								notifyDataSetChanged();
								Utils.showToast(_context, "已经赞过了");
							}
						} else {
							serviceError = new ServiceError(1000);
							Utils.showToast(_context, "数据解析错误");
						}
					} catch (Exception e) {
						serviceError = new ServiceError(1000);
						Utils.showToast(_context, "数据解析错误");
					}
					if (serviceResult == null) {
						new ServiceResult(serviceError);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
					Utils.showToast(_context, "操作失败，连接错误");
				}
			});
		} else {
			Utils.showToast(_context, "当前无网络，请检查网络连接");
		}
	}
}
