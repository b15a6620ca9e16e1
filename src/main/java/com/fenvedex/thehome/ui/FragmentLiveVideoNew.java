/*
 * Shows one camera's live view: an RTSP player drawn into a zoomable texture view, a preview image
 * reloaded once a second by a background loop, and a portrait and a landscape copy of every
 * control in one layout. A LiveVideoControllerNew instance receives the clicks, touches, seek bar
 * changes and key events, and calls back into the public methods here to drive recording,
 * push-to-talk, snapshots, PTZ buttons and night vision. The lifecycle callbacks start and stop
 * shared pieces in pairs: onStart, or onResume after a pause, starts the image loop, the online
 * check and the live clock, and onPause stops them unless a permission request from this screen is
 * open. Several handler loops (live clock, recording timer, push-to-talk blink, record status
 * blink) reschedule themselves until stopped and post their view changes to the UI thread.
 * currentOrientation decides which copy of each panel the toggle methods change.
 */
package com.fenvedex.thehome.ui;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.ivp2p.IVP2P;
import com.welriro.ivvideoplayer.IVZoomTextureView;
import com.welriro.videocloudsdk.crsmanagement.CRSManagementFacade;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.welriro.videocloudsdk.volley.IVImageView;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.DateTimeUtils;
import com.fenvedex.thehome.deviceinterface.DeviceInfo;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.setting.ApplicationSettings;
import com.fenvedex.thehome.ui.controller.LiveVideoControllerNew;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.CustomToast;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.utilities.IVDialog;
import com.fenvedex.thehome.utilities.ImageCacheUtils;
import com.fenvedex.thehome.utilities.NetworkUtils;
import com.fenvedex.thehome.utilities.PushToTalkController;
import com.fenvedex.thehome.utilities.StoppableRunnable;
import com.fenvedex.thehome.utilities.VCRunnableUtils;
import com.fenvedex.thehome.utilities.player.CustomRtspPlayer;

/**
 * Extends BaseFragment, whose onBackPress hook is overridden below to always leave for the camera
 * list.
 */
public class FragmentLiveVideoNew extends BaseFragment {


    private static PendingIntent _pendingIntent;
    /**
     * True from onStart, or from a resume that follows a pause, until the next onPause; onResume
     * reads it to tell whether the refresh loop, online check and live clock still need to be
     * started.
     */
    private boolean _canStartImageStream = false;
    /**
     * Created in onCreateView before any view is wired, because every listener registration passes
     * it; stays null when onCreateView backs out for a missing camera.
     */
    private LiveVideoControllerNew _controller = null;
    /**
     * Period in milliseconds of the record status icon blink, so the icon is shown for one second
     * and hidden for the next.
     */
    private final long UPDATE_RECORD_STATUS_TIMEOUT = 1000;
    private final long ENABLE_SNAPSHOT_BUTTON_TIMEOUT = 3000;
    /**
     * _tvRecordingTimer shows the elapsed time of a manual recording; the live timer pair shows
     * the wall-clock time refreshed every second in each orientation.
     */
    private TextView _tvRecordingTimer, _tvLiveTimer, _tvLiveTimerLand;

    private ImageView _ivRecordingIcon;
    private ImageView ivLiveIcon;
    private ImageView _ivPttIcon;
    /**
     * Each control exists once for portrait and once for landscape in the same layout; state
     * changes set both copies so that a rotation shows the same state.
     */
    private ImageView _btnRecording, _btnRecordingLand, _btnSnapshot, _btnSnapshotLand, _btnPTT, _btnPTTLand;
    /**
     * Spinners paired with the record and snapshot buttons; each is visible exactly while its
     * button is disabled.
     */
    private ProgressBar _pbRecording, _pbRecordingLand, _pbSnapshot, _pbSnapshotLand;
    private RelativeLayout rlRecorded;
    private RelativeLayout rlLive;
    private LinearLayout llLive1;
    /**
     * Changed only by startRecording and stopRecording; read by the recording overlay, the
     * push-to-talk hide rule, onPause and onConfigurationChanged.
     */
    private boolean _isRecording = false;
    /**
     * Camera model looked up from the selected id at construction; most methods use it without a
     * null check, relying on onCreateView having returned early when it is null.
     */
    private VCCamera _vcCamera;
    /**
     * Preview image view that the refresh loop reloads from the camera image URL.
     */
    private IVImageView _ivVideoImage;
    /**
     * Volatile because the refresh thread and DownloadImageTask read it off the UI thread; onPause
     * sets it, while onStart and a resume after a pause clear it.
     */
    public volatile boolean stopImageStream;
    /**
     * Counts started refresh loops; each loop remembers the number it started with and quits once
     * a newer loop has raised the count.
     */
    private volatile int imageStreamGeneration = 0;
    /**
     * Placeholder bitmap handed to the preview image view as its fallback image.
     */
    private Bitmap _noPreview;
    public View view;
    /**
     * Live label and separator pairs that toggleConnectionTypeVisibility shows, hides and colours.
     */
    private TextView _tvLive, _tvLiveLand, _tvSeparator, _tvSeparatorLand;

    private TextView _tvBitrate;
    private TextView _tvFps;
    private TextView _tvPacketLoss;
    /**
     * Record status icon and label pairs driven by setCameraStatus and the record status blink.
     */
    private ImageView ivStatus, ivStatusLand;
    private TextView tvStatus, tvStatusLand;
    /**
     * Reassigned from the same view id in several methods; the player renders into it and the
     * controller handles its clicks and touches.
     */
    public IVZoomTextureView _textureView;

    /**
     * Leaves _vcCamera null, so a fragment built through this constructor asks the activity to go
     * back as soon as onCreateView runs.
     */
    public FragmentLiveVideoNew() {

    }

    /**
     * Codes for the screen that opened this one; the value given to the constructor is kept in the
     * static from field.
     */
    public static final int FROM_CAMERAS_LIST = 201;
    public static final int FROM_ALERTS_LIST = 202;
    public static final int FROM_ALERT_VIDEO = 203;
    public static final int FROM_CRS_RECORDED_VIEW = 204;


    /**
     * Static, so it is shared by all instances and overwritten by each construction;
     * openRecordedVideoScreen passes it on to the recorded view.
     */
    public static int from;
    public static boolean fromSettings;

    /**
     * Resolves the camera from the list's selected id at construction time, so the selection must
     * be made before this fragment is built; an id the list does not know leaves _vcCamera null.
     */
    public FragmentLiveVideoNew(int _from) {

        String cameraId = VCCameraList.getInstance()
                .getSelectedCameraId();
        from = _from;

        _vcCamera = VCCameraList.getInstance().getCameraById(cameraId);

    }

    private int imageWidth, imageHeight;
    /**
     * Written in onActivityCreated and onConfigurationChanged; every toggle and label method
     * dispatches on it, treating any value other than portrait as landscape or the reverse as each
     * method tests.
     */
    public int currentOrientation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        VCLog.debug("GUI", "FragmentLiveVideo: onCreateView: _vcCamera->"
                + _vcCamera);

        // With no camera the fragment asks the activity to go back and returns no view, which
        // leaves view and _controller null.
        if (_vcCamera == null) {
            getActivity().onBackPressed();
            return null;
        }
        // Must come before _initUI, registerListeners and _initCameraOptions, which hand this
        // controller to every listener.
        _controller = new LiveVideoControllerNew(this);
        _vcCamera.getModel();
        view = inflater.inflate(R.layout.live_video, container, false);

        // Screen width less 20 pixels, and the fixed surface view height from resources.
        imageWidth = getResources().getDisplayMetrics().widthPixels - 20;
        imageHeight = getResources().getDimensionPixelSize(R.dimen.surface_view_height);

        // Decoded once per view creation and reused by every later start of the refresh loop.
        _noPreview = BitmapFactory.decodeResource(VCApplication.getAppContext().getResources(),
                R.drawable.image_nopreview);
        _tvRecordingTimer = (TextView) view.findViewById(R.id.tv_recording_timer);
        _ivRecordingIcon = (ImageView) view.findViewById(R.id.iv_record_icon);


        ivLiveIcon = (ImageView) view.findViewById(R.id.iv_live);
        ivLiveIcon.setImageResource(R.drawable.ic_tab_camera_live_selected);
        _ivPttIcon = (ImageView) view.findViewById(R.id.iv_ptt_icon);
        _tvLiveTimer = (TextView) view.findViewById(R.id.tv_current_timer);
        _tvLiveTimerLand = (TextView) view.findViewById(R.id.tv_current_timer_land);
        _tvLive = (TextView) view.findViewById(R.id.tv_live);
        _tvLiveLand = (TextView) view.findViewById(R.id.tv_live_land);
        _tvSeparator = (TextView) view.findViewById(R.id.tv_separator);
        _tvSeparatorLand = (TextView) view.findViewById(R.id.tv_separator_land);

        ivStatus = (ImageView) view.findViewById(R.id.iv_status);
        ivStatusLand = (ImageView) view.findViewById(R.id.iv_status_land);
        tvStatus = (TextView) view.findViewById(R.id.tv_status);
        tvStatusLand = (TextView) view.findViewById(R.id.tv_status_land);

        // The streaming statistics views are looked up only when the setting is on, and the live
        // clock checks the same setting before writing to them. Each starts at 0 through its
        // string resource.
        if (ApplicationSettings.getInstance().showStreamingInfo()) {
            _tvBitrate = (TextView) view.findViewById(R.id.tv_bitrate);
            _tvFps = (TextView) view.findViewById(R.id.tv_fps);
            _tvPacketLoss = (TextView) view
                    .findViewById(R.id.tv_packet_loss);
            _tvBitrate.setText(String.format(getString(R.string.bit_rate), 0));
            _tvFps.setText(String.format(getString(R.string.fps), 0));
            _tvPacketLoss.setText(String.format(getString(R.string.packet_loss), 0));
        }

        // Applies the app font to the inflated view tree before the layout builders change
        // visibility and sizes.
        FontUtils.setRobotoFont(getActivity(), view);

        // _initUI lays out the current orientation and wires listeners; _initCameraOptions binds
        // the record, snapshot and push-to-talk buttons whose fields the recording, snapshot and
        // push-to-talk methods use later.
        _initUI();
        _initCameraOptions();
        _initMicSpeakerMaxVal();
        // Playback starts here only when a network is available; otherwise the screen shows with
        // no player running.
        if (NetworkUtils.isNetworkAvailable()) {
            startStreaming();
        }
        // Focus in touch mode lets the root view receive key events, which go to the controller as
        // its key listener.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(_controller);

        return view;
    }

    public String getCameraId() {
        return _vcCamera.getCameraId();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        VCLog.debug("GUI", "FragmentLiveVideo: onActivityCreated: _vcCamera->"
                + _vcCamera);

        if (view != null && _vcCamera != null) {

            Configuration configuration = view.getResources()
                    .getConfiguration();
            currentOrientation = configuration.orientation;

            // Close keyboard
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }


    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Undoes the portrait lock that onPause applies on phones.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            handleViewsOnResume();
            _controller.registerNotifier();
            _controller.startCheckStreamHandler();

            // After a pause without a stop, onStart does not run, so the refresh loop, online
            // check and live clock are started again here.
            if (!_canStartImageStream) {
                stopImageStream = false;
                _canStartImageStream = true;
                _controller.startCheckCameraOnlineTimer();
                startImageUpdateThread(true);
                // The live clock and its labels only start for an online camera; an offline one
                // keeps them hidden.
                if (_vcCamera.getCameraStatus() == VCCamera.CameraStatus.Online) {
                    _tvLiveTimer.setVisibility(View.VISIBLE);
                    _tvLiveTimerLand.setVisibility(View.VISIBLE);
                    _startLiveTimer();
                }
            }

            // Re-applies the Recording label and its blink, which onPause cancelled.
            setCameraStatus();

            // Requests this camera's record status from the recording service; nothing in this
            // method reads a result.
            CRSManagementFacade.getInstance().getRecordStatus(_vcCamera.getCameraId());

            if (_vcCamera != null) {
                CustomRtspPlayer player = _vcCamera.getPlayer();
                if (player != null) {
                    player.onResume();
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the orientation from the activity's resources rather than from currentOrientation, so
     * the layout follows the configuration the activity actually has on resume.
     */
    private void handleViewsOnResume() {
        int orientation = getActivity().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initializeLandscapeUI();
        } else {
            initializePortraitUI();
        }
    }


    /**
     * Fills the title bar and both camera name labels, binds the preview image and live row, shows
     * or hides the streaming data row per the setting, lays out the current orientation, and
     * finally wires every control through registerListeners.
     */
    private void _initUI() {


        String cameraName = VCCameraList.getInstance().getCameraName(_vcCamera.getCameraId());

        View titleBar = view.findViewById(R.id.title_bar);
        ((TextView) titleBar.findViewById(R.id.tv_title)).setText(getString(R.string.camera_view_title));
        ImageView btnBack = (ImageView) titleBar.findViewById(R.id.iv_back);
        btnBack.setVisibility(View.VISIBLE);
        // Back button taps go to the controller like every other control.
        btnBack.setOnClickListener(_controller);


        TextView tvCameraName = (TextView) view
                .findViewById(R.id.tv_camera_name);
        tvCameraName.setText(cameraName);

        tvCameraName = (TextView) view
                .findViewById(R.id.tv_camera_name_land);
        tvCameraName.setText(cameraName);

        _ivVideoImage = (IVImageView) view.findViewById(R.id.ivMain);

        llLive1 = (LinearLayout) view.findViewById(R.id.ll_live);

        // Clicks on the archive row are handled by the controller.
        rlRecorded = (RelativeLayout) view.findViewById(R.id.rl_archive);
        rlRecorded.setOnClickListener(_controller);

        LinearLayout llStreamingData = (LinearLayout) view
                .findViewById(R.id.ll_streaming_data);
        if (ApplicationSettings.getInstance().showStreamingInfo()) {
            llStreamingData.setVisibility(View.VISIBLE);
        } else {
            llStreamingData.setVisibility(View.GONE);
        }


        // Anything other than portrait, including an undefined orientation, takes the landscape
        // layout.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            initializePortraitUI();
        } else {
            initializeLandscapeUI();
        }
        registerListeners();


    }

    /**
     * Lets the controller ask whether the fragment is between a start and the next pause.
     */
    public boolean canStartImageStream() {
        return _canStartImageStream;
    }

    /**
     * Wires every portrait and landscape control to the controller, which therefore acts as click,
     * touch and seek bar listener. It also sets each slider to a 0 to 100 range and paints the
     * night vision button for the selected camera's mode.
     */
    public void registerListeners() {
        // Audio button click listeners
        ImageView ivAudio = (ImageView) view.findViewById(R.id.iv_audio);
        ImageView ivAudioLand = (ImageView) view.findViewById(R.id.iv_audio_land);
        ivAudio.setOnClickListener(_controller);
        ivAudioLand.setOnClickListener(_controller);

        // Surface view click listener
        _textureView = (IVZoomTextureView) view.findViewById(R.id.svMain);
        _textureView.setOnClickListener(_controller);

        // Touch listener
        _textureView.setOnTouchListener(_controller);

        ImageView ivSpeaker = (ImageView) view.findViewById(R.id.iv_speaker);
        ImageView ivSpeakerLand = (ImageView) view.findViewById(R.id.iv_speaker_land);
        ivSpeaker.setOnClickListener(_controller);
        ivSpeakerLand.setOnClickListener(_controller);

        ImageView ivMic = (ImageView) view.findViewById(R.id.iv_mic);
        ImageView ivMicLand = (ImageView) view.findViewById(R.id.iv_mic_land);
        ivMic.setOnClickListener(_controller);
        ivMicLand.setOnClickListener(_controller);
        ImageView ivCloseAudioControls = (ImageView) view.findViewById(R.id.iv_close_audio_controls);
        ImageView ivCloseAudioControlsLand = (ImageView) view.findViewById(R.id.iv_close_audio_controls_land);
        ivCloseAudioControls.setOnClickListener(_controller);
        ivCloseAudioControlsLand.setOnClickListener(_controller);

        SeekBar sbMicVolume = (SeekBar) view.findViewById(R.id.sb_mic_volume);
        // Every slider runs from 0 to 100; mic and speaker progress is later set from a volume
        // times PROGRESS_SCALE_MIC_SPEAKER, while IR brightness is set unscaled.
        sbMicVolume.setMax(100);
        sbMicVolume.setOnSeekBarChangeListener(_controller);
        SeekBar sbMicVolumeLand = (SeekBar) view.findViewById(R.id.sb_mic_volume_land);
        sbMicVolumeLand.setMax(100);
        sbMicVolumeLand.setOnSeekBarChangeListener(_controller);
        SeekBar sbSpeakerVolume = (SeekBar) view.findViewById(R.id.sb_speaker_volume);
        sbSpeakerVolume.setMax(100);
        sbSpeakerVolume.setOnSeekBarChangeListener(_controller);
        SeekBar sbSpeakerVolumeLand = (SeekBar) view.findViewById(R.id.sb_speaker_volume_land);
        sbSpeakerVolumeLand.setMax(100);
        sbSpeakerVolumeLand.setOnSeekBarChangeListener(_controller);

        // Night vision button click listeners
        ImageView ivNightVision = (ImageView) view.findViewById(R.id.iv_night_vision);
        ImageView ivNightVisionLand = (ImageView) view.findViewById(R.id.iv_night_vision_land);
        ivNightVision.setOnClickListener(_controller);
        ivNightVisionLand.setOnClickListener(_controller);

        // The mode is read from the list's selected camera, not from _vcCamera; an unrecognised
        // mode value leaves whatever background the layout gave the button.
        String cameraId = VCCameraList.getInstance()
                .getSelectedCameraId();
        VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
        int nightMode = camera.getImgDayNightMode();

        switch (nightMode) {
            case VCCamera.NIGHT_VISION_OFF:
                ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_off_selector);
                ivNightVisionLand.setBackgroundResource(R.drawable.btn_night_vision_off_selector);
                break;

            case VCCamera.NIGHT_VISION_AUTO:
                ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_auto_selector);
                ivNightVisionLand.setBackgroundResource(R.drawable.btn_night_vision_auto_selector);
                break;

            case VCCamera.NIGHT_VISION_ON:
                ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_on_selector);
                ivNightVisionLand.setBackgroundResource(R.drawable.btn_night_vision_on_selector);
                break;

            default:
                break;
        }

        // Mode choice buttons inside the night vision panel, one set per orientation.
        ImageView ivNightVisionOn = (ImageView) view.findViewById(R.id.iv_night_vision_on);
        ImageView ivNightVisionOnLand = (ImageView) view.findViewById(R.id.iv_night_vision_on_land);
        ivNightVisionOn.setOnClickListener(_controller);
        ivNightVisionOnLand.setOnClickListener(_controller);
        ImageView ivNightVisionOff = (ImageView) view.findViewById(R.id.iv_night_vision_off);
        ImageView ivNightVisionOffLand = (ImageView) view.findViewById(R.id.iv_night_vision_off_land);
        ivNightVisionOff.setOnClickListener(_controller);
        ivNightVisionOffLand.setOnClickListener(_controller);
        ImageView ivNightVisionAuto = (ImageView) view.findViewById(R.id.iv_night_vision_auto);
        ImageView ivNightVisionAutoLand = (ImageView) view.findViewById(R.id.iv_night_vision_auto_land);
        ivNightVisionAuto.setOnClickListener(_controller);
        ivNightVisionAutoLand.setOnClickListener(_controller);
        // Brightness sliders for the IR LEDs; the night vision panels enable them only in the on
        // mode.
        SeekBar sbIrLedBrightness = (SeekBar) view
                .findViewById(R.id.sb_ir_led_brightness);
        sbIrLedBrightness.setMax(100);
        sbIrLedBrightness.setOnSeekBarChangeListener(_controller);
        SeekBar sbIrLedBrightnessLand = (SeekBar) view
                .findViewById(R.id.sb_ir_led_brightness_land);
        sbIrLedBrightnessLand.setMax(100);
        sbIrLedBrightnessLand.setOnSeekBarChangeListener(_controller);
        ImageView ivCloseNightVisionControls = (ImageView) view
                .findViewById(R.id.iv_close_night_vision_controls);
        ImageView ivCloseNightVisionControlsLand = (ImageView) view
                .findViewById(R.id.iv_close_night_vision_controls_land);
        ivCloseNightVisionControls.setOnClickListener(_controller);
        ivCloseNightVisionControlsLand.setOnClickListener(_controller);

        // PTZ button click listeners
        ImageView ivClosePtzControls = (ImageView) view
                .findViewById(R.id.iv_close_ptz_controls);
        ImageView ivClosePtzControlsLand = (ImageView) view
                .findViewById(R.id.iv_close_ptz_controls_land);
        ivClosePtzControls.setOnClickListener(_controller);
        ivClosePtzControlsLand.setOnClickListener(_controller);
        ImageView ivPtzActionUp = (ImageView) view
                .findViewById(R.id.iv_ptz_action_up);
        ImageView ivPtzActionUpLand = (ImageView) view
                .findViewById(R.id.iv_ptz_action_up_land);
        ivPtzActionUp.setOnClickListener(_controller);
        ivPtzActionUpLand.setOnClickListener(_controller);
        ImageView ivPtzActionDown = (ImageView) view
                .findViewById(R.id.iv_ptz_action_down);
        ImageView ivPtzActionDownLand = (ImageView) view
                .findViewById(R.id.iv_ptz_action_down_land);
        ivPtzActionDown.setOnClickListener(_controller);
        ivPtzActionDownLand.setOnClickListener(_controller);
        ImageView ivPtzActionLeft = (ImageView) view
                .findViewById(R.id.iv_ptz_action_left);
        ImageView ivPtzActionLeftLand = (ImageView) view
                .findViewById(R.id.iv_ptz_action_left_land);
        ivPtzActionLeft.setOnClickListener(_controller);
        ivPtzActionLeftLand.setOnClickListener(_controller);
        ImageView ivPtzActionRight = (ImageView) view
                .findViewById(R.id.iv_ptz_action_right);
        ImageView ivPtzActionRightLand = (ImageView) view
                .findViewById(R.id.iv_ptz_action_right_land);
        ivPtzActionRight.setOnClickListener(_controller);
        ivPtzActionRightLand.setOnClickListener(_controller);

        // Settings listener
        ImageView ivSettings = (ImageView) view
                .findViewById(R.id.iv_camera_settings);
        ivSettings.setOnClickListener(_controller);
        ImageView ivSettingsLand = (ImageView) view
                .findViewById(R.id.iv_settings_land);
        ivSettingsLand.setOnClickListener(_controller);
    }

    /**
     * Writes the same fixed text into the mic and speaker maximum labels of both orientations;
     * nothing is written when there is no camera.
     */
    private void _initMicSpeakerMaxVal() {
        TextView maxVolVal = (TextView) view.findViewById(R.id.tv_max_vol_val);
        TextView maxVolValLand = (TextView) view.findViewById(R.id.tv_max_vol_val_land);
        TextView maxSpeakVal = (TextView) view.findViewById(R.id.tv_max_speak_val);
        TextView maxSpeakValLand = (TextView) view.findViewById(R.id.tv_max_speak_val_land);
        if (_vcCamera != null) {
            _vcCamera.getModel();
            String maxVal = "7";
            maxVolVal.setText(maxVal);
            maxVolValLand.setText(maxVal);
            maxSpeakVal.setText(maxVal);
            maxSpeakValLand.setText(maxVal);
        }
    }

    /**
     * Leaves fullscreen, shows the title bar and live row, closes every audio and night vision
     * panel in both orientations, sizes the parent and player frames for portrait, and ends by
     * re-applying offline state and camera status.
     */
    public void initializePortraitUI() {
        // Handle portrait UI elements here
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View titleBar = view.findViewById(R.id.title_bar);

        titleBar.setVisibility(View.VISIBLE);
        llLive1.setVisibility(View.VISIBLE);
        // Both orientations' panels are closed here, so either layout starts with no panel open
        // after a rotation.
        _toggleAudioControlsVisibilityPortrait(false);
        _toggleNightVisionControlsVisibilityPortrait(false);

        _toggleAudioControlsVisibilityLandscape(false);
        _toggleNightVisionControlsVisibilityLandscape(false);

        int orientation = getResources().getConfiguration().orientation;

        // The orientation is checked again from resources, so the night vision icon is refreshed
        // only while the device really is in portrait; here an unrecognised mode falls to the auto
        // icon.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ImageView ivNightVision = (ImageView) view.findViewById(R.id.iv_night_vision);
            String cameraId = VCCameraList.getInstance()
                    .getSelectedCameraId();
            VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
            int nightMode = camera.getImgDayNightMode();

            switch (nightMode) {
                case VCCamera.NIGHT_VISION_OFF:
                    ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_off_selector);
                    break;

                case VCCamera.NIGHT_VISION_ON:
                    ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_on_selector);
                    break;

                default:
                    ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_auto_selector);
                    break;
            }

        }

        LinearLayout llParentLayout = (LinearLayout) view.findViewById(R.id.ll_parent_layout);
        // Margins are raw pixels, 6 on three sides; the height comes from main_layout_height, the
        // same dimension _resizeParentLayout uses when no extra panel is open.
        LinearLayout.LayoutParams parentLayoutParams = (LinearLayout.LayoutParams) llParentLayout.getLayoutParams();
        parentLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        parentLayoutParams.height = (int) getResources().getDimension(R.dimen.main_layout_height);
        parentLayoutParams.gravity = Gravity.TOP;
        parentLayoutParams.setMargins(6, 6, 6, 0);
        llParentLayout.setLayoutParams(parentLayoutParams);
        llParentLayout.setBackgroundResource(R.drawable.border);

        RelativeLayout rlPlayerBorder = (RelativeLayout) view.findViewById(R.id.rl_player_border);
        // The player frame gets the fixed portrait height from surface_view_height with 8 pixel
        // margins and 4 pixel padding; landscape sets all of these to zero and fills the parent.
        LinearLayout.LayoutParams playerBorderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerBorderParams.height = (int) getResources().getDimension(R.dimen.surface_view_height);
        playerBorderParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        playerBorderParams.setMargins(8, 8, 8, 8);
        rlPlayerBorder.setLayoutParams(playerBorderParams);
        rlPlayerBorder.setPadding(4, 4, 4, 4);

        getResources().getDimension(R.dimen.surface_view_height);

        // Portrait shows the portrait control row, hides the temperature row and hides the
        // landscape overlay entirely.
        _textureView = (IVZoomTextureView) view.findViewById(R.id.svMain);

        ((LinearLayout) view.findViewById(R.id.ll_player_controls_parent)).setVisibility(View.VISIBLE);
        ((LinearLayout) view.findViewById(R.id.ll_temp_humidity)).setVisibility(View.GONE);

        (view.findViewById(R.id.rl_player_controls_parent_land)).setVisibility(View.GONE);

        // Offline UI is only applied here, never removed; toggleCameraOfflineUi(false) is what
        // restores the controls.
        if (_vcCamera.getCameraStatus() == VCCamera.CameraStatus.Offline) {
            toggleCameraOfflineUi(true);
        }
        setCameraStatus();
    }

    /**
     * Enters fullscreen, hides the title bar and live row, closes all panels, makes the parent,
     * player frame and texture view fill the screen and hides the portrait control rows.
     */
    public void initializeLandscapeUI() {

        // Handle landscape UI elements here
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View titleBar = view.findViewById(R.id.title_bar);

        titleBar.setVisibility(View.GONE);
        llLive1.setVisibility(View.GONE);

        _toggleAudioControlsVisibilityPortrait(false);
        _toggleNightVisionControlsVisibilityPortrait(false);

        _toggleAudioControlsVisibilityLandscape(false);
        _toggleNightVisionControlsVisibilityLandscape(false);


        LinearLayout llParentLayout = (LinearLayout) view.findViewById(R.id.ll_parent_layout);
        LinearLayout.LayoutParams parentLayoutParams = (LinearLayout.LayoutParams) llParentLayout.getLayoutParams();
        parentLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        parentLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        parentLayoutParams.setMargins(0, 0, 0, 0);
        llParentLayout.setLayoutParams(parentLayoutParams);
        // Resource id 0 removes the portrait border drawable.
        llParentLayout.setBackgroundResource(0);


        RelativeLayout rlPlayerBorder = (RelativeLayout) view.findViewById(R.id.rl_player_border);
        LinearLayout.LayoutParams playerBorderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerBorderParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        playerBorderParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        playerBorderParams.setMargins(0, 0, 0, 0);
        rlPlayerBorder.setLayoutParams(playerBorderParams);
        rlPlayerBorder.setPadding(0, 0, 0, 0);

        _textureView = (IVZoomTextureView) view.findViewById(R.id.svMain);

        // The texture view sits in a RelativeLayout, so its existing RelativeLayout params are
        // edited in place to fill the frame.
        RelativeLayout.LayoutParams surfaceViewParams = (RelativeLayout.LayoutParams) _textureView.getLayoutParams();
        surfaceViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        surfaceViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        _textureView.setLayoutParams(surfaceViewParams);

        ((LinearLayout) view.findViewById(R.id.ll_player_controls_parent)).setVisibility(View.GONE);
        ((LinearLayout) view.findViewById(R.id.ll_camera_options)).setVisibility(View.GONE);

        ((LinearLayout) view.findViewById(R.id.ll_player_controls_land)).setOnClickListener(_controller);
        ((LinearLayout) view.findViewById(R.id.ll_camera_options_land)).setOnClickListener(_controller);

        ((LinearLayout) view.findViewById(R.id.ll_temp_humidity_land)).setVisibility(View.GONE);

        if (_vcCamera.getCameraStatus() == VCCamera.CameraStatus.Offline) {
            toggleCameraOfflineUi(true);
        }
        setCameraStatus();

    }

    /**
     * Flips the landscape control overlay; in portrait it returns without change, and an offline
     * camera always ends with the overlay hidden. Example: visible and online becomes GONE, GONE
     * and online becomes VISIBLE, either state while offline becomes GONE.
     */
    public void toggleLandscapePlayerControlsVisibility() {
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }

        RelativeLayout rlPlayerControlsLand = (RelativeLayout) view.findViewById(R.id.rl_player_controls_parent_land);
        int visibility = rlPlayerControlsLand.getVisibility();

        if (_vcCamera.getCameraStatus()== VCCamera.CameraStatus.Offline) {
            rlPlayerControlsLand.setVisibility(View.GONE);
        } else {
            rlPlayerControlsLand.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Shows the offline toast only when the camera is offline and the fragment is in landscape.
     */
    public void displayCameraOfflineToast() {
        if (_vcCamera.getCameraStatus()== VCCamera.CameraStatus.Offline && currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            CustomToast.showToast(getActivity(), R.string.lbl_camera_offline);
        }

    }


    /**
     * Binds the record, snapshot and push-to-talk buttons and their spinners for both
     * orientations; record and snapshot report clicks to the controller, push-to-talk reports
     * touches, so the controller gets separate down and up events.
     */
    private void _initCameraOptions() {
        _btnRecording = (ImageView) view.findViewById(R.id.iv_record);
        _btnRecordingLand = (ImageView) view.findViewById(R.id.iv_record_land);
        _btnRecording.setOnClickListener(_controller);
        _btnRecordingLand.setOnClickListener(_controller);
        _pbRecording = (ProgressBar) view.findViewById(R.id.pb_record);
        _pbRecordingLand = (ProgressBar) view.findViewById(R.id.pb_record_land);

        _btnSnapshot = (ImageView) view.findViewById(R.id.iv_snapshot);
        _btnSnapshotLand = (ImageView) view.findViewById(R.id.iv_snapshot_land);
        _btnSnapshot.setOnClickListener(_controller);
        _btnSnapshotLand.setOnClickListener(_controller);
        _pbSnapshot = (ProgressBar) view.findViewById(R.id.pb_snapshot);
        _pbSnapshotLand = (ProgressBar) view.findViewById(R.id.pb_snapshot_land);

        _btnPTT = (ImageView) view.findViewById(R.id.iv_push_to_talk);
        _btnPTTLand = (ImageView) view.findViewById(R.id.iv_push_to_talk_land);
        _btnPTT.setOnTouchListener(_controller);
        _btnPTTLand.setOnTouchListener(_controller);

    }

    /**
     * Can be called off the UI thread: the camera's temperature is formatted through
     * lbl_temprature_value and written to both labels on the UI thread, and a failure to post is
     * logged.
     */
    public void setTempratureValue() {
        try {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // Concatenating with an empty string turns the temperature value into its text
                    // form before formatting.
                    String temp = "" + _vcCamera.getTemprature();
                    temp = String.format(getString(R.string.lbl_temprature_value), temp);
                    TextView tvTemp = (TextView) view.findViewById(R.id.tv_temprature_value);
                    TextView tvTempLand = (TextView) view.findViewById(R.id.tv_temprature_value_land);
                    tvTemp.setText(temp);
                    tvTempLand.setText(temp);
                }
            });
        } catch (Exception ex) {
            VCLog.error("GUI", "FragmentVisualOnPlayer: setTempratureValue: Exception->" + ex.getMessage());
        }
    }

    @Override
    public void onStart() {
        stopImageStream = false;
        _canStartImageStream = true;

        try {
            _controller.registerNotifier();
            // The online check timer and image loop started here are the ones onPause cancels;
            // onResume starts them again only after a pause has cleared _canStartImageStream.
            _controller.startCheckCameraOnlineTimer();
            startImageUpdateThread(true);
        } catch (Exception ex) {
            VCLog.error("GENERAL", "Exception->" + ex.getMessage());
        }

        if (_vcCamera != null && (_vcCamera.getCameraStatus() == VCCamera.CameraStatus.Online)) {

            _tvLiveTimer.setVisibility(View.VISIBLE);
            _tvLiveTimerLand.setVisibility(View.VISIBLE);
            _startLiveTimer();
        }
        super.onStart();
    }

    @Override
    public void onPause() {
        VCLog.info("GUI", "FragmentLiveVideo: onPause");

        try {

            if (!isRecordPermissionOpened && !isStoragePermissionOpened) {


                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                // Phones are locked back to portrait on leaving; tablets keep their rotation.
                if (!DeviceUtils.isTabletDevice()) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                }


                // Setting the flag ends the refresh loop after its current pass, and the cleared
                // _canStartImageStream tells onResume to restart everything.
                stopImageStream = true;
                _canStartImageStream = false;

                if (_vcCamera.getCameraStatus() == VCCamera.CameraStatus.Online) {


                    // Only an online camera has its player paused and its connection labels hidden
                    // here.
                    CustomRtspPlayer player = _vcCamera.getPlayer();
                    if (player != null) {
                        player.onPause();
                    }

                    // Sends a stop for a manual recording still in progress.
                    if (_isRecording) {
                        P2PManagementFacade.getInstance().manualRecord(_vcCamera.getCameraId(), false);
                    }

                    toggleConnectionTypeVisibility(false);
                }


                // The online check, live clock and record status blink are all stopped so none of
                // them touches the views while paused.
                _controller.cancelCheckCameraOnlineTimer();
                _stopLiveTimer();
                cancelRecordStatusTimer();

                // Push-to-talk is stopped both in the controller's start handler and in the shared
                // PushToTalkController.
                _controller.stopPTTStartHandler();
                PushToTalkController.getInstance().stopRecording();


                _controller.cancelCheckCameraOnlineTimer();


                // Unregistering the notifier and cancelling the stream check undo what onResume
                // registered.
                if (_controller != null) {

                    _controller.unregisterNotifier();

                    _controller.cancelStreamHandler();
                }


            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onPause();
    }


    /**
     * Needs a created view and a camera, otherwise it does nothing. It keeps the screen on, then
     * hands the texture view and camera id to the camera's player for an online camera, or shows
     * the offline UI.
     */
    public void startStreaming() {
        VCLog.info("GUI", "FragmentLiveVideo: startStreaming");

        if (view == null || _vcCamera == null) {
            return;
        }
        _textureView = (IVZoomTextureView) view.findViewById(R.id.svMain);
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // An online camera without a player gets neither playback nor the offline UI.
        if (_vcCamera.getCameraStatus() == VCCamera.CameraStatus.Online) {

            CustomRtspPlayer player = _vcCamera.getPlayer();
            if (player != null) {
                player.play(getActivity(), _textureView, _vcCamera.getCameraId());
            }
        } else {
            toggleCameraOfflineUi(true);
        }
    }

    /**
     * Posts to the UI thread, so callers on any thread may use it. Showing closes open panels,
     * hides the live labels and swaps the options row for a blank placeholder; hiding restores the
     * timers, control bars and options but leaves the live label to
     * toggleConnectionTypeVisibility.
     */
    public void toggleCameraOfflineUi(final boolean show) {

        try {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LinearLayout llPlayerControls = (LinearLayout) view
                                .findViewById(R.id.ll_player_controls);
                        LinearLayout llPlayerControlsLand = (LinearLayout) view
                                .findViewById(R.id.ll_player_controls_land);
                        LinearLayout llCameraOptions = (LinearLayout) view
                                .findViewById(R.id.ll_camera_options);
                        View viewCameraOptionsBlank = view
                                .findViewById(R.id.ll_camera_options_blank);

                        TextView tvCameraOffline = (TextView) view
                                .findViewById(R.id.tv_camera_offline);
                        if (show) {
                            // In landscape an offline camera makes this hide the overlay; in
                            // portrait it returns without change.
                            toggleLandscapePlayerControlsVisibility();

                            if (isAudioControlsVisible()) {
                                toggleAudioControlsVisibility(false);
                            }

                            if (isNightVisionControlsVisible()) {
                                toggleNightVisionControlsVisibility(false);
                            }

                            _tvLiveTimer.setVisibility(View.GONE);
                            _tvLiveTimerLand.setVisibility(View.GONE);
                            _tvLive.setVisibility(View.GONE);
                            _tvLiveLand.setVisibility(View.GONE);


                            tvCameraOffline.setVisibility(View.VISIBLE);

                            // INVISIBLE rather than GONE keeps the control bars' space, so the
                            // video area does not shift while offline.
                            llPlayerControls.setVisibility(View.INVISIBLE);
                            llPlayerControlsLand.setVisibility(View.INVISIBLE);
                            llCameraOptions.setVisibility(View.GONE);
                            viewCameraOptionsBlank.setVisibility(View.VISIBLE);
                        } else {
                            _tvLiveTimer.setVisibility(View.VISIBLE);
                            _tvLiveTimerLand.setVisibility(View.VISIBLE);

                            tvCameraOffline.setVisibility(View.GONE);
                            llPlayerControls.setVisibility(View.VISIBLE);
                            llPlayerControlsLand.setVisibility(View.VISIBLE);
                            viewCameraOptionsBlank.setVisibility(View.GONE);
                            llCameraOptions.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        VCLog.error("GUI",
                                "FragmentLiveVideo: displayCameraOfflineUi: run: Exception->"
                                        + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            VCLog.error("GUI", "FragmentLiveVideo: displayCameraOfflineUi: Exception->" + ex.getMessage());
            ex.printStackTrace();
        }
    }


    /**
     * Points the preview image view at the camera image URL on the UI thread, then starts a
     * background loop that reloads that URL every second. The URL is the media server setting
     * followed by customer/{customer id}/device/{camera id}/image.jpg.
     */
    public void startImageUpdateThread(final boolean restart) {
        final String cameraId = _vcCamera.getCameraId();
        final String imageUrl = IVServerSettings.getInstance().getMpUrl() + "customer/" + IVCustomer.getInstance().getCustomerId() + "/device/" + cameraId + "/image.jpg";
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The image is made visible only while streaming is allowed; its
                        // parameters and URL are set either way.
                        if (!stopImageStream) {
                            _ivVideoImage.setVisibility(View.VISIBLE);
                        }

                        // Registers the camera id and placeholder bitmap with the image view
                        // before the first URL is set.
                        _ivVideoImage.setImageParams(cameraId, _noPreview, true);
                        _ivVideoImage.setReloadNew(true);
                        _ivVideoImage.setImageUrl(imageUrl);


                    } catch (Exception ex) {
                        VCLog.error("GUI",
                                "FragmentLiveVideoNew: startImageUpdateThread: run: Exception->" + ex.getMessage());
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            VCLog.error("GUI", "FragmentLiveVideoNew: startImageUpdateThread: Exception->" + ex.getMessage());
            ex.printStackTrace();
        }

        // Taking a new number makes any older loop exit at its next check. Example: a pause sets
        // the stop flag, a resume clears it and starts loop 2 while loop 1 sleeps; loop 1 wakes,
        // sees the count is 2, exits, and skips deleteImageStream so loop 2's stream stays.
        final int generation = ++imageStreamGeneration;
        // Refresh the preview image every second until the stream is stopped
        new Thread(new Runnable() {


            @Override
            public void run() {
                // Each loop sets the camera's image stream interval to 1 once, before it starts
                // polling.
                DeviceManagementFacade.getInstance().updateImageStereamInterval(cameraId, 1);
                // The loop ends when stopImageStream is set, which onPause does, or when a newer
                // loop is started. Any
                // Throwable in one pass, including one from a detached fragment, is printed and
                // the loop continues.
                while (!stopImageStream && generation == imageStreamGeneration) {

                    try {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each pass forces a fresh load of the same URL rather than a
                                // cached copy, as the first load did.
                                _ivVideoImage.setReloadNew(true);
                                _ivVideoImage.setImageUrl(imageUrl);
                            }
                        });
                        Thread.sleep(1000);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                // Only the newest loop deletes the image stream; a superseded loop leaves it for
                // its successor.
                if (generation == imageStreamGeneration) {
                    DeviceManagementFacade.getInstance().deleteImageStream(cameraId);
                }
            }
        }).start();
    }

    /**
     * Hides the preview image only while stopImageStream is set and does nothing otherwise; it
     * returns at once when the fragment is detached.
     */
    public void resetSurfaceViewBg() {

        Activity act = getActivity();
        if (act == null) {
            return;
        }

        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (stopImageStream) {
                        _ivVideoImage.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    VCLog.error("GUI",
                            "FragmentLiveVideo: resetSurfaceViewBg: Exception->" + ex.getMessage());
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VCLog.info("GUI", "FragmentLiveVideo: onConfigurationChanged");
        currentOrientation = newConfig.orientation;

        // When not recording this hides the overlay, except for the border and corner frame while
        // push-to-talk is recording.
        _toggleRecordingControlsVisibility(isRecording());

        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            initializeLandscapeUI();
        } else {
            initializePortraitUI();
        }

        _initMicSpeakerMaxVal();

    }


    /**
     * Replaces this fragment with the settings screen in the same container, choosing the tablet
     * or phone variant; an exception is logged and the live view stays.
     */
    public void startCameraSettings() {
        try {

            final BaseFragment newFragment;
            if (DeviceUtils.isTabletDevice()) {
                newFragment = new FragmentCameraSettingsTablet(FragmentCameraSettingsTablet.FROM_LIVE_VIDEO);
            } else {
                newFragment = new FragmentCameraSettings(FragmentCameraSettings.FROM_LIVE_VIDEO);
            }
            // The live fragment is removed and the settings one added in one transaction rather
            // than pushed on a back stack.
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.remove(this);
            fragmentTransaction.add(R.id.ll_fragments_container, newFragment,
                    "Fragment_Camera_Settings");
            fragmentTransaction.commit();
        } catch (Exception ex) {
            VCLog.info("GUI", "FragmentLiveVideo: startCameraSettings: Exception->" + ex.getMessage());
        }
    }

    public TextureView getVideoView() {


        try {
            // Returns null when the lookup throws, as when view is still null.
            return (TextureView) view.findViewById(R.id.svMain);
        } catch (Exception ex) {
            VCLog.error("GUI", "FragmentLiveVideo: getVideoView: Exception->" + ex.getMessage());
            return null;
        }

    }

    public VCCamera getCameraObject() {
        return _vcCamera;
    }

    /**
     * True when either orientation's panel is visible, since both copies live in the same layout.
     */
    public boolean isNightVisionControlsVisible() {
        View view = this.view.findViewById(R.id.view_night_vision_controls);
        View viewLand = this.view.findViewById(R.id.view_night_vision_controls_land);
        return view.getVisibility() == View.VISIBLE
                || viewLand.getVisibility() == View.VISIBLE;
    }

    public boolean isPtzControlsVisible() {
        View view = this.view.findViewById(R.id.view_ptz_controls);
        View viewLand = this.view.findViewById(R.id.view_ptz_controls_land);
        return view.getVisibility() == View.VISIBLE
                || viewLand.getVisibility() == View.VISIBLE;
    }

    public boolean isAudioControlsVisible() {
        View view = this.view.findViewById(R.id.view_audio_controls);
        View viewLand = this.view.findViewById(R.id.view_audio_controls_land);
        return view.getVisibility() == View.VISIBLE
                || viewLand.getVisibility() == View.VISIBLE;
    }

    /**
     * Dispatches on currentOrientation; any value other than portrait uses the landscape panel.
     */
    public void toggleAudioControlsVisibility(boolean show) {
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            _toggleAudioControlsVisibilityPortrait(show);
        } else {
            _toggleAudioControlsVisibilityLandscape(show);
        }
    }

    /**
     * Opening hides the options and details rows and grows the parent to the extra-options height;
     * closing reverses both. Only opening loads the sliders and icons from the camera.
     */
    private void _toggleAudioControlsVisibilityPortrait(boolean show) {
        _toggleCameraOptionsLayout(!show);
        _toggleCameraDetailsLayout(!show);
        _resizeParentLayout(show);
        View view = this.view.findViewById(R.id.view_audio_controls);
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        ImageView ivAudio = (ImageView) this.view.findViewById(R.id.iv_audio);
        ivAudio.setSelected(show);
        if (show) {
            int micVolume = _vcCamera.getMicVolume();
            // Progress is the volume times PROGRESS_SCALE_MIC_SPEAKER, truncated by the int cast,
            // while the label shows the raw volume.
            int micProgress = (int) (micVolume * LiveVideoControllerNew.PROGRESS_SCALE_MIC_SPEAKER);
            TextView tvMicVolume = (TextView) this.view
                    .findViewById(R.id.tv_mic_volume);
            SeekBar sbMic = (SeekBar) this.view
                    .findViewById(R.id.sb_mic_volume);
            sbMic.setProgress(micProgress);
            tvMicVolume.setText("" + micVolume);

            // A muted mic disables its slider, and a muted speaker does the same for its slider
            // below.
            boolean isMicEnabled = _vcCamera.isMicEnabled();
            ImageView ivMic = (ImageView) this.view.findViewById(R.id.iv_mic);
            if (isMicEnabled) {
                ivMic.setBackgroundResource(R.drawable.icon_mike_on);
                sbMic.setEnabled(true);
            } else {
                ivMic.setBackgroundResource(R.drawable.icon_mike_off);
                sbMic.setEnabled(false);
            }
            int speakerVolume = _vcCamera.getSpeakerVolume();

            SeekBar sbSpeaker = (SeekBar) this.view
                    .findViewById(R.id.sb_speaker_volume);
            sbSpeaker
                    .setProgress((int) (speakerVolume * LiveVideoControllerNew.PROGRESS_SCALE_MIC_SPEAKER));
            TextView tvSpeakerVolume = (TextView) this.view
                    .findViewById(R.id.tv_speaker_volume);
            tvSpeakerVolume.setText("" + speakerVolume);

            boolean isSpeakerEnabled = _vcCamera.isSpeakerEnabled();
            ImageView ivSpeaker = (ImageView) this.view.findViewById(R.id.iv_speaker);
            if (isSpeakerEnabled) {
                ivSpeaker.setBackgroundResource(R.drawable.icon_speaker_on);
                sbSpeaker.setEnabled(true);

            } else {
                ivSpeaker.setBackgroundResource(R.drawable.icon_speaker_off);
                sbSpeaker.setEnabled(false);
            }

        }


        ((ImageView) this.view.findViewById(R.id.iv_night_vision)).setEnabled(!show);
        ((ImageView) this.view.findViewById(R.id.iv_ptz)).setEnabled(false);
        ((TextView) this.view.findViewById(R.id.tv_night_vision)).setEnabled(!show);
        ((TextView) this.view.findViewById(R.id.tv_ptz)).setEnabled(false);
    }

    /**
     * Unlike the portrait variant it refreshes the slider values and icons on every call, closing
     * included; the panel gets the controller as click listener each time it is shown.
     */
    private void _toggleAudioControlsVisibilityLandscape(boolean show) {
        View view = this.view.findViewById(R.id.view_audio_controls_land);
        if (show) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(_controller);
        } else {
            view.setVisibility(View.GONE);
        }
        ImageView ivAudioLand = (ImageView) this.view
                .findViewById(R.id.iv_audio_land);
        ivAudioLand.setSelected(show);
        // Same scaling as portrait: slider progress is the volume times
        // PROGRESS_SCALE_MIC_SPEAKER, truncated, and the label gets the raw volume.
        int micVolume = _vcCamera.getMicVolume();
        int micProgress = (int) (micVolume * LiveVideoControllerNew.PROGRESS_SCALE_MIC_SPEAKER);
        SeekBar sbMicLand = (SeekBar) this.view
                .findViewById(R.id.sb_mic_volume_land);
        sbMicLand.setProgress(micProgress);
        TextView tvMicVolumeLand = (TextView) this.view
                .findViewById(R.id.tv_mic_volume_land);
        tvMicVolumeLand.setText("" + micVolume);

        boolean isMicEnabled = _vcCamera.isMicEnabled();
        ImageView ivMicLand = (ImageView) this.view
                .findViewById(R.id.iv_mic_land);
        if (isMicEnabled) {
            ivMicLand.setBackgroundResource(R.drawable.icon_mike_on);
            sbMicLand.setEnabled(true);
        } else {
            ivMicLand.setBackgroundResource(R.drawable.icon_mike_off);
            sbMicLand.setEnabled(false);
        }


        int speakerVolume = _vcCamera.getSpeakerVolume();
        int speakerProgress = (int) (speakerVolume * LiveVideoControllerNew.PROGRESS_SCALE_MIC_SPEAKER);

        SeekBar sbSpeakerLand = (SeekBar) this.view
                .findViewById(R.id.sb_speaker_volume_land);
        sbSpeakerLand.setProgress(speakerProgress);
        TextView tvSpeakerVolumeLand = (TextView) this.view
                .findViewById(R.id.tv_speaker_volume_land);
        tvSpeakerVolumeLand.setText("" + speakerVolume);

        boolean isSpeakerEnabled = _vcCamera.isSpeakerEnabled();
        ImageView ivSpeakerLand = (ImageView) this.view
                .findViewById(R.id.iv_speaker_land);
        if (isSpeakerEnabled) {
            ivSpeakerLand.setBackgroundResource(R.drawable.icon_speaker_on);
            sbSpeakerLand.setEnabled(true);

        } else {
            ivSpeakerLand.setBackgroundResource(R.drawable.icon_speaker_off);
            sbSpeakerLand.setEnabled(false);
        }

        ((ImageView) this.view.findViewById(R.id.iv_night_vision_land)).setEnabled(!show);
        ((ImageView) this.view.findViewById(R.id.iv_ptz_land)).setEnabled(false);
        ((TextView) this.view.findViewById(R.id.tv_night_vision_land)).setEnabled(!show);
        ((TextView) this.view.findViewById(R.id.tv_ptz_land)).setEnabled(false);
    }

    /**
     * Updates both orientations' mic icon and slider together; turning the mic off also has the
     * controller send the mic volume to the server.
     */
    public void toggleMicState(boolean isMicEnabled) {
        ImageView ivMic = (ImageView) this.view.findViewById(R.id.iv_mic);
        ImageView ivMicLand = (ImageView) this.view.findViewById(R.id.iv_mic_land);
        SeekBar sbMic = (SeekBar) this.view.findViewById(R.id.sb_mic_volume);
        SeekBar sbMicLand = (SeekBar) this.view
                .findViewById(R.id.sb_mic_volume_land);
        if (isMicEnabled) {
            ivMic.setBackgroundResource(R.drawable.icon_mike_on);
            ivMicLand.setBackgroundResource(R.drawable.icon_mike_on);
            sbMic.setEnabled(true);
            sbMicLand.setEnabled(true);
        } else {
            ivMic.setBackgroundResource(R.drawable.icon_mike_off);
            ivMicLand.setBackgroundResource(R.drawable.icon_mike_off);
            sbMic.setEnabled(false);
            sbMicLand.setEnabled(false);
            _controller._setMicVolumeToServer();
        }
    }

    /**
     * Updates both orientations' speaker icon and slider together; turning the speaker off also
     * has the controller send the speaker volume to the server.
     */
    public void toggleSpeakerState(boolean isSpeakerEnabled) {
        ImageView ivSpeaker = (ImageView) this.view
                .findViewById(R.id.iv_speaker);
        ImageView ivSpeakerLand = (ImageView) this.view
                .findViewById(R.id.iv_speaker_land);
        SeekBar sbSpeaker = (SeekBar) this.view
                .findViewById(R.id.sb_speaker_volume);
        SeekBar sbSpeakerLand = (SeekBar) this.view
                .findViewById(R.id.sb_speaker_volume_land);

        if (isSpeakerEnabled) {
            ivSpeaker.setBackgroundResource(R.drawable.icon_speaker_on);
            ivSpeakerLand.setBackgroundResource(R.drawable.icon_speaker_on);
            sbSpeaker.setEnabled(true);
            sbSpeakerLand.setEnabled(true);
        } else {
            ivSpeaker.setBackgroundResource(R.drawable.icon_speaker_off);
            ivSpeakerLand.setBackgroundResource(R.drawable.icon_speaker_off);
            sbSpeaker.setEnabled(false);
            sbSpeakerLand.setEnabled(false);
            _controller.setSpeakerVolumeToServer();
        }

    }

    /**
     * Only the label of the current orientation changes; the slider itself is not moved here.
     */
    public void setMicVolume(int volume) {
        TextView tvMicVolume = null;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            tvMicVolume = (TextView) view
                    .findViewById(R.id.tv_mic_volume_land);
        } else {
            tvMicVolume = (TextView) view.findViewById(R.id.tv_mic_volume);
        }
        tvMicVolume.setText("" + volume);
    }

    /**
     * Only the speaker label of the current orientation changes.
     */
    public void setSpeakerVolume(int volume) {
        TextView tvSpeakerVolume = null;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            tvSpeakerVolume = (TextView) view
                    .findViewById(R.id.tv_speaker_volume_land);
        } else {
            tvSpeakerVolume = (TextView) view
                    .findViewById(R.id.tv_speaker_volume);
        }
        tvSpeakerVolume.setText("" + volume);
    }

    public void toggleNightVisionControlsVisibility(boolean show) {
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            _toggleNightVisionControlsVisibilityPortrait(show);
        } else {
            _toggleNightVisionControlsVisibilityLandscape(show);
        }
    }

    /**
     * Like the audio panel it trades the options and details rows for the extra-height parent.
     * While open it disables the audio button, and on opening it loads the brightness unscaled
     * into the slider and marks one of on, off and auto as selected.
     */
    private void _toggleNightVisionControlsVisibilityPortrait(boolean show) {
        _toggleCameraOptionsLayout(!show);
        _toggleCameraDetailsLayout(!show);
        _resizeParentLayout(show);
        View view = this.view.findViewById(R.id.view_night_vision_controls);
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        ImageView ivNightVision = (ImageView) this.view.findViewById(R.id.iv_night_vision);
        ivNightVision.setSelected(show);
        ImageView ivAudio = (ImageView) this.view.findViewById(R.id.iv_audio);
        TextView tvAudio = (TextView) this.view.findViewById(R.id.tv_audio);
        ivAudio.setEnabled(!show);
        tvAudio.setEnabled(!show);
        ((ImageView) this.view.findViewById(R.id.iv_ptz)).setEnabled(false);
        ((TextView) this.view.findViewById(R.id.tv_ptz)).setEnabled(false);

        if (show) {
            ImageView ivNightVisionOn = (ImageView) this.view.findViewById(R.id.iv_night_vision_on);
            ImageView ivNightVisionOff = (ImageView) this.view.findViewById(R.id.iv_night_vision_off);
            ImageView ivNightVisionAuto = (ImageView) this.view.findViewById(R.id.iv_night_vision_auto);

            int brightness = _vcCamera.getIrLedBrightness();
            SeekBar sbBrightness = (SeekBar) this.view.findViewById(R.id.sb_ir_led_brightness);
            sbBrightness.setProgress(brightness);
            TextView tvBrightness = (TextView) this.view.findViewById(R.id.tv_ir_led_brightness);
            tvBrightness.setText("" + brightness);

            String cameraId = VCCameraList.getInstance().getSelectedCameraId();
            // The mode comes from the list's selected camera; the brightness slider is enabled
            // only in the on mode, and an unrecognised value leaves the three buttons and the
            // slider as they were.
            int nightMode = VCCameraList.getInstance().getCameraById(cameraId).getImgDayNightMode();
            switch (nightMode) {
                case VCCamera.NIGHT_VISION_OFF:
                    ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_off_selector);
                    ivNightVisionOn.setSelected(false);
                    ivNightVisionOff.setSelected(true);
                    ivNightVisionAuto.setSelected(false);
                    sbBrightness.setEnabled(false);
                    break;

                case VCCamera.NIGHT_VISION_AUTO:
                    ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_auto_selector);
                    ivNightVisionOn.setSelected(false);
                    ivNightVisionOff.setSelected(false);
                    ivNightVisionAuto.setSelected(true);
                    sbBrightness.setEnabled(false);
                    break;

                case VCCamera.NIGHT_VISION_ON:
                    ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_on_selector);
                    ivNightVisionOn.setSelected(true);
                    ivNightVisionOff.setSelected(false);
                    ivNightVisionAuto.setSelected(false);
                    sbBrightness.setEnabled(true);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Refreshes brightness and mode on every call, open or closed, and sets the controller as the
     * panel's click listener when opening.
     */
    private void _toggleNightVisionControlsVisibilityLandscape(boolean show) {
        View view = this.view.findViewById(R.id.view_night_vision_controls_land);

        if (show) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(_controller);
        } else {
            view.setVisibility(View.GONE);
        }

        ImageView ivNightVisionLand = (ImageView) this.view.findViewById(R.id.iv_night_vision_land);
        ivNightVisionLand.setSelected(show);

        ImageView ivAudioLand = (ImageView) this.view.findViewById(R.id.iv_audio_land);
        TextView tvAudioLand = (TextView) this.view.findViewById(R.id.tv_audio_land);
        ivAudioLand.setEnabled(!show);
        tvAudioLand.setEnabled(!show);
        ((ImageView) this.view.findViewById(R.id.iv_ptz_land)).setEnabled(false);
        ((TextView) this.view.findViewById(R.id.tv_ptz_land)).setEnabled(false);

        ImageView ivNightVisionOnLand = (ImageView) this.view.findViewById(R.id.iv_night_vision_on_land);
        ImageView ivNightVisionOffLand = (ImageView) this.view.findViewById(R.id.iv_night_vision_off_land);
        ImageView ivNightVisionAutoLand = (ImageView) this.view.findViewById(R.id.iv_night_vision_auto_land);

        // Brightness goes into the 0 to 100 slider without scaling, and the same number into the
        // label.
        int brightness = _vcCamera.getIrLedBrightness();
        SeekBar sbBrightnessLand = (SeekBar) this.view
                .findViewById(R.id.sb_ir_led_brightness_land);
        sbBrightnessLand.setProgress(brightness);
        TextView tvBrightnessLand = (TextView) this.view
                .findViewById(R.id.tv_ir_led_brightness_land);
        tvBrightnessLand.setText("" + brightness);

        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        int nightMode = VCCameraList.getInstance().getCameraById(cameraId).getImgDayNightMode();
        switch (nightMode) {
            case VCCamera.NIGHT_VISION_OFF:
                ivNightVisionLand.setBackgroundResource(R.drawable.btn_night_vision_off_selector);
                ivNightVisionOnLand.setSelected(false);
                ivNightVisionOffLand.setSelected(true);
                ivNightVisionAutoLand.setSelected(false);
                sbBrightnessLand.setEnabled(false);
                break;

            case VCCamera.NIGHT_VISION_AUTO:
                ivNightVisionLand.setBackgroundResource(R.drawable.btn_night_vision_auto_selector);
                ivNightVisionOnLand.setSelected(false);
                ivNightVisionOffLand.setSelected(false);
                ivNightVisionAutoLand.setSelected(true);
                sbBrightnessLand.setEnabled(false);
                break;

            case VCCamera.NIGHT_VISION_ON:
                ivNightVisionLand.setBackgroundResource(R.drawable.btn_night_vision_on_selector);
                ivNightVisionOnLand.setSelected(true);
                ivNightVisionOffLand.setSelected(false);
                ivNightVisionAutoLand.setSelected(false);
                sbBrightnessLand.setEnabled(true);
                break;

            default:
                break;
        }

    }

    /**
     * Copies the camera's current brightness into the current orientation's label only.
     */
    public void setIrLedBrightness() {
        int brightness = _vcCamera.getIrLedBrightness();
        TextView tvBrightness = null;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            tvBrightness = (TextView) view
                    .findViewById(R.id.tv_ir_led_brightness_land);
        } else {
            tvBrightness = (TextView) view
                    .findViewById(R.id.tv_ir_led_brightness);
        }
        tvBrightness.setText("" + brightness);
    }

    public void togglePtzControlsVisibility(boolean show) {
    }

    private void _togglePtzControlsVisibilityPortrait(boolean show) {
        _toggleCameraOptionsLayout(!show);
        _toggleCameraDetailsLayout(!show);
        _resizeParentLayout(show);
        View view = this.view.findViewById(R.id.view_ptz_controls);
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        ((ImageView) this.view.findViewById(R.id.iv_ptz)).setEnabled(false);
        ImageView ivAudio = (ImageView) this.view.findViewById(R.id.iv_audio);
        TextView tvAudio = (TextView) this.view.findViewById(R.id.tv_audio);
        ivAudio.setEnabled(!show);
        tvAudio.setEnabled(!show);
        ((ImageView) this.view.findViewById(R.id.iv_night_vision)).setEnabled(!show);
        ((TextView) this.view.findViewById(R.id.tv_night_vision)).setEnabled(!show);
    }

    private void _togglePtzControlsVisibilityLandscape(boolean show) {
        View view = this.view.findViewById(R.id.view_ptz_controls_land);

        if (show) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(_controller);
        } else {
            view.setVisibility(View.GONE);
        }

        ((ImageView) this.view.findViewById(R.id.iv_ptz_land)).setEnabled(false);
        ImageView ivAudioLand = (ImageView) this.view.findViewById(R.id.iv_audio_land);
        TextView tvAudioLand = (TextView) this.view.findViewById(R.id.tv_audio_land);
        ivAudioLand.setEnabled(!show);
        tvAudioLand.setEnabled(!show);
        ((ImageView) this.view.findViewById(R.id.iv_night_vision_land)).setEnabled(!show);
        ((TextView) this.view.findViewById(R.id.tv_night_vision_land)).setEnabled(!show);

    }

    /**
     * Posts to the UI thread. The spinners are the inverse of the arrows: false disables all eight
     * arrow buttons and shows both spinners, true enables the arrows and hides the spinners.
     */
    public void changePtzButtonsState(final boolean enable) {

        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressBar pbPtz = (ProgressBar) view.findViewById(R.id.pb_ptz);
                    pbPtz.setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
                    ProgressBar pbPtzLand = (ProgressBar) view.findViewById(R.id.pb_ptz_land);
                    pbPtzLand.setVisibility(enable ? View.INVISIBLE : View.VISIBLE);

                    ImageView ivPtzActionUp = (ImageView) view
                            .findViewById(R.id.iv_ptz_action_up);
                    ivPtzActionUp.setEnabled(enable);
                    ImageView ivPtzActionUpLand = (ImageView) view
                            .findViewById(R.id.iv_ptz_action_up_land);
                    ivPtzActionUpLand.setEnabled(enable);

                    ImageView ivPtzActionDown = (ImageView) view
                            .findViewById(R.id.iv_ptz_action_down);
                    ivPtzActionDown.setEnabled(enable);
                    ImageView ivPtzActionDownLand = (ImageView) view
                            .findViewById(R.id.iv_ptz_action_down_land);
                    ivPtzActionDownLand.setEnabled(enable);

                    ImageView ivPtzActionLeft = (ImageView) view
                            .findViewById(R.id.iv_ptz_action_left);
                    ivPtzActionLeft.setEnabled(enable);
                    ImageView ivPtzActionLeftLand = (ImageView) view
                            .findViewById(R.id.iv_ptz_action_left_land);
                    ivPtzActionLeftLand.setEnabled(enable);

                    ImageView ivPtzActionRight = (ImageView) view
                            .findViewById(R.id.iv_ptz_action_right);
                    ivPtzActionRight.setEnabled(enable);
                    ImageView ivPtzActionRightLand = (ImageView) view
                            .findViewById(R.id.iv_ptz_action_right_land);
                    ivPtzActionRightLand.setEnabled(enable);
                }
            });
        } catch (Exception ex) {
            VCLog.error("GUI", "FragmentLiveVideoNew: changePtzButtonsState: Exception->" + ex.getMessage());
            ex.printStackTrace();
        }

    }

    /**
     * Same inverse pairing for the two snapshot buttons and their spinners; a detached fragment
     * returns without posting.
     */
    public void changeSnapshotButtonState(final boolean enable) {
        Activity act = getActivity();
        if (act == null) {
            return;
        }

        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _btnSnapshot.setEnabled(enable);
                _btnSnapshotLand.setEnabled(enable);

                _btnSnapshot.setEnabled(enable);
                _btnSnapshotLand.setEnabled(enable);
                _pbSnapshot.setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
                _pbSnapshotLand.setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
            }
        });

    }

    private void _toggleCameraDetailsLayout(boolean show) {
        RelativeLayout llCameraDetails = (RelativeLayout) view
                .findViewById(R.id.ll_camera_details);
        llCameraDetails.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void _toggleCameraOptionsLayout(boolean show) {
        LinearLayout llCameraOptions = (LinearLayout) view
                .findViewById(R.id.ll_camera_options);
        llCameraOptions.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Switches the parent between two fixed heights, main_layout_height_with_extra_options while a
     * panel is open and main_layout_height otherwise; width and margins stay as
     * initializePortraitUI set them.
     */
    private void _resizeParentLayout(boolean isExtraOptionsVisible) {
        float extraHeight = isExtraOptionsVisible ? getResources().getDimension(R.dimen.main_layout_height_with_extra_options) : getResources().getDimension(R.dimen.main_layout_height);
        LinearLayout llParentLayout = (LinearLayout) view
                .findViewById(R.id.ll_parent_layout);
        ViewGroup.LayoutParams llParentParams = llParentLayout.getLayoutParams();
        llParentParams.height = (int) extraHeight;
        llParentLayout.setLayoutParams(llParentParams);
    }

    @Override
    public void onBackPress() {
        gotoCameraList();
    }


    @Override
    public void onDestroy() {
        VCLog.info("GUI", "FragmentLiveVideo: OnDestroy");
        if (_controller != null) {
            _controller.unregisterNotifier();
            _controller.cancelCheckCameraOnlineTimer();
        }
        cancelRecordStatusTimer();
        super.onDestroy();
    }

    /**
     * Live clock handler and task; both are replaced on every _startLiveTimer call.
     */
    private Handler updateLiveTimeHandler = null;
    private StoppableRunnable updateLiveTimeRunnable = null;
    private final String LIVE_TIME_FORMAT = "h:mm:ss aa";

    /**
     * Schedules a task that every 1000 ms writes the formatted current time to both clock labels
     * and, with streaming info on, the player's bitrate, FPS and packet loss. If posting fails, as
     * when the fragment has no activity, the task stops its own handler instead of rescheduling.
     */
    private void _startLiveTimer() {
        updateLiveTimeHandler = VCRunnableUtils.getHandler();
        updateLiveTimeRunnable = new StoppableRunnable() {
            @Override
            public void runnableTask() {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String curTime = DateTimeUtils.getFormattedTime(LIVE_TIME_FORMAT);
                                _tvLiveTimer.setText(curTime);
                                _tvLiveTimerLand.setText(curTime);

                                // The statistics views exist only when this setting was on in
                                // onCreateView, and the check here keeps them untouched otherwise.
                                if (ApplicationSettings.getInstance().showStreamingInfo()) {
                                    final CustomRtspPlayer player = _vcCamera
                                            .getPlayer();
                                    if (player != null) {
                                        _tvBitrate.setText(String.format(getString(R.string.bit_rate), String.valueOf(player.getBitrate())));
                                        _tvFps.setText(String.format(getString(R.string.fps), String.valueOf(player.getFPS())));
                                        _tvPacketLoss.setText(String.format(getString(R.string.packet_loss), String.valueOf(player.getPacketLoss())));
                                    }
                                }

                            } catch (Exception ex) {
                                VCLog.error("GUI", "FragmentLiveVideo: UpdateLiveTimeTask: run: Exception->" + ex.getMessage());
                                ex.printStackTrace();
                            }

                        }
                    });
                    // Rescheduled after posting, so an exception inside the UI runnable, which is
                    // caught there, does not stop the clock.
                    updateLiveTimeHandler.postDelayed(updateLiveTimeRunnable, 1000);
                } catch (Exception ex) {
                    VCLog.error("GUI", "FragmentLiveVideo: UpdateLiveTimeTask: run: Exception->" + ex.getMessage());
                    VCRunnableUtils.stopHandler(updateLiveTimeHandler,
                            updateLiveTimeRunnable);
                }
            }
        };
        // The first tick runs one second after start, not at once.
        updateLiveTimeHandler.postDelayed(updateLiveTimeRunnable, 1000);
    }

    private void _stopLiveTimer() {
        VCRunnableUtils.stopHandler(updateLiveTimeHandler,
                updateLiveTimeRunnable);
        System.gc();
    }

    public boolean isRecording() {
        return _isRecording;
    }

    /**
     * Manual recordings are capped at 120000 ms, two minutes, when stopRecordingRunnable fires.
     */
    private final long RECORDING_TIMEOUT = 120000;
    private Handler stopRecordingHandler = null;
    private StoppableRunnable stopRecordingRunnable = null;

    private Handler updateRecordingHandler = null;
    private StoppableRunnable updateRecordingRunnable = null;
    /**
     * Counts half-second ticks of the recording timer, not seconds.
     */
    private int _recordingTime = 0;

    /**
     * Ignored while a recording is running. It resets the tick count, arms the two-minute stop
     * task and the 500 ms timer task, then shows the recording overlay; the local state is cleared
     * only when stopRecording runs.
     */
    public void startRecording() {
        if (_isRecording) {
            return;
        }
        _recordingTime = 0;
        _isRecording = true;
        stopRecordingHandler = VCRunnableUtils.getHandler();
        stopRecordingRunnable = new StoppableRunnable() {
            @Override
            public void runnableTask() {
                if (_isRecording) {
                    // The stop task disables both record buttons and shows their spinners, then
                    // sends a manual record stop for the camera.
                    changeRecordingButtonState(false);
                    P2PManagementFacade.getInstance().manualRecord(_vcCamera.getCameraId(), false);
                }
            }
        };
        stopRecordingHandler.postDelayed(stopRecordingRunnable,
                RECORDING_TIMEOUT);

        updateRecordingHandler = VCRunnableUtils.getHandler();
        updateRecordingRunnable = new StoppableRunnable() {
            @Override
            public void runnableTask() {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Ticks every 500 ms; the timer text blinks and shows whole seconds
                            _recordingTime++;
                            // Even ticks show whole seconds: tick 6 shows 0:03, tick 20 shows
                            // 0:10, tick 120 shows 1:00, tick 138 shows 1:09, tick 238 shows 1:59,
                            // and tick 240 and later show 2:00.
                            if (_recordingTime % 2 == 0) {
                                _tvRecordingTimer.setVisibility(View.VISIBLE);
                                _ivRecordingIcon.setVisibility(View.VISIBLE);
                                if (_recordingTime < 20) {
                                    _tvRecordingTimer.setText("0:0"
                                            + _recordingTime / 2);
                                } else {
                                    int time = _recordingTime / 2;
                                    if (time < 60) {
                                        _tvRecordingTimer.setText("0:" + time);
                                    } else {
                                        time -= 60;
                                        if (time < 10) {
                                            _tvRecordingTimer.setText("1:0" + time);
                                        } else if (time < 60) {
                                            _tvRecordingTimer.setText("1:" + time);
                                        } else {
                                            _tvRecordingTimer.setText("2:00");
                                        }
                                    }
                                }
                            } else {
                                // Odd ticks hide the timer and icon so they blink, but from tick
                                // 240, two minutes in, they stay visible.
                                if (_recordingTime < 240) {
                                    _tvRecordingTimer.setVisibility(View.INVISIBLE);
                                    _ivRecordingIcon.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    });
                } catch (Exception ex) {
                    VCLog.error("GUI", "FragmentLiveVideo: updateRecordingRunnable: run: Exception->" + ex.getMessage());
                    VCRunnableUtils.stopHandler(updateRecordingHandler, updateRecordingRunnable);
                }
                updateRecordingHandler.postDelayed(updateRecordingRunnable, 500);
            }
        };
        // The timer task reposts itself every 500 ms until stopRecording stops its handler.
        updateRecordingHandler.postDelayed(updateRecordingRunnable, 500);
        _toggleRecordingControlsVisibility(true);
    }

    /**
     * Ignored when not recording; it cancels both recording tasks and hides the overlay, whose
     * border and corner frame stay while push-to-talk is recording.
     */
    public void stopRecording() {
        if (!_isRecording) {
            return;
        }
        _recordingTime = 0;
        _isRecording = false;

        VCRunnableUtils.stopHandler(stopRecordingHandler, stopRecordingRunnable);
        VCRunnableUtils.stopHandler(updateRecordingHandler, updateRecordingRunnable);

        System.gc();
        _toggleRecordingControlsVisibility(false);
    }

    /**
     * Posts to the UI thread; the pressed state mirrors _isRecording as it is when the runnable
     * runs, not when it was posted.
     */
    public void changeRecordingButtonState(final boolean enable) {
        Activity act = getActivity();
        if (act == null) {
            return;
        }

        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                _btnRecording.setEnabled(enable);
                _btnRecordingLand.setEnabled(enable);
                _btnRecording.setPressed(_isRecording);
                _btnRecordingLand.setPressed(_isRecording);
                _pbRecording.setVisibility(enable ? View.INVISIBLE
                        : View.VISIBLE);
                _pbRecordingLand.setVisibility(enable ? View.INVISIBLE
                        : View.VISIBLE);
            }
        });

    }

    /**
     * Showing resets the timer text to 0:00 and shows the timer, icon, border and corner frame.
     * Hiding keeps the border and corner frame while PushToTalkController is recording, because
     * push-to-talk shares that overlay.
     */
    private void _toggleRecordingControlsVisibility(final boolean show) {
        Activity act = getActivity();
        if (act == null) {
            return;
        }
        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                FrameLayout fl = (FrameLayout) view
                        .findViewById(R.id.fl_top_right_corner);
                View recordingBorder = view
                        .findViewById(R.id.view_border);
                if (show) {
                    _tvRecordingTimer.setText("0:00");
                    _tvRecordingTimer.setVisibility(View.VISIBLE);
                    _ivRecordingIcon.setVisibility(View.VISIBLE);
                    recordingBorder.setVisibility(View.VISIBLE);
                    fl.setVisibility(View.VISIBLE);
                } else {
                    _tvRecordingTimer.setText("0:00");
                    _tvRecordingTimer.setVisibility(View.INVISIBLE);
                    _ivRecordingIcon.setVisibility(View.GONE);
                    if (!PushToTalkController.getInstance().isRecording()) {
                        recordingBorder.setVisibility(View.GONE);
                        fl.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * Hiding returns early. Showing colours the live label by the P2P connection type code, with
     * one colour each for local, NAT and proxy traversal and a fallback for any other value.
     */
    public void toggleConnectionTypeVisibility(final boolean show) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    if (!show) {
                        _tvLive.setVisibility(View.GONE);
                        _tvLiveLand.setVisibility(View.GONE);
                        _tvSeparator.setVisibility(View.GONE);
                        _tvSeparatorLand.setVisibility(View.GONE);
                        return;
                    }
                    _tvLive.setVisibility(View.VISIBLE);
                    _tvLiveLand.setVisibility(View.VISIBLE);
                    _tvSeparator.setVisibility(View.VISIBLE);
                    _tvSeparatorLand.setVisibility(View.VISIBLE);

                    // The connection type is fetched from P2PManagementFacade on each call, so the
                    // colour matches the connection at the time this runs.
                    int cameraConnectionType = P2PManagementFacade
                            .getInstance().getP2PConnectionType(
                                    _vcCamera.getCameraId());
                    if (cameraConnectionType == IVP2P.ConnType.LOCAL_TRAVERSAL) {
                        _tvLive.setTextColor(Color.parseColor("#075d9a"));
                        _tvLiveLand.setTextColor(Color.parseColor("#075d9a"));
                    } else if (cameraConnectionType == IVP2P.ConnType.NAT_TRAVERSAL) {
                        _tvLive.setTextColor(Color.parseColor("#009a07"));
                        _tvLiveLand.setTextColor(Color.parseColor("#009a07"));
                    } else if (cameraConnectionType == IVP2P.ConnType.PROXY_TRAVERSAL) {
                        _tvLive.setTextColor(Color.parseColor("#ffa500"));
                        _tvLiveLand.setTextColor(Color.parseColor("#ffa500"));
                    } else {
                        _tvLive.setTextColor(Color.parseColor("#dfa300"));
                        _tvLiveLand.setTextColor(Color.parseColor("#dfa300"));
                    }
                } catch (Exception ex) {
                    VCLog.error("GUI",
                            "FragmentLiveVideo: showConnectionType: Exception->"
                                    + ex.getMessage());
                }

            }
        });
    }


    /**
     * Half-second ticks of the push-to-talk icon blink.
     */
    private int _pttTime = 0;
    private Handler updatePttHandler = null;
    private StoppableRunnable updatePttRunnable = null;

    /**
     * Marks both push-to-talk buttons selected and starts a 500 ms task that shows the icon on
     * even ticks and hides it on odd ones, then shows the shared overlay.
     */
    public void startPTT() {
        _pttTime = 0;
        _btnPTT.setSelected(true);
        _btnPTTLand.setSelected(true);
        updatePttHandler = VCRunnableUtils.getHandler();
        updatePttRunnable = new StoppableRunnable() {
            @Override
            public void runnableTask() {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            _pttTime++;
                            if (_pttTime % 2 == 0) {
                                _ivPttIcon.setVisibility(View.VISIBLE);
                            } else {
                                _ivPttIcon.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                    // The task reposts itself after posting; a failed post stops its handler
                    // instead.
                    updatePttHandler.postDelayed(updatePttRunnable, 500);
                } catch (Exception ex) {
                    VCLog.error("GUI", "FragmentLiveVideo: updatePttRunnable: run: Exception->" + ex.getMessage());
                    VCRunnableUtils.stopHandler(updatePttHandler, updatePttRunnable);
                }
            }
        };
        updatePttHandler.postDelayed(updatePttRunnable, 500);
        _togglePttControlsVisibility(true);
    }

    /**
     * Clears the selection, stops the blink and hides the icon; the shared border and corner frame
     * stay while a manual recording runs.
     */
    public void stopPTT() {
        _pttTime = 0;
        _btnPTT.setSelected(false);
        _btnPTTLand.setSelected(false);
        VCRunnableUtils.stopHandler(updatePttHandler, updatePttRunnable);
        System.gc();
        _togglePttControlsVisibility(false);
    }

    private void _togglePttControlsVisibility(final boolean show) {
        Activity act = getActivity();
        if (act == null) {
            return;
        }

        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                View recordingBorder = view
                        .findViewById(R.id.view_border);
                FrameLayout fl = (FrameLayout) view
                        .findViewById(R.id.fl_top_right_corner);
                if (show) {
                    _ivPttIcon.setVisibility(View.VISIBLE);
                    recordingBorder.setVisibility(View.VISIBLE);
                    fl.setVisibility(View.VISIBLE);
                } else {
                    _ivPttIcon.setVisibility(View.GONE);
                    // Mirror of the recording rule: the shared overlay goes only when neither
                    // push-to-talk nor a manual recording is active.
                    if (!_isRecording) {
                        recordingBorder.setVisibility(View.GONE);
                        fl.setVisibility(View.GONE);
                    }
                }


            }
        });
    }


    /**
     * Removes this fragment in one transaction. On tablets no list is added and the popup
     * container is hidden instead; on phones a new FragmentCamerasList takes the shared container.
     */
    public void gotoCameraList() {
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        FragmentCamerasList fragment = new FragmentCamerasList();
        fragmentTransaction.remove(this);
        if (DeviceUtils.isTabletDevice()) {
            RelativeLayout rlPopup = (RelativeLayout) getActivity()
                    .findViewById(R.id.ll_fragments_container_add_camera_popup_tablet);
            rlPopup.setVisibility(View.GONE);
        } else {
            fragmentTransaction.add(R.id.ll_fragments_container, fragment);
        }
        fragmentTransaction.commit();
    }

    /**
     * On OK the deleted camera is removed from the shared list before navigating, so the camera
     * list built next no longer holds it.
     */
    public void displayDeviceDeletedDialog(final String cameraId) {
        DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                VCCameraList.getInstance().removeDeletedCamera(cameraId);
                gotoCameraList();
            }
        };

        IVDialog.showSuccessDialog(getActivity(), getString(R.string.msg_device_deleted), okButtonListener);
    }

    public View getFragmentView() {
        return view;
    }


    /**
     * Returns true only when audio recording is granted and, below API 33, external storage
     * writing too. Each missing permission is requested one at a time, audio first, with false
     * returned; isRecordPermissionOpened is set in both cases so onPause skips teardown while the
     * dialog shows.
     */
    public boolean checkRecordAudioPermission() {
        VCLog.info("GUI", "test: FragmentLiveVideo: checkPermission:");

        if (getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

            isRecordPermissionOpened = true;
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, AppConstants.PERMISSIONS_REQUEST_AUDIO);

            return false;
        }

        if (Build.VERSION.SDK_INT < 33) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {

                isRecordPermissionOpened = true;

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                return false;
            }
        }

        return true;

    }

    /**
     * Set just before a permission dialog is requested and cleared by onRequestPermissionsResult;
     * while either is true onPause leaves streaming and timers running.
     */
    public boolean isRecordPermissionOpened = false;
    public boolean isStoragePermissionOpened = false;


    /**
     * Makes the given camera the selected one first, since the subscription dialog reads the
     * selected id. Without continuous recording in the camera's subscription the upgrade dialog
     * shows; otherwise this fragment is replaced by the recorded view, given the static from code.
     */
    public void openRecordedVideoScreen(String mCameraId) {
        VCCameraList.getInstance().setSelectedCameraId(mCameraId);
        VCCamera vcCamera = VCCameraList.getInstance().getCameraById(mCameraId);

        boolean isSubscribed = vcCamera.getCameraSubscription().isContinuousRecording();
        if (!isSubscribed) {
            displaySubscriptionPlanDialog();
        } else {
            FragmentCRSRecordedView fragFavVideo = new FragmentCRSRecordedView(from);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.remove(this);
            fragmentTransaction.add(R.id.ll_fragments_container, fragFavVideo, "Fragment_Live_Video");
            fragmentTransaction.commit();

        }
    }

    /**
     * Stores the mode on _vcCamera, refreshes the night vision panel for the current orientation,
     * then sends the camera's day-night settings XML, which is built after the change, to the
     * device settings service.
     */
    public void setNightVisionToCameraServer(final int nightVisionMode) {

        _vcCamera.setImgDayNightMode(nightVisionMode);
        toggleNightVisionControlsVisibility(true);
        final String deviceSettings = _vcCamera.getImgDayNightModeXml();
        DeviceManagementFacade.getInstance().updateDeviceSettings(
                _vcCamera.getCameraId(), deviceSettings);
    }




    /**
     * Any button dismisses the dialog; only the positive upgrade button goes on to the
     * subscription screen for the selected camera.
     */
    public void displaySubscriptionPlanDialog() {
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
                        gotoCameraSubsciptionScreen(cameraId);
                        break;
                }
            }
        };

        new DialogCreator().showDialog(getActivity(), getString(R.string.title_info),
                getString(R.string.msg_crs_service_plans),
                getString(R.string.btn_upgrade), getString(R.string.lbl_cancel), okListener);
    }


    /**
     * Selects the camera, then replaces this fragment with the subscription screen; an exception
     * is logged and the live view stays.
     */
    public void gotoCameraSubsciptionScreen(String cameraId) {
        try {
            VCCameraList.getInstance().setSelectedCameraId(cameraId);

            FragmentSubscription fragmentSubscription = new FragmentSubscription();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.remove(this);
            fragmentTransaction.add(R.id.ll_fragments_container, fragmentSubscription, "Fragment_Subscription_From_CRS_View");
            fragmentTransaction.commit();

        } catch (Exception ex) {
            VCLog.error("GUI", "FragmentRecordingMode: gotoCameraSubsciptionScreen: Exception->" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * From API 33 storage is not checked and the result is true. Below it, a missing grant sets
     * isStoragePermissionOpened, requests the permission with PERMISSIONS_REQUEST_STORAGE and
     * returns false, so the snapshot is taken from onRequestPermissionsResult instead.
     */
    public boolean checkWriteExternalStoragePermission() {
        VCLog.info("GUI", "test: FragmentAlertVideo: checkPermission:");

        if (Build.VERSION.SDK_INT < 33) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {

                isStoragePermissionOpened = true;

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppConstants.PERMISSIONS_REQUEST_STORAGE);

                return false;
            }
        }

        return true;

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        isStoragePermissionOpened = false;
        isRecordPermissionOpened = false;

        if (requestCode == AppConstants.PERMISSIONS_REQUEST_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            _controller._takeSnapshot();

        }
    }

    /**
     * Posts to the UI thread. An online camera with continuous recording shows the Recording label
     * and starts the blink; any other state cancels the blink and hides the icons, and only the
     * online case clears the label text.
     */
    public void setCameraStatus() {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_vcCamera.getCameraStatus() == VCCamera.CameraStatus.Online) {

                    if (_vcCamera.iscontinuousRecordingEnabled()) {
                        ivStatus.setVisibility(View.VISIBLE);
                        ivStatusLand.setVisibility(View.VISIBLE);
                        tvStatus.setText("Recording");
                        tvStatusLand.setText("Recording");
                        startRecordStatusTimer();
                    } else {
                        cancelRecordStatusTimer();

                        ivStatus.setVisibility(View.GONE);
                        ivStatusLand.setVisibility(View.GONE);
                        tvStatus.setText("");
                        tvStatusLand.setText("");
                    }

                } else {
                    cancelRecordStatusTimer();
                    ivStatus.setVisibility(View.GONE);
                    ivStatusLand.setVisibility(View.GONE);
                }
            }
        });
    }


    private Handler updateRecordStatusHandler;
    private StoppableRunnable updateRecordStatusRunnable;
    /**
     * Not reset between timers, so a restarted blink continues from the previous phase.
     */
    private int recordStatusCount = 0;


    /**
     * Cancels any running blink first, so repeated setCameraStatus calls keep a single loop. The
     * task toggles both status icons every second, visible on even counts and invisible on odd,
     * skips the toggle while detached, and always reposts itself.
     */
    public void startRecordStatusTimer() {
        cancelRecordStatusTimer();
        updateRecordStatusHandler = VCRunnableUtils.getHandler();
        updateRecordStatusRunnable = new StoppableRunnable() {
            @Override
            public void runnableTask() {
                try {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (recordStatusCount % 2 == 0) {
                                    ivStatus.setVisibility(View.VISIBLE);
                                    ivStatusLand.setVisibility(View.VISIBLE);
                                } else {
                                    ivStatus.setVisibility(View.INVISIBLE);
                                    ivStatusLand.setVisibility(View.INVISIBLE);
                                }
                                recordStatusCount++;
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                updateRecordStatusHandler.postDelayed(updateRecordStatusRunnable, UPDATE_RECORD_STATUS_TIMEOUT);
            }
        };
        updateRecordStatusHandler.postDelayed(updateRecordStatusRunnable, UPDATE_RECORD_STATUS_TIMEOUT);
    }

    public void cancelRecordStatusTimer() {
        VCRunnableUtils.stopHandler(updateRecordStatusHandler, updateRecordStatusRunnable);
    }


    /**
     * Loads one preview bitmap off the UI thread and sets it as the given view's background; both
     * steps are skipped once stopImageStream is set.
     */
    public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        private ImageView _playerView;
        private String _cameraId;

        public DownloadImageTask(ImageView playerView) {
            _playerView = playerView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {

            // The single argument is used as the camera id, both for the preview request and as
            // the cache key.
            _cameraId = urls[0];
            Bitmap bmpFromUrl = null;
            if (!stopImageStream) {
                try {

                    bmpFromUrl = DeviceManagementFacade.getInstance().getDevicePreviewImage(
                            _cameraId, false, 0);
                    // Only bitmaps with a positive size are cached.
                    if (bmpFromUrl != null && bmpFromUrl.getHeight() > 0 && bmpFromUrl.getWidth() > 0) {
                        ImageCacheUtils.cacheImage(_cameraId, bmpFromUrl);
                    }
                } catch (Throwable e) {
                    VCLog.error("GENERAL", "FragmentLiveVideo: DownloadImageTask: Exception->"
                            + e.getMessage());
                    System.gc();
                    Runtime.getRuntime().gc();
                }
            }
            return bmpFromUrl;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null && !stopImageStream) {
                try {

                    Drawable dbackground = null;

                    // A non-null result with zero width or height falls back to the cached image
                    // for the same camera.
                    if (result != null && result.getHeight() > 0 && result.getWidth() > 0) {
                        dbackground = new BitmapDrawable(VCApplication.getAppContext().getResources(),
                                result);
                    } else {
                        dbackground = new BitmapDrawable(VCApplication.getAppContext().getResources(),
                                ImageCacheUtils.getCachedImage(_cameraId));
                    }

                    // The background is replaced only when the drawable has a positive size, so an
                    // empty cached image leaves the old background.
                    if (dbackground.getMinimumHeight() > 0
                            && dbackground.getMinimumWidth() > 0) {
                        DeviceInfo.getDeviceOsVersion();
                        _playerView.setBackground(dbackground);
                    }

                } catch (Throwable e) {
                    VCLog.info("GUI", "FragmentLiveVideo: DownloadImageTask: onPostExecute: Exception->"
                            + e.getMessage());
                    System.gc();
                    Runtime.getRuntime().gc();
                }
            }
        }
    }

}
