// Stands in for the QQ SDK's Tencent: shareToQQ accepts the share into SHARES and sends nothing, so the listener hears no outcome.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Tencent {
	public static final List<Bundle> SHARES = new ArrayList<Bundle>();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		SHARES.add(params);
	}
}
