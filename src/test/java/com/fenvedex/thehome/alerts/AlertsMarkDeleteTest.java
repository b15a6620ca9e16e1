/*
 * Seeds three events on one day, archives one and deletes another through the list's action
 * buttons and confirm dialogs, and after each waits for the cloud's stored events to change. It
 * then reloads the tab and checks the rows. It also checks which rows show the archived mark,
 * which the private helper reads from the row holding the event's tagged view.
 */
package com.fenvedex.thehome.alerts;

import android.content.DialogInterface;
import android.view.View;

import com.fenvedex.thehome.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class AlertsMarkDeleteTest {

    @Test
    public void archivedEventAndDeletedEventReachTheCloudAndSurviveAReload() {
        Alerts.seedAccount("mark1@example.com", "camM1", "camM2");
        String t1 = "2024-05-02T10:00:00Z", t2 = "2024-05-02T11:00:00Z", t3 = "2024-05-02T12:00:00Z";
        String kept = Alerts.event("camM1", "Motion", t1);
        String marked = Alerts.event("camM2", "Motion", t2);
        String deleted = Alerts.event("camM1", "Motion", t3);

        AppDriver app = new AppDriver().signIn("mark1@example.com", "Secret123!");
        app.click("navigation_events");
        // Four rows: one 2 May header plus three events.
        Alerts.until(app, () -> Alerts.rows(app).size() == 4, 10000, "3 events");

        Alerts.select(app, marked);
        app.click("btn_archive");
        app.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The wait matches the whole stored entry, so it passes only when that event's state is
        // SAVED and its other fields are unchanged.
        Alerts.until(app, () -> Alerts.cloudEvents("mark1@example.com").contains("<eventId>" + marked + "</eventId><deviceId>camM2</deviceId><eventType>Motion</eventType><eventDate>" + t2 + "</eventDate><state>SAVED</state>"), 10000, "archived on the cloud");

        Alerts.select(app, deleted);
        app.click("btn_delete");
        app.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The trailing "<" keeps a longer id that starts with the deleted one from matching.
        Alerts.until(app, () -> !Alerts.cloudEvents("mark1@example.com").contains("<eventId>" + deleted + "<"), 10000, "deleted on the cloud");

        // reload: home, then the events tab again asks the cloud
        app.click("navigation_home");
        app.click("navigation_events");
        // Three rows: the header, the archived event and the kept one, while the deleted event
        // does not come back.
        Alerts.until(app, () -> Alerts.rows(app).size() == 3, 10000, "2 events after the reload");
        assertEquals(Arrays.asList("# " + Alerts.localDate(t2), "Garden " + Alerts.localTime(t2), "Porch " + Alerts.localTime(t1)),
                Alerts.rows(app));
        assertTrue(markShown(app, marked));
        assertFalse(markShown(app, kept));
    }

    /** Whether the row of this event shows the archived mark. */
    private static boolean markShown(AppDriver app, String eventId) {
        View row = (View) app.current().getWindow().getDecorView().findViewWithTag(eventId).getParent();
        return row.findViewById(app.app().getResources().getIdentifier("iv_mark", "id", app.app().getPackageName())).getVisibility() == View.VISIBLE;
    }
}
