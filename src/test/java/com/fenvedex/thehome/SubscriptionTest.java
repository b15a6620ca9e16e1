/*
 * Seeds Porch without a plan, Yard on cloud7 and a coupon SAVE10 worth 10 percent, then signs in
 * and checks the service plan screens. Each camera row must show its plan level, and Porch's plan
 * screen must list all three plans. The coupon field must then accept SAVE10 and refuse NOPE.
 */
package com.fenvedex.thehome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Test
    public void plansAndCameraPlansShownAndCouponChecked() {
        String email = "plans@example.com";
        AppDriver.account(email, "Secret123");
        AppDriver.stub("POST", "/stub/camera?customer=" + email + "&name=Porch&status=online&id=p-porch");
        AppDriver.stub("POST", "/stub/camera?customer=" + email + "&name=Yard&status=online&id=p-yard");
        AppDriver.stub("POST", "/stub/subscription?customer=" + email + "&camera=p-yard&plan=cloud7");
        AppDriver.stub("POST", "/stub/coupon?code=SAVE10&name=Ten off&percent=10");
        AppDriver app = new AppDriver().signIn(email, "Secret123");

        app.click("navigation_more").click("btn_service_plan");
        BillingScreens.waitForText(app, "tv_subscription_level", 10000);
        String cameras = app.screen();
        // Each regex anchors the level to the row that follows the camera name, so a swap of the
        // two levels fails.
        assertTrue(cameras, cameras.matches("(?s).*\"Yard\"\\s+tv_subscription_level: \"Cloud 7\".*")
                && cameras.matches("(?s).*\"Porch\"\\s+tv_subscription_level: \"Basic\".*"));

        BillingScreens.clickTagged(app, "ll_select_camera_item_middle", "p-porch");
        String plans = BillingScreens.waitForText(app, "Current plan: basic", 10000);
        assertTrue(plans, plans.contains("\"Basic\"") && plans.contains("\"Cloud 7\"") && plans.contains("\"Cloud 30\""));

        app.type("et_coupon_code", "SAVE10").click("btn_apply");
        String accepted = BillingScreens.waitForText(app, app.app().getString(R.string.msg_coupon_applied_successfully), 10000);
        assertTrue(accepted, accepted.contains("tv_msg: \"10% off with this coupon.\"") && accepted.contains("btn_apply: \"Remove\""));
        // After the success dialog is confirmed, btn_apply, now labelled Remove, is clicked to
        // drop the coupon, so the next code starts from an empty field.
        app.clickDialog(BUTTON_POSITIVE).click("btn_apply");

        app.type("et_coupon_code", "NOPE").click("btn_apply");
        String refused = BillingScreens.waitForText(app, "message: \"" + app.app().getString(R.string.msg_coupon_invalid), 10000);
        // A refused code must leave the button on Apply and the message text empty.
        assertTrue(refused, refused.contains("btn_apply: \"Apply\"") && refused.contains("tv_msg: \"\""));
    }
}
