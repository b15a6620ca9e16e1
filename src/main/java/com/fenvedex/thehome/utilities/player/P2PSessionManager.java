/*
 * Closes and restarts P2P sessions for the cameras in VCCameraList, doing the facade calls on new
 * background threads so callers do not block. getInstance creates the singleton and registers it
 * on notifier 10003 with the value 1000. eventNotify then calls startAllP2PStreams for events
 * 10009 and 10010 when the network is up. stopAllSession and closeAllSession copy the camera list
 * before their thread starts, so later list changes do not affect that pass, and only Online
 * cameras get closeSession.
 */
package com.fenvedex.thehome.utilities.player;

import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.utilities.NetworkUtils;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class P2PSessionManager implements IEventListener {

	/**
	 * Set once by getInstance; unRegisterListener detaches this same instance from notifier 10003.
	 */
	public static P2PSessionManager _manager;
	private P2PSessionManager() {
	}

	public static P2PSessionManager getInstance() {
		if ( _manager == null ) {
			_manager = new P2PSessionManager();
			NotifierFactory.getInstance().getNotifier(10003).registerListener(_manager, 1000);
		}
		
		return _manager;
	}

	public void stopAllSession() { 
		VCLog.debug("GENERAL", "P2PSessionManager: stopAllSession");
		
		// unregister listeners for cameras if any 
		VCCameraList.getInstance().unregisterListener();
		
		// Snapshot taken on the calling thread after the camera listeners are unregistered, so the
		// worker sees a fixed list.
		final ArrayList<VCCamera> cameras = new ArrayList<VCCamera>(VCCameraList.getInstance().getCameraList());
		
		try {
			Thread thread = new Thread(new Runnable() {
				@Override 
				public void run() {
					// One thread handles every camera in order, detaching and closing its player
					// before the session is closed.
					for(VCCamera cam : cameras) { 
						if (cam != null ) {
							CustomRtspPlayer rtspClient = cam.getPlayer();
							if ( rtspClient != null  ) {
								
								rtspClient.unregisterListener();
								rtspClient.closePlayer();
							}
							
							if (cam != null && cam.getCameraStatus() == VCCamera.CameraStatus.Online ) {
								P2PManagementFacade.getInstance().closeSession(cam.getCameraId());	
							}
						} 
					}
				}
			});
			thread.start();
		} catch (Exception e) {
			VCLog.error("GENERAL", "P2PSessionManager: stopAllSession: Exception->" + e.getMessage());	
		}

	}

	@Override
	public int eventNotify(int eventType, Object param) {
		VCLog.debug("GENERAL", "P2PSessionManager: eventNotify: eventType->" + eventType);
		if ( eventType == 10009 || 
			eventType == 10010 ) {
			if ( NetworkUtils.isNetworkAvailable() ) {
				startAllP2PStreams();	
			}
		}
		 
		// Returns 2 for every event type, handled or not.
		return 2;
	}
	
	/**
	 * Starts one thread per Online camera; each closes that camera's session, waits one second,
	 * then starts it again. synchronized covers only the loop that spawns threads, not their work.
	 */
	private synchronized void _restartSessions() {
		
		VCLog.debug("GENERAL", "P2PSessionManager: _restartSessions");
		
		CopyOnWriteArrayList<VCCamera> cameras = VCCameraList.getInstance().getCameraList();
		
		try {
			for(final VCCamera cam : cameras) {
				if (cam != null && cam.getCameraStatus() == VCCamera.CameraStatus.Online)  {
					new Thread(new Runnable() {
						@Override 
						public void run() {							
							
									String camId = cam.getCameraId();
									P2PManagementFacade.getInstance().closeSession(camId);
										// An interrupted sleep is only printed, and startSession
										// still runs.
										try {Thread.sleep(1000);} catch (InterruptedException e1) { e1.printStackTrace(); }
										P2PManagementFacade.getInstance().startSession(camId);
							 
						}
					}).start();
				}
			}
		} catch (Exception e) {
			VCLog.error("GENERAL", "P2PSessionManager: stopAllSession: Exception->" + e.getMessage());	
		}
	}
	public void unRegisterListener() {
		NotifierFactory.getInstance().getNotifier(10003).unRegisterListener(_manager);
	}

	/**
	 * Unlike stopAllSession, this closes sessions only, leaving camera listeners and players
	 * untouched.
	 */
	public void closeAllSession() { 
		VCLog.debug("GENERAL", "P2PSessionManager: stopAllSession");
		
		final ArrayList<VCCamera> cameras = new ArrayList<VCCamera>(VCCameraList.getInstance().getCameraList());
		try {
			new Thread(new Runnable() {
				@Override 
				public void run() {
					for(VCCamera cam : cameras) {
							if (cam != null && cam.getCameraStatus() == VCCamera.CameraStatus.Online ) {
								P2PManagementFacade.getInstance().closeSession(cam.getCameraId());	
							}
					} 
				} 
			}).start();
		} catch (Exception e) {
			VCLog.error("GENERAL", "P2PSessionManager: stopAllSession: Exception->" + e.getMessage());	
		}

	}
	
	private synchronized void startAllP2PStreams() {
		
		VCLog.debug("GENERAL", "P2PSessionManager: startAllP2PStreams"); 
		
		CopyOnWriteArrayList<VCCamera> cameras = VCCameraList.getInstance().getCameraList();
		
		try {
			for(final VCCamera cam : cameras) {
				if (cam != null ) {
					new Thread(new Runnable() {
						@Override 
						public void run() {							
							cam.getCameraId();
							cam.getCameraStatus();
						}
					}).start(); 
				}
			}
		} catch (Exception e) {
			VCLog.error("GENERAL", "P2PSessionManager: stopAllSession: Exception->" + e.getMessage());	
		}
	}

}
