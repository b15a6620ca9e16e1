/*
 * Fetches the customer's saved cards from the portal and passes them to
 * SubscriptionManagementService as a list. A reply that cannot be read as a JSON array of card
 * entries is turned into a failure with code -4, sharing the handler used for transport errors.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.google.gson.Gson;
import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.Arrays;
import java.util.List;

class GetCustomerCardDetailsFromStripe extends VCWebServiceBase{
	private String _getCardDetails;
	
	public GetCustomerCardDetailsFromStripe() {
		_getCardDetails = IVServerSettings.getInstance().getPortalURL() + "api/customer/" + IVCustomer.getInstance().getCustomerId() + "/card";
	}

	@Override
	protected String getUrl() {
		return _getCardDetails;
	}

	@Override
	protected void parseResponse(int status, String responseBody) {
		try {
			Gson paserObject = new Gson();
			// Gson reads the body as an array, so "[]" yields an empty list, which still goes to
			// the success handler. Arrays.asList wraps that array in a fixed-size list, so adding
			// or removing cards from it throws.
			List<GetCustomerCardDetailsFromStripeResponse> allCards = Arrays.asList(paserObject.fromJson(responseBody, GetCustomerCardDetailsFromStripeResponse[].class));
			SubscriptionManagementService.getInstance().handleGetCustomerCardDetailsFromStripeSuccess(allCards);
		}catch (Exception e) {
			e.printStackTrace();
			notifyError(-4, "Invalid JSON Response");
		}
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		SubscriptionManagementService.getInstance().handleGetCustomerCardDetailsFromStripeFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() {
		return 0;
	}

	@Override
	protected String getTag() {
		return "GetCustomerCardDetailsFromStripe";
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
