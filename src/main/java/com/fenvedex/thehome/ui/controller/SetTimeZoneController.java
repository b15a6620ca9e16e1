/*
 * Drives the camera time-zone screen. A touch-down on the zone field opens the picker. A save
 * click copies the fragment's daylight-saving flag and zone onto the selected camera's model, then
 * sends that camera's time-zone XML through the device-management service. The result comes back
 * on notifier 3, which onClick registers before sending. Event 311 shows a toast and goes back;
 * event 312 reports the error.
 */
package com.fenvedex.thehome.ui.controller;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentSetTimeZone;
import com.fenvedex.thehome.utilities.CustomToast;
import com.fenvedex.thehome.utilities.IVDialog;

import java.util.Vector;

public class SetTimeZoneController implements View.OnClickListener,
		IEventListener, View.OnTouchListener {

	/**
	 * Owning fragment: the source of the entered values and the target of toasts, dialogs and
	 * navigation.
	 */
	private FragmentSetTimeZone _fragment;

	public SetTimeZoneController(FragmentSetTimeZone setTimeZoneFragment) {
		_fragment = setTimeZoneFragment;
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
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.iv_save) {
			// Registering before the request goes out puts the listener in place when the result
			// event is posted.
			registerNotifier();
			String cameraId = VCCameraList.getInstance().getSelectedCameraId();
			boolean dayLightSavingOn = _fragment.isDaylightSavingOn();
			String timeZone = _fragment.getTimeZone();
			// Both fields are set on the model first because _setTimezoneToServer builds its
			// payload from this same camera's getTimeZoneXml.
			VCCameraList.getInstance().getCameraById(cameraId)
					.setDstEnabled(dayLightSavingOn);
			VCCameraList.getInstance().getCameraById(cameraId)
					.setTimeZone(timeZone);
			VCLog.debug("CONTROLLER", "SetTimeZoneController"
					+ ": onCLick: cameraId->" + cameraId + " dayLightSavingOn->" + dayLightSavingOn
					+ " timeZone->" + timeZone);
			_setTimezoneToServer();
		}
	}

	/**
	 * Reads the selected camera id again rather than taking it as a parameter, so it relies on the
	 * selection matching the one used in onClick.
	 */
	private void _setTimezoneToServer() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		String cameraNameSettingXml = VCCameraList.getInstance()
				.getCameraById(cameraId).getTimeZoneXml();
		VCLog.info("CONTROLLER", "SetTimeZoneController"
				+ ": setCameraNameToServer: cameraId->" + cameraId + " cameraNameSettingXml->"
				+ cameraNameSettingXml);
		DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId,
				cameraNameSettingXml);
	}

	@Override
	public int eventNotify(int eventId, Object eventObj) {
		VCLog.info("CONTROLLER", "SetTimeZoneController"
				+ ": eventNotify: eventType->" + eventId + " eventObj->" + eventObj);
		switch (eventId) {
		case 311:
			CustomToast.showToast(_fragment.getActivity(),
					R.string.msg_camera_settings_updated);
			_fragment.gotoPreviousScreen();
			break;

		case 312:
			// index 0: response code, index 1: error message from server
			Vector<Object> eventData = (Vector<Object>) eventObj;
			int responseCode = (Integer) eventData.get(0);
			// handleCommonError returning false means the code was not handled there. In that case
			// a generic message is built, e.g. the "problem updating" string plus " " plus the
			// server text when that text is non-empty.
			if (!IVDialog.handleCommonError(_fragment.getActivity(),
					responseCode)) {
				String msg = _fragment.getString(R.string.msg_problem_in_updating_camera_settings);
				String errorMsgFromServer = (String) eventData.get(1);
				if (!TextUtils.isEmpty(errorMsgFromServer)) {
					msg += " " + errorMsgFromServer;
				}
				IVDialog.showErrorDialog(_fragment.getActivity(), msg);
			}
			// Returns 2 after handling 312; 311 and every other event fall through to 3.
			return 2;
		}
		return 3;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Only ACTION_DOWN opens the dialog and consumes the event; other actions return false so
		// the view keeps its default handling.
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			_fragment.displaySelectTimezoneDialog();
			return true;
		}
		return false;
	}
}
