/*
 * Backs the person minimum-size and maximum-size settings screens: it keeps the width and height
 * chosen on two sliders and saves them to the selected camera and to the server. The constructor
 * loads either the camera's minimum or its maximum values, depending on whether the fragment is a
 * FragmentMinimumSize, and records them as the saved baseline. While the user drags a slider, each
 * value is clamped against the opposite bound stored on the camera so that the minimum stays below
 * the maximum, and the set-default check boxes jump to fixed AppConstants values. The save click
 * registers for notifications, writes to the camera model and then calls saveSettingsToServer with
 * the minimum or maximum settings type; isSettingsChanged compares the current values against the
 * baseline that saveSettingsToCamera refreshes.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentMaximumSize;
import com.fenvedex.thehome.ui.FragmentMinimumSize;
import com.fenvedex.thehome.ui.FragmentPersonSizeBase;
import com.fenvedex.thehome.utilities.DeviceUtils;

/**
 * Controller class of FragmentPersonSizeBase
 *
 * <p>This class is used to handle event for Settings Module- Person Size(Minimum and Maximum Size).</p>
 *
 */
public class PersonSizeBaseController extends SettingsBaseController 
            implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /** Progress width value of seek ber */
    protected int _progressWidthValue;
    /** Progress height value of seek ber */
    protected int _progressHeightValue;
    /** Previously saved values, used to check if the settings were changed */
    protected int _prevHeightSettingValue;
    protected int _prevWidthSettingValue;    
    /**
     * The concrete type of this fragment decides, throughout the class, whether the minimum or the
     * maximum fields of the camera are read and written.
     */
    private final FragmentPersonSizeBase _fragment;
    /**
     * PersonSizeController class constructor 
     * 
     * @param  fragment
     */
    public PersonSizeBaseController(FragmentPersonSizeBase fragment) {
        super(fragment);
        _fragment = fragment;
        _initSetting(VCCameraList.getInstance().getSelectedCameraId());
    }
   
    /**
     * Initializes the seek bar values from the settings of the camera
     * @param CameraId
     */
    protected void _initSetting(String CameraId) {

        // The camera returned for this id is used without a null check, so a valid camera must be
        // selected before the controller is built.
        VCCamera VCCamera = VCCameraList.getInstance().getCameraById(CameraId);
        
        if(_fragment instanceof FragmentMinimumSize)
        {
            _progressWidthValue  = VCCamera.getPeopleMinWidth();
            _progressHeightValue = VCCamera.getPeopleMinHeight();
        }
        else
        {
            _progressWidthValue  = VCCamera.getPeopleMaxWidth();
            _progressHeightValue = VCCamera.getPeopleMaxHeight();
        }

        // The baseline equals the loaded values, so isSettingsChanged returns false until the user
        // moves a slider or ticks a default box.
        _prevWidthSettingValue  = _progressWidthValue;
        _prevHeightSettingValue = _progressHeightValue;
    }

    /**
     * Seek bar change implemented method
     * It will call when seek bar progress is changed
     * @param seekBar  seekbar view object
     * @param progress  seekbar progress value
     * @param fromUser  true/false
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {

        String CameraId = VCCameraList.getInstance().getSelectedCameraId();

        // The camera is looked up on every change, so the clamp uses the opposite bound as it is
        // currently stored on the camera model.
        VCCamera VCCamera = VCCameraList.getInstance().getCameraById(CameraId);

        switch (seekBar.getId()) {
        case R.id.sb_height_tablet:
            _progressHeightValue = seekBar.getProgress();

            if (_fragment instanceof FragmentMinimumSize) {

                int nMinHeight = VCCamera
                        .getPeopleMaxHeight();

                // The minimum height stays strictly below the stored maximum. Example: a maximum
                // of 120 and a slider at 130 give 119, and a slider at exactly 120 also gives 119.
                if (_progressHeightValue >= nMinHeight) {
                    _progressHeightValue = nMinHeight - 1;
                }
                
                // The text and the slider are both set to the clamped value, so the bar moves back
                // to the allowed position; the second argument picks the bar, using the same codes
                // as onCheckedChanged.
                _fragment.setSeekBarTextValue(_progressHeightValue, 105);
                _fragment.setSeekBarValue(_progressHeightValue, 105);
                ((FragmentMinimumSize)_fragment)
                        .toggleHeightSetDefault(_progressHeightValue);


            } else {
                int nMaxHeight = VCCamera
                        .getPeopleMinHeight();

                // The maximum height stays strictly above the stored minimum. Example: min 40 and
                // slider 30 give 41. A value equal to the minimum is also raised.
                if (_progressHeightValue <= nMaxHeight) {
                    _progressHeightValue =  nMaxHeight + 1;
                }
                _fragment.setSeekBarTextValue(_progressHeightValue, 106);
                _fragment.setSeekBarValue(_progressHeightValue, 106);
                ((FragmentMaximumSize)_fragment)
                        .toggleHeightSetDefault(_progressHeightValue);
            }
            break;
        case R.id.sb_width_tablet:
            _progressWidthValue = seekBar.getProgress();
            if (_fragment instanceof FragmentMinimumSize) {
                int nMinWidth = VCCamera
                        .getPeopleMaxWidth();

                // The minimum width follows the same rule as the height: at or above the stored
                // maximum width, it becomes that maximum minus 1.
                if (_progressWidthValue >= nMinWidth) {
                    _progressWidthValue = nMinWidth - 1;
                }
               
                _fragment.setSeekBarTextValue(_progressWidthValue, 103);
                _fragment.setSeekBarValue(_progressWidthValue, 103);
                ((FragmentMinimumSize)_fragment)
                        .toggleWidthSetDefault(_progressWidthValue);
            } else {
                int nMaxWidth = VCCamera
                        .getPeopleMinWidth();

                if (_progressWidthValue < nMaxWidth) {
                    _progressWidthValue = nMaxWidth + 1;
                }

                _fragment.setSeekBarTextValue(_progressWidthValue, 104);
                _fragment.setSeekBarValue(_progressWidthValue, 104);
                ((FragmentMaximumSize)_fragment)
                        .toggleWidthSetDefault(_progressWidthValue);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Click event implemented method
     * @param view  view object
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_back:
            // Back with unsaved changes asks through the fragment's save dialog; with none, it
            // goes straight to the previous screen.
            if (isSettingsChanged()) {
                _fragment.displaySaveSettingsDialog();
            } else {
                _fragment.gotoPreviousScreen();
            }
            break;
        case R.id.iv_save_person_size:

            if (isSettingsChanged()) {
                // The save button is disabled and the listener is registered before any request is
                // sent, and the camera model is updated before saveSettingsToServer is called.
                _fragment.changeSaveButtonState(false);
                registerNotifier();
                if(_fragment instanceof FragmentMinimumSize){

                    saveSettingsToCamera();
                    saveSettingsToServer(SETTINGS_TYPE_MIN_SIZE_PARAMS);

                }else{
                    saveSettingsToCamera();
                    saveSettingsToServer(SETTINGS_TYPE_MAX_SIZE_PARAMS);
                }
            } else {
                // When nothing differs from the baseline, only a toast is shown and nothing is
                // saved.
                Toast.makeText(_fragment.getActivity(), _fragment.
                        getString(R.string.lbl_settings_not_changed),
                        Toast.LENGTH_LONG).show();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Check box event implemented method
     * @param buttonView  checkbox button view
     * @param isChecked  true/false
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.cb_set_default_height_tablet:

            // Ticking a box sets the fixed default value without the clamp against the opposite
            // bound; unticking leaves the current value unchanged.
            if (isChecked) {
                if(_fragment instanceof FragmentMinimumSize){
                    _fragment.setSeekBarValue(AppConstants.MIN_HEIGHT,105);
                    _fragment.setSeekBarTextValue(AppConstants.MIN_HEIGHT,105);

                    _progressHeightValue = AppConstants.MIN_HEIGHT;
                }else{
                    _fragment.setSeekBarValue(AppConstants.MAX_HEIGHT,106);
                    _fragment.setSeekBarTextValue(AppConstants.MAX_HEIGHT,106);

                    _progressHeightValue = AppConstants.MAX_HEIGHT;
                }

            }
            break;
        case R.id.cb_set_default_width_tablet:
            if (isChecked) {
                if(_fragment instanceof FragmentMinimumSize){
                    _fragment.setSeekBarValue(AppConstants.MIN_WIDTH,103);
                    _fragment.setSeekBarTextValue(AppConstants.MIN_WIDTH,103);
                    _progressWidthValue = AppConstants.MIN_WIDTH;
                }
                else{
                    _fragment.setSeekBarValue(AppConstants.MAX_WIDTH,104);
                    _fragment.setSeekBarTextValue(AppConstants.MAX_WIDTH,104);
                    _progressWidthValue = AppConstants.MAX_WIDTH;
                }
            } 
            break;

        default:
            break;
        }
    }

    /**
     * Despite the names, these getters return the current width and height on both the minimum and
     * the maximum screen.
     */
    public int getProgressMinWidthValue()
    {
        return _progressWidthValue;
    }
    public int getProgressMinHeightValue()
    {
        return _progressHeightValue;
    }
    

    /**
     * Start tracking method implemented Listenter events
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Stop tracking method implemented Listenter events
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    /**
     * To check if the user have changed any value
     */
    @Override
    public boolean isSettingsChanged() {

        // True when either dimension differs from the baseline; moving a slider away and back to
        // the saved value counts as unchanged.
        if (_progressWidthValue != _prevWidthSettingValue || _progressHeightValue != _prevHeightSettingValue) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * This method is for saving the change settings value to camera
     */
    @Override
    public void saveSettingsToCamera() {

        String CameraId = VCCameraList.getInstance().getSelectedCameraId();

        // The baseline is moved to the current values first, so isSettingsChanged reports false
        // once the save has started.
        _prevWidthSettingValue = _progressWidthValue;
        _prevHeightSettingValue = _progressHeightValue;

        if(_fragment instanceof FragmentMinimumSize)
        {

            VCCameraList.getInstance().getCameraById(CameraId).setPeopleMinWidth(_progressWidthValue);

            VCCameraList.getInstance().getCameraById(CameraId).setPeopleMinHeight(_progressHeightValue);

        }else{

            VCCameraList.getInstance().getCameraById(CameraId).setPeopleMaxWidth(_progressWidthValue);

            VCCameraList.getInstance().getCameraById(CameraId).setPeopleMaxHeight(_progressHeightValue);
        }

    }

    /**
     * Captures back button event on a view and performs relevant action
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // The result of super.onKey is ignored. On a tablet with no pending changes, Back loads
        // the previous screen on ACTION_DOWN only, yet returns true for both down and up so that
        // neither event is passed on.
        super.onKey(v, keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK && DeviceUtils.isTabletDevice() && !isSettingsChanged()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                _fragment.loadPreviousScreen();
            }
            return true;
        }
        return false;
    }
}
