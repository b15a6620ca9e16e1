/*
 * Runs the event delay settings screen for the selected camera. The delay is kept in whole units,
 * while the seek bar works in tenths of them. The controller keeps the seek bar, the default
 * checkbox and the value text in step with each other. The delay read when the controller is built
 * is the baseline for spotting changes. Saving writes the delay to the camera model first and then
 * starts the base controller's server save.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentEventDelay;

public class EventDelayController extends SettingsBaseController implements SeekBar.OnSeekBarChangeListener,
CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private int _progressValue;
	private FragmentEventDelay _fragmentEventDelay;
	/**
	 * Set once in the constructor; isSettingsChanged compares the current delay against it.
	 */
	private int _prevEventDelay;

	public EventDelayController(FragmentEventDelay fragmentEventDelay) {
		super(fragmentEventDelay);
		this._fragmentEventDelay = fragmentEventDelay;

		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		_prevEventDelay = _progressValue = VCCameraList.getInstance().getCameraById(cameraId).getEventDelay();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Integer division: a progress of 47 gives a delay of 4.
		_progressValue = seekBar.getProgress()/10;
		_fragmentEventDelay.setSeekBarTextValue(_progressValue);
		// The default box is ticked when the slider lands exactly on the default value and cleared
		// otherwise.
		if (_progressValue == AppConstants.EVENT_DELAY_DEFAULT_VALUE)  {
			_fragmentEventDelay.setDefaultEventDelayChecked(true);
		} else {

			_fragmentEventDelay.setDefaultEventDelayChecked(false);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			_progressValue = AppConstants.EVENT_DELAY_DEFAULT_VALUE;
			// The default is multiplied by 10 so the slider position matches the division by 10 in
			// onStopTrackingTouch.
			_fragmentEventDelay.setSeekBarValue(AppConstants.EVENT_DELAY_DEFAULT_VALUE*10);
			_fragmentEventDelay.setSeekBarTextValue(AppConstants.EVENT_DELAY_DEFAULT_VALUE);
		}
	}

	@Override
	public boolean isSettingsChanged() {
		return _progressValue != _prevEventDelay;
	}

	@Override
	public void saveSettingsToCamera() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		camera.setEventDelay(_progressValue);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_save:
			_fragmentEventDelay.changeSaveButtonState(false);
			// The listener is registered before the server save starts, and the camera model is
			// updated before it too.
			registerNotifier();
			saveSettingsToCamera();
			saveSettingsToServer(SETTINGS_TYPE_EVENT_DELAY);
			break;
		case R.id.iv_back:
			// If there are unsaved changes, the save prompt opens instead of the screen closing.
			if (isSettingsChanged()) {
				_fragmentEventDelay.displaySaveSettingsDialog();
			} else {
				_fragmentEventDelay.gotoPreviousScreen();
			}
		}

	}
	
}
