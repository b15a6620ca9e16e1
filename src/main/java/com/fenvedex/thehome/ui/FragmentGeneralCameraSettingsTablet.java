/*
 * Shows and edits the selected camera's name and its monitor-light toggle on a tablet settings
 * screen. A controller object receives every key, click and checked-change event from these views.
 * onCreateView creates the controller before initUI so it can be attached as a listener, and
 * initUI then fills the name field and toggle from the camera list's selected entry. When the user
 * confirms the save dialog, the save button is hidden, the controller's notifier is registered,
 * and the settings are sent to the camera and then to the server. onDestroy unregisters the
 * notifier, and orientation changes rearrange the name row.
 */
package com.fenvedex.thehome.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentManager;

import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.GeneralCameraSettingsControllerTablet;
import com.fenvedex.thehome.ui.controller.SettingsBaseController;

public class FragmentGeneralCameraSettingsTablet extends FragmentSettingsBase {

    private GeneralCameraSettingsControllerTablet _controller;

    private LinearLayout _llCameraName;
    private TextView _tvCameraName;
    private EditText _etCameraName;

    private ToggleButton _toggleMonitorLight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.general_camera_settings, container, false);

        // The controller must exist before initUI runs, because initUI passes it to the views as
        // their listener.
        _controller = new GeneralCameraSettingsControllerTablet(this);

        initializeTitleBar(fragmentView, R.string.title_general_settings);

        initUI(fragmentView);

        // Applies the landscape or portrait arrangement for the orientation at creation time;
        // later rotations are handled in onConfigurationChanged.
        _adjustViews(getResources().getConfiguration().orientation);
        FontUtils.setRobotoFont(getActivity(), fragmentView);

        setHasOptionsMenu(false);

        // Making the root view focusable and giving it focus lets it receive key events, which are
        // routed to the controller.
        fragmentView.setFocusableInTouchMode(true);
        fragmentView.requestFocus();
        fragmentView.setOnKeyListener(_controller);

        return fragmentView;
    }

    private void initUI(View parentView) {

        _llCameraName = (LinearLayout) parentView.findViewById(R.id.ll_camera_name);

        _tvCameraName = (TextView)parentView.findViewById(R.id.tv_title_camera_name);

        _etCameraName = (EditText)parentView.findViewById(R.id.et_camera_name_value);
        _etCameraName.setOnKeyListener(_controller);

        ivSave = (ImageView) parentView.findViewById(R.id.iv_save_name_led);
        ivSave.setOnClickListener(_controller);

        pbSave = (ProgressBar) parentView.findViewById(R.id.pb_save_name_led);

        _toggleMonitorLight = (ToggleButton) parentView.findViewById(R.id.toggle_monitor_light);

        String currentCameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera currentCamera = VCCameraList.getInstance().getCameraById(currentCameraId);

        // The toggle is checked only when the camera's pwled value is 1; any other value leaves
        // the toggle in its layout default.
        if( currentCamera.getPwled() == 1 ) {
            _toggleMonitorLight.setChecked(true);
        }

        // The listener is attached after the initial setChecked, so loading the stored value is
        // not reported to the controller as a change.
        _toggleMonitorLight.setOnCheckedChangeListener(_controller);

        _setCameraNameToEditText();
    }

    /**
     * Returns the typed name with surrounding whitespace removed, so a name made only of spaces
     * comes back empty.
     */
    public String getCameraNameFromEditText() {
        return _etCameraName.getText().toString().trim();
    }

    private void _setCameraNameToEditText() {

        String currentCameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera currentCamera = VCCameraList.getInstance().getCameraById(currentCameraId);
        String cameraName = currentCamera.getCameraName();
        // When the camera name is null or empty, the field shows the camera id instead; for
        // example, an empty name with id X shows X.
        if( TextUtils.isEmpty(cameraName) ) {
            cameraName = currentCamera.getCameraId();
        }
        _etCameraName.setText(cameraName, TextView.BufferType.EDITABLE);
    }

    /**
     * Left empty, so onBackPress with no unsaved changes keeps this screen in place.
     */
    @Override
    public void gotoPreviousScreen() {
        // This function overrides to avoid back press
    }

    public void hideSoftKeyboard() {
        try {
            // The input method service comes from the application context, while the window token
            // comes from whichever view in the activity currently has focus.
            InputMethodManager imm = (InputMethodManager) VCApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch(Exception ex) {
            VCLog.error("GUI", "FragmentCameraName: hideSoftKeyboard: Exception->" + ex.getMessage());
        }
    }

    @Override
    public void onBackPress() {

        // If the controller reports unsaved changes, the save dialog is shown; its OK path leads
        // to dialogOkButtonClicked.
        if( _controller.isSettingsChanged() ) {
            displaySaveSettingsDialog();
        } else {
            gotoPreviousScreen();
        }
    }

    @Override
    public void onDestroy() {
        _controller.unregisterNotifier();
        super.onDestroy();
    }

    @Override
    protected void dialogOkButtonClicked() {

        // Passing false skips the step in changeSaveButtonState that pushes the name to the camera
        // settings fragment.
        changeSaveButtonState(false);

        // The notifier is registered before both saves start; onDestroy unregisters it.
        _controller.registerNotifier();

        hideSoftKeyboard();
        _controller.saveSettingsToCamera();

        // The server save comes after the camera save and is tagged with the camera-name settings
        // type.
        _controller.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_CAMERA_NAME);
    }

    @Override
    public void changeSaveButtonState(boolean isVisible) {

        super.changeSaveButtonState(isVisible);

        // The camera settings fragment, found by its tag, is told to refresh its name only when
        // the save button becomes visible again.
        if(isVisible) {
            //update the name of the selected camera in the camera settings fragment
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentCameraSettingsTablet cameraSettingsFragment = (FragmentCameraSettingsTablet) fragmentManager.findFragmentByTag("Fragment_Camera_Settings");
            cameraSettingsFragment.setCameraName();
        }
    }

    public boolean isLEDEnabled() { return _toggleMonitorLight.isChecked(); }

    /**
     * In landscape, the title takes weight 1 with zero width and no margins, so it shares the row
     * by weight. In portrait, it wraps its content and gets a 20-pixel bottom margin.
     */
    private void _adjustViews(int orientation) {
        LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) _tvCameraName.getLayoutParams();
        adjustLayoutOrientation(_llCameraName, orientation);
        if( orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            tvParams.weight = 1;
            tvParams.width = 0;
            tvParams.setMargins(0, 0, 0, 0);
        } else {
            tvParams.weight = 0;
            tvParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tvParams.setMargins(0, 0, 0, 20);
        }
        // Setting the params again makes the view apply the changed weight, width and margins.
        _tvCameraName.setLayoutParams(tvParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This runs only when the host handles the rotation itself instead of recreating the
        // fragment.
        _adjustViews(newConfig.orientation);
    }
}
