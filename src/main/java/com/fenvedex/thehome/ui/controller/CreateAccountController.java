/*
 * Handles the create-account form. onClick checks every field, copies the form into the shared
 * IVCustomer singleton, reloads server settings and asks for the server list; each later step
 * starts from eventNotify as SDK events arrive on the listeners that registerNotifier adds. The
 * validity flags are state shared between the check methods, which write them, and isValidDetails,
 * which re-runs all four checks before reading them. As the user types, the TextWatcher side
 * clears the error on whichever field has focus.
 */
package com.fenvedex.thehome.ui.controller;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.ServerSettings;
import com.fenvedex.thehome.setting.ServerSetting;
import com.fenvedex.thehome.ui.ScrCreateAccount;
import com.fenvedex.thehome.utilities.CustomToast;
import com.fenvedex.thehome.utilities.IVDialog;
import com.fenvedex.thehome.utilities.NetworkUtils;

import java.net.HttpURLConnection;
import java.util.Vector;

/**
 * Controller for the account creation screen. It validates the fields, then drives registration
 * through event callbacks: the server list, then the session, then registerCustomer, login and the
 * validation screen (its code from the mail), which leads to the main screen.
 */
public class CreateAccountController implements View.OnClickListener, IEventListener,
        TextWatcher {
    /**
     * Every field read, error mark, dialog and screen change goes through this activity.
     */
    private ScrCreateAccount _createAccountActivity;
    private boolean _isValidInput = false;
    private boolean _isValidFirstName = false;
    private boolean _isValidLastName = false;
    private boolean _isValidEmailId = false;
    private boolean _isValidPassword = false;
    /**
     * Set only by verifyEmailId and verifyPassword, which run at the end of the email and password
     * checks.
     */
    private boolean _isEmailIdVerified = false;
    private boolean _isPasswordVerified = false;

    /**
     * Given to the progress dialog; it only dismisses the dialog and does nothing to the request
     * already sent.
     */
    DialogInterface.OnClickListener cancelButtonClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

    public CreateAccountController(ScrCreateAccount activity) {
        _createAccountActivity = activity;

        String country = IVCustomer.getInstance().getCountry();

        // Pre-fills the country only when the customer singleton already has one;
        // TextUtils.isEmpty also treats null as empty.
        if (!TextUtils.isEmpty(country)) {
            _createAccountActivity.setCountry(country);
        }
    }

    /**
     * Both notifiers feed eventNotify; pair with unregisterNotifier so the controller stops
     * getting events once the screen is done.
     */
    public void registerNotifier() {
        NotifierFactory
                .getInstance()
                .getNotifier(1)
                .registerListener(this,
                        1000);

        NotifierFactory
                .getInstance()
                .getNotifier(2)
                .registerListener(this,
                        1000);

    }

    public void unregisterNotifier() {
        NotifierFactory.getInstance()
                .getNotifier(1)
                .unRegisterListener(this);
        NotifierFactory.getInstance()
                .getNotifier(2)
                .unRegisterListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done) {
            _createAccountActivity.hideKeyBoard();
            // Field checks come first; the network and country checks run only after every field
            // passes.
            if (isValidDetails()) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    _createAccountActivity.displayNetworkProblemAlertDialog();
                } else if (TextUtils.isEmpty(_createAccountActivity.getCountry())) {
                    IVDialog.showErrorDialog(_createAccountActivity,
                            _createAccountActivity
                                    .getString(R.string.msg_unable_to_get_country));
                } else {
                    // The progress dialog stays up across the chained requests; each failure case
                    // in eventNotify and the final success case remove it.
                    _createAccountActivity
                            .addProgressDialog(
                                    _createAccountActivity
                                            .getString(R.string.msg_registering),
                                    cancelButtonClickListener);
                    // The form is copied into the singleton before any request, and case 201 and
                    // 105 in eventNotify write back into the same object.
                    IVCustomer customer = IVCustomer.getInstance();
                    customer.setCustomerFirstName(_createAccountActivity
                            .getFirstName());
                    customer.setCustomerLastName(_createAccountActivity
                            .getLastName());
                    customer.setEmailId(_createAccountActivity.getEmailId());
                    customer.setPassword(_createAccountActivity.getPassword());
                    customer.setCountry(_createAccountActivity.getCountry());
                    customer.setAvatar("not available");

                    String filename = ServerSetting.getInstance()
                            .getSelectedPropertyFileName();

                    // Server settings are reloaded from the selected property file before the
                    // server URL is read for the server-list request.
                    ServerSetting.getInstance().initialize(filename);
                    ServerSetting setting = ServerSetting.get_instance();
                    SessionManagementFacade
                            .getInstance().getServerList(setting.getServerUrl());
                }
            }
        }
    }

    /**
     * Every check runs even after one fails, so each bad field is marked. Each failing check calls
     * requestFocus, so focus ends on the last failing field in the order password, email, last
     * name, first name.
     */
    private boolean isValidDetails() {
        checkValidityOfPassword();
        checkValidityOfEmailId();
        checkValidityOfLastName();
        checkValidityOfFirstName();
        if (_isEmailIdVerified && _isPasswordVerified && _isValidEmailId
                && _isValidFirstName && _isValidLastName && _isValidPassword) {
            return true;
        }
        return false;
    }

    /**
     * Combines first name, email, both verification flags and password into _isValidInput, read
     * back through getIsValidInput.
     */
    public void setIsValidInput() {
        _isValidInput = _isValidFirstName && _isValidEmailId
                && _isEmailIdVerified && _isPasswordVerified
                && _isValidPassword;

    }

    public boolean getIsValidInput() {
        return _isValidInput;
    }

    public boolean isValid() {
        return false;
    }

    /**
     * Any other key, such as space or delete, returns false.
     */
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

        // True for digit and letter keys
        return (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
                || (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z);
    }

    /**
     * Dispatches on the event code; each handled case returns 2 or 3, and any code not listed
     * falls through to return 3.
     */
    @Override
    public int eventNotify(int event, Object value) {
        VCLog.info("CONTROLLER",
                "CreateAccountController: eventNotify: eventType->" + event
                        + " eventObject->" + value);
        switch (event) {
        case 201:
            // The value must be a String; it is stored on both the screen and the customer
            // singleton.
            String country = (String) value;
            _createAccountActivity.setCountry(country);
            IVCustomer.getInstance().setCountry(country);
            return 3;

        // Only a toast is shown here; the progress dialog is not touched.
        case 202:
            CustomToast.showToast(_createAccountActivity,
                    R.string.msg_unable_to_get_country);
            return 3;

        case 203:
            // Logs in with the email and password still on the form, not with the singleton's
            // copies.
            SessionManagementFacade
                    .getInstance()
                    .login(_createAccountActivity.getEmailId(),
                            _createAccountActivity.getPassword());
            return 2;

        case 204:
            _createAccountActivity.removeProgressDialog();
            // The value is a Vector whose first element is the HTTP status. handleCommonError gets
            // first chance, and only if it returns false is a message chosen: 409 shows the
            // name-not-unique message, while 500 and any other code both show registration failed.
            Vector<Object> response = (Vector<Object>) value;
            int httpStatusCode = (Integer) response.get(0);

            if (!IVDialog.handleCommonError(
                    _createAccountActivity,
                    httpStatusCode)) {
                if (httpStatusCode == HttpURLConnection.HTTP_CONFLICT) {
                    IVDialog.showErrorDialog(
                            _createAccountActivity,
                            _createAccountActivity
                                    .getString(R.string.msg_login_name_not_unique));
                } else if (httpStatusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    IVDialog.showErrorDialog(
                            _createAccountActivity,
                            _createAccountActivity
                                    .getString(R.string.msg_registration_failed));
                } else {
                    IVDialog.showErrorDialog(
                            _createAccountActivity,
                            _createAccountActivity
                                    .getString(R.string.msg_registration_failed));
                }
            }
            return 2;

        case 101:
            ServerSettings serverSetting = ServerSettings.getInstance();
            // The response string is parsed into ServerSettings first; starting the session is
            // posted to the UI thread, where the network is checked again so a lost connection
            // shows the alert instead.
            serverSetting.parseGetServerListingResponse((String) value);
            _createAccountActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!NetworkUtils.isNetworkAvailable()) {
                            _createAccountActivity
                                    .displayNetworkProblemAlertDialog();
                        } else {

                            SessionManagementFacade.getInstance()
                                    .startSession();
                        }
                    }
                });
            return 2;

        case 102:
            _createAccountActivity.removeProgressDialog();
            Vector<Object> responseValue = (Vector<Object>) value;
            int httpStatuscode = (Integer) responseValue.get(0);

            if (!IVDialog.handleCommonError(_createAccountActivity, httpStatuscode)) {
                String errorMsg = _createAccountActivity
                        .getString(R.string.msg_problem_in_getting_server_list);
                // Element 1 is the server's message, appended after two spaces when non-empty,
                // e.g. the base message plus "  " plus the server text.
                String responseMsg = (String) responseValue.get(1);
                errorMsg = !TextUtils.isEmpty(responseMsg) ? errorMsg + "  " +
                        responseMsg : errorMsg;

                IVDialog.showErrorDialog(_createAccountActivity, errorMsg);
            }

            return 2;

        case 103:
            // Names and email come from UserManagementFacade, the password from the form and the
            // country from the singleton, with a fixed string as the last argument.
            String firstName = UserManagementFacade.getInstance().getFirstName();
            String lastName = UserManagementFacade.getInstance().getLastName();
            String email = UserManagementFacade.getInstance().getUserEmail();
            String country1 = IVCustomer.getInstance().getCountry();
            UserManagementFacade
                    .getInstance()
                    .registerCustomer(
                            firstName,
                            lastName,
                            email,
                            _createAccountActivity
                                    .getPassword(), country1, "12345");

            return 2;

        case 104:
            _createAccountActivity.removeProgressDialog();
            // Same status handling as the other failures: a common error first, then the
            // session-start message.
            Vector<Object> statusValue = (Vector<Object>) value;
            int statuscode = (Integer) statusValue.get(0);
            if (!IVDialog
                    .handleCommonError(_createAccountActivity, statuscode)) {
                IVDialog.showErrorDialog(
                        _createAccountActivity,
                        _createAccountActivity
                                .getString(R.string.msg_problem_in_starting_session));
            }
            return 2;

        case 105:
            _createAccountActivity.removeProgressDialog();
            // On success the email is stored and the login flag set, email notification
            // subscriptions are requested under the app name, and the validation screen is opened.
            IVCustomer.getInstance().setEmailId(
                    UserManagementFacade.getInstance().getUserEmail());
            UserManagementFacade.getInstance().setLogin(true);
            EventManagementFacade.getInstance().getEmailNotificationSubscriptions(
                    _createAccountActivity.getResources().getString(R.string.app_name));
            _createAccountActivity.startCreateAccountValidation();
            return 2;

        case 106:
            _createAccountActivity.removeProgressDialog();
            // Login failure: common error handling first, then the login-failed message.
            Vector<Object> loginfaliedValue = (Vector<Object>) value;
            int statuscode1 = (Integer) loginfaliedValue.get(0);
            if (!IVDialog
                    .handleCommonError(_createAccountActivity, statuscode1)) {
                IVDialog.showErrorDialog(
                        _createAccountActivity,
                        _createAccountActivity
                                .getString(R.string.msg_login_failed));
            }
            return 2;

        }
        return 3;
    }

    private boolean checkValidityOfPassword() {
        String passwordStr = _createAccountActivity.getPassword();
        // Lengths of 5 or more pass, e.g. "abcde" (5) passes and "abcd" (4) is marked.
        if (passwordStr.isEmpty()) {
            _isValidPassword = false;
            _createAccountActivity.getETPassword().setError(
                    "Password cannot be empty");
            _createAccountActivity.getETPassword().requestFocus();
        } else if (passwordStr.length() >= 5) {
            _isValidPassword = true;
        } else {
            _createAccountActivity.getETPassword().setError(
                    "Password length should be greater than 5");
            _isValidPassword = false;
            _createAccountActivity.getETPassword().requestFocus();
        }
        // The confirm field is checked even when the password itself failed, so both fields can
        // show errors together.
        verifyPassword();
        return _isValidPassword;
    }

    private boolean verifyPassword() {
        String verifyPassword = _createAccountActivity.getVerifyPassword();
        String password = _createAccountActivity.getPassword();

        // The match is exact and case-sensitive; an empty confirm field gets its own message.
        if (verifyPassword.isEmpty()) {
            _isPasswordVerified = false;
            _createAccountActivity.getETConfirmPassword().setError(
                    "Please enter password");
            _createAccountActivity.getETConfirmPassword().requestFocus();
        } else if (!verifyPassword.equals(password)) {
            _isPasswordVerified = false;
            _createAccountActivity.getETConfirmPassword().setError(
                    "Password do not match");
            _createAccountActivity.getETConfirmPassword().requestFocus();
        } else {
            _isPasswordVerified = true;
        }
        return _isPasswordVerified;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Clears the error on the focused field only; when none of them has focus, nothing is
        // cleared.
        if (_createAccountActivity.getETFirstName().hasFocus()) {
            _createAccountActivity.getETFirstName().setError(null);

        } else if (_createAccountActivity.getETLastName().hasFocus()) {
            _createAccountActivity.getETLastName().setError(null);

        } else if (_createAccountActivity.getETEmail().hasFocus()) {
            _createAccountActivity.getETEmail().setError(null);

        } else if (_createAccountActivity.getETPassword().hasFocus()) {
            _createAccountActivity.getETPassword().setError(null);

        } else if (_createAccountActivity.getETEmailVerify().hasFocus()) {
            _createAccountActivity.getETEmailVerify().setError(null);

        } else if (_createAccountActivity.getETConfirmPassword().hasFocus()) {
            _createAccountActivity.getETConfirmPassword().setError(null);

        }
    }

    private boolean checkValidityOfFirstName() {
        String firstNameStr = _createAccountActivity.getFirstName();

        if (firstNameStr.isEmpty()) {
            _isValidFirstName = false;
            _createAccountActivity.getETFirstName().setError(
                    "Please enter Firstname");
            _createAccountActivity.getETFirstName().requestFocus();
        } else if (firstNameStr.length() > 0 && firstNameStr.length() <= 50) {
            _isValidFirstName = true;
        } else {
            _isValidFirstName = false;
            _createAccountActivity.getETFirstName().setError("Invalid Firstname");
            _createAccountActivity.getETFirstName().requestFocus();
        }
        return _isValidFirstName;
    }

    private boolean checkValidityOfLastName() {
        String laststNameStr = _createAccountActivity.getLastName();

        if (laststNameStr.isEmpty()) {
            _isValidLastName = false;
            _createAccountActivity.getETLastName().setError(
                    "Please enter Lastname");
            _createAccountActivity.getETLastName().requestFocus();
        } else if (laststNameStr.length() > 0 && laststNameStr.length() <= 50) {
            _isValidLastName = true;
        } else {
            _isValidLastName = false;
            _createAccountActivity.getETLastName().setError("Invalid Lastname");
            _createAccountActivity.getETLastName().requestFocus();
        }
        return _isValidLastName;
    }

    private boolean checkValidityOfEmailId() {
        String emailStr = _createAccountActivity.getEmailId();
        // The pattern match is worked out before the empty check. A pass needs a match, at most
        // 100 characters, and '@' at an index below 65, which means at most 64 characters before
        // it: a 64-character local part passes, 65 fails.
        boolean isValidEmail = Patterns.EMAIL_ADDRESS.matcher(
                emailStr).matches();
        if (emailStr.isEmpty()) {
            _isValidEmailId = false;
            _createAccountActivity.getETEmail().setError("Please enter Email");
            _createAccountActivity.getETEmail().requestFocus();
        } else if (isValidEmail && emailStr.length() <= 100) {
            int _atCharPosition = emailStr.indexOf("@");
            if (_atCharPosition < 65) {
                _isValidEmailId = true;
            } else {
                _isValidEmailId = false;
                _createAccountActivity.getETEmail().setError("Invalid Email");
                _createAccountActivity.getETEmail().requestFocus();
            }

        } else {
            _createAccountActivity.getETEmail().setError("Invalid Email");
            _isValidEmailId = false;
            _createAccountActivity.getETEmail().requestFocus();
        }
        verifyEmailId();
        return _isValidEmailId;
    }

    /**
     * An empty main email is reported on the verify field. A pass needs the main email to be valid
     * as well as matching, so a matching but invalid email still shows "Email do not match" here.
     */
    private boolean verifyEmailId() {
        String verifyEmail = _createAccountActivity.getVerifyEmailId();
        String email = _createAccountActivity.getEmailId();
        if (email.isEmpty()) {
            _isEmailIdVerified = false;
            _createAccountActivity.getETEmailVerify().setError(
                    "Please enter Email");
            _createAccountActivity.getETEmailVerify().requestFocus();
        } else if (_isValidEmailId && verifyEmail.equals(email)) {
            _isEmailIdVerified = true;
        } else {
            _createAccountActivity.getETEmailVerify().setError(
                    "Email do not match");
            _isEmailIdVerified = false;
            _createAccountActivity.getETEmailVerify().requestFocus();
        }
        return _isEmailIdVerified;
    }
}
