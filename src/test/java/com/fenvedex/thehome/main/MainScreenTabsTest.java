package com.fenvedex.thehome.main;

import com.fenvedex.thehome.AppDriver;
import com.fenvedex.thehome.ui.ScrPerimeterSecurityNew;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Main screen: the bottom bar switches home, cameras, events and more; Back asks to exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTabsTest {

    @Test
    public void bottomBarSwitchesTabsAndBackAsksToExit() {
        AppDriver.account("tabs@example.com", "Secret123");
        AppDriver.stub("POST", "/stub/camera?customer=tabs@example.com&name=Porch&status=online");
        AppDriver.stub("POST", "/stub/camera?customer=tabs@example.com&name=Garden&status=offline");
        AppDriver app = new AppDriver().signIn("tabs@example.com", "Secret123");

        // home: two cameras, one of them offline
        app.waitForText("tv_offline_cameras_count: \"1\"", 10000);
        assertTrue(app.screen(), app.screen().contains("tv_cameras_count: \"2\""));

        app.click("navigation_devices").waitForText("tv_title: \"Cameras (2)\"", 10000);
        app.click("navigation_events").waitForText("btn_alerts_all", 10000);
        assertFalse(app.screen().contains("tv_cameras_count"));
        app.click("navigation_more").waitForText("btn_logout", 10000);
        assertTrue(app.screen(), app.screen().contains("tv_version"));

        // Back on a tab asks to exit; Cancel keeps the main screen and its tab
        app.back();
        assertTrue(app.screen(), app.screen().contains("message: \"Do you want to exit the app?\""));
        app.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(app.current() instanceof ScrPerimeterSecurityNew);
        assertTrue(app.screen(), app.screen().contains("btn_logout"));

        // home again; its cameras card opens the camera list and highlights the Cameras tab
        app.click("navigation_home").waitForText("tv_cameras_count: \"2\"", 10000);
        app.click("ll_cameras").waitForText("tv_title: \"Cameras (2)\"", 10000);
        assertTrue(app.screen(), app.screen().contains("largeLabel: \"Cameras\""));
    }
}
