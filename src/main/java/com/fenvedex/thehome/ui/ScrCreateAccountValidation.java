/*
 * Lets the user confirm a new account by entering a temporary password and choosing a new password
 * typed twice. A CreateAccountValidationController watches both new-password fields and handles
 * the done button, reads the values through the getters, and reports results through
 * displayUpdateDialog and the navigation methods. The done button starts disabled and changes only
 * through setValidityOfInput. The controller's notifier is unregistered in onDestroy, and the
 * analytics session spans onStart to onStop.
 */
package com.fenvedex.thehome.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.setting.ServerSetting;
import com.fenvedex.thehome.ui.controller.CreateAccountValidationController;
import com.fenvedex.thehome.utilities.IVDialog;

public class ScrCreateAccountValidation extends Activity {

	private EditText etPassword;
	private EditText etPasswordVerify;
	private EditText etTempPassword;
	private CreateAccountValidationController _accountValidationController = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_validation);

		// Created before initUI, which attaches it to the fields and the done button.
		_accountValidationController  = new CreateAccountValidationController(this);

		View titleBarLayout = (View) findViewById(R.id.title_bar);
		TextView titleBarTileView = (TextView) titleBarLayout
				.findViewById(R.id.tv_title);
		titleBarTileView.setText(R.string.lbl_create_account);
		FontUtils.setRobotoFont(this, this.getWindow().getDecorView());
		initUI();

	}

	private void initUI() {

		TextView label = (TextView) findViewById(R.id.tv_updatepasswordlabel);
		label.setText(R.string.lbl_account_validation);

		etTempPassword = ((EditText) findViewById(R.id.et_temp_password));
		etPassword = ((EditText) findViewById(R.id.et_password));
		etPasswordVerify = ((EditText) findViewById(R.id.et_password_verify));

		// The temporary password field gets no watcher, so editing only that field does not
		// trigger a validity check.
		etPassword.addTextChangedListener(_accountValidationController);
		etPasswordVerify.addTextChangedListener(_accountValidationController);

		CheckBox chkBoxShowPassword = (CheckBox) findViewById(R.id.cb_pass_visible);

		chkBoxShowPassword
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Checked shows all three fields as plain text; unchecked masks them as
						// passwords.
						if (isChecked) {

							etTempPassword
									.setInputType(InputType.TYPE_CLASS_TEXT);

							// Changing the input type can move the cursor, so it is put back at
							// the end of the existing text.
							etTempPassword.setSelection(etTempPassword
									.getText().length());

							etPassword
									.setInputType(InputType.TYPE_CLASS_TEXT);

							etPassword
									.setSelection(etPassword.getText().length());

							etPasswordVerify
									.setInputType(InputType.TYPE_CLASS_TEXT);

							etPasswordVerify.setSelection(etPasswordVerify
									.getText().length());

						} else {

							// Class text combined with the password variation masks the
							// characters.
							etTempPassword
									.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

							etTempPassword.setSelection(etTempPassword
									.getText().length());

							etPassword
									.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

							etPassword
									.setSelection(etPassword.getText().length());

							etPasswordVerify
									.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

							etPasswordVerify.setSelection(etPasswordVerify
									.getText().length());

						}

					}

				});

		// Set after the listener is attached, so if the box starts unchecked the listener runs and
		// all three fields begin unmasked.
		chkBoxShowPassword.setChecked(true);
		ImageView btnDone = ((ImageView) findViewById(R.id.btn_done));
		btnDone.setOnClickListener(_accountValidationController);
		// Stays disabled until the controller reports valid input through setValidityOfInput.
		btnDone.setEnabled(false);
	}

	@Override
	protected void onStart() {

		super.onStart();
		FlurryAgent.onStartSession(this, ServerSetting.getInstance().getFlurryApiKey());

	}

	private void _startLoginActivity() {

		Intent loginActivity = new Intent(this, ScrLogin.class);
		startActivity(loginActivity);
		// finish() keeps this screen off the back stack behind login.
		finish();

	}

	public void startAutoLoginScreen() {
		
		Intent intent = new Intent(getApplicationContext(), ScrAutoLogin.class);
		startActivity(intent);
		finish();
	
	}

	@Override
	public void onBackPressed() {

		// The login screen is started, then super.onBackPressed finishes this one, on top of the
		// finish() already done in _startLoginActivity.
		_startLoginActivity();
		super.onBackPressed();

	}

	public String getPassword() {

		return ((EditText) findViewById(R.id.et_password)).getText().toString();

	}

	public String getTempPassword() {

		return ((EditText) findViewById(R.id.et_temp_password)).getText()
				.toString();

	}

	public void displayUpdateDialog(int updateStatus) {

		// Maps the controller's status codes to specific error messages.
		if (updateStatus == CreateAccountValidationController.INCORRECT_TEMP_PASSD) {

			// Any other status shows no dialog.
			IVDialog.showErrorDialog(this,
					getString(R.string.msg_temp_password_update_failure));

		} else if (updateStatus == CreateAccountValidationController.SERVER_UPDATE_FAILED) {

			IVDialog.showErrorDialog(this,
					getString(R.string.msg_update_cust_details_failure));

		}

	}

	public String getVerifyPassword() {

		return ((EditText) findViewById(R.id.et_password_verify)).getText()
				.toString();

	}

	public EditText getETPassword() {

		return etPassword;

	}

	public TextView getTVPassword() {

		return (TextView) findViewById(R.id.tv_password);

	}

	public EditText getETPasswordVerify() {

		return etPasswordVerify;

	}

	public void setValidityOfInput(boolean isValidInput) {

		// Validity comes from the controller's getIsValidInput after setIsValidInput; the boolean
		// argument is not read.
		_accountValidationController.setIsValidInput();
		setDoneButtonEnable(_accountValidationController.getIsValidInput());

	}

	private void setDoneButtonEnable(boolean enable) {

		((ImageView) findViewById(R.id.btn_done)).setEnabled(enable);

	}
	
	 @Override
	    protected void onStop(){
	        super.onStop();
	        FlurryAgent.onEndSession(this);
	    }
	 
	 @Override
		protected void onDestroy() {
		 
			// Unregistered here rather than in onPause, so the controller stays attached while
			// this screen is in the background.
			_accountValidationController.unregisterNotifier();
			super.onDestroy();
		}

}
