// Stand-in for the billing service's Android client (Stripe): only what the app calls.
package com.stripe.android.model;

/**
 * A single-use card token; only its id is sent on to the cloud.
 */
public class Token {

    private final String _id;

    public Token(String id) {
        _id = id;
    }

    public String getId() {
        return _id;
    }
}
