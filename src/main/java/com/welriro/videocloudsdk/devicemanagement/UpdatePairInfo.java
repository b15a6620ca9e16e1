package com.welriro.videocloudsdk.devicemanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

/**
 * Sends request to update pair information which will be used
 * for registering device with Server.
 *
 */
class UpdatePairInfo extends VCWebServiceBase {

    /* URL to send request for registering device. */
    private String _pairDeviceUrl;

    /* Xml body containing pair information.*/
    private String _parCameraXml;

    /* Device identifier which will be paired with server. */
    private String _deviceId;

    /**
     * Creates a new instance of {@code UpdatePairInfo}
     * with passed in parameters.
     *
     * @param deviceId     Device identifier for which pair information will be sent.
     * @param cameraToken  Device token sent in the pair information.
     * @param locale       Device locale sent in the pair information.
     */
    public UpdatePairInfo( String deviceId, String cameraToken,  String locale) {
        // Unlike the other requests here, the path has no customer segment. The customer id
        // travels in the body instead.
        _pairDeviceUrl = IVServerSettings.getInstance().getDmsUrl() +
                "device/$CAMERAID/pair/info";

        // The customer id is read now, when the request object is built, not when it is sent.
        _parCameraXml = "<devicePair><customerId>"+ IVCustomer.getInstance().getCustomerId() +
                "</customerId><deviceToken>$CAMERATOKEN</deviceToken><locale>$LOCALE</locale></devicePair>";
        _pairDeviceUrl = _pairDeviceUrl.replace("$CAMERAID", deviceId);

        // The token is replaced before the locale, so a token containing "$LOCALE" would be
        // rewritten by the next line. A null token or locale throws.
        _parCameraXml = _parCameraXml.replace("$CAMERATOKEN", cameraToken);
        _parCameraXml = _parCameraXml.replace("$LOCALE", locale);

        // Only the device id is kept. The token and locale live on only inside the body.
        _deviceId = deviceId;
    }

    @Override
    protected String getUrl() {
        return _pairDeviceUrl;
    }

    @Override
    protected String getRequestBody()  {
        return _parCameraXml;
    }

    @Override
    protected HashMap<String, String> getRequestHeaders() {
        headers = new HashMap<>();
        headers = super.getRequestHeaders();
        return headers;
    }

    /**
     * The status code and body are ignored. Success means only that the server responded without
     * an error reported by the base class.
     */
    @Override
    protected void parseResponse(int statusCode, String responseXml) {
        // Notify listeners with successful pairing/registration of the specific device.
        DeviceManagementService.getInstance().handleUpdatePairInfoSuccess(_deviceId);
    }

    @Override
    public void notifyError(int errorCode, String errorMessage) {
        // Notify listeners with failure of updating pair information or
        // network errors.
        DeviceManagementService.getInstance().handleUpdatePairInfoFailure(_deviceId, errorCode, errorMessage);
    }

    @Override
    protected int getMethod() {
        // POST
        return 1;
    }

    @Override
    protected String getTag() {
        return "UpdatePairInfo";
    }
}
