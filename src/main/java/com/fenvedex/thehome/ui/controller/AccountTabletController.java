/*
 * Handles the tablet account screen. The name and password rows load their edit fragments into the
 * profile container. A notifier event refreshes the shown email, name and password on the UI
 * thread. The controller registers on the notifier when built, so unregisterNotifier must be
 * called to stop callbacks.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;

import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.ui.FragmentAccountTablet;
import com.fenvedex.thehome.ui.FragmentUpdateName;
import com.fenvedex.thehome.ui.FragmentUpdatePassword;
import com.fenvedex.thehome.ui.utilities.BaseFragment;

public class AccountTabletController implements View.OnClickListener,
		IEventListener {

	private FragmentAccountTablet _fragment;

	public AccountTabletController(FragmentAccountTablet account) {
		_fragment = account;
		registerNotifier();
	}

	public void registerNotifier() {
		NotifierFactory.getInstance()
				.getNotifier(2)
				.registerListener(this, 500);
	}

	public void unregisterNotifier() {

		NotifierFactory.getInstance()
				.getNotifier(2)
				.unRegisterListener(this);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// Stays null for the back button, so the check below loads nothing then.
		BaseFragment fragment = null;
		switch (id) {

		case R.id.iv_back:
			_fragment.gotoPreviousScreen();
			break;

		case R.id.rl_name:
			fragment = new FragmentUpdateName();
			break;

		case R.id.rl_password:
			fragment = new FragmentUpdatePassword();
			break;

		}

		if (fragment != null) {
			_fragment.loadFragment(fragment, R.id.profile_container);
		}
	}

	@Override
	public int eventNotify(int eventType, Object data) {
		int result = 3;

		VCLog.info("CONTROLLER",
				"AccountTabletController: eventNotify: eventType->" + eventType);

		try {
			switch (eventType) {

			// Event 213 posts the text refresh to the main thread through runOnUiThread and
			// returns 2; all other events return 3.
			case 213: {
				_fragment.getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {

						_fragment.setTextEmail();
						_fragment.setTextName();
						_fragment.setTextPassword();
					}
				});
				result = 2;
			}
				break;

			default:
				break;
			}

		} catch (Exception e) {
			VCLog.error("CONTROLLER",
					"AccountTabletController: eventNotify: Exception->"
							+ e.getMessage());
		}

		return result;
	}
}
