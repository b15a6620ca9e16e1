/*
 * Handles clicks on the tablet about-camera screen by building the chosen settings fragment and
 * swapping it into the settings container through the host activity's support fragment manager.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.ui.FragmentAboutCameraTablet;
import com.fenvedex.thehome.ui.FragmentFirmwareVersion;
import com.fenvedex.thehome.ui.FragmentNetworkSetings;

public class AboutCameraControllerTablet implements View.OnClickListener {

	private FragmentAboutCameraTablet _fragment = null;

	public AboutCameraControllerTablet(FragmentAboutCameraTablet fragment) {
		_fragment = fragment;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// Only the firmware and network rows assign this; no other id sets it.
		Fragment fragment = null;
		switch (id) {
		default:
			break;
		case R.id.rl_firmware_version: {
			fragment = new FragmentFirmwareVersion();
		}
			break;

		case R.id.rl_network: {
			fragment = new FragmentNetworkSetings();
		}
			break;

		}

		_loadFragment(fragment, R.id.settings_container);
	}

	private void _loadFragment(Fragment fragment, int containerId) {

		// The fragment must be attached to an activity here, since getActivity() supplies the
		// manager.
		androidx.fragment.app.FragmentManager fm = _fragment.getActivity()
				.getSupportFragmentManager();

		FragmentTransaction ft = fm.beginTransaction();

		ft.replace(containerId, fragment);

		ft.commit();

	}

}
