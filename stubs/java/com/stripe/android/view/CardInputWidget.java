// Stand-in for the billing service's Android client (Stripe): only what the app calls.
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;

/**
 * One-line card entry: three fields the user types into, in this order: card number (hint
 * "Card number"), expiry (hint "MM/YY"; "MM/YYYY" and "MMYY" are read too) and CVC (hint "CVC").
 */
public class CardInputWidget extends LinearLayout {

    private StripeEditText _numberField;
    private StripeEditText _expiryField;
    private StripeEditText _cvcField;

    public CardInputWidget(Context context) {
        super(context);
        _init(context);
    }

    public CardInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        _init(context);
    }

    private void _init(Context context) {
        setOrientation(HORIZONTAL);
        _numberField = _addField(context, "Card number", 3f);
        _expiryField = _addField(context, "MM/YY", 1.5f);
        _cvcField = _addField(context, "CVC", 1f);
    }

    private StripeEditText _addField(Context context, String hint, float weight) {
        StripeEditText field = new StripeEditText(context);
        field.setHint(hint);
        field.setSingleLine(true);
        field.setInputType("MM/YY".equals(hint) ? InputType.TYPE_CLASS_DATETIME : InputType.TYPE_CLASS_NUMBER);
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return field;
    }

    /**
     * The typed card, or null while any field is incomplete or invalid.
     */
    public Card getCard() {
        String expiry = _expiryField.getText().toString().trim();
        String month;
        String year;
        int slash = expiry.indexOf('/');
        if (slash >= 0) {
            month = expiry.substring(0, slash).trim();
            year = expiry.substring(slash + 1).trim();
        } else if (expiry.length() >= 3) {
            month = expiry.substring(0, 2);
            year = expiry.substring(2);
        } else {
            return null;
        }
        if (!month.matches("\\d{1,2}") || !year.matches("\\d{2}|\\d{4}")) {
            return null;
        }
        int expYear = Integer.parseInt(year);
        Card card = new Card(_numberField.getText().toString(), Integer.parseInt(month),
                expYear < 100 ? 2000 + expYear : expYear, _cvcField.getText().toString());
        return card.validateCard() ? card : null;
    }
}
