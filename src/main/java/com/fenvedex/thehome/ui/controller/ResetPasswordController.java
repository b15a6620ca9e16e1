package com.fenvedex.thehome.ui.controller;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;

import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.ServerSettings;
import com.fenvedex.thehome.setting.ServerSetting;
import com.fenvedex.thehome.ui.ScrResetPassword;
import com.fenvedex.thehome.utilities.IVDialog;
import com.fenvedex.thehome.utilities.NetworkUtils;

import java.util.Vector;

/**
 *
 * Handles click events on Reset Password Screen
 *
 */
public class ResetPasswordController implements View.OnClickListener, IEventListener, TextWatcher {

	private ScrResetPassword _resetPasswordActivity;
	/**
	 * Holds the trimmed address from the last _validateInput call. The reset request sends this
	 * value, so it reflects the text as of the last keystroke.
	 */
	private String _emailId;

	public ResetPasswordController(ScrResetPassword activity) {
		_resetPasswordActivity = activity;
		// Registering here means the controller gets notifications from both notifiers as soon as
		// it exists. They stop only when unregisterNotifier is called.
		registerNotifier();
	}

	/**
	 * Invokes on click of Done button
	 */
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.btn_done) {
            // The keyboard is hidden even if the network check then fails. Without a network
            // nothing is sent and no progress dialog is shown.
            _resetPasswordActivity.hideSoftKeyboard();
            if(!NetworkUtils.isNetworkAvailable()) {
                _resetPasswordActivity.displayNetworkProblemAlertDialog();
                return;
            }
			// The progress dialog stays up until a later event handler dismisses it.
			_resetPasswordActivity.showProgressDialog();
			// The reply does not come back as a return value; it arrives through eventNotify.
			SessionManagementFacade.getInstance().getServerList(ServerSetting.getInstance().getServerUrl());
		}
	}

	/**
	 * Handles the text change event of the Email Id EditText.
	 *
	 * @see TextWatcher#onTextChanged(CharSequence, int, int, int)
	 */
	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		// Runs on every keystroke, so the Done button always matches the current text.
		_validateInput();
	}

	/**
	 * This method validates the user's input.
	 * 
	 */
	private boolean _validateInput() {
		// A null email leaves the button disabled. Surrounding whitespace is trimmed before
		// validation and stays trimmed in _emailId.
		_emailId = _resetPasswordActivity.getEmailId();
		if(null != _emailId) {
			_emailId = _emailId.trim();
			if(_isValidEmail(_emailId)) {
				_resetPasswordActivity.setDoneButtonEnable(true);
				return true;
			}
		}
		_resetPasswordActivity.setDoneButtonEnable(false);
		return false;		
	}

	/**
	 * Validates the email Id
	 * 
	 * @param emailId
	 * @return true if email Id is valid else false
	 */
	private boolean _isValidEmail(String emailId) {
        // Besides the platform pattern, the total length is capped at 100 and '@' must be at index
        // 64 or lower, so the part before it is at most 64 characters. E.g. a 64-character local
        // part puts '@' at index 64 and passes; 65 characters put it at 65 and fail.
        boolean isValid = Patterns.EMAIL_ADDRESS.matcher(emailId).matches()
                && emailId.length() <= 100 && emailId.indexOf("@") < 65;
        return isValid;
	}

	/**
	 * Try to register event notifier
	 */
	public void registerNotifier()
	{
		NotifierFactory.getInstance().getNotifier(1).registerListener(this, 1000);
        NotifierFactory.getInstance().getNotifier(2).registerListener(this, 1000);
	}

	/**
	 * Unregisters the event notifier
	 */
	public void unregisterNotifier()
	{
		NotifierFactory.getInstance().getNotifier(1).unRegisterListener(this);
        NotifierFactory.getInstance().getNotifier(2).unRegisterListener(this);
	}	

	/**
	 * Invokes when a notification from the SDK is circulated
	 * @param eventType
	 * @param data
	 */
	@Override
	public int eventNotify(final int eventType, Object data) 	{
		VCLog.info("CONTROLLER", "ResetPasswordController: eventNotify: eventType->" + eventType);
		// 3 unregisters the listener, 2 keeps it registered
		int returnStatus = 3; 
		// An exception inside a case, or an event type not listed here, leaves returnStatus at 3.
		switch (eventType)	{
		case 101:
			try	{
				{
					// The payload must be the server listing response String. Any other type
					// throws, and the exception is only logged.
					String response = (String)data;
					ServerSettings.getInstance().parseGetServerListingResponse(response);
                    _resetPasswordActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The network is checked again on the UI thread before the session
                            // starts, since it may have dropped after the click.
                            if(!NetworkUtils.isNetworkAvailable()) {
                                _resetPasswordActivity.displayNetworkProblemAlertDialog();
                            } else {
                                SessionManagementFacade.getInstance().startSession();
                            }
                        }
                    });
				}
				returnStatus = 2; 
			}
			catch(Exception e) {
				VCLog.error("CONTROLLER", "ResetPasswordController: eventNotify: Exception->" + e.getMessage());
			}
			break;
		case 102:
			try	{
				// Error payloads are a Vector with an Integer code at index 0 and a String message
				// at index 1. When handleCommonError returns true it has already dealt with the
				// code, so the generic dialog is skipped.
				_resetPasswordActivity.dismissProgressDialog();
				Vector<Object> response = (Vector<Object>)data;
				int errorCode = (Integer) response.get(0);
				if(!IVDialog.handleCommonError(_resetPasswordActivity, errorCode)) {
					String message = _resetPasswordActivity.getString(R.string.msg_problem_in_getting_server_list);			
					String errorString = (String) response.get(1);
					if(!TextUtils.isEmpty(errorString)) {
						message += "  " + errorString;
					}
					IVDialog.showErrorDialog(_resetPasswordActivity, message);
				}
				returnStatus = 2; 
			}
			catch(Exception e) {
				VCLog.error("CONTROLLER", "ResetPasswordController: eventNotify: Exception->" + e.getMessage());
			}
			break;
		case 103:
			try	{
				// Sends the trimmed address stored by the last validation.
				UserManagementFacade.getInstance().resetPassword(_emailId, false);
				returnStatus = 2; 
			}
			catch(Exception e) {
				VCLog.error("CONTROLLER", "ResetPasswordController: eventNotify: Exception->" + e.getMessage());
			}
			break;
		case 104:
			try	{
				Vector<Object> response = (Vector<Object>)data;
				int errorCode = (Integer) response.get(0);
				// The progress dialog is closed before any error dialog is shown.
				_resetPasswordActivity.dismissProgressDialog();
				if(!IVDialog.handleCommonError(_resetPasswordActivity, errorCode)) {
					String errorString = (String) response.get(1);
					String message = _resetPasswordActivity.getString(R.string.msg_problem_in_starting_session);
					if(!TextUtils.isEmpty(errorString)) {
						message += " " + errorString;
					}
					IVDialog.showErrorDialog(_resetPasswordActivity, message);
				}
				returnStatus = 2; 
			}
			catch(Exception e) {
				VCLog.error("CONTROLLER", "ResetPasswordController: eventNotify: Exception->" + e.getMessage());
			}
			break;
        case 209:
            try {
                _resetPasswordActivity.dismissProgressDialog();
                // Stores the trimmed address that the reset request was sent for. The
                // validation screen logs in with it.
                UserManagementFacade.getInstance().setUserEmail(_emailId);
                _resetPasswordActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The next screen is started on the UI thread.
                        _resetPasswordActivity.startResetPasswordValidation();
                    }
                });
                returnStatus = 2;
            }
            catch(Exception e) {
                VCLog.error("CONTROLLER", "ResetPasswordController: eventNotify: Exception->" + e.getMessage());
            }
            break;
        case 210:
            try {
                _resetPasswordActivity.dismissProgressDialog();
                Vector<Object> response = (Vector<Object>)data;
                int errorCode = (Integer) response.get(0);
                if(!IVDialog.handleCommonError(_resetPasswordActivity, errorCode)) {
                String errorString = (String) response.get(1);
                String message = _resetPasswordActivity.getString(R.string.msg_auth_failed);
                if(!TextUtils.isEmpty(errorString)) {
                    message += " " + errorString;
                }
                IVDialog.showErrorDialog(_resetPasswordActivity, message);
                }
                returnStatus = 2;
            }
            catch(Exception e) {
                VCLog.error("CONTROLLER", "ResetPasswordController: eventNotify: Exception->" + e.getMessage());
            }
            break;
		}
		return returnStatus;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// No implementation
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// No implementation
		
	}	
}
