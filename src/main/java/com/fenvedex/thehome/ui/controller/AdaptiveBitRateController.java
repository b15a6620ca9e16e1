/*
 * Backs the adaptive bitrate settings screen. It remembers the selected camera's value at
 * construction and compares the radio choice against it on back and on save. On save it writes the
 * new value to the camera model and to the server, using the steps inherited from
 * SettingsBaseController.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentAdaptiveBitRate;

public class AdaptiveBitRateController extends SettingsBaseController
		implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private FragmentAdaptiveBitRate _adaptiveBitRate = null;
	/**
	 * This baseline is taken once in the constructor, and saving does not update it.
	 */
	private boolean _prevAdaptiveBitrate = false;
	
	private VCCamera _camera = null;
	
	public AdaptiveBitRateController(FragmentAdaptiveBitRate fragmentAdaptiveBitRate) {
		super(fragmentAdaptiveBitRate);
		_adaptiveBitRate = fragmentAdaptiveBitRate;
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		_camera = VCCameraList.getInstance().getCameraById(
				cameraId);
		// The selected camera must exist in VCCameraList, or this call throws.
		_prevAdaptiveBitrate = _camera.getAdaptiveBitRate();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			_adaptiveBitRate.setDefault(true);
		} else {
			_adaptiveBitRate.setDefault(false);
		}

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
		case R.id.iv_back:
			if (isSettingsChanged()) {
				_adaptiveBitRate.displaySaveSettingsDialog();
			} else {
				_adaptiveBitRate.gotoPreviousScreen();
			}
			break;
		case R.id.iv_save:
			// The notifier is registered before both saves so their replies are received, and the
			// save button is disabled first.
			if(isSettingsChanged()){
				_adaptiveBitRate.changeSaveButtonState(false);
				registerNotifier();
				saveSettingsToCamera();
				saveSettingsToServer(SETTINGS_TYPE_ADAPTIVE_BITRATE);
			}else{
				Toast.makeText(_adaptiveBitRate.getActivity(),
						_adaptiveBitRate
								.getString(R.string.lbl_settings_not_changed),
						Toast.LENGTH_LONG).show();
			}
			break;
			case R.id.radio_disable:
			case R.id.radio_enable:
				_adaptiveBitRate.checkedRadioValue();
				break;
		default:
			break;
		}

	}
	
	public boolean isAdaptiveBitrateEnabled(){
		return _camera.getAdaptiveBitRate();
	}

	@Override
	public boolean isSettingsChanged() {

		// For example, a baseline of false with the enable radio checked gives true, so back
		// prompts to save.
		boolean value = _adaptiveBitRate.checkedRadioValue();

		if (_prevAdaptiveBitrate != value) {
			return true;
		}
		return false;
	}

	@Override
	public void saveSettingsToCamera() {
		boolean value = _adaptiveBitRate.checkedRadioValue();

		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		// The camera is looked up again rather than taken from _camera, so the value goes to
		// whichever camera is selected now.
		VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		camera.setAdaptiveBitRate(value);

	}
}
