/*
 * Builds one name-change request and passes its outcome to UserManagementService. The URL and the
 * XML body are fixed in the constructor, and getUrl and getRequestBody return them unchanged.
 * Because of this, a later change to the customer id or the vcs URL does not affect a request that
 * already exists.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

/**
 * Changes the customer's name: PUT vcs "customer/{customerId}" with the new names and the
 * current password, which the server checks.
 */
class UpdateName extends VCWebServiceBase {

	private String _updateNameUrl;
	private String _requestXml;
	/**
	 * The names are kept so that a success can copy them into IVCustomer; the password goes only
	 * into the body.
	 */
	private String _firstName;
	private String _lastName;

	public UpdateName(String firstName, String lastName, String password) {
		_updateNameUrl = IVServerSettings.getInstance().getVcsUrl() +
				"customer/" + IVCustomer.getInstance().getCustomerId();
		_firstName = firstName;
		_lastName = lastName;

		CustomerXml request = new CustomerXml();
		request.firstName = firstName;
		request.lastName = lastName;
		request.password = password;
		_requestXml = getXMLFromObject(request);
	}

	@Override
	protected String getUrl() {
		return _updateNameUrl;
	}

	@Override
	protected String getRequestBody() {
		return _requestXml;
	}

	@Override
	protected void parseResponse(int statusCode, String response) {
		// The status code and response body are ignored, so any success stores the names that were
		// sent.
		UserManagementService.getInstance().handleUpdateNameSuccess(_firstName, _lastName);
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		// This is the same failure handler UpdatePassword uses, so listeners receive event 214 for
		// either request.
		UserManagementService.getInstance().handleUpdateCustomerFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() {
		// PUT
		return 2;
	}

	@Override
	protected String getTag() {
		return "UpdateName";
	}
}
