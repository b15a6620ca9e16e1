package com.fenvedex.thehome.ui.controller;

import android.view.View;
import android.widget.CompoundButton;

import java.util.Vector;

import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.CustomProgressDialog;
import com.fenvedex.thehome.ui.FragmentCameraSettings;
import com.fenvedex.thehome.utilities.IVDialog;

/**
 * Controller for the camera settings screen contents
 */
public class CameraSettingsController implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, IEventListener {

    /**
     * Set to null after any click except the service plan row. After that, onClick does nothing,
     * but eventNotify still reads this field.
     */
    private FragmentCameraSettings _cameraSettings;

    public CameraSettingsController(FragmentCameraSettings fragment) {
        _cameraSettings = fragment;
    }

    @Override
    public void onClick(View view) {

        // Reached once an earlier click has cleared the fragment, so only the first such click
        // acts.
        if(_cameraSettings == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_back:
                _cameraSettings.gotoPreviousScreen();
                break;

            case R.id.rl_camera_name:
                _cameraSettings.startCameraName();
                break;

            case R.id.rl_image_quality:
                _cameraSettings.startImageQuality();
                break;

            case R.id.rl_about_camera:
                _cameraSettings.startAboutCamera();
                break;

            case R.id.rl_live_streaming:
                _cameraSettings.startLiveStreaming();
                break;

            case R.id.rl_record_mode:
                _cameraSettings.startRecordMode();
                break;

            case R.id.rl_cloud_storage:
                _cameraSettings.startCloudStorage();
                break;

            case R.id.rl_service_plan:
                // Registered before the request is made so the 507 or 508 result reaches
                // eventNotify.
                registerListener();

                // show loading dialog, update UI on subscription details fetch
                CustomProgressDialog.showProgressDialog(_cameraSettings.getActivity(),
                        _cameraSettings.getString(R.string.msg_getting_subscription_details));

                // get camera subscription details from CloudSDK
                String cameraId = VCCameraList.getInstance().getSelectedCameraId();

                // make request to CloudSDK for latest subscription details, result arrives in eventNotify
                SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(
                        cameraId);
                break;

            case R.id.rl_video_analytics:
                _cameraSettings.startVideoAnalytics();
                break;

            case R.id.rl_audio_sensitivity:
                _cameraSettings.startAudioSensitivity();
                break;

            case R.id.rl_arm_schedular:
                _cameraSettings.startArmSchedular();
                break;
        }
        // The service plan row keeps the fragment because eventNotify needs it to dismiss the
        // dialog and open the plan. Every other id, including back and unmatched ids, clears it.
        if (view.getId() != R.id.rl_service_plan) {
            _cameraSettings = null;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggles never read _cameraSettings, so they keep working after a click has cleared it.
        switch (buttonView.getId()) {

            // Each toggle helper sets the value on the selected camera object, then sends that
            // camera's XML for the setting to the device. The local value is not reverted here if
            // the device update fails.
            case R.id.toggle_alarm_in:
                _toggleAlarmIn(isChecked);
                break;

            // Monitor light is stored as 1 or 0 rather than as a boolean.
            case R.id.toggle_monitor_light:
                _toggleMonitorLight(isChecked);
                break;

            case R.id.toggle_motion_detector:
                _toggleMotionDetector(isChecked);
                break;

            case R.id.toggle_camera_tamper:
                _toggleCameraTamper(isChecked);
                break;

            case R.id.toggle_offline_detector:
                _toggleOfflineDetector(isChecked);
                break;

            case R.id.toggle_intrusion_detector:
                _toggleIntrusionDetector(isChecked);
                break;

            case R.id.toggle_face_detector:
                _toggleFaceDetector(isChecked);
                break;

            // The noise detector helper sends the audio alert XML for the camera.
            case R.id.toggle_noise_detector:
                _toggleNoiseDetector(isChecked);
                break;

            case R.id.toggle_pir:
                _togglePir(isChecked);
                break;
        }
    }

    /**
     * To toggle monitor light on or off at device
     */
    private void _toggleMonitorLight(boolean isEnable) {
        // Methods of this class call are always performed after confirming selected cameraId exist in Camera List
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();

        // reflect in device object
        VCCameraList.getInstance().getCameraById(cameraId).setPwled(isEnable ? 1 : 0);

        // get xml request string
        String pwledXml = VCCameraList.getInstance().getCameraById(cameraId).getPWLEDXml();

        // Log
        VCLog.info("CONTROLLER", "CameraSettingsController: _toggleMonitorLight: cameraId->"
                + cameraId + " resolutionSettingXml->" + pwledXml);

        // make request to toggle monitor light at device
        DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, pwledXml);
    }

    /**
     * To toggle motion detector on or off at device
     */
    private void _toggleMotionDetector(boolean isEnable) {
        // Methods of this class call are always performed after confirming selected cameraId exist in Camera List
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();

        // reflect in device object
        VCCameraList.getInstance().getCameraById(cameraId).setMotionDetectorEnabled(isEnable);

        // get xml request string
        String motionDetectorXml = VCCameraList.getInstance().getCameraById(cameraId).
                getMotionDetectorEnableXml();

        // Log
        VCLog.info("CONTROLLER", "CameraSettingsController: _toggleMotionDetector: cameraId->"
                + cameraId + " motionDetectorXml->" + motionDetectorXml);

        // make request to toggle motion detector at device
        DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, motionDetectorXml);
    }

    /**
     * To toggle camera tamper on or off at device
     */
    private void _toggleCameraTamper(boolean isEnable) {
        // Methods of this class call are always performed after confirming selected cameraId exist in Camera List
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();

        // reflect in device object
        VCCameraList.getInstance().getCameraById(cameraId).setCameraTamperEnable(isEnable);

        // get xml request string
        String cameraTamperXml = VCCameraList.getInstance().getCameraById(cameraId).
                getCameraTamperEnableXml();

        // Log
        VCLog.info("CONTROLLER", "CameraSettingsController: _toggleCameraTamper: cameraId->"
                + cameraId + " cameraTamperXml->" + cameraTamperXml);

        // make request to toggle camera tamper at device
        DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, cameraTamperXml);
    }

    /**
     * To toggle intrusion detector on or off at device
     */
    private void _toggleIntrusionDetector(boolean isEnable) {
        // Methods of this class call are always performed after confirming selected cameraId exist in Camera List
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();

        // reflect in device object
        VCCameraList.getInstance().getCameraById(cameraId).setIntrusionEnable(isEnable);

        // get xml request string
        String intrusionDetectorXml = VCCameraList.getInstance().getCameraById(cameraId).
                getIntrusionEnableXml();

        // Log
        VCLog.info("CONTROLLER", "CameraSettingsController: _toggleIntrusionDetector: cameraId->"
                + cameraId + " intrusionDetectorXml->" + intrusionDetectorXml);

        // make request to toggle Intrusion detector at device
        DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, intrusionDetectorXml);
    }

    /**
     * To toggle face detector on or off at device
     */
    private void _toggleFaceDetector(boolean isEnable) {
        // Methods of this class call are always performed after confirming selected cameraId exist in Camera List
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();

        // reflect in device object
        VCCameraList.getInstance().getCameraById(cameraId).setFaceDetectorEnabled(isEnable);

        // get xml request string
        String faceDetectorXml = VCCameraList.getInstance().getCameraById(cameraId).
                getFaceDetectorEnableXml();

        // Log
        VCLog.info("CONTROLLER", "CameraSettingsController: _toggleFaceDetector: cameraId->"
                + cameraId + " faceDetectorXml->" + faceDetectorXml);

        // make request to toggle face detector at device
        DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, faceDetectorXml);
    }

   /**
    * To toggle noise detector on or off at device
    */
    private void _toggleNoiseDetector(boolean isEnable) {
        // Methods of this class call are always performed after confirming selected cameraId exist in Camera List
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();

        // reflect in device object
        VCCameraList.getInstance().getCameraById(cameraId).setNoiseDetectorEnable(isEnable);

        // get xml request string
        String noiseDetectorXml = VCCameraList.getInstance().getCameraById(cameraId).
                getAudioAlertEnableXml();

        // Log
        VCLog.info("CONTROLLER", "CameraSettingsController: _toggleNoiseDetector: cameraId->"
                + cameraId + " noiseDetectorXml->" + noiseDetectorXml);

        // make request to toggle noise detector at device
        DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, noiseDetectorXml);
    }

    /**
     * To toggle pir on or off at device
     */
    private void _togglePir(boolean isEnable) {
        // Methods of this class call are always performed after confirming selected cameraId exist in Camera List
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();

        // reflect in device object
        VCCameraList.getInstance().getCameraById(cameraId).setPirEnabled(isEnable);

        // get xml request string
        String togglePirXml = VCCameraList.getInstance().getCameraById(cameraId).
                getPIREnableXml();

        // Log
        VCLog.info("CONTROLLER", "CameraSettingsController: _togglePir: cameraId->"
                + cameraId + " togglePirXml->" + togglePirXml);

        // make request to toggle pir at device
        DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, togglePirXml);
    }

    /**
     * To toggle alarm in on or off at device
     */
    private void _toggleAlarmIn(boolean isEnable) {
        // Methods of this class call are always performed after confirming selected cameraId exist in Camera List
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();

        // reflect in device object
        VCCameraList.getInstance().getCameraById(cameraId).setAlarmEnabled(isEnable);

        // get xml request string
        String toggleAlarmInXml = VCCameraList.getInstance().getCameraById(cameraId).
                getAlarmEnableXml();

        // Log
        VCLog.info("CONTROLLER", "CameraSettingsController: _toggleAlarmIn: cameraId->"
                + cameraId + " toggleAlarmInXml->" + toggleAlarmInXml);

        // make request to toggle alarm in at device
        DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, toggleAlarmInXml);
    }

    /**
     * To toggle offline detector on or off at device
     */
    private void _toggleOfflineDetector(boolean isEnable) {
        // Methods of this class call are always performed after confirming selected cameraId exist
        // in Camera List
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();

        // reflect in device object
        VCCameraList.getInstance().getCameraById(cameraId).setOfflineDetectionEnable(isEnable);

        // get xml request string
        String toggleOfflineDetectorXml = VCCameraList.getInstance().getCameraById(cameraId).
                getOfflineDetectorEnableXml();

        // Log
        VCLog.info("CONTROLLER", "CameraSettingsController: _toggleOfflineDetector: cameraId->"
                + cameraId + " toggleOfflineDetectorXml->" + toggleOfflineDetectorXml);

        // make request to toggle offline detector at device
        DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, toggleOfflineDetectorXml);
    }

    /**
     * Called on every service plan click, before the request. unregisterListener must use the same
     * notifier 7.
     */
    public void registerListener() {
        NotifierFactory.getInstance().getNotifier(7).
                registerListener(this, 500);
    }

    public void unregisterListener() {
        NotifierFactory.getInstance().getNotifier(7).
                unRegisterListener(this);
    }

    @Override
    public int eventNotify(int eventId, Object data) {
        switch (eventId) {
            case 507: {
                CustomProgressDialog.dismissProgressDialog(_cameraSettings.getActivity());
                // data must be an IVDeviceSubscription. A device no longer in the camera list is
                // skipped.
                IVDeviceSubscription subscription = (IVDeviceSubscription) data;
                String deviceId = subscription.getDeviceId();

                // save deviceSubcription object in camera object for later usage
                VCCamera subscribedCamera = VCCameraList.getInstance().getCameraById(deviceId);
                if (subscribedCamera != null) {
                    subscribedCamera.setCameraSubscription(subscription);
                }
                // The subscription is cached for any device. The plan screen opens only if that
                // device is still the selected one, as the selection may change while the request
                // is pending.
                if (deviceId.equals(VCCameraList.getInstance().getSelectedCameraId())) {
                    _cameraSettings.startServicePlan();
                }
            }
            break;
            case 508: {
                // For this event data is a Vector with the Integer code at index 0, compared
                // against the AppConstants error values.
                int deviceId = (Integer) ((Vector) data).get(0);
                CustomProgressDialog.dismissProgressDialog(_cameraSettings.getActivity());
                if (deviceId == AppConstants.NETWORK_UNAVAILABLE) {
                    IVDialog.showErrorDialog(_cameraSettings.getActivity(),
                            _cameraSettings.getString(R.string.msg_network_unavailable_error));
                } else if (deviceId == AppConstants.COMMUNICATION_ERROR) {
                    IVDialog.showErrorDialog(_cameraSettings.getActivity(),
                            _cameraSettings.getString(R.string.msg_communication_error));
                } else if (deviceId == AppConstants.SSL_CERTIFICATE_ERROR) {
                    IVDialog.showSSLCertificateErrorDialog(_cameraSettings.getActivity());
                } else {
                    IVDialog.showErrorDialog(_cameraSettings.getActivity(),
                            _cameraSettings.getString(R.string.err_getting_subscription_details));
                }
            }
            break;
            default:
                // Unhandled event ids return 3 and skip the return of 2 below.
                return 3;
        }

        return 2;
    }

}
