/*
 * Signs in to an account with two stubbed cameras and deletes the first through the camera list's
 * long-press menu and its confirm dialog. It then checks the list, the cloud's device list and the
 * home screen's count.
 */
package com.fenvedex.thehome.main;

import android.content.DialogInterface;

import com.fenvedex.thehome.AppDriver;
import com.welriro.videocloudsdk.datamodels.IVCustomer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A camera deleted from the list's long-press menu is gone from the list and from the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class CameraDeletionTest {

    @Test
    public void longPressDeleteRemovesCameraFromListAndCloud() {
        AppDriver.account("del@example.com", "Secret123");
        AppDriver.stub("POST", "/stub/camera?customer=del@example.com&name=Porch&status=online&id=DELCAM1");
        AppDriver.stub("POST", "/stub/camera?customer=del@example.com&name=Garden&status=offline&id=DELCAM2");
        AppDriver app = new AppDriver().signIn("del@example.com", "Secret123");
        app.click("navigation_devices").waitForText("tv_camera_name: \"Garden\"", 10000);

        // Row 0 is Porch (DELCAM1), since Garden is the row left afterwards.
        app.longClickRow("lv_contentsList", 0);
        assertTrue(app.screen(), app.screen().contains("Delete"));
        // Item 1, the second in the menu, is the one that asks to delete the camera.
        app.clickDialogItem(1);
        assertTrue(app.screen(), app.screen().contains("message: \"Delete this camera?\""));
        // The title's count drops to 1 once the deletion is done.
        app.clickDialog(DialogInterface.BUTTON_POSITIVE).waitForText("tv_title: \"Cameras (1)\"", 10000);

        List<String> rows = app.rows("lv_contentsList");
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("tv_camera_name: \"Garden\""));
        // Reads the customer's devices straight from the cloud stub: DELCAM1 must be gone while
        // DELCAM2 stays.
        String cloudCameras = AppDriver.stub("GET", "/dms/customer/" + IVCustomer.getInstance().getCustomerId() + "/device");
        assertFalse(cloudCameras, cloudCameras.contains("DELCAM1"));
        assertTrue(cloudCameras, cloudCameras.contains("DELCAM2"));

        // the home screen counts what is left
        app.click("navigation_home").waitForText("tv_cameras_count: \"1\"", 10000);
    }
}
