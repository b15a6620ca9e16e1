/*
 * Routes the network settings screen's back and done actions to the fragment, intercepting the
 * hardware back key only on tablets.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.KeyEvent;
import android.view.View;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.ui.FragmentNetworkSetings;
import com.fenvedex.thehome.utilities.DeviceUtils;

public class NetworkSettingsController implements View.OnKeyListener, View.OnClickListener {

	private FragmentNetworkSetings _fragment;

	public NetworkSettingsController(FragmentNetworkSetings fragNetworkSettings) {
		_fragment = fragNetworkSettings;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// On tablets the key is consumed on both press and release, but navigation runs only on
		// ACTION_DOWN, so one press moves back once; on phones returning false leaves back to
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && DeviceUtils.isTabletDevice()) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				_fragment.gotoPreviousFragment();
			}
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_done: {
				_fragment.startChangeWiFiSettingScreen();
				break;
			}
			case R.id.iv_back: {
				_fragment.gotoPreviousFragment();
				break;
			}
		}
	}
}
