package com.fenvedex.thehome;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvedex.thehome.ui.FragmentAddCameraStep5;
import com.fenvedex.thehome.ui.controller.AddCameraStep5Controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertTrue;

/** The add-camera flow's error paths: no Wi-Fi network chosen, and a camera that never registers. */
@RunWith(RobolectricTestRunner.class)
public class AddCameraRulesTest {

    @Test
    public void noNetworkChosenAndCameraThatNeverAppears() throws Exception {
        ShadowLog.stream = System.out;
        AppDriver.account("rule1@example.com", "Secret123!");
        AppDriver.stub("POST", "/stub/camera?customer=rule1@example.com&name=Porch&status=online");
        AppDriver app = new AppDriver().signIn("rule1@example.com", "Secret123!");
        app.click("navigation_devices").settle(1000);

        // no network in range: the Wi-Fi name stays on its prompt, and Next asks for one
        app.click("iv_add_camera");
        app.wifiInRange();
        app.type("et_wifi_password", "pass word1").click("ll_next");
        assertTrue(app.screen(), app.screen().contains("Please choose a wireless network."));
        app.clickDialog(DialogInterface.BUTTON_POSITIVE).click("ll_prev");

        // a network chosen, but the camera never registers against the QR code's token
        // (a wrong password ends the same way: the camera cannot join and never appears)
        app.click("iv_add_camera");
        app.wifiInRange("HomeNet");
        app.type("et_wifi_password", "wrong").click("ll_next");
        AddCameraTest.waitUntil(app, () -> app.screen().contains("tv_add_camera_message"), 15000);
        app.click("ll_next").click("ll_next");
        // Step 5 gives the camera eight progress steps of 15 s; let those two minutes pass at once:
        // its timer's next step is the one past the last.
        FragmentAddCameraStep5 step5 = null;
        for (Fragment fragment : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentAddCameraStep5) {
                step5 = (FragmentAddCameraStep5) fragment;
            }
        }
        Field controller = FragmentAddCameraStep5.class.getDeclaredField("_controller");
        controller.setAccessible(true);
        Field steps = AddCameraStep5Controller.class.getDeclaredField("_counterUpdateUi");
        steps.setAccessible(true);
        steps.setInt(controller.get(step5), AddCameraStep5Controller.MAX_UI_UPDATE_ITERATIONS);
        AddCameraTest.waitUntil(app, () -> app.screen().contains("iv_retry"), 25000);
        String screen = app.screen();
        assertTrue(screen, screen.contains("tv_title: \"Error\"")
                && screen.contains("The camera is unable to connect to the wireless network."));
        app.click("iv_cancel").settle(1500);
        assertTrue(app.screen(), app.screen().contains("Cameras (1)"));
    }
}
