/*
 * Drives the account tab of the app: a profile header that switches between logged-in and
 * logged-out views, counts of owned coupons and liked goods, and entry rows that open other
 * screens. onCreateView inflates and wires the layout once, registers a receiver for login,
 * logout, coupon and collect broadcasts, and fetches the profile if the user is already logged in.
 * A successful profile fetch stores the user in preferences and calls updateView, which fills the
 * header and then fires the coupon and liked-goods requests whose callbacks set the count rows.
 * The _user field is shared by the click handlers, the receiver, the profile callback and the
 * result coming back from the personal page.
 */
package cn.callezo.uxiang.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.AddFriendsActivity;
import cn.callezo.uxiang.activity.ChooseOauthActivity;
import cn.callezo.uxiang.activity.DiscountActivity;
import cn.callezo.uxiang.activity.LikeActivity;
import cn.callezo.uxiang.activity.MessageListActivity;
import cn.callezo.uxiang.activity.MoreActivity;
import cn.callezo.uxiang.activity.NewRateActivity;
import cn.callezo.uxiang.activity.PersonalInfoActivity;
import cn.callezo.uxiang.activity.ReMessageActivity;
import cn.callezo.uxiang.activity.WeatherMainActivity;
import cn.callezo.uxiang.activity.order.MOrderActivity;
import cn.callezo.uxiang.adapter.AnimateFirstDisplayListener;
import cn.callezo.uxiang.base.BaseFragment;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.Discount;
import cn.callezo.uxiang.modle.Photo;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.User;
import cn.callezo.uxiang.modle.WishList;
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

import java.util.List;
import java.util.TreeMap;

public class MyFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Kept across view recreation so the layout is inflated, and the receiver registered, only
	 * once per fragment instance; later onCreateView calls return this same view.
	 */
	protected View rootView;
	private RelativeLayout ll_mess;
	private LinearLayout ll_weather;
	private LinearLayout ll_rate;
	private LinearLayout ll_share;
	private LinearLayout ll_suggestion;
	private LinearLayout ll_more;
	/**
	 * Used as the request code when opening the personal page, and onActivityResult also expects
	 * it back as the result code.
	 */
	private final int MINE_PAGE = 303;
	private LinearLayout ll_unlogin;
	private LinearLayout ll_logined;
	private LinearLayout ll_discount;
	private LinearLayout ll_collect;
	private LinearLayout ll_order;
	private RoundedImageView riv_person;
	private TextView tv_name;
	private TextView tv_discount;
	private TextView tv_collect;
	private TextView left_collect;
	private TextView right_collect;
	private TextView left_dis;
	private TextView right_dis;
	private LinearLayout ll_collectcount;
	private LinearLayout ll_discountcount;
	/**
	 * Null until the profile request succeeds, a login broadcast carries a user, or the personal
	 * page returns an edited one; the logged-in header tap and the personal page both depend on it
	 * being set.
	 */
	private User _user;
	private PageReceiver pageReceiver;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Built in onCreateView before any updateView call, so avatar loading always has options.
	 */
	private DisplayImageOptions options;

	@Override
	public void initView() {

	}

	@Override
	public void listener() {

	}

	@Override
	public void setupViewLayout() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A View can have only one parent, so the cached view is detached from its old container
		// before being returned; re-adding it while still attached would throw
		// IllegalStateException.
		if (rootView != null){
			ViewGroup parent = (ViewGroup) rootView.getParent(); 
			if (parent != null) { 
				parent.removeView(rootView); 
			} 

		} else{
			context = getActivity();
			pageReceiver = new PageReceiver();
			if (context != null) {
				IntentFilter intentFilterPage = new IntentFilter();
				intentFilterPage.addAction("comment_complete");
				intentFilterPage.addAction("login_complete");
				intentFilterPage.addAction("user_logout_broadcast");
				intentFilterPage.addAction("cn.uroming.get.discount");
				intentFilterPage.addAction("add_collect");
				// The RECEIVER_NOT_EXPORTED flag exists only from API 33, so older devices use the
				// two-argument registration.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					context.registerReceiver(pageReceiver, intentFilterPage,
							Context.RECEIVER_NOT_EXPORTED);
				} else {
					context.registerReceiver(pageReceiver, intentFilterPage);
				}
			}
			// Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes
			// per pixel and drops alpha.
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
				rootView = inflater.inflate(R.layout.fragment_my, null);
				initView(rootView);
				
				// Without a login no request is made, so the header keeps the visibility set in
				// the layout until a login broadcast arrives.
				if(UserUtils.isLogin(getActivity())){
					getUserInfo();
				}
		}
		return rootView;
	}

	/**
	 * Must run before updateView or any request callback, since those write to the fields looked
	 * up here.
	 */
	private void initView(View rootView) {
		ll_mess = (RelativeLayout) rootView.findViewById(R.id.ll_mess);
		ll_weather = (LinearLayout) rootView.findViewById(R.id.ll_weather);
		ll_rate = (LinearLayout) rootView.findViewById(R.id.ll_rate);
		ll_share = (LinearLayout) rootView.findViewById(R.id.ll_share);
		ll_suggestion = (LinearLayout) rootView
				.findViewById(R.id.ll_suggestion);
		ll_more = (LinearLayout) rootView.findViewById(R.id.ll_more);
		ll_unlogin = (LinearLayout) rootView.findViewById(R.id.ll_unlogin);
		ll_logined = (LinearLayout) rootView.findViewById(R.id.ll_logined);
		ll_discount = (LinearLayout) rootView.findViewById(R.id.ll_discount);
		ll_collect = (LinearLayout) rootView.findViewById(R.id.ll_collect);
		ll_collectcount = (LinearLayout) rootView.findViewById(R.id.ll_collectcount);
		tv_discount = (TextView) rootView.findViewById(R.id.tv_discount);
		tv_collect = (TextView) rootView.findViewById(R.id.tv_collect);
		ll_discountcount = (LinearLayout) rootView.findViewById(R.id.ll_discountcount);
		ll_order = (LinearLayout) rootView.findViewById(R.id.ll_order);
		riv_person = (RoundedImageView) rootView.findViewById(R.id.riv_person);
		tv_name = (TextView) rootView.findViewById(R.id.tv_name);
		left_collect = (TextView) rootView.findViewById(R.id.left_collect);
		right_collect = (TextView) rootView.findViewById(R.id.right_collect);
		left_dis = (TextView) rootView.findViewById(R.id.left_dis);
		right_dis = (TextView) rootView.findViewById(R.id.right_dis);
		ll_mess.setOnClickListener(this);
		ll_weather.setOnClickListener(this);
		ll_rate.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		ll_suggestion.setOnClickListener(this);
		ll_more.setOnClickListener(this);
		ll_discount.setOnClickListener(this);
		ll_collect.setOnClickListener(this);
		ll_unlogin.setOnClickListener(this);
		ll_logined.setOnClickListener(this);
		ll_order.setOnClickListener(this);
	}

	@Override
	public void logicDispose() {

	}

	/**
	 * Entries that need an account (coupons, likes, orders) send a logged-out user to
	 * ChooseOauthActivity instead of the target screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_rate:
			startActivity(new Intent(getActivity(), NewRateActivity.class));
			break;
		case R.id.ll_discount:
			if(!UserUtils.isLogin(getActivity())){
				startActivity(new Intent(getActivity(),
						ChooseOauthActivity.class));
			} else{
				gotoDiscountPage();
			}
			break;
		case R.id.ll_share:
			startActivity(new Intent(getActivity(),
					AddFriendsActivity.class));
			break;
		case R.id.ll_unlogin:
			if(!UserUtils.isLogin(getActivity())){
				startActivity(new Intent(getActivity(),
						ChooseOauthActivity.class));
			}
			break;
		case R.id.ll_logined:
			// A tap before the profile has loaded does nothing, because the personal page receives
			// _user as an extra.
			if (UserUtils.isLogin(getActivity())&& _user != null) {
				gotoPersonalPage();
			}
			break;
		case R.id.ll_collect:
			if(UserUtils.isLogin(getActivity())){
				startActivity(new Intent(getActivity(),LikeActivity.class));
			}else{
				startActivity(new Intent(getActivity(),
						ChooseOauthActivity.class));
			}
			break;
		case R.id.ll_order:
			if(!UserUtils.isLogin(getActivity())){
				startActivity(new Intent(getActivity(),
						ChooseOauthActivity.class));
			} else {
				startActivity(new Intent(getActivity(),
						MOrderActivity.class));
			}
			break;
		case R.id.ll_weather:
			startActivity(new Intent(getActivity(), WeatherMainActivity.class));
			break;
		case R.id.ll_suggestion:
			// _user is passed as is, so it is null when the profile has not been loaded.
			Intent rmaIntent = new Intent(getActivity(),
					ReMessageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("user", _user);
			rmaIntent.putExtras(bundle);
			startActivity(rmaIntent);
			break;
		case R.id.ll_more:
			startActivity(new Intent(getActivity(), MoreActivity.class));
			break;
		case R.id.ll_mess:
			startActivity(new Intent(getActivity(), MessageListActivity.class));
			break;
		default:
			break;
		}

	}

	/**
	 * Started for result so that an edited profile comes back through onActivityResult.
	 */
	private void gotoPersonalPage() {
		Intent intent = new Intent(getActivity(),
				PersonalInfoActivity.class);
		 Bundle bundle = new Bundle();
		 bundle.putSerializable("user", _user);
		 intent.putExtras(bundle);
		 startActivityForResult(intent, MINE_PAGE);
	}

	private void gotoDiscountPage() {
		Intent intent = new Intent(getActivity(),
				DiscountActivity.class);
		// The type value is written both as an extra and into shared preferences, so
		// DiscountActivity can read it from either.
		intent.putExtra("type", "myDis");
		SPUtils.setStringPreferences(getActivity(), Constants.SP_FILE_NAME, "type", "myDis");
		 startActivity(intent);
	}

	/**
	 * Uses an empty parameter map and shows the request dialog, unlike the two count requests,
	 * which run silently.
	 */
	private void getUserInfo(){
		TreeMap<String , String > treeMap = new TreeMap<String, String>();
		
		DataRequest dr = new DataRequest();
		dr.url = "http://api.app.example/1/userinfo";
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 0;

		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				// On a service error a toast is shown, and updateView still runs with the previous
				// _user, so an earlier profile stays on screen or, if none exists, the logged-out
				// header is shown.
				if (serviceResult.getError() != null) {
					Utils.showToast(getActivity(), serviceResult.getError()
							.get_message());
				} else {
					// The user is built from the user_info object inside the response detail, and
					// is saved before the view is refreshed.
					_user = new User(serviceResult.getObjectDetail()
							.getAsJsonObject("user_info"));
					saveUser(_user);
				}
				updateView(_user);
			}

			@Override
			public void onFailed(Throwable error) {
				super.onFailed(error);
			}

			@Override
			public void onError() {
				super.onError();
			}

			@Override
			public void onNetFailed() {
				super.onNetFailed();
			}
		});
		
	}
	
	/**
	 * A non-null user shows the logged-in header and both count rows, and each refresh re-requests
	 * both counts; null hides the counts and shows the logged-in prompt instead. For example, a
	 * user with an empty nickname and no photo gets a blank name and keeps whatever avatar is
	 * already shown.
	 */
	private void updateView(User user){
		if(user != null){
			ll_logined.setVisibility(View.VISIBLE);
			ll_unlogin.setVisibility(View.GONE);
			ll_discountcount.setVisibility(View.VISIBLE);
			ll_collectcount.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(user.getNickName())) {
				tv_name.setText(user.getNickName());
			}else{
				tv_name.setText("");
			}
			
			if (user.getPhoto() != null) {
				Photo image = user.getPhoto();
				// The small photo URL is loaded only when non-empty, so an empty one leaves the
				// previous avatar in place.
				if (!StringUtils.isEmpty(image.get_s())) {
					imageLoader.displayImage(image.get_s(),
							riv_person,
							options, animateFirstListener);
				}
			}
			// Both count requests run asynchronously and update their rows when they return,
			// independent of each other.
			reqDiscount();
			reqCollect();
			
		}else{
			ll_collectcount.setVisibility(View.GONE);
			ll_discountcount.setVisibility(View.GONE);
			ll_logined.setVisibility(View.GONE);
			ll_unlogin.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Expects a non-null user; when voip data is present its mobile replaces the user's mobile
	 * before the whole object is serialised with Gson into the "user" preference file under
	 * userObject.
	 */
	private void saveUser(User user) {
		user.getId();
		user.getFollowings();
		if (user.getPhoto() != null) {
			user.getPhoto().get_m();
			user.getPhoto().get_s();
		}
		user.getNickName();
		user.getSign();
		user.getPassport_number();
		user.getMobile();
		user.getPassportName();
		
		if (user.getVoip() != null) {
			user.getVoip().getBalance();
			user.getVoip().getClient_number();
			user.getVoip().getClient_password();
			user.getVoip().getUid();
			user.getVoip().getStatus();
			user.getVoip().getMobile();
			user.setMobile(user.getVoip().getMobile());
		}


		Gson gson = new GsonBuilder().create();
		SPUtils.setStringPreferences(getActivity(), "user", "userObject",
				gson.toJson(user));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches on resultCode rather than requestCode, so the personal page must finish with 303
		// and set editFlag to true for the edited user to be applied and saved.
		if (MINE_PAGE == resultCode && data != null
				&& data.getExtras() != null
				&& data.getBooleanExtra("editFlag", false)) {
			_user = (User) data.getExtras().getSerializable("user");
			updateView(_user);
			saveUser(_user);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * On success the list size becomes the count: for example, 3 coupons show "3" with the label
	 * texts in one colour, and an empty list shows "0" in a second colour; a service error leaves
	 * the row unchanged.
	 */
	public void reqDiscount(){
		TreeMap<String , String > treeMap = new TreeMap<String, String>();

		DataRequest dr = new DataRequest();
		dr.url = "http://api.app.example/1/coupon/own";
		dr.showDialgFlag = false;
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 0;

		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				if (serviceResult.getError() == null) {
					List<Discount> myList  = serviceResult.getObjectArray("detail" , Discount.class);
					int size = myList.size();
					if(size > 0){
						ll_discountcount.setVisibility(View.VISIBLE);
						left_dis.setVisibility(View.VISIBLE);
						right_dis.setVisibility(View.VISIBLE);
						left_dis.setTextColor(0xffed5565);
						right_dis.setTextColor(0xffed5565);
						tv_discount.setTextColor(0xffed5565);
						tv_discount.setText(size+"");
					}else if(myList.size() == 0){
						ll_discountcount.setVisibility(View.VISIBLE);
						left_dis.setVisibility(View.VISIBLE);
						right_dis.setVisibility(View.VISIBLE);
						left_dis.setTextColor(0xff333333);
						right_dis.setTextColor(0xff333333);
						tv_discount.setTextColor(0xff333333);
						tv_discount.setText("0");
					}

				}
			}
			// Every failure path blanks the number and hides the whole coupon count row before the
			// base handling runs.
			@Override
			public void onError() {
				tv_discount.setText("");
				ll_discountcount.setVisibility(View.GONE);
				super.onError();
			}
			@Override
			public void onFailed(Throwable error) {
				tv_discount.setText("");
				ll_discountcount.setVisibility(View.GONE);
				super.onFailed(error);
			}
			@Override
			public void onNetFailed() {
				tv_discount.setText("");
				ll_discountcount.setVisibility(View.GONE);
				super.onNetFailed();
			}
		});
	}

	/**
	 * Requests liked goods with a fixed n parameter and counts the items in the returned WishList,
	 * styling the row the same way as the coupon count.
	 */
	private void reqCollect(){
		TreeMap<String , String > treeMap = new TreeMap<String, String>();

		DataRequest dr = new DataRequest();
		dr.url = "http://api.app.example/1/likes/goods";
		dr.showDialgFlag = false;
		treeMap.put("n", "1000");
		dr.requestParams = new RequestParams(treeMap);
		dr.requestMethod = 0;

		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				if (serviceResult.getError() == null) {
					WishList goodsList = new WishList(
							serviceResult.getObjectDetail());
					// The count covers only the items returned in this one response.
					int count = goodsList.getItems().size();
					if(count > 0){
						ll_collectcount.setVisibility(View.VISIBLE);
						left_collect.setVisibility(View.VISIBLE);
						right_collect.setVisibility(View.VISIBLE);
						left_collect.setTextColor(0xffed5565);
						right_collect.setTextColor(0xffed5565);
						tv_collect.setTextColor(0xffed5565);
						tv_collect.setText(count+"");
					}else if(count == 0){
						ll_collectcount.setVisibility(View.VISIBLE);
						left_collect.setVisibility(View.VISIBLE);
						right_collect.setVisibility(View.VISIBLE);
						left_collect.setTextColor(0xff333333);
						right_collect.setTextColor(0xff333333);
						tv_collect.setTextColor(0xff333333);
						tv_collect.setText("0");
					}

				}
			}
			// As with coupons, each failure path hides the row and clears the number.
			@Override
			public void onError() {
				ll_collectcount.setVisibility(View.GONE);
				tv_collect.setText("");
				super.onError();
			}
			@Override
			public void onFailed(Throwable error) {
				ll_collectcount.setVisibility(View.GONE);
				tv_collect.setText("");
				super.onFailed(error);
			}
			@Override
			public void onNetFailed() {
				ll_collectcount.setVisibility(View.GONE);
				tv_collect.setText("");
				super.onNetFailed();
			}
		});
	}

	/**
	 * Inner class, so it reads and writes the fragment's _user and views directly; each handled
	 * action maps to one refresh: login reloads the header, logout hides it, and the coupon and
	 * collect actions re-request their counts.
	 */
	class PageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("login_complete")) {
				// getActivity is null once the fragment is detached, so the login refresh is
				// skipped then.
				if(getActivity() != null){
					// On API 33 and above a non-empty userStr extra is parsed straight into a User
					// and shown without a network call; on older versions, or without that extra,
					// the profile is fetched from the server instead.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
							&& intent != null && !StringUtils.isEmpty(intent.getStringExtra("userStr"))){
						_user = new  User(new JsonParser().parse(intent.getStringExtra("userStr")).getAsJsonObject());
						Log.e("onReceive",_user.getNickName()+"");
						updateView(_user);
					}else{
						getUserInfo();
					}
				}
			} else if (intent.getAction().equals("user_logout_broadcast")) {
				// Passing null switches the header to the logged-out view and hides both count
				// rows.
				updateView(null);
			} else if (intent.getAction().equals("cn.uroming.get.discount")) {
				reqDiscount();
			} else if (intent.getAction().equals("add_collect")) {
				reqCollect();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Clearing the reference after unregistering keeps a second onDestroy from unregistering
		// the same receiver twice.
		if(pageReceiver != null){
			getActivity().unregisterReceiver(pageReceiver);
			pageReceiver = null;
		}
		super.onDestroy();
	}
}
