/*
 * Seeds two cameras, a cloud30 plan on Yard with a pending downgrade to cloud7, and a card ending
 * 4242, then walks the service plan screens through Robolectric. After the cameras list is
 * checked, Porch's plan screen is opened by its tag. Confirming the upgrade dialog leads to the
 * declined-charge error, after which both the screen and the stub must still show basic.
 */
package com.fenvedex.thehome;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionRulesTest {

    /**
     * A pending downgrade is shown with the plan it changes to; an upgrade charged to the card on
     * file is declined by the cloud and ends in the payment-failed message, the plan unchanged.
     */
    @Test
    public void downgradeNoticeAndDeclinedChargeOnCardOnFile() {
        String email = "subrules@example.com";
        AppDriver.account(email, "Secret123");
        AppDriver.stub("POST", "/stub/camera?customer=" + email + "&name=Porch&status=online&id=r-porch");
        AppDriver.stub("POST", "/stub/camera?customer=" + email + "&name=Yard&status=online&id=r-yard");
        AppDriver.stub("POST", "/stub/subscription?customer=" + email + "&camera=r-yard&plan=cloud30&downgradeTo=cloud7");
        AppDriver.stub("POST", "/stub/card?customer=" + email + "&last4=4242&month=4&year=2031");
        AppDriver app = new AppDriver().signIn(email, "Secret123");

        app.click("navigation_more").click("btn_service_plan");
        // waitForText returns the screen dump once the notice shows; the regex then ties Cloud 30
        // and the notice to the row right after "Yard", with (?s) letting .* cross line breaks.
        String cameras = BillingScreens.waitForText(app, "Your plan changes to cloud7 on", 10000);
        assertTrue(cameras, cameras.contains("tv_card_no: \"xxxx4242\"")
                && cameras.matches("(?s).*\"Yard\"\\s+tv_subscription_level: \"Cloud 30\"\\s+tv_msg_subscription: \"Your plan changes to cloud7.*"));

        BillingScreens.clickTagged(app, "ll_select_camera_item_middle", "r-porch");
        BillingScreens.waitForText(app, "Current plan: basic", 10000);
        // Clicking the row selects Cloud 30; the upgrade icon is then looked up inside that row's
        // group, so the click reaches this row's icon.
        app.click("ll_cloud30");
        ((ViewGroup) app.view("ll_cloud30")).findViewById(R.id.iv_upgrade_plan).performClick();
        BillingScreens.waitForText(app, app.app().getString(R.string.msg_upgrade_camera_to_premium_alert, "4242"), 5000);
        app.clickDialog(BUTTON_POSITIVE);
        String failed = BillingScreens.waitForText(app, "message: \"Your card was declined.\"", 10000);
        assertTrue(failed, failed.contains("alertTitle: \"Error\"") && failed.contains("Current plan: basic"));
        // The plan is read from the stub itself, so a declined charge must leave basic on the
        // cloud as well as on screen.
        assertTrue(BillingScreens.planOnStub("r-porch").contains("<subscriptionPlan>basic</subscriptionPlan>"));
    }
}
