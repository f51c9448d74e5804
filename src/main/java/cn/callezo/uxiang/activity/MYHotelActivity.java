/*
 * Keeps one photo in a fixed file on external storage and shows it, or shows a placeholder when
 * there is none. The header text depends on the stored country code. The take-photo and right
 * buttons start the camera, which writes straight into that file. A RESULT_OK return reloads the
 * picture through convertToBitmap, and tapping the image opens ZoomImageActivity on the same path.
 * showView switches between the picture and the placeholder.
 */
package cn.callezo.uxiang.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.utils.PicUtils;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.Utils;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MYHotelActivity extends DefaultActivity implements View.OnClickListener {
	private Button btn_left;
	private Button btn_right;
	private Button btn_takePhoto;
	private LinearLayout ll_pic_no;
	private ScrollView sv_pic_yes;
	private ImageView iv_pic;
	private TextView tv_to_go;
	/**
	 * Folder shared by capture, display and zoom. picpath plus picName is the single file that
	 * each photo overwrites.
	 */
	private static final String picpath = Environment.getExternalStorageDirectory() + "/uxiang/";
	private static final String picName = "hotel.jpg";

	@Override
	public void logicDispose() {
		// Defaults to "kr" when nothing is stored. Any other code, including an empty string,
		// shows the Japan text.
		String curruntCountry = SPUtils.getStringPreference(this, "country", "iso_code", "kr");
		if(!StringUtils.isEmpty(curruntCountry) && curruntCountry.equals("kr")){
			tv_to_go.setText(R.string.want_to_go_korea);
		}else {
			tv_to_go.setText(R.string.want_to_go_japan);
		}
		File pic = new File(picpath + picName); 
		// A photo left by an earlier session is shown as soon as the screen opens.
		if(pic.exists()){
			showView(true);
			iv_pic.setImageBitmap(convertToBitmap(picpath + picName,480,800));
		}else{
			showView(false);
		}
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_myhotel);
	}

	@Override
	public void initView() {
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_takePhoto = (Button) findViewById(R.id.btn_takePhoto);
		ll_pic_no = (LinearLayout) findViewById(R.id.ll_pic_no);
		sv_pic_yes = (ScrollView) findViewById(R.id.sv_pic_yes);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		tv_to_go = (TextView) findViewById(R.id.tv_to_go);
	}

	@Override
	public void listener() {
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_takePhoto.setOnClickListener(this);
		iv_pic.setOnClickListener(this);
	}
	
	/**
	 * Creates the folder if needed, then asks the camera app to write the full-size image to the
	 * fixed file through EXTRA_OUTPUT.
	 */
	private void takePhoto(){
		File path = new File(picpath);
		if(!path.exists()){
			path.mkdirs();
		}
		File pic = new File(picpath + picName); 
		if(!pic.exists()){
			path.mkdir();//创建文件夹
		}
		Intent myintent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		myintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pic));
		myintent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);  
		// onActivityResult acts on the result code only, so request code 99 is not checked there.
		startActivityForResult(myintent,99);
	}
	
	/**
	 * Writes the bitmap as JPEG at quality 100 to path plus picName and returns that path. It
	 * returns "" when the bitmap is null or writing throws an IOException, which also shows a
	 * failure toast.
	 */
	private String savePicToSdcard(Bitmap bitmap, String path,String picName){
		OutputStream outputStream = null;
		String picPath = "";
		if(null != bitmap){
			File file = new File(path);
			if(!file.exists()){
				file.mkdirs();
			}
			picPath = path + picName;
			File file1 = new File(picPath);
			try {
				outputStream = new FileOutputStream(file1);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				outputStream.flush();
				outputStream.close();
			} catch (IOException e) {
				Utils.showToast(MYHotelActivity.this, "图片保存失败", false);
				picPath = "";
			}
		}
		return picPath;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		// The right button is visible only while a photo exists (see showView), so it serves as
		// retake. The take-photo button covers the no-photo state.
		case R.id.btn_right:// 右侧按钮
			takePhoto();
			break;
		case R.id.btn_left:// 左侧按钮
			finish();
			break;
		case R.id.btn_takePhoto:// 拍照存储
			takePhoto();
			break;
		case R.id.iv_pic:
			showImage();
			break;
		default:
			break;
		}
	}

	/**
	* 跳转到ZoomImageActivity
	*/
	private void showImage(){
		Intent intent = new Intent(MYHotelActivity.this,ZoomImageActivity.class);
		intent.putExtra("picPath",picpath + picName);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed capture goes to super and leaves the current view as it was.
		switch (resultCode) {
		
		case Activity.RESULT_OK:
			showView(true);
			iv_pic.setImageBitmap(convertToBitmap(picpath + picName,480,800));
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
		/**
		 * true shows the picture scroll view and the right button and hides the placeholder; false
		 * does the reverse.
		 */
		private void showView(boolean picExsit) {
			if (picExsit) {
				btn_right.setVisibility(View.VISIBLE);
				sv_pic_yes.setVisibility(View.VISIBLE);
				ll_pic_no.setVisibility(View.GONE);
			} else {
				btn_right.setVisibility(View.GONE);
				sv_pic_yes.setVisibility(View.GONE);
				ll_pic_no.setVisibility(View.VISIBLE);
			}
		}
	/**
	 * Reads the rotation angle first, then decodes with inSampleSize 2, which halves each side (a
	 * 3264x2448 photo becomes 1632x1224, a quarter of the pixels). The bitmap is then rotated so
	 * it displays upright.
	 */
	public Bitmap convertToBitmap(String path, int w, int h) {
	int degree = PicUtils.readPictureDegree(new File(path).getAbsolutePath());// 读取图片旋转角
	BitmapFactory.Options opts = new BitmapFactory.Options();
	opts.inSampleSize = 2;
	Bitmap cbitmap = NBSBitmapFactoryInstrumentation.decodeFile(new File(path).getAbsolutePath(), opts);
	Bitmap newbitmap = PicUtils.rotaingImageView(degree, cbitmap);// 旋转角后显示在控件上
	return newbitmap;
	}

}
