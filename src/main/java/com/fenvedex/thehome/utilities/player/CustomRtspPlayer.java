/*
 * Drives live playback of one camera's stream by coordinating an IVVideoPlayer client with P2P
 * stream sessions. The constructor subscribes to two notifiers and starts a looper thread that
 * creates the client and its event handler. play waits on a latch for that setup, binds the view,
 * then either hands off to _playVideo when the P2P session is connected or requests a new stream
 * when it is disconnected. Library callbacks arrive as messages on the looper-thread handler,
 * which plays after a successful open, retries failed plays, reports the frame size once rendering
 * starts and saves snapshots. P2P notifications reaching eventNotify stop or reinitialise the
 * client, and isManualStop keeps stop notifications from acting after onPause.
 */
package com.fenvedex.thehome.utilities.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.YuvImage;
import android.media.AudioManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.welriro.ivvideoplayer.IVVideoPlayer;
import com.welriro.ivvideoplayer.IVZoomTextureView;
import com.welriro.videocloudsdk.datamodels.IVLoggerLock;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.IVFile;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.deviceinterface.DateTimeUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.setting.ApplicationSettings;
import com.fenvedex.thehome.utilities.CustomToast;
import com.fenvedex.thehome.utilities.IVDialog;
import com.fenvedex.thehome.utilities.ImageCapture;
import com.fenvedex.thehome.utilities.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Acts both as the player and as a listener for notifiers 5 and 10003. eventNotify runs on
 * whichever thread delivers those events, while player callbacks run on the private looper thread,
 * so fields such as _playerState and _retryCount are touched from both.
 */
public class CustomRtspPlayer extends RTSPPlayer implements IEventListener{

    /**
     * Created inside init on the looper thread and handed to the client as option 4, so library
     * events and snapshot data are delivered to it.
     */
    private Handler _playerEventHandler = null;
    /**
     * Set by onPause and setManualStop, and cleared by play and onResume. While it is true, the
     * P2P stopped or failed branch of eventNotify leaves the client and push-to-talk alone.
     */
    private boolean isManualStop = false;
    /**
     * Counts consecutive failed play events. It is reset to 0 by a successful play, by onResume
     * and by a stream-start success for this camera. Values 1 to 3 trigger a plain retry; anything
     * above 3 restarts the P2P session.
     */
    private int _retryCount = 0;
    /**
     * Set only by play, and only after the client exists. _playVideo opens a URL only when it is
     * non-null, and the open-success branch plays only when it is non-null, so nothing is opened
     * before play has run.
     */
    private Activity _activity;
    /**
     * Stream volume saved by muteSpeakerVolume; unmuteSpeakerVolume climbs back up to this level.
     */
    private int _currentMediaVolume;
    /**
     * Written by the looper thread and read by closePlayer on another thread, hence volatile. It
     * stays null until that thread has prepared its looper.
     */
    private volatile Looper _looper;
    /**
     * Released once the looper thread's init attempt ends, whether it succeeds or not, so play
     * blocks only until then. The count stays at zero afterwards, so later play calls return from
     * await at once.
     */
    private final CountDownLatch _initLatch = new CountDownLatch(1);


    /**
     * Registration for P2P and network events comes before the looper thread starts. Notifications
     * can therefore reach eventNotify while the client is still null, because the player itself is
     * created asynchronously.
     */
    public CustomRtspPlayer(String cameraId)
    {
        selectedCameraId = cameraId;
        selectedCamera = VCCameraList.getInstance().getCameraById(selectedCameraId);

        registerListenerForPlayer();
        _initializeHandlerFromMainThread();
    }


    /**
     * Takes player snapshot.
     */
    public void snapshot() {

            // A new thread is started on every call. With a client, a screenshot is requested and
            // the image comes back through the event handler's case 2 branch. Without a client,
            // notifier 10004 receives event 10017 with no data instead.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (_rtspClient != null)
                        _rtspClient.takeScreenshot();
            else
                {
                    EventNotifier eventNotifier = NotifierFactory.getInstance().getNotifier(10004);
                    eventNotifier.eventNotify(10017,null);
                }
                }
            }).start();
    }

    /**
     * Initializes the player on a separate looper thread.
     */
    private void _initializeHandlerFromMainThread() {
        // start returns immediately, before init has run. The thread's looper lives until
        // closePlayer quits it.
        Thread moovStartThread = new LooperThread();
        moovStartThread.start();


    }
    /**
     * Used to set Player options.
     */
    private void _setPlayerOptions() {

        // The frame rate defaults to 0 when there is no camera id or the id matches no camera.
        // Otherwise it is the camera's stream 0 rate, so a camera reporting 15 yields
        // setAppfps(15).
        int fps = 0;
        if (selectedCameraId != null && !TextUtils.isEmpty(selectedCameraId)) {
            VCCamera selectedCamera = VCCameraList.getInstance().getCameraById(selectedCameraId);
            if (selectedCamera != null)
                fps = selectedCamera.getStream0Framerate();
        }

        // Needs a non-null _rtspClient; both callers reach this point only with a client. Latency,
        // buffering and logging flags are re-read from settings on every call, so a changed
        // setting takes effect on the next play.
        _rtspClient.setAppfps(fps);
        _rtspClient.setOpt(2,false);
        _rtspClient.setOpt(8,
                ApplicationSettings.getInstance().getPlayerLatency());
        _rtspClient.setOpt(7,
                ApplicationSettings.getInstance().isPlayerBufferingEnabled());
        _rtspClient.setOpt(3,true);
        _rtspClient.setOpt(11, IVLoggerLock.getInstance().isLogsEnabled());
        _rtspClient.setOpt(12, 16);
    }

    public void play(Activity activity, IVZoomTextureView VideoView, String cameraId) {

        VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer play");
        isManualStop = false;
        // init() runs on the looper thread, so play() waits for it to finish. If _rtspClient is
        // still null, play() does nothing, not even storing the activity and camera id.
        try {
            _initLatch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag. Execution then continues to the null check, so an
            // interrupted caller may go on before init has finished and find no client.
            Thread.currentThread().interrupt();
        }
        if (_rtspClient != null) {

            VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer play rtspClient is not null");
            // The view is bound and the options reapplied before the session check, so any open or
            // play triggered below renders into this view with current settings.
            _rtspClient.setView(VideoView);

            _setPlayerOptions();

            // Stored before startP2PSessionAndPlay because _playVideo and the event handler read
            // _activity, selectedCameraId and selectedCamera.
            _activity = activity;
            selectedCameraId = cameraId;
            selectedCamera = VCCameraList.getInstance().getCameraById(selectedCameraId);

            startP2PSessionAndPlay();

        }
    }
    /**
     * Runs on the looper thread from LooperThread. A Handler built with no arguments uses the
     * current thread's looper, so creating the handler here binds it to that thread. Nothing
     * happens if a client already exists.
     */
    public void init() {
        VCLog.debug("PLAYER", "CustomRtspPlayer: init");
        if (_rtspClient == null) {

            // The handler must exist before _initRtspClient passes it to the client as option 4.
            _initializePlayerEventHandler();
            _rtspClient = new IVVideoPlayer();
            _initRtspClient();
        }
    }
    /**
     * Initializes Player.
     */
    private void _initRtspClient() {

        VCLog.debug("PLAYER", "CustomRtspPlayer: _initRtspClient");
        // Option 0 gets a path from IVFile for "rtsp" and option 4 gets the event handler. Both
        // are set before the client's init call below.
        String filePath = IVFile.getSdCardFilePath("rtsp");
        _rtspClient.setOpt(0, filePath);
        _rtspClient.setOpt(4, _playerEventHandler);
        _setPlayerOptions();

        // The client's init is called only in state 5 or 0. In any other state the client is left
        // configured but not initialised here; _playVideo later initialises it for states 0, 5 or
        // 6.
        _playerState = getPlayerState();
        if (_playerState == 5 || _playerState == 0) {
            _rtspClient.init();
        }

    }

    /**
     * Counterpart of onPause. It clears the manual-stop flag and the retry count, restarts the
     * session flow and sends event 2 to the client. Nothing happens without a client.
     */
    public void onResume(){

        VCLog.debug("PLAYER", "CustomRtspPlayerNew: onResume: " +
                " playerState->" + _playerState + " selectedCameraId -> "+ selectedCameraId +
                "Debug.getNativeHeapAllocatedSize()->" + Debug.getNativeHeapAllocatedSize());
        isManualStop = false;
        _retryCount = 0;
        if(_rtspClient != null) {
            startP2PSessionAndPlay();
            _rtspClient.sendEvent(2);
        }
    }
    public void onPause(){

        // Set first so that stop notifications for this camera arriving during or after the
        // teardown below are ignored by eventNotify.
        isManualStop = true;
        stopChkRenderingStartedTask();

        if(_rtspClient != null) {

            _playerState = getPlayerState();
            // The client is stopped only in state 3. In other states the P2P stream is still
            // released and event 3 is still sent.
            if(_playerState == 3) {
                _rtspClient.stop();
                VCLog.debug("PLAYER", "CustomRtspPlayer: onPause: after _rtspClient.stop" +
                        " selectedCameraId -> "+ selectedCameraId +
                        "Debug.getNativeHeapAllocatedSize()->" + Debug.getNativeHeapAllocatedSize());
            }

            stopP2P();
            _rtspClient.sendEvent(3);
        }
    }

    /**
     * Creates the handler that receives player library and snapshot events.
     */
    private void _initializePlayerEventHandler() {
        //Player Event Handler
        _playerEventHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _initializePlayerEventHandler message->" + msg.what + " selectedCameraId -> " + selectedCameraId);
                // A what of 1 carries a library event, with its name under key "0" and its status
                // under key "1". A what of 2 carries snapshot pixels. Any other value is only
                // logged.
                switch (msg.what) {
                    case 1: {
                        // Refreshed first so the open branch can check the state before calling
                        // play.
                        _playerState = getPlayerState();
                        int event = (int) msg.getData().getInt("0");//EventName
                        int status = (int) msg.getData().getInt("1");//EventStatus

                        VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _initializePlayerEventHandler selectedCameraId -> " + selectedCameraId + " RTSP_LIB_MESSAGE: event->" + event + " status->" + status);
                        switch (event) {
                            case 0:
                                // A successful open leads to play only when an activity is bound
                                // and the state is 2. An open that completes in any other state
                                // does not call play here.
                                if (status == 0) {

                                    VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _initializePlayerEventHandler selectedCamera --> " + selectedCamera.getCameraName() + " stream time --> " + new SimpleDateFormat(DateTimeUtils.LIVE_TIME_FORMAT_24HR).format(new Date(System.currentTimeMillis()))  + " event-->EVENT_OPEN status-->S_OK");

                                    if (_activity != null)
                                    {
                                        if(_playerState == 2) {

                                            VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _initializePlayerEventHandler selectedCameraId -> " + selectedCameraId + " before calling play");
                                            _rtspClient.play();
                                        }
                                    }

                                } else {
                                    VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _initializePlayerEventHandler selectedCameraId -> " + selectedCameraId + " event-->EVENT_OPEN status-->NOT OK");
                                    // A failed open asks for fresh device details for this camera
                                    // rather than retrying the open.
                                    DeviceManagementFacade.getInstance().getDeviceDetails(selectedCameraId);
                                }
                                break;

                            case 1:
                                if (status == 0) {
                                    VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _initializePlayerEventHandler selectedCamera --> " + selectedCamera.getCameraName() + " stream time --> " + new SimpleDateFormat(DateTimeUtils.LIVE_TIME_FORMAT_24HR).format(new Date(System.currentTimeMillis())) + "  event-->EVENT_PLAY status-->S_OK");
                                    _retryCount = 0;
                                    if (_rtspClient != null)
                                        _rtspClient.sendEvent(2);
                                    _startChkRenderingStartedTask();  // will help to check exact time when first frame rendered

                                } else {

                                    VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _initializePlayerEventHandler selectedCameraId -> " + selectedCameraId + " event-->EVENT_PLAY status-->NOT OK");
                                    // Failures 1, 2 and 3 rerun startP2PSessionAndPlay. The 4th
                                    // failure makes _retryCount 4, which exceeds 3, so the P2P
                                    // session is restarted instead. The count is not reset on that
                                    // path, so every later failure also restarts the session until
                                    // a success, onResume or a stream-start success resets it.
                                    _retryCount++;
                                    if (_retryCount <= 3) {
                                        VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _initializePlayerEventHandler selectedCameraId -> " + selectedCameraId + " event-->EVENT_PLAY status-->NOT OK _retryCount <= 3");
                                        startP2PSessionAndPlay();
                                    } else {

                                        VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _initializePlayerEventHandler selectedCameraId -> " + selectedCameraId + " event-->EVENT_PLAY status-->NOT OK _retryCount > 3");

                                        VCCamera camera = VCCameraList.getInstance().getCameraById(selectedCameraId);


                                        CustomToast.showToast(_activity, "Unable to start higher quality stream due to poor network connection. Please check your network or lower the bitrate of the stream in the camera settings.");
                                        // Close, a 600 ms pause and start run in that order on the
                                        // looper thread, so no other player messages are handled
                                        // during the pause. The stream is then requested again
                                        // through the freshly looked-up camera.
                                        P2PManagementFacade.getInstance().closeSession(selectedCameraId);
                                        try {
                                            Thread.sleep(600);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        P2PManagementFacade.getInstance().startSession(selectedCameraId);
                                        VCLog.debug("GENERAL", "CustomRtspPlayer: connectOnlyProxyStream -> " + VCApplication.connectOnlyProxyStream);
                                        VCLog.debug("GENERAL", "CustomRtspPlayer: startProxyStreaming camera.getPrivateStreamUrl() -> " + camera.getPrivateStreamUrl());
                                        VCLog.debug("LIVE_STREAM_FLOW", "CustomRtspPlayer PlayerEvent.EVENT_PLAY NOT_OKAY "+" stream time --> " + new SimpleDateFormat(DateTimeUtils.LIVE_TIME_FORMAT_24HR).format(new Date(System.currentTimeMillis())) +" calling getP2PStream("+selectedCamera.getCameraName()+")-->");
                                        camera.getP2PStream();

                                    }
                                }
                                break;

                            case 3:
                                VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _initializePlayerEventHandler selectedCameraId -> " + selectedCameraId + " event-->EVENT_STOP status-->" + status);
                                // Statuses 0, 1, 2, 4, 5 and 6 end the rendering check and send
                                // event 10002 with the camera id to notifier 10001; status 3 and
                                // any other value are only logged. Status 6 also shows the
                                // max-resolution dialog, which needs a non-null _activity.
                                if (status == 0 || status == 1
                                        || status == 2 || status == 4 || status == 5 || status == 6) {
                                    stopChkRenderingStartedTask();
                                    NotifierFactory.getInstance().getNotifier(10001).eventNotify(10002, selectedCameraId);

                                    if(status == 6)
                                    {
                                        VCLog.debug("PLAYER", "CustomRtspPlayer: PlayerEvent.EVENT_STOP: IV_AVC_MAX_SIZE");
                                        IVDialog.showErrorDialog(_activity, _activity.getString(R.string.msg_max_resolution));
                                    }
                                }

                                break;

                            case 4:

                                VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _initializePlayerEventHandler selectedCamera --> " + selectedCamera.getCameraName() + " stream time --> " + new SimpleDateFormat(DateTimeUtils.LIVE_TIME_FORMAT_24HR).format(new Date(System.currentTimeMillis())) + " event-->EVENT_RENDERING_STARTED  status-->" + status);
                                stopChkRenderingStartedTask();
                                if (_rtspClient != null) {
                                    EventNotifier eventNotifier = NotifierFactory.getInstance().getNotifier(10001);
                                    // Height is added before width, so receivers of event 10001
                                    // read index 0 as the height and index 1 as the width.
                                    Vector params = new Vector();
                                    params.add(_rtspClient.getStreamHeight());
                                    params.add(_rtspClient.getStreamWidth());
                                    eventNotifier.eventNotify(10001, params);
                                    if(selectedCameraId !=null) {
                                        _rtspClient.setDisplayAspectRatio(3);
                                    }
                                }
                                break;

                            case 2:
                                VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer _initializePlayerEventHandler selectedCameraId -> " + selectedCameraId + " event-->EVENT_PAUSE");
                                break;

                            default:
                                break;
                        }
                        break;
                    }

                    case 2:
                        byte[] imgData;

                        // Format 0 reads its bytes under "yuv" and format 1 under "rgb". For any
                        // other format no image is built.
                        int picType = (int)msg.getData().getInt("format");

                        if (picType == 0 ) {  //引擎输出Yuv图像
                            imgData = msg.getData().getByteArray("yuv");
                        }
                        else if (picType == 1){ //引擎输出ARGB
                            imgData = msg.getData().getByteArray("rgb");
                        }
                        else {
                            imgData = null;
                        }

                        int w =  (int)msg.getData().getInt("width");
                        int h = (int)msg.getData().getInt("height");

                        //will start storing the image and storing in the sd card
                        if (picType == 0) {
                            // The YUV bytes are treated as NV21 at the reported width and height
                            // and passed to ImageCapture without conversion.
                            YuvImage tempYuvImg =  new YuvImage(imgData,  ImageFormat.NV21, w, h,null);
                            ImageCapture.savePic(tempYuvImg);
                        }
                        else if (picType == 1) {
                            // convert 4-byte RGBA pixels to opaque ARGB colors
                            int len = imgData.length/4;
                            // Each output pixel takes bytes pos, pos+1 and pos+2 as red, green and
                            // blue, and skips the fourth. A 640x480 frame has 1,228,800 bytes,
                            // giving 307,200 pixels; bytes 40, 80, 120 and x become ARGB 255, 40,
                            // 80, 120.
                            int[] realRgba = new int[len];
                            for(int i = 0; i < len; i++){
                                int pos = i * 4;
                                int r = imgData[pos] & 0xFF;
                                int g = imgData[pos+1] & 0xFF;
                                int b = imgData[pos+2] & 0xFF;
                                realRgba[i] = Color.argb(255, r, g, b);
                            }

                            Bitmap tempBitmap =  Bitmap.createBitmap(realRgba, w, h, Bitmap.Config.ARGB_8888);
                            ImageCapture.savePic(tempBitmap);
                        }
                        // The toast and event 10016 on notifier 10004 follow every what 2 message.
                        CustomToast.showToast(_activity, R.string.msg_snapshot_saved);
                        NotifierFactory.getInstance().getNotifier(10004).eventNotify(10016, null);
                        break;

                    default:
                        break;
                }

                VCLog.debug("PLAYER", "CustomRtspPlayer: _playerEventHandler: after handleMessage: " +
                        "message->" + msg.what
                        + " selectedCameraId -> "+ selectedCameraId
                        + "");
            }
        };
    }

    private void startP2PSessionAndPlay() {

        // P2P state 2 (connected) goes straight to _playVideo and state 4 (disconnected) requests
        // a new stream. Other states, such as in progress, do nothing here.
        int p2pState = P2PManagementFacade.getInstance().getP2PStreamStatusForCamID(selectedCameraId);

        VCLog.info("LIVE_STREAM_FLOW", " CustomRtspPlayer startP2PSessionAndPlay selectedCameraId --> " + selectedCameraId + " p2pState -->" + describeP2PState(p2pState));
        if (p2pState == 2) {
            _playVideo();
        } else if (p2pState == 4) {
            requestStream();
        }
    }
    /**
     * used for start p2p streaming.
     */
    public void requestStream() {
        VCLog.debug("P2P", "CustomRtspPlayer: requestingStream: cameraId-> " + selectedCameraId);
        // Without a network the request is posted with a 3000 ms delay, otherwise with no delay.
        // The Handler is bound to the calling thread's looper, so that thread must have one.
        // selectedCamera is read when the task runs, not when it is posted.
        int delayMillis;
            if (!NetworkUtils.isNetworkAvailable())
                delayMillis = 3000;
            else
                delayMillis = 0;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VCLog.debug("LIVE_STREAM_FLOW", "CustomRtspPlayer requestStream "+ " stream time --> " + new SimpleDateFormat(DateTimeUtils.LIVE_TIME_FORMAT_24HR).format(new Date(System.currentTimeMillis())) +" calling getP2PStream("+selectedCamera.getCameraName()+")-->");
                selectedCamera.getP2PStream();
            }
        }, delayMillis);
    }

    public void _playVideo() {

        _playerState = getPlayerState();
        VCLog.info("LIVE_STREAM_FLOW"," CustomRtspPlayer _playVideo selectedCameraId --> " + selectedCameraId  + " _playerState -->" + describePlayerState(_playerState));
        if (_rtspClient != null) {

            int state = _playerState;
            // States 0, 5 and 6 are initialised first. The state is then re-read so the branch
            // below sees the result of init.
            if (state == 0 || state == 5 || state == 6) {
                VCLog.info("LIVE_STREAM_FLOW"," CustomRtspPlayer _playVideo before player init selectedCamera --> " + selectedCamera.getCameraName() + " stream time --> " + new SimpleDateFormat(DateTimeUtils.LIVE_TIME_FORMAT_24HR).format(new Date(System.currentTimeMillis())));
                _rtspClient.init();
            }

            _playerState = getPlayerState();
            VCLog.info("LIVE_STREAM_FLOW"," CustomRtspPlayer _playVideo _playerState if init required -->" + describePlayerState(_playerState));

            state = _playerState;
            // State 1 leads to opening the P2P URL, which needs a bound activity and a non-null
            // URL; the open result comes back to the handler as event 0, which then calls play.
            // States 2 and 4 call play directly, and other states do nothing.
            if (state == 1) {

                if (_activity != null) {
                    String videoStreamUrl = P2PManagementFacade.getInstance().getP2PUrl(selectedCameraId);

                    VCLog.info("LIVE_STREAM_FLOW"," CustomRtspPlayer _playVideo selectedCamera --> " + selectedCamera.getCameraName() + " stream time --> " + new SimpleDateFormat(DateTimeUtils.LIVE_TIME_FORMAT_24HR).format(new Date(System.currentTimeMillis())) + "  videoStreamUrl -->" + videoStreamUrl);
                    if (videoStreamUrl != null) {

                        VCLog.info("LIVE_STREAM_FLOW"," CustomRtspPlayer _playVideo after openURL ret -->" + _rtspClient.openURL(videoStreamUrl));
                    }

                }
            } else if (state == 2 || state == 4) {

                VCLog.info("LIVE_STREAM_FLOW"," CustomRtspPlayer _playVideo selectedCamera --> " + selectedCamera.getCameraName() + " stream time --> " + new SimpleDateFormat(DateTimeUtils.LIVE_TIME_FORMAT_24HR).format(new Date(System.currentTimeMillis())) + "  calling player's play");

                _rtspClient.play();

            }
        }

        // Refreshed at the end so the field reflects any init, open or play issued above.
        _playerState = getPlayerState();
    }

    public void stopP2P() {

        // Push-to-talk is always stopped. Streaming is stopped only in P2P states 2 (connected)
        // and 1 (in progress). Any exception from the facade is logged and swallowed, so onPause
        // still goes on to send event 3.
        try {
            VCLog.debug("PLAYER", "CustomRtspPlayer: calling stopstream for selectedCameraId-> "+selectedCameraId);
            P2PManagementFacade p2pManagementFacade = P2PManagementFacade.getInstance();

            VCLog.info("PTT_FLOW", " CustomRtspPlayer stopP2P stopPTT()");
            p2pManagementFacade.stopPTT(selectedCameraId);

            if (p2pManagementFacade.getP2PStreamStatusForCamID(selectedCameraId) == 2
                    || p2pManagementFacade.getP2PStreamStatusForCamID(selectedCameraId) == 1) {

                p2pManagementFacade.stopStreaming(selectedCameraId);
            }
        } catch (Exception e) {

            VCLog.error("PLAYER", "CustomRtspPlayer: stopP2P: Exception->" + e.getMessage());
        }
    }
    /**
     * Nulling the client makes later play, onResume and onPause calls skip the client, and a
     * second closePlayer skips the close. Quitting the looper ends LooperThread's loop, after
     * which the event handler no longer receives messages.
     */
    public synchronized void closePlayer() {

        if (_rtspClient != null) {
            VCLog.debug("PLAYER", "CustomRtspPlayer: closePlayer: Camera Id->" + selectedCameraId);
            _rtspClient.close();
            _rtspClient = null;
        }
        if (_looper != null)
            _looper.quit();
    }
    /**
     * Registers the listener
     */
    public void registerListenerForPlayer() {
        // Both notifiers receive this instance with the value 1000. unregisterListener removes it
        // from the same two notifiers.
        NotifierFactory.getInstance().getNotifier(5).registerListener(this, 1000);
        NotifierFactory.getInstance().getNotifier(10003).registerListener(this, 1000);
    }

    /**
     * UnRegisters the listener
     */
    public void unregisterListener() {

        NotifierFactory.getInstance().getNotifier(5).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(10003).unRegisterListener(this);
    }

    /**
     * Handles P2P streaming and network availability events.
     **/
    @Override
    public int eventNotify(int eventID, Object eventData) {

        VCLog.debug("GENERAL","CustomRtspPlayer: before eventType -> " + eventID);
        _playerState = getPlayerState();
        switch (eventID) {

            case 462:

                VCLog.info("LIVE_STREAM_FLOW"," CustomRtspPlayer P2P_START_STREAMING_FAILED selectedCameraId --> " + selectedCameraId + " after stop _playerState -->" + describePlayerState(_playerState));
                // falls through

            case 475:

                VCLog.info("LIVE_STREAM_FLOW"," CustomRtspPlayer P2P_STREAMING_STOPPED selectedCameraId --> " + selectedCameraId + " ManualStop->" + isManualStop + " after stop _playerState -->" + describePlayerState(_playerState));

                // Acts only when the event data equals this camera id and no manual stop is in
                // effect. In that case a client in state 3 is stopped and push-to-talk is stopped.
                // Both 462 and 475 return 2 whether or not the id matches, while every other id
                // returns 3.
                if (selectedCameraId != null && selectedCameraId.equals(eventData) && !isManualStop) {

                    _playerState = getPlayerState();
                    if(_playerState == 3) {
                        VCLog.info("LIVE_STREAM_FLOW"," CustomRtspPlayer P2P_STREAMING_STOPPED selectedCameraId --> " + selectedCameraId + " stopping rstpclient");
                        _rtspClient.stop();
                    }
                    VCLog.info("PTT_FLOW"," CustomRtspPlayer P2P_START_STREAMING_FAILED/P2P_STREAMING_STOPPED stopPTT()");
                    P2PManagementFacade.getInstance().stopPTT(selectedCameraId);
                }

                return 2;

            case 10009:
            case 10010:

                if (VCApplication.activityContext != null) {
                    // Network-available events post requestStream onto the UI thread of
                    // VCApplication.activityContext, which also gives requestStream's Handler a
                    // looper. Nothing happens when that context is null.
                    VCApplication.activityContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VCLog.debug("P2P",  "CustomRtspPlayer: EVENT_WIFI_NETWORK_AVAILABLE REQUEST STREAM");
                            requestStream();
                        }
                    });
                }

                break;

            case 461:

                _playerState = getPlayerState();
                if (selectedCameraId != null && selectedCameraId.equals(eventData)) {

                    // A success for this camera resets the retries, stops a client in state 3 and
                    // initialises it again when the state is 0, 5 or 6. It does not open the URL
                    // itself.
                    _retryCount = 0;

                    VCLog.info("LIVE_STREAM_FLOW"," CustomRtspPlayer P2P_START_STREAMING_SUCCESS selectedCamera --> " + selectedCamera.getCameraName() + " stream time --> " + new SimpleDateFormat(DateTimeUtils.LIVE_TIME_FORMAT_24HR).format(new Date(System.currentTimeMillis())) + "  _playerState 1 -->" + describePlayerState(_playerState));

                    if (_playerState == 3)
                        _rtspClient.stop();

                    _playerState = getPlayerState();
                    if (_rtspClient != null) {
                        int state = _playerState;
                        if (state == 0 ||state == 5 ||state == 6)
                            _rtspClient.init();
                    }

                    VCLog.info("LIVE_STREAM_FLOW"," CustomRtspPlayer P2P_START_STREAMING_SUCCESS selectedCameraId --> " + selectedCameraId + " stream time --> " + new SimpleDateFormat(DateTimeUtils.LIVE_TIME_FORMAT_24HR).format(new Date(System.currentTimeMillis())) + "  _playerState 2 -->" + describePlayerState(_playerState));
                }

                break;
        }

        return 3;
    }

    public void enableAECOutput(boolean isEnable) {
        // Needs a non-null client, so call only after init has created it and before closePlayer.
        _rtspClient.enableAECOutput(isEnable);
    }

    /**
     * Saves the current music-stream volume, then lowers it one step per saved unit; a volume of 7
     * gives 7 ADJUST_LOWER calls and ends at 0. Nothing happens without a bound activity.
     */
    public void muteSpeakerVolume() {

        if(_activity != null) {
            AudioManager audioManager = (AudioManager) _activity.getSystemService(Context.AUDIO_SERVICE);
            int currentMediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            _currentMediaVolume = currentMediaVolume;
            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            while (currentMediaVolume > 0) {

                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                currentMediaVolume--;
            }
        }
    }




    /**
     * Raises the volume one step per missing unit, from the current level up to the saved one; a
     * current volume of 2 and a saved 7 give 5 ADJUST_RAISE calls. If the current volume is
     * already at or above the saved one, nothing changes. Needs a bound activity.
     */
    public void unmuteSpeakerVolume() {
        AudioManager audioManager = (AudioManager) _activity.getSystemService(Context.AUDIO_SERVICE);
        int currentMediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        while (currentMediaVolume < _currentMediaVolume) {

            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            currentMediaVolume++;
        }

    }
    public boolean isManualStop() {
        return isManualStop;
    }
    /**
     * Lets callers suppress or re-enable the stream-stopped handling in eventNotify without going
     * through onPause or onResume.
     */
    public void setManualStop(boolean isManual) {

        this.isManualStop = isManual;
    }
    public void setAudioMute(boolean mute)
    {
        // Needs a non-null client, like enableAECOutput.
        _rtspClient.setAudioMute(mute);
    }
    /**
     * A non-static inner thread, so it can call the outer init and set _looper. Looper.prepare
     * must run before init creates the handler and before loop starts.
     */
    class LooperThread extends  Thread {

        @Override
        public void run() {

            Looper.prepare();
            _looper = Looper.myLooper();
            try {
                CustomRtspPlayer.this.init();
            } finally {
                // Placed in finally so a failing init still releases anyone waiting in play.
                _initLatch.countDown();
            }
            // loop() blocks until closePlayer() quits the looper so the player event handler keeps
            // receiving messages.
            Looper.loop();

        }
    }
    /**
     * Maps P2P stream status codes to names for log output, and any unknown code gives an empty
     * string. Codes 2 and 4 are the two states startP2PSessionAndPlay acts on, and stopP2P checks
     * 2 and 1.
     */
    public static String describeP2PState(int p2pStateCode) {

        switch(p2pStateCode)
        {
            case 2:
                return "STATE_CONNECTED";
            case 3:
                return "STATE_DISCONNECT_INPROGRESS";
            case 4:
                return "STATE_DISCONNECTED";
            case 5:
                return "STATE_ERROR";
            case 0:
                return "STATE_IDLE";
            case 1:
                return "STATE_INPROGRESS";
            case 6:
                return "STATE_UNKNOWN";
            default:
                return "";
        }
    }
}
