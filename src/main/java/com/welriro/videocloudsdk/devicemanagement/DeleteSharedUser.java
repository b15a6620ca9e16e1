package com.welriro.videocloudsdk.devicemanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.utilities.StringUtils;

import java.util.HashMap;

/**
 * Deletes shared user for the device based on provided
 * device identifier and user email address.
 *
 */
class DeleteSharedUser extends VCWebServiceBase {

    /* URL which will be invoked to remove shared user. */
    private String _deleteSharedUserUrl;

    /* Device identifier of the device which has some shared user. */
    private String _deviceId;

    /* Email address of the user which will be removed from shared list. */
    private String _emailId;

    /**
     * Creates a new instance of the {@code DeleteSharedUser}
     * with passed in parameters.
     *
     * @param deviceId  Identifier of the device which will has the shared user.
     * @param emailId   Email address of the user which will be deleted from the list.
     */
    public DeleteSharedUser(String deviceId, String emailId) {

        // Constructs the service method which will delete shared user.
        _deleteSharedUserUrl = IVServerSettings.getInstance().getDmsUrl() +
                "customer/" + IVCustomer.getInstance().getCustomerId() +
                "/device/camera_id/share?customerEmail=$Email";
        // The device id must be substituted before the email. Otherwise an email containing the
        // text "camera_id" would also be rewritten, because replace changes every occurrence.
        _deleteSharedUserUrl = _deleteSharedUserUrl.replace("camera_id", deviceId);
        // Only the email goes through StringUtils.encodeParam. The device id above goes into the
        // path unencoded.
        _deleteSharedUserUrl = _deleteSharedUserUrl.replace("$Email", StringUtils.encodeParam(emailId));

        _deviceId = deviceId;
        _emailId = emailId;
    }

    @Override
    protected String getUrl() {
        return _deleteSharedUserUrl;
    }

    @Override
    protected HashMap<String, String> getRequestHeaders() {
        headers = new HashMap<>();
        headers = super.getRequestHeaders();
        return headers;
    }

    /**
     * Returns null for a null or empty email. Otherwise it returns a one-entry map holding the
     * email as given, not encoded.
     */
    @Override
    protected HashMap<String, String> getQueryParams() {
        HashMap<String,String> queryParameters = null;
        // If there is a email address to be deleted then create
        // query parameter for singular email address deletion from shared list.
        if( !TextUtils.isEmpty(_emailId)) {
            queryParameters = new HashMap<>();
            queryParameters.put("customerEmail",_emailId);
        }

        return queryParameters;
    }

    @Override
    protected void parseResponse(int statusCode, String responseXml)  {
        // If some email address is provided for deletion, then call deletion
        // success of single shared user otherwise call success of
        // delete all shared users.
        if(!TextUtils.isEmpty(_emailId)){
            // A non-empty email selects the single-user callbacks. Here and in notifyError, the
            // email comes before the device id.
            DeviceManagementService.getInstance().handleDeleteSharedUserForDeviceSuccess(_emailId, _deviceId);
        }else{
            // A null or empty email selects the delete-all callbacks.
            DeviceManagementService.getInstance().handleDeleteAllSharedUserForDeviceSuccess(_deviceId);
        }
    }

    @Override
    public void notifyError(int errorCode, String errorMessage) {
        // This uses the same emptiness test as parseResponse, so success and failure of one
        // request always reach the matching pair of handlers.
        if(!TextUtils.isEmpty(_emailId)) {
            DeviceManagementService.getInstance().handleDeleteSharedUserForDeviceFailure(_emailId, _deviceId, errorCode, errorMessage);
        }else{
            // If there is no email id, then call failure of delete all shared users.
            DeviceManagementService.getInstance().handleDeleteAllSharedUserForDeviceFailure(_deviceId, errorCode, errorMessage);
        }
    }

    @Override
    protected int getMethod() {
        // DELETE
        return 3;
    }

    @Override
    protected String getTag() {
        return "DeleteSharedUser";
    }
}
