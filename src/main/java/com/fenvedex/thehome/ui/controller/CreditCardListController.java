/*
 * Click listener tied to a credit card list fragment; it keeps the fragment reference, and its
 * onClick does nothing.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;

import com.fenvedex.thehome.ui.FragmentCreditCardList;

public class CreditCardListController implements View.OnClickListener {

	private FragmentCreditCardList fragment;

	public CreditCardListController(FragmentCreditCardList fragCCList) {
		this.fragment = fragCCList;
	}

	@Override
	public void onClick(View v) {

	}

}
