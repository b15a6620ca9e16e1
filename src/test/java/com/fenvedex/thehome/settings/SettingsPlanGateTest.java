/*
 * Sets up two cameras for one account, and only the second gets a cloud7 subscription. The first
 * camera therefore keeps the free plan. On each camera the test picks continuous recording on the
 * record-mode page and saves it. The free camera gets the upgrade prompt and recordingMode stays
 * "0". The paid camera is saved with "1".
 */
package com.fenvedex.thehome.settings;

import android.content.DialogInterface;

import com.fenvedex.thehome.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Continuous recording is a plan feature: refused on the free plan, saved on a paid one. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPlanGateTest {

    @Test
    public void continuousRecordingNeedsAPaidPlan() {
        AppDriver.account("gate@example.com", "Secret123");
        AppDriver.stub("POST", "/stub/camera?customer=gate@example.com&name=Free&status=online&id=GATE1");
        AppDriver.stub("POST", "/stub/camera?customer=gate@example.com&name=Paid&status=online&id=GATE2");
        AppDriver.stub("POST", "/stub/subscription?customer=gate@example.com&camera=GATE2&plan=cloud7");
        AppDriver app = new AppDriver().signIn("gate@example.com", "Secret123");

        // Cameras are opened by name here, as both are in the list.
        app.openCameraSettings("Free")
                .click("rl_cloud_storage").click("rl_record_mode").waitForText("radio_continuous_RM", 10000)
                .click("radio_continuous_RM").click("iv_save")
                .waitForText("Continuous recording needs a service plan. Upgrade now?", 5000)
                .clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("0", AppDriver.cameraSetting("GATE1", "recordingMode"));
        // Event mode is picked again before three back steps return to the camera list
        // (lv_contentsList), where the paid camera is then opened.
        app.click("radio_event_RM").back().back().back().waitForText("lv_contentsList", 10000);

        app.openCameraSettings("Paid")
                .click("rl_cloud_storage").click("rl_record_mode").waitForText("radio_continuous_RM", 10000)
                .click("radio_continuous_RM").click("iv_save").waitForText("The camera settings are updated.", 10000);
        assertEquals("1", AppDriver.cameraSetting("GATE2", "recordingMode"));
    }
}
