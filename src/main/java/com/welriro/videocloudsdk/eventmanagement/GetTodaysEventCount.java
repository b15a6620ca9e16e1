package com.welriro.videocloudsdk.eventmanagement;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Asks how many events all cameras have today (the device's local day). Only the total of the
 * reply is of use, so a single event is asked for.
 */
class GetTodaysEventCount extends GetEventsBase {

    private final GetEventsQueryModel _qModel = new GetEventsQueryModel(0, 1);

    public GetTodaysEventCount() {
        super();
        _qModel.setLocalDay(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
    }

    @Override
    protected HashMap<String, String> getQueryParams() {
        return getQueryParams(_qModel);
    }

    @Override
    protected void processResponse(int statusCode, String response) {
        EventManagementService.getInstance().handleGetTodaysEventCountSuccess(response);
    }

    @Override
    protected void notifyError(int statusCode, String errorMessage) {
        EventManagementService.getInstance().handleGetTodaysEventCountFailure(statusCode, errorMessage);
    }

    @Override
    protected String getTag() {
        return "GetTodaysEventCount";
    }
}
