/*
 * Screen for editing one person-width limit of the selected camera, either the minimum or the
 * maximum, chosen by the string passed to the constructor and compared with the MIN_WIDTH and
 * MAX_WIDTH resources. It reads the current limit from VCCameraList and shows it on a seek bar and
 * a percent label. The bar, the use-default checkbox, the save icon and hardware keys all report
 * to one WidthSettingsController built with the same width type. Back either prompts to save, when
 * the controller reports changes, or returns to the person-size screen. A confirmed save goes to
 * the camera and to the server, under the settings type that matches the width type.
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

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.WidthSettingsController;
import com.fenvedex.thehome.ui.controller.SettingsBaseController;

public class FragmentWidthSettings extends FragmentSettingsBase {

	private SeekBar _seekbar;
	private TextView _tvProgress;
	private CheckBox _checkbox;
	private WidthSettingsController _maxWidthSettingsController = null;
	private TextView title;
	/**
	 * Set to 1 while the minimum-width branch of _initUI runs and reset to 0 right after that
	 * branch.
	 */
	public int flag = 0;
	public FragmentWidthSettings(String heightValue)
	{
		this._widthType = heightValue;
	}
	public FragmentWidthSettings(){
	}
	/**
	 * Stays null when the no-argument constructor is used; then neither width branch in _initUI or
	 * dialogOkButtonClicked matches.
	 */
	private String _widthType;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.camera_setting_width, container, false);
		// The controller receives the same width type, so it and this fragment agree on which
		// limit is being edited.
		_maxWidthSettingsController = new WidthSettingsController(this,_widthType);

		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		initializeTitleBar(view, R.string.title_event_settings);
		_initUI(view);
		
		/* Add key listener for back button press */
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(_maxWidthSettingsController);
		
		return view;
	}

	private void _initUI(View view) {
		title = (TextView) view.findViewById(R.id.tv_title_width);
		title.setText(getString(R.string.lbl_minimum_width));
		_seekbar = (SeekBar) view.findViewById(R.id.sb_max_width);
		_tvProgress = (TextView) view.findViewById(R.id.tv_set_value);
		_checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);
		TextView lowtext = (TextView) view.findViewById(R.id.tv_low);
		TextView hightext = (TextView) view.findViewById(R.id.tv_high);
		
		int value=0;
		
		// The minimum limit depends on the camera's current maximum, which is read here before the
		// minimum itself.
		if(getString(R.string.MIN_WIDTH).equals(_widthType)){
			flag=1;
			int maxValue = getCameraMaxWidthValue();
			lowtext.setText(this.getString(R.string.min_width_low));
			hightext.setText(this.getString(R.string.min_width_high));
			value = getCameraMinWidthValue();
			setSeekBarTextValue(value);
			setSeekBarValue(value);
			
			// When the stored value equals the default, the checkbox starts checked and the bar
			// starts disabled.
			if (value == AppConstants.MIN_WIDTH) 
			{
				_checkbox.setChecked(true);
				_seekbar.setEnabled(false);
			}
			// A small maximum narrows the choices: at 10 or less the default checkbox is disabled,
			// and below 2 the bar is disabled as well. For example, a maximum of 8 leaves only the
			// bar usable, and a maximum of 1 leaves neither usable.
			if(maxValue <= 10){
				_checkbox.setEnabled(false);
				if( maxValue<2){
					enableSeekbar(false);
				}
			}
		}
		flag=0;
		if(getString(R.string.MAX_WIDTH).equals(_widthType)){
			
			lowtext.setText(this.getString(R.string.max_width_low));
			hightext.setText(this.getString(R.string.max_width_high));
			TextView title = (TextView) view.findViewById(R.id.tv_title_width);
			title.setText(getString(R.string.lbl_maximum_width));
			value = getCameraMaxWidthValue();
			setSeekBarTextValue(value);
			setSeekBarValue(value);
			if (value == AppConstants.MAX_WIDTH) {
				_checkbox.setChecked(true);
				_seekbar.setEnabled(false);
			}
		}
		
		// Listeners are attached after the initial progress and checkbox state are set, so those
		// programmatic changes are not reported to the controller.
		_seekbar.setOnSeekBarChangeListener(_maxWidthSettingsController);
		_checkbox.setOnCheckedChangeListener(_maxWidthSettingsController);

		ivSave = ((ImageView)view.findViewById(R.id.iv_save));
		ivSave.setOnClickListener(_maxWidthSettingsController);
		pbSave = (ProgressBar)view.findViewById(R.id.pb_save);
	}
	
	public int getCameraMinWidthValue() 
	{
		String cameraID = VCCameraList.getInstance().getSelectedCameraId();
		return VCCameraList.getInstance().getCameraById(cameraID).getPeopleMinWidth();
	}
	
	public int getCameraMaxWidthValue() 
	{
		String cameraID = VCCameraList.getInstance().getSelectedCameraId();
		return VCCameraList.getInstance().getCameraById(cameraID).getPeopleMaxWidth();
	}


	public void setSeekBarTextValue(int value) {
		// The label is the raw value plus a percent sign, so 25 is shown as "25%".
		_tvProgress.setText(value + "%");

	}

	public void setSeekBarValue(int value) {
		_seekbar.setProgress(value);
	}
	
	public void enableSeekbar(boolean bvalue){
		_seekbar.setEnabled(bvalue);
	}

	public boolean isCheckedCheckbox() {
		return _checkbox.isChecked();
	}
	
	@Override
	public void gotoPreviousScreen()
	{
		// Returns to a new person-size fragment, replacing this one in the shared container within
		// one transaction.
		FragmentPersonSize fragment_personsize=new FragmentPersonSize();
		FragmentManager manager=getFragmentManager();
		FragmentTransaction transaction=manager.beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fragment_personsize, "Fragment_Person_Size");
		transaction.commit();
	}

	@Override
	public void onBackPress() 
	{
		if(_maxWidthSettingsController.isSettingsChanged())
		{
			displaySaveSettingsDialog();
		}
		else
		{
			gotoPreviousScreen();
		}

	}
	@Override
	public void onDestroy()
	{
		_maxWidthSettingsController.unregisterNotifier();
		super.onDestroy();
	}
	@Override
	protected void dialogOkButtonClicked() {
		changeSaveButtonState(false);
		_maxWidthSettingsController.registerNotifier();
		_maxWidthSettingsController.saveSettingsToCamera();
		// The server settings type follows the width type; when neither matches, only the camera
		// save is issued.
		if(getString(R.string.MAX_WIDTH).equals(_widthType)){
			_maxWidthSettingsController.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_MAX_WIDTH);
		}else if(getString(R.string.MIN_WIDTH).equals(_widthType)){
			_maxWidthSettingsController.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_MIN_WIDTH);
		}		
	}


}
