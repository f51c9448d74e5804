/*
 * Binds a list of Goods to ranked list rows showing the poster, picture, prices, counters and
 * rank, and wires each row's buttons to follow or unfollow, wish-list, comment and share actions.
 * getView fills a recycled row through ViewHolder and attaches click handlers that capture the row
 * position; those handlers call attention, showWishDialog (which goes on to like), postComment or
 * showSharePop. The HTTP callbacks change the Goods objects inside mList in place and then call
 * notifyDataSetChanged, so rows are redrawn from the changed data rather than patched directly.
 * Sharing is a two-step path: a row's share click stores choosedGood and shareImageUrl, and
 * itemsOnClick reads them when a target is picked in the popup.
 */
package cn.callezo.uxiang.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import cn.callezo.uxiang.activity.SendCommentActivity;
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

public class WorthBuyingListAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied. Callbacks look items up by the position captured at click
	 * time, so they change whatever item sits at that index when the response arrives.
	 */
	private List<Goods> mList;
	/**
	 * Left null when the constructor receives a null Activity; getView needs it to inflate every
	 * new row.
	 */
	private LayoutInflater inflater;
	/**
	 * An Activity rather than a plain Context because startActivityForResult and findViewById are
	 * called on it.
	 */
	private Activity context;
	private final int GOODS_LIST = 301;
	/**
	 * Created lazily on the first showWishDialog call and reused afterwards; each call swaps in a
	 * freshly inflated content view.
	 */
	private AlertDialog _dialog;
	/**
	 * Position of the last row whose comment button was tapped, or -1 before any tap; it is
	 * recorded even when the user turns out not to be logged in.
	 */
	private int commentPostion=-1;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Display settings for product pictures, with the goods placeholder for loading, empty and
	 * failed states.
	 */
	private DisplayImageOptions options;
	/**
	 * Display settings for user avatars, with the default avatar drawable as the placeholder.
	 */
	private DisplayImageOptions options2;
	/**
	 * A single listener instance shared by every image load this adapter starts.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Request code handed to startActivityForResult in postComment; the hosting activity's
	 * onActivityResult receives it back.
	 */
	private final int REQUEST_RESULT=197;

	/**
	 * Rebuilt on each showSharePop call; itemsOnClick dismisses it after handling a button.
	 */
	private SharePopWindow sharePopWindow;
	/**
	 * Set by a row's share click and read by itemsOnClick to build the share title, text and link.
	 */
	private Goods choosedGood;
	/**
	 * Small-size URL of the chosen item's first image, or null when it has no images.
	 */
	private String shareImageUrl;

	/**
	 * Only stores the list and activity and prepares the two image option sets; no views are
	 * created here.
	 */
	public WorthBuyingListAdapter(Activity _context, List<Goods> list) {
		super();
		context = _context;
		mList = list;
		if (_context != null)
			inflater = LayoutInflater.from(context);

		options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.icon_goodslist_temp)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.icon_goodslist_temp)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.icon_goodslist_temp)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();
		options2 = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.icon_mine_login_n)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.icon_mine_login_n)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.icon_mine_login_n)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();
	}

	public int getCommentPostion() {
		return commentPostion;
	}

	public void setCommentPostion(int commentPostion) {
		this.commentPostion = commentPostion;
	}

	@Override
	public int getCount() {
		// Returns 0 for a null or empty list and the list size otherwise, so an adapter built
		// without data shows no rows.
		return mList != null && mList.size() != 0 ? mList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Always null; getView and the callbacks read mList directly instead of going through this
		// method.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when the ListView has none to recycle; the holder is stored
		// as the tag so later recycling skips the findViewById calls.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_worhbuying_list, null);
			holder = new ViewHolder();
			holder.tv_userName = (TextView) convertView
					.findViewById(R.id.tv_userName);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
			holder.tv_product_name = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			holder.tv_product_des = (TextView) convertView
					.findViewById(R.id.tv_product_des);
			holder.tv_wishCount = (TextView) convertView
					.findViewById(R.id.tv_wishCount);
			holder.tv_commentCount = (TextView) convertView
					.findViewById(R.id.tv_commentCount);
			holder.tv_product_price = (TextView) convertView
					.findViewById(R.id.tv_product_price);
			holder.tv_rmb_price = (TextView) convertView
					.findViewById(R.id.tv_rmb_price);
			holder.iv_userIcon = (RoundedImageView) convertView
					.findViewById(R.id.iv_userIcon);
			holder.ll_pic = (LinearLayout) convertView.findViewById(R.id.ll_pic);
			holder.tv_attention = (TextView) convertView
					.findViewById(R.id.tv_attention);
			holder.ll_pic = (LinearLayout) convertView.findViewById(R.id.ll_pic);
			holder.ll_wish = (LinearLayout) convertView
					.findViewById(R.id.ll_wish);
			holder.ll_comment = (LinearLayout) convertView
					.findViewById(R.id.ll_comment);
			holder.ll_share = (LinearLayout) convertView
					.findViewById(R.id.ll_share);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.iv_top = (TextView) convertView.findViewById(R.id.iv_top);
			holder.iv_wish = (ImageView) convertView.findViewById(R.id.iv_wish);
			holder.iv_comment = (ImageView) convertView
					.findViewById(R.id.iv_comment);
			holder.iv_share = (ImageView) convertView
					.findViewById(R.id.iv_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Goods good = mList.get(position);


		// A null entry returns the recycled row unchanged, so it keeps showing whatever item it
		// displayed before.
		if (good == null)
			return convertView;
		// Captured here for the wish dialog, which needs it later to build the like URL.
		final String contentUrl=good.getContent_url();

		final User user = good.getUser();

		// With no user, the name, avatar and follow button are not rebound, so a recycled row
		// keeps the previous item's values and listeners.
		if (user != null) {
			// Concatenating with an empty string shows a null nickname as the text null instead of
			// throwing.
			holder.tv_userName.setText(user.getNickName() + "");
			Photo userIcon = user.getPhoto();
			// Falls back to the default avatar when the photo or its small URL is missing.
			if (userIcon!=null&&userIcon.get_s()!=null) {
				imageLoader.displayImage(userIcon.get_s(), holder.iv_userIcon,
						options2, animateFirstListener);
			} else
				holder.iv_userIcon
						.setImageResource(R.drawable.icon_mine_login_n);

			// Boolean true selects the followed drawable; null and false both count as not
			// followed.
			if (user.getIs_following() != null && user.getIs_following() != false) {
				holder.tv_attention.setBackgroundResource(R.drawable.icon_attention_res);
			} else {
				holder.tv_attention.setBackgroundResource(R.drawable.icon_attention_nor);
			}

			// The follow state is read again at click time, so repeated taps follow the value the
			// last callback wrote into the User.
			holder.tv_attention.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if (UserUtils.isLogin(context)) {
						if (user.getIs_following() != null && user.getIs_following() != false) {
							// true means the user is already followed, which makes attention ask
							// to unfollow; false makes it follow.
							attention(user.getId(),position,true);
						} else {
							attention(user.getId(),position,false);
						}
					} else
						UserUtils.showLoginRmeindDialog(context);
					// Runs at once, before the request returns; the row only changes its look when
					// the callback updates the User and calls notifyDataSetChanged again.
					notifyDataSetChanged();
				}
			});

			// Opens the poster's recommendation list, passing the whole User as a Serializable
			// extra under the key user; nothing happens when the id is null.
			holder.iv_userIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if (UserUtils.isLogin(context)) {
						if (user.getId() != null) {
							Intent intent = new Intent(context,
									ExpertRecommendListActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("user", user);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					} else
						UserUtils.showLoginRmeindDialog(context);
				}
			});
		}

		// Only the first image is shown. Its width and height go to
		// ViewLayoutSettingUtils.changeImageView before the load starts, and a missing image or an
		// empty medium URL shows the placeholder instead.
		if (good.getImages() != null&&good.getImages().size() > 0&&good.getImages().get(0)!=null) {
			Image image = good.getImages().get(0);
			if (!StringUtils.isEmpty(image.get_m())) {
				ViewLayoutSettingUtils.changeImageView(holder.iv_pic, 0,
						image.get_width(), image.get_height());
				imageLoader.displayImage(image.get_m(),
						holder.iv_pic, options, animateFirstListener);
			}else{
				holder.iv_pic.setImageResource(R.drawable.icon_goodslist_temp);
			}
		}else{
			holder.iv_pic.setImageResource(R.drawable.icon_goodslist_temp);
		}
		
		// Each text field uses the same empty-string concatenation, so a null value appears as
		// null.
		holder.tv_des.setText(good.getReason() + "");
		holder.tv_product_name.setText(good.getBrand_name() + "");
		holder.tv_product_des.setText(good.getTitle() + "");

		// is_like equal to 1 marks the item as already wish-listed; null or any other number
		// counts as not.
		if (good.getIs_like() != null && good.getIs_like() == 1) {
			holder.iv_wish.setImageResource(R.drawable.icon_worhbuylist_wish_nor);
		} else {
			holder.iv_wish.setImageResource(R.drawable.icon_worhbuylist_wish_res);
		}
		// A wish-listed item only shows a toast; otherwise a confirmation dialog opens, and the
		// like request is sent only when the user confirms.
		holder.ll_wish.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						NBSEventTrace.onClickEvent(arg0);
						if (UserUtils.isLogin(context)) {
							if (good.getIs_like() !=null && good.getIs_like() == 1) {
								Utils.showToast(context, "已经添加至你的扫货清单了哦");
							} else {
								showWishDialog(position,contentUrl);
							}
						} else
							UserUtils.showLoginRmeindDialog(context);
					}
				});

		holder.ll_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NBSEventTrace.onClickEvent(arg0);
				// Stored before the login check, so the value changes even if the login reminder
				// is shown instead.
				commentPostion=position;
				if (UserUtils.isLogin(context)) {
					// Reads the content URL from the Goods again at click time rather than using
					// the captured contentUrl.
					postComment(position,good.getContent_url());
				} else
					UserUtils.showLoginRmeindDialog(context);
			}
		});
		holder.ll_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// The share state must be set before showSharePop, because itemsOnClick reads both
				// fields when a target is tapped.
				choosedGood = mList.get(position);
				if (choosedGood.getImages() != null
						&& choosedGood.getImages().size() > 0) {
					// Uses the small size of the first image; unlike getView, there is no null
					// check on that first element.
					shareImageUrl = choosedGood.getImages().get(0).get_s();
				} else
					shareImageUrl = null;
				if (UserUtils.isLogin(context)) {
					showSharePop();
				} else
					UserUtils.showLoginRmeindDialog(context);
			}
		});

		holder.tv_wishCount.setText(good.getLikes_count() + "");
		holder.tv_commentCount.setText(good.getComment_num() + "");
		// An empty or missing price clears the field, so a recycled row does not show the previous
		// item's price.
		if (!StringUtils.isEmpty(good.get_Price())) {
			holder.tv_product_price.setText(good.get_Price()+"");
		} else {
			holder.tv_product_price.setText("");
		}

		// Only the integer part is kept: "1234.56" splits on the escaped dot into "1234" and shows
		// as (约1234), while "800" shows as (约800).
		if (!StringUtils.isEmpty(good.getRmb_price())) {
			if (good.getRmb_price().contains(".")) {
				holder.tv_rmb_price.setText("(约"
						+ good.getRmb_price().split("\\.")[0] + ")");
			} else {
				holder.tv_rmb_price.setText("(约" + good.getRmb_price() + ")");
			}
		} else {
			holder.tv_rmb_price.setText("");
		}

		// The publish time is in seconds; multiplying by the long literal keeps the arithmetic in
		// long, so 1500000000 becomes 1500000000000 ms instead of overflowing int.
		holder.tv_time.setText(TimeUtils.converTime(good.getPublish() * 1000L));
		// The rank is one-based: the row at position 0 shows 1.
		holder.iv_top.setText(""+(position+1));
		return convertView;
	}
	/**
	 * 关注
	 * @param userId
	 * @param position
	 * @param isAttention true 已经关注 取消；false 没有关注 加
	 */
	private void attention(int userId,final int position, boolean isAttention) {
		// A networkState of 0 means no connection; no request is made and only the toast at the
		// end of the method is shown.
		if (ApplicationEx.networkState != 0) {
			// The user id forms the last path segment. POST follows and DELETE unfollows on this
			// same URL.
			String url = "https://service.example/1/follow/"+userId;
			// Final because the unfollow confirm button's listener uses this client after the
			// method returns.
			final AsyncHttpClient client = new AsyncHttpClient();
			// An empty parameter map, so the follow POST has no form fields.
			TreeMap<String, String> treeMap = new TreeMap<>();
			RequestParams requestParams = new RequestParams(treeMap);
			client.setUserAgent(ApplicationEx.getUserTargent(context));
			client.addHeader("Accept", "application/json");
			String x = "1";
			client.addHeader("X-API-Protocol", x);
			// The token is read from the user preferences file on every call and sent in the
			// X-ACCESS-TOKEN header.
			String access_token = SPUtils.getStringPreference(context, "user",
					"access_token", "");
			client.addHeader("X-ACCESS-TOKEN",access_token);
			// Following is sent immediately; unfollowing first asks for confirmation in a dialog.
			if (!isAttention) {
				Log.e("添加关注", "userId" + userId);
				client.post(url, requestParams,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								// The body is decoded with the platform default charset before it
								// is parsed as JSON.
								String content = new String(responseBody);
								Log.e("onSuccess", content);
								JsonParser parser = new JsonParser();
								ServiceResult serviceResult = null;
								ServiceError serviceError = null;
								try {
									JsonElement el = parser.parse(content);
									if (el.isJsonObject()) {
										serviceResult = new ServiceResult(
												el.getAsJsonObject());
										// A result object with no error counts as success: the
										// User is marked as followed, the list is redrawn, and an
										// add_attention broadcast carries the user id as a string
										// extra.
										if (serviceResult.getError()==null) {
											Goods good=mList.get(position);
											good.getUser().setIs_following(true);
											notifyDataSetChanged();
											
											Intent intent=new Intent();
											intent.setAction("add_attention");
											intent.putExtra("userId_str", userId+"");
											context.sendBroadcast(intent);
										} else {
											// A server-reported error is shown as code:message.
											Utils.showToast(context,
													serviceResult.getError().get_code()
															+ ":"
															+ serviceResult.getError()
																	.get_message());
										}
									} else {
										// A body that parses but is not a JSON object shows a
										// parse-error toast.
										serviceError = new ServiceError(1000);
										Utils.showToast(context, "数据解析错误");
									}
								} catch (Exception e) {
									// A parse exception shows no toast to the user.
									serviceError = new ServiceError(1000);
								}
								if (serviceResult == null) {
									serviceResult = new ServiceResult(
											serviceError);
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								// Transport failures show a generic failure toast, and the row
								// stays as it was.
								Utils.showToast(context, "操作失败");
							}
						});
			} else {
				// The content view is set after show(), once the dialog window exists, and it
				// replaces the default alert layout.
				AlertDialog alertDialog = new AlertDialog.Builder(context).create();
				alertDialog.setCanceledOnTouchOutside(true);
				alertDialog.show();
				Window window = alertDialog.getWindow();
				window.setContentView(R.layout.dialog_attention);
				TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
				TextView btn_cancle = (TextView) window.findViewById(R.id.btn_cancle);
				TextView tv_message = (TextView) window.findViewById(R.id.tv_message);
				TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
				tv_title.setText("提示");
				tv_message.setText("确定要取消关注？");
				btn_ok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					alertDialog.dismiss();
					// The dialog is dismissed first, then DELETE is sent on the same URL and with
					// the same headers as the follow request.
					client.delete(url, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								String content = new String(responseBody);
								Log.e("onSuccess", content);
								JsonParser parser = new JsonParser();
								ServiceResult serviceResult = null;
								ServiceError serviceError = null;
								try {
									JsonElement el = parser.parse(content);
									if (el.isJsonObject()) {
										serviceResult = new ServiceResult(
												el.getAsJsonObject());
										// On success the User is marked as not followed and a
										// cancle_attention broadcast carries the user id as a
										// string extra.
										if (serviceResult.getError()==null) {
											Goods good=mList.get(position);
											good.getUser().setIs_following(false);
											notifyDataSetChanged();
											
											Intent intent=new Intent();
											intent.setAction("cancle_attention");
											intent.putExtra("userId_str", userId+"");
											context.sendBroadcast(intent);
										} else {
											Utils.showToast(context,
													serviceResult.getError().get_code()
															+ ":"
															+ serviceResult.getError()
																	.get_message());
										}
									} else {
										serviceError = new ServiceError(1000);
										Utils.showToast(context, "数据解析错误");
									}
								} catch (Exception e) {
									serviceError = new ServiceError(1000);
								}
								if (serviceResult == null) {
									serviceResult = new ServiceResult(
											serviceError);
								}
							}
							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								Utils.showToast(context, "操作失败，连接错误");
							}
						});
					}
				});
				// Cancel only closes the dialog; no request is sent.
				btn_cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						alertDialog.dismiss();// 不操作
					}
				});
			}
		} else {
			Utils.showToast(context, "当前无网络，请检查网络连接");
		}
	}
	/**
	 * 赞
	 * @param contentUrl
	 * @param position
	 * @param is_collect true 已经赞 取消；false 没有赞 加
	 */
	private void like(String contentUrl,final int position, boolean is_collect) {
		// Same network gate as attention: when networkState is 0, only a toast is shown.
		if (ApplicationEx.networkState != 0) {
			// The content URL is appended as is, without encoding.
			String url = "https://service.example/1/like/" +contentUrl;
			final AsyncHttpClient client = new AsyncHttpClient();
			TreeMap<String, String> treeMap = new TreeMap<>();
			RequestParams requestParams = new RequestParams(treeMap);
			client.setUserAgent(ApplicationEx.getUserTargent(context));
			client.addHeader("Accept", "application/json");
			String x = "1";
			client.addHeader("X-API-Protocol", x);
			String access_token = SPUtils.getStringPreference(context, "user",
					"access_token", "");
			client.addHeader("X-ACCESS-TOKEN",access_token);
			// showWishDialog calls this with false, so the POST branch adds the item; true takes
			// the DELETE branch.
			if (!is_collect) {
				client.post(url, requestParams,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								String content = new String(responseBody);
								Log.e("onSuccess", content);
								JsonParser parser = new JsonParser();
								ServiceResult serviceResult = null;
								ServiceError serviceError = null;
								try {
									JsonElement el = parser.parse(content);
									if (el.isJsonObject()) {
										serviceResult = new ServiceResult(
												el.getAsJsonObject());
										// On success the counter goes up by one (12 becomes 13),
										// is_like becomes 1, the list is redrawn, and add_wish is
										// broadcast with the goods id.
										if (serviceResult.getError()==null) {
											Goods good=mList.get(position);
											good.setLikes_count(good.getLikes_count()+1);
											good.setIs_like(1);
											notifyDataSetChanged();
											
											Intent intent=new Intent();
											intent.setAction("add_wish");
											intent.putExtra("goodId", good.getId());
											context.sendBroadcast(intent);
										} else {
											Utils.showToast(context,
													serviceResult.getError().get_code()
															+ ":"
															+ serviceResult.getError()
																	.get_message());
										}
									} else {
										serviceError = new ServiceError(1000);
										Utils.showToast(context, "数据解析错误");
									}
								} catch (Exception e) {
									serviceError = new ServiceError(1000);
								}
								if (serviceResult == null) {
									serviceResult = new ServiceResult(
											serviceError);
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								Utils.showToast(context, "操作失败，连接错误");
							}
						});
			} else {
				client.delete(url,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								String content = new String(responseBody);
								Log.e("onSuccess", content);
								JsonParser parser = new JsonParser();
								ServiceResult serviceResult = null;
								ServiceError serviceError = null;
								try {
									JsonElement el = parser.parse(content);
									if (el.isJsonObject()) {
										serviceResult = new ServiceResult(
												el.getAsJsonObject());
										if (serviceResult.getError()==null) {
											Goods good=mList.get(position);
											// On success the counter goes down by one and is_like
											// becomes 0; no broadcast is sent on this path.
											good.setLikes_count(good.getLikes_count()-1);
											good.setIs_like(0);
											notifyDataSetChanged();
										} else {
											Utils.showToast(context,
													serviceResult.getError().get_code()
															+ ":"
															+ serviceResult.getError()
																	.get_message());
										}
									} else {
										serviceError = new ServiceError(1000);
										Utils.showToast(context, "数据解析错误");
									}
								} catch (Exception e) {
									serviceError = new ServiceError(1000);
								}
								if (serviceResult == null) {
									serviceResult = new ServiceResult(
											serviceError);
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								// Same toast pattern as the add branch, with a shorter message.
								Utils.showToast(context, "操作失败");
							}
						});
			}
		} else {
			Utils.showToast(context, "当前无网络，请检查网络连接");
		}
	}

	/**
	 * A new popup is created on every call, and itemsOnClick is passed as its button listener.
	 */
	public void showSharePop() {
		sharePopWindow = new SharePopWindow(context,
				itemsOnClick, "小贴士：扫货清单之外，想补货或是有遗漏，就用这里的分享功能吧~");
		// Anchored to the activity's ll_parent view at bottom centre, so the hosting layout must
		// contain that id.
		sharePopWindow.showAtLocation((View) context.findViewById(R.id.ll_parent),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		sharePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	public void showWishDialog(final int position,final String contentUrl) {
		// A fresh layout is inflated on every call, so listeners from an earlier call are not
		// carried over.
		View layout = View.inflate(context, R.layout.dialog_wisharlm, null);
		TextView tv_tel_tip = (TextView) layout.findViewById(R.id.tv_tel_tip);
		TextView tv_tel_number = (TextView) layout
				.findViewById(R.id.tv_tel_number);
		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_tel_cancel);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_tel_calling);
		tv_tel_tip.setText("收藏至扫货清单?");
		tv_tel_number.setText("小贴士：你的扫货清单可以分享给微信或QQ上帮你代购的朋友哦~");
		tv_cancel.setText("取消");
		tv_ok.setText("确认");
		// The dialog is shown before its window content is replaced, because getWindow content is
		// set after show().
		if (_dialog != null) {
			_dialog.show();
		} else {
			_dialog = new AlertDialog.Builder(context).create();
			_dialog.show();
		}
		Window window = _dialog.getWindow();
		window.setContentView(layout);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				NBSEventTrace.onClickEvent(arg0);
				if (_dialog != null) {
					_dialog.dismiss();
				}
			}
		});
		// Confirming closes the dialog, starts the like request, and broadcasts add_collect at
		// once, before the server answers.
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (_dialog != null) {
					_dialog.dismiss();
				}
				like(contentUrl,position,false);
				context.sendBroadcast(new Intent("add_collect"));
			}
		});
		// Returning true consumes every key, so only a first, non-repeated Back press closes the
		// dialog and other keys do nothing; the listener is set again on each call.
		_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& (event.getRepeatCount() == 0)) {
					_dialog.dismiss();
				}
				return true;
			}
		});
	}

	/**
	 * 点击评论
	 * @param position
	 * @param contentUrl
	 */
	public void postComment(int position,String contentUrl) {
		// Only the content URL is passed; the result comes back to the hosting activity under
		// REQUEST_RESULT.
		Intent i = new Intent(context, SendCommentActivity.class);
		i.putExtra("content_url", contentUrl);
		context.startActivityForResult(i, REQUEST_RESULT);
	}

	/**
	 * Caches the row's child views once per inflated row; it is stored as the row tag and read
	 * back when the row is recycled.
	 */
	class ViewHolder {
		TextView tv_userName;
		TextView tv_time;
		TextView tv_des;
		TextView tv_product_name;
		TextView tv_product_des;
		TextView tv_wishCount;
		TextView tv_commentCount;
		TextView tv_product_price;
		TextView tv_rmb_price;
		RoundedImageView iv_userIcon;
		ImageView iv_pic;
		ImageView iv_wish;
		ImageView iv_comment;
		ImageView iv_share;
		/**
		 * A TextView despite its prefix; it shows the one-based rank.
		 */
		TextView iv_top;
		LinearLayout ll_pic;
		LinearLayout ll_wish;
		LinearLayout ll_comment;
		LinearLayout ll_share;
		TextView tv_attention;
	}

	/**
	 * Serves every button in the share popup; it relies on choosedGood and shareImageUrl having
	 * been set by the most recent row share click.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// Title and text are rebuilt from the chosen item on every tap, before the switch
			// picks the target.
			String content = "韩国穿越！刚在『环球优享』出境游神器里8到明星单品「"+choosedGood.getTitle()+"」求验证求点评！";
			String title =  "大爱"+choosedGood.getTitle()+"的咚咚，你值得拥有";
			switch (v.getId()) {
			case R.id.btn_weixin_friends:
				// The link is the base URL plus the item's share_url and a nickname query;
				// Uri.encode percent-encodes the nickname, so a space becomes %20.
				ShareToWeixin.getInstance(context).doShareToWeiXin(
						"com.tencent.mm.ui.tools.ShareImgUI",
						"http://service.example/1" + choosedGood.getShare_url()+"?nickname="+Uri.encode(UserUtils.getNickName(context)), title,
						content, shareImageUrl);
				sharePopWindow.dismiss();
				break;
			case R.id.btn_friends:
				// Same helper as the first case with a different target activity class; here the
				// link is also appended to the text.
				ShareToWeixin.getInstance(context).doShareToWeiXin(
						"com.tencent.mm.ui.tools.ShareToTimeLineUI",
						"http://service.example/1" + choosedGood.getShare_url()+"?nickname="+Uri.encode(UserUtils.getNickName(context)), title,
						content + "http://service.example/1"+ choosedGood.getShare_url()+"?nickname="+Uri.encode(UserUtils.getNickName(context)),
						shareImageUrl);
				sharePopWindow.dismiss();
				break;
			case R.id.btn_sina:
				// Passes the link both on its own and appended to the text.
				ShareToSinaWB.getInstance(context).doShareToSinaWB(
						"http://service.example/1" + choosedGood.getShare_url()+"?nickname="+Uri.encode(UserUtils.getNickName(context)), title, content
								+ "http://service.example/1"+ choosedGood.getShare_url() +"?nickname="+Uri.encode(UserUtils.getNickName(context)),
						shareImageUrl);
				sharePopWindow.dismiss();
				break;
			case R.id.btn_qq_friends:
				// The argument order differs from the other helpers: title, then the text with the
				// link appended, then the link, then the image URL.
				ShareToQq.getInstance(context).doShare(title,
						content + "http://service.example/1" + choosedGood.getShare_url()+"?nickname="+Uri.encode(UserUtils.getNickName(context)),
						"http://service.example/1" + choosedGood.getShare_url()+"?nickname="+Uri.encode(UserUtils.getNickName(context)), shareImageUrl);
				sharePopWindow.dismiss();
				break;
			// Cancel only closes the popup; the other buttons share and then close it too.
			case R.id.share_cancel:
				sharePopWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};
}
