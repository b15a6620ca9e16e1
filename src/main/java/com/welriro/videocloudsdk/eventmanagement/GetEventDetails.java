package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

/**
 * Fetches the details of one event. It takes either the event id or the full event endpoint URL
 * that a push notification carries; the event id is then the endpoint's last path segment.
 */
class GetEventDetails extends VCWebServiceBase {

    private String _getEventUrl;
    private String _eventId;

    public GetEventDetails(String eventIdOrEndpoint) {
        super();
        if (eventIdOrEndpoint.startsWith("http")) {
            _getEventUrl = eventIdOrEndpoint;
            _eventId = eventIdOrEndpoint.substring(eventIdOrEndpoint.lastIndexOf('/') + 1);
        } else {
            _eventId = eventIdOrEndpoint;
            _getEventUrl = IVServerSettings.getInstance().getVcsUrl() +
                    "customer/" + IVCustomer.getInstance().getCustomerId() + "/event/" + _eventId;
        }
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
        EventManagementService.getInstance().handleGetEventDetailsSuccess(_eventId, statusCode, response);
    }

    @Override
    protected void notifyError(int statusCode, String errorMessage) {
        EventManagementService.getInstance().handleGetEventDetailsFailure(_eventId, statusCode, errorMessage);
    }

    @Override
    protected String getTag() {
        return "GetEventDetails";
    }
}
