package com.welriro.videocloudsdk.subscriptionmanagement;

/**
 * Portal reply for a valid coupon: {"id":"CODE","name":"...","percent_off":10}. A coupon counts
 * as valid only when it has a name.
 */
public class ValidateCouponCodeResponse {

	private String id;
	private String name;
	private int percent_off;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPercent_off() {
		return percent_off;
	}
}
