/*
 * Wraps a VideoView as a process-wide singleton. playMedia gives it a URL, and once the stream is
 * prepared, onPrepared keeps the underlying MediaPlayer so that seekTo, play, pause and isPlaying
 * can act on it. Size changes, errors and completion are passed to other screens through the event
 * notifier with id 10001 rather than returned to the caller. Since the view and the player are
 * static, each playMedia call replaces the view that every method works on.
 */
package com.fenvedex.thehome.utilities;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.VideoView;

import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.deviceinterface.DeviceInfo;

import java.util.Vector;

public class VCMediaPlayer implements MediaPlayer.OnPreparedListener {
	/**
	 * Created lazily by getInstance and also passed to the view as its prepared listener, so
	 * getInstance must run before playMedia.
	 */
	private static VCMediaPlayer _player;
	private static VideoView _videoView;
	/**
	 * Set only in onPrepared, so seekTo, play, pause and isPlaying do nothing, or report not
	 * playing, until the first stream is prepared.
	 */
	private static MediaPlayer _mp;

	private VCMediaPlayer() {
	}

	public static VCMediaPlayer getInstance() {
		if (_player == null) {
			_player = new VCMediaPlayer();
		}
		return _player;
	}

	/**
	 * An empty or null URL returns without touching the current view. start() is called right away
	 * and again in onPrepared once the stream is ready.
	 */
	public void playMedia(VideoView vview, String urlToPlay) {
		VCLog.info("PLAYER", "VCMediaPlayer: playMedia: url->" + urlToPlay);
		if(TextUtils.isEmpty(urlToPlay)) {
			return;
		}
		_videoView = vview;
		_videoView.setVideoURI(Uri.parse(urlToPlay));
		_videoView.setOnPreparedListener(_player);
		_videoView.start();
	}

	public void resetMediaPlayer(){
	}
	
	/**
	 * If playMedia has never run, the view is null and the resulting exception is only logged.
	 */
	public void stop() {
		try {
			_videoView.stopPlayback();
		} catch (Exception e) {
			VCLog.error("PLAYER",
					"VCMediaPlayer: stop: Exception->" + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		VCLog.info("PLAYER", "VCMediaPlayer: onPrepared: isPlaying->"
				+ mp.isPlaying());
		_mp = mp;
		_videoView.start();
		_mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				VCLog.info("PLAYER",
						"VCMediaPlayer: onPrepared: onVideoSizeChanged widht->"
								+ width + " height->" + height);
				// Zero sizes are ignored; the data vector holds the height first, then the width.
				if (width != 0 && height != 0) {
					// Notify the video screen of the new size (height, width)
					EventNotifier eventNotifier = NotifierFactory.getInstance()
							.getNotifier(10001);
					Vector<Object> aData = new Vector<Object>();
					aData.add(Integer.valueOf(height));
					aData.add(Integer.valueOf(width));
					eventNotifier.eventNotify(10001, aData);
				}
			}
		});
		_mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				VCLog.info("PLAYER", "VCMediaPlayer: onError: errorCode->" + what + " extra->"+extra);
				try{
					resetMediaPlayer();
				}catch(Exception e){
					VCLog.error("PLAYER", "VCMediaPlayer: onError: Exception->"+e.getMessage());
				}
				// On API 17 and later, the extra codes -1010 and -1007, which are
				// MediaPlayer.MEDIA_ERROR_UNSUPPORTED and MEDIA_ERROR_MALFORMED, are not reported
				// as 10004, while every other error is. Returning false lets the platform also
				// call the completion listener, so 10003 follows.
				final int  Android_4_2 = 17; 
				int deviceOsVersion = DeviceInfo.getDeviceOsVersion();
				if(deviceOsVersion>=Android_4_2 && ((extra==-1010 || extra==-1007))){
					return false;
				}else {
					NotifierFactory.getInstance().getNotifier(10001)
							.eventNotify(10004, null);
				}
				return false;
			}
		});
		_mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				NotifierFactory.getInstance().getNotifier(10001).eventNotify(10003, null); 
			}
		});
	}

	public void seekTo(int seekPos) {
		try {
			if (_mp != null) {
				_mp.seekTo(seekPos);
			}
		} catch (Exception e) {
			VCLog.error("PLAYER",
					"VCMediaPlayer: seekTo: Exception->" + e.getMessage());
			e.printStackTrace();
		}
	}

	public void play() {
		try {
			if (_mp != null && !_mp.isPlaying()) {
				_mp.start();
			}
		} catch (Exception e) {
			VCLog.error("PLAYER",
					"VCMediaPlayer: stop: Exception->" + e.getMessage());
			e.printStackTrace();
		}
	}

	public void pause() {
		try {
			if (_mp != null && _mp.isPlaying()) {
				_mp.pause();
			}
		} catch (Exception e) {
			VCLog.error("PLAYER",
					"VCMediaPlayer: pause: Exception->" + e.getMessage());
			e.printStackTrace();
		}
	}

	public boolean isPlaying() {
		try {
			if (_mp != null && _mp.isPlaying()) {
				return true;
			}
		} catch (Exception e) {
			VCLog.error("PLAYER",
					"VCMediaPlayer: isPlaying: Exception->" + e.getMessage());
			e.printStackTrace();
		}
		return false;
	}
}
