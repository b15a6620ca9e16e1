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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.AudioSensitivityControllerTablet;
import com.fenvedex.thehome.ui.controller.SettingsBaseController;

/**
 * This class represents Audio motion sensitivity of camera
 *
 */
public class FragmentAudioSensitivityTablet extends FragmentSettingsBase {
	

	/** This filed represents sensitivity text */
	private TextView _tvAudioSensitivity;

	/** This field represents default check box */
	private CheckBox _cbAudioSensitivity;

	/** This field represents controller associated with this fragment */
	private AudioSensitivityControllerTablet _controller;

	private SeekBar _sbAudioSensitivity;

	private ToggleButton _tgleNoiseDetector;
	
	private LinearLayout _llNoiseSensitivity;

	private View _view;
	 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because _initUI and _adjustViews read it without a parameter, so it must
		// be assigned before they run.
		_view= inflater.inflate(R.layout.noise_settings_tablet, container, false);
		_controller = new AudioSensitivityControllerTablet(this);
		initializeTitleBar(_view,R.string.event_settings);
		this._initUI();
		// Must follow _initUI, which assigns the layout being adjusted.
		this._adjustViews(getResources().getConfiguration().orientation);
		FontUtils.setRobotoFont(getActivity(), _view);
		setHasOptionsMenu(false);
		_view.setFocusableInTouchMode(true);
		_view.requestFocus();
		_view.setOnKeyListener(_controller);
		return _view;
	}

	/**
	 * Called when user clicks on Back Press. If there are any changes in settings, it displays
	 * confirmation dialog to save the changes to server.  
	 */
	@Override
	public void onBackPress() {
		if(this._controller.isSettingsChanged())
			displaySaveSettingsDialog();
		else
			gotoPreviousScreen();
	}

	/**
	 * Unregister the events before destroying the view of this fragment.   
	 */
	@Override
	public void onDestroy(){
		_controller.unregisterNotifier();
		super.onDestroy();
	}

	@Override
	public void gotoPreviousScreen() {
		
	}

	/**
	 * Initialize all UI controls.
	 */
	private void _initUI(){
		String sensitivityCameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera cameraAudioSensivity = VCCameraList.getInstance().getCameraById(sensitivityCameraId);
		this._llNoiseSensitivity = (LinearLayout)_view.findViewById(R.id.ll_noise_sensitivity);
		this._tgleNoiseDetector = (ToggleButton)_view.findViewById(R.id.toggle_noise_detector);
		// Set before the listener is attached, so the stored value does not reach the controller
		// as a change.
		this._tgleNoiseDetector.setChecked(cameraAudioSensivity.getNoiseDetectorEnable());
		this._tgleNoiseDetector.setOnCheckedChangeListener(this._controller);
		this._tvAudioSensitivity = (TextView)_view.findViewById(R.id.tv_set_value_audio_sensitivity_tablet);
		this._cbAudioSensitivity = (CheckBox)_view.findViewById(R.id.cb_set_default_sentivity_tablet);
		this._sbAudioSensitivity=(SeekBar)_view.findViewById(R.id.sb_audio_sensitivity_tablet);	
		// The bar runs 0–4 for levels 1–5.
		this._sbAudioSensitivity.setMax(4);
		
		int audioSensitivity = cameraAudioSensivity.getAudioAlertSensitivity();
		int audioSensitivyity= cameraAudioSensivity.getAudioAlertSensitivity();
	
		
		// 109 is required here; any other setting type is ignored by both setters.
		this.setSeekBarTextValue(audioSensitivyity, 109);
		this.setSeekBarValue(audioSensitivyity, 109);

		if (audioSensitivyity == AppConstants.DEFAULT_AUDIO_SENSITIVITY)
			_cbAudioSensitivity.setChecked(true);
		
		this._cbAudioSensitivity.setOnCheckedChangeListener(this._controller);
		
		// The final progress is the level minus 1, for example level 5 gives progress 4, replacing
		// the value set above.
		this._sbAudioSensitivity.setProgress(audioSensitivity - 1);
		this._sbAudioSensitivity.setOnSeekBarChangeListener(this._controller);
			
		ivSave = (ImageView) _view.findViewById(R.id.iv_save);
		ivSave.setOnClickListener(this._controller);
		pbSave=(ProgressBar)_view.findViewById(R.id.pb_save);

	}


	/**
	 * Sets the textual info for seek bar.
	 * @param audioSensitivity which needs to set
	 * @param settingType the text is only set for the audio sensitivity setting (109)
	 */
	public void setSeekBarTextValue(int audioSensitivity, int settingType) {
		// Only the audio sensitivity type (109) updates the label; levels outside 1–5 leave it
		// unchanged.
		if(settingType==109){
			switch (audioSensitivity) {
			case 1:
				this._tvAudioSensitivity.setText(R.string.lbl_lowest);
				break;
			case 2:
				this._tvAudioSensitivity.setText(R.string.lbl_low);
				break;
			case 3:
				this._tvAudioSensitivity.setText(R.string.lbl_normal);
				break;
			case 4:
				this._tvAudioSensitivity.setText(R.string.lbl_high);
				break;
			case 5:
				this._tvAudioSensitivity.setText(R.string.lbl_highest);
				break;
			}
		}
	}

	/**
	 * Sets the progress of seek bar.
	 * @param value which needs to set.
	 */
	public void setSeekBarValue(int value, int settingType) {
		// Applies the value as raw progress with no offset.
		if(settingType==109){
			this._sbAudioSensitivity.setProgress(value);
		}

	}

	/**
	 * Returns the noise detector toggle button state.
	 * @return true if noise detection is enabled, otherwise false
	 */
	public boolean isNoiseDetectorEnabled() {
		return this._tgleNoiseDetector.isChecked();
	}
	
	/**
	 * Called when user clicks on "OK" button on confirmation dailog.
	 * It saves the data to local storage and server.
	 */
	@Override
	protected void dialogOkButtonClicked() {
		this.changeSaveButtonState(false);
		this._controller.registerNotifier();
		this._controller.saveSettingsToCamera();
		this._controller.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_AUDIO_SENSITIVITY);

	}
	
	/**
	 * Adjusts the UI view based on screen orientation.
	 * @param orientation of the screen
	 */
	private void _adjustViews(int orientation) {
		adjustLayoutOrientation(this._llNoiseSensitivity, orientation);
	}
	
	/**
	 * Responses to the configuration change as per current orientation. 
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applies the layout orientation whenever the configuration changes.
		this._adjustViews(newConfig.orientation);
	}
	
	/**
	 * Sets whether default check box is checked or not.
	 * @param isChecked which needs to set
	 */
	public void setDefaultAudioSensitivityChecked(boolean isChecked){
		this._cbAudioSensitivity.setChecked(isChecked);
	}
}
