package com.stripe.android;

/** Test-only switch of the billing client stand-in: lets a test have typed cards tokenized. */
public class StripeTestSwitch {

    public static void acceptCards(boolean accept) {
        Stripe.declineAll = !accept;
    }
}
