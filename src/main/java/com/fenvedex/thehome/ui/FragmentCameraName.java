/*
 * Lets the user rename the selected camera. The edit field is filled from the shared camera list,
 * and key and click events go to a single controller. On confirmation, the trimmed text is checked
 * and then sent to both the camera and the server. The controller's notifier is registered just
 * before a save and unregistered in onDestroy. Leaving the screen swaps this fragment for a new
 * camera settings fragment that reuses the static origin value, so settings can still return to
 * wherever it was opened from.
 */
package com.fenvedex.thehome.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.CameraNameController;
import com.fenvedex.thehome.utilities.CustomToast;
import com.fenvedex.thehome.ui.controller.SettingsBaseController;

public class FragmentCameraName extends FragmentSettingsBase {

    private EditText _etCameraName;
    private CameraNameController _cameraNameController;

    //---------------------- Lifecycle Methods ---------------------//
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.camera_setting_camera_name, container, false);

        // Must exist before initUI and the key listener below, because every listener wired on
        // this view is this one controller.
        _cameraNameController = new CameraNameController(this);

        FontUtils.setRobotoFont(getActivity(),v);
        setHasOptionsMenu(false);
        initializeTitleBar(v,R.string.title_general_settings);
        initUI(v);

        // The root must be focusable and focused before its key listener can receive key events
        // ahead of the text field.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(_cameraNameController);

        return v;
    }

    private void initUI(View v) {
        ImageView iv_back = (ImageView) v.findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(_cameraNameController);

        _etCameraName = (EditText)v.findViewById(R.id.et_camera_name_value);
        _etCameraName.setOnKeyListener(_cameraNameController);

        // ivSave and pbSave are fields inherited from the settings base class, not declared here.
        ivSave = (ImageView) v.findViewById(R.id.iv_save);
        ivSave.setOnClickListener(_cameraNameController);

        pbSave = (ProgressBar) v.findViewById(R.id.pb_save);
        _setCameraNameToEditText();
    }

    /**
     * Trimmed, so text made only of spaces counts as empty in dialogOkButtonClicked, and length is
     * measured after trimming.
     */
    public String getCameraNameFromEditText() {
        return _etCameraName.getText().toString().trim();
    }


    private void _setCameraNameToEditText() {
        // if name is empty set camera id to edit text
        String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera vCCamera = VCCameraList.getInstance().getCameraById(selectedCameraId);
        String cameraName = vCCamera.getCameraName();
        // TextUtils.isEmpty is true for null and for "", so an unnamed camera starts with its id
        // as the editable text.
        if (TextUtils.isEmpty(cameraName))
            cameraName = vCCamera.getCameraId();

        _etCameraName.setText(cameraName, TextView.BufferType.EDITABLE);
    }

    public void hideSoftKeyboard() {
        try {
            InputMethodManager mgr = (InputMethodManager) VCApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any exception here, for example when getCurrentFocus returns null, is caught and
            // logged instead of ending the app.
            mgr.hideSoftInputFromWindow(FragmentCameraName.this.getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch(final Exception e) {
            VCLog.error("GUI", "FragmentCameraName: hideSoftKeyboard: Exception->"+e.getMessage());
        }
    }

    @Override
    public void onBackPress()
    {
        // Unsaved edits bring up the save dialog. Otherwise the screen closes at once.
        if (_cameraNameController.isSettingsChanged()) {
            displaySaveSettingsDialog();
        } else {
            gotoPreviousScreen();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerNotifier call made when a save starts.
        _cameraNameController.unregisterNotifier();
        super.onDestroy();
    }

    @Override
    protected void dialogOkButtonClicked() {
        // Accepts 1 to 32 characters after trimming. For example, "  Porch  " becomes "Porch" (5
        // characters) and is saved. Blank text or a 33-character name calls
        // changeSaveButtonState(true) and shows the max-length toast instead.
        if (!TextUtils.isEmpty(getCameraNameFromEditText()) && getCameraNameFromEditText().length() <= 32) {
            changeSaveButtonState(false);
            // Registered before either save request is sent, and undone in onDestroy.
            _cameraNameController.registerNotifier();
            // Code to send new Configuration values to camera
            _cameraNameController.saveSettingsToCamera();
            // Code to send new Configuration values to Server
            _cameraNameController.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_CAMERA_NAME);
        } else {
            changeSaveButtonState(true);
            CustomToast.showToast(getActivity(), R.string.msg_camera_max_length);
        }
    }

    /**
     * Take UI to the previous screen
     */
    @Override
    public void gotoPreviousScreen() {
        // Passes in the static FragmentCameraSettings.from, which the constructor writes back to
        // the same static. The settings screen's own back target is therefore kept.
        FragmentCameraSettings fragmentCameraSettings = new FragmentCameraSettings(FragmentCameraSettings.from);

        // The remove and the add happen in one commit, and no back stack entry is added.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(FragmentCameraName.this);
        ft.add(R.id.ll_fragments_container, fragmentCameraSettings, "Fragment_Camera_Settings");
        ft.commit();

    }


}
