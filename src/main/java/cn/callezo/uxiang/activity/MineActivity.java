/*
 * Shows the user's profile header (name, sign, avatar) and rows leading to orders, wish list,
 * coupons, messages and settings, most of which need a login. The user is parsed from a JSON
 * string in the "user" preferences in logicDispose, refreshed from the userinfo endpoint when
 * logged in, and replaced by edits returned from the personal info page. Each of these ends in
 * updateView, and fetched or edited users are written back by saveUser. A PageReceiver updates the
 * header on login and logout broadcasts.
 */
package cn.callezo.uxiang.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.cordova.SaleActivity;
import cn.callezo.uxiang.adapter.AnimateFirstDisplayListener;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.Photo;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.User;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.UserUtils;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.view.RoundedImageView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.TreeMap;

public class MineActivity extends DefaultActivity implements
View.OnClickListener {
	
	private LinearLayout _ll_order;
	private LinearLayout _ll_message;
	private LinearLayout _ll_discount;
	private LinearLayout _ll_wishList;
	private LinearLayout _ll_setting;
	private RoundedImageView _iv_userIcon;
	private TextView _tv_userName;
	private TextView _tv_sign;
	
	/**
	 * Current user, or null when nobody is logged in or nothing is stored; updateView(null) draws
	 * the logged-out header.
	 */
	private User _user;
	private Button btn_back;
	private DisplayImageOptions options;
	private PageReceiver pageReceiver;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	/**
	 * Used as the request code for the personal info page and compared with the result code in
	 * onActivityResult.
	 */
	private final int MINE_PAGE = 303;

	@Override
	public void logicDispose() {
		// Reads the JSON that saveUser wrote; an empty string means nothing is stored and leaves
		// _user unchanged.
		String userStr = SPUtils.getStringPreference(this, "user", "userObject", "");
		if(!StringUtils.isEmpty(userStr)){
			_user = new User(new JsonParser().parse(userStr).getAsJsonObject());
			Log.e("logicDispose", _user.getNickName()+"");
		}
		// Runs even with no stored user, drawing the logged-out header; needs initView to have
		// bound the views first.
		updateView(_user);
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_mine);
		pageReceiver = new PageReceiver();
		// Receivers are registered only when the inherited context is non-null; unregistering
		// pageReceiver in onDestroy drops all three filters.
		if(context != null){
			context.registerReceiver(pageReceiver, new IntentFilter("comment_complete"));
			// From Android 13 the login_complete receiver is not exported, so only this app's
			// broadcasts reach it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(pageReceiver, new IntentFilter("login_complete"),
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(pageReceiver, new IntentFilter("login_complete"));
			}
			context.registerReceiver(pageReceiver, new IntentFilter("user_logout_broadcast"));
		}
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// A logged-in user gets a fresh copy from the server; otherwise only the stored copy from
		// logicDispose is shown.
		if(UserUtils.isLogin(this)){
			getUserInfo();
		}
		creatScreenEvent("MineView");
	}

	@Override
	public void initView() {
		btn_back = (Button) findViewById(R.id.btn_left);
		_iv_userIcon = (RoundedImageView) findViewById(R.id.iv_userIcon);
		_tv_userName = (TextView) findViewById(R.id.tv_userName);
		_tv_sign = (TextView) findViewById(R.id.tv_sign);
		_ll_wishList = (LinearLayout) findViewById(R.id.ll_wishList);
		_ll_discount = (LinearLayout) findViewById(R.id.ll_discount);
		_ll_message = (LinearLayout) findViewById(R.id.ll_message);
		_ll_order = (LinearLayout) findViewById(R.id.ll_myorder);
		_ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
	}

	@Override
	public void listener() {
		btn_back.setOnClickListener(this);
		_iv_userIcon.setOnClickListener(this);
		_ll_wishList.setOnClickListener(this);
		_ll_discount.setOnClickListener(this);
		_ll_message.setOnClickListener(this);
		_ll_order.setOnClickListener(this);
		_ll_setting.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		// A logged-in user whose profile has not loaded gets no response; a logged-out user is
		// sent to ChooseOauthActivity.
		case R.id.iv_userIcon:
			if(UserUtils.isLogin(MineActivity.this)){
				if(_user != null){
					gotoPersonalPage();
				}
			}else{
				Intent intent = new Intent(this, ChooseOauthActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.ll_myorder:
			if(UserUtils.isLogin(MineActivity.this)){
				gotoMyOrderPage();
			}else{
				UserUtils.showLoginRmeindDialog(MineActivity.this);
			}
			
			break;
		case R.id.ll_wishList:
			if(UserUtils.isLogin(MineActivity.this)){
				gotoWishListPage();
			}else{
				UserUtils.showLoginRmeindDialog(MineActivity.this);
			}
			
			break;
		case R.id.ll_discount:
			if(UserUtils.isLogin(MineActivity.this)){
				gotoDiscountPage();
			}else{
				UserUtils.showLoginRmeindDialog(MineActivity.this);
			}
			
			break;
		case R.id.ll_message:
			if(UserUtils.isLogin(MineActivity.this)){
				gotoMessagePage();
			}else{
				UserUtils.showLoginRmeindDialog(MineActivity.this);
			}
			
			break;
		// Settings is the only row that opens without a login.
		case R.id.ll_setting:
			gotoSettingPage();
			break;
		default:
			break;
		}
	}
	
	
	private void gotoWishListPage(){
		Intent intent = new Intent(this,LikeActivity.class);
		startActivity(intent);
	}
	
	//优惠券
	private void gotoDiscountPage(){
		Intent intent = new Intent(this,DiscountActivity.class);
		// The "myDis" type goes both into the intent and into shared preferences under the same
		// key.
		intent.putExtra("type", "myDis");
		SPUtils.setStringPreferences(this, Constants.SP_FILE_NAME, "type", "myDis");
		startActivity(intent);
	}
	
	//消息
	private void gotoMessagePage(){
		Intent intent = new Intent(this, MessageListActivity.class);
		startActivity(intent);
	}
	
	//好友圈
	private void gotoFriendPage(){
		Intent intent = new Intent(this, FriendCircleActivity.class);
		startActivity(intent);
		
	}
	
	//我的订单
	private void gotoMyOrderPage(){
		Intent intent = new Intent(this, SaleActivity.class);
		intent.putExtra("url","/wap/user/myorders/0");
		startActivity(intent);
	}
	
	//设置页面
	private void gotoSettingPage(){
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
	}
	
	//获取用户相关信息
	private void getUserInfo(){
		// The request is sent with an empty parameter map.
		final TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "https://shop.example/1/userinfo";
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {
			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				// On a server error a toast shows its message and the user already held is
				// redrawn; on success user_info replaces _user and is stored.
				if(serviceResult.getError() != null){
					Utils.showToast(MineActivity.this, serviceResult.getError().get_message());
				}else{
					_user = new User(serviceResult.getObjectDetail().getAsJsonObject("user_info"));
					saveUser(_user);
				}
				updateView(_user);
			}
			
			public void onFailed(Throwable error) {
				super.onFailed(error);
			};

			public void onError() {
				super.onError();
			};

			public void onNetFailed() {
				super.onNetFailed();
			};
		});
	}
	
	//刷新显示
	private void updateView(User user){
		// A nickname is shown in red with the name view made visible; a blank nickname clears the
		// text but leaves visibility as it was.
		if(user != null){
			if(!StringUtils.isEmpty(user.getNickName())){
				_tv_userName.setTextColor(getResources().getColor(R.color.listitem_textclolor_red));
				Log.e("nickename", user.getNickName());
				if(_tv_userName.getVisibility() != View.VISIBLE){
					_tv_userName.setVisibility(View.VISIBLE);
				}
				_tv_userName.setText(user.getNickName());
			}else{
				Log.e("nickename1", user.getNickName()+"");
				_tv_userName.setText("");
			}
			if(user.getPhoto() != null){
				Photo image = user.getPhoto();
				// The avatar changes only when the photo has a non-empty get_s value; otherwise
				// the previous image stays.
				if(!StringUtils.isEmpty(image.get_s())){
					imageLoader.displayImage(image.get_s(), _iv_userIcon,options,animateFirstListener);
				}
				
			}
			if(user.getSign() != null){
				_tv_sign.setText(user.getSign());
			}else{
				_tv_sign.setText("");
			}
		}else{
			// Logged-out look: default icon, hidden name and a login prompt in the sign line.
			_iv_userIcon.setImageResource(R.drawable.icon_mine_login_n);
			_tv_userName.setTextColor(getResources().getColor(R.color.listitem_textclolor_black));
			_tv_userName.setVisibility(View.GONE);
			_tv_sign.setText("点击登录");
		}
	}
	
	//新的用户信息
	private void gotoPersonalPage(){
		// Passes the user as a Serializable extra and waits for a result so edits can come back.
		Intent intent = new Intent(this,PersonalInfoActivity.class);
		Bundle bundle = new Bundle();//创建Bundle对象
		bundle.putSerializable("user", _user);
		intent.putExtras(bundle);
		startActivityForResult(intent, MINE_PAGE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An edit is taken only with result code 303, a non-null extras bundle and editFlag true;
		// the returned user is drawn, then stored.
		if(MINE_PAGE == resultCode && data != null && data.getExtras() != null){
			if(data.getBooleanExtra("editFlag",false)){
				_user = (User) data.getExtras().getSerializable("user");
				updateView(_user);
				saveUser(_user);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Serializes the user with Gson into the "user" preferences under "userObject", the entry
	 * logicDispose parses next time; the user must be non-null.
	 */
	private void saveUser(User user){
		user.getId();
		user.getFollowings();
		if(user.getPhoto() != null){
			user.getPhoto().get_m();
			user.getPhoto().get_s();
		}
		user.getNickName();
		user.getSign();
		user.getPassport_number();
		user.getMobile();
		user.getPassportName();
		// When voip data is present, its mobile replaces the user's mobile before saving; this is
		// the only change made to the user here.
		if(user.getVoip() != null){
			user.getVoip().getBalance();
			user.getVoip().getClient_number();
			user.getVoip().getClient_password();
			user.getVoip().getUid();
			user.getVoip().getStatus();
			user.getVoip().getMobile();
			
			user.setMobile(user.getVoip().getMobile());
		}
		Gson gson = new GsonBuilder().create();
		SPUtils.setStringPreferences(this, "user", "userObject", gson.toJson(user));
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Pairs onPageStart here with onPageEnd in onPause under the same "Mine" name.
		MobclickAgent.onPageStart("Mine");
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Mine");
	}
	
	class PageReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// login_complete is applied only on Android 13 and later and only with a non-empty
			// userStr extra; the user is shown but not saved. comment_complete matches neither
			// branch and is ignored.
			if(intent.getAction().equals("login_complete")){
				if(MineActivity.this != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
						&& intent != null && !StringUtils.isEmpty(intent.getStringExtra("userStr"))){
					_user = new User(new JsonParser().parse(intent.getStringExtra("userStr")).getAsJsonObject());
					Log.e("onReceive", _user.getNickName()+"");
					updateView(_user);
				}
			}else if(intent.getAction().equals("user_logout_broadcast")){
				// Logout resets the header but leaves _user and the stored JSON untouched.
				updateView(null);
			}
		}
		
	}
	
	
	@Override
	protected void onDestroy() {
		if(pageReceiver != null){
			unregisterReceiver(pageReceiver);
			pageReceiver = null;
		}
		super.onDestroy();
	}
	
}
