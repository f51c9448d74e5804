/*
 * Shows the image whose address arrives in the "qrcode_url" extra, loaded into an ImageView
 * through the shared Universal Image Loader instance. The image view is sized from the screen
 * width, and touching the screen closes the page.
 */
package cn.callezo.uxiang.activity.order;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.AnimateFirstDisplayListener;
import cn.callezo.uxiang.base.DefaultFragmentActivity;
import cn.callezo.uxiang.utils.ViewLayoutSettingUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageShowerActivity extends DefaultFragmentActivity{
	private View view;
	private ImageView iv_image_show;
	private LinearLayout ll_all;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private String qrcode_url;
	@Override
	public void setupViewLayout() {
		view = View.inflate(context, R.layout.activity_image_shower, null);
		setContentView(view);
	}

	@Override
	public void initView() {
		WindowManager wm = getWindowManager();
		// Screen width in pixels, used below to size the image view.
		int width = wm.getDefaultDisplay().getWidth();
		qrcode_url = getIntent().getStringExtra("qrcode_url");
		
		iv_image_show = (ImageView) view.findViewById(R.id.iv_image_show);
		ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
		imageLoader.displayImage(qrcode_url, iv_image_show, options, animateFirstListener);
		
		// The screen width is passed for both size values, so the image view's size follows the
		// screen width.
		ViewLayoutSettingUtils.changeView(iv_image_show, 0, width, width);
	}

	@Override
	public void listener() {
		
	}
	
	@Override
	public void logicDispose() {
		
	}

	/**
	 * Any touch that reaches the activity, starting with the first down event, closes the page.
	 * Returning true consumes the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ImageShowerActivity.this.finish();
		return true;
	}
}
