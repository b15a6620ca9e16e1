/*
 * Drives the arm schedule settings for the selected camera: start time, end time, repeat days and
 * an on/off toggle. The constructor snapshots those four values from VCCameraList as a baseline,
 * and isSettingsChanged compares the fragment's current values against it. Saving writes the
 * model, moves the baseline and sends requests through SettingsBaseController. Touching a time
 * field opens a picker, and turning the toggle off saves that state at once.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentArmSchedular;

public class ArmSchedularController extends SettingsBaseController implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Passed to the fragment's time picker to say whether the start or the end field is being
	 * edited.
	 */
	public static final int TYPE_START = 101;
	public static final int TYPE_END = 102;
	
	private FragmentArmSchedular _fragment;
	/**
	 * Baseline values; times are kept in the UTC form the fragment returns, so comparisons are UTC
	 * to UTC.
	 */
	private String _prevStartTime = "";
	private String _prevEndTime = "";
	private String _prevRepeatDays = "";
	private boolean _prevState = false;
	
	private int _position;
	
	public ArmSchedularController(final FragmentArmSchedular fragmentArmSchedular,final int position) {
		super(fragmentArmSchedular);
		this._fragment = fragmentArmSchedular;
		this._position = position;
		
		String selectecCameraId = VCCameraList.getInstance().getSelectedCameraId();
		_prevStartTime = VCCameraList.getInstance().getCameraById(selectecCameraId).getArmStartTime();
		_prevEndTime = VCCameraList.getInstance().getCameraById(selectecCameraId).getArmEndTime();
		_prevRepeatDays = VCCameraList.getInstance().getCameraById(selectecCameraId).getArmRepeatDays();
		_prevState = VCCameraList.getInstance().getCameraById(selectecCameraId).isArmScheduleEnabled();
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		
		case R.id.iv_save:
		case R.id.iv_save_arm:
			// A save sends two requests. saveSettingsToCamera itself sends the enabled state, and
			// then the time and days parameters follow.
			if(isSettingsChanged()){
				_fragment.changeSaveButtonState(false);
				registerNotifier();
				saveSettingsToCamera();
				saveSettingsToServer(SETTINGS_TYPE_ARM_SCHEDULAR_PARAMS);
			}else{
				Toast.makeText(_fragment.getActivity(), _fragment.getString(R.string.lbl_settings_not_changed), Toast.LENGTH_LONG).show();
			}
			break;
			
		case R.id.iv_back: 
			if(isSettingsChanged()) {
				_fragment.displaySaveSettingsDialog();
			}else{
				_fragment.gotoPreviousScreen();
			}
			break;
			
		default:break;	
		}
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		
		// Every ACTION_DOWN is consumed, even on other views, so the text field itself never gets
		// it. All other actions return false.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (view.getId()) {
			    case R.id.et_start_time:
			    	_fragment.displayTimePickerDialog(TYPE_START);
			    	break;
			    case R.id.et_end_time:
			    	_fragment.displayTimePickerDialog(TYPE_END);
			    	break;
				default:break;
			}
			return true;
		}
		return false;
	}

	@Override
	public void onCheckedChanged(final CompoundButton button, final boolean checkedState) {
		
		if (button.getId() == R.id.toggle_arm_schedular) {
			_fragment.toggleVisibiltySchedulerUI(checkedState);
			// Only switching off is saved immediately; switching on just reveals the fields and
			// waits for Save.
			if(!checkedState){
				registerNotifier();
				saveArmScheduleStateToServer(checkedState);
			}
		}
	}

	@Override
	public boolean isSettingsChanged() {
		
		// A disabled schedule never counts as a change, so leaving with it off skips the save
		// dialog.
		if(!_fragment.isArmScheduleEnabled()){
			return false;
		} else {
			
			// A null baseline value counts as a change; otherwise any difference does. Because the
			// toggle is on here, the state test is true exactly when the baseline was off.
			if(_prevEndTime != null && _prevStartTime != null && _prevRepeatDays != null) {
				
				if((_prevState != _fragment.isArmScheduleEnabled())
						|| (!(_prevRepeatDays.equals(_fragment.getRepeatDays())))
						|| (!(_prevStartTime.equals(_fragment.getUTCStartTime())))
						|| (!(_prevEndTime.equals(_fragment.getUTCEndTime())))) {
					return true;
				}
			} else {
				return true;
			}
		}
		return false;
	}
	
	public void saveArmScheduleStateToServer(final boolean checkedState) {
		
		// The state baseline moves before sending, so isSettingsChanged agrees with what was sent.
		_prevState = checkedState;
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCameraList.getInstance().getCameraById(selectedCameraId).setArmScheduleEnabled(checkedState);
		saveSettingsToServer(SETTINGS_TYPE_ARM_SCHEDULAR);
	}

	@Override
	public void saveSettingsToCamera() {
		
		saveArmScheduleStateToServer(_fragment.isArmScheduleEnabled());
		
		String selectecCameraId = VCCameraList.getInstance().getSelectedCameraId();
		
		// Each baseline value moves together with its model write, so a back press after saving
		// sees no change.
		_prevStartTime = _fragment.getUTCStartTime();
		VCCameraList.getInstance().getCameraById(selectecCameraId).setArmStartTime(_fragment.getUTCStartTime());
		
		_prevEndTime = _fragment.getUTCEndTime();
		VCCameraList.getInstance().getCameraById(selectecCameraId).setArmEndTime(_fragment.getUTCEndTime());
		
		_prevRepeatDays = _fragment.getRepeatDays();
		VCCameraList.getInstance().getCameraById(selectecCameraId).setArmRepeatDays(_prevRepeatDays);
	}	
}
