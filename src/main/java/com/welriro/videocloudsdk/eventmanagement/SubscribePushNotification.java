/*
 * Builds a push subscription request and reports its outcome to EventManagementService. The URL
 * and XML body are fixed in the constructor. VCWebServiceBase reads them through getUrl and
 * getRequestBody, then calls parseResponse or notifyError.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVEventSubscriptionDetails;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.ArrayList;

/**
 * Subscribes one mobile, with its push token, to the given event types of the given cameras.
 * The server adds the types to those already subscribed, or with update=true replaces each
 * given camera's types.
 */
class SubscribePushNotification extends VCWebServiceBase {

    /**
     * This is a template whose $MOBILE_ID the constructor fills in. The field initializer has
     * already run by then, so the replace sees the whole string.
     */
    private String _subscribeUrl = IVServerSettings.getInstance().getAmsUrl() +
            "notification/subscription/" + IVCustomer.getInstance().getCustomerId() + "/$MOBILE_ID";
    private final String _requestXml;
    private final ArrayList<IVEventSubscriptionDetails> _subscriptionDetails;

    public SubscribePushNotification(String mobileId, String gcmToken,
                                     ArrayList<IVEventSubscriptionDetails> subscriptionDetails, boolean update) {
        super();
        _subscribeUrl = _subscribeUrl.replace("$MOBILE_ID", mobileId);
        // For customer 42, mobile m7 and update true, the URL ends in /42/m7?update=true; with
        // update false the query is left off.
        if (update) {
            _subscribeUrl += "?update=true";
        }
        _subscriptionDetails = subscriptionDetails;
        // The push token comes first, then the devices XML of the same details that success hands
        // back.
        _requestXml = "<pushSubscription>" + EventManagementService.xmlTag("gcmToken", gcmToken)
                + EventManagementService.getDevicesXml(subscriptionDetails) + "</pushSubscription>";
    }

    @Override
    protected String getUrl() {
        return _subscribeUrl;
    }

    @Override
    protected String getRequestBody() {
        return _requestXml;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected void parseResponse(int statusCode, String response) {
        // The reply body is ignored; success passes the requested details to the service.
        EventManagementService.getInstance().handleSubscribePushNotificationSuccess(_subscriptionDetails);
    }

    @Override
    protected void notifyError(int statusCode, String errorMessage) {
        EventManagementService.getInstance().handleSubscribePushNotificationFailure(statusCode, errorMessage);
    }

    @Override
    protected String getTag() {
        return "SubscribePushNotification";
    }
}
