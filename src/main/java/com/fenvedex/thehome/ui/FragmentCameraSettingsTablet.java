/*
 * Shows the settings screen for the camera currently selected in the VCCameraList singleton, as a
 * two-pane tablet layout whose pane widths follow the device orientation. Every clickable row, the
 * back icon and both toggles report to one CameraSettingsTabletController, which is created before
 * the views are wired. The static from value, set by the constructors, decides in
 * loadPreviousScreen whether leaving goes to live video or to the camera list. onBackPress asks
 * the controller whether anything changed and shows the save dialog if so.
 */
package com.fenvedex.thehome.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.CameraSettingsTabletController;

public class FragmentCameraSettingsTablet extends FragmentSettingsBase {
    public static int FROM_CAMERA_LIST = 101;
    public static int FROM_LIVE_VIDEO = 102;
    /**
     * Static, so every constructor call overwrites the value seen by all instances;
     * loadPreviousScreen compares it against FROM_LIVE_VIDEO and treats any other value as the
     * camera list.
     */
    public static int from;
    private boolean _loadDefault;
    private CameraSettingsTabletController _controller = null;
    private LinearLayout _llLeftPane;
    private LinearLayout _llRightPane;
    private TextView _tvCameraName;
    private ToggleButton _tgCameraTemper;
    private ToggleButton _tgOfflineDetector;

    public FragmentCameraSettingsTablet() {

    }

    /**
     * Constructor
     */
    public FragmentCameraSettingsTablet(int from) {
        this.from = from;
        // The one-argument constructor always enables default loading; the two-argument form lets
        // the caller turn it off.
        this._loadDefault = true;
    }

    /**
     * Constructor to load default item
     */
    public FragmentCameraSettingsTablet(int from, boolean loadDefault) {
        this.from = from;
        this._loadDefault = loadDefault;
    }

    public boolean loadDefault() {
        return _loadDefault;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.camera_settings_tablet,
                container, false);
        // The controller must exist before _initUI, which registers it as the listener on every
        // row, toggle and the back icon.
        _controller = new CameraSettingsTabletController(this);
        _initUI(rootView);
        // Runs after _initUI, because the pane fields it reads are assigned there.
        _adjustLayoutWeights(getResources().getConfiguration().orientation);
        FontUtils.setRobotoFont(getActivity(), rootView);

        setHasOptionsMenu(false);
        return rootView;
    }

    @Override
    public void onResume() {
        // Lets the screen rotate with the sensor; onConfigurationChanged then re-applies the pane
        // weights.
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        super.onResume();
    }


    private void _initUI(View rootView) {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);

        RelativeLayout editCameraName = (RelativeLayout) rootView.findViewById(R.id.rl_camera_name);
        editCameraName.setOnClickListener(_controller);

        RelativeLayout rlOptAboutCamera = (RelativeLayout) rootView
                .findViewById(R.id.rl_about_camera);
        rlOptAboutCamera.setOnClickListener(_controller);

        RelativeLayout rlOptVideoAnalytics = (RelativeLayout) rootView
                .findViewById(R.id.rl_video_analytics);
        rlOptVideoAnalytics.setOnClickListener(_controller);

        RelativeLayout rlOptImageQuality = (RelativeLayout) rootView
                .findViewById(R.id.rl_image_quality);
        rlOptImageQuality.setOnClickListener(_controller);

        RelativeLayout rlOptLiveStream = (RelativeLayout) rootView.findViewById(R.id.rl_live_streaming);
        rlOptLiveStream.setOnClickListener(_controller);

        RelativeLayout rlOptCloudStorage = (RelativeLayout) rootView.findViewById(R.id.rl_cloud_storage);
        rlOptCloudStorage.setOnClickListener(_controller);

        RelativeLayout rlOptIntruderDetector = (RelativeLayout) rootView.findViewById(R.id.rl_intrusion_detector);
        rlOptIntruderDetector.setOnClickListener(_controller);

        TextView title = (TextView) rootView.findViewById(R.id.tv_title);
        title.setText(getString(R.string.lbl_camera_setting));

        RelativeLayout rlNoiseSensetivity = (RelativeLayout) rootView.findViewById(R.id.rl_noise_detector);
        rlNoiseSensetivity.setOnClickListener(_controller);

        RelativeLayout rlArmingScheduler = (RelativeLayout) rootView.findViewById(R.id.rl_arm_schedular);
        rlArmingScheduler.setOnClickListener(_controller);

        RelativeLayout rlOptMotionDetector = (RelativeLayout) rootView.findViewById(R.id.rl_record_mode);
        rlOptMotionDetector.setOnClickListener(_controller);

        _tgCameraTemper = (ToggleButton) rootView.findViewById(R.id.toggle_camera_tamper);
        // Initial state is set before the listener is attached, so loading the stored value does
        // not reach the controller as a user change.
        _tgCameraTemper.setChecked(camera.getCameraTamperEnable());
        _tgCameraTemper.setOnCheckedChangeListener(_controller);

        _tgOfflineDetector = (ToggleButton) rootView.findViewById(R.id.toggle_offline_detector);
        _tgOfflineDetector.setChecked(camera.getOfflineDetectionEnable());
        _tgOfflineDetector.setOnCheckedChangeListener(_controller);

        _tvCameraName = (TextView) rootView.findViewById(R.id.tv_camera_name_value);
        setCameraName();

        _llLeftPane = (LinearLayout) rootView.findViewById(R.id.ll_left_pane);
        _llRightPane = (LinearLayout) rootView.findViewById(R.id.settings_container);

        ImageView imgBack = (ImageView) rootView.findViewById(R.id.iv_back);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(_controller);
    }

    public void setCameraName() {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);

        String name = camera.getCameraName();
        // TextUtils.isEmpty treats null and "" alike, so a camera with no name shows its id
        // instead.
        String nameToShow = TextUtils.isEmpty(name) ? camera.getCameraId() : name;

        try {
            final String cameraName = nameToShow;
            // Posting to the UI thread lets this be called from any thread; failures are only
            // printed, so a detached fragment leaves the label unchanged.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        _tvCameraName.setText(cameraName, TextView.BufferType.EDITABLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isCameraTemperEnabled() {
        return _tgCameraTemper.isChecked();
    }

    public boolean isOfflineDetectorEnabled() {
        return _tgOfflineDetector.isChecked();
    }

    /**
     * This method upgrades weights of views at left and right pane of layout in landscape mode and vice versa.
     *
     * @param deviceOrientationMode current device orientation
     */
    private void _adjustLayoutWeights(int deviceOrientationMode) {
        // Both panes must be children of a LinearLayout, otherwise this cast fails.
        LinearLayout.LayoutParams llLeftPaneLP = (LinearLayout.LayoutParams) _llLeftPane.getLayoutParams();
        LinearLayout.LayoutParams llRightPaneLP = (LinearLayout.LayoutParams) _llRightPane.getLayoutParams();

        if (deviceOrientationMode == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape 1:2 gives the left pane one third of the width, e.g. 400 of 1200 px.
            llLeftPaneLP.weight = 1.0f;
            llRightPaneLP.weight = 2.0f;
        } else {
            // Portrait 1.2:1.8 gives the left pane 40%, e.g. 320 of 800 px.
            llLeftPaneLP.weight = 1.2f;
            llRightPaneLP.weight = 1.8f;
        }
        // Weights only take effect once the params are set back on the views, which also requests
        // a new layout.
        _llLeftPane.setLayoutParams(llLeftPaneLP);
        _llRightPane.setLayoutParams(llRightPaneLP);
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        _adjustLayoutWeights(newConfig.orientation);
    }

    @Override
    protected void dialogOkButtonClicked() {

    }

    public void loadPreviousScreen() {
        if (from == FROM_LIVE_VIDEO) {
            // Passes FragmentLiveVideoNew's own static from value back into the new live video
            // screen.
            FragmentLiveVideoNew _fragmentLiveVideo = new FragmentLiveVideoNew(FragmentLiveVideoNew.from);
            ((ScrPerimeterSecurityNew) getActivity()).switchToFragment(_fragmentLiveVideo, "Fragment_Live_Video", this);
        } else {
            FragmentCamerasList _cameraListFragment = new FragmentCamerasList();
            ((ScrPerimeterSecurityNew) getActivity()).switchToFragment(_cameraListFragment, null, this);
        }
    }

    @Override
    public void changeSaveButtonState(boolean activate) {

    }

    @Override
    public void gotoPreviousScreen() {
    }

    @Override
    public void onBackPress() {
        // Unsaved changes go through the save dialog; otherwise gotoPreviousScreen is called
        // directly.
        if(_controller.isSettingsChanged())
        {
            displaySaveSettingsDialog();
        }
        else
        {
            gotoPreviousScreen();
        }

    }
}
