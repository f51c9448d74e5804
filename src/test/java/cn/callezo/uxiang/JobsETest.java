package cn.callezo.uxiang;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.callezo.uxiang.activity.ExpertListActivity;
import cn.callezo.uxiang.activity.FriendCircleActivity;
import cn.callezo.uxiang.activity.MessageListActivity;

public class JobsETest extends AppTest {

	static void settle() {
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	static int count(Activity a, int id) {
		ListView lv = (ListView) a.findViewById(id);
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void explore() throws Exception {
		login("tok-1001", "1001");
		final ExpertListActivity el = start(ExpertListActivity.class, new Intent());
		await(() -> count(el, R.id.lv_experList) > 0);
		settle();
		show(el);
		final FriendCircleActivity fc = start(FriendCircleActivity.class, new Intent());
		await(() -> count(fc, R.id.lv_friend) > 0);
		settle();
		show(fc);
		final MessageListActivity ml = start(MessageListActivity.class, new Intent());
		await(() -> count(ml, R.id.lv_message_sys) > 0);
		settle();
		show(ml);
	}
}
