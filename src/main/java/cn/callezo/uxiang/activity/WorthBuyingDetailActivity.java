/*
 * Shows the detail page for one goods item whose id arrives in the launching intent, together with
 * its images, prices, recommending user and a paged comment list. logicDispose reads the id and
 * calls getGoods; a successful load stores the item in _good, starts getComments and renders the
 * page through updateViews. Comment requests share the _actionTag state: ACTION_TEMP replaces the
 * list, ACTION_TAG_REFRESH merges in newer comments, and ACTION_TAG_MORE appends older ones. Wish
 * and follow actions send their own HTTP calls, update _good in place and broadcast the change,
 * while PageReceiver applies broadcasts from other screens. initView must run before logicDispose,
 * because even the bad-id path calls showViews, which touches views found in initView.
 */
package cn.callezo.uxiang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.AnimateFirstDisplayListener;
import cn.callezo.uxiang.adapter.CommentsAdapter;
import cn.callezo.uxiang.adapter.GoodsExtendAdapter;
import cn.callezo.uxiang.adapter.PriceListAdapter;
import cn.callezo.uxiang.adapter.WorthBuyingDetailViewPageAdapter;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.Comment;
import cn.callezo.uxiang.modle.CommentList;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.Goods;
import cn.callezo.uxiang.modle.GoodsExtend;
import cn.callezo.uxiang.modle.Pirce;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.apache.http.Header;

/**
 * Activity-wide NewApi lint suppression; the two-argument AlertDialog.Builder constructor with a
 * theme, used below, is such a newer API.
 */
@SuppressLint("NewApi")
public class WorthBuyingDetailActivity extends DefaultActivity implements
		OnClickListener {
	private ViewPager vp_shopping;
	private MyListview mlv_price;
	private MyListview mlv_comment;
	/**
	 * -1 means "no valid id"; logicDispose, the retry click and the login broadcast all check for
	 * it before requesting the item.
	 */
	private Integer _goodId = -1;
	private WorthBuyingDetailViewPageAdapter shoppingDetailPageAdapter;
	private LinearLayout ll_points;
	private LinearLayout ll_wish;
	private LinearLayout ll_share;
	private LinearLayout ll_wish_bootom;
	private LinearLayout ll_share_bootom;
	private RelativeLayout rl_wish;
	private RelativeLayout rl_back;// 返回
	private TextView _tv_productName;
	private TextView _tv_productDes;
	private TextView _tv_attention;
	private TextView _tv_userName;
	private TextView _tv_time;// 推荐时间
	private TextView _tv_des;
	private TextView _tv_wishCount;
	private TextView _tv_wishCount_bottom;
	private RoundedImageView _iv_userIcon;
	/**
	 * One ImageView per product image, rebuilt by updateViews and handed to the pager adapter.
	 */
	private List<View> vpList;
	/**
	 * Page indicator dots, filled by initPoints and highlighted by updatePointsBg as the pager
	 * selection changes.
	 */
	private List<ImageView> points;
	private List<Pirce> _prices = new ArrayList<Pirce>();
	/**
	 * Loaded comments in display order; the first item's id bounds refresh requests and the last
	 * item's id bounds load-more requests.
	 */
	private List<Comment> _comments = new ArrayList<Comment>();
	private List<GoodsExtend> goodsExtends = new ArrayList<GoodsExtend>();
	private LinearLayout _ll_user;// 用户布局
	private OnMyPagerChangeListener myPagerChangeListener;
	private Goods _good;
	private CommentsAdapter commentsAdapter;
	private PriceListAdapter priceAdapter;
	private LinearLayout _ll_loadMore;
	private int vpSize;
	private ProgressBar _pb_load;// 加载小图标
	/**
	 * 加载状态提示文字
	 */
	private TextView _tv_loadContent;
	/**
	 * 下拉更多箭头
	 */
	private ImageView _iv_arrow;
	/**
	 * Dialog built by showCommentDialog; it is replaced on every call.
	 */
	private Dialog alertDialog;
	// 弹出框内的控件
	private Button bt_publish, bt_cancle;
	private EditText et_comment_add;
	/**
	 * Mode for the next comment request: ACTION_TEMP is a first load that replaces the list,
	 * ACTION_TAG_REFRESH fetches newer comments, ACTION_TAG_MORE fetches older ones.
	 */
	private final int ACTION_TEMP = 0;
	private final int ACTION_TAG_REFRESH = 1;
	private final int ACTION_TAG_MORE = 2;
	private RelativeLayout rl_comments_float;// 评论浮动布局
	private ViewPagerScrollView sv;// viewpager滚动容器
	/**
	 * Starts as a first load; stopLoadMore sets it to ACTION_TAG_REFRESH, and the failed-comments
	 * retry sets it back to ACTION_TEMP.
	 */
	private int _actionTag = ACTION_TEMP;
	/**
	 * Query parameter names sent by getComments to bound the page on either side.
	 */
	private final String MAX_ID = "max_id";
	private final String MIN_ID = "min_id";
	private final String N = "n";
	private GoodsExtendAdapter goodsAdapter;

	private TextView _tv_comments_count;// 评论标题
	private MyListview _mlv_extend;// 商品特征
	private PageReceiver pageReceiver;
	private SharePopWindow sharePopWindow;
	/**
	 * Small URL of the first product image, set in updateViews and passed to every share target.
	 */
	private String shareImageUrl;// 分享图片的Url地址
	/**
	 * Content URL of the loaded item; it keys both the comments endpoint and the wish request.
	 */
	private String _contentUrl;
	/**
	 * Result code that onActivityResult treats as "a comment was posted"; only the result code is
	 * checked, not the request code.
	 */
	private static int COMMENT_SUCCESS = 301;// 发布评论成功标识
	/**
	 * Request code used for both the shop detail and comment screens.
	 */
	private static final int OPEN_CONMMENT = 302;// 打开商家评论页面标识
	/**
	 * Timer and task that open the soft keyboard after a delay; onStop cancels both.
	 */
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Loading dialog created lazily and reused by showProgressDialog.
	 */
	public AlertDialog progressDialog;
	private LinearLayout ll_load_failed;// 详情
	private LinearLayout ll_loadComment_failed;// 评论加载失败
	/**
	 * Wish confirmation dialog, created on first use and reused afterwards.
	 */
	private AlertDialog _dialog;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	public void logicDispose() {
		// A null intent leaves the page as laid out, with no request and no error shown.
		intent = getIntent();
		if (intent != null) {
			// -1 is both the default when the extra is missing and the rejection value checked
			// below.
			_goodId = intent.getIntExtra("id", -1);
			if (_goodId != -1) {
				Log.e("_goodId", "" + _goodId);
				getGoods(_goodId);
			} else {
				showViews(false);
				Utils.showToast(this, "商品ID错误");
			}
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_worthbuying_detail);
	}

	@Override
	public void initView() {
		// One receiver object is registered under four separate filters; the single
		// unregisterReceiver in onDestroy removes all four registrations.
		pageReceiver = new PageReceiver();
		registerReceiver(pageReceiver, new IntentFilter("cancle_wish"));
		registerReceiver(pageReceiver, new IntentFilter("add_attention"));
		registerReceiver(pageReceiver, new IntentFilter("cancle_attention"));
		registerReceiver(pageReceiver, new IntentFilter("login_complete"));
		// Avatar options: cache in memory and on disk, honour EXIF orientation, and decode as
		// RGB_565 (2 bytes per pixel instead of 4).
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		vp_shopping = (ViewPager) findViewById(R.id.vp_shopping);
		ll_points = (LinearLayout) findViewById(R.id.ll_points);
		mlv_price = (MyListview) findViewById(R.id.mlv_price);
		mlv_comment = (MyListview) findViewById(R.id.mlv_comment);
		_mlv_extend = (MyListview) findViewById(R.id.mlv_extend);
		ll_wish = (LinearLayout) findViewById(R.id.ll_wish);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_wish_bootom = (LinearLayout) findViewById(R.id.ll_wish_bootom);
		ll_share_bootom = (LinearLayout) findViewById(R.id.ll_share_bootom);
		_ll_loadMore = (LinearLayout) findViewById(R.id.ll_loadMore);
		_ll_user = (LinearLayout) findViewById(R.id.ll_user);
		_tv_attention = (TextView) findViewById(R.id.tv_attention);
		_tv_userName = (TextView) findViewById(R.id.tv_userName);
		_tv_time = (TextView) findViewById(R.id.tv_time);
		_tv_des = (TextView) findViewById(R.id.tv_des);
		_tv_productDes = (TextView) findViewById(R.id.tv_productDes);
		_tv_productName = (TextView) findViewById(R.id.tv_productName);
		_iv_userIcon = (RoundedImageView) findViewById(R.id.iv_userIcon);
		_tv_comments_count = (TextView) findViewById(R.id.tv_comments_count);
		_tv_loadContent = (TextView) findViewById(R.id.tv_loadContent);
		_tv_wishCount_bottom = (TextView) findViewById(R.id.tv_wishCount_bottom);
		_tv_wishCount = (TextView) findViewById(R.id.tv_wishCount);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_wish = (RelativeLayout) findViewById(R.id.rl_wish);
		rl_comments_float = (RelativeLayout) findViewById(R.id.rl_comments_float);
		sv = (ViewPagerScrollView) findViewById(R.id.sv);
		_iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		ll_load_failed = (LinearLayout) findViewById(R.id.ll_load_failed);
		ll_loadComment_failed = (LinearLayout) findViewById(R.id.ll_loadComment_failed);
		_pb_load = (ProgressBar) findViewById(R.id.pb_load);
		vpList = new ArrayList<View>();
		points = new ArrayList<ImageView>();
		// A single listener instance is kept so updateViews can attach it again on each reload.
		myPagerChangeListener = new OnMyPagerChangeListener();
		// The screen name matches the one used for page start and end in onResume and onPause.
		creatScreenEvent("GoodsDetail");
	}

	@Override
	public void listener() {
		ll_wish.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		ll_wish_bootom.setOnClickListener(this);
		ll_share_bootom.setOnClickListener(this);
		_ll_loadMore.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		rl_wish.setOnClickListener(this);
		rl_comments_float.setOnClickListener(this);
		_tv_attention.setOnClickListener(this);
		ll_load_failed.setOnClickListener(this);
		ll_loadComment_failed.setOnClickListener(this);
		mlv_price.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.e("arg2", arg2 + "");
				// Skips positions outside the list and prices with no shop or a shop id of 0, so
				// only rows that point to a real shop open its page.
				if (_prices != null && arg2 >= 0 && arg2 < _prices.size()
						&& _prices.get(arg2) != null
						&& _prices.get(arg2).getShop_id() != null
						&& _prices.get(arg2).getShop_id() != 0) {
					Log.e("onItemClick", "" + _prices.get(arg2).getShop_id());
					gotoShopDetailActivity(_prices.get(arg2).getShop_id());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Records the click for tracing before it is dispatched.
		NBSEventTrace.onClickEvent(v);
		
		switch (v.getId()) {
		case R.id.ll_load_failed:// 加载详情
			// Retry after a failed load follows the same id check as logicDispose.
			if (_goodId != -1) {
				Log.e("_goodId", "" + _goodId);
				getGoods(_goodId);
			} else {
				showViews(false);
				Utils.showToast(this, "商品ID错误");
			}
			break;
		case R.id.ll_loadMore:// 加载更多评论
			if (_good != null) {
				// The label doubles as state: stopLoadMore(true) sets "更多评论", while loading shows
				// "加载中" and the end of the list shows "到底了", so taps during a request or after the
				// last page send nothing.
				if (_tv_loadContent.getText().equals("更多评论")) {
					_actionTag = ACTION_TAG_MORE;
					getComments(_good.getContent_url());
				}
			}
			break;
		case R.id.ll_wish:// 收藏
			if (_good != null) {
				if (UserUtils.isLogin(this)) {
					if (_good != null) {
						// An is_like of 1 means the item is already in the wish list; null or any
						// other value allows adding it.
						if (_good.getIs_like() == null
								|| _good.getIs_like() != 1) {
							showWishDialog(_good.getId(), _contentUrl);
						} else {
							Log.e("wish", "已经添加过了");
							Utils.showToast(this, "已经添加至你的扫货清单了哦");
						}
					}
				} else {
					UserUtils.showLoginRmeindDialog(this);
				}
			}
			break;
		case R.id.ll_share:// 分享
			if (_good != null) {
				if (UserUtils.isLogin(this)) {
					showSharePop();
				} else {
					UserUtils.showLoginRmeindDialog(this);
				}
			}
			break;
		case R.id.tv_attention:// 用户关注
			if (UserUtils.isLogin(this)) {
				if (_good != null && _good.getUser() != null) {
					User user = _good.getUser();
					// The current follow state is passed on: true goes through an unfollow
					// confirmation, false follows straight away.
					if (user.getIs_following() != null
							&& user.getIs_following()) {
						attention(user.getId(), true);
					} else {
						attention(user.getId(), false);
					}
				}
			} else {
				UserUtils.showLoginRmeindDialog(this);
			}
			break;
		case R.id.ll_loadComment_failed:// 加载评论
			if (_good != null) {
				// A retry after a failed comment load resets to a first load so the response
				// replaces the list.
				_actionTag = ACTION_TEMP;
				getComments(_good.getContent_url());
			}
			break;
		case R.id.ll_wish_bootom:// 收藏
			if (_good != null) {
				if (UserUtils.isLogin(this)) {
					if (_good != null) {
						// Same wish rule as the top button: only an is_like other than 1 opens the
						// confirmation dialog.
						if (_good.getIs_like() == null
								|| _good.getIs_like() != 1) {
							showWishDialog(_good.getId(), _contentUrl);
						} else {
							Log.e("wish", "已经添加过了");
							Utils.showToast(this, "已经添加至你的扫货清单了哦");
						}
					}
				} else {
					UserUtils.showLoginRmeindDialog(this);
				}
			}
			break;
		case R.id.ll_share_bootom:// 分享
			if (_good != null) {
				if (UserUtils.isLogin(this)) {
					showSharePop();
				} else {
					UserUtils.showLoginRmeindDialog(this);
				}
			}
			break;
		case R.id.rl_back:// 返回
			finish();
			break;
		case R.id.rl_wish:// 我的愿望单
			if (UserUtils.isLogin(this)) {
				Intent intent = new Intent(this, LikeActivity.class);
				// Opens LikeActivity with a position extra of 2; gotoWishListPage opens the same
				// screen without it.
				intent.putExtra("position", 2);
				startActivity(intent);
			} else {
				UserUtils.showLoginRmeindDialog(this);
			}
			break;
		case R.id.rl_comments_float:// 发布评论
			if (_good != null) {
				if (UserUtils.isLogin(this)) {
					showCommentActivity();
				} else {
					UserUtils.showLoginRmeindDialog(this);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 打开商家详情页面
	 * 
	 * @param shopId
	 *            商家Id
	 */
	private void gotoShopDetailActivity(int shopId) {
		// Started for a result so a comment posted from the shop page also triggers the refresh in
		// onActivityResult, provided it returns COMMENT_SUCCESS.
		Intent i = new Intent(this, ShoppingDetailActivity.class);
		i.putExtra("shopId", shopId);
		startActivityForResult(i, OPEN_CONMMENT);
	}

	/**
	 * 显示评论Activity
	 */
	protected void showCommentActivity() {
		// Only reached after onClick has checked that _good is set, so the content URL lookup has
		// an item to read from.
		Intent i = new Intent(context, SendCommentActivity.class);
		i.putExtra("content_url", _good.getContent_url());
		startActivityForResult(i, OPEN_CONMMENT);
	}

	/**
	 * 跳至愿望单页面
	 */
	private void gotoWishListPage() {
		Intent intent = new Intent(this, LikeActivity.class);
		startActivity(intent);

	}

	/**
	 * 分享pop
	 */
	public void showSharePop() {
		// A new popup is built on every call, and itemsOnClick receives its button clicks.
		sharePopWindow = new SharePopWindow(this, itemsOnClick,
				"小贴士：扫货清单之外，想补货或是有遗漏，就用这里的分享功能吧~");
		// Anchored to the bottom centre of the root layout with no offset.
		sharePopWindow.showAtLocation((View) findViewById(R.id.ll_parent),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 评论提示对话框
	 */
	@SuppressLint("NewApi")
	public void showDialog() {
		// Uses the dialog style; both buttons dismiss the dialog, and only the negative one goes
		// on to the comment dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				WorthBuyingDetailActivity.this, R.style.dialog);
		builder.setTitle("你已经赞过这家店铺了");
		builder.setMessage("不想评论一下么，你的评论会帮到大家");
		builder.setPositiveButton("暂时不想说", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton("去评论", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				showCommentDialog();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/** 点击分享平台响应事件 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// _good is set here because showSharePop is reached only from clicks that check it
			// first.
			String text = "韩国穿越！刚在『环球优享』出境游神器里8到明星单品「"
					+ _good.getTitle() + "」求验证求点评！";
			String title = "大爱" + _good.getTitle() + "的咚咚，你值得拥有";
			switch (v.getId()) {
			case R.id.btn_weixin_friends: // 微信好友
				// The shared link is the fixed API base plus the item's share path, with the
				// encoded nickname added as a query parameter; the text gets the same link
				// appended.
				ShareToWeixin.getInstance(WorthBuyingDetailActivity.context)
				.doShareToWeiXin(
						"com.tencent.mm.ui.tools.ShareImgUI",
						"http://api.goodsapp.example/1" + _good.getShare_url()+"?nickname="+encodedNickName(), title,
						text + "http://api.goodsapp.example/1" + _good.getShare_url()+"?nickname="+encodedNickName(),
						shareImageUrl);
				// Every branch dismisses the popup once its share call returns.
				sharePopWindow.dismiss();
				break;
			case R.id.btn_friends: // 朋友圈
				ShareToWeixin.getInstance(WorthBuyingDetailActivity.context)
				.doShareToWeiXin(
						"com.tencent.mm.ui.tools.ShareToTimeLineUI",
						"http://api.goodsapp.example/1" + _good.getShare_url()+"?nickname="+encodedNickName(), title,
						text + "http://api.goodsapp.example/1" + _good.getShare_url()+"?nickname="+encodedNickName(),
						shareImageUrl);
				sharePopWindow.dismiss();
				break;
			case R.id.btn_qq_friends: // QQ
				ShareToQq.getInstance(WorthBuyingDetailActivity.this).doShare(title,
						text + "http://api.goodsapp.example/1" + _good.getShare_url()+"?nickname="+encodedNickName(), "http://api.goodsapp.example/1" + _good.getShare_url()+"?nickname="+encodedNickName(), shareImageUrl);
				sharePopWindow.dismiss();
				break;
			case R.id.btn_sina: // 新浪微博
				ShareToSinaWB.getInstance(WorthBuyingDetailActivity.context).doShareToSinaWB(
						"http://api.goodsapp.example/1" + _good.getShare_url()+"?nickname="+encodedNickName(), title,
						text + "http://api.goodsapp.example/1" + _good.getShare_url()+"?nickname="+encodedNickName(),
						shareImageUrl);
				sharePopWindow.dismiss();
				break;
			case R.id.share_cancel:// 清单-取消分享
				sharePopWindow.dismiss();
				break;
			}
		}
	};

	private String encodedNickName() {
		// Percent-encodes the nickname so spaces, & or non-ASCII characters cannot split the query
		// string; for example "a b" becomes "a%20b".
		return Uri.encode(UserUtils.getNickName(context));
	}

	/**
	 * 评论浮动框，延迟弹出输入法
	 */
	public void showCommentDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_comment, null);
		// Views are looked up in the freshly inflated layout, so each call rebinds the fields to
		// the new dialog's widgets.
		et_comment_add = (EditText) view.findViewById(R.id.et_comment_add);
		bt_cancle = (Button) view.findViewById(R.id.bt_cancle);
		bt_publish = (Button) view.findViewById(R.id.bt_publish);
		bt_cancle.setOnClickListener(this);
		bt_publish.setOnClickListener(this);
		// The empty title and button labels leave the inflated layout as the only visible content.
		alertDialog = new AlertDialog.Builder(WorthBuyingDetailActivity.this,
				R.style.dialog).setTitle("").setView(view).setNegativeButton("",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		alertDialog.show();
		// Set after show so a tap outside does not discard a half-typed comment.
		alertDialog.setCanceledOnTouchOutside(false);
		// The keyboard is opened 500 ms after the dialog appears, from the timer's own thread;
		// onStop cancels the timer so the task cannot fire once the activity is stopped.
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_comment_add
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.RESULT_SHOWN);
			}
		};
		timer.schedule(timerTask, 500);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Both references are cleared so a later showCommentDialog starts from a fresh Timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 获取商品详细信息
	 * 
	 * @param goodsId
	 */
	private void getGoods(int goodsId) {
		// The item request carries no query parameters; the id is part of the path.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		final DataRequest dr = new DataRequest();
		dr.url = "http://api.goodsapp.example/1/content/goods/" + goodsId;
		// Unlike the comment request, this request sets the dialog flag.
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络" + goodsId);
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult)
					throws Exception {
				if (serviceResult.getError() != null) {
					showViews(false);
					Utils.showToast(
							WorthBuyingDetailActivity.this,
							serviceResult.getError().get_code() + ":"
									+ serviceResult.getError().get_message());
				} else {
					// The page is shown before the item is parsed, and comments are requested
					// before rendering, so the two requests overlap.
					showViews(true);
					_good = new Goods(serviceResult.getObjectDetail());
					_contentUrl =_good.getContent_url();
					// Uses the current _actionTag; after an earlier comment response has set it to
					// ACTION_TAG_REFRESH, a reload (such as after login) fetches only comments
					// newer than the first one loaded.
					getComments(_contentUrl);
					updateViews();
				}
			}
			
			@Override
			public void onFailed(Throwable throwable) {
				super.onFailed(throwable);
				// Every failure path swaps the page for the retry layout.
				showViews(false);
			}
			
			@Override
			public void onError() {
				super.onError();
				showViews(false);
			}
			
			@Override
			public void onNetFailed() {
				super.onNetFailed();
				showViews(false);
			}
		});
	}

	/**
	 * 获取评论信息
	 * 
	 * @param content_url
	 */
	private void getComments(String content_url) {
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		final DataRequest dr = new DataRequest();
		dr.url = "http://api.goodsapp.example/1/comments/" + content_url;
		// Picks the paging bound by mode; for example, with a first comment of id 57, a refresh
		// sends min_id=57, and with a last comment of id 38, load-more sends max_id=38; with an
		// empty list neither is sent.
		switch (_actionTag) {
		case ACTION_TAG_REFRESH:
			if (_comments != null && _comments.size() > 0) {
				treeMap.put(MIN_ID, _comments.get(0).getId() + "");
			}
			break;
		case ACTION_TAG_MORE:
			if (_comments != null && _comments.size() > 0) {
				treeMap.put(MAX_ID, _comments.get(_comments.size() - 1).getId()
						+ "");
			}
			// Switches the footer to its loading state before the request goes out.
			startLoadMore();
			break;
		default:
			break;
		}
		dr.showDialgFlag = false;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 0;
		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult)
					throws Exception {
				if (serviceResult.getError() != null) {
					// stopLoadMore both restores the footer and sets the mode to
					// ACTION_TAG_REFRESH, so a later request after a failure asks only for newer
					// comments.
					stopLoadMore(true);
					Utils.showToast(WorthBuyingDetailActivity.this, serviceResult.getError()
							.get_message());
					// Only a first load hides the list for the failure layout; a failed refresh or
					// load-more keeps the comments already shown.
					if (_actionTag == ACTION_TEMP) {
						showCommentViews(false);
					}
				} else {
					showCommentViews(true);
					CommentList commentList = new CommentList(
							serviceResult.getObjectDetail());
					updateCommentListView(commentList.getItems());
				}
			}
			
			@Override
			public void onFailed(Throwable throwable) {
				super.onFailed(throwable);
				if (_actionTag == ACTION_TEMP) {
					showCommentViews(false);
				}
				stopLoadMore(true);
			}
			
			@Override
			public void onError() {
				super.onError();
				stopLoadMore(true);
				if (_actionTag == ACTION_TEMP) {
					showCommentViews(false);
				}
			}
			
			@Override
			public void onNetFailed() {
				super.onNetFailed();
				stopLoadMore(true);
				if (_actionTag == ACTION_TEMP) {
					showCommentViews(false);
				}
			}
		});
	}

	/**
	 * 更新收藏数目显示
	 * 
	 * @param wishCount
	 */
	private void updataWishCountView(int wishCount) {
		// Both counters, at the top and at the bottom of the page, always show the same number.
		_tv_wishCount.setText("已有" + wishCount + "人收藏至扫货清单");
		_tv_wishCount_bottom.setText("已有" + wishCount + "人收藏至扫货清单");
	}

	/**
	 * 更新视图
	 */
	private void updateViews() {
		if (_good != null) {
			if (_good.getLikes_count() != null) {
				// A missing count is shown as 0.
				updataWishCountView(_good.getLikes_count());
			} else {
				updataWishCountView(0);
			}
			if (vpList.size() != 0) {
				// Clears the old image views so a reload does not append to the previous pages.
				vpList.clear();
			}
			if (_good != null && _good.getImages() != null && _good.getImages().size() > 0) {
				// The first image's small URL becomes the share image.
				shareImageUrl = _good.getImages().get(0).get_s();
				for (int i = 0; i < _good.getImages().size(); i++) {
					ImageView view = new ImageView(this);
					view.setScaleType(ScaleType.CENTER_CROP);
					vpList.add(view);
				}
				if (_good.getImages().size() > 1) {
					// The pager is resized from the second image's dimensions when there is more
					// than one image, otherwise from the only image.
					ViewLayoutSettingUtils.changeView(vp_shopping, 0, _good.getImages().get(1).get_width(), _good.getImages().get(1).get_height());
				}else {
					ViewLayoutSettingUtils.changeView(vp_shopping, 0, _good.getImages().get(0).get_width(), _good.getImages().get(0).get_height());
				}
				// The adapter is created only on the first load; later loads reuse it and refresh
				// it through notifyDataSetChanged.
				if (shoppingDetailPageAdapter == null) {
					shoppingDetailPageAdapter = new WorthBuyingDetailViewPageAdapter(
							vpList, this, _good.getImages());
				}
				vp_shopping.setAdapter(shoppingDetailPageAdapter);
				if (shoppingDetailPageAdapter != null) {
					shoppingDetailPageAdapter.notifyDataSetChanged();
				}
				vp_shopping.setOnPageChangeListener(myPagerChangeListener);
				// Rebuilds the indicator dots to match the new page count.
				initPoints(points, ll_points, vpList.size());
			}
			User user = _good.getUser();
			if (user != null) {
				updateUserView(user);
			} else {
				_ll_user.setVisibility(View.GONE);
			}
			_tv_des.setText(_good.getReason() + "");
			// Multiplied by 1000 as a long, so a large value such as 1500000000 does not overflow
			// int arithmetic.
			_tv_time.setText(TimeUtils.converTime(_good.getPublish() * 1000L));// 推荐时间
			_tv_productName.setText(_good.getBrand_name() + "");
			_tv_productDes.setText(_good.getTitle() + "");
			// A missing count is shown as zero comments.
			if (_good.getComment_num() != null) {
				_tv_comments_count.setText("共有"+_good.getComment_num() + "条评论");
			}else {
				_tv_comments_count.setText("共有0条评论");
			}
			// The price list and its adapter are replaced on each render; the item-click listener
			// reads _prices, so it always follows the current list.
			_prices = _good.getPrices();
			if (_prices != null) {
				priceAdapter = new PriceListAdapter(this, _prices);
				mlv_price.setAdapter(priceAdapter);
				priceAdapter.notifyDataSetChanged();
			}
			 goodsExtends = _good.getExtend();
			// The extra-attributes list is only bound when it has entries; otherwise the previous
			// adapter, if any, stays in place.
			if (goodsExtends != null && goodsExtends.size() > 0) {
				goodsAdapter = new GoodsExtendAdapter(this, goodsExtends);
				_mlv_extend.setAdapter(goodsAdapter);
				goodsAdapter.notifyDataSetChanged();
			}
			// Returns to the top after each render.
			sv.smoothScrollTo(0, 0);
		}
	}

	/**
	 * 更新用户视图
	 * 
	 * @param user
	 */
	private void updateUserView(final User user) {
		_ll_user.setVisibility(View.VISIBLE);
		// Only a non-empty avatar URL is loaded; otherwise the view keeps whatever it showed
		// before.
		String userIconStr = user.getPhoto().get_m();
		if (!StringUtils.isEmpty(userIconStr)) {
			imageLoader.displayImage(userIconStr, _iv_userIcon, options,
					animateFirstListener);
		}

		// The listener captures this user object, so the profile screen receives the user as of
		// the last call; the follow callbacks call this method again after changing the state.
		_iv_userIcon.setOnClickListener(new OnClickListener() {// 用户头像跳转响应事件
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						if (UserUtils.isLogin(context)) {
							if (user.getId() != null) {
								Intent intent = new Intent(
										WorthBuyingDetailActivity.this,
										ExpertRecommendListActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("user", user);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						} else {
							UserUtils.showLoginRmeindDialog(WorthBuyingDetailActivity.this);
						}
					}
				});
		_tv_userName.setText(user.getNickName());
		// The follow button background follows is_following, with null treated as not following.
		if (user.getIs_following() != null && user.getIs_following()) {
			_tv_attention.setBackgroundResource(R.drawable.icon_attention_res);
		} else {
			_tv_attention.setBackgroundResource(R.drawable.icon_attention_nor);
		}
	}

	/**
	 * 更新评论列表显示
	 * 
	 * @param commentList
	 */
	private void updateCommentListView(List<Comment> commentList) {
		// 区分下拉刷新和上拉刷新
		if (_actionTag == ACTION_TEMP) {// 刷新
			// An empty first load hides the load-more footer, because there is nothing to page
			// from.
			if (commentList != null && commentList.size() > 0) {
				_comments = commentList;
				commentsAdapter = new CommentsAdapter(this, _comments);
				mlv_comment.setAdapter(commentsAdapter);
				commentsAdapter.notifyDataSetChanged();
			} else {
				hideLoadLayout();
			}
		} else if (_actionTag == ACTION_TAG_REFRESH) {// 下拉刷新
			if (commentList != null && commentList.size() > 0) {
				if (_comments != null && _comments.size() != 0) {
					// The visible total grows by the number of new comments; for example, 12 plus
					// 3 new shows 15, and a null count starts from 3.
					if (_good.getComment_num() != null) {
						_good.setComment_num(_good.getComment_num()+commentList.size());
					}else {
						_good.setComment_num(commentList.size());
					}
					_tv_comments_count.setText("共有"+_good.getComment_num() + "条评论");
					// Merges with upDataCommentListData, whose result puts the new comments first;
					// a new adapter is then set on the merged list.
					_comments = upDataCommentListData(_comments, commentList);
					commentsAdapter = new CommentsAdapter(this, _comments);
					mlv_comment.setAdapter(commentsAdapter);
				} else {
					// With nothing loaded yet, the new comments simply become the list.
					_comments = commentList;
					commentsAdapter = new CommentsAdapter(this, _comments);
					mlv_comment.setAdapter(commentsAdapter);
				}
				commentsAdapter.notifyDataSetChanged();
			}
		} else {// 上拉加载
			if (commentList != null && commentList.size() > 0) {
				for (int i = 0; i < commentList.size(); i++) {
					// Older comments are appended after the current ones, which keeps the last
					// item as the next max_id bound.
					_comments.add(commentList.get(i));
				}
				commentsAdapter.notifyDataSetChanged();
				stopLoadMore(true);
			} else {
				// An empty page means the end of the list, so the footer shows "到底了" with no
				// arrow, and the label check in onClick blocks further requests.
				stopLoadMore(false);
			}
		}
	}
	
	private void startLoadMore() {
		_iv_arrow.setVisibility(View.GONE);
		_pb_load.setVisibility(View.VISIBLE);
		_tv_loadContent.setText("加载中");
	}

	private void stopLoadMore(boolean notNull) {
		// Every call ends load-more mode, so the next request without an explicit mode set is a
		// refresh for newer comments.
		_actionTag = ACTION_TAG_REFRESH;
		if (notNull) {
			_iv_arrow.setVisibility(View.VISIBLE);
			_pb_load.setVisibility(View.GONE);
			_tv_loadContent.setText("更多评论");
		} else {
			_iv_arrow.setVisibility(View.GONE);
			_pb_load.setVisibility(View.GONE);
			_tv_loadContent.setText("到底了");
		}
	}

	/**
	 * 隐藏加载数据布局
	 */
	private void hideLoadLayout() {
		_ll_loadMore.setVisibility(View.GONE);
	}

	/**
	 * 显示加载数据布局
	 */
	private void showLoadLayout() {
		if (_ll_loadMore.getVisibility() != View.VISIBLE) {
			_ll_loadMore.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 评论列表新旧合并
	 * 
	 * @param oldList
	 * @param newList
	 * @return 一页显示20条
	 */
	private List<Comment> upDataCommentListData(List<Comment> oldList,
			List<Comment> newList) {
		// Both lists are modified in place: oldList loses items from its end and newList receives
		// the rest.
		int oldSize = oldList.size();
		int newSize = newList.size();
		Log.e("oldSize and newSize", "oldSize is " + oldSize + "\nnewSize"
				+ newSize);
		// 新数据满一页时只返回新数据；否则在新数据后接上旧数据，超出一页的部分从旧数据末尾舍弃
		if (newSize != 20) {
			if ((newSize + oldSize) > 20) {
				int more = newSize + oldSize - 20;
				for (int i = 0; i < more; i++) {
					oldList.remove(oldList.size() - 1);
				}
				newList.addAll(oldList);
			} else {
				newList.addAll(oldList);
			}
		}
		return newList;
	}

	/**
	 * 页面切换监听器
	 * 
	 */
	class OnMyPagerChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Only a completed page selection matters; it moves the highlighted dot to the new
			// position.
			updatePointsBg(points, position);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so a COMMENT_SUCCESS result with data from either the
		// shop or comment screen triggers a refresh.
		if (resultCode == COMMENT_SUCCESS) {
			if (data != null) {
				// Fetches only comments newer than the first one shown, and updateCommentListView
				// merges them in.
				_actionTag = ACTION_TAG_REFRESH;
				getComments(_good.getContent_url());
				if (commentsAdapter != null) {
					commentsAdapter.notifyDataSetChanged();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 收藏或取消收藏
	 * 
	 * @param goodId
	 * @param contentUrl
	 * @param isLike
	 */
	private void like(final int goodId, String contentUrl, boolean isLike) {
		// With networkState 0 no request is sent and a no-network toast is shown.
		if (ApplicationEx.networkState != 0) {
			showProgressDialog(this);
			// The wish endpoint is keyed by the content URL, not the goods id; the goodId argument
			// is only used in the broadcast.
			String url = "https://api.goodsapp.example/1/like/" + contentUrl;
			AsyncHttpClient client = new AsyncHttpClient();
			TreeMap<String, String> treeMap = new TreeMap<String, String>();
			RequestParams requestParams = new RequestParams(treeMap);
			client.setUserAgent(ApplicationEx.getUserTargent(this));
			client.addHeader("Accept", "application/json");
			client.addHeader("X-API-Protocol", "1");
			// The access token comes from the user preferences, with an empty string when none is
			// stored.
			client.addHeader("X-ACCESS-TOKEN", SPUtils.getStringPreference(
					this, "user", "access_token", ""));
			// isLike false means "add", sent as POST; true means "remove", sent as DELETE.
			if (!isLike) {
				client.post(url, requestParams, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// The loading dialog is closed before parsing, so every outcome below runs
						// with it already gone.
						closeProgressDialog();
						String content = new String(arg2);
						Log.e("onSuccess", content);
						JsonParser parser = new JsonParser();
						ServiceResult serviceResult = null;
						ServiceError serviceError = null;
						try {
							JsonElement el = parser.parse(content);
							if (el.isJsonObject()) {
								serviceResult = new ServiceResult(
										el.getAsJsonObject());
								if (serviceResult.getError() == null) {
									Utils.showToast(
											WorthBuyingDetailActivity.this,
											"成功添加到扫货清单");
									// Marks the item as wished so the buttons in onClick now show
									// "already added" instead of the dialog.
									_good.setIs_like(1);
									// A null count is treated as 0 before the increment; for
									// example, 4 becomes 5, and a null becomes 1.
									if (_good.getLikes_count() == null) {
										_good.setLikes_count(0);
									}
									if (_good.getLikes_count() >= 0) {
										_good.setLikes_count(_good
												.getLikes_count() + 1);
										updataWishCountView(_good
												.getLikes_count());
									} else {
										updataWishCountView(0);
									}
									// Tells other screens which goods id was added to the wish
									// list.
									Intent intent = new Intent();
									intent.setAction("add_wish");
									intent.putExtra("goodId", goodId);
									sendBroadcast(intent);
								} else {
									Utils.showToast(
											WorthBuyingDetailActivity.this,
											serviceResult.getError().get_code()
													+ ":"
													+ serviceResult.getError()
															.get_message());
								}
							} else {
								// A response that is valid JSON but not an object is reported as a
								// parse error.
								serviceError = new ServiceError(1000);
								Utils.showToast(
										WorthBuyingDetailActivity.this, "数据解析错误");
							}
						} catch (Exception e) {
							serviceError = new ServiceError(1000);

						}

						if (serviceResult == null) {
							new ServiceResult(serviceError);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Utils.showToast(WorthBuyingDetailActivity.this,
								"操作失败，连接错误");
						closeProgressDialog();
					}

				});
			} else {
				client.delete(url, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// The remove path parses the response but changes no state and shows no
						// success message.
						String content = new String(arg2);
						Log.e("onSuccess", content);
						JsonParser parser = new JsonParser();
						ServiceResult serviceResult = null;
						ServiceError serviceError = null;
						try {
							JsonElement el = parser.parse(content);
							if (el.isJsonObject()) {
								serviceResult = new ServiceResult(
										el.getAsJsonObject());
								serviceResult.getError();
							} else {
								serviceError = new ServiceError(1000);
								Utils.showToast(
										WorthBuyingDetailActivity.this, "数据解析错误");
							}
						} catch (Exception e) {
							serviceError = new ServiceError(1000);
						}

						if (serviceResult == null) {
							new ServiceResult(serviceError);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Utils.showToast(WorthBuyingDetailActivity.this,
								"操作失败");
					}

				});
			}
		}else {
			Utils.showToast(this, "当前无网络，请检查网络连接");
		}
	}

	/**
	 * 收藏确认对话框
	 *
	 * @param goodId
	 * @param contentUrl
	 */
	public void showWishDialog(final int goodId, final String contentUrl) {
		View layout = View.inflate(this, R.layout.dialog_wisharlm, null);
		TextView tv_tel_tip = (TextView) layout.findViewById(R.id.tv_tel_tip);
		TextView tv_tel_number = (TextView) layout
				.findViewById(R.id.tv_tel_number);
		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_tel_cancel);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_tel_calling);
		tv_tel_tip.setText("收藏至扫货清单?");
		tv_tel_number.setText("小贴士：你的扫货清单可以分享给微信或QQ上帮你代购的朋友哦~");
		tv_cancel.setText("取消");
		tv_ok.setText("确认");
		// The dialog object is reused; its content is replaced below with a freshly inflated
		// layout on every call.
		if (_dialog != null) {
			_dialog.show();
		} else {
			_dialog = new AlertDialog.Builder(this).create();
			_dialog.show();
		}

		// The content view is set after show, when the window is ready, which replaces the default
		// alert frame with the custom layout.
		Window window = _dialog.getWindow();
		window.setContentView(layout);
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (_dialog != null) {
					_dialog.dismiss();
				}
			}
		});
		tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (_dialog != null) {
					_dialog.dismiss();
				}
				// Confirm sends the add request and a separate add_collect broadcast at once,
				// before the request has returned.
				like(goodId, contentUrl, false);
				sendBroadcast(new Intent("add_collect"));
			}
		});
		_dialog.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				// Back dismisses only on its first event, not on repeats; returning true consumes
				// every key, so other keys do nothing while the dialog is open.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					_dialog.dismiss();
				}
				return true;
			}
		});
	}

	/**
	 * 关注
	 * 
	 * @param userId
	 * @param isAttention
	 */
	private void attention(final int userId, boolean isAttention) {
		if (ApplicationEx.networkState != 0) {
			// The follow endpoint is keyed by the user id; POST follows and DELETE unfollows,
			// using the same headers as the wish request.
			String url = "https://api.goodsapp.example/1/follow/" + userId;
			AsyncHttpClient client = new AsyncHttpClient();
			TreeMap<String, String> treeMap = new TreeMap<String, String>();
			RequestParams requestParams = new RequestParams(treeMap);
			client.setUserAgent(ApplicationEx.getUserTargent(this));
			client.addHeader("Accept", "application/json");
			client.addHeader("X-API-Protocol", "1");
			client.addHeader("X-ACCESS-TOKEN", SPUtils.getStringPreference(
					this, "user", "access_token", ""));
			if (!isAttention) {
				Log.e("添加关注", "userId" + userId);
				client.post(url, requestParams, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String content = new String(arg2);
						Log.e("onSuccess", content);
						JsonParser parser = new JsonParser();
						ServiceResult serviceResult = null;
						ServiceError serviceError = null;
						try {
							JsonElement el = parser.parse(content);
							if (el.isJsonObject()) {
								serviceResult = new ServiceResult(
										el.getAsJsonObject());
								if (serviceResult.getError() == null) {
									// Updates the shared User object and redraws the header so the
									// follow button changes without a reload; the broadcast
									// carries the id as a string.
									if (_good != null && _good.getUser() != null) {
										_good.getUser().setIs_following(true);
										updateUserView(_good.getUser());
										Intent intent = new Intent();
										intent.setAction("add_attention");
										intent.putExtra("userId_str",
												userId + "");
										sendBroadcast(intent);
									}
								} else {
									Utils.showToast(
											WorthBuyingDetailActivity.this,
											serviceResult.getError().get_code()
													+ ":"
													+ serviceResult.getError()
															.get_message());
								}
							} else {
								serviceError = new ServiceError(1000);
								Utils.showToast(
										WorthBuyingDetailActivity.this, "数据解析错误");
							}
						} catch (Exception e) {
							serviceError = new ServiceError(1000);

						}

						if (serviceResult == null) {
							new ServiceResult(serviceError);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Utils.showToast(WorthBuyingDetailActivity.this,
								"操作失败");
					}
				});
			} else {
				Log.e("取消关注", "userId" + userId);
				// Unfollowing needs confirmation: the DELETE request is sent only when OK is
				// pressed.
				final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setCanceledOnTouchOutside(true);
				alertDialog.show();
				Window window = alertDialog.getWindow();
				// The layout is set on the window after show, and its widgets are then looked up
				// through the window.
				window.setContentView(R.layout.dialog_attention);
				TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
				TextView btn_cancle = (TextView) window.findViewById(R.id.btn_cancle);
				TextView tv_message = (TextView) window.findViewById(R.id.tv_message);
				TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
				tv_title.setText("提示");
				tv_message.setText("确定要取消关注？");
				btn_ok.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						alertDialog.dismiss();
						client.delete(url, new AsyncHttpResponseHandler() {
							
							@Override
							public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
								String content = new String(arg2);
								Log.e("onSuccess", content);
								JsonParser parser = new JsonParser();
								ServiceResult serviceResult = null;
								ServiceError serviceError = null;
								try {
									JsonElement el = parser.parse(content);
									if (el.isJsonObject()) {
										serviceResult = new ServiceResult(
												el.getAsJsonObject());
										if (serviceResult.getError() == null) {
											if (_good != null
													&& _good.getUser() != null) {
												// On success the user is marked as not followed and
												// the header is redrawn, as in the follow path.
												_good.getUser().setIs_following(
														false);
												updateUserView(_good.getUser());
												Intent intent = new Intent();
												intent.setAction("cancle_attention");

												intent.putExtra("userId_str",
														userId + "");
												sendBroadcast(intent);
											}
										} else {
											Utils.showToast(
													WorthBuyingDetailActivity.this,
													serviceResult.getError()
															.get_code()
															+ ":"
															+ serviceResult
																	.getError()
																	.get_message());
										}
									} else {
										serviceError = new ServiceError(1000);
										Utils.showToast(
												WorthBuyingDetailActivity.this,
												"数据解析错误");
									}
								} catch (Exception e) {
									serviceError = new ServiceError(1000);
								}

								if (serviceResult == null) {
									new ServiceResult(serviceError);
								}
							}
							
							@Override
							public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
								Utils.showToast(
										WorthBuyingDetailActivity.this,
										"操作失败，连接错误");
							}
						});
					}
				});
				btn_cancle.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						alertDialog.dismiss();
					}
				});
			}
		}else {
			Utils.showToast(this, "当前无网络，请检查网络连接");
		}
	}


	private class PageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 页面变更
			if (intent.getAction().equals("worthbuying_pagechange_broadcast")) {
			} else if (intent.getAction().equals("cancle_attention")) {
			} else if (intent.getAction().equals("cancle_wish")) {
				// Only a removal for the item shown here changes the page; -1 and other ids are
				// ignored.
				int id = intent.getIntExtra("goodsId", -1);
				if (id != -1 && _good != null) {
					if (_good.getId() == id) {
						_good.setIs_like(0);
						// Decrements only a positive count; a count of 0 stays at 0 on screen.
						if (_good.getLikes_count() > 0) {
							_good.setLikes_count(_good
									.getLikes_count() - 1);
							updataWishCountView(_good
									.getLikes_count());
						} else {
							updataWishCountView(0);
						}
					}
				}
			} else if (intent.getAction().equals("add_attention")) {
			} else if (intent.getAction().equals("login_complete")) {
				// Reloads the same item after login; as with any reload, comments are fetched with
				// the current _actionTag.
				if (_goodId != -1) {
					getGoods(_goodId);
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Clearing the field keeps a second onDestroy pass from unregistering again.
		if (pageReceiver != null) {
			unregisterReceiver(pageReceiver);
			pageReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end use the same name, so each resume is paired with the pause that
		// follows.
		MobclickAgent.onPageStart("GoodsDetail");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GoodsDetail");
		MobclickAgent.onPause(this);
	}

	/** 显示自定义进度条 */
	protected void showProgressDialog(Context context) {

		// A finishing activity gets no dialog, since showing one on a finishing window would fail.
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return;
			}
		}
		// Created once and kept; later calls only show it again.
		if (this.progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			new AlertDialog.Builder(context).create();
			
			progressDialog.show();
		}
		progressDialog.show();
		// A new loading layout is inflated on each call and its animation set to loop.
		View layout = View.inflate(context, R.layout.dialog_loading, null);
		ImageView iv_image = (ImageView) layout.findViewById(R.id.iv_image);
		final AnimationDrawable animationDrawable = (AnimationDrawable) iv_image
				.getBackground();
		animationDrawable.setOneShot(false);
		if (!animationDrawable.isRunning())
			animationDrawable.start();

		Window window = progressDialog.getWindow();
		window.setContentView(layout);
		// The listener captures this call's animation, so dismissing the dialog stops the one
		// currently shown.
		progressDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (animationDrawable.isRunning())
					animationDrawable.stop();
			}
		});

	}

	/** 关闭进度条 */
	@Override
	protected void closeProgressDialog() {
		// Safe to call before any dialog exists; it does nothing then.
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * 显示商品数据或常驻提示布局
	 * @param result
	 */
	private void showViews(boolean result) {
		// true shows the scroll content and hides the retry layout; false does the reverse;
		// visibility is only changed when it differs.
		if (result) {
			if (sv.getVisibility() != View.VISIBLE) {
				sv.setVisibility(View.VISIBLE);
			}
			if (ll_load_failed.getVisibility() != View.GONE) {
				ll_load_failed.setVisibility(View.GONE);
			}
		}else {
			if (sv.getVisibility() != View.GONE) {
				sv.setVisibility(View.GONE);
			}
			if (ll_load_failed.getVisibility() != View.VISIBLE) {
				ll_load_failed.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 显示评论或常驻提示布局
	 * @param result
	 */
	private void showCommentViews(boolean result) {
		// true shows the list and footer and hides the retry layout; false hides both and shows
		// the retry layout.
		if (result) {
			if (mlv_comment.getVisibility() != View.VISIBLE) {
				mlv_comment.setVisibility(View.VISIBLE);
			}
			if (ll_loadComment_failed.getVisibility() != View.GONE) {
				ll_loadComment_failed.setVisibility(View.GONE);
			}
			if (_ll_loadMore.getVisibility() != View.VISIBLE) {
				_ll_loadMore.setVisibility(View.VISIBLE);
			}
		}else {
			if (mlv_comment.getVisibility() != View.GONE) {
				mlv_comment.setVisibility(View.GONE);
			}
			if (_ll_loadMore.getVisibility() != View.GONE) {
				_ll_loadMore.setVisibility(View.GONE);
			}
			if (ll_loadComment_failed.getVisibility() != View.VISIBLE) {
				ll_loadComment_failed.setVisibility(View.VISIBLE);
			}
		}
	}
}
