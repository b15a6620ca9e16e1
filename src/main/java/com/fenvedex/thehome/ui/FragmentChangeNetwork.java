/*
 * Lets the user choose a Wi-Fi network and type its password as the first step of changing network
 * settings, handing clicks, text changes, spinner selection and key events to a
 * ChangeNetworkController. onCreateView takes the currently connected SSID as the starting choice,
 * asks NetworkUtils for the available SSIDs and checks location permission. populateWifiSsid then
 * fills the spinner with a list it is given. Continue starts disabled; setContinueButtonEnable,
 * getWifiSsid and getCameraWiFiKey expose the button state and the entered values, and
 * gotoNextScreen passes the SSID to FragmentChangeNetworkStep2. Dialog, toast and spinner updates
 * are posted to the UI thread, and tablets show these screens in a popup container instead of
 * ll_fragments_container.
 */
package com.fenvedex.thehome.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.ui.controller.ChangeNetworkController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.utilities.NetworkUtils;

import java.util.ArrayList;

public class FragmentChangeNetwork extends BaseFragment {

    /**
     * Null until onCreateView runs, which is why onDestroy checks it before unregistering.
     */
    private ChangeNetworkController mController = null;
    /**
     * Starts as the connected network's name with its quotes removed, is overwritten through
     * setSelectedWifiSsid, and is read by getWifiSsid for the next step.
     */
    private String mWifiSSID;
    public String _wifiKeyStr;
    public char[] newWifiKeyStr = new char[30];
    private EditText mWifiPassword;
    private Spinner spnrWifiSSid;
    private ImageView btnContinue;
    private View view;
    /**
     * Only read and written inside UI-thread runnables; it is cleared after dismissal, so every
     * show creates a new dialog.
     */
    private ProgressDialog progressDialog;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mController = new ChangeNetworkController(this);
        view = inflater.inflate(
                R.layout.change_network_setting, container, false);
        FontUtils.setRobotoFont(getActivity(), view);

        setHasOptionsMenu(false);
        TextView tv = (TextView) view.findViewById(R.id.title_bar).findViewById(R.id.tv_title);
        tv.setText(R.string.modify_network);

        ImageView iv = (ImageView) view.findViewById(R.id.iv_back);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(mController);

        CheckBox cbPassVisible = (CheckBox) view.findViewById(R.id.cb_pass_visible);


        WifiManager wifiMgr = (WifiManager) VCApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);

        // The list is requested here and again in onRequestPermissionsResult after location
        // permission is granted.
        NetworkUtils.getAllAvailableWifiSsids();

        spnrWifiSSid = (Spinner) view.findViewById(R.id.spnr_select_wifi_ssid);
        spnrWifiSSid.setOnItemSelectedListener(mController);

        // The connected SSID is reported wrapped in quotes; strip them
        try {
            // Each quote is checked separately, so "HomeNet" in quotes becomes HomeNet and an
            // unquoted name is left as it is; a null or empty SSID makes the calls throw, which
            // the catch below only prints.
            mWifiSSID = wifiMgr.getConnectionInfo().getSSID();
            if (mWifiSSID.charAt(0) == '"')
                mWifiSSID = mWifiSSID.substring(1);
            if (mWifiSSID.charAt(mWifiSSID.length() - 1) == '"')
                mWifiSSID = mWifiSSID.substring(0, mWifiSSID.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWifiPassword = (EditText) view.findViewById(R.id.et_wifi_password);
        mWifiPassword.addTextChangedListener(mController);

        cbPassVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Changing the input type moves the cursor to the start, so both branches put it
                // back at the end; plain TYPE_CLASS_TEXT shows the password, and adding the
                // password variation masks it.
                if (isChecked) {
                    mWifiPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    mWifiPassword.setSelection(mWifiPassword.getText().length());
                } else {
                    mWifiPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mWifiPassword.setSelection(mWifiPassword.getText().length());
                }
            }
        });

        btnContinue = (ImageView) view.findViewById(R.id.btn_continue);
        btnContinue.setOnClickListener(mController);
        // Continue stays disabled until setContinueButtonEnable(true) is called.
        btnContinue.setEnabled(false);
        setHasOptionsMenu(false);
        // The root has to be focusable and focused for the controller's key listener to receive
        // key presses such as back.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(mController);

        checkCoarseLocationPermission();

        return view;

    }

    public void hideSoftKeyboard() {
        VCLog.debug("GUI", "FragmentChangeNetwork: hideSoftKeyboard");
        InputMethodManager mInputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in this window provides a usable token; the Continue button is used because it
        // is always present in the layout.
        mInputManager.hideSoftInputFromWindow(btnContinue.getWindowToken(), 0);
    }

    public void onResume() {
        // Registration here and unregistration in onPause keep the controller's listeners active
        // only while the screen is in front.
        mController.registerListeners();
        super.onResume();
    }

    public void onPause() {
        mController.unregisterListeners();
        super.onPause();
    }

    public String getWifiSsid() {
        return mWifiSSID;
    }

    /**
     * An empty password gives null rather than an empty string, so callers can tell that no key
     * was entered; the text is also kept in _wifiKeyStr.
     */
    public String getCameraWiFiKey() {
        _wifiKeyStr = mWifiPassword.getText().toString();
        if (_wifiKeyStr.length() == 0) {
            return null;
        }
        return _wifiKeyStr;
    }

    public void setContinueButtonEnable(boolean enable) {
        // Looks the button up again by id instead of using the field; both refer to the same view.
        ImageView btnContinue = (ImageView) this.view.findViewById(R.id.btn_continue);
        btnContinue.setEnabled(enable);
    }

    public void setSelectedWifiSsid(String ssid) {
        mWifiSSID = ssid;
    }

    public void displayNetworkSettingsUpdatedDialog() {
        // Posted to the UI thread so it can be called from a background callback; the toast is
        // shown before navigating back.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), R.string.msg_wireless_settings_updated, Toast.LENGTH_LONG).show();
                gotoPreviousScreen();
            }
        });
    }

    public void gotoPreviousScreen() {
        FragmentNetworkSetings parentSettingsFragment = new FragmentNetworkSetings();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(FragmentChangeNetwork.this);
        // On tablets this screen sits in the popup container, so going back just removes it and
        // hides that container; on phones the network settings screen is added in its place and
        // the bottom bar is shown again.
        if (DeviceUtils.isTabletDevice()) {
            RelativeLayout rlContainerAddCameraSecondStrip = (RelativeLayout) getActivity().findViewById(R.id.ll_fragments_container_add_camera_popup_tablet);
            rlContainerAddCameraSecondStrip.setVisibility(View.GONE);
        } else {
            ft.add(R.id.ll_fragments_container, parentSettingsFragment);
            toggleBottomBarVisibility(true);
        }
        ft.commit();
    }

    public void gotoNextScreen() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Step two receives the SSID when it is constructed, so a later change to mWifiSSID does
        // not reach it.
        FragmentChangeNetworkStep2 storageFragment2 = new FragmentChangeNetworkStep2(getWifiSsid());
        ft.remove(FragmentChangeNetwork.this);
        if (DeviceUtils.isTabletDevice()) {
            ft.add(R.id.ll_fragments_container_add_camera_popup_tablet, storageFragment2, "Change_Network_Step2");
        } else {
            ft.add(R.id.ll_fragments_container, storageFragment2, "Change_Network_Step2");
        }
        ft.commit();
    }

    public void showProgressDialog() {
        // Both runnables go to the same UI thread queue, so the earlier dialog is dismissed before
        // the new one is created and none is left on screen.
        dismissProgressDialog();
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setMessage(getString(R.string.msg_updating_wifi));
                        progressDialog.setCanceledOnTouchOutside(false);
                        // The back button can cancel the dialog, but a touch outside it cannot.
                        progressDialog.setCancelable(true);
                        progressDialog.show();

                        // Any failure while loading the font or styling the text is caught by the
                        // inner catch, which runs after the dialog is already showing.
                        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
                        TextView tv = (TextView) progressDialog.findViewById(
                                android.R.id.message);
                        tv.setTypeface(typeface);
                        if (DeviceUtils.isTabletDevice()) {
                            tv.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
                        }
                    } catch (Exception e) {
                        VCLog.error("GUI", "FragmentChangeNetwork: showProgressDialog: run: Exception->" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            VCLog.error("GUI", "FragmentChangeNetwork: showProgressDialog: Exception->" + e.getMessage());
        }
    }

    public void dismissProgressDialog() {
        VCLog.debug("GUI", "FragmentChangeNetwork: dismissProgressDialog");
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only a dialog that is still showing is dismissed and cleared; one that
                        // was already cancelled by back keeps its reference until the next show
                        // replaces it.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    } catch (Exception e) {
                        VCLog.error("GUI", "FragmentChangeNetwork: dismissProgressDialog: run: Exception->" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            VCLog.error("GUI", "FragmentChangeNetwork: dismissProgressDialog: Exception->" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // Clears the key listener and unregisters the controller here as well, in addition to
        // onPause.
        view.setOnKeyListener(null);
        if (mController != null) {
            mController.unregisterListeners();
        }
        super.onDestroy();

    }

    @Override
    public void onBackPress() {
        gotoPreviousScreen();
    }

    public boolean checkCoarseLocationPermission() {
        // Requests location and Wi-Fi permissions when fine location is not yet granted.
        VCLog.info("GUI", "test: FragmentChangeNetwork: checkPermission:");
        // Only fine location is checked; once it is granted, true is returned and no request is
        // made. false means the system request was shown and the answer arrives in
        // onRequestPermissionsResult.
        int permissionCheck = getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE};
            // The request code must match the check in onRequestPermissionsResult.
            requestPermissions(
                    permissions,
                    AppConstants.PERMISSIONS_REQUEST_COARSE_LOCATION);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == AppConstants.PERMISSIONS_REQUEST_COARSE_LOCATION) {
            // Only the first result is checked, which is ACCESS_FINE_LOCATION by the order of the
            // request array; on denial nothing further happens.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                NetworkUtils.getAllAvailableWifiSsids();
            }
        }
    }

    public void populateWifiSsid(final ArrayList<String> availableWifiSsid) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Modifies the caller's list by inserting the prompt at the front, so ["A","B"]
                // becomes [prompt,"A","B"].
                availableWifiSsid.add(0, getString(R.string.lbl_choose_wireless_network));
                spnrWifiSSid.setOnItemSelectedListener(mController);
                ArrayAdapter<String> spinnerArrayAdapterSensitivity = new ArrayAdapter<String>(
                        getActivity(), R.layout.select_wifi_spinner_item, availableWifiSsid);
                spinnerArrayAdapterSensitivity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnrWifiSSid.setAdapter(spinnerArrayAdapterSensitivity);
                // A size above 1 means at least one real network follows the prompt; selecting
                // index 1 chooses the first network, which the spinner reports to the controller's
                // selection listener.
                if (availableWifiSsid.size() > 1) {
                    spnrWifiSSid.setSelection(1);

                }

            }
        });

    }
}
