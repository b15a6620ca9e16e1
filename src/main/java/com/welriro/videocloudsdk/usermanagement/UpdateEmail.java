/*
 * Puts the new e-mail and the current password into a customer body under the signed-in customer's
 * URL and sends it with method code 2, PUT. Success passes back the e-mail kept at construction,
 * while a failure goes to handleUpdateCustomerFailure.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

/**
 * Changes the customer's e-mail: PUT vcs "customer/{customerId}/email" with the new e-mail and
 * the current password. The new e-mail has to be verified again.
 */
class UpdateEmail extends VCWebServiceBase {

	private String _updateEmailUrl;
	private String _requestXml;
	/**
	 * Kept apart from the XML so the success handler gets the e-mail this request asked for, since
	 * the reply body is not read.
	 */
	private String _emailId;

	public UpdateEmail(String emailId, String password) {
		_updateEmailUrl = IVServerSettings.getInstance().getVcsUrl() +
				"customer/" + IVCustomer.getInstance().getCustomerId() + "/email";
		_emailId = emailId;

		CustomerXml request = new CustomerXml();
		request.emailId = emailId;
		// The current password travels with the change so the server can check it first.
		request.password = password;
		_requestXml = getXMLFromObject(request);
	}

	@Override
	protected String getUrl() {
		return _updateEmailUrl;
	}

	@Override
	protected String getRequestBody() {
		return _requestXml;
	}

	@Override
	protected void parseResponse(int statusCode, String response) {
		UserManagementService.getInstance().handleUpdateEmailSuccess(_emailId);
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		// The failure goes to handleUpdateCustomerFailure; no e-mail-specific failure handler is
		// called.
		UserManagementService.getInstance().handleUpdateCustomerFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() {
		// PUT
		return 2;
	}

	@Override
	protected String getTag() {
		return "UpdateEmail";
	}
}
