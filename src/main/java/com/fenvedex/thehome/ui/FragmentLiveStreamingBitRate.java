/*
 * Lets the user set the live-stream bit rate of the camera selected in VCCameraList with a seek
 * bar and a default checkbox, and one BitRateController handles all of the screen's events. initUI
 * loads the stored rate into the widgets before it attaches the controller as listener. Back asks
 * to save when the controller reports a change, and otherwise returns to FragmentLiveStreaming.
 * Confirming the dialog disables save, registers the controller's notifier and saves to both
 * camera and server.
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

import androidx.fragment.app.FragmentTransaction;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.BitRateController;
import com.fenvedex.thehome.ui.controller.SettingsBaseController;

public class FragmentLiveStreamingBitRate extends FragmentSettingsBase
{

	private SeekBar seekbar;
	private TextView textProgress;
	private CheckBox _checkbox; 
	private BitRateController _bitRateController = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// Get the root view of the layout.
		View rootView = inflater.inflate(R.layout.camera_setting_bitrate,container, false);

		// Must run before initUI, which hands this controller to every listener it sets; built
		// later, those views would get null listeners.
		_bitRateController = new BitRateController(this);
		FontUtils.setRobotoFont(getActivity(), rootView);
		setHasOptionsMenu(false);
		initializeTitleBar(rootView, R.string.title_video_settings);
		this.initUI(rootView);

		// Focusable in touch mode and focused so that key presses, such as the back key, reach the
		// controller set as OnKeyListener below.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(_bitRateController);

		return rootView;
	}

	/**
	 * method to initialize UI objects.
	 */
	private void initUI(View rootView)
	{


		//initialize imageView back.
		ImageView iv_back = (ImageView) rootView.findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(_bitRateController);

		seekbar = (SeekBar) rootView.findViewById(R.id.sb_sensitivity);
		// SeekBar clamps progress to this maximum, so a stored rate of 5000 would show 5000 in the
		// text but a full bar.
		seekbar.setMax(4000);
		textProgress = (TextView) rootView.findViewById(R.id.tv_set_value);
		_checkbox = (CheckBox) rootView.findViewById(R.id.cb_set_default);
		TextView t1 = (TextView) rootView.findViewById(R.id.tv_low);
		t1.setText(getString(R.string.live_streaming_bitrate_low));
		int bitRate = this.getCameraBitRateValue();
		// Both branches fill the text and the bar the same way; only a rate equal to the default
		// constant also ticks the checkbox.
		if(bitRate == AppConstants.LIVE_STREAMING_BIT_RATE)
		{
			this.setSeekBarTextValue(bitRate);
			this.setSeekBarValue(bitRate);
			_checkbox.setChecked(true);
		}
		else
		{
			this.setSeekBarTextValue(bitRate);
			this.setSeekBarValue(bitRate);
		}

		// Listeners are attached after the initial values are set, so loading the stored rate does
		// not notify the controller as if the user had changed it.
		_checkbox.setOnCheckedChangeListener(_bitRateController);
		seekbar.setOnSeekBarChangeListener(_bitRateController);
		
		
		// initialize save button and progress bar.
		ivSave = (ImageView) rootView.findViewById(R.id.iv_save);
		ivSave.setVisibility(View.VISIBLE);
		ivSave.setOnClickListener(_bitRateController);
		pbSave = (ProgressBar) rootView.findViewById(R.id.pb_save);
	}


	public void setSeekBarTextValue(int value)
	{
		String valueText = "" + value;
		textProgress.setText(valueText);
	}

	public void setSeekBarValue(int value)
	{
		seekbar.setProgress(value);
	}

	public int getCameraBitRateValue()
	{
		String macID = VCCameraList.getInstance().getSelectedCameraId();
		return VCCameraList.getInstance().getCameraById(macID).getStream0BitrateValue();
	}


	public boolean isCheckedCheckbox()
	{
		return _checkbox.isChecked();
	}

	@Override
	public void gotoPreviousScreen()
	{
		// Swaps screens by removing this fragment and adding a new FragmentLiveStreaming to the
		// container, without a back-stack entry.
		FragmentLiveStreaming fragmentObj = new FragmentLiveStreaming();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.remove(this);
		ft.add(R.id.ll_fragments_container, fragmentObj, "Fragment_Live_Streaming");
		ft.commit();
	}

	@Override
	public void onBackPress()
	{
		if (_bitRateController.isSettingsChanged())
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
		_bitRateController.unregisterNotifier();
		super.onDestroy();
	}

	@Override
	protected void dialogOkButtonClicked()
	{
		changeSaveButtonState(false);
		// The notifier is registered before both saves start and stays registered until onDestroy
		// unregisters it.
		_bitRateController.registerNotifier();
		_bitRateController.saveSettingsToCamera();
		_bitRateController.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_LIVE_STREAMING_BITRATE);
	}


	public void setDefaultBitRateChecked(boolean isChecked)
	{
		// With the controller attached as listener, a change of checked state here is reported to
		// it.
		_checkbox.setChecked(isChecked);
	}

}
