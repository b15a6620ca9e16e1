/*
 * Abstract base holding an IVVideoPlayer client, exposing its stream statistics and a poll that
 * detects when frames have a size. Bitrate and FPS are read only while the _playerState field
 * equals PLAYER_STATE_PLAY, while getPlayerState asks the client directly and packet loss is read
 * whenever a client exists. _startChkRenderingStartedTask polls the client on the main thread
 * every 250 ms and, once width and height are positive, sends the size event;
 * stopChkRenderingStartedTask cancels it.
 */
package com.fenvedex.thehome.utilities.player;

import android.os.Handler;
import android.text.TextUtils;

import com.welriro.ivvideoplayer.IVVideoPlayer;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.utilities.StoppableRunnable;
import com.fenvedex.thehome.utilities.VCRunnableUtils;

import java.util.Vector;

public abstract class RTSPPlayer {
	
    protected IVVideoPlayer _rtspClient;
   
    /**
     * State codes 0 to 6; describePlayerState maps each to its constant name.
     */
    protected static final int PLAYER_STATE_NONE = 0;
    protected static final int PLAYER_STATE_INIT = 1;
    protected static final int PLAYER_STATE_OPEN = 2;
    public static final int PLAYER_STATE_PLAY  = 3; 
    protected static final int PLAYER_STATE_PAUSE = 4; 
    protected static final int PLAYER_STATE_STOP = 5; 
    protected static final int PLAYER_STATE_FAILED = 6;
  
	/**
	 * Starts at PLAYER_STATE_NONE; no method in this class assigns it.
	 */
	protected int _playerState = PLAYER_STATE_NONE;
   	protected String selectedCameraId;
	protected VCCamera selectedCamera;

    public int getPlayerState() {
        return _rtspClient != null ? _rtspClient.getStatus() : PLAYER_STATE_NONE;
    }
    
	// total of audio and video bitrate while playing
	public int getBitrate( ) {
 
		if( _playerState == PLAYER_STATE_PLAY) {
 
			try { 
				// Sum of the two stats, e.g. audio 64 plus video 1000 gives 1064; a throwing stat
				// call is logged and 0 is returned.
				return _getAudioBitRate() + _getVideoBitRate();
			} catch(Exception e) { 
				VCLog.error("PLAYER", "RTSPPlayer: getBitrate: Exception->" + e.getMessage());
			}
		} 
		return 0;
	}

	// video bit rate stat
	private int _getVideoBitRate() {
        if( _rtspClient == null ) 
			return 0;
        // The cast narrows the client's value to int; a missing client yields 0.
        return (int) _rtspClient.getVideoBitRate();
    }

	// audio bit rate stat
    private int _getAudioBitRate() {
        if( _rtspClient == null ) 
			return 0;
        return (int) _rtspClient.getAudioBitRate();
    }

	// video frame per second
	public int getFPS( ) {

		int videoFPS = 0;
		if( _playerState == PLAYER_STATE_PLAY) {
			try {
				videoFPS = _getVideoFPS();
			} catch(Exception e) { 
				VCLog.error("PLAYER", "RTSPPlayer: getFPS: Exception->" + e.getMessage());
			}
		} 
		return videoFPS;
	}

	private int _getVideoFPS() {
        if( _rtspClient == null ) 
			return 0;
        return (int) _rtspClient.getVideoFps();
    }	

	// packet loss stat
	public int getPacketLoss( ) {
		
		// No state check here, so counts are read in any state; 3 audio plus 5 video losses return
		// 8.
		if( _rtspClient == null ) {
			return 0;
		}
		
		int audioLossCount =  _rtspClient.getAudioPacketLostCount(); 
		int videoLossCount = _rtspClient.getVideoPacketLostCount(); 
        
		return audioLossCount + videoLossCount;
	}

	
    /**
     * Handler and runnable are replaced on each start, so stopChkRenderingStartedTask acts only on
     * the latest pair.
     */
    private Handler checkRenderingStartedHandler;
    private StoppableRunnable checkRenderingStartedRunnable;
    /**
     * Delay in milliseconds between polls.
     */
    private final int CHECK_RENDERING_STARTED_TIMEOUT = 250;
    
    protected void _startChkRenderingStartedTask() {    	
    	checkRenderingStartedHandler = VCRunnableUtils.getHandler();
    	
    	checkRenderingStartedRunnable = new StoppableRunnable() {
			@Override
			public void runnableTask() {
		    	if ( _rtspClient != null ) {
		        	int h = _rtspClient.getStreamHeight();
		        	int w = _rtspClient.getStreamWidth();
		        	
		        	// Both dimensions must be positive; the event carries height then width, and
		        	// aspect ratio mode 3 is set only when a camera id is selected.
		        	if (w > 0 && h > 0) {
		        		stopChkRenderingStartedTask();
		        		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(10001);
		                Vector params = new Vector();
		                params.add(h);
		                params.add(w);
		                notifier.eventNotify(10001, params);
		                if(!TextUtils.isEmpty(selectedCameraId)) {
		                	_rtspClient.setDisplayAspectRatio(3);
		                } 
		        	}
		        } 
		        // Every pass reposts itself, including when the client is null, so polling waits
		        // for a client to appear.
		        checkRenderingStartedHandler.postDelayed(checkRenderingStartedRunnable, CHECK_RENDERING_STARTED_TIMEOUT);
				
			}
		};
		// The first check runs on the main looper with no delay.
		checkRenderingStartedHandler.postDelayed(checkRenderingStartedRunnable,0); 		
    }
    
    protected void stopChkRenderingStartedTask() {
    	VCRunnableUtils.stopHandler(checkRenderingStartedHandler, checkRenderingStartedRunnable);
    }
    
    public static String describePlayerState(int state) {
    	switch (state) {
		case PLAYER_STATE_NONE: return "PLAYER_STATE_NONE";
		case PLAYER_STATE_INIT: return "PLAYER_STATE_INIT";
		case PLAYER_STATE_OPEN: return "PLAYER_STATE_OPEN";
		case PLAYER_STATE_PLAY: return "PLAYER_STATE_PLAY";
		case PLAYER_STATE_PAUSE: return "PLAYER_STATE_PAUSE";
		case PLAYER_STATE_STOP: return "PLAYER_STATE_STOP";
		case PLAYER_STATE_FAILED: return "PLAYER_STATE_FAILED";
		// Unknown codes give an empty string.
		default: return "";
		}
    }
}
