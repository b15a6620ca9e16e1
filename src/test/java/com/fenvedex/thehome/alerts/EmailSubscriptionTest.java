/*
 * Subscribes both of an account's cameras to e-mail alerts and waits until the cloud's
 * subscription list for the customer names both. It then unsubscribes one camera and checks that
 * the other keeps its entry. Each read of the list is a GET through the stub, so the waits poll
 * the cloud's stored state.
 */
package com.fenvedex.thehome.alerts;

import com.fenvedex.thehome.AppDriver;
import com.fenvedex.thehome.model.VCEventList;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EmailSubscriptionTest {

    /** Removing one camera's e-mail alerts (as deleting that camera does) keeps the other camera's. */
    @Test
    public void unsubscribingOneCameraKeepsTheOtherCamerasEmailAlerts() {
        Alerts.seedAccount("mail1@example.com", "camE1", "camE2");
        AppDriver app = new AppDriver().signIn("mail1@example.com", "Secret123!");
        String list = "/ams/email/notification/subscription/" + AppDriver.cloud().store.accountByEmail("mail1@example.com").customerId;
        VCEventList.getInstance().enableDefaultSubscriptions("camE1", VCEventList.SUBSCRIPTION_TYPE_EMAIL, false);
        VCEventList.getInstance().enableDefaultSubscriptions("camE2", VCEventList.SUBSCRIPTION_TYPE_EMAIL, false);
        Alerts.until(app, () -> AppDriver.stub("GET", list).contains("<deviceId>camE2</deviceId>")
                && AppDriver.stub("GET", list).contains("<deviceId>camE1</deviceId>"), 10000, "both cameras subscribed");

        // Calls the SDK directly rather than going through the UI.
        EventManagementFacade.getInstance().unsubscribeEmailNotification("camE1");
        Alerts.until(app, () -> !AppDriver.stub("GET", list).contains("<deviceId>camE1</deviceId>"), 10000, "camE1 unsubscribed");
        String held = AppDriver.stub("GET", list);
        // The held list must still carry camE2 with its event types, here beginning with Camera
        // Tampered.
        assertTrue(held, held.contains("<deviceId>camE2</deviceId><eventTypes><eventType>Camera Tampered</eventType>"));
    }
}
