package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

/**
 * Signs the customer out and ends the session on the server: POST vcs "logout". While it is
 * registered VCWebServiceBase sends nothing else, until the next server listing.
 */
class Logout extends VCWebServiceBase {

	private String _logoutUrl;

	public Logout() {
		_logoutUrl = IVServerSettings.getInstance().getVcsUrl() + "logout";
	}

	@Override
	protected String getUrl() {
		return _logoutUrl;
	}

	@Override
	protected void parseResponse(int statusCode, String response) {
		SessionManagementService.getInstance().handleLogoutSuccess();
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		SessionManagementService.getInstance().handleLogoutFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() {
		// POST
		return 1;
	}

	@Override
	protected String getTag() {
		return "Logout";
	}
}
