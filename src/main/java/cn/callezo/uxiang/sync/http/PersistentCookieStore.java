/*
 * The library's cookie store, built from a Context, under this package with no additions.
 */
package cn.callezo.uxiang.sync.http;

import android.content.Context;

public class PersistentCookieStore extends com.loopj.android.http.PersistentCookieStore {

	public PersistentCookieStore(Context context) {
		super(context);
	}
}
