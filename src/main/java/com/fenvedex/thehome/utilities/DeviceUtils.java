/*
 * Answers device and app-state questions from the application context: screen size class, SIM
 * readiness, OS level, storage paths and which runtime permissions are still missing. Every method
 * is static and keeps no state, so each call reads the live system state again.
 * getAllPermissionsNotEnabled builds on isPermissionGranted and picks its checklist by whether
 * VCAuthentication reports a first launch. getCACertDirPath builds on getApplicationDirPath.
 */
package com.fenvedex.thehome.utilities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.core.VCAuthentication;

import java.io.File;
import java.util.ArrayList;

public class DeviceUtils {
    public static final String FACEBOOK_APP_PACKAGE = "com.facebook.katana";
    public static final String YOUTUBE_APP_PACKAGE = "com.google.android.youtube";
    public static final String EMAIL_APP_PACKAGE = "com.google.android.gm";


	public static boolean isTabletDevice() {
		// The size bits of screenLayout are masked out and compared by order, so large and
		// extra-large screens count as tablets while small and normal ones do not.
		return ((VCApplication.getAppContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	public static boolean isSimPresent() {
		boolean isSimPresent = false;
        // Above API 28 the SIM state is read; on older releases a SIM counts as present when the
        // card serial number is non-empty. A missing TelephonyManager yields false on both paths.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            TelephonyManager telephonyManager = ((TelephonyManager) VCApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE));
            if (telephonyManager == null) {
                return false;
            } else {
				// Only the READY state counts, so a locked or absent card gives false.
				isSimPresent =  telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
            }
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) VCApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null)
				isSimPresent =!TextUtils.isEmpty(telephonyManager.getSimSerialNumber());
		}
		return isSimPresent;
	}

	public static String getSdCardPath() {
		// Absolute path of the primary shared external storage directory, as reported by
		// Environment.
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static int getDeviceOsVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public static boolean isPermissionGranted(String permission) {
		// The grant is checked against this app's own package name, so the answer applies to the
		// running app only.
		return (VCApplication.getAppContext().getPackageManager().checkPermission(
				permission, VCApplication.getAppContext().getPackageName()) == PackageManager.PERMISSION_GRANTED);
	}

	public static String[] getAllPermissionsNotEnabled() {
		ArrayList<String> permissios = new ArrayList<String>();
		
		// On a first launch the whole checklist below is tested; on later launches only
		// READ_PHONE_STATE is. Each missing permission is appended in the order checked, and an
		// empty array means nothing is missing.
		if(VCAuthentication.getInstance().isFirstLaunch()) {
			if(!isPermissionGranted(Manifest.permission.INTERNET))
				permissios.add(Manifest.permission.INTERNET);
			
			if(!isPermissionGranted(Manifest.permission.ACCESS_NETWORK_STATE))
				permissios.add(Manifest.permission.ACCESS_NETWORK_STATE);
			
			if(!isPermissionGranted(Manifest.permission.ACCESS_WIFI_STATE))
				permissios.add(Manifest.permission.ACCESS_WIFI_STATE);
			
			if(!isPermissionGranted(Manifest.permission.VIBRATE))
				permissios.add(Manifest.permission.VIBRATE);
			
			if(!isPermissionGranted(Manifest.permission.CALL_PHONE))
				permissios.add(Manifest.permission.CALL_PHONE);

			if(!isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE))
				permissios.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

			if(!isPermissionGranted(Manifest.permission.READ_PHONE_STATE))
				permissios.add(Manifest.permission.READ_PHONE_STATE);
						
			if(!isPermissionGranted(Manifest.permission.RECORD_AUDIO))
				permissios.add(Manifest.permission.RECORD_AUDIO);
			
			if(!isPermissionGranted(Manifest.permission.WAKE_LOCK))
				permissios.add(Manifest.permission.WAKE_LOCK);
			
			if(!isPermissionGranted(Manifest.permission.GET_TASKS))
				permissios.add(Manifest.permission.GET_TASKS);

			if(!isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION))
				permissios.add(Manifest.permission.ACCESS_COARSE_LOCATION);

			if(!isPermissionGranted(Manifest.permission.WRITE_SETTINGS))
				permissios.add(Manifest.permission.WRITE_SETTINGS);

			// API level 33 is where POST_NOTIFICATIONS and NEARBY_WIFI_DEVICES exist as runtime
			// permissions, so they are checked only from there on.
			if(android.os.Build.VERSION.SDK_INT >= 33) {
				if (!isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS))
					permissios.add(Manifest.permission.POST_NOTIFICATIONS);

				if (!isPermissionGranted(Manifest.permission.NEARBY_WIFI_DEVICES))
					permissios.add(Manifest.permission.NEARBY_WIFI_DEVICES);
			}
		} else {
			if(!isPermissionGranted(Manifest.permission.READ_PHONE_STATE))
				permissios.add(Manifest.permission.READ_PHONE_STATE);
		}
		// The array is pre-sized so toArray fills it directly instead of allocating another.
		return permissios.toArray(new String[permissios.size()]);
	}
	
	public static String getApplicationDirPath() {
		String packageName = null;
    	try {
			PackageManager manager = VCApplication.getAppContext().getPackageManager();
			packageName = VCApplication.getAppContext().getPackageName();
			// Flags 0 asks for no extra package details; only applicationInfo.dataDir is used.
			PackageInfo info = manager.getPackageInfo(
					packageName, 0);
			// packageName is reused to hold the result. If a call fails, the value held at that
			// point is returned: null if the package name was never read, or the package name
			// itself if only getPackageInfo failed.
			packageName = info.applicationInfo.dataDir;
		} catch (Exception e) {
			VCLog.error("GENERAL", "Exception->" + e.getMessage());
		}
		return packageName;
    }
	
	public static String getCACertDirPath() {
		try {
		    // Example: a data directory D gives the path D followed by the separator and "cacert".
		    String crtPathDir = getApplicationDirPath() + File.separator + "cacert";
		    File dir = new File (crtPathDir); 
		    if(!dir.isDirectory()){
		    	// mkdir creates only the last path level and its boolean result is ignored, so the
		    	// path is returned whether or not the directory now exists.
		    	dir.mkdir();
		    }
		    return crtPathDir;
		}catch (Exception e) {
			VCLog.error("GENERAL", "Exception->" + e.getMessage());
		}
		// Reached only when an exception was thrown above.
		return null;
	}
}
