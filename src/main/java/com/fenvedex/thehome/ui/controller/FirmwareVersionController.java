/*
 * Runs a firmware upgrade of the selected camera and follows it to the end through events on
 * notifiers 5 and 3. Event 425 starts status polling. Event 429 reports download and install
 * progress on a 0–100 bar, and a successful download triggers a reboot followed by device-detail
 * checks until the version changes. A single 45-second watchdog, re-armed on each sign of
 * progress, raises 433 or 426, which lead to retries or a failure dialog. A separate task requests
 * the device list every 15 seconds.
 */
package com.fenvedex.thehome.ui.controller;

import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.welriro.videocloudsdk.datamodels.IVFirmwareUpdateStatus;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentFirmwareVersion;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.utilities.StoppableRunnable;
import com.fenvedex.thehome.utilities.VCRunnableUtils;

import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirmwareVersionController implements IEventListener, View.OnClickListener, View.OnKeyListener {

	private FragmentFirmwareVersion _fragmentFirmwareVersion; 
    /**
     * Set once a successful download has triggered the reboot; from then on, status reports count
     * as completion and device details are checked instead.
     */
    private boolean _rebootingCamera;
    /**
     * Counts failures toward MAX_RETRIES; events 429 and 425 reset it to 0.
     */
    private int _retryCount;
    /**
     * Updated by event 301; an Offline value makes a 433 timeout fail at once, with no retries.
     */
    private VCCamera.CameraStatus _currentCameraStatus;
    private final int CHECK_FIRMWARE_VERSION_TIMEOUT = 10*1000;
    /**
     * With the 10-second interval, this allows about 300 seconds of version checks after the
     * reboot.
     */
    private final int CHECK_FIRMWARE_VERSION_ITERATIONS = 30;
    private final int GET_CAMERAS_TIMEOUT = 15*1000;
    private final int MAX_RETRIES = 3;
    /**
     * Set to 1 at reboot and raised by one before each device-detail request.
     */
    private int _checkFirmwareVersionIteration;
    /**
     * Saved in the constructor so that a different version after the reboot can be seen as
     * success.
     */
    private String _previousFirmwareVersion;
    private StoppableRunnable checkFirmwareVersionRunnable;
    private Handler checkFirmwareVersionHandler;
    private StoppableRunnable notifyFWUpgradeFailedRunnable;
    private Handler notifyFWUpgradeFailedHandler;
    /**
     * Decides which event the watchdog raises: 433 once polling has started, and 426 before that.
     */
    private boolean _isPollingFWUpgradeStatus = false;
    private StoppableRunnable getCamerasRunnable;
    private Handler getCamerasHandler;

	public FirmwareVersionController(FragmentFirmwareVersion fragmentFirmwareVersion) {
		super();
		this._fragmentFirmwareVersion = fragmentFirmwareVersion;
		
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		this._previousFirmwareVersion = camera.getCurrentFWVersion();
		this._currentCameraStatus = VCCameraList.getInstance().getCameraById(cameraId).getCameraStatus();
		
		// The device list polling starts with the controller, apart from the listener registration
		// that the update button does.
		startGetCamerasTask();
	}

	/**
	 * Registers on both notifiers; the watchdog raises its own events through notifier 5.
	 */
	public void registerListener() {
		NotifierFactory
		.getInstance()
		.getNotifier(5)
				.registerListener(this, 1000);
		NotifierFactory
		.getInstance()
		.getNotifier(3)
				.registerListener(this, 1000);
	}

	public void unregisterNotifier() {
		NotifierFactory
		.getInstance()
		.getNotifier(5)
				.unRegisterListener(this);
		NotifierFactory
		.getInstance()
		.getNotifier(3)
				.unRegisterListener(this);
	}

	@Override
	public int eventNotify(int eventType, Object eventObject) {
		String cameraID = VCCameraList.getInstance().getSelectedCameraId();
		VCLog.info("CONTROLLER", "FirmwareVersionController: eventNotify: eventType->"+eventType+ " _rebootingCamera->"+_rebootingCamera+" _checkCameraOnlineIteration->"+_checkFirmwareVersionIteration);
		switch (eventType) {
		case 429: { // event------429
			_retryCount = 0;
			// Each status report re-arms the 45-second watchdog, so it fires only after 45 seconds
			// with no report.
			startNotifyFWUpgradeFailedTask();
			IVFirmwareUpdateStatus fwUpdateStatus = (IVFirmwareUpdateStatus) eventObject;
			String fwUpgradeStatus = fwUpdateStatus.getStatus();
			VCLog.info("CONTROLLER", "FirmwareVersionController: eventNotify: status->"+fwUpgradeStatus);
			if (!_rebootingCamera) {
				// The checks run in order and match either the exact status or a lower-cased
				// substring, so a status containing both "downloading" and "progress" counts as
				// downloading.
				if ("DL_SUCCESS".equals(fwUpgradeStatus) || fwUpgradeStatus.toLowerCase().contains("success")) {
					//Reboot camera when download is done.
					_rebootingCamera = true;
					_checkFirmwareVersionIteration = 1;
					P2PManagementFacade.getInstance().rebootDevice(cameraID);
					VCCamera camera = VCCameraList.getInstance().getCameraById(cameraID);
					camera.stopPollingFirmwareUpdateStatus();
					// 55 marks the reboot on the bar, just past the download half.
					_fragmentFirmwareVersion.updateProgressDialog(R.string.msg_rebooting, 55);
					_startCheckFirmwareVersionTask();
				} else if ("DOWNLOADING".equals(fwUpgradeStatus) || fwUpgradeStatus.toLowerCase().contains("downloading")) {
					// Download is in progress
					int progress = (int) (fwUpdateStatus.getDownloadPercentage()/2L);
					_fragmentFirmwareVersion.updateProgressDialog(R.string.msg_downloading, progress);
				} else if ("IN_PROGRESS".equals(fwUpgradeStatus) || fwUpgradeStatus.toLowerCase().contains("progress")) {
					// Installation is happening
					int downloadProgress = (int) (fwUpdateStatus.getDownloadPercentage()/2L);
					int installProgress = (int) (fwUpdateStatus.getUpgradePercentage()/2L);
					// Both halves are added: 100 percent downloaded and 40 percent installed shows
					// as 50 + 20 = 70.
					int progress = downloadProgress + installProgress;
					_fragmentFirmwareVersion.updateProgressDialog(R.string.msg_upgrading, progress);
				} else if ("FAILED".equals(fwUpgradeStatus) || "DL_FAILED".equals(fwUpgradeStatus) || fwUpgradeStatus.toLowerCase().contains("failed")) {
					VCCamera camera = VCCameraList.getInstance().getCameraById(_fragmentFirmwareVersion.getCameraId());
					camera.stopPollingFirmwareUpdateStatus();
					_fragmentFirmwareVersion.displayUpgradeFailedDialog();
				} 
			} else {
				// Once rebooting, any further status report is taken as completion.
				VCCamera camera = VCCameraList.getInstance().getCameraById(_fragmentFirmwareVersion.getCameraId());
				camera.stopPollingFirmwareUpdateStatus();
				_fragmentFirmwareVersion.showToast(R.string.msg_upgrade_successful);
				_fragmentFirmwareVersion.updateProgressDialog(R.string.msg_upgrade_successful, 100);
				stopCheckFirmwareVersionTask();
				stopNotifyFWUpgradeFailedTask();
				
			}
			break;
		}
		case 425: { //event 425
			_retryCount = 0;
			startNotifyFWUpgradeFailedTask();
			// Set before polling starts so a later watchdog timeout raises 433, which allows
			// retries, instead of 426.
			_isPollingFWUpgradeStatus = true;
			VCCamera camera = VCCameraList.getInstance().getCameraById(cameraID);
			camera.startPollingFirmwareUpdateStatus();
			// 425 and 426 return 2; every other case falls through to the final return of 3.
			return 2;
		}
		
		case 426: { //event 426
			stopNotifyFWUpgradeFailedTask();
			// 426 ends the upgrade at once, with no retry.
			_fragmentFirmwareVersion.displayUpgradeFailedDialog();
			return 2;
		}
		case 430: { // event 430
			if (!_rebootingCamera) {
				// Pre-increment: the third 430 without a reset ends the upgrade, and the first two
				// only re-arm the watchdog.
				if (++_retryCount >= MAX_RETRIES) {
					VCCamera camera = VCCameraList.getInstance().getCameraById(_fragmentFirmwareVersion.getCameraId());
					camera.stopPollingFirmwareUpdateStatus();
					_fragmentFirmwareVersion.displayUpgradeFailedDialog();
					stopCheckFirmwareVersionTask();
					stopNotifyFWUpgradeFailedTask();
					
				} else {
					startNotifyFWUpgradeFailedTask();
				}
			}
			break;
		}
		case 428: { // event 428
			stopNotifyFWUpgradeFailedTask();
			_fragmentFirmwareVersion.displayUpgradeFailedDialog();
			_fragmentFirmwareVersion.showToast(R.string.err_feature_not_supported);
			break;
		}
		case 433: { // event 433, firmware update status timeout
			VCLog.debug("CONTROLLER", "FirmwareVersionController: eventNotify: GET_FW_UPDATE_STATUS_RESPONSE_TIMEOUT: _currentCameraStatus->"+_currentCameraStatus);
			if (!_rebootingCamera) {
				// An offline camera fails at once; otherwise the third timeout fails, and earlier
				// ones restart the P2P session.
				if (_currentCameraStatus == VCCamera.CameraStatus.Offline || (++_retryCount >= MAX_RETRIES)) {
					VCCamera camera = VCCameraList.getInstance().getCameraById(_fragmentFirmwareVersion.getCameraId());
					camera.stopPollingFirmwareUpdateStatus();
					_fragmentFirmwareVersion.displayUpgradeFailedDialog();
					stopCheckFirmwareVersionTask();
					stopNotifyFWUpgradeFailedTask();
				} else {
					// The session is stopped before it is started again, so the next status poll
					// uses a new session.
					P2PManagementFacade.getInstance().stopSession(cameraID);
					P2PManagementFacade.getInstance().startSession(cameraID);
					startNotifyFWUpgradeFailedTask();
				}
			}
			break;
		}
		case 303: { // event 303, device details received
			// The payload's first element is a camera id; details for other cameras, or any that
			// arrive before the reboot, are ignored.
			Vector<String> eventObjectVector = (Vector<String>)eventObject;
			String id = eventObjectVector.get(0);
			VCCamera camera = VCCameraList.getInstance().getCameraById(id);
			if ((VCCameraList.getInstance().getSelectedCameraId()).equals(camera.getCameraId()) && _rebootingCamera) {
				 VCLog.info("CONTROLLER", "FirmwareVersionController: eventNotify: GET_DEVICE_DETAILS_SUCCESS _previousFirmwareVersion->"+_previousFirmwareVersion+ " currentFWVersion->"+camera.getCurrentFWVersion()+" hasFirmwareUpdate->"+camera.getHasFirmwareUpdate());
				// Counts as success when the version differs from the one saved at construction,
				// or when the camera no longer reports an available update.
				if ((_previousFirmwareVersion!=null && !_previousFirmwareVersion.equals(camera.getCurrentFWVersion())) || !camera.getHasFirmwareUpdate()) {
					VCCamera currentCamera = VCCameraList.getInstance().getCameraById(_fragmentFirmwareVersion.getCameraId());
					currentCamera.updateConfiguration(camera);
					_fragmentFirmwareVersion.showToast(R.string.msg_upgrade_successful);
					_fragmentFirmwareVersion.updateProgressDialog(R.string.msg_upgrade_successful, 100);
					stopCheckFirmwareVersionTask();
					stopNotifyFWUpgradeFailedTask();
					
				} else {
					// At iteration 31, 30 checks have run without success, so the upgrade is
					// reported as failed.
					if (_checkFirmwareVersionIteration > CHECK_FIRMWARE_VERSION_ITERATIONS) {
						VCCamera currentCamera = VCCameraList.getInstance().getCameraById(_fragmentFirmwareVersion.getCameraId());
						currentCamera.stopPollingFirmwareUpdateStatus();
						_fragmentFirmwareVersion.displayUpgradeFailedDialog();
						stopCheckFirmwareVersionTask();
						stopNotifyFWUpgradeFailedTask();
					} else {
						// The bar climbs with each check, from 72 after the first to 100 at
						// iteration 30.
						_fragmentFirmwareVersion.updateProgressDialog(R.string.msg_upgrading, 70 + _checkFirmwareVersionIteration);
					}
				}
			}
			break;
		}
		case 304: { // event 304
			// Failure is possible only during the reboot; before it, the count still rises, but
			// every 304 just re-arms the watchdog.
			if (++_retryCount >= MAX_RETRIES && _rebootingCamera) {
				VCCamera camera = VCCameraList.getInstance().getCameraById(_fragmentFirmwareVersion.getCameraId());
				camera.stopPollingFirmwareUpdateStatus();
				_fragmentFirmwareVersion.displayUpgradeFailedDialog();
				stopCheckFirmwareVersionTask();
				stopNotifyFWUpgradeFailedTask();
			} else {
				startNotifyFWUpgradeFailedTask();
			}
			break;
		}
		
		case 301:	{ // event 301, camera list received
			// Reads the cached list rather than the event payload, and copies the status of the
			// selected camera only.
			CopyOnWriteArrayList<VCCamera> cameraList = VCCameraList.getInstance().getCameraList();
			if (cameraList != null && cameraList.size() > 0) {
				for (VCCamera camera : cameraList) {
					if (cameraID.equals(camera.getCameraId())) {
						_currentCameraStatus = camera.getCameraStatus();
					}
				}
			}
			break;
		}
		default:
			break;
		}
		return 3;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			_fragmentFirmwareVersion.gotoPreviousFragment();
			break;
		case R.id.iv_process_complete:
            _fragmentFirmwareVersion.dismissProgressDialog();
            // After the dialog is dismissed, the UI rebuild is posted to the activity's UI thread.
            _fragmentFirmwareVersion.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _fragmentFirmwareVersion.initUI(_fragmentFirmwareVersion.getView());
                }
            });
            break;
		case R.id.btn_update:
			registerListener();
			// Cleared so that a watchdog timeout before event 425 arrives raises 426.
			_isPollingFWUpgradeStatus = false;
			_fragmentFirmwareVersion.displayProceedToUpgradeDialog();
			
			break;
		}		

	}
	
	private void _startCheckFirmwareVersionTask() {
		checkFirmwareVersionHandler = VCRunnableUtils.getHandler();
		// Reposts itself every 10 seconds until stopCheckFirmwareVersionTask; an empty selected id
		// skips the request but keeps the loop running.
		checkFirmwareVersionRunnable = new StoppableRunnable() {

			@Override
			public void runnableTask() {
				_checkFirmwareVersionIteration++;
				String cameraId = VCCameraList.getInstance().getSelectedCameraId();
				if(!TextUtils.isEmpty(cameraId)) {
					DeviceManagementFacade.getInstance().getDeviceDetails(cameraId);
				}
				
				checkFirmwareVersionHandler.postDelayed(checkFirmwareVersionRunnable,
						CHECK_FIRMWARE_VERSION_TIMEOUT);
			}
		};
		// The first check runs 10 seconds after the reboot request, not straight away.
		checkFirmwareVersionHandler.postDelayed(checkFirmwareVersionRunnable, CHECK_FIRMWARE_VERSION_TIMEOUT);
	}

	public void stopCheckFirmwareVersionTask() {
		VCRunnableUtils.stopHandler(checkFirmwareVersionHandler, checkFirmwareVersionRunnable);
	}
	
	public void startNotifyFWUpgradeFailedTask() {
		// Any pending watchdog is cancelled first, so only one is queued from here at a time.
		stopNotifyFWUpgradeFailedTask();
		notifyFWUpgradeFailedHandler = VCRunnableUtils.getHandler();
		// Does not repost itself: each firing raises one event, and the event handlers decide
		// whether to arm it again.
		notifyFWUpgradeFailedRunnable = new StoppableRunnable() {
			
			@Override
			public void runnableTask() {
				EventNotifier notifier = NotifierFactory.getInstance().getNotifier(5);
				// Raises 433 once status polling has started, and 426 otherwise.
				if (_isPollingFWUpgradeStatus) {
					notifier.eventNotify(433, VCCameraList.getInstance().getSelectedCameraId());
				} else {
					notifier.eventNotify(426, VCCameraList.getInstance().getSelectedCameraId());
				}
				
			}
		};
		
		notifyFWUpgradeFailedHandler.postDelayed(notifyFWUpgradeFailedRunnable, 45000L);
	}
	


	public void stopNotifyFWUpgradeFailedTask() {
		VCRunnableUtils.stopHandler(notifyFWUpgradeFailedHandler, notifyFWUpgradeFailedRunnable);
	}
	
	public void startGetCamerasTask() {
		stopGetCamerasTask();
		getCamerasHandler = VCRunnableUtils.getHandler();
		// Calls getDevices and reposts itself every 15 seconds until stopGetCamerasTask.
		getCamerasRunnable = new StoppableRunnable() {

			@Override
			public void runnableTask() {
				DeviceManagementFacade.getInstance().getDevices();
				getCamerasHandler.postDelayed(getCamerasRunnable, GET_CAMERAS_TIMEOUT);
			}
		};
		getCamerasHandler.postDelayed(getCamerasRunnable, GET_CAMERAS_TIMEOUT);
	}

	public void stopGetCamerasTask() {
		VCRunnableUtils.stopHandler(getCamerasHandler, getCamerasRunnable);
	}

	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the update is in its reboot phase, back asks for confirmation instead of
			// leaving.
			if (_fragmentFirmwareVersion.isUpdating() && (_rebootingCamera)) {
				_fragmentFirmwareVersion.displayConfirmCancelDialog();
				return true;
			} else if (DeviceUtils.isTabletDevice()) {
				// On tablets back is consumed on both press and release, but the screen goes back
				// only on the press.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					_fragmentFirmwareVersion.gotoPreviousFragment();
				}
				return true;
			} 
		}
		// Other keys, and back on phones outside the reboot phase, are left to default handling.
		return false;
	}
}
