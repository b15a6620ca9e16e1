/*
 * Handles the frame rate settings screen, serving either the cloud storage variant or the live
 * streaming variant of the fragment with the same logic. Each method picks its branch by the
 * fragment's runtime type: cloud storage maps to the selected camera's stream 1 frame rate, and
 * live streaming to stream 0. The constructor reads the current rate as a baseline.
 * isSettingsChanged compares the checked radio value with that baseline, and the back button uses
 * it to choose between a save dialog and leaving. Saving writes the value into the camera model,
 * resets the baseline, and then sends the matching settings type to the server.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentCloudStorageFrameRate;
import com.fenvedex.thehome.ui.FragmentLiveStreamingFrameRate;
import com.fenvedex.thehome.ui.FragmentSettingsBase;

public class FrameRateController extends SettingsBaseController implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Baseline frame rate from the camera model, set at construction and after each save;
	 * isSettingsChanged compares against it.
	 */
	private int _prevFramerate;
	private Fragment _frameRateFragment;

	/**
	 * The fragment must also be a FragmentSettingsBase, because of the cast passed to super, and
	 * should be one of the two frame rate fragments, since anything else is later cast to the live
	 * streaming type.
	 */
	public FrameRateController(Fragment frameRateCloudStorage) {
		super((FragmentSettingsBase) frameRateCloudStorage);
		_frameRateFragment = frameRateCloudStorage;

		if (frameRateCloudStorage instanceof FragmentCloudStorageFrameRate)
			_prevFramerate = getCloudStorageFrameRateValue();
		else
			_prevFramerate = getLiveStreamingFrameRateValue();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Any fragment that is not the cloud storage type takes the live streaming branch.
		if (_frameRateFragment instanceof FragmentCloudStorageFrameRate) {
			if (isChecked) {
				((FragmentCloudStorageFrameRate) _frameRateFragment)
						.setDefault(true);

				// The radio value is read again only when the fragment's flag is 0.
				if (((FragmentCloudStorageFrameRate) _frameRateFragment).flag == 0)
					setCameraFrameRateValueFrmUser();
			} else
				((FragmentCloudStorageFrameRate) _frameRateFragment)
						.setDefault(false);
		} else {
			if (isChecked) {
				((FragmentLiveStreamingFrameRate) _frameRateFragment)
						.setDefault(true);

				if (((FragmentLiveStreamingFrameRate) _frameRateFragment).flag == 0)
					setCameraFrameRateValueFrmUser();
			} else
				((FragmentLiveStreamingFrameRate) _frameRateFragment)
						.setDefault(false);
		}
	}

	/**
	 * This method used for getting the frame rate value from the UI.
	 */
	public void setCameraFrameRateValueFrmUser() {

		if (_frameRateFragment instanceof FragmentCloudStorageFrameRate) {
			((FragmentCloudStorageFrameRate) _frameRateFragment)
					.checkedRadioValue();
		} else {
			((FragmentLiveStreamingFrameRate) _frameRateFragment)
					.checkedRadioValue();
		}
	}

	/**
	 * OnClick listener of the frame rate screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Example: baseline 15 with radio 10 checked counts as a change and shows the save
			// dialog, while radio 15 goes straight back.
			if (isSettingsChanged()) {
				if (_frameRateFragment instanceof FragmentLiveStreamingFrameRate)
					((FragmentLiveStreamingFrameRate) _frameRateFragment)
							.displaySaveSettingsDialog();
				else
					((FragmentCloudStorageFrameRate) _frameRateFragment)
							.displaySaveSettingsDialog();
			} else {
				if (_frameRateFragment instanceof FragmentLiveStreamingFrameRate)
					((FragmentLiveStreamingFrameRate) _frameRateFragment)
							.gotoPreviousScreen();
				else
					((FragmentCloudStorageFrameRate) _frameRateFragment)
							.gotoPreviousScreen();
			}
			break;

		case R.id.iv_save:
			if (_frameRateFragment instanceof FragmentLiveStreamingFrameRate)
				((FragmentLiveStreamingFrameRate) _frameRateFragment)
						.changeSaveButtonState(false);
			else
				((FragmentCloudStorageFrameRate) _frameRateFragment)
						.changeSaveButtonState(false);

			// The save button is disabled and the notifier registered before either save starts.
			registerNotifier();
			// Updating the model first also resets the baseline, so a back press after saving
			// finds no change and leaves without a dialog.
			saveSettingsToCamera();
			if (_frameRateFragment instanceof FragmentCloudStorageFrameRate)
				saveSettingsToServer(SETTINGS_TYPE_CLOUD_STORAGE_FRAMERATE);
			else
				saveSettingsToServer(SETTINGS_TYPE_LIVE_STREAMING_FRAMERATE);
			break;
		// All four radio buttons share one handler, which reads the checked value from the
		// fragment.
		case R.id.radio_0:
		case R.id.radio_10:
		case R.id.radio_15:
		case R.id.radio_5:
			setCameraFrameRateValueFrmUser();
			break;
		}
	}

	/**
	 * This method used for getting the live streaming frame rate of the
	 * selected camera.
	 * 
	 * @return Live streaming frame rate.
	 */
	public int getLiveStreamingFrameRateValue() {
		int liveStreamingFrameRate;
		// A camera must be selected, since the result of getCameraById is dereferenced without a
		// null check.
		VCCameraList vcCameraList = VCCameraList.getInstance();
		String selectedCamId = vcCameraList.getSelectedCameraId();
		VCCamera vcCam = vcCameraList.getCameraById(selectedCamId);

		// Live streaming uses stream 0; the cloud storage getter below reads stream 1.
		liveStreamingFrameRate = vcCam.getStream0Framerate();

		return liveStreamingFrameRate;
	}

	/**
	 * This method used for getting the cloud storage frame rate of the
	 * selected camera.
	 * 
	 * @return Cloud storage frame rate.
	 */
	public int getCloudStorageFrameRateValue() {
		int cloudStorageRate;
		VCCameraList vcCameraList = VCCameraList.getInstance();
		String selectedCamId = vcCameraList.getSelectedCameraId();
		VCCamera vcCam = vcCameraList.getCameraById(selectedCamId);

		cloudStorageRate = vcCam.getStream1Framerate();

		return cloudStorageRate;
	}

	@Override
	public boolean isSettingsChanged() {
		boolean framerateChanged = false;
		int tempFramerate;
		if (_frameRateFragment instanceof FragmentCloudStorageFrameRate)
			tempFramerate = ((FragmentCloudStorageFrameRate) _frameRateFragment)
					.checkedRadioValue();
		else
			tempFramerate = ((FragmentLiveStreamingFrameRate) _frameRateFragment)
					.checkedRadioValue();

		// The result is true only when the values differ, so reselecting the original rate gives
		// false.
		if (_prevFramerate != tempFramerate)
			framerateChanged = true;

		return framerateChanged;
	}

	@Override
	public void saveSettingsToCamera() {
		VCCameraList vcCameraList = VCCameraList.getInstance();
		String selectedCamId = vcCameraList.getSelectedCameraId();
		if (_frameRateFragment instanceof FragmentCloudStorageFrameRate) {
			int frameRate = ((FragmentCloudStorageFrameRate) _frameRateFragment)
					.checkedRadioValue();

			VCCamera vcCam = vcCameraList.getCameraById(selectedCamId);
			vcCam.setStream1Framerate(frameRate);
			// Moving the baseline to the saved value keeps isSettingsChanged false until another
			// radio change.
			_prevFramerate = frameRate;
		} else {
			int frameRate = ((FragmentLiveStreamingFrameRate) _frameRateFragment)
					.checkedRadioValue();

			VCCamera vcCam = vcCameraList.getCameraById(selectedCamId);
			vcCam.setStream0Framerate(frameRate);
			_prevFramerate = frameRate;
		}
	}
}
