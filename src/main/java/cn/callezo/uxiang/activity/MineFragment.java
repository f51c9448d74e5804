/*
 * Shows the profile header for the signed-in user (avatar, nickname and signature) and a menu of
 * entries that open other screens, most of which require a login. User data reaches `_user` from
 * three sources: the JSON cached under the "user" preferences file, a userinfo request made at
 * creation when logged in, and a login broadcast carrying the user as JSON. Each source redraws
 * the header through `updateView`. A successful fetch, and an edit returned from the personal info
 * screen, are written back to the cache by `saveUser`, which is what `logicDispose` later reads.
 * One `PageReceiver` instance is registered for several actions in `onCreateView` and removed in
 * `onDestroyView`.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.AnimateFirstDisplayListener;
import cn.callezo.uxiang.base.BaseFragment;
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

public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Registered in `onCreateView` for three actions and unregistered, then set to null, in
     * `onDestroyView`.
     */
    private PageReceiver pageReceiver;
    /**
     * Root inflated in `onCreateView`; `initView` looks up every child widget inside it.
     */
    private View view;
    private RoundedImageView _iv_userIcon;
    private TextView _tv_userName;
    private TextView _tv_sign;
    private LinearLayout _ll_wishList;
    private LinearLayout _ll_discount;
    private LinearLayout _ll_message;
    private LinearLayout _ll_friend;
    private LinearLayout _ll_attention;
    private LinearLayout _ll_setting;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built in `onCreateView` before any image load; `RGB_565` stores two bytes per pixel instead
     * of the four of `ARGB_8888`.
     */
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Current user shown in the header; `updateView` treats null as the logged-out state.
     */
    private User _user;
    /**
     * Request code for the personal page; `onActivityResult` compares it against `resultCode`, so
     * that page must return 303 as its result code for edits to be picked up.
     */
    private final int MINE_PAGE = 303;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's `layout_` attributes are not resolved
        // against the container.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_mine, null);
        context = getActivity();
        pageReceiver = new PageReceiver();
        // With no attached activity, no receiver is registered.
        if (context != null) {
            context.registerReceiver(pageReceiver, new IntentFilter("comment_complete"));
            // From API 33, `RECEIVER_NOT_EXPORTED` limits `login_complete` to broadcasts sent from
            // within the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(pageReceiver, new IntentFilter("login_complete"),
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(pageReceiver, new IntentFilter("login_complete"));
            }
            context.registerReceiver(pageReceiver, new IntentFilter("user_logout_broadcast"));
        }

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Fetches only for a logged-in user; the response redraws the header and refreshes the
        // cached copy.
        if (UserUtils.isLogin(getActivity())) {
            getUserInfo();
        }
        creatScreenEvent("MineView");
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    /**
     * Handles login and logout; "comment_complete" is also registered but matches neither branch,
     * so it has no effect.
     */
    class PageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("login_complete")) {
                if (MineFragment.this != null) {
                    if (intent != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                                && !StringUtils.isEmpty(intent.getStringExtra("userStr"))) {
                            // The `userStr` extra holds the user as a JSON object; it is shown but
                            // not saved to preferences here.
                            _user=new User(new JsonParser().parse(intent.getStringExtra("userStr")).getAsJsonObject());
                            Log.e("onReceive", _user.getNickName()+"");
                            updateView(_user);
                        }
                    }
                }
            } else if (intent.getAction().equals("user_logout_broadcast")) {
                // Resets only the display; `_user` keeps its previous value.
                updateView(null);
            }
        }
    }
    @Override
    public void logicDispose() {
        // Restores the user from the cached JSON under key "userObject". If nothing is cached,
        // `_user` stays as it was (initially null) and the header is drawn logged out.
        if (!StringUtils.isEmpty(SPUtils.getStringPreference(getActivity(), "user", "userObject", ""))) {
            _user = new User(new JsonParser().parse(SPUtils.getStringPreference(getActivity(), "user", "userObject", "")).getAsJsonObject());
            Log.e("logicDispose",_user.getNickName()+"");
        }
        updateView(_user);
    }

    @Override
    public void setupViewLayout() {

    }

    @Override
    public void initView() {
        // The casts must match the widget types declared in `activity_mine`.
        _iv_userIcon = (RoundedImageView) view.findViewById(R.id.iv_userIcon);
        _tv_userName = (TextView) view.findViewById(R.id.tv_userName);
        _tv_sign = (TextView) view.findViewById(R.id.tv_sign);
        _ll_wishList = (LinearLayout) view.findViewById(R.id.ll_wishList);
        _ll_discount = (LinearLayout) view.findViewById(R.id.ll_discount);
        _ll_message = (LinearLayout) view.findViewById(R.id.ll_message);
        _ll_friend = (LinearLayout) view.findViewById(R.id.ll_friend);
        _ll_attention = (LinearLayout) view.findViewById(R.id.ll_attention);
        _ll_setting = (LinearLayout) view.findViewById(R.id.ll_setting);
    }

    @Override
    public void listener() {
        _iv_userIcon.setOnClickListener(this);
        _ll_wishList.setOnClickListener(this);
        _ll_discount.setOnClickListener(this);
        _ll_message.setOnClickListener(this);
        _ll_friend.setOnClickListener(this);
        _ll_attention.setOnClickListener(this);
        _ll_setting.setOnClickListener(this);
    }

    /**
     * Every entry except settings checks the login first and otherwise shows the login reminder
     * dialog. The avatar instead opens `ChooseOauthActivity` when logged out, and does nothing
     * when logged in with `_user` still null.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_userIcon:
                if (UserUtils.isLogin(getActivity())) {
                    if (_user != null) {
                        //跳转到编辑个人信息页面
                        gotoPersonalPage();
                    }
                } else {

                    Intent intent = new Intent(getActivity(),
                            ChooseOauthActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.ll_wishList:
                if (UserUtils.isLogin(getActivity())) {
                    gotoWishListPage();
                } else {
                    UserUtils.showLoginRmeindDialog(getActivity());
                }
                break;
            case R.id.ll_discount:
                if (UserUtils.isLogin(getActivity())) {
                    gotoDiscountPage();
                } else {
                    UserUtils.showLoginRmeindDialog(getActivity());
                }
                break;
            case R.id.ll_message:
                if (UserUtils.isLogin(getActivity())) {
                    gotoMessagePage();
                } else {
                    UserUtils.showLoginRmeindDialog(getActivity());
                }
                break;
            case R.id.ll_setting:
                gotoSettingPage();
                break;
            case R.id.ll_friend:
                if (UserUtils.isLogin(getActivity())) {
                    gotoFriendPage();
                } else {
                    UserUtils.showLoginRmeindDialog(getActivity());
                }
                break;
            case R.id.ll_attention:
                if (UserUtils.isLogin(getActivity())) {
                    gotoAttentionPage();
                } else {
                    UserUtils.showLoginRmeindDialog(getActivity());
                }
                break;

            default:
                break;
        }
    }

    private void gotoWishListPage() {
        Intent intent = new Intent(getActivity(),
                LikeActivity.class);
        startActivity(intent);
    }

    private void gotoDiscountPage() {
        Intent intent = new Intent(getActivity(),
                DiscountActivity.class);
        // "myDis" is passed both as an extra and as the "type" preference, so code reading either
        // source sees the same value.
        intent.putExtra("type", "myDis");
        SPUtils.setStringPreferences(getActivity(), Constants.SP_FILE_NAME, "type", "myDis");
        startActivity(intent);
    }

    private void gotoMessagePage() {
        Intent intent = new Intent(getActivity(),
                MessageListActivity.class);
        startActivity(intent);
    }

    private void gotoFriendPage() {
        Intent intent = new Intent(getActivity(), FriendCircleActivity.class);
        startActivity(intent);
    }

    private void gotoAttentionPage() {
        Intent intent = new Intent(getActivity(), ExpertListActivity.class);
        startActivity(intent);
    }

    private void gotoSettingPage() {
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * 获取个人基本信息
     */
    private void getUserInfo() {
        // An empty map means the request carries no parameters.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        DataRequest dr = new DataRequest();
        dr.url = "https://app-api.example/1/userinfo";
        dr.showDialgFlag = true;//显示加载动画
        dr.requestParams = new RequestParams(treeMap);
        Log.e("请求网络", "请求网络");
        dr.requestMethod = 0;
        // `buildData` performs the request and reports back through this callback.
        buildData(dr, new DataCallback() {
            @Override
            public void processData(ServiceResult serviceResult) throws Exception {
                // On a server error the message is toasted and the header is redrawn with the
                // previous `_user`, so the last known data stays visible.
                if (serviceResult.getError() != null) {
                    Utils.showToast(getActivity(), serviceResult.getError().get_message());
                } else {
                    // On success the user is read from the `user_info` object of the response
                    // detail and cached.
                    _user = new User(serviceResult.getObjectDetail().getAsJsonObject(
                            "user_info"));
                    saveUser(_user);
                }

                updateView(_user);
            }

            // The failure callbacks only delegate to the base handling; the header is not redrawn.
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
     * 更新个人信息
     */
    private void updateView(User user) {
        // Assumes `initView` has already assigned the widgets. A user with an empty nickname gets
        // blank text, but the name's visibility and colour are left as they were.
        if (user != null) {
            if (!StringUtils.isEmpty(user.getNickName())) {
                _tv_userName.setTextColor(getResources().getColor(R.color.listitem_textclolor_red));
                Log.e("nickename",user.getNickName());
                if (_tv_userName.getVisibility() != View.VISIBLE) {
                    _tv_userName.setVisibility(View.VISIBLE);
                }
                _tv_userName.setText(user.getNickName());
            } else {
                Log.e("nickename1",String.valueOf(user.getNickName()));
                _tv_userName.setText("");
            }
            // Only the small image URL is loaded; without one, the previously shown avatar
            // remains.
            if (user.getPhoto()!=null) {
                Photo image = user.getPhoto();
                if (!StringUtils.isEmpty(image.get_s())) {
                    imageLoader.displayImage(image.get_s(), _iv_userIcon, options, animateFirstListener);
                }
            }
            if (user.getSign() != null) {
                _tv_sign.setText(user.getSign());
            } else {
                _tv_sign.setText("");
            }

        } else {
            // Logged-out state: placeholder avatar, name hidden and the signature line reused as a
            // login prompt.
            _iv_userIcon.setImageResource(R.drawable.icon_mine_login_n);
            _tv_userName.setTextColor(getResources().getColor(R.color.listitem_textclolor_black));
            _tv_userName.setVisibility(View.GONE);
            _tv_sign.setText("点击登录");
        }
    }

    /**
     * 进入用户详情页面
     */
    private void gotoPersonalPage() {
        // The current user travels as a `Serializable` under "user", and the screen is started for
        // a result with `MINE_PAGE`.
        Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", _user);
        intent.putExtras(bundle);
        startActivityForResult(intent, MINE_PAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (MINE_PAGE == resultCode) {
            if (data != null) {
                if (data.getExtras() != null) {
                    // An updated user is taken only when the returned `editFlag` is true; it is
                    // then displayed and persisted.
                    if (data.getBooleanExtra("editFlag", false)) {
                        _user = (User) data.getExtras().getSerializable("user");
                        updateView(_user);
                        saveUser(_user);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void saveUser(User user) {
        user.getId();
        user.getFollowings();
        if (user.getPhoto()!=null) {
            user.getPhoto().get_m();
            user.getPhoto().get_s();
        }
        user.getNickName();
        user.getSign();
        user.getPassport_number();
        user.getPassportName();
        if (user.getVoip()!=null) {
            user.getVoip().getBalance();
            user.getVoip().getClient_number();
            user.getVoip().getClient_password();
            user.getVoip().getUid();
            user.getVoip().getStatus();
        }

        // The whole `User` is serialized to JSON and stored under the same file and key that
        // `logicDispose` reads back.
        Gson gson = new GsonBuilder().create();
        Log.e("saveUser", user.getNickName() + "");
        SPUtils.setStringPreferences(getActivity(), "user", "userObject", gson.toJson(user));

    }

    @Override
    public void onDestroyView() {
        if (getActivity() != null && pageReceiver != null) {
            // `unregisterReceiver` removes every filter registered for this receiver, so one call
            // covers all three registrations; nulling the field prevents a second unregister.
            getActivity().unregisterReceiver(pageReceiver);
            pageReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with `onPageEnd` in `onPause` so that page time is measured between resume and
        // pause.
        MobclickAgent.onPageStart("Mine");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Mine");
    }

}
