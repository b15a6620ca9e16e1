/*
 * Runs under the xlarge-land qualifier and reaches live streaming through the device list's
 * long-click menu instead of openCameraSettings. It then checks that the radio_enable button is
 * checked while the stubbed cloud holds EnableABR as "1".
 */
package com.fenvedex.thehome.settings;

import com.fenvedex.thehome.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** On a tablet, live streaming shows the camera's adaptive bit rate as the cloud keeps it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TabletLiveStreamingTest {

    @Test
    public void adaptiveBitRateShownAsStored() {
        AppDriver.account("streamstab@example.com", "Secret123");
        AppDriver.stub("POST", "/stub/camera?customer=streamstab@example.com&name=Porch&status=online&id=IMG2");
        AppDriver app = new AppDriver().signIn("streamstab@example.com", "Secret123");
        // chooseItem(2) picks a menu entry by position; radio_monitor_light showing confirms the
        // live-streaming page is open.
        app.click("navigation_devices").waitForText("Porch", 10000).longClick("ll_camera_list_item_left").chooseItem(2)
                .click("rl_live_streaming").waitForText("radio_monitor_light", 5000);
        assertEquals("1", AppDriver.cameraSetting("IMG2", "EnableABR"));
        assertTrue(((android.widget.RadioButton) app.view("radio_enable")).isChecked());
    }
}
