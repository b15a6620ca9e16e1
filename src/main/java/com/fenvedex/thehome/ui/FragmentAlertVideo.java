/*
 * Shows one recorded alert event at a time from a static event list, plays its video and lets the
 * user pause, resume, go to the next event, mark, delete or share it. The two-argument constructor
 * stores the list and the origin code and starts at index 0. onStart builds the labels through
 * _initUI and starts playback through _playVideo, which sends rtsp URLs to RecordedVideoPlayer on
 * the texture view and every other non-empty URL to VCMediaPlayer1 on the player view. An
 * AlertVideoController built with this fragment receives the clicks and touches. The _isRtspUrl
 * flag set at play time decides which player pause, resume, onPause and onStop address.
 */
package com.fenvedex.thehome.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.ivvideoplayer.IVZoomTextureView;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;
import com.welriro.videocloudsdk.volley.IVImageCache;
import com.welriro.videocloudsdk.volley.IVImageView;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.DateTimeUtils;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.model.VCEvent;
import com.fenvedex.thehome.ui.controller.AlertVideoController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.CustomExoPlayerView;
import com.fenvedex.thehome.utilities.CustomToast;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.utilities.ImageCacheUtils;
import com.fenvedex.thehome.utilities.VCMediaPlayer2;
import com.fenvedex.thehome.utilities.player.RecordedVideoPlayer;
import com.fenvedex.thehome.utilities.player.VCMediaPlayer1;

import java.util.ArrayList;

public class FragmentAlertVideo extends BaseFragment implements SeekBar.OnSeekBarChangeListener {
	/**
	 * Created in onCreateView, so it stays null until the view exists; onResume checks for null
	 * before registering it.
	 */
	private AlertVideoController _liveVideoController 	= null;
	private View _view 									= null;
	/**
	 * Used only to remove updateTimeTask callbacks when the seek bar is touched.
	 */
	private Handler _handler 							= new Handler();
	private IVZoomTextureView _textureView;
	/**
	 * Set by onStart and _playVideo from the URL scheme. _isPlaying, _pauseVideo, _resumeVideo,
	 * onPause and onStop read it to pick the player.
	 */
	private boolean _isRtspUrl 							= false;
	/**
	 * Playing state for rtsp streams only. It is set from outside through setVideoStreamStarted
	 * and cleared by _pauseVideo.
	 */
	private boolean _isVideoStreamStarted				= false;
	private boolean _isPaused							= false;
    /**
     * Set by playbackCompleted and cleared by dismissProgressDialog and by a replay. While it is
     * true, the play button restarts the video instead of resuming it.
     */
    private boolean _isPlaybackCompleted;
	public ImageView _btnPlayPause;
	public TextView _tvPlayPauseLand;
	public ImageView _btnPlayPauseLand;
	private SeekBar _seekBaar;
	/**
	 * Static, so every instance shares it. It follows the camera of the current event and is read
	 * by _initUI, _playVideo, the state changes and gotoPreviousScreen.
	 */
	public static String cameraId;
	private LinearLayout _loadLayout;
	private Utilities _utils;
	/**
	 * Position saved by _pauseVideo and handed to _resumeVideo, which divides it by 1000 for the
	 * rtsp seek.
	 */
	private int pauseTime = 0;

    /**
     * Origin codes that gotoPreviousScreen compares with from. Any other value returns to the home
     * fragment.
     */
    public static final int FROM_ALL_ALERTS_LIST 		= 101;
    public static final int FROM_ALERTS_LIST_BY_CAMERA	= 102;
    public static final int FROM_HOME 					= 103;
	/**
	 * Static, so the list outlives an instance and lets onCreate restore the event of a recreated
	 * fragment from its saved index.
	 */
	public static ArrayList<VCEvent> vcEvents;
	public static int from;
	
	private VCEvent _currentlyPlayingEvent;
	/**
	 * Position of _currentlyPlayingEvent in vcEvents. It is the only value written to the saved
	 * state.
	 */
	private int _currentlyPlayingEventIndex;
    private IVImageView ivEvent;
    private RelativeLayout rl_event_image_main;
    private ImageView iv_mark_icon;

    private int imageWidth;
    private int imageHeight;
    /**
     * Placeholder bitmap given to IVImageView while a thumbnail loads. It is decoded again in
     * onCreateView so that the no-argument construction path also has one.
     */
    private Bitmap _noPreview;
    /**
     * Set by _initUI and read by updateMarkIconUI, so updateMarkIconUI must run after _initUI for
     * the current event.
     */
    private String eventType;
    CustomExoPlayerView playerView;

	/**
	 * Leaves the event null; onCreate fills it from the static list.
	 */
	public FragmentAlertVideo() {
	}
	
	/**
	 * The list must hold at least one event: get(0) throws on an empty list, and a null list
	 * throws a NullPointerException.
	 */
	public FragmentAlertVideo(ArrayList<VCEvent> events, int fromWhere) {
		from = fromWhere;
		vcEvents = events;
		_currentlyPlayingEventIndex = 0;
		_currentlyPlayingEvent = vcEvents.get(0);
		cameraId = _currentlyPlayingEvent.getCameraId();

        _noPreview = BitmapFactory.decodeResource(VCApplication.getAppContext().getResources(), R.drawable.image_nopreview);
        imageWidth = 	VCApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.iv_camera_surface_width);
        imageHeight = VCApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.iv_camera_surface_height);
	}

	/**
	 * Recreated through the no-argument constructor (a rotation, a restored state), the fragment
	 * takes its event back from the shared list at the saved index.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores only when no event is set yet, a saved bundle exists and the static list is
		// still present. If vcEvents is null the event stays null, and later calls that read it
		// will throw.
		if (_currentlyPlayingEvent == null && savedInstanceState != null && vcEvents != null) {
			_currentlyPlayingEventIndex = savedInstanceState.getInt("currentlyPlayingEventIndex");
			_currentlyPlayingEvent = vcEvents.get(_currentlyPlayingEventIndex);
			cameraId = _currentlyPlayingEvent.getCameraId();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the index is saved, because the events themselves live in the static list.
		outState.putInt("currentlyPlayingEventIndex", _currentlyPlayingEventIndex);
	}

	/**
	 * @return the _currentlyPlayingEvent
	 */
	public VCEvent getCurrentlyPlayingEvent() {
		return _currentlyPlayingEvent;
	}

	/**
	 * Reads the camera from the event rather than from the static cameraId, though both are set
	 * together.
	 */
	public String getCameraId() {
		return _currentlyPlayingEvent.getCameraId();
	}

	public String getEventRecordTime() {
		return _currentlyPlayingEvent.getEventDateTime();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built before any listener is attached, because every clickable view below registers this
		// controller.
		_liveVideoController = new AlertVideoController(this);
		// Keeps the display on while the video screen is shown; onPause and onDestroy clear the
		// flag.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setHasOptionsMenu(false);
	   	// Not attached to the container here, because the fragment manager attaches the returned
	   	// view itself.
	   	_view = inflater.inflate(R.layout.alert_details, container, false);
        _noPreview = BitmapFactory.decodeResource(VCApplication.getAppContext().getResources(), R.drawable.image_nopreview);

		TextView textView = _view.findViewById(R.id.title_bar).findViewById(R.id.tv_title);
		textView.setText(R.string.title_event_details);
		LinearLayout linearLayout = (LinearLayout) _view.findViewById(R.id.ll_back);
		linearLayout.setVisibility(View.VISIBLE);
		linearLayout.setOnClickListener(_liveVideoController);

	   	FrameLayout llPlayerLayoutPanel = (FrameLayout) _view.findViewById(R.id.ll_player_layout_panel);
	   	llPlayerLayoutPanel.setOnClickListener(_liveVideoController);

	   	// Loading overlay. It is shown whenever playback starts or resumes and hidden by
	   	// dismissProgressDialog or at the end of the list.
	   	_loadLayout = (LinearLayout) _view.findViewById(R.id.ll_load_layout_panel);
	   	
	   	_btnPlayPause = (ImageView) _view.findViewById(R.id.iv_play_pause);
		_btnPlayPauseLand = (ImageView) _view.findViewById(R.id.iv_play_pause_land);
		_tvPlayPauseLand = (TextView) _view.findViewById(R.id.tv_play_pause_land);
		// One of two video surfaces: the texture view serves rtsp URLs and playerView serves the
		// rest. onStart and resetSurfaceViewBg make the matching one visible.
		_textureView = (IVZoomTextureView) _view.findViewById(R.id.stream_textureview);
        _textureView.setOnClickListener(_liveVideoController);
		playerView = (CustomExoPlayerView) _view.findViewById(R.id.player_view);
        // Gives the player view the controller as its reference object.
        playerView.setReferenceObject(_liveVideoController);
		playerView.setOnClickListener(_liveVideoController);

		FontUtils.setRobotoFont(getActivity(), _view );
        setHasOptionsMenu(false);

		return _view;
	}

	/**
	 * Refreshes every label, icon and listener for _currentlyPlayingEvent and applies the current
	 * orientation's layout. It runs on start, on each new event and on a replay, so it must stay
	 * repeatable.
	 */
	private void _initUI() {
		
		rl_event_image_main	= (RelativeLayout) _view.findViewById(R.id.rl_event_image_main);
		iv_mark_icon        = (ImageView) _view.findViewById(R.id.iv_mark_icon);

		// Shows the overlay and the pause icon in advance, because playback starts right after
		// this method in every caller.
		_loadLayout.setVisibility(View.VISIBLE);
		_btnPlayPause.setBackgroundResource(R.drawable.btn_pause_selector);
		_btnPlayPauseLand.setBackgroundResource(R.drawable.btn_pause_selector);
		_tvPlayPauseLand.setText(R.string.lbl_pause);

		// Uses the static cameraId, which callers set to the current event's camera before calling
		// this method.
		String camName = VCCameraList.getInstance().getCameraName(cameraId);
		TextView txtCamName = (TextView) _view.findViewById(R.id.tv_camera_name);
		txtCamName.setText(camName);
		txtCamName = (TextView) _view.findViewById(R.id.tv_camera_name_land);
		txtCamName.setText(camName);

        // Stores the type in the field for updateMarkIconUI; the local at 209 shadows it with the
        // same value.
        eventType = _currentlyPlayingEvent.getEventType();

		// Writes the date in 24-hour form and the time in 12-hour form, each to both the portrait
		// and the landscape views.
		String datetime = DateTimeUtils.getLocalDateString24Format(_currentlyPlayingEvent.getEventDateTime());
		TextView txtDate = (TextView) _view.findViewById(R.id.tv_alert_date);
		txtDate.setText(datetime);
		txtDate = (TextView) _view.findViewById(R.id.tv_alert_date_land);
		txtDate.setText(datetime);

		datetime = DateTimeUtils.getLocalTimeString12Format(_currentlyPlayingEvent.getEventDateTime());
		TextView txtTime = (TextView) _view.findViewById(R.id.tv_alert_time);
		txtTime.setText(datetime);
		txtTime = (TextView) _view.findViewById(R.id.tv_alert_time_land);
		txtTime.setText(datetime);

		ivEvent = (IVImageView) _view.findViewById(R.id.event_image_main);
        // Posted to the UI thread. It is requested again at 271 after the mark state is set.
        setThumbnailImageForAlertVideo();
		String eventType = _currentlyPlayingEvent.getEventType();

        TextView tv_alert_details = _view.findViewById(R.id.tv_alert_details);
        TextView tv_alert_details_land = _view.findViewById(R.id.tv_alert_details_land);

        // Duration text shared by every branch below. A null type shows only the duration.
        String mDur = String.format(getString(R.string.msg_event_duration), _currentlyPlayingEvent.getDuration());

        // Motion and Intrusion are both labelled "Motion". Other types have underscores turned
        // into spaces, so a type "Face_Entered" becomes "Face Entered " followed by the duration.
        if (eventType != null){
			if ("Motion".equalsIgnoreCase(eventType) || "Intrusion".equalsIgnoreCase(eventType)){
				tv_alert_details.setText("Motion " + mDur);
				tv_alert_details_land.setText("Motion " + mDur);
			}else {
				tv_alert_details.setText(eventType.replace("_", " ") + " " + mDur);
				tv_alert_details_land.setText(eventType.replace("_", " ") + " " + mDur);
			}
        } else {
            tv_alert_details.setText(mDur);
            tv_alert_details_land.setText(mDur);
        }

        ImageView iv_alert_type = (ImageView) _view.findViewById(R.id.iv_alert_type);
        ImageView iv_alert_type_land = (ImageView) _view.findViewById(R.id.iv_alert_type_land);

        // Case-insensitive match of the type to an icon; Offline Alert reuses the tamper icon. A
        // type that matches none of these keeps whatever icon the view already had.
        if ("Intrusion".equalsIgnoreCase(eventType)){
            iv_alert_type.setImageResource(R.drawable.icon_intrusion_events_all);
			iv_alert_type_land.setImageResource(R.drawable.icon_intrusion_events_all);
        } else if ("Audio Alert".equalsIgnoreCase(eventType)){
            iv_alert_type.setImageResource(R.drawable.icon_noise_events_all);
			iv_alert_type_land.setImageResource(R.drawable.icon_noise_events_all);
        } else if ("Camera Tampered".equalsIgnoreCase(eventType)){
            iv_alert_type.setImageResource(R.drawable.icon_tamper_events_all);
			iv_alert_type_land.setImageResource(R.drawable.icon_tamper_events_all);
		} else if ("Offline Alert".equalsIgnoreCase(eventType)){
			iv_alert_type.setImageResource(R.drawable.icon_tamper_events_all);
			iv_alert_type_land.setImageResource(R.drawable.icon_tamper_events_all);
		} else if ("Manual Record".equalsIgnoreCase(eventType)){
			iv_alert_type.setImageResource(R.drawable.icon_manual_record_all);
			iv_alert_type_land.setImageResource(R.drawable.icon_manual_record_all);
		} else if ("Motion".equalsIgnoreCase(eventType)){
			iv_alert_type.setImageResource(R.drawable.icon_motion_events_all);
			iv_alert_type_land.setImageResource(R.drawable.icon_motion_events_all);
		} else if ("Face Entered".equalsIgnoreCase(eventType)){
			iv_alert_type.setImageResource(R.drawable.icon_user_events_all);
			iv_alert_type_land.setImageResource(R.drawable.icon_user_events_all);
		} else if ("piralarm".equalsIgnoreCase(eventType)){
			iv_alert_type.setImageResource(R.drawable.icon_pir_events_all);
			iv_alert_type_land.setImageResource(R.drawable.icon_pir_events_all);
        }

		// Setting Button Actions on Player Controlers
		_btnPlayPause = (ImageView) _view.findViewById(R.id.iv_play_pause);
		_btnPlayPause.setBackgroundResource(R.drawable.btn_pause_selector);
		_btnPlayPause.setOnClickListener(_liveVideoController);
		_btnPlayPauseLand = (ImageView) _view.findViewById(R.id.iv_play_pause_land);
		_btnPlayPauseLand.setBackgroundResource(R.drawable.btn_pause_selector);
		_btnPlayPauseLand.setOnClickListener(_liveVideoController);

		ImageView imgBtn = (ImageView) _view.findViewById(R.id.iv_mark);
		imgBtn.setOnClickListener(_liveVideoController);
		imgBtn = (ImageView) _view.findViewById(R.id.iv_mark_land);
		imgBtn.setOnClickListener(_liveVideoController);
		// Also writes the state back into the event, so getEventState agrees with the button.
		setMarkButtomImage(_currentlyPlayingEvent.getEventState());
		setThumbnailImageForAlertVideo();

		imgBtn = (ImageView) _view.findViewById(R.id.iv_delete_event);
		imgBtn.setOnClickListener(_liveVideoController);
		imgBtn = (ImageView) _view.findViewById(R.id.iv_delete_event_land);
		imgBtn.setOnClickListener(_liveVideoController);
		imgBtn = (ImageView) _view.findViewById(R.id.iv_share);
		imgBtn.setOnClickListener(_liveVideoController);
		imgBtn = (ImageView) _view.findViewById(R.id.iv_share_land);
		imgBtn.setOnClickListener(_liveVideoController);
		imgBtn = (ImageView) _view.findViewById(R.id.iv_live_video);
		imgBtn.setOnClickListener(_liveVideoController);
		imgBtn = (ImageView) _view.findViewById(R.id.iv_live_video_land);
		imgBtn.setOnClickListener(_liveVideoController);
		
		
		// The orientation is read on every refresh, so a new event or a replay keeps the current
		// portrait or landscape layout.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			initializePortraitUI();

		} else {

			initializeLandscapeUI();

		}
	}

	/**
	 * Portrait: leaves fullscreen, shows the title bar, hides the landscape overlay and gives the
	 * player a fixed height inside a bordered parent, with the controls, details and actions shown
	 * below. The margins are in pixels.
	 */
	private void initializePortraitUI() {

		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		View titleBar = _view.findViewById(R.id.title_bar);
		titleBar.setVisibility(View.VISIBLE);
		togglePlayerControlsVisibilityLand(false);

		// Parent layout
		LinearLayout main_liner = (LinearLayout) _view.findViewById(R.id.ll_parent_layout);
		// The cast requires the parent's parent to be a LinearLayout; any other parent raises a
		// ClassCastException.
		LayoutParams params = (LayoutParams) main_liner.getLayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = (int) getResources().getDimension(R.dimen.main_layout_height);
		params.gravity = Gravity.TOP;
		params.setMargins(6, 6, 6, 0);
		main_liner.setLayoutParams(params);
		main_liner.setBackgroundResource(R.drawable.border);

		// Liner_player
		FrameLayout ll_player_layout_panel_main = (FrameLayout) _view.findViewById(R.id.ll_player_layout_panel);
		params = (LayoutParams) ll_player_layout_panel_main.getLayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = (int) getResources().getDimension(R.dimen.surface_view_height);
		params.gravity = Gravity.TOP;
		params.setMargins(5, 5, 5,5);
		ll_player_layout_panel_main.setLayoutParams(params);

		LinearLayout ll_player_controls = (LinearLayout) _view.findViewById(R.id.ll_player_controls);
		ll_player_controls.setVisibility(View.VISIBLE);

		LinearLayout ll_event_details = (LinearLayout) _view.findViewById(R.id.ll_event_details);
		ll_event_details.setVisibility(View.VISIBLE);

		LinearLayout ll_event_oprations = (LinearLayout) _view.findViewById(R.id.ll_event_oprations);
		ll_event_oprations.setVisibility(View.VISIBLE);

	}

	/**
	 * Landscape: goes fullscreen, hides the title bar and lets the player fill the parent. The
	 * portrait controls, details and actions are hidden; togglePlayerControlsVisibilityLand
	 * controls the landscape overlay.
	 */
	private void initializeLandscapeUI() {

		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		View titleBar = _view.findViewById(R.id.title_bar);
		titleBar.setVisibility(View.GONE);

		// Landscape Layout
		LinearLayout main_liner = (LinearLayout) _view.findViewById(R.id.ll_parent_layout);
		LayoutParams params = (LayoutParams) main_liner.getLayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		params.setMargins(0, 0, 0, 0);
		main_liner.setLayoutParams(params);
		main_liner.setBackgroundResource(R.drawable.border);

		// Liner_player
		FrameLayout ll_player_layout_panel_main = (FrameLayout) _view.findViewById(R.id.ll_player_layout_panel);
		params = (LayoutParams) ll_player_layout_panel_main.getLayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.TOP;
		params.setMargins(0, 0, 0, 0);
		ll_player_layout_panel_main.setLayoutParams(params);

		LinearLayout ll_player_controls = (LinearLayout) _view.findViewById(R.id.ll_player_controls);
		ll_player_controls.setVisibility(View.GONE);

		LinearLayout ll_event_details = (LinearLayout) _view.findViewById(R.id.ll_event_details);
		ll_event_details.setVisibility(View.GONE);

		LinearLayout ll_event_oprations = (LinearLayout) _view.findViewById(R.id.ll_event_oprations);
		ll_event_oprations.setVisibility(View.GONE);

	}



    /**
     * Posts to the UI thread so that background callbacks can call it. "SAVED" shows the pressed
     * archive icon and the unmark label; any other state, null included, shows the mark label. The
     * catch logs failures such as getActivity() returning null once the fragment is detached.
     */
    public void setMarkButtomImage(final String eventState) {
    	try{
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					// The state is stored before it is tested, so the button follows the value
					// just passed in.
					_currentlyPlayingEvent.setEventState(eventState);
					ImageView imgBtn = (ImageView) _view.findViewById(R.id.iv_mark);
					ImageView imgBtnLand = (ImageView) _view.findViewById(R.id.iv_mark_land);
					TextView tvBtn = (TextView) _view.findViewById(R.id.tv_mark);
					TextView tvBtnLand = (TextView) _view.findViewById(R.id.tv_mark_land);
					if ("SAVED".equals(_currentlyPlayingEvent.getEventState())) {
						imgBtn.setBackgroundResource(R.drawable.btn_archive_pressed);
						imgBtnLand.setBackgroundResource(R.drawable.btn_archive_pressed);
						tvBtn.setText(R.string.lbl_unmark);
						tvBtnLand.setText(R.string.lbl_unmark);
					} else {
						imgBtn.setBackgroundResource(R.drawable.btn_mark_selector);
						imgBtnLand.setBackgroundResource(R.drawable.btn_mark_selector);
						tvBtn.setText(R.string.lbl_mark);
						tvBtnLand.setText(R.string.lbl_mark);
					}
				} // run()
			});
    	}catch(Exception e){
    		VCLog.error("GUI", "FragmentAlertVideo: setMarkButtonImage: Exception->" + e.getMessage());
    	}
    }

    /**
     * The argument only takes effect in landscape; in portrait the overlay is always hidden.
     */
    public void togglePlayerControlsVisibilityLand(boolean istoDisplay) {
    	
    	LinearLayout ll_event_details_land = (LinearLayout) _view.findViewById(R.id.ll_event_details_land);
    	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		ll_event_details_land.setVisibility(istoDisplay ? View.VISIBLE: View.GONE);
    	} else {
    		ll_event_details_land.setVisibility(View.GONE);
    	}
    }
    
    

   
    /**
     * Reports the landscape overlay's visibility, which is always false in portrait after
     * togglePlayerControlsVisibilityLand has run.
     */
    public boolean isPlayerControlsVisible() {
    	
    	LinearLayout ll_event_details_land = (LinearLayout) _view.findViewById(R.id.ll_event_details_land);
    	if(ll_event_details_land.getVisibility() == View.VISIBLE) {
    		
    		return true;
    		
    	} else {
    		
    		return false;
    		
    	}
    }
    
    
	/**
	 * The order matters: show the overlay and the pause icons, reveal the surface for the URL
	 * scheme, refresh the UI, then the mark icon, which needs eventType from _initUI, then play.
	 * The startsWith call at 440 needs a non-null video URL.
	 */
	@Override
    public void onStart() {
    	super.onStart();
		_loadLayout.setVisibility(View.VISIBLE);
  	
		_btnPlayPause.setBackgroundResource(R.drawable.btn_pause_selector);
		_btnPlayPauseLand.setBackgroundResource(R.drawable.btn_pause_selector);  	

		_textureView = (IVZoomTextureView) getView().findViewById(R.id.stream_textureview);
		_textureView.setOnClickListener(_liveVideoController);
		playerView.setOnClickListener(_liveVideoController);


		if (_currentlyPlayingEvent.getVideoURL().startsWith("rtsp")){
			_textureView.setVisibility(View.VISIBLE);
		}else{
			playerView.setVisibility(View.VISIBLE);
		}
		FrameLayout ll_player_layout_panel_main = (FrameLayout) getView().findViewById(R.id.ll_player_layout_panel);
		ll_player_layout_panel_main.setOnClickListener(_liveVideoController);

		// A new helper on each start; it carries no state.
		_utils = new Utilities();

		_initUI();
		updateMarkIconUI();

		String videoURL = _currentlyPlayingEvent.getVideoURL();
		// For an empty URL, _isRtspUrl keeps its previous value and _playVideo does nothing, so
		// the overlay stays shown.
		if (!TextUtils.isEmpty(videoURL)) {
			_isRtspUrl = videoURL.startsWith("rtsp");
		}
		_isPaused = false;
		_playVideo(videoURL);
    }

	/**
	 * Moves to the next event in vcEvents. With 3 events at index 2 the index becomes 3, wraps to
	 * 0, and event 0's details and thumbnail are shown without playing; playbackCompleted then
	 * makes the play button replay it. With one event, only the video surfaces are reset.
	 */
	public void playNextVideo() {
		int size = vcEvents.size();
		if(size > 1) {
			_currentlyPlayingEventIndex += 1;
			if(_currentlyPlayingEventIndex >= size) {
				// End of list: show the first event again and stop playback
				_currentlyPlayingEventIndex = 0;
                // Called again through _initUI below, after the event has changed.
                setThumbnailImageForAlertVideo();
                _currentlyPlayingEvent = vcEvents.get(_currentlyPlayingEventIndex);
                cameraId = _currentlyPlayingEvent.getCameraId();
                ivEvent.setVisibility(View.VISIBLE);
                _textureView.setVisibility(View.GONE);
                playerView.setVisibility(View.GONE);
                _textureView.setBackgroundResource(0);
                _initUI();
                updateMarkIconUI();
                _loadLayout.setVisibility(View.GONE);

				playbackCompleted();
				return;
			}
			_currentlyPlayingEvent = vcEvents.get(_currentlyPlayingEventIndex);
			cameraId = _currentlyPlayingEvent.getCameraId();
			// Opening a CREATED event moves it to VIEWED, passing the month taken from the event
			// time.
			if("CREATED".equals(_currentlyPlayingEvent.getEventState())) {
				int eventMonth = DateTimeUtils.getMonth(_currentlyPlayingEvent.getEventDateTime());
				EventManagementFacade.getInstance().changeEventState(_currentlyPlayingEvent.getEventId(), _currentlyPlayingEvent.getCameraId(), eventMonth, "CREATED", "VIEWED");			}
			// Change the summery for new event
			String deviceId = _currentlyPlayingEvent.getCameraId();
			String camName = VCCameraList.getInstance().getCameraName(deviceId);
			TextView txtCamName = (TextView) _view.findViewById(R.id.tv_camera_name);
			txtCamName.setText(camName);
			txtCamName = (TextView) _view.findViewById(R.id.tv_camera_name_land);
			txtCamName.setText(camName);

			String datetime = DateTimeUtils.getLocalDateString24Format(_currentlyPlayingEvent.getEventDateTime());
			TextView txtDate = (TextView) _view.findViewById(R.id.tv_alert_date);
			txtDate.setText(datetime);
			txtDate = (TextView) _view.findViewById(R.id.tv_alert_date_land);
			txtDate.setText(datetime);

			datetime = DateTimeUtils.getLocalTimeString12Format(_currentlyPlayingEvent.getEventDateTime());
			TextView txtTime = (TextView) _view.findViewById(R.id.tv_alert_time);
			txtTime.setText(datetime);
			txtTime = (TextView) _view.findViewById(R.id.tv_alert_time_land);
			txtTime.setText(datetime);

			String eventType = _currentlyPlayingEvent.getEventType();
			TextView txtDetails = (TextView) _view.findViewById(R.id.tv_alert_details);
			txtDetails = (TextView) _view.findViewById(R.id.tv_alert_details_land);

			// Pause icons, because a new video is about to start.
			_btnPlayPause.setBackgroundResource(R.drawable.btn_pause_selector);
			_btnPlayPauseLand.setBackgroundResource(R.drawable.btn_pause_selector);

			setMarkButtomImage(_currentlyPlayingEvent.getEventState());
			_loadLayout.setVisibility(View.VISIBLE);
			updateMarkIconUI();
			setThumbnailImageForAlertVideo();
			// Shows the thumbnail and hides both surfaces until resetSurfaceViewBg shows the one
			// for the URL scheme.
			ivEvent.setVisibility(View.VISIBLE);
			_textureView.setVisibility(View.GONE);
            playerView.setVisibility(View.GONE);
			_textureView.setBackgroundResource(0);
			// Refreshes the labels and starts the next video on the UI thread.
			playVideo();
		} else {
			// With at most one event there is nothing to advance to, so only the thumbnail is
			// shown again.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						ivEvent.setVisibility(View.VISIBLE);
						_textureView.setVisibility(View.GONE);
            		    playerView.setVisibility(View.GONE);
						_textureView.setBackgroundResource(0);
					}catch (Exception e){
						VCLog.error("GUI", "FragmentLiveVideo: resetSurfaceViewBg: Exception->" + e.getMessage());
						e.printStackTrace();
					}
				}
			});

		}
		
	}

	/**
	 * Runs _initUI and _playVideo on the UI thread so that callers on other threads can start
	 * playback.
	 */
	public void playVideo() {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				_initUI();
				String videoURL = _currentlyPlayingEvent.getVideoURL();
				_playVideo(videoURL);
			} // run()
		});
	}

	/**
	 * Does nothing for a null or empty URL. rtsp sets up RecordedVideoPlayer on the texture view
	 * before play. Other URLs stop VCMediaPlayer1 before playMedia, so the previous media does not
	 * keep playing.
	 */
	private void _playVideo(String videoURL) {
		VCLog.debug("PLAYER", "FragmentAlertVideo: _playVideo: cameraId-> " + cameraId);
		if (!TextUtils.isEmpty(videoURL)) {
			if (videoURL.startsWith("rtsp")) {
				_isRtspUrl = true;
				playerView.setVisibility(View.GONE);
				RecordedVideoPlayer.getInstance().initPlayer(getActivity(), _textureView);
				RecordedVideoPlayer.getInstance().play(cameraId, videoURL);
			} else {
				_isRtspUrl = false;
				_textureView.setVisibility(View.GONE);
				VCMediaPlayer1.getInstance().stop();
				VCMediaPlayer1.getInstance().playMedia(_currentlyPlayingEvent.getCameraId(), playerView, videoURL, getActivity());
			}

		}
	}

    /**
     * Online and offline events look up the cached image by camera id; all others use the event
     * id. A cached bitmap with a positive size becomes the background. Otherwise the placeholder
     * is shown and, for other types with a non-empty thumbURL, the image view starts loading it. A
     * null thumbURL throws and is logged by the outer catch.
     */
    public void setThumbnailImageForAlertVideo(){

		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				String thumbURL = _currentlyPlayingEvent.getThumbURL();

				try {
                Bitmap bitmap;
					if("online".equalsIgnoreCase(_currentlyPlayingEvent.getEventType())
							|| "offline".equalsIgnoreCase(_currentlyPlayingEvent.getEventType())){
						bitmap = ImageCacheUtils.getCachedImage(_currentlyPlayingEvent.getCameraId());

					}else{
						bitmap = ImageCacheUtils.getCachedImage(_currentlyPlayingEvent.getEventId());
					}
                    if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
						// Clears the old background and image first, so the previous event's
						// picture does not stay under the new drawable.
						ivEvent.setBackgroundResource(0);
						ivEvent.setImageDrawable(null);

						BitmapDrawable dr = new BitmapDrawable(getResources(), bitmap);
						ivEvent.setBackground(dr);

                    } else {
						ivEvent.setImageResource(R.drawable.image_nopreview);
						if (!thumbURL.isEmpty() && !("online".equalsIgnoreCase(_currentlyPlayingEvent.getEventType())
								|| "offline".equalsIgnoreCase(_currentlyPlayingEvent.getEventType()))) {
							try {
								ivEvent.setImageParams(_currentlyPlayingEvent.getEventId(), _noPreview, true);
								ivEvent.setImageUrl(thumbURL);
                        	} catch (Throwable t) {
								VCLog.error("GUI", "AlertsListAdapter: getView: Exception while starting GetImageTask->" + t.getMessage());
							}
						}
					}

                } catch (Throwable t) {
                    VCLog.error("GUI", "AlertsListAdapter: getView: Exception->" + t.getMessage());
                }
			}
		});


	}
	
    
    /**
     * 
     * @return boolean
     */
    private boolean _isPlaying() {
    	// rtsp playback state comes from the flag set through setVideoStreamStarted; for other
    	// media the answer comes from VCMediaPlayer1.
    	boolean isPlaying = false;
    	if(_isRtspUrl) {
    		isPlaying = _isVideoStreamStarted;
    	} else {
    		isPlaying = VCMediaPlayer1.getInstance().isPlaying();
    	}
    	VCLog.debug("GUI", "FragmentAlertVideo _isPlaying " + isPlaying);
    	return isPlaying;
    }
    
    
    /**
     * Marks the video paused and clears the stream flag, so _isPlaying reports false for rtsp
     * afterwards. The current position is saved in pauseTime for _resumeVideo.
     */
    public void _pauseVideo() {
    	_isPaused = true;
    	setVideoStreamStarted(false);
    	if(_isRtspUrl) {
    		pauseTime = (int) RecordedVideoPlayer.getInstance().getCurrentDuration();
    		RecordedVideoPlayer.getInstance().pauseRtsp();
    	} else {
    		pauseTime = VCMediaPlayer2.getInstance().getCurrentDuration();
    		VCMediaPlayer1.getInstance().pause();
    	}
    }


    /**
     * 
     * @param seekTo
     */
    private void _resumeVideo(int seekTo) {
    	// rtsp resumes by seeking to seekTo/1000 with the overlay shown, so 12500 seeks to 12 and
    	// integer division drops the fraction. Other media hide the overlay and resume.
    	_isPaused = false;
    	
    	if(_isRtspUrl) {
    		_loadLayout.setVisibility(View.VISIBLE);
    		RecordedVideoPlayer.getInstance().seekTo(seekTo/1000);
    		
    	} else {
    		_loadLayout.setVisibility(View.GONE);
        	VCMediaPlayer1.getInstance().resume();
	    	
		}
    }

	/**
	 * Hides the thumbnail and shows the surface that matches the URL scheme.
	 */
	public void resetSurfaceViewBg() {

		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						ivEvent.setVisibility(View.GONE);

						if (_currentlyPlayingEvent.getVideoURL().startsWith("rtsp")){
							_textureView.setVisibility(View.VISIBLE);
							_textureView.setBackgroundResource(0);
						}else{
            				playerView.setVisibility(View.VISIBLE);
						}
					}catch (Exception e){
						VCLog.error("GUI", "FragmentLiveVideo: resetSurfaceViewBg: Exception->" + e.getMessage());
						e.printStackTrace();
					}
				}
			});

		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
     * 
     * @return The Event id of currently playing event
     */
    public String getEventId() {
    	return _currentlyPlayingEvent.getEventId(); 
    }
    
    
    
    /**
     * 
     * @return The Event state of currently playing event
     */
    public String getEventState() {
    	return _currentlyPlayingEvent.getEventState(); 
    }
    
    
   	/**
   	 * Keeps the screen on and lets the sensor pick the orientation. It registers the controller
   	 * and moves a CREATED event to VIEWED before calling super.
   	 */
   	@Override
   	public void onResume() {
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    	if(null!=_liveVideoController) {
    		_liveVideoController.registerListener();
    	}
    	if("CREATED".equals(_currentlyPlayingEvent.getEventState())) {
    		int eventMonth = DateTimeUtils.getMonth(_currentlyPlayingEvent.getEventDateTime());
    		EventManagementFacade.getInstance().changeEventState(_currentlyPlayingEvent.getEventId(), cameraId, eventMonth, "CREATED", "VIEWED");
    	}
    	
    	super.onResume();
 	}
   	
    
    /**
     * 
     * @param toShow
     */
    public void toggleTopBarVisibility(boolean toShow) {

   		// Shows or hides the title bar on request.
   		View titleBar = _view.findViewById(R.id.title_bar);
   		if (toShow) {
   			titleBar.setVisibility(View.VISIBLE);
   		} else {
   			titleBar.setVisibility(View.GONE);
   		}
   	}
    
    
    /**
     * Clears the completed flag at once, on the caller's thread, then on the UI thread hides the
     * overlay as INVISIBLE and attaches the controller as the touch listener of both surfaces.
     */
    public void dismissProgressDialog() {

		_isPlaybackCompleted = false;
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				_loadLayout.setVisibility(View.INVISIBLE);
				_textureView.setOnTouchListener(_liveVideoController);
				playerView.setOnTouchListener(_liveVideoController);
			}
		});
    }
    
    
	/**
	 * Android calls this only when the activity handles configuration changes itself; otherwise
	 * the fragment is recreated and onCreate restores the event.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			initializePortraitUI();
		} else {
			initializeLandscapeUI();
		}
	}
	
	
	/**
	 * 
	 * @param cameraId
	 */
	public void openLiveVideoScreen(String cameraId) {
		VCCameraList.getInstance().setSelectedCameraId(cameraId);
		FragmentLiveVideoNew liveVideoFragment = new FragmentLiveVideoNew(FragmentLiveVideoNew.FROM_ALERT_VIDEO);
    	FragmentTransaction ft = getFragmentManager().beginTransaction();
    	ft.remove(this);
    	ft.add(R.id.ll_fragments_container, liveVideoFragment, "Fragment_Live_Video");
    	ft.commit();
	}

	/**
	 * Returns to the screen named by the static from code; the camera list is rebuilt from the
	 * static cameraId.
	 */
	public void gotoPreviousScreen() {
		if(from == FROM_ALL_ALERTS_LIST) {
			FragmentAlertsList fragment = new FragmentAlertsList();
			((ScrPerimeterSecurityNew) getActivity()).switchToFragment(fragment, null, this, true);
		} else if(from == FROM_ALERTS_LIST_BY_CAMERA) {
			FragmentAlertsListByCamera fragment = new FragmentAlertsListByCamera(cameraId, VCCameraList.getInstance().getEventListForCamera(cameraId), VCCameraList.getInstance().getNoOfEventsForCamera(cameraId));
			((ScrPerimeterSecurityNew) getActivity()).switchToFragment(fragment, "Fragment_Alerts_List_By_Camera", this, true);
		} else {
			FragmentHome fragment = new FragmentHome();
			((ScrPerimeterSecurityNew) getActivity()).switchToFragment(fragment, null, this, true);
		}
	}

	/**
	 * Looks the texture view up again each time instead of using the field.
	 */
	public TextureView getVideoView() {
		return (IVZoomTextureView) _view.findViewById(R.id.stream_textureview);
	}

	private void updateProgressBar() {
	}

	private Runnable updateTimeTask = new Runnable() {
		   public void run() {
		   } 
	};

	/**
	 * Time-format and progress helpers; onStart creates the only instance.
	 */
	public class Utilities {

		/**
		 * Function to convert milliseconds time to Timer Format
		 * Hours:Minutes:Seconds
		 * */
		public  String milliSecondsToTimer(long milliseconds){
			// Hours appear only when non-zero, and minutes are not padded. For example 3,725,000
			// becomes 1 hour, 2 minutes, 5 seconds, giving "1:2:05", and 65,000 gives "1:05".
			String finalTimerString = "";
			String secondsString = "";
			
			// Convert total duration into time
			 int hours = (int)( milliseconds / (1000*60*60));
			 int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
			 int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
			 // Add hours if there
			 if(hours > 0){
				 finalTimerString = hours + ":";
			 }
			 
			 // Prepending 0 to seconds if it is one digit
			 if(seconds < 10){ 
				 secondsString = "0" + seconds;
			 }else{
				 secondsString = "" + seconds;}
			 
			 finalTimerString = finalTimerString + minutes + ":" + secondsString;
			 
			 // return timer string
			 return finalTimerString;
		}
		 
		/**
		* Function to get Progress percentage
		* @param currentDuration
		* @param totalDuration
		* */
		public int getProgressPercentage(long currentDuration, long totalDuration){
			Double percentage = 0.0;
			
			// Both values are cut to whole seconds before dividing. For example 45,900 and 120,000
			// give 45/120, which is 37.5, so 37 is returned.
			long currentSeconds = (int) (currentDuration / 1000);
			long totalSeconds = (int) (totalDuration / 1000);
			
			percentage =(((double)currentSeconds)/totalSeconds)*100;
			return percentage.intValue();
		}
		 
		/**
		* Function to change progress to timer
		* @param progress - 
		* @param totalDuration
		* returns current duration in milliseconds
		* */
		public int progressToTimer(int progress, int totalDuration) {
			int currentDuration = 0;
			// The total is cut to whole seconds and the result to whole seconds. For example
			// progress 50 of 125,000 gives 62.5, which becomes 62, so 62,000 is returned.
			totalDuration = totalDuration / 1000;
			currentDuration = (int) ((((double)progress) / 100) * totalDuration);
			
			// return current duration in milliseconds
			return currentDuration * 1000;
		}
	}


	/**
	 * 
	 * when user starts moving the progress handler
	 * */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// remove message Handler from updating progress bar
		_handler.removeCallbacks(updateTimeTask);
	}

	/**
	 * 
	 * when user stops moving the progress hanlder
	 * */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// update timer progress again
		updateProgressBar();
	}

	/**
	 * 
	 * on changing the progress bar by seekbar
	 * */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	/**
	 * The flags are set on the caller's thread; only the icon and label change is posted to the UI
	 * thread.
	 */
	public void playbackCompleted() {

	    _isPlaybackCompleted = true;
		_isPaused = false;
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_btnPlayPause.setBackgroundResource(R.drawable.btn_play_selector);
				_btnPlayPauseLand.setBackgroundResource(R.drawable.btn_play_selector);
				_tvPlayPauseLand.setText(R.string.lbl_play);
			}
		});
	}

	/**
	 * If the video is playing and not completed, it pauses and shows the play icon. If playback
	 * has completed, it restarts from the beginning and refreshes the UI. Otherwise it resumes
	 * from pauseTime. Each path that starts playback shows the overlay and the pause icon.
	 */
	public void handlePlayPauseButtonClick() {

		if(!_isPlaybackCompleted &&_isPlaying()) {
			_pauseVideo();
			_btnPlayPause.setBackgroundResource(R.drawable.btn_play_selector);
			_btnPlayPauseLand.setBackgroundResource(R.drawable.btn_play_selector);
			_tvPlayPauseLand.setText(R.string.lbl_play);
		} else {
			_isPaused = false;
			_loadLayout.setVisibility(View.VISIBLE);
			if(_isPlaybackCompleted) {
				// The player is started before _initUI, and the completed flag is cleared only
				// after both.
				_playVideo(_currentlyPlayingEvent.getVideoURL());
				_initUI();
				_isPlaybackCompleted = false;
			} else {
				_resumeVideo(pauseTime);
			}
			_btnPlayPause.setBackgroundResource(R.drawable.btn_pause_selector);
			_btnPlayPauseLand.setBackgroundResource(R.drawable.btn_pause_selector);
		}
	}	
	



	public void showCameraNotFoundMessage() {
		CustomToast.showToast(getActivity(), R.string.msg_camera_not_found);
	}

	
	/**
	 * Same value as getCameraId.
	 */
	public String getCameraTd() {
		return _currentlyPlayingEvent.getCameraId();
	}

	/**
	 * The rtsp playing state that _isPlaying reads.
	 */
	public void setVideoStreamStarted(boolean value) {
		_isVideoStreamStarted = value;
	}

    /**
     * Only the positive button changes the event from its current state to DELETED; any other
     * button just dismisses the dialog.
     */
    public void displayConfirmDeleteDialog() {

        DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(which == DialogInterface.BUTTON_POSITIVE) {
                    int eventMonth = DateTimeUtils.getMonth(_currentlyPlayingEvent.getEventDateTime());
                    EventManagementFacade.getInstance().changeEventState(_currentlyPlayingEvent.getEventId(), cameraId, eventMonth, _currentlyPlayingEvent.getEventState(), "DELETED");
                }
            }
        };

        DialogCreator dialogCreator = new DialogCreator();
        dialogCreator.showDialog(getActivity(), getString(R.string.title_info), getString(R.string.msg_confirm_delete_event),
                getString(R.string.btn_yes), getString(R.string.btn_no), dialogButtonClickListener);
    }

	/**
	 * The negative button, labelled upgrade, shows a progress dialog, sets the controller's
	 * openServicePlanDetailsScreen flag and requests the device's subscription details; OK only
	 * dismisses. The dialog itself is shown on the UI thread.
	 */
	public void displayUnableToMarkDialog(final String cameraId) {

		DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				if(which == DialogInterface.BUTTON_NEGATIVE) {
					CustomProgressDialog.showProgressDialog(getActivity(), getString(R.string.msg_please_wait_loading));
					_liveVideoController.openServicePlanDetailsScreen = true;
					SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(cameraId);
				}
			}
		};

		try {

			getActivity().runOnUiThread(new Runnable() {

				public void run() {
					try {
						DialogCreator dialogCreator = new DialogCreator();
						dialogCreator.showDialog(getActivity(),
								getString(R.string.title_error),
								getString(R.string.msg_marK_to_save_limit_reached),
								getString(R.string.btn_ok),
								getString(R.string.btn_upgrade),
								dialogButtonClickListener);
					} catch (Exception e) {
						VCLog.error("GUI", "FragmentAlertsList: displayUnableToMarkDialog: run: Exception->" + e.getMessage());
						e.printStackTrace();
					}
				} // run()

			});
		} catch (Exception e) {
			VCLog.error("GUI", "FragmentAlertsList: displayUnableToMarkDialog: Exception->" + e.getMessage());
			e.printStackTrace();
		}
	}


	@Override
	public void onPause() {
		// Stops whichever player _isRtspUrl chose when the video started.
		if(_isRtspUrl) {
			RecordedVideoPlayer.getInstance().stopRtsp();
		} else {
			VCMediaPlayer1.getInstance().stop();
		}

		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Phones go back to portrait when leaving this screen; tablets keep their orientation.
		if (!DeviceUtils.isTabletDevice()) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onPause();
	}

    @Override
    public void onBackPress() {
        gotoPreviousScreen();
    }

	@Override
	public void onDestroy() {
		// Clears the keep-screen-on flag again in case onPause has not run.
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}
	

	@Override
	public void onStop() {
		if(_isRtspUrl) {
			RecordedVideoPlayer.getInstance().stopRtsp();
		} else {
			VCMediaPlayer2.getInstance().stop();
		}

		// Unregisters the controller's notifier after the player stops.
		_liveVideoController.unregisterNotifier();
		super.onStop();
	}


	/**
	 * Refreshes the thumbnail from IVImageCache using the same key rule as
	 * setThumbnailImageForAlertVideo and starts a download when nothing is cached. It shows the
	 * saved marker only for the "SAVED" state. It reads the eventType field, so _initUI must have
	 * run for this event first.
	 */
	public void updateMarkIconUI(){

	    getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String thumbURL = _currentlyPlayingEvent.getThumbURL();

                try {

                    Bitmap imgCachedBmp = null;
                    if("online".equalsIgnoreCase(eventType)
                            || "offline".equalsIgnoreCase(eventType)){
                        imgCachedBmp = IVImageCache.getBitmap(_currentlyPlayingEvent.getCameraId());
                    }else{
                        imgCachedBmp = IVImageCache.getBitmap(_currentlyPlayingEvent.getEventId());
                    }

                    if (imgCachedBmp != null && imgCachedBmp.getWidth() > 0 && imgCachedBmp.getHeight() > 0) {

                        int mBitmapHeight = imgCachedBmp.getHeight();
                        int mBitmapWidth = imgCachedBmp.getWidth();

                        RelativeLayout.LayoutParams rl = null;
                        if (!TextUtils.isEmpty(cameraId)) {

                            VCCamera vcCamera = VCCameraList.getInstance().getCameraById(cameraId);
                            if (vcCamera != null) {
                                String model = vcCamera.getModel();

                                if (mBitmapHeight > mBitmapWidth) {
                                    rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                                } else {
                                    rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                }
                            }
                        }

                    } else {

                        // Same download condition as setThumbnailImageForAlertVideo, with an extra
                        // requestLayout so the view is measured again after the new image arrives.
                        if (!thumbURL.isEmpty() && !("online".equalsIgnoreCase(eventType)
                                || "offline".equalsIgnoreCase(eventType))) {
                            try {
                               ivEvent.setImageParams(_currentlyPlayingEvent.getEventId(), _noPreview, true);
                                ivEvent.setImageUrl(thumbURL);
								ivEvent.requestLayout();
                            } catch (Throwable t) {
                                VCLog.error("GUI", "AlertsListAdapter: getView: Exception while starting GetImageTask->" + t.getMessage());
                            }
                        }
                    }

                    VCLog.debug("GUI", "FragmentAlertVideo updateMarkIconUI _currentlyPlayingEvent.getEventState: "+_currentlyPlayingEvent.getEventState());

                    if ("SAVED".equals(_currentlyPlayingEvent.getEventState())) {
                        iv_mark_icon.setVisibility(View.VISIBLE);
                    } else {
                        iv_mark_icon.setVisibility(View.GONE);
                    }

                } catch (Throwable t) {
                    VCLog.error("GUI", "AlertsListAdapter: getView: Exception->" + t.getMessage());
                }
            }
        });

	}


	/**
	 * Returns true when the permission is already granted. Otherwise it asks for it and returns
	 * false; the answer arrives in onRequestPermissionsResult. Activity.checkSelfPermission exists
	 * from API 23 onward.
	 */
	public boolean checkWriteExternalStoragePermission(){
		VCLog.info("GUI", "test: FragmentAlertVideo: checkPermission:");
		if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			String[] permissions = new String[1];
			permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
			// The request code must match the case in onRequestPermissionsResult. The method
			// returns false while the request is still pending.
			requestPermissions(permissions, AppConstants.PERMISSIONS_REQUEST_STORAGE);

			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case AppConstants.PERMISSIONS_REQUEST_STORAGE: {
				// grantResults is empty when the request was interrupted
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

						// On a grant, sharing continues through the continuous-recording check. A
						// denial does nothing.
						showCRSVideoShareWarning();

				}

			}
		}
	}

	/**
	 * Sharing continues only for a non-null event. Continuous recordings show a warning first;
	 * other events hide the overlay and share at once.
	 */
	public void showCRSVideoShareWarning() {

		VCEvent currentRecordedVideo = getCurrentlyPlayingEvent();
		if (currentRecordedVideo != null) {
			if ("continuous".equalsIgnoreCase(currentRecordedVideo.getEventRecordMode()))  {
				showWarning();
				return;
			}
			dismissProgressDialog();
			_liveVideoController.shareEvent();
		}
	}

	/**
	 * OK hides the overlay and shares; Cancel only hides the overlay. Any other button returns
	 * without hiding it.
	 */
	public void showWarning() {

		DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
				switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						dismissProgressDialog();
						_liveVideoController.shareEvent();
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						break;

					default:
						return;
				}
				// Reached after either button, so the overlay is hidden again after a share.
				dismissProgressDialog();
			}
		};

		try {

			getActivity().runOnUiThread(new Runnable() {

				public void run() {
					try {
						DialogCreator dialogCreator = new DialogCreator();
						dialogCreator.showDialog(getActivity(),
								getString(R.string.title_info),
								getString(R.string.cannot_share_crs_event_msg),
								getString(R.string.btn_ok),
								getString(R.string.btn_cancel),
								dialogButtonClickListener);
					} catch (Exception e) {
						VCLog.error("GUI", "FragmentAlertListBase: showCRSVideoShrareWarning: run: Exception->" + e.getMessage());
						e.printStackTrace();
					}
				} // run()

			});
		} catch (Exception e) {
			VCLog.error("GUI", "FragmentAlertListBase: showCRSVideoShrareWarning: Exception->" + e.getMessage());
			e.printStackTrace();
		}
	}

}
