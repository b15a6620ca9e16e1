/*
 * Polls the portal for the result of a subscription request identified by a log id and wraps the
 * reply in an IVSubscriptionStatus. The result and status strings are passed on unchanged, and
 * only the close-confirm field is interpreted. Errors are reported with the log id so the caller
 * knows which poll failed.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSubscriptionStatus;

class GetSubscriptionStatus extends VCWebServiceBase {

	private String _getSubscriptionStatusUrl;
	private final String _logId;

	public GetSubscriptionStatus(String logId) {
		// For log id "abc" the path is "api/log/abc/subscription" under the portal URL.
		String tempUrl = IVServerSettings.getInstance().getPortalURL()
				+ "api/log/LOGID/subscription";
		tempUrl = tempUrl.replace("LOGID", logId);
		_getSubscriptionStatusUrl = tempUrl;
		_logId = logId;
	}

	@Override
	protected String getUrl() {
		return _getSubscriptionStatusUrl;
	}

	@Override
	protected int getMethod() {
		return 0;
	}

	@Override
	protected void parseResponse(int status, String responseBody) {
		GetSubscriptionStatusResponse getSubscriptionStatusResponse=(GetSubscriptionStatusResponse) jsonToObject(responseBody,GetSubscriptionStatusResponse.class);
		String result=getSubscriptionStatusResponse.getResult();
		String status1=getSubscriptionStatusResponse.getStatus();
		String closeOnBox=getSubscriptionStatusResponse.getCloseConfirmBox();
		boolean closeConfirmBox=false;
		// TextUtils.isEmpty covers both null and "", so a missing field means false. "TRUE" or
		// "True" give true, while "yes" or "1" give false.
		if(!TextUtils.isEmpty(closeOnBox)&&closeOnBox.toLowerCase().
				equals("true")){
			closeConfirmBox=true;
		}
		IVSubscriptionStatus subscriptionStatus=new IVSubscriptionStatus(result, status1, closeConfirmBox);
		SubscriptionManagementService.getInstance()
				.handleGetSubscriptionStatusSuccess(subscriptionStatus);
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		SubscriptionManagementService
				.getInstance()
				.handleGetSubscriptionStatusFailure(errorCode, errorMessage,
						_logId);
	}

	@Override
	protected String getTag() {
		return "GetSubscriptionStatus";
	}

	@Override
	protected boolean isPortalType() {
		return true;
	}

}
