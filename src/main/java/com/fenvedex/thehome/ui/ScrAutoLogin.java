/*
 * Signs the user back in with stored credentials: the activity shows the stored email and, when a
 * network is available, starts the login through AutoLoginController; otherwise it shows a network
 * error. Its public methods open the main screen, open the login screen after clearing
 * credentials, show errors, or disable the cancel button. onDestroy unregisters the controller's
 * notifier.
 */
package com.fenvedex.thehome.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.ui.controller.AutoLoginController;
import com.fenvedex.thehome.utilities.IVDialog;
import com.fenvedex.thehome.utilities.NetworkUtils;

public class ScrAutoLogin extends Activity
{
	private AutoLoginController _autoLoginController = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which comes next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		VCLog.info("GUI", "ScrAutoLogin: onCreate: " );

		setContentView(R.layout.auto_login_phone);
		FontUtils.setRobotoFont(this, getWindow().getDecorView());

		_autoLoginController = new AutoLoginController(this);

		View titlebar = findViewById(R.id.title_bar);
		TextView title = (TextView) titlebar.findViewById(R.id.tv_title);
		title.setText(R.string.title_auto_login);

		ImageView button_cancel = (ImageView) findViewById(R.id.btn_cancel);
		button_cancel.setOnClickListener(_autoLoginController);
		
		TextView tv_email = (TextView)findViewById(R.id.tv_log_in_email);
		tv_email.setText(UserManagementFacade.getInstance().getUserEmail());
		

		// Without a network the login is not attempted, and only the error dialog is shown.
		if(!NetworkUtils.isNetworkAvailable()) {
		    displayNetworkProblemAlertDialog();
        } else {
            _autoLoginController.doLogin();
        }
	}

	public void displayNetworkProblemAlertDialog()
	{
		VCLog.info("GUI", "ScrAutoLogin: displayNetworkProblemAlertDialog" );
		IVDialog.showErrorDialog(ScrAutoLogin.this,getString(R.string.msg_network_unavailable_error));
	}
	
	public void startMainActivity()
	{
		Intent mainScreen = new Intent(this, ScrPerimeterSecurityNew.class);
		// CLEAR_TASK together with NEW_TASK empties the current task, so the main screen becomes
		// its root and back cannot return to this screen.
		mainScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		mainScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(mainScreen);
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);		
		finish();
	}

	public void showErrorDialog(String msg)
	{
		IVDialog.showErrorDialog(ScrAutoLogin.this, msg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					// Only the positive button acts: it clears the stored login credentials before
					// the manual login screen is opened.
					case AlertDialog.BUTTON_POSITIVE:
						IVCustomer.getInstance().clearLoginCredentials();
						finish();
						startLoginActivity();
						break;
				}
			}
		});
	}

	public void startLoginActivity()
	{
		Intent loginScreen = new Intent(this, ScrLogin.class);
		startActivity(loginScreen);
		finish();
	}
	
	public void disableCancelButton()
	{
		// The view change is posted to the UI thread, so this method can be called from a worker
		// thread.
		runOnUiThread( new Runnable() {		
			@Override
			public void run() {
				ImageView button_cancel = (ImageView) findViewById(R.id.btn_cancel);
				button_cancel.setEnabled(false);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		VCLog.info("GUI", "ScrAutoLogin: onDestroy" );

		// The controller field starts as null and is set partway through onCreate, hence the
		// check.
		if(_autoLoginController != null)
			_autoLoginController.unregisterNotifier();

		super.onDestroy();
	}
	
}
