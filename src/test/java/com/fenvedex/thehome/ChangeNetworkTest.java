/*
 * Moves a seeded camera from Wi-Fi network OldNet to NewNet through About camera, then Network.
 * The test plays the camera's side by re-posting the camera to the stub with the new SSID once the
 * app shows its connecting step. It then waits for the completion icon and checks that the network
 * screen reports NewNet.
 */
package com.fenvedex.thehome;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

/** Moving a camera to another Wi-Fi network from its network settings. */
@RunWith(RobolectricTestRunner.class)
public class ChangeNetworkTest {

    @Test
    public void changeCameraNetworkFromItsSettings() {
        // Sends Robolectric's captured log output to standard output, so the app's logs appear
        // while the long waits run.
        ShadowLog.stream = System.out;
        AppDriver.account("net1@example.com", "Secret123!");
        AppDriver.stub("POST", "/stub/camera?customer=net1@example.com&id=NETCAM1&name=Porch&status=online&ssid=OldNet");
        AppDriver app = new AppDriver().signIn("net1@example.com", "Secret123!");
        app.openCameraSettings(0);
        app.click("rl_about_camera").click("rl_network");
        assertTrue(app.screen(), app.screen().contains("tv_ssid_value: \"OldNet\""));
        app.click("btn_done");
        // From here the phone's Wi-Fi scan finds NewNet.
        app.wifiInRange("NewNet");
        app.type("et_wifi_password", "new pass").click("btn_continue");
        AddCameraTest.waitUntil(app, () -> app.screen().contains("tv_connecting"), 15000);
        // the camera's part: it joined the new network and reports it to the cloud
        AppDriver.stub("POST", "/stub/camera?customer=net1@example.com&id=NETCAM1&ssid=NewNet");
        AddCameraTest.waitUntil(app, () -> app.view("iv_process_complete").getVisibility() == View.VISIBLE, 40000);
        assertTrue(app.screen(), app.screen().contains("tv_progress: \"The camera is connected to the new wireless network.\""));
        app.click("iv_process_complete").settle(1000);
        String screen = app.screen();
        assertTrue(screen, screen.contains("tv_ssid_value: \"NewNet\""));
    }
}
