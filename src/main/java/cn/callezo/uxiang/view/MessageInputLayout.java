package cn.callezo.uxiang.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.callezo.uxiang.R;

import java.io.File;

/**
 * Chat input bar: text box with send, a hold-to-talk voice button, and a "+" panel
 * (bottomHideLayout) with picture, camera and location buttons. Each action goes to the
 * OnOperationListener.
 */
public class MessageInputLayout extends LinearLayout implements View.OnClickListener {
	private final EditText editText;
	private final Button voiceButton, modeButton, sendButton, moreButton, picButton, cameraButton, locationButton;
	private final RelativeLayout bottomHideLayout;
	private OnOperationListener onOperationListener;
	private MediaRecorder recorder;
	private File voiceFile;
	private long recordStart;

	public interface OnOperationListener {
		void selectPic();

		void selectLocation();

		void selectCamera();

		void sendTextMessage(String content);

		void sendVocieMessage(String patch, int duration);
	}

	public MessageInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout bar = new LinearLayout(context);
		modeButton = button(bar, "语音");
		editText = new EditText(context);
		bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		voiceButton = new Button(context);
		voiceButton.setText("按住说话");
		voiceButton.setVisibility(GONE);
		bar.addView(voiceButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		moreButton = button(bar, "+");
		sendButton = button(bar, "发送");
		addView(bar);
		bottomHideLayout = new RelativeLayout(context);
		bottomHideLayout.setId(R.id.bottomHideLayout);
		bottomHideLayout.setVisibility(GONE);
		LinearLayout panel = new LinearLayout(context);
		picButton = button(panel, "图片");
		cameraButton = button(panel, "拍照");
		locationButton = button(panel, "位置");
		bottomHideLayout.addView(panel);
		addView(bottomHideLayout);
		voiceButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					startRecord();
				else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
					stopRecord(event.getAction() == MotionEvent.ACTION_UP);
				return true;
			}
		});
	}

	private Button button(LinearLayout parent, String text) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(this);
		parent.addView(button);
		return button;
	}

	public void setOnOperationListener(OnOperationListener listener) {
		onOperationListener = listener;
	}

	public void hideFaceLayout() {
		bottomHideLayout.setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == modeButton) {
			boolean voice = voiceButton.getVisibility() != VISIBLE;
			voiceButton.setVisibility(voice ? VISIBLE : GONE);
			editText.setVisibility(voice ? GONE : VISIBLE);
			modeButton.setText(voice ? "键盘" : "语音");
		} else if (v == moreButton) {
			bottomHideLayout.setVisibility(bottomHideLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
		} else if (onOperationListener == null) {
			return;
		} else if (v == sendButton) {
			String content = editText.getText().toString();
			if (content.trim().length() > 0) {
				onOperationListener.sendTextMessage(content);
				editText.setText("");
			}
		} else if (v == picButton) {
			onOperationListener.selectPic();
		} else if (v == cameraButton) {
			onOperationListener.selectCamera();
		} else if (v == locationButton) {
			onOperationListener.selectLocation();
		}
	}

	private void startRecord() {
		try {
			voiceFile = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(voiceFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			recordStart = System.currentTimeMillis();
		} catch (Exception e) {
			if (recorder != null)
				recorder.release();
			recorder = null;
		}
	}

	private void stopRecord(boolean send) {
		if (recorder == null)
			return;
		int duration = (int) ((System.currentTimeMillis() - recordStart) / 1000);
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			send = false;
		}
		recorder.release();
		recorder = null;
		if (send && duration > 0 && onOperationListener != null)
			onOperationListener.sendVocieMessage(voiceFile.getAbsolutePath(), duration);
		else
			voiceFile.delete();
	}
}
