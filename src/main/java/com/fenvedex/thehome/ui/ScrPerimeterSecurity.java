/*
 * Hosts the main signed-in screen as one activity whose content area swaps fragments in and out of
 * a single container. onCreate builds a controller and registers its notifier, and onStart decides
 * whether to show the alerts list, accept a first launch, or restart through auto-login when the
 * cached camera list and camera count disagree. The back key walks a fixed chain of fragment tags
 * to pick the previous screen, using static "from" fields that the fragments leave behind, and
 * shows an exit dialog when no tag matches. The activity also offers login, error and restart
 * dialogs and builds media data-source factories from the user agent set in onCreate.
 */
package com.fenvedex.thehome.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.flurry.android.FlurryAgent;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;
import com.fenvedex.thehome.FCMServerUtility;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.DeviceInfo;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.AddCameraModel;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.model.VCEventList;
import com.fenvedex.thehome.ui.controller.PerimeterSecurityController;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.utilities.IVDialog;
import com.fenvedex.thehome.utilities.player.P2PSessionManager;

public class ScrPerimeterSecurity extends AppCompatActivity {
    /**
     * Created in onCreate and used by the lifecycle and dialog methods; onResume registers its
     * notifier and onStop unregisters it, so it only listens while the activity is started.
     */
    private PerimeterSecurityController _perimeterSecurityController;
    /**
     * Static, so it outlives a single activity instance for as long as the process lives. It is
     * reset to true in onDestroy, in the exit dialog and before a restart through auto-login, so
     * the next onStart counts as a first launch.
     */
    private static boolean _isFirstLaunch = true;
    public final int REQUEST_CODE_PURCHASE = 10001;

    /**
     * Set to true only when the exit dialog's positive button is pressed, and cleared again on
     * every onStart.
     */
    private boolean _dialogExitButtonClicked = false;
    private static PendingIntent _pendingIntent;
    private int CLOSE_APP_TIMEOUT = 1800000;
    /**
     * Built in onCreate and read by buildHttpDataSourceFactory; it stays null until onCreate has
     * run.
     */
    String userAgent = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the app as running before anything else; onDestroy sets it back to false.
        VCApplication.isAppRunning = true;
        VCEventList.getInstance().init();
        // The window feature has to be requested before setContentView, since Android refuses it
        // once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_phone);
        // The controller is bound to this activity and registers its notifier here; onResume
        // registers it again, so a fresh start reaches registerNotifier twice before onStop first
        // unregisters it.
        _perimeterSecurityController = new PerimeterSecurityController(this);
        _perimeterSecurityController.registerNotifier();
        FCMServerUtility.getInstance().removeNotification();
        FontUtils.setRobotoFont(this, getWindow().getDecorView());
        // Phones are locked to portrait, while tablets keep whatever orientation the system
        // allows.
        if (!DeviceUtils.isTabletDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        UserManagementFacade.getInstance().getAppVersion("https://updates.example/app_version_android.xml");
        // Stored for the HTTP data source factory, so media requests carry the app name in their
        // user agent.
        userAgent = Util.getUserAgent(this, getString(R.string.app_name));
    }

    @Override
    protected void onStart() {
        VCLog.info("GUI", "ScrPerimeterSecurity: onStart");
        // goToAlertsListScreen is static and takes its fragment manager from
        // VCApplication.activityContext, so this assignment has to happen before it is called
        // below.
        VCApplication.activityContext = this;
        _dialogExitButtonClicked = false;
        // Three cases: a pending request to open alerts wins and is consumed at once, otherwise
        // the first start only clears the flag, and any later start checks the camera cache
        // against the camera count.
        if (VCApplication.isOpenAlertsListScreen) {
            VCLog.debug("CONTROLLER", "GCM ScrPerimeterSecurity onStart openLiveScreen ");
            VCApplication.isOpenAlertsListScreen = false;
            goToAlertsListScreen();
        } else if (_isFirstLaunch) {
            VCLog.info("CONTROLLER", "Scrperimetersecurity: onStart _isFirstLaunch");
            _isFirstLaunch = false;
        } else {
            VCLog.info("CONTROLLER", "Scrperimetersecurity: onStart not  _isFirstLaunch");
            // A list size that differs from the stored count means the cached cameras are stale;
            // for example, 3 cameras cached against a count of 4 sends the user through
            // ScrAutoLogin to reload them.
            if (VCCameraList.getInstance().getCameraList().size() != VCCameraList.getInstance().getCamerasCount()) {
                // Reset so the fresh activity that auto-login leads to is treated as a first
                // launch.
                _isFirstLaunch = true;
                final Intent intent = new Intent(this, ScrAutoLogin.class);
                // NEW_TASK with CLEAR_TASK empties the current task, so back cannot return to this
                // stale screen after the restart.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // finish and startActivity are posted as one runnable, so this activity is
                // finishing when the auto-login screen starts.
                runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      finish();
                                      startActivity(intent);
                                  }
                              }
                );
            }
        }
        super.onStart();
    }

    /**
     * Static, so callers need no instance; it uses VCApplication.activityContext, which onStart
     * sets, and adds the alerts list on top of whatever is already in the container without
     * removing anything.
     */
    public static void goToAlertsListScreen() {
        VCLog.debug("GUI", "GCM ScrPerimeterSecurity : gotoLiveView : calling gotoLiveView");
        // Reads the selected camera id and writes the same value back, so the selection is left as
        // it was.
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCameraList.getInstance().setSelectedCameraId(cameraId);
        FragmentAlertsList fragmentAlertsList_ = new FragmentAlertsList();
        FragmentTransaction fragmentTransaction = VCApplication.activityContext.getSupportFragmentManager().beginTransaction();
        // The tag "Fragment_Alerts_List" is what onBackPressed and the other screens look up to
        // find this fragment later.
        fragmentTransaction.add(R.id.ll_fragments_container, fragmentAlertsList_, "Fragment_Alerts_List");
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VCLog.info("GUI", "ScrPerimeterSecurity: onResume");
        _perimeterSecurityController.registerNotifier();

    }

    /**
     * Replaces screenFrom with screenTo in one transaction, giving screenTo the tag when one is
     * passed; the keep argument does not change what happens, so this overload acts just like the
     * three-argument one.
     */
    public void switchToFragment(Fragment screenTo, String tagTo, Fragment screenFrom, boolean keep) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(screenFrom);
        // A null tag adds the fragment with no tag, and onBackPressed cannot find an untagged
        // fragment by tag; such screens fall through to the exit dialog.
        if (tagTo != null)
            fragmentTransaction.add(R.id.ll_fragments_container, screenTo, tagTo);
        else
            fragmentTransaction.add(R.id.ll_fragments_container, screenTo);
        fragmentTransaction.commit();
    }

    /**
     * Removes screenFrom and adds screenTo in the same transaction, so the container never shows
     * both or neither between commits.
     */
    public void switchToFragment(Fragment screenTo, String tagTo, Fragment screenFrom) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(screenFrom);
        if (tagTo != null)
            fragmentTransaction.add(R.id.ll_fragments_container, screenTo, tagTo);
        else
            fragmentTransaction.add(R.id.ll_fragments_container, screenTo);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Each branch looks up one tag, and the first fragment found decides the target, so the
        // order of the checks matters when more than one tagged fragment is present. A match
        // removes that fragment and adds a newly built previous screen; nothing is popped from a
        // back stack.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fromFragment = null;
        Fragment toFragment = null;
        String toFragmentStr = "";

        // Leaving step 1 of adding a camera goes back to the camera list; later steps each go back
        // one step.
        if ((fromFragment = fragmentManager.findFragmentByTag("Add_Camera_Step1")) != null) {
            toFragment = new FragmentCamerasList();
            switchToFragment(toFragment, "", fromFragment, true);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Add_Camera_Step2")) != null) {
            toFragmentStr = "Add_Camera_Step1";
            toFragment = new FragmentAddCameraStep1();
            switchToFragment(toFragment, toFragmentStr, fromFragment, false);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Add_Camera_Step3")) != null) {
            // A registration type of REGISTRATION_TYPE_NEW sends back from step 3 straight to step 1, skipping step
            // 2.
            if (AddCameraModel.getInstance().getRegistrationType() == AddCameraModel.REGISTRATION_TYPE_NEW) {
                toFragmentStr = "Add_Camera_Step1";
                toFragment = new FragmentAddCameraStep1();
            } else {
                toFragmentStr = "Add_Camera_Step2";
                toFragment = new FragmentAddCameraStep2();
            }
            switchToFragment(toFragment, toFragmentStr, fromFragment, false);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Add_Camera_Step4")) != null) {
            toFragmentStr = "Add_Camera_Step3";
            toFragment = new FragmentAddCameraStep3();
            switchToFragment(toFragment, toFragmentStr, fromFragment, false);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Add_Camera_Step5")) != null) {
            toFragmentStr = "Add_Camera_Step4";
            toFragment = new FragmentAddCameraStep4();
            switchToFragment(toFragment, toFragmentStr, fromFragment, false);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Add_Camera_Select_Connectivity_Option")) != null) {
            toFragment = new FragmentCamerasList();
            switchToFragment(toFragment, null, fromFragment, true);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Pair_Camera")) != null) {
            // back is ignored while a camera is being paired
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Advanced_Settings_Hidden")) != null) {
            // The hidden advanced settings screen returns to FragmentMore.
            toFragment = new FragmentMore();
            switchToFragment(toFragment, null, fromFragment, true);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Alerts_Video")) != null) {
            // FragmentAlertVideo.from is static, so it still holds the origin after the video
            // screen leaves. It goes back to the alerts list or the per-camera list it came from,
            // and any other value goes home.
            if (FragmentAlertVideo.from == FragmentAlertVideo.FROM_ALL_ALERTS_LIST) {
                toFragment = new FragmentAlertsList();
                switchToFragment(toFragment, null, fromFragment, true);
            } else if (FragmentAlertVideo.from == FragmentAlertVideo.FROM_ALERTS_LIST_BY_CAMERA) {
                String tagTo = "Fragment_Alerts_List_By_Camera";
                // The per-camera list is rebuilt from the camera id saved in FragmentAlertVideo,
                // with that camera's events and event count taken from VCCameraList.
                toFragment = new FragmentAlertsListByCamera(FragmentAlertVideo.cameraId,
                        VCCameraList.getInstance().getEventListForCamera(FragmentAlertVideo.cameraId),
                        VCCameraList.getInstance().getNoOfEventsForCamera(FragmentAlertVideo.cameraId));
                switchToFragment(toFragment, tagTo, fromFragment, true);
            } else {
                toFragment = new FragmentHome();
                switchToFragment(toFragment, null, fromFragment, true);
            }
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Alerts_List_By_Camera")) != null) {
            toFragment = new FragmentAlertsByCamera();
            switchToFragment(toFragment, "Fragment_Alerts_List", fromFragment, true);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Live_Video")) != null) {
            // FragmentLiveVideoNew.from records where live video was opened: the camera list and
            // the recorded view both return to the camera list, the alerts list returns there, and
            // alert video is rebuilt from the static event and origin that FragmentAlertVideo
            // kept.
            switch (FragmentLiveVideoNew.from) {
                case FragmentLiveVideoNew.FROM_CAMERAS_LIST:
                case FragmentLiveVideoNew.FROM_CRS_RECORDED_VIEW:
                    toFragment = new FragmentCamerasList();
                    break;
                case FragmentLiveVideoNew.FROM_ALERTS_LIST:
                    toFragment = new FragmentAlertsList();
                    break;
                case FragmentLiveVideoNew.FROM_ALERT_VIDEO:
                    toFragment = new FragmentAlertVideo(FragmentAlertVideo.vcEvents, FragmentAlertVideo.from);
                    break;
            }
            // Only a rebuilt alert video gets a tag, so a later back press can find it under
            // "Fragment_Alerts_Video"; the other targets are added untagged.
            if (toFragment instanceof FragmentAlertVideo)
                switchToFragment(toFragment, "Fragment_Alerts_Video", fromFragment, true);
            else
                switchToFragment(toFragment, null, fromFragment, true);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Camera_Settings")) != null) {
            // Tablets keep their origin in FragmentCameraSettingsTablet.from and phones in
            // FragmentCameraSettings.from; both are compared with the FragmentCameraSettings
            // constants.
            int from = DeviceUtils.isTabletDevice() ? FragmentCameraSettingsTablet.from : FragmentCameraSettings.from;
            // Settings opened from live video go back to live video, those opened from recorded
            // video go back to the recorded view, and both are tagged "Fragment_Live_Video" so
            // back works again from there. Any other origin goes to the camera list.
            if (from == FragmentCameraSettings.FROM_LIVE_VIDEO)
                switchToFragment(new FragmentLiveVideoNew(FragmentLiveVideoNew.from), "Fragment_Live_Video", fromFragment);
            else if (from == FragmentCameraSettings.FROM_CRS_VIDEO)
                switchToFragment(new FragmentCRSRecordedView(FragmentLiveVideoNew.from), "Fragment_Live_Video", fromFragment);
            else
                switchToFragment(new FragmentCamerasList(), null, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Cloud_Storage")) != null) {
            // Most settings subpages go back to camera settings, which is rebuilt with the origin
            // held in the static FragmentCameraSettings.from so that its own back press still
            // knows where to go.
            toFragmentStr = "Fragment_Camera_Settings";
            toFragment = new FragmentCameraSettings(FragmentCameraSettings.from);
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Image_Quality")) != null) {
            toFragmentStr = "Fragment_Camera_Settings";
            toFragment = new FragmentCameraSettings(FragmentCameraSettings.from);
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Sensitivity")) != null) {
            // Analytics subpages such as sensitivity, motion direction, person size, intrusion
            // area and event delay go back to the video analytics screen.
            toFragmentStr = "Fragment_Video_Analytics";
            toFragment = new FragmentVideoAnalytics();
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Motion_Direction")) != null) {
            toFragmentStr = "Fragment_Video_Analytics";
            toFragment = new FragmentVideoAnalytics();
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Audio_Sensitivity")) != null) {
            toFragmentStr = "Fragment_Camera_Settings";
            toFragment = new FragmentCameraSettings(FragmentCameraSettings.from);
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Live_Streaming")) != null) {
            toFragmentStr = "Fragment_Camera_Settings";
            toFragment = new FragmentCameraSettings(FragmentCameraSettings.from);
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Person_Size")) != null) {
            toFragmentStr = "Fragment_Video_Analytics";
            toFragment = new FragmentVideoAnalytics();
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Camera_Name")) != null) {
            toFragmentStr = "Fragment_Camera_Settings";
            toFragment = new FragmentCameraSettings(FragmentCameraSettings.from);
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Max_Size")) != null) {
            // The size subpages under person size (max, min, max width, max height) go back to the
            // person size screen.
            toFragmentStr = "Fragment_Person_Size";
            toFragment = new FragmentPersonSize();
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Min_Size")) != null) {
            toFragmentStr = "Fragment_Person_Size";
            toFragment = new FragmentPersonSize();
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_About_Camera")) != null) {
            toFragmentStr = "Fragment_Camera_Settings";
            toFragment = new FragmentCameraSettings(FragmentCameraSettings.from);
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Monitor_Light")) != null) {
            toFragmentStr = "Fragment_Camera_Settings";
            toFragment = new FragmentCameraSettings(FragmentCameraSettings.from);
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Firmware_Version")) != null) {
            // Firmware version, timezone and network settings are subpages of the about-camera
            // screen and go back to it.
            toFragmentStr = "Fragment_About_Camera";
            toFragment = new FragmentAboutCamera();
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Set_Timezone")) != null) {
            toFragmentStr = "Fragment_About_Camera";
            toFragment = new FragmentAboutCamera();
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Network_Settings")) != null) {
            toFragmentStr = "Fragment_About_Camera";
            toFragment = new FragmentAboutCamera();
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Firmware_Version_Frm_CameraList")) != null) {
            toFragment = new FragmentCamerasList();
            switchToFragment(toFragment, null, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Max_Width_Settings")) != null) {
            toFragmentStr = "Fragment_Person_Size";
            toFragment = new FragmentPersonSize();
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Max_Height_Settings")) != null) {
            toFragmentStr = "Fragment_Person_Size";
            toFragment = new FragmentPersonSize();
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Cloud_Storage_Resolution")) != null) {
            // The resolution, frame rate and bit rate pages under cloud storage go back to the
            // cloud storage screen.
            toFragmentStr = "Fragment_Cloud_Storage";
            toFragment = new FragmentCloudStorage();
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Cloud_Storage_Frame_Rate")) != null) {
            toFragmentStr = "Fragment_Cloud_Storage";
            toFragment = new FragmentCloudStorage();
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Cloud_Storage_Bit_Rate")) != null) {
            toFragmentStr = "Fragment_Cloud_Storage";
            toFragment = new FragmentCloudStorage();
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Live_Streaming_Resolution")) != null) {
            // The resolution, image flip, frame rate, bit rate and adaptive bit rate pages under
            // live streaming go back to the live streaming screen.
            toFragmentStr = "Fragment_Live_Streaming";
            toFragment = new FragmentLiveStreaming();
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Live_Streaming_Image_Flip")) != null) {
            toFragmentStr = "Fragment_Live_Streaming";
            toFragment = new FragmentLiveStreaming();
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Live_Streaming_Frame_Rate")) != null) {
            toFragmentStr = "Fragment_Live_Streaming";
            toFragment = new FragmentLiveStreaming();
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Live_Streaming_Bit_Rate")) != null) {
            toFragmentStr = "Fragment_Live_Streaming";
            toFragment = new FragmentLiveStreaming();
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Adaptive_Bit_Rate")) != null) {
            toFragmentStr = "Fragment_Live_Streaming";
            toFragment = new FragmentLiveStreaming();
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Image_Quality_Settings")) != null) {
            toFragmentStr = "Fragment_Image_Quality";
            toFragment = new FragmentImageQuality();
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Intrusion_Area")) != null) {
            toFragmentStr = "Fragment_Video_Analytics";
            toFragment = new FragmentVideoAnalytics();
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Update_Name")) != null) {
            // The name and password update pages go back to the account screen under
            // "Fragment_account", which in turn goes back to FragmentMore.
            toFragmentStr = "Fragment_account";
            toFragment = new FragmentAccount();
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Update_Password")) != null) {
            toFragmentStr = "Fragment_account";
            toFragment = new FragmentAccount();
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Video_Analytics")) != null) {
            toFragmentStr = "Fragment_Camera_Settings";
            toFragment = new FragmentCameraSettings(FragmentCameraSettings.from);
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Arm_Schedular")) != null) {
            toFragmentStr = "Fragment_Camera_Settings";
            toFragment = new FragmentCameraSettings(FragmentCameraSettings.from);
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Event_Delay")) != null) {
            toFragmentStr = "Fragment_Video_Analytics";
            toFragment = new FragmentVideoAnalytics();
            switchToFragment(toFragment, toFragmentStr, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_account")) != null) {
            toFragment = new FragmentMore();
            switchToFragment(toFragment, null, fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Select_Camera_For_Subscription")) != null) {
            toFragment = new FragmentMore();
            switchToFragment(toFragment, null, fromFragment, true);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Select_Camera_For_Subscription_From_AlertsList")) != null) {
            toFragment = new FragmentAlertsList();
            switchToFragment(toFragment, null, fromFragment, true);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Subscription_From_AlertsList")) != null) {
            // The subscription screen goes back to the camera picker, re-tagged to match the path
            // it came from, so the next back press takes the matching branch above.
            toFragment = new FragmentSelectCameraForSubscription();
            switchToFragment(toFragment, "Select_Camera_For_Subscription_From_AlertsList", fromFragment, true);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Subscription")) != null) {
            toFragment = new FragmentSelectCameraForSubscription();
            switchToFragment(toFragment, "Select_Camera_For_Subscription", fromFragment, true);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Subscription_From_CameraList")) != null) {
            toFragment = new FragmentCamerasList();
            switchToFragment(toFragment, null, fromFragment, true);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Subscription_From_AlertList")) != null) {
            toFragment = new FragmentAlertsList();
            switchToFragment(toFragment, null, fromFragment, true);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Subscription_From_AlertListByCamera")) != null) {
            // Opened from a per-camera list, the subscription screen rebuilds that list for the
            // currently selected camera, with its events and event count.
            String cameraId = VCCameraList.getInstance().getSelectedCameraId();
            toFragment = new FragmentAlertsListByCamera(cameraId, VCCameraList.getInstance().getEventListForCamera(cameraId),
                    VCCameraList.getInstance().getNoOfEventsForCamera(cameraId));
            switchToFragment(toFragment, "Fragment_Alerts_List_By_Camera", fromFragment, true);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Subscription_From_AlertVideo")) != null) {
            // The alert video is rebuilt from the event and origin that FragmentAlertVideo keeps
            // in static fields.
            toFragment = new FragmentAlertVideo(FragmentAlertVideo.vcEvents, FragmentAlertVideo.from);
            switchToFragment(toFragment, "Fragment_Alerts_Video", fromFragment, true);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Subscription_From_Settings")) != null) {
            toFragment = new FragmentCameraSettings(FragmentCameraSettings.from);
            switchToFragment(toFragment, "Fragment_Camera_Settings", fromFragment, true);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Record_Mode")) != null) {
            // Record mode goes back to the recorded view when it was opened from there, otherwise
            // to cloud storage.
            if (FragmentRecordingMode.from == FragmentRecordingMode.FROM_CRS)
                switchToFragment(new FragmentCRSRecordedView(FragmentLiveVideoNew.FROM_CRS_RECORDED_VIEW), "Fragment_Live_Video", fromFragment);
            else
                switchToFragment(new FragmentCloudStorage(), "Fragment_Cloud_Storage", fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Change_Network")) != null) {
            // Changing network goes back to network settings under the tag that about-camera's
            // branch expects.
            switchToFragment(new FragmentNetworkSetings(), "Fragment_Network_Settings", fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Subscription_From_Recording_mode")) != null) {
            switchToFragment(new FragmentRecordingMode(), "Fragment_Record_Mode", fromFragment);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Card_Details")) != null) {
            switchToFragment(new FragmentMore(), null, fromFragment, true);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_billing_history")) != null) {
            switchToFragment(new FragmentMore(), null, fromFragment, true);
        } else if ((fromFragment = fragmentManager.findFragmentByTag("Fragment_Subscription_From_CRS_View")) != null) {
            // The selected camera id must resolve to a camera with a subscription plan; a plan
            // whose name contains "basic" in any case goes back to live video, any other plan goes
            // to the recorded view.
            switchToFragment(VCCameraList.getInstance().getCameraById(VCCameraList.getInstance().
                            getSelectedCameraId()).getCameraSubscription().getSubscriptionPlan().toLowerCase().contains
                            ("basic") ? new FragmentLiveVideoNew(FragmentLiveVideoNew.from) :
                            new FragmentCRSRecordedView(FragmentLiveVideoNew.from),
                    "", fromFragment);
        } else {
            // No known tag was found, so back offers to leave the app instead of finishing the
            // activity.
            _displayExitAlertDialog();
        }
    }

    /**
     * Shows an exit-or-cancel dialog; cancel only dismisses it, while exit cleans up through the
     * controller and ends the process.
     */
    public void _displayExitAlertDialog() {
        final DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_POSITIVE:
                        // Reset before the process ends so the static state is consistent for any
                        // code that still runs first.
                        _isFirstLaunch = true;
                        dialog.dismiss();
                        // Raised before cleanup so that code checking AppConstants.isAppExiting
                        // sees the exit while cleanUpOnAppExit runs.
                        AppConstants.isAppExiting = true;
                        _dialogExitButtonClicked = true;
                        _perimeterSecurityController.cleanUpOnAppExit();
                        // Called only after cleanUpOnAppExit returns, because the process ends
                        // inside this call.
                        _startCloseAppTimer(true);
                        break;
                }
            }
        };

        new DialogCreator().showDialog(this, getString(R.string.title_exit_app),
                getString(R.string.msg_exit_app), getString(R.string.btn_exit),
                getString(R.string.btn_cancel), dialogListener);

    }

    /**
     * Starts a new session only when auto-login is not already marked as running; the static flag
     * is set before startSession, so repeated calls do not start a second session.
     */
    public void restartSession() {
        VCLog.debug("GUI", "ScrPerimeterSecurity: restartSession: isAutoLogin->" + PerimeterSecurityController.isAutoLogin);
        if (_perimeterSecurityController != null && !PerimeterSecurityController.isAutoLogin) {
            PerimeterSecurityController.isAutoLogin = true;
            _perimeterSecurityController.startSession();
        }
    }

    /**
     * Shows an error dialog whose positive button logs the user out and opens the login screen.
     */
    public void showErrorDialog(String errorMessage) {
        IVDialog.showErrorDialog(this, errorMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The logout steps are posted to the UI thread, so they run there whatever
                        // thread the click arrives on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    VCLog.error("CONTROLLER", "Starting login screen");
                                    dialog.dismiss();
                                    // P2P sessions are stopped before the logout cleanup and
                                    // before finish, so no stream is left open once the screen
                                    // goes.
                                    P2PSessionManager.getInstance().stopAllSession();
                                    PerimeterSecurityController._cleanUpOnLogout();
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Outside the try block, so the login screen still opens when any
                                // logout step throws.
                                startLoginActivity();
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * Uses the application context because this activity may already be finishing; starting an
     * activity from a non-activity context needs NEW_TASK, and CLEAR_TASK drops this task so back
     * cannot return to it.
     */
    public void startLoginActivity() {
        VCLog.error("CONTROLLER", "Starting login screen in");
        Context context = VCApplication.getAppContext();
        Intent intent = new Intent(context, ScrLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onStop() {
        VCLog.info("GUI", "ScrPerimeterSecurity: onStop");
        // The null check covers the case where onCreate did not get as far as creating the
        // controller.
        if (_perimeterSecurityController != null)
            _perimeterSecurityController.unregisterNotifier();
        super.onStop();
        // Ends the Flurry analytics session after the normal stop handling.
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onDestroy() {
        VCLog.info("GUI", "ScrPerimeterSecurity: onDestroy");
        VCApplication.isAppRunning = false;
        // Makes the next onStart in this process take the first-launch branch.
        _isFirstLaunch = true;
        super.onDestroy();
    }

    /**
     * Ignores its argument and ends the whole process at once with System.exit(0); a thrown
     * exception is only logged.
     */
    private void _startCloseAppTimer(boolean immediate) {
        VCLog.info("GUI", "ScrPerimeterSecurity: _startCloseAppTimer");
        try {
            System.exit(0);
        } catch (Exception e) {
            VCLog.error("GUI", "ScrPerimeterSecurity: _startCloseAppTimer: Exception->" + e.getMessage());
        }

    }

    /**
     * Only opens the login screen; it dismisses no dialog here.
     */
    public void dismissProgressDlgAndStartLogin() {
        startLoginActivity();
    }

    /**
     * Safe to call from any thread: the dialog is posted to the UI thread, and the resend button
     * sends a new verification email for the current customer's email and id.
     */
    public void showEmailNotVerifiedDialog() {
        final ScrPerimeterSecurity activity = this;
        final DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        // Reads email and customer id from IVCustomer when the button is pressed,
                        // so the values current at that time are used.
                        UserManagementFacade.getInstance().resendVerificationEmail(IVCustomer.getInstance().getEmailId(),
                                IVCustomer.getInstance().getCustomerId());
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        // Only an exception while posting the runnable is caught here; anything thrown inside run
        // happens later on the UI thread, outside this try block.
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    new DialogCreator().showDialog(activity, "Email Verification", getString(R.string.msg_email_not_verified),
                            getString(R.string.lbl_resend), getString(R.string.btn_ok), dialogButtonClickListener);
                }
            });
        } catch (Exception e) {
            VCLog.error("GENERAL", "Exception->" + e.getMessage());
        }
    }

    /**
     * Shows a one-button dialog; pressing it deletes app data, records the current OS release and
     * finishes this activity.
     */
    public void showRestartDialog() {
        final ScrPerimeterSecurity activity = this;
        final DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        DeviceInfo.deleteAppData();
                        // The OS version is stored after the app data is deleted, so the deletion
                        // cannot erase it.
                        DeviceInfo.setOSVersion(DeviceInfo.getDeviceOsVersionRelease());
                        finish();
                        break;
                }
            }
        };
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    new DialogCreator().showDialog(activity, "Device upgrade!",
                            "Your device is upgraded to use app efficiently you need to restart app manually",
                            getString(R.string.btn_ok), dialogButtonClickListener);
                }
            });
        } catch (Exception e) {
            VCLog.error("GENERAL", "Exception->" + e.getMessage());
        }
    }

    /**
     * Wraps the HTTP factory in DefaultDataSourceFactory, so local, asset and content URIs are
     * read directly and network URIs go over HTTP; both report to the same bandwidth meter.
     */
    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeterA) {
        return new DefaultDataSourceFactory(this, bandwidthMeterA,
                buildHttpDataSourceFactory(bandwidthMeterA));
    }

    /**
     * Uses the user agent built in onCreate, so this must be called after onCreate.
     */
    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeterA) {
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeterA);
    }

    /**
     * Always returns true; nothing in this class reads it.
     */
    public boolean useExtensionRenderers() {
        return true;
    }
}
