/*
 * Runs the automatic sign-in screen. The constructor subscribes this controller to notifiers 1 and
 * 6. doLogin opens the main activity at once when a customer ID is already stored, and eventNotify
 * handles the sign-in result: event 111 opens the main activity and event 112 shows an error
 * dialog. Cancel unsubscribes from both notifiers, returns to the login activity and clears the
 * stored credentials.
 */
package com.fenvedex.thehome.ui.controller;

import android.text.TextUtils;
import android.view.View;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.ui.ScrAutoLogin;
import com.fenvedex.thehome.utilities.IVDialog;

import java.util.Vector;

public class AutoLoginController implements View.OnClickListener, IEventListener {

	private ScrAutoLogin _autoLoginActivity;

	/**
	 * The activity is stored before registering, so an event delivered right after registration
	 * already finds it set.
	 */
	public AutoLoginController(ScrAutoLogin activity) {
		_autoLoginActivity = activity;
		NotifierFactory.getInstance().getNotifier(1).registerListener(
				this,
				500);
		NotifierFactory.getInstance().getNotifier(6).
				registerListener(this, 1000);
	}

	/**
	 * Performs auto login processing.
	 */
	public void doLogin() {
		// With no stored customer ID nothing happens here, and the screen waits for event 111 or
		// 112.
		if(!TextUtils.isEmpty(IVCustomer.getInstance().getCustomerId())) {
			// go to main activity.
			_autoLoginActivity.startMainActivity();
		}
	}

	@Override
	public int eventNotify(int notificationID, Object eventData) {
		VCLog.info("CONTROLLER", "AutoLoginController: eventNotify: eventType->"
				+ notificationID);

		// Returns 2 for events 111 and 112 and 3 for any other notification.
		int result = 3;

		switch (notificationID) {
		case 111:
			// Sign in succeeded.
			result = 2;
			// Cancel is disabled before the switch, and the activity start goes through
			// runOnUiThread, whatever thread delivered the event.
			_autoLoginActivity.disableCancelButton();
			_autoLoginActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_autoLoginActivity.startMainActivity();
				}
			});
			break;
		case 112:
			// Sign in failed.
			result = 2;
			// eventData must be a Vector whose first element is an Integer response code; any
			// other shape throws ClassCastException.
			Vector<Object> data = (Vector<Object>) eventData;
			int responseCode = (Integer) data.get(0);
			//show common error dialog.
			if (!IVDialog.handleCommonError(_autoLoginActivity, responseCode)) {
				//If common error dialog not shown, show normal error dialog.
				_autoLoginActivity.showErrorDialog(_autoLoginActivity
						.getString(R.string.msg_problem_in_signing_in));
			}
			break;
		}
		return result;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			// Unregistering first means a later event 111 cannot open the main activity after the
			// user cancelled.
			unregisterNotifier();
			_autoLoginActivity.startLoginActivity();
			IVCustomer.getInstance().clearLoginCredentials();
			break;
		default:
			break;
		}
	}

	/**
	 * UnRegister from event notifier for receive callbacks.
	 */
	public void unregisterNotifier() {
		NotifierFactory.getInstance().getNotifier(1).
				unRegisterListener(this);
		NotifierFactory.getInstance().getNotifier(6).
				unRegisterListener(this);
	}

}
