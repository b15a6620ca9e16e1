/*
 * Loads backend configuration from an asset properties file, mirrors each value into the private
 * "ServerSetting" SharedPreferences file, and serves the values through a lazily created
 * singleton. initialize copies the properties into both the fields and the preferences. The string
 * getters fall back to preferences while their field is null, so values committed in an earlier
 * run stay available when initialize has not run. Property-file selection works on the asset
 * folder listing with names containing "V1" removed, and the chosen name is kept in preferences.
 */
package com.fenvedex.thehome.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.core.AppConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ServerSetting {
    private static SharedPreferences _sharedPreferences;
    private static SharedPreferences.Editor _sharedPrefEditor;

    private static ServerSetting _instance;
    private final String SHARED_PREFERENCE_NAME = "ServerSetting";

    /**
     * Each name is used both as the key in the properties file and as the preference key, so file
     * entries map one-to-one to stored entries.
     */
    private final String KEY_GCM_SENDER_ID = "GCM_SENDER_ID";
    private final String KEY_GET_SERVER_LISTING_URL = "GET_SERVER_LISTING_URL";
    private final String KEY_PARTNER_ID = "PARTNER_ID";
    private final String KEY_API_KEY = "API_KEY";
    private final String KEY_IS_PRODUCTION = "IS_PRODUCTION";
    private final String KEY_IS_PROXY_ONLY = "IS_PROXY_ONLY";
    private final String KEY_FLURRY_API_KEY = "FLURRY_API_KEY";


    private final String KEY_PROPERTY_FILE_NAME = "PROPERTY_FILE_NAME";
    private final String KEY_PORTAL_URL = "PORTAL_URL";
    private final String KEY_STRIPE_P_KEY = "STRIPE_PUBLISHABLE_KEY";
    private final String KEY_APP_VERSION_URL = "APP_VERSION_URL";

    /**
     * In-memory copies; a non-null field is returned without rereading preferences.
     */
    private String serverUrl, gcmSenderId, partnerId, apiKey, flurryApiKey, portalURL, stripePKey, appVersionUrl;
    private boolean isProduction, isProxy;

    private ServerSetting() {
    }

    public static ServerSetting getInstance() {
        if (_instance == null) {
            _instance = new ServerSetting();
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


    private SharedPreferences.Editor _getSharedPrefEditor() {
        if (_sharedPrefEditor == null) {
            _sharedPrefEditor = _getSharedPref().edit();
        }
        return _sharedPrefEditor;
    }

    /**
     * Must run before the getters to get fresh values. Before it runs, they return what an earlier
     * run committed, or null.
     */
    public void initialize(String fileName) {
        loadProperties(fileName);
    }

    private void loadProperties(String propertyFileName) {
        Properties properties = new Properties();

        AssetManager assetManager = VCApplication.getAppContext().getAssets();

        try {
            // The file is read from the "serverSettings/" asset subfolder. A missing file throws
            // IOException, which is caught below, so nothing changes.
            InputStream inputStream = assetManager.open("serverSettings/" + propertyFileName);
            try {
                properties.load(inputStream);
            } finally {
                inputStream.close();
            }


            // Properties.getProperty returns null for keys absent from the file, and that null is
            // assigned to the field and passed to the editor.
            SharedPreferences.Editor editor = _getSharedPrefEditor();
            gcmSenderId = properties.getProperty(KEY_GCM_SENDER_ID);
            editor.putString(KEY_GCM_SENDER_ID, gcmSenderId).commit();

            serverUrl = properties.getProperty(KEY_GET_SERVER_LISTING_URL);
            editor.putString(KEY_GET_SERVER_LISTING_URL, serverUrl).commit();

            partnerId = properties.getProperty(KEY_PARTNER_ID);
            editor.putString(KEY_PARTNER_ID, partnerId).commit();

            apiKey = properties.getProperty(KEY_API_KEY);
            editor.putString(KEY_API_KEY, apiKey).commit();

            isProduction = Boolean.parseBoolean(properties.getProperty(KEY_IS_PRODUCTION));
            // No commit here. The two booleans are written by the commit after the Flurry key,
            // because every put goes through the same editor.
            editor.putBoolean(KEY_IS_PRODUCTION, isProduction);

            isProxy=Boolean.parseBoolean(properties.getProperty(KEY_IS_PROXY_ONLY));
            editor.putBoolean(KEY_IS_PROXY_ONLY, isProxy);

            flurryApiKey = properties.getProperty(KEY_FLURRY_API_KEY);
            editor.putString(KEY_FLURRY_API_KEY, flurryApiKey).commit();

            portalURL = properties.getProperty(KEY_PORTAL_URL);
            editor.putString(KEY_PORTAL_URL, portalURL).commit();

            stripePKey = properties.getProperty(KEY_STRIPE_P_KEY);
            editor.putString(KEY_STRIPE_P_KEY, stripePKey).commit();

            appVersionUrl = properties.getProperty(KEY_APP_VERSION_URL);
            editor.putString(KEY_APP_VERSION_URL, appVersionUrl).commit();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until getInstance has run; unlike getInstance, it never creates the singleton.
     */
    public static ServerSetting get_instance() {
        return _instance;
    }

    /**
     * The value is cached after the first non-null result, and a later initialize replaces the
     * field directly.
     */
    public String getServerUrl() {
        if (serverUrl == null) {
            serverUrl = _getSharedPref().getString(KEY_GET_SERVER_LISTING_URL, null);
        }
        return serverUrl;
    }

    public String getGcmSenderId() {
        if (gcmSenderId == null) {
            gcmSenderId = _getSharedPref().getString(KEY_GCM_SENDER_ID, null);
        }

        return gcmSenderId;
    }

    public String getPartnerId() {
        if (partnerId == null) {
            partnerId = _getSharedPref().getString(KEY_PARTNER_ID, null);
        }
        return partnerId;
    }

    public String getApiKey() {
        if (apiKey == null) {
            apiKey = _getSharedPref().getString(KEY_API_KEY, null);
        }
        return apiKey;
    }

    public String getFlurryApiKey() {
        if (flurryApiKey == null) {
            flurryApiKey = _getSharedPref().getString(KEY_FLURRY_API_KEY, null);
        }
        return flurryApiKey;
    }

    public boolean isProduction() {
        // The two flags always reread preferences and default to false; a value missing from the
        // file also parses to false.
        isProduction = _getSharedPref().getBoolean(KEY_IS_PRODUCTION, false);
        return isProduction;
    }

    public boolean isProxy() {
        isProxy = _getSharedPref().getBoolean(KEY_IS_PROXY_ONLY, false);
        return isProxy;
    }

    public String getPortalURL() {
        if (portalURL == null) {
            portalURL = _getSharedPref().getString(KEY_PORTAL_URL, null);
        }
        return portalURL;
    }

    public String getStripePKey() {
        if (stripePKey == null) {
            stripePKey = _getSharedPref().getString(KEY_STRIPE_P_KEY, null);
        }
        return stripePKey;
    }

    public String getAppVersionUrl() {
        if (appVersionUrl == null) {
            appVersionUrl = _getSharedPref().getString(KEY_APP_VERSION_URL, null);
        }
        return appVersionUrl;
    }


    public String getSelectedPropertyFileName () {
        // The default is the third name in the filtered listing, so the folder needs at least
        // three names without "V1". The default is logged on every call.
        String defaultProperty=getPropertyFileNameList()[2];

        VCLog.info("GENERAL","defaultProperty --> "+defaultProperty);
        return _getSharedPref().getString(KEY_PROPERTY_FILE_NAME, defaultProperty);
    }

    /**
     * Matches the saved or default name case-insensitively and returns 0 when nothing matches. The
     * loop calls getSelectedPropertyFileName, and with it the asset listing, again on each step.
     */
    public int getSelectedPropertyFileIndex () {
        String [] propertiesArray =getPropertyFileNameList();
        for (int i=0;i<propertiesArray.length;i++)
        {
            if(propertiesArray[i].equalsIgnoreCase(getSelectedPropertyFileName())){
                return i;
            }
        }
        return 0;
    }

    public void setSelectedPropertyFileName (int index) {
        // The index refers to the filtered list, in the same order that
        // getSelectedPropertyFileIndex uses; the name, not the index, is stored.
        String property=getPropertyFileNameList()[index];
        _getSharedPrefEditor().putString(KEY_PROPERTY_FILE_NAME,property).commit();
    }

    // Lists the property files, leaving out the "V1" one; on failure the unfiltered list is returned
    public String[] getPropertyFileNameList() {

        String [] propertyListNames =null;
        try {
            propertyListNames =VCApplication.getAppContext().getAssets().list(AppConstants.PROPERTY_FOLDER);
            // The array is sized for exactly one "V1" name. ["a","b","c","dV1"] gives
            // ["a","b","c"]. With no "V1" name the fourth write throws, so the unfiltered listing
            // is returned. With two "V1" names the last slot stays null. An empty folder gives a
            // negative size, which throws, so the empty listing is returned.
            String[] filteredPropertyListNames=new String[propertyListNames.length-1];
            int index=0;
            for(int i=0;i<propertyListNames.length;i++){
               if(!propertyListNames[i].contains("V1")){
                   filteredPropertyListNames[index++]=propertyListNames[i];
               }
            }
            propertyListNames=filteredPropertyListNames;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return propertyListNames;
    }

}
