package com.fenvedex.thehome.utilities;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.Vector;

/**
 * View that shows the player set on it and reports its playback to the reference object, with the
 * player event numbers the app's other players use: 10001 when the video first becomes ready
 * (Vector: height, width of the picture, here the view's size), 10003 when it has played to the
 * end and 10004 when it fails. Events come on the main thread.
 */
public class CustomExoPlayerView extends FrameLayout implements Player.EventListener {

	private Player _player;
	private IEventListener _referenceObject;
	private boolean _isFirstFrameReported;

	public CustomExoPlayerView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	public CustomExoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
	}

	/**
	 * The listener told about playback, e.g. the screen's controller.
	 */
	public void setReferenceObject(IEventListener referenceObject) {
		_referenceObject = referenceObject;
	}

	/**
	 * Shows player in this view in place of the one shown before; null shows none.
	 */
	public void setPlayer(Player player) {
		if (_player != null) {
			_player.removeListener(this);
		}
		_player = player;
		_isFirstFrameReported = false;
		if (_player != null) {
			_player.addListener(this);
		}
	}

	public Player getPlayer() {
		return _player;
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		VCLog.debug("PLAYER", "CustomExoPlayerView: onPlayerStateChanged: playWhenReady->" + playWhenReady
				+ " playbackState->" + playbackState);
		if (_referenceObject == null) {
			return;
		}
		if (playbackState == Player.STATE_READY && playWhenReady && !_isFirstFrameReported) {
			_isFirstFrameReported = true;
			Vector<Object> size = new Vector<Object>();
			size.add(getHeight());
			size.add(getWidth());
			_referenceObject.eventNotify(10001, size);
		} else if (playbackState == Player.STATE_ENDED) {
			_referenceObject.eventNotify(10003, null);
		}
	}

	@Override
	public void onPlayerError(ExoPlaybackException error) {
		VCLog.error("PLAYER", "CustomExoPlayerView: onPlayerError: " + error.getMessage());
		if (_referenceObject != null) {
			_referenceObject.eventNotify(10004, null);
		}
	}
}
