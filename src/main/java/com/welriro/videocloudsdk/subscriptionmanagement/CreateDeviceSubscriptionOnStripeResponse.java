package com.welriro.videocloudsdk.subscriptionmanagement;

/**
 * Portal reply to a create-subscription request: {"log_id":"..."}, the id under which the
 * request's processing state is looked up (GetSubscriptionStatus).
 */
class CreateDeviceSubscriptionOnStripeResponse {

	private String log_id;

	String getLog_id() {
		return log_id;
	}
}
