/*
 * Edits the motion direction of the currently selected camera. The constructor snapshots the
 * stored direction, and the back key compares the fragment's checked radio value with that
 * snapshot to decide whether to offer saving. Saving registers on notifier 3, copies the radio
 * value into the in-memory camera, then sends that camera's motion direction XML through
 * DeviceManagementFacade. The server result arrives in eventNotify as event 311 (toast and leave)
 * or 312 (error dialog). Each step looks up the camera again by the selected id and assumes a
 * camera exists for it.
 */
package com.fenvedex.thehome.ui.controller;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentMotionDirection;
import com.fenvedex.thehome.utilities.CustomToast;
import com.fenvedex.thehome.utilities.IVDialog;

import java.util.Vector;

public class MotionDirectionController implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnKeyListener, IEventListener {

	private FragmentMotionDirection _motionDirection;
	/**
	 * Direction stored when the screen opened; onKey compares against it.
	 */
	private int _prevMotionDirection;

	public MotionDirectionController(FragmentMotionDirection objFragment) {
		_motionDirection = objFragment;
		String cameraID = VCCameraList.getInstance().getSelectedCameraId();
		_prevMotionDirection = VCCameraList.getInstance().getCameraById(cameraID).getMotionDirection();
	}

	@Override
	public void onCheckedChanged(CompoundButton toggleButton, boolean isButtonOn) {
		if (_motionDirection instanceof FragmentMotionDirection) {
			// Switching on passes true to setDefault and reads the checked radio value only while
			// the fragment's flag is 0; switching off just passes false.
			if (isButtonOn) {
				_motionDirection.setDefault(true);
				if(_motionDirection.flag==0)
				_motionDirection.checkedRadioValue();
			} else {
				_motionDirection.setDefault(false);
			}
		} else {
			if (isButtonOn) {
				_motionDirection.setDefault(true);
				if(_motionDirection.flag==0)
				_motionDirection.checkedRadioValue();

			} else {
				_motionDirection.setDefault(false);
			}
		}
	}

	/**
	 * Writes only to the local camera model; saveSettings runs it first so the model holds the
	 * user's choice before the server update reads the camera's XML.
	 */
	private void _setMotionDirectionFrmUser() {
		int updatedDirectionValue = _motionDirection.checkedRadioValue();
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera selectedCamera = VCCameraList.getInstance().getCameraById(cameraId);
		selectedCamera.setMotionDirection(updatedDirectionValue);
	}

	private void _setMotionDirectionValueToServer() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera selectedCamera = VCCameraList.getInstance().getCameraById(cameraId);
		String clientCameraId = selectedCamera.getCameraId();
		String motiondirectionXml = selectedCamera.getMotionDirectionXml();
		VCLog.info("CONTROLLER", "MotionDirectionController: _setMotionDirectionValueToServer: cameraId->" + clientCameraId + " motiondirectionXml->" + motiondirectionXml);
		// The result is not returned here; it arrives later through eventNotify.
		DeviceManagementFacade.getInstance().updateDeviceSettings(clientCameraId, motiondirectionXml);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_save: {
			// Registration happens before saving so the result event for this request is received.
			registerNotifier();
			saveSettings();
			break;
		}
		case R.id.iv_back: {
			_motionDirection.gotoPreviousScreen();
			break;
		}
		case R.id.radio_none:
		case R.id.radio_up:
		case R.id.radio_down:
		case R.id.radio_left:
		case R.id.radio_right: {
			// Radio clicks only call checkedRadioValue; the value is not saved until iv_save.
			_motionDirection.checkedRadioValue();;
			break;
		}

		}
	}

	public void saveSettings() {
		_setMotionDirectionFrmUser();
		_setMotionDirectionValueToServer();
	}

	// Get instant saved change(may not updated on the server)
	public int getMotionDirectionValue() {
		String cameraID = VCCameraList.getInstance().getSelectedCameraId();
		return VCCameraList.getInstance().getCameraById(cameraID).getMotionDirection();
	}

	/**
	 * Used to register the notifier with event listener.
	 */
	public void registerNotifier() {
		// Only saving registers the listener; the owner must call unregisterNotifier to stop
		// receiving notifier 3 events.
		NotifierFactory.getInstance().getNotifier(3).registerListener(this, 1000);
	}

	// Unregister the notifier
	public void unregisterNotifier() {
		NotifierFactory.getInstance().getNotifier(3).unRegisterListener(this);
	}

	@Override
	public int eventNotify(int eventType, Object eventObject) {
		VCLog.info("CONTROLLER", "IMotionDirectionController: eventNotify: eventType->" + eventType + " eventObj->" + eventObject);
		switch (eventType) {

			case 311: {
				CustomToast.showToast(_motionDirection.getActivity(), R.string.msg_camera_settings_updated);
				_motionDirection.gotoPreviousScreen();
				return 3;
			}
	
			case 312: {
				@SuppressWarnings("unchecked")
				Vector<Object> data = (Vector<Object>) eventObject;
				int errorCode = (int) data.get(0);
				// Only errors that handleCommonError does not claim show the generic settings
				// message, with any server text appended after a space.
				if (!IVDialog.handleCommonError(_motionDirection.getActivity(), errorCode)) {
					String msg = _motionDirection.getString(R.string.msg_problem_in_updating_camera_settings);
					String vcErrorMessage = (String) data.get(1);
					if (TextUtils.isEmpty(vcErrorMessage) == false) {
						msg = msg + " " + vcErrorMessage;
					}
					IVDialog.showErrorDialog(_motionDirection.getActivity(), msg);
				}
	
				return 2;
			}
		}
		return 3;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {

		// The key is consumed only when the checked value differs from the snapshot, e.g. a stored
		// 0 with radio 2 shows the save dialog; otherwise normal back handling proceeds.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int currentZone = _motionDirection.checkedRadioValue();
			if (currentZone != _prevMotionDirection) {
				_motionDirection.displaySaveSettingsDialog();
				return true;
			}
		}
		return false;
	}

}
