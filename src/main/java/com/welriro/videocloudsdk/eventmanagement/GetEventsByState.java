/*
 * Requests one page of the events of all cameras filtered by event state; the state string goes to
 * the model as given, with no check of its value.
 */
package com.welriro.videocloudsdk.eventmanagement;

import java.util.HashMap;

/**
 * Fetches one page of the events of all cameras that are in one state (CREATED, SAVED, ...).
 */
class GetEventsByState extends GetEventsBase {

    private final GetEventsQueryModel _qModel;

    public GetEventsByState(int pageNo, String state, int count) {
        super();
        _qModel = new GetEventsQueryModel(pageNo, count);
        _qModel.setEventState(state);
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        return getQueryParams(_qModel);
    }

    @Override
    protected void processResponse(int statusCode, String response) {
        // Page number and state are returned on success so replies for several states or pages can
        // be told apart; the failure callback drops the page number.
        EventManagementService.getInstance().handleGetEventsByStateSuccess(_qModel.getPageNo(), _qModel.getEventState(), response);
    }

    @Override
    protected void notifyError(int statusCode, String errorMessage) {
        EventManagementService.getInstance().handleGetEventsByStateFailure(_qModel.getEventState(), statusCode, errorMessage);
    }

    @Override
    protected String getTag() {
        return "GetEventsByState";
    }
}
