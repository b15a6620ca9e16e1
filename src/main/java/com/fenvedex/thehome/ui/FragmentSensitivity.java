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
import com.fenvedex.thehome.ui.controller.SensitivityController;
import com.fenvedex.thehome.ui.controller.SettingsBaseController;

/**
 * The Class FragmentSensitivity.
 * Camera Settings - Motion Events - Sensitivity
 */
public class FragmentSensitivity extends FragmentSettingsBase
{
    /**
     * Controller for the motion sensitivity screen. It handles clicks, seek bar, checkbox and key
     * events.
     */
    private SensitivityController 		_sensitivityController	= null;
    
    private SeekBar _seekbar;
    private TextView _tvProgress;
    private CheckBox _checkbox;
   
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        // Initialize Sensitivity screen UI.
        View view = inflater.inflate(R.layout.camera_setting_sensitivity, container, false);

        // get controller instance for Sensitivity screen.
        _sensitivityController = new SensitivityController(this);
        
        FontUtils.setRobotoFont(getActivity(), view);
        this.setHasOptionsMenu(false);
        
        // Configure Title bar
        this.initializeTitleBar(view, R.string.title_event_settings);
        
        // Initialize Sensitivity UI with required data.
        this.initUI(view);

        // The view must be focusable in touch mode and hold focus, or its OnKeyListener gets no
        // key events.
        view.setFocusableInTouchMode(true);     
        view.requestFocus();
        view.setOnKeyListener(this._sensitivityController);
        
        return view;
    }
    
    /**
     * Initialize Sensitivity UI with required data.
     * 
     * @param view Sensitivity view instance.
     */
    private void initUI(View view)
    {
        // Configure 'Back' Button.
        ImageView btnBack = (ImageView)view.findViewById(R.id.iv_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this._sensitivityController);
        
        // Initialize 'Sensitivity' UI elements.
        _seekbar = (SeekBar) view.findViewById(R.id.sb_sensitivity);
        _tvProgress = (TextView) view.findViewById(R.id.tv_set_value);
        _checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);
        
        int value = this.getCameraSensitivityValue();
        
        // Set seek bar label.
        this.setSeekBarTextValue(value);
        
        // Set seek bar value.
        this.setSeekBarValue(value);
        
        // The default checkbox starts checked only when the stored value equals
        // AppConstants.SENSITIVITY.
        if (value == AppConstants.SENSITIVITY) {
        	_checkbox.setChecked(true);
        }
        
        // Attach Click Handlers.
        _checkbox.setOnCheckedChangeListener(this._sensitivityController);
        _seekbar.setOnSeekBarChangeListener(this._sensitivityController);
        
        // Save Button
        // ivSave and pbSave must be set here, because changeSaveButtonState in the base class uses
        // them.
        this.ivSave = (ImageView)view.findViewById(R.id.iv_save);
        this.ivSave.setOnClickListener(this._sensitivityController);
        
        // Save processing spinner.
        this.pbSave = (ProgressBar)view.findViewById(R.id.pb_save);
    }

    /**
     * Get Sensitivity value from model.
     * 
     * @return Sensitivity value.
     */
    public int getCameraSensitivityValue() 
    {
    	String selectedId = VCCameraList.getInstance().getSelectedCameraId();
        // Expects the selected camera id to be in the camera list.
        VCCamera selectedCam = VCCameraList.getInstance().getCameraById(selectedId);
        return selectedCam.getSensitivity();
    }
    
    /**
     * Display sensitivity value in UI label
     * 
     * @param progress sensitivity value.
     */
    public void setSeekBarTextValue(int progress){
    	// A value of 40 shows as "40%".
    	_tvProgress.setText(progress + "%");
    }
    
    /**
     * Set sensitivity value to seek bar
     * 
     * @param value sensitivity value
     */
    public void setSeekBarValue(int value){
			_seekbar.setProgress(value);
    }
    
    public boolean isCheckedCheckbox(){
    	return _checkbox.isChecked();
    }
    
    /**
    * It is called to open Video Analytics Screen.
    */
    public void gotoPreviousScreen()
    {
        FragmentVideoAnalytics   fragSettings = new FragmentVideoAnalytics();
        FragmentTransaction         transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.add(R.id.ll_fragments_container, fragSettings, "Fragment_Video_Analytics");
        transaction.commit();
    }
    
    /**
     * Back key is pressed
     */
    public void onBackPress() {
        // Unsaved changes prompt to save. Otherwise the screen leaves at once.
        if(_sensitivityController.isSettingsChanged()){
            
            // Prompt user to save changes.
            this.displaySaveSettingsDialog();
        } else{
            this.gotoPreviousScreen();
        }
    }

    /*
     * Called when fragment is destroyed.
     */
    @Override
    public void onDestroy() 
    {
        // Unregister controller listeners.
        _sensitivityController.unregisterNotifier();
        
        super.onDestroy();
    }

    /*
     * Called when OK button on "Save changes" dialog is clicked by user.
     */
    @Override
    protected void dialogOkButtonClicked(){
        // Register notifier again.
        _sensitivityController.registerNotifier();
        
        // Save settings into camera.
        _sensitivityController.saveSettingsToCamera();
        
        // Save settings onto server.
        _sensitivityController.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_SENSITIVITY);        
    }
    
    public void setDefaultSensitivityChecked(boolean isChecked){
    	_checkbox.setChecked(isChecked);
    }
}
