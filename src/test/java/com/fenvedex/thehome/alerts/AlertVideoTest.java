/*
 * Seeds two events on different cameras and opens the later one from the events list. It then
 * checks the details screen, the player's log line, the VIEWED state on the stub cloud, and the
 * landscape layout after rotation.
 */
package com.fenvedex.thehome.alerts;

import com.fenvedex.thehome.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class AlertVideoTest {

    @Test
    public void tappedAlertPlaysItsClipAndIsMarkedRead() {
        Alerts.seedAccount("video1@example.com", "camV1", "camV2");
        String t1 = "2024-05-02T10:00:00Z", t2 = "2024-05-02T11:00:00Z";
        Alerts.event("camV1", "Motion", t1);
        String played = Alerts.event("camV2", "Motion", t2);
        // The clip URL is built the way the player's log line is expected to report it.
        String clipUrl = AppDriver.cloud().base() + "media/event/" + played + "/playlist.m3u8";

        AppDriver app = new AppDriver().signIn("video1@example.com", "Secret123!");
        app.click("navigation_events");
        // Alerts.rows counts date headers too, so three rows means both events and a header are
        // listed.
        Alerts.until(app, () -> Alerts.rows(app).size() == 3, 10000, "2 events");
        Alerts.tapRow(app, played);
        Alerts.until(app, () -> app.screen().contains("tv_title: \"Event details\""), 10000, "the alert video screen");
        // Times are compared in local form through Alerts.localTime, so the check follows the test
        // JVM's time zone.
        assertTrue(app.screen(), app.screen().contains("tv_camera_name: \"Garden\"")
                && app.screen().contains("tv_alert_time: \"" + Alerts.localTime(t2) + "\""));
        // the file player (VCMediaPlayer1 on the ExoPlayer view) was asked to play the event's clip
        Alerts.until(app, () -> ShadowLog.getLogsForTag("PLAYER").stream().anyMatch(
                l -> l.msg.equals("VCMediaPlayer1: playMedia: cameraId->camV2 url->" + clipUrl)), 10000, "playMedia of the clip");
        // watching it marks it read on the cloud
        Alerts.until(app, () -> Alerts.cloudEvents("video1@example.com").contains("<eventId>" + played
                + "</eventId><deviceId>camV2</deviceId><eventType>Motion</eventType><eventDate>" + t2 + "</eventDate><state>VIEWED</state>"),
                10000, "VIEWED on the cloud");

        // turned while it plays, the screen comes back in landscape with the same event
        app.rotate();
        // After rotation the _land views must carry the same camera and time, so the screen kept
        // the event across the configuration change.
        assertTrue(app.screen(), app.screen().contains("tv_camera_name_land: \"Garden\"")
                && app.screen().contains("tv_alert_time_land: \"" + Alerts.localTime(t2) + "\""));

    }
}
