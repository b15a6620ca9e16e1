package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;

/**
 * Fetches the server listing: the {@code <servers>} document naming the vcs, dms, mp, ams, crs,
 * websocket and p2p servers. The app parses it (ServerSettings.parseGetServerListingResponse).
 * The tag makes VCWebServiceBase drop every queued request first.
 */
class GetServerListing extends VCWebServiceBase {

	/* URL of the listing, from the app's property file. */
	private String _serverListingUrl;

	public GetServerListing(String serverListingUrl) {
		_serverListingUrl = serverListingUrl;
	}

	@Override
	protected String getUrl() {
		return _serverListingUrl;
	}

	@Override
	protected void parseResponse(int statusCode, String responseXml) {
		// The listing is handed on unparsed.
		SessionManagementService.getInstance().handleGetServerListSuccess(responseXml);
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		SessionManagementService.getInstance().handleGetServerListFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() {
		// GET
		return 0;
	}

	@Override
	protected String getTag() {
		return "GetServerListing";
	}
}
