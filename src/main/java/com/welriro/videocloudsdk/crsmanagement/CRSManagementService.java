/*
 * Turns each success or failure callback of the CRS requests into one event on a shared notifier,
 * logging it first. Success payloads are Vectors of the request's values in call order. Failure
 * payloads go through failure, which puts the error code and message ahead of the request's
 * values, so listeners read index 0 as the code on every failure event. One lazily created
 * instance holds the notifier, which is fetched once when that instance is built.
 */
package com.welriro.videocloudsdk.crsmanagement;

import com.welriro.videocloudsdk.datamodels.IVTimelineRecord;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Called back by the CRS web-service requests; turns their results into events of notifier 9:
 * 701/702 playback url, 703/704 record status, 705/706 timeline, 707/708 mark event.
 */
class CRSManagementService
{
    /**
     * Created on the first getInstance call and then reused; getInstance is synchronized, so two
     * threads cannot each create one.
     */
    private static CRSManagementService _instance = null;

    /**
     * Looked up once by the field initializer, so every handler sends on the same notifier, and
     * the factory must be able to hand it out before the first getInstance.
     */
    private EventNotifier _notifier = NotifierFactory.getInstance().getNotifier(9);

    private CRSManagementService()
    {
    }

    public static synchronized CRSManagementService getInstance()
    {
        if (_instance == null)
        {
            _instance = new CRSManagementService();
        }
        return _instance;
    }

    /** 705 carries {cameraId, rangeStart, rangeEnd, ArrayList of IVTimelineRecord}. */
    public void handleTimelineSuccess(String deviceId, String startTime, String endTime,
                                      ArrayList<IVTimelineRecord> records)
    {
        // records.size() runs for the log line, so a null list throws here before any event is
        // sent.
        VCLog.info("WEBSERVICES", "CRSManagementService: handleTimelineSuccess: deviceId->" + deviceId
                                  + " records->" + records.size());
        // Typed Object because a list sits beside three strings; listeners find the records at
        // index 3.
        Vector<Object> data = new Vector<Object>();
        data.add(deviceId);
        data.add(startTime);
        data.add(endTime);
        data.add(records);
        _notifier.eventNotify(705, data);
    }

    /**
     * The 706 payload is {Integer errorCode, message, deviceId, startTime, endTime}.
     */
    public void handleTimelineFailure(String deviceId, String startTime, String endTime,
                                      int errorCode, String errorMessage)
    {
        VCLog.error("WEBSERVICES", "CRSManagementService: handleTimelineFailure: deviceId->" + deviceId
                                   + " error->" + errorCode + " " + errorMessage);
        _notifier.eventNotify(706, failure(errorCode, errorMessage, deviceId, startTime, endTime));
    }

    /** 701 carries {cameraId, eventId, playbackUrl}; the event id is null for timeline playback. */
    public void handleGetPlaybackUrlSuccess(String deviceId, String eventId, String playbackUrl)
    {
        VCLog.info("WEBSERVICES", "CRSManagementService: handleGetPlaybackUrlSuccess: deviceId->" + deviceId
                                  + " eventId->" + eventId + " url->" + playbackUrl);
        // Order is the contract with listeners: index 1 is the event id, which is null for
        // timeline playback.
        Vector<String> data = new Vector<String>();
        data.add(deviceId);
        data.add(eventId);
        data.add(playbackUrl);
        _notifier.eventNotify(701, data);
    }

    /** 702 carries {errorCode, message, cameraId, eventId}. */
    public void handleGetPlaybackUrlFailed(String deviceId, String eventId, int errorCode, String errorMessage)
    {
        VCLog.error("WEBSERVICES", "CRSManagementService: handleGetPlaybackUrlFailed: deviceId->" + deviceId
                                   + " eventId->" + eventId + " error->" + errorCode + " " + errorMessage);
        _notifier.eventNotify(702, failure(errorCode, errorMessage, deviceId, eventId));
    }

    /** 703 carries {cameraId, recordingStatus}. */
    public void handleGetRecordStatusSuccess(String deviceId, String recordingStatus)
    {
        VCLog.info("WEBSERVICES", "CRSManagementService: handleGetRecordStatusSuccess: deviceId->" + deviceId
                                  + " status->" + recordingStatus);
        Vector<String> data = new Vector<String>();
        data.add(deviceId);
        data.add(recordingStatus);
        _notifier.eventNotify(703, data);
    }

    /**
     * The 704 payload is {Integer errorCode, message, deviceId}.
     */
    public void handleGetRecordStatusFailed(String deviceId, int errorCode, String errorMessage)
    {
        VCLog.error("WEBSERVICES", "CRSManagementService: handleGetRecordStatusFailed: deviceId->" + deviceId
                                   + " error->" + errorCode + " " + errorMessage);
        _notifier.eventNotify(704, failure(errorCode, errorMessage, deviceId));
    }

    /**
     * The 707 payload echoes only the request's own values {deviceId, startTime, endTime}; nothing
     * from the reply is added.
     */
    public void handleMarkCrsEventSuccess(String deviceId, String startTime, String endTime)
    {
        VCLog.info("WEBSERVICES", "CRSManagementService: handleMarkCrsEventSuccess: deviceId->" + deviceId);
        Vector<String> data = new Vector<String>();
        data.add(deviceId);
        data.add(startTime);
        data.add(endTime);
        _notifier.eventNotify(707, data);
    }

    /**
     * The 708 payload is {Integer errorCode, message, deviceId, startTime, endTime}, in the same
     * order as the 706 payload.
     */
    public void handleMarkCrsEventFailure(String deviceId, String startTime, String endTime,
                                          int errorCode, String errorMessage)
    {
        VCLog.error("WEBSERVICES", "CRSManagementService: handleMarkCrsEventFailure: deviceId->" + deviceId
                                   + " error->" + errorCode + " " + errorMessage);
        _notifier.eventNotify(708, failure(errorCode, errorMessage, deviceId, startTime, endTime));
    }

    /** Failure payload: {Integer errorCode, String message, then the request's own values}. */
    private Vector<Object> failure(int errorCode, String errorMessage, String... values)
    {
        Vector<Object> data = new Vector<Object>();
        // Autoboxed to Integer, so listeners must cast index 0 to Integer.
        data.add(errorCode);
        data.add(errorMessage);
        // Values keep the caller's order: failure(404, "not found", "cam1") yields {404, "not
        // found", "cam1"}. With no values, only the two leading entries remain.
        for (String value : values)
        {
            data.add(value);
        }
        return data;
    }
}
