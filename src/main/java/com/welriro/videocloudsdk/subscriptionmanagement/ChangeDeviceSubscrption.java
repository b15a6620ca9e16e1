/*
 * Sends a camera's subscription change to the VCS server as an XML body and routes the outcome to
 * SubscriptionManagementService. The constructor builds the URL and serializes the request once,
 * so getUrl and getRequestBody only return stored strings. The camera and product ids are kept so
 * the success and failure callbacks can say which change finished.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

class ChangeDeviceSubscrption extends VCWebServiceBase {

	private String _changeCameraSubscriptionUrl;
	private String _cameraSubscriptionXml;
	private final String _cameraId;
	private final String _productId;

	public ChangeDeviceSubscrption(String cameraId,String receiptData,String productId,String subscriptionId,boolean isAutoRenewEnabled,boolean isForSandbox,int addonPeriod){
		// The placeholder is swapped after concatenation, so for customer 42 and camera "cam1" the
		// path ends "customer/42/device/cam1/subscription". The customer id is read from the
		// singleton at construction, so a later change of customer does not affect this request.
		String tempUrl = IVServerSettings.getInstance().getVcsUrl()
				+ "customer/" + IVCustomer.getInstance().getCustomerId()
				+ "/device/CAMERA_ID/subscription";
		tempUrl = tempUrl.replace("CAMERA_ID", cameraId); 
		_changeCameraSubscriptionUrl = tempUrl;
		ChangeSubscriptionRequest changeSubscriptionRequest=new ChangeSubscriptionRequest();
		changeSubscriptionRequest.setConsumable(String.valueOf(isAutoRenewEnabled));
		changeSubscriptionRequest.setAddonperiod(String.valueOf(addonPeriod));
		changeSubscriptionRequest.setCustomerId(IVCustomer.getInstance().getCustomerId());
		changeSubscriptionRequest.setProductId(productId);
		changeSubscriptionRequest.setReceiptData(receiptData);
		changeSubscriptionRequest.setUseSandbox(String.valueOf(isForSandbox));
		_cameraSubscriptionXml = getXMLFromObject(changeSubscriptionRequest);
		_cameraId = cameraId;
		_productId = productId;
	}

	@Override
	protected String getUrl() {
		return _changeCameraSubscriptionUrl;
	}

	@Override
	protected String getRequestBody() {
		return _cameraSubscriptionXml;
	}

	@Override
	protected void parseResponse(int status, String responseBody) {
		// Status and body are not read, so any response routed here counts as success.
		SubscriptionManagementService.getInstance()
		.handleChangeDeviceSubscriptionSuccess(_cameraId,_productId);
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		SubscriptionManagementService.getInstance()
		.handleChangeDeviceSubscriptionFailure(_cameraId, errorCode, errorMessage);
	}

	@Override
	protected int getMethod() {
		return 1;
	}

	@Override
	protected String getTag() {
		return "ChangeDeviceSubscrption";
	}
	
}
