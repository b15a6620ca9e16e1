package com.fenvedex.thehome.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.VCApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Network state and Wi-Fi scans. Scan results are sent as event 10038 on notifier 10003, with the
 * ArrayList of SSIDs at index 0 of a Vector.
 */
public class NetworkUtils {

	/**
	 * Below this frequency (MHz) a network is on the 2.4 GHz band.
	 */
	private static final int MAX_FREQUENCY_24GHZ = 2500;

	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) VCApplication.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		boolean isAvailable = activeNetInfo != null && activeNetInfo.isConnected();
		VCLog.debug("GENERAL", "NetworkUtils: isNetworkAvailable->" + isAvailable);
		return isAvailable;
	}

	/**
	 * True when the GPS location provider is on. Wi-Fi scan results are only given while it is.
	 */
	public static boolean isGPSEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * SSID of the Wi-Fi network the phone is connected to, without the quotes Android puts around
	 * it. "" when there is none.
	 */
	public static String getCurrentlyConnectedWifiSsid() {
		WifiManager wifiManager = (WifiManager) VCApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
		String ssid = wifiManager.getConnectionInfo() == null ? null : wifiManager.getConnectionInfo().getSSID();
		if (TextUtils.isEmpty(ssid) || WifiManager.UNKNOWN_SSID.equals(ssid)) {
			return "";
		}
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/**
	 * Scans for the 2.4 GHz networks a camera can join and sends their SSIDs as event 10038.
	 */
	public static void getAvailableWifiSsids() {
		_scanWifiSsids(true);
	}

	/**
	 * Scans for all networks in range and sends their SSIDs as event 10038.
	 */
	public static void getAllAvailableWifiSsids() {
		_scanWifiSsids(false);
	}

	/**
	 * Starts a scan and sends the results once the system reports them. When the system refuses
	 * the scan (too many scans), the results of the last scan are sent at once.
	 */
	private static void _scanWifiSsids(final boolean only24GHz) {
		final Context context = VCApplication.getAppContext();
		final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		BroadcastReceiver scanReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context receiverContext, Intent intent) {
				context.unregisterReceiver(this);
				_notifyWifiSsids(wifiManager.getScanResults(), only24GHz);
			}
		};
		context.registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		if (!wifiManager.startScan()) {
			VCLog.info("GENERAL", "NetworkUtils: _scanWifiSsids: scan refused, sending last results");
			context.unregisterReceiver(scanReceiver);
			_notifyWifiSsids(wifiManager.getScanResults(), only24GHz);
		}
	}

	/**
	 * Each SSID is listed once, in scan order; hidden networks (empty SSID) are left out.
	 */
	private static void _notifyWifiSsids(List<ScanResult> scanResults, boolean only24GHz) {
		ArrayList<String> ssids = new ArrayList<String>();
		if (scanResults != null) {
			for (ScanResult result : scanResults) {
				if (TextUtils.isEmpty(result.SSID) || ssids.contains(result.SSID)) {
					continue;
				}
				if (only24GHz && result.frequency >= MAX_FREQUENCY_24GHZ) {
					continue;
				}
				ssids.add(result.SSID);
			}
		}
		VCLog.info("GENERAL", "NetworkUtils: _notifyWifiSsids: ssids->" + ssids);
		Vector<Object> data = new Vector<Object>();
		data.add(ssids);
		NotifierFactory.getInstance().getNotifier(10003).eventNotify(10038, data);
	}
}
