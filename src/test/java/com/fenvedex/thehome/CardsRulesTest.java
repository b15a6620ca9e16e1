/*
 * Checks card rules on the Billing screen against the stub cloud's card store, with Stripe's card
 * acceptance switched through StripeTestSwitch. Two cards are seeded and their ids are pulled from
 * the stub's JSON replies, so the per-card icons can be found by tag. One sequence runs in order:
 * refusing the current primary, moving primary to the other card, a declined edit, an accepted add
 * and a duplicate add. The @After hook sets the switch back to declining, so the next test starts
 * from that state.
 */
package com.fenvedex.thehome;

import com.stripe.android.StripeTestSwitch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CardsRulesTest {

    @After
    public void declineAgain() {
        StripeTestSwitch.acceptCards(false);
    }

    /**
     * Primary card: another card becomes primary on the cloud, the primary one is refused locally.
     * Update goes through the card token and is declined; with tokens accepted a new card is
     * added, and the same card again is reported as existing.
     */
    @Test
    public void primaryChangeUpdateDeclinedAndAddThroughToken() {
        String email = "cardrules@example.com";
        AppDriver.account(email, "Secret123");
        String first = AppDriver.stub("POST", "/stub/card?customer=" + email + "&last4=4242&month=4&year=2031");
        String second = AppDriver.stub("POST", "/stub/card?customer=" + email + "&last4=1881&month=7&year=2032");
        // Captures the card_id value from the stub's JSON reply; if no card_id is present,
        // replaceAll returns the whole reply and the later tag lookup fails.
        String firstId = first.replaceAll(".*\"card_id\":\"([^\"]+)\".*", "$1");
        String secondId = second.replaceAll(".*\"card_id\":\"([^\"]+)\".*", "$1");
        AppDriver app = new AppDriver().signIn(email, "Secret123");
        app.click("navigation_more").click("btn_billing");
        // Waiting for the second card's masked number makes sure the list has loaded before the
        // tagged icons are searched.
        BillingScreens.waitForText(app, "XXXX XXXX XXXX 1881", 10000);

        BillingScreens.clickTagged(app, "iv_primary", firstId);
        // The first seeded card is already primary, so tapping its icon only produces this toast.
        assertEquals("Please select another card", ShadowToast.getTextOfLatestToast());
        BillingScreens.clickTagged(app, "iv_primary", secondId);
        BillingScreens.waitForText(app, app.app().getString(R.string.msg_set_primary_card_succesful), 10000);
        app.clickDialog(BUTTON_POSITIVE);
        String cards = BillingScreens.cardsOnStub();
        // The stub's JSON must now mark card 1881 as default_card, with a Stripe customer id of
        // cus_ followed by the app's customer id.
        assertTrue(cards, cards.contains("\"last_four\":\"1881\",\"expiryMonth\":7,\"expiryYear\":2032,\"stripe_customer_id\":\"cus_"
                + com.welriro.videocloudsdk.datamodels.IVCustomer.getInstance().getCustomerId() + "\",\"default_card\":true"));

        BillingScreens.clickTagged(app, "iv_edit_card", firstId);
        // The switch still declines cards here, so the edit fails and the stub keeps the first
        // card as 4242.
        app.typeCard("5555 5555 5555 4444", "10/31", "321").click("btn_submit");
        BillingScreens.waitForText(app, "message: \"Your card was declined.\"", 10000);
        app.clickDialog(BUTTON_POSITIVE);
        assertTrue(BillingScreens.cardsOnStub().contains("\"last_four\":\"4242\""));

        // From here card tokens are accepted, so adding the 4444 card reaches the stub.
        StripeTestSwitch.acceptCards(true);
        app.click("btn_add_new_card");
        app.typeCard("5555 5555 5555 4444", "10/31", "321").click("btn_submit");
        BillingScreens.waitForText(app, app.app().getString(R.string.msg_add_card_success), 10000);
        app.clickDialog(BUTTON_POSITIVE);
        BillingScreens.waitForText(app, "XXXX XXXX XXXX 4444", 10000);
        assertTrue(BillingScreens.cardsOnStub().contains("\"last_four\":\"4444\""));

        app.click("btn_add_new_card");
        // Entering the same number a second time must end in the card-already-exists message.
        app.typeCard("5555 5555 5555 4444", "10/31", "321").click("btn_submit");
        BillingScreens.waitForText(app, app.app().getString(R.string.msg_card_already_exists), 10000);
    }
}
