/*
 * Subscribes a camera to the basic plan and opens its live view. A tap on the archive entry must
 * then bring the upgrade prompt for continuous recording, and the timeline scale (tl_scale) must
 * not show.
 */
package com.fenvedex.thehome.video;

import com.fenvedex.thehome.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class RecordedViewPlanTest {

    /** Recorded video is a plan feature: a camera without continuous recording is offered an upgrade. */
    @Test
    public void recordedViewNeedsAContinuousRecordingPlan() {
        AppDriver.account("plan@example.com", "Secret123");
        AppDriver.stub("POST", "/stub/camera?customer=plan@example.com&name=Gate&status=online&id=CAMPLAN1");
        AppDriver.stub("POST", "/stub/subscription?customer=plan@example.com&camera=CAMPLAN1&plan=basic");
        AppDriver app = new AppDriver().signIn("plan@example.com", "Secret123");
        app.click("navigation_devices").waitForText("tv_camera_name: \"Gate\"", 10000);
        app.clickRow("lv_contentsList", 0).waitForText("tv_live: \"Live\"", 15000);

        app.click("rl_archive").waitForText("Continuous recording needs a service plan. Upgrade now?", 10000);
        // The prompt appearing is not enough: the timeline must also stay hidden behind it.
        assertFalse(app.screen(), app.screen().contains("tl_scale"));
    }
}
