package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

/**
 * Asks the server to send a password reset to the e-mail: POST vcs "password/reset". With
 * sendLink false the mail carries a temporary password, which signs in once so that a new
 * password can be set (UpdatePassword).
 */
class ResetPassword extends VCWebServiceBase {

	private String _resetPasswordUrl;
	private String _requestXml;

	public ResetPassword(String emailId, boolean sendLink) {
		_resetPasswordUrl = IVServerSettings.getInstance().getVcsUrl() + "password/reset";

		CustomerXml request = new CustomerXml();
		request.emailId = emailId;
		request.sendLink = sendLink;
		_requestXml = getXMLFromObject(request);
	}

	@Override
	protected String getUrl() {
		return _resetPasswordUrl;
	}

	@Override
	protected String getRequestBody() {
		return _requestXml;
	}

	@Override
	protected void parseResponse(int statusCode, String response) {
		UserManagementService.getInstance().handleResetPasswordSuccess();
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		UserManagementService.getInstance().handleResetPasswordFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() {
		// POST
		return 1;
	}

	@Override
	protected String getTag() {
		return "ResetPassword";
	}
}
