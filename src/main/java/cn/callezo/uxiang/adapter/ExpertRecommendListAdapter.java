/*
 * Shows recommended users in rows with an avatar, nickname, honor text, counts and a follow icon.
 * The icon toggles following through attention(). A follow is a POST, sent at once. An unfollow is
 * a DELETE, sent only after a confirmation dialog. On success the User's following flag at the
 * clicked position is updated, a broadcast carrying the user id is sent, and the list is rebound.
 * A single lazily created progress dialog, held in progressDialog, spans each request.
 * showProgressDialog opens it and closeProgressDialog closes it on every outcome.
 */
package cn.callezo.uxiang.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.modle.ServiceError;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.User;
import cn.callezo.uxiang.sync.http.AsyncHttpClient;
import cn.callezo.uxiang.sync.http.AsyncHttpResponseHandler;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.UserUtils;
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

public class ExpertRecommendListAdapter extends BaseAdapter {

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private List<User> mList;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    /**
     * Created by the first showProgressDialog call and reused by every later request.
     */
    public AlertDialog progressDialog;

    public ExpertRecommendListAdapter(Context context, List<User> mList) {
	super();
	this.context = context;
	inflater = (LayoutInflater) this.context.
		getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	this.mList = mList;

	// Same avatar settings as ExpertListAdapter: a default icon for the loading, empty and failed
	// states, memory and disc caching, and RGB_565.
	options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_mine_login_n)
		.showImageForEmptyUri(R.drawable.icon_mine_login_n)
		.showImageOnFail(R.drawable.icon_mine_login_n)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
    }

    @Override
    public int getCount() {
	return mList == null || mList.size() == 0 ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
	return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	final ViewHolder holder;
	if (convertView == null) {
	    convertView = inflater.inflate(
		    R.layout.item_expertrecommendlist, null);
	    holder = new ViewHolder();
	    holder._iv_userIcon = (RoundedImageView) convertView
		    .findViewById(R.id.iv_userIcon);
	    holder._tv_name = (TextView) convertView
		    .findViewById(R.id.tv_name);
	    holder._tv_sign = (TextView) convertView
		    .findViewById(R.id.tv_sign);
	    holder._tv_fansCount = (TextView) convertView
		    .findViewById(R.id.tv_fansCount);
	    holder._tv_recommendCount = (TextView) convertView
		    .findViewById(R.id.tv_recommendCount);
	    holder._iv_attention = (ImageView) convertView
		    .findViewById(R.id.iv_attention);
	    convertView.setTag(holder);

	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	if (mList != null && mList.size() != 0) {
	    final User user = mList.get(position);
	    if (user != null) {

		    imageLoader.displayImage(user.getPhoto().get_s(),
			    holder._iv_userIcon,
			    options);
		if (!StringUtils.isEmpty(user.getNickName())) {
		    holder._tv_name.setText(user.getNickName() + "");
		} else {
		    holder._tv_name.setText("没有昵称");
		}
		if (!StringUtils.isEmpty(user.getHonor())) {
		    holder._tv_sign.setText(user.getHonor());
		} else {
		    holder._tv_sign.setText("");
		}
	    // 关注状态
	    if (user.getIs_following() != null && user.getIs_following()) {
		holder._iv_attention
			.setBackgroundResource(R.drawable.icon_attention_res);
	    } else {
		holder._iv_attention
			.setBackgroundResource(R.drawable.icon_attention_nor);
	    }
	    // A new listener is set on every bind, replacing the one from the row's previous user. The
	    // click therefore always acts on the user and position currently shown.
	    holder._iv_attention.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    NBSEventTrace.onClickEvent(v);
		    if (UserUtils.isLogin(context)) {

			// Passes the current state to attention(): true leads to the unfollow confirmation,
			// false follows at once.
			if (user.getIs_following() != null && user.getIs_following()) {
			    attention(user.getId(), position, true);
			} else {
			    attention(user.getId(), position, false);

			}

		    } else {
			// Without a login, only the reminder dialog is shown and no request is made.
			UserUtils.showLoginRmeindDialog(context);
		    }
		    // The request is asynchronous and is_following only changes in its success callback,
		    // which calls notifyDataSetChanged again. This call rebinds with the state unchanged.
		    ExpertRecommendListAdapter.this.notifyDataSetChanged();

		}
	    });
	    // 粉丝数量值
	    if (user.getFollowers() != null) {
		holder._tv_fansCount.setText(user.getFollowers() + "");
	    } else {
		holder._tv_fansCount.setText("0");
	    }
	    // 推荐数
	    if (user.getRecommends() != null) {
		holder._tv_recommendCount.setText(user.getRecommends() + "");
	    } else {
		holder._tv_recommendCount.setText("0");
	    }
	    }
	}
	return convertView;
    }

    /**
     * 关注或取消关注 isAttention 为 true 时取消关注，为 false 时添加关注
     */
    private void attention(final int userId, final int position,
	    boolean isAttention) {
	// Any non-zero networkState lets the request proceed; zero only shows the no-network toast.
	if (ApplicationEx.networkState != 0) {
	    // The spinner opens before branching. The unfollow path must therefore close it on every
	    // exit from its confirmation dialog, as well as when the request finishes.
	    ExpertRecommendListAdapter.this
		    .showProgressDialog(context);
	    final String url = "https://api.travelapp.example/1/follow/" + userId;

	    // final so that the OK handler can reuse this client, with the headers below, for the
	    // DELETE.
	    final AsyncHttpClient client = new AsyncHttpClient();
	    // The empty map means the POST carries no form fields; the user id travels only in the URL
	    // path.
	    TreeMap<String, String> treeMap = new TreeMap<String, String>();
	    RequestParams params = new RequestParams(treeMap);
	    client.setUserAgent(ApplicationEx
		    .getUserTargent(context));
	    client.addHeader("Accept", "application/json");
	    client.addHeader("X-API-Protocol", "1");
	    // The token comes from the "user" preferences under "access_token". When absent, the
	    // header is still sent with an empty value.
	    client.addHeader(
		    "X-ACCESS-TOKEN",
		    SPUtils.getStringPreference(
			    context,
			    "user", "access_token", ""));

	    if (!isAttention) {
		Log.e("添加关注", "userId" + userId);
		client.post(url,
			params
			, new AsyncHttpResponseHandler() {

			    @Override
			    public void onSuccess(int statusCode,
				    Header[] headers,
				    byte[] responseBody) {
				// The spinner is dismissed first, so it closes on every outcome, including parse
				// failures.
				closeProgressDialog();
				String responseStr = new String(responseBody);
				Log.e("onSuccess", responseStr);
				JsonParser parser = new JsonParser();
				ServiceResult serviceResult = null;
				ServiceError serviceError = null;
				try {
				    JsonElement el = parser
					    .parse(responseStr);
				    // Success requires both a JSON object body and a ServiceResult with no error.
				    if (el.isJsonObject()) {
					serviceResult = new ServiceResult(
						el.getAsJsonObject());
					if (serviceResult.getError() == null) {
					    // The user is looked up by the captured index, so the list must keep its
					    // order and size while a request is pending.
					    User user = mList.get(position);
					    user.setIs_following(true);
					    Intent intent = new Intent();
					    // The broadcast carries the id as a string so that other screens can
					    // update their own follow state.
					    intent.setAction("add_attention");
					    intent.putExtra("userId_str",
						    userId + "");
					    context.sendBroadcast(intent);
					    notifyDataSetChanged();
					} else {
					    // Server errors show "code:message"; for example, code 401 with message
					    // "expired" shows "401:expired".
					    Utils.showToast(
						    context,
						    serviceResult.getError()
							    .get_code()
						    + ":"
						    + serviceResult
							    .getError()
							    .get_message());
					}
				    } else {
					// A body that is not a JSON object and any exception thrown while parsing both
					// end in the same parse-error toast.
					serviceError = new ServiceError(
						1000);
					Utils.showToast(context, "数据解析错误");
				    }
				} catch (Exception e) {
				    serviceError = new ServiceError(
					    1000);
				    Utils.showToast(context, "数据解析错误");
				}
				if (serviceResult == null) {
				    serviceResult = new ServiceResult(
					    serviceError);
				}
			    }

			    @Override
			    public void onFailure(int statusCode,
				    Header[] headers,
				    byte[] responseBody,
				    Throwable error) {
				// On a transport or HTTP failure, the spinner closes and a fixed failure toast
				// appears; the list and the User are left unchanged.
				closeProgressDialog();
				Utils.showToast(context, "操作失败");
			    }

			});
	    } else {
		Log.e("取消关注", "userId" + userId);
		final AlertDialog alertDialog = new AlertDialog.Builder(
			context).create();
		// Touching outside cancels the dialog, and its cancel listener then closes the spinner
		// opened above.
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

		    @Override
		    public void onCancel(DialogInterface dialog) {
			closeProgressDialog();
		    }
		});
		// The dialog is shown before setContentView because AlertDialog installs its own layout
		// when first shown, which would replace content set earlier.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_attention);
		TextView btn_ok = (TextView) window
			.findViewById(R.id.btn_ok);
		TextView btn_cancle = (TextView) window
			.findViewById(R.id.btn_cancle);

		TextView tv_message = (TextView) window
			.findViewById(R.id.tv_message);
		TextView tv_title = (TextView) window
			.findViewById(R.id.tv_title);
		tv_title.setText("提示");
		tv_message.setText("确定要取消关注？");
		btn_ok.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// The confirmation closes at once, while the spinner stays up until the DELETE
			// callback runs.
			alertDialog.dismiss();

			// 取消关注
			client.delete(url,
				new AsyncHttpResponseHandler() {

				    @Override
				    public void onSuccess(
					    int statusCode,
					    Header[] headers,
					    byte[] responseBody) {
					closeProgressDialog();
					String responseStr = new String(responseBody);
					Log.e("onSuccess", responseStr);
					JsonParser parser = new JsonParser();
					ServiceResult serviceResult = null;
					ServiceError serviceError = null;
					try {
					    JsonElement el = parser
						    .parse(responseStr);
					    if (el.isJsonObject()) {
						serviceResult = new ServiceResult(
							el.getAsJsonObject());
						// This mirrors the follow path: the flag becomes false and
						// "cancle_attention" is broadcast. Server errors here show a fixed generic
						// toast instead of code and message.
						if (serviceResult
							.getError() == null) {
						    User user = mList
							    .get(position);
						    user.setIs_following(false);
						    Intent intent = new Intent();
						    intent.setAction("cancle_attention");
						    intent.putExtra("userId_str",
							    userId + "");
						    context.sendBroadcast(intent);
						    notifyDataSetChanged();
						} else {
						    Utils.showToast(
							    context,
							    "出错了");
						}
					    } else {
						serviceError = new ServiceError(
							1000);
						Utils.showToast(
							context,
							"数据解析错误");
					    }
					} catch (Exception e) {
					    serviceError = new ServiceError(
						    1000);
					    Utils.showToast(context, "数据解析错误");
					}
					if (serviceResult == null) {
					    serviceResult = new ServiceResult(
						    serviceError);
					}
				    }

				    @Override
				    public void onFailure(
					    int statusCode,
					    Header[] headers,
					    byte[] responseBody,
					    Throwable error) {
					closeProgressDialog();
					Utils.showToast(context, "操作失败");
				    }

				});

		    }
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// dismiss() does not fire the cancel listener, so the spinner must be closed
			// explicitly here.
			alertDialog.dismiss();
			closeProgressDialog();

		    }
		});
	    }
	} else {
	    // 显示无网络连接
	    Utils.showToast(
		    context,
		    "当前无网络，请检查网络连接");
	}
    }

    protected void showProgressDialog(Context context) {
	// Returns when the host Activity is finishing, so no dialog is attached to a window that is
	// going away.
	if (context instanceof Activity
		&& ((Activity) context).isFinishing()) {
	    return;
	}
	// Only the first call constructs the dialog; later calls reuse the same instance.
	if (progressDialog == null) {
	    progressDialog = new ProgressDialog(context);
	    AlertDialog alertDialog = new AlertDialog.Builder(
		    context).create();
	    progressDialog.show();

	}
	progressDialog.show();
	// Each call inflates a fresh loading view and makes it the content view. The dismiss listener
	// is replaced as well, so dismissal stops the animation from the latest call.
	View dialog = View.inflate(context, R.layout.dialog_loading,
		null);
	ImageView iv_image = (ImageView) dialog
		.findViewById(R.id.iv_image);
	// The iv_image background in dialog_loading must be an AnimationDrawable, or this cast throws
	// ClassCastException.
	final AnimationDrawable animationDrawable = (AnimationDrawable) iv_image
		.getBackground();
	// Loops the frames until the dialog is dismissed, instead of playing them once.
	animationDrawable.setOneShot(false);
	if (!animationDrawable.isRunning()) {
	    animationDrawable.start();
	}
	Window dialogWindow = progressDialog.getWindow();
	// The content is replaced after show() for the same reason as in the unfollow dialog: showing
	// installs the dialog's default layout.
	dialogWindow.setContentView(dialog);
	progressDialog
		.setOnDismissListener(new DialogInterface.OnDismissListener() {

		    @Override
		    public void onDismiss(
			    DialogInterface dialog) {
			if (animationDrawable.isRunning()) {
			    animationDrawable.stop();
			}

		    }
		});
    }

    /**
     * Does nothing while no dialog has been created, so callbacks may call it without checking.
     */
    protected void closeProgressDialog() {
	if (progressDialog != null) {
	    progressDialog.dismiss();
	}
    }

    class ViewHolder {
	RoundedImageView _iv_userIcon;
	TextView _tv_name;
	TextView _tv_sign;
	TextView _tv_fansCount;
	TextView _tv_recommendCount;
	ImageView _iv_attention;
    }

}
