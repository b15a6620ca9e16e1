/*
 * Wraps one IVP2P connection per camera for cloud recording playback: prepare() builds an
 * IVP2PSession from the server, customer and session singletons and creates the IVP2P, after which
 * startPlaybackStreaming, stopPlaybackStreaming and getP2PPlaybackUrl forward to it. The IVP2P
 * reports back through handleMessage, which turns playback load results into notifier events with
 * codes 484, 485 or 486. prepare() must run before the streaming methods, because _p2p stays null
 * until then.
 */
package com.welriro.videocloudsdk.crsmanagement;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.welriro.ivp2p.IVP2P;
import com.welriro.ivp2p.IVP2PSession;
import com.welriro.ivp2p.P2PMessageHandler;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVLoggerLock;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.welriro.videocloudsdk.utilities.DeviceUtils;

/**
 * Internal class to manage crs session for each camera.
 */
class CRSSession implements P2PMessageHandler
{
	/**
	 * Camera serial used in every log line, in the DMS URL and as the camera serial that prepare()
	 * puts into the session.
	 */
	private String _cameraId;
	/**
	 * Created once by prepare() and reused afterwards; the streaming and URL methods dereference
	 * it without a null check.
	 */
	private IVP2P _p2p=null;
	
	/**
	 * Shared by the three playback callbacks below; each sends only an event code with a null
	 * payload.
	 */
	private EventNotifier notifier=NotifierFactory.getInstance()
                                                 .getNotifier(5);
	
	/**
	 * Fallback credentials and relay proxy used by prepare(); the credentials apply only when the
	 * server settings return an empty value, while the proxy values are always applied.
	 */
	private String P2P_USER_NAME = "p2p-user";
	private String P2P_USER_PASSWORD = "P2P_PASSWORD_PLACEHOLDER";
	private String PROXY_SERVER_ADDRESS = "relay-proxy.example";
	private int PROXY_SERVER_PORT = 443;
	
	public CRSSession(String cameraId)
	{
		_cameraId = cameraId;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Messages with any what value other than 0 are logged and otherwise ignored.
		VCLog.debug("P2P","CRSSession: handleMessage:cameraId->" + _cameraId
		                  + " msg->" + msg.what);
		
		// 0: P2P status callback
		if (msg.what == 0)
		{
			Bundle data = msg.getData();
			int event = data.getInt("event");
			int status = data.getInt("status");
			VCLog.debug("P2P","CRSSession: handleMessage:cameraId->" + _cameraId
			                  + " P2P_STATUS_CALLBACK: event->" + event + " status->" + status);
			
			// 6: playback stream load result
			if (event == 6)
			{
				// Only event 6 is acted on: status 0 means started, -65521 means stopped, and any
				// other status, for example -1, is treated as a failure.
				if (status == 0)
					onPlaybackStreamStarted();
				else if (status == -65521)
					onPlaybackStreamStopped();
				else
					onPlaybackStreamFailed();
			}
		}
	}
	
	private void onPlaybackStreamStarted()
	{
		VCLog.debug("P2P","CRSSession: onPlaybackStreamStarted:cameraId->" + _cameraId);

		notifier.eventNotify(484,
                  null);
	}
	
	private void onPlaybackStreamStopped()
	{
		VCLog.debug("P2P","CRSSession: onPlaybackStreamStopped:cameraId->" + _cameraId);
		
		notifier.eventNotify(485,
				             null);
	}
	
	private void onPlaybackStreamFailed()
	{
		VCLog.debug("P2P","CRSSession: onPlaybackStreamFailed:cameraId->" + _cameraId);

		notifier.eventNotify(486,
	                  null);
	}

	public int startPlaybackStreaming(String playbackId, String playbackIp)
	{
		VCLog.debug("P2P"," startPlaybackStreaming:cameraId-> " + _cameraId
		                  + " playbackId->" + playbackId + " playbackIp->" + playbackIp);
		
		// Throws a NullPointerException if prepare() has not run yet.
		int ret = _p2p.startPlaybackStreaming(playbackId, playbackIp);
		
		VCLog.debug("P2P","CRSSession: startPlaybackStreaming::cameraId-> " + _cameraId
                + " ret->" + ret);
		
		return ret;
	}
	
	public int stopPlaybackStreaming()
	{
		int ret = _p2p.stopPlaybackStreaming();
		
		VCLog.debug("P2P","CRSSession: stopPlaybackStreaming:cameraId-> " + _cameraId
                + " ret->" + ret);
		
		return ret;
	}
	
	public String getP2PPlaybackUrl()
	{
		// Like the streaming methods, this requires prepare() to have created _p2p.
		String url = _p2p.getPlaybackUrl();
		
		VCLog.debug("P2P","CRSSession: startPlaybackStreaming:cameraId-> " + _cameraId
                + " url->" + url);
		
		return url;
	}
	
	public int prepare()
	{
		// Later calls skip the whole build and keep the existing IVP2P, so changed server settings
		// only take effect for a new CRSSession.
		if (_p2p==null) {
		       // Logging is configured before the IVP2P is constructed at the end of this block.
		       IVP2P.enableLogging(IVLoggerLock.getInstance().isLogsEnabled());

		       IVServerSettings serverSettings = IVServerSettings.getInstance();

               String p2pUserName = TextUtils.isEmpty(serverSettings.getP2pUsername())
                       ? P2P_USER_NAME : serverSettings.getP2pUsername();
               String p2pPassword = TextUtils.isEmpty(serverSettings.getP2pPassword())
                       ? P2P_USER_PASSWORD : serverSettings.getP2pPassword();

			   String customerid = IVCustomer.getInstance().getCustomerId();
		       IVP2PSession session = new IVP2PSession();

			   session.setLogdir(P2PManagementFacade.getInstance().getLogsDirectory());
			   // No separator is added, so the websocket URL is expected to end in a slash; for
			   // example, with websocket URL W/, customer 42 and camera CAM1 the result is
			   // W/dms/customer/42/device/CAM1/client.
			   session.setDmsURL(serverSettings.getWebsocketUrl()+
                       "dms/customer/" + customerid + "/device/" + _cameraId + "/client");

		       session.setCustID(customerid);
		       session.setCamSerial(_cameraId);

               IVSessionData sessionData = IVSessionData.getInstance();

               // External sessions identify the phone by their local id; otherwise the device MAC
               // id is used.
               if(sessionData.isExternalSession())
               {
                   session.setMobileID(sessionData.getLocalId());
               }
               else
               {
                   String macID = DeviceUtils.getDeviceMacId();
                   session.setMobileID(macID);
               }

		       session.setP2pIp(serverSettings.getP2pUrl());
		       session.setP2pPort(serverSettings.getP2pPort());
		       session.setP2pUserName(p2pUserName);
		       session.setP2pPassword(p2pPassword);
               session.setSessionSecret(sessionData.getSessionSecret());
               session.setSessionKey(sessionData.getSessionKey());
		       session.setPartnerId(serverSettings.getPartnerId());
		       session.setApiKey(serverSettings.getApiKey());

		       session.setCertFilePath(P2PManagementFacade.getInstance().getCertificatesDirectory());
		       session.setProxyServerAddress(PROXY_SERVER_ADDRESS);
		       session.setProxyServerPort(PROXY_SERVER_PORT);
		       session.enableFeature(2);
		       session.enableFeature(1);

		       // Passing this makes handleMessage the receiver of the IVP2P callbacks.
		       _p2p = new IVP2P(this, session);
		}

		int ret = -1; // Error
		
		if (_p2p != null)
			ret = 0;
			
		return ret;
	}
}
