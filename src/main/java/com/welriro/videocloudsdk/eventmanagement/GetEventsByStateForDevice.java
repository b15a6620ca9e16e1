/*
 * Requests one page of one camera's events in one state, combining the camera and state filters in
 * a single GetEventsQueryModel that GetEventsBase turns into query parameters; the date and type
 * filters stay null.
 */
package com.welriro.videocloudsdk.eventmanagement;

import java.util.HashMap;

/**
 * Fetches one page of the events of one camera that are in one state (CREATED, SAVED, ...).
 */
class GetEventsByStateForDevice extends GetEventsBase {

    private final GetEventsQueryModel _qModel;

    public GetEventsByStateForDevice(String deviceId, int pageNo, String state, int count) {
        super();
        _qModel = new GetEventsQueryModel(pageNo, count);
        _qModel.setCameraId(deviceId);
        _qModel.setEventState(state);
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        return getQueryParams(_qModel);
    }

    @Override
    protected void processResponse(int statusCode, String response) {
        // Camera id, page and state all come back on success; failure keeps the camera and the
        // state but not the page, so a failed page cannot be told from another page of the same
        // filter.
        EventManagementService.getInstance().handleGetEventsByStateForDeviceSuccess(_qModel.getCameraId(),
                _qModel.getPageNo(), _qModel.getEventState(), response);
    }

    @Override
    protected void notifyError(int statusCode, String errorMessage) {
        EventManagementService.getInstance().handleGetEventsByStateForDeviceFailure(_qModel.getCameraId(),
                _qModel.getEventState(), statusCode, errorMessage);
    }

    @Override
    protected String getTag() {
        return "GetEventsByStateForDevice";
    }
}
