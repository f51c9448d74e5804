// Stands in for RongCloud IMKit's conversation part: reads the conversation type and targetId from its activity's intent data (rong://…/conversation/<type>?targetId=…), lists the texts sent from it and the texts RongIM delivers for that conversation, and sends a typed text as a TextMessage through RongIM.sendMessage.
package io.rong.imkit.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

public class ConversationView extends LinearLayout implements RongIMClient.OnReceiveMessageListener {
	private final RongIMClient.ConversationType type;
	private final String targetId;
	private final ArrayAdapter<String> messages;
	private final EditText input;

	public ConversationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		Uri data = ((Activity) context).getIntent().getData();
		type = RongIMClient.ConversationType.valueOf(data.getLastPathSegment().toUpperCase(Locale.ROOT));
		targetId = data.getQueryParameter("targetId");
		messages = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		ListView list = new ListView(context);
		list.setAdapter(messages);
		list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(context);
		input = new EditText(context);
		bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(context);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		bar.addView(send);
		addView(bar);
	}

	private void send() {
		final String text = input.getText().toString();
		if (text.trim().length() == 0)
			return;
		RongIM.getInstance().sendMessage(type, targetId, new TextMessage(text), new RongIMClient.SendMessageCallback() {
			@Override
			public void onSuccess(int messageId) {
				messages.add(text);
				input.setText("");
			}

			@Override
			public void onError(int messageId, ErrorCode errorCode) {
				Toast.makeText(getContext(), "发送失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onReceived(RongIMClient.Message message, int left) {
		// Only text messages are listed; IMKit's conversation screen also shows other message
		// kinds such as images and voice.
		if (message.getConversationType() == type && message.getTargetId().equals(targetId)
				&& message.getContent() instanceof TextMessage)
			messages.add(((TextMessage) message.getContent()).getContent());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		RongIM.getInstance().addConversation(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		RongIM.getInstance().removeConversation(this);
		super.onDetachedFromWindow();
	}
}
