package com.fenvedex.thehome.video;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fenvedex.thehome.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecordedVideoTest {
    private static final String CAMERA = "CAMREC1";

    @Test
    public void daysRecordingIsShownAndATapPlaysFromThatTime() {
        AppDriver.account("rec@example.com", "Secret123");
        AppDriver.stub("POST", "/stub/camera?customer=rec@example.com&name=Yard&status=online&id=" + CAMERA);
        AppDriver.stub("POST", "/stub/subscription?customer=rec@example.com&camera=" + CAMERA + "&plan=cloud7");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        String today = day.format(new Date());
        AppDriver.stub("POST", "/stub/recording?deviceId=" + CAMERA + "&start=" + today + " 00:10:00&end=" + today + " 00:40:00");
        AppDriver app = new AppDriver().signIn("rec@example.com", "Secret123");
        app.click("navigation_devices").waitForScreen("tv_camera_name: \"Yard\"", 10000);
        app.clickItem("lv_contentsList", 0).waitForScreen("tv_live: \"Live\"", 15000);

        // the day's timeline (00:00-06:00 shown) with the recording drawn as a bar
        app.click("rl_archive").waitForScreen("crs_range", 10000);
        String screen = app.screen();
        assertTrue(screen, screen.contains("tv_crs_date: \"" + today + "\"") && screen.contains("tv_scale_end: \"06:00\""));

        // a tap at 00:20 on the timeline plays the recording from there (the time was 00:00:00)
        View scale = app.view("tl_scale");
        float x = scale.getWidth() * 20 * 60 / (6 * 3600f) + 1;
        long now = SystemClock.uptimeMillis();
        scale.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        scale.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
        app.waitForScreen("crs_stream_main", 10000).waitForScreen("tv_crs_time: \"00:2", 10000);
    }
}
