/*
 * Requests one page of one camera's events, keeping the camera id and the paging in a
 * GetEventsQueryModel whose date, type and state filters stay null.
 */
package com.welriro.videocloudsdk.eventmanagement;

import java.util.HashMap;

/**
 * Fetches one page of the events of one camera, newest first.
 */
class GetEventsByDevice extends GetEventsBase {

    private final GetEventsQueryModel _qModel;

    public GetEventsByDevice(String deviceId, int pageNo, int count) {
        super();
        _qModel = new GetEventsQueryModel(pageNo, count);
        _qModel.setCameraId(deviceId);
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        return getQueryParams(_qModel);
    }

    @Override
    protected void processResponse(int statusCode, String response) {
        // Camera id and page number both come back on success so each reply can be tied to its
        // camera and page; the failure callback carries only the camera id.
        EventManagementService.getInstance().handleGetEventsByDeviceSuccess(_qModel.getCameraId(), _qModel.getPageNo(), response);
    }

    @Override
    protected void notifyError(int statusCode, String errorMessage) {
        EventManagementService.getInstance().handleGetEventsByDeviceFailure(_qModel.getCameraId(), statusCode, errorMessage);
    }

    @Override
    protected String getTag() {
        return "GetEventsByDevice";
    }
}
