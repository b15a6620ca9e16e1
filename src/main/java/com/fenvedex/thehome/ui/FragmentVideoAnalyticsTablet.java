/*
 * Tablet settings panel that edits a camera's detection sensitivity and event delay with seek
 * bars, each paired with a use-default checkbox and a value label. Every widget listener, the two
 * size rows, the save icon and the key listener are one VideoAnalyticsTabletController, which can
 * call back into the public setters to update labels, bars and checkboxes. Initial values come
 * from the selected camera in VCCameraList. Back opens the save dialog when the controller reports
 * changes; confirming it registers the controller's notifier and pushes the values to the camera
 * and the server, and onDestroy unregisters that notifier.
 */
package com.fenvedex.thehome.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.VideoAnalyticsTabletController;
import com.fenvedex.thehome.ui.controller.SettingsBaseController;

public class FragmentVideoAnalyticsTablet extends FragmentSettingsBase {

    private View _view;
    private LinearLayout _llSensitivity;
    private LinearLayout _llEventDelay;
    private SeekBar _sensitivitySeekbar;
    private SeekBar _eventDelaySeekbar;
    private CheckBox _sensitivityCheckbox;
    private CheckBox _eventDelayCheckbox;
    private TextView _tvSensitivityProgress;
    private TextView _tvEventDelayProgress;
    private VideoAnalyticsTabletController _controller;

    public FragmentVideoAnalyticsTablet() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.video_settings_tablet_new, container, false);
        _controller = new VideoAnalyticsTabletController(this);
        initializeTitleBar(_view, R.string.video_analytics);
        _initUI();
        // Must follow _initUI, which assigns the two LinearLayouts this call reorients; called
        // earlier, it would pass null fields.
        _adjustViews(getResources().getConfiguration().orientation);
        FontUtils.setRobotoFont(getActivity(), _view);
        setHasOptionsMenu(false);

        /* Add key listener for back button press */
        _view.setFocusableInTouchMode(true);
        _view.requestFocus();
        _view.setOnKeyListener(_controller);
        return _view;
    }

    @Override
    public void gotoPreviousScreen() {

    }

    @Override
    public void onBackPress() {
        // Unsaved changes bring up the save prompt instead of leaving the screen straight away.
        if(_controller.isSettingsChanged()){
            displaySaveSettingsDialog();
        }else{
            gotoPreviousScreen();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerNotifier call that runs when a save is confirmed in
        // dialogOkButtonClicked.
        _controller.unregisterNotifier();
        super.onDestroy();
    }

    private void _initSensitivityComponent() {
        _llSensitivity = (LinearLayout) _view.findViewById(R.id.ll_sensitivity);
        _sensitivitySeekbar = (SeekBar) _view.findViewById(R.id.sb_sensitivity_tablet);
        _sensitivityCheckbox = (CheckBox) _view.findViewById(R.id.cb_set_default_sentivity_tablet);
        _tvSensitivityProgress = (TextView) _view.findViewById(R.id.tv_set_value_sensitivity_tablet);

        int value = getCameraSensitivityValue();
        // Code 102 selects the sensitivity label and bar in both setters; the label shows the raw
        // value with a percent sign, so 60 becomes "60%".
        setSeekBarTextValue(value, 102);
        setSeekBarValue(value, 102);

        // The checkbox is checked before its listener is attached, so this initial state is not
        // reported to the controller as a user change; the seek bar gets its progress before its
        // listener in the same way.
        if (value == AppConstants.SENSITIVITY.intValue()) {
            _sensitivityCheckbox.setChecked(true);
        }
        _sensitivityCheckbox.setOnCheckedChangeListener(_controller);
        _sensitivitySeekbar.setOnSeekBarChangeListener(_controller);
    }

    private void _initEventDelayComponent() {
        _llEventDelay = (LinearLayout) _view.findViewById(R.id.ll_event_delay);
        _eventDelaySeekbar = (SeekBar) _view.findViewById(R.id.sb_event_delay_tablet);
        _tvEventDelayProgress = (TextView) _view.findViewById(R.id.tv_set_value_event_delay_tablet);
        _eventDelayCheckbox = (CheckBox) _view.findViewById(R.id.cb_set_default_event_delay_tablet);

        int value = getCameraEventDelayValue();
        setSeekBarTextValue(value, 108);
        // The bar runs at ten steps per unit of delay while the label uses the plain value: a
        // stored delay of 3 sets progress 30 and a label built from the plural resource with
        // quantity 3.
        setSeekBarValue((value * 10), 108);

        if (value == AppConstants.EVENT_DELAY_DEFAULT_VALUE.intValue()) {
            _eventDelayCheckbox.setChecked(true);
        }
        _eventDelaySeekbar.setOnSeekBarChangeListener(_controller);
        _eventDelayCheckbox.setOnCheckedChangeListener(_controller);
    }

    private void _initUI() {

        RelativeLayout maxWidth = (RelativeLayout)_view.findViewById(R.id.rl_max_size);
        RelativeLayout minWidth = (RelativeLayout)_view.findViewById(R.id.rl_min_size);
        maxWidth.setOnClickListener(this._controller);
        minWidth.setOnClickListener(this._controller);

        pbSave = (ProgressBar) _view.findViewById(R.id.pb_save);
        ivSave = (ImageView) _view.findViewById(R.id.iv_save);
        ivSave.setOnClickListener(_controller);

        _initSensitivityComponent();
        _initEventDelayComponent();
    }


    public int getCameraSensitivityValue() {
        String cameraID = VCCameraList.getInstance().getSelectedCameraId();
        return VCCameraList.getInstance().getCameraById(cameraID).getSensitivity();
    }

    public int getCameraEventDelayValue() {
        String cameraID = VCCameraList.getInstance().getSelectedCameraId();
        return VCCameraList.getInstance().getCameraById(cameraID).getEventDelay();
    }

    /**
     * settingsType picks the widget: 102 for sensitivity and 108 for event delay; any other code
     * changes nothing.
     */
    public void setSeekBarTextValue(int value, int settingsType) {

        switch (settingsType) {
            case 102:
                _tvSensitivityProgress.setText(value + "%");
                break;
            case 108:
                // getQuantityString uses value both to choose the plural form and as the format
                // argument.
                String eventDelayValue = getResources().getQuantityString(
                        R.plurals.lbl_event_delay_value, value, value);
                _tvEventDelayProgress.setText(eventDelayValue);
                break;
        }

    }

    /**
     * Callers pass progress already scaled for the bar, which matters for event delay, where
     * progress is ten times the delay.
     */
    public void setSeekBarValue(int value, int settingsType) {
        switch (settingsType) {
            case 102:
                _sensitivitySeekbar.setProgress(value);
                break;

            case 108:
                _eventDelaySeekbar.setProgress(value);
                break;
        }
    }

    private void _adjustViews(int orientation) {
        adjustLayoutOrientation(_llEventDelay, orientation);
        adjustLayoutOrientation(_llSensitivity, orientation);
    }

    /**
     * Re-applies the orientation-dependent layout when the configuration changes without the view
     * being rebuilt.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        _adjustViews(newConfig.orientation);
    }

    @Override
    protected void dialogOkButtonClicked() {
        // The save button state is switched with false first, and the notifier is registered
        // before the camera and server saves are issued, so it is in place when those calls start.
        changeSaveButtonState(false);
        _controller.registerNotifier();
        _controller.saveSettingsToCamera();
        _controller.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_VIDEO_ANALYTICS_PARAMS);

    }

    public void setDefaultEventDelayChecked(boolean isChecked) {
        _eventDelayCheckbox.setChecked(isChecked);
    }

    public void setDefaultSensitivityChecked(boolean isChecked) {
        _sensitivityCheckbox.setChecked(isChecked);
    }
}
