/*
 * Drives the add-camera step-4 screen. It displays the QR bitmap taken from AddCameraModel and
 * routes prev/next, the trouble-scanning link, the help dialog's close icon and key events to an
 * AddCameraStep4Controller. If the app may not write system settings, onCreateView opens the
 * system page that grants this. While resumed and allowed, the screen is forced to full brightness
 * and kept on, and onPause restores the saved mode and level; setBrightnessHighest must therefore
 * run before resetBrightness for the restored values to mean anything. Navigation swaps this
 * fragment for step 5 or a new step 3 in one transaction.
 */
package com.fenvedex.thehome.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.AddCameraModel;
import com.fenvedex.thehome.ui.controller.AddCameraStep4Controller;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.DeviceUtils;

/**
 * This class is used to display the qr code.
 */
public class FragmentAddCameraStep4 extends BaseFragment {
    private AddCameraStep4Controller _controller = null;
    /**
     * Read once when the fragment object is constructed, not in onCreateView, so the image shows
     * the model's QR code as it was at that moment.
     */
    private Bitmap _bmpQRCode = AddCameraModel.getInstance().getQrCode();
    private AlertDialog _helpDialog;
    /**
     * Saved by setBrightnessHighest and read by resetBrightness. Before any save they hold false
     * and 0, so a reset with no prior save would write manual mode at level 0.
     */
    private boolean _isAutoBrightnessEnabled;
    private int _currentBrightnessLevel;

    public FragmentAddCameraStep4() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The controller is created before the _init helpers because _initNavigationBar registers
        // it as the click listener; a controller created later would leave the buttons with a null
        // listener.
        _controller = new AddCameraStep4Controller(this);
        View view = inflater.inflate(R.layout.add_camera_step4, container, false);
        _initTitleBar(view);
        _initBottomBar(view);
        _initNavigationBar(view);

        ImageView qrCodeCreated = view.findViewById(R.id.iv_qr_code);
        qrCodeCreated.setImageBitmap(_bmpQRCode);

        TextView tvTroubleScanning = view.findViewById(R.id.tv_trouble_scanning);
        tvTroubleScanning.setOnClickListener(_controller);
        // The label is wrapped in <u> so it renders underlined, like a link.
        tvTroubleScanning.setText(Html.fromHtml("<u>" + getString(R.string.lbl_trouble_scanning) + "</u>"));

        FontUtils.setRobotoFont(getActivity(), view);
        setHasOptionsMenu(false);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        view.setOnKeyListener(_controller);

        // The settings page opens only when both canWrite and the WRITE_SETTINGS check fail.
        // Without the grant, onResume and onPause skip every brightness change.
        if (!Settings.System.canWrite(getActivity())) {
            if (!DeviceUtils.isPermissionGranted(Manifest.permission.WRITE_SETTINGS)) {
                launchWriteSettingsScreen();
            }
        }

        return view;
    }

    /**
     * This method is used to initalise the action bar
     */
    private void _initTitleBar(View rootView) {
        View rlTitleBar = rootView.findViewById(R.id.title_bar);
        TextView tvTitle = rlTitleBar.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.title_add_camera);
    }

    /**
     * This method is used to initalise the bottom bar
     */
    private void _initBottomBar(View rootView) {
        View llButtomBar = rootView.findViewById(R.id.bottom_bar);
        TextView tvStep3 = llButtomBar.findViewById(R.id.tv_step3);
        TextView tvStep4 = llButtomBar.findViewById(R.id.tv_step4);
        ImageView ivStep5 = llButtomBar.findViewById(R.id.iv_step5);
        TextView tvStep5 = llButtomBar.findViewById(R.id.tv_step5);

        // For REGISTRATION_TYPE_NEW the third indicator is marked active and the fifth step is
        // hidden; otherwise the fourth is marked active and the fifth is shown.
        if (AddCameraModel.getInstance().getRegistrationType() == AddCameraModel.REGISTRATION_TYPE_NEW) {
            tvStep3.setBackgroundResource(R.drawable.ic_step3_active);
            ivStep5.setVisibility(View.GONE);
            tvStep5.setVisibility(View.GONE);
        } else {
            tvStep4.setBackgroundResource(R.drawable.ic_nostep4_active);
            ivStep5.setVisibility(View.VISIBLE);
            tvStep5.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method is used to initalise the navigation bar
     */
    private void _initNavigationBar(View rootView) {
        LinearLayout llPrevNavBar = rootView.findViewById(R.id.ll_prev);
        llPrevNavBar.setVisibility(View.VISIBLE);
        llPrevNavBar.setOnClickListener(_controller);
        LinearLayout llNextNavBar = rootView.findViewById(R.id.ll_next);
        llNextNavBar.setOnClickListener(_controller);
        llNextNavBar.setVisibility(View.VISIBLE);
    }

    /**
     * This method is used to display help dialog
     */
    public void displayHelpDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(getActivity().getLayoutInflater().inflate(R.layout.qrcode_help_dialog, null));
        // Each call builds a new dialog and replaces _helpDialog, so dismissHelpDialog reaches
        // only the latest one.
        _helpDialog = alertDialogBuilder.create();
        _helpDialog.setCancelable(true);
        // Back can cancel the dialog, but touches outside it cannot; the close icon is the other
        // way out.
        _helpDialog.setCanceledOnTouchOutside(false);
        _helpDialog.show();
        Typeface tfDialog = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        // The dialog sets up its content when it is first shown, which is why these lookups come
        // after show().
        TextView tvTitle = _helpDialog.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.dlg_title_tips));

        TextView tvMsgHelp1 = _helpDialog.findViewById(R.id.tv_msg_help_1);
        TextView tvMsgHelp2 = _helpDialog.findViewById(R.id.tv_msg_help_2);
        TextView tvMsgHelp3 = _helpDialog.findViewById(R.id.tv_msg_help_3);
        TextView tvMsgHelp4 = _helpDialog.findViewById(R.id.tv_msg_help_4);
        TextView tvMsgHelp5 = _helpDialog.findViewById(R.id.tv_msg_help_5);
        tvMsgHelp1.setTypeface(tfDialog);
        tvMsgHelp2.setTypeface(tfDialog);
        tvMsgHelp3.setTypeface(tfDialog);
        tvMsgHelp4.setTypeface(tfDialog);
        tvMsgHelp5.setTypeface(tfDialog);

        if (DeviceUtils.isTabletDevice()) {
            tvMsgHelp1.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
            tvMsgHelp2.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
            tvMsgHelp3.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
            tvMsgHelp4.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
            tvMsgHelp5.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
        }
        ImageView ivClose = _helpDialog.findViewById(R.id.iv_close);
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(_controller);
    }

    /**
     * This method is used to dismiss the help dialog
     */
    public void dismissHelpDialog() {
        // Does nothing if no dialog was ever created or if it is already hidden.
        if (_helpDialog != null) {
            if (_helpDialog.isShowing()) {
                _helpDialog.dismiss();
            }
        }
    }

    /**
     * This method is used to navigate to next screen
     */
    public void gotoNextScreen() {
        // One transaction removes this fragment and adds step 5, with no back-stack entry.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        FragmentAddCameraStep5 fragmentAddCameraStep5 = new FragmentAddCameraStep5();
        ft.remove(this);

        if (DeviceUtils.isTabletDevice()) {
            ft.add(R.id.ll_fragments_container_add_camera_popup_tablet, fragmentAddCameraStep5, "Add_Camera_Step5");
        } else {
            ft.add(R.id.ll_fragments_container, fragmentAddCameraStep5, "Add_Camera_Step5");
        }

        ft.commit();
    }

    /**
     * This method is used to navigate to previous screen
     */
    public void gotoPreviousScreen() {
        // A fresh step-3 instance is created, so that screen runs its own onCreateView and
        // onResume again.
        FragmentAddCameraStep3 fragmentAddCameraStep3 = new FragmentAddCameraStep3();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(this);
        if (DeviceUtils.isTabletDevice()) {
            ft.add(R.id.ll_fragments_container_add_camera_popup_tablet, fragmentAddCameraStep3, "Add_Camera_Step3");
        } else {
            ft.add(R.id.ll_fragments_container, fragmentAddCameraStep3, "Add_Camera_Step3");
        }
        ft.commit();
    }

    @Override
    public void onResume() {
        // Brightness changes are system-wide, so they are applied on each resume and undone on
        // each pause instead of being set once.
        setBrightnessHighestForM();
        super.onResume();
    }

    @Override
    public void onPause() {
        resetBrightnessForM();
        super.onPause();
    }

    /**
     * This method is used to set automatic brightness
     */
    private void setAutomaticBrightness() {
        Settings.System.putInt(VCApplication.getAppContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * This method is used to set manual brightness
     */
    private void setManualBrightness() {
        Settings.System.putInt(VCApplication.getAppContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * This method is used to get the previous brightness mode of screen
     */
    private int getBrightnessMode() {
        try {
            return Settings.System.getInt(VCApplication.getAppContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // When the mode setting is missing, automatic is assumed, so setBrightnessHighest switches
        // to manual and resetBrightness later writes automatic.
        return Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    /**
     * This method is used to launch permission screen for WRITE_SETTINGS
     */
    public void launchWriteSettingsScreen() {
        try {
            if (!Settings.System.canWrite(getActivity())) {
                if (!DeviceUtils.isPermissionGranted(Manifest.permission.WRITE_SETTINGS)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    // The package: URI opens the write-settings page for this app; any exception
                    // from launching it is ignored.
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * This method is used to set screen brightness to maximum when system settings may be written
     */
    public void setBrightnessHighestForM() {
        if (Settings.System.canWrite(getActivity())) {
            setBrightnessHighest();
        }
    }

    /**
     * This method is used to set screen brightness to maximum
     */
    public void setBrightnessHighest() {
        // The keep-screen-on flag is set before the try, so it stays set even if reading the
        // brightness fails.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ContentResolver cResolver = VCApplication.getAppContext().getContentResolver();
        // A SettingNotFoundException from reading the level jumps to the catch before anything is
        // saved or written, which leaves the mode, the level and the window override unchanged.
        try {
            //Get the current system brightness
            _currentBrightnessLevel = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
            _isAutoBrightnessEnabled = (getBrightnessMode() == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            // Manual mode is set so the fixed level written below takes effect; the saved flag
            // records which mode to restore.
            if (_isAutoBrightnessEnabled) {
                setManualBrightness();
            }
            // 255 is the top of the system brightness scale, which runs from 0 to 255. The window
            // value of 1.0f additionally sets this window to full brightness whatever the system
            // value is.
            Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, 255);

            Window window = getActivity().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            float brightness = 1.0f;
            layoutParams.screenBrightness = brightness;
            window.setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to reset screen brightness to previous state when system settings may be written
     */
    public void resetBrightnessForM() {
        if (Settings.System.canWrite(getActivity())) {
            resetBrightness();
        }
    }

    /**
     * This method is used to reset the brightness to previous
     */
    public void resetBrightness() {
        try {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ContentResolver cResolver = VCApplication.getAppContext().getContentResolver();
            // Restores the mode and level saved by setBrightnessHighest. For example, a saved
            // automatic mode with level 120 returns to automatic at 120.
            if (_isAutoBrightnessEnabled) {
                setAutomaticBrightness();
            } else {
                setManualBrightness();
            }
            Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, _currentBrightnessLevel);

            Window window = getActivity().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The window override is cleared so the restored system brightness and mode apply
            // again.
            layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            window.setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPress() {
        gotoPreviousScreen();
    }
}
