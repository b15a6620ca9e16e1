package com.fenvedex.thehome.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentHeightSettings;

/**
 * This class follows the controlling between the {@link VCCamera} class which
 * contains the required data and the {@link FragmentHeightSettings} class
 * which acts a view.
 * 
 */
public class HeightSettingsController extends SettingsBaseController implements
		SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener,
		View.OnClickListener {

	private FragmentHeightSettings _heightSettings;
	/**
	 * Compared with the MIN_HEIGHT and MAX_HEIGHT string resources. The constructor and
	 * saveSettingsToCamera treat any value other than MIN_HEIGHT as maximum height.
	 */
	private String _heightType;
	private int _prevHeight;
	private int _progressValue;

	public HeightSettingsController(FragmentHeightSettings heightSettings,
			String heightType) {
		super(heightSettings);
		_heightSettings = heightSettings;
		_heightType = heightType;
		VCCameraList camList = VCCameraList.getInstance();
		String camId = camList.getSelectedCameraId();
		VCCamera vcCam = camList.getCameraById(camId);

		if (_heightSettings.getString(R.string.MIN_HEIGHT).equals(_heightType))
			_progressValue = vcCam.getPeopleMinHeight();
		else
			_progressValue = vcCam.getPeopleMaxHeight();

		// Snapshot of the stored height. isSettingsChanged compares against it.
		_prevHeight = _progressValue;
	}

	/**
	 * It replaces the previous progress value with new value, depending upon
	 * the heightType.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Progress value of object detection.
		_progressValue = seekBar.getProgress();

		// The progress is taken from the seek bar itself, not from the progress argument.
		VCCameraList camList = VCCameraList.getInstance();
		String camId = camList.getSelectedCameraId();
		VCCamera vcCam = camList.getCameraById(camId);

		// If height type is "Minimum People Height" the progress value compare
		// with Maximum People Height value and set less value of Maximum People
		// Height value if
		// it's greater or equal to the Maximum People Height value.
		if (_heightSettings.getString(R.string.MIN_HEIGHT).equals(_heightType)) {
			int MaxHeight = vcCam.getPeopleMaxHeight();

			// Keeps the minimum strictly below the camera's stored maximum. For example, maximum
			// 180 and progress 185 give 179.
			if (_progressValue >= MaxHeight) {
				_progressValue = MaxHeight - 1;
			}

			_heightSettings.setSeekBarTextValue(_progressValue);
			_heightSettings.setSeekBarValue(_progressValue);
		}

		// If height type is "Maximum People Height" the progress value compare
		// with Min People Height value and set greater value of
		// Min People Height value if
		// it's less than or equal to the Minimum People Height value.
		else if (_heightSettings.getString(R.string.MAX_HEIGHT).equals(_heightType)) {
			int MinHeight = vcCam.getPeopleMinHeight();

			// Keeps the maximum strictly above the stored minimum. For example, minimum 100 and
			// progress 90 or 100 give 101.
			if (_progressValue <= MinHeight) {
				_progressValue = MinHeight + 1;
			}

			_heightSettings.setSeekBarTextValue(_progressValue);
			_heightSettings.setSeekBarValue(_progressValue);
		}
	}

	/**
	 * Not used.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Not used.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * It sets the maximum and minimum height of object detection depending upon
	 * the height type.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// When checked, the bar is locked at the AppConstants bound. When unchecked, it is only
		// re-enabled, and _progressValue keeps that bound until the bar moves.
		if (_heightSettings.getString(R.string.MAX_HEIGHT).equals(_heightType)) {
			if (isChecked) {
				_heightSettings.setSeekBarValue(AppConstants.MAX_HEIGHT);
				_heightSettings.setSeekBarTextValue(AppConstants.MAX_HEIGHT);
				_heightSettings.enableSeekbar(false);
				_progressValue = AppConstants.MAX_HEIGHT;
			} else
				_heightSettings.enableSeekbar(true);
		}

		if (_heightSettings.getString(R.string.MIN_HEIGHT).equals(_heightType)) {
			if (isChecked) {
				_heightSettings.setSeekBarValue(AppConstants.MIN_HEIGHT);
				_heightSettings.setSeekBarTextValue(AppConstants.MIN_HEIGHT);
				_heightSettings.enableSeekbar(false);
				_progressValue = AppConstants.MIN_HEIGHT;
			} else
				_heightSettings.enableSeekbar(true);
		}
	}

	/**
	 * Saves the height setting to the camera and the server.
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.iv_save:
			_heightSettings.changeSaveButtonState(false);
			registerNotifier();
			saveSettingsToCamera();

			// The server code is 105 for minimum height and 106 for maximum height.
			if (_heightSettings.getString(R.string.MIN_HEIGHT)
					.equals(_heightType))
				saveSettingsToServer(SETTINGS_TYPE_MIN_HEIGHT);
			else
				saveSettingsToServer(SETTINGS_TYPE_MAX_HEIGHT);

			break;
		}

	}

	@Override
	public void saveSettingsToCamera() {
		VCCameraList camList = VCCameraList.getInstance();
		String camId = camList.getSelectedCameraId();

		if (_heightSettings.getString(R.string.MIN_HEIGHT).equals(_heightType))
			camList.getCameraById(camId).setPeopleMinHeight(_progressValue);
		else
			camList.getCameraById(camId).setPeopleMaxHeight(_progressValue);
	}

	@Override
	public boolean isSettingsChanged() {
		boolean isHeightChanged = false;

		if (_progressValue != _prevHeight)
			isHeightChanged = true;

		return isHeightChanged;
	}
}
