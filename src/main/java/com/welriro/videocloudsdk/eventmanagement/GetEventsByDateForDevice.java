/*
 * Requests one page of one camera's events within a UTC date-time range. The camera id and the
 * range are stored in a single GetEventsQueryModel that GetEventsBase turns into query parameters,
 * and its type and state filters stay null.
 */
package com.welriro.videocloudsdk.eventmanagement;

import java.util.HashMap;

/**
 * Fetches one page of the events of one camera between two UTC date-times.
 */
class GetEventsByDateForDevice extends GetEventsBase {

    private final GetEventsQueryModel _qModel;

    public GetEventsByDateForDevice(String deviceId, String fromDate, String fromTime, String toDate, String toTime,
                                    int pageNo, int count) {
        super();
        _qModel = new GetEventsQueryModel(pageNo, count);
        _qModel.setCameraId(deviceId);
        _qModel.setDateRange(fromDate, fromTime, toDate, toTime);
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        return getQueryParams(_qModel);
    }

    @Override
    protected void processResponse(int statusCode, String response) {
        // Success passes the whole model so the service can match camera, range and page; failure
        // passes only the camera id, so two failed ranges of one camera look alike.
        EventManagementService.getInstance().handleGetEventsByDateForDeviceSuccess(_qModel, response);
    }

    @Override
    protected void notifyError(int statusCode, String errorMessage) {
        EventManagementService.getInstance().handleGetEventsByDateForDeviceFailure(_qModel.getCameraId(), statusCode, errorMessage);
    }

    @Override
    protected String getTag() {
        return "GetEventsByDateForDevice";
    }
}
