/*
 * Edits either the minimum or the maximum person width of the selected camera, chosen by comparing
 * widthType with the MIN_WIDTH and MAX_WIDTH resource strings. The constructor loads the matching
 * camera value as both the working value and the previous value. Seek bar and checkbox callbacks
 * change the working value and the fragment display. onClick writes the value to the camera model
 * and sends it to the server.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentWidthSettings;

public class WidthSettingsController extends SettingsBaseController implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private FragmentWidthSettings _widthSettings;
    private int _progressValue;
    private String _widthType;
    private int _prevWidhtSettingValue;

    public WidthSettingsController(FragmentWidthSettings fragmentWidthSettings, String widthType) {
        super(fragmentWidthSettings);
        _widthSettings = fragmentWidthSettings;
        _widthType = widthType;
        String curCam = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera cam = VCCameraList.getInstance().getCameraById(curCam);
        // Any widthType other than the MIN_WIDTH string loads the maximum width here, but the
        // later methods act only on an exact MIN_WIDTH or MAX_WIDTH match.
        if (_widthSettings.getString(R.string.MIN_WIDTH).equals(_widthType)) {
            _progressValue = cam.getPeopleMinWidth();
        } else {
            _progressValue = cam.getPeopleMaxWidth();
        }
        _prevWidhtSettingValue = _progressValue;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        _progressValue = seekBar.getProgress();
        String curCam = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera cam = VCCameraList.getInstance().getCameraById(curCam);

        if (_widthSettings.getString(R.string.MIN_WIDTH).equals(_widthType)) {
            int maxWidthValue = cam.getPeopleMaxWidth();
            // The minimum stays strictly below the camera's current maximum: with a maximum of 80,
            // progress of 80 or 85 becomes 79.
            if (_progressValue >= maxWidthValue) {
                _progressValue = maxWidthValue - 1;
            }
            _widthSettings.setSeekBarTextValue(_progressValue);
            _widthSettings.setSeekBarValue(_progressValue);
        } else if (_widthSettings.getString(R.string.MAX_WIDTH).equals(_widthType)) {
            int minWIdthValue = cam.getPeopleMinWidth();
            // The maximum is moved just above the minimum when dragged below it: with a minimum of
            // 20, progress 15 becomes 21, while 20 is kept.
            if (_progressValue < minWIdthValue) {
                _progressValue = minWIdthValue + 1;
            }
            _widthSettings.setSeekBarTextValue(_progressValue);
            _widthSettings.setSeekBarValue(_progressValue);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (_widthSettings.getString(R.string.MAX_WIDTH).equals(_widthType)) {
            // Checking the default box pins the bar to the default value and disables it;
            // unchecking only re-enables the bar and keeps the current value.
            if (isChecked) {
                _widthSettings.setSeekBarValue(AppConstants.MAX_WIDTH);
                _widthSettings.setSeekBarTextValue(AppConstants.MAX_WIDTH);
                _widthSettings.enableSeekbar(false);
                _progressValue = AppConstants.MAX_WIDTH;
            } else {
                _widthSettings.enableSeekbar(true);
            }

        } else if (_widthSettings.getString(R.string.MIN_WIDTH).equals(_widthType)) {
            if (isChecked) {
                _widthSettings.setSeekBarValue(AppConstants.MIN_WIDTH);
                _widthSettings.setSeekBarTextValue(AppConstants.MIN_WIDTH);
                _widthSettings.enableSeekbar(false);
                _progressValue = AppConstants.MIN_WIDTH;
            } else {
                _widthSettings.enableSeekbar(true);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_save: {
                // Save does not check isSettingsChanged, so every press writes the camera and
                // sends a request. The button is disabled and the notifier registered before
                // either save starts.
                _widthSettings.changeSaveButtonState(false);
                registerNotifier();
                saveSettingsToCamera();
                if (_widthSettings.getString(R.string.MAX_WIDTH).equals(_widthType)) {
                    saveSettingsToServer(SETTINGS_TYPE_MAX_WIDTH);
                } else if (_widthSettings.getString(R.string.MIN_WIDTH).equals(_widthType)) {
                    saveSettingsToServer(SETTINGS_TYPE_MIN_WIDTH);
                }
                break;
            }
        }
    }

    @Override
    public boolean isSettingsChanged() {
        return (_progressValue != _prevWidhtSettingValue);
    }

    @Override
    public void saveSettingsToCamera() {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        if (_widthSettings.getString(R.string.MAX_WIDTH).equals(_widthType)) {
            VCCameraList.getInstance().getCameraById(cameraId).setPeopleMaxWidth(_progressValue);
        } else if (_widthSettings.getString(R.string.MIN_WIDTH).equals(_widthType)) {
            VCCameraList.getInstance().getCameraById(cameraId).setPeopleMinWidth(_progressValue);
        }
    }
}
