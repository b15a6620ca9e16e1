package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

/**
 * Sends request to fetch device metadata.
 *
 */
class GetDeviceMetaData extends VCWebServiceBase {

    /* URL to fetch device metadata */
    private String _getCameraByIdUrl;

    /* Device identifier whose metadata will be fetched.*/
    private String _deviceId;

    /**
     * Creates a new instance of the {@code GetDeviceMetaData}
     * with passed in parameter.
     *
     * @param deviceId  Device identifier.
     */
    public GetDeviceMetaData( String deviceId) {

        // Constructs the device metadata fetch webservice method.
        _getCameraByIdUrl = IVServerSettings.getInstance().getDmsUrl() +
                "customer/" + IVCustomer.getInstance().getCustomerId() +
                "/device/$CAMERAID/metadata";
        // For example, id "abc" gives the DMS url + "customer/<customer id>/device/abc/metadata".
        // A null id makes replace throw.
        _getCameraByIdUrl = _getCameraByIdUrl.replace("$CAMERAID", deviceId);

        _deviceId = deviceId;
    }

    @Override
    protected String getUrl() {
        return _getCameraByIdUrl;
    }

    @Override
    protected HashMap<String, String> getRequestHeaders() {
        headers = new HashMap<>();
        headers = super.getRequestHeaders();
        return headers;
    }

    /**
     * The status code is ignored. The raw body goes to the caller with the device id.
     */
    @Override
    protected void parseResponse(int statusCode, String responseXml)  {
        // Will notify the caller with raw response of get device metadata.
        DeviceManagementService.getInstance().handleGetDeviceMetadataSuccess(_deviceId, responseXml);
    }

    /**
     * This is reached only through the base class, since parseResponse here never reports an error
     * itself.
     */
    @Override
    public void notifyError(int errorCode, String errorMessage) {
        // Will notify the caller with failure message if there is any failure
        // in fetching device metadata.
        DeviceManagementService.getInstance().handleGetDeviceMetadataFailure(_deviceId, errorCode, errorMessage);
    }

    @Override
    protected int getMethod() {
        // GET
        return 0;
    }

    @Override
    protected String getTag() {
        return "GetDeviceMetaData";
    }
}
