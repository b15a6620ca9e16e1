package com.welriro.videocloudsdk.subscriptionmanagement;

/**
 * JSON body of the portal's create-subscription request:
 * {"auto_renew":"true","plan_id":"...","card_id":"...","customer_email":"..."}. Gson leaves out
 * card_id when it is not given.
 */
class CreateDeviceSubscriptionOnStripeRequest {

	private String auto_renew;
	private String plan_id;
	private String card_id;
	private String customer_email;

	CreateDeviceSubscriptionOnStripeRequest(String autoRenew, String planId, String cardId, String customerEmail) {
		auto_renew = autoRenew;
		plan_id = planId;
		card_id = cardId;
		customer_email = customerEmail;
	}

	CreateDeviceSubscriptionOnStripeRequest(String autoRenew, String planId, String customerEmail) {
		this(autoRenew, planId, null, customerEmail);
	}
}
