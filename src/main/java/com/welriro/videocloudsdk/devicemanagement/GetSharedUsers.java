package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.SdkConstants;
import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

/**
 * Sends request to retrieve shared user information for the device.
 *
 */
class GetSharedUsers extends VCWebServiceBase {

    /* URL which is used to retrieve shared user information. */
    private String _getSharedUsersURL;

    /* Device identifier whose shared users will be retrieved. */
    private String _deviceId;

    /**
     * Creates a new instance of the {@code GetSharedUsers}
     * with passed in parameters.
     *
     * @param deviceId     Identifier of the device which has shared users information.
     */
    public  GetSharedUsers(String deviceId) {
        // Constructing shared users retrieve webservice path
        // based on parameterized path.
        _getSharedUsersURL = IVServerSettings.getInstance().getDmsUrl() +
                "customer/"+ IVCustomer.getInstance().getCustomerId()+
                "/device/camera_id/share";
        // The device id is inserted into the path verbatim. A null id throws here.
        _getSharedUsersURL = _getSharedUsersURL.replace("camera_id", deviceId);

        _deviceId = deviceId;
    }

    @Override
    protected String getUrl() {
        return _getSharedUsersURL;
    }

    @Override
    protected HashMap<String, String> getRequestHeaders() {
        headers = new HashMap<>();
        headers = super.getRequestHeaders();
        return headers;
    }


    /**
     * Nothing is parsed here. The catch only sees exceptions thrown from the success handler,
     * which are then also reported as -4 failures.
     */
    @Override
    protected void parseResponse(int statusCode, String responseXml) {
        try {

            // Will notify success to the caller along with raw response.
            DeviceManagementService.getInstance().handleGetShareDeviceUsersSuccess(responseXml,_deviceId);
        }catch (Exception e){
            // Will notify failure to the caller if it failed to process shared users information.
            notifyError(SdkConstants.ERROR_INVALID_XML, "Invalid XML Response");
            // The stack trace is printed after the failure has already been reported.
            e.printStackTrace();
        }
    }

    /**
     * This receives both errors from the base class and the -4 raised in parseResponse.
     */
    @Override
    public void notifyError(int errorCode, String errorMessage) {
        // Will notify the caller about the invalid response or network errors.
        DeviceManagementService.getInstance().handleGetShareDeviceUsersFailure(_deviceId, errorCode, errorMessage);
    }

    @Override
    protected int getMethod() {
        // GET
        return 0;
    }

    @Override
    protected String getTag() {
        return "GetSharedUsers";
    }

}
