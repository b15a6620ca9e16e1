package com.fenvedex.thehome.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the first-launch flag in the "VCPreferences" preferences file.
 */
public class VCAuthentication {
    public static final String PREFERENCE_NAME             = "VCPreferences";
    private static final String KEY_IS_FIRST_LAUNCH        = "IS_FIRST_LAUNCH";
    /**
     * SharedPreferences
     */
    private static SharedPreferences _sharedPreferences;
    /**
     * Instance of the VCAuthentication class
     */
    private static VCAuthentication _vcAuthentication;

    /**
     * Constructor
     */
    private VCAuthentication() {
    }

    /**
     * get instance of VCAuthentication
     * 
     * @return VCAuthentication
     */
    public static VCAuthentication getInstance()
    {
        if ( _vcAuthentication == null )
        {
            _vcAuthentication = new VCAuthentication();
        }
        return _vcAuthentication;
    }

    /**
     * Method initiates the shared preferences object
     * @param appContext
     */
    public void initSharedPreferences(Context appContext) {
        // Only the first context passed here is used. Later calls keep the existing object.
        if (_sharedPreferences == null)
        _sharedPreferences
        = appContext.getSharedPreferences( PREFERENCE_NAME, 0 );
    }

    /**
     * Method to know if the app is frst launch after install
     * @return
     */
    public boolean isFirstLaunch() {
        // Before initSharedPreferences runs, every launch reports as the first.
        if (_sharedPreferences != null) {
            return _sharedPreferences.getBoolean( KEY_IS_FIRST_LAUNCH, true );
        } else {
            return true;
        }

    }

    /**
     * Method to update the first launch after install
     * @param isFirstLaunch
     */
    public void setFirstLaunch(boolean isFirstLaunch) {
        // Without preferences the value is dropped and nothing is stored.
        if (_sharedPreferences != null) {
            SharedPreferences.Editor editor = _sharedPreferences.edit();
            editor.putBoolean( KEY_IS_FIRST_LAUNCH, isFirstLaunch );
            // commit() writes synchronously. Its boolean result is ignored.
            editor.commit();           
        }
    }
    
}
