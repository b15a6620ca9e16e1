/*
 * Wraps one camera's native IVP2P connection and turns its callbacks into events on notifier 5.
 * The constructor fills an IVP2PSession from the server settings, customer and session data; start
 * then prepares it, opens the WebSocket and connects, and close undoes this in reverse. Stream and
 * push-to-talk state are first set by the caller-side methods, then settled by onStatus when IVP2P
 * reports back through handleMessage. Each command gets a process-wide id and a pending entry. It
 * is ended once, by whichever comes first of send failure, the camera's answer or the shared
 * timer's timeout.
 */
package com.welriro.videocloudsdk.p2pmanagement;

import android.os.Bundle;
import android.os.Message;

import com.welriro.ivp2p.IVP2P;
import com.welriro.ivp2p.IVP2PSession;
import com.welriro.ivp2p.P2PMessageHandler;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVFirmwareUpdateStatus;
import com.welriro.videocloudsdk.datamodels.IVLoggerLock;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.DeviceUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * The live P2P session of one camera: its IVP2P, the stream state, push-to-talk and the camera
 * commands sent over the session's WebSocket. Results go to notifier 5.
 * Commands are JSON objects {"id":n,"request":name,...}; the camera answers
 * {"id":n,"request":name,"result":"success"|"failed"|"invalid"|"unsupported",...}.
 */
class P2PSession implements P2PMessageHandler
{
    private static final String P2P_USER_NAME = "p2p-user";
    private static final String P2P_USER_PASSWORD = "P2P_PASSWORD_PLACEHOLDER";
    private static final String PROXY_SERVER_ADDRESS = "relay-proxy.example";
    private static final int PROXY_SERVER_PORT = 443;
    private static final int REQUEST_TIMEOUT = 15000;

    /** Events per request: success, failed, invalid message, not supported, timeout. */
    private static final HashMap<String, int[]> REQUEST_EVENTS = new HashMap<String, int[]>();
    /**
     * Each row is indexed by the outcome code of finishRequest. For example, a ptz that times out
     * uses index 4, giving 414, and an unsupported firmwareUpdateStatus uses index 3, giving 428.
     */
    static
    {
        REQUEST_EVENTS.put("changeNetwork", new int[] {401, 402, 402, 402, 402});
        REQUEST_EVENTS.put("startRecord", new int[] {405, 406, 407, 408, 406});
        REQUEST_EVENTS.put("stopRecord", new int[] {409, 410, 411, 412, 410});
        REQUEST_EVENTS.put("ptz", new int[] {413, 414, 415, 416, 414});
        REQUEST_EVENTS.put("reboot", new int[] {418, 419, 419, 419, 419});
        REQUEST_EVENTS.put("firmwareUpdate", new int[] {425, 426, 426, 428, 426});
        REQUEST_EVENTS.put("firmwareUpdateStatus", new int[] {429, 430, 430, 428, 433});
    }

    /**
     * Shared by every session and guarded by the class lock in sendRequest, so no two commands in
     * the process get the same id.
     */
    private static int _nextRequestId = 1;
    /**
     * One daemon timer thread serves all sessions. The timeout tasks run on it, so the events they
     * fire reach listeners on that thread.
     */
    private static final Timer _timer = new Timer("P2PRequestTimeouts", true);

    private final String _cameraId;
    private final IVP2P _p2p;
    private final EventNotifier _notifier = NotifierFactory.getInstance().getNotifier(5);
    /** Pending requests by id: their request names. */
    private final HashMap<Integer, String> _pending = new HashMap<Integer, String>();

    /** Stream state, one of IVP2P.State: DISCONNECTED until a stream is asked for. */
    private volatile int _streamState = IVP2P.State.STATE_DISCONNECTED;
    /**
     * Set only by the PTT callbacks in onStatus and cleared by stopPTT; audio is refused while it
     * is false.
     */
    private volatile boolean _pttStarted = false;

    P2PSession(String cameraId, String certificatesDirectory, String logsDirectory)
    {
        _cameraId = cameraId;
        // Read each time a session is built, so a change of the logs flag reaches IVP2P with the
        // next session.
        IVP2P.enableLogging(IVLoggerLock.getInstance().isLogsEnabled());

        IVServerSettings serverSettings = IVServerSettings.getInstance();
        IVSessionData sessionData = IVSessionData.getInstance();
        String customerId = IVCustomer.getInstance().getCustomerId();

        IVP2PSession session = new IVP2PSession();
        session.setLogdir(logsDirectory);
        // For customer c1 and camera cam9, this is the WebSocket URL followed by
        // dms/customer/c1/device/cam9/client.
        session.setDmsURL(serverSettings.getWebsocketUrl() + "dms/customer/" + customerId + "/device/"
                          + cameraId + "/client");
        session.setCustID(customerId);
        session.setCamSerial(cameraId);
        // An external session identifies the mobile by its local id; any other session uses the
        // device MAC id.
        session.setMobileID(sessionData.isExternalSession() ? sessionData.getLocalId() : DeviceUtils.getDeviceMacId());
        session.setP2pIp(serverSettings.getP2pUrl());
        session.setP2pPort(serverSettings.getP2pPort());
        session.setP2pUserName(P2P_USER_NAME);
        session.setP2pPassword(P2P_USER_PASSWORD);
        session.setSessionSecret(sessionData.getSessionSecret());
        session.setSessionKey(sessionData.getSessionKey());
        session.setPartnerId(serverSettings.getPartnerId());
        session.setApiKey(serverSettings.getApiKey());
        session.setCertFilePath(certificatesDirectory);
        session.setProxyServerAddress(PROXY_SERVER_ADDRESS);
        session.setProxyServerPort(PROXY_SERVER_PORT);
        session.enableFeature(2);
        session.enableFeature(1);

        // This object receives the native callbacks through handleMessage; nothing connects until
        // start.
        _p2p = new IVP2P(this, session);
    }

    /** Prepares the native session, opens its WebSocket and starts the P2P negotiation. */
    int start()
    {
        // Each step runs only when the one before returned S_OK, so the first failing code is what
        // gets returned and logged.
        int ret = _p2p.prepare();
        if (ret == IVP2P.S_OK)
            ret = _p2p.wsconnect();
        if (ret == IVP2P.S_OK)
            ret = _p2p.connect();
        VCLog.info("P2P", "P2PSession: start: cameraId->" + _cameraId + " ret->" + IVP2P.Error.toString(ret));
        return ret;
    }

    /** Stops any stream and push-to-talk, then releases the native session. */
    void close()
    {
        // Push-to-talk is stopped first, and the native stream only when it is up or starting. The
        // disconnect, WebSocket close and destroy then follow in that order.
        stopPTT();
        if (_streamState == IVP2P.State.STATE_CONNECTED || _streamState == IVP2P.State.STATE_INPROGRESS)
            _p2p.stopStreaming();
        _p2p.disconnect();
        _p2p.wsclose();
        _p2p.destroy();
        VCLog.info("P2P", "P2PSession: close: cameraId->" + _cameraId);
    }

    int getStreamState()
    {
        return _streamState;
    }

    String getStreamUrl()
    {
        // Null while the stream is starting, stopping or down, so callers only get a URL once
        // EVENT_STREAM reported success.
        return _streamState == IVP2P.State.STATE_CONNECTED ? _p2p.getUrl() : null;
    }

    int getConnectionType()
    {
        return _p2p.getConnectionType();
    }

    void startProxyStreaming(String proxySessionId, String proxyIpAddress, String streamUrl)
    {
        // Set before the native call so that a status query in between sees the stream as
        // starting. If the call fails at once, the state goes back and 462 is sent here; otherwise
        // onStatus settles it.
        _streamState = IVP2P.State.STATE_INPROGRESS;
        int ret = _p2p.startStreaming(proxyIpAddress, streamUrl, proxySessionId);
        VCLog.info("P2P", "P2PSession: startProxyStreaming: cameraId->" + _cameraId + " ret->" + IVP2P.Error.toString(ret));
        if (ret != IVP2P.S_OK)
        {
            _streamState = IVP2P.State.STATE_DISCONNECTED;
            _notifier.eventNotify(462, _cameraId);
        }
    }

    void stopStreaming()
    {
        // Stays DISCONNECT_INPROGRESS until onStatus gets P2P_STOP_CALLED and sends 475.
        _streamState = IVP2P.State.STATE_DISCONNECT_INPROGRESS;
        _p2p.stopStreaming();
    }

    void startPTT()
    {
        // Does not set _pttStarted; that waits for EVENT_PTT_START with success.
        _p2p.startPushToTalk();
    }

    void stopPTT()
    {
        if (_pttStarted)
        {
            // Cleared before the native stop, and the native stop is only called after a start
            // that succeeded.
            _pttStarted = false;
            _p2p.stopPushToTalk();
        }
    }

    boolean canSendAudioData()
    {
        return _pttStarted;
    }

    int sendAudioData(byte[] data)
    {
        // Gives E_FAIL without touching IVP2P until the camera has accepted push-to-talk. data
        // must not be null, since its length is logged.
        int ret = _pttStarted ? _p2p.sendAudio(data) : IVP2P.E_FAIL;
        VCLog.debug("P2P", "P2PSession: sendAudioData: cameraId->" + _cameraId + " bytes->" + data.length + " ret->" + ret);
        return ret;
    }

    /**
     * Sends one command to the camera; the answer (or the timeout) is notified by the events of
     * REQUEST_EVENTS for its name.
     */
    void sendRequest(final String name, JSONObject params)
    {
        final int id;
        synchronized (P2PSession.class)
        {
            id = _nextRequestId++;
        }
        try
        {
            // A failure here is only logged, and the command is still sent.
            params.put("id", id);
            params.put("request", name);
        }
        catch (Exception e)
        {
            VCLog.error("P2P", "P2PSession: sendRequest: " + e.getMessage());
        }
        synchronized (_pending)
        {
            // Registered before sending, so an answer that arrives at once already finds its
            // entry.
            _pending.put(id, name);
        }
        int ret = _p2p.sendRequest(params.toString(), REQUEST_TIMEOUT);
        VCLog.info("P2P", "P2PSession: sendRequest: cameraId->" + _cameraId + " request->" + params + " ret->" + ret);
        if (ret != IVP2P.S_OK)
        {
            // A send failure ends the request right away as failed, and no timer is scheduled.
            finishRequest(id, 1, null);
            return;
        }
        // The timeout task always runs after REQUEST_TIMEOUT ms. If an answer came first,
        // finishRequest finds no entry and does nothing.
        _timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                finishRequest(id, 4, null);
            }
        }, REQUEST_TIMEOUT);
    }

    /**
     * Ends a pending request with outcome 0 success, 1 failed, 2 invalid, 3 not supported or
     * 4 timeout; does nothing when it already ended.
     */
    private void finishRequest(int id, int outcome, JSONObject response)
    {
        String name;
        synchronized (_pending)
        {
            // Removing under the lock lets only the first of answer, timeout or send failure
            // notify. For example, a ptz answered with success at 3 s sends 413, and the timer at
            // 15 s then finds nothing.
            name = _pending.remove(id);
        }
        if (name == null)
            return;
        int event = REQUEST_EVENTS.get(name)[outcome];
        VCLog.info("P2P", "P2PSession: finishRequest: cameraId->" + _cameraId + " request->" + name + " event->" + event);
        if (outcome == 0 && response != null && "firmwareUpdateStatus".equals(name))
        {
            // The org.json opt getters give an empty status and 0 percentages for missing fields.
            _notifier.eventNotify(event, new IVFirmwareUpdateStatus(response.optString("status"),
                    response.optInt("downloadPercentage"), response.optInt("upgradePercentage")));
        }
        else if (outcome == 0)
        {
            _notifier.eventNotify(event, _cameraId);
        }
        else
        {
            // Failure data is a Vector of error code, message and camera id. A timeout gets
            // P2P_REQUEST_TIMEOUT; every other failure gets P2P_FAILED.
            Vector<Object> data = new Vector<Object>();
            data.add(outcome == 4 ? IVP2P.Error.P2P_REQUEST_TIMEOUT : IVP2P.Error.P2P_FAILED);
            // Send failure and timeout have no response, hence the fixed text; a camera answer
            // without a message gives an empty string.
            data.add(response == null ? "No response from camera" : response.optString("message"));
            data.add(_cameraId);
            _notifier.eventNotify(event, data);
        }
    }

    /** Notifies the failure event of a request that could not be sent at all. */
    static void notifyFailure(String cameraId, String name, String message)
    {
        Vector<Object> data = new Vector<Object>();
        data.add(IVP2P.Error.P2P_FAILED);
        data.add(message);
        data.add(cameraId);
        // Uses notifier 5 directly, because the caller has no session object, and always takes the
        // failed slot, index 1; a ptz, for example, gives 414.
        NotifierFactory.getInstance().getNotifier(5).eventNotify(REQUEST_EVENTS.get(name)[1], data);
    }

    @Override
    public void handleMessage(Message msg)
    {
        Bundle data = msg.getData();
        // Any other message kind is ignored.
        if (msg.what == IVP2P.P2P_STATUS_CALLBACK)
        {
            onStatus(data.getInt(IVP2P.P2P_EVENT), data.getInt(IVP2P.P2P_STATUS));
        }
        else if (msg.what == IVP2P.WEBSOCK_RECV_CALLBACK)
        {
            onResponse(data.getString(IVP2P.P2P_WSRESPONSE));
        }
    }

    private void onStatus(int event, int status)
    {
        VCLog.debug("P2P", "P2PSession: onStatus: cameraId->" + _cameraId + " event->" + event
                           + " status->" + IVP2P.Error.toString(status));
        switch (event)
        {
            case IVP2P.Event.EVENT_P2P:
            {
                Vector<Object> data = new Vector<Object>();
                data.add(_cameraId);
                data.add(status);
                // Carries the camera id and the raw IVP2P status, so listeners see each
                // negotiation status as it is reported.
                _notifier.eventNotify(417, data);
                break;
            }
            case IVP2P.Event.EVENT_STREAM:
                // Success marks the stream connected and sends 461. A stop asked for by
                // stopStreaming gives 475, and any other status is a failure, 462. Each case ends
                // the in-progress state set by startProxyStreaming or stopStreaming.
                if (status == IVP2P.Error.P2P_SUCCESS)
                {
                    _streamState = IVP2P.State.STATE_CONNECTED;
                    _notifier.eventNotify(461, _cameraId);
                }
                else if (status == IVP2P.Error.P2P_STOP_CALLED)
                {
                    _streamState = IVP2P.State.STATE_DISCONNECTED;
                    _notifier.eventNotify(475, _cameraId);
                }
                else
                {
                    _streamState = IVP2P.State.STATE_DISCONNECTED;
                    _notifier.eventNotify(462, _cameraId);
                }
                break;
            case IVP2P.Event.EVENT_PTT_START:
                // Only a successful start opens audio; a failed start leaves it closed.
                _pttStarted = status == IVP2P.Error.P2P_SUCCESS;
                break;
            case IVP2P.Event.EVENT_PTT_STOP:
            // Reaching the client limit also ends push-to-talk.
            case IVP2P.Event.EVENT_PTT_MAX_CLIENT_REACHED:
                _pttStarted = false;
                break;
            default:
                break;
        }
    }

    private void onResponse(String response)
    {
        VCLog.debug("P2P", "P2PSession: onResponse: cameraId->" + _cameraId + " response->" + response);
        try
        {
            JSONObject json = new JSONObject(response);
            String result = json.optString("result");
            // A result of failed, a missing result or any other word all give outcome 1, failed.
            int outcome = "success".equals(result) ? 0 : "invalid".equals(result) ? 2
                          : "unsupported".equals(result) ? 3 : 1;
            // A reply without an integer id throws and is only logged; an id that already ended,
            // for example by timeout, is ignored by finishRequest.
            finishRequest(json.getInt("id"), outcome, json);
        }
        catch (Exception e)
        {
            VCLog.error("P2P", "P2PSession: onResponse: invalid response->" + response);
        }
    }
}
