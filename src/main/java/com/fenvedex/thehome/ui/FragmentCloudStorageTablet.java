/*
 * Combines the cloud-storage resolution, frame rate and bit rate settings on one tablet screen,
 * driven by a single CloudStorageControllerTablet. That controller listens to every radio button,
 * checkbox, the seek bar, the save icon and keys. Shared methods take a setting type to pick the
 * section: 111 is the resolution branch, 113 the bit rate and 115 the frame rate. Each section is
 * restored from the controller or the selected camera at creation. Confirming the save dialog
 * sends the combined cloud storage parameters to the camera and the server.
 */
package com.fenvedex.thehome.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.CloudStorageControllerTablet;
import com.fenvedex.thehome.ui.controller.SettingsBaseController;

public class FragmentCloudStorageTablet extends FragmentSettingsBase {

	private CloudStorageControllerTablet _controller;

	/**
	 * Resolution component
	 */
	private RadioButton _rb1Resolution, _rb2Resolution, _rb3Resolution;
	public CheckBox _cbResolution;
	/**
	 * 1 when checkedRadioValue finds the 720P button, the default on this screen, checked;
	 * otherwise 0.
	 */
	public int resolutionFlag = 0;

	/**
	 * Frame rate component
	 */
	private RadioButton _rb1FrameRate, _rb2FrameRate, _rb3FrameRate,
			_rb4FrameRate;
	private CheckBox _cbFrameRate;
	/**
	 * 1 when checkedRadioValue finds the first frame-rate button, the default, checked; otherwise
	 * 0.
	 */
	public int flagFrameRate = 0;

	/**
	 * Bit rate component
	 */
	private CheckBox _cbBitRate;
	/**
	 * Seek bar to show the bit rate of the camera.
	 */
	private SeekBar _sbBitRate;
	/**
	 * Layout which have Bit rate component.
	 */
	private LinearLayout _llBitRate;
	/**
	 * Text view to display the progress value.
	 */
	private TextView _tvBitRateProgress;

	/**
	 * Root view kept so the init helpers can look up children after inflation.
	 */
	private View _view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		_view = inflater.inflate(R.layout.cloud_storage_tablet, container,
				false);
		_controller = new CloudStorageControllerTablet(this);

		FontUtils.setRobotoFont(getActivity(), _view);
		setHasOptionsMenu(false);

		_initUI();

		_view.setFocusableInTouchMode(true);
		_view.requestFocus();
		_view.setOnKeyListener(_controller);

		return _view;
	}

	/**
	 * Bit rate setup must come before _adjustViews, which needs the bit rate row found there.
	 */
	private void _initUI() {
		pbSave = (ProgressBar) _view
				.findViewById(R.id.pb_save_cloud_storage_tablet);
		ivSave = (ImageView) _view
				.findViewById(R.id.iv_save_cloud_storage_tablet);
		ivSave.setOnClickListener(_controller);

		_initResolutionComponent();
		_initBitRateComponent();
		_adjustViews(getResources().getConfiguration().orientation);
		_initFrameRateComponent();
		initializeTitleBar(_view, R.string.cloud_storage);
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void gotoPreviousScreen() {}

	@Override
	public void onBackPress() {
		if (_controller.isSettingsChanged()) {
			displaySaveSettingsDialog();
		} else {
			gotoPreviousScreen();
		}
	}

	@Override
	public void onDestroy() {
		_controller.unregisterNotifier();
		super.onDestroy();
	}

	/**
	 * Resolution component initialization.
	 */
	private void _initResolutionComponent() {
		_cbResolution = (CheckBox) _view.findViewById(R.id.cb_set_default_cs_resolution_tablet);
		// The listener is attached before _setRadioButton, so the default state restored there
		// also reaches the controller's checked-change callback.
		_cbResolution.setOnCheckedChangeListener(_controller);
		RadioGroup radioGroup = (RadioGroup) _view
				.findViewById(R.id.radio_cs_resolution);
		_rb1Resolution = (RadioButton) radioGroup
				.findViewById(R.id.radio_720p);
		_rb2Resolution = (RadioButton) radioGroup
				.findViewById(R.id.radio_wvga);
		_rb3Resolution = (RadioButton) radioGroup
				.findViewById(R.id.radio_wqvga);
		_rb1Resolution.setOnClickListener(_controller);
		_rb2Resolution.setOnClickListener(_controller);
		_rb3Resolution.setOnClickListener(_controller);

		_setRadioButton(111);

	}

	/**
	 * Frame rate component initialization.
	 */
	private void _initFrameRateComponent() {
		_cbFrameRate = (CheckBox) _view.findViewById(R.id.cb_set_default_cs_frame_rate_tablet);
		_cbFrameRate.setOnCheckedChangeListener(_controller);
		RadioGroup radioGroup = (RadioGroup) _view
				.findViewById(R.id.radio_cs_frame_rate_tablet);

		_rb1FrameRate = (RadioButton) radioGroup.findViewById(R.id.radio_0);
		_rb2FrameRate = (RadioButton) radioGroup.findViewById(R.id.radio_15);
		_rb3FrameRate = (RadioButton) radioGroup.findViewById(R.id.radio_10);
		_rb4FrameRate = (RadioButton) radioGroup.findViewById(R.id.radio_5);

		_rb1FrameRate
				.setOnClickListener(_controller);
		_rb2FrameRate
				.setOnClickListener(_controller);
		_rb3FrameRate
				.setOnClickListener(_controller);
		_rb4FrameRate
				.setOnClickListener(_controller);

		_setRadioButton(115);
	}

	/**
	 * Bit rate component initialization
	 */
	private void _initBitRateComponent() {
		_llBitRate = (LinearLayout) _view.findViewById(R.id.ll_cs_bit_rate);
		_tvBitRateProgress = (TextView) _view.findViewById(R.id.tv_set_value_cs_bit_rate_tablet);
		_cbBitRate = (CheckBox) _view.findViewById(R.id.cb_set_default_cs_bit_rate_tablet);
		_cbBitRate.setOnCheckedChangeListener(_controller);
		_sbBitRate = (SeekBar) _view.findViewById(R.id.sb_cs_bit_rate_tablet);
		_sbBitRate.setOnSeekBarChangeListener(_controller);
		
		// Progress spans 0 to 4000. SeekBar clamps a stored bit rate above that to 4000, while the
		// text still shows the raw value.
		_sbBitRate.setMax(4000);
		((TextView)_view.findViewById(R.id.tv_low_cs_bit_rate_tablet)).setText(getString(R.string.cloud_storage_bitrate_low));
		((TextView)_view.findViewById(R.id.tv_high_cs_bit_rate_tablet)).setText(getString(R.string.live_streaming_bitrate_high));
		
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		// The bit rate comes from the selected camera's first stream, not from the controller.
		int cloudStorageBitrate = VCCameraList.getInstance().getCameraById(cameraId).getStream1BitrateValue();
		setSeekBarTextValue(cloudStorageBitrate, 113);
		setSeekBarValue(cloudStorageBitrate, 113);
		
		// A bit rate equal to the app's cloud storage constant ticks the default box, and the
		// controller is notified because its listener is already attached.
		if(cloudStorageBitrate == AppConstants.CLOUD_STORAGE_BIT_RATE.intValue())
		{
			_cbBitRate.setChecked(true);
		}
	}
	
	/**
	 * Only setting type 113 is handled: 1500 becomes the text "1500 Kbps", and other types are
	 * ignored.
	 */
	public void setSeekBarTextValue(int value, int settingType)
	{
		if(settingType == 113)
		{
			_tvBitRateProgress.setText(value + " Kbps");
		}

	}
	
	public void setSeekBarValue(int value, int settingType)
	{
		if(settingType == 113)
		{
			_sbBitRate.setProgress(value);
		}
	}

	/**
	 * Resolution matches case-insensitively and leaves everything untouched for null or empty;
	 * 720P also ticks the default box. Frame rate has no empty case: a value matching none of the
	 * last three labels, including 0, checks the first button and the default box.
	 */
	private void _setRadioButton(int settingType) {

		if (settingType == 111) {
			String resolutionValue = _controller
					.getCloudStorageResolutionValue();

			if (!TextUtils.isEmpty(resolutionValue)) {

				if ("720P".equalsIgnoreCase(resolutionValue)) {
					_rb1Resolution.setChecked(true);
					_cbResolution.setChecked(true);
				} else if ("WVGA".equalsIgnoreCase(resolutionValue)) {
					_rb2Resolution.setChecked(true);
					_cbResolution.setChecked(false);
				} else if ("WQVGA".equalsIgnoreCase(resolutionValue)) {
					_rb3Resolution.setChecked(true);
					_cbResolution.setChecked(false);
				}
			}
		} else if (settingType == 115) {
			int frameRate2 = Integer.parseInt(_rb2FrameRate.getText().toString());
			int frameRate3 = Integer.parseInt(_rb3FrameRate.getText()
					.toString());
			int frameRate4 = Integer.parseInt(_rb4FrameRate.getText()
					.toString());

			int frameRateValue = _controller.getCloudStorageFrameRateValue();

			if (frameRateValue == frameRate2) {
				_rb2FrameRate.setChecked(true);
				_cbFrameRate.setChecked(false);
			} else if (frameRateValue == frameRate3) {
				_rb3FrameRate.setChecked(true);
				_cbFrameRate.setChecked(false);
			} else if (frameRateValue == frameRate4) {
				_rb4FrameRate.setChecked(true);
				_cbFrameRate.setChecked(false);
			} else {
				_rb1FrameRate.setChecked(true);
				_cbFrameRate.setChecked(true);
			}
		}
	}

	/**
	 * Reads the checked button of one section as a string and syncs its checkbox and flag. For
	 * frame rate, the first button returns the fixed text 30 and the others return their label
	 * text. An unknown setting type or no checked button gives null.
	 */
	public String checkedRadioValue(int settingType) {

		String newValue = null;

		if (settingType == 111) {
			if (_rb1Resolution.isChecked()) {
				resolutionFlag = 1;
				newValue = "720P";
				_cbResolution.setChecked(true);

			} else if (_rb2Resolution.isChecked()) {
				newValue = "WVGA";
				resolutionFlag = 0;
				_cbResolution.setChecked(false);
			} else if (_rb3Resolution.isChecked()) {
				newValue = "WQVGA";
				resolutionFlag = 0;
				_cbResolution.setChecked(false);
			}
		} else if (settingType == 115) {
			if (_rb1FrameRate.isChecked()) {
				flagFrameRate = 1;
				newValue = "30";
				_cbFrameRate.setChecked(true);
			} else if (_rb2FrameRate.isChecked()) {
				newValue = _rb2FrameRate.getText().toString();
				flagFrameRate = 0;
				_cbFrameRate.setChecked(false);
			} else if (_rb3FrameRate.isChecked()) {
				newValue = _rb3FrameRate.getText().toString();
				flagFrameRate = 0;
				_cbFrameRate.setChecked(false);
			} else if (_rb4FrameRate.isChecked()) {
				newValue = _rb4FrameRate.getText().toString();
				flagFrameRate = 0;
				_cbFrameRate.setChecked(false);
			}
		}

		return newValue;
	}

	/**
	 * Selects the default button of the given section when flag is true; false or any other
	 * setting type changes nothing.
	 */
	public void setDefault(boolean flag, int settingType) {

		if (settingType == 111) {
			if (flag) {
				_rb1Resolution.setChecked(true);
			}
		} else if (settingType == 115) {
			if (flag) {
				_rb1FrameRate.setChecked(true);
			}
		}
	}

	@Override
	protected void dialogOkButtonClicked() {
		// The notifier is registered before save is disabled and the camera and server saves
		// start, using the combined cloud storage params type.
		_controller.registerNotifier();
		changeSaveButtonState(false);
		_controller.saveSettingsToCamera();
		_controller
				.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_CLOUD_STORAGE_PARAMS);
	}
	
	private void _adjustViews(int configurationOrientation)
	{
		adjustLayoutOrientation(_llBitRate, configurationOrientation); 
	}
	
	/**
	 * Re-applies the new orientation to the bit rate row, which _initUI otherwise adjusts only
	 * once.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		_adjustViews(newConfig.orientation);
	}
	
	/**
	 * Lets the controller tick or clear the bit rate default box; if the state actually changes,
	 * the controller's checked-change listener fires.
	 */
	public void setDefaultBitRateChecked(boolean value)
	{
		_cbBitRate.setChecked(value);
	}

}
