// Stand-in for the billing service's Android client (Stripe): only what the app calls.
package com.stripe.android.model;

import java.util.Calendar;

/**
 * Card data as typed, with the client's local checks: number (length and Luhn checksum), expiry
 * (a real month, not in the past; two-digit years are taken as 20YY) and CVC (3 or 4 digits).
 */
public class Card {

    private final String _number;
    private final Integer _expMonth;
    private final Integer _expYear;
    private final String _cvc;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this(number, expMonth, expYear, cvc, null, null, null, null, null, null, null, null);
    }

    public Card(String number, Integer expMonth, Integer expYear, String cvc, String name,
            String addressLine1, String addressLine2, String addressCity, String addressState,
            String addressZip, String addressCountry, String currency) {
        // Spaces and hyphens are dropped, as the client does.
        _number = number == null ? null : number.replaceAll("[\\s-]", "");
        _expMonth = expMonth;
        _expYear = expYear;
        _cvc = cvc == null ? null : cvc.trim();
    }

    public String getNumber() {
        return _number;
    }

    public Integer getExpMonth() {
        return _expMonth;
    }

    public Integer getExpYear() {
        return _expYear;
    }

    public String getCVC() {
        return _cvc;
    }

    public boolean validateCard() {
        return validateNumber() && validateExpiryDate() && validateCVC();
    }

    public boolean validateNumber() {
        if (_number == null || !_number.matches("\\d{13,19}")) {
            return false;
        }
        int sum = 0;
        boolean doubleIt = false;
        for (int i = _number.length() - 1; i >= 0; i--) {
            int digit = _number.charAt(i) - '0';
            if (doubleIt) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }

    public boolean validateExpiryDate() {
        if (_expMonth == null || _expYear == null || _expMonth < 1 || _expMonth > 12) {
            return false;
        }
        int year = _expYear < 100 ? 2000 + _expYear : _expYear;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        return year > thisYear || (year == thisYear && _expMonth >= now.get(Calendar.MONTH) + 1);
    }

    public boolean validateCVC() {
        return _cvc != null && _cvc.matches("\\d{3,4}");
    }
}
