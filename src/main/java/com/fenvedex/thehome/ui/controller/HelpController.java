/*
 * Sends the help screen's back link to the previous screen, and swallows the hardware back key so
 * that navigation goes only through that link.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.KeyEvent;
import android.view.View;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.ui.FragmentHelp;

public class HelpController implements View.OnClickListener, View.OnKeyListener {

	private final FragmentHelp _fragment;

	public HelpController(FragmentHelp fragment) {
		_fragment = fragment;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			_fragment.gotoPreviousScreen();
			break;
		}
	}

	/**
	 * Consumes the hardware back key.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Matching on the key code alone consumes both the down and up events of the back key;
		// every other key returns false and keeps its normal handling.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

}
