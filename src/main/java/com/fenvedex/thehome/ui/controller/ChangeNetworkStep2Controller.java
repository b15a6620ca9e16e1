/*
 * Shows progress while the selected camera switches network, and confirms the switch by polling.
 * Constructing the controller starts two timers. The first is a StoppableRunnable that asks
 * DeviceManagementFacade for device metadata every 15 s. The second is a background thread that
 * posts _updateUIRunnable, which steps the progress image through eight levels via handler.
 * Metadata results arrive as events 305 and 306 after registerListeners registers on notifier 3.
 * Each result counts toward MAX_RETRIES: a reported SSID equal to the fragment's target stops
 * polling and jumps progress to the end, and the eighth result without a match reports failure.
 * _updateNetworkProgress and _counterUpdateUi are shared by the event path, the thread and the
 * runnable.
 */
package com.fenvedex.thehome.ui.controller;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.CustomProgressDialog;
import com.fenvedex.thehome.ui.FragmentChangeNetworkStep2;
import com.fenvedex.thehome.utilities.CustomToast;
import com.fenvedex.thehome.utilities.StoppableRunnable;
import com.fenvedex.thehome.utilities.VCRunnableUtils;

import java.util.Vector;

public class ChangeNetworkStep2Controller implements View.OnClickListener, IEventListener, View.OnKeyListener {

	/**
	 * Milliseconds; used both as the polling interval and as the thread's sleep while the outcome
	 * is unknown.
	 */
	private final int CHANGE_WIFI_TIMEOUT = 15000;
	/**
	 * Caps the number of progress steps and, through _retryCount, the number of metadata results
	 * counted before failure.
	 */
	private final int MAX_RETRIES = 8;
	private final int UPDATE_UI = 101;
	public static final int PERCENT_100 = 100;
	/**
	 * Fractional levels are truncated, so 87.5 is stored as 87 and 12.5 as 12.
	 */
	public static final int PERCENT_87_5 = 87;
	public static final int PERCENT_75 = 75;
	public static final int PERCENT_62_5 = 62;
	public static final int PERCENT_50 = 50;
	public static final int PERCENT_37_5 = 37;
	public static final int PERCENT_25 = 25;
	public static final int PERCENT_12_5 = 12;
	/**
	 * Set to PERCENT_100 once the outcome is known. Step 8 then shows 100 instead of 87, and the
	 * thread's sleep shortens to 1 s.
	 */
	private int _updateNetworkProgress = 0;
	/**
	 * Incremented on each run of _updateUIRunnable; runs past 8 send no message, and the thread
	 * exits once the count exceeds 8.
	 */
	private int _counterUpdateUi = 0;
	private Handler handler;
	private FragmentChangeNetworkStep2 _fragment;
	private int _retryCount;
	private VCCamera _camera;

	private Handler _getCameraDetailsHandler;
	private StoppableRunnable _getCameraDetailsRunnable;

	public ChangeNetworkStep2Controller(FragmentChangeNetworkStep2 fragment) {
		// updates the progress image with the level sent in arg1
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == UPDATE_UI) {
					_fragment.updateProgressImage(msg.arg1);
				}
			}
		};
		_fragment = fragment;
		_initializeProcess();
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		_camera = VCCameraList.getInstance().getCameraById(selectedCameraId);

	}

	/**
	 * This is runnable used to update the image on the screen and every n -
	 * number of seconds. Every interval there will be increament in the image
	 * level displayed on the screen.
	 */
	private Runnable _updateUIRunnable = new Runnable() {

		@Override
		public void run() {
			// Trace: counts 1 to 7 send 12, 25, 37, 50, 62, 75 and 87. Count 8 sends 100 with the
			// success text only if _updateNetworkProgress is 100, and 87 otherwise.
			_counterUpdateUi++;

			VCLog.info("CONTROLLER", "AddCameraStep5Controller: " + "_updateUIRunnable: run: _counterUpdateUi->"
					+ _counterUpdateUi);

			if (_counterUpdateUi <= MAX_RETRIES) {
				Message msg = Message.obtain(handler, 0);

				switch (_counterUpdateUi) {
				case 1:
					msg.arg1 = PERCENT_12_5;
					break;
				case 2:
					msg.arg1 = PERCENT_25;
					break;
				case 3:
					msg.arg1 = PERCENT_37_5;
					break;
				case 4:
					msg.arg1 = PERCENT_50;
					break;
				case 5:
					msg.arg1 = PERCENT_62_5;
					break;
				case 6:
					msg.arg1 = PERCENT_75;
					break;
				case 7:
					msg.arg1 = PERCENT_87_5;
					break;
				case 8:
					if (_updateNetworkProgress == PERCENT_100) {
						msg.arg1 = PERCENT_100;
						_fragment.updateProgressText(R.string.msg_able_to_change_wifi);
					} else {
						msg.arg1 = PERCENT_87_5;
					}
					break;
				default:
					break;
				}
				// Message.obtain(handler, 0) starts with what 0, so what is overwritten here for
				// handleMessage to accept it.
				msg.what = UPDATE_UI;
				handler.sendMessage(msg);
			}
		}
	};

	public void startGetCameraDetailsHandler() {
		// Stops any previous poll first, so only one metadata loop runs at a time.
		stopGetCameraDetailsHandler();
		// Get the current details of the camera
		_getCameraDetailsRunnable = new StoppableRunnable() {
			@Override
			public void runnableTask() {
				if (VCCameraList.getInstance().getSelectedCameraId() != null) {
					DeviceManagementFacade.getInstance().getDeviceMetaData(VCCameraList.getInstance().getSelectedCameraId());
				} else {
					stopGetCameraDetailsHandler();
				}
				// Each run schedules itself again 15 s later, so polling repeats until
				// stopGetCameraDetailsHandler removes it.
				_getCameraDetailsHandler.postDelayed(_getCameraDetailsRunnable, CHANGE_WIFI_TIMEOUT);
			}
		};
		_getCameraDetailsHandler = VCRunnableUtils.getHandler();
		// The first request goes out after 15 s, not immediately.
		_getCameraDetailsHandler.postDelayed(_getCameraDetailsRunnable, CHANGE_WIFI_TIMEOUT);
	}

	public void stopGetCameraDetailsHandler() {
		VCRunnableUtils.stopHandler(_getCameraDetailsHandler, _getCameraDetailsRunnable);
	}

	private Thread _uiUpdaterThread;

	private void _initializeProcess() {
		startGetCameraDetailsHandler();
		_updateNetworkProgress = 0;
		// start a thread for changing the progress bar level
		_uiUpdaterThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// continue until all progress steps are shown or the screen is no longer visible
				while (true) {
					try {
						// sleep for 15 secods
						if (_updateNetworkProgress != PERCENT_100) {
							Thread.sleep(CHANGE_WIFI_TIMEOUT);
						} else {
							// sleep for 1 secod
							Thread.sleep(1000);
						}
						// send notification to the handler to update the UI
						handler.post(_updateUIRunnable);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The loop ends once the step count passes MAX_RETRIES or the fragment is no
					// longer visible.
					if (_counterUpdateUi > MAX_RETRIES) {
						break;
					}
					if (!_fragment.isVisible())
						break;
				}
			}
		});

		_uiUpdaterThread.start();
	}

	public void registerListeners() {
		NotifierFactory.getInstance().getNotifier(3).registerListener(this, 500);
	}

	public void unregisterListeners() {
		NotifierFactory.getInstance().getNotifier(3).unRegisterListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			_fragment.gotoPreviousScreen();
			break;
		case R.id.iv_process_complete:
			_fragment.startNetworkSettings();
			break;

		default:
			break;
		}
	}

	@Override
	public int eventNotify(int eventType, Object output) {
		VCLog.info("CONTROLLER", "AddCameraStep5Controller: eventNotify: eventType->" + eventType);
		switch (eventType) {
		case 306: {
			// device meta data request failed
			_retryCount++;
			if (_retryCount == MAX_RETRIES) {
				stopGetCameraDetailsHandler();
				CustomProgressDialog.dismissProgressDialog(_fragment.getActivity());
				_fragment.displayUpdateNetworkFailed();
			}
			break;
		}
		case 305: {
			// device meta data received
			Vector<String> deviceMetaData = (Vector<String>) output;
			String deviceId = deviceMetaData.get(0);
			VCCamera camera = VCCameraList.getInstance().getCameraById(deviceId);
			// Only responses for the camera captured at construction count toward the retries.
			if (camera.getCameraId().equals(_camera.getCameraId())) {
				_retryCount++;
				// The eighth response without a match is a failure: _counterUpdateUi is set to 8,
				// so the next UI run reaches 9 and shows nothing more. A match on any earlier
				// response sets the count to 7, so the next run reaches 8 and shows 100 with the
				// success text.
				if (_retryCount == MAX_RETRIES && !camera.getSsid().equals(_fragment.getSSID())) {
					stopGetCameraDetailsHandler();
					_updateNetworkProgress = PERCENT_100;
					_counterUpdateUi = MAX_RETRIES;
					if (_uiUpdaterThread != null)
						_uiUpdaterThread.interrupt();
					_fragment.displayUpdateNetworkFailed();
				} else if (camera.getSsid().equals(_fragment.getSSID())) {
					stopGetCameraDetailsHandler();
					_updateNetworkProgress = PERCENT_100;
					_counterUpdateUi = MAX_RETRIES - 1;
					if (_uiUpdaterThread != null)
						_uiUpdaterThread.interrupt();
					CustomToast.showToast(_fragment.getActivity(), R.string.msg_able_to_change_wifi);
				}

			}
			break;
		}
		}
		// Returns 3 for every event.
		return 3;
	}

	@Override
	public boolean onKey(View source, int keyCode, KeyEvent keyEvent) {
		boolean consumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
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
