// Stands in for RongCloud IMLib's RongIMClient: only the callback, message and conversation types the app uses (a message carries its conversation type and target; RongIM's stand-in does the work).
package io.rong.imlib;

public class RongIMClient {

	public interface ConnectCallback {
		/**
		 * Each ErrorCode here has one value; the library's enums list many more.
		 */
		enum ErrorCode {
			TOKEN_INCORRECT
		}

		void onSuccess(String userId);

		void onError(ErrorCode errorCode);
	}

	public interface SendMessageCallback {
		enum ErrorCode {
			NOT_CONNECTED
		}

		void onSuccess(int messageId);

		void onError(int messageId, ErrorCode errorCode);
	}

	public interface OnReceiveMessageListener {
		void onReceived(Message message, int left);
	}

	/**
	 * Only PRIVATE and GROUP here; RongIMClient also defines other types, such as DISCUSSION and
	 * CHATROOM.
	 */
	public enum ConversationType {
		PRIVATE, GROUP
	}

	public abstract static class MessageContent {
	}

	public static class Message {
		private final ConversationType conversationType;
		private final String targetId;
		private final MessageContent content;
		private final int messageId;
		private final long receivedTime;

		public Message(ConversationType conversationType, String targetId, MessageContent content, int messageId, long receivedTime) {
			this.conversationType = conversationType;
			this.targetId = targetId;
			this.content = content;
			this.messageId = messageId;
			this.receivedTime = receivedTime;
		}

		public ConversationType getConversationType() {
			return conversationType;
		}

		public String getTargetId() {
			return targetId;
		}

		public MessageContent getContent() {
			return content;
		}

		public int getMessageId() {
			return messageId;
		}

		public long getReceivedTime() {
			return receivedTime;
		}
	}
}
