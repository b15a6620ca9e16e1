/*
 * Backs the tablet cloud-storage settings screen: it snapshots the selected camera's stream-1
 * resolution, frame rate and bit rate when built, follows the user's edits through the seek bar,
 * check boxes and radio buttons, and writes them back on save. The bit rate lives in
 * _progressValueBitRate, which the seek bar, the default-bit-rate check box and the save path all
 * share. Resolution and frame rate are read from the fragment's checked radio values only when
 * comparing or saving. isSettingsChanged compares current values with the _prev fields, and
 * saveSettingsToCamera moves those fields forward so later saves compare against what was just
 * written.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentCloudStorageTablet;

public class CloudStorageControllerTablet extends SettingsBaseController
		implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener,
		View.OnClickListener {
	private String _prevResolution;
	private int _prevFramerate;
	private int _prevBitrate;
	private int _progressValueBitRate;
	private FragmentCloudStorageTablet _fragment;
	/**
	 * Looked up once in the constructor and read by the getters; it must be non-null or
	 * _initPreviousSetting fails at once.
	 */
	private VCCamera _camera;

	public CloudStorageControllerTablet(FragmentCloudStorageTablet fragment) {
		super(fragment);
		this._fragment = fragment;
		String cameraID = VCCameraList.getInstance().getSelectedCameraId();
		_camera = VCCameraList.getInstance().getCameraById(cameraID);
		_initPreviousSetting();
	}

	/**
	 * Baseline for isSettingsChanged; the working bit rate starts equal to the stored one, so an
	 * untouched slider counts as unchanged.
	 */
	private void _initPreviousSetting() {
		_prevResolution = _camera.getStream1Resolution();
		_prevFramerate = _camera.getStream1Framerate();
		_prevBitrate = _camera.getStream1BitrateValue();
		_progressValueBitRate = _prevBitrate;

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progresValue,
			boolean flag) {
		switch (seekBar.getId()) {
		case R.id.sb_cs_bit_rate_tablet:
			int progress = seekBar.getProgress();
			// Values that are not multiples of 8 are ignored, so the label and default check box
			// update only at steps of 8 while dragging.
			if (progress % 8 != 0) {
				return;
			}
			// Below the minimum, the value is clamped and the slider itself is pushed back, not
			// just the label.
			if (progress < AppConstants.MIN_CLOUD_STORAGE_BIT_RATE) {
				_progressValueBitRate = AppConstants.MIN_CLOUD_STORAGE_BIT_RATE;
				_fragment.setSeekBarValue(
						AppConstants.MIN_CLOUD_STORAGE_BIT_RATE,
						113);
				_fragment.setSeekBarTextValue(
						AppConstants.MIN_CLOUD_STORAGE_BIT_RATE,
						113);
			} else {
				_progressValueBitRate = progress;
				_fragment.setSeekBarTextValue(progress,
						113);
			}

			// Keeps the default-bit-rate check box in step with the slider: it is ticked only when
			// the value equals the default exactly.
			if (_progressValueBitRate == AppConstants.CLOUD_STORAGE_BIT_RATE) {
				_fragment.setDefaultBitRateChecked(true);
			} else {
				_fragment.setDefaultBitRateChecked(false);
			}
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Snap the bit rate down to a multiple of 8; 48 is shown as 50
		int progress = seekBar.getProgress() / 8;
		// Integer division rounds down, e.g. 61 / 8 = 7, then 7 * 8 = 56.
		progress = progress * 8;
		if (progress == 48) {
			progress = AppConstants.MIN_CLOUD_STORAGE_BIT_RATE;
		}
		_progressValueBitRate = progress;
		_fragment.setSeekBarTextValue(_progressValueBitRate,
				113);
		_fragment.setSeekBarValue(_progressValueBitRate,
				113);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.radio_wqvga:
		case R.id.radio_wvga:
		case R.id.radio_720p:
			_setResolutionValueFrmUser();
			break;

		case R.id.radio_5:
		case R.id.radio_10:
		case R.id.radio_15:
		case R.id.radio_0:
			_setFrameRateValueFrmUser();
			break;
		case R.id.iv_save_cloud_storage_tablet:
			// With no edits, only a toast is shown and nothing is sent.
			if (isSettingsChanged()) {
				registerNotifier();
				_fragment.changeSaveButtonState(false);
				saveSettingsToCamera();
				saveSettingsToServer(SETTINGS_TYPE_CLOUD_STORAGE_PARAMS);
			} else {
				Toast.makeText(_fragment.getActivity(),
						_fragment.getString(R.string.lbl_settings_not_changed),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean flag) {
		switch (checkBox.getId()) {
		case R.id.cb_set_default_cs_bit_rate_tablet:
			// The bit rate becomes the default whether the box is checked or unchecked; only
			// checking moves the slider and its label.
			_progressValueBitRate = AppConstants.CLOUD_STORAGE_BIT_RATE;
			if (flag) {
				_fragment.setSeekBarValue(AppConstants.CLOUD_STORAGE_BIT_RATE,
						113);
				_fragment.setSeekBarTextValue(
						AppConstants.CLOUD_STORAGE_BIT_RATE,
						113);
			}
			break;
		case R.id.cb_set_default_cs_frame_rate_tablet:
			if (flag) {
				_fragment
						.setDefault(true, 115);
				// A frame-rate choice is applied only when the fragment's flagFrameRate is 0;
				// resolutionFlag below gates the resolution choice the same way.
				if (_fragment.flagFrameRate == 0) {
					_setCameraFrameRateValueFrmUser();
				}

			} else {
				_fragment.setDefault(false,
						115);
			}
			break;
		case R.id.cb_set_default_cs_resolution_tablet:
			if (flag) {
				_fragment
						.setDefault(true, 111);

				if (_fragment.resolutionFlag == 0) {
					_setResolutionValueFrmUser();
				}

			} else {
				_fragment.setDefault(false,
						111);
			}
			break;
		}
	}

	public String getCloudStorageResolutionValue() {
		String resolutionValue = _camera.getStream1Resolution();
		return resolutionValue;
	}

	public int getCloudStorageFrameRateValue() {
		int framerateValue = _camera.getStream1Framerate();
		return framerateValue;
	}

	private void _setFrameRateValueFrmUser() {
		_fragment.checkedRadioValue(115);

	}

	private void _setCameraFrameRateValueFrmUser() {
		_fragment.checkedRadioValue(114);

	}

	private void _setResolutionValueFrmUser() {
		_fragment.checkedRadioValue(110);

	}

	@Override
	public boolean isSettingsChanged() {

		String resolutionValue = _fragment.checkedRadioValue(111);
		// Integer.parseInt throws NumberFormatException if the checked frame-rate value is not
		// numeric.
		int framerate = Integer.parseInt(_fragment.checkedRadioValue(115));
		int bitrate = _progressValueBitRate;

		if (!(resolutionValue.equals(_prevResolution))
				|| (bitrate != _prevBitrate) || (framerate != _prevFramerate)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void saveSettingsToCamera() {
		// Looks the selected camera up again rather than using _camera, so the write goes to
		// whichever camera is selected at save time.
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		String resolution = _fragment.checkedRadioValue(111);
		camera.setStream1Resolution(resolution);
		_prevResolution = resolution;

		int fRate = Integer.parseInt(_fragment.checkedRadioValue(115));
		camera.setStream1Framerate(fRate);
		_prevFramerate = fRate;

		int bitRate = _progressValueBitRate;
		camera.setStream1BitrateValue(bitRate);
		_prevBitrate = bitRate;

	}

}
