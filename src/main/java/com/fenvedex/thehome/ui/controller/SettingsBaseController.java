/*
 * Shared base for camera settings screens. Subclasses report whether edits exist and copy them to
 * the camera model. saveSettingsToServer maps a setting-type code to the matching XML getter on
 * the selected camera and sends it through device management, marking a save as in progress.
 * Results arrive on notifier 3, which the screen must register first. Event 311 clears the flag,
 * refreshes record status after a record-mode save, re-enables the save button, toasts, goes back
 * and unregisters. Event 312 clears the flag, re-enables the button and shows an error. The back
 * key is swallowed while saving and turned into a save prompt when settings changed.
 */
package com.fenvedex.thehome.ui.controller;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.welriro.videocloudsdk.crsmanagement.CRSManagementFacade;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentSettingsBase;
import com.fenvedex.thehome.utilities.CustomToast;
import com.fenvedex.thehome.utilities.IVDialog;

import java.util.Vector;

public abstract class SettingsBaseController implements IEventListener,
		View.OnKeyListener {

	/**
	 * Setting-type codes passed to saveSettingsToServer; codes 101 to 123 each select one
	 * single-value XML getter on VCCamera.
	 */
	public static final int SETTINGS_TYPE_CAMERA_NAME = 101;
	public static final int SETTINGS_TYPE_SENSITIVITY = 102;
	public static final int SETTINGS_TYPE_MIN_WIDTH = 103;
	public static final int SETTINGS_TYPE_MAX_WIDTH = 104;
	public static final int SETTINGS_TYPE_MIN_HEIGHT = 105;
	public static final int SETTINGS_TYPE_MAX_HEIGHT = 106;
	public static final int SETTINGS_TYPE_INTRUSION = 107;
	public static final int SETTINGS_TYPE_EVENT_DELAY = 108;
	public static final int SETTINGS_TYPE_AUDIO_SENSITIVITY = 109;
	public static final int SETTINGS_TYPE_LIVE_STREAMING_RESOLUTION = 110;
	public static final int SETTINGS_TYPE_CLOUD_STORAGE_RESOLUTION = 111;
	public static final int SETTINGS_TYPE_LIVE_STREAMING_BITRATE = 112;
	public static final int SETTINGS_TYPE_CLOUD_STORAGE_BITRATE = 113;
	public static final int SETTINGS_TYPE_LIVE_STREAMING_FRAMERATE = 114;
	public static final int SETTINGS_TYPE_CLOUD_STORAGE_FRAMERATE = 115;
	public static final int SETTINGS_TYPE_ADAPTIVE_BITRATE = 116;
	public static final int SETTINGS_TYPE_LIVE_STREAMING_IMAGE_FLIP = 117;
	public static final int SETTINGS_TYPE_CLOUD_STORAGE_IMAGE_FLIP = 118;
	public static final int SETTINGS_TYPE_IMG_BRIGHTNESS = 119;
	public static final int SETTINGS_TYPE_IMG_CONTRAST = 120;
	public static final int SETTINGS_TYPE_IMG_SHARPNESS = 121;
	public static final int SETTINGS_TYPE_IMG_NOISE_FILTER = 122;
	public static final int SETTINGS_TYPE_IMG_SATURATION = 123;

	/**
	 * Codes 131 to 136 select grouped parameter XML; 144 is declared here but sits numerically
	 * with the detector toggles below.
	 */
	public static final int SETTINGS_TYPE_LIVE_STREAMING_PARAMS = 131;
	public static final int SETTINGS_TYPE_CLOUD_STORAGE_PARAMS = 132;
	public static final int SETTINGS_TYPE_IMAGE_QUALITY_PARAMS = 133;
	public static final int SETTINGS_TYPE_VIDEO_ANALYTICS_PARAMS = 134;
	public static final int SETTINGS_TYPE_MIN_SIZE_PARAMS = 135;
	public static final int SETTINGS_TYPE_MAX_SIZE_PARAMS = 136;
	public static final int SETTINGS_TYPE_MOTION_DETECTOR = 144;

	/**
	 * Detector and light toggles, 141 to 145, each mapped to an enable XML getter.
	 */
	public static final int SETTINGS_TYPE_NOISE_DETECTOR = 141;
	public static final int SETTINGS_TYPE_CAMERA_TEMPER = 142;
	public static final int SETTINGS_TYPE_OFFLINE_DETECTOR = 143;
	public static final int SETTINGS_TYPE_MONITOR_LIGHT = 145;

	/**
	 * Arm-schedule enable, arm-schedule parameters and record mode; record mode is the only type
	 * the 311 handler treats specially.
	 */
	public static final int SETTINGS_TYPE_ARM_SCHEDULAR = 146;
	public static final int SETTINGS_TYPE_ARM_SCHEDULAR_PARAMS = 147;
	public static final int SETTINGS_TYPE_RECORD_MODE = 149;
	
	/**
	 * Fragment used for the save button state, dialogs, toasts and navigation.
	 */
	private FragmentSettingsBase _fragment;
	/**
	 * Last type sent, kept so the 311 handler can tell whether a record-mode save needs a status
	 * refresh; -1 until the first save.
	 */
	private int _settingType = -1;
	/**
	 * True from the request until a 311 or 312 event; onKey reads it to block back navigation
	 * mid-save.
	 */
	private boolean _isSaving;

	public SettingsBaseController(FragmentSettingsBase fragment) {
		_fragment = fragment;
	}

	/**
	 * onKey calls this on back-press to choose between prompting and letting the default back
	 * handling run.
	 */
	public abstract boolean isSettingsChanged();

	/**
	 * Implemented by each screen to write its edits into the camera model; this class itself never
	 * calls it.
	 */
	public abstract void saveSettingsToCamera();

	/**
	 * Example: SETTINGS_TYPE_RECORD_MODE (149) sends getContinuousRecordingXml and stores 149 in
	 * _settingType, so a later 311 also calls getRecordStatus for the selected camera.
	 */
	public void saveSettingsToServer(int settingType) {
		_settingType = settingType;
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		// A type with no case hits default and leaves this null; updateDeviceSettings is then
		// still called with the null value.
		String cameraNameSettingXml = null;
		switch (settingType) {
		case SETTINGS_TYPE_CAMERA_NAME:
			cameraNameSettingXml = camera.getCameraGeneralSettingsXml();
			break;

		case SETTINGS_TYPE_SENSITIVITY:
			cameraNameSettingXml = camera.getSensitivitysXml();
			break;

		case SETTINGS_TYPE_MIN_WIDTH:
			cameraNameSettingXml = camera.getPeopleMinWidthXml();
			break;

		case SETTINGS_TYPE_MAX_WIDTH:
			cameraNameSettingXml = camera.getPeopleMaxWidthXml();
			break;

		case SETTINGS_TYPE_MIN_HEIGHT:
			cameraNameSettingXml = camera.getPeopleMinHeightXml();
			break;

		case SETTINGS_TYPE_MAX_HEIGHT:
			cameraNameSettingXml = camera.getPeopleMaxHeightXml();
			break;

		case SETTINGS_TYPE_INTRUSION:
			cameraNameSettingXml = camera.getIntrusionAreaXml();
			break;

		case SETTINGS_TYPE_EVENT_DELAY:
			cameraNameSettingXml = camera.getEventDelayXml();
			break;

		case SETTINGS_TYPE_AUDIO_SENSITIVITY:
			cameraNameSettingXml = camera.getAudioAlertSensitivityXml();
			break;

		case SETTINGS_TYPE_LIVE_STREAMING_RESOLUTION:
			cameraNameSettingXml = camera.getStream0ResolutionXml();
			break;

		case SETTINGS_TYPE_CLOUD_STORAGE_RESOLUTION:
			cameraNameSettingXml = camera.getStream1ResolutionXml();
			break;

		 case SETTINGS_TYPE_LIVE_STREAMING_BITRATE:
			 cameraNameSettingXml = camera.getStream0BitrateXml();
			 break;

		 case SETTINGS_TYPE_CLOUD_STORAGE_BITRATE:
			 cameraNameSettingXml = camera.getStream1BitrateXml();
			 break;

		 case SETTINGS_TYPE_LIVE_STREAMING_FRAMERATE:
			 cameraNameSettingXml = camera.getStream0FramerateXml();
			 break;

		 case SETTINGS_TYPE_CLOUD_STORAGE_FRAMERATE:
			 cameraNameSettingXml = camera.getStream1FramerateXml();
			 break;

		case SETTINGS_TYPE_ADAPTIVE_BITRATE:
			cameraNameSettingXml = camera.getAdaptiveBitRateXml();
			break;

		case SETTINGS_TYPE_LIVE_STREAMING_IMAGE_FLIP:
			cameraNameSettingXml = camera.getStream0FlipXml();
			break;
			
		case SETTINGS_TYPE_CLOUD_STORAGE_IMAGE_FLIP:
			cameraNameSettingXml = camera.getStream1FlipXml();
			break;
		
		case SETTINGS_TYPE_IMG_BRIGHTNESS:
			cameraNameSettingXml = camera.getImgBrightnessXml();
			break;
			
		case SETTINGS_TYPE_IMG_CONTRAST:
			cameraNameSettingXml = camera.getImgContrastXml();
			break;
			
		case SETTINGS_TYPE_IMG_SHARPNESS:
			cameraNameSettingXml = camera.getImgSharpnessXml();
			break;
			
		case SETTINGS_TYPE_IMG_NOISE_FILTER:
			cameraNameSettingXml = camera.getImgNoiseFilterXml();
			break;
			
		case SETTINGS_TYPE_IMG_SATURATION:
			cameraNameSettingXml = camera.getImgSaturationXml();
			break;
			
		case SETTINGS_TYPE_LIVE_STREAMING_PARAMS:
			cameraNameSettingXml = camera.getLiveStreamingParamsXml();
			break;
			
		case SETTINGS_TYPE_CLOUD_STORAGE_PARAMS:
			cameraNameSettingXml = camera.getCloudStorageParamsXml();
			break;
			
		case SETTINGS_TYPE_IMAGE_QUALITY_PARAMS:
			cameraNameSettingXml = camera.getImageQualityParamsXml();
			break;
			
		case SETTINGS_TYPE_VIDEO_ANALYTICS_PARAMS:
			cameraNameSettingXml = camera.getVideoAnalyticParamsXml();
			break;
			
		case SETTINGS_TYPE_MIN_SIZE_PARAMS:
			cameraNameSettingXml = camera.getMinimumSizeParamsXml();
			break;
			
		case SETTINGS_TYPE_MAX_SIZE_PARAMS:
			cameraNameSettingXml = camera.getMaximumSizeParamsXml();
			break;
		
		case SETTINGS_TYPE_NOISE_DETECTOR:
			cameraNameSettingXml = camera.getAudioAlertEnableXml();
			break;
			
		case SETTINGS_TYPE_CAMERA_TEMPER:
			cameraNameSettingXml = camera.getCameraTamperEnableXml();
			break;
			
		case SETTINGS_TYPE_OFFLINE_DETECTOR:
			cameraNameSettingXml = camera.getOfflineDetectorEnableXml();
			break;
		
		case SETTINGS_TYPE_MOTION_DETECTOR:
			cameraNameSettingXml = camera.getMotionDetectorEnableXml();
			break;
			
		case SETTINGS_TYPE_MONITOR_LIGHT:
			cameraNameSettingXml = camera.getPWLEDXml();
			break;
			
		case SETTINGS_TYPE_ARM_SCHEDULAR:
			cameraNameSettingXml = camera.getArmScheduleEnableXml();
			break;
			
		case SETTINGS_TYPE_ARM_SCHEDULAR_PARAMS:
			cameraNameSettingXml = camera.getArmScheduleSettingsXml();
			break;
		
		case SETTINGS_TYPE_RECORD_MODE:
			cameraNameSettingXml = camera.getContinuousRecordingXml();
			break;
			
		default:
			break;
		}
		VCLog.info("CONTROLLER", "SettingsBaseController"
				+ ": saveSettingsToServer: cameraId->" + cameraId + " cameraNameSettingXml->"
				+ cameraNameSettingXml);
		// Set just before sending so a back press during the request is consumed by onKey.
		_isSaving = true;
		DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId,
				cameraNameSettingXml);
	}

	public void registerNotifier() {
		NotifierFactory.getInstance()
				.getNotifier(3)
				.registerListener(this, 1000);
	}

	public void unregisterNotifier() {
		NotifierFactory.getInstance()
				.getNotifier(3)
				.unRegisterListener(this);
	}

	@Override
	public int eventNotify(int eventId, Object eventObj) {
		VCLog.info("CONTROLLER", "SettingsBaseController"
				+ ": eventNotify: eventType->" + eventId);
		switch (eventId) {
		case 311:
			_isSaving = false;
			// Only record-mode saves trigger a record-status fetch for the selected camera after
			// success.
			if (_settingType == SETTINGS_TYPE_RECORD_MODE) {
				String cameraId = VCCameraList.getInstance().getSelectedCameraId();
				CRSManagementFacade.getInstance().getRecordStatus(cameraId);
			}
			// The button is re-enabled on both 311 and 312, so a screen that disabled it during
			// the save gets it back either way.
			_fragment.changeSaveButtonState(true);
			CustomToast.showToast(_fragment.getActivity(),
					R.string.msg_camera_settings_updated);
			_fragment.gotoPreviousScreen();
			// Unregistering happens only on 311. After a 312 the listener stays registered, so a
			// retry from the same screen still receives its result.
			unregisterNotifier();
			break;

		case 312:
			_isSaving = false;
			_fragment.changeSaveButtonState(true);
			// index 0: response code, index 1: error message from server
			Vector<Object> eventData = (Vector<Object>) eventObj;
			int responseCode = (Integer) eventData.get(0);
			if (!IVDialog.handleCommonError(_fragment.getActivity(),
					responseCode)) {
				String msg = _fragment.getString(R.string.msg_problem_in_updating_camera_settings);
				String errorMsgFromServer = (String) eventData.get(1);
				if (!TextUtils.isEmpty(errorMsgFromServer)) {
					msg += " " + errorMsgFromServer;
				}
				IVDialog.showErrorDialog(_fragment.getActivity(), msg);
			}
			// Returns 2 after handling 312; 311 and unknown events return 3.
			return 2;
		}

		return 3;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		// Only a back-key ACTION_DOWN is examined, and ACTION_UP returns false. During a save the
		// press is consumed so the screen stays. With unsaved changes, the save dialog is shown
		// instead. Otherwise false lets the default back navigation run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
				if (_isSaving) {
					return true;
				}
				if (isSettingsChanged()) {
					_fragment.displaySaveSettingsDialog();
					return true;
				}
			}
		}
		return false;
	}
}
