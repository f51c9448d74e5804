/*
 * Bridges Cordova JavaScript calls to native Android screens. execute maps an action name to a
 * handler. The handler either answers at once from stored preferences or starts an activity and
 * parks the CallbackContext in a PageReceiver, which answers when a matching broadcast arrives.
 * Only one receiver is held in the receiver field at a time: startLogin, pay and bindMobile each
 * unregister the old one before registering a new one, and the receiver clears the field after
 * replying. The customer-service chat path checks the RongIM connection, may fetch a token or the
 * current agent id over HTTP, caches the agent id in preferences and then opens the chat screen,
 * optionally carrying a sale item parsed from JSON.
 */
package cn.callezo.uxiang;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.callezo.uxiang.activity.BindPhoneActivity;
import cn.callezo.uxiang.activity.ChooseOauthActivity;
import cn.callezo.uxiang.activity.PayActivity;
import cn.callezo.uxiang.activity.ShareToQq;
import cn.callezo.uxiang.activity.ShareToSinaWB;
import cn.callezo.uxiang.activity.ShareToWeixin;
import cn.callezo.uxiang.im.CustomServiceActivity;
import cn.callezo.uxiang.im.RongCloudEvent;
import cn.callezo.uxiang.modle.PayCordova;
import cn.callezo.uxiang.modle.SaleCordova;
import cn.callezo.uxiang.modle.ShareCordova;
import cn.callezo.uxiang.modle.User;
import cn.callezo.uxiang.modle.UserCordova;
import cn.callezo.uxiang.sync.http.AsyncHttpClient;
import cn.callezo.uxiang.sync.http.AsyncHttpResponseHandler;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.UserUtils;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.view.SharePopWindow;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CordovaUxiangPlugin extends CordovaPlugin {

	static String TAG = "UxiangCordovaPlugin";
	/**
	 * The single pending PageReceiver, or null. startLogin, pay and bindMobile set it.
	 * unregisterPreviousReceiver, onActivityResult and the receiver itself clear it after a reply.
	 */
	private PageReceiver receiver;
	private boolean imFlag;
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
	}

	@Override
	public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext)  {
		
		 // Every recognised action returns true, even when its handler replies later through a
		 // broadcast. Unknown actions fall through to false, which Cordova reports to JavaScript
		 // as an invalid action.
		 LOG.e("execute", action);
		try{
		if (action.equals("isLoggedIn")) {
			isLoggedIn(args,callbackContext);
			return true;
		} else if(action.equals("startLogin")) {
			startLogin(args,callbackContext);
		    return true;
		} else if(action.equals("customerService")) {
			 // With no argument, getString(0) throws here, before the handler runs, so the call
			 // ends in the JSON_EXCEPTION reply below. The "im" action skips this read, so it
			 // reaches customerService, which falls back to conn(null).
			 Log.e("execute", args.getString(0)+"");	
			 customerService(args,callbackContext);
			 return true;
		} else if(action.equals("dismiss")) {
		     // Finishes the host activity and sends no plugin result at all.
		     dissMiss();
		     return true;
		} else if(action.equals("pay")) {
			 
			 Log.e("execute", args.getString(0));				 
			 pay(args,callbackContext);
		    return true;
		} else if(action.equals("share")) {
			share(args,callbackContext);
		    return true;
		} else if(action.equals("bindMobile")) {
			bindMobile(args,callbackContext);
		    return true;
		} 
		else if(action.equals("im")) {
			 Log.e("im", "customerService");		
			 customerService(args,callbackContext);
					   
		    return true;
		}
		} catch(JSONException e) {
			PluginResult result = new PluginResult(PluginResult.Status.JSON_EXCEPTION, "JSON Exception");
			callbackContext.sendPluginResult(result);
			return false;
	    }
		return false;
	}

	/**
	 * Replies at once, with status OK in both cases. If a user JSON is stored under
	 * "user"/"userObject", the payload is the object built by getUserString; otherwise it is
	 * false. JavaScript therefore tells the two cases apart by the payload type, not the status.
	 */
	public void isLoggedIn(CordovaArgs args,CallbackContext callbackContext) throws JSONException {		
		PluginResult result = null;
		if(!StringUtils.isEmpty(SPUtils.getStringPreference(cordova.getActivity(), "user", "userObject", ""))){
			result = new PluginResult(PluginResult.Status.OK, NBSJSONObjectInstrumentation.init(getUserString(cordova.getActivity())));
		}else{
			result = new PluginResult(PluginResult.Status.OK, false);
		}	
		callbackContext.sendPluginResult(result);
	}
	
	public void startLogin(CordovaArgs args,CallbackContext callbackContext) throws JSONException {	
		
    	// Drops any earlier pending callback, so only this one receives login_complete. The
    	// receiver is registered before the activity starts so that the broadcast cannot arrive
    	// unheard.
    	unregisterPreviousReceiver();
    	receiver = new PageReceiver(callbackContext,this);  	
    	cordova.getActivity().registerReceiver(receiver,
    	  	new IntentFilter("login_complete"));
    	
    	// No result is sent here; the callback stays pending until a login_complete broadcast
    	// reaches the receiver.
    	Intent	intent = new Intent(cordova.getActivity(), ChooseOauthActivity.class);
		cordova.getActivity().startActivity(intent);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.e("onActivityResult", "onActivityResult");
		if(resultCode ==100){			
			if(receiver!=null){
				receiver.onReceive(null, intent);
				receiver=null;
			}				
		}
		
	}
	
	/**
	 * The argument must be a JSON object string, and it is parsed twice: once to test its shape
	 * and once to build ShareCordova. Bad JSON, a non-object or a missing argument leaves
	 * shareCordova null and shows a toast instead of the popup. In neither branch is the callback
	 * answered.
	 */
	private void share(CordovaArgs args,CallbackContext callbackContext){
		
		ShareCordova shareCordova = null;
		try {
			Log.e("args 0", args.getString(0)+"");			
			if (new JsonParser().parse(args.getString(0)).isJsonObject()) {
				shareCordova = new ShareCordova(new JsonParser()
						.parse(args.getString(0)).getAsJsonObject());

			}
		
		} catch (JSONException | JsonParseException e) {
			
			e.printStackTrace();
		}

		if (shareCordova == null) {
			if (cordova.getActivity() != null) {
				Utils.showToast(cordova.getActivity(), "分享数据出错");
			}
		} else {
			showSharePop(shareCordova);

		}
	}
	
	/**
	 * A missing argument becomes conn(null), so the chat opens without a sale item attached.
	 */
	private void customerService(CordovaArgs args,CallbackContext callbackContext){
		
		try {
			conn(args.getString(0));
		} catch (JSONException e) {		
			e.printStackTrace();
			conn(null);
		}	
	}
	
	/**
	 * Failures are reported in two ways. An empty or missing argument only shows a toast and
	 * leaves the callback unanswered. Unparseable or non-object JSON replies through
	 * callbackContext.error. On success, the PayCordova travels as the serializable "payInfo"
	 * extra, and the receiver waits for "pay_result".
	 */
	private void pay(CordovaArgs args,CallbackContext callbackContext){
		
		try {
			if (!StringUtils.isEmpty(args.getString(0))) {
				Intent intent = new Intent(cordova.getActivity(),
						PayActivity.class);
				Bundle bundle = new Bundle();
				
				try {
					if (new JsonParser().parse(args.getString(0)).isJsonObject()) {
						PayCordova payCordova = new PayCordova(
								new JsonParser().parse(args.getString(0)).getAsJsonObject());
						unregisterPreviousReceiver();
						receiver = new PageReceiver(callbackContext,this);			
						// From API 33 a runtime receiver can declare its export state.
						// RECEIVER_NOT_EXPORTED limits pay_result delivery to broadcasts sent from
						// inside this app.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
							cordova.getActivity().registerReceiver(receiver,
									new IntentFilter("pay_result"), Context.RECEIVER_NOT_EXPORTED);
						} else {
							cordova.getActivity().registerReceiver(receiver,
									new IntentFilter("pay_result"));
						}
						bundle.putSerializable("payInfo", payCordova);
						intent.putExtras(bundle);			
						cordova.getActivity().startActivity(intent);

					} else {
						callbackContext.error("支付信息错误，请重试");
					}
				} catch (JsonParseException e) {
					e.printStackTrace();
					callbackContext.error("支付信息错误，请重试");
				} catch (JSONException e) {
					e.printStackTrace();
					callbackContext.error("支付信息错误，请重试");
				}
				
				

			} else {
				Utils.showToast(cordova.getActivity(),
						"支付信息错误，请重试");

			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			Utils.showToast(cordova.getActivity(),
					"支付信息错误，请重试");
		}	
	}

	/**
	 * With no activity nothing happens and the callback is never answered. Otherwise the receiver
	 * later answers bind_phone_complete with true.
	 */
	private void bindMobile(CordovaArgs args,CallbackContext callbackContext){
		
		if (cordova.getActivity() != null) {
			unregisterPreviousReceiver();
			receiver = new PageReceiver(callbackContext,this);			
			cordova.getActivity().registerReceiver(receiver,
					new IntentFilter("bind_phone_complete"));
			Intent intent = new Intent(cordova.getActivity(),
					BindPhoneActivity.class);
			cordova.getActivity().startActivity(intent);
		}
	}
	
	/**
	 * Android throws IllegalArgumentException for a receiver that is not currently registered.
	 * That exception is only logged here, so the field is still cleared either way.
	 */
	private void unregisterPreviousReceiver() {
		if (receiver != null) {
			try {
				cordova.getActivity().unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			receiver = null;
		}
	}

	/**
	 * Finishes the activity that hosts the Cordova web view, closing that screen.
	 */
	private void dissMiss(){
		
		if (cordova.getActivity() != null) {			
			cordova.getActivity().finish();	
		}
	}
	
	/**
	 * 获取用户数据
	 */
	private String getUserString(Context context) {
		// Callers only call this after confirming that the stored user string is non-empty. The
		// access token comes from the separate "user"/"access_token" preference, and Gson
		// serializes the assembled UserCordova into the returned JSON text. A null context yields
		// an empty string.
		String userJson = "";
		if (context != null) {
			User user = new User(new JsonParser().parse(
							SPUtils.getStringPreference(cordova.getActivity(),
									"user", "userObject", "")).getAsJsonObject());

			if (user != null) {
				UserCordova userCordova = new UserCordova();
				userCordova.setAccessToken(SPUtils.getStringPreference(context,
						"user", "access_token", ""));
				userCordova.setId(user.getId());
				userCordova.setNickname(user.getNickName());
				Gson gson = new GsonBuilder().create();
				userJson = gson.toJson(userCordova);
			}
		}
		return userJson;
	}

	/**
	 * jsonStr销售商品数据
	 */
	public void conn(String jsonStr) {
		// A login is required; otherwise a reminder dialog is shown. With no RongIM instance,
		// activation starts and a "connecting" toast appears, but no chat opens during this call.
		// When CONNECTED, the cached agent id is used, or fetched through getId, and the method
		// returns. Every other status first shows a toast or starts reconnection, then still falls
		// through to the same launch-or-fetch block. As a result, the chat screen can open while
		// reconnection is still running.
		if (UserUtils.isLogin(cordova.getActivity())) {

			if (RongIM.getInstance() != null) {
				RongIM.ConnectionStatusListener.ConnectionStatus st = RongIM.getInstance()
						.getCurrentConnectionStatus();
				String status = st.toString();
				// The connection status enum is compared through its toString name.
				if (status.equals("CONNECTED")) {// 连接成功。

					String serviceId = SPUtils.getStringPreference(
							cordova.getActivity(), "im", "serviceId", "");
					String client_number = SPUtils.getStringPreference(
							cordova.getActivity(), "im", "client_number", "");
					// The agent id is cached by an earlier getId call. An empty value means it was
					// never fetched, so getId fetches it, stores it and opens the chat itself.
					if (!serviceId.isEmpty()) {

						Intent intent = new Intent(cordova.getActivity(),
								CustomServiceActivity.class);
						imFlag=false;
						intent.putExtra("serviceId", serviceId);
						intent.putExtra("client_number", client_number);
						intent.putExtra("type", "1");
						// The sale payload becomes the serializable "sale" extra. For example,
						// jsonStr "[1]" parses to an array, and getAsJsonObject throws
						// IllegalStateException. That exception is logged, and the chat opens with
						// no "sale" extra.
						if (jsonStr != null && !StringUtils.isEmpty(jsonStr)) {
							Bundle bundle = new Bundle();
							try {
							JsonObject asJsonObject = new JsonParser().parse(jsonStr)
									.getAsJsonObject();
							SaleCordova saleCordova = new SaleCordova(asJsonObject);
							if (saleCordova != null) {
								bundle.putSerializable("sale", saleCordova);
								intent.putExtras(bundle);
							}
							} catch (JsonParseException | IllegalStateException e) {
								e.printStackTrace();
							}
						}
						cordova.getActivity().startActivity(intent);

					} else {
						getId(jsonStr);
					}
					// Returning here keeps the CONNECTED path from reaching the shared launch
					// block below, which would otherwise start the chat screen a second time.
					return;
				} else if (status.equals("CONNECTING")) {// 连接中

				} else if (status.equals("KICKED_OFFLINE_BY_OTHER_CLIENT")) {// 用户账户在其他设备登录
					Toast.makeText(cordova.getActivity(), "用户账户在其他设备登录",
							500).show();
				} else if (status.equals("DISCONNECTED")) {// 断开连接。

					Toast.makeText(cordova.getActivity(), "断开连接。。。", 500)
							.show();

					// DISCONNECTED requests a fresh token through activeIm to reconnect.
					if (UserUtils.isLogin(cordova.getActivity())) {
						activeIm(jsonStr);
					}
				} else if (status.equals("UNKNOWN")) {// 未知错误

					activeIm(jsonStr);// 重新连接
				}
				// Reached for every status except CONNECTED. It performs the same
				// cached-id-or-fetch launch as above.
				String serviceId = SPUtils.getStringPreference(
						cordova.getActivity(), "im", "serviceId", "");
				String client_number = SPUtils.getStringPreference(
						cordova.getActivity(), "im", "client_number", "");
				if (!serviceId.isEmpty()) {

					Intent intent = new Intent(cordova.getActivity(),
							CustomServiceActivity.class);
					imFlag=false;
					intent.putExtra("serviceId", serviceId);
					intent.putExtra("client_number", client_number);
					intent.putExtra("type", "1");
					if (jsonStr != null && !StringUtils.isEmpty(jsonStr)) {
						Bundle bundle = new Bundle();
						try {
						JsonObject asJsonObject = new JsonParser().parse(jsonStr)
								.getAsJsonObject();
						SaleCordova saleCordova = new SaleCordova(asJsonObject);
						if (saleCordova != null) {
							bundle.putSerializable("sale", saleCordova);
							intent.putExtras(bundle);
						}
						} catch (JsonParseException | IllegalStateException e) {
							e.printStackTrace();
						}
					}
					cordova.getActivity().startActivity(intent);

				} else {
					getId(jsonStr);
				}

			} else {
				// Reached when RongIM has no instance. The login check is repeated, then
				// activation starts.
				if (UserUtils.isLogin(cordova.getActivity())) {
					activeIm(jsonStr);
				} else {
					UserUtils.showLoginRmeindDialog(cordova.getActivity());
				}
				Toast.makeText(cordova.getActivity(), "正在连接客服...", 500)
						.show();
			}
		} else {
			UserUtils.showLoginRmeindDialog(cordova.getActivity());
		}

	}

	/**
	 * Requests an IM token with the stored access token in the X-ACCESS-TOKEN header. When
	 * "result" is "true", the token under "detail" goes to connectRy. Any other result shows a
	 * toast. A network failure is only logged, and a missing "result" key throws JSONException,
	 * which is logged.
	 */
	protected void activeIm(final String json) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setUserAgent(ApplicationEx.getUserTargent(cordova.getActivity()));
		// When no token is stored, the X-ACCESS-TOKEN header is still sent, with an empty value.
		String access_token = "";
		if (!StringUtils.isEmpty(SPUtils.getStringPreference(
				cordova.getActivity(), "user", "access_token", ""))) {
			access_token = SPUtils.getStringPreference(cordova.getActivity(),
					"user", "access_token", "");
		}
		client.addHeader("Accept", "application/json");

		client.addHeader("X-API-Protocol", "1");

		client.addHeader("X-ACCESS-TOKEN", access_token);

		client.get("https://api.app.example/1/im_active",
				new AsyncHttpResponseHandler() {

					/**
					 * 失败
					 */
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Log.i("failed", "获取access_token失败");
					}

					/**
					 * 成功
					 */
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The body is decoded with the platform default charset, which is UTF-8 on
						// Android.
						String res = new String(responseBody);

						try {
							JSONObject obj = NBSJSONObjectInstrumentation.init(res);
							if (obj.getString("result").equals("true")) {
								String token = (String) ((JSONObject) obj.opt(
										"detail")).opt("token");

								connectRy(token, json);
							} else {
								Toast.makeText(
										cordova.getActivity(),
										"获取access_token失败，请登录后再连接",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Connects the RongIM client with the given token. On success it installs the extra event
	 * listeners through RongCloudEvent. An error code is only logged, and any exception thrown by
	 * connect is logged and swallowed.
	 */
	protected void connectRy(String token, String Json) {
		try {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {

				@Override
				public void onSuccess(String s) {
					Log.d("Connect:", "Login successfully.");
					//连接成功之后，单独设置监听融云事件
					
					RongCloudEvent.getInstance().setOtherListener();

				}

				@Override
				public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
					Log.d("Connect:", "Login failed.");
				}
			});
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Fetches the current customer-service agent using the same headers as activeIm. Only when
	 * "result" is "true" and detail.code is "0" does it read customer_service_uid and
	 * voip.client_number. It caches both under "im" so later conn calls can skip this request,
	 * then opens the chat screen with any sale item. A code other than "0" shows an "offline"
	 * toast. Another result value does nothing, and any missing key throws a JSONException that is
	 * logged.
	 */
	private void getId(final String jsonStr) {

		AsyncHttpClient client = new AsyncHttpClient();
		client.setUserAgent(ApplicationEx.getUserTargent(cordova.getActivity()));
		String access_token = "";
		if (!StringUtils.isEmpty(SPUtils.getStringPreference(
				cordova.getActivity(), "user", "access_token", ""))) {
			access_token = SPUtils.getStringPreference(cordova.getActivity(),
					"user", "access_token", "");
		}
		client.addHeader("Accept", "application/json");

		client.addHeader("X-API-Protocol", "1");

		client.addHeader("X-ACCESS-TOKEN", access_token);
		client.get("https://api.app.example/1/cs/current_cs/",
				new AsyncHttpResponseHandler() {

					/**
					 * 失败
					 */
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Log.i("failed", "获取id失败");
					}

					/**
					 * 成功
					 */
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);
						Log.i("res", res + "");

						try {
							JSONObject obj = NBSJSONObjectInstrumentation.init(res);
							if (obj.getString("result").equals("true")) {
								JSONObject obj1 = obj.getJSONObject("detail");
								String code = obj1.getString("code");
								if (!obj1.equals(null) && code.equals("0")) {
									JSONObject obj2 = obj1
											.getJSONObject("current_customer_service");
									if (!obj2.equals(null)) {
										String serviceId = obj2
												.getString("customer_service_uid");
										String client_number = obj2
												.getJSONObject("voip").getString(
														"client_number");
										// Both values are stored before the emptiness check below.
										// An empty uid is therefore cached too, and because conn
										// treats an empty cached id as unfetched, the next call
										// requests it again.
										SPUtils.setStringPreferences(
												cordova.getActivity(), "im",
												"serviceId", serviceId);
										SPUtils.setStringPreferences(
												cordova.getActivity(), "im",
												"client_number", client_number);

										// An empty agent id opens nothing and shows the same
										// "offline" toast.
										if (!serviceId.isEmpty()) {
											imFlag = false;
											Log.i("serviceId", serviceId + "");
											Activity activity = cordova.getActivity();
											Intent intent2 = new Intent(
													activity,
													CustomServiceActivity.class);
											intent2.putExtra("serviceId",
													serviceId);
											intent2.putExtra("client_number",
													client_number);
											intent2.putExtra("type", "1");
											if (jsonStr != null
													&& !StringUtils.isEmpty(jsonStr)) {

												Bundle bundle = new Bundle();
												try {
												JsonObject asJsonObject = new JsonParser()
														.parse(jsonStr)
														.getAsJsonObject();
												SaleCordova saleCordova = new SaleCordova(
														asJsonObject);
												if (saleCordova != null) {
													bundle.putSerializable(
															"sale", saleCordova);
													intent2.putExtras(bundle);
												}
												} catch (JsonParseException | IllegalStateException e) {
													e.printStackTrace();
												}

											}

											cordova.getActivity()
													.startActivity(intent2);

										} else {
											Toast.makeText(
													cordova.getActivity(),
													"客服不在线", Toast.LENGTH_SHORT)
													.show();
										}
									}

								} else {
									Toast.makeText(cordova.getActivity(), "客服不在线",
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * The listener is created first and passed into the popup. The popup is then handed back to
	 * the listener, so a click can dismiss it. The popup is shown at the bottom centre of the web
	 * view, with zero offsets.
	 */
	public void showSharePop(ShareCordova share) {

		MYOnClicklistener liClicklistener = new MYOnClicklistener(
				cordova.getActivity(), share);
		SharePopWindow sharePopWindow = new SharePopWindow(
				cordova.getActivity(), liClicklistener, "小贴士：扫货清单之外，想补货或是有遗漏，就用这里的分享功能吧~");
		liClicklistener.setPopWindow(sharePopWindow);

		// showAtLocation(View parent, int gravity, int x, int y)
		sharePopWindow.showAtLocation(webView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * Holds one pending callback and the plugin that owns it. Each of the three handled actions
	 * replies once, unregisters this receiver from the activity and clears the plugin's receiver
	 * field. Any other action is ignored, and the callback stays pending.
	 */
	class PageReceiver extends BroadcastReceiver {

		CordovaUxiangPlugin _plugin;
		CallbackContext _callbackContext;

		public PageReceiver(CallbackContext context,CordovaUxiangPlugin plugin) {
			_callbackContext = context;
			_plugin=plugin;
			
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("CordovaUxiangPlugin onReceive", "onReceive");
						
			if (intent.getAction().equals("login_complete")) {
				PluginResult result = null;
				// Mirrors isLoggedIn: it sends the user object when a user is stored, and false
				// otherwise.
				if(!StringUtils.isEmpty(SPUtils.getStringPreference(
						_plugin.cordova.getActivity(), "user", "userObject", ""))){
					try {						
						result = new PluginResult(PluginResult.Status.OK, NBSJSONObjectInstrumentation.init(getUserString(_plugin.cordova.getActivity())));
						
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					
				}else{
					result = new PluginResult(PluginResult.Status.OK, false);
				}
				
			    _callbackContext.sendPluginResult(result);
			    _plugin.cordova.getActivity().unregisterReceiver(this);
				_plugin.receiver=null;
			} else if (intent.getAction().equals("pay_result")) {
				PluginResult result = null;
				// The int extra "payReslut" is forwarded as is. For example, a pay_result
				// broadcast without that extra sends 0 to JavaScript.
				result = new PluginResult(PluginResult.Status.OK, intent
								.getIntExtra("payReslut", 0));

				Log.e("payReslut", intent.getIntExtra("payReslut", 0)
						+ "");
				_callbackContext.sendPluginResult(result);
				_plugin.cordova.getActivity().unregisterReceiver(this);
				_plugin.receiver = null;
			} else if (intent.getAction().equals("bind_phone_complete")) {
				PluginResult result = null;
				// A bind_phone_complete broadcast always answers true; the broadcast carries no
				// result data.
				result = new PluginResult(PluginResult.Status.OK, true);	
				_callbackContext.sendPluginResult(result);
				_plugin.cordova.getActivity().unregisterReceiver(this);
				_plugin.receiver = null;
			} 
		}
	}
	/**
	 * Routes popup button clicks to the matching sharing helper, then dismisses the popup. With a
	 * null context, or a button id it does not know, nothing happens.
	 */
	class MYOnClicklistener implements View.OnClickListener {
		private SharePopWindow _popWindow;
		private Activity context;
		private ShareCordova _shareCordova;

		public MYOnClicklistener(Activity context, ShareCordova share) {
			_shareCordova = share;
			this.context = context;
		}

		public SharePopWindow getPopWindow() {
			return _popWindow;
		}

		public void setPopWindow(SharePopWindow _popWindow) {
			this._popWindow = _popWindow;
		}

		@Override
		public void onClick(View v) {

			if (context == null) {

			} else {
				// The title and text are built from the share item's title before the switch, even
				// for the cancel button.
				String content = "韩国穿越！刚在『星海行』出境游神器里8到明星单品「"
						+ _shareCordova.getTitle() + "」求验证求点评！";
				String title = "大爱" + _shareCordova.getTitle()
						+ "的咚咚，你值得拥有";

				switch (v.getId()) {
				// The two chat-sharing buttons differ only in the target activity class name they
				// pass.
				case R.id.btn_weixin_friends:

					ShareToWeixin.getInstance(context).doShareToWeiXin(
							"com.tencent.mm.ui.tools.ShareImgUI",
							_shareCordova.getShare_url(), title, content,
							_shareCordova.getImg());

					if (_popWindow != null) {
						_popWindow.dismiss();
					}
					break;
				case R.id.btn_friends:

					ShareToWeixin.getInstance(context).doShareToWeiXin(
							"com.tencent.mm.ui.tools.ShareToTimeLineUI",
							_shareCordova.getShare_url(), title, content,
							_shareCordova.getImg());

					if (_popWindow != null) {
						_popWindow.dismiss();
					}

					break;
				case R.id.btn_qq_friends:
					ShareToQq.getInstance(context).doShare(title, content,
							_shareCordova.getShare_url(), _shareCordova.getImg());
					if (_popWindow != null) {
						_popWindow.dismiss();
					}
					break;
				// Unlike the other targets, this one appends the share URL to the end of the text
				// body.
				case R.id.btn_sina:
					ShareToSinaWB.getInstance(context).doShareToSinaWB(
							_shareCordova.getShare_url(), title,
							content + _shareCordova.getShare_url(),
							_shareCordova.getImg());

					if (_popWindow != null) {
						_popWindow.dismiss();
					}
					break;
				// Cancel only dismisses the popup and shares nothing.
				case R.id.share_cancel:
					if (_popWindow != null) {
						_popWindow.dismiss();
					}
					break;
				default:
					break;
				}
			}
		}
	}
    
	
}
