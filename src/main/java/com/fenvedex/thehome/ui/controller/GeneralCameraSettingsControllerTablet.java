/*
 * Handles two actions on the tablet general camera settings screen: saving the camera name and
 * toggling the monitor light. The constructor records the selected camera's current name as a
 * baseline. The save button compares the edit text with that baseline, limits the name to 32
 * characters, writes the change to the camera model, and then sends it to the server. The monitor
 * light toggle goes through the same model write and sends the monitor light settings type
 * instead.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentGeneralCameraSettingsTablet;
import com.fenvedex.thehome.utilities.CustomToast;

/**
 * This class handles the event occurring on general camera settings screen.
 */
public class GeneralCameraSettingsControllerTablet extends SettingsBaseController
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private FragmentGeneralCameraSettingsTablet _fragment;
	/**
	 * Baseline name for change detection, replaced on every saveSettingsToCamera call.
	 */
	private String _previousCameraName;

	public GeneralCameraSettingsControllerTablet(
			FragmentGeneralCameraSettingsTablet generalCameraSettingsTablet) {
		super(generalCameraSettingsTablet);
		_fragment = generalCameraSettingsTablet;
		VCCamera vcCam = VCCameraList.getInstance().getCameraById(
				VCCameraList.getInstance().getSelectedCameraId());
		_previousCameraName = vcCam.getCameraName();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_save_name_led:
			// The comparison is case sensitive, so a rename that only changes letter case is
			// saved like any other change.
			if (isSettingsChanged()) {
				// Camera names are limited to 32 characters.
				if (_fragment.getCameraNameFromEditText().length() <= 32) {
					// Order: disable save, register the notifier, hide the keyboard, update the
					// model, then send to the server.
					_fragment.changeSaveButtonState(false);
					registerNotifier();
					_fragment.hideSoftKeyboard();
					saveSettingsToCamera();
					saveSettingsToServer(SETTINGS_TYPE_CAMERA_NAME);
				} else {
					CustomToast.showToast(_fragment.getActivity(),
							R.string.msg_camera_max_length);
				}
			} else
				Toast.makeText(_fragment.getActivity(),
						_fragment.getString(R.string.lbl_settings_not_changed),
						Toast.LENGTH_LONG).show();
			break;
		}

	}

	@Override
	public boolean isSettingsChanged() {
		boolean isCameraNameChanged = false;

		String cameraName = _fragment.getCameraNameFromEditText();

		// The text is not trimmed, so "Kitchen " against a baseline of "Kitchen" counts as a
		// change.
		isCameraNameChanged = !cameraName.equals(_previousCameraName);

		return isCameraNameChanged;
	}

	@Override
	public void saveSettingsToCamera() {
		String camName = _fragment.getCameraNameFromEditText();
		// The baseline is updated before the model write, so the just-saved name compares as
		// unchanged afterwards.
		_previousCameraName = camName;
		VCCameraList camList = VCCameraList.getInstance();
		String camId = camList.getSelectedCameraId();
		VCCamera vcCam = VCCameraList.getInstance().getCameraById(camId);
		vcCam.setCameraName(camName);
		// The LED switch state is stored in the model as 1 when enabled and 0 otherwise.
		if (_fragment.isLEDEnabled())
			vcCam.setPwled(1);
		else
			vcCam.setPwled(0);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.toggle_monitor_light:
			registerNotifier();
			// This also copies the current edit-text name into the model and the baseline, along
			// with the LED state.
			saveSettingsToCamera();
			saveSettingsToServer(SETTINGS_TYPE_MONITOR_LIGHT);
			break;
		}
	}

}
