/*
 * Sets the state of one recorded event for a camera and month, then reports the outcome to
 * EventManagementService. The constructor fills the placeholders in a URL template and in a
 * one-element XML body. The inherited request machinery then reads getUrl, getRequestBody and
 * getMethod, and calls parseResponse or notifyError. The ids and both states are kept so the
 * callbacks can tell the service which event changed and from what state to what state.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.communication.VCWebServiceBase;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVUserType;
import com.welriro.videocloudsdk.logger.VCLog;

class ChangeEventState extends VCWebServiceBase {

    /**
     * Evaluated when the object is created, so the server URL and customer id are read from their
     * singletons at that moment; CAMERA_ID, MONTH and EVENT_ID stay as literal markers until a
     * constructor replaces them.
     */
    private String _changeEventStateUrl = IVServerSettings.getInstance().getVcsUrl() +
            "customer/" + IVCustomer.getInstance().getCustomerId() + "/device/CAMERA_ID/month/MONTH/event/EVENT_ID/state";

    private String _requestXml = "<event><state>$$</state></event>";
    private final String _eventId;
    private final String _cameraId;
    private final String _prevState;
    private final String _newState;

    public ChangeEventState(String eventId, String cameraId, int month, String prevState, String currentState) {
        super();
        _eventId = eventId;
        _cameraId = cameraId;
        _prevState = prevState;
        _newState = currentState;
        // String.replace swaps every occurrence and throws NullPointerException on a null
        // argument, so a null id or state fails here. For cameraId "cam1", month 3 and eventId
        // "e9", the URL ends in "device/cam1/month/3/event/e9/state"; the month is written as a
        // plain decimal with no padding.
        _requestXml = _requestXml.replace("$$", currentState);
        _changeEventStateUrl = _changeEventStateUrl.replace("CAMERA_ID", cameraId);
        _changeEventStateUrl = _changeEventStateUrl.replace("MONTH", "" + month);
        _changeEventStateUrl = _changeEventStateUrl.replace("EVENT_ID", eventId);
    }

    public ChangeEventState(String eventId, String cameraId, int month, String prevState, String currentState, boolean isSharedUser){
        super();
        _eventId = eventId;
        _cameraId = cameraId;
        _prevState = prevState;
        _newState = currentState;
        _requestXml = _requestXml.replace("$$", currentState);
        _changeEventStateUrl = _changeEventStateUrl.replace("CAMERA_ID", cameraId);
        _changeEventStateUrl = _changeEventStateUrl.replace("MONTH", "" + month);
        _changeEventStateUrl = _changeEventStateUrl.replace("EVENT_ID", eventId);
        // The template has no query string yet, so "?" opens it.
        if (isSharedUser) {
            _changeEventStateUrl += "?userType=" + IVUserType.getStringForm(IVUserType.SHAREDUSER);
        }
    }

    @Override
    protected String getUrl() {
        return _changeEventStateUrl;
    }

    @Override
    protected String getRequestBody() {
        return _requestXml;
    }

    @Override
    protected void parseResponse(int statusCode, String response) {
        // Any response that reaches here counts as success; the body is only logged, not parsed.
        VCLog.debug("GUI", "ChangeEventState parseResponse " + response);
        EventManagementService.getInstance().handleChangeEventStateSuccess(_eventId, _cameraId, _prevState, _newState);
    }

    @Override
    protected void notifyError(int statusCode, String errorMessage) {
        EventManagementService.getInstance().handleChangeEventStateFailure(_eventId, _cameraId, statusCode, errorMessage);
    }

    @Override
    protected int getMethod() {
        return 2;
    }

    @Override
    protected String getTag() {
        return "ChangeEventState";
    }
}
