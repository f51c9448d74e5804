/*
 * Lazily created shared player that keeps one MediaPlayer, the URL it last started and the
 * listener to notify. playVoice works as a toggle. The same URL while it is playing is stopped and
 * reported as finished. Anything else stops the running clip, releases the old player, then
 * synchronously prepares and starts a new one, reporting start, finish or erro. stopPlay,
 * pausePlay and start act on whichever player is current.
 */
package cn.callezo.uxiang.utils;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public class VoicePlayer {
	public static VoicePlayer _voicePlay;
	private MediaPlayer _media;
	private String _voiceUrl;
	private PalyVoiceListener _listener;
	public static VoicePlayer getInstance(){
		if(_voicePlay == null){
			_voicePlay = new VoicePlayer();
		}
		return _voicePlay;
	}
	
	public void playVoice(Context context,String url,PalyVoiceListener lisener){
		// A null url only records the listener, then falls through to the rebuild below.
		if(url == null){
			_listener = lisener;
		}else if(url.equals(_voiceUrl)){
			if(_media != null){
				if(_media.isPlaying()){
					_media.stop();
					if(_listener != null){
						_listener.finish();
					}
					return;
				}
			}
		}else{
			if(_media != null){
				if(_media.isPlaying()){
					_media.stop();
					if(_listener != null){
						_listener.finish();
					}
				}
			}
		}
		// The previous player is released before being replaced, so only one holds media
		// resources.
		if(_media != null){
			_media.release();
		}
		_voiceUrl = url;
		_listener = lisener;
		_media = new MediaPlayer();   
		try {   
			_media.setDataSource(url);   
			if(lisener != null){
				lisener.start();
			}
			// prepare blocks until the source is ready; start() on the listener has already fired
			// by then.
			_media.prepare();
			_media.start();
			_media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer arg0) {
					// This reads the field at completion time, so whichever listener is current
					// when playback ends is told.
					if(_listener != null){
						_listener.finish();
					}
					// 播放结束后的监听处理
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			if(_listener != null){
				_listener.erro();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			if(_listener != null){
				_listener.erro();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			if(_listener != null){
				_listener.erro();
			}
		} catch (IOException e) {
			e.printStackTrace();
			if(_listener != null){
				_listener.erro();
			}
		}
	}
	
	public void stopPlay(){
		if(_media != null){
			_media.stop();
		}
	}
	public void pausePlay(){
		if(_media != null){
			_media.pause();
		}
	}
	public void start(){
		if(_media != null){
			_media.start();
		}
	}
	
	public interface PalyVoiceListener{
		public void start();
		public void finish();
		public void erro();
	}
}
