/*
 * Collects the details for a new account (first and last name, email typed twice, password typed
 * twice, country) and hands all input handling to a CreateAccountController. That controller is
 * the click listener on the done button and the text watcher on every text field, and it reads the
 * values back through this screen's public getters. It drives the screen through the navigation,
 * progress-dialog, error-dialog and done-button methods. Its notifier is registered in onResume
 * and unregistered in onPause, so it is attached only while the screen is in the foreground. The
 * analytics session spans onStart to onStop.
 */
package com.fenvedex.thehome.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.setting.ServerSetting;
import com.fenvedex.thehome.ui.controller.CreateAccountController;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.utilities.IVDialog;

public class ScrCreateAccount extends Activity {

	/**
	 * Set by addProgressDialog and set back to null by removeProgressDialog once dismissed.
	 */
	private ProgressDialog _progressDialog;
	private ImageView btnDone;
	private EditText etLastName;
	private EditText etFirstName;
	private EditText etEmailVerify;
	private EditText etEmail;
	private EditText etPassword;
	private EditText etConfirmPassword;
	/**
	 * Created in onCreate; onResume, onPause and setValidityOfInput dereference it, which the
	 * Activity lifecycle orders after onCreate.
	 */
	private CreateAccountController _createAccountController = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.create_account);

		// Runs after setContentView so the decor view already holds the inflated layout whose text
		// gets the font.
		FontUtils.setRobotoFont(this, this.getWindow().getDecorView());

		View titleBarLayout = (View) findViewById(R.id.title_bar);
		TextView titleBarTileView = (TextView) titleBarLayout.findViewById(R.id.tv_title);
		titleBarTileView.setText(R.string.lbl_create_account);

		Spinner spnrCountry = (Spinner) findViewById(R.id.spnr_country);
		// Entry 0 of this array acts as the "no choice" item: getCountry returns null for it and
		// setCountry never matches it.
		String countries[] = this.getResources().getStringArray(R.array.countries);

		ArrayAdapter<String> countriesAdapter = new ArrayAdapter<String>(this,
				R.layout.countries_spinner_item, countries);

		spnrCountry.setAdapter(countriesAdapter);

		// One controller instance serves as the click listener and the text watcher for every
		// field below.
		_createAccountController = new CreateAccountController(this);

		btnDone = ((ImageView) findViewById(R.id.btn_done));
		// Starts enabled; setValidityOfInput later enables or disables it from the controller's
		// result.
		btnDone.setEnabled(true);
		btnDone.setOnClickListener(_createAccountController);

		etFirstName = (EditText) findViewById(R.id.et_firstname);
		etFirstName.addTextChangedListener(_createAccountController);

		etLastName = (EditText) findViewById(R.id.et_lastname);
		etLastName.addTextChangedListener(_createAccountController);

		etEmail = (EditText) findViewById(R.id.et_email);
		etEmail.addTextChangedListener(_createAccountController);

		etEmailVerify = (EditText) findViewById(R.id.et_email_verify);
		etEmailVerify.addTextChangedListener(_createAccountController);

		etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
		etConfirmPassword.addTextChangedListener(_createAccountController);

		etPassword = (EditText) findViewById(R.id.et_password);
		etPassword.addTextChangedListener(_createAccountController);

	}

	@Override
    protected void onStart(){
		
        super.onStart();
       
		FlurryAgent.onStartSession(this,ServerSetting.getInstance().getFlurryApiKey());
		
		// Tablets keep any orientation and get an orientation-dependent inner layout height;
		// phones are locked to portrait.
		if (DeviceUtils.isTabletDevice()) {

			_setInnerLayoutHeight(this.getResources().getConfiguration().orientation);

		} else {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		}

    }
    
    @Override
	protected void onResume() {
	
		// Paired with unregisterNotifier in onPause, so each resume/pause cycle registers exactly
		// once.
		_createAccountController.registerNotifier();
		super.onResume();
	
	}

	public EditText getETPassword(){
    
    	return etPassword;
    
    }
    
    public EditText getETConfirmPassword(){
    
    	return etConfirmPassword;
    
    }
    
	public String getFirstName() {

		// Looks the view up by id again rather than using the field; empty input yields "" rather
		// than null.
		return ((EditText) findViewById(R.id.et_firstname)).getText()
				.toString();

	}

	public String getLastName() {

		return ((EditText) findViewById(R.id.et_lastname)).getText()
				.toString();

	}

	public void hideKeyBoard() {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Any view's window token identifies this window; the done button's is used.
		imm.hideSoftInputFromWindow(btnDone.getWindowToken(), 0);

	}

	public String getEmailId() {

		return ((EditText) findViewById(R.id.et_email)).getText().toString();

	}

	public String getPassword() {

		return ((EditText) findViewById(R.id.et_password)).getText()
				.toString();

	}

	public String getVerifyEmailId() {

		return ((EditText) findViewById(R.id.et_email_verify)).getText()
				.toString();

	}

	public void startCreateAccountValidation() {

		// Runs through runOnUiThread so the controller may call it from any thread; finish() drops
		// this screen so back from the validation screen does not return here.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				Intent intent = new Intent(getApplicationContext(),
						ScrCreateAccountValidation.class);

				startActivity(intent);

				finish();

			}

		});

	}
	
	public void startLoginScreen() {
	
		 Intent createAccountIntent = new Intent(
					getApplicationContext(), ScrLogin.class);

			startActivity(createAccountIntent);

			// Also reached from onBackPressed.
			finish();
    }

	public void addProgressDialog(String message,
			DialogInterface.OnClickListener cancelButtonClickListener) {

		// Overriding onSearchRequested to return false stops the search key from opening search
		// over the dialog.
		_progressDialog = new ProgressDialog(this) {

			@Override
			public boolean onSearchRequested() {

				return false;

			}

		};

		_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_progressDialog.setMessage(message);
		// Back key and outside taps cannot dismiss it; the positive button, labelled Cancel, and
		// the caller's listener are the exit.
		_progressDialog.setCancelable(false);
		_progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, 
				getString(R.string.lbl_cancel),
				cancelButtonClickListener);

		// show() must come first: the dialog builds its message and button views only when shown,
		// so the lookups below would return null before it.
		_progressDialog.show();

		Typeface typeFaceBold = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Regular.ttf");

		TextView messageTV = (TextView) _progressDialog
				.findViewById(android.R.id.message);

		messageTV.setTypeface(typeFaceBold);

		Button buttonView = (Button) _progressDialog
				.findViewById(android.R.id.button1);

		buttonView.setTypeface(typeFaceBold);

		if (DeviceUtils.isTabletDevice()) {

			messageTV.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);

		}

	}

	public void removeProgressDialog() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// The null and isShowing check makes repeated or early calls harmless.
				if (null != _progressDialog && _progressDialog.isShowing()) {

					_progressDialog.dismiss();
					_progressDialog = null;

				}

			}
		});

	}

	public void displayNetworkProblemAlertDialog() {

		IVDialog.showErrorDialog(this,
				getString(R.string.msg_registration_network_failure));

	}

	public EditText getETFirstName() {

		return etFirstName;

	}

	public EditText getETLastName() {

		return etLastName;

	}

	public EditText getETEmail() {

		return etEmail;

	}
	
	public TextView getTVEmail() {
		
		return (TextView)findViewById(R.id.tv_email);
	  
	}

	public EditText getETEmailVerify() {

		return etEmailVerify;

	}

	public void setValidityOfInput(boolean isValidInput) {

		// The controller's setIsValidInput runs first, then its getIsValidInput result sets the
		// done button; the boolean argument is not read.
		_createAccountController.setIsValidInput();
		setDoneButtonEnable(_createAccountController.getIsValidInput());

	}

	public String getVerifyPassword() {

		return etConfirmPassword.getText().toString();

	}

	public String getCountry() {

		Spinner spinnerCountry = ((Spinner) findViewById(R.id.spnr_country));

		// Position 0 is the placeholder entry, so leaving the spinner untouched returns null; any
		// other position returns that country's string.
		if (spinnerCountry.getSelectedItemPosition() == 0) {

			return null;

		} else {

			return (String) spinnerCountry.getSelectedItem();

		}

	}

	public void setCountry(final String strCountry) {
		
		try {
		
			// If called on the UI thread, run() executes inline and its exceptions reach the catch
			// below; from another thread it runs later, outside this try.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					Spinner spinnerCountry = ((Spinner) findViewById(R.id.spnr_country));
					String countries[] = getResources().getStringArray(R.array.countries);
					// Default selection when the country is null or not found
					int countryCounter = 1;

					for (int i = 1; i < countries.length; i++) {

						// Case-insensitive, so "france" selects an entry "France"; a null argument
						// never matches because equalsIgnoreCase(null) is false.
						if (countries[i].equalsIgnoreCase(strCountry)) {

							countryCounter = i;
							break;

						}

					}

					spinnerCountry.setSelection(countryCounter);

				}

			});
		
		} catch(Exception ex) {
			
			ex.printStackTrace();
		}

	}

	private void setDoneButtonEnable(boolean enable) {

		((ImageView) findViewById(R.id.btn_done)).setEnabled(enable);

	}

	@Override
	public void onBackPressed() {
		
		// startLoginScreen already calls finish(); super.onBackPressed then finishes this activity
		// as well.
		startLoginScreen();
		super.onBackPressed();
		
	}

	@Override
	protected void onPause() {

		// Matches the registration in onResume.
		_createAccountController.unregisterNotifier();
		super.onPause();

	}
    
    @Override
    protected void onStop()
    {
       super.onStop();
       FlurryAgent.onEndSession(this);
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// Recomputes the inner layout height for the new orientation.
		_setInnerLayoutHeight(newConfig.orientation);

	}

	private void _setInnerLayoutHeight(int orientation) {

		LinearLayout innerLayout = (LinearLayout) findViewById(R.id.ll_create_account_inner_layout);
		// The cast requires the inner layout's parent to be a LinearLayout, or a
		// ClassCastException is thrown.
		LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) innerLayout.getLayoutParams();

		// Landscape lets the layout wrap its content; portrait fixes it to the
		// login_inner_layout_height dimension, converted to pixels and truncated to int.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

			rl.height = LinearLayout.LayoutParams.WRAP_CONTENT;

		} else {

			rl.height = (int) getResources().getDimension(
					R.dimen.login_inner_layout_height);

		}

		innerLayout.setLayoutParams(rl);

	}
	
	 public void startAutoLoginScreen() {

			Intent intent = new Intent(getApplicationContext(),
					ScrAutoLogin.class);
			startActivity(intent);
			finish();

	    }

		/*
		 * Opens the perimeter security screen in a fresh task and closes
		 * this screen.
		 */
		public void startMainActivity() {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					Intent perimeterIntent = new Intent(ScrCreateAccount.this,
							ScrPerimeterSecurityNew.class);

					perimeterIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

					// FLAG_ACTIVITY_CLEAR_TASK only takes effect together with
					// FLAG_ACTIVITY_NEW_TASK; combined they empty the back stack, so back from the
					// next screen cannot return to login or account creation.
					perimeterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					startActivity(perimeterIntent);

					finish();

				}

			});

		}
}
