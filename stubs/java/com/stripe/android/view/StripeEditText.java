// Stand-in for the billing service's Android client (Stripe): only what the app calls.
package com.stripe.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The client's text field: a plain EditText the user types into.
 */
public class StripeEditText extends EditText {

    public StripeEditText(Context context) {
        super(context);
    }

    public StripeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
