/*
 * Runs the main signed-in screen, where a bottom navigation bar swaps one fragment container
 * between the home, device list, alert list and more screens. The static prevSelectedItemId holds
 * the tab that is showing, so a tap on that same tab does nothing. onStart sets
 * VCApplication.activityContext before onResume builds the home fragment through it. When the app
 * returns from the background, a loaded camera list whose size differs from the expected camera
 * count sends the user to auto-login. The class also shows the error, restart, email-verification
 * and exit dialogs, and builds ExoPlayer data source factories with the user agent set in
 * onCreate.
 */
package com.fenvedex.thehome.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;
import com.fenvedex.thehome.FCMServerUtility;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.DeviceInfo;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.model.VCEventList;
import com.fenvedex.thehome.setting.ServerSetting;
import com.fenvedex.thehome.ui.controller.PerimeterSecurityController;
import com.fenvedex.thehome.ui.controller.PerimeterSecurityControllerNew;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.utilities.IVDialog;
import com.fenvedex.thehome.utilities.player.P2PSessionManager;

public class ScrPerimeterSecurityNew extends AppCompatActivity
{
    private PerimeterSecurityControllerNew _perimeterSecurityController;
    /**
     * Static, so it lasts as long as the process: true makes the next onStart skip the
     * camera-count check. It is cleared on that first onStart and set back to true before a forced
     * auto-login or an exit.
     */
    private static boolean _isFirstLaunch = true;
    BottomNavigationView navigation;

    /**
     * Tab indices, not menu resource ids; prevSelectedItemId holds them and setActiveMenuItem maps
     * them to the R.id.navigation_* items. USER_ITEM_ID and CURRENT_ITEM_ID have no matching menu
     * case in this class.
     */
    public static final int HOME_ITEM_ID = 0;
    public static final int DEVICE_ITEM_ID = 1;
    public static final int EVENT_ITEM_ID = 2;
    public static final int USER_ITEM_ID = 3;
    public static final int MORE_ITEM_ID = 4;
    public static final int CURRENT_ITEM_ID = 5;
    /**
     * Shared by every instance; it holds the tab whose fragment is in the container so that the
     * navigation listener can ignore a repeat tap on it.
     */
    public static  int prevSelectedItemId;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
     {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because the framework rejects window features requested
        // after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // getSupportActionBar returns null when the theme supplies no action bar; the exception is
        // logged and setup goes on without hiding anything.
        try{
        getSupportActionBar().hide();
      }
        catch (NullPointerException npe ){
            VCLog.error("GUI","ScrPerimeterSecurityNew onCreate NullPointerException " + npe.getMessage());
        }

        VCApplication.isAppRunning = true;
        VCEventList vcEventList = VCEventList.getInstance();
        vcEventList.init();
        setContentView(R.layout.main_phone_latest);
        _perimeterSecurityController = new PerimeterSecurityControllerNew(this);
        // Registered here and again in every onResume; onDestroy unregisters it.
        _perimeterSecurityController.registerNotifier();

        FCMServerUtility fcmServerUtil = FCMServerUtility.getInstance();
        fcmServerUtil.removeNotification();
        FontUtils.setRobotoFont(ScrPerimeterSecurityNew.this, this.getWindow().getDecorView());

        // Restrict tablet from rotating the screen
        if (!DeviceUtils.isTabletDevice())
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        String serverPath = ServerSetting.getInstance().getAppVersionUrl();
        UserManagementFacade.getInstance().getAppVersion(serverPath);

        // Kept for buildHttpDataSourceFactory; until this line runs the field is null.
        userAgent = Util.getUserAgent(this, getString(R.string.app_name));

        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

}

    /**
     * Always commits a brand-new FragmentHome: it adds one when the container is empty and
     * replaces otherwise, so any fragment already there, a home fragment included, is discarded.
     * The transaction is begun on VCApplication.activityContext, which onStart sets to this
     * activity before onResume calls here.
     */
    public void startHomeFragment() {

        final FragmentManager fragManger = getSupportFragmentManager();
        Fragment fragHome = fragManger.findFragmentById(R.id.ll_fragments_container);
        FragmentTransaction fragTransaction = VCApplication.activityContext.getSupportFragmentManager().beginTransaction();
        if (null == fragHome) {
            fragHome = new FragmentHome();
            fragTransaction.add(R.id.ll_fragments_container, fragHome, "Fragment_Home");
        }
        else
        {
            fragHome = new FragmentHome();
            fragTransaction.replace(R.id.ll_fragments_container, fragHome, "Fragment_Home");
        }
        fragTransaction.commit();
    }

    /**
     * Same add-or-replace pattern as startHomeFragment, with a new FragmentCamerasList on every
     * call.
     */
    public void gotoCameraList() {
        final FragmentManager fragManger = getSupportFragmentManager();
        Fragment fragCameraList = fragManger.findFragmentById(R.id.ll_fragments_container);
        FragmentTransaction fragTransaction = VCApplication.activityContext.getSupportFragmentManager().beginTransaction();
        if (null == fragCameraList) {
            fragCameraList = new FragmentCamerasList();
            fragTransaction.add(R.id.ll_fragments_container, fragCameraList,"Fragment_Cameras_List");
        }
        else
        {
            fragCameraList = new FragmentCamerasList();
            fragTransaction.replace(R.id.ll_fragments_container, fragCameraList,"Fragment_Cameras_List");
        }
        fragTransaction.commit();
    }

    /**
     * Same add-or-replace pattern, with a new FragmentAlertsList on every call; onStart also uses
     * it when a notification asks for the alert list.
     */
    public void gotoEventsList() {
        final FragmentManager fragManger = getSupportFragmentManager();
        Fragment fragEventList = fragManger.findFragmentById(R.id.ll_fragments_container);
        FragmentTransaction fragTransaction = VCApplication.activityContext.getSupportFragmentManager().beginTransaction();
        if (null == fragEventList) {
            fragEventList = new FragmentAlertsList();
            fragTransaction.add(R.id.ll_fragments_container, fragEventList,"Fragment_Alert_List");
        }
        else
        {
            fragEventList = new FragmentAlertsList();
            fragTransaction.replace(R.id.ll_fragments_container, fragEventList,"Fragment_Alert_List");
        }

        fragTransaction.commit();
    }
    /**
     * Same add-or-replace pattern, with a new FragmentMore on every call.
     */
    public void gotoMoreScreen(){
        final FragmentManager fragManager = getSupportFragmentManager();
        Fragment fragMore = fragManager.findFragmentById(R.id.ll_fragments_container);
        FragmentTransaction fragTransaction = VCApplication.activityContext.getSupportFragmentManager().beginTransaction();
        if (null == fragMore) {
            fragMore = new FragmentMore();
            fragTransaction.add(R.id.ll_fragments_container, fragMore,"Fragment_More");
        }
        else
        {
            fragMore = new FragmentMore();
            fragTransaction.replace(R.id.ll_fragments_container, fragMore,"Fragment_More");
        }

        fragTransaction.commit();
    }

    @Override
    protected void onResume(){
        super.onResume();

        final FragmentManager fragManger = getSupportFragmentManager();
        final Fragment fragHome = fragManger.findFragmentById(R.id.ll_fragments_container);

        // A fresh home is built only when the container is empty or already shows home, and the
        // tab resets to HOME. Any other fragment is kept, such as the alert list opened in
        // onStart. Example: a return from the background while the device list is showing leaves
        // the device list in place.
        if (fragHome instanceof FragmentHome || fragHome == null) {
            prevSelectedItemId = HOME_ITEM_ID;
            startHomeFragment();
        }
        VCLog.info("GUI", "ScrPerimeterSecurityNew: onResume");
        _perimeterSecurityController.registerNotifier();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears every status-bar notification this app has posted, once the main screen is in
        // front.
        notificationManager.cancelAll();
        VCCameraList.getInstance();
    }

    @Override
    protected void onStart()
    {
        VCLog.info("GUI", "ScrPerimeterSecurityNew: onStart");
        // Set first, because gotoEventsList below and startHomeFragment in onResume begin their
        // transactions through this reference.
        VCApplication.activityContext = this;

        /**
         * This will be called when click notification and application will be restarted
         */
        if (VCApplication.isOpenAlertsListScreen)
        {
            VCLog.debug("CONTROLLER", "GCM ScrPerimeterSecurityNew onStart openLiveScreen ");
            // Cleared at once so that a later onStart does not open the alert list again.
            VCApplication.isOpenAlertsListScreen = false;

            // The tab is recorded before the switch so that a tap on Events right after is
            // ignored.
            prevSelectedItemId = EVENT_ITEM_ID;
            gotoEventsList();
        }
        else
        {
            if (_isFirstLaunch)
            {
                // First launching of the app, do nothing as the controller is already initialized & app is fully running.
                VCLog.info("CONTROLLER", "ScrPerimeterSecurityNew: onStart _isFirstLaunch");
                _isFirstLaunch = false;
            }
            else
            {
                VCLog.info("CONTROLLER", "ScrPerimeterSecurityNew: onStart not  _isFirstLaunch");
                // App is back from the background. check if controller is still running
                if( VCCameraList.getInstance().getCameraList().size() != VCCameraList.getInstance().getCamerasCount())
                {
                    // App is back from the background but controller was killed. need to login the user
                    _isFirstLaunch = true;
                    // Reached when the list size differs from the expected count. Example:
                    // getCamerasCount reports 3 while the list holds 0, so 0 != 3 and the user
                    // goes through ScrAutoLogin. NEW_TASK with CLEAR_TASK starts it in a fresh
                    // task, which removes this screen.
                    final Intent loginIntent = new Intent(this, ScrAutoLogin.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // finish and the login start run together as one posted step on the UI thread;
                    // _isFirstLaunch was set back to true so that the next main screen's first
                    // onStart skips this check.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            finish();
                            startActivity(loginIntent);
                        }
                    });
                }
            }
        }

        super.onStart();
    }

    @Override
    protected void onDestroy()
    {
        VCLog.info("GUI", "ScrPerimeterSecurityNew: onDestroy");
        // Pairs with registerNotifier in onCreate and onResume, so a main screen that went away
        // handles no more session events.
        _perimeterSecurityController.unregisterNotifier();
        super.onDestroy();
    }




    public void showErrorDialog( String errMessage)
    {
        final String _errMessage=errMessage;
       // Only the positive button acts: it dismisses the dialog, stops every P2P session, clears
       // the logged-in state, finishes this screen, then opens the login screen.
       IVDialog.showErrorDialog(this, _errMessage, new DialogInterface.OnClickListener()
       {
           @Override
           public void onClick(final DialogInterface dialog, final int which)
           {
               if (which == DialogInterface.BUTTON_POSITIVE)
               {
                   runOnUiThread(new Runnable()
                   {
                       @Override
                       public void run()
                       {
                           // A failure in the cleanup is only printed. startLoginActivity sits
                           // outside the try, so the login screen still opens if the cleanup
                           // throws part way.
                           try
                           {
                               VCLog.error("CONTROLLER", "Starting login screen");
                               dialog.dismiss();
                               P2PSessionManager.getInstance().stopAllSession();
                                 PerimeterSecurityController._cleanUpOnLogout();
                               finish();
                           }
                           catch(Exception ep)
                           {
                               ep.printStackTrace();
                           }

                           startLoginActivity();
                       }
                   });
               }
           }


       }
        );

    }

    @Override
    public void onBackPressed() {
       // Back is passed to a BaseFragment in the container. super is never called, so back alone
       // never finishes this activity, and when the container holds any other fragment, back does
       // nothing.
       Fragment f = getSupportFragmentManager().findFragmentById(R.id.ll_fragments_container);
        if(f instanceof BaseFragment){
            ((BaseFragment) f).onBackPress();
        }
    }

    public void startLoginActivity()
    {
        VCLog.error("CONTROLLER", "Starting login screen in");
        // Starts from the application context, which needs FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK
        // empties the existing task, so back from login cannot return to the signed-in screens.
        final Context appContext = VCApplication.getAppContext();
        final Intent intent = new Intent(appContext, ScrLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    public void dismissProgressDlgAndStartLogin()
    {
        startLoginActivity();
    }

    public void showRestartDialog() {
        final DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener()
        {
            public void onClick(final DialogInterface dialog, final int which)
            {
                // The positive button wipes the app data, stores the current OS release through
                // setOSVersion so the same upgrade is not reported again, and closes this screen;
                // the user then restarts the app by hand.
                if(which == DialogInterface.BUTTON_POSITIVE)
                {
                     DeviceInfo.deleteAppData();
                    DeviceInfo.setOSVersion(DeviceInfo.getDeviceOsVersionRelease());
                    finish();
                }
            }
        };
        try
        {
            // Posted to the UI thread so controller callbacks on any thread can show the dialog;
            // any exception is logged and not rethrown.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run() {
                    DialogCreator dialog = new DialogCreator();
                    dialog.showDialog(ScrPerimeterSecurityNew.this,
                            "Device upgrade!","Your device is upgraded to use app efficiently you need to restart app manually",
                            ScrPerimeterSecurityNew.this.getString(R
                                    .string.btn_ok),
                            dialogButtonClickListener);
                }
            });
        }
        catch (Exception exp)
        {
            VCLog.error("GENERAL", "Exception->" + exp.getMessage());
        }

    }

    public void showEmailNotVerifiedDialog()
    {
        final DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener()
        {
            public void onClick(final DialogInterface dialog, final int which)
            {
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        // The resend request uses the email and customer id of the current
                        // IVCustomer singleton.
                        UserManagementFacade.getInstance().resendVerificationEmail(IVCustomer.getInstance().getEmailId(),
                                IVCustomer.getInstance().getCustomerId());
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;

                    default:
                        break;
                }
            }
        };
        try
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run() {
                    DialogCreator dialog = new DialogCreator();
                    String message = ScrPerimeterSecurityNew.this
                            .getString(R
                                    .string.msg_email_not_verified);
                    // Resend is passed as the positive button and OK as the negative, which
                    // matches the cases in the listener above.
                    dialog.showDialog(ScrPerimeterSecurityNew.this,
                            "Email Verification",message, ScrPerimeterSecurityNew.this.getString(R.string.lbl_resend),
                            ScrPerimeterSecurityNew.this.getString(R.string.btn_ok),
                            dialogButtonClickListener);
                }
            });
        }
        catch (Exception exp)
        {
            VCLog.error("GENERAL", "Exception->" + exp.getMessage());
        }


    }

    /**
     * setSelectedItemId goes through mOnNavigationItemSelectedListener, so the matching fragment
     * loads unless prevSelectedItemId already holds that tab. USER_ITEM_ID, CURRENT_ITEM_ID and
     * any other value match no case and leave the bar as it is.
     */
    public void setActiveMenuItem(int itemIndex)
    {
        BottomNavigationView navigationView = (BottomNavigationView) findViewById(R.id.navigation);

        switch (itemIndex)
        {
            case HOME_ITEM_ID:
            {
                navigationView.setSelectedItemId(R.id.navigation_home);
                break;
            }
            case DEVICE_ITEM_ID:
            {
                navigationView.setSelectedItemId(R.id.navigation_devices);
                break;
            }
            case EVENT_ITEM_ID:
            {
                navigationView.setSelectedItemId(R.id.navigation_events);
                break;
            }

            case MORE_ITEM_ID:
            {
                navigationView.setSelectedItemId(R.id.navigation_more);
                break;

            }
        }
    }

    /**
     * Removes currentFragment and adds newFragment in one transaction kept off the back stack, so
     * back never restores the old fragment. With a null tag the new fragment is added without a
     * tag. The bar toggle is posted separately, and the commit itself runs asynchronously.
     */
    public void switchToFragment(Fragment newFragment, String tagNewFragment, Fragment currentFragment, boolean isVisible)
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();


        fragmentTransaction.remove(currentFragment);
        if(tagNewFragment != null)
        {
            fragmentTransaction.add(R.id.ll_fragments_container,newFragment,tagNewFragment);
        }
        else {
            fragmentTransaction.add(R.id.ll_fragments_container,newFragment);
        }
        fragmentTransaction.commit();
        toggleBottomBarVisibility(isVisible);
    }

    /**
     * Same swap as the four-argument version, but the bottom bar's visibility is left as it is.
     */
    public void switchToFragment(Fragment newFragment, String tagNewFragment, Fragment currentFragment)
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();


        fragmentTransaction.remove(currentFragment);
        if(tagNewFragment != null)
        {
            fragmentTransaction.add(R.id.ll_fragments_container,newFragment,tagNewFragment);
        }
        else {
            fragmentTransaction.add(R.id.ll_fragments_container,newFragment);
        }
        fragmentTransaction.commit();
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            // Taps that arrive while the app is not in the foreground are refused: returning false
            // means no fragment changes.
            if(!VCApplication.isApplicationInForeground()) return false;

            // Example: prevSelectedItemId is HOME and Devices is tapped, so it becomes DEVICE,
            // gotoCameraList runs, and true marks Devices as selected. A second tap on Devices
            // breaks out and returns false without rebuilding the list.
            switch (item.getItemId())
            {
                case R.id.navigation_home:
                    if(prevSelectedItemId != HOME_ITEM_ID){
                        prevSelectedItemId = HOME_ITEM_ID;
                        startHomeFragment();
                        return true;
                    }
                    break;
                case R.id.navigation_devices:
                    if(prevSelectedItemId != DEVICE_ITEM_ID){
                        prevSelectedItemId = DEVICE_ITEM_ID;
                        gotoCameraList();
                        return true;
                    }
                    break;
                case R.id.navigation_events:
                    if(prevSelectedItemId != EVENT_ITEM_ID){
                        prevSelectedItemId = EVENT_ITEM_ID;
                        gotoEventsList();
                        return true;
                    }
                   break;
                case R.id.navigation_more:
                    if(prevSelectedItemId != MORE_ITEM_ID){
                        prevSelectedItemId = MORE_ITEM_ID;
                        gotoMoreScreen();
                        return true;
                    }
                    break;
            }
            return false;
        }
    };

     public void _displayExitAlertDialog()
    {
        // On Exit, _isFirstLaunch and AppConstants.isAppExiting are set and the controller cleans
        // up before the process ends. The order matters, because nothing runs after
        // _startCloseAppTimer.
        DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener()
        {
            public void onClick(final DialogInterface dialog, final int which)
            {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        _isFirstLaunch = true;
                        dialog.dismiss();
                        AppConstants.isAppExiting = true;
                        _perimeterSecurityController.cleanUpOnAppExit();
                        _startCloseAppTimer(true);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;

                    default:
                        break;
                }
            }
        };

        DialogCreator dialog = new DialogCreator();
        dialog.showDialog(this,
                this.getString(R.string.title_exit_app),
                this.getString(R.string.msg_exit_app),
                this.getString(R.string.btn_exit),
                this.getString(R.string.btn_cancel),
                dialogButtonClickListener);
    }

    /**
     * Closes the app by exiting the process right away.
     * The parameter is not used.
     */
    private void _startCloseAppTimer(boolean delayStart) {
        VCLog.info("GUI", "ScrPerimeterSecurity: _startCloseAppTimer");
        try {
            // Ends the whole process with status 0, so no code after this call runs in the caller
            // or in any lifecycle callback.
            System.exit(0);
        } catch (Exception e) {
            VCLog.error("GUI",
                    "ScrPerimeterSecurity: _startCloseAppTimer: Exception->"
                            + e.getMessage());
        }

    }




    //EXO Player accessors


    public boolean useExtensionRenderers() {
            return true;
    }

    /**
     * Built in onCreate from the app name; every HTTP data source factory made here sends it.
     */
    String userAgent = null;

    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // DefaultDataSourceFactory passes http(s) URIs to the HTTP factory built below and opens
        // local schemes such as file and asset itself; both share the bandwidth meter for their
        // transfer reports.
        return new DefaultDataSourceFactory(this, bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // Each call builds a new factory from the current userAgent and the given meter.
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }

    public void  toggleBottomBarVisibility(final boolean isVisible) {

        final BottomNavigationView navView = (BottomNavigationView) findViewById(R.id.navigation);
        // Posted to the UI thread so callers on any thread can change the bar; GONE takes it out
        // of the layout entirely, while VISIBLE shows it again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isVisible) {
                    navView.setVisibility(View.VISIBLE);
                } else {
                    navView.setVisibility(View.GONE);
                }
            }
        });

    }

}
