/*
 * Turns session, login, logout and app-version notifications into dialogs, toasts, a new login or
 * a session restart for the ScrPerimeterSecurityNew screen. The screen calls registerNotifier to
 * subscribe this object to notifiers 1, 2, 4 and 6, and unregisterNotifier must release that same
 * set when the screen no longer needs events. Each event then arrives in eventNotify with an id
 * and a payload whose type depends on the id: events 104, 106 and 108 carry a Vector of an Integer
 * error code and a String detail, and event 217 carries an IVAppVersionDetails. The static
 * _cleanUpOnLogout wipes the cached user, session and list singletons and runs both after logout
 * and when a session cannot be started, while _displayUpdateAppDialog and _gotoPlaystore drive the
 * update prompt.
 */
package com.fenvedex.thehome.ui.controller;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.welriro.videocloudsdk.datamodels.IVAppVersionDetails;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;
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
import com.fenvedex.thehome.ui.ScrPerimeterSecurityNew;
import com.fenvedex.thehome.utilities.CustomToast;
import com.fenvedex.thehome.utilities.IVDialog;
import com.fenvedex.thehome.utilities.player.P2PSessionManager;

import java.util.Vector;

/**
 * Controller class of PerimeterSecurityNew
 *
 * <p>
 * This controller is used in ScrPerimeterSecurityNew class to handle events
 * </p>
 * 
 */
public class PerimeterSecurityControllerNew implements IEventListener {
    /** PerimeterSecurityNew object */
    private ScrPerimeterSecurityNew perimeterSecurity;
    
    /** 
     * PerimeterSecurityControllerNew class constructor
     * this context will be used by progress dialog to show
     * 
     * @param  context
     */
    public PerimeterSecurityControllerNew(ScrPerimeterSecurityNew context) {
        perimeterSecurity = context;
    }
    
    /**
     * To register event listeners for all the relevant events
     */
    public void registerNotifier() {
        // All four notifiers get this same object with the same argument 1000, so any notifier
        // added here must also be added to unregisterNotifier.
        NotifierFactory.getInstance().getNotifier(1).registerListener(this, 1000);
        
        NotifierFactory.getInstance().getNotifier(2).registerListener(this, 1000);
        
        NotifierFactory.getInstance().getNotifier(4).registerListener(this, 1000);
        
        NotifierFactory.getInstance().getNotifier(6).registerListener(this, 1000);
    }
    
    /**
     * To clear the listener once it is not needed
     */
    public void unregisterNotifier() {
        NotifierFactory.getInstance().getNotifier(1).unRegisterListener(this);
        
        NotifierFactory.getInstance().getNotifier(2).unRegisterListener(this);
        
        NotifierFactory.getInstance().getNotifier(4).unRegisterListener(this);
        
        NotifierFactory.getInstance().getNotifier(6).unRegisterListener(this);
    }
    
    /**
     * eventNotify call back function to notify the login/logout and other 
     * operation response 
     * 
     * @param  eventId int type
     * @param  data object type 
     * @return int
     */
    @Override
    public int eventNotify(int eventId, Object data) {
        
        VCLog.info("CONTROLLER", "PerimeterSecurityController: eventNotify: eventType->"
                + eventId);
        // 3 is returned for every event unless a case overrides it: events 103 and 112 return 2
        // and event 10008 returns 1.
        int retVal = 3;
        switch (eventId) {
            case 205: {
                // For event 205, the email-verified check runs only when the stored OS version
                // equals the running device's release; on a mismatch the restart dialog is shown
                // and the email check is skipped.
                if (DeviceInfo.getOSVersion().equals(DeviceInfo
                        .getDeviceOsVersionRelease())) {
                    if (UserManagementFacade.getInstance().isEmailVerified() == false) {
                        // Show message if the e-mail is not verified
                        perimeterSecurity.showEmailNotVerifiedDialog();
                    }
                } else {
                    // Show message for OS updates
                    perimeterSecurity.showRestartDialog();
                }
                break;
            }

            case 103:
                // Log in again with the changed password
                if (ApplicationSettings.getInstance().isPasswordChanged()) {
                    // The stored email and password are passed to login before the flag is cleared
                    // and the password is nulled, so reversing these steps would send a null
                    // password; clearing afterwards stops a later 103 event from logging in again.
                    SessionManagementFacade.getInstance().login(
                            UserManagementFacade.getInstance().getUserEmail(),
                            UserManagementFacade.getInstance().getPassword());
                    ApplicationSettings.getInstance().setIsPasswordChanged(false);
                    UserManagementFacade.getInstance().setPassword(null);
                }
                // Event 103 returns 2 whether or not a new login was started.
                retVal = 2;
                break;

            case 106: {
                // The payload must be a Vector with an Integer at index 0 and a String at index 1,
                // or the casts throw. When handleCommonError returns false, the login-failed text
                // is shown with the detail appended after a space, for example the base message
                // followed by " timeout"; an empty detail adds nothing.
                Vector<Object> loginData = (Vector<Object>) data;
                int loginErrCode = (Integer) loginData.get(0);
                if (!IVDialog.handleCommonError(perimeterSecurity, loginErrCode)) {
                    String errMsg = perimeterSecurity
                            .getString(R.string.msg_login_failed);
                    String loginError = (String) loginData.get(1);
                    if (!TextUtils.isEmpty(loginError)) {
                        errMsg += " " + loginError;
                    }
                    perimeterSecurity.showErrorDialog(errMsg);
                }
                break;
            }

            case 107: 
                // Cached user data is wiped before the progress dialog is dismissed and the login
                // screen is started, so the new login begins without the previous user's data.
                _cleanUpOnLogout();
                perimeterSecurity.dismissProgressDlgAndStartLogin();
                break;

            case 108: {
                // Same payload layout as event 106, but the message is shown through
                // IVDialog.showErrorDialog instead of the screen's own dialog method.
                Vector<Object> vector = (Vector<Object>)data;
                int errorCode = (Integer) vector.get(0);
                if (!IVDialog.handleCommonError(perimeterSecurity,
                        errorCode)) {
                    String strMsg = (String) vector.get(1);
                    String alertMsg = perimeterSecurity
                            .getString(R.string.msg_unable_to_logout);
                    if (!TextUtils.isEmpty(strMsg)) {
                        alertMsg += " " + strMsg;
                    }
                    IVDialog.showErrorDialog(perimeterSecurity, alertMsg);
                }
                break;
            }
            case 114: {
                // Event 114 starts a new session only when a password change or a logout has been
                // flagged; otherwise the user's cached data is wiped and the session error is
                // shown.
                if (ApplicationSettings.getInstance().isPasswordChanged() 
                        || ApplicationSettings.getInstance().isLogoutPreformed()) {
                    SessionManagementFacade.getInstance().startSession();
                } else {
                    _cleanUpOnLogout();
                    String sessionErr = perimeterSecurity
                            .getString(R.string.msg_problem_in_starting_session);
                    perimeterSecurity.showErrorDialog(sessionErr);
                }
                break;
            }
            case 104: {
                // Same layout and message rule as events 106 and 108, using the session-start
                // error text as the base message.
                Vector<Object> vectorData = (Vector<Object>) data;
                int errCode = (Integer) vectorData.get(0);
                if (!IVDialog.handleCommonError(perimeterSecurity, errCode)) {
                    String str = perimeterSecurity
                            .getString(R.string.msg_problem_in_starting_session);
                    String strError = (String) vectorData.get(1);
                    if (!TextUtils.isEmpty(strError)) {
                        str += " " + strError;
                    }
                    perimeterSecurity.showErrorDialog(str);
                }
                break;
            }
            case 105:
                // Event 105 only dismisses the progress dialog and keeps the default return value.
                CustomProgressDialog
                        .dismissProgressDialog(perimeterSecurity);
                break;

            case 112:{
                String err = perimeterSecurity
                        .getString(R.string.msg_problem_in_starting_session);
                // Event 112 shows the session error without a detail or error code and returns 2.
                perimeterSecurity.showErrorDialog(err);
                retVal = 2;
                break;
            }
            case 10008: {
                // Event 10008 shows a toast, requests the customer details again and returns 1.
                CustomToast.showToast(perimeterSecurity, R.string.msg_problem_registering_push);
                UserManagementFacade.getInstance().getCustomerDetails();
                setCustomerDetails();
                retVal = 1;
                }
                break;
            case 217:{
                
                IVAppVersionDetails appVersionDetails = (IVAppVersionDetails)data;
                // The server version string is parsed as an int, so a non-numeric value throws
                // NumberFormatException out of eventNotify.
                int latestVersionCode = Integer.parseInt(appVersionDetails.getVersion());
                String updateStatus = appVersionDetails.getRequirement();
                int installedVersionCode = 0;
                try {
                    // If the package lookup fails, the installed code stays 0, so any positive
                    // server version then counts as newer.
                    installedVersionCode = VCApplication.getAppContext().getPackageManager().
                            getPackageInfo(VCApplication.getAppContext().getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Example: server 42 and installed 40 opens the update dialog; server 40 and
                // installed 40 takes the else branch.
                if (latestVersionCode > installedVersionCode) {
                    _displayUpdateAppDialog(updateStatus);
                } else {
                  // When the app is current, the number of allowed cancels is reset to 5, so the
                  // next optional update again offers five dismissals.
                  ApplicationSettings.getInstance().setUpdateCancelledCount(5);
                }
                
            }
        }
        
        return retVal;
    }
    
    public void setCustomerDetails() {

        IVCustomer.getInstance();
        IVCustomer.getInstance();

    }   
    
    /**
     * To clean up all the stored information for logged in user
     */
    public static void _cleanUpOnLogout() {
        // Every step shares one try block, so an exception in any step skips all later steps and
        // is only printed; the image cache and session data are cleared first and the four list
        // singletons last.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void _displayUpdateAppDialog(final String updateStatus) {
        
        // Listener for the two-button dialog: the negative button opens the store, and the
        // positive button uses up one of the remaining cancels and dismisses the dialog.
        android.content.DialogInterface.OnClickListener dialogButtonClickListener= new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        _gotoPlaystore();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        int updateCancelledCount = ApplicationSettings.getInstance().getUpdateCancelledCount();
                        // Example: a count of 3 becomes 2 and the dialog closes; a count of 0
                        // leaves the dialog open and the count unchanged.
                        if (updateCancelledCount > 0) {
                            ApplicationSettings.getInstance().setUpdateCancelledCount(updateCancelledCount-1);
                            dialog.dismiss();    
                        }
                        break;
                }
            }
        };
        
        // Listener for the one-button dialog, whose only button leads to the store.
        android.content.DialogInterface.OnClickListener dialogButtonClickListenerOneButton= new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        _gotoPlaystore();
                        break;
                }
            }
        };
        // The dialog is built inside runOnUiThread because Android requires dialogs to be created
        // on the UI thread.
        perimeterSecurity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                
                DialogCreator dialogCreator = new DialogCreator();
                String title = perimeterSecurity.getString(R.string.title_info);
                String msg = perimeterSecurity.getString(R.string.msg_update_available);
                // The count is read when the dialog is built, so the cancel label shows the
                // remaining number, for example 4 after one earlier cancel from 5.
                int updateCancelledCount = ApplicationSettings.getInstance().getUpdateCancelledCount();
                // A cancel button is offered only for an "optional" status (case-insensitive)
                // while cancels remain; any other status, or a count of 0, yields the store button
                // alone.
                if ("optional".equalsIgnoreCase(updateStatus) && updateCancelledCount > 0) {
                    String cancelBtn = String.format(perimeterSecurity.getString(R.string.btn_cancel_update), updateCancelledCount);
                    String okBtn = perimeterSecurity.getString(R.string.btn_playstore);
                    dialogCreator.showDialog(perimeterSecurity, title, msg, cancelBtn, okBtn, dialogButtonClickListener);
                    
                } else {
                    String okBtn = perimeterSecurity.getString(R.string.btn_playstore);
                    dialogCreator.showDialog(perimeterSecurity, title, msg, okBtn, dialogButtonClickListenerOneButton);
                }
            }
        });
    }
    /**
     * Opens the application page in the Play Store app, or in the browser
     * if the Play Store app is not available.
     */
    private void _gotoPlaystore() {
        String packageName = VCApplication.getAppContext().getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            // ActivityNotFoundException is thrown only when no app can handle the market URI, and
            // only then is the web page opened; that second startActivity call is not guarded.
            perimeterSecurity.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
            perimeterSecurity.startActivity(intent);
        }
    }
    
    /**
     * Stops all P2P sessions and cleans up the camera and event lists while keeping credentials
     * and session data; an exception stops the remaining steps and is only printed.
     */
    public void cleanUpOnAppExit() {
        try {
            P2PSessionManager.getInstance().stopAllSession();
            VCCameraList.getInstance().cleanup();
            VCEventList.getInstance().cleanup();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
