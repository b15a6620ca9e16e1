/*
 * Registers an account and one online camera on the stubbed cloud, signs in and opens that
 * camera's settings. The alarm input, the name and the time zone are then changed in turn, and
 * after each save the cloud must hold the new value under its key (AlarmInEnable, deviceName,
 * Timezone). After a relaunch the same pages are reopened and must show the saved values again.
 */
package com.fenvedex.thehome.settings;

import com.fenvedex.thehome.AppDriver;
import com.fenvedex.thehome.ui.ScrPerimeterSecurityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** General camera settings: name, time zone and the alarm input are kept on the cloud and shown again after a restart. */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsTest {

    @Test
    public void renameCameraAndChangeTimeZoneSurviveRestart() {
        AppDriver.account("general@example.com", "Secret123");
        AppDriver.stub("POST", "/stub/camera?customer=general@example.com&name=Porch&status=online&id=GEN1");
        AppDriver app = new AppDriver().signIn("general@example.com", "Secret123").openCameraSettings(0);

        app.toggle("toggle_alarm_in").settle(1500);
        assertEquals("1", AppDriver.cameraSetting("GEN1", "AlarmInEnable"));
        app.click("rl_camera_name").type("et_camera_name_value", "Front door").click("iv_save")
                .waitForText("tv_camera_name_value: \"Front door\"", 10000);
        assertEquals("Front door", AppDriver.cameraSetting("GEN1", "deviceName"));

        // chooseItem(3) picks the zone by its place in the list, so the expected
        // America/Los_Angeles ties this step to the order of that list.
        app.click("rl_about_camera").click("rl_timezone").touch("et_timezone").chooseItem(3).click("iv_save")
                .waitForText("tv_timezone_value: \"America/Los_Angeles\"", 10000);
        assertEquals("America/Los_Angeles", AppDriver.cameraSetting("GEN1", "Timezone"));

        // Firmware is only read: version 1.0.0 and the up-to-date message are expected, and
        // nothing on this page is saved.
        app.click("rl_firmware_version").waitForText("tv_curr_fw_version_value: \"1.0.0\"", 5000);
        assertTrue(app.screen().contains("The firmware is up to date."));

        app.relaunch();
        app.waitFor(ScrPerimeterSecurityNew.class, 20000);
        app.settle(1500).openCameraSettings(0);
        // The screen text is the assertion message, so a failure prints what was shown.
        assertTrue(app.screen(), app.screen().contains("tv_camera_name_value: \"Front door\""));
        assertTrue(app.screen(), app.screen().contains("toggle_alarm_in: \"On\""));
        app.click("rl_about_camera").waitForText("tv_timezone_value: \"America/Los_Angeles\"", 5000);

        // saving the stored zone unchanged keeps it
        app.click("rl_timezone").click("iv_save").waitForText("tv_timezone_value: \"America/Los_Angeles\"", 10000);
        assertEquals("America/Los_Angeles", AppDriver.cameraSetting("GEN1", "Timezone"));
    }
}
