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
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.BitRateController;
import com.fenvedex.thehome.ui.controller.SettingsBaseController;

/**
 * This class is to select the cloud video settings It sets the value form the bit rate
 * 
 */
public class FragmentCloudStorageBitRate extends FragmentSettingsBase {

    private SeekBar seekbar;
    private TextView textProgress;
    private CheckBox _checkbox;
    private BitRateController _bitRateController = null;

    /**
     * method call when fragment get create
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_setting_bitrate, container, false);
        _bitRateController = new BitRateController(this);
        FontUtils.setRobotoFont(getActivity(), view);
        setHasOptionsMenu(false);
        // Initialize title bar
        initializeTitleBar(view, R.string.title_video_settings);
        // Initialize UI
        initUI(view);

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(_bitRateController);

        return view;
    }

    /**
     * method to initialize the UI controllers
     * 
     * @param view It's view reference used for UI initialization.
     */
    private void initUI(View view) {

        seekbar = (SeekBar) view.findViewById(R.id.sb_sensitivity);
        // The seek bar works directly in Kbps from 0 to 4000. The camera's bit rate is used as the
        // progress value without scaling.
        seekbar.setMax(4000);
        seekbar.setOnSeekBarChangeListener(_bitRateController);
        textProgress = (TextView) view.findViewById(R.id.tv_set_value);
        _checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);
        int bitRate = getCameraBitRateValue();
        TextView _tvLow = (TextView) view.findViewById(R.id.tv_low);
        _tvLow.setText(getString(R.string.cloud_storage_bitrate_low));
        
        // 512 Kbps is treated as the default bit rate
        if (bitRate == AppConstants.CLOUD_STORAGE_BIT_RATE) {
            // Both branches show the same value. The only difference is that 512 Kbps also ticks
            // the default checkbox.
            setSeekBarTextValue(bitRate);
            setSeekBarValue(bitRate);
            _checkbox.setChecked(true);
        } else {
            setSeekBarTextValue(bitRate);
            setSeekBarValue(bitRate);
        }
        // The listener is attached after the initial checked state is set, so loading the screen
        // does not notify the controller.
        _checkbox.setOnCheckedChangeListener(_bitRateController);

        ImageView backIcon = (ImageView) view.findViewById(R.id.iv_back);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(_bitRateController);

        // ivSave and pbSave are inherited fields. They are assigned here so the base class can
        // switch between the save icon and the progress bar.
        ivSave = (ImageView) view.findViewById(R.id.iv_save);
        ivSave.setVisibility(View.VISIBLE);
        ivSave.setOnClickListener(_bitRateController);
        pbSave = (ProgressBar) view.findViewById(R.id.pb_save);
    }

    /**
     * sets the bit rate value to TextView
     */
    public void setSeekBarTextValue(int progress) {

        // The text shows the value exactly as given, even one beyond the seek bar's 0 to 4000
        // range.
        textProgress.setText(progress + " Kbps");
    }

    /**
     * sets the bit rate value to seek bar
     */
    public void setSeekBarValue(int progress) {
        // SeekBar clamps progress to its range, so values above 4000 put the thumb at the end.
        seekbar.setProgress(progress);
    }

    /**
     * returns the current bit rate of the selected camera
     */
    public int getCameraBitRateValue() {

        String id = VCCameraList.getInstance().getSelectedCameraId();
        int bitrate = VCCameraList.getInstance().getCameraById(id).getStream1BitrateValue();
        return bitrate;
    }

    /**
     * returns whether the check box is checked or not
     */
    public boolean isCheckedCheckbox() {
        return _checkbox.isChecked();

    }

    /**
     * goto cloud storage screen
     */
    @Override
    public void gotoPreviousScreen() {

        FragmentCloudStorage cloudStorage = new FragmentCloudStorage();
        FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.add(R.id.ll_fragments_container, cloudStorage, "Fragment_Cloud_Storage");
        transaction.commit();
    }
    
    /**
     * Handle onBackPress event, when user presses hard back key
     * Performs on back button press action
     */
    @Override
    public void onBackPress() {
        // If there are unsaved changes, the save prompt is shown instead of leaving the screen
        // directly.
        if (_bitRateController.isSettingsChanged()) {
            displaySaveSettingsDialog();
        } else {
            gotoPreviousScreen();
        }
    }
    
    /**
     * Method is called before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {

        // Unregister the notifier
         _bitRateController.unregisterNotifier();
        
        super.onDestroy();
    }
    
    /**
     * This abstract method is implemented by the extending fragment classes,
     * it's action performed by each class 
     * on click of ok button in dialog.
     */
    @Override
    protected void dialogOkButtonClicked() {
        // Change the state of the save button
        changeSaveButtonState(false);
        // Register the notifier
        _bitRateController.registerNotifier();
        // Save settings to camera
        _bitRateController.saveSettingsToCamera();
        // Save settings to server
        _bitRateController.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_CLOUD_STORAGE_BITRATE);
    }
    
    /**
     * method to change the default checkbox.
     */
    public void setDefaultBitRateChecked(boolean isChecked) {
        _checkbox.setChecked(isChecked);
    }
}
