package com.fenvedex.thehome.alerts;

import android.widget.AbsListView;
import android.widget.ListView;

import com.fenvedex.thehome.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** One camera's list, filtered, loads its later pages as the user scrolls to the bottom. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class AlertsPagingTest {

    @Test
    public void eachFilterOfOneCameraLoadsItsOwnPages() {
        Alerts.seedAccount("paging1@example.com", "camP1", "camP2");
        for (int i = 0; i < 60; i++) {
            Alerts.event("camP1", "Intrusion", String.format("2024-05-01T10:%02d:00Z", i));
            Alerts.event("camP1", "Audio Alert", String.format("2024-05-02T10:%02d:00Z", i));
        }
        AppDriver app = new AppDriver().signIn("paging1@example.com", "Secret123!");
        app.click("navigation_events");
        Alerts.until(app, () -> loaded(app) > 0, 10000, "the events");
        app.click("btn_alerts_by_camera");
        Alerts.until(app, () -> app.screen().contains("tv_alert_camera_name: \"Porch\""), 10000, "camera tiles");
        app.current().getWindow().getDecorView().findViewWithTag("camP1").performClick();
        Alerts.until(app, () -> app.screen().contains("sp_sort") && loaded(app) > 0, 10000, "Porch's events");

        // new events: two scrolls to the bottom show 100 of the 120, under two date headers
        Alerts.sort(app, 2);
        Alerts.until(app, () -> loaded(app) > 0, 10000, "Porch's new events");
        scrollToBottom(app);
        scrollToBottom(app);
        assertEquals(102, loaded(app));

        // by event type: the 60 motion events, from their own first page again
        Alerts.sort(app, 4);
        Alerts.clickInDialog(app, "rb_motion");
        Alerts.clickInDialog(app, "btn_alert_ok");
        Alerts.until(app, () -> loaded(app) > 0, 10000, "Porch's motion events");
        for (int i = 0; i < 3 && loaded(app) < 61; i++) {
            scrollToBottom(app);
        }
        assertEquals(61, loaded(app));
    }

    /** Rows in the list: the events and the date header above them. */
    private static int loaded(AppDriver app) {
        return ((ListView) app.view("lv_contentsList")).getCount();
    }

    /** The user scrolls the list to its last row and lets go. */
    private static void scrollToBottom(AppDriver app) {
        ListView list = (ListView) app.view("lv_contentsList");
        list.setSelection(list.getCount() - 1);
        Alerts.until(app, () -> list.getFirstVisiblePosition() > 0 && list.getLastVisiblePosition() == list.getCount() - 1,
                5000, "the list at its bottom");
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        app.settle(1500);
    }
}
