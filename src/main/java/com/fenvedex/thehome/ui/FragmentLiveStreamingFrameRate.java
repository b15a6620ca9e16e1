/*
 * Lets the user pick the live-stream frame rate from four radio buttons plus a default checkbox,
 * and one FrameRateController handles the events. setRadioButton checks the button that matches
 * the controller's stored rate. checkedRadioValue reads the choice back as a number and keeps the
 * checkbox and flag in step. rb1 is the default and stands for 30 frames per second, while rb2 to
 * rb4 carry their rate in their label text. Back asks to save when the controller reports a
 * change, and otherwise returns to FragmentLiveStreaming.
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
import com.fenvedex.thehome.ui.controller.FrameRateController;
import com.fenvedex.thehome.ui.controller.SettingsBaseController;

public class FragmentLiveStreamingFrameRate extends FragmentSettingsBase
{
	private RadioButton rb1, rb2, rb3, rb4;
	private CheckBox checkbox;
	/**
	 * Public; checkedRadioValue sets it to 1 for the default button and 0 for the others, and
	 * leaves it unchanged when no button is checked.
	 */
	public int flag = 0;
	private FrameRateController _frameRateController = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootViewObj = inflater.inflate(R.layout.camera_setting_framerate, container, false);
		_frameRateController = new FrameRateController(this);
		FontUtils.setRobotoFont(getActivity(), rootViewObj);
		setHasOptionsMenu(false);
		initializeTitleBar(rootViewObj, R.string.title_video_settings);


		RadioGroup radio = (RadioGroup) rootViewObj.findViewById(R.id.radio_resolution);
		checkbox = (CheckBox) rootViewObj.findViewById(R.id.cb_set_default);

		rb1 = (RadioButton) radio.findViewById(R.id.radio_0);
		rb2 = (RadioButton) radio.findViewById(R.id.radio_15);
		rb3 = (RadioButton) radio.findViewById(R.id.radio_10);
		rb4 = (RadioButton) radio.findViewById(R.id.radio_5);
		rb1.setOnClickListener(_frameRateController);
		rb2.setOnClickListener(_frameRateController);
		rb3.setOnClickListener(_frameRateController);
		rb4.setOnClickListener(_frameRateController);
		// Runs before the checkbox listener is attached, so ticking the checkbox while loading
		// does not notify the controller.
		setRadioButton();
		checkbox.setOnCheckedChangeListener(_frameRateController);


		rootViewObj.setFocusableInTouchMode(true);
		rootViewObj.requestFocus();
		rootViewObj.setOnKeyListener(_frameRateController);

		//initialize imageView back.
		ImageView iv_back = (ImageView) rootViewObj.findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(_frameRateController);


		// initialize save button and progress bar.
		ivSave = (ImageView) rootViewObj.findViewById(R.id.iv_save);
		ivSave.setOnClickListener(_frameRateController);
		pbSave = (ProgressBar) rootViewObj.findViewById(R.id.pb_save);

		return rootViewObj;
	}

	public int checkedRadioValue()
	{
		// Stays 0 when no button is checked.
		int radioValue = 0;

		// the default option stands for 30 frames per second
		if(rb1.isChecked())
		{
			radioValue =  30;
			flag = 1;
			// Reading the value also syncs the checkbox; with the controller attached, a change of
			// state here notifies it.
			checkbox.setChecked(true);
		}

		else if(rb2.isChecked())
		{
			// parseInt throws NumberFormatException if the label is not a plain integer.
			radioValue = Integer.parseInt(rb2.getText().toString());
			flag = 0;
			checkbox.setChecked(false);
		}

		else if(rb3.isChecked())
		{
			radioValue = Integer.parseInt(rb3.getText().toString());
			flag = 0;
			checkbox.setChecked(false);
		}

		else if(rb4.isChecked())
		{
			radioValue = Integer.parseInt(rb4.getText().toString());
			flag = 0;
			checkbox.setChecked(false);
		}

		return radioValue;
	}

	public void setRadioButton()
	{
		int rb2Val = Integer.parseInt(rb2.getText().toString());
		int rb3Val = Integer.parseInt(rb3.getText().toString());
		int rb4Val = Integer.parseInt(rb4.getText().toString());


		// Labels are parsed first so the stored rate can be matched against them; for example,
		// with labels 15, 10 and 5, a stored 10 checks rb3.
		int frameRate = _frameRateController.getLiveStreamingFrameRateValue();

		// A stored 0 leaves every button unchecked.
		if (frameRate != 0)
		{
			if(frameRate == rb2Val)
			{
				rb2.setChecked(true);
			}
			else if(frameRate == rb3Val)
			{
				rb3.setChecked(true);
			}
			else if(frameRate == rb4Val)
			{
				rb4.setChecked(true);
			}
			else{
				// Any other nonzero rate, such as 30 or 25, falls back to the default button and
				// ticks the checkbox.
				rb1.setChecked(true);
				checkbox.setChecked(true);
			}
		}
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
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.remove(this);
		ft.add(R.id.ll_fragments_container, fragmentObj, "Fragment_Live_Streaming");
		ft.commit();
	}

	@Override
	public void onBackPress()
	{
		if (_frameRateController.isSettingsChanged())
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
		_frameRateController.unregisterNotifier();
		super.onDestroy();
	}

	@Override
	protected void dialogOkButtonClicked()
	{
		changeSaveButtonState(false);
		_frameRateController.registerNotifier();
		_frameRateController.saveSettingsToCamera();
		_frameRateController.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_LIVE_STREAMING_FRAMERATE);
	}

}
