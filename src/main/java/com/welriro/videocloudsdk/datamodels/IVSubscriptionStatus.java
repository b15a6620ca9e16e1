package com.welriro.videocloudsdk.datamodels;

/**
 * Processing state of a subscription request on the billing portal, looked up by its log id:
 * result "success" once paid, otherwise status "complete" with the failure reason as result, or
 * any other status while still pending.
 */
public class IVSubscriptionStatus {

    private String _result;
    private String _status;
    private boolean _closeConfirmBox;

    public IVSubscriptionStatus(String result, String status, boolean closeConfirmBox) {
        _result = result;
        _status = status;
        _closeConfirmBox = closeConfirmBox;
    }

    public String getResult() {
        return _result;
    }

    public String getStatus() {
        return _status;
    }
}
