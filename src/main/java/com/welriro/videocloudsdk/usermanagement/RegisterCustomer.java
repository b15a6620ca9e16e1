/*
 * Fills one CustomerXml with the sign-up fields at construction, serializes it, and posts the
 * resulting XML to the VCS customer endpoint. The raw reply XML goes to the success handler
 * unparsed, and errors go to the failure handler.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

/**
 * Creates a customer account: POST vcs "customer". The server answers with the new customer id,
 * or 409 when the e-mail is already taken.
 */
class RegisterCustomer extends VCWebServiceBase {

	private String _registerUrl;
	private String _requestXml;

	public RegisterCustomer(String firstName, String lastName, String emailId, String password, String country, String zipCode) {
		_registerUrl = IVServerSettings.getInstance().getVcsUrl() + "customer";

		// Only these six fields are set, so customerId, newPassword, emailVerified and sendLink
		// stay null.
		CustomerXml request = new CustomerXml();
		request.firstName = firstName;
		request.lastName = lastName;
		request.emailId = emailId;
		request.password = password;
		request.country = country;
		request.zipCode = zipCode;
		// getXMLFromObject turns the annotated object into the customer body once here, so the
		// body is fixed before send is called.
		_requestXml = getXMLFromObject(request);
	}

	@Override
	protected String getUrl() {
		return _registerUrl;
	}

	@Override
	protected String getRequestBody() {
		return _requestXml;
	}

	@Override
	protected void parseResponse(int statusCode, String responseXml) {
		// The reply, which carries the new customer id, is passed on as raw XML text.
		UserManagementService.getInstance().handleRegisterCustomerSuccess(responseXml);
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		UserManagementService.getInstance().handleRegisterCustomerFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() {
		// POST
		return 1;
	}

	@Override
	protected String getTag() {
		return "RegisterCustomer";
	}
}
