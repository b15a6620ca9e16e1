/*
 * Shows the network details of the camera selected in the global camera list and moves between
 * related settings screens. onCreateView picks a tablet or phone layout, then builds a
 * NetworkSettingsController before any listener is attached, because the title bar, the back and
 * done buttons and the root view's key listener all hand their events to that controller. The
 * controller calls back into the public navigation methods. These swap this screen for the About
 * Camera screen or open the Change Network screen, which on tablets is shown in a popup container
 * sized from the display.
 */
package com.fenvedex.thehome.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.fenvedex.thehome.ui.controller.NetworkSettingsController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.DeviceUtils;

/**
 * Fragment responsible for displaying Network Settings Screen of
 * Settings Module
 * 
 */
public class FragmentNetworkSetings extends BaseFragment {
	/** The view. */
	private View _view;
	
	/** Network Settings Controller */
	private NetworkSettingsController _controller;	
	
	@Override
	public View onCreateView(LayoutInflater inflator , ViewGroup container , Bundle bundle) {
		if (DeviceUtils.isTabletDevice()) {
			_view = inflator.inflate(R.layout.network_settings_tablet, container, false);
		} else {
			_view = inflator.inflate(R.layout.camera_setting_network, container, false);
		}
		// Must be created before _initUI and setOnKeyListener, which both pass this controller as
		// a listener.
		_controller = new NetworkSettingsController(this);
		_initializeTitleBar();
		_initUI();
		FontUtils.setRobotoFont(getActivity(), _view);
		setHasOptionsMenu(false);
		
		// The root view can receive key events only while it is focusable and holds focus. Those
		// events then reach the controller through the key listener set below.
		_view.setFocusableInTouchMode(true);
		_view.requestFocus();
		_view.setOnKeyListener(_controller);
		
		return _view;
	}

	/**
	 * Initializes the UI.
	 * Reads selected camera from global list and initialize the UI elements
	 */
	private void _initUI() {
		ImageView btnBack = (ImageView) _view.findViewById(R.id.iv_back);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(_controller);
		
		// A selected camera must exist in the list before this screen is shown, because its fields
		// are read below without a null check.
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(selectedCameraId);
		
		String connectionType = camera.getConnectionType();
		TextView tvConnectionTypeValue = (TextView)_view.findViewById(R.id.tv_connection_type_value);
		tvConnectionTypeValue.setText(connectionType);
		
		TextView tvSSIDValue = (TextView)_view.findViewById(R.id.tv_ssid_value);
		// The comparison ignores case, so "Wireless" or "WIRELESS" shows the SSID. Any other type,
		// including null, shows the not-available label.
		if("wireless".equalsIgnoreCase(connectionType)) {
			tvSSIDValue.setText(camera.getSsid());
		} else {
			tvSSIDValue.setText(R.string.lbl_not_available);
		}
		
		TextView tvIPAddressValue = (TextView)_view.findViewById(R.id.tv_ip_address_value);
		String ipAddress = camera.getIpAddress();
		// TextUtils.isEmpty treats null and "" alike, so both show the not-available label. The
		// MAC address below follows the same rule.
		if(!TextUtils.isEmpty(ipAddress)) {
			tvIPAddressValue.setText(ipAddress);
		} else {
			tvIPAddressValue.setText(R.string.lbl_not_available);
		}
		
		TextView tvMACAddressValue = (TextView)_view.findViewById(R.id.tv_mac_address_value);
		String macAddress = camera.getMacAddress();
		if(!TextUtils.isEmpty(macAddress)) {
			tvMACAddressValue.setText(macAddress);
		} else {
			tvMACAddressValue.setText(R.string.lbl_not_available);
		}
		
		ImageView btnDone = (ImageView)_view.findViewById(R.id.btn_done);
		TextView tvModify = (TextView)_view.findViewById(R.id.tv_modify);
		
		// An offline camera hides the done button and the modify label, so its network cannot be
		// changed. Only online cameras get a click handler on done.
		if (camera.getCameraStatus() == VCCamera.CameraStatus.Offline) {
			btnDone.setVisibility(View.GONE);
			tvModify.setVisibility(View.GONE);
		} else {
			btnDone.setOnClickListener(_controller);
		}
	}

	/**
	 * Back to about camera screen
	 */
	public void backToAboutCamera() {
		// Removes this fragment and adds a new one in a single transaction. Nothing goes on the
		// back stack, so the system back stack cannot return here.
		FragmentAboutCamera fragmentAboutCamera = new FragmentAboutCamera();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();		
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fragmentAboutCamera, "Fragment_About_Camera");
		transaction.commit();		
	}
	
	/**
	 * Goes back to About Camera screen
	 */
	public void gotoPreviousFragment() {
		// On tablets, the About Camera screen fills settings_container through replace. Phones
		// reuse backToAboutCamera, which swaps fragments in ll_fragments_container.
		if (DeviceUtils.isTabletDevice()) {
			FragmentAboutCameraTablet fragmentAboutCameraTablet = new FragmentAboutCameraTablet();
			FragmentTransaction trans =getFragmentManager().beginTransaction();
			trans.replace(R.id.settings_container,fragmentAboutCameraTablet);
			trans.commit();		
		} else {
			backToAboutCamera();
		}
	}
	/**
	 * Initialize title bar
	 */
	private void _initializeTitleBar() {
		View tbView = _view.findViewById(R.id.title_bar);
		TextView titlebarTv = (TextView)tbView.findViewById(R.id.tv_title);
		// The same layout id serves both devices, but tablets title it About Camera and phones
		// title it General Settings.
		if (DeviceUtils.isTabletDevice()) {
			titlebarTv.setText(R.string.about_camera);
		} else {
			titlebarTv.setText(R.string.title_general_settings);		
		}
	}
	
	/**
	 * Starts change Wi-Fi network screen
	 */
	public void startChangeWiFiSettingScreen() {
		FragmentChangeNetwork fragmentChangeNetwork = new FragmentChangeNetwork();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		
		// On tablets the Change Network screen is added over the current content in a popup
		// container, which is made visible and padded to fit the display. On phones it replaces
		// the main container and the bottom bar is hidden.
		if (DeviceUtils.isTabletDevice()) {
			transaction.add(R.id.ll_fragments_container_add_camera_popup_tablet, fragmentChangeNetwork, "Fragment_Change_Network");
			RelativeLayout view = (RelativeLayout)getActivity().findViewById(R.id.ll_fragments_container_add_camera_popup_tablet);			
			view.setVisibility(View.VISIBLE);
			_adjustWiFiChangeLayoutForTablet(getResources().getConfiguration().orientation);
			view.setOnClickListener(null);
		} else {
			transaction.replace(R.id.ll_fragments_container, fragmentChangeNetwork, "Fragment_Change_Network");
			toggleBottomBarVisibility(false);
		}
		
		transaction.commit();
	}
	
	/**
	 * Adjusts UI layout screen elements specifically for tablet
	 * @param orientation - Device orientation
	 */
	private void _adjustWiFiChangeLayoutForTablet(int orientation) {
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		
		float scaleWidth = 0f;
		float scaleHeight = 0f;
		// Worked example: in landscape at 1920x1200, width is 1920/1.7 ≈ 1129 and height is
		// 1200*0.95 = 1140. The margins are 791 and 60, so the padding is 395 on the left and
		// right and 30 on the top and bottom. In portrait at 1200x1920, the padding is 30 on the
		// sides and 274 on the top and bottom.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			scaleWidth = (float) (widthPixels / 1.7f);
			scaleHeight = (float) (heightPixels * 0.95f);
		} else {
			scaleWidth = (float) (widthPixels * 0.95f);
			scaleHeight = (float) (heightPixels / 1.4f);
		}
		// The casts truncate, and the margins are split evenly below with integer division, so an
		// odd margin loses one pixel.
		int marginWidth = widthPixels - (int) scaleWidth;
		int marginHeight = heightPixels - (int) scaleHeight;				
		
		RelativeLayout popupContainer = (RelativeLayout) getActivity().findViewById(R.id.ll_fragments_container_add_camera_popup_tablet);
		popupContainer.setPadding(marginWidth/2, marginHeight/2, marginWidth/2, marginHeight/2);
	}
	
	@Override
	public void onBackPress() {
		// The system back press takes the same device-specific route as gotoPreviousFragment.
		gotoPreviousFragment();
	}
}
