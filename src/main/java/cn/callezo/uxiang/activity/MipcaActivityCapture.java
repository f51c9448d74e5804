/*
 * Runs a camera preview that decodes QR codes and barcodes through CaptureActivityHandler, which
 * calls handleDecode with each result's text and image. Each code that passes
 * CheckUtils.checkScanCode becomes a DeviceInfoObj in deviceInfoList, shown in a Gallery strip,
 * with a beep, a vibration and a shrinking preview of the captured image. The camera opens from
 * onResume when the surface already exists, or later from surfaceCreated. Camera scans, the
 * manual-input dialog and gallery clicks all read and change the same state: deviceInfoList,
 * scanCodeList, scanMap and lastScanCode. Each dialog is created on its first show and reused
 * after that.
 */
package cn.callezo.uxiang.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.ImageAdapter;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.DeviceInfoObj;
import cn.callezo.uxiang.utils.CheckUtils;
import cn.callezo.uxiang.utils.Utils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 扫描二维码和条形码的类
 */
public class MipcaActivityCapture extends DefaultActivity implements
		SurfaceHolder.Callback, View.OnClickListener {

	/**
	 * Created in initCamera only after the camera driver opens, and set to null in onPause so that
	 * the next initCamera builds a new one.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	 * the camera at once and waiting for the surface callback.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null in each onResume and passed as they are to the CaptureActivityHandler
	 * constructor.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed in each onResume: only the normal ringer mode enables the beep, so silent and
	 * vibrate modes turn it off.
	 */
	private boolean playBeep;
	/**
	 * Fraction of full volume, applied to both the left and right channels in initBeepSound.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private boolean lightFlag = false;
	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;
	private Button btn_input, btn_light, btn_previous, btn_next;
	private Dialog inputDialog;

	private Gallery gl_capture;
	private ImageAdapter adapter;
	/**
	 * Codes added by camera scans, manual input and gallery clicks, each guarded by
	 * isScanListExist except the first camera scan; doNext removes them again.
	 */
	private List<String> scanCodeList = new ArrayList<String>();
	/**
	 * Maps a code to its image. handleDecode keeps the first image for a code, while manual input
	 * replaces it with put.
	 */
	private Map<String, Bitmap> scanMap = new HashMap<>();
	/**
	 * Most recently accepted code. Camera decodes that repeat it skip the beep and list handling,
	 * so a code held in front of the lens is counted once.
	 */
	private String lastScanCode;
	private List<DeviceInfoObj> deviceInfoList;// 扫描的设备的信息集合
	private ImageView iv_scanResult;
	private ScaleAnimation scaAnimation;

	/**
	 * Message 1 arrives after the shrink animation ends; it makes the scan area visible again and
	 * hides the result image.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case 1:
					Log.e("接收消息", "隐藏图片");
					if (rl_scan.getVisibility() != View.VISIBLE) {
						rl_scan.setVisibility(View.VISIBLE);
					}
					iv_scanResult.clearAnimation();
					iv_scanResult.setVisibility(View.GONE);
					break;

				}
			}
		}

	};
	public AlertDialog loadingDialog;
	private Window loadingWindow;
	public AlertDialog deviceInfoDialog, errorDialog, erroroCommitDialog;
	private Window inputWindow, deviceInfoWindow, errorWindow,
			erroroCommitWindow;
	private TextView tv_deviceCode, tv_country, tv_device, tv_ssid, tv_key;
	private RelativeLayout rl_scan, rl_bottom;
	/**
	 * Only onAnimationEnd acts; it posts message 1 so that mHandler does the hiding.
	 */
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			Log.e("onAnimationEnd", "11");
			mHandler.sendEmptyMessage(1);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// With a live surface the camera opens now. Otherwise this activity registers as the
		// holder callback, and surfaceCreated opens the camera later.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Any ringer mode other than normal turns the beep off before initBeepSound decides
		// whether to load the player.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		// Vibration is re-enabled on every resume, whatever the ringer mode.
		vibrate = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("onPause", "11");
		// The decode handler is stopped and dropped before the driver closes, and the next
		// initCamera creates a fresh one.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
		// Resets the torch toggle state and its button image, so the light button starts from off
		// when the camera reopens.
		lightFlag = false;
		btn_light.setBackgroundResource(R.drawable.btn_sign_nor);
	}

	@Override
	protected void onDestroy() {

		// Releases the inactivity timer and the media player before handing control to the
		// superclass.
		if (inactivityTimer != null)
			inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * 扫描二维码或条形码后的结果处理
	 * 
	 * @param result
	 * @param barcode
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// Empty text only shows a toast, and codes rejected by CheckUtils are ignored. Either way
		// decoding restarts at the end. For example, scanning A then A then B: the first A takes
		// the null-lastScanCode branch; the second A only shows the repeat toast; B beeps and
		// becomes lastScanCode.
		String resultString = result.getText();
		if (resultString.equals("")) {
			Toast.makeText(MipcaActivityCapture.this, "Scan failed!",
					Toast.LENGTH_SHORT).show();
		} else {

			if (CheckUtils.checkScanCode(resultString)) {
				// The image for a code is stored once, and every later decode of the same code
				// shows the "already scanned" toast, including consecutive frames.
				if(!scanMap.containsKey(resultString)){
					scanMap.put(resultString, barcode);
				}else{
					Utils.showToast(this, "已经扫描过了");
				}


				// A non-null lastScanCode means at least one code has been accepted before.
				if(lastScanCode!=null){
					if (!lastScanCode.equals(resultString)) {
						playBeepSoundAndVibrate();
						lastScanCode = resultString;
						// Only an entry for this code that reports isRequest() skips the work;
						// unrequested entries still go through the progress dialog and queue
						// checks.
						if(!isDeviceInfoExist(resultString)){

							showProgressDialog();
							// Adds a gallery item only when no entry with this code exists,
							// whether requested or not.
							if(!isScanded(resultString)){
								DeviceInfoObj deviceInfoObj = new DeviceInfoObj();
								deviceInfoObj.setDeviceCode(resultString);
								deviceInfoObj.setBm(barcode);

								deviceInfoList.add(deviceInfoObj);

								startAnim(barcode);

								if (adapter == null) {// 判断适配器是否存在
									adapter = new ImageAdapter(this, deviceInfoList);
									gl_capture.setAdapter(adapter);
								}


								adapter.notifyDataSetChanged();
								gl_capture.setSelection(deviceInfoList.size());

							}

							if(!isScanListExist(resultString)){
								scanCodeList.add(resultString);
							}


						}

					}
				}else{
					// First accepted code: the list is created if needed and the entry is added
					// without the duplicate checks used in the branch above.
					if(deviceInfoList==null){
						deviceInfoList = new ArrayList<DeviceInfoObj>();
					}
					DeviceInfoObj deviceInfoObj = new DeviceInfoObj();
					deviceInfoObj.setDeviceCode(resultString);
					deviceInfoObj.setBm(barcode);
					deviceInfoList.add(deviceInfoObj);

					if (adapter == null) {// 判断适配器是否存在
						adapter = new ImageAdapter(this, deviceInfoList);
						gl_capture.setAdapter(adapter);
					}
					startAnim(barcode);
					adapter.notifyDataSetChanged();
					playBeepSoundAndVibrate();
					lastScanCode = resultString;

					scanCodeList.add(resultString);
				}



			}
		}
		// Resumes decoding for the next frame; every path through this method, including failures,
		// ends here.
		handler.restartPreviewAndDecode();
	}

	/**
	 * Linear search of scanCodeList for an equal string; an empty list gives false.
	 */
	private boolean isScanListExist(String code) {

		if(scanCodeList.size()>0){
			for(int i=0;i<scanCodeList.size();i++){
				if(scanCodeList.get(i).equals(code)){
					return true;
				}
			}
		}
		return false;

	}
	/**
	 * Returns the first entry whose code matches, or null. It needs deviceInfoList to be non-null;
	 * its caller only reaches it after isDeviceInfoExist returned true, which requires a non-null
	 * list.
	 */
	private DeviceInfoObj getScanedDeviceInfo(String code) {

		if(deviceInfoList.size()>0){
			for(int i=0;i<deviceInfoList.size();i++){
				if(deviceInfoList.get(i).getDeviceCode().equals(code)){
					return deviceInfoList.get(i);
				}
			}
		}
		return null;

	}
	/**
	 * True only for an entry that has both the code and isRequest() set; a null or empty list
	 * gives false.
	 */
	private boolean isDeviceInfoExist(String code) {

		if(deviceInfoList!=null&&deviceInfoList.size()>0){
			for(int i=0;i<deviceInfoList.size();i++){
				if(deviceInfoList.get(i).getDeviceCode().equals(code)&&deviceInfoList.get(i).isRequest()){
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * Unlike isDeviceInfoExist, this matches on the code alone, so an entry counts whether or not
	 * it has been requested.
	 */
	private boolean isScanded(String code) {

		if(deviceInfoList!=null&&deviceInfoList.size()>0){
			for(int i=0;i<deviceInfoList.size();i++){
				if(deviceInfoList.get(i).getDeviceCode().equals(code)){
					return true;
				}
			}
		}
		return false;

	}

	private boolean canRuest = true;
	/**
	 * Re-enables canRuest, closes the loading dialog and removes entries equal to code from
	 * scanCodeList.
	 */
	private void doNext(String code) {
		canRuest = true;
		stopLoading();
		if(scanCodeList!=null&&scanCodeList.size()>0){
			for(int i=0;i<scanCodeList.size();i++){
				if(scanCodeList.get(i).equals(code)){
					scanCodeList.remove(i);
				}
			}
		}
		boolean isNext = scanCodeList.size()>0;

	}

	/**
	 * If opening the driver fails, the method returns without creating a handler, so nothing is
	 * decoded until a later call succeeds.
	 */
	public void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag keeps the camera from being opened twice when onResume has already done it for
		// an existing surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clears the flag so the next onResume waits for surfaceCreated instead of opening the
		// camera on a dead surface.
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns null after onPause and until initCamera opens the camera again.
	 */
	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * Loads the raw beep resource once into a prepared player on the music stream, and binds the
	 * hardware volume keys to that stream. If loading fails, mediaPlayer stays null and later
	 * scans vibrate without sound.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		// Plays only if the player loaded successfully; vibration does not depend on the sound.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};


	@Override
	public void onClick(View v) {
		// The torch button switches the light and its background image between the two states
		// tracked by lightFlag; onPause resets that flag to off.
		switch (v.getId()) {
		case R.id.btn_light:
			if (lightFlag) {
				lightFlag = false;
				btn_light.setBackgroundResource(R.drawable.btn_sign_nor);
				CameraManager.get().offLight();
			} else {
				lightFlag = true;
				btn_light.setBackgroundResource(R.drawable.btn_sign_res);
				CameraManager.get().openLight();
			}
			break;
		case R.id.btn_input:
			showInputDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * On first use the dialog must be shown before its window receives a content view, so
	 * initDeviceInfoWindow runs after show(). Later calls reuse the same views and only refresh
	 * their text.
	 */
	private void showDeviceInfoDialog(DeviceInfoObj deviceInfoObj) {

		if (deviceInfoDialog != null) {
			deviceInfoDialog.show();
			updateDeviceInfoDialog(deviceInfoObj);
		} else {
			deviceInfoDialog = new AlertDialog.Builder(this).create();
			deviceInfoDialog.setCanceledOnTouchOutside(true);
			deviceInfoDialog.show();
			initDeviceInfoWindow(deviceInfoObj);

		}
	}

	/**
	 * Looks up the text views once and keeps them in fields for updateDeviceInfoDialog. Both
	 * buttons just cancel the dialog.
	 */
	private void initDeviceInfoWindow(DeviceInfoObj deviceInfoObj) {
		if (deviceInfoWindow == null && deviceInfoDialog != null) {
			Window window = deviceInfoDialog.getWindow();
			window.setContentView(R.layout.dialog_deviceinfo);
			Button btn_ok = (Button) window.findViewById(R.id.btn_ok);
			Button btn_cancle = (Button) window.findViewById(R.id.btn_error);
			tv_deviceCode = (TextView) window.findViewById(R.id.tv_deviceCode);
			tv_country = (TextView) window.findViewById(R.id.tv_country);
			tv_device = (TextView) window.findViewById(R.id.tv_device);
			tv_ssid = (TextView) window.findViewById(R.id.tv_ssid);
			tv_key = (TextView) window.findViewById(R.id.tv_key);
			updateDeviceInfoDialog(deviceInfoObj);
			btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					deviceInfoDialog.cancel();//关闭确定窗口
				}
			});
			btn_cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					deviceInfoDialog.cancel();
				}
			});
		}

	}


	/**
	 * Same create-once pattern as the other dialogs: show first, then set the window's content.
	 */
	private void showErroroCommitDialog() {
		if (erroroCommitDialog != null) {
			erroroCommitDialog.show();
		} else {
			erroroCommitDialog = new AlertDialog.Builder(this).create();
			erroroCommitDialog.setCanceledOnTouchOutside(true);
			erroroCommitDialog.show();
			initerroroCommitWindow();

		}
	}

	private void initerroroCommitWindow() {
		if (erroroCommitWindow == null && erroroCommitDialog != null) {
			erroroCommitWindow = erroroCommitDialog.getWindow();
			erroroCommitWindow.setContentView(R.layout.dialog_errorocommit);
			Button btn_close = (Button) erroroCommitWindow.findViewById(R.id.btn_close);
			btn_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					erroroCommitDialog.cancel();
				}
			});

		}

	}

	/**
	 * Created on first use and reused after that; the content layout is set only after show().
	 */
	private void showLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.show();

		} else {
			loadingDialog = new AlertDialog.Builder(this).create();
			loadingDialog.setCanceledOnTouchOutside(true);
			loadingDialog.show();
			initLoadingWindow();

		}
	}

	private void initLoadingWindow() {
		if (loadingWindow == null && loadingDialog != null) {
			loadingDialog.getWindow().setContentView(R.layout.dialog_loading);

		}
	}

	/**
	 * Does nothing if the loading dialog was never created or is not showing.
	 */
	private void stopLoading() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.cancel();
			}
		}
	}

	/**
	 * Each field is written only when non-null, so a null value leaves whatever text the view
	 * already shows.
	 */
	private void updateDeviceInfoDialog(DeviceInfoObj deviceInfoObj) {
		if (deviceInfoObj.getDeviceCode() != null) {
			tv_deviceCode.setText(deviceInfoObj.getDeviceCode());
		}
		if (deviceInfoObj.getRegion() != null) {
			tv_country.setText(deviceInfoObj.getRegion());
		}
		if (deviceInfoObj.getName() != null) {
			tv_device.setText(deviceInfoObj.getName());
		}
		if (deviceInfoObj.getSsid() != null) {
			tv_ssid.setText(deviceInfoObj.getSsid());
		}
		if (deviceInfoObj.getKey() != null) {
			tv_key.setText(deviceInfoObj.getKey());
		}

	}

	/**
	 * 输入设备编号的dialog
	 */
	private void showInputDialog() {
		// Uses a plain Dialog rather than AlertDialog, built lazily with the same
		// show-then-initialize order.
		if (inputDialog != null) {
			inputDialog.show();

		} else {
			inputDialog = new Dialog(this);
			inputDialog.setCanceledOnTouchOutside(true);
			inputDialog.show();
			initInputWindow();

		}

	}

	/**
	 * Checks the typed code, in order: empty, then CheckUtils, then whether its information was
	 * already requested. A new code gets the launcher icon as its image and goes through the same
	 * gallery and animation path as a camera scan.
	 */
	private void initInputWindow() {
		if (inputWindow == null && inputDialog != null) {

			Window window = inputDialog.getWindow();
			window.setContentView(R.layout.dialog_inputdeviceinfo);
			Button btn_ok = (Button) window.findViewById(R.id.btn_inputSure);
			final EditText edt_inputNumber = (EditText) window
					.findViewById(R.id.edt_inputNumber);
			edt_inputNumber.setFocusable(true);
			edt_inputNumber.requestFocus();
			btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (edt_inputNumber.getText() != null) {
						String s = edt_inputNumber.getText().toString();
						if (s != null && s.trim().length() > 0) {
							if (CheckUtils.checkScanCode(s)) {
								// 创建软键盘控制对象
								final InputMethodManager imm = (InputMethodManager) MipcaActivityCapture.this
										.getSystemService(INPUT_METHOD_SERVICE);
								// toggleSoftInput toggles the keyboard, hiding it here because the
								// text field holds focus.
								imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
								if (isDeviceInfoExist(s)) {
									showDeviceInfoDialog(getScanedDeviceInfo(s));
								} else {

									if(!isScanded(s)){
										DeviceInfoObj deviceInfoObj = new DeviceInfoObj();
										deviceInfoObj.setDeviceCode(s);
										Bitmap bitmap = BitmapFactory
												.decodeResource(getResources(),
														R.drawable.ic_launcher);
										// Unlike handleDecode, put replaces any image already
										// stored for this code.
										scanMap.put(s, bitmap);
										deviceInfoObj.setBm(bitmap);
										if(deviceInfoList == null){
											deviceInfoList = new ArrayList<DeviceInfoObj>();
										}
										deviceInfoList.add(deviceInfoObj);

										startAnim(bitmap);

										if (adapter == null) {// 判断适配器是否存在
											adapter = new ImageAdapter(
													MipcaActivityCapture.this,
													deviceInfoList);
											gl_capture.setAdapter(adapter);
										}


										adapter.notifyDataSetChanged();
										gl_capture.setSelection(deviceInfoList.size());

									}else{
										Utils.showToast(MipcaActivityCapture.this, "已经扫描过了");
									}

									// lastScanCode changes only when the code is newly queued, so
									// a camera decode of a code that was just typed counts as a
									// repeat.
									if(!isScanListExist(s)){
										lastScanCode = s;
										scanCodeList.add(s);
									}
								}

							} else {
								Utils.showToast(MipcaActivityCapture.this,
										"输入内容不正确，请重新输入");
							}

						} else {
							Utils.showToast(MipcaActivityCapture.this, "输入内容不能为空");
						}

					} else {
						Utils.showToast(MipcaActivityCapture.this, "输入内容不能为空");
					}
					// Closes the dialog after every outcome, valid or not.
					inputDialog.cancel();
				}
			});

		}

	}

	@Override
	public void logicDispose() {
		Log.e("4444", "4444");

	}

	@Override
	public void setupViewLayout() {
		Log.e("1111", "1111");
		setContentView(R.layout.activity_capture);

	}

	@Override
	public void initView() {
		Log.e("2222", "2222");

		// CameraManager.get() in initCamera, onPause and onClick depends on this init having run
		// first.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		btn_input = (Button) findViewById(R.id.btn_input);
		btn_light = (Button) findViewById(R.id.btn_light);
		rl_scan = (RelativeLayout) findViewById(R.id.rl_scan);

		Button mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回
				MipcaActivityCapture.this.finish();
			}
		});
		// Starts without a surface, so the first onResume registers the holder callback.
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		gl_capture = (Gallery) findViewById(R.id.gl_capture);
		iv_scanResult = (ImageView) findViewById(R.id.iv_scanResult);

	}

	@Override
	public void listener() {
		Log.e("3333", "3333");
		gl_capture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				// The bounds check guards the position. Requested entries open the info dialog;
				// otherwise an open info dialog is closed and the code is queued if it is absent.
				if (deviceInfoList != null && deviceInfoList.size() > 0) {
					if (position >= 0 && position < deviceInfoList.size()) {

						if(isDeviceInfoExist(deviceInfoList.get(position).getDeviceCode())){
							showDeviceInfoDialog(deviceInfoList.get(position));
						}else{
							if (deviceInfoDialog != null) {
								if (deviceInfoDialog.isShowing()) {
									deviceInfoDialog.cancel();
								}
							}
							if(!isScanListExist(deviceInfoList.get(position).getDeviceCode())){
								scanCodeList.add(deviceInfoList.get(position).getDeviceCode());
							}
						}


					}
				}

			}
		});


		btn_input.setOnClickListener(this);
		btn_light.setOnClickListener(this);
	}

	/**
	 * Shows the bitmap and plays the shared scale animation; the listener is attached right after
	 * starting, before the 500 ms animation ends.
	 */
	private void startAnim(Bitmap bm) {
		iv_scanResult.setVisibility(View.VISIBLE);
		iv_scanResult.setImageBitmap(bm);
		initScaleAnim();
		iv_scanResult.startAnimation(scaAnimation);
		scaAnimation.setAnimationListener(animationListener);


	}

	private void initScaleAnim() {
		if (scaAnimation == null) {
			// Shrinks from full size to 10% on both axes around the horizontal centre (0.5) and
			// bottom edge (1.0) of the view, over 500 ms.
			scaAnimation = new ScaleAnimation(1, 0.1f, 1, 0.1f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 1);
			scaAnimation.setDuration(500);

		}

	}

	private void showErrorDialog() {
		if (errorDialog != null) {
			errorDialog.show();
		} else {
			// Built once, shown before its content is set, and closed by the iv_close image with
			// dismiss.
			errorDialog = new AlertDialog.Builder(this).create();
			errorDialog.setCanceledOnTouchOutside(true);
			errorDialog.show();
			initErrorInfoWindow();

		}
	}


	private void initErrorInfoWindow() {
		if (errorWindow == null && errorDialog != null) {
			errorWindow = errorDialog.getWindow();
			errorWindow.setContentView(R.layout.dialog_scan_error);
			ImageView iv_close = (ImageView) errorWindow.findViewById(R.id.iv_close);
			iv_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					errorDialog.dismiss();
				}
			});

		}

	}

	/**
	 * 显示已经扫描过的设备信息
	 */
	private void showScanedDeviceInfoDialog(String scanCode) {

		// Finds the first entry with this code and shows its information; if there is no list, or
		// no match, a "loading, please wait" toast appears instead.
		if (deviceInfoList != null && deviceInfoList.size() > 0) {
			int positon = -1;
			for(int i=0;i<deviceInfoList.size();i++){
				if(scanCode.equals(deviceInfoList.get(i).getDeviceCode())){
					positon = i;
					break;
				}
			}
			if(positon!=-1){
				showDeviceInfoDialog(deviceInfoList.get(positon));
			}else{
				Utils.showToast(this, "设备信息正在努力加载中，请稍等......");
			}
		}else{
			Utils.showToast(this, "设备信息正在努力加载中，请稍等......");
		}

	}
}
