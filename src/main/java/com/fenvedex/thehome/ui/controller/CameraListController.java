/*
 * Drives the camera list screen: it loads cameras through the SDK facades, reacts to the SDK's
 * numbered event notifications, and navigates from the list to the live video, settings, firmware
 * and service plan screens. Camera data lives in the shared VCCameraList singleton, which this
 * controller reads and updates while the fragment only displays it. A user action records the
 * target row in _position, sets one of the open... flags and sends an asynchronous request. When
 * the matching reply reaches eventNotify, the flag is cleared and the fragment transaction runs on
 * the UI thread. registerNotifier must run before any reply can arrive, and unregisterNotifier
 * undoes it; two handler timers, a one-shot refresh at the top of the list and a repeating 30
 * second poll, reload the list.
 */
package com.fenvedex.thehome.ui.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.datamodels.IVEventSubscriptionDetails;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;
import com.welriro.videocloudsdk.websocket.WebSocketManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.model.VCEventList;
import com.fenvedex.thehome.setting.ApplicationSettings;
import com.fenvedex.thehome.storage.CamerasDb;
import com.fenvedex.thehome.ui.CamerasListAdapter;
import com.fenvedex.thehome.ui.CamerasListAdapterTablet;
import com.fenvedex.thehome.ui.DialogCreator;
import com.fenvedex.thehome.ui.FragmentCameraSettings;
import com.fenvedex.thehome.ui.FragmentCameraSettingsTablet;
import com.fenvedex.thehome.ui.FragmentCamerasList;
import com.fenvedex.thehome.ui.FragmentFirmwareVersion;
import com.fenvedex.thehome.ui.FragmentLiveVideoNew;
import com.fenvedex.thehome.ui.FragmentSubscription;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.utilities.IVDialog;
import com.fenvedex.thehome.utilities.StoppableRunnable;
import com.fenvedex.thehome.utilities.VCRunnableUtils;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One object serves as the list's click, long-click and scroll listener, the row views' click
 * listener and the SDK event listener, so all user input and all request replies share the same
 * pending-request state below.
 */
public class CameraListController implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
                                             IEventListener, View.OnClickListener, AbsListView.OnScrollListener,
                                             View.OnLongClickListener {

    /**
     * Copy of the cached camera list taken when event 301 arrives; the UI runnable posted in that
     * case and the per-camera detail requests read this copy, not the live list.
     */
    private ArrayList<VCCamera> camerasList;
    private final FragmentCamerasList _cameraListFragment;
    /**
     * Pull-to-refresh pair, replaced by _startRefreshCameraListHandler each time a touch scroll
     * starts at the top; _cancelRefreshCameraListHandler stops whichever pair was stored last.
     */
    private Handler refreshCameraListHandler;
    private StoppableRunnable refreshCameraListRunnable;
    /**
     * Set by deleteCamera and read when event 317 reports the delete as done; only the most
     * recently requested id is kept.
     */
    private String cameraIdToDelete = null;
    int size = 0;
    /**
     * Row index of the camera that a pending request concerns; eventNotify derives
     * selectedCameraId from it to match replies. Example: tapping row 2 sets it to 2, so a 303
     * reply carrying row 2's id opens live video, while replies for other ids only refresh their
     * rows.
     */
    private int _position = 0;
    private boolean isEmailNotificationSubscribedForCamera = false;
    private boolean isPushNotificationSubscribedForCamera = false;

    /**
     * Pending-navigation flags, each set by the helper that sends the request and cleared in
     * eventNotify once the matching reply has posted the navigation; while all are false, replies
     * only refresh views.
     */
    private boolean openLiveVideoScreen = false;
    private boolean openServicePlanDetailsScreen = false;
    private boolean openSettingsScreen = false;

    /**
     * Delay in milliseconds between auto-refresh polls: 30 * 1000 = 30000, that is 30 seconds.
     */
    private final int AUTO_REFRESH_CAMERA_LIST_TIMEOUT = 30 * 1000;
    /**
     * Kept in fields so cancelRefreshCameraListHandler can stop the self-reposting chain started
     * by startAutoRefreshCameraListHandler.
     */
    private Handler autoRefreshCameraListHandler;
    private StoppableRunnable autoRefreshCameraListRunnable;

    public CameraListController(FragmentCamerasList cameraListFragment) {
        super();
        VCLog.info("CONTROLLER", "CameraListController: Constructor: cameraListFragment->" + cameraListFragment);
        this._cameraListFragment = cameraListFragment;
        // Clears the shared selection; every _open...Screen helper sets it again just before
        // navigating, so a screen opened from here sees only the camera chosen in this session.
        VCCameraList.getInstance().setSelectedCameraId(null); // Reset the selected camera id
    }

    /**
     * Scans the shared cache and returns true at the first camera that both reports a firmware
     * update and is Online. Example: an offline camera with an update plus an online camera
     * without one gives false; an empty list also gives false.
     */
    public boolean isFirmwareUpdate() {
        int count = VCCameraList.getInstance().getCameraList().size();
        for (int i = 0; i < count; i ++) {
            if (VCCameraList.getInstance().getCameraAt(i).getHasFirmwareUpdate()
                    && VCCameraList.getInstance().getCameraAt(i).getCameraStatus() == VCCamera.CameraStatus.Online) {
                return  true;
            }
        }
        return  false;
    }

    /**
     * Register for notifications
     */
    public void registerNotifier() {
        // Subscribes to six SDK notifiers; this must happen before any request whose reply is
        // handled in eventNotify, and each registration has a matching call in unregisterNotifier.
        NotifierFactory.getInstance().getNotifier(1).registerListener(this, 1000);
        NotifierFactory.getInstance().getNotifier(3).registerListener(this, 1000);
        NotifierFactory.getInstance().getNotifier(10005).registerListener(this, 1000);
        NotifierFactory.getInstance().getNotifier(4).registerListener(this, 1000);
        NotifierFactory.getInstance().getNotifier(5).registerListener(this, 1000);
        NotifierFactory.getInstance().getNotifier(7).registerListener(this, 500);
    }

    /**
     * Get cameras of given user
     */
    public void getCameras(){
        // The spinner is shown only when the cache is empty, so refreshes of a list that already
        // has cameras run without a dialog; it is dismissed when event 301 or the error event 302
        // arrives.
        if(VCCameraList.getInstance().getCamerasCount() == 0) {
            // Display progress dialog
            _cameraListFragment.showProgressDialog();
        }
        // Send request to get all cameras
        DeviceManagementFacade.getInstance().getDevices();
    }

    /**
     * Handle camera list view click event
     *
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        VCLog.info("CONTROLLER", "CameraListController: onItemClick: position->" + position);
        // Phones only; on tablets, item clicks do nothing here, and the row's left, middle and
        // right views reach getCameraDetailsToStream through onClick instead.
        if(!DeviceUtils.isTabletDevice()) {
            // Get details of the camera at the given position
            getCameraDetailsToStream(position);
        }
    }

    public void getCameraDetailsToStream(int position) {
        // Starts the open-live-video flow: the reply to the details request (event 303 with this
        // camera's id) decides between opening the stream and showing the offline dialog.
        _position = position;
        openLiveVideoScreen = true;
        // Show progress dialog box
        _cameraListFragment.showProgressDialog();
        // Send request to get camera details
        DeviceManagementFacade.getInstance().getDeviceDetails(
                VCCameraList.getInstance().getCameraAt(_position).getCameraId());
        // The proxy address and the start-PTT request are sent at once from the cached camera,
        // without waiting for the details reply.
        WebSocketManagementFacade.getInstance().setProxyIp(
                VCCameraList.getInstance().getCameraAt(_position).getProxyIpAddress());
        WebSocketManagementFacade.getInstance().sendStartPTT(
                VCCameraList.getInstance().getCameraAt(_position).getCameraId());
    }

    private void _getCameraDetailsToOpenSettings(int position) {
        // Starts the settings flow; metadata and details are both requested, but only the details
        // reply (event 303 matching this camera) triggers the navigation.
        _position = position;
        openSettingsScreen = true;
        // Show progress dialog box
        _cameraListFragment.showProgressDialog();
        // Send request to get camera details
        String cameraId = VCCameraList.getInstance().getCameraAt(_position).getCameraId();
        DeviceManagementFacade.getInstance().getDeviceMetaData(cameraId);
        DeviceManagementFacade.getInstance().getDeviceDetails(cameraId);
    }

    private void _getServicePlanDetailsToOpen(int position) {
        // Starts the service plan flow, which finishes when event 507 delivers a subscription
        // whose device id equals this row's camera id.
        _position = position;
        openServicePlanDetailsScreen = true;
        // Show progress dialog box
        _cameraListFragment.showProgressDialog();
        // Send request to get the service plan details of the camera
        String cameraId = VCCameraList.getInstance().getCameraAt(_position).getCameraId();
        SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(cameraId);
    }

    private void _openLiveVideoScreen(String cameraId) {
        // Store the selected camera id
        VCCameraList.getInstance().setSelectedCameraId(cameraId);
        FragmentLiveVideoNew fragmentLiveVideo = new FragmentLiveVideoNew(FragmentLiveVideoNew.FROM_CAMERAS_LIST);
        FragmentTransaction transaction = _cameraListFragment.getFragmentManager().beginTransaction();
        // The list fragment is removed and the live video fragment added into
        // ll_fragments_container in one commit, so both changes take effect together.
        transaction.remove(_cameraListFragment);
        transaction.add(
                R.id.ll_fragments_container, fragmentLiveVideo, "Fragment_Live_Video");
        transaction.commit();
    }

    /**
     * Buttons of the offline-camera dialog: Yes starts the add-camera flow, and No opens live
     * video for the camera at _position anyway, so _position must still name that camera when the
     * user answers.
     */
    private DialogInterface.OnClickListener _offlineCameraDlgBtnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch(which) {
                case DialogInterface.BUTTON_POSITIVE:
                    _cameraListFragment.startAddCamera();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    _openLiveVideoScreen(VCCameraList.getInstance().getCameraAt(_position).getCameraId());
                    break;
            }
        }
    };

    private void _displayOfflineCameraDialog() {
        try {
            // If the fragment has no activity, this call throws; the catch below logs that, and
            // any other exception, and no dialog is shown.
            _cameraListFragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogCreator _dialogCreator = new DialogCreator();
                    String title = _cameraListFragment.getString(R.string.title_info);
                    String message = _cameraListFragment.getString(
                            R.string.msg_camera_offline_change_settings);
                    String positiveButtonLabel = _cameraListFragment.getString(R.string.btn_yes);
                    String negativeButtonLabel = _cameraListFragment.getString(R.string.btn_no);

                    _dialogCreator.showDialog(_cameraListFragment.getActivity(), title, message,
                            positiveButtonLabel, negativeButtonLabel, _offlineCameraDlgBtnClickListener);
                }
            });
        } catch (Exception e) {
            VCLog.error("CONTROLLER", "CameraListController: _displayOfflineCameraDialog:" +
                    " Exception->" + e.getMessage());
        }
    }

    private void _openSettingsScreen(String cameraId) {
        try {
            // Store the selected camera id
            VCCameraList.getInstance().setSelectedCameraId(cameraId);

            BaseFragment cameraSettingsFragment;
            // Tablets get FragmentCameraSettingsTablet and phones FragmentCameraSettings; both are
            // added under the tag "Fragment_Camera_Settings", and any exception is logged instead
            // of propagated.
            if(DeviceUtils.isTabletDevice()) {
                cameraSettingsFragment = new FragmentCameraSettingsTablet(
                        FragmentCameraSettingsTablet.FROM_CAMERA_LIST);
            } else {
                cameraSettingsFragment = new FragmentCameraSettings(FragmentCameraSettings.FROM_CAMERA_LIST);
            }
            FragmentTransaction transaction = _cameraListFragment.getFragmentManager().beginTransaction();
            transaction.remove(_cameraListFragment);
            transaction.add(R.id.ll_fragments_container, cameraSettingsFragment,
                    "Fragment_Camera_Settings");
            transaction.commit();
        } catch (Exception e) {
            VCLog.info("GUI", "CameraListController: startCameraSettings: Exception->" + e.getMessage());
        }
    }

    private void _openUpdateFirmwareScreen(String cameraId) {
        try {
            // Store the selected camera id
            VCCameraList.getInstance().setSelectedCameraId(cameraId);

            FragmentTransaction transaction =
                    _cameraListFragment.getFragmentManager().beginTransaction();
            BaseFragment fragment;
            transaction.remove(_cameraListFragment);
            // Tablets get the tablet settings fragment built with an extra false argument, and
            // phones get FragmentFirmwareVersion; both use the same tag. The remove above and the
            // add commit together.
            if(DeviceUtils.isTabletDevice()) {
                FragmentCameraSettingsTablet fragmentCameraSettingsTablet =
                        new FragmentCameraSettingsTablet(FragmentCameraSettingsTablet.FROM_CAMERA_LIST, false);
                transaction.add(R.id.ll_fragments_container, fragmentCameraSettingsTablet,
                        "Fragment_Firmware_Version_Frm_CameraList");
            } else {
                fragment = new FragmentFirmwareVersion();
                transaction.add(R.id.ll_fragments_container, fragment,
                        "Fragment_Firmware_Version_Frm_CameraList");
            }
            transaction.commit();
        } catch (Exception e) {
            VCLog.info("GUI", "CameraListController: startCameraSettings: Exception->" + e.getMessage());
        }
    }

    private void _openServicePlanScreen(String cameraId) {
        try {
            // Store the selected camera id
            VCCameraList.getInstance().setSelectedCameraId(cameraId);

            String fragmentTag = "Fragment_Subscription_From_CameraList";
            FragmentSubscription fragment = new FragmentSubscription();

            FragmentTransaction transaction = _cameraListFragment.getFragmentManager().beginTransaction();
            transaction.remove(_cameraListFragment);
            transaction.add(R.id.ll_fragments_container, fragment, fragmentTag);
            transaction.commit();
        } catch (Exception e) {
            VCLog.error("GUI", "CameraListController: startCameraSettings: Exception->" + e.getMessage());
            e.printStackTrace();
        }
    }

    public void deleteCamera(int position) {
        VCLog.info("CONTROLLER", "CameraListController: deleteCamera" + position);
        // Send request to delete the camera
        IVCustomer ivCustomer = IVCustomer.getInstance();
        // Only the request is sent here; event 317 does all local cleanup once it confirms the
        // delete, and a failure arrives as event 318, which leaves the cache untouched.
        cameraIdToDelete = VCCameraList.getInstance().getCameraAt(position).getCameraId();
        VCCamera vcCamera = VCCameraList.getInstance().getCameraAt(position);
        DeviceManagementFacade.getInstance().deleteDevice(cameraIdToDelete);
    }

    public CopyOnWriteArrayList<VCCamera> getAllCamerasList() {
        // Returns the list produced by the singleton's getCameraList; iterating a
        // CopyOnWriteArrayList walks a snapshot, so callers can loop while events change it.
        return VCCameraList.getInstance().getCameraList();
    }

    /**
     * EventNotify handler
     *
     */
    public int eventNotify(int eventType, Object data) {
        // Dispatches each SDK event by type. Returns 2 after a case that ends with break. Returns
        // 3 when the fragment is detached or hidden, for unknown types, for 417 and 10018, which
        // return early, and when an exception is caught, because status is still 3 then.
        VCLog.info("CONTROLLER", "CameraListController: eventNotify: eventType->" + eventType);

        FragmentActivity activity = _cameraListFragment.getActivity();
        // Events are dropped while the fragment is detached or hidden; a pending flag set before
        // then stays set until a later matching reply arrives.
        if(activity != null && _cameraListFragment.isVisible()) {
            int status = 3;
            try {
                IVCustomer ivCustomer = IVCustomer.getInstance();
                final BaseAdapter cameraPlayerViewAdapter = _cameraListFragment.getCamerasListAdapter();
                // The camera at _position is looked up for every event; when that gives null,
                // selectedCameraId is null, and no equals check in cases 303 or 507 can match.
                final VCCamera finalVcCamera = VCCameraList.getInstance().getCameraAt(_position);
                final String selectedCameraId = (finalVcCamera != null) ? finalVcCamera.getCameraId() : null;

                switch (eventType) {
                    // Event 301: the cached list has been loaded.
                    case 301:
                        camerasList = new ArrayList<>(
                                VCCameraList.getInstance().getCameraList());

                        // List visibility, adapter and title change only on the UI thread; the
                        // list view is shown only when the copy is non-empty.
                        _cameraListFragment.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                if (camerasList != null && camerasList.size() > 0) {
                                    _cameraListFragment.toggleVisibilityOfListView(true);
                                }
                                // Update the cameraplayer view
                                cameraPlayerViewAdapter.notifyDataSetChanged();
                                _cameraListFragment.setTitle();
                            }
                        });

                        // Send request to get the details of every camera
                        int cameraCount = camerasList.size();
                        // Requests details for every camera; each reply arrives as event 303, and
                        // unless it matches a pending request it takes that case's refresh branch.
                        for (int i = 0; i < cameraCount; i++) {
                            DeviceManagementFacade.getInstance().getDeviceDetails(camerasList.get(i).getCameraId());
                        }

                        // The first 50 events (offset 0, count 50) are fetched only while the
                        // event cache is empty, so later list reloads do not refetch them.
                        if (VCEventList.getInstance().getEventList().size() == 0) {
                            EventManagementFacade.getInstance().getEvents(0, 50);
                        }
                        _cameraListFragment.dismissProgressDialog();
                        break;

                    case 303: {
                        // data is a Vector with the camera id at index 0; camera is the cached
                        // entry for that id, which the log line labels a device-details success.
                        final String cameraId = (String) ((Vector<Object>) data).get(0);
                        final VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
                        VCCamera currentCamera;
                        VCLog.info("CONTROLLER", "CameraListController: eventNotify: GET_DEVICE_DETAILS_SUCCESS" +
                                " openLiveVideoScreen->" + openLiveVideoScreen +
                                " openSettingsScreen->" + openSettingsScreen + " prevCamId->" + selectedCameraId + " cameraId->" + cameraId);

                        // The live video check comes before the settings check; both need the
                        // reply id to equal selectedCameraId exactly, unlike the case-insensitive
                        // search in the refresh branch.
                        if (openLiveVideoScreen && cameraId.equals(selectedCameraId)) {
                            currentCamera = VCCameraList.getInstance().getCameraById(cameraId);
                            _cameraListFragment.dismissProgressDialog();
                            // Merges the reply's configuration into the camera at _position before
                            // the posted runnable reads its Online status.
                            VCCameraList.getInstance().getCameraAt(_position).updateConfiguration(camera);
                            _cameraListFragment.getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    // Check for the status of the camera
                                    if (camera.getCameraStatus() == VCCamera.CameraStatus.Online) {
                                        _openLiveVideoScreen(selectedCameraId);
                                    } else {
                                        _displayOfflineCameraDialog();
                                    }
                                }
                            });
                            // Cleared right after posting, so a later details reply for the same
                            // camera takes the refresh branch instead of opening the screen again.
                            openLiveVideoScreen = false;

                            // When the camera has no subscription yet, one is requested; its reply
                            // arrives as event 507.
                            if (currentCamera.getCameraSubscription() == null) {
                                SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(selectedCameraId);
                            }
                        } else if (openSettingsScreen && cameraId.equals(selectedCameraId)) {
                            _cameraListFragment.dismissProgressDialog();
                            VCCameraList.getInstance().getCameraAt(_position).updateConfiguration(camera);
                            _cameraListFragment.getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    _openSettingsScreen(selectedCameraId);
                                }
                            });
                            openSettingsScreen = false;
                        } else  {
                            // Refresh branch: finds the row with a case-insensitive id match,
                            // copies configuration and metadata into it, and re-evaluates the app
                            // arm flag. If no row matches, foundPosition stays 0 and the view at
                            // index 0 is redrawn.
                            final CopyOnWriteArrayList<VCCamera> list = VCCameraList.getInstance().getCameraList();
                            int size = list.size();
                            int foundPosition = 0;
                            for (int i = 0; i < size; i++) {
                                if (list.get(i).getCameraId().equalsIgnoreCase(cameraId)) {
                                    VCCameraList.getInstance().getCameraAt(i).updateConfiguration(camera);
                                    VCCameraList.getInstance().getCameraAt(i).updateMetaData(camera);
                                    _updateArmStatusIfRequired(cameraId);
                                    foundPosition = i;
                                    break;
                                }
                            }
                            final int _tempPos = foundPosition;

                            _cameraListFragment.getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    // The adapter is cast by device type, so it must be the tablet
                                    // adapter on tablets and the phone adapter otherwise; a
                                    // mismatch throws inside the UI runnable, outside this
                                    // method's catch.
                                    if(DeviceUtils.isTabletDevice()) {
                                        ((CamerasListAdapterTablet)cameraPlayerViewAdapter).updateCameraView(_tempPos);
                                    } else {
                                        ((CamerasListAdapter)cameraPlayerViewAdapter).updateCameraView(_tempPos);
                                    }
                                    // The firmware-update indicator is re-evaluated after each row
                                    // refresh, since the merged details can change a camera's
                                    // update flag.
                                    _cameraListFragment.setVisibleUpdateFirmware();
                                }
                            });
                        }
                        break;
                    }

                    case 302:
                    case 304:
                    case 206:
                    case 508: {
                        // Shared error path. The data Vector holds the error code at index 0, the
                        // server message at 1 and, for 304 and 508, a camera id at 2. Errors that
                        // handleCommonError accepts end processing with no further dialog.
                        _cameraListFragment.dismissProgressDialog();

                        Vector<Object> vector = (Vector<Object>) data;
                        int errorCode = (Integer) vector.get(0);
                        if (IVDialog.handleCommonError(_cameraListFragment.getActivity(), errorCode)) {
                            break;
                        }

                        // The message is the localized base text plus the server text, if any.
                        // Example: base "Problem in getting camera list" and server text "timeout"
                        // give "Problem in getting camera list timeout"; empty server text leaves
                        // only the base.
                        String message = "";
                        String errorMessage = (String) vector.get(1);

                        // Event 304 shows its own dialog here, and the eventType != 304 check
                        // below keeps the shared dialog from appearing a second time.
                        if(eventType == 304) {
                            final String cameraId = (String) vector.get(2);
                            final VCCamera vcCamera = VCCameraList.getInstance().getCameraById(cameraId);
                            message = _cameraListFragment.getString(R.string.msg_problem_in_getting_camera_details);
                            if (!TextUtils.isEmpty(errorMessage)) {
                                message += " " + errorMessage;
                            }
                            IVDialog.showErrorDialog(_cameraListFragment.getActivity(), message);
                        } else if(eventType == 302) {
                            message = _cameraListFragment.getString(R.string.msg_problem_in_getting_camera_list);
                        } else if(eventType == 206) {
                            message = _cameraListFragment.getString(R.string.msg_problem_in_getting_camera_stream);
                        } else if (eventType == 508) {
                            final String cameraId = (String) vector.get(2);
                            final VCCamera vcCamera = VCCameraList.getInstance().getCameraById(cameraId);
                            message = _cameraListFragment.getString(R.string.err_getting_subscription_details);
                        }
                        if (!TextUtils.isEmpty(errorMessage)) {
                            message += " " + errorMessage;
                        }
                        if (eventType != 304) {
                            IVDialog.showErrorDialog(_cameraListFragment.getActivity(), message);
                        }
                        break;
                    }
                    // Event 417: redraws only the row whose id matches, case-insensitively; as in
                    // case 303, no match falls back to index 0. It returns early with status 3 and
                    // never reaches status = 2.
                    case 417: {
                        // Refresh the view of the camera given in the event
                        final CopyOnWriteArrayList<VCCamera> list = VCCameraList.getInstance().getCameraList();
                        int size = list.size();
                        String cameraId = (String) ((Vector<Object>) data).get(0);
                        int foundPosition = 0;
                        for (int i = 0; i < size; i++) {
                            if (list.get(i).getCameraId().equalsIgnoreCase(cameraId)) {
                                foundPosition = i;
                                break;
                            }
                        }
                        final int _tempPos = foundPosition;

                        _cameraListFragment.getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                if(DeviceUtils.isTabletDevice()) {
                                    ((CamerasListAdapterTablet)cameraPlayerViewAdapter).updateCameraView(_tempPos);
                                } else {
                                    ((CamerasListAdapter)cameraPlayerViewAdapter).updateCameraView(_tempPos);
                                }
                            }
                        });
                        return status;
                    }
                    case 10018: {
                        try {
                            // Here data is a plain String id rather than a Vector; failures are
                            // printed and the method returns status 3.
                            String cameraId = (String) data;
                            VCCameraList.getInstance().deleteCameraFromList(cameraId);
                            _cameraListFragment.notifyToAdapter();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return status;
                    }
                    case 317: {
                        // Event 317 confirms the delete: the database row goes first, then the
                        // cache entry, and only then is the remaining list read for the UI update.
                        CamerasDb camerasDb = new CamerasDb();
                        camerasDb.deleteCamerabyId(cameraIdToDelete);

                        // Delete camera from the local in-memory cache
                        VCCameraList.getInstance().deleteCameraFromList(cameraIdToDelete);

                        // Cameras left after the delete
                        final CopyOnWriteArrayList<VCCamera> camerasListAfterDelete =
                                VCCameraList.getInstance().getCameraList();

                        // Unsubscribe notifications for the deleted camera
                        VCLog.debug("CONTROLLER", "CameraListController eventNotify calling " +
                                "unsubEmailNotifications for camera with id " + cameraIdToDelete);
                        // Cleanup for the deleted id: email notifications are unsubscribed, all
                        // customer subscriptions are refetched, and push notifications are
                        // unsubscribed using this device's id from the SDK utilities.
                        EventManagementFacade.getInstance().unsubscribeEmailNotification(cameraIdToDelete);

                        SubscriptionManagementFacade.getInstance().getAllSubscriptionsForCustomer();
                        VCLog.debug("CONTROLLER", "CameraListController eventNotify calling " +
                                "unsubPushNotifications for camera with id " + cameraIdToDelete);

                        String deviceToken = com.welriro.videocloudsdk.utilities.DeviceUtils.getDeviceId();
                        IVEventSubscriptionDetails objIVeventSubscriptionDetails = new IVEventSubscriptionDetails(cameraIdToDelete, null);
                        EventManagementFacade.getInstance().unsubscribePushNotification(deviceToken, objIVeventSubscriptionDetails, true);
                        _cameraListFragment.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Update the cameraplayer view
                                cameraPlayerViewAdapter.notifyDataSetChanged();
                                // With no cameras left, the list view is hidden, the reverse of
                                // event 301 showing it for a non-empty list.
                                if (camerasListAfterDelete == null || camerasListAfterDelete.size() == 0) {
                                    _cameraListFragment.toggleVisibilityOfListView(false);
                                }
                                _cameraListFragment.setTitle();

                            }
                        });
                        break;
                    }
                    case 318:  {
                        // Event 318, delete failure: unlike the other error events, the code is
                        // read from index 1. Network, communication and SSL errors get specific
                        // dialogs, and any other code gets the generic delete-failure message.
                        Vector<Object> vector = (Vector<Object>) data;
                        int errorCode = (Integer) vector.get(1);
                        if (errorCode == AppConstants.NETWORK_UNAVAILABLE) {
                            String errorMessage = _cameraListFragment.getString(
                                    R.string.msg_network_unavailable_error);
                            IVDialog.showErrorDialog(_cameraListFragment.getActivity(), errorMessage);
                        } else if (errorCode == AppConstants.COMMUNICATION_ERROR) {
                            String errorMessage = _cameraListFragment.getString(
                                    R.string.msg_communication_error);
                            IVDialog.showErrorDialog(_cameraListFragment.getActivity(), errorMessage);
                        } else if (errorCode == AppConstants.SSL_CERTIFICATE_ERROR) {
                            IVDialog.showSSLCertificateErrorDialog(_cameraListFragment.getActivity());
                        } else {
                            String errorMessage = _cameraListFragment.getString(
                                    R.string.msg_problem_in_deleting_camera);
                            IVDialog.showErrorDialog(_cameraListFragment.getActivity(), errorMessage);
                        }
                        break;
                    }
                    case 507: {
                        // Event 507: data is the subscription itself, and its device id picks the
                        // cached camera that is compared with selectedCameraId.
                        IVDeviceSubscription firmwaresubscription = (IVDeviceSubscription) data;
                        String deviceId = firmwaresubscription.getDeviceId();
                        final VCCamera vcCameraFromDB = VCCameraList.getInstance().getCameraById(deviceId);

                        // Live video takes priority and ends the case with break; otherwise the
                        // service plan screen opens if that flow is pending.
                        if (openLiveVideoScreen && vcCameraFromDB.getCameraId().equals(selectedCameraId)) {
                            _cameraListFragment.dismissProgressDialog();
                            _cameraListFragment.getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    // Check for the status of the camera
                                    if (vcCameraFromDB.getCameraStatus() == VCCamera.CameraStatus.Online) {
                                        _openLiveVideoScreen(selectedCameraId);
                                    } else {
                                        _displayOfflineCameraDialog();
                                    }
                                }
                            });
                            openLiveVideoScreen = false;
                            break;
                        }
                        if (openServicePlanDetailsScreen && vcCameraFromDB.getCameraId().equals(selectedCameraId)) {
                            _cameraListFragment.dismissProgressDialog();
                            _cameraListFragment.getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    _openServicePlanScreen(selectedCameraId);
                                }
                            });
                            openServicePlanDetailsScreen = false;
                        }
                        break;
                    }

                    // Unknown types return status 3 at once and never reach status = 2.
                    default:
                        // Unknown event
                        return status;
                }
                // Reached only after a case ends with break.
                status = 2;
            } catch (Exception e) {
                // Exceptions, including ClassCastException from data with an unexpected shape, are
                // logged and leave status at 3.
                VCLog.info("CONTROLLER", "CameraListController: eventNotify: Exception->" + e.getMessage());
                e.printStackTrace();
            }
            return status;
        } else {
            // Non visible instance, so ignore
            VCLog.info("CONTROLLER", "CameraListController: eventNotify: either fragment is not attached or is not visible");
            return 3;
        }
    }

    private void _getMetaData() {
        int size = camerasList.size();
        for(int i = 0; i < size; i++) {
            VCCamera vcCamera = VCCameraList.getInstance().getCameraById(camerasList.get(i).getCameraId());
            if(vcCamera != null) {
                String name = vcCamera.getCameraName();
                if(TextUtils.isEmpty(name)) {
                    DeviceManagementFacade.getInstance().getDeviceMetaData(camerasList.get(i).getCameraId());
                }
            }
        }
    }

    private void _updateStreamInterval() {
        VCLog.info("CONTROLLER", "CameraListController: _updateStreamInterval");
        for (VCCamera camera : VCCameraList.getInstance().getCameraList()) {
            String devId = camera.getCameraId();
            if (camera.getCameraStatus() == VCCamera.CameraStatus.Online) {
                DeviceManagementFacade.getInstance().updateImageStereamInterval(devId, 5);
            }
        }
    }

    private void _updateArmStatusIfRequired(String cameraId) {
        // Keeps the app-level arm flag for this email in step with the cameras. email stays null
        // if reading the customer throws.
        String email = null;
        try {
            IVCustomer ivenvisionCustomer = IVCustomer.getInstance();
            email = ivenvisionCustomer.getEmailId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isArmedApp = ApplicationSettings.getInstance().isArmed(email);
        boolean isArm = VCCameraList.getInstance().getCameraById(cameraId).getArmEnabled();

        // If the app is armed and this camera is disarmed, the app flag is cleared. If the app is
        // disarmed and every cached camera is armed, it is set. Example: cameras A and B both
        // armed and app off gives on; app on and B reporting disarmed gives off.
        if (isArmedApp) {
            if (!isArm) {
                ApplicationSettings.getInstance().setArmed(email, isArm);
            }
        } else {
            CopyOnWriteArrayList<VCCamera> cameras = VCCameraList.getInstance().getCameraList();
            boolean areAllArmed = true;
            // With an empty list the loop never runs and areAllArmed stays true, so an unarmed app
            // is set to armed.
            for (VCCamera camera : cameras) {
                if (!camera.getArmEnabled()) {
                    areAllArmed = false;
                    break;
                }
            }
            if (areAllArmed) {
                ApplicationSettings.getInstance().setArmed(email, true);
            }
        }
    }

    /**
     * Unregister for notifications
     */
    public void unregisterNotifier() {
        // Mirrors registerNotifier for the same six notifiers, so no event reaches this controller
        // afterwards.
        NotifierFactory.getInstance().getNotifier(1).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(3).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(4).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(5).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(7).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(10005).unRegisterListener(this);
    }

    /**
     * Click event
     *
     */
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.iv_add_camera:
                _cameraListFragment.startAddCamera();
                break;

            case R.id.ll_camera_list_item_left:
            case R.id.ll_camera_list_item_middle:
            case R.id.ll_camera_list_item_right:
                // Expects the row view's tag to hold its list position as an Integer; any other
                // tag type throws ClassCastException here.
                int position = (Integer) view.getTag();
                getCameraDetailsToStream(position);
                break;
            default:
                break;
        }
    }

    /**
     * Scroll listener
     *
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        VCLog.info("CONTROLLER", "CameraListController: onScrollStateChanged: scrollState->" + scrollState);
        // A touch scroll that starts with the first row visible schedules a list reload 2000 ms
        // later; returning to idle cancels it, so the reload fires only if the list stays non-idle
        // for 2 seconds, and even then only if the first row is still visible.
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            int firstVisibleItem = _cameraListFragment.getFirstVisiblePosition();
            if(firstVisibleItem == 0) {
                _startRefreshCameraListHandler();
            }
        }
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            _cancelRefreshCameraListHandler();
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void _startRefreshCameraListHandler() {
        // Each call builds a new handler and runnable and overwrites both fields.
        refreshCameraListHandler = VCRunnableUtils.getHandler();
        refreshCameraListRunnable = new StoppableRunnable() {
            public void runnableTask() {
                int firstVisibleItem = _cameraListFragment.getFirstVisiblePosition();
                if(firstVisibleItem == 0) {
                    VCLog.info("CONTROLLER", "CameraListController: refreshing cameras list");
                    DeviceManagementFacade.getInstance().getDevices();
                }
            }
        };
        refreshCameraListHandler.postDelayed(refreshCameraListRunnable, 2000);
    }

    private void _cancelRefreshCameraListHandler() {
        VCRunnableUtils.stopHandler(refreshCameraListHandler, refreshCameraListRunnable);
    }

    public void startAutoRefreshCameraListHandler() {
        // Stops any chain started earlier before building a new one, so repeated calls do not
        // stack up polls.
        cancelRefreshCameraListHandler();

        try {
            autoRefreshCameraListHandler = VCRunnableUtils.getHandler();
            autoRefreshCameraListRunnable = new StoppableRunnable() {
                public void runnableTask() {
                    int firstVisibleItem = _cameraListFragment.getFirstVisiblePosition();
                    if (firstVisibleItem == 0) {
                        VCLog.info("CONTROLLER", "CameraListController: refreshing cameras list");
                        DeviceManagementFacade.getInstance().getDevices();
                    }
                    // Reposts itself after every run, whether or not it reloaded, so polling
                    // continues every 30 seconds until cancelRefreshCameraListHandler stops it.
                    autoRefreshCameraListHandler.postDelayed(autoRefreshCameraListRunnable, AUTO_REFRESH_CAMERA_LIST_TIMEOUT);
                }
            };
            autoRefreshCameraListHandler.postDelayed(autoRefreshCameraListRunnable, AUTO_REFRESH_CAMERA_LIST_TIMEOUT);
        } catch (Exception e) {
            VCLog.error("CONTROLLER", "CameraListController: startAutoRefreshCameraListHandler: Exception->" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Stops only the auto-refresh chain; the pull-to-refresh pair is cancelled separately by
     * _cancelRefreshCameraListHandler.
     */
    public void cancelRefreshCameraListHandler() {
        try {
            VCRunnableUtils.stopHandler(autoRefreshCameraListHandler, autoRefreshCameraListRunnable);
        } catch (Exception e) {
            VCLog.error("CONTROLLER", "CameraListController: cancelRefreshCameraListHandler:" +
                    " Exception->" + e.getMessage());
            e.printStackTrace();
        }
    }

    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
        VCLog.debug("CONTROLLER", "CameraListController: onItemLongClick: position->" + position);
        _displayLongClickMenu(position);
        // Returning true consumes the long click.
        return true;
    }

    public boolean onLongClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ll_camera_list_item_left:
            case R.id.ll_camera_list_item_middle:
            case R.id.ll_camera_list_item_right:
                int position = (int) view.getTag();
                _displayLongClickMenu(position);
                return true;
        }
        // Other views return false, so their long click is not consumed.
        return false;
    }

    private void _displayLongClickMenu(final int position) {
        String[] items = null;
        // The menu has five entries when the camera reports a firmware update, with Upgrade at
        // index 3, and four entries otherwise, with Service plan at index 3.
        if (VCCameraList.getInstance().getCameraAt(position).getHasFirmwareUpdate()) {
            items = new String[] { _cameraListFragment.getString(R.string.option_open),
                              _cameraListFragment.getString(R.string.option_delete),
                              _cameraListFragment.getString(R.string.option_settings),
                              _cameraListFragment.getString(R.string.option_upgrade),
                              _cameraListFragment.getString(R.string.option_service_plan)};

        } else {
             items = new String[] { _cameraListFragment.getString(R.string.option_open),
                                             _cameraListFragment.getString(R.string.option_delete),
                                     _cameraListFragment.getString(R.string.option_settings),
                                     _cameraListFragment.getString(R.string.option_service_plan)};
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(_cameraListFragment.getActivity());
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch(item) {
                    case 0:
                        // Open the camera liveview screen
                        getCameraDetailsToStream(position);
                        break;
                    case 1:
                        // Display camera delete alert dialog
                        _cameraListFragment.displayDeleteCameraAlertDialog(
                                _cameraListFragment.getString(R.string.msg_delete_camera_confirmation), position);
                        break;
                    case 2:
                        _getCameraDetailsToOpenSettings(position);
                        break;
                    // Index 3 is mapped by reading the firmware flag again at click time: with an
                    // update it opens the firmware screen, and without one it starts the service
                    // plan flow.
                    case 3:
                        VCCamera vcCamera = VCCameraList.getInstance().getCameraAt(position);
                        if (vcCamera.getHasFirmwareUpdate()) {
                           _openUpdateFirmwareScreen(vcCamera.getCameraId());
                        } else {
                            _getServicePlanDetailsToOpen(position);
                        }
                        break;
                    // Index 4 exists only in the five-entry menu, where it is Service plan.
                    case 4:
                        _getServicePlanDetailsToOpen(position);
                        break;
                    default:
                }
            }
        });

        AlertDialog alertDialog = dialog.create();
        // The menu can be dismissed with the back key but not by touching outside it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.show();
        alertDialog.getWindow().getAttributes();
    }
}
