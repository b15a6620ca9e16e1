/*
 * Checks the push subscription's lifecycle on the stub cloud. A Firebase token handed to
 * FCMIntentService before sign-in must be subscribed for the customer's camera after sign-in, and
 * the profile must show push as On. Signing out must then leave the subscription in the inactive
 * state. The stub's XML replies are read with AppDriver.tag.
 */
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

import static com.fenvedex.thehome.AppDriver.tag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushSubscriptionTest {

    /** Firebase's part: hands the app's messaging service a token, then a message. */
    private static FCMIntentService firebase() {
        // Builds and creates the messaging service through Robolectric, so onNewToken can be
        // called directly with a fixed token.
        return Robolectric.buildService(FCMIntentService.class).create().get();
    }

    @Test
    public void pushTokenIsSubscribedAfterSignInAndSwitchedOffAtSignOut() {
        String customer = tag(AppDriver.stub("POST", "/stub/account?email=push2@example.com&password=secret1"), "customerId");
        String camera = tag(AppDriver.stub("POST", "/stub/camera?customer=push2@example.com&name=Porch&status=online"), "deviceId");
        // The token arrives before any customer is signed in; the later assertions need the app to
        // keep it and send it after sign-in.
        firebase().onNewToken("token-42");
        AppDriver app = new AppDriver().signIn("push2@example.com", "secret1");

        String subscriptions = "";
        // Polls the stub up to 50 times, settling 200 ms each time (about 10 seconds in all), and
        // stops as soon as the reply names the camera.
        for (int i = 0; i < 50 && !subscriptions.contains(camera); i++) {
            app.settle(200);
            subscriptions = AppDriver.stub("GET", "/ams/notification/subscription/" + customer);
        }
        assertEquals("token-42", tag(subscriptions, "gcmToken"));
        assertEquals("a1b2c3d4e5f60789", tag(subscriptions, "mobileId"));
        // Both the camera id and the active state must appear, so a subscription without the
        // device fails here.
        assertTrue(subscriptions, subscriptions.contains(camera) && subscriptions.contains("<state>active</state>"));

        // Account information shows this phone's push as on
        app.click("navigation_more").click("btn_profile").waitForText("toggle_push_notification: \"On\"", 10000);

        // Back to More, then Log out, with the dialog's positive button confirming.
        app.click("iv_back").click("btn_logout").clickDialog(android.content.DialogInterface.BUTTON_POSITIVE);
        app.waitFor(com.fenvedex.thehome.ui.ScrLogin.class, 15000);
        // This is read after the login screen appears; the subscription is still on the stub, with
        // state inactive.
        assertEquals("inactive", tag(AppDriver.stub("GET", "/ams/notification/subscription/" + customer), "state"));
    }
}
