package com.fenvedex.thehome.settings;

import android.content.DialogInterface;

import com.fenvedex.thehome.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the settings screens apply before and after saving: name length, sensitivity floor, a refused update. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

    @Test
    public void nameAndSensitivityRangesAndRefusedUpdateKeepTheOldValue() {
        AppDriver.account("rules@example.com", "Secret123");
        AppDriver.stub("POST", "/stub/camera?customer=rules@example.com&name=Porch&status=online&id=RUL1");
        AppDriver app = new AppDriver().signIn("rules@example.com", "Secret123").openCameraSettings(0);

        // a blank name, confirmed in the save prompt, and a 33-character name are both refused
        app.click("rl_camera_name").type("et_camera_name_value", "  ").back().clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("The camera name must be 1 to 32 characters long.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        app.type("et_camera_name_value", "A camera name of thirty-three chr").click("iv_save");
        assertEquals("The camera name must be 1 to 32 characters long.", ShadowToast.getTextOfLatestToast());
        assertEquals("Porch", AppDriver.cameraSetting("RUL1", "deviceName"));
        app.type("et_camera_name_value", "Porch").back().waitForText("tv_camera_name_value: \"Porch\"", 5000);

        // motion sensitivity does not go below 30
        app.click("rl_video_analytics").click("rl_sensitivity").seek("sb_sensitivity", 10);
        assertTrue(app.screen().contains("tv_set_value: \"30%\""));
        app.click("iv_save").waitForText("tv_sensitivity_value: \"30\"", 10000);
        assertEquals("30", AppDriver.cameraSetting("RUL1", "Sensitivity"));
        app.back().waitForText("tv_camera_name_value", 5000);

        // the camera goes offline: the cloud refuses the new frame rate, the code's error shows
        // and the cloud keeps the old value
        AppDriver.stub("POST", "/stub/camera?customer=rules@example.com&id=RUL1&status=offline");
        app.click("rl_live_streaming").click("rl_frame_rate").click("radio_5").click("iv_save")
                .waitForText("The camera settings could not be updated. device is offline", 10000);
        assertEquals("15", AppDriver.cameraSetting("RUL1", "Stream0Framerate"));
        assertTrue(app.screen().contains("radio_5"));
    }
}
