/*
 * Routes clicks on the about-camera screen to the matching FragmentAboutCamera action, but only
 * the first click is acted on, because the fragment reference is dropped after it.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.ui.FragmentAboutCamera;

public class AboutCameraController implements View.OnClickListener {
	private FragmentAboutCamera _aboutCamera = null;

	public AboutCameraController(FragmentAboutCamera aboutCamera) {
		_aboutCamera = aboutCamera;
	}
	
	@Override
	public void onClick(View v) {
		if(_aboutCamera == null) return;
			
		switch(v.getId()) {
		case R.id.iv_back:
			_aboutCamera.gotoPreviousScreen();
			break;
		default:
			break;
		case R.id.rl_firmware_version:
			_aboutCamera.startFirmwareVersion();
			break;
		case R.id.rl_timezone:
			_aboutCamera.startSetTimezone();
			break;	
		case R.id.rl_network:
			_aboutCamera.startNetworkSettings();
			break;	
		}
		// Cleared after every click, whether or not the id was handled, so any later click returns
		// at the null check.
		_aboutCamera = null;
	}
	
}
