/*
 * Runs the password-reset form, where the user enters a temporary code, a new password and its
 * confirmation. The three fields and the done button all report to one
 * ResetPasswordValidationController, which is built with this activity. The activity exposes
 * getters for the field text, a validity hook that turns the done button on or off, and progress,
 * success and navigation methods that others can call. A Flurry session runs from onStart to
 * onStop, and the controller's notifier is unregistered in onDestroy.
 */
package com.fenvedex.thehome.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.setting.ServerSetting;
import com.fenvedex.thehome.ui.controller.ResetPasswordValidationController;
import com.fenvedex.thehome.utilities.IVDialog;

/**
 * Class implements password reset functionality for user -- validation code, new password, verify new password
 */
public class ScrResetPasswordValidation extends Activity {
	/**
	 * Made anew on each showProgressDialog call; it stays null until the first show, which is why
	 * dismissProgressDialog checks for null.
	 */
	private ProgressDialog _pdVerifying;

	private ImageView _btnUpdate;

	private EditText etTempPassword;
	private EditText etPassword;
	private EditText etPasswordVerify;

	private ResetPasswordValidationController _resetPasswordValidController = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_validation);
		// Must be built before initUI, which registers this controller as the text watcher on all
		// three fields and as the done button's click listener.
		_resetPasswordValidController = new ResetPasswordValidationController(this);

		((TextView) findViewById(R.id.title_bar).findViewById(R.id.tv_title))
			.setText(R.string.lbl_password_reset);
		// Applies the Roboto font across the decor view, so it has to run after setContentView has
		// inflated the layout.
		FontUtils.setRobotoFont(this, getWindow().getDecorView());
		initUI();
	}

	/**
	 * initializes all components of the activity
	 * 
	 */
	private void initUI() {
		((TextView) findViewById(R.id.tv_updatepasswordlabel)).setText(R.string.lbl_account_validation);

		etTempPassword = (EditText) findViewById(R.id.et_temp_password);
		etPassword = (EditText) findViewById(R.id.et_password);
		etPasswordVerify = (EditText) findViewById(R.id.et_password_verify);

		// One controller watches every field, so an edit in any of the three reaches the same
		// validation point.
		etPassword.addTextChangedListener(_resetPasswordValidController);
		etPasswordVerify.addTextChangedListener(_resetPasswordValidController);
		etTempPassword.addTextChangedListener(_resetPasswordValidController);

		CheckBox cbPassVisible = (CheckBox) findViewById(R.id.cb_pass_visible);
		cbPassVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {

				// Checked shows the text in plain form; unchecked adds the password variation to
				// mask it. Each setSelection puts the cursor back at the end of the existing text
				// after the input type changes.
				if (isChecked) {
					etTempPassword.setInputType(InputType.TYPE_CLASS_TEXT);
					etTempPassword.setSelection(etTempPassword.getText().length());

					etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
					etPassword.setSelection(etPassword.getText().length());

					etPasswordVerify.setInputType(InputType.TYPE_CLASS_TEXT);
					etPasswordVerify.setSelection(etPasswordVerify.getText().length());

				} else {
					etTempPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
					etTempPassword.setSelection(etTempPassword.getText().length());

					etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
					etPassword.setSelection(etPassword.getText().length());

					etPasswordVerify.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
					etPasswordVerify.setSelection(etPasswordVerify.getText().length());
				}
			}

		});

		// Fields start out visible; if the box was not already checked, this fires the listener
		// above and switches all three fields to plain text.
		cbPassVisible.setChecked(true);
		

		_btnUpdate = (ImageView) findViewById(R.id.btn_done);
		_btnUpdate.setOnClickListener(_resetPasswordValidController);
		// The button starts disabled and is turned on only through setValidityOfInput.
		_btnUpdate.setEnabled(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, ServerSetting.getInstance().getFlurryApiKey());
	}

	public void startAutoLoginScreen() {
		Intent intent = new Intent(this, ScrAutoLogin.class);
		startActivity(intent);
		this.finish();
	}

	public void startLoginActivity() {
		Intent intent = new Intent(this, ScrLogin.class);
		startActivity(intent);
		this.finish();
	}

	/**
	 * Opens the login screen before the default back handling closes this activity.
	 */
	@Override
	public void onBackPressed() {
		startLoginActivity();
		super.onBackPressed();
	}

	/**
	 * @return the text in password field
	 */
	public String getPassword() {
		// Looks the view up by id on every call instead of using the cached field; both refer to
		// the same EditText.
		return ((EditText) findViewById(R.id.et_password)).getText().toString();
	}

	/**
	 * @return the text in temporary password field
	 */
	public String getTempPassword() {
		return ((EditText) findViewById(R.id.et_temp_password)).getText().toString();
	}

	/**
	 * @return the text in verify password field
	 */
	public String getVerifyPassword() {
		return ((EditText) findViewById(R.id.et_password_verify)).getText().toString();
	}

	/**
	 * Get the password edit text field object
	 */
	public EditText getETPassword() {
		return etPassword;
	}

	/**
	 * Get the password text view object
	 */
	public TextView getTVPassword() {
		return (TextView) findViewById(R.id.tv_password);
	}

	public EditText getETPasswordVerify() {
		return etPasswordVerify;
	}

	/**
	 * Re-evaluates the validity of the form input through the controller and
	 * enables/disables the done button accordingly
	 */
	public void setValidityOfInput(boolean isValidInput) {
		// The argument is not read. The controller recomputes validity on its own, and the button
		// takes whatever getIsValidInput then returns.
		_resetPasswordValidController.setIsValidInput();
		setDoneButtonEnable(_resetPasswordValidController.getIsValidInput());
	}

	/**
	 * Enable/disable done button
	 * 
	 * @param isEnable
	 *            to be set
	 */
	private void setDoneButtonEnable(boolean isEnable) {
		((ImageView) findViewById(R.id.btn_done)).setEnabled(isEnable);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		_resetPasswordValidController.unregisterNotifier();
		super.onDestroy();
	}

	/**
	 * show, hide progress dialog while verifying password
	 */
	public void showProgressDialog() {
		// Unlike the dismiss and dialog methods below, this does not post to the UI thread, so
		// callers must already be on it. The dialog can be cancelled with back but not by touching
		// outside it.
		_pdVerifying = new ProgressDialog(this);
		_pdVerifying.setMessage(getString(R.string.msg_verifying_input));
		_pdVerifying.setCancelable(true);
		_pdVerifying.setCanceledOnTouchOutside(false);
		_pdVerifying.show();
	}

	public void dismissProgressDialog() {
		// Posted to the UI thread so it can be called from background callbacks; the null check
		// covers a dismiss that comes before any show.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (_pdVerifying != null && _pdVerifying.isShowing()) {
					_pdVerifying.dismiss();
				}
			}
		});
	}

	/**
	 * Show password reset alert to take user on login screen
	 * 
	 */
	public void showPasswordResetSuccessDialog() {
		// The catch only covers posting the runnable; anything thrown inside run happens later on
		// the UI thread, outside this try.
		try {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Whichever dialog button is pressed, the user is taken to the login
							// screen and this activity is finished.
							gotoLoginActivity();
						}
					};

					IVDialog.showSuccessDialog(ScrResetPasswordValidation.this,
									getString(R.string.password_reset_sucess), dialogClickListener);
				}
			});
		} catch (Exception e) {
			VCLog.error("GUI", "ScrResetPasswordValidation showPasswordResetSuccessDialog Exception "
					+ e.getMessage());
		}
	}

	private void gotoLoginActivity() {
		Intent intent = new Intent(ScrResetPasswordValidation.this, ScrLogin.class);
		startActivity(intent);
		finish();
	}

	public void gotoHomeActivity() {
		// Posted to the UI thread so callers on other threads can switch to the home screen.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(ScrResetPasswordValidation.this, ScrPerimeterSecurityNew.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
