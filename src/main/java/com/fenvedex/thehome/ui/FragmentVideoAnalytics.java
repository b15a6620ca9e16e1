/*
 * Presents the event-settings menu for the selected camera: it shows the camera's sensitivity and
 * event delay, and each settings row forwards its click to one VideoAnalyticsController, which is
 * built with this fragment so it can call back into the start methods. Each start method, and the
 * back path, swaps this fragment for another inside ll_fragments_container within a single
 * transaction. The direction row and its separator are hidden unless the selected camera's model
 * string is exactly "XMAN Cloud Camera". Both the value display and that visibility rule look the
 * camera up in the VCCameraList singleton, so a camera must be selected before this screen is
 * created.
 */
package com.fenvedex.thehome.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.VideoAnalyticsController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;

public class FragmentVideoAnalytics extends BaseFragment 
{
	/**
	 * Root of the inflated layout; setTextSensitivity and initUI both search it, so it must be
	 * assigned before either of them runs.
	 */
	private View view;
	private VideoAnalyticsController _videoAnalyticsController;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		view = inflater.inflate(R.layout.camera_video_analytics, container, false);
		// The controller is created before any listener is attached, because initUI hands this one
		// instance to the back icon and to every clickable row.
		_videoAnalyticsController=new VideoAnalyticsController(this);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);

		setTextSensitivity();
		initUI();
		
		return view;
	}

	private void initUI() 
	{
		ImageView back = (ImageView) view.findViewById(R.id.iv_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(_videoAnalyticsController);
		
		RelativeLayout sensitivity=(RelativeLayout)view.findViewById(R.id.rl_sensitivity);
		RelativeLayout person_size=(RelativeLayout)view.findViewById(R.id.rl_person_size);
		RelativeLayout intrusion_area=(RelativeLayout)view.findViewById(R.id.rl_intrusion_area);
		RelativeLayout event_delay=(RelativeLayout)view.findViewById(R.id.rl_event_delay);
		RelativeLayout direction=(RelativeLayout)view.findViewById(R.id.rl_direction);
		
		sensitivity.setOnClickListener(_videoAnalyticsController);
		person_size.setOnClickListener(_videoAnalyticsController);
		intrusion_area.setOnClickListener(_videoAnalyticsController);
		event_delay.setOnClickListener(_videoAnalyticsController);
		direction.setOnClickListener(_videoAnalyticsController);
		
		// The camera returned by the lookup is dereferenced directly, so the selected id must
		// resolve to a camera in the list. The model comparison is exact: any other model string,
		// or a null model, hides the direction row and its separator.
		String cameraUUID=VCCameraList.getInstance().getSelectedCameraId();
		String camera_model=VCCameraList.getInstance().getCameraById(cameraUUID).getModel();
		if(!("XMAN Cloud Camera".equals(camera_model)))
		{
			direction.setVisibility(View.GONE);
			
			ImageView separator = (ImageView)view.findViewById(R.id.iv_motion_dir_separator);
			separator.setVisibility(View.GONE);			
		}
		View titlebar = view.findViewById(R.id.title_bar);
		TextView title = (TextView) titlebar.findViewById(R.id.tv_title);
		title.setText(R.string.title_event_settings);
	}
	
	public void startMotionSensitivity()
	{
		FragmentSensitivity sensitivity=new FragmentSensitivity();
		FragmentManager manager=getFragmentManager();
		FragmentTransaction transaction=manager.beginTransaction();
		// Removal and addition share one transaction, so the menu and the sensitivity screen are
		// never attached together; the tag lets the new fragment be found later by name. No
		// back-stack entry is recorded.
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, sensitivity, "Fragment_Sensitivity");
		transaction.commit();
	}

	public void startPersonSize()
	{
		FragmentPersonSize fragment_personsize=new FragmentPersonSize();
		FragmentManager manager=getFragmentManager();
		FragmentTransaction transaction=manager.beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fragment_personsize, "Fragment_Person_Size");
		transaction.commit();
	}
	
	public void startIntrusionArea()
	{
		FragmentIntrusionArea intrusionArea=new FragmentIntrusionArea();
		FragmentManager manager=getFragmentManager();
		FragmentTransaction transaction=manager.beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, intrusionArea, "Fragment_Intrusion_Area");
		transaction.commit();
	}
	
	public void startEventDelay()
	{
		FragmentEventDelay eventDelay=new FragmentEventDelay();
		FragmentManager manager=getFragmentManager();
		FragmentTransaction transaction=manager.beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, eventDelay, "Fragment_Event_Delay");
		transaction.commit();
	}
	
	private void setTextSensitivity()
	{
		TextView sensitivity=(TextView)view.findViewById(R.id.tv_sensitivity_value);
		TextView event_delay_value= (TextView)view.findViewById(R.id.tv_event_delay_value);
		String cameraUUID=VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera= VCCameraList.getInstance().getCameraById(cameraUUID);
		// Appending an empty string turns the int into text; a bare int passed to setText would be
		// treated as a string resource id. For example, a sensitivity of 60 is shown as "60".
		sensitivity.setText(camera.getSensitivity()+"");
		event_delay_value.setText(camera.getEventDelay()+"");
	}

	public void startMotionDirection() 
	{
		FragmentMotionDirection direction=new FragmentMotionDirection();
		FragmentManager manager=getFragmentManager();
		FragmentTransaction transaction=manager.beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, direction, "Fragment_Motion_Direction");
		transaction.commit();
	}

	public void gotoPreviousScreen() 
	{
		// A fresh camera-settings fragment is built, seeded with the static
		// FragmentCameraSettings.from value, and swapped in the same remove-then-add way as the
		// forward transitions.
		Fragment camerasettings=new FragmentCameraSettings(FragmentCameraSettings.from);
		FragmentManager fragmentManager=getFragmentManager();
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container,camerasettings, "Fragment_Camera_Settings");
		transaction.commit();		
	}
	
	@Override
	public void onBackPress()
	{
		// This menu holds no editable values, so back goes straight to camera settings with no
		// save prompt.
		gotoPreviousScreen();
	}

}
