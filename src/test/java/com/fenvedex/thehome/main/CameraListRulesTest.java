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
import static org.junit.Assert.assertTrue;

/**
 * The camera list's rules: online state follows the cloud (home counts the offline cameras), a
 * failed deletion says so and keeps the camera, and tapping an offline camera asks to set it up again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class CameraListRulesTest {

    @Test
    public void onlineStateDeleteFailureAndOfflineTap() {
        AppDriver.account("rules@example.com", "Secret123");
        AppDriver.stub("POST", "/stub/camera?customer=rules@example.com&name=Porch&status=online&id=RULECAM1");
        AppDriver.stub("POST", "/stub/camera?customer=rules@example.com&name=Garden&status=offline&id=RULECAM2");
        AppDriver app = new AppDriver().signIn("rules@example.com", "Secret123");
        app.waitForText("tv_offline_cameras_count: \"1\"", 10000);

        // Porch goes offline on the cloud: home counts two offline, the list shows both offline
        AppDriver.stub("POST", "/stub/camera?customer=rules@example.com&id=RULECAM1&status=offline");
        app.click("navigation_devices").click("navigation_home").waitForText("tv_offline_cameras_count: \"2\"", 10000);
        app.click("navigation_devices").waitForText("tv_camera_name: \"Garden\"", 10000);
        List<String> rows = app.rows("lv_contentsList");
        assertTrue(rows.toString(), rows.get(0).contains("tv_offline: \"camera is offline\"")
                && rows.get(1).contains("tv_offline: \"camera is offline\""));

        // Garden was removed by another client meanwhile (after the list fetched its details, which
        // a removed camera would fail): deleting it here fails and says so
        app.settle(2500);
        AppDriver.stub("DELETE", "/dms/customer/" + IVCustomer.getInstance().getCustomerId() + "/device/RULECAM2");
        app.longClickRow("lv_contentsList", 1).clickDialogItem(1).clickDialog(DialogInterface.BUTTON_POSITIVE);
        app.waitForText("message: \"The camera could not be deleted.\"", 10000);
        app.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.screen(), app.screen().contains("tv_title: \"Cameras (2)\""));

        // tapping an offline camera asks whether to set it up again
        app.clickRow("lv_contentsList", 0);
        app.waitForText("message: \"The camera is offline. Do you want to set it up again?\"", 10000);
        assertEquals(2, app.rows("lv_contentsList").size());
    }
}
