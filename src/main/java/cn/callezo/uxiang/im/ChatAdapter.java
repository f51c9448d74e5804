/*
 * Binds a list of chat messages to an Android list view, picking one of nine row layouts from each
 * message's user type and message type. getItemViewType maps a position to a row kind through
 * getShowType; getView then inflates a row or reuses a recycled one, reads its view holder from
 * the tag, and fills it. The two updateStateView overloads show progress or failure on right-side
 * rows. Image and location rows open a detail screen through MessageContentClickListener, while
 * right-side voice rows play audio through VoiceContentClickListener. That listener's handler
 * records the playing row in voiceClickPosition, so getView can restart the animation on a
 * recycled row.
 */
package cn.callezo.uxiang.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callezo.uxiang.R;
import cn.callezo.uxiang.activity.IMScaleImageActivity;
import cn.callezo.uxiang.adapter.AnimateFirstDisplayListener;
import cn.callezo.uxiang.modle.ImageMessage;
import cn.callezo.uxiang.modle.LocationMessage;
import cn.callezo.uxiang.modle.MessageContent;
import cn.callezo.uxiang.modle.MessageUtils;
import cn.callezo.uxiang.modle.TextMessage;
import cn.callezo.uxiang.modle.VoiceMessage;
import cn.callezo.uxiang.utils.VoicePlayer;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.List;

public class ChatAdapter extends BaseAdapter{

	
	/**
	 * The caller's list is held by reference, not copied, so every getCount, getItem and bind
	 * reads the caller's current contents by position.
	 */
	private List<MessageContent> myList;

	private Context context;
	
	/**
	 * Display options for every image this adapter loads, which covers received images, sent
	 * images and location thumbnails. A placeholder replaces empty or failed URIs, and RGB_565
	 * uses two bytes per pixel instead of four.
	 */
	private DisplayImageOptions options;
	 
	private DisplayImageOptions options2;
	
	private LayoutInflater mInflater ;
	
	public static final String KEY = "key";
	public static final String VALUE = "value";
	 
	/**
	 * These values double as list view type ids, so they must stay within 0 to getViewTypeCount()
	 * - 1, which is 0 to 8. ListView keeps one recycle pool per id.
	 */
	public static final int VALUE_TIME_TIP = 0;			//时间提示
	public static final int VALUE_LEFT_TEXT = 1;		//左边文本
	public static final int VALUE_LEFT_IMAGE = 2;		//左边图片
	public static final int VALUE_LEFT_AUDIO = 3;		//左边语音
	public static final int VALUE_RIGHT_TEXT = 4;		//右边文本
	public static final int VALUE_RIGHT_IMAGE = 5;		//右边图片
	public static final int VALUE_RIGHT_AUDIO = 6; 		//右边语音
	public static final int VALUE_LEFT_LOCATION = 7;	//左边位置
	public static final int VALUE_RIGHT_LOCATION = 8;	//右边位置
	
	/**
	 * context must be non-null because it is used at once for the inflater service. It is kept
	 * afterwards to start activities and play voice clips.
	 */
	public ChatAdapter(Context context,List<MessageContent> dataList) {
		this.myList = dataList;
		this.context = context;
		mInflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.icon_user_temp)//设置图片Uri为空或是错误的时候显示的图片，默认的
		.showImageOnFail(R.drawable.icon_user_temp)//设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true) //设置下载的图片是否缓存在内存中  
		.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中 
		.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.build();
		
		options2 = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_mine_login_n)
		.showImageForEmptyUri(R.drawable.icon_mine_login_n)
		.showImageOnFail(R.drawable.icon_mine_login_n)
		.cacheInMemory(true) 
		.cacheOnDisc(true)
		.considerExifParams(true) 
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
 
	@Override
	public int getCount() {
		return myList.size();
	}
 
	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}
 
	/**
	 * The position itself is the id, so ids shift when messages are inserted above a row.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Holds the position of the right-side voice row whose clip is playing, or -1 when none is.
	 * The voice handler sets it on start and clears it on finish, and getView reads it to restore
	 * the animation. For example, if row 4 is playing, scrolls off and comes back in a recycled
	 * view, getView sees 4 == 4 and starts the animation again.
	 */
	private int voiceClickPosition=-1;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderTime vhTime = null;
		ViewHolderLeftText vhLeftText = null;
		ViewHolderLeftImg vhLeftImg = null;
		ViewHolderLeftAudio vhLeftAudio = null;
		ViewHolderLeftLocation vhLeftLocation = null;
		ViewHolderRightText vhRightText = null;
		ViewHolderRightImg vhRightImg = null;
		ViewHolderRightAudio vhRightAudio = null;
		ViewHolderRightLocation vhRightLocation = null;
		
		final MessageContent msgContent = myList.get(position);
		int type = getItemViewType(position);
		
		// A fresh row is inflated with a null parent, so layout parameters on the layout's root
		// element are not applied. The matching holder caches the child views and is stored as the
		// view's tag.
		if(convertView == null){
			switch (type) {
			case VALUE_TIME_TIP:
				vhTime = new ViewHolderTime();
				convertView = mInflater.inflate(R.layout.list_item_time_tip, null);
				vhTime.tvTimeTip = (TextView) convertView.findViewById(R.id.tv_time_tip); 
				convertView.setTag(vhTime);
				break;

			case VALUE_LEFT_TEXT:
				vhLeftText = new ViewHolderLeftText();
				convertView = mInflater.inflate(R.layout.list_item_left_text, null);
				vhLeftText.ivLeftIcon = (ImageView) convertView.findViewById(R.id.iv_icon); 
				vhLeftText.tvLeftText = (TextView) convertView.findViewById(R.id.tv_left_text); 
				convertView.setTag(vhLeftText);
				break;

			case VALUE_LEFT_IMAGE:
				vhLeftImg = new ViewHolderLeftImg();
				convertView = mInflater.inflate(R.layout.list_item_left_iamge, null);
				vhLeftImg.ivLeftIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
				vhLeftImg.ivLeftImage = (ImageView) convertView.findViewById(R.id.iv_left_image);
				convertView.setTag(vhLeftImg);
				break;

			case VALUE_LEFT_AUDIO:
				vhLeftAudio = new ViewHolderLeftAudio();
				convertView = mInflater.inflate(R.layout.list_item_left_audio, null);
				vhLeftAudio.ivLeftIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
				vhLeftAudio.btnLeftAudio = (Button)convertView.findViewById(R.id.btn_left_audio);
				vhLeftAudio.tvLeftAudioTime = (TextView)convertView.findViewById(R.id.tv_left_audio_time);
				vhLeftAudio.rlContent = (RelativeLayout)convertView.findViewById(R.id.rl_content);
				convertView.setTag(vhLeftAudio);
				break;

			case VALUE_RIGHT_TEXT:
				vhRightText = new ViewHolderRightText();
				convertView = mInflater.inflate(R.layout.list_item_right_text, null);
				vhRightText.ivRightIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
				vhRightText.tvRightText = (TextView)convertView.findViewById(R.id.tv_right_text);
				vhRightText.rlState = (RelativeLayout)convertView.findViewById(R.id.rl_state);
				vhRightText.ivSendF = (ImageView)convertView.findViewById(R.id.iv_send_f);
				vhRightText.pb = (ProgressBar)convertView.findViewById(R.id.pb_sendding);
				convertView.setTag(vhRightText);
				break;
				
			case VALUE_RIGHT_IMAGE:
				vhRightImg = new ViewHolderRightImg();
				convertView = mInflater.inflate(R.layout.list_item_right_iamge, null);
				vhRightImg.ivRightIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
				vhRightImg.ivRightImage = (ImageView)convertView.findViewById(R.id.iv_right_image);
				vhRightImg.rlState = (RelativeLayout)convertView.findViewById(R.id.rl_state);
				vhRightImg.ivSendF = (ImageView)convertView.findViewById(R.id.iv_send_f);
				vhRightImg.pb = (ProgressBar)convertView.findViewById(R.id.pb_sendding);
				vhRightImg.tvProgress = (TextView)convertView.findViewById(R.id.tv_progress);
				convertView.setTag(vhRightImg);
				break;

			case VALUE_RIGHT_AUDIO:
				vhRightAudio = new ViewHolderRightAudio();
				convertView = mInflater.inflate(R.layout.list_item_right_audio, null);
				vhRightAudio.ivRightIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
				vhRightAudio.btnRightAudio = (ImageView)convertView.findViewById(R.id.btn_right_audio);
				vhRightAudio.tvRightAudioTime = (TextView)convertView.findViewById(R.id.tv_right_audio_time);
				vhRightAudio.rlState = (RelativeLayout)convertView.findViewById(R.id.rl_state);
				vhRightAudio.ivSendF = (ImageView)convertView.findViewById(R.id.iv_send_f);
				vhRightAudio.pb = (ProgressBar)convertView.findViewById(R.id.pb_sendding);
				vhRightAudio.rlContent = (RelativeLayout)convertView.findViewById(R.id.rl_content);
				
				convertView.setTag(vhRightAudio);
				break;

			case VALUE_LEFT_LOCATION:
				vhLeftLocation = new ViewHolderLeftLocation();
				convertView = mInflater.inflate(R.layout.list_item_left_location, null);
				vhLeftLocation.ivLeftIcon = (ImageView)convertView.findViewById(R.id.iv_icon); 
				vhLeftLocation.ivImg = (ImageView)convertView.findViewById(R.id.iv_location);
				vhLeftLocation.tvLocationName = (TextView)convertView.findViewById(R.id.tv_locationName);
				vhLeftLocation.rlContent = (RelativeLayout)convertView.findViewById(R.id.rl_content);
				convertView.setTag(vhLeftLocation);
				break;
				
			case VALUE_RIGHT_LOCATION: 
				vhRightLocation = new ViewHolderRightLocation();
				convertView = mInflater.inflate(R.layout.list_item_right_location, null);
				vhRightLocation.ivRightIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
				vhRightLocation.ivImg = (ImageView)convertView.findViewById(R.id.iv_location);
				vhRightLocation.tvLocationName = (TextView)convertView.findViewById(R.id.tv_locationName);
				vhRightLocation.rlState = (RelativeLayout)convertView.findViewById(R.id.rl_state);
				vhRightLocation.ivSendF = (ImageView)convertView.findViewById(R.id.iv_send_f);
				vhRightLocation.pb = (ProgressBar)convertView.findViewById(R.id.pb_sendding);
				vhRightLocation.rlContent = (RelativeLayout)convertView.findViewById(R.id.rl_content);
				convertView.setTag(vhRightLocation);
				break;
				
			default:
				
				break;
			}
			
			
		}else {
			Log.d("baseAdapter","Adapter_:"+(convertView==null));
			// The cast from the tag relies on ListView passing back only a view that was created
			// for the same view type.
			switch (type) {
			case VALUE_TIME_TIP:
				vhTime = (ViewHolderTime) convertView.getTag(); 
				break;

			case VALUE_LEFT_TEXT:
				vhLeftText = (ViewHolderLeftText) convertView.getTag(); 
				break;

			case VALUE_LEFT_IMAGE:
				vhLeftImg = (ViewHolderLeftImg) convertView.getTag(); 
				break;

			case VALUE_LEFT_AUDIO:
				vhLeftAudio = (ViewHolderLeftAudio) convertView.getTag(); 
				break;

			case VALUE_RIGHT_TEXT:
				vhRightText = (ViewHolderRightText) convertView.getTag();
				break;
				
			case VALUE_RIGHT_IMAGE:
				vhRightImg = (ViewHolderRightImg) convertView.getTag(); 
				break;

			case VALUE_RIGHT_AUDIO:
				vhRightAudio = (ViewHolderRightAudio) convertView.getTag(); 
				break;

			case VALUE_LEFT_LOCATION:
				vhLeftLocation = (ViewHolderLeftLocation) convertView.getTag(); 
				break;

			case VALUE_RIGHT_LOCATION: 
				vhRightLocation = (ViewHolderRightLocation) convertView.getTag(); 
				break;

			default:
				break;
			}
		}
		
		
		
		switch (type) {
		case VALUE_TIME_TIP:
			break;
			
		case VALUE_LEFT_TEXT:
			if (vhLeftText != null) {
				final MessageContent messageContent = myList.get(position);
				TextMessage textMessage = (TextMessage) myList.get(position);
				// The raw content is first converted by EmojiParser, and that result is turned
				// into the displayed SpannableString by ParseEmojiMsgUtil.
				String emojiCode = EmojiParser.getInstance(context).parseEmoji(textMessage.getContent());
				SpannableString text = ParseEmojiMsgUtil.getExpressionString(context,emojiCode);
				vhLeftText.tvLeftText.setText(text);
			}
			break;
			
		case VALUE_LEFT_IMAGE:
			if (vhLeftImg != null) {
				final MessageContent messageContent1 = myList.get(position);
				ImageMessage imageMessage = (ImageMessage) myList.get(position);
				// A received image is loaded from its stored path as given. The click listener is
				// set again on each bind, so a recycled row opens the message it now shows.
				imageLoader.displayImage(imageMessage.getPath(),vhLeftImg.ivLeftImage, options, animateFirstListener);
				vhLeftImg.ivLeftImage.setOnClickListener(new MessageContentClickListener(messageContent1));
			}
			break;
			
		case VALUE_LEFT_AUDIO:
			if (vhLeftAudio != null) {
				final MessageContent messageContent2 = myList.get(position);
				final VoiceMessage message = (VoiceMessage) myList.get(position);
				// Concatenating with an empty string hands setText a String, so a numeric duration
				// is not looked up as a string resource id.
				vhLeftAudio.tvLeftAudioTime.setText(""+message.getDuration());
				vhLeftAudio.rlContent.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						NBSEventTrace.onClickEvent(arg0);
						// A left-side clip plays only when clickPosition differs from this row's
						// position. The player callbacks here are empty, so left rows show no play
						// animation.
						if(clickPosition!=position){
							VoicePlayer.getInstance().playVoice(context, message.getUrl(), new VoicePlayer.PalyVoiceListener() {
								
								@Override
								public void start() {
								}
								@Override
								public void finish() {
								}
								@Override
								public void erro() {
								}
								
							});
						}
					}
				});
			}
			break;
			
		case VALUE_RIGHT_TEXT:
			if (vhRightText != null) { 
				TextMessage textMessage = (TextMessage) myList.get(position);
				String emojiCode = EmojiParser.getInstance(context).parseEmoji(textMessage.getContent());
				SpannableString text = ParseEmojiMsgUtil.getExpressionString(context,emojiCode);
				vhRightText.tvRightText.setText(text);
				updateStateView(vhRightText.rlState,vhRightText.ivSendF,vhRightText.pb,myList.get(position));
			}
			break;
			
		case VALUE_RIGHT_IMAGE:
			if (vhRightImg != null) {
				ImageMessage imageMessage = (ImageMessage) myList.get(position);
				// The sender's image comes from a local path, so it is prefixed with the file
				// scheme the image loader needs to read local files.
				imageLoader.displayImage("file://"+imageMessage.getPath(),vhRightImg.ivRightImage, options, animateFirstListener);
				// This takes the image view's current size, which is 0 for a view that has not
				// been laid out yet.
				vhRightImg.tvProgress.setWidth(vhRightImg.ivRightImage.getWidth());
				vhRightImg.tvProgress.setHeight(vhRightImg.ivRightImage.getHeight());
				updateStateView(vhRightImg.rlState,vhRightImg.ivSendF,vhRightImg.pb,vhRightImg.tvProgress,myList.get(position));
				vhRightImg.ivRightImage.setOnClickListener(new MessageContentClickListener(myList.get(position)));
			}
			break;
			
		case VALUE_RIGHT_AUDIO:
			if (vhRightAudio != null) {
				final MessageContent messageContent2 = myList.get(position);
				final VoiceMessage message = (VoiceMessage) myList.get(position);
				vhRightAudio.tvRightAudioTime.setText(""+message.getDuration());
				updateStateView(vhRightAudio.rlState,vhRightAudio.ivSendF,vhRightAudio.pb,myList.get(position));
				// The message is tagged on the button so that startAnim and stopAnim can check, by
				// identity, that this recycled row still shows the same message.
				vhRightAudio.btnRightAudio.setTag(message);
				// The animation is restored or cleared on every bind, because a recycled view may
				// still carry another row's animating background.
				if (voiceClickPosition == position) {
					vhRightAudio.btnRightAudio.setBackgroundResource(R.drawable.anim_voiceright_list);
					((AnimationDrawable) vhRightAudio.btnRightAudio.getBackground()).start();
				} else {
					vhRightAudio.btnRightAudio.setBackgroundResource(R.drawable.icon_voiceright_3);
				}
				// The whole row view is handed to the listener so it can find the audio button
				// again when playback starts or finishes.
				vhRightAudio.rlContent.setOnClickListener(new VoiceContentClickListener(convertView, message, position));
			}
			break;
			
		case VALUE_LEFT_LOCATION:
			if (vhLeftLocation != null) {
				final MessageContent messageContent1 = myList.get(position);
				LocationMessage locationMessage = (LocationMessage) myList.get(position);
				imageLoader.displayImage(locationMessage.getImageUrl(),vhLeftLocation.ivImg, options, animateFirstListener);
				
				// An empty name is written out explicitly, so a recycled row does not keep the
				// previous message's location name.
				if(StringUtils.isEmpty(locationMessage.getLocationName())){
					vhLeftLocation.tvLocationName.setText("");
				}else {
					vhLeftLocation.tvLocationName.setText(locationMessage.getLocationName());
				}
				vhLeftLocation.rlContent.setOnClickListener(new MessageContentClickListener(myList.get(position)));
			}
			break;
			
		case VALUE_RIGHT_LOCATION:
			if (vhRightLocation != null) {
				final LocationMessage locationMessage = (LocationMessage) myList.get(position);
				imageLoader.displayImage(locationMessage.getImageUrl(),vhRightLocation.ivImg, options, animateFirstListener);
				
				if(StringUtils.isEmpty(locationMessage.getLocationName())){
					vhRightLocation.tvLocationName.setText("");
				}else {
					vhRightLocation.tvLocationName.setText(locationMessage.getLocationName());
				}
				updateStateView(vhRightLocation.rlState,vhRightLocation.ivSendF,vhRightLocation.pb,myList.get(position));
				vhRightLocation.rlContent.setOnClickListener(new MessageContentClickListener(myList.get(position)));
			}
			break;
			
		default:
			
			break;
		}
		
		return convertView;
	}

	/**
	 * 消息点击事件
	 */
	class MessageContentClickListener implements View.OnClickListener {
		/**
		 * The message is captured at bind time, and getView creates a new listener on each bind to
		 * keep it current.
		 */
		private MessageContent msgContent;
		MessageContentClickListener(MessageContent msgContent) {
			this.msgContent = msgContent;
		}
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
		    if (msgContent == null || context == null) {
		    	return;
		    }
		    Log.e("msgContent.getMessageType()", msgContent.getMessageType()+"");
		    // Messages are dispatched by comparing their type with the MessageUtils constants.
		    // Types other than location and image do nothing.
		    if (msgContent.getMessageType().equals(MessageUtils.LOCATION_MESSAGE)) {
		    	gotoLocationPage((LocationMessage) msgContent);
		    }else if (msgContent.getMessageType().equals(MessageUtils.IMAGE_MESSAGE)){
		    	ImageMessage msg = (ImageMessage) msgContent;
		    	Intent imageDetailIntent = new Intent(context,IMScaleImageActivity.class);
		    	// The detail screen gets getUrl() rather than the local path that the sender's row
		    	// uses for display.
		    	imageDetailIntent.putExtra("url",msg.getUrl());
		    	context.startActivity(imageDetailIntent);
		    }
		}
		
	}
	
	/**
	 * The message goes into the extras as a Serializable under "location". When msg is null, the
	 * activity still starts, only without extras.
	 */
	private void gotoLocationPage(LocationMessage msg){
		Intent intent = new Intent(context, LocationActivity.class);
    	if (msg != null) {
    		Bundle bundle = new Bundle();
		bundle.putSerializable("location", msg);
		intent.putExtras(bundle);
		}
    	context.startActivity(intent);
	}
	
	@Override
	public int getItemViewType(int position) {
		// An empty list falls back to the time-tip type instead of indexing into it.
		if(myList.size()<position||myList.size()<=0){
			return VALUE_TIME_TIP;
		}
		int userType = myList.get(position).getUserType();
		String messageType = myList.get(position).getMessageType();
		
		return getShowType(userType,messageType);
	}
	
	/**
	 * Returns 9, one for each of the constants 0 to 8; getItemViewType must never return a value
	 * outside that range.
	 */
	@Override
	public int getViewTypeCount() {
		return 9;
	}
	
	/**
	 * userType 0 selects a left-side layout and any other value selects a right-side one. For
	 * example, userType 1 with MessageUtils.VOICE_MESSAGE gives VALUE_RIGHT_AUDIO, which is 6. A
	 * message type matching none of the four constants falls through to VALUE_TIME_TIP.
	 */
	private int getShowType(int userType, String messageType) {
		if (userType == 0) {
			if (messageType.equals(MessageUtils.TEXT_MESSAGE)) {
				return VALUE_LEFT_TEXT;
			} else if (messageType.equals(MessageUtils.IMAGE_MESSAGE)) {
				return VALUE_LEFT_IMAGE;
			} else if (messageType.equals(MessageUtils.VOICE_MESSAGE)) {
				return VALUE_LEFT_AUDIO;
			} else if (messageType.equals(MessageUtils.LOCATION_MESSAGE)) {
				return VALUE_LEFT_LOCATION;
			}
		} else {
			if (messageType.equals(MessageUtils.TEXT_MESSAGE)) {
				return VALUE_RIGHT_TEXT;
			} else if (messageType.equals(MessageUtils.IMAGE_MESSAGE)) {
				return VALUE_RIGHT_IMAGE;
			} else if (messageType.equals(MessageUtils.VOICE_MESSAGE)) {
				return VALUE_RIGHT_AUDIO;
			} else if (messageType.equals(MessageUtils.LOCATION_MESSAGE)) {
				return VALUE_RIGHT_LOCATION;
			}
		}
    		
		return VALUE_TIME_TIP;
	}

	/**
	 * These holder classes cache findViewById results for one row layout each, so binding a
	 * recycled row does no view lookups.
	 */
	class ViewHolderTime{
		private TextView tvTimeTip;
	}

	class ViewHolderLeftText{
		private ImageView ivLeftIcon;
		private TextView tvLeftText;
	}
	class ViewHolderLeftImg{
		private ImageView ivLeftIcon;
		private ImageView ivLeftImage;
	}
	class ViewHolderLeftAudio{
		private ImageView ivLeftIcon;
		private Button btnLeftAudio;
		private TextView tvLeftAudioTime;
		private RelativeLayout rlContent;
	}
	class ViewHolderLeftLocation{
		private ImageView ivLeftIcon;
		private ImageView ivImg;
		private TextView tvLocationName;
		private RelativeLayout rlContent;
	}
	
	class ViewHolderRightText{
		private ImageView ivRightIcon;
		private TextView tvRightText;
		private RelativeLayout rlState;
		private ImageView ivSendF;
		private ProgressBar pb;
	}
	class ViewHolderRightImg{
		private ImageView ivRightIcon;
		private ImageView ivRightImage;
		private RelativeLayout rlState;
		private ImageView ivSendF;
		private ProgressBar pb;
		private TextView tvProgress;
	}
	class ViewHolderRightAudio{
		private ImageView ivRightIcon;
		private ImageView btnRightAudio;
		private TextView tvRightAudioTime;
		private RelativeLayout rlState;
		private ImageView ivSendF;
		private ProgressBar pb;
		private RelativeLayout rlContent;
	}
	class ViewHolderRightLocation{
		private ImageView ivRightIcon;
		private ImageView ivImg;
		private TextView tvLocationName;
		private RelativeLayout rlState;
		private ImageView ivSendF;
		private ProgressBar pb;
		private RelativeLayout rlContent;
	}
	
	
	// send state: 1 sending, 2 sent, 3 failed
	private void updateStateView(RelativeLayout rlState, ImageView ivSendF, ProgressBar pb,final MessageContent msg) {
		// A null state or state 2 hides the whole status area with INVISIBLE, which keeps its
		// space in the row. State 1 shows the progress bar and hides the failure icon, and state 3
		// does the reverse. Any other value shows the area but leaves both children as the
		// previous bind left them.
		if (msg.getSendState() == null || msg.getSendState().intValue() == 2) {
			rlState.setVisibility(View.INVISIBLE);
		}else{
			rlState.setVisibility(View.VISIBLE);
			if (msg.getSendState().intValue() == 1) {
				if (pb.getVisibility()!=View.VISIBLE) {
					pb.setVisibility(View.VISIBLE);
				}
				if (ivSendF.getVisibility()!=View.GONE) {
					ivSendF.setVisibility(View.GONE);
				}
			} else if (msg.getSendState().intValue() == 3) {
				if (ivSendF.getVisibility()!=View.VISIBLE) {
					ivSendF.setVisibility(View.VISIBLE);
				}
				if (pb.getVisibility()!=View.GONE) {
					pb.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * This overload is for image rows and also drives the percentage text. For example, state 1
	 * with progress 42 shows the spinner and "42%". State 2 hides the percentage, while a null
	 * state leaves it as it was.
	 */
	private void updateStateView(RelativeLayout rlState, ImageView ivSendF, ProgressBar pb,TextView tvProgress,MessageContent msg) {
		if (msg.getSendState() == null || msg.getSendState().intValue() == 2) {
			rlState.setVisibility(View.INVISIBLE);
			if (msg.getSendState() != null && msg.getSendState().intValue() == 2) {
				if (tvProgress.getVisibility()!=View.GONE) {
					tvProgress.setVisibility(View.GONE);
				}
			}
		}else {
			rlState.setVisibility(View.VISIBLE);
			if (msg.getSendState().intValue() == 1) {
				if (pb.getVisibility()!=View.VISIBLE) {
					pb.setVisibility(View.VISIBLE);
				}
				if (ivSendF.getVisibility()!=View.GONE) {
					ivSendF.setVisibility(View.GONE);
				}
				if (tvProgress.getVisibility()!=View.VISIBLE) {
					tvProgress.setVisibility(View.VISIBLE);
				}
				tvProgress.setText(msg.getProgress()+"%");
			} else if (msg.getSendState().intValue() == 3) {
				if (ivSendF.getVisibility()!=View.VISIBLE) {
					ivSendF.setVisibility(View.VISIBLE);
				}
				if (pb.getVisibility()!=View.GONE) {
					pb.setVisibility(View.GONE);
				}
				if (tvProgress.getVisibility()!=View.GONE) {
					tvProgress.setVisibility(View.GONE);
				}
			}
		}
		
	}
	
	private final int PLAY_STATE_PALYING = 1;
	private final int PLAY_STATE_FINISH = 0;
	/**
	 * Starts at -1. Only left-side voice clicks read it, to decide whether to play.
	 */
	private int clickPosition = -1;
	private int playState = 0;
	
	/**
	 * 语音点击播放
	 * 
	 */
	class VoiceContentClickListener implements View.OnClickListener{
		/**
		 * A new instance is made on each bind of a right-side voice row, so its position and
		 * message match the row at that bind.
		 */
		private VoiceMessage _message;
		private View _rightVoiceView; 
		private int _position;
		VoiceContentClickListener(View rightVoiceView, VoiceMessage message, int position){
			_rightVoiceView = rightVoiceView;
			_message = message;
			_position = position;
		}
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// The player callbacks only post messages to voiceHandler, so all animation and field
			// updates happen on the handler's thread.
			VoicePlayer.getInstance().playVoice(context, _message.getUrl(), new VoicePlayer.PalyVoiceListener() {
				
				@Override
				public void start() {
					voiceHandler.sendEmptyMessage(STATE_START);
				}
				@Override
				public void finish() {
					voiceHandler.sendEmptyMessage(STATE_FINISH);
				}
				@Override
				public void erro() {
					voiceHandler.sendEmptyMessage(STATE_FINISH);
				}
			});
		}
		/**
		 * handleMessage switches on these values. Both finish and erro send STATE_FINISH, so a
		 * playback error also stops the animation.
		 */
		private final int STATE_FINISH = 0;
		private final int STATE_START = 1;
		
		/**
		 * A Handler built with no arguments attaches to the looper of the thread that constructs
		 * it. Here that is the thread running getView, which is the UI thread, so the view changes
		 * in handleMessage run there.
		 */
		private Handler voiceHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				Log.e("msg", msg.what+"");
				super.handleMessage(msg);
				switch (msg.what) {
				case STATE_FINISH:
					// The mark is cleared only if it still points at this row, so a late finish
					// from an older clip cannot clear a newer one. For example, row 3 starts, then
					// row 7 starts; when row 3's finish arrives, voiceClickPosition stays 7.
					if (voiceClickPosition == _position) {
						voiceClickPosition = -1;
					}
					stopAnim();
					break;
				case STATE_START:
					voiceClickPosition = _position;
					startAnim();
					break;

				default:
					break;
				}
			}
			
		};
		
		/**
		 * If the view was recycled for another message, the tag no longer matches and the row is
		 * left untouched.
		 */
		private void startAnim(){
			// 播放语音动画
			if (_rightVoiceView != null) {
				ImageView iv_voice = (ImageView) _rightVoiceView.findViewById(R.id.btn_right_audio);
				if (iv_voice.getTag() != _message) {
					return;
				}
	            iv_voice.setBackgroundResource(R.drawable.anim_voiceright_list);
	            AnimationDrawable animationDrawable = (AnimationDrawable) iv_voice.getBackground();
	            if (animationDrawable != null) {
	                animationDrawable.start();
	            }
			}
		}
		
		private void stopAnim(){
			// 停止语音动画
			if (_rightVoiceView != null) {
				ImageView iv_voice = (ImageView) _rightVoiceView.findViewById(R.id.btn_right_audio);
				if (iv_voice.getTag() != _message) {
					return;
				}
				// The animation background is set and stopped, then replaced by the static icon,
				// and that last background is the one shown.
				iv_voice.setBackgroundResource(R.drawable.anim_voiceright_list);
                AnimationDrawable drawable = (AnimationDrawable) iv_voice.getBackground();
                if (drawable != null) {
                    drawable.stop();
                }
				iv_voice.setBackgroundResource(R.drawable.icon_voiceright_3);
			}
			
		}
		
	}
	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * This is the shared image loader instance, which must have been initialized with a
	 * configuration before displayImage is called.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
}
