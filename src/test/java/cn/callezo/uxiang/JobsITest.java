/*
 * Tests the VoIP calling screens: the address book fed by a fake contacts provider, the call
 * history fed by the backend's calls, the dial pad, and the in-call screen driven by the UCS
 * fakes. Before each test the UCS call and service state is reset, and a user object holding VoIP
 * credentials is stored. Starting a call needs a VoIP login first, which voipLogin does by sending
 * the login broadcast. pick taps a list row and returns the screen it started, or null when the
 * tap starts none, as happens with no connection or when a prefix prompt appears instead.
 */
package cn.callezo.uxiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSService;

import cn.callezo.uxiang.activity.AddressListActivity;
import cn.callezo.uxiang.activity.AudioConverseActivity;
import cn.callezo.uxiang.activity.InputActivity;
import cn.callezo.uxiang.activity.TelHistoryActivity;
import cn.callezo.uxiang.constants.Constants;
import cn.callezo.uxiang.utils.SPUtils;

/** I: VoIP calls from the phone's contacts, the call history and the dial pad; the in-call screen. */
public class JobsITest extends AppTest {
	/**
	 * The numbers come in different formats (spaces, short, international with dashes, no prefix),
	 * and each format is turned into a dialled number differently below.
	 */
	private static final String[][] CONTACTS = { { "张三", "138 0000 1111" }, { "110报警", "110" }, { "Alice", "+81-90-1234-5678" }, { "李四", "12345678" } };

	/** The phone's contacts (ContactsContract phones: contact id, display name, number). */
	public static class Phones extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Columns are filled by position as id, name and number, so this only fits queries that
		 * project those three in that order; selection and sort order are ignored.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 0; i < CONTACTS.length; i++) c.addRow(new Object[] { i + 1, CONTACTS[i][0], CONTACTS[i][1] });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void reset() {
		UCSService.uninit();
		// The call fakes keep static state, so the call, mute and speaker settings are cleared for
		// every test.
		UCSCall.hangUp("");
		UCSCall.setMicMute(false);
		UCSCall.setSpeakerphone(false);
		login("tok-1001", "1001");
		// The stored user object carries the VoIP client number and password the app logs in with.
		SPUtils.setStringPreferences(RuntimeEnvironment.getApplication(), "user", "userObject",
				"{\"id\":1001,\"nickname\":\"小优\",\"voip\":{\"client_number\":\"60000001001\",\"client_password\":\"pw\"}}");
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void voipLogin() {
		app().sendBroadcast(new Intent("com.yzx.login").setPackage(app().getPackageName())
				.putExtra("cliend_id", "60000001001").putExtra("cliend_pwd", "pw"));
		ShadowLooper.idleMainLooper();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String names(ListView lv) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// A row's letter header is included only when visible, e.g. "A:Alice", so the string
			// shows both the order and the section starts.
			b.append(row.findViewById(R.id.tv_letter).getVisibility() == View.VISIBLE ? text(row, R.id.tv_letter) + ":" : "").append(text(row, R.id.tv_name)).append(' ');
		}
		return b.toString().trim();
	}

	private static Intent pick(Activity a, ListView lv, int position) {
		tapRow(lv, position);
		// Looper work from the tap runs first, so any screen it starts is queued before the check.
		ShadowLooper.idleMainLooper();
		return Shadows.shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void callAPhoneContact() throws Exception {
		Robolectric.setupContentProvider(Phones.class, "com.android.contacts");
		AddressListActivity book = start(AddressListActivity.class, new Intent());
		ListView lv = (ListView) book.findViewById(R.id.lv_contacts);
		// Names are grouped A, L, Z by letter, with the name that starts with a digit last under
		// #.
		assertEquals("A:Alice L:李四 Z:张三 #:110报警", names(lv));

		View bar = book.findViewById(R.id.sidebar);
		// The touch lands at y = 25.5/27 of the bar height, the middle of the 26th of 27 equal
		// slots; the dialog shows Z for that slot.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 27, 0));
		assertEquals("Z", ((TextView) book.findViewById(R.id.dialog)).getText().toString());

		EditText search = (EditText) book.findViewById(R.id.et_word);
		// Searching zs leaves only 张三.
		search.setText("zs");
		assertEquals("Z:张三", names(lv));
		// With no VoIP connection the first tap starts nothing and shows a toast, but it brings
		// the connection up, so the second tap places the call.
		assertEquals(null, pick(book, lv, 0));
		assertEquals("暂无连接，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertTrue(UCSService.isConnected());
		Intent call = pick(book, lv, 0);
		assertEquals(AudioConverseActivity.class.getName(), call.getComponent().getClassName());
		// The spaces are stripped from the contact's number, and call_type 0 marks a phone call.
		assertEquals("13800001111", call.getStringExtra("call_phone"));
		assertEquals("张三", call.getStringExtra("nickName"));
		assertEquals(0, call.getIntExtra("call_type", -1));

		search.setText("");
		assertEquals("A:Alice L:李四 Z:张三 #:110报警", names(lv));
		// The + becomes 00 and the dashes are dropped: +81-90-1234-5678 is dialled as
		// 00819012345678.
		assertEquals("00819012345678", pick(book, lv, 0).getStringExtra("call_phone"));
		// 李四's number 12345678 starts no call; it opens a prompt instead, and the prefix typed
		// there is put in front: 010 gives 01012345678.
		assertEquals(null, pick(book, lv, 1));
		Dialog prefix = ShadowDialog.getLatestDialog();
		((EditText) prefix.findViewById(R.id.edt_num)).setText("010");
		tap(prefix.findViewById(R.id.btn_ok));
		assertEquals("01012345678", Shadows.shadowOf(book).getNextStartedActivity().getStringExtra("call_phone"));
	}

	@Test
	public void callHistoryPagesAndCallsBack() throws Exception {
		// Eleven copies of the first seed call, ids 3 to 13, each with its own called number.
		for (int id = 3; id <= 13; id++) {
			JsonObject c = server.db.getAsJsonArray("calls").get(0).getAsJsonObject().deepCopy();
			c.addProperty("id", id);
			c.addProperty("called", "+81900000" + id);
			server.db.getAsJsonArray("calls").add(c);
		}
		TelHistoryActivity history = start(TelHistoryActivity.class, new Intent());
		final ListView lv = (ListView) history.findViewById(R.id.listView);
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		show(history);
		// The first page holds 12 rows, with the newest call, id 13, in row 1.
		assertEquals(12, lv.getAdapter().getCount());
		assertEquals("+8190000013", text(lv.getAdapter().getView(1, null, lv), R.id.tv_called));
		// Row 11 is scrolled into view so it is laid out; tapping its first child then loads the
		// next page, growing the list to 15 rows.
		lv.setSelection(11);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		tap(((ViewGroup) lv.getChildAt(11 - lv.getFirstVisiblePosition())).getChildAt(0));
		await(() -> lv.getAdapter().getCount() == 15);
		assertEquals("+8190000000", text(lv.getAdapter().getView(13, null, lv), R.id.tv_called));

		lv.setSelection(0);
		// Tapping a call row calls that number back.
		tapRow(lv, 1);
		Intent back = Shadows.shadowOf(history).getNextStartedActivity();
		assertEquals(AudioConverseActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("+8190000013", back.getStringExtra("call_phone"));

		// The fetched list is cached in preferences. With a bad token, the next history screen
		// still shows the same 12 rows from that cache.
		await(() -> !SPUtils.getStringPreference(app(), Constants.SP_FILE_NAME, "voip/calllist", "").isEmpty());
		login("tok-gone", "1001");
		TelHistoryActivity offline = start(TelHistoryActivity.class, new Intent());
		final ListView cached = (ListView) offline.findViewById(R.id.listView);
		await(() -> cached.getAdapter() != null && cached.getAdapter().getCount() > 2);
		assertEquals(View.VISIBLE, cached.getVisibility());
		assertEquals(12, cached.getAdapter().getCount());
	}

	@Test
	public void dialTheTypedNumber() {
		InputActivity pad = start(InputActivity.class, new Intent());
		((EditText) pad.findViewById(R.id.edt_phone)).setText("+8613800001111");
		tap(pad.findViewById(R.id.btn_voip_phone));
		// The phone button starts a call with the typed number as is and call_type 0; the net
		// button passes the client number with call_type 1.
		Intent phone = Shadows.shadowOf(pad).getNextStartedActivity();
		assertEquals(AudioConverseActivity.class.getName(), phone.getComponent().getClassName());
		assertEquals("+8613800001111", phone.getStringExtra("call_phone"));
		assertEquals(0, phone.getIntExtra("call_type", -1));
		((EditText) pad.findViewById(R.id.edt_net)).setText("60000001002");
		tap(pad.findViewById(R.id.btn_voip_net));
		Intent net = Shadows.shadowOf(pad).getNextStartedActivity();
		assertEquals("60000001002", net.getStringExtra("call_client"));
		assertEquals(1, net.getIntExtra("call_type", -1));
	}

	private static AudioConverseActivity call() {
		voipLogin();
		return start(AudioConverseActivity.class, new Intent().putExtra("call_phone", "13800001111").putExtra("nickName", "张三")
				.putExtra("call_type", 0).putExtra("user_call", true));
	}

	@Test
	public void inCallRingsTalksMutesSpeakerKeypadHangsUp() {
		AudioConverseActivity a = call();
		TextView info = (TextView) a.findViewById(R.id.converse_information);
		assertEquals("13800001111", text(a.getWindow().getDecorView(), R.id.converse_client));
		// Until the call is answered, the info line shows a waiting text and the end-call button
		// is hidden.
		assertEquals("等待直拨回铃   ... ", info.getText().toString());
		assertFalse(a.findViewById(R.id.audio_call_endcall).isShown());
		// One second past the fake's answer delay, the timer reads 00:01 and end-call has replaced
		// hang-up.
		ShadowLooper.idleMainLooper(UCSCall.ANSWER_DELAY + 1000, TimeUnit.MILLISECONDS);
		assertTrue(a.findViewById(R.id.audio_call_endcall).isShown());
		assertFalse(a.findViewById(R.id.audio_call_hangup).isShown());
		assertEquals("00:01", info.getText().toString());
		show(a);

		// Mute and speaker set the fake's state; the keypad sends DTMF digits, which are echoed as
		// 5# before the keypad is closed.
		tap(a.findViewById(R.id.converse_call_mute));
		assertTrue(UCSCall.isMicMute());
		tap(a.findViewById(R.id.converse_call_speaker));
		assertTrue(UCSCall.isSpeakerphoneOn());
		tap(a.findViewById(R.id.converse_call_dial));
		assertTrue(a.findViewById(R.id.key_layout).isShown());
		tap(a.findViewById(R.id.digit5));
		tap(a.findViewById(R.id.digit_husa));
		assertEquals("5#", text(a.getWindow().getDecorView(), R.id.text_dtmf_number));
		tap(a.findViewById(R.id.dial_close));
		assertFalse(a.findViewById(R.id.key_layout).isShown());

		tap(a.findViewById(R.id.audio_call_endcall));
		// Ending the call finishes the screen within two simulated seconds.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(a.isFinishing());
	}

	@Test
	public void stateCodesShowTheirTextAndEndTheCall() throws Exception {
		AudioConverseActivity a = call();
		TextView info = (TextView) a.findViewById(R.id.converse_information);
		int before = server.db.getAsJsonArray("messages").size();
		// Each dial-state code sets its own text on the info line.
		for (Object[] s : new Object[][] { { 300212, "对方正忙" }, { 300242, "充值后才可以拨打国际电话" }, { 300225, "对方已挂断" } }) {
			app().sendBroadcast(new Intent("com.yzx.dial.state").putExtra("state", (Integer) s[0]));
			ShadowLooper.idleMainLooper();
			assertEquals(s[1], info.getText().toString());
		}
		// The backend's messages grow by exactly two during these state changes.
		await(() -> server.db.getAsJsonArray("messages").size() == before + 2);
		// The screen stays open right after the codes and finishes within two simulated seconds.
		assertFalse(a.isFinishing());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(a.isFinishing());
	}
}
