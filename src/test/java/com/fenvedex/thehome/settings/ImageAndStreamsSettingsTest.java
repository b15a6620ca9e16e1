/*
 * Changes three settings on their own pages and checks each on the stubbed cloud: the
 * live-streaming resolution (Stream0Resolution), the cloud-storage frame rate (Stream1Framerate)
 * and the audio sensitivity (AudioAlertSensitivity). Every page is entered from the camera's
 * settings list and left with back() before the next one. After a relaunch the values are only
 * awaited on screen, so a value the app fails to reload shows as a timeout rather than as an
 * assertion failure.
 */
package com.fenvedex.thehome.settings;

import com.fenvedex.thehome.AppDriver;
import com.fenvedex.thehome.ui.ScrPerimeterSecurityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Image and streams: live-streaming resolution, cloud-storage frame rate and audio sensitivity are
 * kept on the cloud and shown again after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageAndStreamsSettingsTest {

    @Test
    public void streamsAndAudioSensitivitySurviveRestart() {
        AppDriver.account("streams@example.com", "Secret123");
        AppDriver.stub("POST", "/stub/camera?customer=streams@example.com&name=Porch&status=online&id=IMG1");
        AppDriver app = new AppDriver().signIn("streams@example.com", "Secret123").openCameraSettings(0);

        // Each page's starting value (720P here, frame rate 10 below) is awaited before the
        // change, so a different default fails at that wait rather than later.
        app.click("rl_live_streaming").waitForText("tv_resolution_value: \"720P\"", 5000)
                .click("rl_resolution").click("radio_wvga").click("iv_save")
                .waitForText("tv_resolution_value: \"WVGA\"", 10000).back();
        assertEquals("WVGA", AppDriver.cameraSetting("IMG1", "Stream0Resolution"));

        app.click("rl_cloud_storage").waitForText("tv_frame_rate_value: \"10\"", 5000)
                .click("rl_frame_rate").click("radio_5").click("iv_save")
                .waitForText("tv_frame_rate_value: \"5\"", 10000).back();
        assertEquals("5", AppDriver.cameraSetting("IMG1", "Stream1Framerate"));

        // Slider position 4 must read Highest on screen but reach the cloud as "5", so the label
        // and the stored number are checked separately.
        app.waitForText("tv_audio_sensitivity_value: \"Normal\"", 5000).click("rl_audio_sensitivity")
                .seek("sb_audio_sensitivity", 4).click("iv_save")
                .waitForText("tv_audio_sensitivity_value: \"Highest\"", 10000);
        assertEquals("5", AppDriver.cameraSetting("IMG1", "AudioAlertSensitivity"));

        app.relaunch();
        app.waitFor(ScrPerimeterSecurityNew.class, 20000);
        // Audio sensitivity sits on the settings list itself and is checked first; the two streams
        // are then reopened one by one.
        app.settle(1500).openCameraSettings(0).waitForText("tv_audio_sensitivity_value: \"Highest\"", 5000);
        app.click("rl_live_streaming").waitForText("tv_resolution_value: \"WVGA\"", 5000).back();
        app.click("rl_cloud_storage").waitForText("tv_frame_rate_value: \"5\"", 5000);
    }
}
