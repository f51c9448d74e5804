/*
 * A lazily created process-wide singleton that holds at most one pending location callback; each
 * setLastLocationCallback replaces the one before.
 */
package cn.callezo.uxiang.im;

import io.rong.message.LocationMessage;

/**
 * Holds the callback that GLocationActivity answers with the picked location.
 */
public class DemoContext {

	public interface LocationCallback {
		void onSuccess(LocationMessage message);

		void onFailure(String msg);
	}

	private static DemoContext instance;
	private LocationCallback lastLocationCallback;

	public static DemoContext getInstance() {
		if (instance == null) {
			instance = new DemoContext();
		}
		return instance;
	}

	public LocationCallback getLastLocationCallback() {
		return lastLocationCallback;
	}

	public void setLastLocationCallback(LocationCallback lastLocationCallback) {
		// FragmentIm sets this just before starting GLocationActivity, so a later pick answers the
		// most recent request.
		this.lastLocationCallback = lastLocationCallback;
	}
}
