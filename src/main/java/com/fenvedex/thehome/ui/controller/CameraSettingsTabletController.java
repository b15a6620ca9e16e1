/*
 * Runs the tablet camera settings screen, where a list of rows on one side swaps detail panes into
 * the settings container. The constructor loads a starting pane at once, then each row click
 * builds a new pane fragment and replaces whatever the container holds. The camera tamper and
 * offline detector toggles are saved as soon as they change: the inherited notifier is registered,
 * both toggle states are copied into the selected camera object, and the inherited server save is
 * called with a settings type naming the toggle that changed.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentAboutCameraTablet;
import com.fenvedex.thehome.ui.FragmentArmSchedular;
import com.fenvedex.thehome.ui.FragmentAudioSensitivityTablet;
import com.fenvedex.thehome.ui.FragmentCameraSettingsTablet;
import com.fenvedex.thehome.ui.FragmentCloudStorageTablet;
import com.fenvedex.thehome.ui.FragmentFirmwareVersion;
import com.fenvedex.thehome.ui.FragmentGeneralCameraSettingsTablet;
import com.fenvedex.thehome.ui.FragmentImageQualityTablet;
import com.fenvedex.thehome.ui.FragmentLiveStreamingTablet;
import com.fenvedex.thehome.ui.FragmentMotionSettingsTablet;
import com.fenvedex.thehome.ui.FragmentRecordingMode;
import com.fenvedex.thehome.ui.FragmentVideoAnalyticsTablet;
import com.fenvedex.thehome.ui.utilities.BaseFragment;

public class CameraSettingsTabletController extends SettingsBaseController
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Hosting tablet fragment; it supplies the activity whose fragment manager swaps the panes,
     * and it reports the current toggle states.
     */
    private FragmentCameraSettingsTablet _fragmentCameraSettingsTablet;

    public CameraSettingsTabletController(FragmentCameraSettingsTablet fragmentCameraSettingsTablet) {
        super(fragmentCameraSettingsTablet);
        _fragmentCameraSettingsTablet = fragmentCameraSettingsTablet;
        // Runs inside the constructor, so the fragment must already be attached to an activity
        // here, because the pane load goes through getActivity().
        _loadDefaultFragment();
    }

    @Override
    public void onClick(View view) {
        // Stays null for the back button and for any row not listed, so those clicks load no pane.
        BaseFragment fragment = null;
        switch (view.getId()) {
            case R.id.iv_back:
                _fragmentCameraSettingsTablet.loadPreviousScreen();
                break;

            // The camera name row opens the general settings pane, not a name editor.
            case R.id.rl_camera_name:    // To load general screen
                fragment = new FragmentGeneralCameraSettingsTablet();
                break;

            case R.id.rl_image_quality:
                fragment = new FragmentImageQualityTablet();
                break;

            case R.id.rl_about_camera:
                fragment = new FragmentAboutCameraTablet();
                break;

            case R.id.rl_live_streaming:
                fragment = new FragmentLiveStreamingTablet();
                break;

            case R.id.rl_record_mode:
                fragment = new FragmentRecordingMode();
                break;

            case R.id.rl_cloud_storage:
                fragment = new FragmentCloudStorageTablet();
                break;

            case R.id.rl_arm_schedular:
                fragment = new FragmentArmSchedular();
                break;

            case R.id.rl_noise_detector:
                fragment = new FragmentAudioSensitivityTablet();
                break;

            case R.id.rl_intrusion_detector:
                fragment = new FragmentMotionSettingsTablet();
                break;

            case R.id.rl_video_analytics:
                fragment = new FragmentVideoAnalyticsTablet();
                break;
        }
        // Each click makes a fresh fragment, so a pane does not keep its state when reopened.
        if(fragment != null)
            _loadFragment(fragment, R.id.settings_container);
    }

    /**
     * To replace the content of the given container with a fragment
     * @param fragment: fragment that needs to be loaded
     */
    private void _loadFragment(Fragment fragment, int containerId) {
        FragmentTransaction transaction = _fragmentCameraSettingsTablet.getActivity().getSupportFragmentManager().
                beginTransaction();
        // The transaction is never added to the back stack, so the system back button does not
        // step back through earlier panes.
        transaction.replace(containerId, fragment);
        transaction.commit();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any other toggle on this screen is ignored here.
        switch (buttonView.getId()) {
            case R.id.toggle_camera_tamper:
                registerNotifier();
                // Both toggle states are copied whichever one changed, so the camera object
                // matches the screen for both before the server request for one type is sent.
                saveSettingsToCamera();
                saveSettingsToServer(SETTINGS_TYPE_CAMERA_TEMPER);
                break;

            case R.id.toggle_offline_detector:
                registerNotifier();
                saveSettingsToCamera();
                saveSettingsToServer(SETTINGS_TYPE_OFFLINE_DETECTOR);
                break;
        }
    }

    /**
     * @return always false, toggles on this screen are saved as soon as they change
     */
    @Override
    public boolean isSettingsChanged() {
        return false;
    }

    /**
     * Copies the offline detector and camera tamper toggle states into the selected camera object
     */
    @Override
    public void saveSettingsToCamera() {
        // Methods of this class call are always performed after confirming selected cameraId exist in Camera List
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();

        boolean isEnable = _fragmentCameraSettingsTablet.isOfflineDetectorEnabled();
        VCCameraList.getInstance().getCameraById(cameraId).setOfflineDetectionEnable(isEnable);

        isEnable = _fragmentCameraSettingsTablet.isCameraTemperEnabled();
        VCCameraList.getInstance().getCameraById(cameraId).setCameraTamperEnable(isEnable);
    }

    private void _loadDefaultFragment() {
        Fragment fragment;
        // For example, when loadDefault() returns false the screen opens on the firmware version
        // pane instead of the general settings pane.
        if (_fragmentCameraSettingsTablet.loadDefault())
            fragment = new FragmentGeneralCameraSettingsTablet();
        else
            fragment = new FragmentFirmwareVersion();

        _loadFragment(fragment, R.id.settings_container);
    }
}
