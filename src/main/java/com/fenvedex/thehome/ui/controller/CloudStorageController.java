/*
 * Handles the cloud-storage settings screen. Three rows open their own sub-screens, while the
 * record-mode row first fetches the camera's subscription. That row registers on notifier 7, shows
 * a progress dialog, and requests both subscription details and record status for the selected
 * camera. Event 507 stores the subscription on the cached VCCamera and opens record mode when that
 * camera is still selected. Events 507 and 508 both unregister, so the listener stays registered
 * only across one fetch.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;

import com.welriro.videocloudsdk.crsmanagement.CRSManagementFacade;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.CustomProgressDialog;
import com.fenvedex.thehome.ui.FragmentCloudStorage;
import com.fenvedex.thehome.utilities.CustomToast;

public class CloudStorageController implements View.OnClickListener, IEventListener {
	private FragmentCloudStorage _cloudStorage;

	public CloudStorageController(FragmentCloudStorage cloudStorage) {
		_cloudStorage = cloudStorage;
	}

	public void registerListener() {
		NotifierFactory.getInstance().getNotifier(7).registerListener(this, 500);
	}

	public void unregisterListener() {
		NotifierFactory.getInstance().getNotifier(7).unRegisterListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored when no fragment was supplied.
		if (_cloudStorage == null) {
			return;
		}

		switch (v.getId()) {
		case R.id.iv_back:
			_cloudStorage.gotoPreviousScreen();
			break;

		case R.id.rl_frame_rate:
			_cloudStorage.startCloudStorageFrameRate();
			break;

		case R.id.rl_bit_rate:
			_cloudStorage.startCloudStorageBitRate();
			break;

		case R.id.rl_resolution:
			_cloudStorage.startCloudStorageResolution();
			break;

		case R.id.rl_record_mode:
			// Registers before sending the requests so the response cannot arrive before the
			// listener is in place.
			registerListener();
			CustomProgressDialog.showProgressDialog(_cloudStorage.getActivity(), _cloudStorage.getString(R.string.msg_please_wait_loading));
			String deviceId = VCCameraList.getInstance().getSelectedCameraId();

			SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(deviceId);
			CRSManagementFacade.getInstance().getRecordStatus(deviceId);

			break;

		default:
		}

	}

	@Override
	public int eventNotify(int eventType, Object output) {
		// Returns 3 by default and 2 for both subscription events.
		int consumed = 3;
		switch (eventType) {
		case 507: {
			// device subscription details received
			consumed = 2;

			IVDeviceSubscription subs = (IVDeviceSubscription) output;
			String deviceId = subs.getDeviceId();
			VCCamera camera = VCCameraList.getInstance().getCameraById(deviceId);
			camera.setCameraSubscription(subs);

			String seletedDevice = VCCameraList.getInstance().getSelectedCameraId();
			// The dialog is dismissed and record mode opened only when the response is for the
			// camera selected now; a response for another device only updates that camera's cached
			// subscription.
			if (seletedDevice != null && deviceId.equals(seletedDevice)) {
				CustomProgressDialog.dismissProgressDialog(_cloudStorage.getActivity());
				_cloudStorage.startRecordMode();
			}

			// Unregisters after any subscription response, including one for a device other than
			// the selected camera.
			unregisterListener();
			break;
		}
		case 508: {
			CustomProgressDialog.dismissProgressDialog(_cloudStorage.getActivity());
			CustomToast.showToast(_cloudStorage.getActivity(), "Could not fetch device subscription details. Please try again.");
			consumed = 2;
			unregisterListener();
			break;
		}
		default:
		}

		return consumed;
	}

}
