// Stands in for the zxing Android glue's camera manager: there is no camera device; each preview frame is the picture in the file named by the system property "zxing.camera.picture".
package com.zxing.camera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {

	public static final String PICTURE_PROPERTY = "zxing.camera.picture";
	private static final long FRAME_INTERVAL = 100;
	private static CameraManager cameraManager;
	private boolean open;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		open = true;
	}

	public void closeDriver() {
		open = false;
	}

	public void openLight() {
	}

	public void offLight() {
	}

	public void requestPreviewFrame(Handler handler, int message) {
		if (open) {
			String path = System.getProperty(PICTURE_PROPERTY);
			handler.sendMessageDelayed(handler.obtainMessage(message, path == null ? null : BitmapFactory.decodeFile(path)), FRAME_INTERVAL);
		}
	}
}
