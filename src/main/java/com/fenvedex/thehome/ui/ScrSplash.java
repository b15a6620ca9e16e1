/*
 * Gates app start from the splash screen. On first launch it opens the system write-settings
 * screen if settings can't be written. With a network, it initializes the application and SDK and
 * requests any missing runtime permissions; without one, it shows an error that closes the
 * activity. Once permissions pass, launchApp builds the SplashController, starts Flurry, registers
 * the controller's listeners and requests the server list. startSplashTimer later asks the
 * controller to select a screen, and the start methods open that screen and finish the splash.
 */
package com.fenvedex.thehome.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;

import com.flurry.android.FlurryAgent;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.core.VCAuthentication;
import com.fenvedex.thehome.setting.ServerSetting;
import com.fenvedex.thehome.ui.controller.SplashController;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.utilities.IVDialog;
import com.fenvedex.thehome.utilities.NetworkUtils;

/**
 * 
 * Class implements Splash Activity
 * 
 */
public class ScrSplash extends Activity {
	/**
	 * Milliseconds passed to Thread.sleep, so the timer waits 3 seconds.
	 */
	private final int SPLASH_TIME = 3000;

	/**
	 * Stays null until launchApp runs, so the offline path and a denied permission leave it unset.
	 */
	private SplashController _splashController = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);

		// Tablets are locked to landscape.
		if (DeviceUtils.isTabletDevice()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		// on first launch, check the write settings permission if settings can't be written
		if (VCAuthentication.getInstance().isFirstLaunch() && !Settings.System.canWrite(this)) {
			// startActivity doesn't block, so onCreate carries on with the network check while the
			// settings screen is open.
			launchWriteSettingsScreen();
		}
		
		if (NetworkUtils.isNetworkAvailable()) {
			((VCApplication) VCApplication.getAppContext()).initApplicationAndSDK();
			
			// A null or empty result means nothing needs requesting, and checkPermAndCall then
			// launches the app directly.
			String[] allPermissionsNotEnabled = DeviceUtils.getAllPermissionsNotEnabled();
			checkPermAndCall(allPermissionsNotEnabled);
		}
		else {
			showErrorDialog("Unable to connect to server,please check you internet connection");
		}
		//reset first launch status to false
		VCAuthentication.getInstance().setFirstLaunch(false);
	}

	/**
	 * Start main activity
	 * 
	 */
	public void startMainActivity() {
		// Posted to the UI thread so the controller can call it from any thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(ScrSplash.this, ScrPerimeterSecurityNew.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Start splash timer with delay of SPLASH_TIME
	 * 
	 */
	public void startSplashTimer() {
		// Sleeps on a background thread to keep the UI responsive, then posts selectScreen back.
		// It needs launchApp to have set _splashController first. An interrupt skips the selection
		// without notice.
		Thread splashThread = new Thread() {
			@Override
			public void run() {
				try {
					sleep(SPLASH_TIME);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_splashController.selectScreen();
						}
					});
				} catch (InterruptedException e) {
				}
			}
		};
		splashThread.start();
	}

	public void startLoginActivity() {
		Intent intent = new Intent(this, ScrLogin.class);
		startActivity(intent);
		finish();	
	}

	public void startAutoLoginActivity() {
		Intent intent = new Intent(this, ScrAutoLogin.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Show Error dialog on failure
	 * 
	 */
	public void showErrorDialog(String message) {

		// Only the positive button closes the splash; other buttons leave it open.
		IVDialog.showErrorDialog(this, message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					dialog.dismiss();
					finish();
				}
			}
		});
	}

	/**
	 * On activity destroy unregister listeners tasks
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		FlurryAgent.onEndSession(this);
		// Null when launchApp never ran, for example offline.
		if (_splashController != null) {
			_splashController.unregisterListeners();
		}
	}

	// ////////// PERMS ////
	public void checkPermAndCall(String[] allPermissionsNotEnabled) {
		// from Android M, permission must be on runtime only for Dangerous Permission
		int REQUEST_PERM_CODE = 100;
		// The request code 100 must match the literal that onRequestPermissionsResult checks.
		if (allPermissionsNotEnabled != null && allPermissionsNotEnabled.length > 0) {
			// The result arrives later in onRequestPermissionsResult, which decides whether
			// launchApp runs.
			requestPermissions(allPermissionsNotEnabled, REQUEST_PERM_CODE);
		} else {
			launchApp();
		}
	}

	/*
	 * The app is launched unless the phone state permission was denied, in which case the user is asked again
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Starts true, so other request codes and an empty result still launch the app. Example:
		// CAMERA denied and READ_PHONE_STATE granted keeps it true; only a READ_PHONE_STATE denial
		// (PERMISSION_DENIED, -1) sets it false.
		boolean granted = true;
		if (requestCode == 100) {

			for (int i = 0; i < grantResults.length; i++) {
				if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE) && grantResults[i] < 0) {
					granted = false;
					break;
				}
			}
		}
		if (granted)
			launchApp();
		else 
			showInfoDialog(getString(R.string.msg_permission_alert));
	}

	private void launchApp() {
		_splashController = new SplashController(this);
		String API_KEY = ServerSetting.getInstance().getFlurryApiKey();
		FlurryAgent.onStartSession(this, API_KEY);
		_splashController.registerListeners();
		// The controller's listeners are registered before this request goes out.
		SessionManagementFacade.getInstance().getServerList(ServerSetting.getInstance().getServerUrl());

	}

	public void showInfoDialog(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogCreator dialog = new DialogCreator();
				dialog.showDialog(ScrSplash.this, getString(R.string.title_info), msg, getString(R.string.btn_yes),
						getString(R.string.btn_no), dialogButtonClickListener);
			}
		});
	}


	/**
	 * Yes re-reads the permissions still missing and re-enters the request flow; No closes the
	 * splash.
	 */
	android.content.DialogInterface.OnClickListener dialogButtonClickListener = new android.content.DialogInterface.OnClickListener() {
		@Override
		public void onClick(android.content.DialogInterface dialog, int whichButton) {
			switch (whichButton) {
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				String[] allPermissionsNotEnabled = DeviceUtils.getAllPermissionsNotEnabled();
				checkPermAndCall(allPermissionsNotEnabled);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				finish();
				break;
			}
		}
	};

	public void launchWriteSettingsScreen() {
		try {
			VCLog.info("GUI", "check: ScrSplash: launchWriteSettingsScreen");
			// Skipped if either check shows write access already present; any exception from
			// opening the settings screen is swallowed.
			if (!Settings.System.canWrite(this) && !DeviceUtils.isPermissionGranted(Manifest.permission.WRITE_SETTINGS)) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
				// The package URI points the settings screen at this app.
				intent.setData(Uri.parse("package:" + getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		} catch (Exception e) {
		}
	}
	// ////// END PERMS ///////
}
