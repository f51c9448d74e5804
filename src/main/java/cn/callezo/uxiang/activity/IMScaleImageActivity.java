package cn.callezo.uxiang.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.AnimateFirstDisplayListener;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.utils.PicUtils;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片缩放操作页面
 * 
 */
public class IMScaleImageActivity extends DefaultActivity implements View.OnClickListener {
	private Button btn_left;
	private PhotoView imageView;
	private String picPath;
	private String resourcePath;
	private int resourceId;// 图片资源id
	String url;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ProgressBar _pb;

	@Override
	public void logicDispose() {
		// Uses the options, imageView and _pb that initView set. With no url extra, nothing is
		// loaded and only keep-screen-on is applied.
		intent = getIntent();
		url = intent.getStringExtra("url");

		if (url != null) {
			// The prefix test accepts both http and https addresses; any other string is treated
			// as a path on local storage.
			if (url.startsWith("http")) {
				showPB();
				// loadImage is not bound to a view, so onLoadingComplete has to set the bitmap on
				// imageView itself.
				imageLoader.loadImage(url, options, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						showPB();
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						HidPB();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						imageView.setImageBitmap(loadedImage);
						HidPB();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						HidPB();
					}
				});
			} else {
				// Local files get no spinner. displayImage binds straight to imageView, and
				// animateFirstListener handles the first display.
				HidPB();
				imageLoader.displayImage("file://" + url, imageView, options, animateFirstListener);
			}
		}
		imageView.setKeepScreenOn(true);
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_im_scaleimage);
	}

	@Override
	public void initView() {
		// RGB_565 uses 2 bytes per pixel instead of 4, halving memory for large pictures. The same
		// placeholder appears for an empty uri and on failure.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_goodslist_temp)
				.showImageOnFail(R.drawable.icon_goodslist_temp).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageView = (PhotoView) findViewById(R.id.image);
		btn_left = (Button) findViewById(R.id.btn_left);
		_pb = (ProgressBar) findViewById(R.id.pb);
	}

	@Override
	public void listener() {
		btn_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;

		default:
			break;
		}
	}

	/***************************************************************************
	 * 旋转原图
	 * 
	 * @param path
	 * @return
	 ***************************************************************************/
	public Bitmap convertToBitmap(String path, int w, int h) {
		// inSampleSize 2 decodes, for example, a 4000x3000 file as 2000x1500, a quarter of the
		// pixels. The result is then rotated by the angle PicUtils reads for that file.
		int degree = PicUtils.readPictureDegree(new File(path).getAbsolutePath());
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 2;
		Bitmap cbitmap = NBSBitmapFactoryInstrumentation.decodeFile(new File(path).getAbsolutePath(), opts);
		Bitmap newbitmap = PicUtils.rotaingImageView(degree, cbitmap);
		return newbitmap;
	}

	private void showPB() {
		_pb.setVisibility(View.VISIBLE);
	}

	private void HidPB() {
		_pb.setVisibility(View.GONE);
	}
}
