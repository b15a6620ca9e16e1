/*
 * Deletes a saved card through the portal and tells SubscriptionManagementService whether it
 * worked. The card id only shapes the URL: no request body is supplied, and the success callback
 * carries no data.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

class DeleteCard extends VCWebServiceBase {

	private String _deleteNewCardUrl;
	private String _deleteCardJson;

	public DeleteCard(String cardId) {
		// For card "c1" the URL ends with the current customer id followed by "/card/c1". The
		// customer id is taken from the singleton at construction.
		String tempUrl = IVServerSettings.getInstance().getPortalURL() + "api/customer/"
				+ IVCustomer.getInstance().getCustomerId() + "/card/CARD_ID";
		tempUrl = tempUrl.replace("CARD_ID", cardId);
		_deleteNewCardUrl = tempUrl;
	}

	@Override
	protected String getUrl() {
		return _deleteNewCardUrl;
	}
	

	@Override
	protected void parseResponse(int status, String responseBody) {
		// The reply body is ignored.
		SubscriptionManagementService
		.getInstance().handleDeleteCardEntrySuccess();
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		SubscriptionManagementService
		.getInstance().handleDeleteCardEntryFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() {
		return 3;
	}

	@Override
	protected String getTag() {
		return "DeleteCard";
	}

	@Override
	protected boolean isPortalType() {
		return true;
	}

	@Override
	protected boolean isXMLType() {
		return false;
	}

	

}
