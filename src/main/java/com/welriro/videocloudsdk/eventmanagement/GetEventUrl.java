/*
 * Builds the request for a fresh video URL of one event, with the camera id, month code and event
 * id all placed in the path. The reply or error goes to the EventManagementService singleton,
 * keyed by event id, which is the only constructor value kept.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

/**
 * Fetches a fresh video URL of one event. The month is the event's month * 10000 + year, as
 * for ChangeEventState.
 */
class GetEventUrl extends VCWebServiceBase {

    private String _getEventUrl;
    private final String _eventId;

    public GetEventUrl(String eventId, String cameraId, int month) {
        super();
        _eventId = eventId;
        // The path is customer/{customer}/device/{camera}/month/{month}/event/{event}/url under
        // the VCS address; an event of May 2024, for example, gives month 5 * 10000 + 2024 =
        // 52024.
        _getEventUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/" + IVCustomer.getInstance().getCustomerId()
                + "/device/" + cameraId + "/month/" + month + "/event/" + eventId + "/url";
    }

    @Override
    protected String getUrl() {
        return _getEventUrl;
    }

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected void parseResponse(int statusCode, String response) {
        EventManagementService.getInstance().handleGetEventUrlSuccess(_eventId, response);
    }

    @Override
    protected void notifyError(int statusCode, String errorMessage) {
        EventManagementService.getInstance().handleGetEventUrlFailure(_eventId, statusCode, errorMessage);
    }

    @Override
    protected String getTag() {
        return "GetEventUrl";
    }
}
