/*
 * Drives an alerts list screen: it reacts to list clicks, scrolling, spinner changes, buttons and
 * dialogs, and sends event queries and state changes to the event and subscription SDK facades.
 * Results come back asynchronously through eventNotify, which refreshes the fragment, rolls back
 * paging counters on failure, finishes play requests once every queued event has a URL, and
 * finishes the archive flow once each camera's subscription reply has arrived. Paging, sort
 * option, filter dates and alert type live in the VCEventList and VCCameraList singletons, so this
 * controller and the fragment share that state. registerNotifier must be called before replies can
 * arrive, and unregisterNotifier must be called to stop them.
 */
package com.fenvedex.thehome.ui.controller;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.DateTimeUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.model.VCEvent;
import com.fenvedex.thehome.model.VCEventList;
import com.fenvedex.thehome.ui.CustomProgressDialog;
import com.fenvedex.thehome.ui.DialogCreator;
import com.fenvedex.thehome.ui.FragmentAlertListBase;
import com.fenvedex.thehome.ui.FragmentAlertVideo;
import com.fenvedex.thehome.ui.FragmentAlertsByCamera;
import com.fenvedex.thehome.ui.FragmentAlertsList;
import com.fenvedex.thehome.ui.FragmentAlertsListByCamera;
import com.fenvedex.thehome.ui.FragmentSubscription;
import com.fenvedex.thehome.utilities.CustomToast;
import com.fenvedex.thehome.utilities.IVDialog;
import com.fenvedex.thehome.utilities.NetworkUtils;
import com.fenvedex.thehome.utilities.ShareEventVideo;
import com.fenvedex.thehome.utilities.StoppableRunnable;
import com.fenvedex.thehome.utilities.VCRunnableUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

/**
 * Works for either an all-alerts list (FragmentAlertsList) or a single-camera list
 * (FragmentAlertsListByCamera). Many methods branch on that type: camera lists read events through
 * the camera's own event store and per-camera page counters, and the all-alerts list uses the
 * global VCEventList.
 */
public class AlertsListController implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener, IEventListener, View.OnClickListener,
        View.OnLongClickListener, CompoundButton.OnCheckedChangeListener, DialogInterface.OnCancelListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Camera id saved when a save-limit dialog is shown or a subscription is requested. Case 507
     * of eventNotify opens the plan screen only when the received device id equals this value.
     */
    private String _cameraIdToGetSubscriptionDetails;
    private final FragmentAlertListBase _alertsListFragment;

    /**
     * The pending play list. It is rebuilt on each play request, and its URLs are blanked and then
     * filled in by URL notifications. The video screen opens only once every entry has a non-empty
     * URL.
     */
    private ArrayList<VCEvent> _eventsToPlayed;

    private final int VISIBLE_THRESHOLD = 1;

    /**
     * Handler and runnable for the periodic reload. They are replaced on each startAutoRefresh and
     * stopped through VCRunnableUtils.stopHandler.
     */
    private Handler _autoRefreshHandler;
    private StoppableRunnable _autoRefreshRunnable;

    /**
     * Delay in milliseconds between auto-refresh requests: 30000 ms, which is 30 seconds.
     */
    private final long AUTO_REFRESH_DURATION = 30000;

    /**
     * Codes passed to _showConfirmationDialogForSelectedEventsOption. They pick both the dialog
     * text and the action run on the positive button.
     */
    private final int OPTION_OPEN = 0;
    private final int OPTION_ARCHIVE = 1;
    private final int OPTION_DE_ARCHIVE = 2;
    private final int OPTION_SHARE = 3;
    private final int OPTION_DELETE = 4;

    /**
     * While true, the next subscription-details reply for _cameraIdToGetSubscriptionDetails opens
     * the service plan screen, and the flag is then reset to false.
     */
    public boolean openServicePlanDetailsScreen = false;

    /**
     * Pattern used to compare the from and to date button texts when the date dialog's OK is
     * pressed.
     */
    private String ALERT_DATE_FORMAT = "MM-dd-yyyy";
    /**
     * True while a play request waits for URLs. The URL notifications act only while it is set,
     * and they clear it once the video opens or the request fails.
     */
    private boolean _isPlay = false;

    /**
     * Handler and runnable that show the upgrade-plan dialog shortly after a touch scroll reaches
     * the last row. An idle scroll state cancels them.
     */
    private Handler _showUpgradePlanHandler;
    private StoppableRunnable showUpgradePlanRunnable;

    /**
     * Alert type in force at the last alert-type fetch. _setDefaultItem restores it when the type
     * dialog is cancelled.
     */
    private String _prevEventType;

    /**
     * Number of cameras whose subscription reply is still awaited in the archive flow.
     * getCameraSubscriptionDetails sets it, and cases 507 and 508 of eventNotify count it down.
     */
    private int numberOfCamerasForArchiveEvents = 0;
    /**
     * True from the confirmed archive action until the last awaited subscription reply has been
     * handled.
     */
    boolean isArchivingVideo = false;
    /**
     * Collects the ids of cameras whose save limit was hit during the archive flow. An empty
     * string means no limit was hit, and it is shown as one dialog at the end.
     */
    String errorMsgForArchiveLimit = "";

    /**
     * Static, so the last chosen date texts outlive a single controller. getDateEvents writes them
     * and clearFilterOption resets them.
     */
    public static String prevSelectedDateFrom;
    public static String prevSelectedDateTo;
    /**
     * Dialog type codes passed to showDatePickerDialog by the From and To buttons.
     */
    public static final int DIALOG_TYPE_DATE_FROM = 10001;
    public static final int DIALOG_TYPE_DATE_TO = 10002;

    /**
     * The fragment reference is final, so a controller serves exactly one list fragment. Both
     * event lists start out empty.
     */
    public AlertsListController(FragmentAlertListBase alertsListFragment) {
        _alertsListFragment = alertsListFragment;
        _eventsToBeArchieved = new ArrayList<VCEvent>();
        _eventsToPlayed = new ArrayList<VCEvent>();
    }

    /**
     * Sets every paging counter to the index of the last page for a known total. For example, 120
     * events at 50 per page gives 3 pages, so each counter becomes 2. A total of 0 gives -1.
     */
    public void initPageCounts(int totalEvents) {

        // Total pages will be used to load data for next page
        int pageNo = _getPagesCount(totalEvents) - 1;
        // Camera lists also reset that camera's four per-camera counters. The global counters
        // below are set for both list types.
        if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
            String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
            VCCameraList.getInstance().setCamerasAllEventsPageCount(cameraId, pageNo);
            VCCameraList.getInstance().setCamerasCreatedEventsPageCount(cameraId, pageNo);
            VCCameraList.getInstance().setCamerasSavedEventsPageCount(cameraId, pageNo);
            VCCameraList.getInstance().setCamerasDatedEventsPageCount(cameraId, pageNo);
        }

        VCEventList.getInstance().setAllEventsPageCount(pageNo);
        VCEventList.getInstance().setcreatedEventsPageCount(pageNo);
        VCEventList.getInstance().setSavedEventsPageCount(pageNo);
        VCEventList.getInstance().setDatedEventsPageCount(pageNo);
    }

    /**
     * Plays a tapped row. Only finalized events with an id and an error code other than 403 are
     * handled, online and offline events get a toast, and all other events go through a URL
     * request whose reply arrives in eventNotify.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VCLog.info("CONTROLLER", "AlertsListController: onItemClick: position->" + position);
        VCEvent event = _alertsListFragment.getEventAt(position);

        // The previous play list is dropped and _isPlay is set before the checks, so a later URL
        // reply is matched against this tap only.
        _eventsToPlayed.clear();
        _isPlay = true;

        if (event != null && !TextUtils.isEmpty(event.getEventId()) && event.isEventFinalized() && !event.getErrorCode().equals(403)) {

            String eventType = event.getEventType();

            if ("online".equalsIgnoreCase(eventType) || "offline".equalsIgnoreCase(eventType)) {

                CustomToast.showToast(_alertsListFragment.getActivity(), R.string.unable_to_play_msg);
            } else {
                _eventsToPlayed.add(event);
                // Blanking the URL makes _canPlayAll false for this one-event list, so one of the
                // URL requests below follows, instead of a stale URL being played.
                _clearContinuousURL();
                if (_canPlayAll()) {
                    openAlertVideoScreen(_eventsToPlayed);
                } else if ("continuous".equalsIgnoreCase(event.getEventRecordMode())) {
                    CustomProgressDialog.showProgressDialog(_alertsListFragment.getActivity(), "Loading...");
                    VCEventList.getInstance().getPlaybackUrl(event);
                } else if (!"continuous".equalsIgnoreCase(event.getEventRecordMode())) {
                    CustomProgressDialog.showProgressDialog(_alertsListFragment.getActivity(), "Loading...");
                    EventManagementFacade.getInstance().getEventUrl(event.getEventId(),
                            event.getCameraId(),
                            DateTimeUtils.getMonth(event.getEventDateTime()));
                } else {
                    CustomToast.showToast(_alertsListFragment.getActivity(), R.string.unable_to_play_msg);
                }
            }
        }
    }

    /**
     * Replaces the list fragment with the video screen. The source value is FROM_ALL_ALERTS_LIST
     * for FragmentAlertsList and FROM_ALERTS_LIST_BY_CAMERA for any other list.
     */
    public void openAlertVideoScreen(ArrayList<VCEvent> list) {
        // The source code tells the video screen which list it was opened from.
        int sourceFrom;
        if (_alertsListFragment instanceof FragmentAlertsList) {
            sourceFrom = FragmentAlertVideo.FROM_ALL_ALERTS_LIST;
        } else {
            sourceFrom = FragmentAlertVideo.FROM_ALERTS_LIST_BY_CAMERA;
        }

        FragmentAlertVideo fragment = new FragmentAlertVideo(list, sourceFrom);

        // Removing the list and adding the video fragment in one transaction replaces the screen
        // in the ll_fragments_container container.
        FragmentTransaction ft = _alertsListFragment.getFragmentManager().beginTransaction();

        ft.remove(_alertsListFragment);
        ft.add(R.id.ll_fragments_container, fragment, "Fragment_Alerts_Video");
        ft.commit();
    }

    /**
     * Replaces the list with the alerts-by-camera screen in the same container.
     */
    private void _openAlertsByCameraScreen() {

        FragmentAlertsByCamera fragment = new FragmentAlertsByCamera();

        FragmentTransaction ft = _alertsListFragment.getFragmentManager().beginTransaction();

        ft.remove(_alertsListFragment);
        ft.add(R.id.ll_fragments_container, fragment, "Fragment_Alerts_By_Camera");
        ft.commit();
    }

    /**
     * Subscribes this controller to notifiers 4, 9 and 7 with the values shown. eventNotify uses
     * the fragment's activity, so unregisterNotifier must remove the same three listeners when the
     * fragment goes away.
     */
    public void registerNotifier() {
        NotifierFactory.getInstance().getNotifier(4).registerListener(this, 500);
        NotifierFactory.getInstance().getNotifier(9).registerListener(this, 1000);
        NotifierFactory.getInstance().getNotifier(7).registerListener(this, 500);
    }

    public void unregisterNotifier() {

        NotifierFactory.getInstance().getNotifier(4).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(9).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(7).unRegisterListener(this);
    }

    /* ############# Events listener section ########*/

    @Override
    public void onScrollStateChanged(AbsListView arg0, int scrollState) {

        // A touch scroll that starts with the last row visible, while the footer progress is
        // hidden, schedules the upgrade-plan check.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            if (_alertsListFragment.listView.getLastVisiblePosition() == _alertsListFragment.listView.getCount() - 1) {
                if (!_alertsListFragment.isProgressViewVisible()) {
                    _startShowUpgradePlanHandler();
                }
            }
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

            // Nothing is fetched while the footer progress shows a request in flight.
            if (!_alertsListFragment.isProgressViewVisible()) {

                // Page choice: at the top of the list page 0 is reloaded. Otherwise pageToGet is
                // -1, meaning nothing to fetch, unless the last row is visible, in which case the
                // next page wins.
                int pageToGet = 0;
                String cameraId = null;
                if (_alertsListFragment instanceof FragmentAlertsList) {
                    if (((FragmentAlertsList) _alertsListFragment).listView.getFirstVisiblePosition() == 0) {
                        pageToGet = 0;
                    } else {
                        pageToGet = -1;
                    }
                    if (((FragmentAlertsList) _alertsListFragment).listView.getLastVisiblePosition() == ((FragmentAlertsList) _alertsListFragment).listView
                            .getCount() - 1) {
                        // _getNextPageCount also advances the stored counter. With sort option 0,
                        // a stored count of 1 and 3 total pages, it returns 1 and stores 2.
                        pageToGet = _getNextPageCount();
                    }
                } else {
                    cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
                    if (((FragmentAlertsListByCamera) _alertsListFragment).listView.getFirstVisiblePosition() == 0) {
                        pageToGet = 0;
                    } else {
                        pageToGet = -1;
                    }
                    if (((FragmentAlertsListByCamera) _alertsListFragment).listView.getLastVisiblePosition() == ((FragmentAlertsListByCamera) _alertsListFragment).listView
                            .getCount() - 1) {
                        pageToGet = _getNextPageCount();
                    }
                }

                VCLog.info("CONTROLLER", "AlertsListController: onScrollStateChanged: calling get events for page "
                        + pageToGet);
                if (pageToGet != -1) {
                    _loadNextEvents(pageToGet, cameraId);
                }
            }
            // Any idle state cancels a pending upgrade-plan check. The dialog therefore appears
            // only if scrolling stays active for the 100 ms delay.
            _cancelShowUpgradePlanHandler();
        }
    }

    /**
     * Sends the query that matches the current sort option for one page of 50 events. The result
     * arrives through eventNotify.
     */
    private void _loadNextEvents(int pageToGet, String cameraId) {

        // The footer progress shows only when the fragment is not at page zero.
        if (!_alertsListFragment.isPageZero()) {
            _alertsListFragment.toggleVisibilityOfProgressView(View.VISIBLE);
        }
        // Sort options map as follows: 0 is all events, 1 is SAVED, 2 is CREATED, 3 is the stored
        // date range and 4 is the stored alert type. Any other value sends nothing.
        int sortOption = VCEventList.getInstance().getSortOption();
        switch (sortOption) {

            case 0:

                if (_alertsListFragment instanceof FragmentAlertsList) {
                    EventManagementFacade.getInstance().getEvents(pageToGet, 50);
                } else {
                    EventManagementFacade.getInstance().getEventsByDevice(cameraId, pageToGet, 50);
                }
                break;

            case 1:

                if (_alertsListFragment instanceof FragmentAlertsList) {
                    EventManagementFacade.getInstance().getEventsByState(pageToGet, "SAVED", 50);
                } else {
                    EventManagementFacade.getInstance().getEventsByStateForDevice(cameraId, pageToGet, "SAVED", 50);
                }

                break;

            case 2:

                if (_alertsListFragment instanceof FragmentAlertsList) {
                    EventManagementFacade.getInstance().getEventsByState(pageToGet, "CREATED", 50);
                } else {
                    EventManagementFacade.getInstance().getEventsByStateForDevice(cameraId, pageToGet,
                            "CREATED", 50);
                }
                break;

            case 3:

                // The dated path reuses the stored date range without clearing the current list,
                // unlike getDateEvents.
                getEventsForDate(pageToGet);

                break;
            case 4:
                _getAlertTypeList(pageToGet);
                break;

            default:
                break;
        }
    }

    /**
     * Takes a handler from VCRunnableUtils and posts the check 100 ms later. The runnable tests
     * the last visible row again, because the list may have moved in that time.
     */
    private void _startShowUpgradePlanHandler() {
        _showUpgradePlanHandler = VCRunnableUtils.getHandler();
        showUpgradePlanRunnable = new StoppableRunnable() {

            @Override
            public void runnableTask() {
                // This is scroll down at last event case
                if (_alertsListFragment.listView.getLastVisiblePosition() == _alertsListFragment.listView.getCount() - 1) {
                    // Camera lists pass their camera id to the dialog, and the all-alerts list
                    // passes null.
                    if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
                        String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
                        _alertsListFragment.displayChangeSubscriptionPlanDialog(cameraId, R.string.msg_view_older_events);
                    } else {
                        _alertsListFragment.displayChangeSubscriptionPlanDialog(null, R.string.msg_view_older_events);
                    }
                }
            }
        };

        _showUpgradePlanHandler.postDelayed(showUpgradePlanRunnable, 100);
    }

    /**
     * Stops the pending upgrade-plan runnable on the handler last set by
     * _startShowUpgradePlanHandler.
     */
    private void _cancelShowUpgradePlanHandler() {
        VCRunnableUtils.stopHandler(_showUpgradePlanHandler, showUpgradePlanRunnable);
    }

    /**
     * Single entry point for SDK notifications. It switches on the numeric event type and reads a
     * Vector or subscription payload whose element order is fixed per case.
     */
    @Override
    public int eventNotify(int eventType, Object eventData) {

        VCLog.info("CONTROLLER", "AlertsListController: eventNotify: eventType temp->" + eventType);
        // The sort option is read once, so every branch uses the option that was current when the
        // notification arrived.
        int sortOption = VCEventList.getInstance().getSortOption();
        int eventTypeTemp = eventType;
        int returnValue = 2;

        switch (eventType) {
            case 603:
                // Only the all-alerts list refreshes and toggles its list view for this type.
                // Camera lists ignore the refresh.
                if (_alertsListFragment instanceof FragmentAlertsList) {
                    _alertsListFragment.updateAlertList(sortOption);
                    _toggleListview();
                }
                _alertsListFragment.getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
                break;

            // Getting events failed
            case 602:
            case 608:
            case 610:
            case 616:
            case 618:
            case 620:
                Vector values = (Vector) eventData;
                int errorCode = (Integer) values.get(0);
                String errorMsg = (String) values.get(1);
                _alertsListFragment.dismissProgressDialog();
                _hideProgressView();
                _resetPageCountOnError();
                _toggleListview();
                // When IVDialog.handleCommonError does not take the code, a generic message is
                // shown with the server text appended after a space, if there is any.
                if (!IVDialog.handleCommonError(_alertsListFragment.getActivity(), errorCode)) {

                    String message = _alertsListFragment.getString(R.string.msg_problem_in_getting_events);

                    if (!TextUtils.isEmpty(errorMsg)) {
                        message += " " + errorMsg;
                    }

                    IVDialog.showErrorDialog(_alertsListFragment.getActivity(), message);
                }
                break;

            // Success codes for the list queries. Which codes dismiss the progress depends on the
            // sort option, and the list is refreshed for every code in this group.
            case 601:
            case 607:
            case 609:
            case 615:
            case 617:
            case 619:
            case 625:
            case 627:
                // With option 1 or 2 only codes 617 and 619 dismiss the progress, with option 3
                // only 609 and 615, and with option 4 only 625, 627 and 619. Option 0 and any
                // other option dismiss it for every code.
                switch (sortOption) {
                    case 1:
                    case 2:
                        if (eventTypeTemp == 617 || eventTypeTemp == 619) {
                            _alertsListFragment.dismissProgressDialog();
                            _hideProgressView();
                        }
                        break;

                    case 3:
                        if (eventTypeTemp == 609 || eventTypeTemp == 615) {
                            _alertsListFragment.dismissProgressDialog();
                            _hideProgressView();
                        }
                        break;
                    case 4:
                        if (eventTypeTemp == 625 || eventTypeTemp == 627 || eventTypeTemp == 619) {
                            _alertsListFragment.dismissProgressDialog();
                            _hideProgressView();
                        }
                        break;
                    default:
                        _alertsListFragment.dismissProgressDialog();
                        _hideProgressView();
                        break;
                }
                _alertsListFragment.updateAlertList(sortOption);
                break;

            // Event state changed
            case 631:

                // Payload: element 0 is the event id and element 3 is the new state, which is only
                // logged.
                Vector output = (Vector) eventData;
                String eventId = (String) output.get(0);

                _alertsListFragment.dismissProgressDialog();

                // The changed event leaves the selection, so the archive button is evaluated again
                // against the remaining selected events.
                _alertsListFragment.removeEventIdFromSelectedList(eventId);
                _checkAndtoggleArchiveButton();

                VCLog.info("CONTROLLER", "AlertsListController: eventNotify: EVENT_EVENT_STATE_UPDATED: state->"
                        + (String) output.get(3));

                _alertsListFragment.updateAlertList(sortOption);
                returnValue = 3;
                break;

            // Event state change failed
            case 632:

                // Payload: element 0 is the error code, element 1 the message and element 2 the
                // event id.
                Vector failedValues = (Vector) eventData;

                int error = (Integer) failedValues.get(0);

                if (!IVDialog.handleCommonError(_alertsListFragment.getActivity(), error)) {

                    String failedMsg = (String) failedValues.get(1);
                    // Code -3 shows the server message as it is. Other codes look up the event and
                    // offer the subscription plan for its camera.
                    if (error == -3) {
                        IVDialog.showErrorDialog(_alertsListFragment.getActivity(), failedMsg);
                    } else {
                        String vEventId = (String) failedValues.get(2);

                        VCEvent event = null;
                        if (_alertsListFragment instanceof FragmentAlertsListByCamera) {

                            String vCameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
                            VCCamera camera = VCCameraList.getInstance().getCameraById(vCameraId);

                            // Camera lists look the event up in that camera's own store.
                            event = camera.getEventById(vEventId);
                        } else {
                            event = VCEventList.getInstance().getEventById(vEventId);
                        }

                        // The camera id is stored so that a later subscription reply can open the
                        // plan screen for this camera. No dialog appears if the event or its
                        // camera id is missing.
                        if (event != null) {
                            _cameraIdToGetSubscriptionDetails = event.getCameraId();
                            if (!TextUtils.isEmpty(_cameraIdToGetSubscriptionDetails)) {
                                _alertsListFragment.displayChangeSubscriptionPlanDialog(_cameraIdToGetSubscriptionDetails,
                                        R.string.msg_marK_to_save_limit_reached);
                            }
                        }
                    }
                }
                break;

            // Event url received
            case 657:
                // Payload: element 0 is the event id and element 1 the URL. The URL is written
                // into the matching queued event.
                Vector urlValues = (Vector) eventData;
                String urlEventId = (String) urlValues.get(0);
                String videoUrl = (String) urlValues.get(1);

                _setVideoUrl(urlEventId, videoUrl);

                VCLog.error("GUI", "GET_EVENT_URL_SUCCESS :Url -> " + videoUrl);

                // The screen opens only for a pending request whose whole list now has URLs.
                // Otherwise it waits for the remaining replies.
                if (_isPlay && _canPlayAll()) {
                    _isPlay = false;
                    CustomProgressDialog.dismissProgressDialog(_alertsListFragment.getActivity());
                    // The fragment transaction is posted to the UI thread through runOnUiThread.
                    _alertsListFragment.getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            openAlertVideoScreen(_eventsToPlayed);
                        }
                    });
                }
                returnValue = 3;
                break;

            // Event url request failed
            case 658:
                Vector urlFailedValues = (Vector) eventData;
                VCLog.debug("CONTROLLER", "AlertsListController eventNotify GET_EVENT_URL_FAILED errorCode "
                        + ((Integer) urlFailedValues.get(0)).intValue() + " errorMsg " + (String) urlFailedValues.get(1));

                // When the list cannot be fully played, the request ends with an error toast. When
                // the remaining entries all have URLs, the screen opens with a partial-playback
                // toast.
                if (_isPlay) {
                    if (!_canPlayAll()) {
                        _isPlay = false;
                        CustomProgressDialog.dismissProgressDialog(_alertsListFragment.getActivity());
                        CustomToast.showToast(_alertsListFragment.getActivity(), R.string.err_getting_playback_url);
                    } else if (_canPlayAll()) {
                        CustomToast.showToast(_alertsListFragment.getActivity(), R.string.err_in_some_events_playing);
                        _isPlay = false;
                        CustomProgressDialog.dismissProgressDialog(_alertsListFragment.getActivity());
                        _alertsListFragment.getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                openAlertVideoScreen(_eventsToPlayed);
                            }
                        });
                    }
                }
                returnValue = 3;
                break;

            // Playback url received
            case 701:
                // Elements 1 and 2 of the payload are used as the event id and the playback URL.
                Vector playbackValues = (Vector) eventData;
                String playbackEventId = (String) playbackValues.get(0);
                _setVideoUrl((String) playbackValues.get(1), (String) playbackValues.get(2));

                if (_isPlay && _canPlayAll()) {
                    _isPlay = false;
                    CustomProgressDialog.dismissProgressDialog(_alertsListFragment.getActivity());
                    _alertsListFragment.getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            openAlertVideoScreen(_eventsToPlayed);
                        }
                    });
                }
                returnValue = 3;
                break;

            // Playback url request for a continuous event failed
            case 702:
                // Element 3 is the event id. The failed continuous event leaves the play list,
                // then the rest is checked. For example, [A failed, B with URL] becomes [B], which
                // plays with a partial-playback toast. If A was alone, the list is empty,
                // _canPlayAll is false and the request ends with an error toast.
                Vector failedPlaybackValues = (Vector) eventData;
                _removeFailedContinuousEvents((String) failedPlaybackValues.get(3));

                if (_isPlay) {
                    if (!_canPlayAll()) {
                        _isPlay = false;
                        CustomProgressDialog.dismissProgressDialog(_alertsListFragment.getActivity());
                        CustomToast.showToast(_alertsListFragment.getActivity(), R.string.err_getting_playback_url);
                    } else if (_canPlayAll()) {
                        CustomToast.showToast(_alertsListFragment.getActivity(), R.string.err_in_some_events_playing);
                        _isPlay = false;
                        CustomProgressDialog.dismissProgressDialog(_alertsListFragment.getActivity());
                        _alertsListFragment.getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                openAlertVideoScreen(_eventsToPlayed);
                            }
                        });
                    }
                }
                returnValue = 3;
                break;

            // Subscription details for device received
            case 507:

                // Payload is the IVDeviceSubscription of one device, and its device id drives both
                // the archive flow and the plan-screen check.
                CustomProgressDialog.dismissProgressDialog(_alertsListFragment.getActivity());
                IVDeviceSubscription subscriptionForDevice = (IVDeviceSubscription) eventData;
                String deviceId = subscriptionForDevice.getDeviceId();

                // checkAndArchiveEvents saves what this camera's limit allows and decrements the
                // awaited-camera count. At zero, the collected limit message is shown or the
                // progress is dismissed, and the archive flow ends.
                if (isArchivingVideo) {
                    checkAndArchiveEvents(deviceId);

                    if (numberOfCamerasForArchiveEvents == 0) {
                        if (!errorMsgForArchiveLimit.equals("")) {
                            VCLog.debug("CONTROLLER",
                                    "AlertsListController eventNotify GET_SUBSCRIPTION_DETAILS_FOR_DEVICE_SUCCESS errorMsgForArchiveLimit"
                                            + errorMsgForArchiveLimit + ".");
                            _alertsListFragment.displayArchiveAlertErrorDialog(errorMsgForArchiveLimit);
                            errorMsgForArchiveLimit = "";
                        } else {
                            _alertsListFragment.dismissProgressDialog();
                        }
                        isArchivingVideo = false;
                    }
                }

                // The plan screen opens only for a locally known camera, and only when the flag is
                // set and the id equals the stored camera id. The flag is then reset.
                if (VCCameraList.getInstance().getCameraById(deviceId) != null) {
                    if (openServicePlanDetailsScreen && deviceId.equals(_cameraIdToGetSubscriptionDetails)) {
                        _openServicePlanDetailsScreen(deviceId);
                        openServicePlanDetailsScreen = false;
                    }
                } else {
                    CustomToast.showToast(_alertsListFragment.getActivity(), R.string.msg_camera_not_found);
                }
                break;

            case 508:
                // Counts a camera down without saving anything for it. When this was the last
                // awaited camera, the archive flow ends the same way as in case 507.
                numberOfCamerasForArchiveEvents--;
                if (isArchivingVideo && numberOfCamerasForArchiveEvents == 0) {
                    if (!errorMsgForArchiveLimit.equals("")) {
                        _alertsListFragment.displayArchiveAlertErrorDialog(errorMsgForArchiveLimit);
                        errorMsgForArchiveLimit = "";
                    } else {
                        _alertsListFragment.dismissProgressDialog();
                    }
                    isArchivingVideo = false;
                }
                returnValue = 3;
                break;

            default:
                returnValue = 3;
                break;
        }

        // Returns 2 for the list-query cases, case 632 and case 507, and 3 for all other cases.
        return returnValue;
    }

    /**
     * Marks the camera as selected and replaces the list with the subscription screen. The
     * fragment tag records which list it came from, and any exception is only logged.
     */
    private void _openServicePlanDetailsScreen(String cameraId) {

        try {
            VCCameraList.getInstance().setSelectedCameraId(cameraId);

            FragmentSubscription fragment = new FragmentSubscription();

            FragmentTransaction ft = _alertsListFragment.getFragmentManager().beginTransaction();

            ft.remove(_alertsListFragment);
            if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
                ft.add(R.id.ll_fragments_container, fragment, "Fragment_Subscription_From_AlertListByCamera");
            } else {
                ft.add(R.id.ll_fragments_container, fragment, "Fragment_Subscription_From_AlertList");
            }
            ft.commit();
        } catch (Exception e) {
            VCLog.info("GUI", "AlertsListController: _openServicePlanDetailsScreen: Exception->" + e.getMessage());
        }
    }

    /* ###################################################################################### */

    /* ############# Options section ########*/

    private int _getCurrentEventCount() {
        // Number of events the fragment currently lists. It is used for the empty-list checks.
        return _alertsListFragment.getCurrentEventCount();
    }

    /**
     * Ceiling division by the page size of 50. For example, 120 gives 2 with a remainder of 20, so
     * 3 pages. 100 gives exactly 2 pages, and 0 gives 0.
     */
    private int _getPagesCount(int eventCount) {
        int pageNums = eventCount / 50;
        int odd = eventCount % 50;
        if (odd != 0) {
            pageNums++;
        }
        return pageNums;
    }

    /**
     * Total page count for the current sort option. It uses the global counts for the all-alerts
     * list and the per-camera counts for a camera list, and unknown options give 0.
     */
    private int _getTotalPages() {
        int totalPages = 0;
        String cameraId = null;
        if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
            cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
        }

        int sortOption = VCEventList.getInstance().getSortOption();

        switch (sortOption) {
            case 0:
                if (cameraId == null) {
                    int totalEventCount = VCEventList.getInstance().getTotalEventCount();
                    totalPages = _getPagesCount(totalEventCount);
                } else {
                    int totalEventCount = VCCameraList.getInstance().getNoOfEventsForCamera(cameraId);
                    totalPages = _getPagesCount(totalEventCount);
                }

                break;

            case 1:
                if (cameraId == null) {
                    int totalEventCount = VCEventList.getInstance().getSavedEventCount();
                    totalPages = _getPagesCount(totalEventCount);
                } else {
                    int totalEventCount = VCCameraList.getInstance().getNoOfSavedEventsForCamera(cameraId);
                    totalPages = _getPagesCount(totalEventCount);
                }
                break;

            case 2:
                if (cameraId == null) {
                    int totalEventCount = VCEventList.getInstance().getCreateEventCount();
                    totalPages = _getPagesCount(totalEventCount);
                } else {
                    int totalEventCount = VCCameraList.getInstance().getNoOfCreatedEventsForCamera(cameraId);
                    totalPages = _getPagesCount(totalEventCount);
                }
                break;

            case 3:
                if (cameraId == null) {
                    int totalEventCount = VCEventList.getInstance().getDatedEventCount();
                    totalPages = _getPagesCount(totalEventCount);
                } else {
                    int totalEventCount = VCCameraList.getInstance().getNoOfDatedEventsForCamera(cameraId);
                    totalPages = _getPagesCount(totalEventCount);
                }
                break;
            case 4:
                if (cameraId == null) {
                    int totalEventCount = VCEventList.getInstance().getAlertTypeEventCount();
                    totalPages = _getPagesCount(totalEventCount);
                } else {

                    // For camera lists the alert-type option counts pages from the camera's total
                    // event count.
                    int totalEventCount = VCCameraList.getInstance().getNoOfEventsForCamera(cameraId);

                    totalPages = _getPagesCount(totalEventCount);
                }
                break;

            default:

                break;
        }

        return totalPages;
    }

    /**
     * Returns the page to fetch next and advances the stored counter, or returns -1 when every
     * page has been requested. An empty list always restarts at page 0.
     */
    private int _getNextPageCount() {

        if (_getCurrentEventCount() == 0) {
            return 0;
        }

        int pageNo = 0;

        String cameraId = null;
        if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
            cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
        }

        int totalPages = _getTotalPages();

        int sortOption = VCEventList.getInstance().getSortOption();

        switch (sortOption) {
            case 0:

                if (cameraId == null) {
                    int pageCount = VCEventList.getInstance().getAllEventsPageCount();

                    // For example, with a stored count of 2 and 3 total pages, the method returns
                    // 2 and stores 3. Stored 3 with 3 pages returns -1.
                    if (pageCount < totalPages) {
                        pageNo = pageCount;

                        VCEventList.getInstance().setAllEventsPageCount(pageCount + 1);
                    } else {
                        pageNo = -1;
                    }
                } else {

                    int pageCount = VCCameraList.getInstance().getCamerasAllEventsPageCount(cameraId);

                    if (pageCount < totalPages) {
                        pageNo = pageCount;

                        VCCameraList.getInstance().setCamerasAllEventsPageCount(cameraId, pageCount + 1);
                    } else {
                        pageNo = -1;
                    }
                }

                break;

            case 1:

                // For the global SAVED counter, the next page is the stored value plus 1, and it
                // is stored only when in range. For example, stored 1 with 3 pages returns and
                // stores 2. Stored 2 returns -1.
                if (cameraId == null) {
                    int pageCount = VCEventList.getInstance().getSavedEventsPageCount();
                    pageNo = pageCount + 1;
                    if (pageNo < totalPages) {
                        VCEventList.getInstance().setSavedEventsPageCount(pageNo);
                    } else {
                        pageNo = -1;
                    }
                } else {

                    int pageCount = VCCameraList.getInstance().getCamerasSavedEventsPageCount(cameraId);

                    if (pageCount < totalPages) {
                        pageNo = pageCount;

                        VCCameraList.getInstance().setCamerasSavedEventsPageCount(cameraId, pageCount + 1);
                    } else {
                        pageNo = -1;
                    }
                }

                break;

            case 2:

                if (cameraId == null) {
                    int pageCount = VCEventList.getInstance().getcreatedEventsPageCount();

                    if (pageCount < totalPages) {
                        pageNo = pageCount;

                        VCEventList.getInstance().setcreatedEventsPageCount(pageCount + 1);
                    } else {
                        pageNo = -1;
                    }

                } else {

                    int pageCount = VCCameraList.getInstance().getCamerasCreatedEventsPageCount(cameraId);

                    if (pageCount < totalPages) {
                        pageNo = pageCount;

                        VCCameraList.getInstance().setCamerasCreatedEventsPageCount(cameraId, pageCount + 1);
                    } else {
                        pageNo = -1;
                    }
                }
                break;

            case 3:

                if (cameraId == null) {

                    int pageCount = VCEventList.getInstance().getDatedEventsPageCount();
                    // The global dated counter follows the same stored-plus-one rule as the global
                    // SAVED counter.
                    pageNo = pageCount + 1;
                    if (pageNo < totalPages) {
                        VCEventList.getInstance().setDatedEventsPageCount(pageNo);
                    } else {
                        pageNo = -1;
                    }

                } else {

                    int pageCount = VCCameraList.getInstance().getCamerasDatedEventsPageCount(cameraId);

                    if (pageCount < totalPages) {
                        pageNo = pageCount;

                        VCCameraList.getInstance().setCamerasDatedEventsPageCount(cameraId, pageCount + 1);
                    } else {
                        pageNo = -1;
                    }
                }
                break;

            case 4:

                if (cameraId == null) {
                    int pageCount = VCEventList.getInstance().getAlertTypeEventPageCount();

                    if (pageCount < totalPages) {
                        pageNo = pageCount;
                        VCEventList.getInstance().setAlertTypeEventPageCount(pageCount + 1);
                    } else {
                        pageNo = -1;
                    }
                } else {
                    // A camera list keeps its alert-type page counter on the VCCamera object
                    // itself.
                    VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
                    int pageCount = camera.getAlertTypeEventsPageCount();

                    if (pageCount < totalPages) {
                        pageNo = pageCount;
                        camera.setAlertTypeEventsPageCount(pageCount + 1);
                    } else {
                        pageNo = -1;
                    }
                }
                break;

            default:
                break;
        }

        return pageNo;
    }

    /**
     * Steps the counter for the current sort option back by one after a failed query, so the same
     * page is requested again. A counter at 0 becomes -1, and option 4 and any other option leave
     * the counters unchanged.
     */
    private void _resetPageCountOnError() {
        int sortOption = VCEventList.getInstance().getSortOption();
        String cameraId = null;
        if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
            cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
        }

        switch (sortOption) {
            case 0:

                if (cameraId == null) {
                    int pageCount = VCEventList.getInstance().getAllEventsPageCount();

                    VCEventList.getInstance().setAllEventsPageCount(pageCount - 1);

                } else {

                    int pageCount = VCCameraList.getInstance().getCamerasAllEventsPageCount(cameraId);

                    VCCameraList.getInstance().setCamerasAllEventsPageCount(cameraId, pageCount - 1);
                }

                break;

            case 1:

                if (cameraId == null) {
                    int pageCount = VCEventList.getInstance().getSavedEventsPageCount();

                    VCEventList.getInstance().setSavedEventsPageCount(pageCount - 1);

                } else {

                    int pageCount = VCCameraList.getInstance().getCamerasSavedEventsPageCount(cameraId);

                    VCCameraList.getInstance().setCamerasSavedEventsPageCount(cameraId, pageCount - 1);
                }

                break;

            case 2:

                if (cameraId == null) {
                    int pageCount = VCEventList.getInstance().getcreatedEventsPageCount();

                    VCEventList.getInstance().setcreatedEventsPageCount(pageCount - 1);

                } else {

                    int pageCount = VCCameraList.getInstance().getCamerasCreatedEventsPageCount(cameraId);

                    VCCameraList.getInstance().setCamerasCreatedEventsPageCount(cameraId, pageCount - 1);
                }
                break;

            case 3:

                if (cameraId == null) {

                    int pageCount = VCEventList.getInstance().getDatedEventsPageCount();
                    VCEventList.getInstance().setDatedEventsPageCount(pageCount - 1);

                } else {

                    int pageCount = VCCameraList.getInstance().getCamerasDatedEventsPageCount(cameraId);

                    VCCameraList.getInstance().setCamerasDatedEventsPageCount(cameraId, pageCount - 1);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Only logs the position. Returning true consumes the long press, so no click follows it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        VCLog.debug("CONTROLLER", "AlertsListController: onItemLongClick: position->" + arg2);
        return true;
    }

    /**
     * Reacts to the sort spinner. Positions 0 to 2 request page zero of the matching query at
     * once, and positions 3 and 4 either open their filter dialog or refetch with the stored
     * filter.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // clearFilterOption sets the sort option to 0 before it is replaced by pos. Options 3 and
        // 4 are stored later by getDateEvents and _getAlertTypeList.
        if (pos != 3 && pos != 4) {
            //if spinner option is other than dated and alert type , clear the date option
            clearFilterOption();
            VCEventList.getInstance().setSortOption(pos);
        }

        switch (pos) {
            case 0:

                int totalEventCount = 0;

                if (_alertsListFragment instanceof FragmentAlertsListByCamera) {

                    String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();

                    totalEventCount = VCCameraList.getInstance().getNoOfEventsForCamera(cameraId);

                    EventManagementFacade.getInstance().getEventsByDevice(cameraId, 0, 50);

                } else {

                    totalEventCount = VCEventList.getInstance().getTotalEventCount();

                    EventManagementFacade.getInstance().getEvents(0, 50);
                }

                // Show progress only if there are no cached events
                if (totalEventCount == 0 || _getCurrentEventCount() == 0) {
                    _alertsListFragment.showProgressDialog();
                }
                break;

            case 1:

                int savedEventCount = 0;

                if (_alertsListFragment instanceof FragmentAlertsListByCamera) {

                    String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();

                    savedEventCount = VCCameraList.getInstance().getNoOfSavedEventsForCamera(cameraId);

                    // call from page zero
                    EventManagementFacade.getInstance().getEventsByStateForDevice(cameraId, 0, "SAVED", 50);
                } else {

                    savedEventCount = VCEventList.getInstance().getSavedEventCount();
                    EventManagementFacade.getInstance().getEventsByState(0, "SAVED", 50);
                }

                if (savedEventCount == 0 || _getCurrentEventCount() == 0) {
                    _alertsListFragment.showProgressDialog();
                }

                break;

            case 2:

                int createdEventCount = 0;

                if (_alertsListFragment instanceof FragmentAlertsListByCamera) {

                    String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();

                    createdEventCount = VCCameraList.getInstance().getNoOfCreatedEventsForCamera(cameraId);
                    EventManagementFacade.getInstance().getEventsByStateForDevice(cameraId, 0,
                            "CREATED", 50);

                } else {

                    createdEventCount = VCEventList.getInstance().getCreateEventCount();
                    EventManagementFacade.getInstance().getEventsByState(0, "CREATED", 50);
                }

                if (createdEventCount == 0 || _getCurrentEventCount() == 0) {
                    _alertsListFragment.showProgressDialog();
                }

                break;

            case 3:

                // The date dialog opens when the flag is set. A cleared flag, as _setDefaultItem
                // leaves it, refetches the stored range and sets the flag again, so the next
                // selection opens the dialog.
                if (_alertsListFragment.isShowDateDialog()) {
                    _alertsListFragment.showDateSelectionDialog();
                } else {
                    _alertsListFragment.setShowDateDialog(true);
                    getDateEvents(0);
                }
                break;

            case 4:
                // Same flag handling for the alert-type dialog. A cleared flag refetches with the
                // stored type.
                if (_alertsListFragment.isShowEventTypeDialog()) {
                    _alertsListFragment.showEventTypeDialog();
                } else {
                    _alertsListFragment.setShowEventTypeDialog(true);
                    _getAlertTypeList(0);
                }
                break;

            default:
                break;
        }

        // The list for sort by date and alert type is not updated here
        if (!(pos == 3 || pos == 4)) {
            _alertsListFragment.updateAlertList(pos);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
        VCLog.debug("SPINNER", "Not selected");
    }

    /* ###################################### View controls ########################*/

    @Override
    public void onCheckedChanged(CompoundButton checkBoxView, boolean isChecked) {

        int checkBoxViewId = checkBoxView.getId();
        // Only the row check box cb_select affects the archive button.
        if (checkBoxViewId == R.id.cb_select) {
            _checkAndtoggleArchiveButton();
        }
    }

    /**
     * Resets the filter state to sort option 0 with no date or time range, including the static
     * previous-date texts.
     */
    public void clearFilterOption() {
        VCEventList vcEventList = VCEventList.getInstance();
        vcEventList.setSortOption(0);
        vcEventList.setDateFrom(null);
        vcEventList.setDateTo(null);
        vcEventList.setTimeFrom(null);
        vcEventList.setTimeTo(null);
        prevSelectedDateTo = null;
        prevSelectedDateFrom = null;
    }

    /**
     * Works on a copy of the selected ids. The button gets false when every counted selected event
     * is already SAVED, and true otherwise.
     */
    private void _checkAndtoggleArchiveButton() {

        ArrayList<String> eventIds = new ArrayList<String>(_alertsListFragment.getSelectedEventIds());

        boolean isAllEventsMarked = _isAllEventsMarked(eventIds);
        VCLog.debug("CONTROLLER", "AlertsListController: _checkAndtoggleArchiveButton: isAllEventsMarked->" + isAllEventsMarked);

        if (isAllEventsMarked) {
            _alertsListFragment.toggleArchiveDeArchiveButton(false);

        } else {
            _alertsListFragment.toggleArchiveDeArchiveButton(true);
        }
    }

    /**
     * True only if at least one selected event is SAVED and no selected event of another type is
     * unsaved. Online and offline events and ids that are not found are skipped. For example,
     * [SAVED, online] gives true, [SAVED, CREATED] gives false and [online] gives false.
     */
    private boolean _isAllEventsMarked(ArrayList<String> eventIds) {
        boolean isMarked = false;

        // A null or empty id list returns false.
        if (eventIds != null && eventIds.size() > 0) {

            int noOfMarkedEvents = 0;

            if (_alertsListFragment instanceof FragmentAlertsList) {
                for (String eventId : eventIds) {

                    VCEvent event = VCEventList.getInstance().getEventById(eventId);

                    if (event != null) {

                        String eventType = event.getEventType();

                        // No need to check for ONLINE and OFFLINE events.
                        if ("online".equalsIgnoreCase(eventType)
                                || "offline".equalsIgnoreCase(eventType)) {
                            continue;
                        }

                        String eventState = event.getEventState();
                        if ("SAVED".equalsIgnoreCase(eventState)) {
                            noOfMarkedEvents += 1;
                            continue;
                        } else {
                            // The first event that is not SAVED ends the check with false.
                            return false;
                        }
                    }
                }

            } else {
                VCCamera camera = VCCameraList.getInstance().getCameraById(
                        ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId());

                for (String eventId : eventIds) {

                    VCEvent event = camera.getEventById(eventId);

                    if (event != null) {

                        String eventType = event.getEventType();

                        // No need to check for ONLINE and OFFLINE events.
                        if ("online".equalsIgnoreCase(eventType)
                                || "offline".equalsIgnoreCase(eventType)) {
                            continue;
                        }

                        String eventState = event.getEventState();
                        if ("SAVED".equalsIgnoreCase(eventState)) {
                            noOfMarkedEvents += 1;
                            continue;
                        } else {
                            return false;
                        }
                    }
                }
            }
            // Requires at least one counted SAVED event, so a selection made only of skipped
            // events is not treated as marked.
            if (noOfMarkedEvents > 0) {
                isMarked = true;
            }
        }

        return isMarked;
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }

    /**
     * Dispatches every button tap of the list screen, its date dialog and its alert-type dialog on
     * the view id.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_alerts_by_camera:
                // Filters are cleared before leaving, so the per-camera screen starts from sort
                // option 0.
                clearFilterOption();
                _openAlertsByCameraScreen();
                break;

            case R.id.ll_alert_list_item_left:
            case R.id.ll_alert_list_item_middle:
            case R.id.ll_alert_list_item_right:

                // Row views carry the event id as their tag.
                String eventId = (String) view.getTag();
                VCLog.info("GUI", "AlertsListController: onClick: tag->" + eventId);
                VCEvent event = null;
                if (_alertsListFragment instanceof FragmentAlertsList) {

                    event = VCEventList.getInstance().getEventById(eventId);

                } else {

                    String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
                    VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);

                    event = camera.getEventById(eventId);
                }

                if (event != null) {

                    String eventType = event.getEventType();

                    if ("online".equalsIgnoreCase(eventType) || "offline".equalsIgnoreCase(eventType)) {

                        CustomToast.showToast(_alertsListFragment.getActivity(), R.string.lbl_no_video_availble_for_online_offline_event);

                    } else {

                        // This path opens the video screen directly with the event as it is,
                        // without blanking or requesting its URL.
                        ArrayList<VCEvent> list = new ArrayList<VCEvent>();
                        list.add(event);

                        openAlertVideoScreen(list);
                    }
                }
                break;

            case R.id.iv_back:

                // Back is handled only for a camera list, which returns to its previous screen.
                if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
                    ((FragmentAlertsListByCamera) _alertsListFragment).gotoPreviousScreen();
                }
                break;

            case R.id.btnFrom:
                _alertsListFragment.showDatePickerDialog(DIALOG_TYPE_DATE_FROM);
                break;

            case R.id.btnTo:
                _alertsListFragment.showDatePickerDialog(DIALOG_TYPE_DATE_TO);
                break;

            case R.id.btnOk:
                VCEventList vcEventList = VCEventList.getInstance();
                // Both dates must be set. When DateTimeUtils.compare returns true for the from and
                // to texts in the MM-dd-yyyy pattern, the range is rejected and the dialog stays
                // open.
                if (vcEventList.getDateFrom() != null && vcEventList.getDateTo() != null) {
                    String dateFromString = _alertsListFragment.getSelectedDateFrom();
                    String dateToString = _alertsListFragment.getSelectedDateTo();

                    if (DateTimeUtils.compare(dateFromString, dateToString, ALERT_DATE_FORMAT)) {
                        Toast.makeText(_alertsListFragment.getActivity(),
                                _alertsListFragment.getString(R.string.lbl_plz_enter_valid_dates),
                                Toast.LENGTH_LONG).show();
                    } else {
                        // An accepted range switches the sort option to 3, fetches page zero and
                        // closes the dialog.
                        VCEventList.getInstance().setSortOption(3);
                        getDateEvents(0);
                        _alertsListFragment.closeDialog();
                    }
                } else {
                    Toast.makeText(_alertsListFragment.getActivity(),
                            _alertsListFragment.getString(R.string.lbl_plz_set_date),
                            Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.btnCancel:
                // Cancel restores the previous filter before closing the dialog.
                _setDefaultItem();
                _alertsListFragment.closeDialog();
                break;
            case R.id.btn_alert_ok:
                _alertsListFragment.closeEventTypeDialog();
                // Fetches page zero for the alert type stored by the radio group listener.
                getEventsByAlertType(0);
                break;
            case R.id.btn_alert_cancel:
                _setDefaultItem();
                _alertsListFragment.closeEventTypeDialog();
                break;

            case R.id.btn_all:
                // Toggles select-all on the fragment and mirrors the new state on the button, then
                // re-evaluates the archive button.
                if (_alertsListFragment instanceof FragmentAlertsList) {
                    if (_alertsListFragment.isAllEventsSelected()) {
                        _alertsListFragment.selectDeselectAll(false);
                        view.setSelected(false);
                    } else {
                        _alertsListFragment.selectDeselectAll(true);
                        view.setSelected(true);
                    }
                } else {
                    if (_alertsListFragment.isAllEventsSelected()) {
                        _alertsListFragment.selectDeselectAll(false);
                        view.setSelected(false);
                    } else {
                        _alertsListFragment.selectDeselectAll(true);
                        view.setSelected(true);
                    }
                }

                _checkAndtoggleArchiveButton();

                break;

            case R.id.btn_delete:
                _showConfirmationDialogForSelectedEventsOption(OPTION_DELETE);
                break;

            case R.id.btn_archive:
                ArrayList<String> selectedEventIds = new ArrayList<String>(_alertsListFragment.getSelectedEventIds());

                // When everything selected is already SAVED, the button acts as de-archive.
                // Otherwise it archives.
                boolean isAllEventsMarked = _isAllEventsMarked(selectedEventIds);
                if (isAllEventsMarked) {
                    _showConfirmationDialogForSelectedEventsOption(OPTION_DE_ARCHIVE);
                } else {
                    _showConfirmationDialogForSelectedEventsOption(OPTION_ARCHIVE);
                }
                break;

            case R.id.btn_play:
                _showConfirmationDialogForSelectedEventsOption(OPTION_OPEN);
                break;

            case R.id.btn_share:
                _showConfirmationDialogForSelectedEventsOption(OPTION_SHARE);
                break;

            default:
                break;
        }
    }

    /**
     * Restores the last applied filter after a dialog is cancelled. The date option gets back its
     * snapshot taken in getDateEvents, and the alert-type option gets back _prevEventType. Any
     * other option just reselects the spinner.
     */
    private void _setDefaultItem() {
        Spinner spinner = (Spinner) _alertsListFragment.getActivity().findViewById(R.id.sp_sort);
        int sortBy = VCEventList.getInstance().getSortOption();
        if(sortBy == 3) {
            VCEventList vcEventList = VCEventList.getInstance();
            vcEventList.setDateFrom(_alertsListFragment.getPrevDateFrom());
            vcEventList.setDateTo(_alertsListFragment.getPrevDateTo());
            vcEventList.setTimeTo(_alertsListFragment.getPrevTimeTo());
            vcEventList.setTimeFrom(_alertsListFragment.getPrevTimeFrom());
            // The spinner is reselected only when it shows another item than the stored option.
            if (spinner.getSelectedItemPosition() != sortBy) {
                // With the flag off, the selection callback fetches the stored range instead of
                // reopening the dialog.
                _alertsListFragment.setShowDateDialog(false);
                spinner.setSelection(sortBy);
            }
            _alertsListFragment.updateAlertList(sortBy);
        } else if(sortBy == 4){
            // The type dialog flag is cleared, so a selection callback refetches the stored type
            // instead of reopening the dialog.
            VCEventList.getInstance().setAlertType(_prevEventType);
            _alertsListFragment.setShowEventTypeDialog(false);
            spinner.setSelection(sortBy);
            _alertsListFragment.updateAlertList(sortBy);
        } else {
            spinner.setSelection(sortBy);
        }
    }

    /**
     * Asks for confirmation before running one of the OPTION actions on the selection. An empty
     * selection shows a toast and stops there.
     */
    public void _showConfirmationDialogForSelectedEventsOption(int option) {

        ArrayList<String> eventIds = new ArrayList<String>(_alertsListFragment.getSelectedEventIds());

        if (eventIds.size() == 0) {
            CustomToast.showToast(_alertsListFragment.getActivity(), R.string.err_no_events_selected);
            return;
        }

        // The listener captures option and runs the action only for the positive button. Every
        // button first dismisses the dialog.
        DialogInterface.OnClickListener onClicListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                    switch (option) {
                        case OPTION_OPEN:
                            _playSelectedEvents();
                            break;

                        case OPTION_ARCHIVE:
                        case OPTION_DE_ARCHIVE:

                            // The marked check runs again at confirm time on the live selection.
                            // Archiving only requests subscriptions here, and the saving itself
                            // happens in eventNotify as each reply arrives.
                            boolean isAllEventsMarked = _isAllEventsMarked(_alertsListFragment.getSelectedEventIds());
                            if (!isAllEventsMarked) {
                                isArchivingVideo = true;
                                _alertsListFragment.showProgressDialog();
                                getCameraSubscriptionDetails();
                            } else {
                                _alertsListFragment.showProgressDialog();
                                dearchiveAllSelectedEvents();
                            }
                            break;

                        case OPTION_SHARE:

                            // Share only shows the warning from the fragment. _shareSelectedEvents
                            // does the sharing itself.
                            _alertsListFragment.showCRSVideoShareWarning();
                            break;

                        case OPTION_DELETE:
                            _deleteSelectedEvents();
                            break;

                        default:
                            break;
                    }
                }
            }
        };

        String title = "";
        String message = "";
        String positiveButtonTitle = "";
        String cancelButtonTitle = "";

        int eventCount = eventIds.size();

        switch (option) {
            case OPTION_OPEN:

                title = _alertsListFragment.getString(R.string.title_play_selected);
                // Each message is a format string that receives the selection size. For example, 3
                // selected events are counted as 3.
                message = String.format(_alertsListFragment.getString(R.string.msg_play_selected), eventCount);
                positiveButtonTitle = _alertsListFragment.getString(R.string.btn_play);
                cancelButtonTitle = _alertsListFragment.getString(R.string.btn_cancel);
                break;

            case OPTION_ARCHIVE:

                title = _alertsListFragment.getString(R.string.title_archive_selected);
                message = String.format(_alertsListFragment.getString(R.string.msg_archive_selected), eventCount);
                positiveButtonTitle = _alertsListFragment.getString(R.string.btn_archive);
                cancelButtonTitle = _alertsListFragment.getString(R.string.btn_cancel);
                break;

            case OPTION_DE_ARCHIVE:

                title = _alertsListFragment.getString(R.string.title_dearchive_selected);
                message = String.format(_alertsListFragment.getString(R.string.msg_de_archive_selected), eventCount);
                positiveButtonTitle = _alertsListFragment.getString(R.string.btn_de_archive);
                cancelButtonTitle = _alertsListFragment.getString(R.string.btn_cancel);
                break;

            case OPTION_SHARE:

                title = _alertsListFragment.getString(R.string.title_share_selected);
                message = String.format(_alertsListFragment.getString(R.string.msg_share_selected), eventCount);
                positiveButtonTitle = _alertsListFragment.getString(R.string.btn_share);
                cancelButtonTitle = _alertsListFragment.getString(R.string.btn_cancel);
                break;

            case OPTION_DELETE:

                title = _alertsListFragment.getString(R.string.title_delete_selected);
                message = String.format(_alertsListFragment.getString(R.string.msg_delete_selected), eventCount);
                positiveButtonTitle = _alertsListFragment.getString(R.string.btn_delete);
                cancelButtonTitle = _alertsListFragment.getString(R.string.btn_cancel);
                break;

            default:
                // Unknown options get only a cancel label and empty title, message and positive
                // text.
                cancelButtonTitle = _alertsListFragment.getString(R.string.btn_cancel);
                break;
        }
        DialogCreator dialogCreator = new DialogCreator();

        dialogCreator.showDialog(_alertsListFragment.getActivity(), title, message, positiveButtonTitle, cancelButtonTitle,
                onClicListener);
    }

    /**
     * Builds a sorted play list from the selection and opens the video screen once every entry has
     * a URL, requesting the missing URLs first.
     */
    private void _playSelectedEvents() {

        ArrayList<String> eventIds = new ArrayList<String>(_alertsListFragment.getSelectedEventIds());

        _isPlay = true;
        VCEventList vcEventList = VCEventList.getInstance();

        VCCamera camera = null;
        if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
            String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
            camera = VCCameraList.getInstance().getCameraById(cameraId);
        }

        ArrayList<VCEvent> eventsToBePlayed = new ArrayList<VCEvent>();
        for (String eventId : eventIds) {
            VCEvent event = null;
            if (_alertsListFragment instanceof FragmentAlertsList) {

                event = vcEventList.getEventById(eventId);
            } else {

                event = camera.getEventById(eventId);
            }
            String eType = event.getEventType();
            String videoURL = event.getVideoURL();
            boolean isContinuous = "continuous".equalsIgnoreCase(event.getEventRecordMode());

            // Finalized continuous events are taken as they are. Other finalized events are taken
            // only with a non-empty stored URL and a type other than online or offline, and a
            // fresh URL is requested for them.
            if (isContinuous && event.isEventFinalized()) {
                eventsToBePlayed.add(event);
            } else if (!TextUtils.isEmpty(videoURL)
                    && !("online".equalsIgnoreCase(eType) || "offline".equalsIgnoreCase(eType))
                    && event.isEventFinalized()) {
                eventsToBePlayed.add(event);
                EventManagementFacade.getInstance().getEventUrl(event.getEventId(),
                        event.getCameraId(),
                        DateTimeUtils.getMonth(event.getEventDateTime()));
            }
        }

        // The play list is replaced by the sorted selection and its URLs are blanked. The check
        // below is then false, so the progress shows and the pending replies fill the URLs in.
        if (eventsToBePlayed.size() > 0) {
            sort(eventsToBePlayed);

            _eventsToPlayed.clear();
            _eventsToPlayed.addAll(eventsToBePlayed);
            _clearContinuousURL();

            if (_canPlayAll()) {
                openAlertVideoScreen(_eventsToPlayed);
            } else {
                CustomProgressDialog.showProgressDialog(_alertsListFragment.getActivity(), "Loading...");
                // Only continuous events need a playback request here. The other events already
                // had their URL requested in the loop above.
                for (VCEvent vcEventToPlay : _eventsToPlayed) {
                    if ("continuous".equalsIgnoreCase(vcEventToPlay.getEventRecordMode())) {
                        if (TextUtils.isEmpty(vcEventToPlay.getVideoURL())) {
                            VCEventList.getInstance().getPlaybackUrl(vcEventToPlay);
                        }
                    }
                }
            }

        } else {
            // Nothing in the selection qualifies, so only a toast is shown.
            CustomToast.showToast(_alertsListFragment.getActivity(), R.string.unable_to_play_msg);
        }
    }

    /**
     * Created in the constructor and cleared at the start of the archive branch of
     * _archiveDearchiveSelectedEvents.
     */
    private ArrayList<VCEvent> _eventsToBeArchieved;

    // Archives or dearchives the selected events
    private void _archiveDearchiveSelectedEvents() {

        // Works on a copy of the selection, skipping online and offline events. If every remaining
        // event is SAVED they are all set back to UNSAVED. Otherwise each unsaved one is saved.
        ArrayList<String> eventIds = new ArrayList<String>(_alertsListFragment.getSelectedEventIds());

        String camId = null;

        VCCamera camera = null;
        if (_alertsListFragment instanceof FragmentAlertsListByCamera) {

            String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
            camera = VCCameraList.getInstance().getCameraById(cameraId);
        }

        ArrayList<VCEvent> eventsToBeSaved = new ArrayList<>();
        // Stays true only while every counted event is SAVED. The first event in another state
        // sets it to false.
        boolean isAllEventsUnarchived = true;

        for (String eventId : eventIds) {
            VCEvent event = null;
            if (_alertsListFragment instanceof FragmentAlertsList) {

                event = VCEventList.getInstance().getEventById(eventId);
            } else {
                event = camera.getEventById(eventId);
            }

            String eventType = event.getEventType();

            if ("online".equalsIgnoreCase(eventType) || "offline".equalsIgnoreCase(eventType)) {

                continue;
            }
            eventsToBeSaved.add(event);

            String eventState = event.getEventState();
            if (!"SAVED".equalsIgnoreCase(eventState)) {
                isAllEventsUnarchived = false;
            }
        }

        if (eventsToBeSaved.size() > 0) {

            if (isAllEventsUnarchived) {

                for (VCEvent event : eventsToBeSaved) {

                    int sqlRowCount = DateTimeUtils.getMonth(event.getEventDateTime());
                    EventManagementFacade.getInstance().changeEventState(event.getEventId(),
                            event.getCameraId(),
                            sqlRowCount,
                            event.getEventState(),
                            "UNSAVED");
                }
            } else {

                _eventsToBeArchieved.clear();

                // used to hold archived events count
                HashMap<String, Integer> camerasArchiveEventCount = new HashMap<String, Integer>();

                for (VCCamera cam : VCCameraList.getInstance().getCameraList()) {

                    IVDeviceSubscription camSubscription = cam.getCameraSubscription();
                    if (camSubscription != null) {

                        int eventCount = camSubscription.getNoOfMarkedEvents();
                        camerasArchiveEventCount.put(cam.getCameraId(), eventCount);
                    }
                }

                for (VCEvent event : eventsToBeSaved) {

                    String eventState = event.getEventState();
                    if (!"SAVED".equalsIgnoreCase(eventState)) {

                        String eventCamId = event.getCameraId();
                        VCCamera cam = VCCameraList.getInstance().getCameraById(eventCamId);

                        // A camera with a cached subscription saves at once. A camera without one
                        // requests its details instead and is remembered for the plan dialog. An
                        // event whose camera is not known locally is saved directly.
                        if (cam != null) {

                            IVDeviceSubscription camSubscription = cam.getCameraSubscription();

                            if (camSubscription != null) {

                                String deviceId = camSubscription.getDeviceId();

                                int markedEventCount = camerasArchiveEventCount.get(eventCamId);
                                VCLog.debug("CONTROLLER",
                                        "AlertsListController _archiveDearchiveSelectedEvents markedEventCount is " + markedEventCount + "for cameraId" + eventCamId);
                                camerasArchiveEventCount.put(eventCamId, markedEventCount + 1);

                                int sqlRowCount = DateTimeUtils.getMonth(event.getEventDateTime());

                                EventManagementFacade.getInstance().changeEventState(event.getEventId(), eventCamId, sqlRowCount,
                                        "UNSAVED", "SAVED");

                                _cameraIdToGetSubscriptionDetails = event.getCameraId();
                            } else {

                                SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(eventCamId);
                                _cameraIdToGetSubscriptionDetails = eventCamId;
                                camId = eventCamId;
                            }
                        } else {

                            int sqlRowCount = DateTimeUtils.getMonth(event.getEventDateTime());

                            EventManagementFacade.getInstance().changeEventState(event.getEventId(),
                                    eventCamId, sqlRowCount,
                                    event.getEventState(), "SAVED");
                        }
                    }
                }

                // The plan dialog is offered for the last camera that lacked a cached
                // subscription, if there was one.
                if (!TextUtils.isEmpty(camId)) {

                    _alertsListFragment.displayChangeSubscriptionPlanDialog(camId, R.string.msg_marK_to_save_limit_reached);
                }
            }

        } else {
            // A toast is shown when the selection holds only online or offline events.
            CustomToast.showToast(_alertsListFragment.getActivity(), R.string.unable_to_archive_dearchive_action_msg);
        }
    }

    /**
     * Lets the fragment set the camera that the next subscription reply should open the plan
     * screen for.
     */
    public void setCameraIdToGetSubscriptionDetails(String _cameraIdToGetSubscriptionDetails) {
        this._cameraIdToGetSubscriptionDetails = _cameraIdToGetSubscriptionDetails;
    }

    /**
     * Shares the selected events that already have a video URL and are not online or offline
     * events. They are sorted by record time and handed to ShareEventVideo, and a toast is shown
     * when none qualify.
     */
    public void _shareSelectedEvents() {
        ArrayList<String> eventIds = new ArrayList<String>(_alertsListFragment.getSelectedEventIds());

        VCCamera camera = null;
        if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
            String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
            camera = VCCameraList.getInstance().getCameraById(cameraId);
        }

        ArrayList<VCEvent> eventsToBeShared = new ArrayList<VCEvent>();

        for (String eventId : eventIds) {
            VCEvent event = null;
            if (_alertsListFragment instanceof FragmentAlertsList) {

                event = VCEventList.getInstance().getEventById(eventId);

            } else {

                event = camera.getEventById(eventId);
            }
            String eType = event.getEventType();
            String videoURL = event.getVideoURL();
            if (!TextUtils.isEmpty(videoURL)
                    && !("online".equalsIgnoreCase(eType) || "offline".equalsIgnoreCase(eType))) {
                eventsToBeShared.add(event);
            }
        }

        if (eventsToBeShared.size() > 0) {
            sort(eventsToBeShared);
            ShareEventVideo shareEventVideo = new ShareEventVideo(_alertsListFragment.getActivity(), eventsToBeShared);
            shareEventVideo.execute();

        } else {
            CustomToast.showToast(_alertsListFragment.getActivity(), R.string.unable_to_share_msg);
        }
    }

    /**
     * Requests the DELETED state for each selected event that is still found. The month of the
     * event time is passed as the third argument.
     */
    private void _deleteSelectedEvents() {
        ArrayList<String> eventIds = new ArrayList<String>(_alertsListFragment.getSelectedEventIds());

        for (String eventId : eventIds) {
            VCEvent event = null;
            if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
                String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();

                event = VCCameraList.getInstance().getCameraById(cameraId).getEventById(eventId);
            } else {

                event = VCEventList.getInstance().getEventById(eventId);
            }

            if (event != null) {
                int sqlRowCount = DateTimeUtils.getMonth(event.getEventDateTime());
                EventManagementFacade.getInstance().changeEventState(event.getEventId(), event.getCameraId(), sqlRowCount,
                        event.getEventState(),
                        "DELETED");
            }
        }
    }

    // Auto refresh methods

    public void startAutoRefresh() {

        // Stopping the previous runnable first keeps a single refresh chain running, even when
        // this is called twice.
        stopAutoRefresh(); // to reset properly

        _autoRefreshHandler = VCRunnableUtils.getHandler();
        _autoRefreshRunnable = new StoppableRunnable() {

            @Override
            public void runnableTask() {
                VCLog.info("CONTROLLER", "AlertsListController: _autoRefreshRunnable: sending refresh request");
                // Without network the request is skipped, but the runnable still schedules itself
                // again.
                if (NetworkUtils.isNetworkAvailable()) {

                    String cameraId = null;
                    if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
                        cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
                    }
                    // Reloads page zero of the current sort option, for either list type.
                    _loadNextEvents(0, cameraId);
                }

                // Reposting from inside the task repeats the refresh every 30 seconds until
                // stopAutoRefresh is called.
                _autoRefreshHandler.postDelayed(_autoRefreshRunnable, AUTO_REFRESH_DURATION);
            }
        };

        _autoRefreshHandler.postDelayed(_autoRefreshRunnable, AUTO_REFRESH_DURATION);
    }

    /**
     * Stops the current refresh runnable on its handler.
     */
    public void stopAutoRefresh() {
        VCRunnableUtils.stopHandler(_autoRefreshHandler, _autoRefreshRunnable);
    }

    /**
     * Always requests page zero of all events, whatever the sort option or camera.
     */
    public void sendManualRefreshReq() {

        if (NetworkUtils.isNetworkAvailable()) {

            EventManagementFacade.getInstance().getEvents(0, 50);
        }
    }

    /**
     * Clears the list, switches to sort option 3 and snapshots the current range into the
     * fragment, so a cancelled date dialog can restore it through _setDefaultItem. It then fetches
     * the given page.
     */
    public void getDateEvents(int pageNo) {
        _alertsListFragment.clearCurrentList();

        int eventCount = _getCurrentEventCount();
        if (eventCount == 0) {
            _alertsListFragment.showProgressDialog();
        }

        VCEventList vcEventList = VCEventList.getInstance();
        VCEventList.getInstance().setSortOption(3);

        // The fragment's date texts win when they are set. Otherwise the static values from the
        // last call are kept and written back to the fragment.
        if (_alertsListFragment.getPrevSelectedDateFrom() != null) {
            prevSelectedDateFrom = _alertsListFragment.getPrevSelectedDateFrom();
        }
        if (_alertsListFragment.getPrevSelectedDateTo() != null) {
            prevSelectedDateTo = _alertsListFragment.getPrevSelectedDateTo();
        }

        _alertsListFragment.setPrevSelectedDateTo(prevSelectedDateTo);
        _alertsListFragment.setPrevSelectedDateFrom(prevSelectedDateFrom);
        _alertsListFragment.setPrevDateFrom(vcEventList.getDateFrom());
        _alertsListFragment.setPrevDateTo(vcEventList.getDateTo());
        _alertsListFragment.setPrevTimeFrom(vcEventList.getTimeFrom());
        _alertsListFragment.setPrevTimeTo(vcEventList.getTimeTo());
        getEventsForDate(pageNo);
    }

    /**
     * Clears the list, shows the progress when nothing is listed and fetches the given page for
     * the stored alert type.
     */
    public void getEventsByAlertType(int pageNo) {
        _alertsListFragment.clearCurrentList();
        int eventCount = _getCurrentEventCount();
        if (eventCount == 0) {
            _alertsListFragment.showProgressDialog();
        }

        _getAlertTypeList(pageNo);
    }

    /**
     * Switches to sort option 4 and records the current type as _prevEventType before querying
     * with it. The query uses the camera-specific call for a camera list.
     */
    private void _getAlertTypeList(int pageNo) {
        VCEventList eventList = VCEventList.getInstance();
        eventList.setSortOption(4);
        _prevEventType = eventList.getAlertType();
        if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
            String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
            VCLog.debug("CONTROLLER", "AlertsListController _getAlertTypeList cameraId " + cameraId + " getAlertType "
                    + VCEventList.getInstance().getAlertType());
            EventManagementFacade.getInstance().getEventsByTypeForDevice(cameraId, pageNo,
                    VCEventList.getInstance().getAlertType(),
                    50);

        } else {
            EventManagementFacade.getInstance().getEventsByType(pageNo,
                    VCEventList.getInstance().getAlertType(),
                    50);
        }
    }

    /**
     * Queries one page for the stored date range. The range covers whole days, from 00:00:00 of
     * the start date to 23:59:59 of the end date, each converted to UTC.
     */
    public void getEventsForDate(int pageNo) {

        VCEventList vcEventlist = VCEventList.getInstance();

        String cameraId = null;

        if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
            cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
        }

        // The converted value is split at its first space. For a result "D T", the date part is
        // "D" and the time part "T". The times are also stored back on VCEventList.
        String utcDateTime = DateTimeUtils.getUTCDateTimeString(vcEventlist.getDateFrom() + " 00:00:00");
        String fromDate = utcDateTime.substring(0, utcDateTime.indexOf(" "));
        String fromTime = utcDateTime.substring(utcDateTime.indexOf(" ") + 1);
        vcEventlist.setTimeFrom(fromTime);

        String toDateTime = DateTimeUtils.getUTCDateTimeString(vcEventlist.getDateTo() + " 23:59:59");
        String toDate = toDateTime.substring(0, toDateTime.indexOf(" "));
        String toTime = toDateTime.substring(toDateTime.indexOf(" ") + 1);
        vcEventlist.setTimeTo(toTime);

        if (cameraId != null) {
            EventManagementFacade.getInstance().getEventsByDateForDevice(cameraId, fromDate, vcEventlist.getTimeFrom(),
                    toDate, vcEventlist.getTimeTo(),
                    pageNo,
                    50);
        } else {
            EventManagementFacade.getInstance().getEventsByDate(fromDate, vcEventlist.getTimeFrom(), toDate,
                    vcEventlist.getTimeTo(), pageNo,
                    50);
        }
    }

    /**
     * Hides the footer progress on the UI thread, and only while the fragment is visible.
     */
    private void _hideProgressView() {
        if (_alertsListFragment != null && _alertsListFragment.isVisible()) {
            _alertsListFragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _alertsListFragment.toggleVisibilityOfProgressView(View.GONE);
                }
            });
        }

    }

    /**
     * Shows the list view when the fragment holds events and hides it when it is empty.
     */
    private void _toggleListview() {
        if (_getCurrentEventCount() == 0) {
            _alertsListFragment.toggleVisibilityOfListView(false);
        } else {
            _alertsListFragment.toggleVisibilityOfListView(true);
        }
    }

    /**
     * True only when the play list is not empty and every entry has a non-empty URL. For example,
     * [URL, URL] gives true, [URL, empty] gives false and [] gives false.
     */
    private boolean _canPlayAll() {

        boolean canPlay = false;
        for (VCEvent currentevent : _eventsToPlayed) {
            if (!TextUtils.isEmpty(currentevent.getVideoURL())) {
                canPlay = true;
            } else {
                canPlay = false;
                break;
            }
        }
        return canPlay;
    }

    /**
     * Blanks the URL of every queued event, continuous or not, so that playback waits for fresh
     * URLs from the replies.
     */
    private void _clearContinuousURL() {
        for (VCEvent event : _eventsToPlayed) {
            int index = _eventsToPlayed.indexOf(event);
            event.setVideoURL("");
            _eventsToPlayed.set(index, event);
        }
    }

    /**
     * Removes the first continuous-mode entry whose id matches, ignoring case. An unknown id
     * leaves the list as it is.
     */
    private void _removeFailedContinuousEvents(String eventId) {

        boolean isFound = false;
        int index = -1;
        for (VCEvent currentevent : _eventsToPlayed) {

            if ("continuous".equalsIgnoreCase(currentevent.getEventRecordMode()) && currentevent.getEventId().equalsIgnoreCase(eventId)) {
                index = _eventsToPlayed.indexOf(currentevent);
                isFound = true;
                break;
            }
        }
        if (isFound) {
            _eventsToPlayed.remove(index);
        }
    }
    /**
     * Writes the URL into the first queued event whose id matches, ignoring case. Events not in
     * the play list are ignored.
     */
    private void _setVideoUrl(String eventId, String mVideoUrl) {
        for (VCEvent currentevent : _eventsToPlayed) {
            if (currentevent.getEventId().equalsIgnoreCase(eventId)) {
                int index = _eventsToPlayed.indexOf(currentevent);
                currentevent.setVideoURL(mVideoUrl);
                _eventsToPlayed.set(index, currentevent);
                break;
            }
        }
    }

    /**
     * A dialog closed without a complete date choice restores the previous filter. A completed
     * choice leaves it alone.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // calendar not fully selected from UI
        if (_alertsListFragment.isDateSelectionDialogButtonTextEmpty()) {
            _setDefaultItem();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each radio button of the alert-type group to the type string sent in the query.
        // Other ids leave the stored type unchanged.
        if (group.getId() == R.id.rg_alert_type) {
            switch (checkedId) {
                case R.id.rb_camera_temper:
                    VCEventList.getInstance().setAlertType("Camera Tampered");
                    break;
                case R.id.rb_manual_record:
                    VCEventList.getInstance().setAlertType("Manual Record");
                    break;
                case R.id.rb_motion:
                    VCEventList.getInstance().setAlertType("Intrusion");
                    break;
                case R.id.rb_noise:
                    VCEventList.getInstance().setAlertType("Audio Alert");
                    break;
                case R.id.rb_online:
                    VCEventList.getInstance().setAlertType("online");
                    break;
                case R.id.rb_offline:
                    VCEventList.getInstance().setAlertType("offline");
                    break;
            }
        }
    }

    /**
     * Scroll positions are handled in onScrollStateChanged, so this callback is empty.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Sorts in place by record time. Equal strings compare as 0, and otherwise the order follows
     * the boolean returned by DateTimeUtils.compare.
     */
    public void sort(ArrayList<VCEvent> eventsList) {

        Collections.sort(eventsList, new Comparator<VCEvent>() {

            @Override
            public int compare(VCEvent item1, VCEvent item2) {
                String eventTime1 = item1.getEventRecordTime();
                String eventTime2 = item2.getEventRecordTime();
                if (eventTime1.equals(eventTime2)) {
                    return 0;
                } else if (DateTimeUtils.compare(eventTime1, eventTime2)) {
                    return 1;
                } else {
                    return -1;
                }

            }
        });
    }
    /**
     * Starts the archive flow. It splits the cameras of the selected events into distinct known
     * and unknown ids, shows a toast for unknown cameras and requests subscription details once
     * per known camera. The awaited count is set to the number of requests.
     */
    private void getCameraSubscriptionDetails() {
        // We are requesting subscription details for all selected cameras also.
        // This is to check the no. of events which can be marked
        numberOfCamerasForArchiveEvents = 0;
        errorMsgForArchiveLimit = "";
        ArrayList<String> selectedEventIds = _alertsListFragment.getSelectedEventIds();
        ArrayList<String> cameraIdsToBeArchived = new ArrayList<String>();
        ArrayList<String> cameraIdsDeletedFromDB = new ArrayList<String>();
        for (String eventId : selectedEventIds) {
            VCEvent currentEvent;
            if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
                String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
                currentEvent = VCCameraList.getInstance().getCameraById(cameraId).getEventById(eventId);
            } else {
                currentEvent = VCEventList.getInstance().getEventById(eventId);
            }

            String cameraId = currentEvent.getCameraId();

            if (!VCCameraList.getInstance().isCameraPresent(cameraId)) {
                if (!cameraIdsDeletedFromDB.contains(cameraId)) {
                    cameraIdsDeletedFromDB.add(cameraId);
                }
            } else {
                if (!cameraIdsToBeArchived.contains(cameraId))
                cameraIdsToBeArchived.add(cameraId);
            }

        }

        if (cameraIdsDeletedFromDB.size() != 0) {
            String toastMsg = _alertsListFragment.getString(R.string.msg_could_not_mark_camera_deleted, cameraIdsDeletedFromDB.toString());
            CustomToast.showToast(_alertsListFragment.getActivity(), toastMsg);
        }

        // With no known camera there is nothing to wait for, so the progress is dismissed at once.
        if (cameraIdsToBeArchived.size() == 0) {
            _alertsListFragment.dismissProgressDialog();
        }
        for (String cameraId : cameraIdsToBeArchived) {
            SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(cameraId);
        }
        numberOfCamerasForArchiveEvents = cameraIdsToBeArchived.size();
    }

    /**
     * Saves this camera's selected unsaved events that are not online or offline, up to the
     * remaining capacity (maximum marked minus marked). For example, with a capacity of 2 and
     * three such events, two are saved. The next visited event, whichever camera it belongs to,
     * then adds this camera to the limit message and stops the loop. The awaited count drops by
     * one.
     */
    private void checkAndArchiveEvents(String deviceId) {
        // eventNotify archive case
        VCLog.debug("CONTROLLER", "AlertsListController checkAndArchiveEvents");
        VCCamera camera = VCCameraList.getInstance().getCameraById(deviceId);
        int noOfSavedEvents = camera.getCameraSubscription().getNoOfMarkedEvents();
        int maxLimitOfSavedEvents = camera.getCameraSubscription().getMaxNoOfMarkedEvents();

        int noOfEventsCanBeSaved = maxLimitOfSavedEvents - noOfSavedEvents;
        VCLog.debug("CONTROLLER",
                "AlertsListController checkAndArchiveEvents \ndeviceId : " + deviceId + "\nnoOfSavedEvents : " + noOfSavedEvents
                        + "\nmaxLimitOfSavedEvents : " + maxLimitOfSavedEvents + "\nnoOfEventsCanBeSaved : " + noOfEventsCanBeSaved);
        for (String eventId : _alertsListFragment.getSelectedEventIds()) {

            VCEvent currentEvent;
            if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
                String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
                currentEvent = VCCameraList.getInstance().getCameraById(cameraId).getEventById(eventId);
            } else {
                currentEvent = VCEventList.getInstance().getEventById(eventId);
            }

            if (noOfEventsCanBeSaved > 0 && currentEvent.getCameraId().equals(deviceId)) {
                if (!currentEvent.getEventState().equals("SAVED") && !currentEvent.getEventType().equalsIgnoreCase("online") && !currentEvent.getEventType().equalsIgnoreCase("offline") ) {
                    int sqlRowCount = DateTimeUtils.getMonth(currentEvent.getEventDateTime());
                    EventManagementFacade.getInstance().changeEventState(eventId, deviceId, sqlRowCount, currentEvent.getEventState(),
                            "SAVED");
                    noOfEventsCanBeSaved = noOfEventsCanBeSaved - 1;
                    VCLog.debug("CONTROLLER", "AlertsListController checkAndArchiveEvents noOfEventsCanBeSaved " + noOfEventsCanBeSaved);
                }
            } else if (noOfEventsCanBeSaved <= 0) {
                if (errorMsgForArchiveLimit.equals("")) {
                    errorMsgForArchiveLimit += _alertsListFragment.getString(R.string.err_msg_to_save_limit_reached) + deviceId;
                } else {
                    errorMsgForArchiveLimit += ", " + deviceId;
                }
                VCLog.debug("CONTROLLER", "AlertsListController checkAndArchiveEvents could archive only " + noOfEventsCanBeSaved + "!! Archive Limit Reached for camera " + deviceId);
                break;
            }
        }
        numberOfCamerasForArchiveEvents--;
    }

    /**
     * Requests UNSAVED for every selected event found, with no type filter. The month of the event
     * time is passed as the third argument.
     */
    public void dearchiveAllSelectedEvents() {
        // dearchive case
        ArrayList<String> selectedEventIds = _alertsListFragment.getSelectedEventIds();
        for (String eventId : selectedEventIds) {
            VCEvent currentEvent;
            if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
                String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
                currentEvent = VCCameraList.getInstance().getCameraById(cameraId).getEventById(eventId);
            } else {
                currentEvent = VCEventList.getInstance().getEventById(eventId);
            }
            int sqlRowCount = DateTimeUtils.getMonth(currentEvent.getEventDateTime());
            EventManagementFacade.getInstance().changeEventState(eventId,
                    currentEvent.getCameraId(),
                    sqlRowCount,
                    currentEvent.getEventState(),
                    "UNSAVED");
        }
    }
}
