package cn.callezo.uxiang;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import cn.callezo.uxiang.activity.*;

public class JobsCTest extends AppTest {

	private void settle() throws Exception {
		for (int i = 0; i < 20; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(100); }
	}

	@Test
	public void explore() throws Exception {
		login("tok-1001", "1001");
		for (Class<? extends Activity> c : new Class[] { WorthBuyActivity.class, ShoppingActivity.class }) {
			try {
				Activity a = start(c, new Intent());
				settle();
				show(a);
			} catch (Throwable t) { t.printStackTrace(); }
		}
		try {
			Intent i = new Intent(); i.putExtra("id", 101);
			Activity a = start(WorthBuyingDetailActivity.class, i); settle(); show(a);
		} catch (Throwable t) { t.printStackTrace(); }
		try {
			Intent i = new Intent(); i.putExtra("shopId", 301);
			Activity a = start(ShoppingDetailActivity.class, i); settle(); show(a);
		} catch (Throwable t) { t.printStackTrace(); }
		for (Class<? extends Activity> c : new Class[] { LikeActivity.class, WishListActivity.class, GuidShoppingActivity.class }) {
			try { Activity a = start(c, new Intent()); settle(); show(a); } catch (Throwable t) { t.printStackTrace(); }
		}
		try {
			Intent i = new Intent(); i.putExtra("lat", 35.6); i.putExtra("lng", 139.7); i.putExtra("title", "X"); i.putExtra("shopAdress", "Y");
			Activity a = start(MapActivity.class, i); settle(); show(a);
		} catch (Throwable t) { t.printStackTrace(); }
	}
}
