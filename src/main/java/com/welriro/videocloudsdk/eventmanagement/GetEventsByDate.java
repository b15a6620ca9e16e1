/*
 * Requests one page of the events of all cameras, filtered only by a UTC date-time range kept in a
 * GetEventsQueryModel, which GetEventsBase turns into query parameters.
 */
package com.welriro.videocloudsdk.eventmanagement;

import java.util.HashMap;

/**
 * Fetches one page of the events of all cameras between two UTC date-times.
 */
class GetEventsByDate extends GetEventsBase {

    private final GetEventsQueryModel _qModel;

    public GetEventsByDate(String fromDate, String fromTime, String toDate, String toTime, int pageNo, int count) {
        super();
        _qModel = new GetEventsQueryModel(pageNo, count);
        _qModel.setDateRange(fromDate, fromTime, toDate, toTime);
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        return getQueryParams(_qModel);
    }

    @Override
    protected void processResponse(int statusCode, String response) {
        // The whole query model goes to the service on success, so it can read back the range and
        // the page; a failure passes no identifying value at all.
        EventManagementService.getInstance().handleGetEventsByDateSuccess(_qModel, response);
    }

    @Override
    protected void notifyError(int statusCode, String errorMessage) {
        EventManagementService.getInstance().handleGetEventsByDateFailure(statusCode, errorMessage);
    }

    @Override
    protected String getTag() {
        return "GetEventsByDate";
    }
}
