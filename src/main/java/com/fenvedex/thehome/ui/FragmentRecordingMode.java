/*
 * Lets the user choose event or continuous recording for the selected camera, with a checkbox that
 * stays ticked for event mode and clear for continuous. The controller receives clicks and keys
 * and tracks whether settings changed; saving continuous mode first checks the camera subscription
 * and offers an upgrade instead when it lacks continuous recording. Back navigation on phones
 * depends on the static from value set at construction.
 */
package com.fenvedex.thehome.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.RecordingModeController;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.ui.controller.SettingsBaseController;

public class FragmentRecordingMode extends FragmentSettingsBase
{
	private RecordingModeController _controller = null;
	private RadioButton rbEventRM;
	private RadioButton rbContinuousRM;
	
	public int flag=0;
	
	/**
	 * Origin markers for from: FROM_CRS sends back navigation to the recorded-view screen, any
	 * other value to cloud storage.
	 */
	public static int FROM_DEFAULT = 100;
	public static int FROM_CRS     = 101;
	
	/**
	 * Static, so the origin set by the one-argument constructor is shared by all instances; the
	 * no-argument constructor keeps the last value.
	 */
	public static int from = 100;
	
	public CheckBox checkbox;
	
	private View view;
	
	public FragmentRecordingMode(){
		
	}

	public FragmentRecordingMode(int fromWhere){
		from=fromWhere;
	}
	/**
	 * Picks the tablet or phone layout, then the save controls whose ids differ per layout; the
	 * controller handles the radio buttons, checkbox, save, back and key events.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		if(DeviceUtils.isTabletDevice()){

			view = inflater.inflate(R.layout.camera_setting_record_mode_tablet ,container, false);

		}else{

			view = inflater.inflate(R.layout.camera_setting_record_mode,container, false);
		}

		_controller = new RecordingModeController(this);
		
		FontUtils.setRobotoFont(getActivity(), view);

		this.setHasOptionsMenu(false);
		
		 checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);
		
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_monitor_light);
		rbEventRM = (RadioButton) radioGroup.findViewById(R.id.radio_event_RM);
		rbContinuousRM = (RadioButton) radioGroup.findViewById(R.id.radio_continuous_RM);
		
		rbEventRM.setOnClickListener(_controller);
		rbContinuousRM.setOnClickListener(_controller);
		
		initializeTitleBar(view, R.string.title_video_settings);
		
		// Radio state is set before the checkbox listener is attached, so the initial setChecked
		// calls do not reach the controller.
		_setRadioButton();
		
		checkbox.setOnCheckedChangeListener(_controller);
		
		if(DeviceUtils.isTabletDevice()){

			ivSave = (ImageView) view.findViewById(R.id.iv_save_record_tablet);
			pbSave = (ProgressBar) view.findViewById(R.id.pb_save_record_tablet);

		}else{

			pbSave = (ProgressBar) view.findViewById(R.id.pb_save);
			ivSave = (ImageView) view.findViewById(R.id.iv_save);
			ivSave.setVisibility(View.VISIBLE);
		}

		ivSave.setOnClickListener(_controller);
		
		boolean isTablet = DeviceUtils.isTabletDevice();
		if (!isTablet)
		{
			ImageView ivBack = (ImageView) view.findViewById(R.id.iv_back);
		    ivBack.setVisibility(View.VISIBLE);
			ivBack.setOnClickListener(_controller);
		}
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(_controller);
		return view;
	}
	
	/**
	 * Continuous mode checks the continuous button and clears the checkbox; otherwise event mode
	 * is checked with the checkbox ticked.
	 */
	private void _setRadioButton()
	{
		if(_controller.isContinuousRecordingModeEnabled())
		{
			rbContinuousRM.setChecked(true);
			checkbox.setChecked(false);
		}
		else
		{
			rbEventRM.setChecked(true);
			checkbox.setChecked(true);
		}
	}
	
	/**
	 * Syncs the checkbox to the checked radio button and returns true only for continuous mode; if
	 * neither is checked the checkbox is left as it is and false is returned.
	 */
	public boolean checkedRadioValue()
	{
		boolean flag=false;
		if (rbEventRM.isChecked())
		{
			checkbox.setChecked(true);
		
		}
		else if(rbContinuousRM.isChecked())
		{
			checkbox.setChecked(false);
		    flag =true;
		}
		return flag;
		
	}
	
    /**
     * Checks exactly one of the two buttons: event when isEvent is true, continuous otherwise.
     */
    public void setDefault(boolean isEvent)
    {
    	
    	if(isEvent==true)
    	{
    		rbEventRM.setChecked(true);
       	 rbContinuousRM.setChecked(false);
    	}
    	else
    	{
    		 rbEventRM.setChecked(false);
        	 rbContinuousRM.setChecked(true);
    	}
    }
	
	
	/**
	 * Only phones navigate here; on tablets the call does nothing.
	 */
	@Override
	public void gotoPreviousScreen() 
	{
		boolean isTablet = DeviceUtils.isTabletDevice();
		if (!isTablet)
		{
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			if (from == FROM_CRS) {
				
				FragmentCRSRecordedView fcrsRecView = new FragmentCRSRecordedView(FragmentLiveVideoNew.FROM_CRS_RECORDED_VIEW);
				transaction.remove(this);
				transaction.add(R.id.ll_fragments_container, fcrsRecView, "Fragment_Live_Video");
				
			} else {
				
				FragmentCloudStorage fcs = new FragmentCloudStorage();
				transaction.remove(this);
				transaction.add(R.id.ll_fragments_container, fcs, "Fragment_Cloud_Storage");
			}
			transaction.commit();
		}
	}

	@Override
	public void onBackPress() 
	{
		if ( _controller.isSettingsChanged()) 
			displaySaveSettingsDialog();
		else 
			gotoPreviousScreen();
	}
	

	/**
	 * Pairs with registerNotifier in dialogOkButtonClicked.
	 */
	@Override
	public void onDestroy() {
		_controller.unregisterNotifier();
		super.onDestroy();
	}
	
	/**
	 * Event mode saves at once; continuous mode saves only when the selected camera's subscription
	 * includes continuous recording, otherwise the upgrade dialog is shown and nothing is saved.
	 */
	@Override
	protected void dialogOkButtonClicked() 
	{
		String id = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera =VCCameraList.getInstance().getCameraById(id);
		
		if (checkedRadioValue()==false)
		{		
			changeSaveButtonState(false);
			_controller.registerNotifier();
			_controller.saveSettingsToCamera();
			_controller.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_RECORD_MODE);
		}
		else
		{
			
		 if(camera.getCameraSubscription().isContinuousRecording())
		 {
			  changeSaveButtonState(false);
			  _controller.registerNotifier();
			  _controller.saveSettingsToCamera();
			  _controller.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_RECORD_MODE);
		 }
			else
					displaySubscriptionPlanDialog();
		}	
	}
		
	/**
	 * Cancel re-enables the save button; Upgrade opens the subscription screen for the selected
	 * camera.
	 */
	public void displaySubscriptionPlanDialog() {
		
		DialogInterface.OnClickListener okClickListener1 = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				switch (which) {
				
				case DialogInterface.BUTTON_NEGATIVE:
					changeSaveButtonState(true);

					break;
				case DialogInterface.BUTTON_POSITIVE:

					gotoCameraSubsciptionScreen(VCCameraList.getInstance().getSelectedCameraId());
					break;
				}
			}
		};

		new DialogCreator().showDialog(getActivity(),
				getString(R.string.title_info),
				getString(R.string.msg_crs_service_plans),
				getString(R.string.btn_upgrade),
				getString(R.string.lbl_cancel), okClickListener1);

	}

	/**
	 * Makes cameraId the selected camera, swaps this screen for FragmentSubscription and selects
	 * the device tab; any exception is logged.
	 */
	public void gotoCameraSubsciptionScreen(String cameraId) {

		try {
			VCCameraList.getInstance().setSelectedCameraId(cameraId);
			FragmentSubscription fragmentSubscription = new FragmentSubscription();
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.remove(this);
			transaction.add(R.id.ll_fragments_container, fragmentSubscription,"Fragment_Subscription_From_Recording_mode");
			transaction.commit();
			setSelectedTab(ScrPerimeterSecurityNew.DEVICE_ITEM_ID);
			
		} catch (Exception e) {

			VCLog.error("GUI","FragmentRecordingMode: gotoCameraSubsciptionScreen: Exception->" + e.getMessage());
			e.printStackTrace();
		}

	}
}
