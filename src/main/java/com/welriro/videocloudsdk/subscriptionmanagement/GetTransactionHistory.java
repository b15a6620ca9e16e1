/*
 * Builds the portal transaction URL once from the customer id current at construction, sends it as
 * a GET expecting JSON, not XML, and hands either the mapped list or an error to
 * SubscriptionManagementService.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

/**
 * Fetches the customer's billing transactions from the portal as JSON.
 */
class GetTransactionHistory extends VCWebServiceBase {

	/**
	 * Fixed at construction, so a later change of customer id does not reach a request object
	 * already built.
	 */
	private String _getTransactionHistoryUrl;

	public GetTransactionHistory() {
		_getTransactionHistoryUrl = IVServerSettings.getInstance().getPortalURL() + "api/customer/"
				+ IVCustomer.getInstance().getCustomerId() + "/transaction";
	}

	@Override
	protected String getUrl() {
		return _getTransactionHistoryUrl;
	}

	@Override
	protected void parseResponse(int status, String responseBody) {
		try {
			// A body that fails to map onto GetTransactionHistoryResponse drops into the catch and
			// is reported as error -4 through notifyError, the same path transport errors take.
			GetTransactionHistoryResponse response = (GetTransactionHistoryResponse)
					jsonToObject(responseBody, GetTransactionHistoryResponse.class);
			SubscriptionManagementService.getInstance().handleGetTransactionHistorySuccess(response);
		} catch (Exception e) {
			e.printStackTrace();
			notifyError(-4, "Invalid JSON Response");
		}
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		SubscriptionManagementService.getInstance().handleGetTransactionHistoryFailure(errorCode, errorMessage);
	}

	@Override
	protected int getMethod() {
		// 0 is the method code that the user-management requests mark as GET.
		return 0;
	}

	@Override
	protected String getTag() {
		return "GetTransactionHistory";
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
