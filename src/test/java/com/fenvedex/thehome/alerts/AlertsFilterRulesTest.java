/*
 * Drives the alerts list's filter spinner against a seeded account with four events in given
 * states. It then tries state filters, the date dialog's checks and the event type dialog, polling
 * each step until the list shows the expected rows. Three events are posted straight to the stub
 * so their state can be set. The fourth goes through the shared helper, and its id is kept for
 * tapping. The private title helper reads the list's header text, which carries the count of shown
 * events.
 */
package com.fenvedex.thehome.alerts;

import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvedex.thehome.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of the alerts list's filter spinner: state filters, the date range's checks, the event type mapping. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class AlertsFilterRulesTest {

    @Test
    public void stateDateAndTypeFiltersFollowTheirRules() {
        Alerts.seedAccount("rules1@example.com", "camR1", "camR2");
        String t1 = "2024-05-01T10:00:00Z", t2 = "2024-05-02T10:00:00Z", t3 = "2024-05-03T10:00:00Z", t4 = "2024-05-03T12:00:00Z";
        AppDriver.stub("POST", "/stub/event?deviceId=camR1&type=Motion&state=SAVED&time=" + t1);
        AppDriver.stub("POST", "/stub/event?deviceId=camR2&type=Intrusion&state=CREATED&time=" + t2);
        AppDriver.stub("POST", "/stub/event?deviceId=camR1&type=Motion&state=VIEWED&time=" + t3);
        // An event made this way shows under "New" along with t2's CREATED one, while the VIEWED
        // event at t3 shows under neither state filter.
        String online = Alerts.event("camR2", "online", t4);

        AppDriver app = new AppDriver().signIn("rules1@example.com", "Secret123!");
        app.click("navigation_events");
        // Seven rows: headers for 1, 2 and 3 May plus four events.
        Alerts.until(app, () -> Alerts.rows(app).size() == 7, 10000, "all 4 events");

        // state: "Archived" shows the saved event only, "New" the created ones only
        Alerts.sort(app, 1);
        Alerts.until(app, () -> Alerts.rows(app).size() == 2, 10000, "the archived event");
        assertEquals(Arrays.asList("# " + Alerts.localDate(t1), "Porch " + Alerts.localTime(t1)), Alerts.rows(app));
        assertEquals("Events (1)", title(app));
        // Newest first: t4 on 3 May comes before t2 on 2 May, each under its own header.
        Alerts.sort(app, 2);
        Alerts.until(app, () -> Alerts.rows(app).size() == 4, 10000, "the new events");
        assertEquals(Arrays.asList("# " + Alerts.localDate(t4), "Garden " + Alerts.localTime(t4),
                "# " + Alerts.localDate(t2), "Garden " + Alerts.localTime(t2)), Alerts.rows(app));
        assertEquals("Events (2)", title(app));

        // date: both days must be set, "from" may not follow "to"; a day without events shows the empty panel
        Alerts.sort(app, 3);
        Alerts.pickDate(app, "btnFrom", 2024, 5, 3);
        Alerts.clickInDialog(app, "btnOk");
        assertEquals("Please set the dates.", ShadowToast.getTextOfLatestToast());
        Alerts.pickDate(app, "btnTo", 2024, 5, 1);
        Alerts.clickInDialog(app, "btnOk");
        assertEquals("Please enter valid dates.", ShadowToast.getTextOfLatestToast());
        Alerts.pickDate(app, "btnTo", 2024, 5, 10);
        Alerts.pickDate(app, "btnFrom", 2024, 5, 10);
        Alerts.clickInDialog(app, "btnOk");
        assertFalse("the date dialog closed", Alerts.dialogShows(app, "btnOk"));
        Alerts.until(app, () -> app.screen().contains("  ll_no_of_alerts_to_display\n"), 10000, "the empty panel");
        // No rows and no list view in the screen dump: the empty panel takes the list's place
        // rather than the list showing empty, and the title drops its count.
        assertTrue(app.screen(), Alerts.rows(app).isEmpty() && !app.screen().contains("  lv_contentsList\n"));
        assertEquals("Events", title(app));

        // type: "Motion" asks for Intrusion events (as the code maps it); "Online" events have no video
        Alerts.sort(app, 4);
        Alerts.clickInDialog(app, "rb_motion");
        Alerts.clickInDialog(app, "btn_alert_ok");
        // Two rows: t2's Intrusion event under its header, while the Motion events at t1 and t3
        // are left out.
        Alerts.until(app, () -> Alerts.rows(app).size() == 2, 10000, "the Intrusion event");
        assertEquals(Arrays.asList("# " + Alerts.localDate(t2), "Garden " + Alerts.localTime(t2)), Alerts.rows(app));
        Alerts.sort(app, 4);
        Alerts.clickInDialog(app, "rb_online");
        Alerts.clickInDialog(app, "btn_alert_ok");
        // Waits for the exact rows, since the motion filter's result also had two rows and a size
        // check would pass before the list changes.
        Alerts.until(app, () -> Alerts.rows(app).equals(Arrays.asList("# " + Alerts.localDate(t4), "Garden " + Alerts.localTime(t4))),
                10000, "the online event");
        Alerts.tapRow(app, online);
        // The toast takes the place of opening the event details.
        assertEquals("The events could not be played.", ShadowToast.getTextOfLatestToast());
        assertFalse(app.screen(), app.screen().contains("tv_title: \"Event details\""));
        // cancelling the type dialog keeps the applied type: the list, and the choice when the dialog opens again
        Alerts.sort(app, 4);
        Alerts.clickInDialog(app, "rb_noise");
        Alerts.clickInDialog(app, "btn_alert_cancel");
        // rb_noise was only chosen, never applied, so the online row must still be the one shown.
        Alerts.until(app, () -> Alerts.rows(app).equals(Arrays.asList("# " + Alerts.localDate(t4), "Garden " + Alerts.localTime(t4))),
                10000, "the online event still");
        assertEquals("Events (1)", title(app));
        Alerts.sort(app, 4);
        assertTrue(((RadioButton) app.view("rb_online")).isChecked());
    }

    private static String title(AppDriver app) {
        return ((TextView) app.view("tv_title")).getText().toString();
    }
}
