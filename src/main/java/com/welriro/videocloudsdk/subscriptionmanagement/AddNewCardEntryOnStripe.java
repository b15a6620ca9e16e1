/*
 * Saves a tokenized card for the signed-in customer with a JSON POST to the portal and turns the
 * reply into an IVCreditCard. The URL and body are fixed in the constructor, so the customer id is
 * the one current when the request is built. On reply, parseResponse passes the card to
 * handleAddNewCardEntrySuccess. Any exception while reading it is turned into notifyError(-4), so
 * both outcomes reach the subscription service.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.google.gson.JsonObject;
import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCreditCard;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

/**
 * Saves a card for the customer on the portal from a card token ({"token":"..."}); the card
 * number itself never reaches the SDK. The reply is the saved card, flagged when it was already
 * on file.
 */
class AddNewCardEntryOnStripe extends VCWebServiceBase {

	private String _addNewCardUrl;
	private String _addNewCardJson;

	public AddNewCardEntryOnStripe(String token) {
		// The customer id is read once here; for portal URL P and customer 42 the target is P +
		// "api/customer/42/card".
		_addNewCardUrl = IVServerSettings.getInstance().getPortalURL() + "api/customer/"
				+ IVCustomer.getInstance().getCustomerId() + "/card";
		// JsonObject escapes the token when written, so quotes or backslashes in it stay inside
		// the string value.
		JsonObject body = new JsonObject();
		body.addProperty("token", token);
		_addNewCardJson = body.toString();
	}

	@Override
	protected String getUrl() {
		return _addNewCardUrl;
	}

	@Override
	protected String getRequestBody() {
		return _addNewCardJson;
	}

	@Override
	protected void parseResponse(int status, String responseBody) {
		try {
			// A malformed body, a JSON null that leaves card null, or a field that cannot be read
			// all throw here and land in the catch below.
			GetCustomerCardDetailsFromStripeResponse card = (GetCustomerCardDetailsFromStripeResponse)
					jsonToObject(responseBody, GetCustomerCardDetailsFromStripeResponse.class);
			IVCreditCard creditCard = new IVCreditCard(card.getExpiryYear(), card.getExpiryMonth(),
					card.getStripe_customer_id(), card.isDefault_card(), card.getLast_four(), card.getCard_id());
			// The already-on-file flag is not a constructor argument, so it is copied separately.
			creditCard.setSameCard(card.isSame_card());
			SubscriptionManagementService.getInstance().handleAddNewCardEntrySuccess(creditCard);
		} catch (Exception e) {
			e.printStackTrace();
			// -4 is the code these requests use for a reply body that could not be read.
			notifyError(-4, "Invalid JSON Response");
		}
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		SubscriptionManagementService.getInstance().handleAddNewCardEntryFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() {
		// Method code 1, the POST used by the session requests.
		return 1;
	}

	@Override
	protected String getTag() {
		return "AddNewCardEntryOnStripe";
	}

	/**
	 * With isXMLType returning false, this marks the call as a portal request with a JSON body
	 * rather than a VCS XML one.
	 */
	@Override
	protected boolean isPortalType() {
		return true;
	}

	@Override
	protected boolean isXMLType() {
		return false;
	}
}
