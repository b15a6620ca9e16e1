/*
 * Edits one image setting of the selected camera, chosen by a type code passed to the constructor:
 * the noise filter (104) uses a seek bar and the others use a radio group. The constructor seeds a
 * baseline from the camera model, and radio clicks, seek bar releases and the default checkbox
 * copy the fragment's current choice into _value or _progressValue. Save writes that value to the
 * camera model and sends a request whose kind depends on the type. Back first offers to save when
 * the fragment's current choice differs from the baseline.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentImageQualitySettings;

public class ImageQualitySettingsController extends SettingsBaseController implements  CompoundButton.OnCheckedChangeListener,
					View.OnClickListener, SeekBar.OnSeekBarChangeListener

{
    private FragmentImageQualitySettings _imageQualitySettings;
	// 101 brightness, 102 contrast, 103 sharpness, 104 noise filter, 105 saturation
	private int _type;
    /**
     * Working value for the radio-based types, while _progressValue holds the noise filter value;
     * only the one matching _type is used.
     */
    private int _value;
    private int _progressValue;
    /**
     * Value read from the camera when the controller was built; isSettingsChanged compares the
     * fragment's choice with it.
     */
    private int _prevImageSettingsValue;

    public ImageQualitySettingsController(FragmentImageQualitySettings imageQualitySettings, int type) {
		super(imageQualitySettings);
        _imageQualitySettings  = imageQualitySettings;
		_type  = type;
        String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        // Only the field matching the type is seeded; an unrecognised type leaves both working
        // values and the baseline at 0.
        if (_type == 104) {
            _prevImageSettingsValue = _progressValue = VCCameraList.getInstance().getCameraById(selectedCameraId).getImgNoiseFilter();
        } else if (_type == 101) {
            _prevImageSettingsValue = _value = VCCameraList.getInstance().getCameraById(selectedCameraId).getImgBrightness();
        } else if (_type == 102) {
            _prevImageSettingsValue = _value = VCCameraList.getInstance().getCameraById(selectedCameraId).getImgContrast();
        } else if (_type == 103) {
            _prevImageSettingsValue = _value = VCCameraList.getInstance().getCameraById(selectedCameraId).getImgSharpness();
        } else if (_type == 105) {
            _prevImageSettingsValue = _value = VCCameraList.getInstance().getCameraById(selectedCameraId).getImgSaturation();
        }
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
	{
        // The fragment applies or releases the default first, and only a checked box re-reads the
        // value, so unchecking keeps the last picked value.
        _imageQualitySettings.setDefault(isChecked);
			if(isChecked)
				_setImageQualityFrmUser();
	}

    private void _setImageQualityFrmUser() {
        if (_type == 104) {
            _progressValue = _imageQualitySettings.getSeekBarValue();
        } else {
            _value = _imageQualitySettings.checkedRadioValue();
        }
    }

	public void setImageQualitySettingToServer() {
        // Each type maps to its own settings kind; an unrecognised type sends no request.
        if (_type == 101) {
            saveSettingsToServer(SETTINGS_TYPE_IMG_BRIGHTNESS);
        } else if (_type == 102) {
            saveSettingsToServer(SETTINGS_TYPE_IMG_CONTRAST);
        } else if (_type == 103) {
            saveSettingsToServer(SETTINGS_TYPE_IMG_SHARPNESS);
        } else if (_type == 104) {
            saveSettingsToServer(SETTINGS_TYPE_IMG_NOISE_FILTER);
        } else if (_type == 105) {
            saveSettingsToServer(SETTINGS_TYPE_IMG_SATURATION);
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
                if (isSettingsChanged()) {
                    _imageQualitySettings.displaySaveSettingsDialog();
				} else {
                    _imageQualitySettings.gotoPreviousScreen();
				}
				break;
		case R.id.rb_lowest:		
		case R.id.rb_low:		
		case R.id.rb_normal:
		case R.id.rb_high:
		case R.id.rb_highest:
                _setImageQualityFrmUser();
			break;
		case R.id.iv_save:
                // Save does not consult isSettingsChanged: it disables the button, registers the
                // notifier and updates the camera model, then issues the server request.
                _imageQualitySettings.changeSaveButtonState(false);
                registerNotifier();
                saveSettingsToCamera();
                setImageQualitySettingToServer();
			break;

		default:
			break;
		}	
	}

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every progress event is treated as the noise filter, whatever bar it comes from; landing
        // exactly on NOISE_FILTER_DEFAULT checks the default box, and any other value unchecks it.
        _progressValue = progress;
        _imageQualitySettings.setSeekBarTextValue(progress);

        if (_progressValue == AppConstants.NOISE_FILTER_DEFAULT)
            _imageQualitySettings.setDefaultNoiseFilterChecked(true);
        else
            _imageQualitySettings.setDefaultNoiseFilterChecked(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The released bar's position is written back to the label and the bar before
        // _setImageQualityFrmUser re-reads it from the fragment.
        _progressValue = seekBar.getProgress();
        _imageQualitySettings.setSeekBarTextValue(_progressValue);
        _imageQualitySettings.setSeekBarValue(_progressValue);
        _setImageQualityFrmUser();
    }

	@Override
	public boolean isSettingsChanged() {
        // Reads the live widget value rather than the cached field, so a choice counts as changed
        // even before a listener has copied it.
        int seetingValue = 0;
        if (_type == 104) {
            seetingValue = _imageQualitySettings.getSeekBarValue();
        } else {
            seetingValue = _imageQualitySettings.checkedRadioValue();
        }

        if (seetingValue != _prevImageSettingsValue) {
            return true;
        }
		return false;
	}

    @Override
	public void saveSettingsToCamera() {

        String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        // Writes only the cached value that matches the type; an unrecognised type writes nothing.
        if (_type == 104) {
            VCCameraList.getInstance().getCameraById(selectedCameraId).setImgNoiseFilter(_progressValue);
        } else if (_type == 101) {
            VCCameraList.getInstance().getCameraById(selectedCameraId).setImgBrightness(_value);
        } else if (_type == 102) {
            VCCameraList.getInstance().getCameraById(selectedCameraId).setImgContrast(_value);
        } else if (_type == 103) {
            VCCameraList.getInstance().getCameraById(selectedCameraId).setImgSharpness(_value);
        } else if (_type == 105) {
            VCCameraList.getInstance().getCameraById(selectedCameraId).setImgSaturation(_value);
        }
	}
}
