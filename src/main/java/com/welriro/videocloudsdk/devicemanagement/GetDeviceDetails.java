package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

/**
 * Retrieves the device details which will be used to identify properties of the device provided
 * using the device identifier.
 *
 */
class GetDeviceDetails extends VCWebServiceBase {

    /* URL to fetch device details. */
    private String _getDeviceDetailsUrl;

    /* Device identifier whose details will be fetched. */
    private String _deviceId;

    /**
     * Creates a new instance of {@code GetDeviceDetails}
     * with passed in parameters.
     *
     * @param deviceId  Identifier of the device whose details will be fetched.
     */
    public GetDeviceDetails(String deviceId) {

        // Constructing webservice URL to fetch device
        // details.
        _getDeviceDetailsUrl = IVServerSettings.getInstance().getDmsUrl() +
                "customer/" + IVCustomer.getInstance().getCustomerId() +
                "/device/$CAMERAID";
        // The device id is inserted verbatim. For example, id "abc" gives the DMS url +
        // "customer/<customer id>/device/abc". A null id throws here.
        _getDeviceDetailsUrl = _getDeviceDetailsUrl.replace("$CAMERAID", deviceId);

        _deviceId = deviceId;
    }

    @Override
    protected String getUrl() {
        return _getDeviceDetailsUrl;
    }

    @Override
    protected HashMap<String, String> getRequestHeaders() {
        headers = new HashMap<>();
        headers = super.getRequestHeaders();
        return headers;
    }

    /**
     * The status code is ignored. The body is handed on unparsed together with the device id.
     */
    @Override
    protected void parseResponse(int statusCode, String responseXml)  {
        // Notify the caller with raw response
        DeviceManagementService.getInstance().handleGetDeviceDetailsSuccess(_deviceId, responseXml);
    }

    @Override
    public void notifyError(int errorCode, String errorMessage) {
        // The device id comes first, then the code and message.
        DeviceManagementService.getInstance().handleGetDeviceDetailsFailure(_deviceId, errorCode, errorMessage);
    }

    @Override
    protected int getMethod() {
        // GET
        return 0;
    }

    @Override
    protected String getTag() {
        return "GetDeviceDetails";
    }
}
