/*
 * Drives the account screen. Clicks on the name, password and email rows open the matching editor
 * on FragmentAccount. The two notification toggles subscribe or unsubscribe every listed camera
 * for push or email events through EventManagementFacade. Each result arrives later in
 * eventNotify, which closes the progress dialog the toggle opened, records the new state on
 * IVCustomer and may refresh the fragment. Construction registers the controller on two notifiers,
 * so unregisterListener must be called when the screen goes away to stop further callbacks.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;
import android.widget.CompoundButton;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVEmailSubscription;
import com.welriro.videocloudsdk.datamodels.IVEventSubscriptionDetails;
import com.welriro.videocloudsdk.datamodels.IVPushSubscription;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;
import com.welriro.videocloudsdk.utilities.DeviceUtils;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.model.VCEventList;
import com.fenvedex.thehome.setting.ApplicationSettings;
import com.fenvedex.thehome.ui.CustomProgressDialog;
import com.fenvedex.thehome.ui.FragmentAccount;
import com.fenvedex.thehome.utilities.CustomToast;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccountController implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, IEventListener {

	public enum UpdateFields {
		Name, Password
	}

	/**
	 * Used by every callback with no null check, so it must stay set for the controller's
	 * lifetime.
	 */
	private FragmentAccount _accountScreenFragment = null;

	public AccountController(FragmentAccount fragment) {
		_accountScreenFragment = fragment;
		// Registering here means replies to requests made from this screen already have a
		// listener.
		registerListener();
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		switch (id) {

		case R.id.iv_back:
			_accountScreenFragment.gotoPreviousScreen();
			break;

		case R.id.rl_name:
			_accountScreenFragment.startUpdateName();
			break;

		case R.id.rl_password:
			_accountScreenFragment.startUpdatePassword();
			break;

		case R.id.rl_email:
			_accountScreenFragment.startUpdateEmail();
			break;

		}

	}

	/**
	 * These getters read the signed-in user's details straight from UserManagementFacade, with no
	 * caching here.
	 */
	public String getCustomerEmailId() {
		return UserManagementFacade.getInstance().getUserEmail();
	}

	public String getCustomerFirstName() {
		return UserManagementFacade.getInstance().getFirstName();
	}

	public String getCustomerLastName() {
		return UserManagementFacade.getInstance().getLastName();
	}

	/**
	 * Builds one subscription per camera in VCCameraList, each covering every event type from
	 * VCEventList, and sends them with the FCM registration id. Turning push off drops all push
	 * subscriptions for this device in one call.
	 */
	private void enablePushNotifications(boolean enable) {
		String regId = ApplicationSettings.getInstance()
				.getFcmRegistrationId();

		ArrayList<IVEventSubscriptionDetails> eventSubscriptions = new ArrayList<IVEventSubscriptionDetails>();
		// Stays null if DeviceUtils throws, and the facade call below still goes ahead with it.
		String deviceId = null;

		try {
			DeviceUtils deviceUtils = new DeviceUtils();
			deviceId = deviceUtils.getDeviceId();
		} catch (Exception e) {
			VCLog.error("GENERAL", "Exception->" + e.getMessage());
		}

		CopyOnWriteArrayList<VCCamera> cameras = VCCameraList.getInstance()
				.getCameraList();

		if (enable) {

			for (VCCamera vcCamera : cameras) {
				IVEventSubscriptionDetails eventSubscriptionDetails = new IVEventSubscriptionDetails(
						vcCamera.getCameraId(), VCEventList.getInstance()
								.getAllEventTypeList());

				eventSubscriptions.add(eventSubscriptionDetails);
			}

			EventManagementFacade.getInstance().subscribePushNotification(
					deviceId, regId, eventSubscriptions);

		} else {
			EventManagementFacade.getInstance().unsubscribeAllPushNotification(
					deviceId);
		}
	}

	/**
	 * Builds the same per-camera, all-event-type list as push, but keyed by the app name instead
	 * of a device. With no cameras, the subscribe call gets an empty list.
	 */
	private void enableEmailNotifications(boolean enable) {

		String applicationName = _accountScreenFragment
				.getString(R.string.app_name);

		ArrayList<IVEventSubscriptionDetails> eventSubscriptions = new ArrayList<IVEventSubscriptionDetails>();
		CopyOnWriteArrayList<VCCamera> cameras = VCCameraList.getInstance()
				.getCameraList();

		if (enable) {

			for (VCCamera vcCamera : cameras) {
				IVEventSubscriptionDetails eventSubscriptionDetails = new IVEventSubscriptionDetails(
						vcCamera.getCameraId(), VCEventList.getInstance()
								.getAllEventTypeList());

				eventSubscriptions.add(eventSubscriptionDetails);
			}

			EventManagementFacade.getInstance().subscribeEmailNotification(
					applicationName, eventSubscriptions);

		} else {
			EventManagementFacade.getInstance()
					.unsubscribeAllEmailNotification();
		}
	}

	/**
	 * Returns 2 for the subscribe and unsubscribe success events and 3 for every other event,
	 * including the ones handled here.
	 */
	@Override
	public int eventNotify(int event, Object data) {
		int result = 3;

		switch (event) {

		// Event 205 refreshes the shown email once the dialog is closed.
		case 205:
			CustomProgressDialog.dismissProgressDialog(_accountScreenFragment
					.getActivity());
			_accountScreenFragment.setTextEmail();
			break;

		// failures while changing a notification subscription
		case 634:
		case 638:
		case 640:
		case 642:
		case 646: {

			// These failure events leave the IVCustomer flags unchanged, and
			// updateNotificationStates is called so the toggles can follow that stored state.
			CustomProgressDialog.dismissProgressDialog(_accountScreenFragment
					.getActivity());
			CustomToast.showToast(_accountScreenFragment.getActivity(),
					"Failed to update notification state,Please check your network");

			_accountScreenFragment.updateNotificationStates();

		}
			break;

		case 647: {

			VCLog.debug("CONTROLLER",
					"AccountController eventNotify GET_PUSH_NOTIFICATION_SUBSCRIPTIONS_SUCCESS");

			ArrayList<IVEventSubscriptionDetails> pushSubscriptionDetailList = (ArrayList<IVEventSubscriptionDetails>) data;

			// Push is on when this device's own subscription holds a camera with event types.
			boolean isPushOn = false;
			// The same data is read as IVPushSubscription entries, and only entries whose mobile
			// id equals this device's id count. One camera with any event type turns push on:
			// cameras with 0 and 3 types give true.
			for (IVPushSubscription subscription : (ArrayList<IVPushSubscription>) data) {
				if (subscription.getMobileId().equals(DeviceUtils.getDeviceId())) {
					for (IVPushSubscription.CameraDevices cameraDevice : subscription.getCameraDevices()) {
						isPushOn |= cameraDevice.getEventTypes().size() > 0;
					}
				}
			}
			IVCustomer.getInstance().setPushNotificationSubscribed(isPushOn);

			CustomProgressDialog.dismissProgressDialog(_accountScreenFragment
					.getActivity());
			_accountScreenFragment.updateNotificationStates();

		}
			break;

		case 649: {

			VCLog.debug("CONTROLLER",
					"AccountController eventNotify GET_EMAIL_NOTIFICATION_SUBSCRIPTIONS_SUCCESS");
			ArrayList<IVEmailSubscription> emailSubscriptionList = (ArrayList<IVEmailSubscription>) data;

			boolean isOn = isEmailNotificationSubscribed(emailSubscriptionList);

			IVCustomer.getInstance().setEmailNotificationSubscription(isOn);

			CustomProgressDialog.dismissProgressDialog(_accountScreenFragment
					.getActivity());
			_accountScreenFragment.updateNotificationStates();

		}

			break;

		case 648:
		case 650: {

			// Fetch failures show a toast but leave IVCustomer and the toggles untouched.
			CustomProgressDialog.dismissProgressDialog(_accountScreenFragment
					.getActivity());

			CustomToast.showToast(_accountScreenFragment.getActivity(),
					"Failed to get notification data");
		}
			break;

		// The success cases from here down return 2, close the dialog and set the IVCustomer flag,
		// without calling updateNotificationStates.
		case 633: {
			result = 2;

			CustomProgressDialog.dismissProgressDialog(_accountScreenFragment
					.getActivity());
			IVCustomer.getInstance().setPushNotificationSubscribed(true);

		}
			break;

		case 635:
		case 637: {
			result = 2;

			CustomProgressDialog.dismissProgressDialog(_accountScreenFragment
					.getActivity());
			IVCustomer.getInstance().setPushNotificationSubscribed(false);

		}
			break;

		case 639: {
			result = 2;

			CustomProgressDialog.dismissProgressDialog(_accountScreenFragment
					.getActivity());
			IVCustomer.getInstance().setEmailNotificationSubscription(true);

		}
			break;

		case 641:
		case 645: {
			result = 2;

			CustomProgressDialog.dismissProgressDialog(_accountScreenFragment
					.getActivity());
			IVCustomer.getInstance().setEmailNotificationSubscription(false);

		}
			break;
		}

		return result;
	}

	/**
	 * Registers on the two notifiers that deliver the events handled in eventNotify;
	 * unregisterListener removes the same pair.
	 */
	public void registerListener() {
		NotifierFactory.getInstance()
				.getNotifier(4)
				.registerListener(this, 500);

		NotifierFactory.getInstance()
				.getNotifier(2)
				.registerListener(this, 1000);

	}

	public void unregisterListener() {
		NotifierFactory.getInstance()
				.getNotifier(4)
				.unRegisterListener(this);

		NotifierFactory.getInstance()
				.getNotifier(2)
				.unRegisterListener(this);

	}

	/**
	 * The progress dialog is shown before the request starts; eventNotify closes it on the
	 * matching success or failure event.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {

		case R.id.toggle_email_notification: {
			CustomProgressDialog.showProgressDialog(_accountScreenFragment
					.getActivity(), _accountScreenFragment
					.getString(R.string.msg_please_wait_loading));
			enableEmailNotifications(isChecked);
		}
			break;

		case R.id.toggle_push_notification: {
			CustomProgressDialog.showProgressDialog(_accountScreenFragment
					.getActivity(), _accountScreenFragment
					.getString(R.string.msg_please_wait_loading));
			enablePushNotifications(isChecked);
		}
			break;

		}
	}

	/**
	 * Only the first record is read: the customer counts as subscribed when it has at least one
	 * event type. For example, a first record with 2 types gives true whatever later records hold.
	 * An empty list gives false, and a null list or null event types throws inside the try, which
	 * leaves false.
	 */
	private boolean isEmailNotificationSubscribed(
			ArrayList<IVEmailSubscription> eventSubscriptionDetails) {
		String TAG = "AccountController isEmailNotificationSubscribed";

		boolean isNotificationSubscribed = false;

		try {
			if (eventSubscriptionDetails.size() == 0) {
				// no subscription details means no subscription exists for
				// this customer
				VCLog.debug("CONTROLLER", TAG
						+ " returning false");
				return false;
			}

			// take only first record (index : zero)
			// If eventTypes size greater than zero then it indicates, there is
			// a subscription exists for given events.
			if (eventSubscriptionDetails.get(0).getEventTypes().size() > 0) {

				isNotificationSubscribed = true;

			}

		} catch (Exception e) {

		}

		VCLog.debug("CONTROLLER", TAG
				+ " isNotificationSubscribed "+ isNotificationSubscribed);

		return isNotificationSubscribed;
	}
}
