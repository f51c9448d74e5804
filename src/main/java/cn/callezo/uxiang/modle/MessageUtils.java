/*
 * Converts between RongIMClient messages and the app's own message objects, and broadcasts those
 * objects within the app. The overloads that take a RongIMClient.Message cast its content to the
 * matching io.rong.message type and copy the fields. They mark the result as from the other user
 * and stamp it with the received time. The overloads that take text or file paths build an
 * outgoing message marked as the current user, stamped with the current time and in the sending
 * state. sendMessage wraps any MessageContent in a "message_received" broadcast limited to this
 * app's package.
 */
package cn.callezo.uxiang.modle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import io.rong.imlib.RongIMClient;

public class MessageUtils {
	/**
	 * Type tags written by setMessageType in the builders below. Code that reads a message's type
	 * should compare against these same fields.
	 */
	public static String TIME_MESSAGE = "time";
	public static String TEXT_MESSAGE = "text";
	public static String VOICE_MESSAGE = "voice";
	public static String IMAGE_MESSAGE = "image";
	public static String LOCATION_MESSAGE = "location";

	/**
	 * USERTYPE_OTHER is 0, the same value the incoming converters write as the literal 0.
	 */
	public static int USERTYPE_ME = 1;
	public static int USERTYPE_OTHER = 0;

	/**
	 * Outgoing builders start at MESSAGE_STATE_SENDING. Nothing in this class moves a message on
	 * to SEND_S or SEND_F.
	 */
	public static int MESSAGE_STATE_SENDING = 1;
	public static int MESSAGE_STATE_SEND_S = 2;
	public static int MESSAGE_STATE_SEND_F = 3;

	/**
	 * The cast assumes the content is an io.rong.message.TextMessage; any other content type
	 * throws ClassCastException. The id and the received time come from msg itself, not from its
	 * content.
	 */
	public static TextMessage getTextMessage(RongIMClient.Message msg) {
		TextMessage textMessage = new TextMessage();
		io.rong.message.TextMessage rongMessage = (io.rong.message.TextMessage) msg
				.getContent();
		textMessage.setContent(rongMessage.getContent());
		textMessage.setId(msg.getMessageId());
		textMessage.setUserType(0);
		textMessage.setTimeStamp(msg.getReceivedTime());
		textMessage.setMessageType(TEXT_MESSAGE);
		return textMessage;
	}

	/**
	 * Builds a TextMessage but is declared to return the MessageContent supertype. Unlike the
	 * incoming form, it sets no id.
	 */
	public static MessageContent getTextMessage(String content) {
		TextMessage textMessage = new TextMessage();
		textMessage.setUserType(USERTYPE_ME);
		textMessage.setTimeStamp(System.currentTimeMillis());
		textMessage.setSendState(MESSAGE_STATE_SENDING);
		textMessage.setContent(content);
		textMessage.setMessageType(TEXT_MESSAGE);
		return textMessage;
	}

	public static ImageMessage getImageMessage(RongIMClient.Message msg) {
		ImageMessage imageMessage = new ImageMessage();
		io.rong.message.ImageMessage rongMessage = (io.rong.message.ImageMessage) msg
				.getContent();
		// The thumbnail URI goes into path and the remote URI into url. This matches the outgoing
		// form, where the small picture is path and the big one is url.
		imageMessage.setPath(rongMessage.getThumUri().toString());
		imageMessage.setUrl(rongMessage.getRemoteUri().toString());
		imageMessage.setId(msg.getMessageId());
		imageMessage.setUserType(0);
		imageMessage.setTimeStamp(msg.getReceivedTime());
		imageMessage.setMessageType(IMAGE_MESSAGE);
		return imageMessage;
	}

	/**
	 * The local path is stored in url, the same field the incoming form fills from the Rong URI,
	 * so both directions keep the audio location in url.
	 */
	public static VoiceMessage getVoiceMessage(String path, int duration) {
		VoiceMessage voiceMessage = new VoiceMessage();
		voiceMessage.setUserType(USERTYPE_ME);
		voiceMessage.setTimeStamp(System.currentTimeMillis());
		voiceMessage.setSendState(MESSAGE_STATE_SENDING);
		voiceMessage.setUrl(path);
		voiceMessage.setDuration(duration);
		voiceMessage.setMessageType(VOICE_MESSAGE);
		return voiceMessage;
	}

	/**
	 * The argument order is big then small: bigPicPath goes into url and smallPicPath into path.
	 */
	public static MessageContent getImageMessage(String bigPicPath, String smallPicPath) {
		ImageMessage imageMessage = new ImageMessage();
		imageMessage.setUserType(USERTYPE_ME);
		imageMessage.setTimeStamp(System.currentTimeMillis());
		imageMessage.setSendState(MESSAGE_STATE_SENDING);
		imageMessage.setPath(smallPicPath);
		imageMessage.setUrl(bigPicPath);
		imageMessage.setMessageType(IMAGE_MESSAGE);
		return imageMessage;
	}

	public static VoiceMessage getVoiceMessage(RongIMClient.Message msg) {
		VoiceMessage voiceMessage = new VoiceMessage();
		io.rong.message.VoiceMessage rongMessage = (io.rong.message.VoiceMessage) msg
				.getContent();
		voiceMessage.setDuration(rongMessage.getDuration());
		voiceMessage.setUrl(rongMessage.getUri().toString());
		voiceMessage.setId(msg.getMessageId());
		voiceMessage.setUserType(0);
		voiceMessage.setTimeStamp(msg.getReceivedTime());
		voiceMessage.setMessageType(VOICE_MESSAGE);
		return voiceMessage;
	}

	public static LocationMessage getLocationMessage(RongIMClient.Message msg) {
		LocationMessage locationMessage = new LocationMessage();
		io.rong.message.LocationMessage rongMessage = (io.rong.message.LocationMessage) msg
				.getContent();
		locationMessage.setLocationName(rongMessage.getPoi());
		// Example: an image URI ".../file/rong/abc" becomes ".../cache/abc.0". Every occurrence of
		// "file/rong" is replaced, and then ".0" is appended.
		locationMessage.setImageUrl(rongMessage.getImgUri().toString()
				.replace("file/rong", "cache")
				+ ".0");
		locationMessage.setLat(rongMessage.getLat());
		locationMessage.setLng(rongMessage.getLng());
		locationMessage.setId(msg.getMessageId());
		locationMessage.setUserType(0);
		locationMessage.setTimeStamp(msg.getReceivedTime());
		locationMessage.setMessageType(LOCATION_MESSAGE);
		return locationMessage;
	}

	/**
	 * A null context or message is logged and ignored. setPackage limits delivery to this app's
	 * package. The message travels as a Serializable extra under the key "message", so receivers
	 * read it back with that key.
	 */
	public static void sendMessage(Context context, MessageContent msg) {
		if (context == null || msg == null) {
			Log.e("sendMessage", "context or msg is null");
			return;
		}
		Intent intent = new Intent("message_received");
		intent.setPackage(context.getPackageName());
		Bundle bundle = new Bundle();
		bundle.putSerializable("message", msg);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}
}
