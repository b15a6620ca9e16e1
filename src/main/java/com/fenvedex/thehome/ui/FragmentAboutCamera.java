/*
 * Displays the selected camera's manufacturer, model, firmware version, time zone and network
 * name, and forwards row and back clicks to an AboutCameraController. The fields are filled in
 * onStart, not onCreateView, so the values are read again from VCCameraList each time the fragment
 * starts. Each public navigation method swaps this fragment for another screen in
 * ll_fragments_container. It removes this fragment and adds the new one in a single committed
 * transaction.
 */
package com.fenvedex.thehome.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.AboutCameraController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;

public class FragmentAboutCamera extends BaseFragment {

    /**
     * Created anew in each onCreateView, and the same instance listens to the back icon and to the
     * firmware, time zone and network rows.
     */
    private AboutCameraController _aboutCameraController;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_setting_about_camera, container, false);

        _aboutCameraController = new AboutCameraController(this);

        FontUtils.setRobotoFont(getActivity(), view);
        setHasOptionsMenu(false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getView() returns the view inflated in onCreateView; doing the setup here refreshes the
        // camera values whenever the fragment comes back to the started state.
        _initUI(getView());
    }


    private void _initUI(View view) {
        ImageView backImageView = (ImageView) view.findViewById(R.id.iv_back);
		backImageView.setVisibility(View.VISIBLE);
		backImageView.setOnClickListener(_aboutCameraController);

        RelativeLayout firmwareRL = (RelativeLayout) view.findViewById(R.id.rl_firmware_version);
        firmwareRL.setOnClickListener(_aboutCameraController);

        // Every value below comes from this one camera object, the one whose id VCCameraList
        // currently marks as selected.
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera vCamera = VCCameraList.getInstance().getCameraById(cameraId);
		
		TextView manufacturerTV = (TextView)view.findViewById(R.id.tv_manufacturer_value);
		manufacturerTV.setText(vCamera.getManufacturer());   
		
		TextView modelNumTV = (TextView)view.findViewById(R.id.tv_model_value);
		modelNumTV.setText(vCamera.getModel());
		
		TextView firmwareVersionTV = (TextView) view.findViewById(R.id.tv_firmware_version_value);
		firmwareVersionTV.setText(vCamera.getCurrentFWVersion());
		// When the camera reports a firmware update, the version text switches to the green
		// settings style.
		if(vCamera.getHasFirmwareUpdate()){
			firmwareVersionTV.setTextAppearance(R.style.tv_settings_value_green_style);
		}
		
		RelativeLayout timezoneRL = (RelativeLayout) view.findViewById(R.id.rl_timezone);
		timezoneRL.setOnClickListener(_aboutCameraController);
		
		String timezone = vCamera.getTimeZone();
		// An empty or null time zone leaves the text the view already shows.
		if(!TextUtils.isEmpty(timezone)){
			TextView timezoneTV = (TextView) view.findViewById(R.id.tv_timezone_value);
			timezoneTV.setText(timezone);
		}
		
		RelativeLayout networkTypeRL = (RelativeLayout) view.findViewById(R.id.rl_network);
		networkTypeRL.setOnClickListener(_aboutCameraController);
				
		TextView networkValueTV = (TextView) view.findViewById(R.id.tv_network_value);
		String ssid = vCamera.getSsid();
		// The empty-string branch clears an SSID shown by an earlier onStart on the same view, so
		// no stale network name remains.
		if(!TextUtils.isEmpty(ssid)){
			networkValueTV.setText(ssid);
		}else{
			networkValueTV.setText("");
		}
		
		// The title is looked up inside the title_bar view, so only the TextView in that bar is
		// changed.
		TextView tv_title = (TextView) view.findViewById(R.id.title_bar).findViewById(R.id.tv_title);
		tv_title.setText(R.string.title_general_settings);
    }

    /**
     * Replaces this screen with the firmware screen by removing this fragment and adding the new
     * one in one commit; the tag lets the new fragment be found later.
     */
    public void startFirmwareVersion(){
        FragmentFirmwareVersion fragment= new FragmentFirmwareVersion();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragment, "Fragment_Firmware_Version");
        fragmentTransaction.commit();
    }

    public void startSetTimezone(){
        FragmentSetTimeZone fragment= new FragmentSetTimeZone();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragment, "Fragment_Set_Timezone");
        fragmentTransaction.commit();
    }

    public void startNetworkSettings(){
        FragmentNetworkSetings fragment= new FragmentNetworkSetings();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragment, "Fragment_Network_Settings");
        fragmentTransaction.commit();
    }
    
    public void gotoPreviousScreen(){
		// Rebuilds the camera settings screen, passing the static FragmentCameraSettings.from
		// value through unchanged.
		FragmentCameraSettings fragsettings = new FragmentCameraSettings(FragmentCameraSettings.from);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.remove(this);
		ft.add(R.id.ll_fragments_container, fragsettings,"Fragment_Camera_Settings");
		ft.commit();
    }
    
    @Override
    public void onBackPress() {
    	gotoPreviousScreen();
    }
}
