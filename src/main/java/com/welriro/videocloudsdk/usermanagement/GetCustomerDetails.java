/*
 * Builds the customer URL from the id current at construction, sends a GET to the VCS server, and
 * passes the raw reply XML unparsed to UserManagementService; errors go to its failure handler.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

/**
 * Fetches the signed-in customer's details: GET vcs "customer/{customerId}".
 */
class GetCustomerDetails extends VCWebServiceBase {

	private String _getCustomerDetailsUrl;

	public GetCustomerDetails() {
		// Java string concatenation turns a null customer id into the text "null" in the path.
		_getCustomerDetailsUrl = IVServerSettings.getInstance().getVcsUrl() +
				"customer/" + IVCustomer.getInstance().getCustomerId();
	}

	@Override
	protected String getUrl() {
		return _getCustomerDetailsUrl;
	}

	@Override
	protected void parseResponse(int statusCode, String responseXml) {
		// The reply XML is forwarded as text; no CustomerXml mapping happens in this class.
		UserManagementService.getInstance().handleGetCustomerDetailsSuccess(responseXml);
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		UserManagementService.getInstance().handleGetCustomerDetailsFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() {
		// GET
		return 0;
	}

	@Override
	protected String getTag() {
		return "GetCustomerDetails";
	}
}
