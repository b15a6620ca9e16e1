/*
 * Plays recorded camera video over RTSP. It wraps an IVVideoPlayer held in the inherited
 * _rtspClient field, and getInstance shares one instance of the class. play starts a CRS session,
 * reads a playback id and host out of the given URL, and asks the facade to start P2P playback
 * streaming. When notifier 5 then reports event 484, _playVideo() initialises the client and opens
 * the facade's P2P playback URL. The library's messages reach _playerEventHandler, which calls
 * play after a successful event 0 and sets _isplaying after a successful event 1. initPlayer must
 * run first so that the client, the handler and the view exist; the activity lifecycle methods
 * then forward onStart, onResume and onPause to the client.
 */
package com.fenvedex.thehome.utilities.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welriro.ivvideoplayer.IVVideoPlayer;
import com.welriro.ivvideoplayer.IVZoomTextureView;
import com.welriro.videocloudsdk.crsmanagement.CRSManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.IVFile;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.setting.ApplicationSettings;
import com.fenvedex.thehome.utilities.ImageCapture;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class to start, stop and resume and close rtsp
 *
 */
public class RecordedVideoPlayer extends RTSPPlayer implements IEventListener {

    /**
     * Lazily created singleton, returned by getInstance and never reset in this class.
     */
    private static RecordedVideoPlayer _player = null;
    /**
     * Public static flag; the only write in this class sets it back to false in closeRtsp, and
     * only when a client existed.
     */
    public static boolean isClosing = false;
    private Activity _activity;
    /**
     * Becomes true only when the library reports event 1 with status 0. Failures, stopRtsp and
     * closeRtsp clear it.
     */
    private boolean _isplaying = false;
    private Handler _playerEventHandler = null;
    /**
     * Set by play before any URL check, cleared by closeRtsp, and read through isStarted().
     */
    private boolean isStarted = false;

    private RecordedVideoPlayer() {
    }

    /**
     * get the singleton instance
     * @return instance of RecordedVideoPlayer
     */
    public static RecordedVideoPlayer getInstance() {
        if (_player == null) {
            _player = new RecordedVideoPlayer();
        }
        return _player;
    }


    /**
     * Gets the current duration.
     *
     * @return the current duration
     */
    public double getCurrentDuration() {
        double currTime = 0;

        // Returns 0 unless playback has been confirmed and a client exists.
        if (_isplaying && _rtspClient != null) {
            // The seconds value is truncated before scaling, so a timestamp of 12.7 becomes 12 and
            // then 12000 ms.
            Integer value = Double.valueOf(_rtspClient.getPlayBackCurrentTimestamp()).intValue();
            // converting second to milli second
            currTime = value * 1000;
        }
        return currTime;
    }

    /**
     * Gets the total duration.
     *
     * @return the total duration
     */
    public double getTotalDuration() {
        double totalTime = 0;
        if (_rtspClient != null) {
            // Returned as the library gives it, without the seconds-to-milliseconds scaling that
            // getCurrentDuration applies.
            totalTime = _rtspClient.getPlayBackDuration();
        }
        return totalTime;
    }

    public void resizeVideo(int newVideoWidth, int newVideoHeight) {
        if (_rtspClient != null) {
            _rtspClient.setViewSize(newVideoWidth, newVideoHeight);
        }
    }

    public void snapshot() {
        // The screenshot request runs on a worker thread. The captured frame comes back to
        // _playerEventHandler as message 2, where it is saved.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                if (_rtspClient != null) {
                    _rtspClient.takeScreenshot();
                } else {
                    // With no client, notifier 10004 reports event 10017 at once; a saved snapshot
                    // reports 10016 on the same notifier.
                    NotifierFactory.getInstance().getNotifier(10004).eventNotify(10017,
                            null);
                }
            }
        });
        t.start();
    }

    public void play(String cameraId, String cameraIp) {
        VCLog.debug("PLAYER", "RecordedVideoPlayer: play");

        isStarted = true;

        // Stored so that onResume, stopP2P and _playVideo() can reuse the camera later without it
        // being passed again.
        selectedCameraId = cameraId;

        startPlay(cameraId, cameraIp);
    }

    /*
     * To be called on OnCreate
     */
    public void initPlayer(Activity activity, IVZoomTextureView _ivZoomTextureView) {
        VCLog.debug("PLAYER", "RecordedVideoPlayer: initPlayer");
        // Registers with notifier 5 on every call, even when the client already exists, so that
        // the P2P events 484 to 486 reach eventNotify.
        registerListenerForPlayer();
        this._activity = activity;
        // The client and its handler are built only once. Later calls only swap in the new
        // activity, which the snapshot toast uses, and rebind the view.
        if (_rtspClient == null) {

            // The handler must exist before _initRtspClient hands it to the library as option 4.
            _initializePlayerEventHandler();
            _rtspClient = new IVVideoPlayer();

            _initRtspClient();
        }

        _rtspClient.setView(_ivZoomTextureView);
    }

    private void _initRtspClient() {

        String mpTempDir = IVFile.getSdCardFilePath("rtsp");

        // Gives the library the handler that receives its event and snapshot messages, then sets
        // the temp directory on the SD card and the other options before init.
        _rtspClient.setOpt(4, _playerEventHandler);

        _rtspClient.setOpt(0, mpTempDir);
        _rtspClient.setOpt(2, true);

        _rtspClient.setOpt(8, 0);

        _rtspClient.setOpt(3, true);

        VCLog.debug("PLAYER", "RecordedVideoPlayer _initRtspClient _rtspClient.getStatus " + _rtspClient.getStatus());

        // init runs only for statuses 0 and 5, while _playVideo() also treats status 6 as needing
        // init.
        if (_rtspClient.getStatus() == 0 || _rtspClient.getStatus() == 5) {
            int initResult = _rtspClient.init();
            VCLog.debug("PLAYER", "RecordedVideoPlayer: initPlayer: _rtspClient.init()->" + initResult);
        }
    }

    /*
     * To be called on OnStart
     */
    public void onStart() {
        if (_rtspClient != null) {
            _rtspClient.sendEvent(1);
        }
    }

    /*
     * To be called on OnResume
     */
    public void onResume(String videoStreamUrl) {

        VCLog.debug("PLAYER", "RecordedVideoPlayer: onResume: selectedCameraId-> " + selectedCameraId);
        // State 4 is the value pause() writes, so a paused player just resumes. States 5 and 6
        // reinitialise and rerun the whole session start, but only when a camera was chosen and a
        // URL is passed.
        _playerState = getPlayerState();

        if (_rtspClient != null) {
            if (_playerState == 4) {
                _rtspClient.play();
            } else if (_playerState == 5 || _playerState == 6) {
                _rtspClient.init();
                if (selectedCameraId != null && videoStreamUrl != null) {
                    startPlay(selectedCameraId, videoStreamUrl);
                }
            }
            // Sent whenever a client exists, whatever the state branch did.
            _rtspClient.sendEvent(2);
        }

    }

    /*
     * To be called on OnPause
     */
    public void onPause() {
        VCLog.debug("PLAYER", "RecordedVideoPlayer: onPause: selectedCameraId-> " + selectedCameraId);
        _playerState = getPlayerState();
        // The rendering check is stopped even when there is no client.
        stopChkRenderingStartedTask();
        if (_rtspClient != null) {
            // Stops only in state 3, the same state that stopRtsp and pauseRtsp require before
            // acting.
            if (_playerState == 3) {
                _rtspClient.stop();
            }

            _rtspClient.sendEvent(4);
        }

    }

    public void pause() {
        VCLog.debug("PLAYER", "RecordedVideoPlayer: pause: _isplaying->" + _isplaying);
        if (_rtspClient != null && _isplaying) {
            // _playerState is set to 4 whatever pause() returns, so onResume will later take the
            // play branch.
            int ret = _rtspClient.pause();
            _playerState = 4;

            VCLog.debug("PLAYER", "RecordedVideoPlayer: pause: after pause() ret->" + ret);
        }
    }

    private void _initializePlayerEventHandler() {
        // The no-argument Handler binds to the looper of the thread that calls initPlayer, so
        // messages and the Toast run on that thread.
        _playerEventHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                VCLog.debug("PLAYER", "RecordedVideoPlayer: _playerEventHandler: handleMessage: message->" + message.what);
                _playerState = getPlayerState();
                int status;
                int event;
                switch (message.what) {
                case 1:
                    // Bundle keys "0" and "1" carry the event code and its status; status 0 is
                    // treated as success in every branch.
                    event = message.getData().getInt("0");
                    status = message.getData().getInt("1");
                    VCLog.debug("PLAYER", "RecordedVideoPlayer: _playerEventHandler: handleMessage: RTSP_LIB_MESSAGE: event->" + event
                            + " status->" + status);
                    switch (event) {
                    case 0:
                        // A successful event 0 leads straight into play; a failure only clears
                        // _isplaying.
                        if (status == 0) {

                            if (_rtspClient != null) {
                                _rtspClient.play();
                            }

                        } else {
                            _isplaying = false;
                        }
                        break;
                    case 1:
                        if (status == 0) {
                            // This is the only place playback is marked as started, and the
                            // rendering check starts here as well.
                            _isplaying = true;
                            if (_rtspClient != null) {
                                _rtspClient.sendEvent(2);
                            }

                            _startChkRenderingStartedTask();
                        } else {
                            _isplaying = false;
                        }
                        break;
                    case 2:
                        if (status == 0) {
                            _isplaying = false;
                        }
                        break;
                    case 3:
                        // Statuses 0, 1, 2, 4 and 5 end playback and send 10003 on notifier 10001;
                        // any other status leaves the state untouched.
                        if (status == 0 || status == 1 || status == 2 || status == 4 || status == 5) {
                            _isplaying = false;
                            stopChkRenderingStartedTask();
                            NotifierFactory.getInstance().getNotifier(10001)
                                    .eventNotify(10003, null);

                        }
                        break;
                    case 4:
                        stopChkRenderingStartedTask();

                        if (_rtspClient != null) {

                            EventNotifier notifier = NotifierFactory.getInstance().getNotifier(10001);
                            Vector params = new Vector();
                            // Height is added before width, so listeners of event 10001 read
                            // params in that order.
                            params.add((int) _rtspClient.getStreamHeight());
                            params.add((int) _rtspClient.getStreamWidth());
                            notifier.eventNotify(10001, params);

                            if (selectedCameraId != null) {
                                // The aspect ratio is set only once a camera has been selected.
                                _rtspClient.setDisplayAspectRatio(3);
                            }

                        }
                        break;
                    default:
                        break;
                    }
                    break;
                case 2:
                    int format = message.getData().getInt("format");
                    byte[] snapshotData = null;
                    // Format 0 reads the "yuv" array and format 1 the "rgb" array. Any other
                    // format leaves snapshotData null and skips both save branches, but the toast
                    // and event 10016 still follow.
                    if (format == 0) {
                        snapshotData = message.getData().getByteArray("yuv");
                    } else if (format == 1) {
                        snapshotData = message.getData().getByteArray("rgb");
                    }
                    int with = message.getData().getInt("width");
                    int height = message.getData().getInt("height");
                    VCLog.debug("PLAYER", "RecordedVideoPlayer: _playerEventHandler: handleMessage: RTSP_LIB_SNAPSHOT: format->"
                            + format + " width->" + with + " height->" + height);

                    String snapshotPath = null;
                    if (format == 0) {
                        // The bytes are read as NV21 with default strides (null) and saved through
                        // ImageCapture.
                        YuvImage yuvImage = new YuvImage(snapshotData, ImageFormat.NV21, with, height, null);
                        snapshotPath = ImageCapture.savePic(yuvImage);
                    } else if (format == 1) {
                        // 4 bytes per pixel, the fourth byte is ignored
                        int[] colors = new int[(int) snapshotData.length / 4];
                        int red, green, blue;
                        int offset;
                        // Each pixel takes bytes i*4 to i*4+2 as red, green and blue, with alpha
                        // forced to 255. The & 0xFF maps signed bytes into 0 to 255, so bytes -1,
                        // 20, 30 give argb(255, 255, 20, 30).
                        for (int i = 0; i < colors.length; i++) {
                            offset = i * 4;
                            red = snapshotData[offset] & 0xFF;
                            green = snapshotData[offset + 1] & 0xFF;
                            blue = snapshotData[offset + 2] & 0xFF;
                            colors[i] = Color.argb(255, red, green, blue);
                        }
                        // createBitmap needs colors to hold at least width times height entries.
                        Bitmap bitmap = Bitmap.createBitmap(colors, with, height, Bitmap.Config.ARGB_8888);
                        snapshotPath = ImageCapture.savePic(bitmap);
                    }

                    // The toast uses the activity from the latest initPlayer call.
                    Toast.makeText(_activity, R.string.msg_snapshot_saved, Toast.LENGTH_SHORT).show();
                    VCLog.debug("PLAYER", "RecordedVideoPlayer: _H264DecoderHandler: handleMessage: snapshot saved to->"
                            + snapshotPath);

                    EventNotifier notifier = NotifierFactory.getInstance().getNotifier(10004);
                    notifier.eventNotify(10016, null);
                    break;
                default:
                    break;
                }
            }
        };

    }
    public boolean isVideoPlaybackStarted(){
        return this._isplaying;
    }


    private void startPlay(String cameraId, String cameraIp) {

        VCLog.debug("PLAYER", "RecordedVideoPlayer: startPlay: camId->" + cameraId);
        // The CRS session is started before the P2P playback request is made for the same camera.
        CRSManagementFacade.getInstance().startSession(cameraId);

        _playVideo(cameraId, cameraIp);

    }

    private void _playVideo(String cameraId, String videoStreamUrl) {

        VCLog.debug("PLAYER", "RecordedVideoPlayer: _playVideo: before _rtspClient.openURL videoStreamUrl->" + videoStreamUrl);
        // Ignored while playback is already confirmed; a null URL or a missing client also does
        // nothing.
        if (!_isplaying) {
            if (_rtspClient != null && videoStreamUrl != null) {

                VCLog.debug("PLAYER", "RecordedVideoPlayer: url->" + videoStreamUrl);

                // the second path token holds host:port, the fourth the playback id
                StringTokenizer tokens = new StringTokenizer(videoStreamUrl, "/");
                String[] urlParts = new String[4];
                int partCount = 0;
                do {
                    urlParts[partCount] = tokens.nextToken();
                    partCount++;
                } while (tokens.hasMoreTokens());
                String playbackId = urlParts[3];

                // host:554 splits on ":" into host and port, and only the host is kept. A third
                // part would overflow the two-slot array.
                StringTokenizer t1 = new StringTokenizer(urlParts[1], ":");
                String[] hostParts = new String[2];
                int hostPartCount = 0;
                do {
                    hostParts[hostPartCount] = t1.nextToken();
                    hostPartCount++;
                } while (t1.hasMoreTokens());
                String playbackIp = hostParts[0];

                VCLog.debug("PLAYER", "RecordedVideoPlayer: playbackId->" + playbackId);
                VCLog.debug("PLAYER", "RecordedVideoPlayer: playbackIp->" + playbackIp);

                // start p2p
                CRSManagementFacade.getInstance().startPlaybackStreaming(cameraId, playbackId, playbackIp);

            }
        }
    }

    public void stopRtsp() {
        VCLog.debug("PLAYER", "RecordedVideoPlayer: Stop");

        // Only in state 3 does it stop the client, end P2P streaming and clear _isplaying; in any
        // other state it just logs.
        if (_rtspClient != null && _rtspClient.getStatus() == 3) {
            _rtspClient.stop();
            stopP2P();
            _isplaying= false;

        }

        VCLog.debug("PLAYER", "RecordedVideoPlayer: Stop: MediaPlayer Stopped");
    }

    public void pauseRtsp() {
        VCLog.debug("PLAYER", "RecordedVideoPlayer: Stop");

        if (_rtspClient != null) {
            // Reads the raw client status instead of getPlayerState, pauses only in state 3, and
            // stops P2P streaming in every case without clearing _isplaying.
            _playerState = _rtspClient.getStatus();
            if (_playerState == 3) {
                _rtspClient.pause();
            }
        }

        stopP2P();

        VCLog.debug("PLAYER", "RecordedVideoPlayer: Stop: MediaPlayer Stopped");
    }

    public void stopP2P() {
        try {
            VCLog.debug("PLAYER", "RecordedVideoPlayer: calling stopp2p for camera-> " + selectedCameraId);
            // Any exception from the facade is logged and swallowed, so callers carry on.
            CRSManagementFacade.getInstance().stopPlaybackStreaming(selectedCameraId);
        } catch (Exception e) {
            VCLog.error("PLAYER", "RecordedVideoPlayer: stopP2P: Exception->" + e.getMessage());
        }
    }

    public void closeRtsp() {
        VCLog.debug("PLAYER", "RecordedVideoPlayer: Stop");
        isStarted = false;
        // Dropping the client makes the next initPlayer build a new handler and client and run
        // init again.
        if (_rtspClient != null) {
            _rtspClient.close();
            _isplaying = false;
            _rtspClient = null;
            isClosing = false;
        }

        VCLog.debug("PLAYER", "RecordedVideoPlayer: Stop: MediaPlayer Stopped");
    }

    public void resume() {
        VCLog.debug("PLAYER", "RecordedVideoPlayer: pause: _playerState->" + _playerState);

        if (_rtspClient != null) {
            // Calls play whatever the current state, as long as a client exists.
            _rtspClient.play();
        }

        VCLog.debug("PLAYER", "RecordedVideoPlayer: pause: after resume()");
    }

    /**
     * Overrides some of _initRtspClient's choices: option 2 becomes false, option 8 takes the
     * latency from ApplicationSettings, and options 10, 7 and 11 are also set.
     */
    private void _setPlayerOptions() {
        _rtspClient.setOpt(2, false);

        _rtspClient.setOpt(8, ApplicationSettings.getInstance().getPlayerLatency());

        _rtspClient.setOpt(10, false);
        _rtspClient.setOpt(7, true);

        _rtspClient.setOpt(3, true);

        _rtspClient.setOpt(11, true);
    }

    public void seekTo(long seekPercent) {

        // The argument is passed straight to the library with no scaling.
        _rtspClient.setSeekStarttime(seekPercent);

    }

    public void registerListenerForPlayer() {
        // Notifier 5 is where the P2P playback events 484, 485 and 486 arrive; 1000 is passed as
        // the second argument.
        NotifierFactory.getInstance().getNotifier(5).registerListener(this, 1000);
    }

    public void unregisterListener() {
        NotifierFactory.getInstance().getNotifier(5).unRegisterListener(this);
    }

    @Override
    public int eventNotify(int eventType, Object data) {
        VCLog.debug("GENERAL", "RecordedVideoPlayer: eventNotify: eventType->" + eventType);

        // The state is refreshed first because the stop branches below depend on it.
        _playerState = getPlayerState();

        switch (eventType) {

        // Once P2P streaming is ready, _playVideo() opens the playback URL that the facade now
        // provides.
        case 484:

            VCLog.debug("P2P", "RecordedVideoPlayer: eventNotify: P2P_PLAYBACK_STREAM_SUCCESS: ");
            _playVideo();

            break;
        case 485:
            VCLog.debug("P2P", "RecordedVideoPlayer: eventNotify: P2P_PLAYBACK_STREAM_STOP: ");

            // Events 485 and 486 stop the client only while it is in state 3.
            if (_playerState == 3) {
                _rtspClient.stop();
            }

            break;
        case 486:
            VCLog.debug("P2P", "RecordedVideoPlayer: eventNotify: P2P_PLAYBACK_STREAM_FAIL: ");

            if (_playerState == 3) {
                _rtspClient.stop();
            }
            break;
        default:
            break;
        }

        // Every event type returns 0.
        return 0;
    }

    public void _playVideo() {

        _playerState = getPlayerState();
        VCLog.debug("PLAYER", "RecordedVideoPlayer: _playVideo: camera id ->" + selectedCameraId + " _playerState-> " + _playerState);
        if (_rtspClient != null) {

            int ret = -1;

            // init runs for states 0, 5 and 6, and the state is read again afterwards because init
            // changes it.
            if (_playerState == 0 || _playerState == 5
                    || _playerState == 6) {
                ret = _rtspClient.init();
            }

            _playerState = getPlayerState();
            VCLog.debug("PLAYER", "RecordedVideoPlayer: _playVideo: after init ret->" + ret + " _playerState-> "
                    + _playerState);

            switch (_playerState) {
            // IDLE state, this is after initializing successfully
            case 1:

                // The URL is opened only after initPlayer has supplied an activity. It comes from
                // the facade for the selected camera, not from the URL that play was given.
                if (_activity != null) {

                    String videoStreamUrl = CRSManagementFacade.getInstance().getP2PPlaybackUrl(selectedCameraId);
                    VCLog.debug("PLAYER", "RecordedVideoPlayer: _playVideo: after init videoStreamUrl->" + videoStreamUrl);

                    if (videoStreamUrl != null) {

                        int openRet = _rtspClient.openURL(videoStreamUrl);

                        VCLog.debug("PLAYER", "RecordedVideoPlayer: _playVideo: after openURL ret->" + openRet);
                    }

                }

                break;
            // States 2 and 4 skip openURL and resume playback directly.
            case 2:
            case 4:
                VCLog.debug("PLAYER", "RecordedVideoPlayer: _playVideo: play _playerState-> " + _playerState);
                _rtspClient.play();
                break;
            default:
                break;
            }

        }
        // A final refresh keeps the shared _playerState in step with whatever the calls above did.
        _playerState = getPlayerState();

    }

   /**
    * Reports the flag that play sets and closeRtsp clears, not whether frames are playing;
    * isVideoPlaybackStarted reports that.
    */
   public boolean isStarted() {
       return isStarted;
   }
}
