/*
 * Drives the connectivity broadcast through Robolectric's shadow ConnectivityManager while a
 * camera's live view is open. Losing the network must leave the live view showing and make no
 * stream request. Regaining it on mobile data must produce exactly one stream request, counted
 * from log lines under the P2P tag.
 */
package com.fenvedex.thehome;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {

    private static long streamRequests() {
        // ShadowLog keeps entries from the test's start, so this count is cumulative: it must be 0
        // after the loss and 1 after the return.
        return ShadowLog.getLogsForTag("P2P").stream().filter(log -> log.msg.contains("REQUEST STREAM")).count();
    }

    @Test
    public void lostNetworkChangesNothingAndItsReturnRequestsTheLiveStreamAgain() {
        AppDriver.account("net@example.com", "Secret123");
        AppDriver.stub("POST", "/stub/camera?customer=net@example.com&name=Porch&status=online");
        AppDriver app = new AppDriver().signIn("net@example.com", "Secret123");
        app.click("navigation_devices").waitForText("tv_camera_name: \"Porch\"", 10000);
        app.clickRow("lv_contentsList", 0).waitForText("tv_live: \"Live\"", 15000);
        ConnectivityManager connectivity = (ConnectivityManager) app.app().getSystemService(Context.CONNECTIVITY_SERVICE);

        // the phone loses its network: the receiver raises 10011, which no screen acts on
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Sent after the shadow is changed, so a receiver reading the active network at this point
        // finds none.
        app.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.settle(1000);
        assertEquals(0, streamRequests());
        assertTrue(app.screen().contains("tv_live: \"Live\""));

        // it comes back on mobile data: the live player asks for its stream again
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.settle(1000);
        // Because the count is cumulative and was 0 before, this single request comes from the
        // return alone.
        assertEquals(1, streamRequests());
        app.waitForText("tv_live: \"Live\"", 10000);
    }
}
