/*
 * Switches push notifications on or off for one mobile device of the current customer by naming
 * the target state in the last path segment, then tells EventManagementService whether it worked.
 * The URL is complete once the constructor returns. The only other change from the inherited
 * request is that the Content-Type header is dropped.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import java.util.HashMap;

class UpdatePushNotificationState extends VCWebServiceBase {

    private String _updateStateUrl =  IVServerSettings.getInstance().getAmsUrl() +
            "notification/customer/" + IVCustomer.getInstance().getCustomerId() + "/mobile/$MOBILE_ID/$state";

    public UpdatePushNotificationState(String mobileId, boolean isActive) {
        super();
        _updateStateUrl = _updateStateUrl.replace("$MOBILE_ID", mobileId);

        // The flag picks the literal segment: true ends the URL in "/active", false in
        // "/inactive".
        if (isActive) {
            _updateStateUrl = _updateStateUrl.replace("$state", "active");
        } else {
            _updateStateUrl = _updateStateUrl.replace("$state", "inactive");
        }
    }

    @Override
    protected String getUrl() {
        return _updateStateUrl;
    }

    @Override
    protected HashMap<String, String> getRequestHeaders() {
        // Reuses every header the base supplies except Content-Type; removing a key that is absent
        // leaves the map unchanged.
        HashMap<String, String> headers = super.getRequestHeaders();
        headers.remove("Content-Type");
        return headers;
    }

    @Override
    protected int getMethod() {
        return 1;
    }

    @Override
    protected void parseResponse(int statusCode, String rawHttpResponse) {
        EventManagementService.getInstance().handleUpdatePushNotificationStateSuccess();
    }

    @Override
    protected void notifyError(int statusCode, String errorMessage) {
        EventManagementService.getInstance().handleUpdatePushNotificationStateFailure(statusCode, errorMessage);
    }

    @Override
    protected String getTag() {
        return "UpdatePushNotificationState";
    }
}
