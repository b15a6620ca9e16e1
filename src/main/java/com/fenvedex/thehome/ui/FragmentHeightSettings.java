/*
 * Lets the user set the selected camera's minimum or maximum person height as a percentage on a
 * seek bar, with a checkbox for the default value. The height type, passed to the constructor and
 * compared against string resources, decides which stored value, labels and title initUI shows. A
 * controller created in onCreateView receives the seek bar, checkbox, save-click and key events,
 * and calls back into the public setters and getters. Confirming the save dialog registers the
 * controller's notifier, saves to the camera, and then saves to the server under the minimum or
 * maximum settings type. Going back replaces this fragment with the person-size screen.
 */
package com.fenvedex.thehome.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.HeightSettingsController;
import com.fenvedex.thehome.ui.controller.SettingsBaseController;

public class FragmentHeightSettings extends FragmentSettingsBase {

    private SeekBar _seekbar;

    private TextView _textProgress;

    private CheckBox _checkbox;

    /**
     * Set only by the one-argument constructor; with the no-argument constructor it stays null,
     * which matches neither branch in initUI.
     */
    private String _heightType;

    private TextView title;

    private int _maxHeight;

    private HeightSettingsController _heightSettingsController = null;

    public int flag=0;

    public FragmentHeightSettings() {

    }

    public FragmentHeightSettings(String heightType) {
        _heightType = heightType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //inflate layout
        View fragmentView = inflater.inflate(R.layout.camera_setting_height, container, false);

        //set controller to the fragment
        _heightSettingsController = new HeightSettingsController(this, _heightType);

        FontUtils.setRobotoFont(getActivity(), fragmentView);

        setHasOptionsMenu(false);

        //initialize title bar
        initializeTitleBar(fragmentView, R.string.title_event_settings);

        initUI(fragmentView);

        fragmentView.setFocusableInTouchMode(true);
        fragmentView.requestFocus();
        fragmentView.setOnKeyListener(_heightSettingsController);

        return fragmentView;
    }

    private void initUI(View parentView) {
        title = (TextView) parentView.findViewById(R.id.tv_title_height);
        title.setText("minimum height");
        _seekbar = (SeekBar) parentView.findViewById(R.id.sb_max_height);
        _textProgress = (TextView) parentView.findViewById(R.id.tv_set_value);
        _checkbox = (CheckBox) parentView.findViewById(R.id.cb_set_default);
        TextView tv_low = (TextView) parentView.findViewById(R.id.tv_low);
        TextView tv_high = (TextView) parentView.findViewById(R.id.tv_high);


        // In the minimum-height branch, the current maximum is read first because it decides below
        // whether the checkbox and seek bar stay enabled.
        if (getString(R.string.MIN_HEIGHT).equals(_heightType)) {
            flag = 1;
            _maxHeight = getCameraMaxHeightValue();

            // change label
            tv_low.setText(getString(R.string.min_height_low));
            tv_high.setText(getString(R.string.min_height_high));


            // The label and the bar are both set from the stored value; for example, 35 puts the
            // bar at 35.
            int progress = getCameraMinHeightValue();
            setSeekBarTextValue(progress);
            setSeekBarValue(progress);

            // A stored value equal to the default constant checks the checkbox and locks the bar.
            if (progress == AppConstants.MIN_HEIGHT) {
                _checkbox.setChecked(true);
                _seekbar.setEnabled(false);
            }

            // A maximum of 10 or less disables the checkbox, and a maximum below 2 also disables
            // the seek bar. For example, a maximum of 1 disables both, while a maximum of 5
            // disables only the checkbox.
            if (_maxHeight <= 10) {
                _checkbox.setEnabled(false);

                if(_maxHeight < 2)
                enableSeekbar(false);
            }


        }
        flag = 0;
        // The maximum-height branch follows the minimum one without the limit checks, comparing
        // against the maximum default constant and replacing the title text.
        if (getString(R.string.MAX_HEIGHT).equals(_heightType)) {
            tv_low.setText(getString(R.string.max_height_low));
            tv_high.setText(getString(R.string.max_height_high));
            ((TextView) parentView.findViewById(R.id.tv_title_height)).setText("maximum height");
            int progress = getCameraMaxHeightValue();
            setSeekBarTextValue(progress);
            setSeekBarValue(progress);

            if (progress == AppConstants.MAX_HEIGHT) {
                _checkbox.setChecked(true);
                _seekbar.setEnabled(false);
            }
        }
        // Listeners are attached only after the initial progress and checked state are set, so the
        // controller is not listening while those values load.
        _seekbar.setOnSeekBarChangeListener(_heightSettingsController);
        _checkbox.setOnCheckedChangeListener(_heightSettingsController);

        ivSave = (ImageView) parentView.findViewById(R.id.iv_save);
        ivSave.setOnClickListener(_heightSettingsController);

        pbSave = (ProgressBar) parentView.findViewById(R.id.pb_save);
    }

    public void setSeekBarTextValue(int value) {
        // Appends a percent sign to the value; for example, 40 is shown as 40%.
        _textProgress.setText(value + "%");
    }

    public void setSeekBarValue(int value) {
        _seekbar.setProgress(value);
    }

    public void enableSeekbar(boolean enable) {
        _seekbar.setEnabled(enable);
    }

    /**
     * Reads from whichever camera is selected in the shared camera list at the moment of the call.
     */
    public int getCameraMinHeightValue() {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera selectedCamera = VCCameraList.getInstance().getCameraById(cameraId);
        return selectedCamera.getPeopleMinHeight();
    }

    public int getCameraMaxHeightValue() {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera selectedCamera = VCCameraList.getInstance().getCameraById(cameraId);
        return selectedCamera.getPeopleMaxHeight();
    }

    public boolean isCheckedCheckbox() { return _checkbox.isChecked(); }

    /**
     * Removes this fragment and adds a new person-size fragment, tagged Fragment_Person_Size, to
     * the shared container.
     */
    @Override
    public void gotoPreviousScreen() {
        FragmentPersonSize fragmentPersonSize = new FragmentPersonSize();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(FragmentHeightSettings.this);
        transaction.add(R.id.ll_fragments_container, fragmentPersonSize, "Fragment_Person_Size");
        transaction.commit();

    }

    @Override
    public void onBackPress() {

        // If there are unsaved changes, the save dialog is shown; otherwise the screen returns
        // directly to the person-size screen.
        if( _heightSettingsController.isSettingsChanged() ) {
            displaySaveSettingsDialog();
        } else {
            gotoPreviousScreen();
        }
    }

    @Override
    public void onDestroy() {
        _heightSettingsController.unregisterNotifier();
        super.onDestroy();
    }

    @Override
    protected void dialogOkButtonClicked() {

        // Passing false hides the save button before the saves begin.
        changeSaveButtonState(false);

        _heightSettingsController.registerNotifier();

        _heightSettingsController.saveSettingsToCamera();

        // Any height type other than the minimum one, including null, is saved to the server as
        // the maximum.
        if (getString(R.string.MIN_HEIGHT).equals(_heightType)) {
            _heightSettingsController.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_MIN_HEIGHT);
        }
        else {
            _heightSettingsController.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_MAX_HEIGHT);
        }
    }
}
