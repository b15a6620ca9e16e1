/*
 * Requests one page of events across all the customer's cameras, with no filter besides page
 * number and count. The query parameters come from GetEventsBase's shared builder, and the page
 * number travels with both the success and the failure callbacks so the service can tell which
 * page answered.
 */
package com.welriro.videocloudsdk.eventmanagement;

import java.util.HashMap;

/**
 * Fetches one page of the events of all the customer's cameras, newest first.
 */
class GetEvents extends GetEventsBase {

    private final GetEventsQueryModel _qModel;

    public GetEvents(int pageNo, int count) {
        super();
        _qModel = new GetEventsQueryModel(pageNo, count);
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        return getQueryParams(_qModel);
    }

    @Override
    protected void processResponse(int statusCode, String response) {
        EventManagementService.getInstance().handleGetEventsSuccess(_qModel.getPageNo(), response);
    }

    @Override
    protected void notifyError(int statusCode, String errorMessage) {
        EventManagementService.getInstance().handleGetEventsFailure(_qModel.getPageNo(), statusCode, errorMessage);
    }

    @Override
    protected String getTag() {
        return "GetEvents";
    }
}
