/*
 * Handles the screen that moves the selected camera to another Wi-Fi network. Continue reads the
 * camera id from VCCameraList and the SSID and key from the fragment, then calls
 * P2PManagementFacade.changeNetworkSettings behind a progress dialog. The outcome arrives through
 * eventNotify after registerListeners has registered on notifiers 5 and 10003. Event 10038 fills
 * the SSID picker, a spinner selection writes the chosen SSID back to the fragment, and the text
 * watcher enables Continue.
 */
package com.fenvedex.thehome.ui.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentChangeNetwork;
import com.fenvedex.thehome.utilities.IVDialog;

import java.util.ArrayList;
import java.util.Vector;

public class ChangeNetworkController implements IEventListener, AdapterView.OnItemSelectedListener, View.OnClickListener, TextWatcher, View.OnKeyListener {
	private FragmentChangeNetwork _fragment;

	public ChangeNetworkController(FragmentChangeNetwork fragment) {
		_fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			_fragment.gotoPreviousScreen();
			break;
		case R.id.btn_continue:
			// The progress dialog is shown and the keyboard hidden before the request; events 401
			// and 402 dismiss the dialog.
			_fragment.showProgressDialog();
			_fragment.hideSoftKeyboard();
			String cameraId = VCCameraList.getInstance().getSelectedCameraId();
			String ssId = _fragment.getWifiSsid();
			String passwrod = _fragment.getCameraWiFiKey();
			P2PManagementFacade.getInstance().changeNetworkSettings(cameraId, ssId, passwrod);
			break;
		default:
			break;
		}

	}

	public void registerListeners() {
		NotifierFactory.getInstance().getNotifier(5).registerListener(this, 1000);
		NotifierFactory.getInstance().getNotifier(10003).registerListener(this, 1000);
	}

	public void unregisterListeners() {
		NotifierFactory.getInstance().getNotifier(5).unRegisterListener(this);
		NotifierFactory.getInstance().getNotifier(10003).unRegisterListener(this);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Continue is disabled only when getCameraWiFiKey returns null; any non-null key, whatever
		// its length, enables it.
		if (_fragment.getCameraWiFiKey() == null) {
			_fragment.setContinueButtonEnable(false);
		} else {
			_fragment.setContinueButtonEnable(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		VCLog.debug("GUI", "ChangeNetworkController->OnTextChanged");
	}

	@Override
	public int eventNotify(int eventType, Object output) {
		VCLog.debug("CONTROLLER", "ChangeNetworkController: eventNotify: eventType->" + eventType);
		// Returns 3 by default and 1 for event 402.
		int consumed = 3;
		switch (eventType) {
		case 401: {
			// network settings changed
			_fragment.dismissProgressDialog();
			// Navigation is posted to the UI thread rather than run on the thread that delivered
			// the event.
			_fragment.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					_fragment.gotoNextScreen();
				}
			});
			break;
		}
		case 402: {
			consumed = 1;
			_fragment.dismissProgressDialog();
			IVDialog.showErrorDialog(_fragment.getActivity(), _fragment.getString(R.string.msg_unable_to_change_wifi));
			break;
		}
		case 10038: {
			// list of available Wi-Fi networks
			Vector<ArrayList<String>> wifiList = (Vector<ArrayList<String>>) output;
			if (wifiList != null) {
				// Only the first element of the vector is used as the list of SSIDs; any further
				// elements are ignored.
				ArrayList<String> ssid = wifiList.get(0);
				_fragment.populateWifiSsid(ssid);
			}
			break;
		}
		}
		return consumed;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		_fragment.setSelectedWifiSsid((String) parent.getItemAtPosition(position));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public boolean onKey(View source, int keyCode, KeyEvent keyEvent) {
		boolean consumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Acting only on ACTION_DOWN keeps the matching ACTION_UP of the same press from
			// navigating a second time. true is returned only in that case, so every other key
			// passes on.
			if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
				_fragment.gotoPreviousScreen();
				consumed = true;
			}
			break;
		default:
			break;
		}
		return consumed;
	}

}
