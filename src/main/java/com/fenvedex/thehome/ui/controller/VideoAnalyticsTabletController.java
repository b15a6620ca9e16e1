/*
 * Edits a camera's motion sensitivity and event delay on the tablet layout and saves them. The
 * constructor copies the selected camera's two values into both the working fields and the _prev
 * snapshot. Seek bar and checkbox callbacks change the working fields and the fragment's display,
 * and onClick saves only when a working value differs from its snapshot. Saving writes the camera
 * model first, which also moves the snapshot forward, then sends the values through the base
 * class's server save.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentMaximumSize;
import com.fenvedex.thehome.ui.FragmentMinimumSize;
import com.fenvedex.thehome.ui.FragmentVideoAnalyticsTablet;

public class VideoAnalyticsTabletController extends SettingsBaseController implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private FragmentVideoAnalyticsTablet _fragment;
    /**
     * Working values edited by the UI; the _prev fields hold the last loaded or saved values that
     * isSettingsChanged compares against.
     */
    private int _progressSensitivityValue;
    private int _progressEventDelayValue;
    private int _prevSensitivity;
    private int _prevEventDelay;
    private final int MIN_SENSITIVITY=30;

    public VideoAnalyticsTabletController(FragmentVideoAnalyticsTablet fragmentVideoAnalyticsTablet) {
        super(fragmentVideoAnalyticsTablet);
        _fragment = fragmentVideoAnalyticsTablet;
        String curCam = VCCameraList.getInstance().getSelectedCameraId();
        _initSetting(curCam);
    }

    private void _initSetting(String camId) {
        // A null camera from getCameraById would throw here during construction.
        VCCamera cam = VCCameraList.getInstance().getCameraById(camId);
        _progressSensitivityValue = _prevSensitivity = cam.getSensitivity();
        _progressEventDelayValue = _prevEventDelay = cam.getEventDelay();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
        int id = sb.getId();

        switch (id) {
            case R.id.sb_sensitivity_tablet: {
                // The raw progress is stored even below MIN_SENSITIVITY; only the bar and its
                // label are raised. Example: progress 20 stores 20 but shows 30.
                _progressSensitivityValue = sb.getProgress();
                if (_progressSensitivityValue < MIN_SENSITIVITY) {
                    _fragment.setSeekBarValue(MIN_SENSITIVITY, 102);
                    _fragment.setSeekBarTextValue(MIN_SENSITIVITY, 102);
                } else {
                    _fragment.setSeekBarValue(_progressSensitivityValue, 102);
                    _fragment.setSeekBarTextValue(_progressSensitivityValue, 102);
                }
                // The default box is ticked only when the stored value equals
                // AppConstants.SENSITIVITY exactly.
                if (_progressSensitivityValue == AppConstants.SENSITIVITY) {
                    _fragment.setDefaultSensitivityChecked(true);
                } else {
                    _fragment.setDefaultSensitivityChecked(false);
                }
                break;
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar sb) {
        int id = sb.getId();

        switch (id) {
            case R.id.sb_event_delay_tablet: {
                // The event delay bar uses ten steps per unit, and its value is taken only when
                // the drag ends, unlike sensitivity, which updates on every change. Integer
                // division drops the remainder, so progress 47 gives 4.
                _progressEventDelayValue = sb.getProgress() / 10;
                _fragment.setSeekBarTextValue(_progressEventDelayValue, 108);

                if (_progressEventDelayValue == AppConstants.EVENT_DELAY_DEFAULT_VALUE.intValue()) {
                    _fragment.setDefaultEventDelayChecked(true);
                } else {
                    _fragment.setDefaultEventDelayChecked(false);
                }
                break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_set_default_sentivity_tablet: {
                if (isChecked) {
                    // Unchecking leaves the bar as it is. Unlike the event delay branch below,
                    // this branch does not assign _progressSensitivityValue itself.
                    _fragment.setSeekBarValue(AppConstants.SENSITIVITY, 102);
                    _fragment.setSeekBarTextValue(AppConstants.SENSITIVITY, 102);
                }
                break;
            }
            case R.id.cb_set_default_event_delay_tablet: {
                if (isChecked) {
                    _progressEventDelayValue = AppConstants.EVENT_DELAY_DEFAULT_VALUE;
                    // The stored delay is in bar units divided by ten, so the bar gets the default
                    // times ten; if the default were 5, the bar would be set to 50.
                    _fragment.setSeekBarValue(_progressEventDelayValue*10, 108);
                    _fragment.setSeekBarTextValue(_progressEventDelayValue, 108);
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_max_size: {
                _loadFragment(new FragmentMaximumSize(), R.id.settings_container);
                break;
            }
            case R.id.rl_min_size: {
                _loadFragment(new FragmentMinimumSize(), R.id.settings_container);
                break;
            }
            case R.id.iv_save: {
                // saveSettingsToCamera copies the working values into the snapshot, so pressing
                // save again without edits shows the not-changed toast. The notifier is registered
                // and the button disabled before either save starts.
                if (isSettingsChanged()) {
                    registerNotifier();
                    _fragment.changeSaveButtonState(false);
                    saveSettingsToCamera();
                    saveSettingsToServer(SETTINGS_TYPE_VIDEO_ANALYTICS_PARAMS);
                } else {
                    Toast.makeText(_fragment.getActivity(), _fragment.getString(R.string.lbl_settings_not_changed), Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    @Override
    public boolean isSettingsChanged() {
        return ((_progressSensitivityValue != _prevSensitivity)) || (_progressEventDelayValue != _prevEventDelay);
    }

    @Override
    public void saveSettingsToCamera() {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        _prevEventDelay = _progressEventDelayValue;
        _prevSensitivity = _progressSensitivityValue;
        VCCameraList.getInstance().getCameraById(cameraId).setSensitivity(_progressSensitivityValue);
        VCCameraList.getInstance().getCameraById(cameraId).setEventDelay(_progressEventDelayValue);
    }

    private void _loadFragment(Fragment fragment, int settingsContainer) {
        // The size fragment replaces whatever is in settingsContainer. No back-stack entry is
        // added here.
        FragmentManager fm = _fragment.getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(settingsContainer, fragment);
        ft.commit();
    }
}
