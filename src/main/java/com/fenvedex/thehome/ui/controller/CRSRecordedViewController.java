/*
 * Drives a camera's recorded-video screen: it turns seek bar moves, timeline and event-marker
 * touches and button clicks into playback requests, and turns the asynchronous SDK notifications
 * it receives into player and fragment updates. A seek position maps either to a cloud-recorded
 * range, whose playback URL is requested through CRSManagementFacade and comes back as a
 * notification, or to the nearest entry of eventMapList, whose URL is fetched and then played in
 * RecordedVideoPlayer for rtsp links or in VCMediaPlayer2 otherwise. The isRTSP flag, set whenever
 * playback starts, decides which of the two players later clicks control. registerListeners must
 * run before any notification can arrive, and unRegisterListeners undoes it;
 * startUpdateTimeLineHandler refreshes the recorded range every ten minutes until
 * cancelUpdateTimeLineHandler is called.
 */
package com.fenvedex.thehome.ui.controller;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.welriro.videocloudsdk.crsmanagement.CRSManagementFacade;
import com.welriro.videocloudsdk.datamodels.IVTimelineRecord;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.DateTimeUtils;
import com.fenvedex.thehome.model.CRSEventMap;
import com.fenvedex.thehome.model.CRSModel;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.model.VCEvent;
import com.fenvedex.thehome.model.VCEventList;
import com.fenvedex.thehome.ui.CustomProgressDialog;
import com.fenvedex.thehome.ui.FragmentCRSRecordedView;
import com.fenvedex.thehome.ui.TooltipWindow;
import com.fenvedex.thehome.utilities.CustomToast;
import com.fenvedex.thehome.utilities.NetworkUtils;
import com.fenvedex.thehome.utilities.StoppableRunnable;
import com.fenvedex.thehome.utilities.VCMediaPlayer2;
import com.fenvedex.thehome.utilities.VCRunnableUtils;
import com.fenvedex.thehome.utilities.player.RecordedVideoPlayer;

import java.util.ArrayList;
import java.util.Vector;

/**
 * One object serves as the click, touch, seek bar and SDK event listener, so every entry point
 * shares the fields below without any locking except in getMappedEvent.
 */
public class CRSRecordedViewController implements View.OnClickListener, IEventListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

    /**
     * Refresh period for the recorded timeline range: 10 * 60 * 1000 = 600000 ms, used both for
     * the first post and for each self-reschedule.
     */
    private final long UPDATE_TIMELINE_TIMEOUT = 10 * 60 * 1000;
    /**
     * True while the current or last playback went through RecordedVideoPlayer; play/pause and
     * snapshot clicks use it to pick the player.
     */
    public boolean isRTSP = false;
    /**
     * Set to true only when a cloud-recording playback URL arrives in eventNotify; both branches
     * of playEventUrl reset it to false.
     */
    public boolean isCRS = false;
    /**
     * Holds the event's own URL after playEvent, or the low-resolution URI after a cloud-recording
     * URL arrives.
     */
    public String currentUrl = null;
    /**
     * Set when the user stops RTSP playback with the play/pause button.
     */
    public boolean isManualPause = false;
    /**
     * Kept in insertion order; getCRSEventDetails depends on that order, because it stops scanning
     * at the first entry past the current minute and at the first distance that does not shrink.
     */
    public ArrayList<CRSEventMap> eventMapList = new ArrayList<CRSEventMap>();
    /**
     * Last event handed to playEvent; a touch on the timeline scale clears it.
     */
    public VCEvent lastEvent = null;
    private FragmentCRSRecordedView fragment = null;
    private VCCamera vcCamera = null;
    private Handler updateCRSRangeHandler;
    private StoppableRunnable updateCRSRangeRunnable;
    /**
     * Captured once in the constructor, so a later change of the selected camera does not affect
     * this controller.
     */
    private String camId;
    /**
     * Progress seen by the previous onProgressChanged call; used to work out drag direction.
     */
    private int prevProgress;
    private boolean isMovingRight = false;
    /**
     * Last mapped event shown as a thumbnail. It is compared by reference so the same thumbnail is
     * not set again on every progress tick.
     */
    private CRSEventMap previousMap = null;

    /**
     * Resolves the camera from the currently selected id at construction time; every later request
     * in this class targets that camera.
     */
    public CRSRecordedViewController(FragmentCRSRecordedView fragment) {
        VCLog.debug("CONTROLLER", "CRSRecordedViewController CRSRecordedViewController");
        this.fragment = fragment;
        this.camId = VCCameraList.getInstance().getSelectedCameraId();
        this.vcCamera = VCCameraList.getInstance().getCameraById(camId);
    }

    public void addEventListMap(CRSEventMap eventMap) {
        eventMapList.add(eventMap);
    }

    public ArrayList<CRSEventMap> getEventMapList() {
        return eventMapList;
    }

    /**
     * Lets the fragment seed the baseline so the first direction computed in onProgressChanged is
     * relative to a known position.
     */
    public void setPreviousProgress(int prevProgress) {
        this.prevProgress = prevProgress;
    }

    /**
     * Subscribes this controller to five notifiers, each with its own second argument.
     * unRegisterListeners must remove the same five to stop callbacks into a fragment that may be
     * gone.
     */
    public void registerListeners() {
        NotifierFactory.getInstance().getNotifier(10001).registerListener(this, 1000);
        NotifierFactory.getInstance().getNotifier(10004).registerListener(this, 1000);
        NotifierFactory.getInstance().getNotifier(9).registerListener(this, 500);
        NotifierFactory.getInstance().getNotifier(4).registerListener(this, 500);
        NotifierFactory.getInstance().getNotifier(5).registerListener(this, 100);
    }

    public void unRegisterListeners() {
        NotifierFactory.getInstance().getNotifier(10001).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(10004).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(9).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(4).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(5).unRegisterListener(this);
    }

    public void clearEventMapList() {
        eventMapList.clear();
    }

    /**
     * Stops the seek bar timer and any running player before moving the seek bar to the event's
     * time, so the old playback cannot overwrite the new position.
     */
    private void playEvent(VCEvent recordedEvent) {
        this.lastEvent = recordedEvent;

        fragment.stopSeekBarTimer();
        fragment.stopPlayersOnNewVideo();
        String seekTime = DateTimeUtils.getLocalTimeString24Format(recordedEvent.getEventDateTime());
        CRSModel.getInstance().setCurrentSeekTime(seekTime);
        String[] hms = seekTime.split(":"); // split out the hours, minutes and seconds
        // Seconds of day of the event minus the start of the current interval phase. Example: seek
        // time 10:30:15 gives 37815 s; with phase 1 and scale 3600 the progress is 37815 - 3600 =
        // 34215.
        int progress =
                Math.abs((Integer.parseInt(hms[0]) * 60 * 60 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]))
                        - (int) (CRSModel.getInstance().getIntervalPhase() * CRSModel.getInstance().getDividentScale()));
        fragment.setProgressToSeekBar(progress);
        String url = recordedEvent.getVideoURL();
        currentUrl = url;

        fragment.showLoadingView(true);
        String eventType = recordedEvent.getEventType();
        // The event type icon appears only for finalized events; other events keep the loading
        // view and no icon.
        if (recordedEvent.isEventFinalized()) {
            fragment.showEventTypeIcon(eventType);
        }

        // Continuous recordings ask VCEventList for a playback URL. Other events with a URL fetch
        // a playable link by id, camera and month, which comes back through eventNotify and
        // playEventUrl. An event with no URL ends loading and shows a toast.
        if ("continuous".equalsIgnoreCase(recordedEvent.getEventRecordMode())) {
            VCEventList.getInstance().getPlaybackUrl(recordedEvent);
        } else if (!TextUtils.isEmpty(url)) {
            EventManagementFacade.getInstance().getEventUrl(recordedEvent.getEventId(), recordedEvent.getCameraId(), DateTimeUtils.getMonth(recordedEvent.getEventDateTime()));
        } else {
            fragment.showLoadingView(false);
            CustomToast.showToast(fragment.getActivity(), "Unable to play event");
        }
    }

    /**
     * Called from eventNotify once an event link arrives; the player work is posted to the UI
     * thread because the notification may be delivered on another thread.
     */
    public void playEventUrl(final String url) {
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An rtsp link goes to RecordedVideoPlayer, stopping a running RTSP stream first.
                // Any other link pauses VCMediaPlayer2 if playing, hides the camera thumbnail and
                // plays into the second CRS view.
                if (url.startsWith("rtsp")) {
                    if (RecordedVideoPlayer.getInstance().isVideoPlaybackStarted()) {
                        RecordedVideoPlayer.getInstance().stopRtsp();
                    }
                    isRTSP = true;
                    isCRS = false;
                    RecordedVideoPlayer.getInstance().play(camId, url);
                } else {
                    if (VCMediaPlayer2.getInstance().isPlaying()) {
                        VCMediaPlayer2.getInstance().pause();
                    }
                    isRTSP = false;
                    isCRS = false;

                    fragment.toggleCameraThumb(false, false);
                    VCMediaPlayer2.getInstance().playMedia(camId, fragment.getCRSView2(), url);
                }
            }
        });
    }

    /**
     * Picks the event nearest to a progress value, looking only as far as the first event after
     * the current minute.
     */
    public CRSEventMap getCRSEventDetails(int progress) {
        VCLog.debug("CONTROLLER", "CRSRecordedViewController getCRSEventDetails ");
        CRSEventMap crsEventObj = null;
        String sTime = fragment.getCurrentSeekTime();
        String t[] = sTime.split(":");
        // Builds an "HH:mm" key from the seek time, using the first two characters of the minutes
        // part; for example "10:05:30" becomes "10:05".
        String currentTimeHHMM = t[0] + ":" + t[1].charAt(0) + t[1].charAt(1);
        CRSEventMap flagObj = null;
        boolean flag = false;
        ArrayList<CRSEventMap> possibleEventObjs = new ArrayList<CRSEventMap>();
        VCLog.debug("CONTROLLER", "CRSRecordedViewController getCRSEventDetails currentTimeHHMM " + currentTimeHHMM);
        // Collect events up to and including the first one past the current minute
        for (CRSEventMap eventObj : eventMapList) {
            if (eventObj.getSelfTime().contains(currentTimeHHMM)) {
                flagObj = eventObj;
            }

            String dTime = eventObj.getSelfTime();
            VCLog.debug("CONTROLLER", "CRSRecordedViewController getCRSEventDetails dTime " + dTime);
            if (dTime.equals(currentTimeHHMM)) {
                flag = true;
                possibleEventObjs.add(eventObj);
            } else {

                possibleEventObjs.add(eventObj);
                if (flag == true)
                    break;
            }
        }
        // Starts above any realistic progress difference so the first candidate always wins the
        // first comparison.
        int minDTime = 100 * 1000;
        if (possibleEventObjs.size() > 0) {
            crsEventObj = possibleEventObjs.get(0);
            // Walks the candidates while the progress distance keeps shrinking and stops at the
            // first that does not. Example: progresses 100, 200, 300 and progress 210 give
            // distances 110, 10, 90, so the event at 200 is chosen.
            for (CRSEventMap evtObj : possibleEventObjs) {
                int prg = evtObj.getSelfProgress();
                VCLog.debug("CONTROLLER", "CRSRecordedViewController getCRSEventDetails prg " + prg + " progress " + progress);
                int diff = Math.abs(prg - progress);
                if (diff < minDTime) {
                    minDTime = diff;
                    crsEventObj = evtObj;
                } else
                    break;
            }
        }
        // The minute-match fallback is used only when no candidate was collected at all.
        if (crsEventObj == null) {
            crsEventObj = flagObj;
        }
        return crsEventObj;
    }

    /**
     * Returns the first event whose time lies within the model's event gap of the current seek
     * time, or null if none does or parsing throws. Example: seek 10:00:20, event 10:00:00 and a
     * 30000 ms gap give a 20000 ms distance, so that event matches.
     */
    public synchronized CRSEventMap getMappedEvent() {
        int secPerProgres = 0;

        try {
            String sTime = fragment.getCurrentSeekTime();
            long currentProgressMSec = DateTimeUtils.getMilliSecondsFromTime(sTime);
            for (CRSEventMap eventObj : eventMapList) {

                String nextTime = eventObj.getNextEventTime();
                String prevTime = eventObj.getPreviousEventTime();
                String selfTime = eventObj.getSelfTime();

                DateTimeUtils.getMilliSecondsFromTime(nextTime);
                DateTimeUtils.getMilliSecondsFromTime(prevTime);
                long selfMSec = DateTimeUtils.getMilliSecondsFromTime(selfTime);
                secPerProgres = CRSModel.getInstance().getEventGapMilliSec();
                long diff = Math.abs(currentProgressMSec - selfMSec);

                // The comparison is inclusive, so an event exactly one gap away still matches; the
                // first match in list order wins even if a later one is closer.
                if (diff <= secPerProgres) {
                    return eventObj;
                }
            }

        } catch (Exception time) {
            time.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Passed to switchButtonStates; the fragment is told to disable the views whenever
        // switchStates stays true.
        final boolean isEnableView = false;
        // Starts true but every case except the calendar and time-range ones clears it, so only
        // those popups trigger switchButtonStates.
        boolean switchStates = true;
        switch (v.getId()) {

        case R.id.rl_live:
            fragment.openLiveVideoScreen(vcCamera.getCameraId());
            switchStates = false;
            break;
        case R.id.ll_backward:
        case R.id.iv_backward_land:
            fragment.stopPlayersOnNewVideo();
            fragment.changePhase(false, true);
            switchStates = false;
            break;
        case R.id.ll_forward:
        case R.id.iv_forward_land:
            // Moving forward is allowed only when the fragment reports that the next phase may be
            // entered; otherwise nothing stops and the phase stays.
            if (fragment.enableDisableOutOfTimePhases() == false)
                switchStates = false;
            else {
                fragment.stopPlayersOnNewVideo();
                fragment.changePhase(true, true);
            }
            switchStates = false;
            break;
        case R.id.iv_play_pause:

            // With a loaded player the button toggles pause and resume. With neither player
            // started it starts playback at the current seek position.
            if (RecordedVideoPlayer.getInstance().isStarted() || VCMediaPlayer2.getInstance().isStarted() == true) {
                // video is loaded, toggle between playing and paused
                if (isRTSP) {

                    // RTSP has no pause here: a running stream is stopped, and resuming requests a
                    // fresh playback 15 progress units before the current position.
                    if (RecordedVideoPlayer.getInstance().isVideoPlaybackStarted()) {
                        RecordedVideoPlayer.getInstance().stopRtsp();
                        fragment.togglePlayPause(false);
                        isManualPause = true;
                    } else {
                        int currentProgress = fragment.getSeekProgress();
                        currentProgress = currentProgress - 15;
                        playVideoForCurrentProgress(currentProgress);
                        fragment.togglePlayPause(true);

                    }
                } else {
                    if (VCMediaPlayer2.getInstance().isPlaying()) {
                        VCMediaPlayer2.getInstance().pause();
                        fragment.togglePlayPause(false);
                    } else {

                        VCMediaPlayer2.getInstance().play();
                        fragment.togglePlayPause(true);

                    }
                }
            } else {
                int currentProgress = fragment.getSeekProgress();
                playVideoForCurrentProgress(currentProgress);
            }
            fragment.togglePlayButtonVisibility();
            switchStates = false;
            break;

        case R.id.iv_snapshot:
        case R.id.iv_snapshot_land:
            if (isRTSP) {

                RecordedVideoPlayer.getInstance().snapshot();
            } else {

                VCMediaPlayer2.getInstance().takeSnapsnot();
            }
            switchStates = false;
            break;
        case R.id.iv_cal:
            // Without a break this case falls through, so both calendar buttons open the same date
            // popup.
            VCLog.debug("CONTROLLER", "CRSRecordedViewController onClick iv_cal");
        case R.id.iv_cal_land:
            if (true) {
                VCLog.debug("CONTROLLER", "CRSRecordedViewController onClick iv_cal_land");
                fragment.showPopUpView(TooltipWindow.TYPE_DATE, fragment.getDateImageView());
            }
            break;
        case R.id.iv_time_range_land:
        case R.id.iv_time_range:
            if (true) {
                VCLog.debug("CONTROLLER", "CRSRecordedViewController onClick iv_time_range");
                fragment.showPopUpView(TooltipWindow.TYPE_INTERVAL, fragment.getIntervalImageView());
            }
            break;
        case R.id.iv_back:
        case R.id.iv_back_land:
            fragment.getActivity().onBackPressed();
            switchStates = false;
            break;
        case R.id.iv_settings_land:
        case R.id.iv_settings:
            fragment.startCameraSettings();
            switchStates = false;
            break;
        default:
            switchStates = false;
            break;
        }

        if (switchStates) {
            VCLog.debug("CONTROLLER", "CRSRecordedViewController onClick calling switchButtonStates ");
            fragment.switchButtonStates(0, isEnableView);
        }
    }

    /**
     * Handles the SDK notifications registered for this controller. It returns 2 for the
     * playback-started, cloud playback URL and cloud range cases and 3 for all others.
     */
    @Override
    public int eventNotify(int eventType, Object obj) {
        final String cameraId = vcCamera.getCameraId();
        int returnValue = 3;
        Vector<String> objs;
        switch (eventType) {

        // Failed streaming hides the loader, shows the paused state and a toast.
        case 486:
            fragment.showLoadingView(false);
            fragment.togglePlayPause(false);
            CustomToast.showToast(fragment.getActivity(), fragment.getString(R.string.msg_playback_streaming_failed));
            break;
        // Shows the camera thumbnail again, shows the paused state and stops the seek bar timer.
        case 10003:
            fragment.toggleCameraThumb(true, isRTSP);
            fragment.togglePlayPause(false);
            fragment.stopSeekBarTimer();
            break;
        case 10016:
            CustomToast.showToast(fragment.getActivity(), fragment.getActivity().getString(R.string.msg_snapshot_saved));
            break;
        case 10017:
            CustomToast.showToast(fragment.getActivity(), fragment.getActivity().getString(R.string.msg_error_in_saving_snapshot));
            break;

        case 702:
            // playback url request failed
            fragment.showLoadingView(false);
            CustomToast.showToast(fragment.getActivity(), R.string.msg_no_crs_data);
            break;
        // The payload holds the main media URI, a stream id and a low-resolution URI in that
        // order; both URIs go to the fragment, and the low-resolution one becomes currentUrl.
        case 701:
            VCLog.debug("CONTROLLER", "CRSRecordedViewController eventNotify GET_PLAYBACK_URL_SUCCESS ");
            Vector<String> dataObjList = (Vector<String>) obj;
            String mediaUri = (String) dataObjList.get(0);
            String streamId = (String) dataObjList.get(1);
            String lowResUri = (String) dataObjList.get(2);

            currentUrl = lowResUri;
            isRTSP = true;
            isCRS = true;
            fragment.playCRSVideo(mediaUri, lowResUri);
            returnValue = 2;
            break;
        case 705:
            // CRS range received
            Vector<String> data = (Vector<String>) obj;
            String CRSCameraId = data.get(0);
            // Range updates for other cameras are ignored, since the notifier is shared.
            if (cameraId.equals(CRSCameraId)) {
                fragment.showCRSData();
            }
            returnValue = 2;
            break;
        case 706:
            // CRS range request failed
            CustomProgressDialog.dismissProgressDialog(fragment.getActivity());
            CustomToast.showToast(fragment.getActivity(), R.string.msg_no_crs_data);
            break;

        case 607:
            VCLog.debug("CONTROLLER", "CRSRecordedViewController eventNotify GET_EVENTS_BY_DEVICE_SUCCESS cameraId " + cameraId);

            objs = (Vector<String>) obj;
            String camId = objs.get(1);
            VCLog.debug("CONTROLLER", "CRSRecordedViewController eventNotify GET_EVENTS_BY_DEVICE_SUCCESS camId " + camId);
            // Only events listed for this controller's camera (second payload element) refresh the
            // event markers.
            if (cameraId.equals(camId))

                fragment.showCRSEvents();
            break;
        // The event URL is the second payload element; playEventUrl decides the player from its
        // scheme.
        case 657:
            objs = (Vector<String>) obj;
            String url = objs.get(1);
            VCLog.error("GUI", "GET_EVENT_URL_SUCCESS :" + "Url" + " -> " + url);
            playEventUrl(url);
            break;
        // Hides the thumbnail, starts the seek bar timer and ends the loading view once frames are
        // playing.
        case 10001:
            // playback has started
            fragment.toggleCameraThumb(false, isRTSP);
            fragment.startSeekBarTimer();
            fragment.togglePlayPause(true);
            fragment.showLoadingView(false);
            returnValue = 2;
            break;
        case 615:
            objs = (Vector<String>) obj;
            // Here the camera id is the first payload element, unlike the events-by-device case
            // where it is the second.
            if (cameraId.equals(objs.get(0))) {

                fragment.showCRSEvents();
            }
            break;
        case 616:
            CustomProgressDialog.dismissProgressDialog(fragment.getActivity());
            break;
        }
        return returnValue;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        fragment.updateSeekBarProgress(false);
        // Records drag direction from the difference to the previous call; for example 120 after
        // 100 means moving right.
        isMovingRight = (progress - prevProgress) > 0;
        prevProgress = progress;
        CRSEventMap mappedEvent = getMappedEvent();

        if (mappedEvent == previousMap) {
            return;
        }

        // A null mapping is stored too, so moving back onto the same event after a gap shows its
        // thumbnail again.
        previousMap = mappedEvent;
        if (mappedEvent == null)
            return;
        VCEvent event = mappedEvent.getEvent();
        if (event == null)
            return;
        Bitmap bitmap = mappedEvent.getBitmap();
        // A cached bitmap is shown when present; otherwise the fragment builds the thumbnail from
        // the event itself.
        fragment.setImageThumb(bitmap);
        if (bitmap == null) {
            fragment.setImageThumb(event);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        // Stopping the timer and players while dragging keeps the timer from moving the thumb
        // under the user's finger.
        fragment.getSeekBar().setEnabled(true);

        fragment.stopSeekBarTimer();
        fragment.stopPlayersOnNewVideo();
    }

    /**
     * Moves the seek bar, stops timers and players, then chooses cloud-recorded playback when a
     * timeline record covers the seek time, and event playback otherwise.
     */
    private void playVideoForCurrentProgress(int progress) {
        fragment.stopPlayersOnNewVideo();

        fragment.setProgressToSeekBar(progress);
        fragment.updateSeekBarProgress(false);
        fragment.stopSeekBarTimer();
        String currentTime = fragment.getCurrentSeekTime();
        CRSModel.getInstance().setCurrentSeekTime(currentTime);

        // being played for crs time range

        IVTimelineRecord timelineObj = vcCamera.findTimelineRecordAt(currentTime);
        // The start time is the camera's current date plus the seek time and the end is the
        // record's end. Both are converted to UTC and sent as an "rtsp-over-ssl" request; the URL
        // comes back through eventNotify.
        if (timelineObj != null) {
            VCLog.debug("CONTROLLER", "CRSRecordedViewController playVideoForCurrentProgress CRS video");
            String recordStartTime1 = vcCamera.getCurrentStartTime();
            recordStartTime1 = recordStartTime1 + " " + currentTime;

            String recordStartTime = DateTimeUtils.getUTCDateTimeString(recordStartTime1, "yyyy-MM-dd HH:mm:ss");
            String playbackEndTime = timelineObj.getEndTime();
            playbackEndTime = DateTimeUtils.getUTCDateTimeString(playbackEndTime, "yyyy-MM-dd HH:mm:ss");
            if (RecordedVideoPlayer.getInstance().isVideoPlaybackStarted()) {
                RecordedVideoPlayer.getInstance().stopRtsp();
            }
            CRSManagementFacade.getInstance().getPlaybackUrl(vcCamera.getCameraId(), recordStartTime, playbackEndTime, null,
                    "rtsp-over-ssl");
            fragment.showLoadingView(true);
        } else {
            VCLog.debug("CONTROLLER", "CRSRecordedViewController playVideoForCurrentProgress normal video");
            // An event without an attached VCEvent only stops the players, and no match at all
            // leaves the screen as it is.
            CRSEventMap eventMapObj = getCRSEventDetails(progress);
            if (eventMapObj != null) {
                VCEvent recordedEvent = eventMapObj.getEvent();
                if (null != recordedEvent) {
                    playEvent(recordedEvent);
                } else {
                    fragment.stopPlayersOnNewVideo();
                }
            }
        }
    }

    /**
     * Plays only when the released position passes isValidSeekBarProgress; otherwise that check
     * has already moved the seek time back to now.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        int progress = seekBar.getProgress();

        boolean valid = isValidSeekBarProgress(progress);

        if (valid) {
            fragment.hideEventTypeIcon();
            playNearestVideo(progress);
        }

    }

    /**
     * Positions past the current clock time are rejected only when the camera's date is today.
     * Example: at 14:00, releasing on 15:30 returns false and snaps the seek time to the current
     * time.
     */
    private boolean isValidSeekBarProgress(int progress) {
        String currentDate = DateTimeUtils.getFormattedTime("yyyy-MM-dd");
        String cameraDate = vcCamera.getCurrentStartTime();

        // a position later than the current time of today is not allowed
        if (currentDate.equals(cameraDate)) {
            String time1 = fragment.getTimeFromProgress(progress);
            String time2 = DateTimeUtils.getFormattedTime(DateTimeUtils.LIVE_TIME_FORMAT_24HR);
            long t1 = DateTimeUtils.getMilliSeconds(DateTimeUtils.LIVE_TIME_FORMAT_24HR, time1);
            long t2 = DateTimeUtils.getMilliSeconds(DateTimeUtils.LIVE_TIME_FORMAT_24HR, time2);
            if (t1 > t2) {
                String currTime = DateTimeUtils.getFormattedTime(DateTimeUtils.LIVE_TIME_FORMAT_24HR);
                CRSModel.getInstance().setCurrentSeekTime(currTime);
                fragment.updateCRSTime(false);
                return false;
            }

        }
        return true;
    }

    /**
     * Any exception while seeking or starting playback is printed and dropped, so a failed seek
     * leaves the seek bar moved but nothing playing.
     */
    public void playNearestVideo(int progress) {
        try {

            fragment.setProgressToSeekBar(progress);
            playVideoForCurrentProgress(progress);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any earlier chain first, so at most one refresh loop runs. The task reschedules
     * itself after each run, even after an exception.
     */
    public void startUpdateTimeLineHandler() {
        VCLog.debug("CONTROLLER", "CRSRecordedViewController startUpdateTimeLineHandler");
        cancelUpdateTimeLineHandler();
        updateCRSRangeHandler = VCRunnableUtils.getHandler();
        VCLog.debug("CONTROLLER", "CRSRecordedViewController startUpdateTimeLineHandler timer initialized");
        updateCRSRangeRunnable = new StoppableRunnable() {

            @Override
            public void runnableTask() {
                VCLog.debug("CONTROLLER", "CRSRecordedViewController.UpdateCRSRangeTask run");
                try {
                    // The range is refreshed only with a network and while the camera reports a
                    // "recording" status; a null status throws, is caught, and the next run is
                    // still scheduled.
                    if (NetworkUtils.isNetworkAvailable()) {
                        if (vcCamera.getCurrentRecordingStatus().equalsIgnoreCase("recording")) {
                            VCLog.debug("CONTROLLER", "CRSRecordedViewController.UpdateCRSRangeTask run calling getTimeLineRange for camera");
                            vcCamera.getTimeLineRange();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                updateCRSRangeHandler.postDelayed(updateCRSRangeRunnable, UPDATE_TIMELINE_TIMEOUT);
            }
        };
        updateCRSRangeHandler.postDelayed(updateCRSRangeRunnable, UPDATE_TIMELINE_TIMEOUT);
        VCLog.debug("CONTROLLER", "CRSRecordedViewController startUpdateTimeLineHandler task scheduled");
    }

    /**
     * Must be called to end the loop, since the runnable always reposts itself.
     */
    public void cancelUpdateTimeLineHandler() {
        VCLog.debug("CONTROLLER", "CRSRecordedViewController cancelUpdateTimeLineHandler");
        VCRunnableUtils.stopHandler(updateCRSRangeHandler, updateCRSRangeRunnable);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (v.getId()) {
        case R.id.crs_stream_main:
        case R.id.crs_stream_main2:
        case R.id.crs_stream_image:
            if (action == MotionEvent.ACTION_UP) {
                fragment.hideAllPopUpViews();
                fragment.toggleLandscapeUI();
                fragment.togglePlayButtonVisibility();
                fragment.addVisibilityDelayPlayPause();
            }
            return false;
        case R.id.event:
            // The marker view carries its VCEvent as its tag. Pressing shows that event's
            // thumbnail; releasing plays it.
            VCEvent recordedEvent = (VCEvent) v.getTag();
            fragment.hideEventTypeIcon();
            // Press shows a preview thumbnail; release plays the event.
            if (action == MotionEvent.ACTION_UP) {
                ((ImageView) v).setImageResource(R.drawable.ic_event_marker);
                playEvent(recordedEvent);
            } else if (action == MotionEvent.ACTION_DOWN) {
                ((ImageView) v).setImageResource(R.drawable.ic_event_marker);
                if (recordedEvent != null) {
                    fragment.setImageThumb(recordedEvent);
                }
            }
            break;
        case R.id.tl_scale:
        case R.id.tl_scale_land:
            // Clears lastEvent, because a scale touch seeks by position rather than by event.
            lastEvent = null;
            double width = fragment.getTimeLineBarWidth();
            double x = event.getX();
            // map the touch position on the timeline to a seek bar progress
            int progress = (int) (((int) CRSModel.getInstance().getDividentScale() / width) * x);
            fragment.setProgressToSeekBar(progress);

            fragment.hideEventTypeIcon();
            // The seek bar follows every touch action, but playback is requested only on release,
            // after the same future-time check as a seek bar release.
            if (action == MotionEvent.ACTION_UP) {

                boolean valid = isValidSeekBarProgress(progress);

                if (valid) {
                    playNearestVideo(progress);
                }

            }

            break;
        }
        return true;
    }

}
