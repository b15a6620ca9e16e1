/*
 * Seeds one customer with a camera and three billing transactions on the stub cloud, signs in,
 * opens More, Billing and Billing history, and checks the rendered rows against a single ordered
 * regular expression. The seeds are posted out of date order (1700000000, 1720000000, then
 * 1710000000 seconds), so the pattern only matches when the screen lists the newest first.
 */
package com.fenvedex.thehome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen, tall enough for the three rows
public class BillingHistoryTest {

    @Test
    public void seededTransactionsListedNewestFirst() {
        String email = "history@example.com";
        AppDriver.account(email, "Secret123");
        AppDriver.stub("POST", "/stub/camera?customer=" + email + "&name=Yard&status=online&id=h-yard");
        String seed = "/stub/transaction?customer=" + email + "&amount=";
        AppDriver.stub("POST", seed + "4.99&camera=h-yard&plan=cloud7&reason=manual&date=1700000000");
        AppDriver.stub("POST", seed + "9.99&camera=h-gone&plan=cloud30&reason=subscription_cycle&date=1720000000");
        AppDriver.stub("POST", seed + "9.99&camera=h-yard&plan=cloud30&reason=subscription_update&date=1710000000");
        AppDriver app = new AppDriver().signIn(email, "Secret123");

        app.click("navigation_more").click("btn_billing").click("rl_billing_history");
        String history = BillingScreens.waitForText(app, "tv_billing_amount", 10000);
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
        // (?s) lets .* cross line breaks, so other fields may sit between the expected rows. The
        // expected dates are built with this format in the JVM's default time zone, turning
        // 1720000000 seconds into new Date(1720000000000L). The camera h-gone was never seeded, so
        // its row shows the raw id, while h-yard rows show the name Yard.
        String rows = "(?s).*"
                + "tv_camera_id: \"h-gone\"\\s+tv_billing_detail: \"Recurring Payment\"\\s+tv_billing_date: \""
                + format.format(new Date(1720000000000L)) + "\"\\s+tv_billing_amount: \"\\$9.99\".*"
                + "tv_camera_id: \"Yard\"\\s+tv_billing_detail: \"Purchased for cloud30\".*"
                + "tv_camera_id: \"Yard\"\\s+tv_billing_detail: \"Upgraded to cloud7\"\\s+tv_billing_date: \""
                + format.format(new Date(1700000000000L)) + "\"\\s+tv_billing_amount: \"\\$4.99\".*";
        // The screen text is the failure message, so a mismatch prints what was actually shown.
        assertTrue(history, history.matches(rows));
    }
}
