/*
 * Shows the selected camera's settings menu and hands every row and toggle event to one
 * controller. Each sub-screen opens by replacing this fragment in the shared container. The camera
 * comes from the singleton list by its selected id. Text labels are filled in onCreateView, while
 * listeners and toggle states are set in initUI, which runs on every onStart. The static from
 * field records which screen opened settings and decides where back leads. It is shared by all
 * instances: the int constructor overwrites it, and the no-arg constructor leaves it unchanged.
 */
package com.fenvedex.thehome.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.CameraSettingsController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;

/**
 * Camera setting fragment.
 *
 */
public class FragmentCameraSettings extends BaseFragment  {

    /**
     * Static, so the value outlives this instance and survives the no-arg constructor. Any value
     * other than FROM_LIVE_VIDEO or FROM_CRS_VIDEO, including the default 0, makes back go to the
     * camera list.
     */
    public static int from;
    /**
     * Origin codes that gotoPreviousScreen compares against from.
     */
    public static int FROM_CAMERA_LIST = 101;
    public static int FROM_LIVE_VIDEO = 102;
    public static int FROM_CRS_VIDEO = 103;

    private CameraSettingsController _cameraSettingsController;
    private String _cameraId;
    private VCCamera _vCCamera;
    private View view;

    /**
     * Leaves from as it is, so the earlier origin still decides back navigation.
     */
    public FragmentCameraSettings() {
    }

    public FragmentCameraSettings(int from) {
        // Writes the static, so it changes the origin seen by every instance, not only this one.
        FragmentCameraSettings.from = from;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        VCLog.info("GUI", "FragmentCameraSettings: onCreateView");

        view = inflater.inflate(R.layout.camera_setting, container, false);

        // Created before any label or listener is set, since initUI gives this controller to every
        // row and toggle. Its listener is unregistered in onDestroy.
        _cameraSettingsController = new CameraSettingsController(this);
       _cameraId = VCCameraList.getInstance().getSelectedCameraId();
        // This camera object is read once here and reused by initUI. The label helpers look it up
        // again by _cameraId.
        _vCCamera = VCCameraList.getInstance().getCameraById(_cameraId);

        FontUtils.setRobotoFont(getActivity(),view);
        setHasOptionsMenu(false);

        // Sets FragmentLiveVideoNew's static fromSettings flag each time this view is built.
        // Nothing in this class resets it.
        FragmentLiveVideoNew.fromSettings = true;

        // Update camera name
        setTextCameraName();

        // Update Audio Sensitivity
        setTextSensitivity();

        // Update firmware update status
        setTextFirmwareUpdate();


        return view;
    }

    @Override
    public void onStart() {

        VCLog.info("GUI", "FragmentCameraSettings: onStart");

        // Runs on every start, not only on view creation, so each toggle is reset from the camera
        // whenever the fragment starts again.
        initUI();

        super.onStart();

    }

    private void initUI() {
        RelativeLayout rl_live_streaming = (RelativeLayout) view.findViewById(R.id.rl_live_streaming);
        RelativeLayout rl_cloud_storage = (RelativeLayout) view.findViewById(R.id.rl_cloud_storage);
        RelativeLayout rl_image_quality = (RelativeLayout) view.findViewById(R.id.rl_image_quality);
        RelativeLayout rl_audio_sensitivity = (RelativeLayout)view.findViewById(R.id.rl_audio_sensitivity);
        RelativeLayout rl_camera_name = (RelativeLayout) view.findViewById(R.id.rl_camera_name);
        RelativeLayout rl_about_camera = (RelativeLayout) view.findViewById(R.id.rl_about_camera);
        RelativeLayout rl_service_plan = (RelativeLayout) view.findViewById(R.id.rl_service_plan);
        RelativeLayout rl_video_analytics = (RelativeLayout) view.findViewById(R.id.rl_video_analytics);

        ToggleButton toggleMD = (ToggleButton) view.findViewById(R.id.toggle_motion_detector);
        ToggleButton toggleFD = (ToggleButton)view.findViewById(R.id.toggle_face_detector);
        ToggleButton toggleID = (ToggleButton)view.findViewById(R.id.toggle_intrusion_detector);
        ToggleButton toggleTD = (ToggleButton)view.findViewById(R.id.toggle_camera_tamper);
        ToggleButton toggleNM = (ToggleButton)view.findViewById(R.id.toggle_noise_detector);
        ToggleButton togglePM = (ToggleButton)view.findViewById(R.id.toggle_pir);
        ToggleButton toggleAM = (ToggleButton)view.findViewById(R.id.toggle_alarm_in);
        ToggleButton toggleOD = (ToggleButton)view.findViewById(R.id.toggle_offline_detector);
        RelativeLayout rl_arm_schedular = (RelativeLayout) view.findViewById(R.id.rl_arm_schedular);
        ToggleButton toggle_monitor_light = (ToggleButton) view.findViewById(R.id.toggle_monitor_light);

        rl_live_streaming.setOnClickListener(_cameraSettingsController);
        rl_cloud_storage.setOnClickListener(_cameraSettingsController);
        rl_image_quality.setOnClickListener(_cameraSettingsController);
        rl_audio_sensitivity.setOnClickListener(_cameraSettingsController);
        rl_camera_name.setOnClickListener(_cameraSettingsController);
        rl_about_camera.setOnClickListener(_cameraSettingsController);
        rl_service_plan.setOnClickListener(_cameraSettingsController);
        rl_video_analytics.setOnClickListener(_cameraSettingsController);
        rl_arm_schedular.setOnClickListener(_cameraSettingsController);
        RelativeLayout rl_record_mode = (RelativeLayout) view.findViewById(R.id.rl_record_mode);
        rl_record_mode.setOnClickListener(_cameraSettingsController);

        // Listeners from a previous start are detached, then each toggle is set to the camera's
        // current state.
        toggle_monitor_light.setOnCheckedChangeListener(null);
        toggleMD.setOnCheckedChangeListener(null);
        toggleFD.setOnCheckedChangeListener(null);
        toggleID.setOnCheckedChangeListener(null);
        toggleTD.setOnCheckedChangeListener(null);
        toggleNM.setOnCheckedChangeListener(null);
        togglePM.setOnCheckedChangeListener(null);
        toggleAM.setOnCheckedChangeListener(null);
        toggleOD.setOnCheckedChangeListener(null);

        // On only when getPwled() returns exactly 1. Any other value, such as 0 or 2, shows the
        // toggle off.
        toggle_monitor_light.setChecked(_vCCamera.getPwled()==1);

        toggleMD.setChecked(_vCCamera.getMotionDetectorEnabled());

        toggleID.setChecked(_vCCamera.getIntrusionEnable());

        toggleTD.setChecked(_vCCamera.getCameraTamperEnable());

        toggleFD.setChecked(_vCCamera.getFaceDetectorEnabled());

        toggleNM.setChecked(_vCCamera.getNoiseDetectorEnable());

        togglePM.setChecked(_vCCamera.getPirEnabled());

        toggleAM.setChecked(_vCCamera.getAlarmEnabled());

        toggleOD.setChecked(_vCCamera.getOfflineDetectionEnable());

        // Listeners go back on only after every setChecked call, so the initial states set above
        // do not reach the controller as user changes.
        toggle_monitor_light.setOnCheckedChangeListener(_cameraSettingsController);
        toggleMD.setOnCheckedChangeListener(_cameraSettingsController);
        toggleFD.setOnCheckedChangeListener(_cameraSettingsController);
        toggleID.setOnCheckedChangeListener(_cameraSettingsController);
        toggleTD.setOnCheckedChangeListener(_cameraSettingsController);
        toggleNM.setOnCheckedChangeListener(_cameraSettingsController);
        togglePM.setOnCheckedChangeListener(_cameraSettingsController);
        toggleAM.setOnCheckedChangeListener(_cameraSettingsController);
        toggleOD.setOnCheckedChangeListener(_cameraSettingsController);

        // The face and motion detector rows and icons are shown only for this exact model string.
        // Other models keep their layout visibility. Because equals is called on the literal, a
        // null model simply fails the check.
        if("XMAN Cloud Camera".equals(_vCCamera.getModel())){
            RelativeLayout rlFD = (RelativeLayout) view.findViewById(R.id.rl_face_detector);
            rlFD.setVisibility(View.VISIBLE);
            ImageView ivFD = (ImageView) view.findViewById(R.id.iv_face_detector);
            ivFD.setVisibility(View.VISIBLE);

            RelativeLayout rlMD = (RelativeLayout) view.findViewById(R.id.rl_motion_detector);
            rlMD.setVisibility(View.VISIBLE);
            ImageView ivMD = (ImageView) view.findViewById(R.id.iv_motion_detector);
            ivMD.setVisibility(View.VISIBLE);
        }

        // tv_title and iv_back are looked up inside the title bar view, not across the whole
        // layout.
        View title_laout = view.findViewById(R.id.title_bar);
        TextView tv_title = (TextView) title_laout.findViewById(R.id.tv_title);
        tv_title.setText(R.string.title_camera_settings);
        ImageView iv_back = (ImageView) title_laout.findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(_cameraSettingsController);
    }

    /**
     * Shows the name, or the camera id when the name is null or empty.
     */
    private void setTextCameraName(){
        TextView tvCamName = (TextView) view.findViewById(R.id.tv_camera_name_value);
        String cameraName = VCCameraList.getInstance().getCameraById(_cameraId).getCameraName();
        if(TextUtils.isEmpty(cameraName)){
            tvCamName.setText(_cameraId);
        }else {
            tvCamName.setText(cameraName);
        }
    }

    private void setTextSensitivity(){
        VCCamera vCCamera = VCCameraList.getInstance().getCameraById(_cameraId);
        TextView tvSensitivity = (TextView) view.findViewById(R.id.tv_audio_sensitivity_value);
        int audioSensitivity = vCCamera.getAudioAlertSensitivity();
        // Maps sensitivity 1 (lowest) through 5 (highest) to a label. Any other value, such as 0
        // or 6, leaves the label text as the layout defines it.
        switch (audioSensitivity){
            case 1:
                tvSensitivity.setText(R.string.lbl_lowest);
                break;
            case 2:
                tvSensitivity.setText(R.string.lbl_low);
                break;
            case 3:
                tvSensitivity.setText(R.string.lbl_normal);
                break;
            case 4:
                tvSensitivity.setText(R.string.lbl_high);
                break;
            case 5:
                tvSensitivity.setText(R.string.lbl_highest);
                break;
            default:
                break;
        }
    }


    private void setTextFirmwareUpdate(){
        TextView tvFirmwareVersion = (TextView) view.findViewById(R.id.tv_about_camera_value);
        VCCamera vCCamera = VCCameraList.getInstance().getCameraById(_cameraId);
        // Both branches make the label visible, but only the update branch applies the green
        // style. The one-argument setTextAppearance(int) needs API level 23.
        if(vCCamera.getHasFirmwareUpdate()){
            tvFirmwareVersion.setVisibility(View.VISIBLE);
            tvFirmwareVersion.setText(getString(R.string.lbl_update));
            tvFirmwareVersion.setTextAppearance(R.style.tv_settings_value_green_style);
        }else{
            tvFirmwareVersion.setVisibility(View.VISIBLE);
            tvFirmwareVersion.setText(getString(R.string.lbl_up_to_date));
        }
    }

    /**
     * Start fragment camera name
     */
    public void startCameraName() {
        // The name screen returns later by creating a new settings fragment with the current from
        // value.
        FragmentCameraName cameraName = new FragmentCameraName();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Every start method follows this pattern: remove this fragment and add the target to
        // ll_fragments_container in one commit. No back stack entry is added, so coming back here
        // depends on the target building a new settings fragment.
        ft.remove(FragmentCameraSettings.this);
        ft.add(R.id.ll_fragments_container, cameraName, "Fragment_Camera_Name");
        ft.commit();
    }

    /**
     * Start fragment About camera
     */
    public void startAboutCamera() {
        FragmentAboutCamera about = new FragmentAboutCamera();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(FragmentCameraSettings.this);
        ft.add(R.id.ll_fragments_container, about, "Fragment_About_Camera");
        ft.commit();
    }

    /**
     * Start fragment record mode
     */
    public void startRecordMode() {
        // The tag passed to add lets other code find this screen with findFragmentByTag.
        FragmentRecordingMode recordingMode = new FragmentRecordingMode();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(FragmentCameraSettings.this);
        ft.add(R.id.ll_fragments_container, recordingMode, "Fragment_Record_Mode");
        ft.commit();
    }

    /**
     * Start fragment Service Plan.
     */
    public void startServicePlan() {
        FragmentSubscription fragmentSubscription = new FragmentSubscription();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(FragmentCameraSettings.this);
        ft.add(R.id.ll_fragments_container, fragmentSubscription, "Fragment_Subscription_From_Settings");
        ft.commit();
    }


    /**
     * Start fragment Live Streaming.
     */
    public void startLiveStreaming() {
        FragmentLiveStreaming fragmentLiveStreaming = new FragmentLiveStreaming();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(FragmentCameraSettings.this);
        ft.add(R.id.ll_fragments_container, fragmentLiveStreaming, "Fragment_Live_Streaming");
        ft.commit();
    }

    /**
     * Start fragment Cloud Storage.
     */
    public void startCloudStorage() {
        FragmentCloudStorage fragmentCloudStorage = new FragmentCloudStorage();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(FragmentCameraSettings.this);
        ft.add(R.id.ll_fragments_container, fragmentCloudStorage, "Fragment_Cloud_Storage");
        ft.commit();
    }

    /**
     * Start fragment Image Quality.
     */
    public void startImageQuality() {
        FragmentImageQuality fragmentImageQuality = new FragmentImageQuality();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(FragmentCameraSettings.this);
        ft.add(R.id.ll_fragments_container, fragmentImageQuality, "Fragment_Image_Quality");
        ft.commit();
    }

    /**
     * Start fragment Audio Sensitivity.
     */
    public void startAudioSensitivity() {
        FragmentAudioSensitivity fragmentAudioSensitivity = new FragmentAudioSensitivity();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(FragmentCameraSettings.this);
        ft.add(R.id.ll_fragments_container, fragmentAudioSensitivity, "Fragment_Audio_Sensitivity");
        ft.commit();
    }

    /**
     * Start fragment Monitor Light.
     */
    public void startMonitorLight() {
        FragmentMonitorLight fragmentMonitorLight = new FragmentMonitorLight();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(FragmentCameraSettings.this);
        ft.add(R.id.ll_fragments_container, fragmentMonitorLight, "Fragment_Monitor_Light");
        ft.commit();
    }

    /**
     * Start Firmware Version.
     */
    public void startFirmwareVersion() {
        FragmentFirmwareVersion fragmentFirmwareVersion = new FragmentFirmwareVersion();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(FragmentCameraSettings.this);
        ft.add(R.id.ll_fragments_container, fragmentFirmwareVersion, "Fragment_Firmware_Version");
        ft.commit();
    }

    /**
     * Start Video Analytics.
     */
    public void startVideoAnalytics() {
        FragmentVideoAnalytics fragmentVideoAnalytics = new FragmentVideoAnalytics();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(FragmentCameraSettings.this);
        ft.add(R.id.ll_fragments_container, fragmentVideoAnalytics, "Fragment_Video_Analytics");
        ft.commit();
    }

    /**
     * Start fragment Arm Schedular .
     */
    public void startArmSchedular() {
        FragmentArmSchedular fragmentArmSchedular = new FragmentArmSchedular();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(FragmentCameraSettings.this);
        ft.add(R.id.ll_fragments_container, fragmentArmSchedular, "Fragment_Arm_Schedular");
        ft.commit();
    }
    /**
     * Take UI to the previous screen
     */
    public void gotoPreviousScreen() {
        // The removal is queued first, then from picks the destination. FROM_LIVE_VIDEO (102) and
        // FROM_CRS_VIDEO (103) each build a new fragment from FragmentLiveVideoNew.from. Anything
        // else, such as 101 or an unset 0, goes to the camera list.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(FragmentCameraSettings.this);
        if (from == FROM_LIVE_VIDEO) {

            FragmentLiveVideoNew fragmentLiveVideoNew = new FragmentLiveVideoNew(FragmentLiveVideoNew.from);
            ft.add(R.id.ll_fragments_container, fragmentLiveVideoNew, "Fragment_Live_Video");
        } else if (from == FROM_CRS_VIDEO) {

            // Uses the same Fragment_Live_Video tag as the branch above.
            FragmentCRSRecordedView fragmentCRSRecordedView = new FragmentCRSRecordedView(FragmentLiveVideoNew.from);
            ft.add(R.id.ll_fragments_container, fragmentCRSRecordedView, "Fragment_Live_Video");
        } else {
            // Added without a tag, unlike the two branches above.
            ft.add(R.id.ll_fragments_container, new FragmentCamerasList());
        }
        ft.commit();
    }

    @Override
    public void onStop() {

        VCLog.info("GUI", "FragmentCameraSettings: onStop");
        super.onStop();
    }

    @Override
    public void onBackPress() {
        // Back always leaves at once, with no save prompt.
        gotoPreviousScreen();
    }

    @Override
    public void onDestroy() {
        VCLog.info("GUI", "FragmentCameraSettings: onDestroy");
        // Detaches the listener of the controller made in onCreateView before the fragment is torn
        // down.
        _cameraSettingsController.unregisterListener();
        super.onDestroy();
    }
}
