/*
 * Seeds five events over two cameras and narrows the events tab to one camera's list through its
 * tile. It then applies a date filter and afterwards an event type filter, checking the rows after
 * each. Each wait compares row counts, which are date headers plus event rows.
 */
package com.fenvedex.thehome.alerts;

import com.fenvedex.thehome.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class AlertsFilterTest {

    @Test
    public void oneCameraFilteredByOneDayThenByTypeShowsOnlyThose() {
        Alerts.seedAccount("filter1@example.com", "camF1", "camF2");
        String day1 = "2024-05-01T12:00:00Z", day2a = "2024-05-02T11:00:00Z", day2b = "2024-05-02T12:00:00Z";
        String day3 = "2024-05-03T12:00:00Z";
        Alerts.event("camF1", "Motion", day1);
        Alerts.event("camF1", "Motion", day2a);
        Alerts.event("camF2", "Motion", day2b);
        Alerts.event("camF1", "Audio Alert", day3);
        Alerts.event("camF2", "Audio Alert", day1);

        AppDriver app = new AppDriver().signIn("filter1@example.com", "Secret123!");
        app.click("navigation_events");
        // Eight rows: headers for 1, 2 and 3 May plus five events.
        Alerts.until(app, () -> Alerts.rows(app).size() == 8, 10000, "all events");
        app.click("btn_alerts_by_camera");
        Alerts.until(app, () -> app.screen().contains("tv_alert_camera_name: \"Porch\""), 10000, "camera tiles");
        app.current().getWindow().getDecorView().findViewWithTag("camF1").performClick();
        // Porch (camF1) has events on three days, so three headers and three event rows.
        Alerts.until(app, () -> Alerts.rows(app).size() == 6, 10000, "Porch's 3 events");

        // filter "By date": from and to 2 May
        Alerts.sort(app, 3);
        Alerts.pickDate(app, "btnFrom", 2024, 5, 2);
        Alerts.pickDate(app, "btnTo", 2024, 5, 2);
        Alerts.clickInDialog(app, "btnOk");
        // Only day2a is left: day2b is also on 2 May but belongs to camF2.
        Alerts.until(app, () -> Alerts.rows(app).size() == 2, 10000, "Porch's events of 2 May");
        assertEquals(Arrays.asList("# " + Alerts.localDate(day2a), "Porch " + Alerts.localTime(day2a)), Alerts.rows(app));
        assertEquals("Events (1)", ((android.widget.TextView) app.view("tv_title")).getText().toString());

        // filter "By event type": noise
        Alerts.sort(app, 4);
        Alerts.clickInDialog(app, "rb_noise");
        Alerts.clickInDialog(app, "btn_alert_ok");
        // The size alone was already 2 under the date filter, so the wait also asks for the 3 May
        // header; the noise filter replaces the date range, as day3 lies outside it.
        Alerts.until(app, () -> Alerts.rows(app).size() == 2 && Alerts.rows(app).get(0).contains("05/03"), 10000, "Porch's noise events");
        assertEquals(Arrays.asList("# " + Alerts.localDate(day3), "Porch " + Alerts.localTime(day3)), Alerts.rows(app));
    }
}
