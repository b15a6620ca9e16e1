package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

/**
 * Sends request to delete device from the server database
 * based on the device id provided.
 *
 */
class DeleteDevice  extends VCWebServiceBase {

    /* URL which is used to delete device from the server database. */
    private String _deleteCameraUrl;

    /* Keeps track of the device id which will be deleted. */
    private String _deviceId;

    /**
     * Creates a new instance of the {@code DeleteDevice} using
     * passed in parameters.
     *
     * @param deviceId  Identifier of the device which will be deleted.
     */
    public DeleteDevice(String deviceId) {

        // Constructs the device deletion webservice using
        // parameterized url.
        _deleteCameraUrl = IVServerSettings.getInstance().getDmsUrl()  +
                           "customer/" + IVCustomer.getInstance().getCustomerId() +
                           "/device/camera_id";
        // The device id is inserted into the path as given. A null id makes String.replace throw
        // here, so no request object is created.
        _deleteCameraUrl = _deleteCameraUrl.replace("camera_id", deviceId);

        _deviceId = deviceId;
    }

    @Override
    protected String getUrl() {
        return _deleteCameraUrl;
    }

    @Override
    protected HashMap<String, String> getRequestHeaders() {
        headers = new HashMap<>();
        headers = super.getRequestHeaders();
        return headers;
    }

    @Override
    protected void parseResponse(int statusCode, String responseXml) {
        // Success is reported for any response that reaches this method. Neither the status code
        // nor the body is examined, and only the device id is passed on.
        DeviceManagementService.getInstance().handleDeleteDeviceSuccess(_deviceId);
    }

    @Override
    public void notifyError(int errorCode, String errorMessage) {
        // The failure path carries the same device id as the success path.
        DeviceManagementService.getInstance().handleDeleteDeviceFailure(_deviceId, errorCode,errorMessage);
    }

    @Override
    protected int getMethod() {
        // DELETE
        return 3;
    }

    @Override
    protected String getTag() {
        return "DeleteDevice";
    }
}
