/*
 * Asks the server for a video summary of one device over a time range and hands the result or
 * error to EventManagementService. The constructor puts the device id in the URL and serializes
 * the start and end times into an XML body. parseResponse reads the reply into
 * GetVideoSummaryResponse and chooses success or failure from its status text.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.SdkConstants;
import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

class GetVideoSummary extends VCWebServiceBase {

    private String _videoSummaryUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/"
            + IVCustomer.getInstance().getCustomerId() + "/device/DEVICEID/summary";
    private String _videoSummaryXml;
    private String _deviceId;

    public GetVideoSummary(final String deviceId, final String startTime,
                           final String endTime) {
        // Throws NullPointerException if deviceId is null, before any field is set.
        _videoSummaryUrl = _videoSummaryUrl.replace("DEVICEID", deviceId);
        final GetVideoSummaryRequest videoSummaryReq = new GetVideoSummaryRequest();
        videoSummaryReq.setStartTime(startTime);
        videoSummaryReq.setEndTime(endTime);
        // The body is built once here, and getRequestBody returns this same string on each call.
        _videoSummaryXml = getXMLFromObject(videoSummaryReq);
        _deviceId = deviceId;
    }


    @Override
    protected String getUrl() {
        return _videoSummaryUrl;
    }

    @Override
    protected int getMethod() {
        return 1;
    }


    @Override
    protected String getRequestBody() {
        return _videoSummaryXml;
    }

    @Override
    protected void parseResponse(int statusCode, String response) {
        try {
            final GetVideoSummaryResponse getVideoSummaryResponse = serializer.read(GetVideoSummaryResponse.class, response, false);
            final String status = getVideoSummaryResponse.getStatus();
            // The match ignores case, so "SUCCESS" counts. A missing status gives null, which
            // fails the match and takes the error branch.
            if ("success".equalsIgnoreCase(status)) {
                EventManagementService.getInstance().handleGetVideoSummarySuccess(_deviceId,
                        status, getVideoSummaryResponse.getMessage());
            } else {
                // Keeps the HTTP status code but passes on the server's own message.
                notifyError(statusCode, getVideoSummaryResponse.getMessage());
            }
        } catch (Exception e) {
            // A reply that cannot be read as GetVideoSummaryResponse is reported with the SDK's
            // invalid-XML code in place of the HTTP status.
            notifyError(SdkConstants.ERROR_INVALID_XML, "Invalid XML Response");
            e.printStackTrace();
        }
    }

    @Override
    protected void notifyError(int statusCode, String errorMessage) {
        EventManagementService.getInstance().handleGetVideoSummaryFailed(statusCode, errorMessage,
                _deviceId);
    }


    @Override
    protected String getTag() {
        return "GetVideoSummary";
    }
}
