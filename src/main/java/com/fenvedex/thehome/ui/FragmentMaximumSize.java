/*
 * A screen that sets the maximum person size, as height and width percentages, for the camera. It
 * builds on FragmentPersonSizeBase, which supplies the shared view, controller, seek bar and text
 * fields. onCreateView picks the tablet or phone layout, creates a PersonSizeBaseController and
 * routes back-button, save, seek bar, checkbox and key events to it. Each dimension shows its
 * value as a percentage, and its "set default" checkbox is checked only when the value equals the
 * configured maximum.
 */
package com.fenvedex.thehome.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.ui.controller.PersonSizeBaseController;
import com.fenvedex.thehome.utilities.DeviceUtils;

public class FragmentMaximumSize extends FragmentPersonSizeBase
{
	private CheckBox _maxHeightCheckbox;
	private CheckBox _maxWidthCheckbox;	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The two layouts must share the view IDs that _initUI and the component initialisers look
		// up.
		if(DeviceUtils.isTabletDevice())
		{
			_view = inflater.inflate( R.layout.person_size_settings_tablet, container, false );
		}
		else
		{			
			_view = inflater.inflate( R.layout.person_size_settings, container, false );
		}
		// The controller must exist before _initUI, which registers it as a listener.
		_controller = new PersonSizeBaseController(this);
		initializeTitleBar(_view, R.string.person_size);
		_initUI();
		FontUtils.setRobotoFont(getActivity(), _view);		
		setHasOptionsMenu(false);
		_isFragmentActive = true;
		_setCameraPreviewImage();
		_view.setFocusableInTouchMode(true);
		_view.requestFocus();
		_view.setOnKeyListener(_controller);
		return _view;
	}
	
	private void _initUI()
	{
		ImageView ivBack = (ImageView) _view.findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(_controller);
		
		TextView sizeDescription = (TextView) _view.findViewById(R.id.size_desc);
		sizeDescription.setText(getActivity().getString(R.string.max_size_desc_msg));
		
		// Read once, then used for the preview size and, on tablets, for the layout.
		int orientation = getResources().getConfiguration().orientation;
		
		_initCameraPreviewSize(orientation);
				
		_initMaxHeightComponent();
		_initMaxWidthComponent();		
		
		pbSave = (ProgressBar)_view.findViewById(R.id.pb_save_person_size);
		ivSave = (ImageView)_view.findViewById(R.id.iv_save_person_size);
		
		// Only the tablet layout is adjusted for orientation.
		if(DeviceUtils.isTabletDevice())
		{
			adjustViews(orientation);
		}
		
		ivSave.setOnClickListener(_controller);
	}
	
	private void _initMaxWidthComponent()
	{
		llWidth = (LinearLayout)_view.findViewById(R.id.ll_width);
		_widthSeekbar = (SeekBar)_view.findViewById(R.id.sb_width_tablet);
		_tvWidthProgress = (TextView)_view.findViewById(R.id.tv_set_value_width_tablet);
		_maxWidthCheckbox = (CheckBox)_view.findViewById(R.id.cb_set_default_width_tablet);
		
		TextView tvLow = (TextView) _view.findViewById( R.id.tv_low_width_tablet );
		TextView tvHigh = (TextView) _view.findViewById( R.id.tv_high_width_tablet );
		tvLow.setText(getString(R.string.max_width_low));
		tvHigh.setText(getString(R.string.max_width_high));	
		
		// The value and checkbox are set before the listeners are attached, so this initial sync
		// sends no callbacks to the controller.
		int value = getCameraMaxWidthValue();
		setSeekBarTextValue(value, 104);
		setSeekBarValue(value, 104);
		toggleWidthSetDefault(value);
		_widthSeekbar.setOnSeekBarChangeListener(_controller);
		_maxWidthCheckbox.setOnCheckedChangeListener(_controller);		
	}
	
	private void _initMaxHeightComponent()
	{
		llHeight = (LinearLayout)_view.findViewById(R.id.ll_height);
		_heightSeekbar = (SeekBar)_view.findViewById(R.id.sb_height_tablet);		
		_tvHeightProgress = (TextView)_view.findViewById(R.id.tv_set_value_height_tablet);
		_maxHeightCheckbox = (CheckBox)_view.findViewById(R.id.cb_set_default_height_tablet);
		
		TextView tvLow = (TextView) _view.findViewById( R.id.tv_low_height_tablet );
		TextView tvHigh = (TextView) _view.findViewById( R.id.tv_high_height_tablet );
		tvLow.setText(getString(R.string.max_height_low));
		tvHigh.setText(getString(R.string.max_height_high));
		
		// Same order as the width component: sync the display first, attach the listeners
		// afterwards.
		int value=getCameraMaxHeightValue();
		setSeekBarTextValue(value, 106);
		setSeekBarValue(value, 106);
		toggleHeightSetDefault(value);
		_heightSeekbar.setOnSeekBarChangeListener(_controller);
		_maxHeightCheckbox.setOnCheckedChangeListener(_controller);
	}

	// Keys: 106 height, 104 width
	@Override
	public void setSeekBarTextValue(int value, int key)
	{
		// Keys other than 104 and 106 are ignored; both seek bars show percentages.
		switch(key)
		{
			case 106:
				_tvHeightProgress.setText(value + "%");
				break;
			case 104:
				_tvWidthProgress.setText(value + "%");
				break;
		}
	}
	
	@Override
	public void toggleHeightSetDefault(int value)	
	{
		// Checked only for an exact match with the maximum; for example, one point below it clears
		// the box.
		if(value == AppConstants.MAX_HEIGHT)
		{
			_maxHeightCheckbox.setChecked(true);
		}
		else
		{
			_maxHeightCheckbox.setChecked(false);
		}
	}	
	
	@Override
	public void toggleWidthSetDefault(int value)
	{
		// Same exact-match rule as height, against AppConstants.MAX_WIDTH.
		if(value == AppConstants.MAX_WIDTH)
		{
			_maxWidthCheckbox.setChecked(true);
		}
		else
		{
			_maxWidthCheckbox.setChecked(false);
		}
	}
}
