package com.welriro.videocloudsdk.datamodels;

import android.content.Context;
import android.content.SharedPreferences;

import com.welriro.videocloudsdk.IVVideoCloudSdk;

/**
 * Session key and secret of the current video cloud session. Both are kept in the
 * "IVSessionData" preferences, so a restarted app goes on with the session it had: the server
 * answers a suspended session with 403 and VCWebServiceBase reloads it.
 */
public class IVSessionData {
	private static final String PREFERENCE_NAME = "IVSessionData";
	private static final String KEY_SESSION_KEY = "SESSION_KEY";
	private static final String KEY_SESSION_SECRET = "SESSION_SECRET";

	private static IVSessionData _instance;

	/** Empty, not null, before a session exists: both go into the request headers. */
	private String _sessionKey = "";
	private String _sessionSecret = "";
	private boolean _isExternalSession = false;
	private String _localId;
	/** Set once the stored values were read; the SDK context may come after the first call. */
	private boolean _isLoaded = false;

	private IVSessionData() {
	}

	public static synchronized IVSessionData getInstance() {
		if (_instance == null) {
			_instance = new IVSessionData();
		}
		_instance._load();
		return _instance;
	}

	/**
	 * Forgets the session, in memory and in the preferences. The next getInstance starts empty.
	 */
	public static synchronized void clearInstance() {
		SharedPreferences preferences = _getPreferences();
		if (preferences != null) {
			preferences.edit().clear().commit();
		}
		_instance = null;
	}

	private static SharedPreferences _getPreferences() {
		if (IVVideoCloudSdk.appContext == null) {
			return null;
		}
		return IVVideoCloudSdk.appContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	private void _load() {
		SharedPreferences preferences = _getPreferences();
		if (!_isLoaded && preferences != null) {
			_sessionKey = preferences.getString(KEY_SESSION_KEY, _sessionKey);
			_sessionSecret = preferences.getString(KEY_SESSION_SECRET, _sessionSecret);
			_isLoaded = true;
		}
	}

	private void _save() {
		SharedPreferences preferences = _getPreferences();
		if (preferences != null) {
			preferences.edit().putString(KEY_SESSION_KEY, _sessionKey)
					.putString(KEY_SESSION_SECRET, _sessionSecret).commit();
		}
	}

	public synchronized String getSessionKey() {
		return _sessionKey;
	}

	public synchronized String getSessionSecret() {
		return _sessionSecret;
	}

	/**
	 * Stores a new session. A null key or secret is kept as "".
	 */
	public synchronized void setSession(String sessionKey, String sessionSecret) {
		_sessionKey = sessionKey == null ? "" : sessionKey;
		_sessionSecret = sessionSecret == null ? "" : sessionSecret;
		_save();
	}

	/**
	 * Login and reload hand out a new secret for the same session key.
	 */
	public synchronized void setSessionSecret(String sessionSecret) {
		_sessionSecret = sessionSecret == null ? "" : sessionSecret;
		_save();
	}

	/**
	 * An external session is one handed to the SDK instead of started by it. This app always
	 * starts its own, so the flag stays false and the device MAC id is sent as local id.
	 */
	public boolean isExternalSession() {
		return _isExternalSession;
	}

	/** Local id of an external session, sent instead of the device MAC id. */
	public String getLocalId() {
		return _localId;
	}
}
