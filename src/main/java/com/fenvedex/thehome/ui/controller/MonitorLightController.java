/*
 * Manages the monitor-light setting of the selected camera. A radio group picks the PWLED value, a
 * checkbox applies the default, and save writes the value into the camera model and sends the
 * camera's PWLED XML to the server. The server's reply arrives through eventNotify on notifier 3
 * and either confirms and leaves the screen or shows an error. The value read at construction is
 * kept so that the back key can offer to save when the selection differs from it.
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
import com.fenvedex.thehome.ui.FragmentMonitorLight;
import com.fenvedex.thehome.utilities.CustomToast;
import com.fenvedex.thehome.utilities.IVDialog;

import java.util.Vector;

public class MonitorLightController implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener, View.OnKeyListener, IEventListener {
	private FragmentMonitorLight _monitorLight;
	private VCCamera _camera;
	private int _prevMonitorLightValue;

	public MonitorLightController(FragmentMonitorLight fragmentMonitorLight2) {
		this._monitorLight = fragmentMonitorLight2;
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		_camera = VCCameraList.getInstance().getCameraById(selectedCameraId);
		// Compared by onKey; it is taken once here and not updated by saveSettings.
		_prevMonitorLightValue = _camera.getPwled();
	}

	@Override
	public void onCheckedChanged(CompoundButton checkboxView, boolean isChecked) {
		if (isChecked) {
			_monitorLight.setDefault(true);
			// The group is read again only when the fragment's flag is 0.
			if (_monitorLight.flag == 0) {
				_setMonitorLightFrmUser();
			}
		}
		else
			_monitorLight.setDefault(false);
	}
	
	private void _setMonitorLightFrmUser() {
		_monitorLight.checkedRadioValue();
	}

	/* API to set PWLED value to server */
	private void _setMonitorLightToServer() {
		String cameraId = _camera.getCameraId();
		String resolutionSettingXml = _camera.getPWLEDXml();
		VCLog.info("CONTROLLER", "MonitorLightController: " + "_setMonitorLightToServer: "
				+ "cameraId->" + cameraId + " resolutionSettingXml->"
				+ resolutionSettingXml);
		DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId,
				resolutionSettingXml);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_save:
			// Registers for the update reply before the request is sent.
			registerNotifier();
			saveSettings();
			break;
		case R.id.radio_enable:
		case R.id.radio_disable:
			_setMonitorLightFrmUser();
			break;
		}

	}

	public void saveSettings() {

		// The radio group's current value becomes the camera's PWLED setting.
		int noOfViews = _monitorLight.checkedRadioValue();

		String selectedId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(selectedId);
		camera.setPwled(noOfViews);
		_setMonitorLightToServer();

	}

	public int getCameraMonitorLightValue() {
		return _camera.getPwled();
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
	public int eventNotify(int eventType, Object data) {

		VCLog.info("CONTROLLER", "monitorLightController: " + "eventNotify: "
				+ "eventType->" + eventType);
		// Status starts at 3, so success (311) and unknown events return 3 and only the failure
		// case returns 2.
		int status = 3;

		switch (eventType) {
		// camera settings updated
		case 311: {
			CustomToast.showToast(_monitorLight.getActivity(), R.string.msg_camera_settings_updated);
			_monitorLight.gotoPreviousScreen();
		}
			break;

		// updating camera settings failed
		case 312: {
			// Failure data is a Vector holding an Integer code at index 0 and a String description
			// at index 1. A non-empty description is appended to the message unless
			// handleCommonError has already handled the code.
			Vector<Object> vector = (Vector<Object>) data;
			int errorCode = (Integer) vector.get(0);
			if (!IVDialog.handleCommonError(_monitorLight.getActivity(), errorCode)) {
				String error = _monitorLight
						.getString(R.string.msg_problem_in_updating_camera_settings);
				String errorDesc = (String) vector.get(1);
				if (!TextUtils.isEmpty(errorDesc))
					error += " " + errorDesc;

				IVDialog.showErrorDialog(_monitorLight.getActivity(), error);
			}
			status = 2;
		}
			break;
		}

		return status;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back is intercepted only when the current selection differs from the value read at
		// construction. In that case a save dialog is shown and returning true consumes the key;
		// otherwise false lets normal back handling continue.
		if ((keyCode ==  KeyEvent.KEYCODE_BACK)&& (_monitorLight.checkedRadioValue() != _prevMonitorLightValue))
		{
			_monitorLight.displaySaveSettingsDialog();
			return true;
		}
		return false;
	}
}
