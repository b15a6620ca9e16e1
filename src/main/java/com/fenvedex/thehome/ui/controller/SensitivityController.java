/*
 * Lets the user change the selected camera's sensitivity with a seek bar and a default checkbox,
 * then save or leave. The constructor stores the camera's current value as a baseline.
 * onProgressChanged tracks the new value, keeps the displayed value at MIN_SENSITIVITY or above,
 * and ticks the checkbox only at AppConstants.SENSITIVITY. Back compares the value with the
 * baseline; save writes it to the model and then to the server.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentSensitivity;

public class SensitivityController extends SettingsBaseController implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener  {

	private FragmentSensitivity _sensitivity;

	private final int MIN_SENSITIVITY = 30;
	private int _prevSensitivity;
	private int _progressValue;

	public SensitivityController(FragmentSensitivity fragment) {
		super(fragment);
		_sensitivity = fragment;

		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		// Baseline for isSettingsChanged; it is taken once, here in the constructor.
		_prevSensitivity = VCCameraList.getInstance().getCameraById(cameraId).getSensitivity();
		_progressValue = _prevSensitivity;


	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The stored value is read from the bar before clamping, so isSettingsChanged and
		// saveSettingsToCamera use it as read, while only the display is raised to
		// MIN_SENSITIVITY.
		_progressValue  = seekBar.getProgress();
		if (_progressValue < MIN_SENSITIVITY) {
			_sensitivity.setSeekBarValue(MIN_SENSITIVITY);
			_sensitivity.setSeekBarTextValue(MIN_SENSITIVITY);
		} else {
			_sensitivity.setSeekBarValue(_progressValue);
			_sensitivity.setSeekBarTextValue(_progressValue);
		}
		// Set default sensitivity
		if (_progressValue == AppConstants.SENSITIVITY) {
			_sensitivity.setDefaultSensitivityChecked(true);
		} else {
			_sensitivity.setDefaultSensitivityChecked(false);
		}

	}

	public void onStartTrackingTouch(SeekBar seekBar) { }

	public void onStopTrackingTouch(SeekBar seekBar) { }

	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		// Unticking leaves the bar where it is.
		if (b) {
			// Reset seekbar to default sensitivity
			_sensitivity.setSeekBarValue(AppConstants.SENSITIVITY);
			_sensitivity.setSeekBarTextValue(AppConstants.SENSITIVITY);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				// Check for settings change
				if(isSettingsChanged()) {
					// Ask user for saving settings
					_sensitivity.displaySaveSettingsDialog();
				} else {
					// Go back to previous screen
					_sensitivity.gotoPreviousScreen();
				}
				break;
			case R.id.iv_save:
				// Registration comes before the save calls so that their result events are
				// received.
				registerNotifier();
				_sensitivity.changeSaveButtonState(false);
				// The camera model is updated before the server save is requested.
				saveSettingsToCamera();
				saveSettingsToServer(SETTINGS_TYPE_SENSITIVITY);
				break;
		}
	}

	@Override
	public void saveSettingsToCamera() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCameraList.getInstance().getCameraById(cameraId).setSensitivity(_progressValue);
	}

	@Override
	public boolean isSettingsChanged() {
		return (_progressValue != _prevSensitivity);
	}
}
