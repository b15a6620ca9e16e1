/*
 * Keeps app-wide user settings in the private "ApplicationSettings" SharedPreferences file behind
 * a lazily created singleton. Each getter reads the stored value with a built-in default. Each
 * setter writes through one shared editor and commits synchronously, so the value is on disk
 * before the setter returns. Per-device arm state is stored as a string set of "deviceId;flag"
 * entries and cached in memory after its first read.
 */
package com.fenvedex.thehome.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvedex.thehome.VCApplication;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ApplicationSettings {

    /**
     * Static fields, filled by _initSharedPreferences when the singleton is built; the lazy
     * helpers below create them only while they are still null.
     */
    private static SharedPreferences _sharedPreferences;
    private static SharedPreferences.Editor _sharedPrefEditor;

    /**
     * Created by the first getInstance call. Construction opens the preferences file, so
     * VCApplication's app context must already be available.
     */
    private static ApplicationSettings _instance;
    private final String SHARED_PREFERENCE_NAME = "ApplicationSettings";

    public static final String KEY_UPDATE_CANCELLED_COUNT = "UPDATE_CANCELLED_COUNT";
    public static final String KEY_APP_VERSION = "APP_VERSION";

    public static final String KEY_ARMED = "ARMED";
    public static final String KEY_FCM_REGISTRATION_ID = "FCM_REGISTRATION_ID";
    public static final String KEY_PLAYER_BUFFERING = "PLAYER_BUFFERING";
    public static final String KEY_SHOW_STREAMING_INFO = "SHOW_STREAMING_INFO";
    public static final String KEY_SAVE_LOGS = "SAVE_LOGS";

    public static final String KEY_PLAYER_LATENCY = "PLAYER_LATENCY";

    public static final String KEY_IS_FIRST_LOGIN = "IS_FIRST_LOGIN";
    public static final String KEY_IS_PASSWORD_CHANGED = "IS_PASSWORD_CHANGED";
    public static final String KEY_IS_NEW_CERT_AVAILABLE = "IS_NEW_CERT_AVAILABLE";
    public static final String KEY_IS_LOGOUT_PERFORMED = "IS_LOGOUT_PERFORMED";
    public static final String KEY_SERVER_CHANGED = "SERVER_CHANGED";

    public static final String KEY_LAST_PURCHASE_INFORMATION = "LAST_PURCHASE_INFORMATION";
    public static final String KEY_USE_CUSTOM_RTSP_PLAYER = "USE_CUSTOM_RTSP_PLAYER";

    public static final int MAX_UPDATE_CANCELLED_COUNT = 5;
    /**
     * Mirror fields that are overwritten on every read or write. The getters return the freshly
     * read stored value, not these fields.
     */
    private boolean _saveLogs, _isPlayerBufferingEnabled,_showStreamingInfo;


    // Loaded lazily from the preferences on first access
    private Set<String> armStatus;


    private ApplicationSettings() {
    }

    public static ApplicationSettings getInstance() {
        if (_instance == null) {
            _instance = new ApplicationSettings();
            _instance._initSharedPreferences();
        }
        return _instance;
    }

    private void _initSharedPreferences() {
        _sharedPreferences = _getSharedPref();
        _sharedPrefEditor = _getSharedPrefEditor();
    }

    private SharedPreferences _getSharedPref() {
        if (_sharedPreferences == null) {
            _sharedPreferences = VCApplication.getAppContext().getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        return _sharedPreferences;
    }

    /**
     * One editor is shared by all setters, so each commit writes everything pending on it,
     * including puts made by other setters.
     */
    private SharedPreferences.Editor _getSharedPrefEditor() {
        if (_sharedPrefEditor == null) {
            _sharedPrefEditor = _getSharedPref().edit();
        }
        return _sharedPrefEditor;
    }

    public boolean saveLogs() {
        // Defaults to true when nothing has been stored.
        _saveLogs = _getSharedPref().getBoolean(KEY_SAVE_LOGS, true);
        return _saveLogs;
    }

    /**
     * The argument is stored exactly as given, so passing true makes saveLogs() return true.
     */
    public void setSaveLogs(boolean dontSaveLogs) {
        this._saveLogs = dontSaveLogs;
        _getSharedPrefEditor().putBoolean(KEY_SAVE_LOGS, this._saveLogs).commit();
    }

    public boolean showStreamingInfo() {
        _showStreamingInfo = _getSharedPref().getBoolean(KEY_SHOW_STREAMING_INFO, false);
        return _showStreamingInfo;
    }

    public void setShowStreamingInfo(boolean showStreamingInfo) {
        this._showStreamingInfo = showStreamingInfo;
        _getSharedPrefEditor().putBoolean(KEY_SHOW_STREAMING_INFO, this._showStreamingInfo).commit();
    }

    /**
     * Returns the stored flag for deviceId, or true when the device has no entry. A null deviceId
     * gives false. Example: with {"cam1;false","cam2;true"} stored, isArmed("cam1") is false and
     * isArmed("cam9") is true.
     */
    public boolean isArmed(String deviceId) {
        if(deviceId == null) {
            return false;
        }
        if(armStatus == null) {
            // Loaded from preferences only while the cache is null. After that only setArmed
            // changes it, so later changes to the stored set made elsewhere are not seen.
            armStatus = _getSharedPref().getStringSet(KEY_ARMED, null);
        }
        if(armStatus != null && armStatus.size() > 0)
        {
            Iterator<String> iterator = armStatus.iterator();
            while (iterator.hasNext()) {
                String status = iterator.next();
                String[]  armStatus = status.split(";");
                // Entries that do not split into exactly two parts are skipped.
                // Boolean.parseBoolean gives true only for "true" in any letter case; anything
                // else gives false.
                if(armStatus != null && armStatus.length == 2) {
                    if(deviceId.equals(armStatus[0])) {
                        return Boolean.parseBoolean(armStatus[1]);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Rewrites the flag of one device and keeps all other entries. Example: with the cache
     * {"cam1;true","cam2;true"}, setArmed("cam2", false) gives {"cam1;true","cam2;false"}, and
     * setArmed("cam3", true) then adds "cam3;true".
     */
    public void setArmed(String deviceId, boolean arm) {
        if(deviceId == null) {
            return;
        }
        if(armStatus == null) {
            armStatus = _getSharedPref().getStringSet(KEY_ARMED, null);
        }
        // A new set is filled instead of editing the set returned by getStringSet, which Android
        // states must not be modified.
        Set<String> recordList = new HashSet<>();
        if(armStatus != null && armStatus.size() > 0)
        {
            boolean deviceFound = false;
            Iterator<String> iterator = armStatus.iterator();
            while (iterator.hasNext()) {
                String status = iterator.next();
                String[]  recordStatus = status.split(";");
                if(recordStatus != null && recordStatus.length == 2) {
                    if(deviceId.equals(recordStatus[0])) {
                        deviceFound = true;
                        status = deviceId+";"+arm;
                    }
                }
                // Malformed entries are copied unchanged, so they survive every rewrite.
                recordList.add(status);

            }
            if(!deviceFound) {
                recordList.add(deviceId+";"+arm);
            }
            armStatus = recordList;
        }else {
            armStatus = new HashSet<>();
            String status = deviceId+";"+arm;
            armStatus.add(status);

        }
         _getSharedPrefEditor().putStringSet(KEY_ARMED, armStatus).commit();
    }

    public int getPlayerLatency() {
        // Returns 700 until setPlayerLatency stores another value; stored values are not
        // range-checked.
        return _getSharedPref().getInt(KEY_PLAYER_LATENCY, 700);
    }

    public void setPlayerLatency(int latency) {
        _getSharedPrefEditor().putInt(KEY_PLAYER_LATENCY, latency).commit();
    }

    public String getLastPurchaseInfo() {
        return _getSharedPref().getString(KEY_LAST_PURCHASE_INFORMATION, null);
    }

    public void setLastPurchaseInfo(String lastPurchaseInfo) {
        _getSharedPrefEditor().putString(KEY_LAST_PURCHASE_INFORMATION, lastPurchaseInfo).commit();
    }


    public int getUpdateCancelledCount() {
        // Defaults to 3 before the first write.
        return _getSharedPref().getInt(KEY_UPDATE_CANCELLED_COUNT, 3);
    }

    public void setUpdateCancelledCount(int count) {
        // Negative counts are stored as 0. There is no upper clamp here;
        // MAX_UPDATE_CANCELLED_COUNT is not applied by this setter.
        if (count < 0) {
            count = 0;
        }
        _getSharedPrefEditor().putInt(KEY_UPDATE_CANCELLED_COUNT, count).commit();
    }

    public String getApplicationVersion() {
        // Returns an empty string, not null, when no version has been saved.
        return _getSharedPref().getString(KEY_APP_VERSION, "");
    }

    public void setApplicationVersion(String version) {
        _getSharedPrefEditor().putString(KEY_APP_VERSION, version).commit();
    }

    public String getFcmRegistrationId() {
        return _getSharedPref().getString(KEY_FCM_REGISTRATION_ID, "");
    }

    public void setFcmRegistrationId(String id) {
        _getSharedPrefEditor().putString(KEY_FCM_REGISTRATION_ID, id).commit();
    }

    public boolean isFirstLogin() {
        // Returns true until setIsFirstLogin(false) is stored.
        return _getSharedPref().getBoolean(KEY_IS_FIRST_LOGIN, true);
    }

    public void setIsFirstLogin(boolean isLogin) {
        _getSharedPrefEditor().putBoolean(KEY_IS_FIRST_LOGIN, isLogin).commit();
    }

    public boolean isPlayerBufferingEnabled() {
        _isPlayerBufferingEnabled = _getSharedPref().getBoolean(KEY_PLAYER_BUFFERING, true);
        return _isPlayerBufferingEnabled;
    }

    public void setPlayerBufferingEnabled(boolean playerBufferingEnabled) {
        this._isPlayerBufferingEnabled = playerBufferingEnabled;
        _getSharedPrefEditor().putBoolean(KEY_PLAYER_BUFFERING, this._isPlayerBufferingEnabled).commit();
    }


    public boolean isServerChanged() {
        return _getSharedPref().getBoolean(KEY_SERVER_CHANGED, false);
    }

    public void setIsServerChanged(boolean status) {
        _getSharedPrefEditor().putBoolean(KEY_SERVER_CHANGED, status).commit();
    }

    public void SetIsNewCertAvailable(boolean status) {
        _getSharedPrefEditor().putBoolean(KEY_IS_NEW_CERT_AVAILABLE, status).commit();
    }

    public boolean isNewCertAvailable() {
        // Unlike the other flags in this class, this one defaults to true.
        return _getSharedPref().getBoolean(KEY_IS_NEW_CERT_AVAILABLE, true);
    }

    public boolean isPasswordChanged() {
        return _getSharedPref().getBoolean(KEY_IS_PASSWORD_CHANGED, false);
    }

    public void setIsPasswordChanged(boolean change) {
        _getSharedPrefEditor().putBoolean(KEY_IS_PASSWORD_CHANGED, change).commit();
    }

    public boolean isLogoutPreformed() {
        return _getSharedPref().getBoolean(KEY_IS_LOGOUT_PERFORMED, false);
    }

    public void setIsLogoutPreformed(boolean isLoggedOut) {
        _getSharedPrefEditor().putBoolean(KEY_IS_LOGOUT_PERFORMED, isLoggedOut).commit();
    }
}
