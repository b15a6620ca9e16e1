/*
 * Requests one page of the events of all cameras of one event type, held in a GetEventsQueryModel
 * that the shared GetEventsBase builder reads; the camera, date and state filters stay null.
 */
package com.welriro.videocloudsdk.eventmanagement;

import java.util.HashMap;

/**
 * Fetches one page of the events of all cameras of one type (Motion, Intrusion, ...).
 */
class GetEventsByType extends GetEventsBase {

    private final GetEventsQueryModel _qModel;

    public GetEventsByType(int pageNo, String eventType, int count) {
        super();
        _qModel = new GetEventsQueryModel(pageNo, count);
        _qModel.setEventType(eventType);
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        return getQueryParams(_qModel);
    }

    @Override
    protected void processResponse(int statusCode, String response) {
        // Page number and type return with a success; a failure reports only the type, so two
        // failing pages of one type look the same to the service.
        EventManagementService.getInstance().handleGetEventsByTypeSuccess(_qModel.getPageNo(), _qModel.getEventType(), response);
    }

    @Override
    protected void notifyError(int statusCode, String errorMessage) {
        EventManagementService.getInstance().handleGetEventsByTypeFailure(_qModel.getEventType(), statusCode, errorMessage);
    }

    @Override
    protected String getTag() {
        return "GetEventsByType";
    }
}
