/*
 * Runs on IntentService's worker thread, so the blocking download happens off the main thread; the
 * stream is copied in 8 KB chunks into the app's external files folder, and the installer opens
 * only after the copy finishes without an exception.
 */
package cn.callezo.uxiang.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the APK named by the extra "downloadUrl" (file named after "version") and then opens
 * the installer for it.
 */
public class AppUpgradeService extends IntentService {

	public AppUpgradeService() {
		super("AppUpgradeService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A missing "version" extra gives a file named uxiang_null.apk.
		File file = new File(getExternalFilesDir(null), "uxiang_" + intent.getStringExtra("version") + ".apk");
		try {
			InputStream is = new URL(intent.getStringExtra("downloadUrl")).openStream();
			try {
				FileOutputStream fos = new FileOutputStream(file);
				try {
					byte[] data = new byte[1024 * 8];
					int count;
					while ((count = is.read(data)) != -1) {
						fos.write(data, 0, count);
					}
				} finally {
					fos.close();
				}
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Log.e("AppUpgradeService", "download failed", e);
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(install);
	}
}
