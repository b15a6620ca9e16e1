/*
 * Seeds four events, one of them recent, over two cameras. It checks the home screen's
 * recent-events count, the events tab's rows grouped under date headers newest first, the title
 * count and the thumbnail cached for one event.
 */
package com.fenvedex.thehome.alerts;

import com.fenvedex.thehome.AppDriver;
import com.welriro.videocloudsdk.volley.IVImageCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class AlertsListTest {

    @Test
    public void alertsTabListsEventsNewestFirstWithCameraTimeAndThumbnail() {
        Alerts.seedAccount("list1@example.com", "camL1", "camL2");
        String today = Alerts.utcNowMinus(2);
        String day1 = "2024-05-01T10:00:00Z", day2a = "2024-05-02T11:00:00Z", day2b = "2024-05-02T12:00:00Z";
        String first = Alerts.event("camL1", "Motion", day1);
        Alerts.event("camL2", "Audio Alert", day2a);
        Alerts.event("camL1", "Motion", day2b);
        Alerts.event("camL2", "Motion", today);

        AppDriver app = new AppDriver().signIn("list1@example.com", "Secret123!");
        // Only the event from utcNowMinus counts as today's on the home screen.
        Alerts.until(app, () -> app.screen().contains("tv_recent_events_count: \"1\""), 10000, "today's count 1 on home");

        app.click("navigation_events");
        Alerts.until(app, () -> Alerts.rows(app).size() == 7, 10000, "7 rows");
        // Three headers: today, then 2 May with day2b above day2a, then 1 May.
        assertEquals(Arrays.asList(
                "# Today", "Garden " + Alerts.localTime(today),
                "# " + Alerts.localDate(day2b), "Porch " + Alerts.localTime(day2b), "Garden " + Alerts.localTime(day2a),
                "# " + Alerts.localDate(day1), "Porch " + Alerts.localTime(day1)), Alerts.rows(app));
        // The count of four covers events only, not the date headers.
        assertEquals("Events (4)", ((android.widget.TextView) app.view("tv_title")).getText().toString());

        // each row's thumbnail is the event's picture from the cloud (160x90), kept by event id
        Alerts.until(app, () -> IVImageCache.getBitmap(first) != null, 10000, "thumbnail of " + first);
        assertNotNull(IVImageCache.getBitmap(first));
        assertEquals(160, IVImageCache.getBitmap(first).getWidth());
    }
}
