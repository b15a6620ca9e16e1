package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

/**
 * Suspends the current session when the app closes: POST vcs "session/stop". The customer stays
 * signed in; the server answers later requests of the session with 403, and VCWebServiceBase
 * then reloads it.
 */
class StopSession extends VCWebServiceBase {

	private String _stopSessionUrl;

	public StopSession() {
		_stopSessionUrl = IVServerSettings.getInstance().getVcsUrl() + "session/stop";
	}

	@Override
	protected String getUrl() {
		return _stopSessionUrl;
	}

	@Override
	protected void parseResponse(int statusCode, String response) {
		SessionManagementService.getInstance().handleStopSessionSuccess();
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		SessionManagementService.getInstance().handleStopSessionFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() {
		// POST
		return 1;
	}

	@Override
	protected String getTag() {
		return "StopSession";
	}
}
