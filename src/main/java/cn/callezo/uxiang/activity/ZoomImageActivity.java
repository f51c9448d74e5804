/*
 * Shows a single image in a zoomable PhotoView, with a button that finishes the activity.
 * logicDispose reads the launching intent and uses imageView, which initView must already have
 * bound. It shows either a drawable resource id or a file from a path, decoded at reduced size and
 * rotated by the angle PicUtils reads.
 */
package cn.callezo.uxiang.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.utils.PicUtils;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class ZoomImageActivity extends DefaultActivity implements
		View.OnClickListener {

	private PhotoView imageView;
	private Button btn_left;
	private int resourceId;
	private String picPath;
	private String resourcePath;

	@Override
	public void logicDispose() {
		intent = getIntent();
		// -1 means no resource id was passed, so the picPath extra is used instead.
		resourceId = intent.getIntExtra("resourceId", -1);
		if (resourceId == -1) {
			picPath = intent.getStringExtra("picPath");
			imageView.setImageBitmap(convertToBitmap(picPath, 480, 800));
		} else {
			imageView.setImageResource(resourceId);
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_zoomiamge);
	}

	@Override
	public void initView() {
		imageView = (PhotoView) findViewById(R.id.image);
		btn_left = (Button) findViewById(R.id.btn_left);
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

	/**
	 * 压缩照片
	 * 
	 * @param picPath 图片路径
	 * @param w 目标宽度
	 * @param h 目标高度
	 * @return 压缩并旋转后的图片
	 */
	public Bitmap convertToBitmap(String picPath, int w, int h) {
		// The rotation angle is read from the file before decoding.
		int degree = PicUtils.readPictureDegree(new File(picPath)
				.getAbsolutePath());
		BitmapFactory.Options opts = new BitmapFactory.Options();

		// 固定缩放比
		opts.inSampleSize = 2;
		// A sample size of 2 keeps every second pixel in each direction, so a 4000x3000 photo
		// decodes as 2000x1500, a quarter of the pixels.
		Bitmap cbitmap = NBSBitmapFactoryInstrumentation.decodeFile(new File(picPath)
				.getAbsolutePath(), opts);
		// Turns the decoded bitmap by the angle read from the file.
		Bitmap newbitmap = PicUtils.rotaingImageView(degree, cbitmap);
		return newbitmap;
	}

}
