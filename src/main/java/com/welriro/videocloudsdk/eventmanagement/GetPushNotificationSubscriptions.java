/*
 * Builds the request that lists the customer's push notification subscriptions under the AMS
 * address, narrowed to one mobile by adding its id as a last path segment. The reply and any error
 * go unchanged to the EventManagementService singleton, which does the parsing.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

/**
 * Lists the push notification subscriptions of the customer: of every mobile, or of one mobile
 * when its id is given.
 */
class GetPushNotificationSubscriptions extends VCWebServiceBase {

    /**
     * Not final because the constructor may append to it; the initializer runs before the
     * constructor body, so the base path already exists when the mobile id is added.
     */
    private String _getSubscriptionsUrl = IVServerSettings.getInstance().getAmsUrl() +
            "notification/subscription/" + IVCustomer.getInstance().getCustomerId();

    public GetPushNotificationSubscriptions(String mobileId) {
        super();
        // A null or empty id keeps the customer-wide path .../subscription/{customer}; any other
        // id gives .../subscription/{customer}/{mobile}.
        if (!TextUtils.isEmpty(mobileId)) {
            _getSubscriptionsUrl += "/" + mobileId;
        }
    }

    @Override
    protected String getUrl() {
        return _getSubscriptionsUrl;
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected void parseResponse(int statusCode, String response) {
        EventManagementService.getInstance().handleGetPushNotificationSubscriptionsSuccess(response);
    }

    @Override
    protected void notifyError(int statusCode, String errorMessage) {
        EventManagementService.getInstance().handleGetPushNotificationSubscriptionsFailure(statusCode, errorMessage);
    }

    @Override
    protected String getTag() {
        return "GetPushNotificationSubscriptions";
    }
}
