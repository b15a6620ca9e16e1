package com.fenvedex.thehome;

import android.app.Notification;

import com.fenvedex.thehome.ui.ScrPerimeterSecurityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fenvedex.thehome.AppDriver.tag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void pushForAKnownEventShowsNotificationThatOpensTheAlerts() {
        AppDriver.stub("POST", "/stub/account?email=push1@example.com&password=secret1");
        String camera = tag(AppDriver.stub("POST", "/stub/camera?customer=push1@example.com&name=Porch&status=online"), "deviceId");
        String event = tag(AppDriver.stub("POST", "/stub/event?deviceId=" + camera + "&type=Motion"), "eventId");
        AppDriver app = new AppDriver().signIn("push1@example.com", "secret1");

        // the user leaves the app, and the cloud pushes the event
        app.push(event);

        assertEquals(1, app.notifications().size());
        Notification notification = app.notifications().get(0);
        String text = String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
        assertTrue(text, text.contains("Motion"));
        assertEquals(app.app().getString(R.string.msg_notification_title), String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));

        // the user taps it: the alerts list opens in the main screen and the notification is cleared
        app.tapNotification();
        assertTrue(app.current() instanceof ScrPerimeterSecurityNew);
        assertEquals(0, app.notifications().size());
        String screen = app.screen();
        assertTrue(screen, screen.contains("btn_alerts_all") && screen.contains("Events (1)"));

        // from there the Home tab opens the home screen
        app.click("navigation_home").waitForText("tv_cameras_count: \"1\"", 10000);
    }
}
