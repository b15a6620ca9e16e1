/*
 * Drives the app through Robolectric to replace the card on file from the service plan screen. An
 * account, one camera and a stored card ending 4242 are seeded on the stub cloud before sign-in. A
 * new card is then typed and submitted, and the stub's card list is checked to hold only the new
 * card.
 */
package com.fenvedex.thehome;

import com.stripe.android.StripeTestSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Its own class: a second sign-in in CardsTest's process finds the app already signed in. */
@RunWith(RobolectricTestRunner.class)
public class ServicePlanCardTest {

    @Test
    public void cardOnFileChangedFromServicePlan() {
        String email = "changecard@example.com";
        AppDriver.account(email, "Secret123");
        AppDriver.stub("POST", "/stub/camera?customer=" + email + "&name=Porch&status=online&id=cc-porch");
        AppDriver.stub("POST", "/stub/card?customer=" + email + "&last4=4242&month=4&year=2031");
        // Sets the Stripe test switch to accept cards before any card is typed and submitted.
        StripeTestSwitch.acceptCards(true);
        AppDriver app = new AppDriver().signIn(email, "Secret123");

        app.click("navigation_more").click("btn_service_plan");
        BillingScreens.waitForText(app, "tv_card_no: \"xxxx4242\"", 10000);
        app.click("btn_change");
        app.typeCard("5555 5555 5555 4444", "10/31", "321").click("btn_submit");
        BillingScreens.waitForText(app, "Credit card updated", 10000);
        String onStub = BillingScreens.cardsOnStub();
        // The stub's JSON must hold last four 4444 and no 4242 anywhere, so the old card was
        // replaced rather than added beside the new one.
        assertTrue(onStub, onStub.contains("\"last_four\":\"4444\"") && !onStub.contains("4242"));
    }
}
