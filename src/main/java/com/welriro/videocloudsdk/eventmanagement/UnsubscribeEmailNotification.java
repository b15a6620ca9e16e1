/*
 * Removes email notification subscriptions for the current customer, optionally narrowed to one
 * camera and a set of event types. The constructor copies the filters from the subscription
 * details and flattens the event types into one comma-separated value. getUrl and getQueryParams
 * then expose the same two filters. The callbacks to EventManagementService return the camera id
 * and the original list so the caller can match the result to its request.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVEventSubscriptionDetails;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.ArrayList;
import java.util.HashMap;

class UnsubscribeEmailNotification extends VCWebServiceBase {

    private String _unsubscribeUrl = IVServerSettings.getInstance().getAmsUrl() +
            "email/notification/subscription/" + IVCustomer.getInstance().getCustomerId();
    private ArrayList<String> _eventTypes;
    private String _cameraId;
    private String _eventTypeParam;

    public UnsubscribeEmailNotification(IVEventSubscriptionDetails subscriptionDetails) {
        super();
        // Null details leave every filter null, so the request names no deviceId or eventType and
        // covers the customer as a whole.
        if (subscriptionDetails != null) {
            _cameraId = subscriptionDetails.getCameraId();
            _eventTypes = subscriptionDetails.getEventTypes();
        }

        // For ["motion", "line cross"], toString gives "[motion, line cross]" and the substring
        // drops the brackets. The first replace then gives "motion,line cross" and the second
        // gives "motion,line+cross". An empty list leaves the parameter null, so it is omitted.
        if (_eventTypes != null && _eventTypes.size() > 0) {
            _eventTypeParam = _eventTypes.toString();
            _eventTypeParam = _eventTypeParam.substring(1, _eventTypeParam.length() - 1);
            _eventTypeParam = _eventTypeParam.replace(", ", ",");
            _eventTypeParam = _eventTypeParam.replace(" ", "+");
        }
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        final HashMap<String, String> queryParams = new HashMap<String, String>();
        if (!TextUtils.isEmpty(_cameraId)) {
            queryParams.put("deviceId", _cameraId);
        }

        if (!TextUtils.isEmpty(_eventTypeParam)) {
            queryParams.put("eventType", _eventTypeParam);
        }
        return queryParams;
    }

    @Override
    protected String getUrl() {
        // A DELETE carries no query parameters from getQueryParams(): the filters go into the URL.
        String url = _unsubscribeUrl;
        if (!TextUtils.isEmpty(_cameraId)) {
            url += "?deviceId=" + _cameraId;
        }
        if (!TextUtils.isEmpty(_eventTypeParam)) {
            // Uses "&" when deviceId has already opened the query string, so both filters together
            // give "?deviceId=cam1&eventType=motion".
            url += (url.contains("?") ? "&" : "?") + "eventType=" + _eventTypeParam;
        }
        return url;
    }

    @Override
    protected int getMethod() {
        return 3;
    }

    @Override
    protected void parseResponse(int statusCode, String rawHttpResponse) {
        EventManagementService.getInstance().handleUnsubscribeEmailNotificationSuccess(_cameraId, _eventTypes);
    }

    @Override
    protected void notifyError(int statusCode, String errorMessage) {
        EventManagementService.getInstance().handleUnsubscribeEmailNotificationFailure(_cameraId, _eventTypes, statusCode, errorMessage);
    }

    @Override
    protected String getTag() {
        return "UnsubscribeEmailNotification";
    }
}
