package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.SdkConstants;
import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

/**
 * Asks the server for a new add-device token. The app puts the token into the QR code that a new
 * camera reads; the camera then registers itself with the server against that token.
 *
 */
class GetAddDeviceToken extends VCWebServiceBase {

    /* URL which issues the add-device token. */
    private String _getAddDeviceTokenUrl;

    /**
     * Creates a new instance of the {@code GetAddDeviceToken} for the signed in customer.
     */
    public GetAddDeviceToken() {
        _getAddDeviceTokenUrl = IVServerSettings.getInstance().getDmsUrl() +
                "customer/" + IVCustomer.getInstance().getCustomerId() +
                "/device/token";
    }

    @Override
    protected String getUrl() {
        return _getAddDeviceTokenUrl;
    }

    @Override
    protected HashMap<String, String> getRequestHeaders() {
        headers = new HashMap<>();
        headers = super.getRequestHeaders();
        return headers;
    }

    @Override
    protected void parseResponse(int statusCode, String responseXml) {
        try {
            GetAddDeviceTokenResponse response = serializer.read(GetAddDeviceTokenResponse.class, responseXml);
            DeviceManagementService.getInstance().handleGetAddDeviceTokenSuccess(response.getToken());
        } catch (Exception e) {
            notifyError(SdkConstants.ERROR_INVALID_XML, "Invalid XML Response");
        }
    }

    @Override
    public void notifyError(int errorCode, String errorMessage) {
        DeviceManagementService.getInstance().handleGetAddDeviceTokenFailure(errorCode, errorMessage);
    }

    @Override
    protected int getMethod() {
        // POST: every request issues a new token
        return 1;
    }

    @Override
    protected String getTag() {
        return "GetAddDeviceToken";
    }
}
