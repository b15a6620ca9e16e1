/*
 * Connects the home screen to the SDK facades. Requests go out through DeviceManagementFacade,
 * EventManagementFacade and SubscriptionManagementFacade, and their results come back as numbered
 * notifications to eventNotify, which updates FragmentHome and singletons such as VCCameraList and
 * ApplicationSettings. A get-devices success starts one details request per camera, and each
 * details reply reconciles the per-user arm setting with that camera's arm flag. The response
 * flags and the retry flag are static, so every instance shares them, and getCameras resets three
 * of them before it sends its requests. eventNotify is reached through the notifiers that
 * registerListener subscribes to, and unregisterListener removes the same subscriptions.
 */
package com.fenvedex.thehome.ui.controller;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.datamodels.IVCreditCard;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVInAppProduct;
import com.welriro.videocloudsdk.datamodels.IVInAppProducts;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.GetCustomerCardDetailsFromStripeResponse;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.IVCreditCardList;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.model.VCEvent;
import com.fenvedex.thehome.model.VCEventList;
import com.fenvedex.thehome.setting.ApplicationSettings;
import com.fenvedex.thehome.ui.CustomProgressDialog;
import com.fenvedex.thehome.ui.FragmentAlertVideo;
import com.fenvedex.thehome.ui.FragmentHome;
import com.fenvedex.thehome.utilities.CustomToast;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.utilities.IVDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Drives the home screen: routes taps to FragmentHome, starts the camera, event and today's-count
 * requests, and handles their notifications. The progress dialog is dismissed once the device, event
 * and today's-count response flags are true.
 */
public class HomeController implements View.OnClickListener, IEventListener {

    private FragmentHome _home;
    private ArrayList<VCCamera> camerasList;
    private final String GET_EVENTS_DATE_FORMAT = "yyyy-MM-dd";
    /**
     * These are static, so every HomeController instance reads and writes the same flags. The
     * card-details flag is set by notifications 517 and 518 but plays no part in the dismissal
     * check.
     */
    private static boolean isGetCardDetailsResponseRec = false;
    private static boolean isGetDevicesResponseRec = false;
    private static boolean isGetEventsResponseRec = false;
    private static boolean isGetTodaysEventsResponseRec = false;

    public HomeController(FragmentHome home) {
        this._home = home;

        ArrayList<IVInAppProduct> inAppProductList = IVInAppProducts.getInstance().getInAppProductList();
        // Products are fetched only when the cached list is null or empty, so a controller created
        // later reuses the existing list.
        if (inAppProductList == null || inAppProductList.size() == 0) {
            SubscriptionManagementFacade.getInstance().getAllProducts();
        }
    }

    /**
     * Set when event 302 carries error 401, and consumed by the next 601 or 603, which sends
     * getDevices again. Notifications 206, 302 and 301 clear it first.
     */
    private static boolean getDevicesIsFailed = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cameras:
                _home.gotoCameraListScreen();
                break;
            case R.id.ll_events:
                _home.gotoEventListScreen();
                break;
            case R.id.btn_enable_disable_arm:
                // If the email lookup throws, currentUser stays null and that null is passed as
                // the user key to isArmed and setArmed.
                String currentUser = null;
                try {
                    currentUser = IVCustomer.getInstance().getEmailId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                boolean isArmed = ApplicationSettings.getInstance().isArmed(currentUser);
                // The setting is flipped first so that _enableDisableArm pushes the new value to
                // every camera whose arm flag differs.
                ApplicationSettings.getInstance().setArmed(currentUser, !isArmed);
                _enableDisableArm();

                // Tablets keep the panel and icon in step with the new state. Phones just close
                // the panel.
                if (DeviceUtils.isTabletDevice()) {
                    _home.toggleVisibilityOfArmDisarmUi(!isArmed);
                    _home.toggleVisibilityOfArmDisarmIcon(!isArmed);
                } else {
                    _home.toggleVisibilityOfArmDisarmUi(false);
                }

                int msgId;
                // Re-reads the stored setting instead of using !isArmed, so the toast reports
                // whatever ApplicationSettings now holds.
                if (ApplicationSettings.getInstance().isArmed(currentUser))
                    msgId = R.string.msg_system_has_been_armed;
                else
                    msgId = R.string.msg_system_has_been_disarmed;

                CustomToast.showToast(_home.getActivity(), msgId);

                break;
            case R.id.iv_arm_disarm:
                _home.toggleVisibilityOfArmDisarmUi(!_home.isArmDisarmUiVisible());
                break;
            case R.id.iv_close_arm_disarm:
                _home.toggleVisibilityOfArmDisarmUi(false);
                break;

            case R.id.ll_event_details_row2_1:
            case R.id.ll_event_details_row2_2:
            case R.id.ll_event_details_row1_1:
            case R.id.ll_event_details_row1_2:
            case R.id.ll_event_details_row1_3:
                // The row's tag holds an event id. An id that is unknown to VCEventList yields
                // null, and nothing opens.
                String eventId = (String) v.getTag();
                VCEvent vcEvent = VCEventList.getInstance().getEventById(eventId);
                if (vcEvent != null)
                    _openAlertVideoScreen(vcEvent);
                break;
        }
    }

    public void registerListener() {
        // unregisterListener lists the same notifier ids in the same order, so calls to the two
        // methods should be paired.
        NotifierFactory.getInstance().getNotifier(1).registerListener(this, 1000);
        NotifierFactory.getInstance().getNotifier(3).registerListener(this, 500);
        NotifierFactory.getInstance().getNotifier(4).registerListener(this, 500);
        NotifierFactory.getInstance().getNotifier(3).registerListener(this, 500);
        NotifierFactory.getInstance().getNotifier(7).registerListener(this, 500);
    }

    public void unregisterListener() {
        NotifierFactory.getInstance().getNotifier(1).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(3).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(4).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(3).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(7).unRegisterListener(this);
    }

    public void getCameras() {
        // The dialog is shown only when no cameras are cached, so a refresh with cameras already
        // loaded shows no dialog.
        if (VCCameraList.getInstance().getCamerasCount() == 0)
            _home.showProgressDialog();

        // The flags are cleared before the three requests go out, so dismissal waits for fresh
        // replies to devices, events and today's count.
        isGetDevicesResponseRec = false;
        isGetEventsResponseRec = false;
        isGetTodaysEventsResponseRec = false;
        DeviceManagementFacade.getInstance().getDevices();
        EventManagementFacade.getInstance().getEvents(0, 50);
        _getTodaysEventsCountFromServer();
    }

    @Override
    public int eventNotify(int eventType, Object data) {
        // Handled device, details, event and card cases set 2. Cases 602, 623 and 624, and any
        // unlisted type, keep 3.
        int consumingStatus = 3;
        VCLog.info("CONTROLLER", "HomeController: eventNotify: eventType->" + eventType);

        FragmentActivity activity = _home.getActivity();
        // A hidden or detached fragment returns here without touching any flag. A reply that
        // arrives then leaves its flag false, so that reply cannot close the dialog.
        if (activity == null || !_home.isVisible()) {
            VCLog.info("CONTROLLER", "HomeController: eventNotify: either fragment is not attached or is not visible");
            return 3;
        }

        try {
            switch (eventType) {
                case 206:
                case 302:
                    getDevicesIsFailed = false;
                    Vector list_get_all_devices_return = (Vector) data;
                    // Element 0 of the reply vector is the int error code.
                    int error_code = (int) list_get_all_devices_return.get(0);
                    // an unauthorized get-devices failure is retried once the events have arrived
                    if (eventType == 302 && error_code == 401) {
                        getDevicesIsFailed = true;
                    } else {
                        // Any other failure still counts as a device response so the dialog can
                        // close. The generic camera-list error is shown only when
                        // handleCommonError returns false.
                        isGetDevicesResponseRec = true;
                        if (!IVDialog.handleCommonError(_home.getActivity(), error_code)) {
                            IVDialog.showErrorDialog(_home.getActivity(), _home.getString(R.string.msg_problem_in_getting_camera_list));
                        }
                    }
                    consumingStatus = 2;
                    break;
                case 301:
                    getDevicesIsFailed = false;
                    // The snapshot is later used to match details replies in 303/305 and is
                    // iterated by _getMetaData.
                    camerasList = new ArrayList<>(VCCameraList.getInstance().getCameraList());
                    _home.setCamerasCount();
                    for (VCCamera camera : camerasList) {
                        String cameraId = camera.getCameraId();
                        // One details request is sent per camera, yet the devices flag is set
                        // right after the loop, without waiting for those replies.
                        DeviceManagementFacade.getInstance().getDeviceDetails(cameraId);
                    }
                    isGetDevicesResponseRec = true;
                    consumingStatus = 2;
                    break;
                case 303:
                case 305:
                    Vector get_device_details_response1 = (Vector) data;
                    // Element 0 of the details reply is the camera id, which is looked up in
                    // VCCameraList.
                    String cameraId1 = (String) get_device_details_response1.get(0);
                    VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId1);
                    // Finds the camera in the snapshot and labels its recent events. If the stored
                    // name is empty, the id is used instead, so an empty name for id "cam1" gives
                    // the label "cam1".
                    for (int j = 0, len2 = camerasList.size(); j < len2; j++) {
                        VCCamera vcCamera = camerasList.get(j);
                        String cameraId2 = vcCamera.getCameraId();
                        String cameraName = VCCameraList.getInstance().getCameraName(cameraId2);
                        if (cameraId2.equalsIgnoreCase(camera.getCameraId())) {
                            if (eventType == 303) {
                                _updateArmIconIfRequired(camera.getCameraId());
                            }
                            if (TextUtils.isEmpty(cameraName))
                                cameraName = cameraId2;
                            _home.setCameraNameForRecentEvents(cameraId2, cameraName);
                            break;
                        }
                    }
                    // These run for both 303 and 305. On a 303 whose camera is in the snapshot,
                    // the icon check therefore runs twice.
                    _updateArmIconIfRequired(camera.getCameraId());
                    _updateArmStatusIfRequired(camera.getCameraId());
                    consumingStatus = 2;
                    break;
                case 601:
                case 603:
                    VCLog.info("CONTROLLER", "HomeController: eventNotify: GET_EVENT_DETAILS_SUCCESS");
                    _home.setEventsCount();
                    _home.displayRecentEvents();
                    isGetEventsResponseRec = true;
                    // Sends the get-devices request again after a 401 failure once events have
                    // arrived. The devices flag is still false, so the dialog waits for this
                    // retry.
                    if (getDevicesIsFailed) {
                        getDevicesIsFailed = false;
                        DeviceManagementFacade.getInstance().getDevices();
                    }
                    consumingStatus = 2;
                    break;
                case 602:
                    // A failed events fetch still marks the events reply as received, so it does
                    // not hold the dialog open.
                    isGetEventsResponseRec = true;
                    break;
                case 623:
                    _home.setEventsCount();
                    isGetTodaysEventsResponseRec = true;
                    break;
                case 624:
                    // Dismisses the dialog at once, whatever the other flags say.
                    CustomProgressDialog.dismissProgressDialog(_home.getActivity());
                    isGetTodaysEventsResponseRec = true;
                    break;

                case 517:
                    List<GetCustomerCardDetailsFromStripeResponse> getCustomerCardDetailsFromStripeResponseList = (List) data;
                    // 517 replaces the stored card list with the parsed cards. 518 only marks the
                    // reply as received.
                    parseGetCardDetailsResponse(getCustomerCardDetailsFromStripeResponseList);
                    isGetCardDetailsResponseRec = true;
                    consumingStatus = 2;
                    break;
                case 518:
                    isGetCardDetailsResponseRec = true;
                    consumingStatus = 2;
                    break;
            }
            // Runs after every notification type, including unlisted ones. An exception in a case
            // skips it for that notification.
            _checkAllResponsesReceived();
        } catch (Exception ex) {
            VCLog.info("CONTROLLER", "HomeController: eventNotify: Exception->" + ex.getMessage());
        }
        return consumingStatus;
    }

    private void _checkAllResponsesReceived() {
        // All three flags must be true. The dismissal can repeat on later notifications while they
        // remain true.
        if (isGetDevicesResponseRec && isGetEventsResponseRec && isGetTodaysEventsResponseRec) {
            VCLog.info("CONTROLLER", "HomeController: eventNotify: dismissing progressDialog");
            _home.dismissProgressDialog();
        }
    }

    private void _getTodaysEventsCountFromServer() {
        EventManagementFacade.getInstance().getTodaysEventCount();
    }

    private void _getMetaData() {
        // Requests metadata only for cameras that VCCameraList still holds and that lack metadata.
        // Cameras missing from the list are skipped.
        for (int i = 0, len = camerasList.size(); i < len; i++) {
            VCCamera camera = VCCameraList.getInstance().getCameraById(camerasList.get(i).getCameraId());
            if (camera != null && !camera.isMetaDataAvailable())
                DeviceManagementFacade.getInstance().getDeviceMetaData(camerasList.get(i).getCameraId());
        }
    }

    private void _updateArmStatusIfRequired(String cameraId) {
        boolean cameraArmStatus;
        String currentUser = null;
        try {
            currentUser = IVCustomer.getInstance().getEmailId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isArmed = ApplicationSettings.getInstance().isArmed(currentUser);
        cameraArmStatus = VCCameraList.getInstance().getCameraById(cameraId).getArmEnabled();
        // Only a mismatch sends a request. For example, with the setting on and the camera flag
        // off, the flag is set on and the camera's arm XML is sent with updateDeviceSettings.
        if (isArmed != cameraArmStatus) {
            VCCameraList.getInstance().getCameraById(cameraId).setArmEnabled(isArmed);
            String armXml = VCCameraList.getInstance().getCameraById(cameraId).getArmEnabledXml();
            VCLog.debug("CONTROLLER", "HomeController: _updateArmStatusIfRequired: cameraId->" + cameraId + " xml->" + armXml);
            DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, armXml);
        }
    }

    /**
     * Reconciles the stored arm setting with camera state. The setting is read once, so at most
     * one branch runs. If the setting is on and this camera's arm flag is off, the setting is
     * turned off and the icon hidden. If the setting is off and every camera's arm flag is on, the
     * setting is turned on and the icon shown.
     */
    private void _updateArmIconIfRequired(String cameraId) {
        String currentUser = null;
        try {
            currentUser = IVCustomer.getInstance().getEmailId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean armSetting = ApplicationSettings.getInstance().isArmed(currentUser);
        VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
        boolean cameraArmSetting = camera.getArmEnabled();
        if (armSetting && !cameraArmSetting) {
            ApplicationSettings.getInstance().setArmed(currentUser, false);
            // If the fragment has no activity, the call throws and the error is logged, but the
            // setting change made just above still stands.
            try {
                _home.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _home.toggleVisibilityOfArmDisarmIcon(false);
                    }
                });
            } catch (Exception ex) {
                VCLog.error("CONTROLLER", "HomeController: _updateArmIconIfRequired: Exception->" + ex.getMessage());
            }
        }
        if (!armSetting) {
            boolean allCamerasArmed = true;
            // With an empty camera list, allCamerasArmed stays true, so the setting is turned on.
            for (VCCamera camera1 : VCCameraList.getInstance().getCameraList()) {
                if (!camera1.getArmEnabled()) {
                    allCamerasArmed = false;
                    break;
                }
            }
            if (allCamerasArmed) {
                ApplicationSettings.getInstance().setArmed(currentUser, true);
                try {
                    _home.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            _home.toggleVisibilityOfArmDisarmIcon(true);
                        }
                    });
                } catch (Exception ex) {
                    VCLog.error("CONTROLLER", "HomeController: _updateArmIconIfRequired: Exception2->" + ex.getMessage());
                }
            }
        }
    }

    private void _openAlertVideoScreen(VCEvent event) {
        // Skips null or blank ids, events that are not finalized, error code 403 and
        // online/offline status events, none of which open the video screen.
        if (event == null || event.getEventId() == null || event.getEventId().trim().length() == 0
                || event.isEventFinalized() == false || event.getErrorCode().equals(403)
                || "online".equalsIgnoreCase(event.getEventType()) || "offline".equalsIgnoreCase(event.getEventType()))
            return;

        ArrayList<VCEvent> eventsList = new ArrayList<>();
        eventsList.add(event);
        // The alert screen gets a one-element list holding just the tapped event.
        FragmentAlertVideo fragmentAlertVideo = new FragmentAlertVideo(eventsList, FragmentAlertVideo.FROM_HOME);
        FragmentTransaction fragmentTransaction = _home.getFragmentManager().beginTransaction();
        // Removing home and adding the alert fragment in one transaction swaps the screens in a
        // single commit.
        fragmentTransaction.remove(_home);
        fragmentTransaction.add(R.id.ll_fragments_container, fragmentAlertVideo, "Fragment_Alerts_Video");
        fragmentTransaction.commit();
    }

    private void _enableDisableArm() {
        // Walks VCCameraList by index and pushes the current setting to each camera whose arm flag
        // differs.
        for (int i = 0, len = VCCameraList.getInstance().getCamerasCount(); i < len; i++) {
            VCCamera camera = VCCameraList.getInstance().getCameraAt(i);
            _updateArmStatusIfRequired(camera.getCameraId());
        }
    }

    private void parseGetCardDetailsResponse(List<GetCustomerCardDetailsFromStripeResponse> getCustomerCardDetailsFromStripeResponseList) {
        ArrayList<IVCreditCard> creditCardList = new ArrayList<>();
        // A null list returns before the replacement, so the previously stored card list is kept.
        if (getCustomerCardDetailsFromStripeResponseList == null || getCustomerCardDetailsFromStripeResponseList == null)
            return;

        for (GetCustomerCardDetailsFromStripeResponse response : getCustomerCardDetailsFromStripeResponseList) {
            IVCreditCard creditCard = new IVCreditCard(response.getExpiryYear(), response.getExpiryMonth(), response.getStripe_customer_id(), response.isDefault_card(), response.getLast_four(), response.getCard_id());
            creditCardList.add(creditCard);
        }
        // Replaces the whole stored list. An empty response list stores an empty list.
        IVCreditCardList.getInstance().setCreditCardList(creditCardList);
    }
}
