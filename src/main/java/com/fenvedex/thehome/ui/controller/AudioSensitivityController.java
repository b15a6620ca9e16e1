/*
 * Keeps the selected camera's audio alert sensitivity in step across a seek bar, a use-default
 * checkbox and the camera model. The seek bar counts from zero while the stored sensitivity counts
 * from one, so progress is kept as sensitivity minus one. The constructor records the loaded value
 * as the baseline for isSettingsChanged. Save writes the model, moves the baseline and sends the
 * sensitivity request.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentAudioSensitivity;

/**
 * This class handles audio sensitivity settings operation when user change any settings.
 */
public class AudioSensitivityController extends SettingsBaseController implements  SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener,
																					View.OnClickListener {
	
	private FragmentAudioSensitivity _sensitivity;
	private int _progressValue;
	private int _prevAudioSensitivity;
	
	public AudioSensitivityController(FragmentAudioSensitivity fragment) {
		
		super(fragment);
		this._sensitivity = fragment;
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		
		// Example: a stored sensitivity of 5 gives progress 4 and a baseline of 5.
		this._progressValue = VCCameraList.getInstance().getCameraById(selectedCameraId).getAudioAlertSensitivity()-1;
		_prevAudioSensitivity =this._progressValue+1;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
	
		// Unchecking leaves the value as it is; only checking snaps the bar and label to the
		// default.
		if(isChecked) {
			_progressValue = AppConstants.DEFAULT_AUDIO_SENSITIVITY - 1;
			_sensitivity.setSeekBarValue(AppConstants.DEFAULT_AUDIO_SENSITIVITY - 1);
			_sensitivity.setSeekBarTextValue(AppConstants.DEFAULT_AUDIO_SENSITIVITY);
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
	 */
	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
	
		// Reads the bar rather than the progress argument. The label shows the one-based value,
		// and the checkbox follows whether the value equals the default.
		_progressValue  = seekBar.getProgress();
		_sensitivity.setSeekBarTextValue(_progressValue+1);
		
		if(_progressValue == AppConstants.DEFAULT_AUDIO_SENSITIVITY - 1) {
			_sensitivity.setDefaultSensitivityChecked(true);
		} else {
			_sensitivity.setDefaultSensitivityChecked(false);
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
	}

	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
			
			case R.id.iv_back: {
				// With unsaved changes, the fragment asks about saving instead of leaving.
				if(isSettingsChanged()) {
					_sensitivity.displaySaveSettingsDialog();
				} else {
					_sensitivity.gotoPreviousScreen();
				}
				break;
			}	
			
			case R.id.iv_save: {
				// Saves without checking isSettingsChanged, so pressing it with nothing changed
				// still sends a request.
				_sensitivity.changeSaveButtonState(false);
				registerNotifier();
				saveSettingsToCamera();
				saveSettingsToServer(SETTINGS_TYPE_AUDIO_SENSITIVITY);
				break;
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.fenvedex.thehome.ui.controller.SettingsBaseController#isSettingsChanged()
	 */
	@Override
	public boolean isSettingsChanged() {
		// Compares against the value loaded in the constructor or last saved.
		return !(_prevAudioSensitivity == (_progressValue+1));
	}

	/* (non-Javadoc)
	 * @see com.fenvedex.thehome.ui.controller.SettingsBaseController#saveSettingsToCamera()
	 */
	@Override
	public void saveSettingsToCamera() {
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		// Moving the baseline after the write makes a later back press see no change.
		VCCameraList.getInstance().getCameraById(selectedCameraId).setAudioAlertSensitivity(_progressValue + 1);
		_prevAudioSensitivity = _progressValue + 1;
	}
}
