/*
 * Keeps one shared credit card for the app and turns raw card fields into a Stripe token, which it
 * hands to SubscriptionManagementFacade either to add a card or to update the card given by
 * cardId. Every failure is reported as a text message through notifier 10007 with code 10039: a
 * missing public key, a failed card check or a token error. When registered on notifier 7, it
 * clears the held card on event code 525. getInstance does not register the listener, so
 * registerListener must be called separately.
 */
package com.fenvedex.thehome.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welriro.videocloudsdk.datamodels.IVCreditCard;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.core.AppConstants;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class StripeSettings implements IEventListener {
    private final String SHARED_PREFERENCE_NAME = "StripeSettings";
    private static SharedPreferences _sharedPreferences;
    private static SharedPreferences.Editor _sharedPrefEditor;
    private IVCreditCard creditCard;
    /**
     * Created once by getInstance, so every caller shares this object and the card it holds.
     */
    private static StripeSettings _instance;

    private StripeSettings()
    {

    }

    public static StripeSettings getInstance()
    {
        if(_instance == null)
        {
            _instance = new StripeSettings();
            // Runs only when the instance is first built, so the static preference fields are set
            // before any caller gets the instance.
            _instance._initSharedPreferences();
        }
        return _instance;
    }

    private void _initSharedPreferences()
    {
        _sharedPreferences = _getSharedPref();
        _sharedPrefEditor = _getSharedPrefEditor();

    }

    public void registerListener(){
        // Until this is called, eventNotify never runs, and code 525 cannot clear the held card.
        NotifierFactory.getInstance().getNotifier(7).registerListener(this, 1000);
    }

    public void unregisterListener(){
        NotifierFactory.getInstance().getNotifier(7).unRegisterListener(this);
    }

    /**
     * The result is cached in a static field, so the preference file is opened once per process.
     * The application context is used, so no Activity is kept alive by it.
     */
    private SharedPreferences _getSharedPref() {
        if (_sharedPreferences == null) {
            _sharedPreferences = VCApplication.getAppContext().getSharedPreferences(
                    SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        }

        return _sharedPreferences;
    }

    /**
     * Built from the same cached preferences and reused on every call, rather than creating a new
     * editor each time.
     */
    private SharedPreferences.Editor _getSharedPrefEditor() {
        if (_sharedPrefEditor == null) {
            _sharedPrefEditor = _getSharedPref().edit();
        }

        return _sharedPrefEditor;
    }

    public IVCreditCard getCreditCard() {
        return this.creditCard;
    }

    public void setCreditCard(IVCreditCard creditCard) {
        this.creditCard = creditCard;
    }

    private void notifyError(String error) {
        NotifierFactory.getInstance().getNotifier(10007).eventNotify(10039, error);
    }

    /**
     * Used for add or update credit card.
     *
     * @param isUpdate - whether request is for update credit card.
     * @param cardId   - card id to update
     */
    public void createOrUpdateCreditCard(final boolean isUpdate, String number, String cvc,
                               int expMonth, int expYear, String postalCode, final String cardId) {

        // Checked before any Card object or token request is built, so a missing key costs
        // nothing; the caller hears of it only through the error notification.
        if (TextUtils.isEmpty(AppConstants.STRIPE_PK_KEY)) {
            notifyError("Stripe's public key is not defined");
            return;
        }
        Card card;
        // A null or empty postal code uses the four-argument constructor. Otherwise the code goes
        // in the address ZIP slot of the long constructor, and the other billing fields stay null.
        if (TextUtils.isEmpty(postalCode))
            card = new Card(number, expMonth, expYear, cvc);
        else
            card = new Card(
                    number,
                    expMonth,
                    expYear,
                    cvc,
                    null,
                    null,
                    null,
                    null,
                    null,
                    postalCode,
                    null,
                    null);

        // Only when the whole card fails are the single checks below run, in the order number,
        // expiry, CVC. For example, a valid number and CVC with expiry month 13 fails here, passes
        // validateNumber, fails validateExpiryDate, and reports the expiration message.
        boolean validation = card.validateCard();
        if (validation) {
            Stripe stripe = new Stripe(VCApplication.getAppContext());
            // Returns at once; the result arrives later through this callback, so the method
            // itself never reports success.
            stripe.createToken(
                    card,
                    AppConstants.STRIPE_PK_KEY,
                    new TokenCallback() {
                        @Override
                        public void onSuccess(Token token) {
                            // isUpdate and cardId are captured by the anonymous callback, which is
                            // why they are final; cardId is used only for updates.
                            if (isUpdate) {
                                SubscriptionManagementFacade.getInstance().updateNewCardEntryOnStripe(token.getId(), cardId);
                            } else {
                                SubscriptionManagementFacade.getInstance().addNewCardEntryOnStripe(token.getId());
                            }
                        }

                        @Override
                        public void onError(Exception error) {
                            notifyError(error.getLocalizedMessage());
                        }
                    });
        } else if (!card.validateNumber()) {
            notifyError("The card number that you entered is invalid");

        } else if (!card.validateExpiryDate()) {
            notifyError("The expiration date that you entered is invalid");

        } else if (!card.validateCVC()) {
            notifyError("The CVC code that you entered is invalid");
        } else {
            // Reached when each single check passes but the whole-card check still fails.
            notifyError("The card details that you entered are invalid");
        }
    }

    /**
     * Clears only the held card; the preference file is left as it is.
     */
    public void clearStripeData() {
        setCreditCard(null);

    }

    @Override
    public int eventNotify(int notificationCode, Object data) {
        // 2 is returned for every code, including codes that are ignored.
        int retStatus = 2;
        VCLog.debug("CONTROLLER", "StripeSettings: eventNotify: eventType->" + notificationCode);

        switch (notificationCode) {

            case 525:
                setCreditCard(null);
                break;

        }
        return retStatus;
    }
}
