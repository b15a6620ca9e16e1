/*
 * Holds, for the whole process, the choices made while a camera is being added: connection type,
 * new or existing registration, Wi-Fi network name and password, a QR code bitmap and the chosen
 * camera ID. Screens share this state by going through getInstance, which creates the single
 * instance on first call. Nothing here resets the fields, so each value stays until a setter
 * overwrites it.
 */
package com.fenvedex.thehome.model;

import android.graphics.Bitmap;

public class AddCameraModel
{
    /**
     * Values for connectionType. The field starts at 0, which matches none of them until it is
     * set.
     */
    public static final int CONN_TYPE_WIRED = 101;
    public static final int CONN_TYPE_WIRELESS = 102;
    public static final int CONN_TYPE_BOTH = 1013;

    /**
     * Values for registrationType, which is also 0 until it is set.
     */
    public static final int REGISTRATION_TYPE_NEW = 1001;
    public static final int REGISTRATION_TYPE_OLD = 1002;

    /**
     * Created on the first getInstance call and never set back to null here.
     */
    private static AddCameraModel _instance;

    private int connectionType;
    private int registrationType;
    private String selectedWifiSsid;
    private String wifiPassword;
    /**
     * The bitmap is held by reference until setQrCode replaces it.
     */
    private Bitmap _bmpQrCode;
    private String selectedCameraId;

    private AddCameraModel()
    {

    }

    public static AddCameraModel getInstance()
    {
        if (_instance == null)
        {
            _instance = new AddCameraModel();
        }
        return _instance;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public int getRegistrationType() {
        return registrationType;
    }

    public void setRegistrationType(int registrationType) {
        this.registrationType = registrationType;
    }

    public String getSelectedWifiSsid() {
        return selectedWifiSsid;
    }

    public void setSelectedWifiSsid(String selectedWifiSsid) {
        this.selectedWifiSsid = selectedWifiSsid;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    public Bitmap getQrCode() {
        return _bmpQrCode;
    }

    public void setQrCode(Bitmap _bmpQrCode) {
        this._bmpQrCode = _bmpQrCode;
    }

    public String getSelectedCameraId() {
        return selectedCameraId;
    }

    public void setSelectedCameraId(String selectedCameraId) {
        this.selectedCameraId = selectedCameraId;
    }
}
