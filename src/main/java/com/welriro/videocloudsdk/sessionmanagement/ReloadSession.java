package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

/**
 * Renews the secret of the current session (named by the sessionKey header): POST vcs
 * "session/reload". VCWebServiceBase holds other requests back while it runs, resends them after
 * success, and reports a 401 as an expired session itself.
 */
class ReloadSession extends VCWebServiceBase {

	private String _reloadSessionUrl;

	public ReloadSession() {
		_reloadSessionUrl = IVServerSettings.getInstance().getVcsUrl() + "session/reload";
	}

	@Override
	protected String getUrl() {
		return _reloadSessionUrl;
	}

	@Override
	protected void parseResponse(int statusCode, String responseXml) {
		SessionManagementService.getInstance().handleReloadSessionSuccess(responseXml);
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		SessionManagementService.getInstance().handleReloadSessionFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() {
		// POST
		return 1;
	}

	@Override
	protected String getTag() {
		return "ReloadSession";
	}
}
