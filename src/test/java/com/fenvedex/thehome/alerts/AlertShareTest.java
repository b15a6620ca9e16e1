/*
 * Seeds an account with two cameras and one event, opens that event from the events tab and taps
 * share. The test then reads the first intent recorded in app.otherIntents, checks the send intent
 * inside it, and compares the shared file's bytes with the stub's clip.
 */
package com.fenvedex.thehome.alerts;

import android.content.Intent;
import android.net.Uri;

import com.fenvedex.thehome.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class AlertShareTest {

    @Test
    public void shareHandsOnTheDownloadedClip() throws Exception {
        Alerts.seedAccount("share1@example.com", "camS1", "camS2");
        String shared = Alerts.event("camS1", "Motion", "2024-05-02T10:00:00Z");

        AppDriver app = new AppDriver().signIn("share1@example.com", "Secret123!");
        app.click("navigation_events");
        // Alerts.rows lists date headers as well as events, so two rows mean one header and the
        // one event.
        Alerts.until(app, () -> Alerts.rows(app).size() == 2, 10000, "the event");
        Alerts.tapRow(app, shared);
        Alerts.until(app, () -> app.screen().contains("tv_title: \"Event details\""), 10000, "the alert video screen");
        app.click("iv_share");
        Alerts.until(app, () -> !app.otherIntents.isEmpty(), 15000, "the share chooser");

        // The chooser intent carries the send intent in EXTRA_INTENT.
        Intent send = app.otherIntents.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("video/*", send.getType());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        // the shared file holds the clip part that the event's playlist names
        try (InputStream file = app.app().getContentResolver().openInputStream(files.get(0));
             InputStream clip = new URL(AppDriver.cloud().base() + "media/event/" + shared + "/clip.ts").openStream()) {
            // A byte-for-byte comparison through the content resolver shows the URI serves the
            // clip itself.
            assertArrayEquals(clip.readAllBytes(), file.readAllBytes());
        }
    }
}
