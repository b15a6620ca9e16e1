package com.fenvedex.thehome.ui.controller;

import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentCloudStorageResolution;
import com.fenvedex.thehome.ui.FragmentLiveStreamingResolution;
import com.fenvedex.thehome.ui.FragmentSettingsBase;

/**
 * Serves both the live streaming and the cloud storage resolution screens. Any fragment that is
 * not a FragmentCloudStorageResolution is treated as a FragmentLiveStreamingResolution.
 */
public class ResolutionController extends SettingsBaseController implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private Fragment _resolution;
    private VCCamera _camera;
    /**
     * Resolution read at construction: stream 1 for cloud storage, stream 0 for live streaming. It
     * is set only in the constructor, so isSettingsChanged always compares against it.
     */
    private String _prevResolution;

    public ResolutionController(Fragment resolution) {
        // The fragment must also be a FragmentSettingsBase, or this cast throws.
        super((FragmentSettingsBase) resolution);
        _resolution = resolution;
        String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        // The camera is captured once here. saveSettingsToCamera looks it up again by the current
        // selection.
        _camera = VCCameraList.getInstance().getCameraById(selectedCameraId);
        if (_resolution instanceof FragmentCloudStorageResolution) {
            _prevResolution = _camera.getStream1Resolution();
        } else {
            _prevResolution = _camera.getStream0Resolution();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (_resolution instanceof FragmentCloudStorageResolution) {
            if (isChecked) {
                ((FragmentCloudStorageResolution) _resolution).setDefault(true);
                // The checked radio value is read only when the fragment's flag is 0.
                if (((FragmentCloudStorageResolution) _resolution).flag == 0)
                    setResolutionValueFrmUser();
            } else {
                ((FragmentCloudStorageResolution) _resolution).setDefault(false);
            }
        } else {
            if (isChecked) {
                ((FragmentLiveStreamingResolution) _resolution).setDefault(true);
                if (((FragmentLiveStreamingResolution) _resolution).flag == 0)
                    setResolutionValueFrmUser();
            } else {
                ((FragmentLiveStreamingResolution) _resolution).setDefault(false);
            }
        }

    }

    /**
     * gets the value which checked by the user
     */
    public void setResolutionValueFrmUser() {

        if (_resolution instanceof FragmentCloudStorageResolution) {
            ((FragmentCloudStorageResolution) _resolution).checkedRadioValue();
        } else {
            ((FragmentLiveStreamingResolution) _resolution).checkedRadioValue();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_wqvga:
            case R.id.radio_wvga:
            case R.id.radio_720p:
                // Choosing a radio button only reads the value; nothing is saved until Save is
                // pressed.
                setResolutionValueFrmUser();
                break;
            case R.id.iv_back:
                // Back offers to save only when the checked value differs from the one read at
                // construction.
                if (isSettingsChanged()) {
                    if (_resolution instanceof FragmentLiveStreamingResolution) {
                        ((FragmentLiveStreamingResolution) _resolution).displaySaveSettingsDialog();
                    } else {
                        ((FragmentCloudStorageResolution) _resolution).displaySaveSettingsDialog();
                    }
                } else {
                    if (_resolution instanceof FragmentLiveStreamingResolution) {
                        ((FragmentLiveStreamingResolution) _resolution).gotoPreviousScreen();
                    } else {
                        ((FragmentCloudStorageResolution) _resolution).gotoPreviousScreen();
                    }
                }
                break;
            case R.id.iv_save:

                // The Save button is disabled before anything is sent.
                if (_resolution instanceof FragmentLiveStreamingResolution) {
                    ((FragmentLiveStreamingResolution) _resolution).changeSaveButtonState(false);
                } else {
                    ((FragmentCloudStorageResolution) _resolution).changeSaveButtonState(false);
                }
                // Registers before sending so that the replies reach this controller.
                registerNotifier();
                // The cached camera model is updated first, then the server.
                saveSettingsToCamera();
                if (_resolution instanceof FragmentLiveStreamingResolution) {
                    // Live streaming sends 110; cloud storage sends 111.
                    saveSettingsToServer(SETTINGS_TYPE_LIVE_STREAMING_RESOLUTION);
                } else {
                    saveSettingsToServer(SETTINGS_TYPE_CLOUD_STORAGE_RESOLUTION);
                }
                break;
        }
    }

    /**
     * getting live streaming value from camera
     *
     * @return String
     */
    public String getCameraLiveStreamingResolutionValue() {
        String value = _camera.getStream0Resolution();
        return value;
    }

    /**
     * getting cloud storage value from camera
     *
     * @return String
     */
    public String getCameraCloudStorageResolutionValue() {
        String value = _camera.getStream1Resolution();
        return value;
    }

    @Override
    public boolean isSettingsChanged() {
        String value = "";
        if (_resolution instanceof FragmentLiveStreamingResolution) {
            value = ((FragmentLiveStreamingResolution) _resolution).checkedRadioValue();
        } else if (_resolution instanceof FragmentCloudStorageResolution) {
            value = ((FragmentCloudStorageResolution) _resolution).checkedRadioValue();
        }
        // A null checked value counts as unchanged, and the comparison ignores letter case.
        return (value != null) && !value.equalsIgnoreCase(_prevResolution);
    }

    @Override
    public void saveSettingsToCamera() {
        String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        if (_resolution instanceof FragmentCloudStorageResolution) {
            String _resDiap = ((FragmentCloudStorageResolution) _resolution).checkedRadioValue();
            VCCameraList.getInstance().getCameraById(selectedCameraId).setStream1Resolution(_resDiap);
        } else {
            String _resDiap = ((FragmentLiveStreamingResolution) _resolution).checkedRadioValue();
            VCCameraList.getInstance().getCameraById(selectedCameraId).setStream0Resolution(_resDiap);
        }

    }

}
