/*
 * Stubs one online camera with a newer firmware published for it, then reaches its firmware screen
 * through the camera list's long-press menu. It starts the upgrade and plays the camera's side by
 * stubbing the camera back with the new version, so the screen can finish the process and report
 * it current.
 */
package com.fenvedex.thehome.settings;

import android.content.DialogInterface;

import com.fenvedex.thehome.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Firmware update: a published firmware is offered, downloaded, and once the rebooted camera reports it, up to date. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    @Test
    public void publishedFirmwareIsInstalled() {
        AppDriver.account("firmware@example.com", "Secret123");
        AppDriver.stub("POST", "/stub/camera?customer=firmware@example.com&name=Porch&status=online&id=FW1");
        AppDriver.stub("POST", "/stub/firmware?id=FW1&version=1.1.0");
        AppDriver app = new AppDriver().signIn("firmware@example.com", "Secret123");

        // The list is given time to settle before the long press on item 0, the only camera.
        app.click("navigation_devices").waitForText("lv_contentsList", 10000).settle(1500).longClickItem("lv_contentsList", 0);
        assertTrue(app.screen(), app.screen().contains("\"Upgrade\""));
        // The menu item at index 2 opens the camera's settings, known by the camera name field.
        // About and Firmware then lead to the version screen.
        app.chooseItem(2).waitForText("tv_camera_name_value", 10000).click("rl_about_camera").click("rl_firmware_version")
                .waitForText("tv_latest_fw_version_value: \"1.1.0\"", 5000);
        assertTrue(app.screen(), app.screen().contains("A newer firmware version is available."));

        // The restart message gets up to 40 seconds, the longest wait in the test.
        app.click("btn_update").clickDialog(DialogInterface.BUTTON_POSITIVE).waitForText("The camera is restarting", 40000);
        // the camera's part: it comes back with the new firmware installed
        AppDriver.stub("POST", "/stub/camera?customer=firmware@example.com&id=FW1&firmware=1.1.0");
        // The progress screen finishes only after the camera stub above reports 1.1.0. Closing it
        // shows the firmware values again, now with 1.1.0 current.
        app.waitForText("The firmware is upgraded.", 30000).click("iv_process_complete")
                .waitForText("tv_curr_fw_version_value: \"1.1.0\"", 5000);
        assertTrue(app.screen(), app.screen().contains("The firmware is up to date."));
    }
}
