package com.welriro.videocloudsdk.utilities;

import android.os.Build;
import android.provider.Settings;

import com.welriro.videocloudsdk.IVVideoCloudSdk;
import com.welriro.videocloudsdk.logger.VCLog;

import java.net.NetworkInterface;

/**
 * Identity of the phone or tablet the SDK runs on.
 */
public class DeviceUtils {

	/**
	 * The device id: the Android id of this device and app signing key.
	 */
	public static String getDeviceId() {
		return Settings.Secure.getString(IVVideoCloudSdk.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The Wi-Fi MAC address as "AA:BB:CC:DD:EE:FF". Where the system hides it (no wlan0
	 * interface, or no hardware address), the device id stands in, so the value stays stable
	 * for this device.
	 */
	public static String getDeviceMacId() {
		try {
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			byte[] mac = wlan != null ? wlan.getHardwareAddress() : null;
			if (mac != null && mac.length > 0) {
				StringBuilder macId = new StringBuilder();
				for (byte b : mac) {
					if (macId.length() > 0) {
						macId.append(':');
					}
					macId.append(String.format("%02X", b));
				}
				return macId.toString();
			}
		} catch (Exception e) {
			VCLog.error("GENERAL", "DeviceUtils: getDeviceMacId: Exception->" + e.getMessage());
		}
		return getDeviceId();
	}

	public String getDeviceModel() {
		return Build.MODEL;
	}

	public String getDeviceManufacturer() {
		return Build.MANUFACTURER;
	}
}
