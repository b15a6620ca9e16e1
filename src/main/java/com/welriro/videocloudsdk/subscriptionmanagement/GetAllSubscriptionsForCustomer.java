/*
 * Reads all of the customer's camera subscriptions with a GET to the VCS server and parses the XML
 * into GetAllSubscriptionsForCustomerResponse. Each entry is then converted by
 * _toDeviceSubscription, and the finished list goes to the subscription service. Any exception
 * during parsing or conversion becomes notifyError(-4, "Invalid XML Response"), so no partial list
 * is ever delivered.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.ArrayList;

/**
 * Reads every camera subscription of the customer from the VCS server as XML, including those of
 * cameras no longer on the account, and copies each into an IVDeviceSubscription.
 */
class GetAllSubscriptionsForCustomer extends VCWebServiceBase {

	private String _getAllSubscriptionsUrl;

	public GetAllSubscriptionsForCustomer() {
		// The customer id is read once, when the request is built, e.g. customer 42 gives the VCS
		// URL + "customer/42/subscription".
		_getAllSubscriptionsUrl = IVServerSettings.getInstance().getVcsUrl()
				+ "customer/" + IVCustomer.getInstance().getCustomerId() + "/subscription";
	}

	@Override
	protected String getUrl() {
		return _getAllSubscriptionsUrl;
	}

	@Override
	protected int getMethod() {
		return 0;
	}

	@Override
	protected void parseResponse(int status, String responseBody) {
		try {
			// The serializer is the one provided by VCWebServiceBase; the false argument makes the
			// read non-strict, so unknown elements are skipped.
			GetAllSubscriptionsForCustomerResponse response = serializer.read(
					GetAllSubscriptionsForCustomerResponse.class, responseBody, false);
			ArrayList<IVDeviceSubscription> subscriptions = new ArrayList<IVDeviceSubscription>();
			for (GetSubscriptionDetailsForDeviceResponse entry : response.getSubscriptions()) {
				subscriptions.add(_toDeviceSubscription(entry));
			}
			SubscriptionManagementService.getInstance()
					.handleGetAllSubscriptionsForCustomerSuccess(subscriptions);
		} catch (Exception e) {
			// Listeners are notified before the stack trace is printed.
			notifyError(-4, "Invalid XML Response");
			e.printStackTrace();
		}
	}

	/**
	 * Same mapping as GetSubscriptionDetailsForDevice: rule keys ignoring case, flags only set
	 * when "true".
	 */
	private IVDeviceSubscription _toDeviceSubscription(GetSubscriptionDetailsForDeviceResponse entry) {
		IVDeviceSubscription deviceSubscription = new IVDeviceSubscription();
		deviceSubscription.setActivationDate(entry.getActivationDate());
		deviceSubscription.setDeviceId(entry.getDeviceId());
		deviceSubscription.setExpiryDate(entry.getExpiryDate());
		deviceSubscription.setSubscriptionPlan(entry.getSubscriptionPlan());
		deviceSubscription.setMaxNoOfMarkedEvents(entry.getMarkToSave());
		deviceSubscription.setNoOfMarkedEvents(entry.getMarkToSaveUsed());
		// Rules are taken in document order, and keys other than the three checked here are
		// ignored.
		for (GetSubscriptionDetailsForDeviceResponse.Subscriptionrules.Rule rule : entry.getSubscriptionrules().getRules()) {
			String key = rule.getRulekey();
			String value = rule.getRulevalue();
			if (key.equalsIgnoreCase("FACE-RECOGNITION")) {
				// A flag can only be switched on, so a later FACE-RECOGNITION rule with "false"
				// cannot undo an earlier "true".
				if (value.equalsIgnoreCase("true")) {
					deviceSubscription.setIsFaceRecognition(true);
				}
			} else if (key.equalsIgnoreCase("MAX-STORAGE-DAYS")) {
				// "30" sets 30 days; a value that is not a whole number, or a null value, throws
				// and fails the whole reply with -4, as does a rule with a null key.
				deviceSubscription.setMaxStorageDays(Integer.parseInt(value));
			} else if (key.equalsIgnoreCase("CONTINUOUS_RECORDING")) {
				if (value.equalsIgnoreCase("true")) {
					deviceSubscription.setIsContinuousRecording(true);
				}
			}
		}
		return deviceSubscription;
	}

	@Override
	protected void notifyError(int errorCode, String errorMessage) {
		SubscriptionManagementService.getInstance()
				.handleGetAllSubscriptionsForCustomerFailure(errorCode, errorMessage);
	}

	@Override
	protected String getTag() {
		return "GetAllSubscriptionsForCustomer";
	}
}
