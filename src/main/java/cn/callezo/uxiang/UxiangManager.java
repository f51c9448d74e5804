/*
 * Keeps one shared manager holding an Android Context, plus sync type codes and a callback
 * interface that reports success or error for a given type.
 */
package cn.callezo.uxiang;

import android.content.Context;

public class UxiangManager {

	public static final int SYNC_ACCOUNT = 1;
	public static final int SYNC_PLATFORM = 2;

	public static int notyficationId = 100;

	public interface SyncCallBack {
		void success(int type);

		void error(int type);
	}

	public static UxiangManager oneNetManager = null;
	public Context context;

	private UxiangManager() {
	}

	public UxiangManager(Context context) {
		this.context = context;

		oneNetManager = new UxiangManager();
	}

	/**
	 * Synchronized so that concurrent first calls store one instance; once it is set, later
	 * context arguments are ignored.
	 */
	public synchronized static UxiangManager getInstance(Context context) {
		if (oneNetManager == null) {
			oneNetManager = new UxiangManager(context);
		}
		return oneNetManager;
	}
}
