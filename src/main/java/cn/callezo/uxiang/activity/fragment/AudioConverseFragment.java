/*
 * Runs the screen of a voice call, both outgoing and incoming. onCreateView inflates the layout,
 * wires the buttons in initviews, registers one receiver for call broadcasts and headset plugging,
 * then reads the arguments to choose either the ringing incoming layout or an outgoing call
 * started by dial(). Call progress then arrives as broadcasts that update the status text, the
 * button set and the speaker. Every path that ends a call posts MSG_HANGUP after 1500 ms, and the
 * handler turns it into a voip_hangup broadcast for the host activity. onDestroy unregisters the
 * receiver and stops the dialling tone.
 */
package cn.callezo.uxiang.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.base.BaseFragment;
import cn.callezo.uxiang.constants.UIDfineAction;
import cn.callezo.uxiang.modle.DataRequest;
import cn.callezo.uxiang.modle.ServiceResult;
import cn.callezo.uxiang.modle.User;
import cn.callezo.uxiang.sync.http.RequestParams;
import cn.callezo.uxiang.utils.SPUtils;
import cn.callezo.uxiang.utils.StringUtils;

import com.google.gson.JsonParser;
import com.yzx.api.UCSCall;
import com.yzx.tools.CustomLog;

import java.util.TreeMap;

public class AudioConverseFragment extends BaseFragment {

	private View view;
	// 按钮
	private LinearLayout key_layout;
	/**
	 * key_layout and converse_main are shown alternately: the keypad button shows the keypad and
	 * hides the main panel, and dial_close reverses it.
	 */
	private LinearLayout converse_main;
	/**
	 * The answer, hangup and endcall buttons change visibility by call phase. A ringing incoming
	 * call shows answer and hangup, an outgoing call shows only hangup, and after the answer
	 * broadcast only endcall is visible.
	 */
	private ImageButton converse_call_mute, converse_call_speaker,
			converse_call_dial, converse_call_answer, converse_call_hangup,
			converse_call_endcall;
	private TextView converse_information, converse_client, dial_close;

	private ImageButton dial_endcall;
	private EditText dial_number;
	/**
	 * Sends voip_im_switch to the host activity when tapped, if the fragment is still attached.
	 */
	private Button btn_switch;
	// 是否为来电
	public boolean inCall = false;
	/**
	 * Read only in onDestroy, where true makes it broadcast dial_hangup.
	 */
	private boolean user_call = false;
	// 系统声音
	private AudioManager mAudioManager;
	// 通话接通后才响应耳机插拔
	private boolean open_headset = false;
	// 获取音量
	private int max = 0;
	private int current = 0;

	// 拨打电话的类型
	private int calltype = 2;

	/**
	 * Taken from the call_phone and call_client arguments; dial() sends one or both, depending on
	 * calltype.
	 */
	public String calledPhone;
	public String calledUid;
	/**
	 * Message code handled by handler; the delayed runnables send it 1500 ms after a call ends.
	 */
	private final int MSG_HANGUP = 3;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HANGUP:
				// The delayed message can arrive after the fragment is detached, so getActivity()
				// may be null; the broadcast is then skipped.
				if (getActivity() != null)
					getActivity().sendBroadcast(
							new Intent().setAction("voip_hangup"));
				Log.e("AudioConverseFragment", "get hangup msg");
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Parsed from the JSON saved under user/userObject. It stays null when nothing is stored, and
	 * then failure states upload nothing.
	 */
	private User _user;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_audio_converse, null);
		// Must run before the argument handling below, because that handling writes into
		// converse_client.
		initviews();
		if (!StringUtils.isEmpty(SPUtils.getStringPreference(getActivity(),
				"user", "userObject", ""))) {
			_user = new User(
					new JsonParser().parse(
							SPUtils.getStringPreference(getActivity(), "user",
									"userObject", "")).getAsJsonObject());
			Log.e("logicDispose", _user.getNickName() + "");

		}
		// 获取音量Audio
		mAudioManager = (AudioManager) getActivity().getSystemService(
				Context.AUDIO_SERVICE);
		max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		current = mAudioManager
				.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		// 注册广播
		IntentFilter ift = new IntentFilter();
		// 注册拨打电话 电话结束 电话回呼 返回的广播
		ift.addAction("com.yzx.dial.state");// 拨打电话的结果
		ift.addAction("com.yzx.callback");// 回呼通话后
		// 注册接听电话和挂断电话的广播
		ift.addAction("com.yzx.answer");// 接听
		ift.addAction("com.yzx.call_time");// 通话计时
		ift.addAction("com.yzx.dial.hangup");// 挂断
		ift.addAction(Intent.ACTION_HEADSET_PLUG);// 系统耳机插拔的广播
		// Registered here and unregistered in onDestroy. One receiver handles all six actions by
		// comparing the intent action.
		getActivity().registerReceiver(br, ift);
		// 获取电话的话类型
		if (getArguments() != null) {
			// The default of 2 matches the field's initial value, so a missing call_type behaves
			// the same as dial() case 2.
			calltype = getArguments().getInt("call_type", 2);
			inCall = getArguments().getBoolean("inCall", false);
			calledUid = getArguments().getString("call_client");
			Log.e("AudioConverseFragment calledUid", calledUid + "");
			calledPhone = getArguments().getString("call_phone");
			// The client label is written several times in sequence and the last write wins.
			// initviews sets call_client or call_phone; this step sets call_phone, the stored im
			// nickname, or a fixed fallback; an incoming call then uses the intent's nickName or
			// phoneNumber; and calltype 1 finally forces the im nickname. Example: calltype 1 with
			// call_phone 123 shows 123 here but ends on the stored nickname.
			if ((calledPhone == null)) {
				if (!StringUtils.isEmpty(SPUtils.getStringPreference(
						getActivity(), "im", "nickName", ""))) {
					converse_client.setText(SPUtils.getStringPreference(
							getActivity(), "im", "nickName", ""));
				} else {
					converse_client.setText("当地人");
				}

			} else
				converse_client.setText(calledPhone + "");
			Log.e("calledPhone", calledPhone + "");
		}
		if (inCall) {
			// An empty nickName extra falls back to the phoneNumber extra. A missing nickName is
			// null, which does not equal the empty string, so that null is passed to setText.
			if ("".equals(getActivity().getIntent().getStringExtra("nickName")))
				converse_client.setText(getActivity().getIntent()
						.getStringExtra("phoneNumber"));
			else
				converse_client.setText(getActivity().getIntent()
						.getStringExtra("nickName"));// 来电昵称显示
			converse_call_answer.setVisibility(View.VISIBLE);
			converse_call_hangup.setVisibility(View.VISIBLE);
			converse_call_endcall.setVisibility(View.GONE);
			// An incoming call rings through the speaker; answering, by button or by broadcast,
			// switches the speaker off again.
			UCSCall.setSpeakerphone(true);
			UCSCall.startRinging(true);
		} else {
			converse_call_answer.setVisibility(View.GONE);
			converse_call_hangup.setVisibility(View.VISIBLE);
			converse_call_endcall.setVisibility(View.GONE);
			// Starts the outgoing call before the status text is set. calltype 1, 0 and 5 each get
			// their own text; every other value, including the default 2, gets the last text.
			dial();
			if (calltype == 1) {
				converse_information.setText("免费电话呼叫中");
			} else if (calltype == 0)
				converse_information.setText("直拨电话呼叫中");
			else if (calltype == 5)
				converse_information.setText("智能电话呼叫中");
			else
				converse_information.setText("回拨呼叫中");
		}
		// 设置呼出类型
		if (calltype == 1) {
			if (!StringUtils.isEmpty(SPUtils.getStringPreference(getActivity(),
					"im", "nickName", ""))) {
				converse_client.setText(SPUtils.getStringPreference(getActivity(),
						"im", "nickName", ""));
			} else {
				converse_client.setText("当地人");
			}
		}
		return view;
	}

	@Override
	public void initView() {

	}

	@Override
	public void logicDispose() {

	}

	@Override
	public void listener() {

	}

	@Override
	public void setupViewLayout() {

	}

	// 通话状态 通话结果的广播
	BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.yzx.dial.state")) {
				int state = intent.getIntExtra("state", 0);
				// 电话拨打 通话中
				Log.e("TCP", "AUDIO_CALL_STATE:" + state);
				// States found in UIDfineAction.dialState show the mapped text, and the listed
				// subset of them also uploads a call record when a user is stored. States outside
				// the map but within 300233 to 300243 upload when a user is stored, and show the
				// text from the switch below.
				if (UIDfineAction.dialState.keySet().contains(state)) {
					if (_user != null && (state == 300211 || state == 300212
							|| state == 300213 || state == 300214
							|| state == 300217 || state == 300216
							|| state == 300218 || state == 300219
							|| state == 300220 || state == 300221
							|| state == 300210 || state == 300221 || state == 300211)) {
						upLoadCallFieldInfo(_user.getId() + "");
					}
					converse_information.setText(UIDfineAction.dialState
							.get(state));
				} else if (state >= 300233 && state <= 300243) {
					if (_user != null) {
					upLoadCallFieldInfo(_user.getId() + "");
					}
					switch (state) {
					case 300211:
						converse_information.setText("余额不足");
						break;
					case 300219:
						converse_information.setText("不能拨打自己绑定号码");
						break;
					case 300233:
						converse_information.setText("回拨主叫没有绑定手机号码");
						break;
					case 300234:
						converse_information.setText("回拨绑定手机号码异常");
						break;
					case 300235:
						converse_information.setText("回拨鉴权错误");
						break;
					case 300236:
						converse_information.setText("回拨IO错误");
						break;
					case 300237:
						converse_information.setText("回拨请求成功但反回JSON错误");
						break;
					case 300238:
						converse_information.setText("回拨请求超时");
						break;
					case 300239:
						converse_information.setText("回拨服务器繁忙");
						break;
					case 300240:
						converse_information.setText("回拨服务器内部错误");
						break;
					case 300241:
						converse_information.setText("回拨被叫号码错误");
						break;
					case 300242:
						converse_information.setText("充值后才可以拨打国际电话");
						break;
					case 300243:
						converse_information.setText("回拨未知错误");
						break;
					default:
						converse_information.setText("回拨未知错误");
						break;
					}

				}
				// Runs after the lookup above, so for a type-0 call at 300247 or a type-5 call at
				// 300222 the waiting text replaces any text set there. Both the local dialling
				// tone and the ringing are stopped.
				if ((calltype == 0 && state == 300247)
						|| (calltype == 5 && state == 300222)) {
					converse_information.setText("等待直拨回铃   ... ");
					stopRing180();
					UCSCall.stopRinging();
				}

				// 通话结束相关的状态
				if (state == 300213
						|| state == 300225
						|| state == 300226
						|| state == 300248)
				{
					// These states end the call: ringing stops now, and the hangup message follows
					// 1500 ms later through handler.
					CustomLog.v("TCP", "收到挂断信息");
					UCSCall.stopRinging();
					new Handler().postDelayed(new Runnable() {
						public void run() {
							if (handler != null)
								handler.sendEmptyMessage(MSG_HANGUP);
						}
					}, 1500);
				}
			} else if (intent.getAction().equals("com.yzx.callback")) {// 回拨电话后
				// A successful callback stops the tone and ringing and also closes the screen
				// after the same 1500 ms delay.
				converse_information.setText("回拨成功");
				stopRing180();
				UCSCall.stopRinging();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (handler != null)
							handler.sendEmptyMessage(MSG_HANGUP);
					}
				}, 1500);
			} else if (intent.getAction().equals("com.yzx.answer")) {// 来电接听的广播
				// 通话计时开始
				getActivity().sendBroadcast(
						new Intent().setAction("com.yzx.start_time"));
				// After answering, only endcall remains and the speaker goes off. open_headset is
				// set so that headset plugging is acted on from this point.
				converse_call_answer.setVisibility(View.GONE);
				converse_call_hangup.setVisibility(View.GONE);
				converse_call_endcall.setVisibility(View.VISIBLE);
				stopRing180();
				UCSCall.setSpeakerphone(false);
				converse_call_speaker
						.setBackgroundResource(R.drawable.converse_speaker);
				// 标记为耳机状态 true
				open_headset = true;
			} else if (intent.getAction().equals("com.yzx.dial.hangup")) {
				// This broadcast takes the same delayed hangup path as the local hangup buttons.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (handler != null)
							handler.sendEmptyMessage(MSG_HANGUP);
					}
				}, 1500);
			} else if (intent.getAction().equals("com.yzx.call_time")) {
				// The timer extra replaces the status text on each broadcast.
				String timer = intent.getStringExtra("timer");
				if (converse_information != null)
					converse_information.setText(timer);
			} else if (intent.getAction().equals(
					"android.intent.action.HEADSET_PLUG")) {
				// 耳机插拔的广播
				if (intent.getIntExtra("state", 0) == 1 && open_headset) {
					// 插入
					CustomLog.e("TCP", "Speaker false");
					// Headset in (state 1) turns the speaker off, and headset out (state 0) turns
					// it on. Both apply only once an answered call has set open_headset; before
					// that, plugging is ignored.
					converse_call_speaker
							.setBackgroundResource(R.drawable.converse_speaker);
					UCSCall.setSpeakerphone(false);
				} else if (intent.getIntExtra("state", 0) == 0 && open_headset) {
					// 拔出
					CustomLog.e("TCP", "Speaker true");
					converse_call_speaker
							.setBackgroundResource(R.drawable.converse_speaker_down);
					UCSCall.setSpeakerphone(true);
				}
			}
		}
	};

	// 初始化视图
	private void initviews() {
		// 客服 信息 切换
		converse_client = (TextView) view.findViewById(R.id.converse_client);
		converse_information = (TextView) view
				.findViewById(R.id.converse_information);
		btn_switch = (Button) view.findViewById(R.id.btn_switch);
		// Sets a first client label, which onCreateView later overwrites in the order described
		// there.
		if (getArguments() != null) {
			if (getArguments().getString("call_client") != null)
				converse_client.setText(getArguments().getString("call_client"));
			else
				converse_client
						.setText(getArguments().getString("call_phone"));
		}
		converse_call_mute = (ImageButton) view
				.findViewById(R.id.converse_call_mute);
		converse_main = (LinearLayout) view.findViewById(R.id.converse_main);
		key_layout = (LinearLayout) view.findViewById(R.id.key_layout);
		dial_endcall = (ImageButton) view.findViewById(R.id.dial_endcall);

		dial_number = (EditText) view.findViewById(R.id.text_dtmf_number);
		btn_switch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null)
					getActivity().sendBroadcast(
							new Intent().setAction("voip_im_switch"));
			}
		});
		// 静音
		converse_call_mute.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon is chosen from the state before toggling. If the mic is muted now, the
				// plain icon is set and the mic is unmuted; otherwise the pressed icon is set and
				// the mic is muted.
				if (UCSCall.isMicMute()) {
					converse_call_mute
							.setBackgroundResource(R.drawable.converse_mute);
				} else {
					converse_call_mute
							.setBackgroundResource(R.drawable.converse_mute_down);
				}
				UCSCall.setMicMute(!UCSCall.isMicMute());

			}
		});
		converse_call_speaker = (ImageButton) view
				.findViewById(R.id.converse_call_speaker);
		converse_call_speaker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same before-toggle pattern as mute, applied to the speaker: speaker on
				// now gives the plain icon and turns it off.
				if (UCSCall.isSpeakerphoneOn()) {
					converse_call_speaker
							.setBackgroundResource(R.drawable.converse_speaker);
				} else {
					converse_call_speaker
							.setBackgroundResource(R.drawable.converse_speaker_down);
				}
				UCSCall.setSpeakerphone(!UCSCall.isSpeakerphoneOn());
			}
		});
		converse_call_answer = (ImageButton) view
				.findViewById(R.id.audio_call_answer);
		// 来电-接听
		converse_call_answer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomLog.v("TCP", "\ufffd\ufffd\u0368\ufffd\u7ef0");
				// Stops the incoming ring before answering. The button layout changes only when
				// the com.yzx.answer broadcast arrives.
				UCSCall.stopRinging();
				UCSCall.answer("");
				UCSCall.setSpeakerphone(false);

			}
		});
		converse_call_hangup = (ImageButton) view
				.findViewById(R.id.audio_call_hangup);
		converse_call_hangup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hangs up the ringing or dialling call, then closes the screen through the
				// delayed hangup message.
				UCSCall.stopRinging();
				UCSCall.hangUp("");
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (handler != null)
							handler.sendEmptyMessage(MSG_HANGUP);
					}
				}, 1500);
			}
		});
		// 结束通话
		converse_call_endcall = (ImageButton) view
				.findViewById(R.id.audio_call_endcall);
		converse_call_endcall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same steps as dial_endcall below: stop ringing, speaker off, hang up,
				// delayed close.
				CustomLog.v("TCP", "束电话");
				UCSCall.stopRinging();
				UCSCall.setSpeakerphone(false);
				UCSCall.hangUp("");
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (handler != null)
							handler.sendEmptyMessage(MSG_HANGUP);
					}
				}, 1500);
			}
		});
		dial_endcall = (ImageButton) view.findViewById(R.id.dial_endcall);
		dial_endcall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomLog.v("TCP", "结束电话");
				UCSCall.stopRinging();
				UCSCall.setSpeakerphone(false);
				UCSCall.hangUp("");
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (handler != null)
							handler.sendEmptyMessage(MSG_HANGUP);
					}
				}, 1500);
			}
		});
		converse_call_dial = (ImageButton) view
				.findViewById(R.id.converse_call_dial);
		converse_call_dial.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomLog.v("TCP", "打开键盘");
				key_layout.setVisibility(View.VISIBLE);
				converse_main.setVisibility(View.GONE);
			}
		});
		dial_close = (TextView) view.findViewById(R.id.dial_close);
		dial_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomLog.v("TCP", "关闭键盘");
				key_layout.setVisibility(View.GONE);
				converse_main.setVisibility(View.VISIBLE);
			}
		});
		view.findViewById(R.id.digit0).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each keypad key passes its own code together with dial_number. The codes
						// rise by one from 7 for digit0 through 16 for digit9, then 17 for
						// digit_star and 18 for digit_husa.
						UCSCall.sendDTMF(getActivity(), 7, dial_number);
					}
				});
		view.findViewById(R.id.digit1).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						UCSCall.sendDTMF(getActivity(), 8, dial_number);
					}
				});
		view.findViewById(R.id.digit2).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						UCSCall.sendDTMF(getActivity(), 9, dial_number);
					}
				});
		view.findViewById(R.id.digit3).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						UCSCall.sendDTMF(getActivity(), 10, dial_number);
					}
				});
		view.findViewById(R.id.digit4).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						UCSCall.sendDTMF(getActivity(), 11, dial_number);
					}
				});
		view.findViewById(R.id.digit5).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						UCSCall.sendDTMF(getActivity(), 12, dial_number);
					}
				});
		view.findViewById(R.id.digit6).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						UCSCall.sendDTMF(getActivity(), 13, dial_number);
					}
				});
		view.findViewById(R.id.digit7).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						UCSCall.sendDTMF(getActivity(), 14, dial_number);
					}
				});
		view.findViewById(R.id.digit8).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						UCSCall.sendDTMF(getActivity(), 15, dial_number);
					}
				});
		view.findViewById(R.id.digit9).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						UCSCall.sendDTMF(getActivity(), 16, dial_number);
					}
				});
		view.findViewById(R.id.digit_star).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						UCSCall.sendDTMF(getActivity(), 17, dial_number);
					}
				});
		view.findViewById(R.id.digit_husa).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						UCSCall.sendDTMF(getActivity(), 18, dial_number);
					}
				});
	}

	/**
	 * Plays a local dialling tone and broadcasts com.yzx.dial, limited to this app's package, with
	 * optional fromsernum and tosernum copied from the activity intent. calltype decides the
	 * extras: 0 and 2 send call_phone, 1 sends calledUid as call_uid, 3 sends calledPhone as
	 * call_uid, and 5 sends both. For any other calltype no dial broadcast is sent.
	 */
	public void dial() {
		UCSCall.setSpeakerphone(false);
		// 模拟铃声拨打电话
		UCSCall.startCallRinging("dialling_tone.pcm");
		Intent intent = new Intent("com.yzx.dial");
		intent.setPackage(getActivity().getPackageName());
		if (getActivity().getIntent().hasExtra("fromsernum"))
			intent.putExtra("fromsernum", getActivity().getIntent()
					.getStringExtra("fromsernum"));
		if (getActivity().getIntent().hasExtra("tosernum"))
			intent.putExtra("tosernum", getActivity().getIntent()
					.getStringExtra("tosernum"));
		switch (calltype) {
		case 2:
			getActivity().sendBroadcast(
					intent.putExtra("call_phone", calledPhone).putExtra(
							"type", calltype));
			break;
		case 3:
			getActivity().sendBroadcast(
					intent.putExtra("call_uid", calledPhone).putExtra("type",
							calltype));
			break;
		case 1:
			Log.e("calledUid", calledUid + "");
			getActivity().sendBroadcast(
					intent.putExtra("call_uid", calledUid).putExtra("type",
							calltype));
			break;
		case 5:
			getActivity().sendBroadcast(
					intent.putExtra("call_uid", calledUid)
							.putExtra("call_phone", calledPhone)
							.putExtra("type", calltype));
			break;
		case 0:
			getActivity().sendBroadcast(
					intent.putExtra("call_phone", calledPhone).putExtra(
							"type", calltype));
			break;
		}

	}

	// 暂停180振铃 停止铃声
	public void stopRing180() {
		// Stops the tone started by startCallRinging in dial(). It is called on answer, on
		// callback success, on the waiting states and in onDestroy.
		UCSCall.stopCallRinging();

	}

	// 销毁
	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreateView. The tone is then stopped so that it does
		// not outlive the screen.
		getActivity().unregisterReceiver(br);
		// 销毁铃声
		stopRing180();
		if (user_call) {
			getActivity().sendBroadcast(
					new Intent().setAction("dial_hangup"));
		}
		super.onDestroy();
	}

	/**
	 * Sends a request to the user's voip path through the inherited buildData, with an empty
	 * parameter map and no progress dialog; the callback only writes a log line. The receiver
	 * calls it for the listed failure states when a stored user exists.
	 */
	private void upLoadCallFieldInfo(String userId) {
		TreeMap<String, String> map = new TreeMap<String, String>();


		DataRequest dr = new DataRequest();
		dr.url = "http://dev.api.sample.example/cs/friendly_message/" + userId + "/voip";
		dr.showDialgFlag = false;
		dr.requestParams = new RequestParams(map);
		dr.requestMethod = 0;

		buildData(dr, new DataCallback() {
			@Override
			public void processData(ServiceResult serviceResult) throws Exception {
				Log.e("","盲音");
			}
		});
	}

}
