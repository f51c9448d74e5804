// Stands in for the zxing Android glue's InactivityTimer: finishes the scan screen after five minutes unless shut down first.
package com.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class InactivityTimer {

	private static final long INACTIVITY_DELAY = 5 * 60 * 1000L;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finish;

	public InactivityTimer(final Activity activity) {
		finish = new Runnable() {
			public void run() {
				activity.finish();
			}
		};
		handler.postDelayed(finish, INACTIVITY_DELAY);
	}

	public void shutdown() {
		handler.removeCallbacks(finish);
	}
}
