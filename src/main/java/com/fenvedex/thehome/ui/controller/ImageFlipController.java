/*
 * Edits the selected camera's image-flip value. The constructor records stream 0's flip as the
 * baseline, and isSettingsChanged compares the radio selection to it. Saving writes the selection
 * to both stream 0 and stream 1 in VCCameraList, then hands off to the base class's
 * saveSettingsToServer.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;
import android.widget.CompoundButton;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentLiveStreamingImageFlip;

public class ImageFlipController extends SettingsBaseController implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private FragmentLiveStreamingImageFlip _imageFlip;
	/**
	 * The baseline against which Back decides whether to prompt for saving.
	 */
	private int _prevImageFlip;

	public ImageFlipController(FragmentLiveStreamingImageFlip imageFlip) {
		super(imageFlip);
		this._imageFlip = imageFlip;
		
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		_prevImageFlip = VCCameraList.getInstance().getCameraById(selectedCameraId).getStream0Flip();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
		if(isChecked) {
			_imageFlip.setDefault(true);
			// The radio value is read only while the fragment's flag is 0.
			if(_imageFlip.flag == 0)
				_setImageFlipValueFrmUser();
		} else {
			_imageFlip.setDefault(false);
		}
	}


	
	private void _setImageFlipValueFrmUser() {
		_imageFlip.checkedRadioValue();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_1:
		case R.id.radio_2:
		case R.id.radio_3:
		case R.id.radio_4:
		case R.id.radio_5:
			_setImageFlipValueFrmUser();
			break;
		case R.id.iv_back:
			// Unsaved changes open the save dialog. Otherwise the screen closes directly.
			if(isSettingsChanged())
				_imageFlip.displaySaveSettingsDialog();
			else
				_imageFlip.gotoPreviousScreen();
			break;
		case R.id.iv_save:
			// The save button is disabled and the notifier registered before the local model is
			// updated and the server call is made.
			_imageFlip.changeSaveButtonState(false);
			registerNotifier();
			saveSettingsToCamera();
			saveSettingsToServer(SETTINGS_TYPE_LIVE_STREAMING_IMAGE_FLIP);
			break;
		}
	}


	
	public int getLiveStreamingImageFlipValue(){
		
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		return VCCameraList.getInstance().getCameraById(selectedCameraId).getStream0Flip();
	}


	@Override
	public boolean isSettingsChanged() {
		return _imageFlip.checkedRadioValue()!=_prevImageFlip;
	}

	@Override
	public void saveSettingsToCamera() {
		int imageFlip = _imageFlip.checkedRadioValue();
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCameraList.getInstance().getCameraById(selectedCameraId).setStream0Flip(imageFlip);
		// Both streams get the same value, while the baseline and getLiveStreamingImageFlipValue
		// read only stream 0.
		VCCameraList.getInstance().getCameraById(selectedCameraId).setStream1Flip(imageFlip);
	}
}
