/*
 * Shows one anchored popup at a time over a fragment, with either camera controls (pan and tilt,
 * night vision, mic and speaker volume) or recorded-view choices (time interval, calendar date).
 * showToolTip closes any open popup, inflates the layout for the requested kind and wires its
 * views to this object as click and seek-bar listener. It then measures the layout and places it
 * just above the anchor. Clicks and slider releases update the camera found at construction and
 * send settings through DeviceManagementFacade or pan and tilt commands through
 * P2PManagementFacade, while interval and date choices call back into the hosting fragment. The
 * static popupType records the kind shown last and is shared by every instance.
 */
package com.fenvedex.thehome.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.CRSModel;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.utilities.CustomCalendarView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TooltipWindow implements OnClickListener, OnSeekBarChangeListener
{
	/**
	 * Created once per instance and reused: each showToolTip swaps its content view instead of
	 * building a new window.
	 */
	private PopupWindow tipWindow;
	/**
	 * Root of the layout inflated by the latest showToolTip; every init method finds its child
	 * views here, so it must be set before they run.
	 */
	private View contentView;
	private LayoutInflater inflater;
	
	public static final int TYPE_LIVE = 1; //DO NOT CHANGE ANY VALUES OF TYPES//
	public static final int TYPE_RECORDED = 2;
	
	/**
	 * Popup kinds passed to showToolTip; they are only compared with popType or popupType, never
	 * with type, so sharing values with TYPE_LIVE and TYPE_RECORDED does not clash.
	 */
	public static final int TYPE_PTZ = 1;
	public static final int TYPE_NV = 2;
	public static final int TYPE_AUDIO = 3;
	public static final int TYPE_INTERVAL = 4;
	public static final int TYPE_DATE = 5;
	private Fragment frament = null;
	
	/**
	 * Host kind; night vision clicks act only when this is TYPE_LIVE.
	 */
	private int type = TYPE_LIVE; 
	
	/**
	 * Static, so it holds the kind last shown by any instance; isTooltipShown and
	 * getViewJustification read it.
	 */
	public static int popupType = -1;
	
	private static final int MSG_DISMISS_TOOLTIP = 100;
	
	private VCCamera camera = null;
	
	/**
	 * Resolves the camera once from the currently selected id, so selecting another camera later
	 * does not change this window's camera; the mic, speaker and pan-tilt paths use it directly
	 * and need it to have been found here.
	 */
	public TooltipWindow(Fragment frament, int type)
	{
		this.frament = frament;
		this.type = type;
		this.tipWindow = new PopupWindow(frament.getActivity());
		this.inflater = (LayoutInflater) frament.getActivity().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
		
		String currentCameraID = VCCameraList.getInstance().getSelectedCameraId();
		camera = VCCameraList.getInstance().getCameraById(currentCameraID);
	}
	
	
	
	/**
	 * closePopUp runs first so only the newest popup stays open.
	 */
	void showToolTip(View anchor, int popType)
	{
		//Remove previous popup
		closePopUp();		
		
		int orientation = frament.getActivity().getResources().getConfiguration().orientation;
		
		
		// Set before measuring because getViewJustification switches on this static field, not on
		// the parameter.
		TooltipWindow.popupType = popType;
		switch(popType)
		{
			case TYPE_AUDIO:
			{
				
				
				contentView = inflater.inflate(R.layout.popup_audio_selector, null);	
				LinearLayout llPopUp = (LinearLayout)contentView.findViewById(R.id.ll_popup);
				
				if(orientation ==  Configuration.ORIENTATION_PORTRAIT){
					llPopUp.setBackgroundResource(R.drawable.img_audio_options);
				}else{
					llPopUp.setBackgroundResource(R.drawable.img_audio_options_land);
				}
				
				
				initAudioButton();
				
				
			}
			break;
			
			case TYPE_INTERVAL:
			{
				// The anchor is kept so a chosen interval can clear its selected state in onClick.
				intervalTextView = anchor;
				contentView = inflater.inflate(R.layout.popup_interval_selector, null);			
				initIntervalButton();
			}
			break;
			
			case TYPE_NV:
			{
				contentView = inflater.inflate(R.layout.popup_nv_selector, null);
				
				LinearLayout llPopUp = (LinearLayout)contentView.findViewById(R.id.ll_popup);
				
				if(orientation ==  Configuration.ORIENTATION_PORTRAIT){
					llPopUp.setBackgroundResource(R.drawable.img_night_vision_options);
				}else{
					llPopUp.setBackgroundResource(R.drawable.img_night_vision_options_land);
				}
				
				
				initNightVisionButton();
			}
			break;
			
			case TYPE_PTZ:
			{
				contentView = inflater.inflate(R.layout.popup_ptz_selector, null);	
				LinearLayout llPopUp = (LinearLayout)contentView.findViewById(R.id.ll_popup);
				
				if(orientation ==  Configuration.ORIENTATION_PORTRAIT){
					llPopUp.setBackgroundResource(R.drawable.img_ptz_options);
				}else{
					llPopUp.setBackgroundResource(R.drawable.img_ptz_options_land);
				}
				
				initPtzButton();
				
				
			}
			break;
			
			case TYPE_DATE:
			{
				// Kept as for the interval popup, though only interval clicks clear it.
				intervalTextView = anchor;
				contentView = inflater.inflate(R.layout.custom_date_layout, null);			
				initCalendar();
			}
			break;
		}
		
		tipWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		tipWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		tipWindow.setOutsideTouchable(true);
		tipWindow.setTouchable(true);
		// Not focusable, so the screen behind keeps input focus while the popup is open.
		tipWindow.setFocusable(false);
		// Transparent background, so only the inflated layout's own drawable is visible.
		tipWindow.setBackgroundDrawable(new ColorDrawable(0));
		tipWindow.setContentView(contentView);
		
		int[] location = new int[2];
				
		// Anchor bounds in screen coordinates, matching the absolute x and y that showAtLocation
		// takes with NO_GRAVITY.
		anchor.getLocationOnScreen(location);
		
		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());
		
		
		// Measured here because the popup is not laid out yet and its size is needed to place it.
		contentView.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

		int popupHeight = contentView.getMeasuredHeight();
		if(popupType == TYPE_INTERVAL)
		{
			// Interval popups sit 10 extra pixels higher above the anchor.
			popupHeight = popupHeight + 10;
		}
		
		int viewJuxtification = getViewJustification(contentView);
		
		// Example: anchor spanning x 100 to 200 with top 800, portrait PTZ popup 240 wide and 150
		// high; justification is 120, so x = 150 - 120 = 30 and y = 800 - 150 = 650, centring the
		// popup with its bottom on the anchor's top.
		int xPos = anchorRect.centerX() - viewJuxtification;
		int yPos = anchorRect.top - popupHeight;
		
		tipWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}
	
	/**
	 * Returns how far left of the anchor's centre the popup's left edge goes: 60 in landscape; in
	 * portrait, half the measured width for PTZ and interval so they centre, 50 for night vision
	 * and any other kind such as date, and width minus 50 for audio so the popup ends 50 pixels
	 * right of the centre. Must run after contentView.measure and after popupType is set.
	 */
	private int getViewJustification(View contentView) 
	{
		int orientation = frament.getActivity().getResources().getConfiguration().orientation;
		int justifPixels = 50;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			justifPixels = 60;
		}
		else
		{
			
			int arrowWidthElementPos = contentView.getMeasuredWidth();
			
			switch(popupType)
			{
				case TYPE_PTZ:
				{
					arrowWidthElementPos=arrowWidthElementPos/2;
				}
				break;
				
				case TYPE_NV:
				{
					arrowWidthElementPos=50;
				}
				break;
				
				case TYPE_AUDIO:
				{
					arrowWidthElementPos-=50;
				}
				break;
				case TYPE_INTERVAL:
				{
					arrowWidthElementPos=arrowWidthElementPos/2;
				}
				break;
				
				default:
					arrowWidthElementPos=50;
					break;
			}
			
			justifPixels = arrowWidthElementPos;
		}
		
		return justifPixels;
		
	}
	
	/**
	 * True only when this window is showing and the kind last shown, by any instance, equals
	 * popType.
	 */
	boolean isTooltipShown(int popType) 
	{
		boolean returnVal = false;
		
		if(tipWindow != null && tipWindow.isShowing() && popupType == popType)
	        returnVal = true;
		
		return returnVal;
	}
	
	void dismissTooltip() 
	{
		if (tipWindow != null && tipWindow.isShowing()) 
		{
	        tipWindow.dismiss();
	    }
	}
	
	/**
	 * Dismisses the popup on MSG_DISMISS_TOOLTIP and ignores other codes; built with the
	 * no-argument constructor, it runs on the looper of the thread that creates this object.
	 */
	Handler handler = new Handler() 
	{
	    @Override
	    public void handleMessage(Message msg) 
	    {
	        if (msg.what == MSG_DISMISS_TOOLTIP) 
	        {
	            if (tipWindow != null && tipWindow.isShowing()) 
	            {
	                tipWindow.dismiss();
	            }
	        }
	    }
	};
	
	ImageView ivPtzMinus;
	ImageView ivPtzPlus;
	ImageView ivPtzUp;
	ImageView ivPtzRight;
	ImageView ivPtzLeft;
	ImageView ivPtzDown;
	ImageView ivPtzReset;
	/**
	 * Each control routes its taps to onClick through this object.
	 */
	private void initPtzButton() 
	{
		ivPtzMinus = (ImageView) contentView.findViewById(R.id.btn_ptz_minus);
		ivPtzMinus.setOnClickListener(this);
		ivPtzPlus = (ImageView) contentView.findViewById(R.id.btn_ptz_plus);
		ivPtzPlus.setOnClickListener(this);
		ivPtzUp = (ImageView) contentView.findViewById(R.id.ptz_up);
		ivPtzUp.setOnClickListener(this);
		ivPtzDown = (ImageView) contentView.findViewById(R.id.ptz_down);
		ivPtzDown.setOnClickListener(this);
		ivPtzLeft = (ImageView) contentView.findViewById(R.id.ptz_left);
		ivPtzLeft.setOnClickListener(this);
		ivPtzRight = (ImageView) contentView.findViewById(R.id.ptz_right);
		ivPtzRight.setOnClickListener(this);
		ivPtzReset = (ImageView) contentView.findViewById(R.id.btn_ptz_reset);
		ivPtzReset.setOnClickListener(this);
		
	}
	
	ImageView ivNVAuto;
	ImageView ivNVOn;
	ImageView ivNVOff;

	private void initNightVisionButton() 
	{
		ivNVAuto = (ImageView) contentView.findViewById(R.id.iv_night_vision_auto);
		ivNVAuto.setOnClickListener(this);
		ivNVOff = (ImageView) contentView.findViewById(R.id.iv_night_vision_off);
		ivNVOff.setOnClickListener(this);
		ivNVOn = (ImageView) contentView.findViewById(R.id.iv_night_vision_on);
		ivNVOn.setOnClickListener(this);
		
		// Must follow the lookups above, since it sets the selected state of all three views.
		initNightVisionValues();
	}

	ImageView ivMic;
	ImageView ivSpeaker;
	
	SeekBar sbMicVolume;
	SeekBar sbSpeakerVolume;
	
	TextView tvMicVolume;
	TextView tvSpeakerVolume;
	TextView tvSpeakerVolumeMax;
	TextView tvMicVolumeMax;
	
	
	/**
	 * Slider maxima come from the camera before any progress is set, so the progress is not
	 * clamped to the default maximum of 100.
	 */
	private void initAudioButton() 
	{
		ivMic = (ImageView) contentView.findViewById(R.id.iv_mic);
		ivMic.setOnClickListener(this);
		ivSpeaker = (ImageView) contentView.findViewById(R.id.iv_speaker);
		ivSpeaker.setOnClickListener(this);
		
		sbMicVolume = (SeekBar) contentView.findViewById(R.id.sb_mic_volume);
		sbMicVolume.setMax(camera.MAX_MIC_VOL);
		sbMicVolume.setOnSeekBarChangeListener(this);
		
		tvMicVolumeMax = (TextView) contentView.findViewById(R.id.tv_mic_volume_max);
		tvMicVolumeMax.setText(""+camera.MAX_MIC_VOL);
		
		sbSpeakerVolume = (SeekBar) contentView.findViewById(R.id.sb_speaker_volume);
		sbSpeakerVolume.setMax(camera.MAX_SPK_VOL);
		sbSpeakerVolume.setOnSeekBarChangeListener(this);
		
		tvSpeakerVolumeMax = (TextView) contentView.findViewById(R.id.tv_speaker_volume_max);
		tvSpeakerVolumeMax.setText(""+camera.MAX_SPK_VOL);
		
		// Looked up before setMicVolume, which writes to it; the same order holds for the speaker
		// label.
		tvMicVolume = (TextView) contentView.findViewById(R.id.tv_mic_volume);
		setMicVolume();
		tvSpeakerVolume = (TextView) contentView.findViewById(R.id.tv_speaker_volume);
		setSpeakerVolume();
		
		// Applies the stored enabled flags to icons and sliders, which also sends each volume
		// again.
		initMicButtonValues();
		initSpeakerButtonValues();
	}
	
	/**
	 * The interval type is stored in CRSModel first so the fragment's refresh calls read the new
	 * value. Any exception, including a host that is not FragmentCRSRecordedView, is printed and
	 * skips the remaining steps.
	 */
	public void resetIntervals(int intervalType)
	{ 
		try
		{
			CRSModel.getInstance().setIntervalType(intervalType);
			((FragmentCRSRecordedView)frament).initSeekBar();
			((FragmentCRSRecordedView)frament).updateCRSTime(true);		
			((FragmentCRSRecordedView)frament).setTimeLineBarText();
			((FragmentCRSRecordedView)frament).setIntervalText();
			dismissTooltip();
			((FragmentCRSRecordedView)frament).showCRSData();
			((FragmentCRSRecordedView)frament).showCRSEvents();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	LinearLayout ll24Hrs, ll12Hrs, ll1Hrs, ll30Min, ll6Hrs;
	/**
	 * Anchor of the last interval or date popup, set in showToolTip.
	 */
	View intervalTextView = null;
	
	private void initIntervalButton() 
	{
		ll24Hrs = (LinearLayout) contentView.findViewById(R.id.ll_24hrs);
		ll24Hrs.setOnClickListener(this);
		
		ll12Hrs = (LinearLayout) contentView.findViewById(R.id.ll_12hrs);
		ll12Hrs.setOnClickListener(this);
		
		ll30Min = (LinearLayout) contentView.findViewById(R.id.ll_30mins);
		ll30Min.setOnClickListener(this);
		
		ll1Hrs = (LinearLayout) contentView.findViewById(R.id.ll_1hrs);
		ll1Hrs.setOnClickListener(this);
		
		ll6Hrs = (LinearLayout) contentView.findViewById(R.id.ll_6hrs);
		ll6Hrs.setOnClickListener(this);
	}
	
	private void initNightVisionValues()
	{
		// Stays -1 when no camera was found, matching none of the modes below.
		int currentNightVisionValue = -1;
		
		if(camera!=null)
		{
			currentNightVisionValue = camera.getImgDayNightMode();
		}
		
		// 0 = off, 1 = on, 2 = auto
		if(currentNightVisionValue == VCCamera.NIGHT_VISION_OFF)
		{
			ivNVOff.setSelected(true);
			ivNVAuto.setSelected(false);
			ivNVOn.setSelected(false);
		}
		else if(currentNightVisionValue == VCCamera.NIGHT_VISION_ON)
		{
			ivNVOff.setSelected(false);
			ivNVAuto.setSelected(false);
			ivNVOn.setSelected(true);
		}
		else if(currentNightVisionValue == VCCamera.NIGHT_VISION_AUTO)
		{
			ivNVOff.setSelected(false);
			ivNVAuto.setSelected(true);
			ivNVOn.setSelected(false);
		}
	}
	
	private void initCalendar()
	{
		CustomCalendarView calendar = (CustomCalendarView) contentView.findViewById(R.id.calendar_view);
		calendar.updateCalendar(null, null,-1);
		// OK passes the date to the host and always dismisses; cancel dismisses only when the host
		// is FragmentCRSRecordedView.
		calendar.setEventHandler(new CustomCalendarView.EventHandler() 
		{
		    @Override
		    public void onDayLongPress(Date date) 
		    {
		    	// show returned day
	            DateFormat df = SimpleDateFormat.getDateInstance();
	            Toast.makeText(frament.getActivity(), df.format(date), Toast.LENGTH_SHORT).show();
		    }

			@Override
			public void onOk(Date selectedDate) 
			{
				if(frament instanceof FragmentCRSRecordedView)
				{	
					((FragmentCRSRecordedView)frament).hideAllPopUpViews();
					((FragmentCRSRecordedView)frament).onSelectedDate(selectedDate);
				}
				
				dismissTooltip();
				
			}

			@Override
			public void onCnacel() 
			{
				if(frament instanceof FragmentCRSRecordedView)
				{
					((FragmentCRSRecordedView)frament).hideAllPopUpViews();
					dismissTooltip();
				}
			}
		});	
	}

	private void setMicStateToServer()
	{
		String request = camera.getMicEnableXml();
		DeviceManagementFacade.getInstance().updateDeviceSettings(camera.getCameraId(), request);
	}

	private void setSpeakerStateToServer()
	{
		String request = camera.getSpeakerEnableXml();
		DeviceManagementFacade.getInstance().updateDeviceSettings(camera.getCameraId(), request);
	}

	/**
	 * Pan and tilt taps send one command string per tap. Night vision taps ask the live fragment
	 * to apply the mode, then refresh the selection from the camera's stored mode. Mic and speaker
	 * taps flip the camera's flag and let the toggle method update the view and the server.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.ptz_up:
				P2PManagementFacade.getInstance().ptz(camera.getCameraId(), "TILT-UP");
				break;
			case R.id.ptz_right:
				P2PManagementFacade.getInstance().ptz(camera.getCameraId(), "PAN-RIGHT");
				break;
			case R.id.ptz_left:
				P2PManagementFacade.getInstance().ptz(camera.getCameraId(), "PAN-LEFT");
				break;
			case R.id.ptz_down:
				P2PManagementFacade.getInstance().ptz(camera.getCameraId(), "TILT-DOWN");
				break;
			case R.id.iv_night_vision_auto:
				// Ignored for recorded hosts; the cast needs the host to be FragmentLiveVideoNew.
				if(type == TYPE_LIVE)
				{
					((FragmentLiveVideoNew)frament).setNightVisionToCameraServer(VCCamera.NIGHT_VISION_AUTO);
					initNightVisionValues();
				}
				break;
			case R.id.iv_night_vision_off:
				if(type == TYPE_LIVE)
				{
					((FragmentLiveVideoNew)frament).setNightVisionToCameraServer(VCCamera.NIGHT_VISION_OFF);
					initNightVisionValues();
				}
				break;
			case R.id.iv_night_vision_on:
				if(type == TYPE_LIVE)
				{
					((FragmentLiveVideoNew)frament).setNightVisionToCameraServer(VCCamera.NIGHT_VISION_ON);
					initNightVisionValues();
				}
				break;
			case R.id.iv_mic:
				if(camera.isMicEnabled())
				{
					camera.setMicEnabled(false);
					toggleMicState(false);
				}
				else
				{
					camera.setMicEnabled(true);
					toggleMicState(true);
				}
				
				break;
			case R.id.iv_speaker:
				if(camera.isSpeakerEnabled())
				{
					camera.setSpeakerEnabled(false);
					toggleSpeakerState(false);
				}
				else
				{
					camera.setSpeakerEnabled(true);
					toggleSpeakerState(true);
				}
				
				break;
				
			case R.id.ll_24hrs:
				resetIntervals(CRSModel.INTERVAL_24HR);
				// Clears the anchor's highlight once the interval is chosen.
				intervalTextView.setSelected(false);
				break;
			case R.id.ll_12hrs:
				resetIntervals(CRSModel.INTERVAL_12HR);
				intervalTextView.setSelected(false);
				break;
			case R.id.ll_30mins:
				resetIntervals(CRSModel.INTERVAL_30MIN);
				intervalTextView.setSelected(false);
				break;
			case R.id.ll_1hrs:
				resetIntervals(CRSModel.INTERVAL_1HR);
				intervalTextView.setSelected(false);
				break;
			case R.id.ll_6hrs:
				resetIntervals(CRSModel.INTERVAL_6HR);
				intervalTextView.setSelected(false);
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * Turning the mic on restores DEFAULT_MIC_VOL only when the camera's mic volume is 0. Turning it
	 * off zeroes the volume. Both paths end in setMicVolume, which sends the volume to the server.
	 */
	public void toggleMicState(boolean isMicEnabled) 
	{
		VCLog.debug("GUI", "TooltipWindow: toggleMicState->"+isMicEnabled);
		if(isMicEnabled)
		{
			ivMic.setBackgroundResource(R.drawable.ic_mike_on_p);
			sbMicVolume.setEnabled(true);
			
			// A nonzero volume is kept when turning on, so the last chosen level returns.
			if(camera.getMicVolume() == 0)
			{
				sbMicVolume.setProgress(camera.DEFAULT_MIC_VOL);
				tvMicVolume.setText(""+camera.DEFAULT_MIC_VOL);
				
				camera.setMicVolume(camera.DEFAULT_MIC_VOL);
				camera.setMicEnabled(true);
			}
		
		}
		else
		{
			ivMic.setBackgroundResource(R.drawable.ic_mike_off_p);
			// The slider stays enabled while off, so dragging it up turns the mic back on through
			// onStopTrackingTouch.
			sbMicVolume.setEnabled(true);
			tvMicVolume.setText("0");
			sbMicVolume.setProgress(0);
		
			camera.setMicVolume(0);
			camera.setMicEnabled(false);
		}
		//setSliderProgress
		setMicVolume();
	}
	
	/**
	 * Mirrors toggleMicState for the speaker: turning on restores DEFAULT_SPK_VOL only when the
	 * volume is 0, turning off zeroes it, and setSpeakerVolume then sends the result to the
	 * server.
	 */
	public void toggleSpeakerState(boolean isSpeakerEnabled) 
	{
		VCLog.debug("GUI", "TooltipWindow: toggleSpeakerState->"+isSpeakerEnabled);
		if(isSpeakerEnabled)
		{
			ivSpeaker.setBackgroundResource(R.drawable.ic_speaker_on_p);
			sbSpeakerVolume.setEnabled(true);
			
			if(camera.getSpeakerVolume() == 0)
			{
				sbSpeakerVolume.setProgress(camera.DEFAULT_SPK_VOL);
				tvSpeakerVolume.setText(""+camera.DEFAULT_SPK_VOL);
				
				camera.setSpeakerVolume(camera.DEFAULT_SPK_VOL);
				camera.setSpeakerEnabled(true);
			}
		
		}
		else
		{
			ivSpeaker.setBackgroundResource(R.drawable.ic_speaker_off_p);
			sbSpeakerVolume.setEnabled(true);
			tvSpeakerVolume.setText("0");
			sbSpeakerVolume.setProgress(0);
		
			camera.setSpeakerVolume(0);
			camera.setSpeakerEnabled(false);
		}
		
		setSpeakerVolume();
	}
	
	private void initSpeakerButtonValues()
	{
		// Reads the flag stored on the camera so the popup opens in the camera's current state.
		boolean isSpeakerEnabledLocally = camera.isSpeakerEnabled();
		
		toggleSpeakerState(isSpeakerEnabledLocally);
	}
	
	private void initMicButtonValues()
	{
		boolean isMicEnabledLocally = camera.isMicEnabled();
		
		toggleMicState(isMicEnabledLocally);
	}
	
	/**
	 * Shows the camera's mic volume on the slider and label and sends it built by getMicVolumeXml;
	 * does nothing when no camera was found.
	 */
	public void setMicVolume()
	{
		if(camera!=null)
		{
			int micVol = camera.getMicVolume();
			sbMicVolume.setProgress(micVol);
			tvMicVolume.setText(""+micVol);
			
			String request = camera.getMicVolumeXml();	
			DeviceManagementFacade.getInstance().updateDeviceSettings(camera.getCameraId(), request);
		}
	}
	
	public void setSpeakerVolume()
	{
		if(camera!=null)
		{
			int speakerVol = camera.getSpeakerVolume();
			sbSpeakerVolume.setProgress(speakerVol);
			tvSpeakerVolume.setText(""+speakerVol);
			
			String request = camera.getSpeakerVolumeXml();	
			DeviceManagementFacade.getInstance().updateDeviceSettings(camera.getCameraId(), request);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{
	}

	/**
	 * Acts only when the finger lifts, not on each progress change.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
		 VCLog.info("CONTROLLER", "AlertVideoController: onStopTrackingTouch: progress->"+seekBar.getProgress());
			
		 int progress = seekBar.getProgress();
		 int adjustedProgress = 0;
		 
		 switch(seekBar.getId())
		 {
		 	case R.id.sb_mic_volume:
		 		
		 		// snap to steps of 10
		 		adjustedProgress = progress/10;
		 		
		 		camera.setMicVolume(adjustedProgress*10);
		 		
		 		if(adjustedProgress>0)
		 		{
		 			toggleMicState(true);
		 		}
		 		else
		 		{
		 			toggleMicState(false);
		 		}
		 		break;
		 		
		 	case R.id.sb_speaker_volume:
		 		
		 		adjustedProgress = progress/10;
		 		
		 		camera.setSpeakerVolume(adjustedProgress*10);
		 		
		 		if(adjustedProgress>0)
		 		{
		 			toggleSpeakerState(true);
		 		}
		 		else
		 		{
		 			toggleSpeakerState(false);
		 		}
		 		break;
		 		
		 }
	}
	
	/**
	 * Same check as dismissTooltip, but any exception from dismiss is printed and swallowed.
	 */
	public void closePopUp()
	{
		try
		{
			//Remove previous popup
			if (tipWindow != null && tipWindow.isShowing()) 
			{
		        tipWindow.dismiss();
		    }
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
