// Stand-in for the billing service's Android client (Stripe), whose served versions with this
// callback are built on the old support library: only what the app calls. It never reaches a
// network and, unless a test switches it, answers every card as declined, so nothing is paid.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

/**
 * Turns a card into a token. The answer is posted to the main thread, as the client's
 * asynchronous call does, so createToken returns before either callback runs.
 */
public class Stripe {

    /**
     * True: every card is declined. Only code among the tests sets it to false, to get a token
     * (nothing in the app or the stand-ins does).
     */
    static boolean declineAll = true;

    private static int _tokenCount;

    public Stripe(Context context) {
    }

    /**
     * A token's id names the card it stands for: "tok_LAST4_MONTH_YEAR_N", which the stand-in
     * cloud reads back when the card is saved.
     */
    public void createToken(final Card card, String publishableKey, final TokenCallback callback) {
        final String tokenId;
        synchronized (Stripe.class) {
            String number = card.getNumber();
            tokenId = "tok_" + number.substring(number.length() - 4) + "_" + card.getExpMonth() + "_"
                    + card.getExpYear() + "_" + (++_tokenCount);
        }
        final boolean declined = declineAll;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (declined) {
                    callback.onError(new Exception("Your card was declined."));
                } else {
                    callback.onSuccess(new Token(tokenId));
                }
            }
        });
    }
}
