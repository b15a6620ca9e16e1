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
import com.fenvedex.thehome.ui.controller.AudioSensitivityController;
import com.fenvedex.thehome.ui.controller.SettingsBaseController;

/**
 * This class represents Audio motion sensitivity of camera
 *
 */
public class FragmentAudioSensitivity extends FragmentSettingsBase {

	/** This field represents Audio sensitivity seekbar */
	private SeekBar _seekbar;

	/** This filed represents sensitivity text */
	private TextView _tvProgress;

	/** This field represents default check box */
	private CheckBox _checkbox;

	/** This field represents controller associated with this fragment */
	private AudioSensitivityController _sensitivityController = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.camera_setting_audio_sensitivity, container, false);
		_sensitivityController = new AudioSensitivityController(this);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		initializeTitleBar(view,R.string.title_event_settings);
		initUI(view);

		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(_sensitivityController);
		return view;
	}

	/**
	 * Initialize all UI controls
	 * @param view associated with this fragment
	 */
	private void initUI(View view) {
		ImageView ivBack = (ImageView) view.findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this._sensitivityController);
		this._seekbar = (SeekBar)view.findViewById(R.id.sb_audio_sensitivity);
		// The bar runs 0–4 for sensitivity levels 1–5, so progress is the level minus 1.
		this._seekbar.setMax(4);
		String sensitivityCameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera cameraAudioSensivity = VCCameraList.getInstance().getCameraById(sensitivityCameraId);
		int audioSensitivity = cameraAudioSensivity.getAudioAlertSensitivity();
		this._tvProgress = (TextView)view.findViewById(R.id.tv_seek_value);
		this._checkbox = (CheckBox)view.findViewById(R.id.cb_set_default);
		int nMotionSensitivity = VCCameraList.getInstance().getCameraById(sensitivityCameraId).getAudioAlertSensitivity();
		// The label uses the 1–5 level directly.
		this.setSeekBarTextValue(nMotionSensitivity);
		this.setSeekBarValue(nMotionSensitivity);
		// The default box is checked only when the stored level equals
		// AppConstants.DEFAULT_AUDIO_SENSITIVITY. It is set before the listener is attached, so it
		// does not reach the controller.
		if (nMotionSensitivity == AppConstants.DEFAULT_AUDIO_SENSITIVITY)
			_checkbox.setChecked(true);
		// This sets the final progress, replacing the value set above. For example, level 3
		// ("normal") gives progress 2. Listeners are attached only after this.
		this._seekbar.setProgress(audioSensitivity - 1);
		this._seekbar.setOnSeekBarChangeListener(this._sensitivityController);
		this._checkbox.setOnCheckedChangeListener(this._sensitivityController);

		this.ivSave = (ImageView) view.findViewById(R.id.iv_save);
		this.ivSave.setOnClickListener(this._sensitivityController);
		pbSave=(ProgressBar)view.findViewById(R.id.pb_save);
	}

	/**
	 * Sets the textual info for seek bar
	 * @param progress which needs to set
	 */
	public void setSeekBarTextValue(int progress) {
		// Expects a level of 1–5; any other value leaves the label unchanged.
		switch (progress) {
		case 1:
			_tvProgress.setText(R.string.lbl_lowest);
			break;
		case 2:
			_tvProgress.setText(R.string.lbl_low);
			break;
		case 3:
			_tvProgress.setText(R.string.lbl_normal);
			break;
		case 4:
			_tvProgress.setText(R.string.lbl_high);
			break;
		case 5:
			_tvProgress.setText(R.string.lbl_highest);
			break;
		}
	}

	/**
	 * Sets the progress of seek bar.
	 * @param value which needs to set.
	 */
	public void setSeekBarValue(int value) {
		// Applies the value as raw progress with no level-to-progress offset.
		this._seekbar.setProgress(value);
	}

	/**
	 * Returns the default check box state.
	 * @return true if default check box is selected, otherwise false
	 */
	public boolean isCheckedCheckbox(){
		return _checkbox.isChecked();
	}

	/**
	 * Navigates to the settings screen.
	 */
	@Override
	public void gotoPreviousScreen() {
		FragmentCameraSettings fragCameraSettings = new FragmentCameraSettings(FragmentCameraSettings.from);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fragCameraSettings,
				"Fragment_Camera_Settings");
		transaction.commit();

	}

	/**
	 * Called when user clicks on Back Press. If there are any changes in settings, it displays
	 * confirmation dialog to save the changes to server.  
	 */
	@Override
	public void onBackPress() {
		// Asks for confirmation only when the controller reports unsaved changes.
		if(this._sensitivityController.isSettingsChanged())
			displaySaveSettingsDialog();
		else
			gotoPreviousScreen();
	}

	/**
	 * Unregister the events before destroying the view of this fragment.   
	 */
	@Override
	public void onDestroy(){
		_sensitivityController.unregisterNotifier();
		super.onDestroy();
	}

	/**
	 * Called when user clicks on "OK" button on confirmation dailog.
	 * It saves the data to local storage and server.
	 */
	@Override
	protected void dialogOkButtonClicked() {
		// The notifier is registered before the saves start, so their results are received; the
		// save button stays disabled meanwhile.
		changeSaveButtonState(false);
		this._sensitivityController.registerNotifier();
		this._sensitivityController.saveSettingsToCamera();
		this._sensitivityController.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_AUDIO_SENSITIVITY);

	}

	/**
	 * Sets whether default check box is checked or not.
	 * @param isChecked which needs to set
	 */
	public void setDefaultSensitivityChecked(boolean isChecked){
		this._checkbox.setChecked(isChecked);
	}
}
