/*
 * Backs the splash activity. The constructor registers on notifier 1. When event 101 delivers a
 * server-listing response string, it is parsed into ServerSettings and the splash timer is
 * started. selectScreen then opens the main screen when a customer id is stored, and the login
 * screen otherwise.
 */
package com.fenvedex.thehome.ui.controller;

import android.text.TextUtils;

import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;
import com.fenvedex.thehome.model.ServerSettings;
import com.fenvedex.thehome.ui.ScrSplash;

public class SplashController implements IEventListener {

	private ScrSplash _splashActivity;
	
	public SplashController(ScrSplash splashActivity) {
		_splashActivity = splashActivity;
		// Registering in the constructor means the controller listens from creation, before the
		// activity calls anything else on it.
		registerListeners();
	}
	
	public void registerListeners() {
		NotifierFactory.getInstance().getNotifier(1)
				.registerListener(this, 1000);
	}

	public void unregisterListeners() {
		NotifierFactory.getInstance().getNotifier(1)
				.unRegisterListener(this);
	}
	
	public void selectScreen() {
		String customerId = UserManagementFacade.getInstance().getCustomerId();
		// TextUtils.isEmpty treats both null and "" as empty, so either value leads to the login
		// screen.
		if (!TextUtils.isEmpty(customerId)) {
			_splashActivity.startMainActivity();
		} else {
			_splashActivity.startLoginActivity();
		}
	}
	
	@Override
	public int eventNotify(int eventId, Object eventObj) {
		VCLog.debug("CONTROLLER", "SplashController" + ": eventNotify: eventType->" + eventId);
		switch (eventId) {
		case 101:
			// The event object is cast to String; parsing comes before startSplashTimer so
			// ServerSettings is filled before the timer starts.
			String responseBody = (String) eventObj;
			ServerSettings.getInstance().parseGetServerListingResponse(responseBody);
			_splashActivity.startSplashTimer();
			break;
		}
		// Every event, handled or not, returns 3.
		return 3;
	}
}
