/*
 * Drives the login screen. It validates the entered credentials, then chains asynchronous SDK
 * calls through notifier events: fetching the server list, starting a session and logging in,
 * before opening the main activity. The credentials captured by isValidInput are kept in fields
 * because the login call is made later, from eventNotify, when the session-started event arrives.
 * Each failure event closes the progress dialog and shows an error unless the common error handler
 * has already dealt with the code. Holding a press for five seconds on a view using this touch
 * listener opens a server-selection dialog that switches the property file used for later
 * requests.
 */
package com.fenvedex.thehome.ui.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.ServerSettings;
import com.fenvedex.thehome.setting.ApplicationSettings;
import com.fenvedex.thehome.setting.ServerSetting;
import com.fenvedex.thehome.ui.ScrLogin;
import com.fenvedex.thehome.utilities.IVDialog;
import com.fenvedex.thehome.utilities.NetworkUtils;

import java.util.Vector;

public class LoginController implements View.OnClickListener, IEventListener,
		View.OnTouchListener {

	private ScrLogin _loginActivity;
	private String strUsername;
	private String strPassword;
	private Handler mHandler = new Handler();
	/**
	 * Set on touch-down and cleared on release or cancel; the delayed runnable opens the menu only
	 * if the flag is still set.
	 */
	private boolean mIsLongPress = false;
	/**
	 * Milliseconds a press must be held before the server menu opens.
	 */
	private final int LONG_PRESS_TIMEOUT = 5000;

	public LoginController(ScrLogin scrLoginActivity) {
		VCLog.info("CONTROLLER", "LoginController: " + "Constructor");

		_loginActivity = scrLoginActivity;
		registerNotifier();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_create_account:
			_loginActivity.startCreateAccount();
			break;
		case R.id.btn_forgot_password:
			_loginActivity.startResetPassword();
			break;
		case R.id.btn_log_in: {
			// Registers again on every attempt, because the cancel button on the progress dialog
			// unregisters the listener.
			registerNotifier();
			_loginActivity.hideSoftKeyboard();
			ApplicationSettings.getInstance().setIsLogoutPreformed(false);
			if (isValidInput()) {
				_loginActivity.addProgressDialog(
						_loginActivity.getString(R.string.msg_logging_in),
						cancelButtonClickListener);

				// Reloads settings from the currently selected property file before the server URL
				// is read, so a choice made in the hidden server menu takes effect.
				String propertyFileName = ServerSetting.getInstance()
						.getSelectedPropertyFileName();
				ServerSetting.getInstance().initialize(propertyFileName);

				// getting serverlist
				String serverurl = ServerSetting.getInstance().getServerUrl();
				// The reply arrives later through eventNotify as event 101 or 102.
				SessionManagementFacade.getInstance().getServerList(serverurl);
			}
		}
			break;

		}
	}

	/**
	 * Cancelling unregisters from both notifiers, so a later reply to the pending request no
	 * longer reaches this controller; the next login click registers again.
	 */
	DialogInterface.OnClickListener cancelButtonClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

			unregisterNotifier();

		}
	};

	/**
	 * Verify whether the input is valid or not
	 * 
	 * @return true if the input is valid.
	 */
	private boolean isValidInput() {
		// Stored in fields for use by the later session and login events.
		strUsername = _loginActivity.getUsername();
		strPassword = _loginActivity.getPassword();
		if ("".equals(strUsername) || "".equals(strPassword)) {
			// Exactly one message is shown: for a missing e-mail only, a missing password only, or
			// both missing.
			if ((strUsername.equals("")) && (!strPassword.equals(""))) {
				IVDialog.showErrorDialog(_loginActivity,
						_loginActivity.getString(R.string.msg_please_enter_emailid));
			} else if ((!strUsername.equals("")) && (strPassword.equals(""))) {
				IVDialog.showErrorDialog(_loginActivity,
						_loginActivity.getString(R.string.msg_please_enter_password));
			} else if ((strUsername.equals("")) && (strPassword.equals(""))) {
				IVDialog.showErrorDialog(_loginActivity,
						_loginActivity.getString(R.string.msg_please_enter_credentials));
			}
			return false;
		}
		return true;
	}

	@Override
	public int eventNotify(int eventType, Object data) {

		VCLog.info("CONTROLLER", "LoginController: " + "eventNotify: " + "eventType->" + eventType);

		// Handled cases keep 2; the default branch and any exception, such as a failed cast of
		// data, return 3.
		int status = 2;

		try {
			switch (eventType) {

			// server list received
			case 101: {
				ServerSettings.getInstance()
						.parseGetServerListingResponse((String) data);
				// Parsing runs on the thread that delivered the event, while the network check and
				// session start are posted to the UI thread.
				_loginActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (!NetworkUtils.isNetworkAvailable())
							_loginActivity.displayNetworkProblemAlertDialog();
						else
							SessionManagementFacade.getInstance()
									.startSession();

					}
				});
			}
				break;

			// getting the server list failed
			case 102: {
				_loginActivity.removeProgressDialog();
				// Failure data is a Vector holding an Integer error code at index 0 and a String
				// description at index 1. A non-empty description is appended to the message,
				// after two spaces here and after one space in the other failure cases.
				Vector<Object> vector = (Vector<Object>) data;
				int errorCode = (Integer) vector.get(0);

				if (!IVDialog.handleCommonError(_loginActivity, errorCode)) {
					String error = _loginActivity.getString(R.string.msg_problem_in_getting_server_list);
					String errorDesc = (String) vector.get(1);
					if (!TextUtils.isEmpty(errorDesc))
						error += "  " + errorDesc;

					IVDialog.showErrorDialog(_loginActivity, error);
				}
			}
				break;

			// session started
			case 103: {
				// Uses the credentials saved by isValidInput when the login button was pressed.
				SessionManagementFacade.getInstance().login(strUsername,
						strPassword);
			}
				break;

			// starting the session failed
			case 104: {
				_loginActivity.removeProgressDialog();
				Vector<Object> vector = (Vector<Object>) data;
				int errorCode = (Integer) vector.get(0);
				if (!IVDialog.handleCommonError(_loginActivity, errorCode)) {
					String error = _loginActivity
							.getString(R.string.msg_problem_in_starting_session);
					String errorDesc = (String) vector.get(1);
					if (!TextUtils.isEmpty(errorDesc))
						error += " " + errorDesc;

					IVDialog.showErrorDialog(_loginActivity, error);
				}
			}
				break;

			// login failed
			case 106:
			case 114: {
				// Both login-failure codes first call PerimeterSecurityController's static
				// cleanup, then report the error the same way as the other failures.
				PerimeterSecurityController._cleanUpOnLogout();

				_loginActivity.removeProgressDialog();
				Vector<Object> vector = (Vector<Object>) data;
				int errorCode = (Integer) vector.get(0);
				if (!IVDialog.handleCommonError(_loginActivity, errorCode)) {
					String errorDesc = (String) vector.get(1);
					String error = _loginActivity.getString(R.string.msg_login_failed1);
					if (!TextUtils.isEmpty(errorDesc))
						error += " " + errorDesc;
					IVDialog.showErrorDialog(_loginActivity, error);
				}
			}
				break;

			// login succeeded
			case 105: {
				_loginActivity.removeProgressDialog();

				// The e-mail and login flag are set and customer details requested before the main
				// activity is started.
				UserManagementFacade.getInstance().setUserEmail(strUsername);
				UserManagementFacade.getInstance().setLogin(true);
				UserManagementFacade.getInstance().getCustomerDetails();
				
				_loginActivity.startMainActivity();
			}
				break;

			default:
				status = 3;
				break;
			}
		} catch (Exception ex) {
			VCLog.error("CONTROLLER", "LoginController: " + "eventNotify: "
					+ "Exception:" + ex.getMessage());

			status = 3;
		}

		return status;
	}

	public void registerNotifier() {
		// Registers with notifiers 1 and 2, the same two that unregisterNotifier removes.
		NotifierFactory.getInstance().getNotifier(1)
				.registerListener(this, 1000);
		NotifierFactory.getInstance().getNotifier(2)
				.registerListener(this, 1000);

	}

	public void unregisterNotifier() {
		NotifierFactory.getInstance().getNotifier(1)
				.unRegisterListener(this);
		NotifierFactory.getInstance().getNotifier(2)
				.unRegisterListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the touch is not consumed and the view's other handlers, such as click
		// handling, still run.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIsLongPress = true;
			// The menu runnable fires after LONG_PRESS_TIMEOUT unless release or cancel removes it
			// first.
			mHandler.postDelayed(longPress, LONG_PRESS_TIMEOUT);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsLongPress = false;
			mHandler.removeCallbacks(longPress);
			break;
		}

		return false;
	}

	private Runnable longPress = new Runnable() {
		@Override
		public void run() {
			if (mIsLongPress) {
				// Clears the flag after showing the menu, so one hold opens one dialog.
				launchHiddenServerMenu().show();
				mIsLongPress = false;
			}
		}
	};

	/**
	 * Builds a single-choice list of property file names with the current one preselected. Picking
	 * an entry marks the server as changed, stores the index, reinitialises server settings from
	 * that file and closes the dialog. The caller must show the returned dialog.
	 */
	public Dialog launchHiddenServerMenu() {
		AlertDialog.Builder builder = null;
		try {
			builder = new AlertDialog.Builder(_loginActivity);
			String[] serverArray = ServerSetting.getInstance()
					.getPropertyFileNameList();
			int selectedItem = ServerSetting.getInstance()
					.getSelectedPropertyFileIndex();
			builder.setTitle("Select Server")
					.setSingleChoiceItems(serverArray, selectedItem,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									ApplicationSettings.getInstance()
											.setIsServerChanged(true);
									ServerSetting.getInstance()
											.setSelectedPropertyFileName(which);
									ServerSetting
											.getInstance()
											.initialize(
													ServerSetting
															.getInstance()
															.getSelectedPropertyFileName());
									dialog.dismiss();
								}
							});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return builder.create();
	}
}
