/*
 * Runs a one-to-one chat screen. History loaded from DBHelper fills messageList, and every new
 * message, sent or received, goes through show, which appends it and scrolls to the bottom.
 * Outgoing text, voice, image and location messages appear first in the sending state and go to
 * MessageHelper with a SendCallback. That callback marks the same object as sent or failed and
 * stores it only on success. Incoming messages arrive as a "message_received" broadcast that is
 * registered in onCreateView and unregistered in onDestroy.
 */
package cn.callezo.uxiang.im;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.BaseFragment;
import cn.callezo.uxiang.db.DBHelper;
import cn.callezo.uxiang.modle.LocationMessage;
import cn.callezo.uxiang.modle.MessageContent;
import cn.callezo.uxiang.modle.MessageUtils;
import cn.callezo.uxiang.modle.VoiceMessage;
import cn.callezo.uxiang.utils.PicUtils;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;
import cn.callezo.uxiang.view.MessageInputLayout;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 客服会话的fragment，会话对象为宿主intent的serviceId
 */
public class FragmentIm extends BaseFragment implements View.OnClickListener {
	/**
	 * Request codes for the gallery picker and the camera, matched in onActivityResult.
	 */
	private static final int REQUEST_PIC = 0x58;
	private static final int REQUEST_CAMERA = 0x63;

	private ListView lv_chat;
	private ChatAdapter adapter;
	private List<MessageContent> messageList = new ArrayList<MessageContent>();
	private MessageHelper messageHelper = new MessageHelper();
	private String targetId;
	private String picPath;

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			show((MessageContent) intent.getSerializableExtra("message"));
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		targetId = getActivity().getIntent().getStringExtra("serviceId");
		// Picked and captured images are written under pic/ in the app's external files directory.
		picPath = getActivity().getExternalFilesDir(null) + "/pic/";
		View view = inflater.inflate(R.layout.fragment_im, null);
		lv_chat = (ListView) view.findViewById(R.id.lv_chat);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		String nickName = SPUtils.getStringPreference(getActivity(), "im", "nickName", "");
		// Falls back to the fixed title when no nickname is stored in the im prefs.
		tv_title.setText(StringUtils.isEmpty(nickName) ? "当地人" : nickName);
		view.findViewById(R.id.btn_left).setOnClickListener(this);
		view.findViewById(R.id.tv_to_voip).setOnClickListener(this);

		List<MessageContent> history = DBHelper.getInstance(getActivity()).getMessage(targetId, null, null);
		if (history != null) {
			// Reversed so the list runs in the opposite order to DBHelper's result, leaving the
			// last element at the bottom where setSelection scrolls.
			Collections.reverse(history);
			messageList.addAll(history);
		}
		adapter = new ChatAdapter(getActivity(), messageList);
		lv_chat.setAdapter(adapter);
		lv_chat.setSelection(messageList.size() - 1);

		((MessageInputLayout) view.findViewById(R.id.messageInputLayout))
				.setOnOperationListener(new MessageInputLayout.OnOperationListener() {

					@Override
					public void selectPic() {
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
						startActivityForResult(intent, REQUEST_PIC);
					}

					@Override
					public void selectLocation() {
						// The callback is registered before GLocationActivity starts. Its
						// onSuccess copies the coordinates, place name and image URI into the
						// app's own LocationMessage, marks it as the user's and as sending, then
						// shows and sends it.
						DemoContext.getInstance().setLastLocationCallback(new DemoContext.LocationCallback() {

							@Override
							public void onSuccess(io.rong.message.LocationMessage message) {
								LocationMessage msg = new LocationMessage();
								msg.setLat(message.getLat());
								msg.setLng(message.getLng());
								msg.setLocationName(message.getPoi());
								msg.setImageUrl(message.getImgUri().toString());
								msg.setUserType(MessageUtils.USERTYPE_ME);
								msg.setTimeStamp(System.currentTimeMillis());
								msg.setSendState(MessageUtils.MESSAGE_STATE_SENDING);
								msg.setMessageType(MessageUtils.LOCATION_MESSAGE);
								show(msg);
								messageHelper.sendLocationMessage(msg, targetId, new SendCallback(msg));
							}

							@Override
							public void onFailure(String msg) {
							}
						});
						startActivity(new Intent(getActivity(), GLocationActivity.class));
					}

					@Override
					public void selectCamera() {
						// With no output file given, the camera returns only a small bitmap in the
						// "data" extra, which onActivityResult reads.
						startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
					}

					@Override
					public void sendTextMessage(String content) {
						// The message is shown before it is sent, so the row appears at once;
						// SendCallback later updates this same object's state.
						MessageContent msg = MessageUtils.getTextMessage(content);
						show(msg);
						messageHelper.sendTextMessage(content, targetId, new SendCallback(msg));
					}

					@Override
					public void sendVocieMessage(String patch, int duration) {
						VoiceMessage msg = MessageUtils.getVoiceMessage(patch, duration);
						show(msg);
						messageHelper.sendVoiceMessage(msg, targetId, new SendCallback(msg));
					}
				});
		// Registered on the activity, so broadcasts from RongCloudEvent reach show until onDestroy
		// unregisters it.
		getActivity().registerReceiver(receiver, new IntentFilter("message_received"));
		return view;
	}

	@Override
	public void onClick(View v) {
		// The call button broadcasts a request to switch to a voice call to the intent's
		// client_number, with call_type 1. Any other click, which means the back button,
		// broadcasts the finish action.
		if (v.getId() == R.id.tv_to_voip) {
			getActivity().sendBroadcast(new Intent("im_voip_switch")
					.putExtra("call_client", getActivity().getIntent().getStringExtra("client_number"))
					.putExtra("call_type", 1));
		} else {
			getActivity().sendBroadcast(new Intent("cn.callezo.im.finish"));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or capture does nothing. A failed image load also leaves photo null and
		// returns below.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Bitmap photo = null;
		try {
			if (requestCode == REQUEST_PIC) {
				photo = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
			} else if (requestCode == REQUEST_CAMERA) {
				photo = (Bitmap) data.getExtras().get("data");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (photo == null) {
			return;
		}
		// Example: a name of 1234 gives pic/1234 and pic/1234_s, scaled with zoomImg at 960 and
		// 256. Both paths are shown locally and passed to sendImageMessage.
		String name = System.currentTimeMillis() + "";
		PicUtils.savePicToSdcard(PicUtils.zoomImg(photo, 960, 0), picPath, name);
		PicUtils.savePicToSdcard(PicUtils.zoomImg(photo, 256, 0), picPath, name + "_s");
		MessageContent msg = MessageUtils.getImageMessage(picPath + name, picPath + name + "_s");
		show(msg);
		messageHelper.sendImageMessage(getActivity(), picPath + name, picPath + name + "_s", targetId, new SendCallback(msg));
	}

	/**
	 * Every display path comes through here, so the object appended here is the one SendCallback
	 * later changes and redraws.
	 */
	private void show(MessageContent msg) {
		messageList.add(msg);
		adapter.notifyDataSetChanged();
		lv_chat.setSelection(messageList.size() - 1);
	}

	class SendCallback implements RongIMClient.SendMessageCallback {
		private final MessageContent msg;

		SendCallback(MessageContent msg) {
			this.msg = msg;
		}

		@Override
		public void onSuccess(int messageId) {
			// On success the server id is set and the message is saved under targetId; a failed
			// send is only redrawn and never stored.
			msg.setId(messageId);
			msg.setSendState(MessageUtils.MESSAGE_STATE_SEND_S);
			DBHelper.getInstance(getActivity()).saveMessage(targetId, msg);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onError(int messageId, RongIMClient.SendMessageCallback.ErrorCode errorCode) {
			msg.setSendState(MessageUtils.MESSAGE_STATE_SEND_F);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * onCreateView does all the setup, so these BaseFragment hooks are empty.
	 */
	@Override
	public void setupViewLayout() {
	}

	@Override
	public void initView() {
	}

	@Override
	public void listener() {
	}

	@Override
	public void logicDispose() {
	}
}
