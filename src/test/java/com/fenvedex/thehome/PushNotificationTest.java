package com.fenvedex.thehome;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenvedex.thehome.ui.ScrPerimeterSecurityNew;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /** Firebase's part: hands the app's messaging service a token, then a message. */
    private static FCMIntentService firebase() {
        return Robolectric.buildService(FCMIntentService.class).create().get();
    }

    @Test
    public void pushForAKnownEventShowsNotificationThatOpensTheAlerts() {
        String customer = tag(AppDriver.stub("POST", "/stub/account?email=push1@example.com&password=secret1"), "customerId");
        String camera = tag(AppDriver.stub("POST", "/stub/camera?customer=push1@example.com&name=Porch&status=online"), "deviceId");
        String event = tag(AppDriver.stub("POST", "/stub/event?deviceId=" + camera + "&type=Motion"), "eventId");
        AppDriver app = new AppDriver().signIn("push1@example.com", "secret1");

        // the user leaves the app: its process is no longer in the foreground
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.app().getPackageName(), 1, new String[]{app.app().getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        Map<String, String> data = new HashMap<>();
        data.put("cameraName", "Porch");
        data.put("eventEndpoint", AppDriver.cloud().base() + "vcs/customer/" + customer + "/event/" + event);
        data.put("id", event);
        data.put("eventTime", "2026-12-17T05:00:00Z");
        data.put("eventType", "Motion");
        firebase().onMessageReceived(new RemoteMessage(data));
        app.settle(2000);

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.app().getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        String text = String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
        assertTrue(text, text.contains("Motion"));
        assertEquals(app.app().getString(R.string.msg_notification_title), String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));

        // the user taps it: the alerts list opens in the main screen and the notification is cleared
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ScrPerimeterSecurityNew.class.getName(), tapped.getComponent().getClassName());
        app.start(tapped);
        app.settle(3000);
        assertEquals(0, notifications.size());
        String screen = app.screen();
        assertTrue(screen, screen.contains("btn_alerts_all") && screen.contains("Events (1)"));
    }
}
