/*
 * Tablet version of the about-camera screen: it shows the selected camera's manufacturer, model,
 * firmware version and network. Clicks on the firmware and network rows go to an
 * AboutCameraControllerTablet. The fields are filled once in onCreateView, and back navigation
 * swaps in the camera settings screen.
 */
package com.fenvedex.thehome.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.AboutCameraControllerTablet;
import com.fenvedex.thehome.ui.utilities.BaseFragment;

public class FragmentAboutCameraTablet extends BaseFragment {
	
	private AboutCameraControllerTablet _controller;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.about_camera_tablet, container, false);
		
		// The controller is created before _initUI, which attaches it as the click listener of the
		// firmware and network rows.
		_controller = new AboutCameraControllerTablet(FragmentAboutCameraTablet.this);
		// Run during onCreateView, so the values are read once for each view that is created and
		// are not refreshed on every start.
		_initUI(view);
		
		FontUtils.setRobotoFont(getActivity(), view);
		
		setHasOptionsMenu(false);
		return view;
	}
	
	private void _initUI(View view){

		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.lbl_about_camera));
		
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera vCamera = VCCameraList.getInstance().getCameraById(cameraId);
		
		TextView manufacturerTV = (TextView)view.findViewById(R.id.tv_manufacturer_value);
		manufacturerTV.setText(vCamera.getManufacturer());   
		
		TextView modelNumTV = (TextView)view.findViewById(R.id.tv_model_value);
		modelNumTV.setText(vCamera.getModel());
		

		RelativeLayout firmwareRL = (RelativeLayout)view.findViewById(R.id.rl_firmware_version);
		firmwareRL.setOnClickListener(_controller);
		
		RelativeLayout networkRL = (RelativeLayout)view.findViewById(R.id.rl_network);
		networkRL.setOnClickListener(_controller);
		
		TextView firmwareVersionValueTV = (TextView)view.findViewById(R.id.tv_firmware_version_value);
		firmwareVersionValueTV.setText(vCamera.getCurrentFWVersion());
		
		String connectionType = vCamera.getConnectionType();
		TextView networkValueTV = (TextView)view.findViewById(R.id.tv_network_value);
		networkValueTV.setText(connectionType);
		// The match ignores case, so "Wireless" shows the SSID; any other type, null included,
		// shows the not-available text, and calling equalsIgnoreCase on the literal avoids a null
		// dereference.
		if("wireless".equalsIgnoreCase(connectionType)){
			networkValueTV.setText(vCamera.getSsid());
		}else{
			networkValueTV.setText(R.string.lbl_not_available);
		}
	}

	
	@Override
	public void onBackPress() {
		gotoPreviousScreen();
	}
	
    /**
     * Removes this fragment and adds the camera settings screen under its tag in one commit,
     * passing along the static FragmentCameraSettings.from value.
     */
    public void gotoPreviousScreen(){
		FragmentCameraSettings fragsettings = new FragmentCameraSettings(FragmentCameraSettings.from);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.remove(this);
		ft.add(R.id.ll_fragments_container, fragsettings,"Fragment_Camera_Settings");
		ft.commit();
    }
}
