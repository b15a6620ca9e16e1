/*
 * Shows the login form, prefilled with the email held by UserManagementFacade, plus the app
 * version label. It also shows an error dialog at launch when started with the "showError" extra
 * set. A LoginController handles the login, forgot-password and create-account buttons, reads the
 * credentials through the getters, and moves the screen on through the navigation and
 * progress-dialog methods. Its notifier is registered in each onResume and unregistered in
 * onDestroy. The navigation methods finish this activity after starting the next screen.
 */
package com.fenvedex.thehome.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.ui.controller.LoginController;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.utilities.IVDialog;

public class ScrLogin extends Activity
{
	/**
	 * Set by addProgressDialog and set back to null by removeProgressDialog once dismissed.
	 */
	private ProgressDialog _progressDialog;
	private LoginController _loginController = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);
        
        // Tablets are locked to landscape; phones keep the default orientation.
        if(DeviceUtils.isTabletDevice()) {
        	
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        	
        }
        
        View titleBarLayout = (View) findViewById(R.id.title_bar);
        TextView titleBarTileView = (TextView) titleBarLayout.findViewById(R.id.tv_title);
        titleBarTileView.setText(R.string.lbl_login);
        
        Intent screenIntent = getIntent();
        // Defaults to false when the launching intent has no "showError" extra.
        boolean showLoginFailedDialog = screenIntent.getBooleanExtra("showError", false);
        VCLog.info("GUI", "ScrLogin: onCreate: showLoginFailedDialog->" + showLoginFailedDialog);
        if(showLoginFailedDialog) {
        	
        	IVDialog.showErrorDialog(this, getString(R.string.msg_login_failed));
        	
        }
		
        FontUtils.setRobotoFont(this, this.getWindow().getDecorView());
        
        TextView versionTV = (TextView) findViewById(R.id.tv_version);
        
        // Starts empty so a failed package lookup leaves the version label blank; otherwise a
        // versionName of "2.1" is shown as "V 2.1".
        String strVersionCode = "";
		try {
			strVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if(!strVersionCode.equals(""))
			strVersionCode = "V " + strVersionCode;
		
		versionTV.setText(strVersionCode);
        
        _loginController = new LoginController(this);

        EditText usernameET = (EditText) findViewById(R.id.et_username);
        String email = UserManagementFacade.getInstance().getUserEmail();
        usernameET.setText(email);
        // With an email prefilled, focus goes straight to the password field; a null or empty
        // email leaves focus where the layout puts it.
        if((email != null) && !email.isEmpty()) {
        
        	EditText passwordET = (EditText) findViewById(R.id.et_password);
        	passwordET.requestFocus();
        
        }

        ImageView buttonForgotpwd = (ImageView) findViewById(R.id.btn_forgot_password);
        buttonForgotpwd.setOnClickListener(_loginController);
        
        final ImageView buttonLogin = (ImageView) findViewById(R.id.btn_log_in);
        buttonLogin.setOnClickListener(_loginController);
        
        // One controller handles all three buttons and distinguishes them itself.
        this.findViewById(R.id.btn_create_account).setOnClickListener(_loginController);
        
        
    }

    @Override
    protected void onResume() {
    
    	// Registered on every resume; the matching unregisterNotifier is in onDestroy.
    	_loginController.registerNotifier();
    	super.onResume();
    
    }
    public String getUsername() {

        return ((EditText) findViewById(R.id.et_username)).getText().toString();

    }

    public String getPassword() {

        return ((EditText) findViewById(R.id.et_password)).getText().toString();

    }

    public void setUsername(String userName) {

        ((EditText) findViewById(R.id.et_username)).setText(userName);

    }

    public void setPassword(String password) {

        ((EditText) findViewById(R.id.et_password)).setText(password);

    }

    public void startMainActivity() {

        Intent perimeterIntent = new Intent(this, ScrPerimeterSecurityNew.class);
        startActivity(perimeterIntent);
        // Called right after startActivity so the fade animations replace the default transition
        // for this switch.
        this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        finish();

    }

    public void addProgressDialog(String message, DialogInterface.OnClickListener cancelButtonClickListener) {

        // Overriding onSearchRequested to return false keeps the search key from opening search
        // over the dialog.
        _progressDialog = new ProgressDialog(this) {

            @Override
            public boolean onSearchRequested() {

                return false;

            }

        };

        _progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        _progressDialog.setMessage(message);
        _progressDialog.setCancelable(false);
        _progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.lbl_cancel), cancelButtonClickListener);
        // Must precede the view lookups below, which return null until the dialog has been shown.
        _progressDialog.show();

        Typeface typeFaceBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

		TextView messageTV = (TextView)_progressDialog.findViewById(android.R.id.message);
		messageTV.setTypeface(typeFaceBold);
		
		Button buttonView = (Button)_progressDialog.findViewById(android.R.id.button1);
		buttonView.setTypeface(typeFaceBold);
		
		if(DeviceUtils.isTabletDevice()) {
			
			messageTV.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
			
		}

    }

    public void removeProgressDialog() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // The null and isShowing check makes repeated calls harmless.
                if (null != _progressDialog && _progressDialog.isShowing()) {

                    _progressDialog.dismiss();
                    _progressDialog = null;

                }

            }
        });

    }

    public void hideSoftKeyboard() {
    
    	try {
    		
    		InputMethodManager inputManager = (InputMethodManager) VCApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    		
            // getCurrentFocus() returns null when no view has focus; the resulting
            // NullPointerException is caught and only logged.
            inputManager.hideSoftInputFromWindow(
            		this.getCurrentFocus().getWindowToken(), 
            		InputMethodManager.HIDE_NOT_ALWAYS);
            
    	} catch(Exception ex) {
    		
    		VCLog.error("GUI", "ScrLogin: hideSoftKeyboard: Exception->" + ex.getMessage());
    	}
    
    }

    @Override
    protected void onDestroy() {
    	
    	VCLog.info("GUI", "ScrLogin: onDestroy");
    	_loginController.unregisterNotifier();
		super.onDestroy();
	
    }
    
	public void displayNetworkProblemAlertDialog() {
		
		IVDialog.showErrorDialog(this, getString(R.string.msg_network_unavailable_error));

	}

	public void startResetPassword() {
		  
		Intent intent = new Intent(this, ScrResetPassword.class);
		startActivity(intent);
		// finish() removes the login screen, so back from the next screen does not return here.
		finish();
	
	}	    

    public void startCreateAccount() {
	
		Intent intent = new Intent(this, ScrCreateAccount.class);
		startActivity(intent);
		finish();
	
    }

}
