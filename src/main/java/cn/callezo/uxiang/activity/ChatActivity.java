/*
 * Chat screen that wires the message input bar to picture picking and saves each chosen picture to
 * external storage as a large and a small copy. listener installs the input bar callbacks:
 * selectPic opens an image picker, and selectCamera calls startCamera, which stores two distinct
 * file names in static fields before launching the camera. onActivityResult dispatches on the
 * request code, scales the image into _maxbm and _minbm, and saves both under _picpath.
 * startCamera must run before a camera result arrives, because the result handler reads back the
 * file named by _picMaxName.
 */
package cn.callezo.uxiang.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.utils.PicUtils;
import cn.callezo.uxiang.view.MessageInputLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class ChatActivity extends DefaultActivity{

	private MessageInputLayout _inputLayout;
	/**
	 * Shared folder for the large and small copies; startCamera creates it if it is missing.
	 */
	private static final String _picpath = Environment.getExternalStorageDirectory()+"/uxiang/pic/";
	/**
	 * Request codes that onActivityResult switches on to tell a gallery pick from a camera shot.
	 */
	private static final int _resultPic = 0x58;
	private static final int _resultCamera = 0x63;
	/**
	 * Static, so the names chosen in startCamera are still set when the camera result is handled.
	 */
	private static String _picMaxName = "";
	private static String _picMinName = "";
	private Bitmap _maxbm = null;
	private Bitmap _minbm = null;
	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_im);
	}

	@Override
	public void initView() {
		_inputLayout = (MessageInputLayout) this.findViewById(R.id.messageInputLayout);
	}

	@Override
	public void listener() {
		_inputLayout.setOnOperationListener(new MessageInputLayout.OnOperationListener() {
			@Override
			public void selectPic() {
				// The Uri of the picked image comes back in onActivityResult under _resultPic.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, _resultPic);
			}

			@Override
			public void selectLocation() {
			}

			@Override
			public void selectCamera() {
				startCamera(_picpath);
			}

			@Override
			public void sendTextMessage(String content) {
				
			}

			@Override
			public void sendVocieMessage(String patch, int duration) {
				
			}
		});
	}
	
	//拉起系统拍照界面
	private void startCamera(String spath)
	{
		File file = new File(spath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// The camera writes the large picture under the first name; the second is kept for the
		// small copy saved later.
		_picMaxName = getPicName();
		// Redraw until the names differ, since two calls in the same millisecond can produce the
		// same name.
		do {
			_picMinName = getPicName();
		} while (_picMinName.equals(_picMaxName));
		
		File picMaxFile = new File(spath+_picMaxName);
		if(!picMaxFile.exists()){
			file.mkdir();
		}
		Intent myintent=new Intent("android.media.action.IMAGE_CAPTURE");
		// EXTRA_OUTPUT makes the camera write to this path, so the result branch reads the picture
		// from disk, not from the intent.
		myintent.putExtra( MediaStore.EXTRA_OUTPUT,Uri.fromFile(picMaxFile));
		myintent.setAction("android.media.action.IMAGE_CAPTURE");
		startActivityForResult(myintent, _resultCamera);
	}
	
	//根据时间和随机数生成图片名
	private String getPicName(){
		// The pattern holds year, month, day, seconds and milliseconds, followed by a random
		// suffix from 0 to 98.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddssSSS"); 
		String md = sdf.format(new Date())+new Random().nextInt(99);
		return md;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case _resultPic:
			ContentResolver resolver = getContentResolver();  
            //照片的原始资源地址  
            Uri originalUri = data != null ? data.getData() : null;     
            if(originalUri != null){  
                try {  
                    // 使用ContentProvider通过URI获取原始图片  
                    Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri); 
                    //压缩到固定尺寸
                    if((photo.getWidth()>960) || (photo.getHeight()>960)){
                    	_maxbm = PicUtils.zoomImg(photo, 960, 0);
                    	_minbm = PicUtils.zoomImg(photo, 256, 0);
                    }else if((photo.getWidth()>256) || (photo.getHeight()>256)){
                    	_maxbm = photo;
                    	_minbm = PicUtils.zoomImg(_maxbm, 256, 0);
                    }else{
                    	_maxbm = photo;
                    	_minbm = photo;
                    }
                    if(_minbm == null || _maxbm == null) return;
					// Each gallery pick gets a fresh pair of distinct names.
					_picMaxName = getPicName();
					do {
						_picMinName = getPicName();
					} while (_picMinName.equals(_picMaxName));
					PicUtils.savePicToSdcard(_maxbm, _picpath, _picMaxName);
					PicUtils.savePicToSdcard(_minbm, _picpath, _picMinName);
					//对资源的释放是必要的
					photo.recycle();
					_maxbm.recycle();
					_minbm.recycle();
                } catch (Exception e) {  
                    // Decoding or saving failures are only logged.
                    e.printStackTrace();  
                }  
            }  
			break;
		case _resultCamera:
			// Reads back the file the camera wrote to the path set in startCamera.
			_maxbm = PicUtils.reversalBitmap(this ,_picpath, _picMaxName);
			if(_maxbm == null) return;
			// The large copy is rotated by this degree, through zoomImg or through the Matrix
			// below. The small copy is made from the already rotated large copy, so it passes 0.
			int degree = PicUtils.readPictureDegree((new File(_picpath+_picMaxName)).getAbsolutePath());
			//压缩到固定尺寸
            if((_maxbm.getWidth()>960) || (_maxbm.getHeight()>960)){
            	_maxbm = PicUtils.zoomImg(_maxbm, 960, degree);
            	_minbm = PicUtils.zoomImg(_maxbm, 256, 0);
            }else if((_maxbm.getWidth()>256) || (_maxbm.getHeight()>256)){
            	Matrix matrix = new Matrix();
            	matrix.postRotate(degree);
            	// Builds a rotated copy of the whole bitmap; true turns on filtering.
            	_maxbm = Bitmap.createBitmap(_maxbm, 0, 0, _maxbm.getWidth(), _maxbm.getHeight(), matrix, true);
            	_minbm = PicUtils.zoomImg(_maxbm, 256, 0);
            }else{
            	_minbm = _maxbm;
            }
            if(_minbm == null || _maxbm == null) return;
			PicUtils.savePicToSdcard(_maxbm, _picpath, _picMaxName);
			PicUtils.savePicToSdcard(_minbm, _picpath, _picMinName);
			_maxbm.recycle();
			_minbm.recycle();
			break;
		default:
			// Other request codes go to the base class.
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}
	
	@Override
	public void logicDispose() {
		
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the bottom panel is visible, Back only hides the face layout and returns false
            // instead of passing the key to the base class.
            RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.bottomHideLayout);
            if(bottomLayout.getVisibility()==View.VISIBLE){
                MessageInputLayout inputLayout = (MessageInputLayout) findViewById(R.id.messageInputLayout);
                inputLayout.hideFaceLayout();
                b = false;
            }else{
                b = super.onKeyDown(keyCode, event);
            }
        }
        else {
            b = super.onKeyDown(keyCode, event);
        }

        return b;
    }
}
