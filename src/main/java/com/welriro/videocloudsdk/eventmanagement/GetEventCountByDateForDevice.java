package com.welriro.videocloudsdk.eventmanagement;

import java.util.HashMap;

/**
 * Asks how many events one camera has on one local day ("yyyy-MM-dd"). Only the total of the
 * reply is of use, so a single event is asked for.
 */
class GetEventCountByDateForDevice extends GetEventsBase {

    private final GetEventsQueryModel _qModel = new GetEventsQueryModel(0, 1);

    public GetEventCountByDateForDevice(String deviceId, String localDate) {
        super();
        _qModel.setCameraId(deviceId);
        _qModel.setLocalDay(localDate);
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        return getQueryParams(_qModel);
    }

    @Override
    protected void processResponse(int statusCode, String response) {
        EventManagementService.getInstance().handleGetEventCountByDateForDeviceSuccess(_qModel.getCameraId(), response);
    }

    @Override
    protected void notifyError(int statusCode, String errorMessage) {
        EventManagementService.getInstance().handleGetEventCountByDateForDeviceFailure(_qModel.getCameraId(), statusCode, errorMessage);
    }

    @Override
    protected String getTag() {
        return "GetEventCountByDateForDevice";
    }
}
