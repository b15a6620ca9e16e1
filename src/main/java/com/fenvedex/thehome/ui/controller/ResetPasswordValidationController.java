package com.fenvedex.thehome.ui.controller;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.setting.ApplicationSettings;
import com.fenvedex.thehome.ui.ScrResetPasswordValidation;
import com.fenvedex.thehome.utilities.IVDialog;

import java.util.Vector;

/**
 *
 * Handles click events on Validation Screen during reset password
 *
 */
public class ResetPasswordValidationController implements View.OnClickListener, TextWatcher, IEventListener {
    public static final int FAILURE = 1;
    public static final int SERVER_UPDATE_FAILED = 2;
    public static final int INCORRECT_TEMP_PASSD = 3;

    private ScrResetPasswordValidation _scrResetPasswordValidation;
    private boolean isValidPassword = false;
    private boolean isPasswordVerified = false;
    private boolean isTempPassword = false;
    private boolean isValidInput = false;

    public ResetPasswordValidationController(ScrResetPasswordValidation resetPasswordValidationActivity) {
        _scrResetPasswordValidation = resetPasswordValidationActivity;
        // Registers for both notifiers at construction; unregisterNotifier must be called to stop
        // them.
        registerNotifier();
    }

    /**
     * Invokes on click of Done button
     */
        @Override
        public void onClick(View view) {
        if (view.getId() == R.id.btn_done) {
            //Login with the temporary password
            String tempPassword = _scrResetPasswordValidation.getTempPassword();
            // The email comes from UserManagementFacade, where the reset screen stored it, not
            // from this screen.
            String emailId = UserManagementFacade.getInstance().getUserEmail();
            _scrResetPasswordValidation.showProgressDialog();
            // Logs in with the temporary password. The outcome arrives in eventNotify.
            SessionManagementFacade.getInstance().login(emailId, tempPassword);
        }
    }

    /**
     * Handles the text change event of the Password, Verify Password and Temporary Password EditText.
     *
     * @see android.text.TextWatcher#onTextChanged(CharSequence, int, int, int)
     */
    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        checkValidityOfPassword();
    }

    /**
     * Try to register event notifier
     */
    public void registerNotifier() {
        NotifierFactory.getInstance().getNotifier(1).registerListener(this, 1000);
        NotifierFactory.getInstance().getNotifier(2).registerListener(this, 1000);
    }

    /**
     * Unregisters the event notifier
     */
    public void unregisterNotifier() {
        NotifierFactory.getInstance().getNotifier(1).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(2).unRegisterListener(this);
    }

    /**
     * Invokes when a notification from the SDK is circulated
     *
     * @param eventType
     * @param data
     */
    @Override
    public int eventNotify(int eventType, Object data) {
        VCLog.info("CONTROLLER", "ResetPasswordValidationController: eventNotify: eventType->" + eventType);
        // The progress dialog is dismissed for every notification before the type is checked,
        // including types not handled below.
        _scrResetPasswordValidation.dismissProgressDialog();
        // 3 unregisters the listener, 2 keeps it registered
        int returnStatus = 3;
        // An exception or an unlisted event type leaves returnStatus at 3.
        switch (eventType) {
            case 105:
                try {
                    String password = _scrResetPasswordValidation.getPassword();
                    // Both passwords are read from the screen at this moment, so edits made after
                    // Done change what is sent.
                    UserManagementFacade.getInstance().updatePassword(_scrResetPasswordValidation.getTempPassword(),password);
                    returnStatus = 2;
                } catch (Exception e) {
                    VCLog.info("CONTROLLER", "ResetPasswordValidationController: eventNotify: Exception->" + e.getMessage());
                }
                break;
            case 106:
                try {
                    // The payload is a Vector with an Integer code at index 0 and a String message
                    // at index 1. The message is appended only when it is not empty.
                    Vector<Object> response = (Vector<Object>) data;
                    int errorCode = (Integer) response.get(0);
                    if (!IVDialog.handleCommonError(_scrResetPasswordValidation, errorCode)) {
                        String errorString = (String) response.get(1);
                        String message = _scrResetPasswordValidation.getString(R.string.msg_temp_password_update_failure);
                        if (!TextUtils.isEmpty(errorString)) {
                            message += " " + errorString;
                        }
                        IVDialog.showErrorDialog(_scrResetPasswordValidation, message);
                    }
                    returnStatus = 2;
                } catch (Exception e) {
                    VCLog.info("CONTROLLER", "ResetPasswordValidationController: eventNotify: Exception->" + e.getMessage());
                }
                break;
            case 209:
                try {
                    // Stores the new password, then logs in again on the UI thread with the
                    // customer's email and the password read from the screen.
                    UserManagementFacade.getInstance().setPassword(_scrResetPasswordValidation.getPassword());
                    _scrResetPasswordValidation.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SessionManagementFacade.getInstance().login(IVCustomer.getInstance().getEmailId(), _scrResetPasswordValidation.getPassword());
                        }
                    });
                    returnStatus = 2;
                } catch (Exception e) {
                    VCLog.info("CONTROLLER", "ResetPasswordValidationController: eventNotify: Exception->" + e.getMessage());
                }
                break;
            case 210:
                try {
                    Vector<Object> response = (Vector<Object>) data;
                    int errorCode = (Integer) response.get(0);
                    if (!IVDialog.handleCommonError(_scrResetPasswordValidation, errorCode)) {
                        // Unlike the other handlers, this one never shows the server's error
                        // string at index 1.
                        String message = _scrResetPasswordValidation.getString(R.string.msg_update_cust_details_failure);
                        IVDialog.showErrorDialog(_scrResetPasswordValidation, message);
                    }
                    returnStatus = 2;
                } catch (Exception e) {
                    VCLog.info("CONTROLLER", "ResetPasswordValidationController: eventNotify: Exception->" + e.getMessage());
                }
                break;
            case 213:
                try {
                    // The password is marked as changed and the new one is kept in IVCustomer
                    // before moving to the home screen.
                    ApplicationSettings.getInstance().setIsPasswordChanged(true);
                    IVCustomer.getInstance().setPassword(_scrResetPasswordValidation.getPassword());
                    _scrResetPasswordValidation.gotoHomeActivity();
                    returnStatus = 2;
                } catch (Exception e) {
                    VCLog.info("CONTROLLER", "ResetPasswordValidationController: eventNotify: Exception->" + e.getMessage());
                }
                break;
            case 214:
                try {
                    // This handler checks three codes itself instead of calling handleCommonError.
                    // An SSL certificate error gets its own dialog, and any other code falls back
                    // to the update-failure message. Only index 0 is read.
                    Vector<Object> response = (Vector<Object>) data;
                    int errorCode = (Integer) response.get(0);
                    String message;
                    if (errorCode == AppConstants.NETWORK_UNAVAILABLE.intValue()) {
                        message = _scrResetPasswordValidation.getString(R.string.msg_network_unavailable_error);
                        IVDialog.showErrorDialog(_scrResetPasswordValidation, message);
                    } else if (errorCode == AppConstants.COMMUNICATION_ERROR.intValue()) {
                        message = _scrResetPasswordValidation.getString(R.string.msg_communication_error);
                        IVDialog.showErrorDialog(_scrResetPasswordValidation, message);
                    } else if (errorCode == AppConstants.SSL_CERTIFICATE_ERROR.intValue()) {
                        IVDialog.showSSLCertificateErrorDialog(_scrResetPasswordValidation);
                    } else {
                        message = _scrResetPasswordValidation.getString(R.string.msg_update_cust_details_failure);
                        IVDialog.showErrorDialog(_scrResetPasswordValidation, message);
                    }
                    returnStatus = 2;
                } catch (Exception e) {
                    VCLog.info("CONTROLLER", "ResetPasswordValidationController: eventNotify: Exception->" + e.getMessage());
                }
                break;
        }
        return returnStatus;
    }

    /**
     * check the validity of the password. The password should contain 5-13 characters.
     * password, verify password and temporary should not be empty.
     * Eanble the Done button if all the input fields are validated.
     */
    private void checkValidityOfPassword() {
        String password = _scrResetPasswordValidation.getPassword();
        // getPassword must not return null here.
        int passwordLength = password.length();
        // Length must be 5 to 13 inclusive: 4 fails, 5 and 13 pass, 14 fails.
        isValidPassword = (passwordLength >= 5) && (passwordLength <= 13);
        // verifyPassword reads isValidPassword, so it must run after that field is set.
        verifyPassword();
        temporaryPassword();
        _scrResetPasswordValidation.setValidityOfInput(isValidPassword);
    }

    /**
     * Check the verify-password is valid.
     */
    private void verifyPassword() {
        String verifyPassword = _scrResetPasswordValidation.getVerifyPassword();
        String password = _scrResetPasswordValidation.getPassword();
        // The match is case-sensitive. It is false whenever the password length is out of range,
        // even if both fields agree.
        isPasswordVerified = (isValidPassword) && (verifyPassword.equals(password));
        _scrResetPasswordValidation.setValidityOfInput(isPasswordVerified);
    }

    /**
     * Check the temporaryPassword-password is valid.
     */
    private void temporaryPassword() {
        String temporaryPassword = _scrResetPasswordValidation.getTempPassword();
        // The text is not trimmed, so spaces alone count as a temporary password.
        isTempPassword = !temporaryPassword.isEmpty() && (temporaryPassword != null);
        _scrResetPasswordValidation.setValidityOfInput(isPasswordVerified);
    }

    public void setIsValidInput() {
        // isValidInput changes only when this method is called. getIsValidInput returns the last
        // computed value, which is false until then.
        isValidInput = (isValidPassword) && (isPasswordVerified) && (isTempPassword);
    }

    public boolean getIsValidInput() {
        return isValidInput;
    }


    @Override
    public void afterTextChanged(Editable s) {
        //no implementation
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //no implementation
    }
}
