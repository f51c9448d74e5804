/*
 * Shows the signed-in user's profile and lets the user edit each field, change the avatar by
 * camera or gallery followed by a crop and upload, open contacts, and log out. The User arrives as
 * a Serializable extra named "user", and updateViews fills the rows from it. When a result with
 * code 200 comes back carrying a new "user", onActivityResult replaces _user, redraws the rows and
 * sets editFlag. The avatar path runs through CameraUtils, whose static photouri carries the
 * chosen image between onActivityResult steps until postUserInfo uploads it as the "pic" file.
 * Leaving through the close icon, or through back once editFlag is set, returns _user and editFlag
 * to the caller with result code 303.
 */
package cn.callezo.uxiang.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.cordova.SaleActivity;
import cn.callezo.uxiang.adapter.AnimateFirstDisplayListener;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.Photo;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.User;
import cn.callezo.uxiang.sync.http.PersistentCookieStore;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.CameraUtils;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.utils.VOIPUtils;
import cn.callezo.uxiang.view.ChoosePhotoPopWindow;
import cn.callezo.uxiang.view.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.TreeMap;

public class PersonalInfoActivity extends DefaultActivity implements OnClickListener {
	private RelativeLayout _rl_userIcon, _rl_userName, _rl_sign, _rl_passprotNum, _rl_logout, _rl_phone, _rl_passprotName,_rl_contacts;
	private Button _btn_right;
	private TextView _tv_phone, _tv_userName, _tv_sign, _tv_passprotNum, _tv_passprotName;
	private RoundedImageView _iv_userIcon;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private AlertDialog alertDialog;
	private Window window;
	private User _user;

	/**
	 * Folder on external storage; postUserInfo treats a photo Uri whose path contains it as a file
	 * path, and any other Uri as a media-store entry to be resolved through a query.
	 */
	private static final String path = Environment.getExternalStorageDirectory() + "/uxiang/";
	private String picTempPath;
	private static final int TAKE_PICTURE = 0;
	private static final int CHOOSE_PICTURE = 1;
	CameraUtils toCamera ;
	private File picTempFile;
	private ChoosePhotoPopWindow photoPopWindow;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Request code for the editor and bind-phone screens; their updates are only applied when they
	 * answer with RESULTE_CODE.
	 */
	private static final int REQUEST_CODE = 199;
	private static final int RESULTE_CODE = 200;
	private ImageView _iv_finish;
	
	/**
	 * Becomes true after any successful field edit or avatar upload; it makes the back key return
	 * the updated user instead of the default back handling.
	 */
	private boolean editFlag = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_finish:
			gotoFirstPage();
			break;
		case R.id.rl_userIcon:

			showPhotoPop();
			break;
		case R.id.rl_userName:
			gotoEditPersonalInfoActvity("nickname");
			break;
		case R.id.rl_sign:
			gotoEditPersonalInfoActvity("sign");

			break;
		case R.id.rl_passprotNum:
			gotoEditPersonalInfoActvity("passport_number");
			break;
		case R.id.rl_passprotName:
			gotoEditPersonalInfoActvity("passport_name");
			break;
		case R.id.rl_logout:
			showExitDialog();
			break;
		case R.id.rl_phone:
			// The phone row is actionable only while the user has no mobile; once one is bound,
			// taps do nothing.
			if (_user != null && StringUtils.isEmpty(_user.getMobile())) {
				gotoBindPhoneActvity();
			} 
			break;
		case R.id.rl_contacts:
			gotoContactsActivity();
			break;
		}
	}

	@Override
	public void logicDispose() {
		
		toCamera = new CameraUtils(this);
		// Relies on initView having already found the views, because updateViews writes straight
		// into them; with no extras or no "user", the rows keep their layout defaults.
		intent = getIntent();
		bundle = intent.getExtras();
		if (bundle != null) {
			_user = (User) bundle.getSerializable("user");
			if (_user != null) {
				updateViews(_user);
			}
		}

	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_personalinfo);
	}

	@Override
	public void initView() {
		_btn_right = (Button) findViewById(R.id.btn_right);
		_tv_phone = (TextView) findViewById(R.id.tv_phoneNumber);
		_rl_userIcon = (RelativeLayout) findViewById(R.id.rl_userIcon);
		_rl_userName = (RelativeLayout) findViewById(R.id.rl_userName);
		_rl_sign = (RelativeLayout) findViewById(R.id.rl_sign);
		_rl_passprotNum = (RelativeLayout) findViewById(R.id.rl_passprotNum);
		_rl_passprotName = (RelativeLayout) findViewById(R.id.rl_passprotName);
		_rl_logout = (RelativeLayout) findViewById(R.id.rl_logout);
		_rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		_rl_contacts=(RelativeLayout)findViewById(R.id.rl_contacts);
		_tv_userName = (TextView) findViewById(R.id.tv_userName);
		_tv_sign = (TextView) findViewById(R.id.tv_sign);
		_tv_passprotNum = (TextView) findViewById(R.id.tv_passportNum);
		_tv_passprotName = (TextView) findViewById(R.id.tv_passportName);
		_iv_userIcon = (RoundedImageView) findViewById(R.id.iv_userIcon);
		_iv_finish = (ImageView) findViewById(R.id.iv_finish);
	}

	@Override
	public void listener() {
		_btn_right.setOnClickListener(this);
		_rl_userIcon.setOnClickListener(this);
		_rl_userName.setOnClickListener(this);
		_rl_sign.setOnClickListener(this);
		_rl_passprotNum.setOnClickListener(this);
		_rl_passprotName.setOnClickListener(this);
		_rl_logout.setOnClickListener(this);
		_rl_phone.setOnClickListener(this);
		_rl_contacts.setOnClickListener(this);
		_iv_finish.setOnClickListener(this);
	}

	private void updateViews(User user) {

		Photo image = user.getPhoto();
		// The image is loaded only when the photo carries a get_s() value; otherwise the layout's
		// default avatar stays.
		if (image != null && image.get_s() != null) {
			imageLoader.displayImage(image.get_s(), _iv_userIcon, options, animateFirstListener);
		}
		// Each row follows the same rule: a filled value is shown in gray, and an empty one shows
		// a blue placeholder prompting the user to fill it in.
		if (!StringUtils.isEmpty(user.getNickName())) {
			_tv_userName.setTextColor(getResources().getColor(R.color.text_color_gray_middle));
			_tv_userName.setText(user.getNickName());
		} else {
			_tv_userName.setTextColor(getResources().getColor(R.color.text_name_blue));
			_tv_userName.setText("暂未填写");
		}

		if (!StringUtils.isEmpty(user.getSign())) {

			_tv_sign.setTextColor(getResources().getColor(R.color.text_color_gray_middle));
			_tv_sign.setText(user.getSign());
		} else {
			_tv_sign.setTextColor(getResources().getColor(R.color.text_name_blue));

			_tv_sign.setText("暂未填写");
		}

		if (!StringUtils.isEmpty(user.getMobile())) {
			_tv_phone.setTextColor(getResources().getColor(R.color.text_color_gray_middle));
			
			String mo = user.getMobile()+"";
			// Keeps the first three characters, masks the next four and keeps the rest, so
			// "13812345678" becomes "138****5678"; the number needs at least seven characters or
			// substring(7) throws.
			String m = mo.substring(0, mo.length()-mo.substring(3).length())+"****"+mo.substring(7);
			_tv_phone.setText(m);
			// A VOIP mobile on _user, when present, overrides the masked account mobile just set,
			// using the same masking.
			if (_user.getVoip() != null && !StringUtils.isEmpty(_user.getVoip().getMobile())) {
				String mobile = _user.getVoip().getMobile()+"";
				String mob = mobile.substring(0, mobile.length()-mobile.substring(3).length())+"****"+mobile.substring(7);
				_tv_phone.setText(mob);
			}

		} else {
			_tv_phone.setTextColor(getResources().getColor(R.color.text_name_blue));

			_tv_phone.setText("绑定");
		}

		if (!StringUtils.isEmpty(user.getPassport_number())) {

			_tv_passprotNum.setTextColor(getResources().getColor(R.color.text_color_gray_middle));
			_tv_passprotNum.setText(user.getPassport_number());
		} else {
			_tv_passprotNum.setTextColor(getResources().getColor(R.color.text_name_blue));

			_tv_passprotNum.setText("暂未填写");
		}

		if (!StringUtils.isEmpty(user.getPassportName())) {

			_tv_passprotName.setTextColor(getResources().getColor(R.color.text_color_gray_middle));
			_tv_passprotName.setText(user.getPassportName());
		} else {
			_tv_passprotName.setTextColor(getResources().getColor(R.color.text_name_blue));

			_tv_passprotName.setText("暂未填写");
		}
	}

	public void showPicturePicker(Context context, boolean isCrop) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("图片来源");
		builder.setNegativeButton("取消", null);
		// Item indices 0 and 1 line up with TAKE_PICTURE and CHOOSE_PICTURE, which lets the
		// dialog's which value be switched on directly.
		builder.setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case TAKE_PICTURE:
					toCamera.TakePhoto();
					break;
				case CHOOSE_PICTURE:
					toCamera.PickedPhoto();
					break;
				}
			}
		});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 结果码不等于取消时候
		// Picture-flow results arrive with RESULT_OK and are routed by request code; editor
		// results arrive with RESULTE_CODE and are handled in the else branch below.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case CHOOSE_PICTURE:
				ContentResolver resolver = getContentResolver();
				// 照片的原始资源地址
				Uri originalUri = data.getData();
				if (originalUri != null) {

					try {
						// 使用ContentProvider通过URI获取原始图片
						Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
						int photoHeight = photo.getHeight();
						int photoWhdth = photo.getWidth();
						Log.i("", "原始图像尺寸" + photoWhdth + photoHeight);
						// The decoded bitmap is saved back to the media store so that cropping
						// works on a fresh content Uri; that Uri is kept in the static
						// CameraUtils.photouri, where the later steps and the upload read it.
						CameraUtils.photouri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), photo, "DLD", "crop"));
						toCamera.startPhotoZoom(CameraUtils.photouri);
						// 不需要的Bitmap马上回收，避免OOM
						photo.recycle();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(this, "获取图片失败，请重新尝试", Toast.LENGTH_LONG).show();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(this, "获取图片失败，请重新尝试", Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(this, "获取图片失败，请重新尝试", Toast.LENGTH_LONG).show();
				}
				break;
			case 2:

				// Request code 2 sends the image already held in photouri to the crop step.
				toCamera.startPhotoZoom(CameraUtils.photouri);
				Toast.makeText(this, CameraUtils.photouri + "", Toast.LENGTH_LONG).show();
				break;
			case 3:
				// 直接提交
				Log.i("", "toCamera.photouri" + CameraUtils.photouri);
				// Request code 3 uploads whatever photouri holds; without a Uri the user is only
				// told the crop failed.
				if (CameraUtils.photouri != null) {
					postUserInfo();
				} else {
					Toast.makeText(this, "图片截取失败，请重新尝试", Toast.LENGTH_LONG).show();
				}

				break;
			default:
				break;
			}
		} else if (RESULTE_CODE == resultCode && data != null) {
			// An editor screen returned an updated User; it replaces the local copy and marks the
			// screen as edited so the caller receives it.
			_user = (User) data.getExtras().getSerializable("user");
			updateViews(_user);
			editFlag = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 修改头像接口
	private void postUserInfo() {
		// The request starts with empty parameters; only the "pic" file is added below.
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		DataRequest dr = new DataRequest();
		dr.url = "http://api.service.example/1/userinfo";
		dr.showDialgFlag = true;
		dr.requestParams = new RequestParams(treeMap);
		// 图片文件
		if (CameraUtils.photouri != null && CameraUtils.photouri.getPath() != null && !CameraUtils.photouri.getPath().contains(path)) {// 选取相册图片
			Log.e("pic path", CameraUtils.photouri.getPath());
			String[] proj = { MediaStore.Images.Media.DATA };
			// 获取游标
			Cursor actualimagecursor = managedQuery(CameraUtils.photouri, proj, null, null, null);
			if (actualimagecursor != null) {
				// 根据列的索引获取图片真实地址
				int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				picTempPath = actualimagecursor.getString(actual_image_column_index);
			}
		} else { // 拍照图片
			picTempPath = CameraUtils.photouri.getPath();
		}

		// With no resolved path the request is still sent, just without a "pic" attachment.
		if (!StringUtils.isEmpty(picTempPath)) {
			try {
				picTempFile = new File(picTempPath);
				dr.requestParams.put("pic", picTempFile);

				Log.e("添加附件", "附件地址 ：\n" + picTempPath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		dr.requestMethod = 1;

		// The server reply is handled asynchronously; on success only the photo is copied from the
		// returned user into _user, so other local edits are kept.
		buildData(dr, new DataCallback() {

			@Override
			public void processData(ServiceResult result) throws Exception {
				if (result.getError() != null) {// 错误状态返回

					Utils.showToast(PersonalInfoActivity.this, result.getError().get_message());
				} else {

					User userJsonData = new User(result.getDetail().getAsJsonObject());
					_user.setPhoto(userJsonData.getPhoto());

					Utils.showToast(PersonalInfoActivity.this, "图像修改成功");
					// The avatar view shows the local cropped image decoded from photouri instead
					// of loading the server URL again.
					if (CameraUtils.photouri != null) {
						Bitmap bitmap = toCamera.decodeUriAsBitmap(CameraUtils.photouri);
						_iv_userIcon.setImageBitmap(bitmap);
					}
					editFlag = true;
				}

			}

			@Override
			public void onFinish() {

				super.onFinish();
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
	 * The key names which field the editor should change; the current user goes along so the
	 * editor can start from the existing values.
	 */
	private void gotoEditPersonalInfoActvity(String key) {
		
		intent = new Intent(this, EditPersonalinfoActivity.class);
		intent.putExtra("key", key);
		bundle = new Bundle();
		bundle.putSerializable("user", _user);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE);
	}

	private void gotoBindPhoneActvity() {
		intent = new Intent(this, BindPhoneActivity.class);
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * Opened with plain startActivity, so nothing that happens there sets editFlag or refreshes
	 * this screen.
	 */
	private void gotoContactsActivity() {
		intent = new Intent(this, SaleActivity.class);
		intent.putExtra("url", "/user_contact/manage");
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted only after an edit, so the caller gets the updated user; without
		// edits the default back handling runs and no user is returned.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			if (editFlag) {

				gotoFirstPage();
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	private void gotoFirstPage() {
		// A new Intent is put into the shared intent field, and a local bundle shadows the field
		// of the same name; code 303 together with "user" and "editFlag" is what the caller
		// receives.
		intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", _user);
		intent.putExtras(bundle);
		intent.putExtra("editFlag", editFlag);
		setResult(303, intent);
		finish();
	}

	public void showPhotoPop() {
		// A new pop window is built on each tap; itemsOnClick handles its buttons and is defined
		// below.
		photoPopWindow = new ChoosePhotoPopWindow(this, itemsOnClick);
		photoPopWindow.showAtLocation((View) findViewById(R.id.ll_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			// Each choice closes the pop window after starting its action; the camera or gallery
			// result comes back later through onActivityResult.
			switch (v.getId()) {
			case R.id.btn_cancle:
				photoPopWindow.dismiss();
				break;
			case R.id.btn_takephoto:
				toCamera.TakePhoto();
				photoPopWindow.dismiss();
				break;
			case R.id.btn_pickphoto:
				toCamera.PickedPhoto();
				photoPopWindow.dismiss();
				break;
			default:
				break;
			}

		}

	};
	
	private void doExit(){
		
		// Logging out clears the stored login state, token, user object and user type from the
		// "user" preferences, then announces the logout to any receiver of
		// "user_logout_broadcast".
		SPUtils.setBooleanPreferences(this, "user", "login", false);
		SPUtils.deletePrefereceKey(this, "user", "access_token");
		SPUtils.setBooleanPreferences(this, "user", "login", false);
		SPUtils.deletePrefereceKey(this, "user", "userObject");
		SPUtils.deletePrefereceKey(this, "user", "userType");
		ApplicationEx.logoutTag = true;	
		//发送用户退出信息
		Intent logout = new Intent("user_logout_broadcast");
		sendBroadcast(logout);
		// The RongIM connection is dropped only when an instance exists, so logging out before IM
		// was started still works.
		if (RongIM.getInstance() != null){
			RongIM.getInstance().disconnect();
		}

		PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
		// Any failure while clearing cookies is ignored so that the VOIP disconnect and finish
		// still run.
		try{
			persistentCookieStore.clear();
		}catch (Exception e) 
		{
		}
		VOIPUtils.disconnect();
		this.finish();
	}

	private void showExitDialog() {

		// The dialog is built once and reused; later taps only show it again with the listeners
		// already attached.
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setCanceledOnTouchOutside(true);
			// show() comes before setContentView, so the custom layout replaces the content the
			// dialog sets up when it is first shown.
			alertDialog.show();
			window = alertDialog.getWindow();
			window.setContentView(R.layout.dialog_exit);
			TextView btn_ok = (TextView) window.findViewById(R.id.btn_ok);
			TextView tv_tel = (TextView) window.findViewById(R.id.tv_tel_number);
			tv_tel.setText("确定要退出登录？");
			TextView btn_cancle = (TextView) window.findViewById(R.id.btn_cancle);
			btn_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// The dialog is dismissed before doExit finishes the activity.
					alertDialog.dismiss();
					doExit();

				}
			});

			btn_cancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					alertDialog.dismiss();
				}
			});
		} else {
			alertDialog.show();

		}

	}
	
	
	

}
