/*
 * Shows and edits the event delay setting of the camera currently selected in the shared
 * VCCameraList. The fragment builds the views, fills them from the camera, and then hands every
 * click, seek, check and key event to an EventDelayController. The controller calls back into the
 * public setters and getters here to keep the label, seek bar and "default" checkbox in step. On
 * leaving with unsaved changes, the base class save dialog leads to dialogOkButtonClicked, which
 * pushes the value to the camera and the server.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.EventDelayController;
import com.fenvedex.thehome.ui.controller.SettingsBaseController;

public class FragmentEventDelay extends FragmentSettingsBase{

	private EventDelayController _eventDelayController = null;
	private TextView _tvProgress;
	private SeekBar _seekbar;
	private CheckBox _checkbox;
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.camera_setting_event_delay, container, false);		
		// The controller is created before initUI because initUI registers it as the listener on
		// the back button, seek bar, checkbox and save button.
		_eventDelayController = new EventDelayController(this);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(true);
		initializeTitleBar(view, R.string.title_event_settings);
		initUI(view);
		// The root view must be focusable and focused to receive key events, which go to the
		// controller's key listener.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(_eventDelayController);
		return view;
	}
	
	
	private void initUI(View view)
	{
	    ImageView imageBackButton = (ImageView) view.findViewById(R.id.iv_back);
        imageBackButton.setVisibility(View.VISIBLE);
        imageBackButton.setOnClickListener(_eventDelayController);
        
        _seekbar = (SeekBar)view.findViewById(R.id.sb_event_delay);
        _tvProgress = (TextView)view.findViewById(R.id.tv_set_value);
        _checkbox = (CheckBox)view.findViewById(R.id.cb_set_default);      
        
        // The label shows the stored value, but the seek bar works in tenths of it. For example, a
        // stored delay of 3 gives a label built from the plural resource for 3 and a seek bar
        // progress of 30. The checkbox is ticked only when the value equals the default constant;
        // otherwise it keeps its layout state.
        int value = getCameraEventDelayValue();
        setSeekBarTextValue(value);
        setSeekBarValue(value * 10);
        if (value == AppConstants.EVENT_DELAY_DEFAULT_VALUE)
        	_checkbox.setChecked(true);
        
        // Listeners are attached only after the initial progress and check state are set.
        _seekbar.setOnSeekBarChangeListener(_eventDelayController);
        _checkbox.setOnCheckedChangeListener(_eventDelayController);
        
        // ivSave and pbSave are inherited fields, not declared in this class.
        ivSave = (ImageView)view.findViewById(R.id.iv_save);
        ivSave.setOnClickListener(_eventDelayController);
        pbSave = (ProgressBar)view.findViewById(R.id.pb_save);
	}

	/**
	 * Reads the selection afresh on each call. The camera lookup result is dereferenced directly,
	 * so the selected id must resolve to a camera.
	 */
	public int getCameraEventDelayValue() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId(); 
        VCCamera selectedCamera = VCCameraList.getInstance().getCameraById(cameraId);
        return selectedCamera.getEventDelay();
	}  
	
	public void setSeekBarTextValue(int value)
	{
		// The same value picks the plural form and fills the format argument.
		String tvString = getResources().getQuantityString(R.plurals.lbl_event_delay_value, value, Integer.valueOf(value));
		 _tvProgress.setText(tvString);
	}
	
	public void setSeekBarValue(int value)
	{
		 _seekbar.setProgress(value);
	}
	
	public boolean isCheckedCheckbox() {
		return _checkbox.isChecked();
	}
	
	@Override
	public void gotoPreviousScreen() {
		Fragment fragmentVideoAnalytics = new FragmentVideoAnalytics();
	    
	    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
	    fragmentTransaction.remove(this);
	    fragmentTransaction.add(R.id.ll_fragments_container, fragmentVideoAnalytics, "Fragment_Video_Analytics");
	    fragmentTransaction.commit();
	}
	

	@Override
	public void onBackPress() {
		// With pending changes, the base class dialog is shown, and its OK path ends in
		// dialogOkButtonClicked.
		if (_eventDelayController.isSettingsChanged()) {
			displaySaveSettingsDialog();
		}
		else
			gotoPreviousScreen();
	}

	@Override
	public void onDestroy() {
		_eventDelayController.unregisterNotifier();
		super.onDestroy();
	}

	@Override
	protected void dialogOkButtonClicked() {
		// The save button is disabled and the notifier registered before either save is issued.
		// onDestroy unregisters the notifier again.
		changeSaveButtonState(false);
		_eventDelayController.registerNotifier();
    	_eventDelayController.saveSettingsToCamera();
    	_eventDelayController.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_EVENT_DELAY);
	}

	public void setDefaultEventDelayChecked(boolean value) {
		_checkbox.setChecked(value);
		
	}

}
