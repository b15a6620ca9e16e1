/*
 * Builds the portal card URL and the JSON body once at construction, then sends them with method
 * code 2, the code UpdateEmail marks as PUT. Any response reaching parseResponse is taken as
 * success and reported with the card id the request was built with; the reply body is never read.
 * Errors go to the failure handler.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.google.gson.JsonObject;
import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

/**
 * Replaces a saved card on the portal with the card behind a new token ({"token":"..."}); the
 * card keeps its id and primary flag. Without a card id, the customer's default card ("default").
 */
class UpdateNewCardEntryOnStripe extends VCWebServiceBase {

	private String _updateCardUrl;
	private String _updateCardJson;
	private final String _cardId;

	public UpdateNewCardEntryOnStripe(String token, String cardId) {
		String tempUrl = IVServerSettings.getInstance().getPortalURL() + "api/customer/"
				+ IVCustomer.getInstance().getCustomerId() + "/card/CARD_ID";
		// CARD_ID is a placeholder swapped for the id, e.g. card "card_1" for customer 42 gives
		// ".../api/customer/42/card/card_1", and a null id gives
		// ".../api/customer/42/card/default".
		_updateCardUrl = tempUrl.replace("CARD_ID", cardId == null ? "default" : cardId);
		// Gson's JsonObject does the quoting and escaping of the token in the body.
		JsonObject body = new JsonObject();
		body.addProperty("token", token);
		_updateCardJson = body.toString();
		// Kept as passed, null included, for the success event, while the URL uses "default" in
		// its place.
		_cardId = cardId;
	}

	@Override
	protected String getUrl() {
		return _updateCardUrl;
	}

	@Override
	protected String getRequestBody() {
		return _updateCardJson;
	}

	@Override
	protected void parseResponse(int status, String responseBody) {
		// Neither status nor body is checked; reaching this method counts as success.
		SubscriptionManagementService.getInstance().handleUpdateNewCardEntrySuccess(_cardId);
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		SubscriptionManagementService.getInstance().handleUpdateNewCardEntryFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() {
		return 2;
	}

	@Override
	protected String getTag() {
		return "UpdateNewCardEntryOnStripe";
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
