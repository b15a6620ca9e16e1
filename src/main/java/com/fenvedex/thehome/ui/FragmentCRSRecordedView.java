/*
 * Shows a camera's recorded video against one day's timeline. The day is cut into phases of
 * getDividentScale seconds, and the seek bar runs from 0 to that length. The shared CRSModel holds
 * the interval, the phase index and the seek time as "HH:mm:ss". onCreateView binds the views,
 * sends every click, touch and seek change to CRSRecordedViewController, and syncs the seek bar
 * with the model; onResume requests the timeline and events, and onPause stops the timer, players
 * and listeners. Recordings are drawn as bars and events as tagged markers on both the portrait
 * and landscape scales, cleared and redrawn on each phase or date change.
 */
package com.fenvedex.thehome.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.ivvideoplayer.IVZoomTextureView;
import com.welriro.videocloudsdk.datamodels.IVTimelineRecord;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.volley.IVImageView;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.DateTimeUtils;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.CRSEventMap;
import com.fenvedex.thehome.model.CRSModel;
import com.fenvedex.thehome.model.CRSTimeRanges;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.model.VCEvent;
import com.fenvedex.thehome.ui.controller.CRSRecordedViewController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.utilities.VCMediaPlayer2;
import com.fenvedex.thehome.utilities.player.RecordedVideoPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Recorded video of the selected camera: a day's timeline cut into phases of the interval chosen
 * in CRSModel, with the cloud recordings drawn as bars and the events as markers. The seek bar
 * position is seconds from the start of the shown phase. CRSRecordedViewController drives it.
 */
public class FragmentCRSRecordedView extends BaseFragment
{
    /**
     * Handler delays in milliseconds: one seek bar step per second of playback, and how long the
     * play/pause button stays shown.
     */
    private static final long SEEK_BAR_TICK = 1000;
    private static final long PLAY_PAUSE_VISIBILITY_DELAY = 3000;

    /** Screen that opened this one (FragmentLiveVideoNew.FROM_*), handed back to the live view. */
    private int _from;
    /**
     * Set only by the int constructor; the drawing and request methods read it without a null
     * check, so they may run only after onCreateView has accepted it.
     */
    private VCCamera _vcCamera;
    private CRSRecordedViewController _controller;
    private TooltipWindow _tooltipWindow;

    private View view;
    private View _rlLandscapeControls, _llForward;
    private IVZoomTextureView _crsStreamMain;
    private TextureView _crsStreamMain2;
    private IVImageView _crsStreamImage;
    private ProgressBar _pbLoading;
    private ImageView _ivPlayPause, _ivEventType, _ivCal, _ivCalLand, _ivTimeRange, _ivTimeRangeLand;
    private SeekBar _seekBar;
    private RelativeLayout _tlScale, _tlScaleLand;
    private TextView _tvCrsTime, _tvCrsTimeLand, _tvDate, _tvInterval, _tvScaleStart, _tvScaleEnd;

    /**
     * Created without a looper, so it posts to the thread that builds the fragment; both runnables
     * below touch views and so need that to be the main thread.
     */
    private final Handler _handler = new Handler();
    private final Runnable _seekBarTimer = new Runnable()
    {
        @Override
        public void run()
        {
            // one second of playback moves the seek bar one step; at the end of a phase the next
            // phase is shown
            int progress = _seekBar.getProgress() + 1;
            // When the step passes the phase end and the next phase is allowed, changePhase resets
            // the bar to 0 and redraws. Otherwise setProgressToSeekBar clamps the step to max, so
            // the bar waits at the phase end while the timer keeps ticking. Example: max 3600 and
            // progress 3600 give 3601; if the next phase is allowed, progress becomes 0 there.
            if (progress > _seekBar.getMax() && enableDisableOutOfTimePhases())
            {
                changePhase(true, false);
                progress = 0;
            }
            setProgressToSeekBar(progress);
            // Writes the new position back to the model's seek time and refreshes the time labels.
            updateSeekBarProgress(false);
            // Reposts itself, so the tick repeats until stopSeekBarTimer removes it.
            _handler.postDelayed(this, SEEK_BAR_TICK);
        }
    };
    private final Runnable _hidePlayPause = new Runnable()
    {
        @Override
        public void run()
        {
            // Null only when onCreateView never bound the views.
            if (_ivPlayPause != null)
                _ivPlayPause.setVisibility(View.GONE);
        }
    };

    /**
     * Leaves _from at 0 and _vcCamera null, so this screen closes itself in onCreateView.
     */
    public FragmentCRSRecordedView()
    {
    }

    /**
     * The camera is read at construction, not at view creation, so a later change of selection
     * does not change this screen.
     */
    public FragmentCRSRecordedView(int from)
    {
        _from = from;
        _vcCamera = VCCameraList.getInstance().getCameraById(VCCameraList.getInstance().getSelectedCameraId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        VCLog.debug("GUI", "FragmentCRSRecordedView: onCreateView: _vcCamera->" + _vcCamera);
        // Without a camera nothing can be drawn: the activity's back handling runs and no view is
        // returned. With _controller still null, onResume and onPause then return at once.
        if (_vcCamera == null)
        {
            getActivity().onBackPressed();
            return null;
        }
        view = inflater.inflate(R.layout.crs_recorded_view, container, false);
        _controller = new CRSRecordedViewController(this);
        _tooltipWindow = new TooltipWindow(this, TooltipWindow.TYPE_RECORDED);

        _crsStreamMain = (IVZoomTextureView) view.findViewById(R.id.crs_stream_main);
        _crsStreamMain2 = (TextureView) view.findViewById(R.id.crs_stream_main2);
        _crsStreamImage = (IVImageView) view.findViewById(R.id.crs_stream_image);
        _pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
        _ivPlayPause = (ImageView) view.findViewById(R.id.iv_play_pause);
        _ivEventType = (ImageView) view.findViewById(R.id.iv_event_type);
        _ivCal = (ImageView) view.findViewById(R.id.iv_cal);
        _ivCalLand = (ImageView) view.findViewById(R.id.iv_cal_land);
        _ivTimeRange = (ImageView) view.findViewById(R.id.iv_time_range);
        _ivTimeRangeLand = (ImageView) view.findViewById(R.id.iv_time_range_land);
        _seekBar = (SeekBar) view.findViewById(R.id.sb_crs);
        _tlScale = (RelativeLayout) view.findViewById(R.id.tl_scale);
        _tlScaleLand = (RelativeLayout) view.findViewById(R.id.tl_scale_land);
        _tvCrsTime = (TextView) view.findViewById(R.id.tv_crs_time);
        _tvCrsTimeLand = (TextView) view.findViewById(R.id.tv_crs_time_land);
        _tvDate = (TextView) view.findViewById(R.id.tv_crs_date);
        _tvInterval = (TextView) view.findViewById(R.id.tv_interval);
        _tvScaleStart = (TextView) view.findViewById(R.id.tv_scale_start);
        _tvScaleEnd = (TextView) view.findViewById(R.id.tv_scale_end);
        _rlLandscapeControls = view.findViewById(R.id.rl_landscape_controls);
        _llForward = view.findViewById(R.id.ll_forward);

        // Every id in these two arrays must exist in crs_recorded_view, or findViewById returns
        // null and setting the listener throws.
        int[] clickable = {R.id.rl_live, R.id.ll_backward, R.id.iv_backward_land, R.id.ll_forward,
                R.id.iv_forward_land, R.id.iv_play_pause, R.id.iv_snapshot, R.id.iv_snapshot_land, R.id.iv_cal,
                R.id.iv_cal_land, R.id.iv_time_range, R.id.iv_time_range_land, R.id.iv_back, R.id.iv_back_land,
                R.id.iv_settings, R.id.iv_settings_land};
        for (int id : clickable)
        {
            view.findViewById(id).setOnClickListener(_controller);
        }
        int[] touchable = {R.id.crs_stream_main, R.id.crs_stream_main2, R.id.crs_stream_image, R.id.tl_scale,
                R.id.tl_scale_land};
        for (int id : touchable)
        {
            view.findViewById(id).setOnTouchListener(_controller);
        }
        _seekBar.setOnSeekBarChangeListener(_controller);

        // Runs after binding, on every text view of the inflated tree, keeping each view's bold or
        // italic style.
        FontUtils.setRobotoFont(getActivity(), view);

        RecordedVideoPlayer.getInstance().initPlayer(getActivity(), _crsStreamMain);
        // A first visit shows today, in the "yyyy-MM-dd" form that enableDisableOutOfTimePhases
        // compares and _setDateText shows.
        if (_vcCamera.getCurrentStartTime() == null)
            _vcCamera.setCurrentStartTime(DateTimeUtils.getFormattedTime("yyyy-MM-dd"));
        // The phase is taken from the model's seek time before initSeekBar, the same order
        // changePhase keeps. The bar, scale labels and time then match the phase holding that
        // time; e.g. 13:30:00 with a 3600-second scale gives phase 13.
        CRSModel.getInstance().setIntervalPhase(_phaseOf(CRSModel.getInstance().getCurrentSeekTime()));
        initSeekBar();
        setTimeLineBarText();
        setIntervalText();
        _setDateText();
        updateCRSTime(true);
        // The thumbnail is shown until a video is played.
        toggleCameraThumb(true, false);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        VCLog.debug("GUI", "FragmentCRSRecordedView: onResume");
        if (_controller == null)
            return;
        // Registers the controller and starts its timeline update handler, asks for the day's
        // recorded ranges and the camera's events, then draws whatever the camera holds already.
        _controller.registerListeners();
        _controller.startUpdateTimeLineHandler();
        _vcCamera.getTimeLineRange();
        EventManagementFacade.getInstance().getEventsByDevice(_vcCamera.getCameraId(), 0, 50);
        showCRSData();
        showCRSEvents();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        VCLog.debug("GUI", "FragmentCRSRecordedView: onPause");
        if (_controller == null)
            return;
        // The timer and both players stop before the listeners go, so nothing keeps ticking or
        // playing while the screen is hidden.
        stopSeekBarTimer();
        stopPlayersOnNewVideo();
        _controller.cancelUpdateTimeLineHandler();
        _controller.unRegisterListeners();
        hideAllPopUpViews();
    }

    @Override
    public void onBackPress()
    {
        // Back returns to this camera's live view rather than leaving through the back stack.
        openLiveVideoScreen(_vcCamera.getCameraId());
    }

    // ---- navigation ----

    public void openLiveVideoScreen(String cameraId)
    {
        VCCameraList.getInstance().setSelectedCameraId(cameraId);
        // Removing this and adding the live view in one transaction swaps the screens in a single
        // commit; _from is handed on so the live view gets back the screen it was opened from.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, new FragmentLiveVideoNew(_from), "Fragment_Live_Video");
        fragmentTransaction.commit();
    }

    public void startCameraSettings()
    {
        final BaseFragment newFragment;
        // Tablets get the tablet settings screen with its FROM_LIVE_VIDEO origin; phones get
        // FragmentCameraSettings with FROM_CRS_VIDEO.
        if (DeviceUtils.isTabletDevice())
            newFragment = new FragmentCameraSettingsTablet(FragmentCameraSettingsTablet.FROM_LIVE_VIDEO);
        else
            newFragment = new FragmentCameraSettings(FragmentCameraSettings.FROM_CRS_VIDEO);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, newFragment, "Fragment_Camera_Settings");
        fragmentTransaction.commit();
    }

    // ---- players ----

    /** Plays a recorded stream: an rtsp URL through the P2P playback player, others as media. */
    public void playCRSVideo(String mediaUri, final String url)
    {
        VCLog.debug("GUI", "FragmentCRSRecordedView: playCRSVideo: url->" + url);
        // Only url is passed on; the controller picks the player.
        _controller.playEventUrl(url);
    }

    public void stopPlayersOnNewVideo()
    {
        // Each player is checked before it is stopped, so this may be called when nothing plays.
        if (RecordedVideoPlayer.getInstance().isVideoPlaybackStarted())
            RecordedVideoPlayer.getInstance().stopRtsp();
        if (VCMediaPlayer2.getInstance().isPlaying())
            VCMediaPlayer2.getInstance().pause();
    }

    public TextureView getCRSView2()
    {
        return _crsStreamMain2;
    }

    /** Shows the camera thumbnail (true) or the video view of the player in use. */
    public void toggleCameraThumb(final boolean showThumb, final boolean isRTSP)
    {
        // Exactly one of the three views ends up visible: the thumbnail, the RTSP view, or the
        // second texture view.
        _runOnUi(new Runnable()
        {
            @Override
            public void run()
            {
                _crsStreamImage.setVisibility(showThumb ? View.VISIBLE : View.GONE);
                _crsStreamMain.setVisibility(!showThumb && isRTSP ? View.VISIBLE : View.GONE);
                _crsStreamMain2.setVisibility(!showThumb && !isRTSP ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void showLoadingView(final boolean show)
    {
        _runOnUi(new Runnable()
        {
            @Override
            public void run()
            {
                _pbLoading.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void togglePlayPause(final boolean playing)
    {
        _runOnUi(new Runnable()
        {
            @Override
            public void run()
            {
                _ivPlayPause.setImageResource(playing ? R.drawable.btn_pause_selector : R.drawable.btn_play_selector);
            }
        });
    }

    public void togglePlayButtonVisibility()
    {
        _ivPlayPause.setVisibility(_ivPlayPause.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /** Hides the play/pause button a few seconds after it was shown. */
    public void addVisibilityDelayPlayPause()
    {
        // Removing a pending hide first restarts the delay, so the button disappears
        // PLAY_PAUSE_VISIBILITY_DELAY after the latest call.
        _handler.removeCallbacks(_hidePlayPause);
        _handler.postDelayed(_hidePlayPause, PLAY_PAUSE_VISIBILITY_DELAY);
    }

    public void showEventTypeIcon(String eventType)
    {
        // Null becomes empty and matches no keyword. The keywords are tried in order, so a type
        // such as "motion_audio" gets the motion icon; anything unmatched gets the plain event
        // marker.
        String type = eventType == null ? "" : eventType.toLowerCase(Locale.US);
        _ivEventType.setImageResource(type.contains("motion") ? R.drawable.icon_motion_events_all
                : type.contains("noise") || type.contains("audio") ? R.drawable.icon_noise_events_all
                : type.contains("pir") ? R.drawable.icon_pir_events_all
                : type.contains("intrusion") ? R.drawable.icon_intrusion_events_all : R.drawable.ic_event_marker);
        _ivEventType.setVisibility(View.VISIBLE);
    }

    public void hideEventTypeIcon()
    {
        _ivEventType.setVisibility(View.GONE);
    }

    public void setImageThumb(Bitmap bitmap)
    {
        // A null bitmap keeps the current image.
        if (bitmap != null)
            _crsStreamImage.setImageBitmap(bitmap);
    }

    public void setImageThumb(VCEvent event)
    {
        _crsStreamImage.setImageUrl(event.getThumbURL());
        _crsStreamImage.setVisibility(View.VISIBLE);
    }

    // ---- seek bar and timeline ----

    /** Sets the seek bar to the seconds of the current interval's phase. */
    public void initSeekBar()
    {
        CRSModel model = CRSModel.getInstance();
        // The model works out the scale start for its current phase before the max is read. The
        // max is the phase length in seconds, so an 1800-second scale gives positions 0 to 1800.
        model.calculateCRSScaleStartSecs();
        _seekBar.setMax((int) model.getDividentScale());
    }

    public SeekBar getSeekBar()
    {
        return _seekBar;
    }

    public int getSeekProgress()
    {
        return _seekBar.getProgress();
    }

    public void setProgressToSeekBar(int progress)
    {
        // Clamped to 0..max, e.g. -5 becomes 0 and max+1 becomes max, so callers may pass
        // unchecked values.
        _seekBar.setProgress(Math.max(0, Math.min(progress, _seekBar.getMax())));
    }

    public double getTimeLineBarWidth()
    {
        // Width of the scale drawn for the current orientation; 0 before layout.
        return _isLandscape() ? _tlScaleLand.getWidth() : _tlScale.getWidth();
    }

    /** "HH:mm:ss" of a seek bar position in the shown phase. */
    public String getTimeFromProgress(int progress)
    {
        // Example: scale start 46800 (13:00:00) and progress 125 give 46925 seconds, printed
        // "13:02:05". Hours are not wrapped, so 86400 prints "24:00:00".
        int secs = CRSModel.getInstance().getScaleStartSecs() + progress;
        return String.format(Locale.US, "%02d:%02d:%02d", secs / 3600, (secs / 60) % 60, secs % 60);
    }

    public String getCurrentSeekTime()
    {
        return getTimeFromProgress(_seekBar.getProgress());
    }

    /** Keeps the model's seek time in step with the seek bar (or, when fromModel, the reverse). */
    public void updateSeekBarProgress(boolean fromModel)
    {
        if (fromModel)
            updateCRSTime(true);
        else
        {
            // The seek bar leads: its position becomes the model's time, and the labels follow
            // without moving the bar again.
            CRSModel.getInstance().setCurrentSeekTime(getCurrentSeekTime());
            updateCRSTime(false);
        }
    }

    /** Shows the seek time; when moveSeekBar, the seek bar is moved to the model's seek time. */
    public void updateCRSTime(boolean moveSeekBar)
    {
        final String time = CRSModel.getInstance().getCurrentSeekTime();
        if (moveSeekBar)
        {
            // The model time must be "HH:mm:ss" with three numeric fields, or split and parseInt
            // throw. Example: "13:02:05" is 46925 seconds; with scale start 46800 the bar moves to
            // 125. A time outside the phase is clamped to 0 or max.
            String[] hms = time.split(":");
            int secs = Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
            setProgressToSeekBar(secs - CRSModel.getInstance().getScaleStartSecs());
        }
        // Both labels are set, so the time is right after a rotation.
        _runOnUi(new Runnable()
        {
            @Override
            public void run()
            {
                _tvCrsTime.setText(time);
                _tvCrsTimeLand.setText(time);
            }
        });
    }

    public void startSeekBarTimer()
    {
        // Removing first keeps a single pending tick, so repeated starts do not make the bar run
        // faster.
        stopSeekBarTimer();
        _handler.postDelayed(_seekBarTimer, SEEK_BAR_TICK);
    }

    public void stopSeekBarTimer()
    {
        _handler.removeCallbacks(_seekBarTimer);
    }

    public void setTimeLineBarText()
    {
        CRSModel model = CRSModel.getInstance();
        // substring(0, 5) keeps "HH:mm". The end label is the phase end, e.g. "14:00" for a phase
        // from 13:00, and "24:00" for a scale ending at 86400.
        _tvScaleStart.setText(getTimeFromProgress(0).substring(0, 5));
        _tvScaleEnd.setText(getTimeFromProgress(model.getScaleEndSecs() - model.getScaleStartSecs()).substring(0, 5));
    }

    public void setIntervalText()
    {
        int[] names = {R.string.lbl_30_mins, R.string.lbl_1_hr, R.string.lbl_6_hrs, R.string.lbl_12_hrs, R.string.lbl_24_hrs};
        // The interval types must be consecutive constants starting at INTERVAL_30MIN, in the
        // order of names, or the lookup shows the wrong label or throws
        // ArrayIndexOutOfBoundsException.
        _tvInterval.setText(names[CRSModel.getInstance().getIntervalType() - CRSModel.INTERVAL_30MIN]);
    }

    /**
     * Moves to the next (forward) or previous phase of the day; playAtStart starts the video at
     * the beginning of the new phase.
     */
    public void changePhase(boolean forward, boolean playAtStart)
    {
        CRSModel model = CRSModel.getInstance();
        // Phases in a day: 86400 / 3600 gives 24 phases for a one-hour scale. A move before the
        // first phase or past the last one is ignored.
        int phases = (int) (24 * 3600 / model.getDividentScale());
        int phase = model.getIntervalPhase() + (forward ? 1 : -1);
        if (phase < 0 || phase >= phases)
            return;
        // The new phase is stored first; the scale start, labels and seek time are then
        // recomputed, bars and markers redrawn for the phase, and the forward button updated.
        model.setIntervalPhase(phase);
        initSeekBar();
        setTimeLineBarText();
        setProgressToSeekBar(0);
        updateSeekBarProgress(false);
        showCRSData();
        showCRSEvents();
        enableDisableOutOfTimePhases();
        if (playAtStart)
            _controller.playNearestVideo(0);
    }

    /** False (and the forward button disabled) when the next phase lies in the future. */
    public boolean enableDisableOutOfTimePhases()
    {
        CRSModel model = CRSModel.getInstance();
        // Compares the shown day with today's date in the same "yyyy-MM-dd" form.
        boolean today = DateTimeUtils.getFormattedTime("yyyy-MM-dd").equals(_vcCamera.getCurrentStartTime());
        String now = DateTimeUtils.getFormattedTime(DateTimeUtils.LIVE_TIME_FORMAT_24HR);
        int nowSecs = (int) (DateTimeUtils.getMilliSecondsFromTime(now) / 1000);
        // Enabled only when the scale ends before the end of the day and, for today, at or before
        // now. Example: today at 13:30 (48600 s), a scale ending at 46800 allows forward; one
        // ending at 50400 does not.
        boolean enabled = model.getScaleEndSecs() < 24 * 3600 && (!today || model.getScaleEndSecs() <= nowSecs);
        _llForward.setEnabled(enabled);
        _llForward.setAlpha(enabled ? 1f : 0.4f);
        return enabled;
    }

    /** Draws the recorded ranges of the selected day that fall in the shown phase. */
    public void showCRSData()
    {
        _runOnUi(new Runnable()
        {
            @Override
            public void run()
            {
                // Dismisses the loading dialog that onSelectedDate shows.
                CustomProgressDialog.dismissProgressDialog(getActivity());
                // Only range bars are removed from both scales; markers stay. With no ranges for
                // the day the scales stay empty.
                _clearScale(_tlScale, R.id.crs_range);
                _clearScale(_tlScaleLand, R.id.crs_range);
                CRSTimeRanges ranges = _vcCamera.getCRSRangesForSelectedDate();
                if (ranges == null)
                    return;
                for (IVTimelineRecord record : ranges.getList())
                {
                    // Both ends become seconds from the phase start; _addRange clips ranges that
                    // start before or end after the phase.
                    int start = _phaseSecs(record.getStartTime()), end = _phaseSecs(record.getEndTime());
                    _addRange(_tlScale, start, end);
                    _addRange(_tlScaleLand, start, end);
                }
            }
        });
    }

    /** Places a marker for each event of the selected day in the shown phase. */
    public void showCRSEvents()
    {
        _runOnUi(new Runnable()
        {
            @Override
            public void run()
            {
                _clearScale(_tlScale, R.id.event);
                _clearScale(_tlScaleLand, R.id.event);
                // The controller's map is rebuilt with the markers, so it holds only events of the
                // shown phase.
                _controller.clearEventMapList();
                ArrayList<VCEvent> events = new ArrayList<VCEvent>();
                for (VCEvent event : _vcCamera.getEventListByDate())
                {
                    if (CRSModel.getInstance().isEventInRange(event))
                        events.add(event);
                }
                for (int i = 0; i < events.size(); i++)
                {
                    VCEvent event = events.get(i);
                    String self = DateTimeUtils.getLocalTimeString24Format(event.getEventDateTime());
                    // Each entry carries its neighbours' times in list order; the first uses its
                    // own time as previous and the last as next.
                    String previous = i > 0 ? DateTimeUtils.getLocalTimeString24Format(events.get(i - 1).getEventDateTime()) : self;
                    String next = i + 1 < events.size() ? DateTimeUtils.getLocalTimeString24Format(events.get(i + 1).getEventDateTime()) : self;
                    int progress = _phaseSecs(self);
                    _controller.addEventListMap(new CRSEventMap(previous, next, self, null, event, progress));
                    _addMarker(_tlScale, event, progress);
                    _addMarker(_tlScaleLand, event, progress);
                }
            }
        });
    }

    // ---- pop-ups and controls ----

    /** Shows the interval (TooltipWindow.TYPE_INTERVAL) or date (TYPE_DATE) pop-up at anchor. */
    public void showPopUpView(int popupType, View anchor)
    {
        _tooltipWindow.showToolTip(anchor, popupType);
    }

    public void hideAllPopUpViews()
    {
        if (_tooltipWindow != null)
            _tooltipWindow.dismissTooltip();
        // Re-enables the pop-up buttons that an open pop-up disabled.
        switchButtonStates(0, true);
    }

    public View getDateImageView()
    {
        return _isLandscape() ? _ivCalLand : _ivCal;
    }

    public View getIntervalImageView()
    {
        return _isLandscape() ? _ivTimeRangeLand : _ivTimeRange;
    }

    /** Enables or disables the pop-up buttons while a pop-up is open (state is unused: 0). */
    public void switchButtonStates(int state, boolean enable)
    {
        _ivCal.setEnabled(enable);
        _ivCalLand.setEnabled(enable);
        _ivTimeRange.setEnabled(enable);
        _ivTimeRangeLand.setEnabled(enable);
    }

    public void toggleLandscapeUI()
    {
        // In portrait the landscape controls are not toggled.
        if (_isLandscape())
            _rlLandscapeControls.setVisibility(_rlLandscapeControls.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /** Shows the recordings and events of another day (from the date pop-up). */
    public void onSelectedDate(Date selectedDate)
    {
        VCLog.debug("GUI", "FragmentCRSRecordedView: onSelectedDate: " + selectedDate);
        stopSeekBarTimer();
        stopPlayersOnNewVideo();
        // Stored in the same "yyyy-MM-dd" form as the default day.
        _vcCamera.setCurrentStartTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(selectedDate));
        // A new day opens at its first phase and at 00:00:00.
        CRSModel.getInstance().setIntervalPhase(0);
        CRSModel.getInstance().setCurrentSeekTime("00:00:00");
        initSeekBar();
        setTimeLineBarText();
        _setDateText();
        updateCRSTime(true);
        CustomProgressDialog.showProgressDialog(getActivity(), getString(R.string.msg_loading));
        // Requests the day's ranges, event count and events, then redraws from what the camera
        // holds now.
        _vcCamera.getTimeLineRange();
        _vcCamera.getEventCountForSelectedDate();
        EventManagementFacade.getInstance().getEventsByDevice(_vcCamera.getCameraId(), 0, 50);
        showCRSData();
        showCRSEvents();
    }

    // ---- helpers ----

    private boolean _isLandscape()
    {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void _runOnUi(Runnable runnable)
    {
        // The runnable is dropped when the fragment is detached, so late callbacks do nothing.
        if (getActivity() != null)
            getActivity().runOnUiThread(runnable);
    }

    private void _setDateText()
    {
        _tvDate.setText(_vcCamera.getCurrentStartTime());
    }

    /** The phase of the current interval that holds an "HH:mm:ss" time. */
    private int _phaseOf(String time)
    {
        // Integer division rounds down to the phase; e.g. 13:30:00 (48600 s) with a 3600-second
        // scale is phase 13.
        int secs = (int) (DateTimeUtils.getMilliSecondsFromTime(time) / 1000);
        return (int) (secs / CRSModel.getInstance().getDividentScale());
    }

    /** Seconds from the start of the shown phase of a "[date ]HH:mm:ss" time. */
    private int _phaseSecs(String dateTime)
    {
        // Drops any date part before the first space; with no space indexOf gives -1 and the whole
        // string is used. The result can be negative or past max for times outside the phase.
        String time = dateTime.substring(dateTime.indexOf(' ') + 1);
        return (int) (DateTimeUtils.getMilliSecondsFromTime(time) / 1000) - CRSModel.getInstance().getScaleStartSecs();
    }

    private void _clearScale(RelativeLayout scale, int id)
    {
        // Walks backwards so removing a child does not shift the ones still to visit.
        for (int i = scale.getChildCount() - 1; i >= 0; i--)
        {
            if (scale.getChildAt(i).getId() == id)
                scale.removeViewAt(i);
        }
    }

    private void _addRange(RelativeLayout scale, int startSecs, int endSecs)
    {
        int max = _seekBar.getMax();
        // Clipped to the phase; empty ranges and a scale not yet laid out (width 0) are skipped.
        int from = Math.max(0, startSecs), to = Math.min(max, endSecs);
        if (to <= from || scale.getWidth() == 0)
            return;
        View bar = new View(getActivity());
        bar.setId(R.id.crs_range);
        bar.setBackgroundResource(R.color.crs_range);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                Math.max(1, (int) ((long) scale.getWidth() * (to - from) / max)), ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = (int) ((long) scale.getWidth() * from / max);
        // Index 0 places the bar beneath the markers and the other children of the scale.
        scale.addView(bar, 0, params);
    }

    private void _addMarker(RelativeLayout scale, VCEvent event, int progress)
    {
        // Markers outside the phase or on a scale not yet measured are skipped.
        if (progress < 0 || progress > _seekBar.getMax() || scale.getWidth() == 0)
            return;
        ImageView marker = new ImageView(getActivity());
        marker.setId(R.id.event);
        // The tag holds the event and the controller gets the marker's touches; the id lets
        // _clearScale remove it.
        marker.setTag(event);
        marker.setImageResource(R.drawable.ic_event_marker);
        marker.setOnTouchListener(_controller);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Placed at the same fraction of the width as progress is of max, e.g. 1800 of 3600 on 900
        // px gives 450.
        params.leftMargin = (int) ((long) scale.getWidth() * progress / _seekBar.getMax());
        scale.addView(marker, params);
    }
}
