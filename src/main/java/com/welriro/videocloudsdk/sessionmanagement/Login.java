package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

/**
 * Signs the customer in on the current session: POST vcs "login" with e-mail and password. The
 * answer names the customer and gives the session a new secret; VCWebServiceBase resends the
 * requests held back meanwhile once parseResponse has stored it.
 */
class Login extends VCWebServiceBase {

	private String _loginUrl;
	private String _requestXml;
	private String _emailId;
	private String _password;

	public Login(String emailId, String password) {
		_loginUrl = IVServerSettings.getInstance().getVcsUrl() + "login";
		_emailId = emailId;
		_password = password;

		SessionXml request = new SessionXml();
		request.emailId = emailId;
		request.password = password;
		_requestXml = getXMLFromObject(request);
	}

	@Override
	protected String getUrl() {
		return _loginUrl;
	}

	@Override
	protected String getRequestBody() {
		return _requestXml;
	}

	@Override
	protected void parseResponse(int statusCode, String responseXml) {
		SessionManagementService.getInstance().handleLoginSuccess(_emailId, _password, responseXml);
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		SessionManagementService.getInstance().handleLoginFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() {
		// POST
		return 1;
	}

	@Override
	protected String getTag() {
		return "Login";
	}
}
