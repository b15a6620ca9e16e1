/*
 * Builds a request that subscribes to e-mail alerts and reports its outcome to
 * EventManagementService. The URL and XML body are fixed when the object is made. VCWebServiceBase
 * reads them through getUrl and getRequestBody, then calls parseResponse or notifyError.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVEventSubscriptionDetails;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.ArrayList;

/**
 * Subscribes the customer's e-mail address to the given event types of the given cameras. The
 * application name tells the server whose mail to send; the types are added to those already
 * subscribed.
 */
class SubscribeEmailNotification extends VCWebServiceBase {

    /**
     * Built at construction from the AMS URL and the current customer id. For AMS URL A/ and
     * customer 42 it is A/email/notification/subscription/42.
     */
    private final String _subscribeUrl = IVServerSettings.getInstance().getAmsUrl() +
            "email/notification/subscription/" + IVCustomer.getInstance().getCustomerId();
    private final String _requestXml;
    private final ArrayList<IVEventSubscriptionDetails> _subscriptionDetails;

    public SubscribeEmailNotification(String appName, ArrayList<IVEventSubscriptionDetails> subscriptionDetails) {
        super();
        _subscriptionDetails = subscriptionDetails;
        // The app name comes first, then the devices XML made from the same details that are
        // handed back on success.
        _requestXml = "<emailSubscription>" + EventManagementService.xmlTag("appName", appName)
                + EventManagementService.getDevicesXml(subscriptionDetails) + "</emailSubscription>";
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
        // The body of the reply is not read; success only hands the subscribed details to the
        // service.
        EventManagementService.getInstance().handleSubscribeEmailNotificationSuccess(_subscriptionDetails);
    }

    @Override
    protected void notifyError(int statusCode, String errorMessage) {
        EventManagementService.getInstance().handleSubscribeEmailNotificationFailure(statusCode, errorMessage);
    }

    @Override
    protected String getTag() {
        return "SubscribeEmailNotification";
    }
}
