package com.welriro.videocloudsdk.p2pmanagement;

import com.welriro.ivp2p.IVP2P;
import com.welriro.videocloudsdk.logger.VCLog;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Entry point for the live P2P sessions with cameras: one session per camera id, its stream,
 * push-to-talk and the camera commands (PTZ, manual recording, network, reboot, firmware).
 * Results arrive on notifier 5: 401/402 network, 405-408 start and 409-412 stop recording,
 * 413-416 PTZ, 417 session state {cameraId, status}, 418/419 reboot, 425/426/428 firmware update,
 * 429 (IVFirmwareUpdateStatus)/430/433 firmware status, 461/462/475 stream started/failed/stopped.
 */
public class P2PManagementFacade
{
    private static P2PManagementFacade _instance = null;

    private String _certificatesDirectory = null;
    private String _logsDirectory = null;
    private final HashMap<String, P2PSession> _sessions = new HashMap<String, P2PSession>();

    private P2PManagementFacade()
    {
    }

    public static synchronized P2PManagementFacade getInstance()
    {
        if (_instance == null)
        {
            _instance = new P2PManagementFacade();
        }
        return _instance;
    }

    /** Keeps the directories of the P2P certificates and logs for the sessions to come. */
    public void init(String certificatesDirectory, String logsDirectory)
    {
        VCLog.info("P2P", "P2PManagementFacade: init: certificates->" + certificatesDirectory
                          + " logs->" + logsDirectory);
        _certificatesDirectory = certificatesDirectory;
        _logsDirectory = logsDirectory;
    }

    public String getCertificatesDirectory()
    {
        return _certificatesDirectory;
    }

    public String getLogsDirectory()
    {
        return _logsDirectory;
    }

    /** Starts the session of a camera unless it already has one. */
    public void startSession(String cameraId)
    {
        synchronized (_sessions)
        {
            if (_sessions.containsKey(cameraId))
                return;
            VCLog.info("P2P", "P2PManagementFacade: startSession: cameraId->" + cameraId);
            P2PSession session = new P2PSession(cameraId, _certificatesDirectory, _logsDirectory);
            _sessions.put(cameraId, session);
            session.start();
        }
    }

    /** Ends the session of a camera, for good (camera removed, network changed, restart). */
    public void stopSession(String cameraId)
    {
        VCLog.info("P2P", "P2PManagementFacade: stopSession: cameraId->" + cameraId);
        _removeSession(cameraId);
    }

    /** Ends the session of a camera that went offline or whose stream is to be rebuilt. */
    public void closeSession(String cameraId)
    {
        VCLog.info("P2P", "P2PManagementFacade: closeSession: cameraId->" + cameraId);
        _removeSession(cameraId);
    }

    private void _removeSession(String cameraId)
    {
        P2PSession session;
        synchronized (_sessions)
        {
            session = _sessions.remove(cameraId);
        }
        if (session != null)
            session.close();
    }

    private P2PSession _getSession(String cameraId)
    {
        synchronized (_sessions)
        {
            return _sessions.get(cameraId);
        }
    }

    /** Stream state (IVP2P.State) of a camera; STATE_IDLE when it has no session. */
    public int getP2PStreamStatusForCamID(String cameraId)
    {
        P2PSession session = _getSession(cameraId);
        return session == null ? IVP2P.State.STATE_IDLE : session.getStreamState();
    }

    /** Local URL of the camera's stream once it has started, otherwise null. */
    public String getP2PUrl(String cameraId)
    {
        P2PSession session = _getSession(cameraId);
        return session == null ? null : session.getStreamUrl();
    }

    /** IVP2P.ConnType of the camera's session. */
    public int getP2PConnectionType(String cameraId)
    {
        P2PSession session = _getSession(cameraId);
        return session == null ? IVP2P.ConnType.UNKNOWN : session.getConnectionType();
    }

    /** Streams the camera through the proxy server; answers 461 or 462. */
    public void startProxyStreaming(String cameraId, String proxySessionId, String proxyIpAddress, String streamUrl)
    {
        VCLog.info("P2P", "P2PManagementFacade: startProxyStreaming: cameraId->" + cameraId
                          + " proxy->" + proxyIpAddress + " stream->" + streamUrl);
        P2PSession session = _getSession(cameraId);
        if (session != null)
            session.startProxyStreaming(proxySessionId, proxyIpAddress, streamUrl);
    }

    /** Stops the camera's stream; answers 475. */
    public void stopStreaming(String cameraId)
    {
        VCLog.info("P2P", "P2PManagementFacade: stopStreaming: cameraId->" + cameraId);
        P2PSession session = _getSession(cameraId);
        if (session != null)
            session.stopStreaming();
    }

    public void startPTT(String cameraId)
    {
        VCLog.info("P2P", "P2PManagementFacade: startPTT: cameraId->" + cameraId);
        P2PSession session = _getSession(cameraId);
        if (session != null)
            session.startPTT();
    }

    public void stopPTT(String cameraId)
    {
        VCLog.info("P2P", "P2PManagementFacade: stopPTT: cameraId->" + cameraId);
        P2PSession session = _getSession(cameraId);
        if (session != null)
            session.stopPTT();
    }

    /** True once the camera accepted push-to-talk. */
    public boolean canSendAudioData(String cameraId)
    {
        P2PSession session = _getSession(cameraId);
        return session != null && session.canSendAudioData();
    }

    public int sendAudioData(String cameraId, byte[] data)
    {
        P2PSession session = _getSession(cameraId);
        return session == null ? IVP2P.E_FAIL : session.sendAudioData(data);
    }

    /** Moves the camera: "PAN-LEFT", "PAN-RIGHT", "TILT-UP" or "TILT-DOWN"; answers 413-416. */
    public void ptz(String cameraId, String direction)
    {
        _sendRequest(cameraId, "ptz", "direction", direction);
    }

    /** Starts (405-408) or stops (409-412) a manual recording. */
    public void manualRecord(String cameraId, boolean start)
    {
        _sendRequest(cameraId, start ? "startRecord" : "stopRecord");
    }

    /** Moves the camera to another Wi-Fi network; answers 401 or 402. */
    public void changeNetworkSettings(String cameraId, String ssid, String key)
    {
        _sendRequest(cameraId, "changeNetwork", "ssid", ssid, "key", key);
    }

    public void rebootDevice(String cameraId)
    {
        _sendRequest(cameraId, "reboot");
    }

    /** Asks the camera to fetch and install the firmware at url; answers 425, 426 or 428. */
    public void updateFirmware(String cameraId, String url)
    {
        _sendRequest(cameraId, "firmwareUpdate", "url", url);
    }

    /** Asks the camera for its firmware update progress; answers 429, 430, 428 or 433. */
    public void getFirmwareUpdateStatus(String cameraId)
    {
        _sendRequest(cameraId, "firmwareUpdateStatus");
    }

    /** Sends a command with name/value pairs to the camera's session, if it has one. */
    private void _sendRequest(String cameraId, String request, String... nameValues)
    {
        P2PSession session = _getSession(cameraId);
        VCLog.info("P2P", "P2PManagementFacade: " + request + ": cameraId->" + cameraId
                          + " session->" + (session != null));
        if (session == null)
        {
            P2PSession.notifyFailure(cameraId, request, "No session with camera");
            return;
        }
        JSONObject params = new JSONObject();
        try
        {
            for (int i = 0; i + 1 < nameValues.length; i += 2)
                params.put(nameValues[i], nameValues[i + 1]);
        }
        catch (Exception e)
        {
            VCLog.error("P2P", "P2PManagementFacade: " + request + ": " + e.getMessage());
        }
        session.sendRequest(request, params);
    }
}
