/*
 * Checks that on a large landscape configuration the main screen counts two cameras, one of them
 * offline, and that the Cameras tab fills its list through the tablet adapter, which puts both
 * cameras into a single row. The qualifiers on the class put Robolectric into that configuration,
 * so the tablet check and the choice of adapter both depend on them.
 */
package com.fenvedex.thehome.main;

import com.fenvedex.thehome.AppDriver;
import com.fenvedex.thehome.ui.CamerasListAdapterTablet;
import com.fenvedex.thehome.utilities.DeviceUtils;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** On a tablet the camera list uses the tablet adapter: three cameras side by side in a landscape row,
 * an empty place stays blank. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TabletCameraListTest {

    @Test
    public void tabletListShowsCamerasSideBySide() {
        AppDriver.account("tab@example.com", "Secret123");
        AppDriver.stub("POST", "/stub/camera?customer=tab@example.com&name=Porch&status=online");
        AppDriver.stub("POST", "/stub/camera?customer=tab@example.com&name=Garden&status=offline");
        AppDriver app = new AppDriver().signIn("tab@example.com", "Secret123");
        // Fails early if the configuration is not read as a tablet, because the adapter and row
        // asserts below only hold then.
        assertTrue(DeviceUtils.isTabletDevice());
        app.waitForText("tv_offline_cameras_count: \"1\"", 10000);
        assertTrue(app.screen(), app.screen().contains("tv_cameras_count: \"2\""));

        // Waiting for the second camera's name makes sure the list is filled before the adapter
        // and its rows are read.
        app.click("navigation_devices").waitForText("Garden", 10000);
        ListView list = (ListView) app.view("lv_contentsList");
        assertTrue(list.getAdapter() instanceof CamerasListAdapterTablet);
        List<String> rows = app.rows("lv_contentsList");
        // Two cameras make one row, since a row holds up to three. Both cameras share that row,
        // and its right-hand place does not appear in the dump.
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Porch") && rows.get(0).contains("Garden")
                && rows.get(0).contains("tv_offline: \"camera is offline\"") && !rows.get(0).contains("ll_camera_list_item_right"));
    }
}
