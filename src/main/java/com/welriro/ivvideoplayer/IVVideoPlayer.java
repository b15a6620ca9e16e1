/*
 * Wraps a native streaming player for Android by holding the handle returned by nativeCreatePlayer
 * and passing it to each native method. Options are set through setOpt: some are stored in
 * Settings, which reaches native code only when init passes the whole object to nativeInit, while
 * others, such as the surface and play or pause, go to native code at once. Native code reports
 * back through updateStatusCallBack and snapshotCallback, which turn each report into a Message
 * for the Handler given with IV_MSG_HANDLER. A TextureView can be attached so that its surface and
 * size changes reach the player. close destroys the native player and resets the handle to 0.
 */
package com.welriro.ivvideoplayer;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class IVVideoPlayer {

	/**
	 * Log tag used by the texture listener callbacks; the static loader and the status callback
	 * log under their own tag.
	 */
	private static final String TAG = "IVVideoPlayer/IVVideoPlayer.java";
	/**
	 * Folder created under external storage by cancelAcousticEcho to hold its recording.
	 */
	private static String BASE_FOLDER = "IVVideoPlayer";
	/**
	 * Native player handle, set by the constructor and reset to 0 by close; each wrapper passes it
	 * to native code as it stands.
	 */
	private long p_player = 0;
	public Settings settings = null;
	/**
	 * Target for status and snapshot messages; while it is null, both callbacks drop their
	 * reports.
	 */
	private Handler m_u_handler = null;
	private String m_url = null;
	private View surfaceView = null;
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;

	/**
	 * Bundle key for the event value in status messages; RTSP_LIB_STATUS is the key for the status
	 * value.
	 */
	public static final String RTSP_LIB_EVENT = "0";
	public static final String RTSP_LIB_STATUS = "1";
	public static final int S_OK = 0;
	public static final int E_FAIL = -1;

	public IVVideoPlayer() {
		// The native player is created before Settings, so the handle exists for any later call,
		// init included.
		p_player = nativeCreatePlayer();
		settings = new Settings();
	}

	static {
		// Loads the two codec libraries before the player library; any failure is only printed, so
		// the class still loads and later native calls throw UnsatisfiedLinkError.
		try {
			Log.i("Java/RTSPClient", "Loading libraries");
			System.loadLibrary("coreaac_sdk");
			System.loadLibrary("coreavc_sdk");
			System.loadLibrary("IVVideoPlayer");
			Log.i("Java/RTSPClient", "done");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Option values gathered by setOpt and handed whole to nativeInit; changes made after init
	 * reach native code only if init is called again.
	 */
	private class Settings {
		boolean tcpStream = false;
		boolean IdrDetection = false;
		boolean enableBeffering = false;
		/**
		 * Default data folder, replaced by the IV_DATA_DIR option.
		 */
		String dataDir = "/sdcard/IVVideoPlayer";
		@SuppressLint("SdCardPath")
		Settings() {
		}
		int expectedLatency = 0;
		/**
		 * Has no initializer, so it defaults to false until IV_ENABLE_SYNCHRONIZATION sets it.
		 */
		boolean enableSynchronization;
		boolean enableLogging = false;
		int loggingVerbosity = 1;
	};

	public void close() {
		// Destroys the native player; the handle is then 0 for any later call.
		nativeDestroyPlayer(p_player);
		p_player = 0;
	}

	public void setView(SurfaceView sv) {
		// Only keeps the view; no surface is handed to the native player here.
		surfaceView = sv;
	}

	public void setView(final IVZoomTextureView tv) {
		// The listener links the texture's lifetime to the player: when the texture becomes
		// available, a Surface is made and sent to native code, size changes are forwarded, and
		// the Surface is released when the texture is destroyed.
		tv.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			private Surface outputSurface = null;

			public void onSurfaceTextureAvailable(SurfaceTexture surface,
					int width, int height) {
				Log.i(TAG, "onSurfaceTextureAvailable() width = " + width
						+ " height = " + height);
				// A new Surface wraps each new texture and is handed over through the
				// IV_SURFACEVIEW option.
				outputSurface = new Surface(surface);
				setOpt(Option.IV_SURFACEVIEW, outputSurface);
			}

			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				Log.i(TAG, "surfaceDestroyed()");
				// Guards against destruction arriving before a surface was made, and clears the
				// field so the Surface is not released twice.
				if (outputSurface != null) {
					outputSurface.release();
					outputSurface = null;
				}

				// Returning true means the view releases the SurfaceTexture when this
				// callback returns.
				return true;
			}

			public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
					int width, int height) {
				Log.i(TAG, "onSurfaceTextureSizeChanged() width = " + width
						+ " height = " + height);
				// Keeps the native player's view size in step with the texture's new dimensions.
				setViewSize(width, height);
			}

			public void onSurfaceTextureUpdated(SurfaceTexture surface) {
			}
		});

		surfaceView = tv;

	}

	/**
	 * Init for streaming.
	 * 
	 * @return S_OK if success
	 */
	public int init() {

		return nativeInit(p_player, settings);
	}

	/**
	 * IVVideoPlayer Class Event list
	 */
	public class Event {
		/**
		 * Codes taken by sendEvent; each code with a case there maps to one native lifecycle call.
		 */
		public final static int IV_ACTIVITY_ONSTART = 1;
		public final static int IV_ACTIVITY_ONRESUME = 2;
		public final static int IV_ACTIVITY_ONPAUSE = 3;
		public final static int IV_ACTIVITY_ONSTOP = 4;
		public final static int IV_SURFACEVIEW_CREATE = 5;
		public final static int IV_SURFACEVIEW_CHANGE = 6;
	}

	/**
	 * IVVideoPlayer Class Error NO list
	 */
	public class ErrorNo {
		public final static int IV_SUCCESS = 0;
		public final static int IV_ERROR_UNKOWN = -1;
		public final static int IV_OUT_OF_SYNC = 1;
		public final static int IV_NO_FRAME_RECEIVED = 2;
		public final static int IV_RTSP_RESPONSE_TIMEOUT = 3;
		public final static int IV_NO_AUDIO_RENDER = 4;
		public final static int IV_RENDERER_QUEUE_OVERFLOW = 5;
		public final static int IV_AVC_MAX_SIZE = 6;

	}

	/**
	 * IVVideoPlayer Class Option list
	 */
	public class Option {
		/**
		 * Codes taken by setOpt; the value 9 has no option.
		 */
		public final static int IV_DATA_DIR = 0;
		public final static int IV_URL = 1;
		public final static int IV_IDR_DETECTION = 2;
		public final static int IV_TCP_STREAM = 3;
		public final static int IV_MSG_HANDLER = 4;
		public final static int IV_SURFACEVIEW = 5;
		public final static int IV_STREAM_ON = 6;
		public final static int IV_ENABLE_BUFFERING = 7;
		public final static int IV_EXPECTED_LATENCY = 8;
		public final static int IV_ENABLE_SYNCHRONIZATION = 10;
		public final static int IV_ENABLE_LOGGING = 11;
		public final static int IV_LOGGING_VERBOSITY = 12;
	};

	/**
	 * IVVideoPlayer Class Player event list
	 */
	public class PlayerEvent {
		public final static int EVENT_OPEN = 0;
		public final static int EVENT_PLAY = 1;
		public final static int EVENT_PAUSE = 2;
		public final static int EVENT_STOP = 3;
		public final static int EVENT_RENDERING_STARTED = 4;
		public final static int EVENT_VIDEO_BUFFERING = 5;
		public final static int EVENT_LIBCLOSE = 6;
		public final static int EVENT_DECODE_BOTTLENECK = 7;
		public final static int EVENT_BUFFER_TOMAINTAINLATENCY = 8;
		public final static int EVENT_RENDERER_BOTTLENECK = 9;
		public final static int EVENT_UNKNOWN = 10;
	};

	/**
	 * IVVideoPlayer Class Status list
	 */
	public class Status {
		public final static int ST_IDLE = 0;
		public final static int ST_INIT = 1;
		public final static int ST_OPEN = 2;
		public final static int ST_PLAY = 3;
		public final static int ST_PAUSE = 4;
		public final static int ST_STOP = 5;
	};

	/**
	 * IVVideoPlayer Class Codec list
	 */
	public class Codec {
		/**
		 * Base values that tag codec codes by kind: H264 is 0x100 + 1 = 257 and AAC is 0x200 + 1 =
		 * 513, so the 0x100 and 0x200 bits tell video from audio.
		 */
		private final static int AUDIO_CODEC = 0x200;
		private final static int VIDEO_CODEC = 0x100;

		public final static int CODEC_UNKNOWN = -1;
		public final static int CODEC_H264 = VIDEO_CODEC + 1;
		public final static int CODEC_AAC = AUDIO_CODEC + 1;

	};

	public class AspectRatio {
		/**
		 * Default aspect ratio
		 */
		public final static int ASPECT_RATIO_DEFAULT = 0;
		
		/**
		 * Aspect ratio 4x3
		 */
		public final static int ASPECT_RATIO_4_3 = 0x1;
	
		/**
		 * Aspect ratio 16x9
		 */
		public final static int ASPECT_RATIO_16_9 = 0x2;
		
		/**
		 * Fill the view
		 */
		public final static int ASPECT_RATIO_FILL = 0x3;
	}

	/**
	 * Snapshot image formats
	 */
	public class Format {
		/**
		 * Format code given to snapshotCallback; it selects the Bundle key that holds the frame.
		 */
		public final static int yuv = 0;
		public final static int rgb = 1;
	}

	public class Msg {
		/**
		 * Message "what" codes: 1 marks a status report and 2 marks a snapshot.
		 */
		public final static int RTSP_LIB_MESSAGE = 0x1;
		public final static int RTSP_LIB_SNAPSHOT = 0x2;
	}

	/**
	 * Misc Fuction for set,open and play the streaming.
	 */
	public void setOpt(int opt, Object object) {
		// Each case casts the object to the type that option expects, so a wrong type throws
		// ClassCastException and a null Boolean or Integer throws NullPointerException. Unknown
		// option codes are ignored.
		switch (opt) {
		case Option.IV_DATA_DIR:
			settings.dataDir = (String) object;
			break;
		case Option.IV_URL:
			m_url = (String) object;
			break;

		case Option.IV_IDR_DETECTION:
			settings.IdrDetection = ((Boolean) object).booleanValue();
			break;
		case Option.IV_TCP_STREAM:
			settings.tcpStream = ((Boolean) object).booleanValue();
			break;
		case Option.IV_MSG_HANDLER:
			m_u_handler = (Handler) object;
			break;
		case Option.IV_SURFACEVIEW:
			// Goes straight to native code instead of Settings, so a surface can be set before or
			// after init.
			nativeSetSurface(p_player, (Surface) object);
			break;
		case Option.IV_STREAM_ON:
			// True starts playback and false pauses it; the native return codes are not passed
			// back to the caller.
			if (true == ((Boolean) object).booleanValue()) {
				nativePlay(p_player);
			} else if (false == ((Boolean) object).booleanValue()) {
				nativePause(p_player);
			}
			break;
		case Option.IV_ENABLE_BUFFERING:
			settings.enableBeffering = ((Boolean) object).booleanValue();
			break;
		case Option.IV_EXPECTED_LATENCY:
			settings.expectedLatency = ((Integer) object).intValue();
			break;
		case Option.IV_ENABLE_SYNCHRONIZATION:
			settings.enableSynchronization = ((Boolean) object).booleanValue();
			break;
		case Option.IV_ENABLE_LOGGING:
			settings.enableLogging = ((Boolean) object).booleanValue();
			break;
		case Option.IV_LOGGING_VERBOSITY:
			settings.loggingVerbosity = ((Integer) object).intValue();
			break;
		default:
			break;
		}
	};

	/**
	 * Open stream URL.
	 */
	public int openURL(String strURL) {

		// Returns the native result code; S_OK, which is 0, means success.
		int i32ret = nativeOpen(p_player, strURL);
		return i32ret;
	}

	public int play() {

		int i32ret = nativePlay(p_player);
		return i32ret;
	}

	/**
	 * Pause Stream
	 */
	public int pause() {

		int i32ret = nativePause(p_player);
		return i32ret;
	}

	/**
	 * Stop Stream
	 */

	public void stop() {

		nativeStop(p_player);
	}

	/**
	 * Set seek start time of Stream
	 */
	public void setSeekStarttime(double seektime) {
		nativeSetSeekStartTime(p_player, seektime);

	}

	public double getPlayBackDuration() {
		double ret = nativeGetPlayBackDuration(p_player);
		return ret;
	}

	public double getPlayBackCurrentTimestamp() {
		double ret = nativeGetPlayBackCurrentTimestamp(p_player);
		return ret;
	}

	public int getAudioVideoDiff() {

		int ret = nativeGetAudioVideoDiff(p_player);

		return ret;
	}

	public double getVideoBitRate() {
		double ret = nativeGetVideoBitRate(p_player);
		return ret;
	}

	public double getAudioBitRate() {
		double ret = nativeGetAudioBitRate(p_player);
		return ret;
	}

	public void setPartnerId(String partnerId) {
		nativeSetPartnerId(p_player, partnerId);
	}

	public void setLocalId(String localId) {
		nativeSetLocalId(p_player, localId);
	}

	public void setSessionKey(String sessionKey) {
		nativeSetSessionKey(p_player, sessionKey);
	}

	public void setSessionSecret(String sessionSecret) {
		nativeSetSessionSecret(p_player, sessionSecret);
	}

	/**
	 * Called with a captured frame and packs it for the handler. With Format.yuv (0) the frame is
	 * stored under "yuv", and with Format.rgb (1) under "rgb". Any other format puts no frame in
	 * the Bundle but still sends width, height and format.
	 */
	public void snapshotCallback(byte[] frame, int frameWidth, int frameHeight,
			int Imageformat) {
		Message msg;
		if (m_u_handler != null) {
			msg = m_u_handler.obtainMessage(Msg.RTSP_LIB_SNAPSHOT);
			Bundle data = new Bundle();
			if (Imageformat == Format.yuv)
				data.putByteArray("yuv", frame);
			else if (Imageformat == Format.rgb)
				data.putByteArray("rgb", frame);
			data.putInt("width", frameWidth);
			data.putInt("height", frameHeight);
			data.putInt("format", Imageformat);
			msg.setData(data);
			m_u_handler.sendMessage(msg);
		}

	}

	/**
	 * Send player status to java layer.
	 * 
	 * @param event
	 * @param status
	 **/
	public void updateStatusCallBack(int event, int status) {
		Message msg;
		if (m_u_handler != null) {
			// The message has what = 1, with the event under key "0" and the status under key "1".
			msg = m_u_handler.obtainMessage(Msg.RTSP_LIB_MESSAGE);
			Bundle data = new Bundle();
			data.putInt(RTSP_LIB_EVENT, event);
			data.putInt(RTSP_LIB_STATUS, status);
			msg.setData(data);
			m_u_handler.sendMessage(msg);
		} else {
			// The report is logged and then dropped because no handler has been set.
			Log.i("Java/RTSPClient", "JNI callback status : Handle Null ");
		}
	}

	/**
	 * Maps codec codes to names: 513 gives "AAC", 257 gives "H264", and any other value, including
	 * CODEC_UNKNOWN (-1), gives "UNKNOWN".
	 */
	public String codecTostr(int codec) {
		String name = "";
		switch (codec) {
		case Codec.CODEC_AAC:
			name = "AAC";
			break;
		case Codec.CODEC_H264:
			name = "H264";
			break;
		default:
			name = "UNKNOWN";
		}
		return name;
	}

	public void takeScreenshot() {
		nativeOnScreenshot(p_player);
	}

	public int getStatus() {
		return nativeGetStatus(p_player);
	}

	public int getStreamWidth() {
		return nativeGetStreamWidth(p_player);
	}

	public int getStreamHeight() {
		return nativeGetStreamHeight(p_player);
	}

	public void setViewSize(int width, int height) {
		// Keeps the last size and then forwards it to the native player.
		surfaceWidth = width;
		surfaceHeight = height;
		nativeSetViewSize(p_player, width, height);
	}

	public double getAudioFps() {
		return nativeGetAudioFPS(p_player);
	}

	public double getVideoFps() {
		return nativeGetVideoFPS(p_player);
	}

	public double getVideoRenderFps() {
		return nativeGetVideoRenderFPS(p_player);

	}

	public double getAudioRenderFps() {
		return nativeGetAudioRenderFPS(p_player);
	}

	public double getAvgAudioDecodeTime() {
		return nativeGetAvgAudioDecodeTime(p_player);
	}

	public double getAvgVideoDecodeTime() {
		return nativeGetAvgVideoDecodeTime(p_player);
	}

	public int getAudioPacketLostCount() {
		return nativeGetAudioPacketLossCount(p_player);
	}

	public int getVideoPacketLostCount() {
		return nativeGetVideoPacketLossCount(p_player);
	}

	public int getAudioChannels() {
		return nativeGetAudioChannels(p_player);
	}

	public int getAudioSampleRate() {
		return nativeGetAudioSamplerate(p_player);
	}

	public int getAudioCodec() {
		return nativeGetAudioCodec(p_player);
	}

	public int getVideoCodec() {
		return nativeGetVideoCodec(p_player);
	}

	public void setDisplayAspectRatio(int aratio) {
		nativeSetDisplayAspectRatio(p_player, aratio);
	}

	/**
	 * Passes an activity or surface event (see Event) to the native player.
	 */
	public void sendEvent(int event) {
		// Codes without a case, IV_SURFACEVIEW_CREATE (5) among them, fall to the default and do
		// nothing.
		switch (event) {
		case Event.IV_ACTIVITY_ONSTART:
			nativeOnStart(p_player);
			break;
		case Event.IV_ACTIVITY_ONRESUME:
			nativeOnResume(p_player);
			break;
		case Event.IV_ACTIVITY_ONPAUSE:
			nativeOnPause(p_player);
			break;
		case Event.IV_ACTIVITY_ONSTOP:
			nativeOnStop(p_player);
			break;
		case Event.IV_SURFACEVIEW_CHANGE:
			nativeOnSurfaceChange(p_player);
			break;
		default:
			break;
		}
	}

	public void setAppfps(int fps) {
		nativeSetAppFps(p_player, fps);
	}

	public void setAudioMute(boolean mute) {
		nativeSetAudioMute(p_player, mute);
	}

	public void enableAECOutput(boolean status) {
		// Turns native delivery of raw audio data on or off.
		nativeGetRawAudioData(p_player, status);

	}

	/**
	 * Writes the given audio buffer to IVVideoPlayer/Recordings/audiofromcamera.raw under external
	 * storage, creating the folders and the file if they are missing. Every exception is caught
	 * and printed, so the caller sees no failure.
	 */
	public void cancelAcousticEcho(byte[] data, int bytes, int format) {
		try {
			File sdCard = Environment.getExternalStorageDirectory();
			String foldername = sdCard.getAbsolutePath() + File.separator
					+ BASE_FOLDER + File.separator;
			File out = null;
			out = new File(foldername);
			if (!out.isDirectory()) {
				// mkdir creates one level only; the external storage root is taken to exist
				// already.
				out.mkdir();
			}

			String dirname = foldername + "Recordings" + File.separator;

			File vout = new File(dirname);
			if (!vout.isDirectory()) {
				vout.mkdir();
			}

			String filename = "audiofromcamera.raw";

			String file = dirname + filename;
			File vo = new File(file);
			if (!vo.exists()) {
				vo.createNewFile();
			}

			// The stream opens without append mode, which truncates the file, so after each call
			// it holds only the latest buffer.
			FileOutputStream stream = new FileOutputStream(file);
			try {
				stream.write(data);
			} finally {
				// Closes the stream even when the write throws.
				stream.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the handle that every later native call receives; close passes it to
	 * nativeDestroyPlayer.
	 */
	private native long nativeCreatePlayer();

	private native void nativeDestroyPlayer(long p_player);

	/**
	 * Receives the whole Settings object, so native code reads the option values as they stand
	 * when init is called.
	 */
	private native int nativeInit(long p_player, Settings _settings);

	private native int nativeOpen(long p_player, String _url);

	private native int nativePlay(long p_player);

	private native int nativeResume(long p_player);

	private native int nativePause(long p_player);

	private native void nativeStop(long p_player);

	private native void nativeSetSessionKey(long p_player,
			String sessionKeyStr);

	private native int nativeSetSeekStartTime(long p_player, double start);

	private native void nativeSetSessionSecret(long p_player,
			String sessionSecretStr);

	private native void nativeSetPartnerId(long p_player, String strPartnerId);

	private native void nativeSetLocalId(long p_player, String strLocalId);

	private native double nativeGetPlayBackDuration(long p_player);

	private native double nativeGetPlayBackCurrentTimestamp(long p_player);

	private native double nativeGetAudioBitRate(long p_player);

	private native double nativeGetVideoBitRate(long p_player);

	/**
	 * Called from setOpt with IV_SURFACEVIEW, which the texture listener uses when its texture
	 * becomes available.
	 */
	private native void nativeSetSurface(long p_player, Surface surface);

	private native int nativeOnScreenshot(long p_player);

	private native void nativeOnSurfaceChange(long p_player);

	private native void nativeOnStart(long p_player);

	private native void nativeOnResume(long p_player);

	private native void nativeOnPause(long p_player);

	private native void nativeOnStop(long p_player);

	private native int nativeGetAudioVideoDiff(long p_player);

	private native int nativeGetStatus(long p_player);

	private native int nativeGetStreamWidth(long p_player);

	private native int nativeGetStreamHeight(long p_player);

	private native void nativeSetViewSize(long p_player, int width, int height);

	private native double nativeGetAudioFPS(long p_player);

	private native double nativeGetVideoFPS(long p_player);

	private native double nativeGetVideoRenderFPS(long p_player);

	private native double nativeGetAudioRenderFPS(long p_player);

	private native double nativeGetAvgAudioDecodeTime(long p_player);

	private native double nativeGetAvgVideoDecodeTime(long p_player);

	private native int nativeGetAudioPacketLossCount(long p_player);

	private native int nativeGetVideoPacketLossCount(long p_player);

	/**
	 * Called by enableAECOutput to switch raw audio delivery on or off.
	 */
	private native void nativeGetRawAudioData(long p_player, boolean enable);

	private native int nativeGetAudioChannels(long p_player);

	private native int nativeGetAudioSamplerate(long p_player);

	private native int nativeGetAudioCodec(long p_player);

	private native int nativeGetVideoCodec(long p_player);

	private native void nativeSetDisplayAspectRatio(long p_player, int aratio);

	private native void nativeSetAppFps(long p_player, int fps);

	private native void nativeSetAudioMute(long p_player, boolean mute);
}
