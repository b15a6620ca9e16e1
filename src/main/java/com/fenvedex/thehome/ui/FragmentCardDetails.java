/*
 * Shows the user's saved payment cards and lets them add, update or delete one, with every click
 * and scroll on this screen handled by a CardsDetailsController created in onCreateView.
 * onCreateView asks the subscription facade for the customer's cards and shows a loading dialog
 * only when the shared IVCreditCardList has nothing cached yet. The controller's listener is
 * registered in onResume and removed in onPause, so it only reacts while the screen is visible.
 * The card dialog passes the entered fields to StripeSettings.createOrUpdateCreditCard, and the
 * delete confirmation calls deleteCardEntry. Navigation swaps this fragment in
 * ll_fragments_container for the billing-history or More screen.
 */
package com.fenvedex.thehome.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.datamodels.IVCreditCard;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.IVCreditCardList;
import com.fenvedex.thehome.model.StripeSettings;
import com.fenvedex.thehome.ui.controller.CardsDetailsController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.CustomToast;
import com.stripe.android.model.Card;
import com.stripe.android.view.CardInputWidget;
import com.stripe.android.view.StripeEditText;

import java.util.ArrayList;

public class FragmentCardDetails extends BaseFragment  {

    /**
     * Root view inflated in onCreateView; initUI and initTitleBar look up their children from it,
     * so they can only run after inflation.
     */
    View view;
    CardsListAdapter adapter;
    ListView listView;
    RelativeLayout llBillingHistoryText;
    /**
     * Holds the most recent add or update dialog so closeCreditCardDialog can dismiss it; it stays
     * null until showCreditCardDialog first runs, and each later call replaces it.
     */
    private Dialog dialog = null;
    ImageView ivBack;

    Button btnAddCard;

    CardsDetailsController controller;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterListener in onPause, so the controller receives card results only
        // between resume and pause.
        controller.registerListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.unregisterListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // The controller has to exist before initUI, because every click and scroll listener set
        // there is this same object.
        controller = new CardsDetailsController(this);
        view = inflater.inflate(R.layout.fragment_card_details, container, false);

        initUI();
        // The request is sent on every view creation; the loading dialog below is shown only when
        // there is no cached list to display in the meantime, either because the list is null or
        // because it is empty.
        SubscriptionManagementFacade.getInstance().getCustomerCardDetailsFromStripe();
        if ((IVCreditCardList.getInstance().getCreditCardList() == null || IVCreditCardList
                .getInstance().getCreditCardList().isEmpty())) {

            CustomProgressDialog.showProgressDialog(
                    getActivity(),
                    getString(R.string.msg_loading));

        }
        return view;
    }

    public void initUI() {
        llBillingHistoryText = (RelativeLayout) view.findViewById(R.id.rl_billing_history);
        llBillingHistoryText.setOnClickListener(controller);

        listView = (ListView) view.findViewById(R.id.lv_cards_list);
        // The adapter gets the controller so that actions inside list rows reach the same handler
        // as the screen's buttons.
        adapter = new CardsListAdapter(getActivity(), controller);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(controller);
        btnAddCard = (Button) view.findViewById(R.id.btn_add_new_card);
        btnAddCard.setOnClickListener(controller);
        initTitleBar();
    }

    public void gotoBillingHistoryScreen()
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        FragmentBillingHistory fragment = new FragmentBillingHistory();
        // Removing this fragment and adding the new one in one transaction swaps the screen in
        // place; the tag lets the billing-history fragment be found later by name.
        ft.remove(this);
        ft.add(R.id.ll_fragments_container, fragment,
                "Fragment_billing_history");
        ft.commit();
    }

    public BaseAdapter getCardsListAdapter() {
        return adapter;
    }

    /**
     * The cast holds because the adapter field is assigned only in initUI, where it is created as
     * a CardsListAdapter.
     */
    public ArrayList<IVCreditCard> getAdapterList() {
        return ((CardsListAdapter) getCardsListAdapter()).getAdapterList();
    }


    public void gotoPreviousScreen()
    {
        FragmentMore moreFragment = new FragmentMore();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(this);
        ft.add(R.id.ll_fragments_container, moreFragment);
        ft.commit();

    }

    private void initTitleBar() {
        View title_bar = view.findViewById(R.id.title_bar);
        TextView tv = (TextView) title_bar
                .findViewById(R.id.tv_title);
        tv.setText(R.string.lbl_billing);
        ivBack = (ImageView) title_bar.findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(controller);
    }

    /**
     * isUpdate only selects the progress message; it is forwarded unchanged, together with cardId,
     * to createOrUpdateCreditCard.
     */
    public void showCreditCardDialog(final boolean isUpdate, final String cardId) {
        dialog = new Dialog(getActivity());

        dialog.setContentView(R.layout.stripe_credit_card_new);
        dialog.setTitle("Credit Card!");
        final CardInputWidget widget = (CardInputWidget) dialog.findViewById(R.id.card_input_widget);
        final StripeEditText etZip = (StripeEditText) dialog.findViewById(R.id.et_zip_code);

        // This local variable shadows the fragment's view field; it hides the title bar inside the
        // dialog's own layout.
        View view = dialog.findViewById(R.id.title_bar);
        view.setVisibility(View.GONE);
        ImageView btnSubmit = (ImageView) dialog.findViewById(R.id.btn_submit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card input widget returns null while the entered card is incomplete or
                // invalid, which leads to the toast instead of a request.
                Card cardToSave = widget.getCard();
                if (cardToSave != null) {
                    String cardNumber = cardToSave.getNumber();
                    String cardCvc = cardToSave.getCVC();
                    int cardExpMon = cardToSave.getExpMonth();
                    int cardExpYear = cardToSave.getExpYear();
                    // The zip code is not checked here, so an empty field is passed on as an empty
                    // string.
                    String zipCode = etZip.getText().toString();
                    if (isUpdate) {
                        CustomProgressDialog.showProgressDialog(getActivity(), "Updating card...");

                    } else {
                        CustomProgressDialog.showProgressDialog(getActivity(), "Adding card...");

                    }
                    StripeSettings.getInstance().createOrUpdateCreditCard(isUpdate, cardNumber, cardCvc, cardExpMon, cardExpYear, zipCode, cardId);
                } else {
                    CustomToast.showToast(getActivity(), getString(R.string.msg_enter_proper_details));
                }
            }
        });
        dialog.show();

    }


    public void closeCreditCardDialog() {
        // The dismissal is posted to the UI thread so this can be called from any thread; the null
        // check covers the case where no dialog has been created yet.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    public void showDeleteCardDialog(final String cardId) {
        // Only the positive button starts the deletion and shows the loading dialog; the negative
        // button just closes the confirmation.
        DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int clickId) {
                switch (clickId) {
                    case DialogInterface.BUTTON_POSITIVE:

                        SubscriptionManagementFacade.getInstance().deleteCardEntry(cardId);
                        CustomProgressDialog.showProgressDialog(getActivity(), getString(R.string.msg_loading));
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        // The catch also covers getActivity() returning null once the fragment is detached, so the
        // failure is logged instead of thrown.
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogCreator dialogCreator = new DialogCreator();
                    String msg = getString(R.string.msg_delete_card_confirmation);

                    dialogCreator.showDialog(getActivity(), "Info", msg, getString(R.string.btn_ok), getString(R.string.btn_cancel), dialogButtonClickListener);
                }
            });

        } catch (Exception e) {
            VCLog.error("GENERAL", "Exception->" + e.getMessage());

        }
    }

    /**
     * Forwards directly to showDeleteCardDialog.
     */
    public void checkDeleteCard(String cardId) {
        showDeleteCardDialog(cardId);
    }

    @Override
    public void onBackPress() {
        // Back always returns to the More screen, whichever screen the user came from.
        gotoPreviousScreen();

    }
}
