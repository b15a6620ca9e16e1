/*
 * Builds one password-change request and passes its outcome to UserManagementService. The URL and
 * the XML body are fixed in the constructor, and getUrl and getRequestBody return them unchanged.
 * The new password is also kept for the success handler.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

/**
 * Changes the customer's password: PUT vcs "customer/{customerId}/password" with the current
 * password (or the temporary one from a password reset) and the new one.
 */
class UpdatePassword extends VCWebServiceBase {

	private String _updatePasswordUrl;
	private String _requestXml;
	/**
	 * IVCustomer gets the new password only after the server accepts it, so a failed change leaves
	 * the stored password as it was.
	 */
	private String _newPassword;

	public UpdatePassword(String currentPassword, String newPassword) {
		_updatePasswordUrl = IVServerSettings.getInstance().getVcsUrl() +
				"customer/" + IVCustomer.getInstance().getCustomerId() + "/password";
		_newPassword = newPassword;

		CustomerXml request = new CustomerXml();
		// The password element carries the current password and newPassword carries the new one;
		// the name fields stay unset.
		request.password = currentPassword;
		request.newPassword = newPassword;
		_requestXml = getXMLFromObject(request);
	}

	@Override
	protected String getUrl() {
		return _updatePasswordUrl;
	}

	@Override
	protected String getRequestBody() {
		return _requestXml;
	}

	@Override
	protected void parseResponse(int statusCode, String response) {
		// The response is not read; the password stored in IVCustomer is the one that was sent.
		UserManagementService.getInstance().handleUpdatePasswordSuccess(_newPassword);
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		UserManagementService.getInstance().handleUpdateCustomerFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() {
		// PUT
		return 2;
	}

	@Override
	protected String getTag() {
		return "UpdatePassword";
	}
}
