/*
 * Turns connectivity and Wi-Fi broadcasts into SDK events, sent through the notifier that
 * NotifierFactory returns for 10003. Event 10009 is sent when the Wi-Fi supplicant reaches
 * COMPLETED, 10010 when the active network becomes a connected non-Wi-Fi one, and 10011 when there
 * is no usable network. The static _previousNetworkType keeps the last type seen across
 * broadcasts, so the mobile event fires only on a change into mobile. The Wi-Fi and mobile events
 * are sent from new threads, while 10011 is sent on the calling thread.
 */
package com.fenvedex.thehome.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

public class NetworkBroadcastReceiver extends BroadcastReceiver {

    /**
     * Private tags for _previousNetworkType. They are compared only with each other, never with
     * ConnectivityManager constants, so only their distinctness matters.
     */
    private static final int NETWORK_TYPE_WIFI = 101;
    private static final int NETWORK_TYPE_MOBILE = 102;
    private static final int NETWORK_TYPE_NONE = 103;
    /**
     * Static, so it is shared by every instance and survives between broadcasts. It starts at 0,
     * which matches none of the tags, so the first connected mobile network always raises 10010.
     */
    private static int _previousNetworkType;

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();

        if (action == null) {
            return;
        }

        // Any other action is ignored.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) ||
                action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION) ||
                action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {

            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                final EventNotifier notifier = NotifierFactory.getInstance().getNotifier(10003);

                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

                // The type is reset to NONE on this path. If the device goes back to mobile
                // after this, a mobile event is sent.
                if (activeNetInfo == null) {
                    _previousNetworkType = NETWORK_TYPE_NONE;
                    notifier.eventNotify(10011, null);
                    return;
                }

                // At most one of the two is non-null. A Wi-Fi active network goes to wifiInfo, and
                // every other type is treated as mobile.
                NetworkInfo wifiInfo = activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI ? activeNetInfo : null;
                NetworkInfo mobileInfo = wifiInfo == null ? activeNetInfo : null;

                if (wifiInfo != null) {
                    // For supplicant changes the state comes from the intent extra rather than
                    // from the NetworkInfo. This branch returns in every case, so only COMPLETED
                    // updates the type or sends anything.
                    if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
                        Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);

                        if (parcelableExtra != null) {

                            SupplicantState supplicantState = (SupplicantState) parcelableExtra;

                            switch (supplicantState) {

                                case COMPLETED:
                                    _previousNetworkType = NETWORK_TYPE_WIFI;
                                    // Each event gets its own thread so eventNotify runs off the
                                    // broadcast thread.
                                    Thread wifiThread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifier.eventNotify(10009, null);
                                        }
                                    });

                                    wifiThread.start();

                                    break;
                            }
                        }

                        return;
                    }

                    VCLog.debug("RECEIVERS", "NetworkBroadcastReceiver: onReceive: wifi.isConnected( )->" + wifiInfo.isConnected() + " wifi.state->" + wifiInfo.getState().toString());


                    // A connected Wi-Fi network reported through the other two actions only
                    // records the type. For example, a CONNECTIVITY_ACTION while on Wi-Fi sets
                    // WIFI and sends nothing, because the Wi-Fi event comes only from the
                    // supplicant path.
                    if (wifiInfo.isConnected()) {
                        _previousNetworkType = NETWORK_TYPE_WIFI;
                        return;
                    }
                }

                if (mobileInfo != null) {
                    boolean isMobileNetworkConnected = mobileInfo.getState() == NetworkInfo.State.CONNECTED;

                    if (isMobileNetworkConnected) {

                        // Repeated mobile broadcasts send nothing. After WIFI or NONE, the next
                        // connected mobile network sends exactly one 10010.
                        if (_previousNetworkType != NETWORK_TYPE_MOBILE) {
                            _previousNetworkType = NETWORK_TYPE_MOBILE;

                            Thread mobileThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    notifier.eventNotify(10010, null);
                                }
                            });
                            mobileThread.start();
                        }
                        return;
                    }
                }

                // Reached when Wi-Fi is active but not connected, or when the mobile network is
                // not CONNECTED. Unlike the mobile case, 10011 is sent every time, even if the
                // type was already NONE.
                _previousNetworkType = NETWORK_TYPE_NONE;
                notifier.eventNotify(10011, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
