/*
 * Shows one coupon's details and lets the user start claiming it. setupViewLayout reads the
 * coupon_id extra and requests the coupon, and the response callback fills the text views and
 * builds the image pager through setDisDetail and setViewPager. Each pager image is also loaded a
 * second time by saveImageOnLocal, written as a JPEG under an external-storage folder, and its
 * path stored in the "image" preferences under the coupon id. The get button either shows a
 * confirmation dialog first, when the user limit is "free", or goes straight to the login check,
 * which opens DiscountGetActivity with the same id.
 */
package cn.callezo.uxiang.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.ShoppingDetailPageAdapter;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.Disdetail;
import cn.callezo.uxiang.modle.DisdetailOut;
import cn.callezo.uxiang.modle.Image;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.TimeUtils;
import cn.callezo.uxiang.utils.UserUtils;
import cn.callezo.uxiang.utils.ViewLayoutSettingUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class DiscountDetailActivity extends DefaultActivity implements View.OnClickListener{
	private Button _btn_to_get;// 领取该优惠券
	private TextView _tv_title;//标题栏
	private TextView _tv_title_content;//优惠劵标题内容
	private TextView _tv_time_limit;//优惠劵到什么时候截至
	private TextView _tv_where;//哪里使用优惠劵
	private TextView _tv_obj;//使用该优惠劵用户的类型
	private TextView _tv_warnning;//优惠劵注意点
	private TextView _tv_tip;//使用该优惠劵的温馨提示
	/**
	 * Holds the coupon's user-limit value from the last response; it stays null until data arrives
	 * or when the response has none, and then the get button skips the confirmation dialog.
	 */
	private String _limit;
	
	private ShoppingDetailPageAdapter shoppingDetailPageAdapter;
	private ViewPager vp_shopping;
	private LinearLayout ll_points;
	private DisplayImageOptions options;//显示图片的一些设置
    private List<View> vpList;
    private List<ImageView> points;
    private int vpSize;
    // 创建一个ImageLoader类。它能在当前的任何UI组件中显示图片
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private OnMyPagerChangeListener myPagerChangeListener;
    
    /**
     * Falls back to 0 when the launching intent has no coupon_id extra; the same id is passed on
     * to DiscountGetActivity and used as the preference key in saveToSp.
     */
    private int coupon_id;//优惠券Id
    private SharedPreferences sp;
    private AlertDialog _dialog;
    /**
     * Points at the most recently laid-out detail screen so DiscountGetActivity can finish it
     * after a successful claim; onDestroy clears it only while it still points at this object, so
     * destroying an older screen never erases a newer one's reference.
     */
    public static DiscountDetailActivity instance = null;
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void logicDispose() {
		_tv_title.setText("领取优惠券");

	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_discount_detail);
		instance = this;
		coupon_id = getIntent().getIntExtra("coupon_id", 0);
		sp = this.getSharedPreferences("image", MODE_PRIVATE);
		// The response callback writes into views that initView looks up, so those lookups must be
		// done before the response is processed.
		reqDisDetail(coupon_id);
	}

	@Override
	public void initView() {
		_tv_title = (TextView) findViewById(R.id.tv_title);
		_btn_to_get = (Button) findViewById(R.id.btn_to_get);
		_tv_title_content = (TextView) findViewById(R.id.tv_title_content);
		_tv_time_limit = (TextView) findViewById(R.id.tv_time_limit);
		_tv_where = (TextView) findViewById(R.id.tv_where);
		_tv_obj = (TextView) findViewById(R.id.tv_obj);
		_tv_warnning = (TextView) findViewById(R.id.tv_warnning);
		_tv_tip = (TextView) findViewById(R.id.tv_tip);
		vp_shopping = (ViewPager) findViewById(R.id.vp_shopping);
		ll_points = (LinearLayout) findViewById(R.id.ll_points);
		options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.icon_goodsdetail_temp)
        .showImageForEmptyUri(R.drawable.icon_goodsdetail_temp) 
        .showImageOnFail(R.drawable.icon_goodsdetail_temp)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .considerExifParams(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
		
		vpList = new ArrayList<View>();
		points = new ArrayList<ImageView>();
		myPagerChangeListener = new OnMyPagerChangeListener();

	}

	@Override
	public void listener() {
		_btn_to_get.setOnClickListener(this);
	}

	
	/**
	 * 获取优惠券详情
	 * @param cpId
	 */
	public void reqDisDetail(int cpId) {
		
		// Empty parameter map: the coupon id travels in the URL path, not as a parameter.
		TreeMap<String, String> treeMap =  new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "http://api.coupons.example/1/content/coupon/" + cpId;
		Log.i("url", dr.url);
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		Log.e("请求网络", "请求网络");
		dr.requestMethod = 0;
		
		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				
				// Only a result without an error object is parsed; processData does nothing with
				// error results, so the screen keeps its layout defaults.
				if (serviceResult.getError() == null) {
					DisdetailOut disdetailOut = new DisdetailOut(serviceResult.getObjectDetail());
					// The coupon fields sit under the "content" key of the response object.
					Disdetail disdetail = disdetailOut.getObject("content",Disdetail.class);
					setDisDetail(disdetail);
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

	/**
	 * The pager is rebuilt first, even when there are no images; each text field is then written
	 * only when its value is non-null, so a missing field keeps whatever the view already showed.
	 */
	protected void setDisDetail(Disdetail disdetail) {
		if (disdetail != null) {
			setViewPager(disdetail);
			if (disdetail.get_title() != null) {
				_tv_title_content.setText(disdetail.get_title().toString());
			}
			if (disdetail.get_expiry_date() != null) {
				// The expiry value is scaled by 1000 in long arithmetic before TimeUtils formats
				// it, e.g. 1500000000 becomes 1500000000000, which would not fit in an int.
				String time = TimeUtils.ctoTime(disdetail.get_expiry_date() * 1000L);
				_tv_time_limit.setText("截止到"+time);
			}
			if (disdetail.get_intro() != null) {
				_tv_where.setText(disdetail.get_intro().toString());
			}
			if (disdetail.get_target_users() != null) {
				_tv_obj.setText(disdetail.get_target_users().toString());
			}
			if (disdetail.get_notice() != null) {
				_tv_warnning.setText(disdetail.get_notice().toString());
			}
			if (disdetail.get_remark() != null) {
				_tv_tip.setText(disdetail.get_remark().toString());
			}
			if (disdetail.get_user_limit() != null) {
				_limit = disdetail.get_user_limit().toString();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_to_get:
			// Only the exact value "free" opens the confirmation dialog; any other value, or null,
			// goes straight to the login check.
			if (_limit != null && _limit.equals("free")) {
				showDialogByType("isFree");
			}else {
				isLogin();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 判断用户是否登录
	 */
	private void isLogin() {
		// A logged-in user is sent to the claim screen with the coupon id under the "cpId" key,
		// which DiscountGetActivity reads; anyone else gets the login reminder dialog instead.
		if (UserUtils.isLogin(this)) {
			Intent intent2 = new Intent(this, DiscountGetActivity.class);
			intent2.putExtra("cpId", coupon_id);
			startActivity(intent2);
		} else {
			UserUtils.showLoginRmeindDialog(this);
		}
	}
	
	/**
	 * Reuses one AlertDialog for the life of the activity, replacing its content with a freshly
	 * inflated layout and fresh listeners on each call. Only type "isFree" sets the texts and
	 * makes the confirm button run the login check; any other type shows the layout's own texts
	 * and confirm just dismisses.
	 */
	public void showDialogByType(final String type) {
		View layout = View.inflate(this, R.layout.dialog_tel, null);
		TextView tv_tel_tip = (TextView) layout.findViewById(R.id.tv_tel_tip);
		TextView tv_tel_number = (TextView) layout.findViewById(R.id.tv_tel_number);
		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_tel_cancel);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_tel_calling);
		
		if (type.equals("isFree")) {
			tv_tel_tip.setText("提示");
			tv_tel_number.setText("如果您是跟团或是有导游陪同的旅客，则该券有可能无法正常使用。" +
					"您确认自己是自由行旅客吗？");
			tv_cancel.setText("我不是");
			tv_ok.setText("我确认");
		}

		// The dialog is shown before its window content is replaced, because showing an
		// AlertDialog installs its default content, which would otherwise overwrite the custom
		// layout.
		if (_dialog != null) {
			_dialog.show();
		} else {
			_dialog = new AlertDialog.Builder(this).create();
			_dialog.show();
		}
		Window window = _dialog.getWindow();
		// 设置窗口的内容页面
		window.setContentView(layout);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (_dialog != null) {
					_dialog.dismiss();
				}
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type.equals("isFree")) {
					isLogin();
				}
				
				if (_dialog != null) {
					_dialog.dismiss();
				}
			}
		});
		// Returning true consumes every key event while the dialog is up; only a first,
		// non-repeated back press dismisses it.
		_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					_dialog.dismiss();
				}
				return true;
			}
		});
	}
	
	/**
	 * Rebuilds vpList with one ImageView per image. With a null or empty image list, vpList ends
	 * empty, the indicators are rebuilt for zero pages, and the adapter is still created or
	 * notified.
	 */
	private void setViewPager(Disdetail disdetail) {
        if (vpList.size() != 0) {
            vpList.clear();//清空
        }
        final List<Image> imageList = disdetail.get_images();
        if (imageList != null) {
        	if (imageList.size() != 0) {
				for (int i = 0; i < imageList.size(); i++) {
					final ImageView imageView = new ImageView(context);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);// 使用fitXY显示完整图片
					// The pager is resized for every image inside the loop and once more after it
					// for the first image, so the first image's width and height decide the final
					// size.
					ViewLayoutSettingUtils.changeView(vp_shopping, 0, imageList
							.get(i).get_width(), imageList.get(i).get_height());
					// get_m is what the pager displays. get_o is handed to IMScaleImageActivity when
					// the image is tapped.
					String imgUrl = imageList.get(i).get_m();
					final String url = imageList.get(i).get_o();
					Log.e("imageurl", url+"");
					imageLoader.displayImage(imgUrl, imageView, options);
					imageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent scaleIntent = new Intent(
									DiscountDetailActivity.this,
									IMScaleImageActivity.class);
							scaleIntent.putExtra("url", url);
							startActivity(scaleIntent);
						}
					});
					// 保存图片在手机本地
					saveImageOnLocal(imgUrl);
					vpList.add(imageView);
				}
				ViewLayoutSettingUtils.changeView(vp_shopping, 0, imageList
						.get(0).get_width(), imageList.get(0).get_height());
        	}
        }
        
        vpSize = vpList.size();
        initPoints(points, ll_points, vpSize);
        //设置适配器
        if(shoppingDetailPageAdapter == null){
            shoppingDetailPageAdapter = new ShoppingDetailPageAdapter(vpList,this);
            vp_shopping.setAdapter(shoppingDetailPageAdapter);
        }else{
            shoppingDetailPageAdapter.notifyDataSetChanged();
        }  
        // Keeps the indicator row in step with the selected page through updatePointsBg.
        vp_shopping.setOnPageChangeListener(myPagerChangeListener);
    }
	
	class OnMyPagerChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            //ViewPager Changed Listener
            updatePointsBg(points,position);
        }
    }
	
	/**
	 * Loads the display URL again through ImageLoader, with no target view, and on success writes
	 * the bitmap under the external-storage folder. The file name is the URL with every slash
	 * removed, e.g. a/b/c.jpg becomes abc.jpg. Failed and cancelled loads do nothing, and an
	 * IOException from writing is only printed.
	 */
	private void saveImageOnLocal(String url) {
		final String path = Environment.getExternalStorageDirectory() + "/"
				+ "uro/";
		final String filename = url;
		imageLoader.loadImage(url, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						try {
							String name = filename.replaceAll("/", "").trim();
							saveFile(path, loadedImage, name);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

	}
	
	/**
	 * 将图片保存到本地文件
	 * 
	 * @param path
	 * @param bm
	 * @param fileName
	 */
	private void saveFile(String path, Bitmap bm, String fileName)
			throws IOException {
		// Only the last folder level is created and the mkdir result is not checked; if the file
		// still cannot be opened, FileOutputStream throws, which reaches the catch in
		// saveImageOnLocal.
		File dirFile = new File(path);// 目录转化成文件夹
		if (!dirFile.exists()) {// 如果不存在，那就建立这个文件夹
			dirFile.mkdir();
		}
		File myCaptureFile = new File(path + fileName);// 文件
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));// 将File对象作为参数new一个FileOutputStream的对象
		try {
			// JPEG at quality 100; the finally block closes the stream even if compression throws,
			// and saveToSp runs only after a write that did not throw.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 将图像压缩到流中
			bos.flush();// 输出
		} finally {
			bos.close();// 关闭
		}
		saveToSp(path, bm, fileName);
	}
	/**
	 * 保存图片到sharepresfence
	 * 
	 * @param path
	 * @param bm
	 * @param fileName
	 */
	private void saveToSp(String path, Bitmap bm, String fileName) {
		// The path is keyed by coupon id alone, so with several images each save overwrites the
		// previous entry and the image that finishes loading last is the one recorded; commit
		// writes synchronously.
		final SharedPreferences.Editor editor = sp.edit();
		editor.putString(coupon_id + "", path + fileName);
		editor.commit();
	};
}
