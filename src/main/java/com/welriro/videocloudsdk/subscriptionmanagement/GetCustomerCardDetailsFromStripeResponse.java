package com.welriro.videocloudsdk.subscriptionmanagement;

/**
 * One saved card as the portal lists it: {"card_id":"...","last_four":"4242","expiryMonth":12,
 * "expiryYear":2030,"stripe_customer_id":"...","default_card":true}. The add-card reply carries
 * the same fields plus "same_card", true when the card was already on file.
 */
public class GetCustomerCardDetailsFromStripeResponse {

	private String card_id;
	private String last_four;
	private String expiryMonth;
	private String expiryYear;
	private String stripe_customer_id;
	private boolean default_card;
	private boolean same_card;

	public String getCard_id() {
		return card_id;
	}

	public String getLast_four() {
		return last_four;
	}

	public String getExpiryMonth() {
		return expiryMonth;
	}

	public String getExpiryYear() {
		return expiryYear;
	}

	public String getStripe_customer_id() {
		return stripe_customer_id;
	}

	public boolean isDefault_card() {
		return default_card;
	}

	boolean isSame_card() {
		return same_card;
	}
}
