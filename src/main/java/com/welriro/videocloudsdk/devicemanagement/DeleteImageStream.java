package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

/**
 * Sends request to stop image stream based on device id.
 *
 */
class DeleteImageStream extends VCWebServiceBase {

    /* URL which deletes image stream. */
    private String _deleteImageStreamUrl;

    /* Device identifier on which image stream will be stopped. */
    private String _deviceId;

    /**
     * Creates a new instance of the {@code DeleteImageStream}
     * with passed in parameters.
     *
     * @param deviceId  Identifier of the device whose image stream will be stopped.
     */
    public DeleteImageStream(String deviceId) {

        // Constructs the delete image stream webservice
        // using url.
        _deleteImageStreamUrl = IVServerSettings.getInstance().getDmsUrl() +
                "customer/" + IVCustomer.getInstance().getCustomerId() +
                "/device/$CAMERAID/imagestream";
        // String.replace matches "$CAMERAID" literally, so the "$" needs no escaping, as it would
        // with replaceAll. A null device id throws here.
        _deleteImageStreamUrl = _deleteImageStreamUrl.replace("$CAMERAID", deviceId);
        // This id is echoed back in both the success and failure callbacks. It is the only thing
        // they receive, because the response body is never read.
        _deviceId = deviceId;
    }

    @Override
    protected String getUrl() {
        return _deleteImageStreamUrl;
    }

    @Override
    protected HashMap<String, String> getRequestHeaders() {
        headers = new HashMap<>();
        headers = super.getRequestHeaders();
        return headers;
    }

    @Override
    protected void parseResponse(int statusCode, String responseXml) {
        // Will notify success to the caller with specific device identifier.
        DeviceManagementService.getInstance().handleDeleteImageStreamSuccess(_deviceId);
    }

    @Override
    public void notifyError(int errorCode, String errorMessage) {
        // Will notify error to the caller with specific device identifier.
        DeviceManagementService.getInstance().handleDeleteImageStreamFailure(_deviceId, errorCode, errorMessage);
    }

    @Override
    protected int getMethod() {
        // DELETE
        return 3;
    }

    @Override
    protected String getTag() {
        return "DeleteImageStream";
    }
}
