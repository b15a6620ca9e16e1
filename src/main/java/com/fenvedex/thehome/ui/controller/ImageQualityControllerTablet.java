/*
 * Keeps five image settings of the selected camera for the tablet screen: brightness, contrast,
 * sharpness, saturation and noise filter. For each setting it caches two values: the one last read
 * or saved (_prev*) and the one currently picked in the fragment. Radio clicks, default checkboxes
 * and releasing the noise filter seek bar all route into _setImageQualityFrmUser, which pulls the
 * current choice back from the fragment into the matching cache field. On save, the cached values
 * are written to the camera model, the _prev* fields catch up, and the change goes to the server
 * as one image quality request.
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
import com.fenvedex.thehome.ui.FragmentImageQualityTablet;

public class ImageQualityControllerTablet extends SettingsBaseController implements
        SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Camera resolved once at construction from the selected id; it is used only to seed the
     * initial values.
     */
    private VCCamera _camera;
    private FragmentImageQualityTablet _fragment;

    /**
     * Working values, updated as the user picks options and compared with the _prev* fields to
     * decide whether anything changed.
     */
    private int _valueBrightness;
    private int _valueContrast;
    private int _valueSharpness;
    private int _valueSaturtion;
    private int _noiseFilterProgressValue;

    /**
     * Baseline values, set from the camera at construction and moved forward on each save, so
     * isSettingsChanged turns false right after saveSettingsToCamera.
     */
    private int _prevBrightness;
    private int _prevContrast;
    private int _prevSharpness;
    private int _prevSaturation;
    private int _prevNoiseFilter;

    public ImageQualityControllerTablet(FragmentImageQualityTablet fragment) {
        super(fragment);

        _fragment = fragment;
        String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        _camera = VCCameraList.getInstance().getCameraById(selectedCameraId);

        _initPreviousSetting();
    }

    private void _initPreviousSetting() {
        // Chained assignment seeds each working value and its baseline with the same camera value,
        // so a freshly built controller reports no change.
        _prevNoiseFilter = _noiseFilterProgressValue = _camera.getImgNoiseFilter();
        _prevBrightness = _valueBrightness = _camera.getImgBrightness();
        _prevContrast = _valueContrast = _camera.getImgContrast();
        _prevSaturation = _valueSaturtion = _camera.getImgSaturation();
        _prevSharpness = _valueSharpness = _camera.getImgSharpness();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the noise filter seek bar updates the cache here; progress events from any other
        // seek bar are ignored.
        if (seekBar.getId() == R.id.sb_noise_filter_tablet) {
            _noiseFilterProgressValue = progress;
            _fragment.setSeekBarTextValue(progress, 122);

            // Keeps the default checkbox in step with the bar: landing exactly on
            // AppConstants.NOISE_FILTER_DEFAULT checks it, and any other position unchecks it.
            if (_noiseFilterProgressValue == AppConstants.NOISE_FILTER_DEFAULT)
                _fragment.setDefaultNoiseFilterChecked(true);
            else
                _fragment.setDefaultNoiseFilterChecked(false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Takes the final position from whichever bar was released and treats it as the noise
        // filter. It pushes that position to the fragment's label and bar before
        // _setImageQualityFrmUser(122) re-reads it through getSeekBarValue.
        _noiseFilterProgressValue = seekBar.getProgress();
        _fragment.setSeekBarTextValue(_noiseFilterProgressValue, 122);
        _fragment.setSeekBarValue(_noiseFilterProgressValue,122);
        _setImageQualityFrmUser(122);
    }

	@Override
	public boolean isSettingsChanged() {
        // Compares cached values only, not the widgets, so a setting counts as changed only after
        // one of the listeners has copied it from the fragment.
        if (_valueBrightness != _prevBrightness
                || _valueContrast != _prevContrast
                || _valueSaturtion != _prevSaturation
                || _valueSharpness != _prevSharpness
                || _noiseFilterProgressValue != _prevNoiseFilter) {
            return true;
        } else {
            return false;
        }
	}

	@Override
	public void saveSettingsToCamera() {
        // Looks the camera up again by the currently selected id rather than reusing _camera.
        String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera cameraToUpdate = VCCameraList.getInstance().getCameraById(selectedCameraId);
        // Each setter is paired with advancing its baseline, so after this call every working
        // value equals its _prev* value.
        cameraToUpdate.setImgBrightness(_valueBrightness);
        _prevBrightness = _valueBrightness;
        cameraToUpdate.setImgContrast(_valueContrast);
        _prevContrast = _valueContrast;
        cameraToUpdate.setImgNoiseFilter(_noiseFilterProgressValue);
        _prevNoiseFilter = _noiseFilterProgressValue;
        cameraToUpdate.setImgSaturation(_valueSaturtion);
        _prevSaturation = _valueSaturtion;
        cameraToUpdate.setImgSharpness(_valueSharpness);
        _prevSharpness = _valueSharpness;
	}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_save_image_quality:
                // Nothing is sent when no value differs from its baseline; the user gets a toast
                // instead.
                if (isSettingsChanged()) {
                    // Order: the notifier is registered and the save button disabled before the
                    // request goes out, and the camera model is updated before
                    // saveSettingsToServer is called.
                    registerNotifier();
                    _fragment.changeSaveButtonState(false);
                    saveSettingsToCamera();
                    saveSettingsToServer(SETTINGS_TYPE_IMAGE_QUALITY_PARAMS);
                } else {
                    Toast.makeText(_fragment.getActivity(),
                            _fragment.getString(R.string.lbl_settings_not_changed),
                            Toast.LENGTH_LONG).show();
                }
                break;
            // Any of the five radio buttons in a group re-reads the whole group's checked value
            // through the fragment, instead of mapping the button id to a level here.
            case R.id.rb_br_lowest:
            case R.id.rb_br_low:
            case R.id.rb_br_normal:
            case R.id.rb_br_high:
            case R.id.rb_br_highest:
                _setImageQualityFrmUser(119);
                break;
            case R.id.rb_contr_lowest:
            case R.id.rb_contr_low:
            case R.id.rb_contr_normal:
            case R.id.rb_contr_high:
            case R.id.rb_contr_highest:
                _setImageQualityFrmUser(120);
                break;
            case R.id.rb_sharpness_lowest:
            case R.id.rb_sharpness_low:
            case R.id.rb_sharpness_normal:
            case R.id.rb_sharpness_high:
            case R.id.rb_sharpness_highest:
                _setImageQualityFrmUser(121);
                break;
            case R.id.rb_sat_lowest:
            case R.id.rb_sat_low:
            case R.id.rb_sat_normal:
            case R.id.rb_sat_high:
            case R.id.rb_sat_highest:
                _setImageQualityFrmUser(123);
                break;
        }
    }

    // 119 brightness, 120 contrast, 121 sharpness, 122 noise filter, 123 saturation
    private void _setImageQualityFrmUser(int type) {
        // Radio groups hand back their value as a string that goes through Integer.parseInt, which
        // throws NumberFormatException on non-numeric text. The noise filter comes straight from
        // the seek bar as an int, and an unknown type changes nothing.
        switch (type) {
            case 119:
                _valueBrightness = Integer.parseInt(_fragment.checkedRadioValue(119));
                break;
            case 120:
                _valueContrast = Integer.parseInt(_fragment.checkedRadioValue(120));
                break;
            case 121:
                _valueSharpness = Integer.parseInt(_fragment.checkedRadioValue(121));
                break;
            case 122:
                _noiseFilterProgressValue = _fragment.getSeekBarValue();
                break;
            case 123:
                _valueSaturtion = Integer.parseInt(_fragment.checkedRadioValue(123));
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The fragment applies or releases the default first, and the value is read back only when
        // the box is checked, so the cache holds whatever the fragment set; unchecking leaves the
        // cached value as it was.
        switch (compoundButton.getId()) {
            case R.id.cb_set_default_brightness_tablet:
                _fragment.setDefault(isChecked, 119);
                if (isChecked)
                    _setImageQualityFrmUser(119);
                break;
            case R.id.cb_set_default_contrast_tablet:
                _fragment.setDefault(isChecked, 120);
                if (isChecked)
                    _setImageQualityFrmUser(120);
                break;
            case R.id.cb_set_default_sharpness_tablet:
                _fragment.setDefault(isChecked, 121);
                if (isChecked)
                    _setImageQualityFrmUser(121);
                break;
            case R.id.cb_set_default_noise_filter_tablet:
                _fragment.setDefault(isChecked, 122);
                if (isChecked)
                    _setImageQualityFrmUser(122);
                break;
            case R.id.cb_set_default_saturation_tablet:
                _fragment.setDefault(isChecked, 123);
                if (isChecked)
                    _setImageQualityFrmUser(123);
                break;
            default:
                break;
        }

    }
}
