/*
 * Keeps one instance per process, built by init with the application context so that no activity
 * is held. setOtherListener installs a receive listener that turns each private text, image, voice
 * or location message into the app's MessageContent, saves it, then passes it to
 * MessageUtils.sendMessage. Other conversation types and content types are dropped.
 */
package cn.callezo.uxiang.im;

import android.content.Context;

import cn.callezo.uxiang.db.DBHelper;
import cn.callezo.uxiang.modle.MessageContent;
import cn.callezo.uxiang.modle.MessageUtils;
import cn.callezo.uxiang.utils.SPUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * Receives IM messages: each private one is stored under the customer service id and broadcast as
 * "message_received" (group messages show in the group's conversation).
 */
public class RongCloudEvent {

	private static RongCloudEvent instance;
	private final Context context;

	private RongCloudEvent(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		instance = new RongCloudEvent(context.getApplicationContext());
	}

	public static RongCloudEvent getInstance() {
		// Returns null until init has run.
		return instance;
	}

	public void setOtherListener() {
		RongIM.getInstance().setReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {

			@Override
			public void onReceived(RongIMClient.Message message, int left) {
				if (message.getConversationType() != RongIMClient.ConversationType.PRIVATE) {
					return;
				}
				RongIMClient.MessageContent content = message.getContent();
				MessageContent msg;
				if (content instanceof TextMessage) {
					msg = MessageUtils.getTextMessage(message);
				} else if (content instanceof ImageMessage) {
					msg = MessageUtils.getImageMessage(message);
				} else if (content instanceof VoiceMessage) {
					msg = MessageUtils.getVoiceMessage(message);
				} else if (content instanceof LocationMessage) {
					msg = MessageUtils.getLocationMessage(message);
				} else {
					return;
				}
				// The message is saved before it is dispatched, under the serviceId from the im
				// prefs, or under an empty key when none is stored.
				DBHelper.getInstance(context).saveMessage(SPUtils.getStringPreference(context, "im", "serviceId", ""), msg);
				MessageUtils.sendMessage(context, msg);
			}
		});
	}
}
