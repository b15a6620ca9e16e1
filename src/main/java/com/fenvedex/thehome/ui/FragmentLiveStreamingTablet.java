/*
 * A tablet settings screen for the selected camera's live-streaming options: resolution, bit rate,
 * frame rate, adaptive bit rate and image flip. onCreateView inflates the layout and creates a
 * LiveStreamingTabletController bound to this fragment. Each _init*Component step wires its
 * widgets' listeners to that controller and then fills them from the controller's current values.
 * Each option group has a "set default" checkbox that stays in step with whether the group's
 * default option is selected. Saving registers the controller's notifier, disables the save button
 * and pushes the settings to the camera and then to the server; onDestroy unregisters the
 * notifier.
 */
package com.fenvedex.thehome.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.LiveStreamingTabletController;
import com.fenvedex.thehome.ui.controller.SettingsBaseController;

public class FragmentLiveStreamingTablet extends FragmentSettingsBase
{
	private View _view;
	/**
	 * Created in onCreateView before _initUI, because every listener registration and every
	 * _setRadioButton call reads from it.
	 */
	private LiveStreamingTabletController _controller;
	/**
	 * Set to 1 by checkedRadioValue when the group's first option is selected and 0 otherwise;
	 * public, so other classes can read them.
	 */
	public int resolutionFlag = 0;
	public int flagFrameRate = 0;
	public int flagAdaptiveBitRate = 0;
	public int flagImageFlip = 0;
	public CheckBox _cbResolution;
	public CheckBox _cbAdaptiveBitRate;
	public CheckBox _cbImageFlip;
	private CheckBox _cbFrameRate;
	private CheckBox _cbBitRate;
	private SeekBar _sbBitRate;
	private TextView _tvBitRateProgress;
	private LinearLayout _llBitRate;	
	private RadioButton _rb1Resolution;
	private RadioButton _rb2Resolution;
	private RadioButton _rb3Resolution;
	private RadioButton _rb1AdaptiveBitRate;
	private RadioButton _rb2AdaptiveBitRate;
	private RadioButton _rb1ImageFlip;
	private RadioButton _rb2ImageFlip;	
	private RadioButton _rb3ImageFlip;
	private RadioButton _rb4ImageFlip;
	private RadioButton _rb1FrameRate;
	private RadioButton _rb2FrameRate;	
	private RadioButton _rb3FrameRate;
	private RadioButton _rb4FrameRate;
	/**
	 * Last image-flip code read from the controller, from 1 to 4 when it matches a button.
	 */
	private int _liveStreamingImageFlip;
	/**
	 * Scratch copies of radio button labels, filled by checkedRadioValue; horz_flip holds the
	 * fourth flip label as well as the third.
	 */
	String none;
	String vertical_flip;
	String horz_flip;
	String rot_clk;
	private String _enableAdaptiveBitRate;
	private String _disableAdaptiveBitRate;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		_view = inflater.inflate(R.layout.live_streaming_tablet, container, false);
		// Must come before _initUI, which registers this controller as a listener and queries it
		// for initial values.
		_controller = new LiveStreamingTabletController(this);
		FontUtils.setRobotoFont(getActivity(), _view);		
		setHasOptionsMenu(false);
		_initUI();
		// Focus is requested so that key events on the root view reach the controller through the
		// key listener.
		_view.setFocusableInTouchMode(true);
		_view.requestFocus();
		_view.setOnKeyListener(_controller);				
		return _view;
	}

	private void _initUI()
	{
		pbSave = (ProgressBar)_view.findViewById(R.id.pb_save_live_stream_tablet);
		ivSave = (ImageView)_view.findViewById(R.id.iv_save_live_stream_tablet);
		ivSave.setOnClickListener(_controller);
		
		_initResolutionComponent();
		_initBitRateComponent();
		// Must run after _initBitRateComponent, which assigns _llBitRate; called earlier, it would
		// pass null.
		_adjustViews(getResources().getConfiguration().orientation);
		_initFrameRateComponent();
		_initAdaptiveBitRateComponent();
		_initImageFlipComponent();
		initializeTitleBar(_view, R.string.live_streaming);
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onBackPress()
	{		
		// Unsaved changes prompt the save dialog, whose OK path is dialogOkButtonClicked;
		// otherwise gotoPreviousScreen runs directly.
		if(_controller.isSettingsChanged())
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
		// Pairs with registerNotifier in dialogOkButtonClicked.
		_controller.unregisterNotifier();
		super.onDestroy();
	}

	@Override
	public void gotoPreviousScreen()
	{		
	}
	
	private void _initResolutionComponent()
	{
		_cbResolution = (CheckBox)_view.findViewById(R.id.cb_set_default_resolution_tablet);
		_cbResolution.setOnCheckedChangeListener(_controller);
		RadioGroup rgResolution = (RadioGroup)_view.findViewById(R.id.radio_resolution);
		// The first resolution button counts as the default and is tied to _cbResolution.
		_rb1Resolution = (RadioButton)rgResolution.findViewById(R.id.radio_720p);
		_rb2Resolution = (RadioButton)rgResolution.findViewById(R.id.radio_wvga);
		_rb3Resolution = (RadioButton)rgResolution.findViewById(R.id.radio_wqvga);
		_rb1Resolution.setOnClickListener(_controller);
		_rb2Resolution.setOnClickListener(_controller);
		_rb3Resolution.setOnClickListener(_controller);
		// The listeners are already attached, so the checkbox changes made here reach the
		// controller.
		_setRadioButton(110);
	}
	
	private void _initImageFlipComponent()
	{
		_cbImageFlip = (CheckBox)_view.findViewById(R.id.cb_set_default_image_flip_tablet);
		_cbImageFlip.setOnCheckedChangeListener(_controller);
		RadioGroup rgImageFlip = (RadioGroup)_view.findViewById(R.id.radio_image_flip);
		_rb1ImageFlip = (RadioButton)rgImageFlip.findViewById(R.id.radio_img_flip_1);
		_rb2ImageFlip = (RadioButton)rgImageFlip.findViewById(R.id.radio_img_flip_2);
		_rb3ImageFlip = (RadioButton)rgImageFlip.findViewById(R.id.radio_img_flip_3);
		_rb4ImageFlip = (RadioButton)rgImageFlip.findViewById(R.id.radio_img_flip_4);
		_rb1ImageFlip.setOnClickListener(_controller);
		_rb2ImageFlip.setOnClickListener(_controller);
		_rb3ImageFlip.setOnClickListener(_controller);
		_rb4ImageFlip.setOnClickListener(_controller);
		_setRadioButton(117);
	}
	
	private void _initFrameRateComponent()
	{
		_cbFrameRate = (CheckBox)_view.findViewById(R.id.cb_set_default_frame_rate_tablet);
		_cbFrameRate.setOnCheckedChangeListener(_controller);
		RadioGroup rgFrameRate = (RadioGroup)_view.findViewById(R.id.radio_frame_rate_tablet);
		// The first frame-rate button's label is never parsed; the other three labels are parsed
		// as integers in _setRadioButton.
		_rb1FrameRate = (RadioButton)rgFrameRate.findViewById(R.id.radio_0);
		_rb2FrameRate = (RadioButton)rgFrameRate.findViewById(R.id.radio_15);
		_rb3FrameRate = (RadioButton)rgFrameRate.findViewById(R.id.radio_10);
		_rb4FrameRate = (RadioButton)rgFrameRate.findViewById(R.id.radio_5);
		_rb1FrameRate.setOnClickListener(_controller);
		_rb2FrameRate.setOnClickListener(_controller);
		_rb3FrameRate.setOnClickListener(_controller);
		_rb4FrameRate.setOnClickListener(_controller);
		_setRadioButton(114);
	}
	
	private void _initBitRateComponent()
	{
		_llBitRate = (LinearLayout)_view.findViewById(R.id.ll_bit_rate);
		_tvBitRateProgress = (TextView)_view.findViewById(R.id.tv_set_value_bit_rate_tablet);
		_cbBitRate = (CheckBox)_view.findViewById(R.id.cb_set_default_bit_rate_tablet);
		_cbBitRate.setOnCheckedChangeListener(_controller);
		_sbBitRate = (SeekBar)_view.findViewById(R.id.sb_bit_rate_tablet);
		_sbBitRate.setOnSeekBarChangeListener(_controller);
		// The progress is the bit rate itself, from 0 to 4000, shown in Kbps by
		// setSeekBarTextValue.
		_sbBitRate.setMax(4000);
		((TextView)_view.findViewById(R.id.tv_low_bit_rate_tablet)).setText(getString(R.string.live_streaming_bitrate_low));
		((TextView)_view.findViewById(R.id.tv_high_bit_rate_tablet)).setText(getString(R.string.live_streaming_bitrate_high));		
		
		String selectedCamera = VCCameraList.getInstance().getSelectedCameraId();
		// The result of getCameraById is used without a null check, so a selected camera ID must
		// exist in VCCameraList.
		int bitRate = VCCameraList.getInstance().getCameraById(selectedCamera).getStream0BitrateValue();
		setSeekBarTextValue(bitRate, 112);
		setSeekBarValue(bitRate, 112);	
		// The default checkbox is checked only for an exact match with the constant. Its listener
		// is already attached, so the controller is notified.
		if (bitRate == AppConstants.LIVE_STREAMING_BIT_RATE)
		{
			_cbBitRate.setChecked(true);
		}
		
	}
	
	private void _initAdaptiveBitRateComponent()
	{
		_cbAdaptiveBitRate = (CheckBox)_view.findViewById(R.id.cb_set_default_adpative_bit_rate_tablet);
		_cbAdaptiveBitRate.setOnCheckedChangeListener(_controller);
		RadioGroup rgAdaptiveBitRate = (RadioGroup)_view.findViewById(R.id.radio_monitor_light);
		_rb1AdaptiveBitRate = (RadioButton)rgAdaptiveBitRate.findViewById(R.id.radio_disable);
		_rb2AdaptiveBitRate = (RadioButton)rgAdaptiveBitRate.findViewById(R.id.radio_enable);
		_rb1AdaptiveBitRate.setOnClickListener(_controller);
		_rb2AdaptiveBitRate.setOnClickListener(_controller);		
		_setRadioButton(116);
	}
	
	/**
	 * Only key 112 (bit rate) is handled; any other key is ignored.
	 */
	public void setSeekBarTextValue(int value, int key)
	{
		if(112 == key)
		{
			_tvBitRateProgress.setText(value + " Kbps");
		}
	}
	
	public void setSeekBarValue(int value, int key)
	{
		if(key == 112)
		{
			_sbBitRate.setProgress(value);
		}
	}
	
	// Setting keys: 110 resolution, 114 frame rate, 116 adaptive bit rate, 117 image flip
	private void _setRadioButton(int setting)
	{
		switch(setting)
		{
			case 110:
				// The match is case-insensitive. An empty or unrecognised value leaves every
				// resolution button and the checkbox as the layout set them.
				String value = _controller.getLiveStreamingResolutionValue();
				if(!TextUtils.isEmpty(value))
				{
					if("720P".equalsIgnoreCase(value))
					{
						_rb1Resolution.setChecked(true);
						_cbResolution.setChecked(true);
					}
					else if("WVGA".equalsIgnoreCase(value))
					{
						_rb2Resolution.setChecked(true);	
						_cbResolution.setChecked(false);
					}
					else if("WQVGA".equalsIgnoreCase(value))
					{
						_rb3Resolution.setChecked(true);	
						_cbResolution.setChecked(false);
					}
				}
				break;
			case 114:
				// The labels of buttons 2 to 4 are the frame-rate values, so a non-numeric label
				// throws NumberFormatException. For example, if the third label is "10" and the
				// controller returns 10, button 3 is checked and the default box is cleared.
				int frate2 = Integer.parseInt(_rb2FrameRate.getText().toString());
				int frate3 = Integer.parseInt(_rb3FrameRate.getText().toString());
				int frate4 = Integer.parseInt(_rb4FrameRate.getText().toString());
				
				int numberRadioValue = _controller.getLiveStreamingFrameRateValue();
				if(numberRadioValue == frate2)
				{
					_rb2FrameRate.setChecked(true);
					_cbFrameRate.setChecked(false);
				}
				else
				if(numberRadioValue == frate3)
				{
					_rb3FrameRate.setChecked(true);
					_cbFrameRate.setChecked(false);
				}
				else
				if(numberRadioValue == frate4)
				{
					_rb4FrameRate.setChecked(true);
					_cbFrameRate.setChecked(false);
				}
				else
				{
					// Any value that matches none of the parsed labels falls back to the first
					// button with the default box checked.
					_rb1FrameRate.setChecked(true);	
					_cbFrameRate.setChecked(true);
				}
				break;
			case 117:
				// Only codes 1 to 4 select a button; any other code leaves the group and the
				// checkbox unchanged.
				_liveStreamingImageFlip = _controller.getLiveStreamingImageFlipValue();
				if(_liveStreamingImageFlip == 1)
				{
					_rb1ImageFlip.setChecked(true);
					_cbImageFlip.setChecked(true);
				}
				else
				if(_liveStreamingImageFlip == 2)
				{
					_rb2ImageFlip.setChecked(true);
					_cbImageFlip.setChecked(false);
				}
				else
				if(_liveStreamingImageFlip == 3)
				{
					_rb3ImageFlip.setChecked(true);
					_cbImageFlip.setChecked(false);
				}
				else
				if(_liveStreamingImageFlip == 4)
				{
					_rb4ImageFlip.setChecked(true);
					_cbImageFlip.setChecked(false);
				}
				break;
			case 116:
				// For adaptive bit rate, the default is "enable" (the second button), unlike the
				// other groups.
				if (_controller.getAdaptiveBitrateValue())
				{
					_rb2AdaptiveBitRate.setChecked(true);
					_cbAdaptiveBitRate.setChecked(true);
				}
				else
				{
					_rb1AdaptiveBitRate.setChecked(true);
					_cbAdaptiveBitRate.setChecked(false);
				}
				break;
		}
	}
	
	/**
	 * Returns the code for the selected option of the given group and syncs its flag and default
	 * checkbox. It returns null when nothing is selected. For image flip and adaptive bit rate it
	 * also returns null when the selected button's label differs from the expected string
	 * resource, although the flag and checkbox are still updated.
	 */
	public String checkedRadioValue(int setting)
	{
		String returnValue = null;
		
		switch (setting)
		{
			case 110:
				if (_rb1Resolution.isChecked())
				{
					resolutionFlag = 1;
					_cbResolution.setChecked(true);
					returnValue = "720P";
				}
				else if (_rb2Resolution.isChecked())
				{
					resolutionFlag = 0;
					_cbResolution.setChecked(false);
					returnValue = "WVGA";
				}
				else if (_rb3Resolution.isChecked())
				{
					resolutionFlag = 0;	
					_cbResolution.setChecked(false);
					returnValue = "WQVGA";
				}
				break;
			case 114:
				if (_rb1FrameRate.isChecked())
				{
					flagFrameRate = 1;
					_cbFrameRate.setChecked(true);
					// The first frame-rate button returns the literal "30" rather than its label.
					returnValue = "30";
				}
				else if (_rb2FrameRate.isChecked())
				{
					flagFrameRate = 0;
					returnValue = _rb2FrameRate.getText().toString();
					_cbFrameRate.setChecked(false);
				}
				else if (_rb3FrameRate.isChecked())
				{
					flagFrameRate = 0;
					returnValue = _rb3FrameRate.getText().toString();
					_cbFrameRate.setChecked(false);
				}
				else if (_rb4FrameRate.isChecked())
				{
					flagFrameRate = 0;
					returnValue = _rb4FrameRate.getText().toString();
					_cbFrameRate.setChecked(false);
				}
				break;
			case 117:
				if (_rb1ImageFlip.isChecked())
				{
					flagImageFlip = 1;
					none = _rb1ImageFlip.getText().toString(); 
					if (none.equals(getString(R.string.none)))
					{						
						returnValue = "1";
					}
					_cbImageFlip.setChecked(true);
				}
				else if (_rb2ImageFlip.isChecked())
				{
					flagImageFlip = 0;
					vertical_flip = _rb2ImageFlip.getText().toString(); 
					if (vertical_flip.equals(getString(R.string.vertical_flip)))
					{						
						returnValue = "2";
					}
					_cbImageFlip.setChecked(false);
				}
				else if (_rb3ImageFlip.isChecked())
				{
					flagImageFlip = 0;
					horz_flip = _rb3ImageFlip.getText().toString();
					if (horz_flip.equals(getString(R.string.horizontal_flip)))
					{						
						returnValue = "3";
					}
					_cbImageFlip.setChecked(false);
				}
				else if (_rb4ImageFlip.isChecked())
				{
					flagImageFlip = 0;
					// Reuses horz_flip to hold the fourth button's label.
					horz_flip = _rb4ImageFlip.getText().toString();
					if (horz_flip.equals(getString(R.string.center_rotate)))
					{						
						returnValue = "4";
					}
					_cbImageFlip.setChecked(false);
				}
				break;
			case 116:
				if (_rb1AdaptiveBitRate.isChecked())
				{
					flagAdaptiveBitRate = 1;
					_disableAdaptiveBitRate = _rb1AdaptiveBitRate.getText().toString();
					if (_disableAdaptiveBitRate.equals(getString(R.string.lbl_disable)))
					{
						returnValue = "0";
					}
					_cbAdaptiveBitRate.setChecked(false);
				}
				else if (_rb2AdaptiveBitRate.isChecked())
				{
					flagAdaptiveBitRate = 0;
					_enableAdaptiveBitRate = _rb2AdaptiveBitRate.getText().toString();
					if (_enableAdaptiveBitRate.equals(getString(R.string.lbl_enable)))
					{
						returnValue = "1";
					}
					_cbAdaptiveBitRate.setChecked(true);
				}
				
				break;		
		}
		return returnValue;
	}
	
	/**
	 * Checking a default box selects the group's default button; unchecking leaves the current
	 * selection alone.
	 */
	public void setDefault(boolean checked, int setting)
	{
		switch (setting)
		{
			case 110:
				if (checked)
				{
					_rb1Resolution.setChecked(true);
				}
				break;
			case 114:
				if (checked)
				{
					_rb1FrameRate.setChecked(true);
				}
				break;
			case 117:
				if (checked)
				{
					_rb1ImageFlip.setChecked(true);
				}
				break;
			case 116:
				if (checked)
				{
					_rb2AdaptiveBitRate.setChecked(true);
				}
				break;		
		}
	}
	
	@Override
	protected void dialogOkButtonClicked()
	{
		// The notifier is registered before anything is sent. Settings go to the camera first,
		// then to the server.
		_controller.registerNotifier();
		changeSaveButtonState(false);
		_controller.saveSettingsToCamera();
		_controller.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_LIVE_STREAMING_PARAMS);
	}
	
	/**
	 * Only the bit-rate row changes with orientation.
	 */
	private void _adjustViews(int orientation)
	{
		adjustLayoutOrientation(_llBitRate, orientation);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Re-lays out the bit-rate row for the new orientation without inflating the view again.
		_adjustViews(newConfig.orientation);
	}

	public void setDefaultBitrateChecked(boolean isChecked)
	{
		// CheckBox.setChecked fires the controller's listener only when the state actually
		// changes.
		_cbBitRate.setChecked(isChecked);
		
	}
}
