/*
 * Shows and edits the image-quality settings of the currently selected camera on a tablet:
 * five-step radio groups for brightness, contrast, sharpness and saturation, plus a noise-filter
 * seek bar, each paired with a "default" checkbox. onCreateView creates one
 * ImageQualityControllerTablet and attaches it as the click, checked-change, seek-bar and key
 * listener of every control, so all user input is routed to it. Starting states are read from the
 * VCCamera that VCCameraList reports as selected. The controller reads the controls back through
 * checkedRadioValue and getSeekBarValue and resets them through setDefault. Saving runs in
 * dialogOkButtonClicked, which registers the controller's notifier; onDestroy unregisters it.
 */
package com.fenvedex.thehome.ui;

import android.content.res.Configuration;
import android.os.Bundle;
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
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.ImageQualityControllerTablet;
import com.fenvedex.thehome.ui.controller.SettingsBaseController;

public class FragmentImageQualityTablet extends FragmentSettingsBase {

	private ImageQualityControllerTablet _controller;

	/**
	 * Codes 101–105 are only used with _getCameraImageQtyValue. The UI methods use a separate set,
	 * 119–123 (122 is the noise filter), so passing one of these constants to setDefault or
	 * checkedRadioValue matches no case.
	 */
	public static final int TYPE_BRIGHTNESS = 101;
	public static final int TYPE_CONTRAST = 102;
	public static final int TYPE_SHARPNESS = 103;
	public static final int TYPE_NOISE_FILTER = 104;
	public static final int TYPE_SATURATION = 105;

	private LinearLayout _llNoiseFilter;
	private TextView _tvProgressNoise;
	private SeekBar _sbNoiseFilter;

	private RadioButton _rbLowestBrightness;
	private RadioButton rbLowBrightness, rbHighestBrightness,
			rbNormalBrightness, rbHighBrightness;
	private RadioButton _rbLowestSharpness;
	private RadioButton rbLowSharpness, rbHighestSharpness, rbNormalSharpness,
			rbHighSharpness;
	private RadioButton _rbLowestContrast;
	private RadioButton rbLowContrast, rbHighestContrast, rbNormalContrast,
			rbHighContrast;
	private RadioButton _rbLowestSaturation;
	private RadioButton rbLowSaturation, rbHighestSaturation, rbNormalSaturation,
			rbHighSaturation;

	private CheckBox _cbBrightness;
	private CheckBox _cbContrast;
	private CheckBox _cbSharpness;
	private CheckBox _cbSaturation;
	private CheckBox _cbNoiseFilter;

	private View _view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.image_quality_tablet, container,
				false);
		// The controller must exist before _initUI runs, because every control registers it as a
		// listener there; creating it later would attach null listeners.
		_controller = new ImageQualityControllerTablet(this);

		_initUI();

		initializeTitleBar(_view, R.string.image_quality);
		FontUtils.setRobotoFont(getActivity(), _view);
		setHasOptionsMenu(false);

		// Key events are delivered to the focused view, so the root must be focusable in touch
		// mode and hold focus for the controller's key listener to see them.
		_view.setFocusableInTouchMode(true);
		_view.requestFocus();
		_view.setOnKeyListener(_controller);

		return _view;
	}

	private void _initUI() {

		// pbSave and ivSave are not declared in this class; they are assigned into fields
		// inherited from FragmentSettingsBase.
		pbSave = (ProgressBar) _view.findViewById(R.id.pb_save_image_quality);
		ivSave = (ImageView) _view.findViewById(R.id.iv_save_image_quality);
		ivSave.setOnClickListener(_controller);

		_initSharpnessComponent();
		_initBrightnessComponent();
		_initContrastComponent();
		_initNoiseFilterComponent();

		// This must follow _initNoiseFilterComponent, because _adjustViews uses _llNoiseFilter,
		// which is null until that method runs.
		_adjustViews(getResources().getConfiguration().orientation);

		_initSaturationComponent();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPress() {
		// The controller decides whether anything was edited; if so, the user is offered the save
		// dialog instead of leaving directly.
		if (_controller.isSettingsChanged()) {
			displaySaveSettingsDialog();
		} else {
			gotoPreviousScreen();
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with registerNotifier in dialogOkButtonClicked and runs before the base class
		// tears down.
		_controller.unregisterNotifier();
		super.onDestroy();
	}

	private void _initBrightnessComponent() {
		_cbBrightness = (CheckBox) _view
				.findViewById(R.id.cb_set_default_brightness_tablet);
		// The listener is attached before _setRadioButton ticks this checkbox, so that initial
		// tick reaches the controller if it changes the state.
		_cbBrightness.setOnCheckedChangeListener(_controller);

		final RadioGroup rgBrightness = (RadioGroup) _view
				.findViewById(R.id.radio_brightness);
		_rbLowestBrightness = (RadioButton) rgBrightness
				.findViewById(R.id.rb_br_lowest);
		rbLowBrightness = (RadioButton) rgBrightness.findViewById(R.id.rb_br_low);
		rbNormalBrightness = (RadioButton) rgBrightness
				.findViewById(R.id.rb_br_normal);
		rbHighBrightness = (RadioButton) rgBrightness.findViewById(R.id.rb_br_high);
		rbHighestBrightness = (RadioButton) rgBrightness
				.findViewById(R.id.rb_br_highest);

		_rbLowestBrightness.setOnClickListener(_controller);
		rbLowBrightness.setOnClickListener(_controller);
		rbHighestBrightness.setOnClickListener(_controller);
		rbNormalBrightness.setOnClickListener(_controller);
		rbHighBrightness.setOnClickListener(_controller);
		// Runs only after all five buttons and the checkbox are looked up, since _setRadioButton
		// dereferences them.
		_setRadioButton(119);
	}

	private void _initContrastComponent() {
		_cbContrast = (CheckBox) _view.findViewById(R.id.cb_set_default_contrast_tablet);
		_cbContrast.setOnCheckedChangeListener(_controller);

		final RadioGroup rgContrast = (RadioGroup) _view
				.findViewById(R.id.radio_contrast);
		_rbLowestContrast = (RadioButton) rgContrast
				.findViewById(R.id.rb_contr_lowest);
		rbLowContrast = (RadioButton) rgContrast.findViewById(R.id.rb_contr_low);
		rbNormalContrast = (RadioButton) rgContrast.findViewById(R.id.rb_contr_normal);
		rbHighContrast = (RadioButton) rgContrast.findViewById(R.id.rb_contr_high);
		rbHighestContrast = (RadioButton) rgContrast.findViewById(R.id.rb_contr_highest);

		_rbLowestContrast.setOnClickListener(_controller);
		rbLowContrast.setOnClickListener(_controller);
		rbHighestContrast.setOnClickListener(_controller);
		rbNormalContrast.setOnClickListener(_controller);
		rbHighContrast.setOnClickListener(_controller);
		_setRadioButton(120);

	}

	private void _initSharpnessComponent() {
		_cbSharpness = (CheckBox) _view.findViewById(R.id.cb_set_default_sharpness_tablet);
		_cbSharpness.setOnCheckedChangeListener(_controller);

		final RadioGroup rgSharpness = (RadioGroup) _view
				.findViewById(R.id.radio_sharpness);
		_rbLowestSharpness = (RadioButton) rgSharpness
				.findViewById(R.id.rb_sharpness_lowest);
		rbLowSharpness = (RadioButton) rgSharpness.findViewById(R.id.rb_sharpness_low);
		rbNormalSharpness = (RadioButton) rgSharpness.findViewById(R.id.rb_sharpness_normal);
		rbHighSharpness = (RadioButton) rgSharpness.findViewById(R.id.rb_sharpness_high);
		rbHighestSharpness = (RadioButton) rgSharpness.findViewById(R.id.rb_sharpness_highest);

		_rbLowestSharpness.setOnClickListener(_controller);
		rbLowSharpness.setOnClickListener(_controller);
		rbHighestSharpness.setOnClickListener(_controller);
		rbNormalSharpness.setOnClickListener(_controller);
		rbHighSharpness.setOnClickListener(_controller);
		_setRadioButton(121);
	}

	private void _initSaturationComponent() {
		_cbSaturation = (CheckBox) _view.findViewById(R.id.cb_set_default_saturation_tablet);
		_cbSaturation.setOnCheckedChangeListener(_controller);

		final RadioGroup rgSaturation = (RadioGroup) _view
				.findViewById(R.id.radio_saturation);
		_rbLowestSaturation = (RadioButton) rgSaturation
				.findViewById(R.id.rb_sat_lowest);
		rbLowSaturation = (RadioButton) rgSaturation.findViewById(R.id.rb_sat_low);
		rbNormalSaturation = (RadioButton) rgSaturation
				.findViewById(R.id.rb_sat_normal);
		rbHighSaturation = (RadioButton) rgSaturation.findViewById(R.id.rb_sat_high);
		rbHighestSaturation = (RadioButton) rgSaturation
				.findViewById(R.id.rb_sat_highest);
		_rbLowestSaturation.setOnClickListener(_controller);
		rbLowSaturation.setOnClickListener(_controller);
		rbHighestSaturation.setOnClickListener(_controller);
		rbNormalSaturation.setOnClickListener(_controller);
		rbHighSaturation.setOnClickListener(_controller);
		// Saturation is set up after _adjustViews; its order relative to the other groups does not
		// matter because it touches only its own views.
		_setRadioButton(123);
	}

	private void _initNoiseFilterComponent() {
		_llNoiseFilter = (LinearLayout) _view.findViewById(R.id.ll_noise_filter);
		_cbNoiseFilter = (CheckBox) _view
				.findViewById(R.id.cb_set_default_noise_filter_tablet);
		_cbNoiseFilter.setOnCheckedChangeListener(_controller);
		_sbNoiseFilter = (SeekBar) _view.findViewById(R.id.sb_noise_filter_tablet);
		_sbNoiseFilter.setOnSeekBarChangeListener(_controller);
		_tvProgressNoise = (TextView) _view
				.findViewById(R.id.tv_set_value_noise_filter_tablet);

		// Both branches fill the label and the bar, for example a camera value of 40 gives "40%"
		// and progress 40. Only the default value also ticks the checkbox. intValue() is needed
		// because NOISE_FILTER_DEFAULT is compared as an int and not as an object reference.
		int noiseFilter = _getCameraImageQtyValue(TYPE_NOISE_FILTER);

		if (noiseFilter == AppConstants.NOISE_FILTER_DEFAULT.intValue()) {
			setSeekBarTextValue(noiseFilter, 122);
			setSeekBarValue(noiseFilter, 122);
			_cbNoiseFilter.setChecked(true);
		} else {
			setSeekBarTextValue(noiseFilter, 122);
			setSeekBarValue(noiseFilter, 122);
		}
	}

	/**
	 * Only code 122 is handled, and any other code does nothing. The label is the raw value
	 * followed by a percent sign.
	 */
	public void setSeekBarTextValue(int value, int iType) {
		switch (iType) {
		case 122:
			_tvProgressNoise.setText(value + "%");
			break;
		}
	}

	/**
	 * Only code 122 is handled. setProgress clamps to the bar's range. Because the controller is
	 * already the bar's listener, a changed value reaches it with fromUser false.
	 */
	public void setSeekBarValue(int value, int iType) {
		switch (iType) {
		case 122:
			_sbNoiseFilter.setProgress(value);
			break;
		}
	}

	// iType: 119 brightness, 120 contrast, 121 sharpness, 123 saturation;
	// camera values range from -2 (lowest) to 2 (highest), 0 being normal
	private void _setRadioButton(int iType) {
		// Any value other than -2, -1, 1 or 2 falls through to Normal. For example, both 0 and an
		// out-of-range 5 select Normal and tick the default checkbox. Non-zero values leave the
		// checkbox as the layout set it.
		switch (iType) {

		case 119:
			final int iBrightnessValue = _getCameraImageQtyValue(TYPE_BRIGHTNESS);
			if (iBrightnessValue == -2) {
				_rbLowestBrightness.setChecked(true);
			} else if (iBrightnessValue == -1) {
				rbLowBrightness.setChecked(true);
			} else if (iBrightnessValue == 1) {
				rbHighBrightness.setChecked(true);
			} else if (iBrightnessValue == 2) {
				rbHighestBrightness.setChecked(true);
			} else {
				rbNormalBrightness.setChecked(true);
				_cbBrightness.setChecked(true);
			}
			break;

		case 121:
			final int iSharpValue = _getCameraImageQtyValue(TYPE_SHARPNESS);
			if (iSharpValue == -2) {
				_rbLowestSharpness.setChecked(true);
			} else if (iSharpValue == -1) {
				rbLowSharpness.setChecked(true);
			} else if (iSharpValue == 1) {
				rbHighSharpness.setChecked(true);
			} else if (iSharpValue == 2) {
				rbHighestSharpness.setChecked(true);
			} else {
				rbNormalSharpness.setChecked(true);
				_cbSharpness.setChecked(true);
			}
			break;

		case 120:
			final int iContrastValue = _getCameraImageQtyValue(TYPE_CONTRAST);
			if (iContrastValue == -2) {
				_rbLowestContrast.setChecked(true);
			} else if (iContrastValue == -1) {
				rbLowContrast.setChecked(true);
			} else if (iContrastValue == 1) {
				rbHighContrast.setChecked(true);
			} else if (iContrastValue == 2) {
				rbHighestContrast.setChecked(true);
			} else {
				rbNormalContrast.setChecked(true);
				_cbContrast.setChecked(true);
			}

			break;

		case 123:
			final int iSaturationValue = _getCameraImageQtyValue(TYPE_SATURATION);
			if (iSaturationValue == -2) {
				_rbLowestSaturation.setChecked(true);
			} else if (iSaturationValue == -1) {
				rbLowSaturation.setChecked(true);
			} else if (iSaturationValue == 1) {
				rbHighSaturation.setChecked(true);
			} else if (iSaturationValue == 2) {
				rbHighestSaturation.setChecked(true);
			} else {
				rbNormalSaturation.setChecked(true);
				_cbSaturation.setChecked(true);
			}
			break;

		}

	}

	/**
	 * Returns the checked button of the group as "-2" through "2" and keeps the default checkbox
	 * in step as a side effect: it is ticked only for "0" and cleared otherwise. For example,
	 * Highest Contrast checked gives "2" and unticks _cbContrast. The method returns null when no
	 * button in the group is checked.
	 */
	public String checkedRadioValue(int iType) {
		switch (iType) {

		case 123:
			if (_rbLowestSaturation.isChecked()) {
				_cbSaturation.setChecked(false);
				return "-2";
			} else if (rbLowSaturation.isChecked()) {
				_cbSaturation.setChecked(false);
				return "-1";
			} else if (rbNormalSaturation.isChecked()) {
				_cbSaturation.setChecked(true);
				return "0";
			} else if (rbHighSaturation.isChecked()) {
				_cbSaturation.setChecked(false);
				return "1";
			} else if (rbHighestSaturation.isChecked()) {
				_cbSaturation.setChecked(false);
				return "2";
			} else {
				return null;
			}

		case 120:

			if (_rbLowestContrast.isChecked()) {
				_cbContrast.setChecked(false);
				return "-2";
			} else if (rbLowContrast.isChecked()) {
				_cbContrast.setChecked(false);
				return "-1";
			} else if (rbNormalContrast.isChecked()) {
				_cbContrast.setChecked(true);
				return "0";
			} else if (rbHighContrast.isChecked()) {
				_cbContrast.setChecked(false);
				return "1";
			} else if (rbHighestContrast.isChecked()) {
				_cbContrast.setChecked(false);
				return "2";
			} else {
				return null;
			}

		case 119:
			if (_rbLowestBrightness.isChecked()) {
				_cbBrightness.setChecked(false);
				return "-2";
			} else if (rbLowBrightness.isChecked()) {
				_cbBrightness.setChecked(false);
				return "-1";
			} else if (rbNormalBrightness.isChecked()) {
				_cbBrightness.setChecked(true);
				return "0";
			} else if (rbHighBrightness.isChecked()) {
				_cbBrightness.setChecked(false);
				return "1";
			} else if (rbHighestBrightness.isChecked()) {
				_cbBrightness.setChecked(false);
				return "2";
			} else {
				return null;
			}

		case 121:
			if (_rbLowestSharpness.isChecked()) {
				_cbSharpness.setChecked(false);
				return "-2";
			} else if (rbLowSharpness.isChecked()) {
				_cbSharpness.setChecked(false);
				return "-1";
			} else if (rbNormalSharpness.isChecked()) {
				_cbSharpness.setChecked(true);
				return "0";
			} else if (rbHighSharpness.isChecked()) {
				_cbSharpness.setChecked(false);
				return "1";
			} else if (rbHighestSharpness.isChecked()) {
				_cbSharpness.setChecked(false);
				return "2";
			} else {
				return null;
			}
		}

		// Reached for codes with no case, such as 122 for the noise filter or any of 101–105.
		return null;
	}

	/**
	 * Acts only when bValue is true; false leaves the current selection in place, so unticking a
	 * default checkbox does not restore an earlier value. For radio codes, checking Normal lets
	 * the RadioGroup clear the other buttons. Code 122 resets both the label and the bar to
	 * NOISE_FILTER_DEFAULT.
	 */
	public void setDefault(boolean bValue, int iType) {

		switch (iType) {

		case 119:
			if (bValue) {
				rbNormalBrightness.setChecked(true);
			}
			break;

		case 121:
			if (bValue) {
				rbNormalSharpness.setChecked(true);
			}
			break;

		case 120:
			if (bValue) {
				rbNormalContrast.setChecked(true);
			}
			break;

		case 122:
			if (bValue) {
				// NOISE_FILTER_DEFAULT is unboxed to int for these calls.
				setSeekBarTextValue(AppConstants.NOISE_FILTER_DEFAULT, 122);
				setSeekBarValue(AppConstants.NOISE_FILTER_DEFAULT, 122);
			}
			break;

		case 123:
			if (bValue) {
				rbNormalSaturation.setChecked(true);
			}
			break;

		}

	}

	/**
	 * The noise filter's raw progress; the radio-based settings are read through
	 * checkedRadioValue.
	 */
	public int getSeekBarValue() {
		return _sbNoiseFilter.getProgress();
	}

	/**
	 * Looks up the selected camera again on each call, so the values reflect VCCameraList at the
	 * moment of the call.
	 */
	private int _getCameraImageQtyValue(int iType) {

		String cameraId = VCCameraList.getInstance().getSelectedCameraId();

		VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		if (iType == TYPE_BRIGHTNESS)
			return camera.getImgBrightness();
		else if (iType == TYPE_CONTRAST)
			return camera.getImgContrast();
		else if (iType == TYPE_SHARPNESS)
			return camera.getImgSharpness();
		else if (iType == TYPE_NOISE_FILTER)
			return camera.getImgNoiseFilter();
		else if (iType == TYPE_SATURATION)
			return camera.getImgSaturation();

		// Unknown codes yield 0, which _setRadioButton would show as Normal.
		return 0;
	}

	@Override
	public void gotoPreviousScreen() {

	}

	@Override
	protected void dialogOkButtonClicked() {
		// Registration happens before both saves, so it is in place while they run.
		_controller.registerNotifier();
		changeSaveButtonState(false);
		// The camera save comes first, then the server save with the image-quality settings type.
		_controller.saveSettingsToCamera();
		_controller.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_IMAGE_QUALITY_PARAMS);
	}

	/**
	 * Only the noise-filter row is re-oriented; the radio groups keep their layout.
	 */
	private void _adjustViews(int iOrientation) {
		adjustLayoutOrientation(_llNoiseFilter, iOrientation);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Re-applies the orientation when the configuration changes without the view being
		// rebuilt.
		_adjustViews(config.orientation);
	}

	/**
	 * Lets the controller tick or untick the noise default checkbox. A change in state calls the
	 * controller's checked-change listener again.
	 */
	public void setDefaultNoiseFilterChecked(boolean isChecked) {
		_cbNoiseFilter.setChecked(isChecked);
	}

}
