/*
 * Request classes such as UpdateName and UpdatePassword call these handlers from their response
 * and error hooks. A handler that gets XML parses it first and turns a parse failure into the
 * matching failure event, so each call sends exactly one event of its pair. Handlers write the
 * IVCustomer singleton before notifying, so listeners already see the new values.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.SdkConstants;
import com.welriro.videocloudsdk.datamodels.IVAppVersionDetails;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

import org.simpleframework.xml.core.Persister;

import java.util.Vector;

/**
 * Handles the outcome of the customer web services: keeps IVCustomer up to date and notifies the
 * user listeners on notifier 2. Failures carry a Vector {Integer error code, String message}.
 *
 * Events: 203/204 account created (success data: customer id), 205/206 customer details
 * (success data: IVCustomer), 209/210 password reset sent, 213/214 name, e-mail or password
 * changed, 215/216 verification e-mail sent, 217/218 app version (success data:
 * IVAppVersionDetails).
 */
class UserManagementService {
	private static final String TAG_AREA = "WEBSERVICES";
	/**
	 * Every event from this class goes out through this notifier id.
	 */
	private static final int NOTIFIER_USER = 2;

	private static UserManagementService _instance;

	private UserManagementService() {
	}

	/**
	 * The instance is created lazily; synchronized ensures that concurrent first calls get the
	 * same instance.
	 */
	static synchronized UserManagementService getInstance() {
		if (_instance == null) {
			_instance = new UserManagementService();
		}
		return _instance;
	}

	void handleRegisterCustomerSuccess(String responseXml) {
		CustomerXml customer = _parse(responseXml);
		// An answer that parses but has no customerId is treated like invalid XML, giving event
		// 204 with ERROR_INVALID_XML.
		if (customer == null || customer.customerId == null) {
			handleRegisterCustomerFailure(SdkConstants.ERROR_INVALID_XML, SdkConstants.ERROR_MESSAGE_UNKNOWN_ERROR);
			return;
		}
		VCLog.info(TAG_AREA, "UserManagementService: handleRegisterCustomerSuccess: customerId->" + customer.customerId);
		_notify(203, customer.customerId);
	}

	void handleRegisterCustomerFailure(int errorCode, String errorMessage) {
		_notifyFailure(204, "handleRegisterCustomerFailure", errorCode, errorMessage);
	}

	void handleGetCustomerDetailsSuccess(String responseXml) {
		CustomerXml details = _parse(responseXml);
		if (details == null) {
			handleGetCustomerDetailsFailure(SdkConstants.ERROR_INVALID_XML, SdkConstants.ERROR_MESSAGE_UNKNOWN_ERROR);
			return;
		}
		VCLog.info(TAG_AREA, "UserManagementService: handleGetCustomerDetailsSuccess");
		IVCustomer customer = IVCustomer.getInstance();
		// Each setter runs even when its parsed field is null, so a null field overwrites the
		// stored value.
		customer.setCustomerFirstName(details.firstName);
		customer.setCustomerLastName(details.lastName);
		customer.setEmailId(details.emailId);
		customer.setCountry(details.country);
		// The Boolean may be null; null counts as unverified and avoids an unboxing exception.
		customer.setEmailVerified(details.emailVerified != null && details.emailVerified);
		// The singleton itself is the event data, so listeners see any later changes to it.
		_notify(205, customer);
	}

	void handleGetCustomerDetailsFailure(int errorCode, String errorMessage) {
		_notifyFailure(206, "handleGetCustomerDetailsFailure", errorCode, errorMessage);
	}

	void handleResetPasswordSuccess() {
		VCLog.info(TAG_AREA, "UserManagementService: handleResetPasswordSuccess");
		_notify(209, null);
	}

	void handleResetPasswordFailure(int errorCode, String errorMessage) {
		_notifyFailure(210, "handleResetPasswordFailure", errorCode, errorMessage);
	}

	void handleUpdateNameSuccess(String firstName, String lastName) {
		VCLog.info(TAG_AREA, "UserManagementService: handleUpdateNameSuccess");
		IVCustomer.getInstance().setCustomerFirstName(firstName);
		IVCustomer.getInstance().setCustomerLastName(lastName);
		// Name, e-mail and password changes all send 213 with null data, so listeners cannot tell
		// from the event which change succeeded.
		_notify(213, null);
	}

	/** A changed e-mail is unverified until the customer confirms it. */
	void handleUpdateEmailSuccess(String emailId) {
		VCLog.info(TAG_AREA, "UserManagementService: handleUpdateEmailSuccess");
		IVCustomer.getInstance().setEmailId(emailId);
		IVCustomer.getInstance().setEmailVerified(false);
		_notify(213, null);
	}

	void handleUpdatePasswordSuccess(String newPassword) {
		VCLog.info(TAG_AREA, "UserManagementService: handleUpdatePasswordSuccess");
		IVCustomer.getInstance().setPassword(newPassword);
		_notify(213, null);
	}

	void handleUpdateCustomerFailure(int errorCode, String errorMessage) {
		_notifyFailure(214, "handleUpdateCustomerFailure", errorCode, errorMessage);
	}

	void handleResendVerificationEmailSuccess() {
		VCLog.info(TAG_AREA, "UserManagementService: handleResendVerificationEmailSuccess");
		_notify(215, null);
	}

	void handleResendVerificationEmailFailure(int errorCode, String errorMessage) {
		_notifyFailure(216, "handleResendVerificationEmailFailure", errorCode, errorMessage);
	}

	void handleGetAppVersionSuccess(String responseXml) {
		IVAppVersionDetails appVersionDetails;
		try {
			// With strict false, elements the class does not map are ignored instead of failing
			// the read.
			appVersionDetails = new Persister().read(IVAppVersionDetails.class, responseXml, false);
		} catch (Exception ex) {
			VCLog.error(TAG_AREA, "UserManagementService: handleGetAppVersionSuccess: Exception->" + ex.getMessage());
			// The exception text only goes to the log; listeners get the generic unknown-error
			// message.
			handleGetAppVersionFailure(SdkConstants.ERROR_INVALID_XML, SdkConstants.ERROR_MESSAGE_UNKNOWN_ERROR);
			return;
		}
		VCLog.info(TAG_AREA, "UserManagementService: handleGetAppVersionSuccess: version->" + appVersionDetails.getVersion());
		_notify(217, appVersionDetails);
	}

	void handleGetAppVersionFailure(int errorCode, String errorMessage) {
		_notifyFailure(218, "handleGetAppVersionFailure", errorCode, errorMessage);
	}

	/** The {@code <customer>} answer, or null when it does not parse. */
	private CustomerXml _parse(String responseXml) {
		try {
			return new Persister().read(CustomerXml.class, responseXml, false);
		} catch (Exception ex) {
			VCLog.error(TAG_AREA, "UserManagementService: _parse: Exception->" + ex.getMessage());
			return null;
		}
	}

	private void _notify(int eventType, Object data) {
		NotifierFactory.getInstance().getNotifier(NOTIFIER_USER).eventNotify(eventType, data);
	}

	private void _notifyFailure(int eventType, String method, int errorCode, String errorMessage) {
		VCLog.error(TAG_AREA, "UserManagementService: " + method + ": errorCode->" + errorCode + " message->" + errorMessage);
		// Listeners read index 0 as the Integer code and index 1 as the message. For example, a
		// registration refused with 409 sends event 204 with {409, message}.
		Vector<Object> data = new Vector<Object>();
		data.add(errorCode);
		data.add(errorMessage);
		_notify(eventType, data);
	}
}
