/*
 * Lets the user choose the live-stream image orientation from four radio buttons plus a default
 * checkbox, and one ImageFlipController handles the events. The options map to codes 1 to 4, where
 * code 1 is the default none option. _setRadioButton checks the button for the controller's stored
 * code, and checkedRadioValue turns the checked button back into its code while syncing the
 * checkbox and flag. Back asks to save when the controller reports a change, and otherwise returns
 * to FragmentLiveStreaming.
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
import com.fenvedex.thehome.ui.controller.ImageFlipController;
import com.fenvedex.thehome.ui.controller.SettingsBaseController;

public class FragmentLiveStreamingImageFlip extends FragmentSettingsBase
{

	public int flag = 0; 
	/**
	 * Hold the label text last read by checkedRadioValue; horz_flip is reused for the fourth
	 * button's label.
	 */
	String none, vertical_flip, horz_flip, rot_clk;
	private RadioButton _rb1, _rb2, _rb3, _rb4;
	private CheckBox _checkbox;
	/**
	 * Code last read from the controller by _setRadioButton.
	 */
	private int _liveStreamingImageFlip;
	private ImageFlipController _imageFlipController = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.camera_setting_imageflip, container, false);
		_imageFlipController = new ImageFlipController(this);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		initializeTitleBar(view, R.string.title_video_settings);

		RadioGroup radio = (RadioGroup) view.findViewById(R.id.radio_resolution);
		_checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);

		_rb1 = (RadioButton) radio.findViewById(R.id.radio_1);
		_rb2 = (RadioButton) radio.findViewById(R.id.radio_2);
		_rb3 = (RadioButton) radio.findViewById(R.id.radio_3);
		_rb4 = (RadioButton) radio.findViewById(R.id.radio_4);
		_rb1.setOnClickListener(_imageFlipController);
		_rb2.setOnClickListener(_imageFlipController);
		_rb3.setOnClickListener(_imageFlipController);
		_rb4.setOnClickListener(_imageFlipController);

		// Runs before the checkbox listener is attached, so loading code 1 ticks the checkbox
		// without notifying the controller.
		_setRadioButton();
		_checkbox.setOnCheckedChangeListener(_imageFlipController);


		// initialize save button and progress bar.
		ivSave = (ImageView) view.findViewById(R.id.iv_save);
		ivSave.setOnClickListener(_imageFlipController);
		pbSave = (ProgressBar) view.findViewById(R.id.pb_save);

		//initialize imageView back.
		ImageView iv_back = (ImageView) view.findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(_imageFlipController);

		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(_imageFlipController);

		return view;
	}

	public int checkedRadioValue()
	{
		// Stays 0 when nothing is checked or when the checked button's label does not match its
		// expected string.
		int radioValue = 0;

		// These are separate ifs, not else-if: if several buttons were checked, the last matching
		// one would decide the value, flag and checkbox.
		if(_rb1.isChecked())
		{
			flag=1;
			none=_rb1.getText().toString();
			// Code 1 needs the label to equal the none string; on a mismatch the result stays 0,
			// though flag and checkbox still mark the default.
			if(none.equals(getString(R.string.none)))
			{
				radioValue =  1;
			}
			_checkbox.setChecked(true);
		}

		if(_rb2.isChecked())
		{
			flag=0;
			vertical_flip=_rb2.getText().toString();
			if(vertical_flip.equals(getString(R.string.vertical_flip)))
			{
				radioValue = 2;
			}
			_checkbox.setChecked(false);
		}

		if(_rb3.isChecked())
		{
			flag=0;
			horz_flip=_rb3.getText().toString();
			if(horz_flip.equals(getString(R.string.horizontal_flip)))
			{
				radioValue = 3;
			}
			_checkbox.setChecked(false);
		}

		if(_rb4.isChecked())
		{
			flag=0;
			horz_flip=_rb4.getText().toString();
			// The fourth button is compared with the center_rotate string, giving code 4.
			if(horz_flip.equals(getString(R.string.center_rotate)))
			{
				radioValue = 4;
			}
			_checkbox.setChecked(false);
		}

		return radioValue;
	}

	private void _setRadioButton()
	{
		_liveStreamingImageFlip=_imageFlipController.getLiveStreamingImageFlipValue();

		// A stored 0, or any value outside 1 to 4, leaves every button unchecked.
		if(_liveStreamingImageFlip!=0)
		{
			// Only code 1 ticks the checkbox; codes 2 to 4 leave it as the layout set it.
			if(_liveStreamingImageFlip==1)
			{
				_rb1.setChecked(true);
				_checkbox.setChecked(true);
			}

			if(_liveStreamingImageFlip==2)
			{
				_rb2.setChecked(true);
			}

			if(_liveStreamingImageFlip==3)
			{
				_rb3.setChecked(true);
			}

			if(_liveStreamingImageFlip==4)
			{
				_rb4.setChecked(true);
			}
		}
	}

	public void setDefault(boolean isChecked)
	{
		// Only true acts; false keeps the current selection.
		if(isChecked)
		{
			_rb1.setChecked(isChecked);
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
		if (_imageFlipController.isSettingsChanged())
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
		_imageFlipController.unregisterNotifier();
		super.onDestroy();
	}

	@Override
	protected void dialogOkButtonClicked()
	{
		changeSaveButtonState(false);
		_imageFlipController.registerNotifier();
		_imageFlipController.saveSettingsToCamera();
		_imageFlipController.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_LIVE_STREAMING_IMAGE_FLIP);
	}


}
