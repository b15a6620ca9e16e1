// Stand-in for the billing service's Android client (Stripe), whose served versions with this
// callback are built on the old support library: only what the app calls.
package com.stripe.android;

import com.stripe.android.model.Token;

/**
 * Answer of a token request: a token for the card, or the reason it was refused.
 */
public interface TokenCallback {

    void onError(Exception error);

    void onSuccess(Token token);
}
