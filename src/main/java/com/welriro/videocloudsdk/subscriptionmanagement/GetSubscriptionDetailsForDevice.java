/*
 * Reads a camera's subscription from the VCS server as XML and turns it into an
 * IVDeviceSubscription for SubscriptionManagementService. Plan, dates and marked-event counts are
 * copied straight across, while feature flags and storage days come from a list of key and value
 * rules. Any exception while parsing or copying ends in the failure handler with code -4, carrying
 * the device id kept from the constructor.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

public class GetSubscriptionDetailsForDevice extends VCWebServiceBase {

	private String _getSubscriptionDetailsUrl;
	private String _deviceId = null;

	public GetSubscriptionDetailsForDevice(String cameraId) {
		String tempUrl = IVServerSettings.getInstance()
				.getVcsUrl()
				+ "customer/" + IVCustomer.getInstance().getCustomerId() +"/device/CAMERA_ID/subscription";
		_getSubscriptionDetailsUrl = tempUrl.replace("CAMERA_ID", cameraId);
		_deviceId = cameraId;
	}

	@Override
	protected String getUrl() {
		return _getSubscriptionDetailsUrl;
	}

	@Override
	protected int getMethod() {
		return 0;
	}

	@Override
	protected void parseResponse(int status, String responseBody) {
		try {
			GetSubscriptionDetailsForDeviceResponse _response = serializer.read(
					GetSubscriptionDetailsForDeviceResponse.class,
					responseBody, false);
			IVDeviceSubscription deviceSubscription = new IVDeviceSubscription();
			deviceSubscription.setActivationDate(_response.getActivationDate());
			deviceSubscription.setDeviceId(_response.getDeviceId());
			deviceSubscription.setExpiryDate(_response.getExpiryDate());
			deviceSubscription.setSubscriptionPlan(_response.getSubscriptionPlan());
			deviceSubscription.setMaxNoOfMarkedEvents(_response.getMarkToSave());
			deviceSubscription.setNoOfMarkedEvents(_response.getMarkToSaveUsed());
			

			// Keys are matched ignoring case, and unknown keys are skipped. The two flags are only
			// ever set to true here, so a value of "false" leaves whatever IVDeviceSubscription
			// starts with.
			for (GetSubscriptionDetailsForDeviceResponse.Subscriptionrules.Rule rule : _response.getSubscriptionrules().getRules()) {
				String key = rule.getRulekey();
				String value = rule.getRulevalue();
				if (key.equalsIgnoreCase("FACE-RECOGNITION")) {
					if(value.equalsIgnoreCase("true")){
						deviceSubscription.setIsFaceRecognition(true);
					}
				} else if (key.equalsIgnoreCase("MAX-STORAGE-DAYS")) {
					// A non-numeric value such as "30d" throws NumberFormatException, which sends
					// the whole response to the failure path rather than skipping this rule.
					deviceSubscription.setMaxStorageDays(Integer
							.parseInt(value));
				} else if (key.equalsIgnoreCase("CONTINUOUS_RECORDING")) {
					if(value.equalsIgnoreCase("true")){
						deviceSubscription.setIsContinuousRecording(true);
					}
				} 
			}
			
			// This call sits inside the try block, so an exception thrown by the success handler
			// is also reported as a -4 failure.
			SubscriptionManagementService.getInstance()
					.handleGetSubscriptionDetailsForDeviceSuccess(
							deviceSubscription);
			
		} catch (Exception e) {
			notifyError(-4, "Invalid XML Response");
			e.printStackTrace();
		}
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		SubscriptionManagementService
				.getInstance()
				.handleGetSubscriptionDetailsForDeviceFailure(_deviceId,
						errorCode, errorMessage);
	}

	@Override
	protected String getTag() {
		return "GetSubscriptionDetailsForDevice";
	}
}
