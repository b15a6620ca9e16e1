package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.logger.VCLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Filters of one event list request, turned into query parameters by GetEventsBase. Dates are
 * "yyyy-MM-dd" and times "HH:mm:ss", both UTC; unset filters stay null.
 */
class GetEventsQueryModel {

    private int _pageNo;
    private int _count;
    private String _fromDate;
    private String _fromTime;
    private String _toDate;
    private String _toTime;
    private String _cameraId;
    private String _eventType;
    private String _eventState;
    private String _metadata;
    private String _tags;
    private boolean _isFinalized;

    GetEventsQueryModel(int pageNo, int count) {
        _pageNo = pageNo;
        _count = count;
    }

    /** Sets the UTC range from fromDate fromTime to toDate toTime. */
    void setDateRange(String fromDate, String fromTime, String toDate, String toTime) {
        _fromDate = fromDate;
        _fromTime = fromTime;
        _toDate = toDate;
        _toTime = toTime;
    }

    /**
     * Sets the range to one whole day of the device's time zone ("yyyy-MM-dd"), 00:00:00 to
     * 23:59:59 local, as UTC. For example "2024-05-02" in GMT+05:30 gives 2024-05-01 18:30:00 to
     * 2024-05-02 18:29:59. A date that does not parse leaves the range unset.
     */
    void setLocalDay(String localDate) {
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat utcDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat utcTime = new SimpleDateFormat("HH:mm:ss", Locale.US);
        utcDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        utcTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date from = local.parse(localDate + " 00:00:00");
            Date to = local.parse(localDate + " 23:59:59");
            setDateRange(utcDate.format(from), utcTime.format(from), utcDate.format(to), utcTime.format(to));
        } catch (ParseException e) {
            VCLog.error("WEBSERVICES", "GetEventsQueryModel: setLocalDay: invalid date->" + localDate);
        }
    }

    void setCameraId(String cameraId) {
        _cameraId = cameraId;
    }

    void setEventType(String eventType) {
        _eventType = eventType;
    }

    void setEventState(String eventState) {
        _eventState = eventState;
    }

    int getPageNo() {
        return _pageNo;
    }

    int getCount() {
        return _count;
    }

    String getFromDate() {
        return _fromDate;
    }

    String getFromTime() {
        return _fromTime;
    }

    String getToDate() {
        return _toDate;
    }

    String getToTime() {
        return _toTime;
    }

    String getCameraId() {
        return _cameraId;
    }

    String getEventType() {
        return _eventType;
    }

    String getEventState() {
        return _eventState;
    }

    String getMetadata() {
        return _metadata;
    }

    String getTags() {
        return _tags;
    }

    boolean isFinalized() {
        return _isFinalized;
    }
}
