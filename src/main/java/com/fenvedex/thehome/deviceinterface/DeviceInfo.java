/*
 * Gathers device facts for the rest of the app: the wlan0 hardware address, kept as a cached local
 * ID, the build model and OS fields, the telephony device ID, the external storage state, a SHA-1
 * hex digest of a string and a local timestamp string. getLocalID fills the static local ID on
 * first use through initLocalId, and later calls reuse that value. OS version strings are kept in
 * a private "DeviceSettings" preference file. That file is reached through one lazily created
 * SharedPreferences instance and one cached Editor. Several methods read the application context
 * from VCApplication, so that context must exist before they are called.
 */
package com.fenvedex.thehome.deviceinterface;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.VCApplication;

import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DeviceInfo
{
    /**
     * Holds the result of getWifiMacAddress. It is null until initLocalId runs, and an empty
     * string if no address was found.
     */
    private static String _localId;

    public static void initLocalId()
    {
        _localId = getWifiMacAddress();
        VCLog.info("GENERAL", "DeviceInfo: initLocalId: wifiSsid->" + _localId);
    }

    public static String getWifiMacAddress()
    {
        // Returned when no interface is named wlan0, or when enumerating the interfaces throws;
        // every exception is swallowed below.
        String wifiMac = "";
        try
        {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all)
            {
                // Only the first interface named wlan0, matched ignoring case, is used, because
                // each path below returns from inside the loop.
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                // A null address returns empty at once, without looking at any other interface.
                if (macBytes == null)
                {
                    return "";
                }

                StringBuilder resb = new StringBuilder();
                for (byte b : macBytes)
                {
                    // Each byte becomes two uppercase hex digits and a colon. Formatter treats a
                    // negative byte as unsigned, so the bytes {0x0A, (byte) 0xFF} give "0A:FF:"
                    // before trimming.
                    resb.append(String.format("%02X:", b));
                }

                if (resb.length() > 0)
                {
                    // Removes the trailing colon. The guard is needed because an empty address
                    // array leaves nothing to remove.
                    resb.deleteCharAt(resb.length() - 1);
                }
                return resb.toString();
            }
        } catch (Exception ex)
        {
        }
        return wifiMac;
    }

    public static String getLocalID()
    {
        // Only null triggers initLocalId, so an empty result is cached and never retried.
        if(_localId == null)
            initLocalId();
        return _localId;
    }

    public String getDeviceModel()
    {
        return Build.MODEL;
    }

    public String getDeviceManufacturer()
    {
        return Build.MANUFACTURER;
    }

    public static String getDataShaHashed(String data)
    {
        byte[] s = null;
        try
        {
            // SHA-1 gives 20 bytes, so _convertToHex returns 40 lowercase hex characters.
            MessageDigest mdInst = MessageDigest.getInstance("SHA-1");
            mdInst.reset();
            s = mdInst.digest(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ex)
        {
            VCLog.error("GENERAL", "DeviceInfo: getDataShaHashed: Exception->" + ex.getMessage());
        }

        return _convertToHex(s);
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first, with no separators.
     */
    private static String _convertToHex(byte[] data)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++)
        {
            // The byte is widened to int before the shift, and the 0x0F mask keeps only its bits 4
            // to 7. For example, 0xAB (-85) gives 0xA here, then the low nibble 0xB, which appends
            // "ab".
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            // The loop runs exactly twice, since two_halfs is 0 at the first test and 1 at the
            // second.
            do
            {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = data[i] & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    public static String getCurrentTimeStamp()
    {
        // Uses the default time zone, and the space is replaced with 'T'. The result has the form
        // yyyy-MM-ddTHH:mm:ss, with no milliseconds or zone offset.
        String formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        formattedDate = formattedDate.replace(" ", "T");
        return formattedDate;
    }

    public static String getDeviceId()
    {
        String deviceId = null;
        TelephonyManager tmgr = (TelephonyManager) VCApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tmgr != null)
            deviceId = tmgr.getDeviceId();

        return deviceId;
    }

    public boolean isSdCardPresent()
    {
        // True only for MEDIA_MOUNTED, so storage mounted read-only counts as absent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getSdCardPath()
    {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    // Device OS API Level
    public static int getDeviceOsVersion()
    {
       return Build.VERSION.SDK_INT;
    }

    private static final String SHARED_PREFERENCE_NAME = "DeviceSettings";
    public static final String KEY_DEVICE_OS_VERSION = "DEVICE_OS_VERSION";
    private static SharedPreferences _sharedPreferences;
    private static SharedPreferences.Editor _sharedPrefEditor;
    /**
     * Created on first use and shared by the OS version getter and by the editor.
     */
    private static SharedPreferences _getSharedPref()
    {
        if (_sharedPreferences == null)
        {
            _sharedPreferences = VCApplication.getAppContext().getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        return _sharedPreferences;
    }

    /**
     * One Editor is reused for every write, and each write commits at once.
     */
    private static SharedPreferences.Editor _getSharedPrefEditor()
    {
        if (_sharedPrefEditor == null)
        {
            _sharedPrefEditor = _getSharedPref().edit();
        }
        return _sharedPrefEditor;
    }

    //Device OS Version string
    public static String getDeviceOsVersionRelease()
    {
        return Build.VERSION.RELEASE;
    }

    public static String getOSVersion()
    {
        // Returns an empty string until setOSVersion has stored a value.
        return _getSharedPref().getString(KEY_DEVICE_OS_VERSION, "");
    }

    public static void setOSVersion(String os)
    {
        // commit writes synchronously; its boolean result is ignored here.
        _getSharedPrefEditor().putString(KEY_DEVICE_OS_VERSION, os).commit();
    }

    public static void deleteAppData()
    {
        try
        {
            String packageName = VCApplication.getAppContext().getPackageName();
            Runtime runtime = Runtime.getRuntime();
            // Runs the package manager's clear command on this app's own package, which erases the
            // app's data, including these preferences, and stops the app. Any failure only prints
            // a stack trace.
            runtime.exec("pm clear " + packageName);

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
