package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.logger.VCLog;

/**
 * Entry point for the customer account: create it, read and change its details, reset the
 * password, check the app version. The requests answer with events on notifier 2 (see
 * UserManagementService for the numbers). The getters and setters work on IVCustomer.
 */
public class UserManagementFacade {
	private static final String TAG_AREA = "WEBSERVICES";

	private static UserManagementFacade _instance;

	/** Whether the app marked the customer as signed in since the last clearCredentials. */
	private boolean _isLogin = false;

	private UserManagementFacade() {
	}

	public static synchronized UserManagementFacade getInstance() {
		if (_instance == null) {
			_instance = new UserManagementFacade();
		}
		return _instance;
	}

	/** Creates an account (203 with the customer id, or 204; 409 when the e-mail is taken). */
	public void registerCustomer(String firstName, String lastName, String emailId, String password, String country, String zipCode) {
		VCLog.info(TAG_AREA, "UserManagementFacade: registerCustomer: emailId->" + emailId);
		new RegisterCustomer(firstName, lastName, emailId, password, country, zipCode).send();
	}

	/** Refreshes IVCustomer from the server (205 with the IVCustomer, or 206). */
	public void getCustomerDetails() {
		VCLog.info(TAG_AREA, "UserManagementFacade: getCustomerDetails");
		new GetCustomerDetails().send();
	}

	/**
	 * Asks for a password reset mail (209 or 210). With sendLink false it carries a temporary
	 * password that signs in once.
	 */
	public void resetPassword(String emailId, boolean sendLink) {
		VCLog.info(TAG_AREA, "UserManagementFacade: resetPassword: emailId->" + emailId);
		new ResetPassword(emailId, sendLink).send();
	}

	/** Changes the name; the server checks the current password (213 or 214). */
	public void updateName(String firstName, String lastName, String currentPassword) {
		VCLog.info(TAG_AREA, "UserManagementFacade: updateName");
		new UpdateName(firstName, lastName, currentPassword).send();
	}

	/** Changes the e-mail; the server checks the current password (213 or 214). */
	public void updateEmail(String emailId, String currentPassword) {
		VCLog.info(TAG_AREA, "UserManagementFacade: updateEmail: emailId->" + emailId);
		new UpdateEmail(emailId, currentPassword).send();
	}

	/** Changes the password (213 or 214). */
	public void updatePassword(String currentPassword, String newPassword) {
		VCLog.info(TAG_AREA, "UserManagementFacade: updatePassword");
		new UpdatePassword(currentPassword, newPassword).send();
	}

	/** Mails the e-mail verification again (215 or 216). */
	public void resendVerificationEmail(String emailId, String customerId) {
		VCLog.info(TAG_AREA, "UserManagementFacade: resendVerificationEmail: emailId->" + emailId);
		new ResendVerificationEmail(emailId, customerId).send();
	}

	/** Reads the app version file at the URL (217 with IVAppVersionDetails, or 218). */
	public void getAppVersion(String url) {
		VCLog.info(TAG_AREA, "UserManagementFacade: getAppVersion: url->" + url);
		new GetAppVersion(url).send();
	}

	public String getCustomerId() {
		return IVCustomer.getInstance().getCustomerId();
	}

	public String getUserEmail() {
		return IVCustomer.getInstance().getEmailId();
	}

	public void setUserEmail(String emailId) {
		IVCustomer.getInstance().setEmailId(emailId);
	}

	public String getPassword() {
		return IVCustomer.getInstance().getPassword();
	}

	public void setPassword(String password) {
		IVCustomer.getInstance().setPassword(password);
	}

	public String getFirstName() {
		return IVCustomer.getInstance().getCustomerFirstName();
	}

	public String getLastName() {
		return IVCustomer.getInstance().getCustomerLastName();
	}

	/** As of the last customer details. */
	public boolean isEmailVerified() {
		return IVCustomer.getInstance().isEmailVerified();
	}

	public void setLogin(boolean isLogin) {
		_isLogin = isLogin;
	}

	/** Forgets the password and the signed-in mark. */
	public void clearCredentials() {
		IVCustomer.getInstance().setPassword(null);
		_isLogin = false;
	}
}
