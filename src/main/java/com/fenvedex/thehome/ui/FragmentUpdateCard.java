/*
 * Collects replacement card details from a Stripe card widget plus a zip field and hands them to
 * the StripeSettings singleton as a card update. onCreateView builds the controller first and
 * wires it as click listener for the submit button and, on phones, the back arrow. It then
 * registers the controller, and onDestroy unregisters it. updateCard reads the widget and either
 * starts the update under a progress dialog or shows a validation toast. onPostExecute turns the
 * boolean outcome into a toast and, on success, a return to camera selection.
 */
package com.fenvedex.thehome.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.StripeSettings;
import com.fenvedex.thehome.ui.controller.UpdateCardController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.CustomToast;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.stripe.android.model.Card;
import com.stripe.android.view.CardInputWidget;
import com.stripe.android.view.StripeEditText;

public class FragmentUpdateCard extends BaseFragment {

    private StripeEditText etZip;
    private ImageView btnSubmit;
    private CardInputWidget widget;
    private View view;
    private UpdateCardController controller;

    public FragmentUpdateCard() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.stripe_credit_card, container, false);
        // Created before initUI because initUI and the back arrow attach this controller as their
        // click listener; creating it later would attach null.
        controller = new UpdateCardController(this);
        FontUtils.setRobotoFont(getActivity(), view);
        View heasderView = view.findViewById(R.id.title_bar);
        TextView textView = (TextView) heasderView.findViewById(R.id.tv_title);
        textView.setText("update card");
        initUI();
        // Only phones get a visible back arrow in the title bar; on tablets this code leaves it
        // untouched.
        if (!DeviceUtils.isTabletDevice()) {
            ImageView btnBack = (ImageView) heasderView.findViewById(R.id.iv_back);
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(controller);
        }
        controller.registerListener();
        return view;
    }

    private void initUI() {
        widget = (CardInputWidget) view.findViewById(R.id.card_input_widget);
        etZip = view.findViewById(R.id.et_zip_code);
        btnSubmit = (ImageView) view.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(controller);
    }

    public void updateCard(String customerName) {
        // CardInputWidget returns null when its fields do not form a complete valid card, which
        // sends control to the error toast instead of starting a request.
        Card card = widget.getCard();
        if (null != card) {
            String cardNumber = card.getNumber();
            String cardCvc = card.getCVC();
            int cardExpMonth = card.getExpMonth();
            int cardExpYear = card.getExpYear();
            String zipCode = etZip.getText().toString();
            StripeSettings.getInstance().createOrUpdateCreditCard(true, cardNumber,cardCvc,cardExpMonth,cardExpYear, zipCode , customerName);
            CustomProgressDialog.showProgressDialog(getActivity(), "Please wait...");
        } else {
            CustomToast.showToast(getActivity(), this.getString(R.string.msg_enter_valid_details));
        }
    }

    /**
     * Swaps this fragment for a new camera-selection fragment in one transaction; with no
     * addToBackStack call, the system back stack does not return here.
     */
    public void backToSelectCamera()
    {
        FragmentSelectCameraForSubscription fragmentSelectCamera = new FragmentSelectCameraForSubscription();
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.remove(FragmentUpdateCard.this);
        transaction.add(R.id.ll_fragments_container, fragmentSelectCamera, "Select_Camera_For_Subscription");
        transaction.commit();
    }

    protected void onPostExecute(Boolean success) {
        if (success) {
            CustomToast.showToast(getActivity(), getString(R.string.msg_card_updated));
            backToSelectCamera();
        } else {
            CustomToast.showToast(getActivity(), getString(R.string.msg_card_update_failed));
        }
    }

    @Override
    public void onBackPress() {
        backToSelectCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerListener in onCreateView so the controller stops receiving events
        // once this fragment is destroyed.
        controller.unregisterListener();
    }
}
