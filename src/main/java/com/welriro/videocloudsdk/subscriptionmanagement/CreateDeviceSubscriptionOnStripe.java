/*
 * Creates a camera subscription on the portal by posting a JSON body, then hands the log id from
 * the reply to SubscriptionManagementService along with the camera and subscription ids. The two
 * constructors build the same URL and differ only in whether a card id goes into the request. The
 * body is serialized once at construction and returned as is by getRequestBody. Failures report
 * the same camera and subscription ids, so the caller can match either outcome to one attempt.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

class CreateDeviceSubscriptionOnStripe extends VCWebServiceBase {

	private String _createSubscriptionUrl;
	private String _createSubscriptionJson;
	private final String _cameraId;
	private final String _subscriptionId;

	public CreateDeviceSubscriptionOnStripe(String cameraId, String cardId,
			String subscriptionId, boolean isAutoRenewEnabled,
			String customerEmail) {
		String tempUrl = IVServerSettings.getInstance().getPortalURL() + "api/customer/"
				+ IVCustomer.getInstance().getCustomerId() + "/device/CAMERA_ID/subscription";
		tempUrl = tempUrl.replace("CAMERA_ID", cameraId);
		_createSubscriptionUrl = tempUrl;
		// The auto-renew flag is sent as the text "true" or "false".
		_createSubscriptionJson = getJsonFromObject(new CreateDeviceSubscriptionOnStripeRequest(String.valueOf(isAutoRenewEnabled),subscriptionId,cardId,customerEmail));
		VCLog.error("WEBSERVICES", "CreateDeviceSubscriptionOnStripe:Body-> " + _createSubscriptionJson);
		_cameraId = cameraId;
		_subscriptionId=subscriptionId;
	}
	
	/**
	 * Same as the constructor above, but builds the request without a card id.
	 */
	public CreateDeviceSubscriptionOnStripe(String cameraId, String subscriptionId,boolean isAutoRenewEnabled,String customerEmail) {
		String tempUrl = IVServerSettings.getInstance().getPortalURL() + "api/customer/"
				+ IVCustomer.getInstance().getCustomerId() + "/device/CAMERA_ID/subscription";
		tempUrl = tempUrl.replace("CAMERA_ID", cameraId);
		_createSubscriptionUrl = tempUrl;
		_createSubscriptionJson = getJsonFromObject(new CreateDeviceSubscriptionOnStripeRequest(String.valueOf(isAutoRenewEnabled),subscriptionId,customerEmail));
		VCLog.error("WEBSERVICES", "CreateDeviceSubscriptionOnStripe:Body-> " + _createSubscriptionJson);
		_cameraId = cameraId;
		_subscriptionId=subscriptionId;
	}

	

	@Override
	protected String getUrl() {
		return _createSubscriptionUrl;
	}

	@Override
	protected String getRequestBody() {
		return _createSubscriptionJson;
	}

	@Override
	protected void parseResponse(int status, String responseBody) {
		// The reply is mapped onto CreateDeviceSubscriptionOnStripeResponse and only its log_id is
		// forwarded, together with the ids stored at construction.
		CreateDeviceSubscriptionOnStripeResponse response=(CreateDeviceSubscriptionOnStripeResponse) jsonToObject(responseBody,CreateDeviceSubscriptionOnStripeResponse.class);
		SubscriptionManagementService
		.getInstance().handleCreateDeviceSubscriptionOnStripeSuccess(_cameraId,_subscriptionId,response.getLog_id());
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		SubscriptionManagementService
		.getInstance().handleCreateDeviceSubscriptionOnStripeFailure(_cameraId,_subscriptionId,errorCode,errorMessage);
	}

	@Override
	protected int getMethod() {
		return 1;
	}

	@Override
	protected String getTag() {
		return "CreateDeviceSubscriptionOnStripe";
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
