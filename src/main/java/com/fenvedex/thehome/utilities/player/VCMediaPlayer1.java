package com.fenvedex.thehome.utilities.player;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.ui.ScrPerimeterSecurityNew;
import com.fenvedex.thehome.utilities.CustomExoPlayerView;

/**
 * Singleton player for event videos that are files at a URL (not rtsp). It plays through the
 * ExoPlayer player shown in a CustomExoPlayerView, which reports the playback events; the data
 * is read through the main screen's data source factory. One video plays at a time.
 */
public class VCMediaPlayer1 {

	private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
	private static VCMediaPlayer1 _player;
	private SimpleExoPlayer _exoPlayer;
	private CustomExoPlayerView _playerView;

	private VCMediaPlayer1() {
	}

	public static VCMediaPlayer1 getInstance() {
		if (_player == null) {
			_player = new VCMediaPlayer1();
		}
		return _player;
	}

	/**
	 * Starts videoURL in playerView. An empty URL or camera id plays nothing. The activity must be
	 * ScrPerimeterSecurityNew, which builds the data sources.
	 */
	public void playMedia(String cameraId, CustomExoPlayerView playerView, String videoURL, Activity activity) {
		VCLog.info("PLAYER", "VCMediaPlayer1: playMedia: cameraId->" + cameraId + " url->" + videoURL);
		if (TextUtils.isEmpty(videoURL) || TextUtils.isEmpty(cameraId)) {
			return;
		}
		if (_exoPlayer == null) {
			_exoPlayer = new SimpleExoPlayer.Builder(activity).build();
		}
		if (_playerView != null && _playerView != playerView) {
			_playerView.setPlayer(null);
		}
		_playerView = playerView;
		_playerView.setPlayer(_exoPlayer);

		DataSource.Factory dataSourceFactory = ((ScrPerimeterSecurityNew) activity).buildDataSourceFactory(BANDWIDTH_METER);
		_exoPlayer.setPlayWhenReady(true);
		_exoPlayer.prepare(new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoURL)));
	}

	/**
	 * Stops the video and frees the player; the next playMedia makes a new one.
	 */
	public void stop() {
		VCLog.info("PLAYER", "VCMediaPlayer1: stop");
		if (_exoPlayer != null) {
			_exoPlayer.release();
			_exoPlayer = null;
		}
		if (_playerView != null) {
			_playerView.setPlayer(null);
			_playerView = null;
		}
	}

	public void pause() {
		VCLog.info("PLAYER", "VCMediaPlayer1: pause");
		if (_exoPlayer != null) {
			_exoPlayer.setPlayWhenReady(false);
		}
	}

	public void resume() {
		VCLog.info("PLAYER", "VCMediaPlayer1: resume");
		if (_exoPlayer != null) {
			_exoPlayer.setPlayWhenReady(true);
		}
	}

	/**
	 * True while a video is ready and not paused.
	 */
	public boolean isPlaying() {
		return _exoPlayer != null && _exoPlayer.getPlayWhenReady()
				&& _exoPlayer.getPlaybackState() == Player.STATE_READY;
	}
}
