package com.fenvedex.thehome.ui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.DateTimeUtils;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.ArmSchedularController;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.ui.controller.SettingsBaseController;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * This class represents the arm scheduler settings of a camera.
 *
 */
public class FragmentArmSchedular extends FragmentSettingsBase {

	/**
	 * The seven day boxes map to repeat-day codes 0 = Sunday through 6 = Saturday, as used by
	 * setCheckBoxValues and getRepeatDays.
	 */
	private CheckBox _cbDefault;
	private ToggleButton _tgSchedule;
	private LinearLayout _llSchedule;
	private String _repeatDays = null;
	private ArmSchedularController _controller = null;
    /**
     * Static, so every instance shares it. A fragment built with the no-argument constructor
     * reuses the position from the last instance built with one.
     */
    public static int _position;
    private CheckBox _cbMonday;
    private CheckBox _cbSun;
    private CheckBox _cbTue;
    private CheckBox _cbWed;
    private CheckBox _cbThur;
    private CheckBox _cbFri;
    private CheckBox _cbSat;
    /**
     * Static so the static TimePickerFragment can write to them through setStartTime and
     * setEndTime. They always point at the fields of the most recently inflated view.
     */
    private static EditText _etEndTime;
    private static EditText _etStartTime;

    public FragmentArmSchedular() {

    }

	/**
	 * Stores into the shared static field, so this overrides the position for all instances.
	 */
	public FragmentArmSchedular(int position) {
		this._position = position;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=null;
		if(DeviceUtils.isTabletDevice()){
			view= inflater.inflate(R.layout.camera_settings_arm_schedular_tablet, container, false);
		}else{
			view= inflater.inflate(R.layout.camera_setting_arm_schedular, container, false);

		}
		// The controller must exist before initUI, which registers it as the listener on every
		// control.
		this._controller = new ArmSchedularController(this,_position);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		// Focus is requested so key events, including back, reach the controller's key listener.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(_controller);
		initUI(view);
		return view;
	}

	/**
	 * Initializes UI for armed time scheduler 
	 * @param view
	 */
	private void initUI(View view) {
		// Only phones show the back arrow; tablet layouts leave it hidden.
		if(!DeviceUtils.isTabletDevice()){
			ImageView ivBack = (ImageView) view.findViewById(R.id.iv_back);
			ivBack.setVisibility(View.VISIBLE);
			ivBack.setOnClickListener(this._controller);
		}

		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		View titleBar=view.findViewById(R.id.title_bar);
		TextView tvTitle=(TextView)titleBar.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_event_settings);
		this._llSchedule = (LinearLayout)view.findViewById(R.id.ll_schedule);

		_etStartTime = (EditText) view.findViewById(R.id.et_start_time);
		// TYPE_NULL keeps the soft keyboard from opening. Times are chosen through the
		// controller's touch listener instead.
		_etStartTime.setInputType(InputType.TYPE_NULL);
		_etStartTime.setOnTouchListener(this._controller);

		_etEndTime = (EditText) view.findViewById(R.id.et_end_time);
		_etEndTime.setInputType(InputType.TYPE_NULL);

		_etEndTime.setOnTouchListener(this._controller);

		boolean isArmScheduleEnabled = camera.isArmScheduleEnabled();
		this._tgSchedule = (ToggleButton) view.findViewById(R.id.toggle_arm_schedular);
		// The checked state is set before the listener is attached, so loading the stored value
		// does not reach the controller as a user change.
		this._tgSchedule.setChecked(isArmScheduleEnabled);
		this._tgSchedule.setOnCheckedChangeListener(this._controller);
		toggleVisibiltySchedulerUI(isArmScheduleEnabled);
		String armedStartTime = camera.getArmStartTime();
		// Stored times pass through getGMTTimeString for display. getUTCStartTime and
		// getUTCEndTime convert the displayed text back when saving.
		armedStartTime = DateTimeUtils.getGMTTimeString(armedStartTime);
		_etStartTime.setText(armedStartTime);
		String armedEndTime = camera.getArmEndTime();
		armedEndTime = DateTimeUtils.getGMTTimeString(armedEndTime);
		_etEndTime.setText(armedEndTime);
		this._repeatDays = camera.getArmRepeatDays();
		// The checkboxes must be bound before setCheckBoxValues reads them.
		this._initCheckBoxes(view);
		// With no stored days, the default "1,2,3,4,5" checks Monday through Friday.
		if(this._repeatDays== null)
			_repeatDays="1,2,3,4,5";
		this.setCheckBoxValues();

		ivSave = (ImageView) view.findViewById(R.id.iv_save_arm);
		pbSave =(ProgressBar) view.findViewById(R.id.pb_save_arm);
		this.ivSave.setOnClickListener(this._controller);
	}

	private void _initCheckBoxes(View view) {
		this._cbMonday = (CheckBox)view.findViewById(R.id.cb_monday);
		this._cbSun = (CheckBox)view.findViewById(R.id.cb_sunday);
		this._cbTue = (CheckBox)view.findViewById(R.id.cb_tuesday);
		this._cbWed = (CheckBox)view.findViewById(R.id.cb_wednesday);
		this._cbThur = (CheckBox)view.findViewById(R.id.cb_thursday);
		this._cbFri = (CheckBox)view.findViewById(R.id.cb_friday);
		this._cbSat = (CheckBox)view.findViewById(R.id.cb_saturday);
	}

	/**
	 * Return the arm or disarm toggle button state of scheduler.   
	 * @return true if arm scheduler enabled, otherwise false
	 */
	public boolean isArmedTgEnabled(){
		return this._tgSchedule.isChecked();
	}

	/**
	 * Sets the repeat data of arming scheduler.   
	 */
	public void setCheckBoxValues() {
		String strRepeat = _repeatDays;
		List<String> items = Arrays.asList(strRepeat.split(","));
		if(items.contains("0"))
			_cbSun.setChecked(true);
		if(items.contains("1"))
			_cbMonday.setChecked(true);
		if(items.contains("2"))
			_cbTue.setChecked(true);
		if(items.contains("3"))
			_cbWed.setChecked(true);
		if(items.contains("4"))
			_cbThur.setChecked(true);
		if(items.contains("5"))
			_cbFri.setChecked(true);
		if(items.contains("6"))
			_cbSat.setChecked(true);
	}

	/**
	 * Sets the start time of scheduler
	 * @param text start time which needs to set.   
	 */
	public static void setStartTime(String text){
		_etStartTime.setText(text);
	}

	/**
	 * Returns the text of start time.
	 * @return text of start time
	 */
	public String getStartTime(){
		return(_etStartTime.getText().toString());
	}

	/**
	 * Sets the end time of scheduler.
	 * @param text end time which needs to set.   
	 */
	public static void setEndTime(String text){
		_etEndTime.setText(text);
	}

	/**
	 * Returns the end time of scheduler.
	 * @return text of end time of scheduler
	 */
	public String getEndTime(){
		return(_etEndTime.getText().toString());
	}

	/**
	 * Returns the converted UTC string of end time of scheduler.
	 * @return text of end time of scheduler
	 */
	public String getUTCEndTime(){
		// The displayed 12-hour text, such as "02:30 PM", is first turned into 24-hour form and
		// then converted to UTC.
		String utcEndTime=DateTimeUtils.get24HourTimeString(getEndTime());

		return DateTimeUtils.getUTCTimeString(utcEndTime);
	}

	/**
	 * Returns the converted UTC string of start time of scheduler.
	 * @return text of start time of scheduler
	 */
	public String getUTCStartTime(){
		String utcStartTime=DateTimeUtils.get24HourTimeString(getStartTime());
		return DateTimeUtils.getUTCTimeString(utcStartTime);
	}

	/**
	 * Displays the timepicker dialog
	 * @param viewID type of the time to pick (101 for start time, otherwise end time)
	 */
	public void displayTimePickerDialog(int viewID) {
		// The picker writes its result through the static setters, not through this instance.
		DialogFragment dialog = new TimePickerFragment(viewID);
		dialog.show(getFragmentManager(), "");
	}

	/**
	 * TimePicker diaolog which dispays the time to select
	 */
	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener{
		/** This field represents the type of time being picked: 101 for start time, otherwise end time */
		private int _type;

		/**
		 * Android recreates the dialog through this constructor; the type comes back from the
		 * arguments.
		 */
		public TimePickerFragment() {
		}

		/**
		 * Constructs {@link TimePickerFragment} with given type.
		 * @param type 101 for start time, otherwise end time
		 */
		public TimePickerFragment(int type) {
			_type=type;
			Bundle arguments = new Bundle();
			arguments.putInt("type", type);
			setArguments(arguments);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			_type = getArguments().getInt("type");
			// The picker opens at the current device time, not the time already in the field. The
			// final false selects 12-hour mode.
			Calendar calendar = Calendar.getInstance();   		   			
			int hour = calendar.get(Calendar.HOUR_OF_DAY);		    
			int minute = calendar.get(Calendar.MINUTE);

			return new TimePickerDialog(getActivity(), this, hour, minute,
					false);
		}

		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {
			// Converts the picker's 0–23 hour to 12-hour text with zero padding. For example, 0:05
			// becomes "12:05 AM", 12:00 becomes "12:00 PM", 13:30 becomes "01:30 PM" and 9:07
			// becomes "09:07 AM".
			String period="";
			if(hour==0){
				hour+=12;
				period="AM";
			}else if(hour==12)
				period="PM";
			else if(hour>12){
				hour-=12;
				period="PM";
			}else
				period="AM";
			String timeText="";
			if(hour<10){
				timeText= "0" + hour + ":";  		
			}else{
				timeText= hour + ":";
			}		
			if(minute<10)
				timeText+="0"+minute; 
			else
				timeText+=minute;
			// 101 selects the start field; any other type writes the end field.
			if(_type == ArmSchedularController.TYPE_START)
				setStartTime(timeText+" "+period);
			else
				setEndTime(timeText+" "+period);
		}		
	}

	/**
	 * Toggles visibility of the scheduler
	 * @param isSchedule true if schedule needs to enable, otherwise false
	 */
	public void toggleVisibiltySchedulerUI(boolean isSchedule) {
		if (isSchedule) {
			this._llSchedule.setVisibility(View.VISIBLE);
		} else {
			this._llSchedule.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks whether arm scheduling is enabled or not.
	 * @return true if arm scheduling is enabled, otherwise false
	 */
	public boolean isArmScheduleEnabled() {
		return this._tgSchedule.isChecked();
	}

	/**
	 * Returns the comma-separated week days on which arm scheduling is repeated
	 * @return comma-separated week days on which arm scheduling is repeated
	 */
	public String getRepeatDays() {
		// Rebuilds the string from the checkboxes in ascending order and overwrites _repeatDays.
		this._repeatDays="";
		if(this._cbSun.isChecked())
			this._repeatDays+="0,";
		if(this._cbMonday.isChecked())
			this._repeatDays+="1,";
		if(this._cbTue.isChecked())
			this._repeatDays+="2,";
		if(this._cbWed.isChecked())
			this._repeatDays+="3,";
		if(this._cbThur.isChecked())
			this._repeatDays+="4,";
		if(this._cbFri.isChecked())
			this._repeatDays+="5,";
		// Saturday is the only entry appended without a trailing comma.
		if(this._cbSat.isChecked())
			this._repeatDays+="6";
		// Strips the trailing comma left by the last non-Saturday day. For example, Monday and
		// Wednesday give "1,3," and then "1,3"; Sunday and Saturday give "0,6". The length check
		// keeps an empty selection as "" instead of failing on substring.
		if(!this._cbSat.isChecked() && _repeatDays.length() > 0)
			this._repeatDays=this._repeatDays.substring(0,_repeatDays.length() - 1);
		return _repeatDays;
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
		// Unregistered before the superclass teardown, so controller callbacks stop first.
		_controller.unregisterNotifier();
		super.onDestroy();
	}

	/**
	 * Called when user clicks on "OK" button on confirmation dailog.
	 * It saves the data to local storage and server.
	 */
	@Override
	protected void dialogOkButtonClicked() {
		// The save button is disabled first, and the notifier is registered before both saves
		// start, so their result events are received.
		changeSaveButtonState(false);
		this._controller.registerNotifier();
		this._controller.saveSettingsToCamera();
		this._controller.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_ARM_SCHEDULAR_PARAMS);
	}

	/**
	 * Navigates to the settings screen.
	 */
	@Override
	public void gotoPreviousScreen() {
		// On tablets this method does nothing.
		if(!DeviceUtils.isTabletDevice()) {
			FragmentCameraSettings fragCameraSettings = new FragmentCameraSettings(FragmentCameraSettings.from);
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.remove(this);
			transaction.add(R.id.ll_fragments_container, fragCameraSettings,
					"Fragment_Camera_Settings");
			transaction.commit();
		}
	}

}
