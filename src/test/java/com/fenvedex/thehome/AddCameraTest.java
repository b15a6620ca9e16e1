/*
 * Runs the add-camera flow against the stub cloud: sign in with one seeded camera, enter Wi-Fi
 * details, decode the QR code shown, register as the camera with its token, then check the
 * finished step and the list. waitUntil polls at the steps that finish on background work.
 */
package com.fenvedex.thehome;

import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Adding a camera: Wi-Fi details, the QR code the camera reads, the camera registering, the list. */
@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {

    @Test
    public void addCameraFromTheListThroughTheQrCode() throws Exception {
        ShadowLog.stream = System.out;
        AppDriver.account("add1@example.com", "Secret123!");
        // The seeded camera makes the list read Cameras (1) beforehand, so Cameras (2) at the end
        // proves the new camera was added.
        AppDriver.stub("POST", "/stub/camera?customer=add1@example.com&name=Porch&status=online");
        AppDriver app = new AppDriver().signIn("add1@example.com", "Secret123!");
        app.click("navigation_devices").settle(1000);
        app.click("iv_add_camera");
        app.wifiInRange("HomeNet");
        app.type("et_wifi_password", "pass word1").click("ll_next");
        waitUntil(app, () -> app.screen().contains("tv_add_camera_message"), 15000);
        app.click("ll_next");
        String qr = app.qrText("iv_qr_code");
        assertTrue(qr, qr.matches("\\[WIFI]\nSS=HomeNet\nKI=pass word1\nCI=\\d+\nLO=US\nCT=\\w+"));
        // The (?s) flag lets .* cross newlines, so the whole text reduces to the CT value; for a
        // code ending in CT=ab12 this gives ab12.
        String token = qr.replaceAll("(?s).*CT=([^\n]*).*", "$1");
        // the camera's part: it read the QR code and registers against the token in it
        AppDriver.stub("POST", "/stub/pair?token=" + token + "&name=Garage");
        app.click("ll_next");
        waitUntil(app, () -> app.view("iv_process_complete").getVisibility() == View.VISIBLE, 40000);
        assertTrue(app.screen(), app.screen().contains("tv_progress: \"The camera is added.\""));
        // the tick answers once the last progress step has run
        waitUntil(app, () -> app.click("iv_process_complete").screen().contains("iv_add_camera"), 5000);
        app.settle(1500);
        String screen = app.screen();
        assertTrue(screen, screen.contains("Cameras (2)") && screen.contains("Garage"));
    }



    /**
     * A condition that is already true returns at once. Between checks, settle(200) runs the main
     * looper so background results can reach the screen. Past the deadline, it fails with the
     * current screen printed.
     */
    static void waitUntil(AppDriver app, BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met; screen:\n" + app.screen());
            }
            app.settle(200);
        }
    }
}
