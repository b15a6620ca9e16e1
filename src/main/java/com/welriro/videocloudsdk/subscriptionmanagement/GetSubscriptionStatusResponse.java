/*
 * Holds the portal's status-poll JSON with field names matching its keys; all three stay strings,
 * so closeConfirmBox and status must be compared as text.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

/**
 * Portal reply to a subscription status lookup:
 * {"result":"success"|reason,"status":"pending"|"complete","closeConfirmBox":"true"|"false"}.
 */
class GetSubscriptionStatusResponse {

	private String result;
	private String status;
	private String closeConfirmBox;

	String getResult() {
		return result;
	}

	String getStatus() {
		return status;
	}

	String getCloseConfirmBox() {
		return closeConfirmBox;
	}
}
