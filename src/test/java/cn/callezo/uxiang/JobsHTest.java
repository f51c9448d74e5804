/*
 * Exercises the app's IM screens under Robolectric: country pages lead to group lists, group chats
 * and the customer-service chat, which can switch to a VoIP call. Before each test the RongIM, UCS
 * and database singletons are reset and a user is signed in, so connection state does not carry
 * over between tests. Helpers wait for asynchronously started screens and filled lists, find views
 * by class or visible text, and build adapter rows. member reads group membership straight from
 * server.db, and stored reads the first page of the cs_8001 chat from DBHelper. Tests compare what
 * the screens show with the backend data and the local message store.
 */
package cn.callezo.uxiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonElement;
import com.yzx.api.UCSService;

import cn.callezo.uxiang.activity.ConversationListActivity;
import cn.callezo.uxiang.activity.GroupListActivity;
import cn.callezo.uxiang.activity.IMScaleImageActivity;
import cn.callezo.uxiang.activity.IMServiceActivity;
import cn.callezo.uxiang.db.DBHelper;
import cn.callezo.uxiang.im.CustomServiceActivity;
import cn.callezo.uxiang.im.GLocationActivity;
import cn.callezo.uxiang.im.GroupInfoActivity;
import cn.callezo.uxiang.im.IMGroupActivity;
import cn.callezo.uxiang.im.LocationActivity;
import cn.callezo.uxiang.im.MDDActivity;
import cn.callezo.uxiang.modle.Country;
import cn.callezo.uxiang.modle.Group;
import cn.callezo.uxiang.modle.ImageMessage;
import cn.callezo.uxiang.modle.LocationMessage;
import cn.callezo.uxiang.modle.MessageContent;
import cn.callezo.uxiang.modle.MessageUtils;
import cn.callezo.uxiang.modle.TextMessage;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/** H: IM groups by country, customer-service chat with a switch to VoIP, location and chat images. */
@ConscryptMode(ConscryptMode.Mode.OFF)
public class JobsHTest extends AppTest {

	@Before
	public void reset() {
		RongIM.getInstance().disconnect();
		UCSService.uninit();
		// Dropping the cached helper makes the next getInstance build a new one for this test.
		DBHelper.dbHelper = null;
		login("tok-1001", "1001");
	}

	private static Intent awaitNext(final Activity a) throws Exception {
		// A one-slot array lets the lambda keep the intent it polled, because a lambda cannot
		// assign a local variable.
		final Intent[] i = { null };
		await(() -> (i[0] = next(a)) != null);
		return i[0];
	}

	/** A country page's button (seed countries: 0 kr, 1 jp); IM connects before the page opens. */
	private static Intent fromCountryPage(int country, int button) throws Exception {
		// The Country passed to the page is built from the seed entry at the given index, so a
		// test picks kr or jp by index.
		MDDActivity mdd = start(MDDActivity.class,
				new Intent().putExtra("country", new Country(server.db.getAsJsonArray("countries").get(country).getAsJsonObject())));
		tap(mdd.findViewById(button));
		// The wait is needed because IM connects first and only then does the page start the next
		// screen.
		return awaitNext(mdd);
	}

	private static ListView loaded(Activity a, int id) throws Exception {
		final ListView lv = (ListView) a.findViewById(id);
		// The adapter is set and filled asynchronously, so the wait is for a non-null adapter with
		// at least one row.
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		return lv;
	}

	private static View row(ListView lv, int i) {
		// This builds a fresh row with no view to recycle, so it reflects current adapter data
		// even for rows that are not laid out.
		return lv.getAdapter().getView(i, null, lv);
	}

	/** The list's laid-out row at position i. */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The first view under v of class c, or showing text t. */
	private static <T extends View> T find(View v, Class<T> c, String t) {
		// A view matches on its class and, if t is given, on its exact text; casting to TextView
		// assumes c is a TextView type whenever t is passed. The search is depth-first with the
		// parent before its children, and the first hit wins.
		if (c.isInstance(v) && (t == null || ((TextView) v).getText().toString().equals(t))) return c.cast(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			T f = find(((ViewGroup) v).getChildAt(i), c, t);
			if (f != null) return f;
		}
		return null;
	}

	private static void send(Activity a, String text) {
		// The input layout's first EditText is the message field, and the send button is found by
		// its label.
		find(a.findViewById(R.id.messageInputLayout), EditText.class, null).setText(text);
		tap(find(a.findViewById(R.id.messageInputLayout), TextView.class, "发送"));
	}

	private static boolean member(int group, int user) {
		// Returns true only if the group with that group_id lists the user in its members array;
		// an unknown group gives false.
		for (JsonElement g : server.db.getAsJsonArray("groups"))
			if (g.getAsJsonObject().get("group_id").getAsInt() == group)
				for (JsonElement m : g.getAsJsonObject().getAsJsonArray("members"))
					if (m.getAsInt() == user) return true;
		return false;
	}

	private static List<MessageContent> stored() {
		// Passing null for both bounds gives the newest page.
		// storePagesPerTargetAndFailedSendIsMarked shows it is at most 20 messages, newest first.
		return DBHelper.getInstance(RuntimeEnvironment.getApplication()).getMessage("cs_8001", null, null);
	}

	@Test
	public void myGroupsAndServiceChatsOfTheCountry() throws Exception {
		// The last send time is today at 14:30 local time, so the row shows only the time,
		// 14:30:00.
		long afternoon = java.time.LocalDate.now().atTime(14, 30).atZone(java.time.ZoneId.systemDefault()).toEpochSecond();
		server.db.getAsJsonArray("groups").get(0).getAsJsonObject().addProperty("send_time", afternoon);
		// Index 1 is jp, which the iso_code extra then confirms.
		Intent i = fromCountryPage(1, R.id.iv_imlist);
		assertEquals("jp", i.getStringExtra("iso_code"));
		// Both list screens, given the same extras, show the same two rows: the group first, then
		// the service chat.
		for (Class<? extends Activity> c : new Class[] { ConversationListActivity.class, IMServiceActivity.class }) {
			Activity list = start(c, new Intent(i).setClass(RuntimeEnvironment.getApplication(), c));
			ListView lv = loaded(list, R.id.myListView);
			show(list);
			assertEquals(2, lv.getAdapter().getCount());
			assertEquals("东京自由行交流群", text(row(lv, 0), R.id.tv_name));
			assertEquals("优享客服", text(row(lv, 1), R.id.tv_name));
			assertEquals("14:30:00", text(row(lv, 0), R.id.tv_lastSendTime));
			tapRow(lv, 0);
			// The group row's intent carries the Group itself, with id 1.
			assertEquals(1, ((Group) next(list).getSerializableExtra("group")).getGroup_id().intValue());
			tapRow(lv, 1);
			Intent cs = next(list);
			assertEquals(CustomServiceActivity.class.getName(), cs.getComponent().getClassName());
			assertEquals("cs_8001", cs.getStringExtra("serviceId"));
		}
	}

	@Test
	public void groupsOfTheCountryJoinInfoQuit() throws Exception {
		ConversationListActivity mine = start(ConversationListActivity.class, fromCountryPage(0, R.id.iv_imlist));
		loaded(mine, R.id.myListView);
		tap(mine.findViewById(R.id.btn_join));
		GroupListActivity groups = start(GroupListActivity.class, next(mine));
		ListView lv = loaded(groups, R.id.myListView);
		show(groups);
		// The join list for kr shows the one group the user is not in.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("首尔购物群", text(row(lv, 0), R.id.tv_name));

		tapRow(lv, 0);
		Intent i = next(groups);
		// The default true means the assertion only passes if isJoined is present and false.
		assertFalse(i.getBooleanExtra("isJoined", true));
		final GroupInfoActivity info = start(GroupInfoActivity.class, i);
		final ListView users = loaded(info, R.id.myListView);
		assertEquals("阿京", text(row(users, 0), R.id.tv_nickName));
		// Joining opens the group chat and adds user 1001 to the group's members in the backend.
		tap(info.findViewById(R.id.btn_right));
		Intent chat = awaitNext(info);
		assertEquals(IMGroupActivity.class.getName(), chat.getComponent().getClassName());
		assertTrue(member(2, 1001));
		ShadowLooper.idleMainLooper();
		// After the looper runs, the list row that was built earlier shows the joined status.
		assertEquals("已加入", text(row(lv, 0), R.id.tv_groupStatus));

		// The same group opened as joined turns btn_right into quit: the screen finishes with a
		// quit result and the membership is removed.
		final GroupInfoActivity joined = start(GroupInfoActivity.class, new Intent(i).putExtra("isJoined", true));
		tap(joined.findViewById(R.id.btn_right));
		await(() -> joined.isFinishing());
		assertFalse(member(2, 1001));
		assertTrue(Shadows.shadowOf(joined).getResultIntent().getBooleanExtra("quit", false));
		ShadowLooper.idleMainLooper();
		// Tapping the status on the laid-out row joins again and opens the chat, without going
		// through the info page.
		tap(shownRow(lv, 0).findViewById(R.id.tv_groupStatus));
		assertEquals(IMGroupActivity.class.getName(), awaitNext(groups).getComponent().getClassName());
		assertTrue(member(2, 1001));
	}

	@Test
	public void joinNoticeWithAGroupWithoutId() throws Exception {
		// This new group has no group_id, and the list must still load both kr groups.
		server.db.getAsJsonArray("groups").add(com.google.gson.JsonParser.parseString("{\"group_name\":\"首尔新群\",\"type\":\"groups\",\"country\":\"kr\",\"limitation\":200,\"members\":[]}"));
		GroupListActivity groups = start(GroupListActivity.class, new Intent().putExtra("iso_code", "kr"));
		ListView lv = loaded(groups, R.id.myListView);
		assertEquals(2, lv.getAdapter().getCount());
		// The join_group broadcast for group 2 marks row 0 as joined even with the group lacking
		// an id in the same list.
		groups.sendBroadcast(new Intent("join_group").putExtra("groupId", 2));
		ShadowLooper.idleMainLooper();
		assertEquals("已加入", text(row(lv, 0), R.id.tv_groupStatus));
	}

	@Test
	public void groupChatWithItsNameAndInfoButton() throws Exception {
		ConversationListActivity mine = start(ConversationListActivity.class, fromCountryPage(1, R.id.iv_imlist));
		tapRow(loaded(mine, R.id.myListView), 0);
		IMGroupActivity chat = start(IMGroupActivity.class, next(mine));
		View talk = chat.findViewById(R.id.rc_conversation);
		// Three sends: the empty one adds nothing, which the count of three below relies on.
		for (String t : new String[] { "大家好", "明天见", "" }) {
			find(talk, EditText.class, null).setText(t);
			tap(find(talk, TextView.class, "发送"));
		}
		// This message is for group 2 while the chat shows group 1. deliver still reports true,
		// but the message is not listed.
		assertTrue(RongIM.getInstance().deliver(new RongIMClient.Message(RongIMClient.ConversationType.GROUP, "2", new io.rong.message.TextMessage("首尔见"), 101, 1)));
		assertTrue(RongIM.getInstance().deliver(new RongIMClient.Message(RongIMClient.ConversationType.GROUP, "1", new io.rong.message.TextMessage("欢迎"), 102, 2)));
		// Idling 100 ms lets delivered messages reach the list.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		ListView said = find(talk, ListView.class, null);
		// Three items: the two sent texts and the one message delivered to this group.
		assertEquals(3, said.getAdapter().getCount());
		assertEquals("大家好 明天见", said.getAdapter().getItem(0) + " " + said.getAdapter().getItem(1));
		String shown = show(chat);
		// The title bar shows the group name, and the last message appears just before the send
		// button.
		assertTrue(shown, shown.contains("[东京自由行交流群]") && shown.contains("[欢迎] [发送]"));
		tap(find(chat.findViewById(R.id.rc_actionbar), TextView.class, "群信息"));
		Intent info = next(chat);
		assertEquals(GroupInfoActivity.class.getName(), info.getComponent().getClassName());
		assertTrue(info.getBooleanExtra("isJoined", false));
		assertEquals(1, ((Group) info.getSerializableExtra("group")).getGroup_id().intValue());
		// A quit result from the info screen finishes the chat too.
		Shadows.shadowOf(chat).receiveResult(info, Activity.RESULT_OK, new Intent().putExtra("quit", true));
		assertTrue(chat.isFinishing());
	}

	@Test
	public void groupChatAfterRecreate() throws Exception {
		ConversationListActivity mine = start(ConversationListActivity.class, fromCountryPage(1, R.id.iv_imlist));
		tapRow(loaded(mine, R.id.myListView), 0);
		ActivityController<IMGroupActivity> c = Robolectric.buildActivity(IMGroupActivity.class, next(mine)).setup();
		// After recreate, the title is rebuilt from the same intent extras.
		c.recreate();
		String shown = show(c.get());
		assertTrue(shown, shown.contains("[东京自由行交流群]"));
	}

	@Test
	public void customerServiceChatSendsReceivesAndKeepsHistory() throws Exception {
		Intent i = fromCountryPage(1, R.id.iv_imservice);
		assertEquals("cs_8001", i.getStringExtra("serviceId"));
		// A controller is kept so the activity can be destroyed and started again later in the
		// test.
		ActivityController<CustomServiceActivity> c = Robolectric.buildActivity(CustomServiceActivity.class, i).setup();
		CustomServiceActivity cs = c.get();
		ListView lv = (ListView) cs.findViewById(R.id.lv_chat);
		send(cs, "你好");
		// Own messages are shown on the right-side text view.
		assertEquals("你好", text(row(lv, 0), R.id.tv_right_text));

		tap(find(cs.findViewById(R.id.messageInputLayout), TextView.class, "+"));
		tap(find(cs.findViewById(R.id.messageInputLayout), TextView.class, "拍照"));
		Intent camera = Shadows.shadowOf(cs).getNextStartedActivity();
		// The camera result is a Bitmap in the data extra, and it becomes an image message at row
		// 1.
		Shadows.shadowOf(cs).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
		assertEquals(MessageUtils.IMAGE_MESSAGE, ((MessageContent) lv.getAdapter().getItem(1)).getMessageType());

		assertTrue(RongIM.getInstance().deliver(new RongIMClient.Message(RongIMClient.ConversationType.PRIVATE, "cs_8001", new io.rong.message.TextMessage("请问需要什么帮助？"), 100, 1)));
		ShadowLooper.idleMainLooper();
		// The agent's reply from cs_8001 shows on the left, at row 2.
		assertEquals("请问需要什么帮助？", text(row(lv, 2), R.id.tv_left_text));
		show(cs);

		List<MessageContent> db = stored();
		// The store returns newest first: the reply at 0, then the image, then the first text at
		// 2.
		assertEquals(3, db.size());
		assertEquals("请问需要什么帮助？", ((TextMessage) db.get(0)).getContent());
		assertEquals("你好", ((TextMessage) db.get(2)).getContent());

		// After a full teardown, a new screen reloads the three messages from the store, oldest at
		// the top of the list.
		c.pause().stop().destroy();
		CustomServiceActivity again = start(CustomServiceActivity.class, i);
		lv = (ListView) again.findViewById(R.id.lv_chat);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("你好", text(row(lv, 0), R.id.tv_right_text));
		assertEquals(MessageUtils.IMAGE_MESSAGE, ((MessageContent) lv.getAdapter().getItem(1)).getMessageType());
	}

	@Test
	public void customerServiceSwitchesToACallWithTheAgentAndBack() throws Exception {
		Intent i = fromCountryPage(1, R.id.iv_imservice);
		// VoIP signed in, as the contacts page does
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.yzx.login").setPackage("cn.callezo.uxiang")
				.putExtra("cliend_id", "60000001001").putExtra("cliend_pwd", "pw"));
		CustomServiceActivity cs = start(CustomServiceActivity.class, i);
		// Switching shows the call panel with the agent's name and a calling notice.
		tap(cs.findViewById(R.id.tv_to_voip));
		ShadowLooper.idleMainLooper();
		TextView who = (TextView) cs.findViewById(R.id.converse_client);
		assertTrue(who.isShown());
		assertEquals("小优客服", who.getText().toString());
		assertEquals("免费电话呼叫中", text(cs.getWindow().getDecorView(), R.id.converse_information));
		// Three simulated seconds pass before the call counts as answered and the end-call button
		// shows.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(cs.findViewById(R.id.audio_call_endcall).isShown());
		show(cs);

		// Switching back hides the call panel and shows the chat list; switching again brings the
		// panel back.
		tap(cs.findViewById(R.id.btn_switch));
		ShadowLooper.idleMainLooper();
		assertFalse(who.isShown());
		assertTrue(cs.findViewById(R.id.lv_chat).isShown());
		tap(cs.findViewById(R.id.tv_to_voip));
		ShadowLooper.idleMainLooper();
		assertTrue(who.isShown());

		tap(cs.findViewById(R.id.audio_call_endcall));
		// Ending the call returns to the chat within two simulated seconds.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(cs.findViewById(R.id.lv_chat).isShown());
		assertFalse(who.isShown());
	}

	@Test
	public void sendMyLocationThenViewIt() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(35.6812);
		here.setLongitude(139.7671);
		Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The GPS provider is enabled and given a last known location, which is the position the
		// picker sends.
		Shadows.shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		CustomServiceActivity cs = start(CustomServiceActivity.class, fromCountryPage(1, R.id.iv_imservice));
		tap(find(cs.findViewById(R.id.messageInputLayout), TextView.class, "+"));
		tap(find(cs.findViewById(R.id.messageInputLayout), TextView.class, "位置"));
		GLocationActivity pick = start(GLocationActivity.class, next(cs));
		// Confirming the picker sends the location and finishes it. The store lists newest first,
		// so the sent message is at index 0.
		tap(pick.findViewById(R.id.btn_right));
		assertTrue(pick.isFinishing());
		LocationMessage sent = (LocationMessage) stored().get(0);
		assertEquals(35.6812, sent.getLat(), 1e-9);
		assertEquals(139.7671, sent.getLng(), 1e-9);

		ListView lv = (ListView) cs.findViewById(R.id.lv_chat);
		// Tapping the location bubble opens LocationActivity.
		tap(shownRow(lv, 0).findViewById(R.id.rl_content));
		Intent view = next(cs);
		assertEquals(LocationActivity.class.getName(), view.getComponent().getClassName());
		LocationActivity map = start(LocationActivity.class, view);
		WebView wv = (WebView) map.findViewById(R.id.wv_loca);
		ShadowWebView sw = Shadows.shadowOf(wv);
		// Once the map page finishes loading, it runs a JavaScript getLatLng call with the
		// message's coordinates.
		sw.getWebViewClient().onPageFinished(wv, sw.getLastLoadedUrl());
		assertTrue(sw.getLastLoadedUrl(), sw.getLastLoadedUrl().startsWith("javascript:getLatLng(35.6812,139.7671,"));
	}

	@Test
	public void zoomAReceivedChatImage() throws Exception {
		CustomServiceActivity cs = start(CustomServiceActivity.class, fromCountryPage(1, R.id.iv_imservice));
		String big = "http://sample.example/img/cs_photo.jpg";
		// The image message carries a thumbnail URI and a full-size URI; the list item's URL is
		// the full-size one.
		RongIM.getInstance().deliver(new RongIMClient.Message(RongIMClient.ConversationType.PRIVATE, "cs_8001", io.rong.message.ImageMessage.obtain(
				android.net.Uri.parse("http://sample.example/img/cs_photo_s.jpg"), android.net.Uri.parse(big)), 200, 2));
		ShadowLooper.idleMainLooper();
		ListView lv = (ListView) cs.findViewById(R.id.lv_chat);
		assertEquals(big, ((ImageMessage) lv.getAdapter().getItem(0)).getUrl());
		tap(shownRow(lv, 0).findViewById(R.id.iv_left_image));
		Intent zoom = next(cs);
		assertEquals(IMScaleImageActivity.class.getName(), zoom.getComponent().getClassName());
		IMScaleImageActivity scale = start(IMScaleImageActivity.class, zoom);
		final ImageView photo = (ImageView) scale.findViewById(R.id.image);
		// The zoom screen loads the image asynchronously; once it is drawn, the progress view is
		// GONE.
		await(() -> photo.getDrawable() != null);
		assertEquals(View.GONE, scale.findViewById(R.id.pb).getVisibility());
	}

	@Test
	public void storePagesPerTargetAndFailedSendIsMarked() throws Exception {
		DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
		// Ids 1 to 24 go to cs_8001 and id 25 goes to another target, so it must not appear on
		// cs_8001's pages.
		for (int id = 1; id <= 25; id++) {
			TextMessage m = (TextMessage) MessageUtils.getTextMessage("m" + id);
			m.setId(id);
			db.saveMessage(id == 25 ? "other" : "cs_8001", m);
		}
		List<MessageContent> page = db.getMessage("cs_8001", null, null);
		// A page holds 20 messages, newest first. That makes it ids 24 down to 5.
		assertEquals(20, page.size());
		assertEquals(24, page.get(0).getId());
		// Passing the page's last id (5) returns the older messages 1 to 4, which is four.
		assertEquals(4, db.getMessage("cs_8001", page.get(19).getId(), null).size());
		assertEquals(1, db.getMessage("other", null, null).size());

		CustomServiceActivity cs = start(CustomServiceActivity.class, fromCountryPage(1, R.id.iv_imservice));
		// Disconnecting IM makes the next send fail.
		RongIM.getInstance().disconnect();
		send(cs, "在吗");
		ListView lv = (ListView) cs.findViewById(R.id.lv_chat);
		View last = row(lv, lv.getAdapter().getCount() - 1);
		assertEquals("在吗", text(last, R.id.tv_right_text));
		// The failed message is still listed at the bottom, marked with the failure icon.
		assertEquals(View.VISIBLE, last.findViewById(R.id.iv_send_f).getVisibility());
		// The store's newest entry is still m24, so the failed send did not land at the top of the
		// store.
		assertEquals(20, db.getMessage("cs_8001", null, null).size());
		assertEquals("m24", ((TextMessage) db.getMessage("cs_8001", null, null).get(0)).getContent());
	}
}
