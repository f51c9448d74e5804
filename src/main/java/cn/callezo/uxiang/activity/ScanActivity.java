/*
 * Runs a QR scan screen that turns a decoded code into a device lookup and then into a Wi-Fi
 * connection. The camera preview is started from onResume through continuePreview, and initCamera
 * opens the camera once a surface exists. A decoded text reaches handleDecode, and getDeviceInfo
 * posts it with signed headers while a watchdog thread and timeoutHandler end the request if it
 * stalls. A successful reply becomes a Device shown in a dialog whose confirm button calls
 * connectWifi. WifiConnectReceiver later judges that attempt by comparing the network it sees with
 * the device's SSID, and the fields scanString, connectFlag, device and deviceFlag carry state
 * between these callbacks.
 */
package cn.callezo.uxiang.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callezo.uxiang.ApplicationEx;
import cn.callezo.uxiang.R;
import cn.callezo.uxiang.adapter.ImageAdapter;
import cn.callezo.uxiang.base.DefaultActivity;
import cn.callezo.uxiang.modle.Device;
import cn.callezo.uxiang.modle.DeviceInfoObj;
import cn.callezo.uxiang.modle.DeviceList;
import cn.callezo.uxiang.modle.MobileNetManager;
import cn.callezo.uxiang.modle.ScandDeviceHistoryHelper;
import cn.callezo.uxiang.modle.ServiceError;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.sync.http.AsyncHttpClient;
import cn.callezo.uxiang.sync.http.AsyncHttpResponseHandler;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.Installation;
import cn.callezo.uxiang.utils.MD5Utils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.utils.Utils;
import cn.callezo.uxiang.utils.WifiAdmin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.InactivityTimer;
import com.zxing.decoding.ScanActivityHandler;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.http.Header;

/**
 * 二维码扫描页面
 * 
 */
public class ScanActivity extends DefaultActivity implements SurfaceHolder.Callback,
		View.OnClickListener {

	/**
	 * Decode handler for the current camera session; onPause quits and nulls it, so the next
	 * initCamera builds a fresh one and the null checks below skip restarts while the camera is
	 * closed.
	 */
	private ScanActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; continuePreview uses it to choose
	 * between opening the camera at once and waiting for the surface callback.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private static final long VIBRATE_DURATION = 200L;
	private RelativeLayout rl_scan;
	private Button btn_input;
	private Button btn_light,btn_next,btn_previous;
	/**
	 * Tracks the torch state so each tap on btn_light flips it and swaps the button background to
	 * match.
	 */
	private boolean lightFlag = false;
	private Gallery gl_capture;
	private ImageAdapter adapter;
	private List<DeviceInfoObj> deviceInfoList;
	private ImageView iv_scanResult;
	private RelativeLayout rl_bottom;
	// 提示框
	private AlertDialog connectDialog,connectFaileDialog,closeMoblieNetDialog;
	/**
	 * Device from the last successful lookup; WifiConnectReceiver ignores connectivity changes
	 * while this is null.
	 */
	private Device device;
	/**
	 * Starts true, is set false when a lookup succeeds and is set true again at the end of
	 * connectWifi. While it is true, a Wi-Fi network with another SSID is reported as a failed
	 * connection.
	 */
	private boolean connectFlag = true;
	private final static int MESSAGE_TYPE_DEVICE = 1;
	private final static int MESSAGE_TYPE_WIFI = 2;
	private WifiAdmin wifiAdmin;
	/**
	 * Last code sent for lookup, used to drop repeated decodes of the same code; every failure
	 * path and the rescan button reset it to "" so the same code can be sent again.
	 */
	private String scanString;
	/**
	 * A new client is built for each lookup; the timeout handler and onDestroy cancel requests
	 * tied to this activity through whichever client was built last.
	 */
	private AsyncHttpClient client;
	private BroadcastReceiver wifiConnectReceiver;
	private WifiInfo currentWifiInfo;

	/**
	 * deviceThread is the current watchdog; an older loop sees that it is no longer this value and
	 * stops.
	 */
	private Thread wifiThread, deviceThread;
	/**
	 * deviceFlag is true while a lookup is outstanding; both the watchdog loop and the timeout
	 * handler read it.
	 */
	private boolean wifiFlag = false, deviceFlag = false;

	/**
	 * Watchdog for the device lookup. Any earlier loop is stopped first, then a new thread posts
	 * MESSAGE_TYPE_DEVICE every 30 seconds for as long as deviceFlag stays true and it is still the
	 * current watchdog. The first tick that still finds deviceFlag set ends the request, so it comes
	 * only after the client's 10 s timeout, its 10 s wait and its one retry.
	 */
	private void startDeviceTimeOut() {
		cancleDeviceThread();
		deviceFlag = true;
		deviceThread = new Thread(new Runnable() {

			public void run() {
				while (deviceFlag && deviceThread == Thread.currentThread()) {
					try {
						// An interruption during the sleep is swallowed, and the loop re-checks
						// its condition before it waits again.
						Thread.sleep(30 * 1000);
						Message message = new Message();
						message.what = MESSAGE_TYPE_DEVICE;
						timeoutHandler.sendMessage(message);
					} catch (Exception e) {
					}
				}
			}
		});

		deviceThread.start();
	}

	/**
	 * Only clears the flag and never interrupts the thread, so a sleeping watchdog wakes, may post
	 * one more message, and then exits; handleMessage ignores that message because the flag is
	 * already false.
	 */
	private void cancleDeviceThread() {
		deviceFlag = false;
	}

	// 超时处理的handler
	private Handler timeoutHandler = new Handler() {

		// Runs on the main thread, so it can close dialogs and show the error dialog that the
		// background watchdog cannot touch.
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case MESSAGE_TYPE_DEVICE:
					// Checked again here because a reply may clear deviceFlag after the watchdog
					// posted but before this message is handled.
					if (deviceFlag) {
						if (client != null) {
							// Passing false cancels requests for this context without interrupting
							// one that is already running; onDestroy passes true instead.
							client.cancelRequests(ScanActivity.this, false);
						}
						cancleDeviceThread();
						closeProgressDialog();
						stopProgress();
						showNetErrorDialog(ScanActivity.this);
					}
					break;
				case MESSAGE_TYPE_WIFI:
					if (wifiFlag) {
						closeProgressDialog();
						stopProgress();
						showConnectWiFiFailedRmeindDialog(ScanActivity.this);
					}
					break;
				default:
					break;
				}
			}

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		continuePreview();
	}

	/**
	 * Quitting the decode handler synchronously before closing the camera driver keeps decoding
	 * from touching a closed camera.
	 */
	protected void onPause() {
		super.onPause();
		Log.e("onPause", "11");
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		// Clearing deviceFlag stops the watchdog from posting into a destroyed activity, and the
		// receiver registered in initView is unregistered here.
		if (inactivityTimer != null) {
			inactivityTimer.shutdown();
		}
		cancleDeviceThread();
		if (client != null) {
			client.cancelRequests(this, true);
		}
		if (wifiConnectReceiver != null) {
			unregisterReceiver(wifiConnectReceiver);
			wifiConnectReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Empty text and a code equal to the last one sent both just resume decoding. A new code is
	 * stored and sent with this installation's id, and decoding stays paused until a dialog or a
	 * failure path restarts it.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		String resultString = result.getText();
		if (resultString.equals("") || resultString == null) {
			handler.restartPreviewAndDecode();
		} else {
			// The new text is trimmed for the comparison but stored untrimmed in scanString.
			if (!resultString.trim().equals(scanString)) {
				scanString = resultString;
				getDeviceInfo(scanString, Installation.getUuid(this));
			} else {
				handler.restartPreviewAndDecode();
			}
		}
	}

	/**
	 * If the camera cannot be opened the method returns with no handler created, so no decoding
	 * starts until a later call succeeds.
	 */
	public void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// An existing handler is kept, so a repeated call does not start a second decode session.
		if (handler == null) {
			handler = new ScanActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated surfaceCreated from opening the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that the next continuePreview registers for the surface callback instead of
		// opening the camera on a surface that is gone.
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * Builds the player once, and only while playBeep is set, with the beep from raw resources at
	 * a tenth of full volume on the music stream.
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
				// On a read failure the player is dropped, and playBeepSoundAndVibrate then skips
				// the sound because it checks for null.
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Sound and vibration are gated separately by playBeep and vibrate, and the vibration lasts
	 * VIBRATE_DURATION, which is 200 ms.
	 */
	private void playBeepSoundAndVibrate() {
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
		NBSEventTrace.onClickEvent(v);
		// Only the torch button is handled in this switch; the flag and the button background are
		// changed before the camera light is switched.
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
		}

	}

	@Override
	public void logicDispose() {
	}

	@Override
	public void setupViewLayout() {
		setContentView(R.layout.activity_scan);
	}

	public void initView() {
		// CameraManager must be initialized here before any CameraManager.get() call in
		// initCamera, onPause or onClick.
		CameraManager.init(getApplication());
		wifiAdmin = new WifiAdmin(ScanActivity.this);
		wifiConnectReceiver = new WifiConnectReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver hears every connectivity change for as long as the activity lives, and
		// onDestroy unregisters it.
		registerReceiver(wifiConnectReceiver, mFilter);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		btn_input = (Button) findViewById(R.id.btn_input);
		btn_light = (Button) findViewById(R.id.btn_light);
		rl_scan = (RelativeLayout) findViewById(R.id.rl_scan);
		Button mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				ScanActivity.this.finish();
			}
		});

		// Starting false makes the first continuePreview wait for surfaceCreated instead of
		// opening the camera.
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		gl_capture = (Gallery) findViewById(R.id.gl_capture);
		iv_scanResult = (ImageView) findViewById(R.id.iv_scanResult);
	}

	@Override
	public void listener() {
		btn_input.setOnClickListener(this);
		btn_light.setOnClickListener(this);

	}

	/**
	 * Math.random() gives a value in [0, 1); scaled by 9000 and shifted by 1000 it gives 1000 to
	 * 9999, so the header is always four digits.
	 */
	private int getRandom() {
		return (int) (Math.random() * 9000 + 1000);
	}

	/**
	 * Seconds since the epoch, the same value that is sent as X-TIMESTAMP and mixed into the
	 * session key.
	 */
	private long getTemstamp() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Sorts the secret, the timestamp and the random number as text with an English collator, so
	 * the order depends on characters and not on numeric value. For example, random 2345 sorts
	 * before any timestamp whose first digit is 3 or higher.
	 */
	private String[] getClientKey(String scretString, long timestemp,
			int random) {
		Comparator cmp = Collator.getInstance(java.util.Locale.ENGLISH);
		String[] arr = { scretString, new StringBuilder(String.valueOf(timestemp)).toString(),
				new StringBuilder(String.valueOf(random)).toString() };
		Arrays.sort(arr, cmp);
		return arr;
	}

	/**
	 * Joins the sorted parts in order and hashes the result; for null input it returns ""
	 * unhashed.
	 */
	private String getMd5CilentKey(String[] keys) {
		String resultString = "";
		if (keys != null) {
			for (int i = 0; i < keys.length; i++) {
				resultString += keys[i];
			}
			resultString = MD5Utils.md5(resultString);
		}
		return resultString;
	}

	/**
	 * Shows the progress dialog and, when networkState is nonzero, posts the scanned code and
	 * device token to the scan service with signed headers. A zero networkState is handled as no
	 * network.
	 */
	private void getDeviceInfo(final String deviceCodeString,
			final String deviceToken) {
		showProgressDialog();
		if (ApplicationEx.networkState != 0) {
			String url = "https://dev.api.scan-service.example/wifi/scan";
			Log.e("url", new StringBuilder(String.valueOf(url)).toString());
			client = new AsyncHttpClient();
			// Each attempt may take 10 s; one retry is allowed after a 10 s wait, and the watchdog
			// started below allows for both.
			client.setTimeout(1000 * 10);
			client.setMaxRetriesAndTimeout(1, 1000 * 10);
			// A TreeMap keeps the parameter keys in sorted order, so device_qrcode comes before
			// device_token.
			TreeMap<String, String> treeMap = new TreeMap<String, String>();
			long timestamp = getTemstamp();
			int random = getRandom();
			client.addHeader("Accept", "application/json");
			client.addHeader("X-TIMESTAMP", new StringBuilder(String.valueOf(timestamp)).toString());
			client.addHeader("X-RANDOM", new StringBuilder(String.valueOf(random)).toString());
			// The server can rebuild this key from the same secret and the X-TIMESTAMP and
			// X-RANDOM values, because all three are sorted before hashing.
			client.addHeader(
					"X-SESSION-KEY",
					getMd5CilentKey(getClientKey("YOUR_CLIENT_SECRET",
							timestamp, random)));
			client.addHeader("X-APP-ID", "YOUR_APP_ID");
			treeMap.put("device_token", deviceToken);
			Log.e("deviceCodeString", new StringBuilder(String.valueOf(deviceCodeString)).toString());
			treeMap.put("device_qrcode", deviceCodeString);

			RequestParams requestParams = null;
			if (treeMap != null) {
				requestParams = new RequestParams(treeMap);
			}
			// The watchdog is armed just before the post, so its 30 s count covers the whole
			// request.
			startDeviceTimeOut();
			client.post(ScanActivity.this, url, requestParams,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// Clearing deviceFlag first lets the watchdog and any timeout message
							// already queued pass without effect.
							deviceFlag = false;
							closeProgressDialog();
							String content = new String(responseBody);
							Log.e("onSuccess", content);

							JsonParser parser = new JsonParser();
							ServiceResult serviceResult = null;
							ServiceError serviceError = null;
							try {
								// A body that is not a JSON object, or that fails to parse,
								// becomes ServiceError 1000, so the branch below always has either
								// an error or an object.
								JsonElement el = parser.parse(content);
								if (el.isJsonObject()) {
									serviceResult = new ServiceResult(
											el.getAsJsonObject());
								} else {
									serviceError = new ServiceError(1000);
								}
							} catch (Exception e) {
								serviceError = new ServiceError(1000);
							}
							if (serviceResult == null) {
								serviceResult = new ServiceResult(serviceError);
							}

							if (serviceResult.getError() != null) {
								Utils.showToast(
										ScanActivity.this,
										new StringBuilder(String
												.valueOf(serviceResult.getError()
														.get_code()))
												.append(":")
												.append(serviceResult
														.getError().get_message())
												.toString());
								// On a service error the code is forgotten so that the rescan
								// button can send the same code again.
								scanString = "";
								showConnectWiFiFailedRmeindDialog(ScanActivity.this);

							} else {
								// connectFlag stays false while the confirm dialog is open, so a
								// network change in that time is not counted as a failed
								// connection.
								connectFlag = false;
								device = new Device(serviceResult.getObjectDetail());

								if (device != null)
									showConnectWiFiRmeindDialog(
											ScanActivity.this, device);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							deviceFlag = false;
							closeProgressDialog();
							Utils.showToast(ScanActivity.this, new StringBuilder(String.valueOf(statusCode))
									.toString());
							Log.e("statusCode", "网络请求出错，错误码：" + statusCode);
							scanString = "";
							// Status 0 is treated as no response at all and gets the network error
							// dialog; any other status gets the connection failure dialog.
							if (statusCode == 0) {
								showNetErrorDialog(ScanActivity.this);
								stopProgress();
							} else {

								showConnectWiFiFailedRmeindDialog(ScanActivity.this);
							}
						}

						@Override
						public void onFinish() {
							closeProgressDialog();
							super.onFinish();
						}

						@Override
						public void onCancel() {
							closeProgressDialog();
							super.onCancel();
						}
					});
		} else {

			// With no network the scan resumes right away, and scanString is cleared so the same
			// code can be sent again later.
			closeProgressDialog();
			Utils.showToast(ScanActivity.this, "当前无网络，请检查您的网络连接是否正常");
			scanString = "";
			if (handler != null) {
				handler.restartPreviewAndDecode();
			}
		}

	}

	/**
	 * Starts a connection to the device's network. Success or failure for an added network is
	 * judged later by WifiConnectReceiver, and every other outcome is reported here.
	 */
	private void connectWifi(String name, String password) {
		showProgressDialog("正在连接Wi-Fi...");

		if (wifiAdmin == null) {
			wifiAdmin = new WifiAdmin(this);
		}
		if (!wifiAdmin.isWifiEnable()) {
			wifiAdmin.openWifi();
		}
		// The enabled state is read again right after openWifi; if the radio is not yet reported
		// as enabled, the user only gets a toast asking to turn Wi-Fi on.
		if (wifiAdmin.getmWifiManager().isWifiEnabled()) {
			if (!wifiAdmin.isConnect(name)) {
				if (wifiAdmin.ifWifiExsits(name)) {

					// Adds and joins a configuration built from the name, the password and the
					// cipher type that WifiAdmin reports for the scanned network.
					wifiAdmin
							.addNetwork(wifiAdmin.CreateWifiInfo(
									name,
									password,
									wifiAdmin.getCipherType(name)));
				} else {
					closeProgressDialog();
					showConnectWiFiFailedRmeindDialog(this);
					Utils.showToast(this, "没有搜索到名为：" + name + "的网络");
				}
			} else {
				// Already being on the target network still shows the failure dialog, and the
				// preview is resumed behind it.
				closeProgressDialog();
				Utils.showToast(this, "当前网络已是:" + name + "，不需要重新连接");
				showConnectWiFiFailedRmeindDialog(this);
				continuePreview();
			}
		} else {
			closeProgressDialog();
			showWifiRemaindDialog();
		}
		// Set on every path, which arms the failure branch in WifiConnectReceiver for the Wi-Fi
		// change that follows.
		connectFlag = true;
	}

	private void showWifiRemaindDialog() {
		Utils.showToast(this, "请打开您的手机Wifi");

	}

	private void showNoWifiDialog(String name) {

		Utils.showToast(this, "没有搜索到名称为" + name + "的网络,请确保您的wifi设备是开启状态后再尝试");
	}

	/**
	 * Shows the lookup result; the text given to the confirm view decides what a tap does. It is
	 * "开始连接" only when the status is "1", and in that case a tap connects, while any other text
	 * makes a tap close the screen.
	 */
	private void showConnectWiFiRmeindDialog(final Context context, final Device deviceObj) {

		View layout = View.inflate(context, R.layout.dialog_changewifi, null);
		TextView tv_tel_tip = (TextView) layout
				.findViewById(R.id.tv_tel_tip);
		TextView tv_ssid = (TextView) layout.findViewById(R.id.tv_ssid);
		TextView tv_pwd = (TextView) layout.findViewById(R.id.tv_pwd);
		final TextView tv_ok = (TextView) layout
				.findViewById(R.id.tv_tel_calling);
		TextView tv_status = (TextView) layout
				.findViewById(R.id.tv_status);
		TextView tv_number = (TextView) layout
				.findViewById(R.id.tv_number);

		String country = deviceObj.getCountry();
		if (deviceObj.getStatus() != null && deviceObj.getStatus().equals("1")) {
			tv_status.setTextColor(getResources().getColor(R.color.black));
			tv_status.setText("当前设备状态良好，请放心使用");
			tv_ok.setText("开始连接");
		} else {
			tv_status.setTextColor(getResources().getColor(
					R.color.listitem_textclolor_red));
			tv_status.setText("当前设备不适合租用，请联系柜台人员更换");
			tv_ok.setText("返回");
		}

		// Only type 6 counts as a supported device; any other type hides the number, SSID and
		// password and forces the button to "返回" even when the status is good.
		if (deviceObj.getType() != null && deviceObj.getType() == 6) {

			SpannableStringBuilder style;
			if (StringUtils.isEmpty(country)) {
				style = new SpannableStringBuilder("发现环球漫游Wi-Fi设备");
			} else {
				style = new SpannableStringBuilder("发现 "
						+ country
						+ " Wi-Fi");
				// The prefix "发现 " is three characters long, so the country starts at index 3; a
				// two-character country is colored at indices 3 and 4.
				style.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.text_color_red)), 3, 3 + country.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			tv_tel_tip.setText(style);
			tv_number.setVisibility(View.VISIBLE);
			tv_ssid.setVisibility(View.VISIBLE);
			tv_pwd.setVisibility(View.VISIBLE);
			tv_number.setText("编号:" + deviceObj.getNumber());
			tv_ssid.setText("Wi-Fi: " + deviceObj.getSsid());
			tv_pwd.setText("密码: " + deviceObj.getKey());
		} else {
			tv_tel_tip.setText("提示");
			tv_status.setTextColor(getResources().getColor(
					R.color.listitem_textclolor_red));
			tv_status.setText("您扫描的不是环球漫游的Wi-Fi设备");
			tv_ok.setText("返回");
			tv_number.setVisibility(View.GONE);
			tv_ssid.setVisibility(View.GONE);
			tv_pwd.setVisibility(View.GONE);
		}

		connectDialog = new AlertDialog.Builder(context)
				.create();

		connectDialog.show();
		Window window = connectDialog.getWindow();
		window.setContentView(layout);
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// The action is picked by comparing the button text with the label set above, so
				// the two strings must stay identical.
				if (tv_ok.getText().toString().equals("开始连接")) {
					if (connectDialog != null) {
						connectDialog.dismiss();
					}
					connectWifi(deviceObj.getSsid(), deviceObj.getKey());
				} else {
					if (connectDialog != null) {
						connectDialog.dismiss();
					}
					finish();
				}

			}
		});
		connectDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					int repeatCount = event.getRepeatCount();
				}
				// Returning true for every key consumes the back key as well, so the dialog can
				// only be left through its own button.
				return true;
			}
		});
	}

	/**
	 * Reuses the connectDialog field, so this dialog replaces the reference to any confirm dialog;
	 * its only button closes the screen.
	 */
	private void showNetErrorDialog(final Context context) {

		View layout = View.inflate(context, R.layout.dialog_neterror, null);
		TextView tv_tel_tip = (TextView) layout.findViewById(R.id.tv_tel_tip);
		TextView tv_ssid = (TextView) layout.findViewById(R.id.tv_ssid);
		TextView tv_pwd = (TextView) layout.findViewById(R.id.tv_pwd);
		final TextView tv_ok = (TextView) layout
				.findViewById(R.id.tv_tel_calling);
		tv_tel_tip.setText("提示");
		tv_ssid.setText("您当前的Wi-Fi网络已不可用，请在有网络连接的情况下再使用“扫一扫”功能。");
		tv_ok.setText("返回");
		connectDialog = new AlertDialog.Builder(context)
				.create();

		connectDialog.show();
		Window window = connectDialog.getWindow();
		window.setContentView(layout);
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (connectDialog != null) {
					connectDialog.dismiss();
				}
				finish();
			}
		});
		connectDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					int repeatCount = event.getRepeatCount();
				}
				return true;
			}
		});
	}

	/**
	 * Offers to give up, which closes the screen, or to scan again. The back key is consumed, as
	 * in the other dialogs.
	 */
	private void showConnectWiFiFailedRmeindDialog(final Context context) {

		View layout = View.inflate(context, R.layout.dialog_wifi_connectfailed,
				null);
		TextView tv_tel_tip = (TextView) layout.findViewById(R.id.tv_tel_tip);
		TextView tv_tel_number = (TextView) layout
				.findViewById(R.id.tv_tel_number);
		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_tel_cancel);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_tel_calling);
		String title = "无法连接到Wi-Fi设备";
		tv_tel_tip.setText(title);

		String contentString = "1、请确认您已开启了本机的'无线局域网'；\n2、您可能距离Wi-Fi 设备的距离太远了；\n3、请检查您的Wi-Fi 设备是否还有电？\n   如果电量充足，可以尝试重启设备；\n4、您所在的地区或位置可能比较偏远？\n   请尝试变换设备的位置以获得通讯信号。";
		tv_tel_number.setText(contentString);

		tv_cancel.setText("放弃连接");
		tv_ok.setText("重新扫描");
		connectFaileDialog = new AlertDialog.Builder(context)
				.create();
		if (connectFaileDialog != null) {
			connectFaileDialog.show();
			Window window = connectFaileDialog.getWindow();
			window.setContentView(layout);
			tv_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);

					if (connectFaileDialog != null) {
						connectFaileDialog.dismiss();
						finish();
					}

				}
			});
			tv_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if (connectFaileDialog != null) {
						connectFaileDialog.dismiss();
					}
					// Clearing the last code lets the same code be decoded and sent again once
					// decoding restarts.
					scanString = "";
					if (handler != null) {
						handler.restartPreviewAndDecode();
					}
				}
			});
			connectFaileDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						int repeatCount = event.getRepeatCount();
					}
					return true;
				}
			});
		}
	}

	/**
	 * Shown after a successful connection while mobile data is on; both buttons close the screen,
	 * and only "帮我关掉" turns mobile data off first.
	 */
	private void showCloseMobileNetDialog(final Context context) {
		View layout = View.inflate(context, R.layout.dialog_wisharlm, null);
		TextView tv_tel_tip = (TextView) layout.findViewById(R.id.tv_tel_tip);
		TextView tv_tel_number = (TextView) layout
				.findViewById(R.id.tv_tel_number);
		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_tel_cancel);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_tel_calling);
		tv_tel_tip.setText("'移动网络'处于打开状态");
		tv_tel_number
				.setText("Wi-Fi 意外断开时，自动切换至移动网络会产生高额的国际漫游费用，您是否需要关闭手机上的“移动网络”？");
		tv_cancel.setText("不需要");
		tv_ok.setText("帮我关掉");
		closeMoblieNetDialog = new AlertDialog.Builder(context)
				.create();

		closeMoblieNetDialog.show();
		Window window = closeMoblieNetDialog.getWindow();
		window.setContentView(layout);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (closeMoblieNetDialog != null) {
					closeMoblieNetDialog.dismiss();
				}

				finish();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				if (closeMoblieNetDialog != null) {
					closeMoblieNetDialog.dismiss();
				}
				MobileNetManager.setMobileDataStatus(ScanActivity.this, false);
				finish();
			}
		});
		closeMoblieNetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					int repeatCount = event.getRepeatCount();
				}
				return true;
			}
		});
	}

	/**
	 * Appends the device to the stored history unless a device with the same SSID is already
	 * there, then saves the whole list as JSON; if the stored list is null, nothing is saved.
	 */
	private void addScandDevice(Device deviceObj) {
		List<Device> deviceList = ScandDeviceHistoryHelper
				.getScandDevices(this);
		if (deviceList != null) {
			for (int i = 0; i < deviceList.size(); i++) {
				if (deviceList.get(i).getSsid()
						.equals(deviceObj.getSsid())) {
					return;
				}
			}
			deviceList.add(deviceObj);
			DeviceList scanDeviceList = new DeviceList();
			scanDeviceList.setDevices(deviceList);
			Gson gson = new GsonBuilder().create();
			ScandDeviceHistoryHelper.saveScandDevices(this,
					NBSGsonInstrumentation.toJson(gson, scanDeviceList));
		}
	}

	/**
	 * Opens the camera at once if the surface already exists, or else registers for the surface
	 * callback so that surfaceCreated opens it later.
	 */
	private void continuePreview() {

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		// A handler exists only if the camera opened, so decoding restarts only in that case.
		if (handler != null) {
			handler.restartPreviewAndDecode();
		}

	}

	/**
	 * Judges the result of a Wi-Fi join on each connectivity change by matching the current SSID
	 * against the scanned device.
	 */
	class WifiConnectReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo notewokInfo = connectivityManager
						.getActiveNetworkInfo();
				// Only changes that leave an active network are considered; losing all networks is
				// ignored.
				if (notewokInfo != null) {
					System.out.println("notewokInfo.getExtraInfo()------->"
							+ notewokInfo.getExtraInfo());
					currentWifiInfo = wifiAdmin.getCurrentWifiInfo();
					System.out.println("currentWifiInfo.getSSID()----->"
							+ currentWifiInfo.getSSID());
					if (currentWifiInfo != null) {

						if (device != null) {
							Log.e("hehe", "currentWifiInfo :"
									+ currentWifiInfo.getSSID()
									+ "\ndevice.getSsid():"
									+ device.getSsid().toString());

							String currunt_ssid = currentWifiInfo.getSSID().toString();
							String des_ssid = device.getSsid().toString();
							// WifiInfo reports an SSID in double quotes when it decodes as UTF-8,
							// so both forms are accepted, ignoring case. For example, device SSID
							// Foo matches both "\"Foo\"" and "foo".
							if (currunt_ssid.equalsIgnoreCase("\"" + des_ssid + "\"")
									|| currunt_ssid.equalsIgnoreCase(des_ssid)) {

								closeProgressDialog();
								Utils.showToast(ScanActivity.this, "Wifi自动连接成功");
								// On success the device is added to the scan history, and the
								// screen either offers to turn off mobile data or closes at once.
								ScandDeviceHistoryHelper.addDevice(
										ScanActivity.this, device);
								if (MobileNetManager
										.getMobileDataStatus(ScanActivity.this)) {
									// Connectivity broadcasts can repeat, so the dialog is shown
									// only if it is not already on screen.
									if (closeMoblieNetDialog == null
											|| !closeMoblieNetDialog
													.isShowing()) {
										showCloseMobileNetDialog(ScanActivity.this);
									}
								} else {
									finish();
								}
							} else {
								// Any connectivity change to another network while a device is
								// known lands here. Only a Wi-Fi network reached after a
								// connection attempt counts as a failure.
								if (connectFlag
										&& notewokInfo.getType() == ConnectivityManager.TYPE_WIFI) {
									// Shows the SSID actually joined; the check that follows keeps
									// repeated broadcasts from stacking failure dialogs.
									Utils.showToast(ScanActivity.this, currentWifiInfo.getSSID().toString());
									closeProgressDialog();
									if (connectFaileDialog == null
											|| !connectFaileDialog.isShowing()) {
										showConnectWiFiFailedRmeindDialog(ScanActivity.this);
									}
								}
							}

						}

						// Reached whenever Wi-Fi info was read, matched or not, so the progress
						// dialog never stays up after a connectivity change.
						closeProgressDialog();
					}
				}
			}
		}
	}
}
