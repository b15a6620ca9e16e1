/*
 * Tablet screen for audio sensitivity, which also carries a noise detector toggle. The seek bar's
 * zero-based progress maps to the one-based sensitivity stored on the selected camera.
 * _prevAudioSensitivity holds the last loaded or saved value. Save goes ahead only when the
 * sensitivity differs, while the toggle saves at once and writes both the noise state and the
 * current sensitivity into the model.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentAudioSensitivityTablet;

public class AudioSensitivityControllerTablet extends SettingsBaseController implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private FragmentAudioSensitivityTablet _fragment;
	private int _progressAudioSensitivityValue;
	private int _prevAudioSensitivity;
	
	public AudioSensitivityControllerTablet(FragmentAudioSensitivityTablet fragment) {
		
		super(fragment);
		this._fragment = fragment;
		
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		this._progressAudioSensitivityValue = VCCameraList.getInstance().getCameraById(selectedCameraId).getAudioAlertSensitivity() - 1;
		// Example: a stored sensitivity of 3 gives progress 2 and a baseline of 3.
		_prevAudioSensitivity = this._progressAudioSensitivityValue + 1;
	}
	
	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		
		// Only the tablet seek bar is handled; the value 109 is passed on to the fragment as
		// given.
		switch (seekBar.getId()) {
		
		case R.id.sb_audio_sensitivity_tablet:
			
			// The label shows the one-based value, and the default checkbox follows whether
			// progress equals the default minus one.
			this._progressAudioSensitivityValue  = seekBar.getProgress(); 
			_fragment.setSeekBarTextValue(this._progressAudioSensitivityValue + 1, 109);
			//Default check
			if(_progressAudioSensitivityValue == AppConstants.DEFAULT_AUDIO_SENSITIVITY - 1) {
				_fragment.setDefaultAudioSensitivityChecked(true);
			} else {
				_fragment.setDefaultAudioSensitivityChecked(false);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public void onClick(final View view) {
		
		switch (view.getId()) {
		
		case R.id.iv_save:
			// Unchanged sensitivity shows a toast instead of sending anything.
			if(isSettingsChanged()){
				_fragment.changeSaveButtonState(false);
				registerNotifier();
				saveSettingsToCamera();
				saveSettingsToServer(SETTINGS_TYPE_AUDIO_SENSITIVITY);
			}else{
				Toast.makeText(_fragment.getActivity(), _fragment.getString(R.string.lbl_settings_not_changed), Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
        }
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		
		switch (buttonView.getId()) {
		// saveSettingsToCamera also stores the current sensitivity in the model, but the baseline
		// stays put. A later Save therefore still treats a moved slider as changed.
		case R.id.toggle_noise_detector: // save the enable/disable state for noise detector
			registerNotifier();
			saveSettingsToCamera();
			saveSettingsToServer(SETTINGS_TYPE_NOISE_DETECTOR);
			break;
		case R.id.cb_set_default_sentivity_tablet:
			// Only checking snaps to the default; unchecking keeps the current value.
			if(isChecked) {
				_progressAudioSensitivityValue = AppConstants.DEFAULT_AUDIO_SENSITIVITY - 1;
				_fragment.setSeekBarValue(_progressAudioSensitivityValue, 109);
				_fragment.setSeekBarTextValue(AppConstants.DEFAULT_AUDIO_SENSITIVITY, 109);
			}
			break;
        default:
			break;
		}
	}

	@Override
	public boolean isSettingsChanged() {
		return !(_prevAudioSensitivity == (_progressAudioSensitivityValue + 1));
	}

	@Override
	public void saveSettingsToCamera() {
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		// Both values are written on every call, whichever control triggered it.
		boolean state = _fragment.isNoiseDetectorEnabled();
		VCCameraList.getInstance().getCameraById(selectedCameraId).setNoiseDetectorEnable(state);
		VCCameraList.getInstance().getCameraById(selectedCameraId).setAudioAlertSensitivity(_progressAudioSensitivityValue + 1);
		
	}

	@Override
	public void saveSettingsToServer(int settingType) {
		// Only a sensitivity save moves the baseline; the noise detector toggle does not.
		if (settingType == SETTINGS_TYPE_AUDIO_SENSITIVITY) {
			_prevAudioSensitivity = _progressAudioSensitivityValue + 1;
		}
		// The base implementation then sends the request.
		super.saveSettingsToServer(settingType);
	}
}
