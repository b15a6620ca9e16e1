/*
 * Removes push notification subscriptions for one mobile device of the current customer,
 * optionally narrowed to a camera and event types, and carries a sync flag. The constructor writes
 * the filters straight into the URL and records in isQueryParamAdded whether a query string has
 * been opened. getUrl then adds the sync flag with the matching separator. getQueryParams returns
 * the same values as a map, and the callbacks pass the camera id and the original event type list
 * to EventManagementService.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVEventSubscriptionDetails;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.ArrayList;
import java.util.HashMap;

class UnsubscribePushNotification extends VCWebServiceBase {

    private String _unsubscribeUrl = IVServerSettings.getInstance().getAmsUrl() +
            "notification/subscription/" + IVCustomer.getInstance().getCustomerId() + "/$MOBILE_ID";
    private ArrayList<String> _eventTypes;
    private String _eventTypeParam;
    private String _cameraId;
    private boolean _sync;

    /**
     * Becomes true once "?" has been written, telling later appends to use "&" instead.
     */
    private boolean isQueryParamAdded = false;

    public UnsubscribePushNotification(String mobileId, IVEventSubscriptionDetails subscriptionDetails, boolean sync) {
        super();
        // A null mobileId makes replace throw NullPointerException.
        _unsubscribeUrl = _unsubscribeUrl.replace("$MOBILE_ID", mobileId);
        _sync = sync;

        if (subscriptionDetails != null) {
            _cameraId = subscriptionDetails.getCameraId();
            if (!TextUtils.isEmpty(_cameraId)) {
                _unsubscribeUrl += "?deviceId=" + _cameraId;
                isQueryParamAdded = true;
            }

            _eventTypes = subscriptionDetails.getEventTypes();
            // Flattens the list the same way as the email request, so ["motion", "line cross"]
            // becomes "motion,line+cross". An empty or null list adds nothing to the URL.
            if (_eventTypes != null && _eventTypes.size() > 0) {
                _eventTypeParam = _eventTypes.toString();
                _eventTypeParam = _eventTypeParam.substring(1, _eventTypeParam.length() - 1);
                _eventTypeParam = _eventTypeParam.replace(", ", ",");
                _eventTypeParam = _eventTypeParam.replace(" ", "+");
                if (isQueryParamAdded) {
                    _unsubscribeUrl += "&eventType=" + _eventTypeParam;
                } else {
                    _unsubscribeUrl += "?eventType=" + _eventTypeParam;
                    isQueryParamAdded = true;
                }
            }
        }
    }

    @Override
    protected String getUrl() {
        // With sync true and no filters, the URL ends "?sync=true". With only a camera it ends
        // "?deviceId=cam1&sync=true".
        if (isQueryParamAdded) {
            _unsubscribeUrl += "&sync=" + _sync;
        } else {
            _unsubscribeUrl += "?sync=" + _sync;
        }
        return _unsubscribeUrl;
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

        // sync is the one key always present, with the value "true" or "false".
        queryParams.put("sync", String.valueOf(_sync));
        return queryParams;
    }

    @Override
    protected int getMethod() {
        return 3;
    }

    @Override
    protected void parseResponse(int statusCode, String rawHttpResponse) {
        EventManagementService.getInstance().handleUnsubscribePushNotificationSuccess(_cameraId, _eventTypes);
    }

    @Override
    protected void notifyError(int statusCode, String errorMessage) {
        EventManagementService.getInstance().handleUnsubscribePushNotificationFailure(_cameraId, _eventTypes, statusCode, errorMessage);
    }

    @Override
    protected String getTag() {
        return "UnsubscribePushNotification";
    }
}
