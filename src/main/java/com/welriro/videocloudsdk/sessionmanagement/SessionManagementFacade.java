package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.logger.VCLog;

/**
 * Entry point for the session: server listing, session start, login, logout, reload and stop.
 * Each call sends one web service; the outcome arrives as an event on notifier 1 (see
 * SessionManagementService for the event numbers).
 */
public class SessionManagementFacade {
	private static final String TAG_AREA = "WEBSERVICES";

	private static SessionManagementFacade _instance;

	private SessionManagementFacade() {
	}

	public static synchronized SessionManagementFacade getInstance() {
		if (_instance == null) {
			_instance = new SessionManagementFacade();
		}
		return _instance;
	}

	/**
	 * Fetches the server listing from the given URL (101 with the listing XML, or 102).
	 */
	public void getServerList(String url) {
		VCLog.info(TAG_AREA, "SessionManagementFacade: getServerList: url->" + url);
		new GetServerListing(url).send();
	}

	/** Opens a new session (103 or 104). Needs the server listing applied first. */
	public void startSession() {
		VCLog.info(TAG_AREA, "SessionManagementFacade: startSession");
		new StartSession().send();
	}

	/** Signs the customer in on the current session (105 or 106). */
	public void login(String user, String password) {
		VCLog.info(TAG_AREA, "SessionManagementFacade: login: user->" + user);
		new Login(user, password).send();
	}

	/** Signs the customer out and ends the session (107 or 108). */
	public void logout() {
		VCLog.info(TAG_AREA, "SessionManagementFacade: logout");
		new Logout().send();
	}

	/** Renews the session secret (111 or 112; 114 when the session has expired). */
	public void reloadSession() {
		VCLog.info(TAG_AREA, "SessionManagementFacade: reloadSession");
		new ReloadSession().send();
	}

	/** Suspends the session when the app closes (109 or 110); a later request reloads it. */
	public void stopSession() {
		VCLog.info(TAG_AREA, "SessionManagementFacade: stopSession");
		new StopSession().send();
	}
}
