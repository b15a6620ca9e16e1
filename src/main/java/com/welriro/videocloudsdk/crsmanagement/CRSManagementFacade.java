package com.welriro.videocloudsdk.crsmanagement;

import com.welriro.videocloudsdk.logger.VCLog;

import java.util.HashMap;

/**
 * Entry point for cloud recordings (CRS): timeline, playback url, record status and marking, and
 * the per-camera P2P sessions (CRSSession) that carry recorded playback streams.
 * Results arrive on notifier 9 (see CRSManagementService) and, for playback streams, notifier 5.
 */
public class CRSManagementFacade
{
    private static CRSManagementFacade _instance = null;

    private final HashMap<String, CRSSession> _sessions = new HashMap<String, CRSSession>();

    private CRSManagementFacade()
    {
    }

    public static synchronized CRSManagementFacade getInstance()
    {
        if (_instance == null)
        {
            _instance = new CRSManagementFacade();
        }
        return _instance;
    }

    /** Requests the recorded ranges of a camera between two UTC "yyyy-MM-dd HH:mm:ss" times. */
    public void getTimeline(String cameraId, String startTime, String endTime)
    {
        VCLog.info("WEBSERVICES", "CRSManagementFacade: getTimeline: cameraId->" + cameraId
                                  + " start->" + startTime + " end->" + endTime);
        new GetTimeLine(cameraId, startTime, endTime).send();
    }

    public void getPlaybackUrl(String cameraId, String startTime, String endTime, String eventId, String streamType)
    {
        VCLog.info("WEBSERVICES", "CRSManagementFacade: getPlaybackUrl: cameraId->" + cameraId
                                  + " eventId->" + eventId + " start->" + startTime + " end->" + endTime);
        new GetPlaybackUrl(cameraId, startTime, endTime, eventId, streamType).send();
    }

    public void getRecordStatus(String cameraId)
    {
        VCLog.info("WEBSERVICES", "CRSManagementFacade: getRecordStatus: cameraId->" + cameraId);
        new GetRecordStatus(cameraId).send();
    }

    public void markCrsEvent(String cameraId, String startTime, String endTime)
    {
        VCLog.info("WEBSERVICES", "CRSManagementFacade: markCrsEvent: cameraId->" + cameraId);
        new MarkCrsEvent(cameraId, startTime, endTime).send();
    }

    /** Creates (once) and prepares the playback session of a camera. */
    public synchronized int startSession(String cameraId)
    {
        CRSSession session = _sessions.get(cameraId);
        if (session == null)
        {
            session = new CRSSession(cameraId);
            _sessions.put(cameraId, session);
        }
        int ret = session.prepare();
        VCLog.info("P2P", "CRSManagementFacade: startSession: cameraId->" + cameraId + " ret->" + ret);
        return ret;
    }

    /** Answers 484/485/486 on notifier 5; -1 when no session was started for the camera. */
    public synchronized int startPlaybackStreaming(String cameraId, String playbackId, String playbackIp)
    {
        CRSSession session = _sessions.get(cameraId);
        return session == null ? -1 : session.startPlaybackStreaming(playbackId, playbackIp);
    }

    public synchronized int stopPlaybackStreaming(String cameraId)
    {
        CRSSession session = _sessions.get(cameraId);
        return session == null ? -1 : session.stopPlaybackStreaming();
    }

    public synchronized String getP2PPlaybackUrl(String cameraId)
    {
        CRSSession session = _sessions.get(cameraId);
        return session == null ? null : session.getP2PPlaybackUrl();
    }
}
