/*
 * Makes a saved card the customer's default on the portal with a body-less request of method code
 * 2. On success the reply body is ignored, and the card id kept from the constructor is what
 * handleChangePrimaryCardSuccess receives.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

/**
 * Makes a saved card the customer's primary (default) card on the portal. The card id travels
 * only in the URL.
 */
class ChangePrimaryCard extends VCWebServiceBase {

	private String _changePrimaryCardUrl;
	private final String _cardId;

	public ChangePrimaryCard(String cardId) {
		String tempUrl = IVServerSettings.getInstance().getPortalURL() + "api/customer/"
				+ IVCustomer.getInstance().getCustomerId() + "/card/CARD_ID/default";
		// Every "CARD_ID" in the template is replaced, e.g. card "c7" and customer 42 give P +
		// "api/customer/42/card/c7/default". A null cardId makes String.replace throw in the
		// constructor.
		_changePrimaryCardUrl = tempUrl.replace("CARD_ID", cardId);
		_cardId = cardId;
	}

	@Override
	protected String getUrl() {
		return _changePrimaryCardUrl;
	}

	@Override
	protected void parseResponse(int status, String responseBody) {
		// The reply body is not read; listeners learn which card became primary from the stored
		// id.
		SubscriptionManagementService.getInstance().handleChangePrimaryCardSuccess(_cardId);
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		SubscriptionManagementService.getInstance().handleChangePrimaryCardFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() {
		// Method code 2, distinct from the 0 used for GETs and the 1 used for POSTs in these
		// requests.
		return 2;
	}

	@Override
	protected String getTag() {
		return "ChangePrimaryCard";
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
