/*
 * Shared base for requests that read the current customer's events. It fixes the endpoint, the
 * request method and an empty body, and turns a query model into the parameter map the server
 * expects. Each subclass decides what to do with the reply by implementing processResponse, which
 * parseResponse calls with the status code and body unchanged.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.utilities.StringUtils;

import java.util.HashMap;

abstract class GetEventsBase extends VCWebServiceBase {

    /**
     * Built at construction from the server settings and customer singletons, so later changes to
     * either are not seen by this instance.
     */
    private String _getEventsUrl = IVServerSettings.getInstance().getVcsUrl() +
            "customer/" + IVCustomer.getInstance().getCustomerId() + "/event";

    @Override
    protected String getUrl() {
        return _getEventsUrl;
    }

    @Override
    protected void parseResponse(int statusCode, String response) {
        processResponse(statusCode, response);
    }

    /**
     * Always puts pageNo, count, both dates, both times and eventType, even when the model returns
     * null for them; the other keys appear only when they have content. Page 2 with count 25 gives
     * "pageNo"="2" and "count"="25".
     */
    protected HashMap<String, String> getQueryParams(GetEventsQueryModel qModel) {
        HashMap<String, String> qParams = new HashMap<String, String>();
        int pageNo = qModel.getPageNo();
        int count = qModel.getCount();
        String fromDate = qModel.getFromDate();
        String fromTime = qModel.getFromTime();
        String toDate = qModel.getToDate();
        String toTime = qModel.getToTime();
        String cameraId = qModel.getCameraId();
        String eventType = qModel.getEventType();
        String eventState = qModel.getEventState();
        String message = qModel.getMetadata();
        String tags = qModel.getTags();
        boolean isFinalized = qModel.isFinalized();
        qParams.put("pageNo", String.valueOf(pageNo));
        qParams.put("count", String.valueOf(count));
        qParams.put("fromDate", fromDate);
        qParams.put("toDate", toDate);
        qParams.put("fromTime", fromTime);
        qParams.put("toTime", toTime);
        // eventType, eventState, meta and tags pass through StringUtils.encodeParam, while the
        // dates, times and deviceId go in as given.
        qParams.put("eventType", StringUtils.encodeParam(eventType));
        if (!TextUtils.isEmpty(cameraId)) {
            qParams.put("deviceId", cameraId);
        }
        if (!TextUtils.isEmpty(eventState)) {
            qParams.put("eventState", StringUtils.encodeParam(eventState));
        }
        if (!TextUtils.isEmpty(message)) {
            qParams.put("meta", StringUtils.encodeParam(message));
        }
        if (!TextUtils.isEmpty(tags)) {
            qParams.put("tags", StringUtils.encodeParam(tags));
        }
        // Only a true flag is sent, so its value is always "true"; when the flag is false the key
        // is absent.
        if (isFinalized) {
            qParams.put("isFinalized", String.valueOf(isFinalized));
        }
        return qParams;
    }

    protected abstract void processResponse(int statusCode, String response);

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected String getRequestBody() {
        // No body, since everything the query needs travels in parameters.
        return null;
    }
}
