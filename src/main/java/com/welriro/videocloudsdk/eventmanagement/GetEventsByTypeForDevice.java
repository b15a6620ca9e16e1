/*
 * Requests one page of one camera's events of one type, combining the camera and type filters in a
 * single GetEventsQueryModel that GetEventsBase turns into query parameters; the date and state
 * filters stay null.
 */
package com.welriro.videocloudsdk.eventmanagement;

import java.util.HashMap;

/**
 * Fetches one page of the events of one camera of one type (Motion, Intrusion, ...).
 */
class GetEventsByTypeForDevice extends GetEventsBase {

    private final GetEventsQueryModel _qModel;

    public GetEventsByTypeForDevice(String deviceId, int pageNo, String eventType, int count) {
        super();
        _qModel = new GetEventsQueryModel(pageNo, count);
        _qModel.setCameraId(deviceId);
        _qModel.setEventType(eventType);
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        return getQueryParams(_qModel);
    }

    @Override
    protected void processResponse(int statusCode, String response) {
        // Camera id, page and type all come back on success; failure keeps the camera and the type
        // but not the page, so a failed page cannot be told from another page of the same filter.
        EventManagementService.getInstance().handleGetEventsByTypeForDeviceSuccess(_qModel.getCameraId(),
                _qModel.getPageNo(), _qModel.getEventType(), response);
    }

    @Override
    protected void notifyError(int statusCode, String errorMessage) {
        EventManagementService.getInstance().handleGetEventsByTypeForDeviceFailure(_qModel.getCameraId(),
                _qModel.getEventType(), statusCode, errorMessage);
    }

    @Override
    protected String getTag() {
        return "GetEventsByTypeForDevice";
    }
}
