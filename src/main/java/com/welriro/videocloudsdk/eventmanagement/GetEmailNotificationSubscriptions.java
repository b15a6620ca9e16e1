/*
 * Builds the request that reads the customer's e-mail notification subscriptions for one app name,
 * using the AMS server address and the customer id. The base class asks it for the URL, query
 * parameters, method code and tag, then hands the reply to parseResponse or the failure to
 * notifyError. Both forward the raw text and status unchanged to the EventManagementService
 * singleton, which does any parsing.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.utilities.StringUtils;

import java.util.HashMap;

/**
 * Lists the e-mail notification subscriptions of the customer, per camera.
 */
class GetEmailNotificationSubscriptions extends VCWebServiceBase {

    /**
     * Built while the object is created, so the server settings and customer id must already be
     * set; later changes to them do not reach a request that already exists.
     */
    private final String _getSubscriptionsUrl = IVServerSettings.getInstance().getAmsUrl() +
            "email/notification/subscription/" + IVCustomer.getInstance().getCustomerId();
    private final String _appName;

    public GetEmailNotificationSubscriptions(String appName) {
        super();
        _appName = appName;
    }

    @Override
    protected String getUrl() {
        return _getSubscriptionsUrl;
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        HashMap<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("appName", StringUtils.encodeParam(_appName));
        return queryParams;
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected void parseResponse(int statusCode, String response) {
        EventManagementService.getInstance().handleGetEmailNotificationSubscriptionsSuccess(response);
    }

    @Override
    protected void notifyError(int statusCode, String errorMessage) {
        EventManagementService.getInstance().handleGetEmailNotificationSubscriptionsFailure(statusCode, errorMessage);
    }

    @Override
    protected String getTag() {
        return "GetEmailNotificationSubscriptions";
    }
}
