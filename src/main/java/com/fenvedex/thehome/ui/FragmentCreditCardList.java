/*
 * Inflates the credit card list layout and hands clicks on its billing history row to a
 * CreditCardListController created with this fragment, so the fragment holds only view references.
 */
package com.fenvedex.thehome.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.ui.controller.CreditCardListController;

public class FragmentCreditCardList extends Fragment {

	private View view = null;
	private CreditCardListController controller;

	private RelativeLayout rl_billing_history;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		view = inflater.inflate(R.layout.frg_credit_card_list, container, false);

		// Must exist before the billing history row is wired, since it is that row's click
		// listener.
		controller = new CreditCardListController(this);

		rl_billing_history = (RelativeLayout) view
				.findViewById(R.id.rl_billing_history);

		rl_billing_history.setOnClickListener(controller);

		return view;
	}

}
