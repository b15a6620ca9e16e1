package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

/**
 * Opens a new session for the partner: POST vcs "session" with the API key and partner id. The
 * answer carries the session key and secret that sign every later request.
 */
class StartSession extends VCWebServiceBase {

	private String _startSessionUrl;
	private String _requestXml;

	public StartSession() {
		IVServerSettings serverSettings = IVServerSettings.getInstance();
		_startSessionUrl = serverSettings.getVcsUrl() + "session";

		SessionXml request = new SessionXml();
		request.apiKey = serverSettings.getApiKey();
		request.partnerId = serverSettings.getPartnerId();
		_requestXml = getXMLFromObject(request);
	}

	@Override
	protected String getUrl() {
		return _startSessionUrl;
	}

	@Override
	protected String getRequestBody() {
		return _requestXml;
	}

	@Override
	protected void parseResponse(int statusCode, String responseXml) {
		SessionManagementService.getInstance().handleStartSessionSuccess(responseXml);
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		SessionManagementService.getInstance().handleStartSessionFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() {
		// POST
		return 1;
	}

	@Override
	protected String getTag() {
		return "StartSession";
	}
}
