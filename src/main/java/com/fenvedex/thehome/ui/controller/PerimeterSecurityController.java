/*
 * Handles SDK events for the perimeter-security screen covering session, login, logout, push
 * registration and app-version notifications, once registerNotifier subscribes it to notifiers 1,
 * 2, 4 and 6. Most events end in a dialog on the screen held in a static field, so the most
 * recently constructed controller's screen serves every instance. A version event compares the
 * server version with the installed versionCode and offers an update dialog whose cancel option is
 * limited by a count kept in ApplicationSettings. _cleanUpOnLogout and cleanUpOnAppExit clear the
 * SDK and model singletons when the session ends.
 */
package com.fenvedex.thehome.ui.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.welriro.videocloudsdk.datamodels.IVAppVersionDetails;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;
import com.welriro.videocloudsdk.utilities.DeviceUtils;
import com.welriro.videocloudsdk.volley.IVImageCache;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.deviceinterface.DeviceInfo;
import com.fenvedex.thehome.model.IVCreditCardList;
import com.fenvedex.thehome.model.StripeSettings;
import com.fenvedex.thehome.model.TransactionHistory;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.model.VCEventList;
import com.fenvedex.thehome.setting.ApplicationSettings;
import com.fenvedex.thehome.ui.CustomProgressDialog;
import com.fenvedex.thehome.ui.DialogCreator;
import com.fenvedex.thehome.ui.ScrPerimeterSecurity;
import com.fenvedex.thehome.utilities.CustomToast;
import com.fenvedex.thehome.utilities.IVDialog;
import com.fenvedex.thehome.utilities.player.P2PSessionManager;

import java.util.Vector;

/**
 * This class is used as a controller for PerimeterSecurity
 */
public class PerimeterSecurityController implements IEventListener {

    // INTERNAL VARIABLES
    private static ScrPerimeterSecurity _perimeterSecurity = null;

    // STATIC VARIABLES
    public static boolean isAutoLogin= false;
    /**
     * Lets the email-not-verified dialog appear only on the first successful session start after
     * construction; the constructor sets it back to true.
     */
    public static boolean showEmailVerificationDlg = true;

    /**
     * Constructor
     * @param perimeterSecurity instance to the screen
     */
    public PerimeterSecurityController(ScrPerimeterSecurity perimeterSecurity) {
        // The screen goes into a static field, so a new controller replaces the screen used by
        // every other instance; both flags are reset here.
        _perimeterSecurity = perimeterSecurity;
        isAutoLogin = false;
        showEmailVerificationDlg = true;
    }

    public void cleanUpOnAppExit() {
        // P2P sessions are stopped before the camera and event lists are cleared; an exception
        // from any step is printed and skips the steps after it.
        try {
            P2PSessionManager.getInstance().stopAllSession();
            VCCameraList.getInstance().cleanup();
            VCEventList.getInstance().cleanup();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method will start session
     */
    public void startSession() {
        SessionManagementFacade.getInstance().startSession();
    }

    /**
     * This method do login
     */
    public void login() {
        VCLog.info("CONTROLLER", "PerimeterSecurityController: login");
        // If reading credentials throws, the error is logged and login still runs with what was
        // read: both empty if the email read failed, an empty password if only the password read
        // failed.
        IVCustomer customer = IVCustomer.getInstance();
        String emailID = "";
        String password = "";
        try { 
            emailID = customer.getEmailId();
            password = customer.getPassword();
        }catch(Exception e) {
            VCLog.error("CONTROLLER", "PerimeterSecurityController: login: Exception->" + e.getMessage());
        } 
        SessionManagementFacade.getInstance().login(emailID, password);
    }

    /**
     * This method obtains the customer instance
     */
    public void setCustomerDetails() {
        IVCustomer.getInstance();
        IVCustomer.getInstance();
    }

    /**
     * Event notification from SDK
     */
    @Override
    public int eventNotify(int eventType, Object data) {
        VCLog.info("CONTROLLER", "PerimeterSecurityController: eventNotify: eventType->" + eventType);
        switch(eventType) {

            case 103:
                // After a password change the user is logged in again with the facade's stored
                // email and password, then the flag is cleared and the password set to null so
                // this re-login happens once.
                if(ApplicationSettings.getInstance().isPasswordChanged()) {
                    String username = UserManagementFacade.getInstance().getUserEmail();
                    String password = UserManagementFacade.getInstance().getPassword();
                    SessionManagementFacade.getInstance().login(username, password);
                    ApplicationSettings.getInstance().setIsPasswordChanged(false);
                    UserManagementFacade.getInstance().setPassword(null);
                }
                return 2;

            case 105:
                CustomProgressDialog.dismissProgressDialog(_perimeterSecurity);
                return 3;

            case 114:
                // Unless a password change or a logout is under way, this event cleans up and
                // reports a session problem; in either of those cases a new session is started
                // instead.
                if(!ApplicationSettings.getInstance().isPasswordChanged() && !ApplicationSettings.getInstance().isLogoutPreformed()) {
                    _cleanUpOnLogout();
                    String sessionProgressDismissMessage = _perimeterSecurity.getString(R.string.msg_problem_in_starting_session);
                    _perimeterSecurity.showErrorDialog(sessionProgressDismissMessage);
                }else {
                    startSession();
                }
                return 3;

            //Session started successfully
            case 205:
                String operatingSystem = DeviceInfo.getOSVersion();
                String releaseVersion = DeviceInfo.getDeviceOsVersionRelease();
                // Differing values from the two DeviceInfo version getters lead to the restart
                // dialog and skip the remaining startup steps.
                if(!operatingSystem.equals(releaseVersion)) {
                    _perimeterSecurity.showRestartDialog();
                } else {
                     VCEventList.getInstance();
                     // The event list singleton is obtained before push subscriptions are
                     // requested for this device id.
                     EventManagementFacade.getInstance().getPushNotificationSubscriptions(DeviceUtils.getDeviceId());
                     if(!UserManagementFacade.getInstance().isEmailVerified() && showEmailVerificationDlg)
                        _perimeterSecurity.showEmailNotVerifiedDialog();
                    // Cleared after the check whether or not the dialog was shown, so the prompt
                    // is offered only on the first session start.
                    showEmailVerificationDlg = false;
                }
                return 3;

            //Session failed
            case 104:
                // The payload is a Vector holding the error code at index 0 and a calling-function
                // name at index 1; a non-empty name is appended after a space to the message. When
                // handleCommonError returns false the composed message is shown.
                Vector<Object> sessionErrMsg = (Vector<Object>)data;
                int errCode = (int)sessionErrMsg.get(0);
                if(!IVDialog.handleCommonError(_perimeterSecurity, errCode)) {
                    String sS = _perimeterSecurity.getString(R.string.msg_problem_in_starting_session);
                    String callingFunction = (String) sessionErrMsg.get(1);
                    if(!TextUtils.isEmpty(callingFunction)) {
                        sS = sS + " " + callingFunction;
                    }
                    _perimeterSecurity.showErrorDialog(sS);
                }
                return 3;

            //Login Failed
            case 106:
                Vector<Object> loginErrMsg = (Vector<Object>)data;
                // errCode is the local declared in case 104; switch cases share one scope, so it
                // is assigned here rather than declared again.
                errCode = (int)loginErrMsg.get(0);
                if(!IVDialog.handleCommonError(_perimeterSecurity, errCode)) {
                    String sL = _perimeterSecurity.getString(R.string.msg_login_failed);
                    String callingFunction = (String) loginErrMsg.get(1);
                    if(!TextUtils.isEmpty(callingFunction)) {
                        sL = sL + " " + callingFunction;
                    }
                    _perimeterSecurity.showErrorDialog(sL);
                }
                return 3;

            // Handle push notification service registration failure
            case 10008:
            	CustomToast.showToast(_perimeterSecurity, R.string.msg_problem_registering_push);
                // After the toast the customer details are requested again from the
                // user-management facade.
                UserManagementFacade.getInstance().getCustomerDetails();
                setCustomerDetails();
                return 1;

            case 107:
                // State is cleared before the screen dismisses its progress dialog and returns to
                // login.
                _cleanUpOnLogout();
                _perimeterSecurity.dismissProgressDlgAndStartLogin();
                return 3;

            //Handling logout failed
            case 108:
                Vector<Object> logoutErr = (Vector<Object>)data;
                errCode = (int)logoutErr.get(0);
                // Same Vector layout as the session and login failures, but the message goes
                // through IVDialog rather than the screen's own error dialog.
                if(!IVDialog.handleCommonError(_perimeterSecurity, errCode)) {
                    String cFunc = (String) logoutErr.get(1);
                    String S = _perimeterSecurity.getString(R.string.msg_unable_to_logout);
                    if(!TextUtils.isEmpty(cFunc)) {
                        S = S + " " + cFunc;
                    }
                    IVDialog.showErrorDialog(_perimeterSecurity, S);
                }
                return 3;

            // Problem in starting session
            case 112:
                String communicationErrorMessage = _perimeterSecurity.getString(R.string.msg_problem_in_starting_session);
                // The session-problem message is shown without looking at the payload.
                _perimeterSecurity.showErrorDialog(communicationErrorMessage);
                return 2;

            // App version details received
            case 217:
                IVAppVersionDetails versionDetails = (IVAppVersionDetails) data;
                int currentVersion, latestVersion;
                String updateRequirementType;

                // getVersion() must hold a decimal integer to compare with the integer
                // versionCode; parseInt sits outside the try below.
                latestVersion = Integer.parseInt(versionDetails.getVersion());
                updateRequirementType = versionDetails.getRequirement();

                try {
                    // If the package lookup fails the current version counts as 0, so any positive
                    // server version prompts an update; e.g. server 42 against installed 40 shows
                    // the dialog.
                    currentVersion = VCApplication.getAppContext().getPackageManager().getPackageInfo(VCApplication.getAppContext().getPackageName(),0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    currentVersion = 0;
                }

                if(latestVersion > currentVersion) {
                    _displayUpdateAppDialog(updateRequirementType);
                } else {
                    // Once the app is up to date the cancel allowance is reset to 5, so the next
                    // optional update again permits five cancels.
                    int updateCancelledCount = 5;
                    ApplicationSettings.getInstance().setUpdateCancelledCount(updateCancelledCount);
                }
                return 3;
        }
        return 3;
    }

    private void _displayUpdateAppDialog(final String updateType){
        // Two-button dialog: BUTTON_POSITIVE spends one cancel by lowering the stored count and
        // dismissing, but does nothing once the count is 0; BUTTON_NEGATIVE dismisses and opens
        // the store.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        int updateCancelledCount = ApplicationSettings.getInstance().getUpdateCancelledCount();
                        if(updateCancelledCount > 0) {
                            updateCancelledCount--;
                            ApplicationSettings.getInstance().setUpdateCancelledCount(updateCancelledCount);
                            dialog.dismiss();
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        _gotoPlaystore();
                        break;
                }
            }
        };

        // Single-button dialog: only BUTTON_POSITIVE is acted on, and it dismisses and opens the
        // store.
        DialogInterface.OnClickListener listeneronlybutton = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == DialogInterface.BUTTON_POSITIVE){
                    dialog.dismiss();
                    _gotoPlaystore();
                }
            }
        };

        // The dialog is built on the UI thread and reads the count again at display time.
        _perimeterSecurity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogCreator dialogCreator = new DialogCreator();
                String title = _perimeterSecurity.getString(R.string.title_info);
                String message = _perimeterSecurity.getString(R.string.msg_update_available);
                int updateCancelledCount = ApplicationSettings.getInstance().getUpdateCancelledCount();
                // Two buttons appear only for an "optional" requirement in any letter case with
                // cancels left; e.g. with count 5 the cancel label is formatted with 5, and after
                // five cancels the count is 0 and only the store button remains. Any other
                // requirement always gets the single button.
                if ("optional".equalsIgnoreCase(updateType) && updateCancelledCount > 0) {
                    String negativeButton = String.format(_perimeterSecurity.getString(R.string.btn_cancel_update), updateCancelledCount);
                    String positiveButton = _perimeterSecurity.getString(R.string.btn_playstore);
                    dialogCreator.showDialog(_perimeterSecurity, title, message, negativeButton, positiveButton, listener);
                } else {
                    String positiveButton = _perimeterSecurity.getString(R.string.btn_playstore);
                    dialogCreator.showDialog(_perimeterSecurity, title, message, positiveButton, listeneronlybutton);
                }
            }
        });
    }


    private void _gotoPlaystore() {
        final String appPackageName = VCApplication.getAppContext().getPackageName();
        try {
            // The market scheme opens the store app; if no activity handles it,
            // ActivityNotFoundException falls back to opening the store web page.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            _perimeterSecurity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
            _perimeterSecurity.startActivity(intent);
        }
    }

    /**
     * Method to register for SDK notification
     */
    public  void registerNotifier() {
        // Each registration here has a matching unRegisterListener in unregisterNotifier, so the
        // two should be called in pairs to stop events reaching a finished screen.
        NotifierFactory.getInstance().getNotifier(1).registerListener(this, 1000);
        NotifierFactory.getInstance().getNotifier(2).registerListener(this, 1000);
        NotifierFactory.getInstance().getNotifier(4).registerListener(this, 1000);
        NotifierFactory.getInstance().getNotifier(6).registerListener(this, 1000);

    }

    /**
     * Method to unregister the SDK notification
     */
    public  void unregisterNotifier() {
        NotifierFactory.getInstance().getNotifier(1).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(2).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(4).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(6).unRegisterListener(this);
    }

    //Cleaning up SDK on logout
    public static void _cleanUpOnLogout() {
        // Static so it can run without an instance; all clearing happens in one try, so an
        // exception from one step leaves the later singletons uncleared.
        try {
            IVImageCache.clearCache();
            IVSessionData.clearInstance();
            IVServerSettings.getInstance().clearServerURLs();
            StripeSettings.getInstance().clearStripeData();
            StripeSettings.getInstance().unregisterListener();
            IVCustomer.getInstance().clearLoginCredentials();
            UserManagementFacade.getInstance().clearCredentials();
            VCEventList.getInstance().clear();
            VCCameraList.getInstance().clear();
            TransactionHistory.getInstance().clear();
            IVCreditCardList.getInstance().clear();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
