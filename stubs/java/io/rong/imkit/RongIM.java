// Stands in for RongCloud IMKit's RongIM: no server; connect answers from the token (user id = token), sends succeed while connected, and a test hands in a received message with deliver(Message), which goes to the app's receive listener and to the shown conversation parts (view.ConversationView).
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;

public class RongIM {
	private static RongIM instance;
	private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
	private RongIMClient.OnReceiveMessageListener receiveListener;
	private final List<RongIMClient.OnReceiveMessageListener> conversations = new ArrayList<RongIMClient.OnReceiveMessageListener>();
	private int lastMessageId;

	public interface ConnectionStatusListener {
		enum ConnectionStatus {
			CONNECTED, DISCONNECTED
		}
	}

	/**
	 * appKey and iconRes are ignored here.
	 */
	public static void init(Context context, String appKey, int iconRes) {
		if (instance == null)
			instance = new RongIM();
	}

	public static RongIM getInstance() {
		return instance;
	}

	/**
	 * Answers at once, with the token itself as user id; RongIM connects to the RongCloud server
	 * and reports the user id it returns.
	 */
	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		if (instance == null)
			throw new IllegalStateException("RongIM.init was not called");
		if (TextUtils.isEmpty(token)) {
			instance.status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
			callback.onError(RongIMClient.ConnectCallback.ErrorCode.TOKEN_INCORRECT);
		} else {
			instance.status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
			callback.onSuccess(token);
		}
	}

	public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
		return status;
	}

	public void disconnect() {
		status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
	}

	public void startCustomerServiceChat(Context context, String customerServiceId, String title) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + context.getPackageName()).buildUpon()
				.appendPath("conversation").appendPath("customer_service")
				.appendQueryParameter("targetId", customerServiceId).appendQueryParameter("title", title).build()));
	}

	/**
	 * Nothing is sent; the callback's outcome only follows the connection status, and each call
	 * takes the next id even with no callback.
	 */
	public void sendMessage(RongIMClient.ConversationType type, String targetId, RongIMClient.MessageContent content,
			RongIMClient.SendMessageCallback callback) {
		int id = ++lastMessageId;
		if (callback == null)
			return;
		if (status == ConnectionStatusListener.ConnectionStatus.CONNECTED)
			callback.onSuccess(id);
		else
			callback.onError(id, RongIMClient.SendMessageCallback.ErrorCode.NOT_CONNECTED);
	}

	public void setReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		receiveListener = listener;
	}

	public void addConversation(RongIMClient.OnReceiveMessageListener conversation) {
		conversations.add(conversation);
	}

	public void removeConversation(RongIMClient.OnReceiveMessageListener conversation) {
		conversations.remove(conversation);
	}

	public boolean deliver(RongIMClient.Message message) {
		if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED || receiveListener == null)
			return false;
		receiveListener.onReceived(message, 0);
		for (RongIMClient.OnReceiveMessageListener conversation : conversations)
			conversation.onReceived(message, 0);
		return true;
	}
}
