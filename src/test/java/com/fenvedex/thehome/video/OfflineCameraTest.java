/*
 * A camera registered as offline is opened from the device list, and the app asks the question
 * stored as msg_camera_offline_change_settings. Answering No still leads to the live view, which
 * shows the offline message and neither the Live label nor the snapshot button.
 */
package com.fenvedex.thehome.video;

import android.content.DialogInterface;

import com.fenvedex.thehome.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OfflineCameraTest {

    /** An offline camera: the code's question, and (No) its live view with the offline message. */
    @Test
    public void offlineCameraShowsItsMessage() {
        AppDriver.account("off@example.com", "Secret123");
        AppDriver.stub("POST", "/stub/camera?customer=off@example.com&name=Shed&status=offline&id=CAMOFF1");
        AppDriver app = new AppDriver().signIn("off@example.com", "Secret123");
        app.click("navigation_devices").waitForText("tv_camera_name: \"Shed\"", 10000);

        // The expected question is read from the string resource, so rewording it does not break
        // the test.
        app.clickRow("lv_contentsList", 0)
                .waitForText(app.app().getString(com.fenvedex.thehome.R.string.msg_camera_offline_change_settings), 10000);
        app.clickDialog(DialogInterface.BUTTON_NEGATIVE).waitForText("tv_camera_offline: \"The camera is offline.\"", 10000);
        String screen = app.screen();
        assertTrue(screen, screen.contains("tv_title: \"Live view\"") && screen.contains("tv_camera_name: \"Shed\""));
        // Either view showing fails the test, and the screen text is printed with the failure.
        assertFalse(screen, screen.contains("tv_live") || screen.contains("iv_snapshot"));
    }
}
