/*
 * Seeds an account with two cameras and four events, opens the events tab, switches to the
 * per-camera tiles and checks each tile's name, latest alert time and count. It then opens one
 * camera's own list and returns through its back arrow. The private helpers read a tile by finding
 * the view tagged with the camera id and joining three of its text views. They resolve view ids by
 * name through the app's resources.
 */
package com.fenvedex.thehome.alerts;

import android.view.View;
import android.widget.TextView;

import com.fenvedex.thehome.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class AlertsByCameraTest {

    @Test
    public void tilesShowEachCamerasLastAlertAndCountAndOpenItsOwnList() {
        Alerts.seedAccount("bycam1@example.com", "camB1", "camB2");
        String p1 = "2024-05-01T09:00:00Z", p2 = "2024-05-02T09:30:00Z", p3 = "2024-05-03T08:15:00Z";
        String g1 = "2024-05-02T18:45:00Z";
        Alerts.event("camB1", "Motion", p1);
        Alerts.event("camB1", "Audio Alert", p3);
        Alerts.event("camB2", "Motion", g1);
        // camB1's events are seeded out of time order, with p2 last, so a tile whose last alert is
        // p3 shows the latest alert is taken by time, not by arrival.
        Alerts.event("camB1", "Motion", p2);

        AppDriver app = new AppDriver().signIn("bycam1@example.com", "Secret123!");
        app.click("navigation_events");
        // Seven rows are three date headers (1, 2 and 3 May) plus the four events.
        Alerts.until(app, () -> Alerts.rows(app).size() == 7, 10000, "all 4 events");
        assertFalse("no back arrow on the list of all cameras", app.screen().contains("  iv_back\n"));
        app.click("btn_alerts_by_camera");
        Alerts.until(app, () -> tile(app, "camB1").endsWith("| 3") && tile(app, "camB2").endsWith("| 1"), 10000, "camera tiles");
        assertEquals("Porch | " + Alerts.localDate(p3) + " " + Alerts.localTime(p3) + " | 3", tile(app, "camB1"));
        assertEquals("Garden | " + Alerts.localDate(g1) + " " + Alerts.localTime(g1) + " | 1", tile(app, "camB2"));

        // Garden's tile opens Garden's list, with only its event
        app.current().getWindow().getDecorView().findViewWithTag("camB2").performClick();
        // Two rows: one date header and Garden's single event.
        Alerts.until(app, () -> Alerts.rows(app).size() == 2, 10000, "Garden's event");
        assertEquals(Arrays.asList("# " + Alerts.localDate(g1), "Garden " + Alerts.localTime(g1)), Alerts.rows(app));
        assertEquals("Events (1)", ((TextView) app.view("tv_title")).getText().toString());

        // its back arrow leads to the tiles again
        app.click("iv_back");
        Alerts.until(app, () -> tile(app, "camB1").endsWith("| 3"), 10000, "camera tiles again");
    }

    /** The tile of this camera as "name | last alert | count", or "" while it is not shown. */
    private static String tile(AppDriver app, String cameraId) {
        View tile = app.current().getWindow().getDecorView().findViewWithTag(cameraId);
        // Returns "" until the tile exists, is visible and has its count view, so polling never
        // reads a tile that is not bound yet.
        if (tile == null || tile.getVisibility() != View.VISIBLE || tile.findViewById(id(app, "tv_alert_count")) == null) {
            return "";
        }
        return text(app, tile, "tv_alert_camera_name") + " | " + text(app, tile, "tv_last_alert") + " | " + text(app, tile, "tv_alert_count");
    }

    private static String text(AppDriver app, View tile, String idName) {
        return ((TextView) tile.findViewById(id(app, idName))).getText().toString();
    }

    private static int id(AppDriver app, String idName) {
        return app.app().getResources().getIdentifier(idName, "id", app.app().getPackageName());
    }
}
