/*
 * Opens the only camera's live view from the device list, then takes a snapshot and starts and
 * stops a recording. It then goes back and checks that the camera's stream has been disconnected.
 * The P2P URL and stream state are read from P2PManagementFacade, so the checks cover the
 * streaming layer as well as the screen.
 */
package com.fenvedex.thehome.video;

import com.fenvedex.thehome.AppDriver;
import com.welriro.ivp2p.IVP2P;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {

    @Test
    public void tapCameraPlaysLiveSnapshotRecordAndCloseStopsStream() {
        AppDriver.account("live@example.com", "Secret123");
        AppDriver.stub("POST", "/stub/camera?customer=live@example.com&name=Porch&status=online&id=CAMLIVE1");
        AppDriver app = new AppDriver().signIn("live@example.com", "Secret123");
        app.click("navigation_devices").waitForText("tv_camera_name: \"Porch\"", 10000);

        app.clickRow("lv_contentsList", 0).waitForText("tv_live: \"Live\"", 15000);
        String screen = app.screen();
        assertTrue(screen, screen.contains("tv_title: \"Live view\"") && screen.contains("tv_camera_name: \"Porch\""));
        // The stream for CAMLIVE1 is expected at a local RTSP address that ends in the camera id.
        assertEquals("rtsp://127.0.0.1/live/CAMLIVE1", P2PManagementFacade.getInstance().getP2PUrl("CAMLIVE1"));

        app.click("iv_snapshot").waitForText("toast: The snapshot is saved.", 10000);

        // The awaited text stops after 0:0 with no closing quote, so it matches the timer's first
        // moments whatever digits follow.
        app.click("iv_record").waitForText("tv_recording_timer: \"0:0", 10000);
        app.click("iv_record").settle(1500);
        // A second tap on the record button must remove the timer view from the screen.
        assertFalse(app.screen(), app.screen().contains("tv_recording_timer"));

        app.click("iv_back").waitForText("tv_title: \"Cameras (1)\"", 10000);
        // Leaving the live view must end the stream: once the camera list shows, the facade
        // reports STATE_DISCONNECTED for this camera.
        assertEquals(IVP2P.State.STATE_DISCONNECTED, P2PManagementFacade.getInstance().getP2PStreamStatusForCamID("CAMLIVE1"));
    }
}
