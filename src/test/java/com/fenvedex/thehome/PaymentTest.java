/*
 * Tries to upgrade a seeded camera from basic to cloud30 with a typed card while Stripe declines
 * cards. It checks that an Error dialog shows the decline message. It then checks that nothing
 * changed: the screen and the stub's subscription still say basic, and the stub holds no cards.
 */
package com.fenvedex.thehome;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Test
    public void payingWithTypedCardEndsInPaymentFailedAndPlanStays() {
        String email = "pay@example.com";
        AppDriver.account(email, "Secret123");
        AppDriver.stub("POST", "/stub/camera?customer=" + email + "&name=Porch&status=online&id=pay-porch");
        AppDriver app = new AppDriver().signIn(email, "Secret123");
        BillingScreens.openPlans(app, "pay-porch");
        BillingScreens.waitForText(app, "Current plan: basic", 10000);

        app.click("ll_cloud30");
        ((ViewGroup) app.view("ll_cloud30")).findViewById(R.id.iv_upgrade_plan).performClick();
        app.settle(300);
        app.typeCard("4242 4242 4242 4242", "12/30", "123").click("btn_submit");
        String failed = BillingScreens.waitForText(app, "message: \"Your card was declined.\"", 10000);
        assertTrue(failed, failed.contains("alertTitle: \"Error\""));
        app.clickDialog(BUTTON_POSITIVE);

        assertTrue(app.screen(), app.screen().contains("Current plan: basic"));
        assertTrue(BillingScreens.planOnStub("pay-porch").contains("<subscriptionPlan>basic</subscriptionPlan>"));
        // An empty JSON array shows that the declined card was not stored on the stub.
        assertEquals("[]", BillingScreens.cardsOnStub());
    }
}
