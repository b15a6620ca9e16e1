/*
 * Drives the update-email form. afterTextChanged enables the update button only when the typed
 * email is valid, differs from the server's email, and a password is present. The update click
 * shows a confirmation, and updateEmail sends the email and password through UserManagementFacade.
 * The result arrives on notifier 2, registered in the constructor. Event 213 stores the new email
 * and shows an info dialog. Event 214 shows an SSL dialog or a failure dialog.
 */
package com.fenvedex.thehome.ui.controller;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;

import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.ui.FragmentUpdateEmail;
import com.fenvedex.thehome.utilities.IVDialog;

import java.util.Vector;

public class UpdateEmailController implements View.OnClickListener,
		IEventListener, TextWatcher {

	private FragmentUpdateEmail _updateEmail;
	/**
	 * The last email read from the field. The 213 handler writes this value into the fragment, so
	 * an edit after submitting replaces it via afterTextChanged before the result lands.
	 */
	private String _custEmailFromEditText;
	/**
	 * Shared field assigned inside the posted runnables just before each dialog is shown.
	 */
	private String title;

	public UpdateEmailController(FragmentUpdateEmail updateEmail) {
		_updateEmail = updateEmail;
		registerNotifier();
	}

	private boolean isValidEmail(String email) {
		if (TextUtils.isEmpty(email)) {
			return false;
		}
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.btn_update:
			// This only opens the confirmation dialog; the request itself is sent from
			// updateEmail.
			_updateEmail.showUpdateEmailConfirmDialog();
			break;

		case R.id.iv_back:
			_updateEmail.backToAccountSettings();
			break;
		}
	}

	public void updateEmail() {
		_updateEmail.hideSoftKeyboard();
		// Captured here so the success handler shows the same address that was sent.
		_custEmailFromEditText = _updateEmail.getCustomerEmailFromUser();
		UserManagementFacade.getInstance().updateEmail(_custEmailFromEditText,
				_updateEmail.getCustomerPasswordFromUser());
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
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		_custEmailFromEditText = _updateEmail.getCustomerEmailFromUser();
		// Example: same as the server email, so disabled; a valid new email with an empty
		// password, disabled; a valid new email with a password, enabled.
		if (_custEmailFromEditText.equals(_updateEmail.getEmailFromServer())
				|| TextUtils.isEmpty(_custEmailFromEditText)
				|| !isValidEmail(_custEmailFromEditText)) {
			_updateEmail.setUpdateButtonEnable(false);
		} else if (!TextUtils.isEmpty(_updateEmail
				.getCustomerPasswordFromUser())
				&& _updateEmail.getCustomerPasswordFromUser() != null) {
			_updateEmail.setUpdateButtonEnable(true);
		} else {
			_updateEmail.setUpdateButtonEnable(false);
		}
	}

	@Override
	public int eventNotify(int eventId, Object eventObj) {
		// Stays 3 unless an event is handled, or if an exception is thrown before the assignment.
		int retValue = 3;
		VCLog.info("CONTROLLER", "UpdateEmailController"
				+ ": eventNotify: eventType->" + eventId);
		try {
			switch (eventId) {
			case 213:
				// Updates go through runOnUiThread so the field and dialog changes run on the main
				// thread whichever thread delivers the event.
				_updateEmail.getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						_updateEmail
								.setCustomerEmail(_custEmailFromEditText);
						title = _updateEmail
								.getString(R.string.title_info);
						String message = _updateEmail
								.getString(R.string.msg_email_updated);
						_updateEmail.showMessageDialog(title, message,
								true);
					}
				});
				retValue = 2;
				break;

			case 214:
				// index 0: response code
				Vector<Object> data = (Vector<Object>) eventObj;
				// Compares the response code with AppConstants.SSL_CERTIFICATE_ERROR. That path
				// returns 2 at once and skips the generic failure dialog.
				if (((Integer) data.get(0)).intValue() == AppConstants.SSL_CERTIFICATE_ERROR.intValue()) {
					IVDialog.showSSLCertificateErrorDialog(_updateEmail
							.getActivity());
					return 2;
				} else {
					_updateEmail.getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							title = _updateEmail
									.getString(R.string.title_error);
							String message = _updateEmail
									.getString(R.string.msg_email_update_failure);
							_updateEmail.showMessageDialog(title, message,
									false);
						}
					});
				}
				retValue = 2;
				break;
			}
		} catch (Exception e) {
			VCLog.error("CONTROLLER", "UpdateNameController"
					+ ": eventNotify: Exception->" + e.getMessage());
		}
		return retValue;
	}
}
