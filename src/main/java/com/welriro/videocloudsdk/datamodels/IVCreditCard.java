package com.welriro.videocloudsdk.datamodels;

/**
 * A payment card saved for the customer on the billing portal: expiry, last four digits, card id
 * and whether it is the customer's primary (default) card.
 */
public class IVCreditCard {

    private String _expiryYear;
    private String _expiryMonth;
    private String _stripeCustomerId;
    private boolean _isPrimary;
    private String _lastFour;
    private String _cardId;
    /** Set on an add-card reply when the portal already held this card. */
    private boolean _isSameCard;

    public IVCreditCard(String expiryYear, String expiryMonth, String stripeCustomerId, boolean isPrimary,
            String lastFour, String cardId) {
        this(expiryYear, expiryMonth, stripeCustomerId, isPrimary, lastFour);
        _cardId = cardId;
    }

    /** A card whose id is set later with setCardId. */
    public IVCreditCard(String expiryYear, String expiryMonth, String stripeCustomerId, boolean isPrimary,
            String lastFour) {
        _expiryYear = expiryYear;
        _expiryMonth = expiryMonth;
        _stripeCustomerId = stripeCustomerId;
        _isPrimary = isPrimary;
        _lastFour = lastFour;
    }

    public String getExpiryYear() {
        return _expiryYear;
    }

    public String getExpiryMonth() {
        return _expiryMonth;
    }

    public boolean isPrimary() {
        return _isPrimary;
    }

    public void setPrimary(boolean isPrimary) {
        _isPrimary = isPrimary;
    }

    public String getLastFour() {
        return _lastFour;
    }

    public String getCardId() {
        return _cardId;
    }

    public void setCardId(String cardId) {
        _cardId = cardId;
    }

    public boolean isSameCard() {
        return _isSameCard;
    }

    public void setSameCard(boolean isSameCard) {
        _isSameCard = isSameCard;
    }
}
