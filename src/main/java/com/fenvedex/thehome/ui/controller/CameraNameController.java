package com.fenvedex.thehome.ui.controller;

import android.view.View;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentCameraName;
import com.fenvedex.thehome.utilities.CustomToast;

public class CameraNameController extends SettingsBaseController implements View.OnClickListener {
    private FragmentCameraName _cameraNameFragment;
    private String _previousCameraName;

    public CameraNameController(FragmentCameraName fragment) {
        super(fragment);
        _cameraNameFragment = fragment;

        // methods of this class always satisfy selected cameraId exist in camera list
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        // Snapshot of the name at construction; isSettingsChanged compares the edit text against
        // it. The selected camera must already be in the camera list here.
        _previousCameraName = VCCameraList.getInstance().getCameraById(cameraId).getCameraName();
    }

    @Override
    public boolean isSettingsChanged() {
        // Case counts, so a change in letter case alone counts as a change and back shows
        // the save dialog.
        return !_cameraNameFragment.getCameraNameFromEditText()
                .equals(_previousCameraName);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if(isSettingsChanged())
                    _cameraNameFragment.displaySaveSettingsDialog();
                else
                    _cameraNameFragment.gotoPreviousScreen();
                break;

            case R.id.iv_save:
                String cameraname = _cameraNameFragment.getCameraNameFromEditText();
                // camera names are limited to 32 characters
                if(cameraname.length() <= 32) {
                    if(_cameraNameFragment instanceof FragmentCameraName) {
                        _cameraNameFragment.changeSaveButtonState(false);
                    }
                    // Registration comes before the server save starts, so keep it above
                    // saveSettingsToServer.
                    registerNotifier();

                    if(_cameraNameFragment instanceof FragmentCameraName) {
                        _cameraNameFragment.hideSoftKeyboard();
                    }

                    // The local camera object is updated before the server save with code 101 is
                    // requested.
                    saveSettingsToCamera();
                    saveSettingsToServer(SETTINGS_TYPE_CAMERA_NAME);
                }
                else {
                    CustomToast.showToast(_cameraNameFragment.getActivity(),
                            R.string.msg_camera_max_length);
                }
                break;

        }
    }

    /**
     * Stores the name entered in the edit text field in the selected camera object
     */
    @Override
    public void saveSettingsToCamera() {
        // Stored as typed; the 32 character limit is checked only in onClick.
        String cameraName = _cameraNameFragment.getCameraNameFromEditText();

        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCameraList.getInstance().getCameraById(cameraId).setCameraName(cameraName);

    }
}
