/*
 * Saves a minimum person size and an arm schedule, checks both on the stubbed cloud, relaunches
 * and expects the pages to show them again. It then saves an intrusion area and leaves a later
 * change unsaved. Last, it turns the screen while the time picker is open. Views named for tablets
 * (sb_width_tablet, tv_set_value_width_tablet) are driven here in the default configuration.
 */
package com.fenvedex.thehome.settings;

import com.fenvedex.thehome.AppDriver;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.ScrPerimeterSecurityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Video analytics: the person size and the arm schedule are kept on the cloud and shown again after a restart. */
@RunWith(RobolectricTestRunner.class)
public class VideoAnalyticsSettingsTest {

    @Test
    public void personSizeAndArmScheduleSurviveRestart() {
        AppDriver.account("analytics@example.com", "Secret123");
        AppDriver.stub("POST", "/stub/camera?customer=analytics@example.com&name=Porch&status=online&id=VA1");
        AppDriver app = new AppDriver().signIn("analytics@example.com", "Secret123").openCameraSettings(0);

        // The width starts at 10%; the sliders move it to 30 and the height to 25, and these reach
        // the cloud as plain numbers without the percent sign.
        app.click("rl_video_analytics").click("rl_person_size").click("rl_min_size")
                .waitForText("tv_set_value_width_tablet: \"10%\"", 5000)
                .seek("sb_width_tablet", 30).seek("sb_height_tablet", 25).click("iv_save_person_size")
                .waitForText("rl_min_size", 10000);
        assertEquals("30", AppDriver.cameraSetting("VA1", "PeopleMinWidth"));
        assertEquals("25", AppDriver.cameraSetting("VA1", "PeopleMinHeight"));
        app.back().back().waitForText("tv_camera_name_value", 5000);

        // Toggling cb_saturday leaves the repeat days stored as "1,2,3,4,5,6", and after the
        // restart that box reads as checked.
        app.click("rl_arm_schedular").toggle("toggle_arm_schedular").touch("et_start_time").pickTime(22, 15)
                .toggle("cb_saturday").click("iv_save_arm").waitForText("tv_camera_name_value", 10000);
        assertEquals("1", AppDriver.cameraSetting("VA1", "ARMScheduleEnable"));
        assertEquals("1,2,3,4,5,6", AppDriver.cameraSetting("VA1", "ARMRepeatDays"));
        // The raw stored start time is kept only to compare after the restart, so its format is
        // not fixed by this test; on screen the picked 22:15 must read 10:15 PM.
        String start = AppDriver.cameraSetting("VA1", "ARMStartTime");

        app.relaunch();
        app.waitFor(ScrPerimeterSecurityNew.class, 20000);
        app.settle(1500).openCameraSettings(0);
        app.click("rl_arm_schedular").waitForText("et_start_time: \"10:15 PM\"", 5000);
        assertEquals(true, ((android.widget.CompoundButton) app.view("cb_saturday")).isChecked());
        assertEquals(start, AppDriver.cameraSetting("VA1", "ARMStartTime"));
        app.back().click("rl_video_analytics").click("rl_person_size").click("rl_min_size")
                .waitForText("tv_set_value_width_tablet: \"30%\"", 5000).waitForText("tv_set_value_height_tablet: \"25%\"", 5000);

        // select all, then leave without saving: the camera keeps its saved area
        app.back().back().click("rl_intrusion_area").click("btn_clear_all").click("img_btn_3").click("iv_save")
                .waitForText("tv_camera_name_value", 10000);
        // Clearing all areas and choosing img_btn_3 stores IntrusionArea as "3".
        assertEquals("3", AppDriver.cameraSetting("VA1", "IntrusionArea"));
        // BUTTON_NEGATIVE answers the prompt shown on leaving with an unsaved selection.
        app.click("rl_video_analytics").click("rl_intrusion_area").click("btn_select_all").click("iv_back")
                .clickDialog(android.content.DialogInterface.BUTTON_NEGATIVE).waitForText("tv_camera_name_value", 10000);
        // Reads the app's own camera list rather than the cloud, so a selection kept only in the
        // app would also fail here.
        assertEquals("3", VCCameraList.getInstance().getCameraById("VA1").getIntrusionArea());

        // the phone turned while the time picker shows: the picker comes back and still sets its field
        app.click("rl_arm_schedular").touch("et_end_time").rotate().pickTime(6, 30)
                .waitForText("et_end_time: \"06:30 AM\"", 5000);
    }
}
