package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;

/**
 * Reads the app version file at the given URL: the latest version code and whether updating is
 * optional or mandatory (IVAppVersionDetails).
 */
class GetAppVersion extends VCWebServiceBase {

	private String _appVersionUrl;

	public GetAppVersion(String appVersionUrl) {
		_appVersionUrl = appVersionUrl;
	}

	@Override
	protected String getUrl() {
		return _appVersionUrl;
	}

	@Override
	protected void parseResponse(int statusCode, String responseXml) {
		UserManagementService.getInstance().handleGetAppVersionSuccess(responseXml);
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		UserManagementService.getInstance().handleGetAppVersionFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() {
		// GET
		return 0;
	}

	@Override
	protected String getTag() {
		return "GetAppVersion";
	}
}
