/*
 * Uses the customer id passed in rather than the stored customer, posts a customer body holding
 * only the e-mail, and reports success with no data, ignoring the reply body; errors go to the
 * failure handler.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

/**
 * Asks the server to mail the e-mail verification again: POST vcs
 * "customer/{customerId}/verification".
 */
class ResendVerificationEmail extends VCWebServiceBase {

	private String _resendUrl;
	private String _requestXml;

	/**
	 * customerId goes straight into the path, so the caller decides which account is addressed.
	 */
	public ResendVerificationEmail(String emailId, String customerId) {
		_resendUrl = IVServerSettings.getInstance().getVcsUrl() +
				"customer/" + customerId + "/verification";

		// Only emailId is set, so the body carries just that one element.
		CustomerXml request = new CustomerXml();
		request.emailId = emailId;
		_requestXml = getXMLFromObject(request);
	}

	@Override
	protected String getUrl() {
		return _resendUrl;
	}

	@Override
	protected String getRequestBody() {
		return _requestXml;
	}

	@Override
	protected void parseResponse(int statusCode, String response) {
		// Success carries no data; the reply text is dropped.
		UserManagementService.getInstance().handleResendVerificationEmailSuccess();
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		UserManagementService.getInstance().handleResendVerificationEmailFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() {
		// POST
		return 1;
	}

	@Override
	protected String getTag() {
		return "ResendVerificationEmail";
	}
}
