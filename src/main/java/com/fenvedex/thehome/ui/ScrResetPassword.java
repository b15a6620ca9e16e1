/*
 * Shows the password-reset form: one email field and a Done button, both handled by a
 * ResetPasswordController that watches the text and takes the click. The controller calls back
 * into getEmailId, setDoneButtonEnable, the progress and error dialogs, and
 * startResetPasswordValidation. Back returns to the login screen. Flurry sessions open in onStart
 * and close in onStop, which also unregisters the controller's notifier, and tablets keep rotation
 * with an inner height set by orientation.
 */
package com.fenvedex.thehome.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.setting.ServerSetting;
import com.fenvedex.thehome.ui.controller.ResetPasswordController;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.utilities.IVDialog;

public class ScrResetPassword extends Activity {

    private ResetPasswordController _resetPasswordController = null;
    private ProgressDialog _pdVerifying;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reset_password);

        _resetPasswordController = new ResetPasswordController(this);

        final View llTitleBar = findViewById(R.id.title_bar);

        final TextView tvTitle = (TextView) llTitleBar.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.lbl_password_reset);

        FontUtils.setRobotoFont(ScrResetPassword.this, this.getWindow().getDecorView());

        final EditText etEmailID = (EditText) findViewById(R.id.et_emailid);
        etEmailID.addTextChangedListener(_resetPasswordController);
        final ImageView btnDone = (ImageView) findViewById(R.id.btn_done);
        btnDone.setOnClickListener(_resetPasswordController);
        // Starts disabled, and stays so until the controller calls setDoneButtonEnable(true).
        btnDone.setEnabled(false);

    }

    @Override
    protected void onStart(){
        super.onStart();
        FlurryAgent.onStartSession(this, ServerSetting.getInstance().getFlurryApiKey());

        // Phones are locked to portrait; tablets get the inner layout sized for the orientation
        // they are in now.
        if (DeviceUtils.isTabletDevice()) {
            _setInnerLayoutHeight(getResources().getConfiguration().orientation);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onBackPressed() {
        // Login starts before super.onBackPressed, which finishes this activity; _startLogin calls
        // finish as well.
        _startLogin();
        super.onBackPressed();
    }

    public String getEmailId() {
        // Reads the field again on each call, with no trimming or checks.
        EditText inputEmailID = (EditText) findViewById(R.id.et_emailid);
        String emailID = inputEmailID.getText().toString();
        return emailID;
    }
    public void  setDoneButtonEnable(
            final boolean isEnabled)
    {

        ImageView btnDone = (ImageView) findViewById(R.id.btn_done);
        btnDone.setEnabled(isEnabled);
    }

    private void _startLogin()
    {
        Intent intent = new Intent(this, ScrLogin.class);
        startActivity(intent);
        finish();
    }

    public void startResetPasswordValidation() {
        Intent intent = new Intent(this, ScrResetPasswordValidation.class);
        startActivity(intent);
        finish();
    }

    public void hideSoftKeyboard()
    {
        try
        {
            final InputMethodManager imManager = (InputMethodManager) VCApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus is null when no view has focus; the exception that follows is caught
            // and logged, and the keyboard stays as it is.
            imManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch (Exception hskExp)
        {
            VCLog.error("GUI","ScrResetPassword: hideSofKeyboard: Exception->" + hskExp.getMessage());
        }

    }

    public void displayNetworkProblemAlertDialog()
    {
        IVDialog.showErrorDialog(this, getString(R.string.msg_network_unavailable_error), null);
    }

    public void showProgressDialog()
    {
        // Each call creates a new dialog and replaces _pdVerifying, so dismissProgressDialog
        // reaches only the latest one.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                _pdVerifying = new	ProgressDialog(ScrResetPassword.this);
                _pdVerifying.setMessage(ScrResetPassword.this.getString(R.string.msg_verifying_input));
                // Back can cancel it, but a touch outside cannot.
                _pdVerifying.setCancelable(true);
                _pdVerifying.setCanceledOnTouchOutside(false);
                _pdVerifying.show();
            }
        });
    }

    public void dismissProgressDialog()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                if (null != _pdVerifying && _pdVerifying.isShowing())
                {
                    _pdVerifying.dismiss();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        // Unregistered on stop, not on destroy, so a screen that is stopped gets no controller
        // notifications.
        _resetPasswordController.unregisterNotifier();
        super.onStop();
        FlurryAgent.onEndSession(ScrResetPassword.this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Called only when the activity declares that it handles orientation changes; otherwise it
        // is recreated and onStart applies the height.
        _setInnerLayoutHeight(newConfig.orientation);
    }
    private void _setInnerLayoutHeight(int orientation)
    {
        final LinearLayout innerLayOut = (LinearLayout) findViewById(R.id.ll_reset_password_inner_layout);
        final LinearLayout.LayoutParams layOutParam = (LinearLayout.LayoutParams) innerLayOut.getLayoutParams();
        // Landscape wraps its content; portrait uses the login_inner_layout_height dimension, cut
        // down to whole pixels by the int cast.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            layOutParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        else
        {
            final int height = (int) this.getResources()
                    .getDimension(R.dimen.login_inner_layout_height);

            layOutParam.height = height;
        }
        innerLayOut.setLayoutParams(layOutParam);
    }
}
