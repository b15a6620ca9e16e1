/*
 * Gives a camera a cloud7 plan and a stubbed recording that runs from the start of a six-hour
 * phase of today (UTC) up to now. The test opens the archive timeline and waits for that phase to
 * show. It taps the timeline at a known offset and checks that playback starts near the tapped
 * time. The phase and the tap offset are computed from the wall clock, so the same test reaches
 * the same checks at any hour.
 */
package com.fenvedex.thehome.video;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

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
        // a recording of the shown six-hour phase of today up to now (the view rejects taps later than now)
        long now = System.currentTimeMillis();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        String today = day.format(new Date(now));
        // Seconds since UTC midnight, matching the UTC date in today.
        int nowSecs = (int) (now / 1000 % 86400);
        // Integer division rounds down to the phase start: at 13:40:00, nowSecs is 49200 and
        // phaseStart is 43200 (12:00:00).
        int phaseStart = nowSecs / 21600 * 21600;
        // Less than ten minutes into a phase other than the first, the previous phase is used: at
        // 06:05:00 (21900 s), phaseStart falls from 21600 back to 0. The first phase of the day
        // has none before it.
        boolean previousPhase = nowSecs - phaseStart < 600 && phaseStart > 0;
        if (previousPhase) {
            phaseStart -= 21600;
        }
        // Taps at most five minutes in, and never beyond half of the recorded span: at 06:05 with
        // phaseStart 0 this gives 300; at 00:04:00 it gives 120.
        int tapSecs = Math.min(300, (nowSecs - phaseStart) / 2);
        AppDriver.stub("POST", "/stub/recording?deviceId=" + CAMERA + "&start=" + today + " " + hms(phaseStart)
                + "&end=" + today + " " + hms(nowSecs));
        AppDriver app = new AppDriver().signIn("rec@example.com", "Secret123");
        app.click("navigation_devices").waitForText("tv_camera_name: \"Yard\"", 10000);
        app.clickRow("lv_contentsList", 0).waitForText("tv_live: \"Live\"", 15000);

        // the day's timeline with the recording drawn as a bar
        app.click("rl_archive").waitForText("tv_crs_date: \"" + today + "\"", 10000);
        // The timeline opens on today's current phase, so one step back is needed when the
        // previous phase was chosen.
        if (previousPhase) {
            app.click("ll_backward");
        }
        app.waitForText("crs_range", 10000).waitForText("tv_scale_start: \"" + hms(phaseStart).substring(0, 5) + "\"", 5000);

        // a tap on the timeline plays the recording from that time: the player view shows and the
        // shown time runs on from there
        View scale = app.view("tl_scale");
        // Maps the offset onto the scale's width over six hours, plus one pixel: a width of 1080
        // and tapSecs 300 give x = 16.
        float x = scale.getWidth() * tapSecs / 21600f + 1;
        long down = SystemClock.uptimeMillis();
        scale.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 5, 0));
        scale.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, 5, 0));
        app.waitForText("crs_stream_main", 10000).settle(500);
        String[] shown = ((TextView) app.view("tv_crs_time")).getText().toString().split(":");
        // Turns the shown HH:MM:SS into seconds into the phase: 00:05:30 with phaseStart 0 gives
        // 330.
        int playedFrom = Integer.parseInt(shown[0]) * 3600 + Integer.parseInt(shown[1]) * 60 + Integer.parseInt(shown[2]) - phaseStart;
        // Accepts 90 s before to 300 s after the tap, which leaves room for the half-second settle
        // and for playback starting off the exact second: a tap at 300 passes from 210 to 600.
        assertTrue("played from " + playedFrom + " s, tapped at " + tapSecs + " s", playedFrom >= tapSecs - 90 && playedFrom <= tapSecs + 300);
    }

    private static String hms(int secs) {
        // Formats seconds since midnight as HH:MM:SS: 49200 gives 13:40:00.
        return String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60);
    }
}
