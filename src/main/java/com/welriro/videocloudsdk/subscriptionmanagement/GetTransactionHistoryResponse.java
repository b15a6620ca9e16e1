package com.welriro.videocloudsdk.subscriptionmanagement;

import java.util.List;

/**
 * Portal reply with the customer's billing transactions:
 * {"list":[{"cameraId":"...","date":1700000000,"billing_reason":"manual","planName":"cloud7",
 * "amount_paid":"4.99"}]}, date in seconds since the epoch.
 */
public class GetTransactionHistoryResponse {

	private List<Transaction> list;

	public List<Transaction> getList() {
		return list;
	}

	/**
	 * One payment: the camera it was for, when, why (manual, subscription_update,
	 * subscription_cycle), the plan and the amount paid.
	 */
	public static class Transaction {

		private String cameraId;
		private long date;
		private String billing_reason;
		private String planName;
		private String amount_paid;

		public String getCameraId() {
			return cameraId;
		}

		public long getDate() {
			return date;
		}

		public String getBilling_reason() {
			return billing_reason;
		}

		public String getPlanName() {
			return planName;
		}

		public String getAmount_paid() {
			return amount_paid;
		}
	}
}
