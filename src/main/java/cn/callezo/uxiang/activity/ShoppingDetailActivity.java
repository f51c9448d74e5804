/*
 * Shows one shop's detail screen: it requests the shop record by id, fills an image pager with
 * page dots, the text fields, the like state and a grid of users who liked the shop, then loads a
 * paged comment list from the shop's content_url. initView must run before logicDispose because it
 * reads the shopId and content_url extras that the two requests use. The shared _shopDetail drives
 * every later action (like, share, call, website, map, open the comment page). The comment list is
 * driven by _actionTag, which decides both the query getComments sends and how
 * updateCommentListView merges the reply into _comments. stopLoadMore ends each load-more or
 * failed request by switching the mode to refresh.
 */
package cn.callezo.uxiang.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.AnimateFirstDisplayListener;
import cn.callezo.uxiang.adapter.CommentsAdapter;
import cn.callezo.uxiang.adapter.GridViewAdapter;
import cn.callezo.uxiang.adapter.ShoppingDetailPageAdapter;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.modle.Comment;
import cn.callezo.uxiang.modle.CommentList;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.Image;
import cn.callezo.uxiang.modle.ServiceError;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.ShopDetail;
import cn.callezo.uxiang.sync.http.AsyncHttpClient;
import cn.callezo.uxiang.sync.http.AsyncHttpResponseHandler;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.UserUtils;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.utils.ViewLayoutSettingUtils;
import cn.callezo.uxiang.view.MyListview;
import cn.callezo.uxiang.view.RoundedImageView;
import cn.callezo.uxiang.view.SharePopWindow;
import cn.callezo.uxiang.view.ViewPagerScrollView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.apache.http.Header;

/**
 * 商家详情页面
 */
public class ShoppingDetailActivity extends DefaultActivity implements View.OnClickListener,
		IWeiboHandler.Response{

	private final static String TAG = "FxService";
	private ViewPager vp_shopping;
	private LinearLayout ll_points;
	private RelativeLayout rl_back_w;
	private RelativeLayout rl_map_w;
	private RelativeLayout rl_comments_float_w;
	private RoundedImageView _riv_photo_r;
	private TextView _tv_shopname;
	private TextView _tv_like;
	private TextView _tv_route;
	private TextView _tv_shopintro;
	private TextView _tv_adress_chi;
	private TextView _tv_adress_foreign;
	private TextView _tv_tel;
	private TextView _tv_time;
	private TextView _tv_service;
	private TextView _tv_card;
	private TextView _tv_url;
	private TextView tv_discount;
	private TextView tv_share;
	private RelativeLayout rl_tel;
	private RelativeLayout rl_net;
	private RelativeLayout rl_map;
	private TextView tv_discount2;
	private TextView tv_share2;
	private TextView _tv_comments_counte;
	private LinearLayout ll_more_comments;
	private TextView _tv_more_comments;
	private ImageView _iv_arrow_down;
	private ProgressBar _pb_load;
	/**
	 * Set in setupViewLayout and cleared in onDestroy only while it still points at this activity,
	 * so a newer detail screen keeps its own reference.
	 */
	public static ShoppingDetailActivity instance = null;
	private SharedPreferences sp;
	private int counte = 0;
	private boolean isViewAdded = false;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams wmParams;
	private GridView gv_photos;
	private ViewPagerScrollView _sv;
	private String s_url;
	private LinearLayout view;
	public GridViewAdapter.ViewHolder viewHoder = null;
	private Dialog alertDialog;
	private Button bt_cancle;
	private Button bt_publish;
	private int likeNum = 112;
	private boolean isFirst = true;
	private int vpSize;
	private List<View> vpList;
	private List<ImageView> points;
	private ShoppingDetailPageAdapter shoppingDetailPageAdapter;
	private SharePopWindow sharePopWindow;
	private String share_url;
	private List<String> commList;
	private List<Image> imageList;
	private GridViewAdapter gridViewAdapter;
	private CommentsAdapter commentsAdapter;
	private MyListview mlv_comments;
	private EditText et_comment_add;
	/**
	 * Request code for the comment page; onActivityResult checks the result code against
	 * COMMENT_SUCCESS and ignores this value.
	 */
	private static final int OPEN_CONMMENT = 300;//打开评论页面
	private static int COMMENT_SUCCESS = 301;//评论成功
	private int get_is_like;
	/**
	 * Local like count, copied from the detail in setGv and incremented by like() after a
	 * successful first like, so the label can change without reloading the shop.
	 */
	private int get_likes_count;
	private int _shopId;
	private String _shopName;
	private int _actionTag;//获取评论列表操作标识：0：获取最新评论；1：刷新评论；2：获取更多评论
	private int max_id = -1;

	/**
	 * Query keys for the comment request: min_id asks for comments newer than an id, max_id for
	 * older ones.
	 */
	private String MAX_ID = "max_id";
	private String MIN_ID = "min_id";

	private TimerTask timerTask;
	private Timer timer;

	/**
	 * The three values _actionTag takes; getComments and updateCommentListView branch on them.
	 */
	private final int ACTION_TEMP = 0;
	private final int ACTION_TAG_REFRESH = 1;
	private final int ACTION_TAG_MORE = 2;
	/**
	 * List that backs commentsAdapter; it is replaced in the first-load and refresh modes and
	 * appended to in place in load-more mode, where the adapter keeps the same reference.
	 */
	private List<Comment> _comments = new ArrayList<Comment>();
	private ShopDetail _shopDetail;//商家详情实体类
	private List<ShopDetail> _shopDetailList;//商家详情实体类数组
	/**
	 * Stay null until setDetailData finds both coordinates; showMap refuses to open the map while
	 * either is null.
	 */
	private Double _lat;
	private Double _lng;
	private String _f_title;
	private String _f_adress;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private String _shop_adress;
	private String _content_url;
	private String _tel;
	/**
	 * Set only when the detail has a non-blank phone or website, so the click handlers can tell
	 * "none" apart from the placeholder text shown in the views.
	 */
	private String _wev_url;
	/**
	 * Read from the displayed text views when the dialog opens, then used by onLine and dial once
	 * the user confirms.
	 */
	private String webSite;
	private String telNumber;
	private ImageLoadingListener animateFirstListener;// 加载图片监听器
	private AlertDialog _dialog;
	private Receiver receiver;
	@Override
	public void logicDispose() {
		// Details and comments are requested together when the caller passed content_url; otherwise
		// comments follow the details' content_url. They start in ACTION_TEMP mode (_actionTag 0).
		reqShopDetail(_shopId);
		if (_content_url != null) getComments(_content_url);
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_bookshop_detail);
		receiver = new Receiver();
		// One receiver is registered under two filters; the single unregisterReceiver in onDestroy
		// removes both registrations.
		registerReceiver(receiver, new IntentFilter("qq.login.success"));// 注册广播
		registerReceiver(receiver, new IntentFilter("comment_complete"));
		instance = this;
		viewHoder=new GridViewAdapter.ViewHolder();
	}

	@Override
	public void initView() {
		// A missing extra gives 0; a missing content_url stays null and is later filled in from
		// the shop detail reply.
		_shopId = getIntent().getIntExtra("shopId", 0);
		_content_url = getIntent().getStringExtra("content_url");
		sp = context.getSharedPreferences("praise", Context.MODE_PRIVATE);
		// 使用DisplayImageOPtion.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_goodsdetail_temp) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_goodsdetail_temp) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_goodsdetail_temp) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build(); // 构建完成
		_sv = (ViewPagerScrollView) findViewById(R.id.sv);
		vp_shopping = (ViewPager) findViewById(R.id.vp_shopping);
		ll_points = (LinearLayout) findViewById(R.id.ll_points);
		_tv_shopname = (TextView) findViewById(R.id.tv_shopname);
		_tv_shopintro = (TextView) findViewById(R.id.tv_shopintro);
		_riv_photo_r = (RoundedImageView) findViewById(R.id.riv_photo_r);
		_tv_like = (TextView) findViewById(R.id.tv_like);
		_tv_adress_chi = (TextView) findViewById(R.id.tv_adress_chi);
		_tv_adress_foreign = (TextView) findViewById(R.id.tv_adress_foreign);
		_tv_tel = (TextView) findViewById(R.id.tv_tel);
		_tv_url = (TextView) findViewById(R.id.tv_url);
		_tv_time = (TextView) findViewById(R.id.tv_time);
		_tv_service = (TextView) findViewById(R.id.tv_service);
		_tv_card = (TextView) findViewById(R.id.tv_card);
		_tv_route = (TextView) findViewById(R.id.tv_route);
		_tv_comments_counte = (TextView) findViewById(R.id.tv_comments_counte);
		_tv_more_comments = (TextView) findViewById(R.id.tv_more_comments);
		_iv_arrow_down = (ImageView) findViewById(R.id.iv_arrow_down);
		_pb_load = (ProgressBar) findViewById(R.id.pb_load);
		mlv_comments = (MyListview) findViewById(R.id.mlv_comments);
		tv_discount = (TextView) findViewById(R.id.tv_discount);
		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_discount2 = (TextView) findViewById(R.id.tv_discount2);
		tv_share2 = (TextView) findViewById(R.id.tv_share2);
		gv_photos = (GridView) findViewById(R.id.gv_photos);
		rl_tel = (RelativeLayout) findViewById(R.id.rl_tel);
		rl_net = (RelativeLayout) findViewById(R.id.rl_net);
		rl_map = (RelativeLayout) findViewById(R.id.rl_map);
		ll_more_comments = (LinearLayout) findViewById(R.id.ll_more_comments);
		rl_back_w = (RelativeLayout) findViewById(R.id.rl_back_w);
		rl_map_w = (RelativeLayout) findViewById(R.id.rl_map_w);
		rl_comments_float_w = (RelativeLayout) findViewById(R.id.rl_comments_float_w);
		// These lists live for the whole activity; setViewPager clears and refills vpList, and the
		// page dots reuse points.
		vpList = new ArrayList<View>();
		points = new ArrayList<ImageView>();
		myPagerChangeListener = new OnMyPagerChangeListener();
		animateFirstListener = new AnimateFirstDisplayListener();
	}

	@Override
	public void listener() {
		tv_discount.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		tv_discount2.setOnClickListener(this);
		tv_share2.setOnClickListener(this);
		rl_tel.setOnClickListener(this);
		rl_net.setOnClickListener(this);
		rl_map.setOnClickListener(this);
		ll_more_comments.setOnClickListener(this);
		rl_back_w.setOnClickListener(this);
		rl_map_w.setOnClickListener(this);
		rl_comments_float_w.setOnClickListener(this);
		_riv_photo_r.setOnClickListener(this);
	}

	private void setViewPager() {
		ImageView imageView;
		// Clearing first keeps a repeated detail load from adding a second set of pages after the
		// first.
		if (vpList.size() != 0) {
			vpList.clear();
		}
		imageList = _shopDetail.get_image();
		if (imageList != null && imageList.size() != 0) {
			for (int i = 0; i < imageList.size(); i++) {
				imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Receives each image's width and height in turn, ending with the last image's
				// size.
				ViewLayoutSettingUtils.changeView(vp_shopping, 0, imageList.get(i).get_width(), imageList.get(i).get_height());
				String imgUrl = imageList.get(i).get_m();
				imageLoader.displayImage(imgUrl, imageView, options, animateFirstListener);
				vpList.add(imageView);
			}
			// The first image's small URL becomes the thumbnail that the share buttons send.
			if (imageList.get(0).get_s() != null) {
				s_url = imageList.get(0).get_s();
			}
		}
		vpSize = vpList.size();
		// The adapter is built once around vpList; later loads mutate that same list, so a notify
		// is enough.
		if (shoppingDetailPageAdapter == null) {
			shoppingDetailPageAdapter = new ShoppingDetailPageAdapter(vpList, this);
			vp_shopping.setAdapter(shoppingDetailPageAdapter);
		} else {
			shoppingDetailPageAdapter.notifyDataSetChanged();
		}
		vp_shopping.setOnPageChangeListener(myPagerChangeListener);
		// Passes the page count (0 when the shop has no images) and the shared dot list;
		// onPageSelected later highlights the dot at the selected index.
		initPoints(points, ll_points, vpSize);
	}

	private OnMyPagerChangeListener myPagerChangeListener;

	/**
	 * Only page selection matters here: it moves the highlighted dot, and scroll events are
	 * ignored.
	 */
	class OnMyPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			updatePointsBg(points, position);
		}

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// The intent and the "type" preference are prepared on every click, whichever view was
		// tapped; only the two discount buttons start this intent.
		final Intent intent = new Intent(ShoppingDetailActivity.this, DiscountActivity.class);
		intent.putExtra("shopId", _shopId);
		intent.putExtra("type", "shopDis");
		intent.putExtra("shopName", _shopName);
		SPUtils.setStringPreferences(ShoppingDetailActivity.this, Constants.SP_FILE_NAME, "type", "shopDis");
		switch (v.getId()) {
		case R.id.riv_photo_r:
			if(UserUtils.isLogin(ShoppingDetailActivity.this)){
				// Ignores the tap while the detail request has not yet returned.
				if (_shopDetail == null) break;
				// An already-liked shop only shows the "zan" dialog and repaints the cached count;
				// otherwise the first-like dialog opens and the like request starts at once,
				// without waiting for its reply.
				if(_shopDetail.get_is_like() != null && _shopDetail.get_is_like() == 1){
					showDialogByType("zan");
					_tv_like.setText("" + get_likes_count);
					_tv_like.setTextColor(getResources().getColor(R.color.text_color_red));
					_riv_photo_r.setBackgroundResource(R.drawable.zan_pressed);
				}else{
					showDialogByType("firstPraise");
					like(_shopDetail.get_content_url());
				}
			}else{
				UserUtils.showLoginRmeindDialog(ShoppingDetailActivity.this);
			}
			break;
		case R.id.tv_discount:
			if (UserUtils.isLogin(ShoppingDetailActivity.this)) {
				startActivity(intent);
			} else {
				UserUtils.showLoginRmeindDialog(ShoppingDetailActivity.this);
			}
			break;
		case R.id.tv_share:
			showSharePop();
			break;
		case R.id.rl_map:
			showMap();
			break;
		case R.id.rl_tel:
			if (_tel == null || TextUtils.isEmpty(_tel) || _tel.trim().equals("")) {
				Toast.makeText(this, "联系方式不存在", Toast.LENGTH_SHORT).show();
			} else {
				showDialogByType("tel");//拨打电话
			}
			break;
		case R.id.rl_net:
			if (_wev_url == null || TextUtils.isEmpty(_wev_url) || _wev_url.trim().equals("")) {
				Toast.makeText(this, "没有网址，不能访问", Toast.LENGTH_SHORT).show();
			} else {
				showDialogByType("net");//跳转浏览器
			}
			break;
		case R.id.ll_more_comments:
			// The label doubles as a state check: while it reads "加载中" or "到底了" the tap does
			// nothing, so a second load cannot start before the first ends.
			if(_tv_more_comments.getText().equals("更多评论")){
				_actionTag = ACTION_TAG_MORE;
				startLoadMore();
				getComments(_content_url);
			}
			break;
		case R.id.tv_discount2:
			if (UserUtils.isLogin(ShoppingDetailActivity.this)) {
				startActivity(intent);
			} else {
				UserUtils.showLoginRmeindDialog(ShoppingDetailActivity.this);
			}
			break;
		case R.id.tv_share2:
			showSharePop();
			break;
		case R.id.rl_back_w:// 返回键
			finish();
			break;
		case R.id.rl_map_w:
			showMap();
			break;
		case R.id.rl_comments_float_w:
			isLogin();
			break;

		case R.id.bt_cancle:
			alertDialog.dismiss();
			break;
		}
	}
	//地图
	private void showMap() {
		// Both coordinates must have been set by setDetailData; the title and address sent along
		// may still be null.
		if(_lat == null || StringUtils.isEmpty(_lat.toString()) || _lng == null || StringUtils.isEmpty(_lng.toString())){
			Toast.makeText(ShoppingDetailActivity.this, "暂无地图信息", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent2 = new Intent(ShoppingDetailActivity.this, MapActivity.class);
			intent2.putExtra("lat", _lat);
			intent2.putExtra("lng", _lng);
			intent2.putExtra("title", _f_title);
			intent2.putExtra("shopAdress", _f_adress);
			startActivity(intent2);
		}
	}
	//判断登录
	private void isLogin() {
		if (UserUtils.isLogin(ShoppingDetailActivity.this)) {
			showCommentActivity();
		} else {
			UserUtils.showLoginRmeindDialog(ShoppingDetailActivity.this);
		}
	}

	//打开网址
	private void onLine() {
		Intent i = new Intent(this, WebActivity.class);
		i.putExtra("url", webSite);
		startActivity(i);
	}
	/** 弹出dialog
	 * @param type :"zan"--->喜欢弹出框；"firstPraise"--->首次点赞弹出框；"tel"--->拨打电话；"net"--->跳转浏览器 */
	public void showDialogByType(final String type) {
		// Builds a fresh layout for each call but reuses one AlertDialog, so only one of these
		// dialogs is shown at a time and its buttons always act on the latest type.
		View layout = View.inflate(this, R.layout.dialog_tel, null);
		TextView tv_tel_tip = (TextView) layout.findViewById(R.id.tv_tel_tip);
		final TextView tv_tel_number = (TextView) layout.findViewById(R.id.tv_tel_number);
		TextView tv_tel_cancel = (TextView) layout.findViewById(R.id.tv_tel_cancel);
		TextView tv_tel_calling = (TextView) layout.findViewById(R.id.tv_tel_calling);
		if (type.equals("tel")) {
			tv_tel_tip.setText(R.string.dialog_warnning_tel_calling);
			tv_tel_calling.setText(R.string.dialog_ok_calling);
			// Taken from the text view, which holds _tel whenever the click handler allowed this
			// dialog to open.
			telNumber = _tv_tel.getText().toString().trim();
			tv_tel_number.setText(telNumber);
		} else if(type.equals("net")) {
			tv_tel_calling.setText(R.string.dialog_ok_open);
			tv_tel_tip.setText(R.string.dialog_warnning_web_open);
			webSite = _tv_url.getText().toString().trim();
			tv_tel_number.setText(webSite);
		} else if(type.equals("zan")){
			tv_tel_tip.setText(R.string.dialog_zan_title);
			tv_tel_number.setText(R.string.dialog_zan_tip);
			tv_tel_cancel.setText(R.string.dialog_not_comm);
			tv_tel_calling.setText(R.string.dialog_to_comm);
		} else if(type.equals("firstPraise")){
			tv_tel_tip.setText(R.string.dialog_you_have_praised);
			tv_tel_number.setText(R.string.dialog_tip);
			tv_tel_cancel.setText(R.string.dialog_i_want_comment);
			tv_tel_calling.setText(R.string.dialog_i_know);
		}
		if (_dialog != null) {
			_dialog.show();
		} else {
			_dialog = new AlertDialog.Builder(this).create();
			_dialog.show();
		}
		// The content view is set after show() because AlertDialog creates its own content when it
		// is shown, and setting it later replaces that default.
		Window window = _dialog.getWindow();
		window.setContentView(layout);
		// For "firstPraise" the left button is labelled as a wish to comment, so it opens the
		// comment page; for the other types it only dismisses.
		tv_tel_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if(type.equals("firstPraise")){
					showCommentActivity();
				}
				if (_dialog != null) {
					_dialog.dismiss();
				}
			}
		});
		// The right button dials for "tel", opens the web page for "net" and opens the comment
		// page for "zan"; for "firstPraise" it just closes the dialog.
		tv_tel_calling.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (type.equals("tel")) {
					dial();
				} else if(type.equals("net")) {
					onLine();
				} else if(type.equals("zan")){
					showCommentActivity();
				}
				if (_dialog != null) {
					_dialog.dismiss();
				}
			}
		});
		// Returning true consumes every key while the dialog is shown; the back key dismisses it
		// only on its first event, not on auto-repeat.
		_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					_dialog.dismiss();
				}
				return true;
			}
		});
	}
	/** 打开评论页面 */
	protected void showCommentActivity() {
		// The result returns through onActivityResult, which reloads newer comments when the page
		// reports success.
		Intent i = new Intent(context,SendCommentActivity.class);
		i.putExtra("content_url", _content_url);
		startActivityForResult(i, OPEN_CONMMENT);
	}
	/** 拨打电话 */
	private void dial() {
		// ACTION_CALL places the call directly instead of opening the dialer, which needs the
		// CALL_PHONE permission.
		Intent i = new Intent("android.intent.action.CALL",Uri.parse("tel:"+telNumber));
		startActivity(i);
	}
	
	
	private View.OnClickListener itemsOnClick = new View.OnClickListener(){
		public void onClick(View v){
			NBSEventTrace.onClickEvent(v);
			String title = getResources().getString(R.string.text_title_shop);
	    	// The share link is the base address plus the shop's share path, with the user's
	    	// nickname percent-encoded by Uri.encode; without a share path only the base address
	    	// is sent.
	    	String summary = "韩国穿越！刚在『环球优享』出境游神器里发现了人气店铺「" + _shopName + "」求验证求点评！";
	    	String realUrl;
	    	if (share_url != null) {
	    		realUrl = "http://api.shopguide.example/1" + share_url + "?nickname=" + Uri.encode(UserUtils.getNickName(context));
			} else {
				realUrl = "http://api.shopguide.example/1";
			}
			// Every branch dismisses the popup; a share is sent only when the title resource is
			// non-empty, and the two ShareToWeixin calls differ only in their target screen class.
			switch (v.getId()) {
			case R.id.btn_weixin_friends:
				if (title != null && !StringUtils.isEmpty(title)) {
					ShareToWeixin.getInstance(context).doShareToWeiXin("com.tencent.mm.ui.tools.ShareImgUI", realUrl, title, summary, s_url);
				}
				sharePopWindow.dismiss();
				break;
			case R.id.btn_friends:
				if (title != null && !StringUtils.isEmpty(title)) {
					ShareToWeixin.getInstance(context).doShareToWeiXin("com.tencent.mm.ui.tools.ShareToTimeLineUI", realUrl, title, summary, s_url);
				}
				sharePopWindow.dismiss();
				break;
			case R.id.btn_qq_friends:
				if (title != null && !StringUtils.isEmpty(title)) {
					ShareToQq.getInstance(ShoppingDetailActivity.this).doShare(title, summary, realUrl, s_url);
				}
				sharePopWindow.dismiss();
				break;
			case R.id.btn_sina:
				if (title != null && !StringUtils.isEmpty(title)) {
					ShareToSinaWB.getInstance(context).doShareToSinaWB(realUrl, title, summary, s_url);
				}
				sharePopWindow.dismiss();
				break;
			case R.id.share_cancel:
				sharePopWindow.dismiss();
				break;
			}
		}
	};
	
	public void showSharePop(){
		// A new popup is built on each tap and anchored to the bottom centre of the ll_parent
		// layout.
		sharePopWindow = new SharePopWindow(ShoppingDetailActivity.this, itemsOnClick);
		// 显示窗口 (设置layout在PopupWindow中显示的位置)
		sharePopWindow.showAtLocation((View) ShoppingDetailActivity.this.findViewById(R.id.ll_parent),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
		sharePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels any timer and task and drops the references, so a later start begins with fresh
		// objects.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	/** 创建悬浮窗口 */
	private void createFloatView() {
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Log.i(TAG, "mWindowManager--->" + mWindowManager);
		wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;// 设置window type

		wmParams.format = PixelFormat.RGBA_8888;// 设置图片格式，效果为背景透明
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		// Anchored 20 pixels in from the bottom-left corner of the screen.
		wmParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		wmParams.x = 20;
		wmParams.y = 20;

		// 设置悬浮窗口长宽数据
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// 加载悬浮窗口布局
		view = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_layout_left, null);

	}

	/**
	 * The first call adds the view to the window manager and later calls only update its layout;
	 * isViewAdded records which one applies.
	 */
	public void refresh() {
		if (isViewAdded) {
			mWindowManager.updateViewLayout(view, wmParams); // 刷新显示
		} else {
			mWindowManager.addView(view, wmParams);
		}
		isViewAdded = true;
	}

	/** 删除悬浮窗口 */
	private void removeView() {
		// Errors from removeView are swallowed and the flag is cleared anyway, so refresh will add
		// the view again next time.
		if (isViewAdded) {
			try {
				mWindowManager.removeView(view);
			} catch (Exception e) {
			}
			isViewAdded = false;
		}
	}

	//请求店铺详情数据
	public void reqShopDetail(final int id){
        // No query parameters; the shop id is part of the path, and a progress dialog is requested
        // for this call, unlike the comment request.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();//参数封装
        DataRequest dr;
        dr = new DataRequest();
        dr.url = "https://api.shopguide.example/1/content/shop/" + id;
        Log.i("url",dr.url + "");
        dr.showDialgFlag = true;
        dr.requestParams = new RequestParams(treeMap);
        Log.e("请求网络", "请求网络");
        dr.requestMethod = 0;
        buildData(dr, new DataCallback(){
            @Override
            public void processData(ServiceResult _entity) throws Exception {
				// Replies that carry an error are ignored here, leaving the screen unfilled.
				if (_entity.getError() == null) {
					_shopDetail = new ShopDetail(_entity.getObjectDetail());
					// When no content_url was passed in, it is taken from the detail, stored, and
					// used at once for the first comment request; later comment, refresh and like
					// calls rely on it.
					if (_content_url == null) getComments(_content_url = _shopDetail.get_content_url());
					setViewPager();
					setDetailData();
				}
            }

            @Override
            public void onError() {
                super.onError();
            }

            @Override
            public void onFailed(Throwable error) {
                super.onFailed(error);
            }
        });
	}
	//设置商家详情数据
	protected void setDetailData() {
		// The coordinates change only when both are present, so partial geo data leaves them null.
		if (_shopDetail.get_geo() != null){
			if (_shopDetail.get_geo().get_lat() != null && _shopDetail.get_geo().get_lng() != null){
				_lat = _shopDetail.get_geo().get_lat();
				_lng = _shopDetail.get_geo().get_lng();
			}
		}
		if (_shopDetail.get_foreign_title() != null && !StringUtils.isEmpty(_shopDetail.get_foreign_title().toString().trim())){
			_f_title = _shopDetail.get_foreign_title().toString();
		}
		if (_shopDetail.get_foreign_address() != null && !StringUtils.isEmpty(_shopDetail.get_foreign_address().toString().trim())){
			_f_adress = _shopDetail.get_foreign_address().toString();
		}
		if (_shopDetail.get_title() != null && !_shopDetail.get_title().toString().trim().equals("")) {
			_shopName = _shopDetail.get_title().toString();
			_tv_shopname.setText(_shopName);
		}
		if (_shopDetail.get_intro() != null && !_shopDetail.get_intro().toString().trim().equals("")) {
			_tv_shopintro.setText(_shopDetail.get_intro().toString());
		} else {
			_tv_shopintro.setText("暂无简介");
		}
		// The like icon and count turn red only for a logged-in user whose is_like is 1; every
		// other case shows the normal icon in grey, with "0" when the count is missing.
		if(UserUtils.isLogin(context)){//已登录
			if(_shopDetail.get_likes_count() != null){
				if(_shopDetail.get_is_like() != null && _shopDetail.get_is_like() == 1){//已点赞
					_riv_photo_r.setBackgroundResource(R.drawable.zan_pressed);
					_tv_like.setText( _shopDetail.get_likes_count().toString());
					_tv_like.setTextColor(getResources().getColor(R.color.text_color_red));
				}else{//未点赞
					_riv_photo_r.setBackgroundResource(R.drawable.zan_normal);
					_tv_like.setText( _shopDetail.get_likes_count().toString());
					_tv_like.setTextColor(getResources().getColor(R.color.gray_list));
				}
			}else{
				_riv_photo_r.setBackgroundResource(R.drawable.zan_normal);
				_tv_like.setTextColor(getResources().getColor(R.color.gray_list));
				_tv_like.setText("0");
			}
		}else{//未登录
			if(_shopDetail.get_likes_count() != null){
				_riv_photo_r.setBackgroundResource(R.drawable.zan_normal);
				_tv_like.setText(_shopDetail.get_likes_count().toString());
				_tv_like.setTextColor(getResources().getColor(R.color.gray_list));
			}else{
				_riv_photo_r.setBackgroundResource(R.drawable.zan_normal);
				_tv_like.setText("0");
				_tv_like.setTextColor(getResources().getColor(R.color.gray_list));
			}
		}
		// Each field falls back to a fixed placeholder when the value is missing or blank after
		// trimming; only address, phone, website and share URL are also kept in fields for later
		// actions.
		if (_shopDetail.get_address() != null && !StringUtils.isEmpty(_shopDetail.get_address().toString().trim())) {
			_shop_adress = _shopDetail.get_address()+"";
			_tv_adress_chi.setText(_shop_adress);
		} else {
			_tv_adress_chi.setText("暂无中文地址");
		}
		if (_shopDetail.get_foreign_address() != null && !_shopDetail.get_foreign_address().toString().trim().equals("")) {
			_tv_adress_foreign.setText(_shopDetail.get_foreign_address().toString());
		} else {
			_tv_adress_foreign.setText("暂无英文地址");
		}

		if (!TextUtils.isEmpty(_shopDetail.get_phone()) && !_shopDetail.get_phone().toString().trim().equals("")) {
			_tel = _shopDetail.get_phone()+"";
			_tv_tel.setText(_tel);
		} else {
			_tv_tel.setText("暂无电话");
		}
		if (!TextUtils.isEmpty(_shopDetail.get_website()) && !_shopDetail.get_website().toString().trim().equals("")) {
			_wev_url = _shopDetail.get_website()+"";
			_tv_url.setText(_wev_url);
		} else {
			_tv_url.setText("暂无网址");
		}
		if (!TextUtils.isEmpty(_shopDetail.get_opening_times()) && !_shopDetail.get_opening_times().toString().trim().equals("")) {
			_tv_time.setText(_shopDetail.get_opening_times().toString());
		} else {
			_tv_time.setText("暂无时间");
		}
		if (!TextUtils.isEmpty(_shopDetail.get_chinese_service()) && !_shopDetail.get_chinese_service().toString().trim().equals("")) {
			_tv_service.setText(_shopDetail.get_chinese_service().toString());
		} else {
			_tv_service.setText("暂无中文服务");
		}
		// Shows the server's total, for example "(共有12条评论)" when comments_count is 12.
		if (_shopDetail.get_comments_count() != null && !_shopDetail.get_comments_count().toString().trim().equals("")) {
			_tv_comments_counte.setText("(共有" + _shopDetail.get_comments_count().toString() + "条评论)");
		} else {
			_tv_comments_counte.setText("(共有" + "0" + "条评论)");
		}
		if (_shopDetail.get_payment_way() != null && !"".equals(_shopDetail.get_payment_way().toString().trim())) {
			_tv_card.setText(_shopDetail.get_payment_way()+"");
		} else {
			_tv_card.setText("暂无付款方式");
		}
		if (_shopDetail.get_traffic() != null && !"".equals(_shopDetail.get_traffic().toString().trim())) {
			_tv_route.setText(_shopDetail.get_traffic()+"");
		} else {
			_tv_route.setText("暂无地铁指南");
		}
		if (_shopDetail.get_share_url() != null && !StringUtils.isEmpty(_shopDetail.get_share_url().toString())) {
			share_url = _shopDetail.get_share_url()+"";
		}
		// The liker grid is filled last, then the scroll view returns to the top so the new
		// content starts at the header.
		setGv();
		_sv.smoothScrollTo(0, 0);
	}

	private void setGv() {
		// A missing value leaves the earlier cached value, which is 0 before the first load.
		if(_shopDetail.get_is_like() != null){
			get_is_like = _shopDetail.get_is_like();
		}
		if(_shopDetail.get_likes_count() != null){
			get_likes_count = _shopDetail.get_likes_count();
		}
		if(_shopDetail.get_like_users() != null){
			List<ShopDetail.Like> list = _shopDetail.get_like_users();
			gridViewAdapter = new GridViewAdapter(ShoppingDetailActivity.this, list);
			gv_photos.setAdapter(gridViewAdapter);
		}
	}

	/**
	 * Only content_url goes into the path; _actionTag decides whether an id is added to the query.
	 */
	private void getComments(final String content_url){
		TreeMap<String, String> treeMap = new TreeMap<String, String>();//参数封装
		DataRequest dr;
		dr = new DataRequest();
		dr.url = "https://api.shopguide.example/1/comments/" + content_url;
		switch (_actionTag) {
			case ACTION_TAG_REFRESH:
				// Comments are held newest first: with ids [50, 48, 45], refresh sends min_id=50
				// to get newer ones, and load-more sends max_id=45 to get older ones; the first
				// load sends neither.
				if (_comments != null && _comments.size() > 0) {
					treeMap.put(MIN_ID, "" + _comments.get(0).getId());//min_id:第一条评论的ID，参数仅下拉有效，获取比上次请求更新的评论
				}
				break;
			case ACTION_TAG_MORE:
				if (_comments != null && _comments.size() > 0) {
					treeMap.put(MAX_ID, "" + _comments.get(_comments.size() - 1).getId());//max_id :里面最后一条评论ID，根据这个 ID去下载更多评论
				}
				break;
		}
		dr.showDialgFlag = false;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult _entity) throws Exception {
				// An error reply and every failure callback end in stopLoadMore(true), which
				// restores the "更多评论" label and switches to refresh mode so the user can try
				// again.
				if (_entity.getError() != null) {
					stopLoadMore(true);
				} else {
					CommentList commentList = new CommentList(_entity.getObjectDetail());
					updateCommentListView(commentList.getItems());
				}
			}


			@Override
			public void onFailed(Throwable error) {
				super.onFailed(error);
				stopLoadMore(true);
			}

			@Override
			public void onError() {
				super.onError();
				stopLoadMore(true);
			}

			@Override
			public void onNetFailed() {
				super.onNetFailed();
				stopLoadMore(true);
			}
		});
	}

	private void updateCommentListView(List<Comment> commentList) {
		// First load: a non-empty reply replaces the list, while an empty one hides the load-more
		// row for good.
		if(_actionTag == ACTION_TEMP){//加载全部评论
			if (commentList != null && commentList.size() > 0) {
				_comments = commentList;
				commentsAdapter = new CommentsAdapter(this, _comments);
				mlv_comments.setAdapter(commentsAdapter);
				commentsAdapter.notifyDataSetChanged();
			}else{
				hideLoadLayout();
			}
		}else if (_actionTag == ACTION_TAG_REFRESH) {//刷新评论列表
			if (commentList != null && commentList.size() > 0) {
				if (_comments != null && _comments.size() != 0) {
					// The count label uses the sum before any trimming: 18 held plus 5 new shows
					// 23, even though the merged list may then be cut to 20.
					_tv_comments_counte.setText("(共有" + (_comments.size() + commentList.size()) + "条评论)");
					_comments = upDataCommentListData(_comments , commentList);
					commentsAdapter = new CommentsAdapter(this, _comments);
					mlv_comments.setAdapter(commentsAdapter);
				}else {
					_comments = commentList;
					commentsAdapter = new CommentsAdapter(this, _comments);
					mlv_comments.setAdapter(commentsAdapter);
				}
				commentsAdapter.notifyDataSetChanged();
			}
		} else {
			// Load-more mode appends to the list the adapter already holds; a non-empty page keeps
			// the button, an empty one shows "到底了".
			if (commentList != null && commentList.size() > 0) {
				for (int i = 0; i < commentList.size(); i++) {
					_comments.add(commentList.get(i));//添加更多评论数据
				}
				commentsAdapter.notifyDataSetChanged();
				stopLoadMore(true);
			}else{
				stopLoadMore(false);
			}
			
		}
	}
	/***
	 * 更新评论列表数据
	 * @param oldList
	 * @param newList
	 * @return
     */
	private List<Comment> upDataCommentListData(List<Comment> oldList, List<Comment> newList) {
		int oldSize = oldList.size();
		int newSize = newList.size();
		Log.e("oldSize and newSize", "oldSize is " + oldSize + "\n" + "newSize" + newSize);
		if (newSize != 20) {
			if ((newSize + oldSize) > 20) {
				int more = (newSize + oldSize) - 20;
				for (int i = 0; i < more; i++) {
					oldList.remove(oldList.size() - 1);
				}
				newList.addAll(oldList);
				return newList;
			} else {
				newList.addAll(oldList);
			}
		}
		return newList;
	}

	/** 开始加载更多标识 */
	private void startLoadMore() {
		_iv_arrow_down.setVisibility(View.GONE);
		_pb_load.setVisibility(View.VISIBLE);// 显示ProgressBar动画
		_tv_more_comments.setText("加载中");
	}

	/** 停止加载更多 */
	private void stopLoadMore(boolean notNull) {
		// Every stop, whether it succeeded, failed or reached the end, leaves the mode at refresh,
		// so the next request is a refresh unless the load-more click sets the mode again.
		_actionTag = ACTION_TAG_REFRESH ;
		if(notNull){//列表还有更多评论
			_iv_arrow_down.setVisibility(View.VISIBLE);
			_pb_load.setVisibility(View.GONE);
			_tv_more_comments.setText("更多评论");
		}else{//列表没有更多评论了
			_iv_arrow_down.setVisibility(View.GONE);
			_pb_load.setVisibility(View.GONE);
			_tv_more_comments.setText("到底了");
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reacts to the comment page's own result code, whatever the request code, and only when
		// it returned an intent; it then fetches comments newer than the current first one.
		if(resultCode == COMMENT_SUCCESS){//评论成功
			if(data != null){
				_actionTag = ACTION_TAG_REFRESH;
				getComments(_content_url);
				if(commentsAdapter != null){
					commentsAdapter.notifyDataSetChanged();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//添加喜欢
	private void like(String contentUrl) {
		// A networkState of 0 is treated as offline and no request is made.
		if (ApplicationEx.networkState != 0) {
			String url = "https://api.shopguide.example/1/like/" + contentUrl;
			Log.i("url", url + "");
			AsyncHttpClient client = new AsyncHttpClient();
			TreeMap<String, String> treeMap = new TreeMap<String, String>();
			RequestParams requestParams = new RequestParams(treeMap);
			// Sends the same identifying headers the app uses elsewhere, including the stored
			// access token, which is empty when the user has none.
			client.setUserAgent(ApplicationEx.getUserTargent(context));// 设置header
			client.addHeader("Accept", "application/json");
			client.addHeader("X-API-Protocol", "1");
			client.addHeader("X-ACCESS-TOKEN", SPUtils.getStringPreference(context, "user", "access_token", ""));
			client.post(url, requestParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Builds the reply text with the platform's default charset before parsing it
					// as JSON.
					String content = new String(responseBody);
					Log.e("onSuccess", content);
					ServiceError e = null;
					ServiceResult _entity = null;
					JsonParser parser = new JsonParser();
					try {
						JsonElement el = parser.parse(content);
						if (el.isJsonObject()) {
							_entity = new ServiceResult(el.getAsJsonObject());
						if (_entity.getError() == null){
							// The cached likes count gets the extra like, and is_like flips to 1,
							// so the next tap on the icon goes to the already-liked branch.
							if(_shopDetail.get_is_like() == null || _shopDetail.get_is_like() == 0){//第一次点赞
								_shopDetail.set_is_like(1);
								get_likes_count++;
								_tv_like.setText( ""+get_likes_count);
							}else{
								_tv_like.setText( ""+get_likes_count);
							}
							_tv_like.setTextColor(getResources().getColor(R.color.text_color_red));
							_riv_photo_r.setBackgroundResource(R.drawable.zan_pressed);
							sendBroadcast(new Intent("login_complete"));
						}else{
							if (gridViewAdapter != null) gridViewAdapter.notifyDataSetChanged();
							Utils.showToast(context, "已经赞过了");
						}
						} else {
							e = new ServiceError(1000);
							Utils.showToast(context, "数据解析错误");
						}
					} catch (Exception ex) {
						e = new ServiceError(1000);
						Utils.showToast(context, "数据解析错误");
					}
					if(_entity == null){
						_entity = new ServiceResult(e);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					Utils.showToast(context, "操作失败，连接错误");
				}
			});
		}else{
			Utils.showToast(context, "当前无网络，请检查网络连接");
		}
	}

	private void hideLoadLayout() {
		ll_more_comments.setVisibility(View.GONE);
	}
	@Override
	protected void onDestroy() {
		// Undoes both registrations made in setupViewLayout before the activity is torn down.
		unregisterReceiver(receiver);
		receiver = null;
		if (instance == this) instance = null;
		super.onDestroy();
	}

	private class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context mContext, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if(action.equals("qq.login.success")){
				}
				if (action.equals("comment_complete")) {
				}
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The page name passed to the analytics agent here matches the one in onPause, so each
		// visible period is reported as one start and end pair.
		MobclickAgent.onPageStart("ShopDetail");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShopDetail");
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Maps the share result codes to toasts: 0 means success, 1 cancelled and 2 failed; any
		// other code shows nothing.
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
