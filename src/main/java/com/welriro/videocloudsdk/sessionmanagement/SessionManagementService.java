/*
 * Turns the results of the session web services into stored state and events on notifier 1. Each
 * request class calls one handle method of this singleton. Success handlers that receive a
 * `<session>` reply parse it with _parse and check the one field their event needs. They then
 * store what came back in IVSessionData or IVCustomer and notify. A reply that does not parse, or
 * lacks that field, is rerouted to the matching failure handler with ERROR_INVALID_XML. The server
 * listing is the exception: it is passed on as raw XML without parsing.
 */
package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.SdkConstants;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

import org.simpleframework.xml.core.Persister;

import java.util.Vector;

/**
 * Handles the outcome of the session web services: stores what they return and notifies the
 * session listeners on notifier 1. Failures carry a Vector {Integer error code, String message}.
 *
 * Events: 101/102 server listing (success data: the listing XML), 103/104 session started,
 * 105/106 login (success data: customer id), 107/108 logout, 109/110 session stopped,
 * 111/112 session reloaded. VCWebServiceBase itself sends 114 for an expired session.
 */
class SessionManagementService {
	private static final String TAG_AREA = "WEBSERVICES";
	/**
	 * Notifier id of the session listeners; every event this class sends, success or failure, goes
	 * to it.
	 */
	private static final int NOTIFIER_SESSION = 1;

	private static SessionManagementService _instance;

	private SessionManagementService() {
	}

	/**
	 * Creates the instance on first use; synchronized so two threads calling at once cannot end up
	 * with two instances.
	 */
	static synchronized SessionManagementService getInstance() {
		if (_instance == null) {
			_instance = new SessionManagementService();
		}
		return _instance;
	}

	void handleGetServerListSuccess(String responseXml) {
		VCLog.info(TAG_AREA, "SessionManagementService: handleGetServerListSuccess");
		_notify(101, responseXml);
	}

	void handleGetServerListFailure(int errorCode, String errorMessage) {
		_notifyFailure(102, "handleGetServerListFailure", errorCode, errorMessage);
	}

	void handleStartSessionSuccess(String responseXml) {
		SessionXml session = _parse(responseXml);
		// A reply that fails to parse and one without sessionKey both end as event 104 with
		// ERROR_INVALID_XML. Only the key is checked, so a reply without sessionSecret still
		// stores the key with a null secret.
		if (session == null || session.sessionKey == null) {
			handleStartSessionFailure(SdkConstants.ERROR_INVALID_XML, SdkConstants.ERROR_MESSAGE_UNKNOWN_ERROR);
			return;
		}
		VCLog.info(TAG_AREA, "SessionManagementService: handleStartSessionSuccess");
		IVSessionData.getInstance().setSession(session.sessionKey, session.sessionSecret);
		_notify(103, null);
	}

	void handleStartSessionFailure(int errorCode, String errorMessage) {
		_notifyFailure(104, "handleStartSessionFailure", errorCode, errorMessage);
	}

	/**
	 * Stores the session's new secret and the signed-in customer, then reports 105 with the
	 * customer id.
	 */
	void handleLoginSuccess(String emailId, String password, String responseXml) {
		SessionXml session = _parse(responseXml);
		// Success is judged by customerId alone; without it nothing is written to IVCustomer and
		// event 106 follows.
		if (session == null || session.customerId == null) {
			handleLoginFailure(SdkConstants.ERROR_INVALID_XML, SdkConstants.ERROR_MESSAGE_UNKNOWN_ERROR);
			return;
		}
		VCLog.info(TAG_AREA, "SessionManagementService: handleLoginSuccess: customerId->" + session.customerId);
		// The secret is replaced only when the reply carries one, so a login reply without
		// sessionSecret keeps the secret the session already had.
		if (session.sessionSecret != null) {
			IVSessionData.getInstance().setSessionSecret(session.sessionSecret);
		}
		IVCustomer customer = IVCustomer.getInstance();
		customer.setCustomerId(session.customerId);
		// The e-mail and password are the ones the Login request was built with, not values from
		// the reply.
		customer.setEmailId(emailId);
		customer.setPassword(password);
		_notify(105, session.customerId);
	}

	void handleLoginFailure(int errorCode, String errorMessage) {
		_notifyFailure(106, "handleLoginFailure", errorCode, errorMessage);
	}

	void handleLogoutSuccess() {
		VCLog.info(TAG_AREA, "SessionManagementService: handleLogoutSuccess");
		_notify(107, null);
	}

	void handleLogoutFailure(int errorCode, String errorMessage) {
		_notifyFailure(108, "handleLogoutFailure", errorCode, errorMessage);
	}

	void handleStopSessionSuccess() {
		VCLog.info(TAG_AREA, "SessionManagementService: handleStopSessionSuccess");
		_notify(109, null);
	}

	void handleStopSessionFailure(int errorCode, String errorMessage) {
		_notifyFailure(110, "handleStopSessionFailure", errorCode, errorMessage);
	}

	void handleReloadSessionSuccess(String responseXml) {
		SessionXml session = _parse(responseXml);
		// The new secret is the whole point of a reload, so a reply without it counts as failure
		// 112 and the old secret stays in IVSessionData.
		if (session == null || session.sessionSecret == null) {
			handleReloadSessionFailure(SdkConstants.ERROR_INVALID_XML, SdkConstants.ERROR_MESSAGE_UNKNOWN_ERROR);
			return;
		}
		VCLog.info(TAG_AREA, "SessionManagementService: handleReloadSessionSuccess");
		IVSessionData.getInstance().setSessionSecret(session.sessionSecret);
		_notify(111, null);
	}

	void handleReloadSessionFailure(int errorCode, String errorMessage) {
		_notifyFailure(112, "handleReloadSessionFailure", errorCode, errorMessage);
	}

	/** The {@code <session>} answer, or null when it does not parse. */
	private SessionXml _parse(String responseXml) {
		try {
			// The false argument reads non-strictly, so elements in the reply that SessionXml does
			// not declare are skipped instead of failing the parse.
			return new Persister().read(SessionXml.class, responseXml, false);
		} catch (Exception ex) {
			VCLog.error(TAG_AREA, "SessionManagementService: _parse: Exception->" + ex.getMessage());
			return null;
		}
	}

	private void _notify(int eventType, Object data) {
		NotifierFactory.getInstance().getNotifier(NOTIFIER_SESSION).eventNotify(eventType, data);
	}

	/**
	 * Listeners read the Vector by position: index 0 is the code autoboxed to Integer, index 1 the
	 * message, e.g. code 401 with message "Unauthorized" gives [401, "Unauthorized"].
	 */
	private void _notifyFailure(int eventType, String method, int errorCode, String errorMessage) {
		VCLog.error(TAG_AREA, "SessionManagementService: " + method + ": errorCode->" + errorCode + " message->" + errorMessage);
		Vector<Object> data = new Vector<Object>();
		data.add(errorCode);
		data.add(errorMessage);
		_notify(eventType, data);
	}
}
