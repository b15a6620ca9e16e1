package com.fenvedex.thehome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a camera: Wi-Fi details, the QR code the camera reads, the camera registering, the list. */
@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {

    @Test
    public void addCameraFromTheListThroughTheQrCode() throws Exception {
        ShadowLog.stream = System.out;
        AppDriver.account("add1@example.com", "Secret123!");
        AppDriver.stub("POST", "/stub/camera?customer=add1@example.com&name=Porch&status=online");
        AppDriver app = new AppDriver().signIn("add1@example.com", "Secret123!");
        app.click("navigation_devices").settle(1000);
        app.click("iv_add_camera");
        networksInRange(app, "HomeNet");
        app.type("et_wifi_password", "pass word1").click("ll_next");
        waitUntil(app, () -> app.screen().contains("tv_add_camera_message"), 15000);
        app.click("ll_next");
        String qr = decodeQr(app);
        assertTrue(qr, qr.matches("\\[WIFI]\nSS=HomeNet\nKI=pass word1\nCI=\\d+\nLO=US\nCT=\\w+"));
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

    /** The phone's part: a Wi-Fi scan finds these 2.4 GHz networks. */
    static void networksInRange(AppDriver app, String... ssids) {
        WifiManager wifi = (WifiManager) app.app().getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.ScanResult[] results = new android.net.wifi.ScanResult[ssids.length];
        for (int i = 0; i < ssids.length; i++) {
            results[i] = ShadowScanResult.newInstance(ssids[i], "00:11:22:33:44:0" + i, "[WPA2-PSK-CCMP]", -50, 2437);
        }
        shadowOf(wifi).setScanResults(Arrays.asList(results));
        app.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        app.settle(500);
    }

    /** The text of the QR code shown on the current screen: the bitmap itself, a pure code. */
    static String decodeQr(AppDriver app) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) app.view("iv_qr_code")).getDrawable()).getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
    }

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
