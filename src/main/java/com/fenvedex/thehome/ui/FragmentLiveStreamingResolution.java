/*
 * Lets the user choose the live-stream resolution from three radio buttons, 720P, WVGA and WQVGA,
 * plus a default checkbox, and one ResolutionController handles the events. _setRadioButton checks
 * the button that matches the controller's stored name. checkedRadioValue returns the checked
 * option as an upper-case name while syncing the checkbox and flag, with 720P as the default. Back
 * asks to save when the controller reports a change, and otherwise returns to
 * FragmentLiveStreaming.
 */
package com.fenvedex.thehome.ui;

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

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.ui.controller.ResolutionController;
import com.fenvedex.thehome.ui.controller.SettingsBaseController;

public class FragmentLiveStreamingResolution extends FragmentSettingsBase
{
	private RadioButton rb1, rb2, rb3;
	public CheckBox checkbox;
	/**
	 * Public; checkedRadioValue sets it to 1 for 720P and 0 for the other two options.
	 */
	public int flag = 0;
	private ResolutionController _resolutionController = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootViewObj = inflater.inflate(R.layout.camera_setting_live_streaming_resolution, container, false);
		_resolutionController = new ResolutionController(this);
		FontUtils.setRobotoFont(getActivity(), rootViewObj);
		setHasOptionsMenu(false);
		initializeTitleBar(rootViewObj, R.string.title_video_settings);

		checkbox = (CheckBox) rootViewObj.findViewById(R.id.cb_set_default);
		RadioGroup radio = (RadioGroup) rootViewObj.findViewById(R.id.radio_resolution);

		rb1 = (RadioButton) radio.findViewById(R.id.radio_720p);
		rb2 = (RadioButton) radio.findViewById(R.id.radio_wvga);
		rb3 = (RadioButton) radio.findViewById(R.id.radio_wqvga);
		rb1.setOnClickListener(_resolutionController);
		rb2.setOnClickListener(_resolutionController);
		rb3.setOnClickListener(_resolutionController);
		// Runs before the checkbox listener is attached, so its checkbox updates do not notify the
		// controller.
		_setRadioButton();
		checkbox.setOnCheckedChangeListener(_resolutionController);

		// initialize save button and progress bar.
		ivSave = (ImageView) rootViewObj.findViewById(R.id.iv_save);
		ivSave.setOnClickListener(_resolutionController);
		pbSave = (ProgressBar) rootViewObj.findViewById(R.id.pb_save);

		//initialize imageView back.
		ImageView iv_back = (ImageView) rootViewObj.findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(_resolutionController);

		rootViewObj.setFocusableInTouchMode(true);
		rootViewObj.requestFocus();
		rootViewObj.setOnKeyListener(_resolutionController);

		return rootViewObj;
	}

	private void _setRadioButton()
	{

		String resolution = _resolutionController.getCameraLiveStreamingResolutionValue();
		// A null or unrecognised name leaves every button unchecked.
		if (resolution != null) {
			// Matching ignores case, so a stored "720p" still checks rb1; the checkbox is set
			// explicitly in each matched case.
			if(resolution.equalsIgnoreCase("720P")) {
				rb1.setChecked(true);
				checkbox.setChecked(true);
			} else if(resolution.equalsIgnoreCase("WVGA")) {
				rb2.setChecked(true);
				checkbox.setChecked(false);
			} else if(resolution.equalsIgnoreCase("WQVGA")) {
				rb3.setChecked(true);
				checkbox.setChecked(false);
			}
		}

	}
	
	public String checkedRadioValue()
	{
		// Returned as null when no button is checked.
		String resolution = null;

		if(rb1.isChecked())
		{
			// The upper-case form is returned, so a stored "wvga" is read back as "WVGA".
			resolution ="720P";
			flag = 1;
			checkbox.setChecked(true);
		}
		else if(rb2.isChecked())
		{
			resolution= "WVGA";
			flag=0;
			checkbox.setChecked(false);
		}

		else if(rb3.isChecked())
		{
			resolution= "WQVGA";
			flag=0;
			checkbox.setChecked(false);
		}

		return resolution;
	}

	public void setDefault(boolean isChecked)
	{
		// Only true acts; false keeps the current selection.
		if(isChecked)
		{
			rb1.setChecked(isChecked);
		}
	}

	@Override
	public void gotoPreviousScreen()
	{
		FragmentLiveStreaming fragmentObj = new FragmentLiveStreaming();
		// Removes this fragment and adds a new FragmentLiveStreaming in one transaction, with no
		// back-stack entry.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.remove(this);
		ft.add(R.id.ll_fragments_container, fragmentObj, "Fragment_Live_Streaming");
		ft.commit();
	}

	@Override
	public void onBackPress()
	{
		if (_resolutionController.isSettingsChanged())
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
		_resolutionController.unregisterNotifier();
		super.onDestroy();
	}

	@Override
	protected void dialogOkButtonClicked()
	{
		// Save is disabled and the notifier registered before the camera and server saves start;
		// onDestroy unregisters it.
		changeSaveButtonState(false);
		_resolutionController.registerNotifier();
		_resolutionController.saveSettingsToCamera();
		_resolutionController.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_LIVE_STREAMING_RESOLUTION);
	}


}
