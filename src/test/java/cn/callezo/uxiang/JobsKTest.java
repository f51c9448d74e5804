package cn.callezo.uxiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.camera.CameraManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import cn.callezo.uxiang.activity.MipcaActivityCapture;
import cn.callezo.uxiang.activity.ScanActivity;
import cn.callezo.uxiang.activity.ScanGuidActivity;

/** Scan a rental device's QR code, see its status, connect to its Wi-Fi. */
public class JobsKTest extends AppTest {

	/** The camera stand-in's frames: a picture holding this QR code. */
	private static void frames(String code) throws Exception {
		// Encodes the text as a 200×200 module matrix; the loop copies each cell into a same-sized
		// bitmap, black for set and white for clear.
		BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
		File f = File.createTempFile("code", ".png");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The property must be set before the preview surface is created in each test, since the
		// frames are read from this path.
		System.setProperty(CameraManager.PICTURE_PROPERTY, f.getPath());
	}

	private static ScanActivity scan() {
		ScanGuidActivity guide = start(ScanGuidActivity.class, new Intent());
		tap(guide.findViewById(R.id.btn_scan));
		ScanActivity scan = start(ScanActivity.class, next(guide));
		// The surface callback is called directly with the preview's holder, which is what starts
		// the scan in these tests.
		scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.preview_view)).getHolder());
		return scan;
	}

	/** The dialog the scan ends in (after the loading dialog). */
	private static AlertDialog dialogShowing() throws Exception {
		await(() -> {
			// Each poll lets 100 ms of main-looper time pass, so posted and delayed work runs.
			// Only the result dialog has tv_tel_tip, so the wait goes on past the loading dialog.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_tel_tip) != null;
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void scannedDeviceShowsItsWifiAndConnects() throws Exception {
		frames("UXWIFI-JP-0001");
		ScanActivity scan = scan();
		AlertDialog d = dialogShowing();
		assertEquals("Wi-Fi: UX-JP-0001", ((TextView) d.findViewById(R.id.tv_ssid)).getText().toString());
		assertEquals("密码: uxjp0001", ((TextView) d.findViewById(R.id.tv_pwd)).getText().toString());

		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		ScanResult r = new ScanResult();
		r.SSID = "UX-JP-0001";
		// A WPA2-PSK scan result with the device's SSID lets the connect step find the network.
		// The configured SSID and key are expected in double quotes, the form WifiConfiguration
		// uses for text values.
		r.capabilities = "[WPA2-PSK-CCMP]";
		Shadows.shadowOf(wifi).setScanResults(Arrays.asList(r));
		tap(d.findViewById(R.id.tv_tel_calling));
		assertEquals("\"UX-JP-0001\"", wifi.getConfiguredNetworks().get(0).SSID);
		assertEquals("\"uxjp0001\"", wifi.getConfiguredNetworks().get(0).preSharedKey);

		android.net.wifi.WifiInfo info = wifi.getConnectionInfo();
		Shadows.shadowOf(info).setSSID("UX-JP-0001");
		// With the connection reporting the device's SSID and mobile data on, the connectivity
		// broadcast should give the success toast and then the dialog offering to turn mobile data
		// off.
		Shadows.shadowOf((TelephonyManager) scan.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(true);
		scan.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		assertEquals("Wifi自动连接成功", ShadowToast.getTextOfLatestToast());
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("'移动网络'处于打开状态", ((TextView) offer.findViewById(R.id.tv_tel_tip)).getText().toString());
		tap(offer.findViewById(R.id.tv_tel_calling));
		assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	/** A reply that takes a few seconds still shows the device. */
	@Test
	public void slowReplyShowsTheDevice() throws Exception {
		frames("UXWIFI-JP-0001");
		// The server's monitor is held for 30 rounds of 100 ms, about 3 s, while the main looper
		// keeps running; this is how the test makes the reply arrive late.
		synchronized (server) {
			scan();
			for (int i = 0; i < 30; i++) {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				Thread.sleep(100);
			}
		}
		assertEquals("Wi-Fi: UX-JP-0001", ((TextView) dialogShowing().findViewById(R.id.tv_ssid)).getText().toString());
	}

	@Test
	public void unknownDeviceShowsBackendError() throws Exception {
		frames("NOT-A-DEVICE");
		scan();
		AlertDialog d = dialogShowing();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("404:"));
		assertEquals("无法连接到Wi-Fi设备", ((TextView) d.findViewById(R.id.tv_tel_tip)).getText().toString());
	}

	@Test
	public void codeScannedWithoutNetworkIsLookedUpOnceOnline() throws Exception {
		frames("UXWIFI-JP-0001");
		int net = ApplicationEx.networkState;
		// Network state 0 makes the scan report no network. The finally block puts back the old
		// value even if the wait fails, so later tests are not affected.
		ApplicationEx.networkState = 0;
		try {
			scan();
			await(() -> {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				return "当前无网络，请检查您的网络连接是否正常".equals(ShadowToast.getTextOfLatestToast());
			});
		} finally {
			ApplicationEx.networkState = net;
		}
		// After the network state is restored, the same code is looked up and its dialog appears
		// without a second scan.
		assertEquals("Wi-Fi: UX-JP-0001", ((TextView) dialogShowing().findViewById(R.id.tv_ssid)).getText().toString());
	}

	/** Codes typed or scanned gather in the strip; an invalid one is refused. */
	@Test
	public void severalCodesGatherAndInvalidIsRefused() throws Exception {
		// Gives Robolectric's media player an empty MediaInfo for any data source, so any sound
		// the capture screen loads does not fail.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		MipcaActivityCapture m = start(MipcaActivityCapture.class, new Intent());
		Gallery strip = (Gallery) m.findViewById(R.id.gl_capture);
		// "KR0002" is accepted and "ab#1" is refused, so the strip holds one code and the last
		// toast is the refusal.
		for (String code : new String[] { "KR0002", "ab#1" }) {
			tap(m.findViewById(R.id.btn_input));
			Dialog d = ShadowDialog.getLatestDialog();
			((EditText) d.findViewById(R.id.edt_inputNumber)).setText(code);
			tap(d.findViewById(R.id.btn_inputSure));
		}
		assertEquals("输入内容不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals(1, strip.getAdapter().getCount());
		// A scanned "JP0001" is added to the typed code, so the count goes from 1 to 2.
		frames("JP0001");
		m.surfaceCreated(((SurfaceView) m.findViewById(R.id.preview_view)).getHolder());
		await(() -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return strip.getAdapter().getCount() == 2;
		});
	}
}
