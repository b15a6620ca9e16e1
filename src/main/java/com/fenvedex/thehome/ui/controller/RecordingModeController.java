/*
 * Handles the recording-mode settings screen, where the user picks continuous or event recording
 * for the selected camera. The constructor stores the camera's current continuous-recording flag
 * as a baseline, and isSettingsChanged compares it with the radio choice read from the fragment
 * through checkedRadioValue. Saving event mode goes ahead at once; saving continuous mode also
 * requires the camera's subscription to allow continuous recording, and otherwise a subscription
 * dialog is shown.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;
import android.widget.CompoundButton;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentRecordingMode;

public class RecordingModeController extends SettingsBaseController
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private VCCamera _camera;
    private boolean _prevRecordingMode;
    private final FragmentRecordingMode _fragment;

    public RecordingModeController(FragmentRecordingMode fragment) {
        super(fragment);
        _fragment = fragment;
        String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        // The camera is looked up once, at construction, and must exist; the subscription check on
        // save uses this same object.
        _camera = VCCameraList.getInstance().getCameraById(selectedCameraId);
        _prevRecordingMode = _camera.iscontinuousRecordingEnabled();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The check box only switches the fragment's default display and does not change the value
        // that is saved.
        if (isChecked) {
            _fragment.setDefault(true);
        } else {
            _fragment.setDefault(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (isSettingsChanged()) {
                    _fragment.displaySaveSettingsDialog();
                } else {
                    _fragment.gotoPreviousScreen();
                }
                break;
            case R.id.iv_save:
            case R.id.iv_save_record_tablet: {
                // The local name holds the radio choice, true for continuous. A false value saves
                // event mode without any subscription check.
                boolean isSettingsChanged = _fragment.checkedRadioValue();
                if (!isSettingsChanged) {
                    _fragment.changeSaveButtonState(false);
                    registerNotifier();
                    saveSettingsToCamera();
                    saveSettingsToServer(SETTINGS_TYPE_RECORD_MODE);
                } else if (_camera.getCameraSubscription().isContinuousRecording()) {
                    _fragment.changeSaveButtonState(false);
                    registerNotifier();
                    saveSettingsToCamera();
                    saveSettingsToServer(SETTINGS_TYPE_RECORD_MODE);

                } else {
                    _fragment.displaySubscriptionPlanDialog();
                }
                break;
            }
            case R.id.radio_continuous_RM:
            case R.id.radio_event_RM: {

                _fragment.checkedRadioValue();
                break;
            }
        }
    }

    public boolean isContinuousRecordingModeEnabled() {
        return _camera.iscontinuousRecordingEnabled();
    }

    @Override
    public boolean isSettingsChanged() {
        boolean isContRecordingMode = _fragment.checkedRadioValue();
        return (_prevRecordingMode != isContRecordingMode);
    }

    @Override
    public void saveSettingsToCamera() {
        boolean isContRecordingMode = _fragment.checkedRadioValue();
        String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        // The baseline is updated before the camera model is written, so isSettingsChanged returns
        // false right after a save.
        _prevRecordingMode = isContRecordingMode;
        VCCameraList.getInstance().getCameraById(selectedCameraId)
                .setcontinuousRecordingEnabled(isContRecordingMode);
    }
}
