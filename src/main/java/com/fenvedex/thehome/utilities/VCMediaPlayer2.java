/*
 * Plays a video URL onto a TextureView through one shared Android MediaPlayer. playMedia records
 * the URL and registers the instance as the view's surface listener. Setup runs once a Surface
 * exists, either at once or later from onSurfaceTextureAvailable. _setupMediaPlayer builds a new
 * player and prepares it asynchronously, and onPrepared reports the video size, installs error and
 * completion handlers and starts playback. The view, player, Surface and URL live in fields of the
 * single instance returned by getInstance, so every caller drives the same playback.
 */
package com.fenvedex.thehome.utilities;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.IOException;
import java.util.Vector;

public class VCMediaPlayer2 implements MediaPlayer.OnPreparedListener ,TextureView.SurfaceTextureListener{

    /**
     * Sole instance, created lazily by getInstance; playMedia registers this field as the view's
     * listener, and _videoView and _mp are static as well, so all callers share them.
     */
    private static VCMediaPlayer2 _player;
    private	static TextureView _videoView;
    private static MediaPlayer _mp ;
    private String _url;
    private Surface _surface;
    /**
     * Set true by playMedia, onPrepared and play, cleared only by resetMediaPlayer; it is set even
     * while setup is still waiting for a surface.
     */
    private boolean isStarted = false;

    private VCMediaPlayer2() {
	}

	public static VCMediaPlayer2 getInstance() {
		if ( _player == null ) {
			_player = new VCMediaPlayer2();
		}
		
		return _player;
	}

	public void playMedia(String cameraId, TextureView videoView, String videoURL) {

		VCLog.info("PLAYER", "VCMediaPlayer: playMedia: url->" + videoURL);
		// Returns with no state change when either argument is empty, so the previous URL and
		// listener stay in place.
		if((TextUtils.isEmpty(videoURL) || TextUtils.isEmpty(cameraId)) ) {
			return;
		} 
		_videoView = videoView;
		// Registering before checking availability means a texture that appears later still
		// triggers setup through onSurfaceTextureAvailable.
		_videoView.setSurfaceTextureListener( _player);
		isStarted = true;
		_url = videoURL;
		// A Surface kept from an earlier texture is reused; otherwise a ready texture is wrapped
		// now, and if neither holds, setup waits for the listener callback.
		if ( _surface != null ) {
			_setupMediaPlayer();
		} else if ( _videoView.isAvailable()) {
				SurfaceTexture surfaceTexture = _videoView.getSurfaceTexture();
				_surface = new Surface(surfaceTexture);
				_setupMediaPlayer();
		} 
	}


	public void stop() {
		VCLog.info("PLAYER", "VCMediaPlayer: stop ");
		try {
			// Stops only a playing player; a paused one is left as it is, and any exception is
			// logged rather than thrown.
			if ( _mp != null && _mp.isPlaying() ) {
				_mp.stop();
			}
		} catch( Exception e) { 
			VCLog.error("PLAYER", "VCMediaPlayer: stop: Exception->" + e.getMessage());
			e.printStackTrace(); 
		}
	}

	@Override
	public void onPrepared(final  MediaPlayer mp) {
		// Runs after prepareAsync in _setupMediaPlayer completes; the prepared player is stored
		// again in _mp before use.
		VCLog.info("PLAYER", "VCMediaPlayer: onPrepared: isPlaying->" + mp.isPlaying());
		_mp = mp;
		isStarted = true;
		int width = mp.getVideoWidth();
		int height = _mp.getVideoHeight();
		VCLog.info("PLAYER", "VCMediaPlayer: onPrepared: onVideoSizeChanged widht->" + width + " height->" + height);
		// The size event is sent only when both dimensions are known, with height first, so a
		// 1280x720 stream sends [720, 1280].
		if ( width != 0 && height != 0) {
			EventNotifier notifier = NotifierFactory.getInstance().getNotifier(10001);
			Vector params = new Vector();
			params.add(height);
			params.add(width);
			notifier.eventNotify(10001, params);
		}
		
		_mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int errorCode, int extra) {
				VCLog.info("PLAYER", "VCMediaPlayer: onError: errorCode->" + errorCode + " extra->" + extra);

				// The player is always reset before deciding whether to send event 10004, and a
				// failing reset does not stop that decision.
				try {
				resetMediaPlayer();
				} catch( Exception e) { VCLog.error("PLAYER", "VCMediaPlayer: onError: Exception->" + e.getMessage());}
				
				if ( DeviceUtils.getDeviceOsVersion() >=Build.VERSION_CODES.JELLY_BEAN_MR1 &&  ( extra == -1010 || extra == -1007 )) {	
					// these errors are not reported
				} else {
					NotifierFactory.getInstance().getNotifier(10001).eventNotify(10004, null);
				}

				return false;
			}
		});
		
		// On natural completion the player is released and event 10003 follows on notifier 10001.
		_mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				resetMediaPlayer();
				NotifierFactory.getInstance().getNotifier(10001).eventNotify(10003, null);
			} 
		});
		
		_mp.start();
	}

	public void resetMediaPlayer() {
		try {
			// reset then release frees the native player, and nulling _mp makes every later null
			// check skip it; isStarted is cleared even when no player existed.
			if ( _mp != null ) {
				_mp.reset();
				_mp.release();	
				_mp = null;
			}
			isStarted = false;
		} catch( Exception e) { 
			VCLog.error("PLAYER", "VCMediaPlayer: resetMediaPlayer: Exception->" + e.getMessage());
			e.printStackTrace(); 
		}
	}

	public void seekTo(int time) {
		try {
			if ( _mp != null ) {
				// Position is in milliseconds; start follows so a paused player resumes from the
				// new position.
				_mp.seekTo(time);
				_mp.start();
			} 
		} catch( Exception e) { 
			VCLog.error("PLAYER", "VCMediaPlayer: seekTo: Exception->" + e.getMessage());
			e.printStackTrace(); 
		}
	} 

	public void play() {
		// isStarted becomes true even when there is no player to start.
		isStarted = true;
		try {
			if ( _mp != null && !_mp.isPlaying() ) {
				_mp.start();
			} 
		} catch( Exception e) { VCLog.error("PLAYER", "VCMediaPlayer: stop: Exception->" + e.getMessage());e.printStackTrace(); }
	}

	public void pause() {
		VCLog.info("PLAYER", "VCMediaPlayer: pause ");
		try {
			if ( _mp != null && _mp.isPlaying() ) {
				_mp.pause();
			}
		} catch( Exception e) { 
			VCLog.error("PLAYER", "VCMediaPlayer: pause: Exception->" + e.getMessage());
			e.printStackTrace(); 
		}
	}
	public boolean isPlaying() {
		try {
			if ( _mp != null && _mp.isPlaying() ) {
				return true;
			} 
		} catch( Exception e) { 
			VCLog.error("PLAYER", "VCMediaPlayer: isPlaying: Exception->" + e.getMessage());
			e.printStackTrace(); 
		}
		return false;
	}

	public int getCurrentDuration() {
		// Position in milliseconds while playing, else 0; reaching the end also gives 0, e.g.
		// position 60000 with duration 60000 returns 0.
		if( _mp != null && _mp.isPlaying() ) {
			if ( _mp.getCurrentPosition() >= _mp.getDuration() ) {
				return 0;
			}
			return _mp.getCurrentPosition();
		} 
		return 0;
	}
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// The stored URL from playMedia is used, so this callback is what starts playback when
		// playMedia found no texture ready.
		_surface = new Surface(surface);
		_setupMediaPlayer();
	}
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		
	}
	/**
	 * Each call builds a fresh MediaPlayer. onPrepared starts playback. Setup exceptions are
	 * printed, the player is released and the error event is sent.
	 */
	public void _setupMediaPlayer() {
		try {
			// The previous player is released first so only one MediaPlayer is held at a time.
			if ( _mp != null ) {
				_mp.release();
			}
			_mp = new MediaPlayer();
			_mp.setDataSource(_url);
			// Data source and surface must be set before prepareAsync, which returns at once and
			// leads to onPrepared.
			_mp.setSurface(_surface);
			_mp.setOnPreparedListener(this);
			_mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
			_mp.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			_onSetupFailed();
		} catch (SecurityException e) {
			e.printStackTrace();
			_onSetupFailed();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			_onSetupFailed();
		} catch (IOException e) {
			e.printStackTrace();
			_onSetupFailed();
		}
	}

	private void _onSetupFailed() {
		resetMediaPlayer();
		NotifierFactory.getInstance().getNotifier(10001).eventNotify(10004, null);
	}
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// The player and Surface are released, and returning true lets the view release the
		// texture. Clearing _surface makes the next playMedia reuse the view's texture or wait for a new one.
		resetMediaPlayer();
		if ( _surface != null ) {
			_surface.release();
		}
		_surface = null;
		return true;
	}
	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	public boolean isStarted() {
		return isStarted;
	}
	
	/**
	 * A failed capture leaves b null. On success the frame is saved with ImageCapture.savePic and
	 * notifier 10004 sends event 10016, otherwise event 10017.
	 */
	public void takeSnapsnot() { 
		Bitmap b = null;
		try {
			b = _videoView.getBitmap();
		} catch(Exception ex) {
			VCLog.debug("PLAYER", "VCMediaPlayer2 Exception generating bitmap ex" + ex.getMessage());
		}
		EventNotifier eventNotifier = NotifierFactory.getInstance().getNotifier(10004);
	
		if  ( b != null) {
			
			String picPath = ImageCapture.savePic(b);
			VCLog.debug("PLAYER", "VCMediaPlayer2: snapshot saved to->" + picPath);
			eventNotifier.eventNotify(10016, null);
		} else {
			eventNotifier.eventNotify(10017, null);
		}
		
	}
	
	public int getDuration() {
		return _mp.getDuration();
	}
}
