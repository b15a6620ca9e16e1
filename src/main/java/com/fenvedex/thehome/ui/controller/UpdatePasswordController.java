/*
 * Lets the user set a new password and reports the server's result. afterTextChanged gates the
 * update button on the new password's length. onClick checks that the two new entries match before
 * calling UserManagementFacade.updatePassword. eventNotify maps the later success and failure
 * events to displayUpdateDialog codes. The controller registers itself for events in its
 * constructor and stays registered until unregisterNotifier is called.
 */
package com.fenvedex.thehome.ui.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.setting.ApplicationSettings;
import com.fenvedex.thehome.ui.CustomProgressDialog;
import com.fenvedex.thehome.ui.FragmentUpdatePassword;
import com.fenvedex.thehome.utilities.IVDialog;

import java.util.Vector;

public class UpdatePasswordController implements View.OnClickListener, TextWatcher, IEventListener {

    /**
     * Result codes passed to the fragment's displayUpdateDialog; this controller passes
     * VERIFY_INCORRECT, SUCCESS and SERVER_UPDATE_FAILED but never FAILURE.
     */
    public static final int VERIFY_INCORRECT = 2;
    public static final int SUCCESS = 1;
    public static final int SERVER_UPDATE_FAILED = 4;
    public static final int FAILURE = 3;
    private FragmentUpdatePassword _updatePassword;

    public UpdatePasswordController(FragmentUpdatePassword updatePassword) {
        _updatePassword = updatePassword;
        registerNotifier();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:
                _updatePassword.hideSoftKeyboard();
                String password = _updatePassword.getCustomerPasswordFromUser();
                String currentPassword = _updatePassword.getCustomerCurrentPassword();
                // Both passwords are read before newPasswordsMatch runs. If it returns false, no
                // request is sent and the VERIFY_INCORRECT dialog is shown.
                if (_updatePassword.newPasswordsMatch()) {
                    UserManagementFacade.getInstance().updatePassword(currentPassword, password);
                } else {
                    _updatePassword.displayUpdateDialog(VERIFY_INCORRECT);
                }
                break;
            case R.id.iv_back:
                _updatePassword.backToAccountSettings();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String _custPasswordFromEditText = _updatePassword.getCustomerPasswordFromUser();
        // Only a length from 5 to 13 inclusive enables the button: 4 or 14 characters disable it,
        // while 5 and 13 enable it. The current password and the confirmation entry are not looked
        // at here.
        if (_custPasswordFromEditText.length() < 5 || _custPasswordFromEditText.length() > 13) {
            _updatePassword.setUpdateButtonEnable(false);
        } else {
            _updatePassword.setUpdateButtonEnable(true);
        }
    }

    public void registerNotifier() {
        NotifierFactory.getInstance().getNotifier(2).registerListener(UpdatePasswordController.this, 1000);
    }

    public void unregisterNotifier() {
        NotifierFactory.getInstance().getNotifier(2).unRegisterListener(UpdatePasswordController.this);
    }

    @Override
    public int eventNotify(int eventType, Object eventData) {
        VCLog.info("CONTROLLER", "UpdatePasswordController: eventNotify: eventType->" + eventType);
        // result is 3 unless a 213 or 214 event is handled without an exception, in which case it
        // becomes 2.
        int result = 3;

        switch (eventType) {
            case 213: {
                try {
                    // The success steps run on the UI thread in this order: set the changed flag,
                    // dismiss the progress dialog, store the new password, then show the SUCCESS
                    // dialog.
                    _updatePassword.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ApplicationSettings.getInstance().setIsPasswordChanged(true);
                            CustomProgressDialog.dismissProgressDialog(_updatePassword.getActivity());
                            UserManagementFacade mgmtFacade = UserManagementFacade.getInstance();
                            // The password is read from the edit field when this runnable runs,
                            // not when the request was sent.
                            mgmtFacade.setPassword(_updatePassword.getCustomerPasswordFromUser());
                            _updatePassword.displayUpdateDialog(SUCCESS);
                        }
                    });
                    result = 2;
                } catch (Exception ex) {
                    VCLog.error("CONTROLLER", "UpdatePasswordController: eventNotify: Exception->" + ex.getMessage());
                }
                break;
            }

            case 214: {
                try {
                    // eventData must be a Vector with the Integer error code first; any other
                    // shape throws, the catch logs it, and result stays 3.
                    Vector<Object> _messageDetail = (Vector<Object>) eventData;
                    int errCode = ((Integer) _messageDetail.get(0)).intValue();
                    // SSL_CERTIFICATE_ERROR is compared through intValue() so the codes match by
                    // value rather than by Integer object. The SSL helper is called directly from
                    // eventNotify's thread, while every other code posts SERVER_UPDATE_FAILED to
                    // the UI thread.
                    if(errCode == AppConstants.SSL_CERTIFICATE_ERROR.intValue()){
                        IVDialog.showSSLCertificateErrorDialog(_updatePassword.getActivity());
                    } else {
                        _updatePassword.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                _updatePassword.displayUpdateDialog(SERVER_UPDATE_FAILED);
                            }
                        });
                    }
                    result = 2;
                } catch (Exception ex) {
                    VCLog.error("CONTROLLER", "UpdatePasswordController: eventNotify: Exception->" + ex.getMessage());
                }
                break;
            }
        }
        return result;
    }
}
