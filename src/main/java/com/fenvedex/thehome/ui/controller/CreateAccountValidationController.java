/*
 * Runs the account validation screen. It checks the new password and its confirmation as the user
 * types. When the done button is pressed, it asks the server to change the temporary password to
 * the new one. The screen owns the text fields; this controller reads them and sends a validity
 * flag back through setValidityOfInput. It registers on notifier 2 when built, and the server's
 * answer arrives later through eventNotify as event 214, shown as an error dialog, or event 213,
 * which starts auto login.
 */
package com.fenvedex.thehome.ui.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.ui.ScrCreateAccountValidation;
import com.fenvedex.thehome.utilities.IVDialog;

import java.util.Vector;

public class CreateAccountValidationController implements
        View.OnClickListener, 
        TextWatcher,
        IEventListener{
    
    /**
     * Reference variables
     */
    private ScrCreateAccountValidation _createAccountValidation;

    /**
     * Common variables
     */
    public static final int SERVER_UPDATE_FAILED = 1;
    /**
     * Passed to displayUpdateDialog when a failed update carries a code other than the three
     * network-level codes that eventNotify checks first.
     */
    public static final int INCORRECT_TEMP_PASSD = 2;
    
    
    /**
     * Set by checkValidityOfPassword and read by _verifyPassword, so a confirmation can only pass
     * once the password itself has a valid length.
     */
    private boolean isValidPassword = false;
    private boolean isPasswordVerified = false;
    
    /**
     * Changed only by setIsValidInput, so getIsValidInput returns the last stored value rather
     * than a fresh check.
     */
    private boolean isValidInput = false;
    
    /**
     * Function to initialize variable
     */
    public CreateAccountValidationController(ScrCreateAccountValidation createAccountValidation) {
        this._createAccountValidation = createAccountValidation;
        // Registration happens in the constructor so the reply to updatePassword can reach this
        // controller; it stays registered until unregisterNotifier is called.
        registerNotifier();
    }

    @Override
    public void onClick(View view) {

        if(view.getId() == R.id.btn_done) {
            // The temporary password is saved on the customer model and also sent as the current
            // password for the update.
            IVCustomer.getInstance().setPassword(_createAccountValidation.getTempPassword());
            String currentPassword = _createAccountValidation.getTempPassword();
            UserManagementFacade.getInstance().updatePassword(currentPassword, _createAccountValidation.getPassword());
            
        }
    
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // One watcher serves both fields, so the field that has focus decides which check runs.
        if (_createAccountValidation.getETPassword().hasFocus()) {
            checkValidityOfPassword();
        } else if (_createAccountValidation.getETPasswordVerify().hasFocus()) {
            _verifyPassword();
        }
        
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        
    }

    @Override
    public void afterTextChanged(Editable s) {
        
    }
    

    public void registerNotifier() {        
        NotifierFactory.getInstance()
        .getNotifier(2)
        .registerListener(this, 1000);
    }
    
    public void unregisterNotifier() {
        NotifierFactory.getInstance()
            .getNotifier(2)
            .unRegisterListener(this);
     }
    
    @Override
    public int eventNotify(int eventType, Object response) {
        VCLog.info("CONTROLLER", 
                "CreateAccountValidationController: eventNotify " +
                "eventType->"
                + eventType + " eventObject->" + response);

    
        // Stays 3 for other event types and when reading the payload throws; the two handled
        // events set 2.
        int result = 3;
    
        try {
            switch (eventType) {
    
            case 214: // password update failed
            {
                // The failure payload is a Vector whose first element is the error code.
                Vector<?> temp = (Vector<?>) response;
                int code = (Integer) temp.get(0);
                if (code == AppConstants.NETWORK_UNAVAILABLE) {
                    IVDialog.showErrorDialog(_createAccountValidation, 
                    		_createAccountValidation.getString(R.string.msg_network_unavailable_error));
                } else if (code == AppConstants.COMMUNICATION_ERROR) {                        
                    IVDialog.showErrorDialog(_createAccountValidation, 
                    		_createAccountValidation.getString(R.string.msg_communication_error));
                } else if (code == AppConstants.SSL_CERTIFICATE_ERROR) {
					IVDialog.showSSLCertificateErrorDialog(_createAccountValidation);
				} else {
                    _createAccountValidation.displayUpdateDialog(INCORRECT_TEMP_PASSD);
                }
                result = 2;
                break;
            }
    
            // On success, runOnUiThread moves the change to the auto login screen onto the UI
            // thread.
            case 213: // password update succeeded
    
                // perform autologin and start next screen
                _createAccountValidation.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	_createAccountValidation.startAutoLoginScreen();
                    }
                });
                result = 2;
                break;
    
           }
        } catch (Exception e) { 
            // A payload that is not a Vector starting with an Integer lands here and is logged,
            // and the result stays 3.
            VCLog.info("CONTROLLER", "CreateAccountValidationController: eventNotify: Exception->"+e.getMessage());

        }
     
        return result;
    }
    
    private void checkValidityOfPassword() {
        // The range is inclusive: 5 or 13 characters pass, while 4 or 14 fail.
        int passLen = _createAccountValidation.getPassword().length();
        // This condition checks if password is between 5 to 13 charcters
        isValidPassword = (5 <= passLen && 13 >= passLen);

        // The match is checked again so the confirmation state follows edits to the first field
        // made after the second was filled in.
        _verifyPassword();
        // This runs after _verifyPassword, so the screen ends up holding the length result, not
        // the match result.
        _createAccountValidation.setValidityOfInput(isValidPassword);
    }

    private void _verifyPassword() {
        String verifyPasswordString = _createAccountValidation
                .getVerifyPassword();
        String passwordString = _createAccountValidation.getPassword();

        // False whenever the length check failed, even if both strings match; "abcd" typed twice
        // stays false.
        isPasswordVerified = (isValidPassword && verifyPasswordString
                .equals(passwordString)) ? true : false;

        _createAccountValidation.setValidityOfInput(isPasswordVerified);
    }
    
    /**
     * Combines both flags; call this before getIsValidInput so that it returns a current value.
     */
    public void setIsValidInput() {
        isValidInput = (isValidPassword && isPasswordVerified);
    }
    
    public boolean getIsValidInput() {
        return isValidInput;
    }

    
}
