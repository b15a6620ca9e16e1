/*
 * Seeds a camera and two cards for one customer, then checks that Billing lists both cards. It
 * deletes the second card through its tagged delete icon and the confirmation dialog. Finally it
 * checks both the screen and the stub cloud's card list. The deleted card's id is taken from the
 * stub's JSON reply and used to find its icon by tag.
 */
package com.fenvedex.thehome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    @Test
    public void seededCardsListedAndOneDeleted() {
        String email = "cards@example.com";
        AppDriver.account(email, "Secret123");
        AppDriver.stub("POST", "/stub/camera?customer=" + email + "&name=Porch&status=online&id=c-porch");
        AppDriver.stub("POST", "/stub/card?customer=" + email + "&last4=4242&month=4&year=2031");
        String second = AppDriver.stub("POST", "/stub/card?customer=" + email + "&last4=1881&month=7&year=2032");
        String secondId = second.replaceAll(".*\"card_id\":\"([^\"]+)\".*", "$1");
        AppDriver app = new AppDriver().signIn(email, "Secret123");

        app.click("navigation_more").click("btn_billing");
        String cards = BillingScreens.waitForText(app, "XXXX XXXX XXXX 1881", 10000);
        // Both cards must appear; expiry renders as year/month, so month 7 of 2032 shows as
        // 2032/7.
        assertTrue(cards, cards.contains("tv_card_no: \"XXXX XXXX XXXX 4242\"") && cards.contains("tv_exp_date: \"2032/7\""));

        BillingScreens.clickTagged(app, "iv_delete_card", secondId);
        BillingScreens.waitForText(app, app.app().getString(R.string.msg_delete_card_confirmation), 5000);
        app.clickDialog(BUTTON_POSITIVE);
        BillingScreens.waitForText(app, app.app().getString(R.string.msg_delete_card_success), 10000);
        // The extra second gives the list time to reload after the success dialog closes, before
        // the screen is read.
        app.clickDialog(BUTTON_POSITIVE).settle(1000);

        String after = app.screen();
        // The check covers the whole screen text, so 1881 must not appear anywhere, not just in
        // the card rows.
        assertTrue(after, after.contains("XXXX XXXX XXXX 4242") && !after.contains("1881"));
        String onStub = BillingScreens.cardsOnStub();
        assertTrue(onStub, onStub.contains("4242"));
        assertFalse(onStub, onStub.contains("1881"));
    }
}
