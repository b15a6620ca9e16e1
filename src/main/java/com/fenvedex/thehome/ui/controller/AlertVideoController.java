/*
 * Links the alert-video screen to the video SDK: it turns the fragment's clicks and touches into
 * SDK requests, and turns SDK notifier events back into fragment updates and dialogs. The
 * live-video button starts a chain of requests: getDevices, then event 301 finds the fragment's
 * camera and asks for its details, then 303 checks status and subscription and either opens live
 * video or asks for subscription details, which 507 completes. Playback events 10001–10004 drive
 * the stream state, and 631/632 update the mark button. The constructor registers on notifier
 * 10001, registerListener adds 4 and 7, registerCameraEventNotifier adds 3, and unregisterNotifier
 * removes all four.
 */
package com.fenvedex.thehome.ui.controller;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.DateTimeUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.model.VCEvent;
import com.fenvedex.thehome.model.VCEventList;
import com.fenvedex.thehome.ui.CustomProgressDialog;
import com.fenvedex.thehome.ui.FragmentAlertVideo;
import com.fenvedex.thehome.ui.FragmentSubscription;
import com.fenvedex.thehome.utilities.CustomToast;
import com.fenvedex.thehome.utilities.IVDialog;
import com.fenvedex.thehome.utilities.ShareEventVideo;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class AlertVideoController implements IEventListener, 
											 View.OnClickListener,
											 View.OnTouchListener {
	/**
	 * The fragment passed to this controller's constructor. Each instance keeps its own.
	 */
	private FragmentAlertVideo _alertVideoFragment;
	/**
	 * Rebuilt on every camera-list event: a fresh copy is stored back into VCCameraList and then
	 * read from there.
	 */
	private CopyOnWriteArrayList<VCCamera> camerasList;
	/**
	 * Set only from the first-frame event, with height at index 0 and width at index 1 of its
	 * data.
	 */
	private int videoHeight, videoWidth;
	/**
	 * When true, the next subscription reply for the fragment's camera opens the service plan
	 * screen instead of live video, and the flag is then cleared.
	 */
	public boolean openServicePlanDetailsScreen;	

	public AlertVideoController(FragmentAlertVideo livevideo) {
		_alertVideoFragment = livevideo;
		// Registering here means first-frame and playback events reach the controller as soon as
		// it exists.
		NotifierFactory.getInstance().getNotifier(10001).registerListener(this, 1000);
	}

	public void registerCameraEventNotifier() {
		// The live-video click calls this just before requesting the camera list.
		NotifierFactory.getInstance().getNotifier(3).registerListener(this, 1000);
	}

	@Override
	public int eventNotify(int event, Object eventData) {
		VCLog.info("CONTROLLER", "AlertVideoController: eventNotify: eventType->" + event);

		switch (event) {
		case 301: {	//-- camera list received
			// The copy is stored and read back, so the search below walks the same list that
			// VCCameraList now holds.
			camerasList = new CopyOnWriteArrayList<VCCamera>(VCCameraList.getInstance().getCameraList());
			VCCameraList.getInstance().setCameraList(camerasList);
			camerasList = VCCameraList.getInstance().getCameraList();

			// equals is called on this id, so the fragment must return a non-null camera id.
			String deviceId = _alertVideoFragment.getCameraId();
			int size = camerasList.size();

			int j;

			// A match breaks early and leaves j below size. With 3 cameras and no match, j ends at
			// 3, which equals size, so the not-found message shows. An empty list gives j = 0 =
			// size, with the same result.
			for (j = 0; j < size; j++) {
				VCCamera camera = camerasList.get(j);
				String camId = camera.getCameraId();

				if (deviceId.equals(camId)) {
					// The details reply is handled in case 303.
					DeviceManagementFacade.getInstance().getDeviceDetails(camId);

					break;
				}
			}

			if (j == size) {	//-- the selected camera is not present in the list
				_alertVideoFragment.showCameraNotFoundMessage();
			}
			break;
		}

		case 302: {	//-- refresh camera list failed
			// Index 0 holds the Integer error code. Index 1 holds a message, read only in the
			// fallback branch.
			Vector<Object> responseDetails = (Vector<Object>) eventData;
			final int errorCode = (Integer)responseDetails.get(0);

			CustomProgressDialog.dismissProgressDialog(_alertVideoFragment.getActivity());
			if (errorCode == AppConstants.NETWORK_UNAVAILABLE) 				{
				IVDialog.showErrorDialog(_alertVideoFragment.getActivity(), _alertVideoFragment.getString(R.string.msg_network_unavailable_error));
			} else if (errorCode == AppConstants.COMMUNICATION_ERROR) 		{
				IVDialog.showErrorDialog(_alertVideoFragment.getActivity(), _alertVideoFragment.getString(R.string.msg_communication_error));
			} else if (errorCode == AppConstants.SSL_CERTIFICATE_ERROR) 	{
				IVDialog.showSSLCertificateErrorDialog(_alertVideoFragment.getActivity());
			} else {
				String errormsg = (String) responseDetails.get(1);
				String alertMsg = _alertVideoFragment.getString(R.string.msg_problem_in_getting_camera_stream);

				// A non-empty server message is appended after a space. A null or empty one leaves
				// the generic text alone.
				if(!TextUtils.isEmpty(errormsg)) alertMsg = alertMsg + " " + errormsg;

				IVDialog.showErrorDialog(_alertVideoFragment.getActivity(), alertMsg);
			}

			break;
		}

		case 303: {	//-- camera details received
			// Index 0 holds the device id that the details belong to. If that id is not in the
			// camera list, this case does nothing.
			String selectedDeviceID = (String) ((Vector<Object>) eventData).get(0);
			VCCamera selectedCamera = VCCameraList.getInstance().getCameraById(selectedDeviceID);

			if (selectedCamera != null) {
				// With a subscription, an online camera becomes selected and opens live video.
				// Without one, an online camera needs its subscription details first, and the flow
				// continues in 507. An offline camera only gets a toast in both branches.
				if (selectedCamera.getCameraSubscription() != null) {
					VCCamera.CameraStatus cameraStatus = selectedCamera.getCameraStatus();

					if (cameraStatus == VCCamera.CameraStatus.Online) {
						VCCameraList.getInstance().setSelectedCameraId(selectedDeviceID);
						
						String deviceId = _alertVideoFragment.getCameraId();

						// Live video opens only when the reply belongs to the camera this fragment
						// is showing.
						if (selectedDeviceID.equals(deviceId)) {
							CustomProgressDialog.dismissProgressDialog(_alertVideoFragment.getActivity());
							_alertVideoFragment.openLiveVideoScreen(selectedDeviceID);
						}
					}  else {
						CustomProgressDialog.dismissProgressDialog(_alertVideoFragment.getActivity());
						CustomToast.showToast(_alertVideoFragment.getActivity(), "camera is offline");
					}
				} else {
					VCCamera.CameraStatus cameraStatus = selectedCamera.getCameraStatus();

					if (cameraStatus == VCCamera.CameraStatus.Online) {
						SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForDevice(selectedDeviceID);
					}  else {
						CustomProgressDialog.dismissProgressDialog(_alertVideoFragment.getActivity());
						CustomToast.showToast(_alertVideoFragment.getActivity(), "camera is offline");
					}
				}//end of else camera not having a service plan
			}
			break;
		}

		case 507: {	//-- subscription details received
			CustomProgressDialog.dismissProgressDialog(_alertVideoFragment.getActivity());

			// Unlike the other cases, the data here is the subscription object itself rather than
			// a Vector.
			IVDeviceSubscription dsResponseObject = (IVDeviceSubscription) eventData;
			String requestDeviceID = dsResponseObject.getDeviceId();

			if (VCCameraList.getInstance().getCameraById(requestDeviceID) != null) {
				VCCameraList.getInstance().setSelectedCameraId(requestDeviceID);

				// The service-plan flag takes precedence. Both paths also require the reply to be
				// for the fragment's camera.
				if (openServicePlanDetailsScreen && requestDeviceID.equals(_alertVideoFragment.getCameraId())) {
					_openServicePlanDetailsScreen(requestDeviceID);
					// Clearing the flag makes later replies open live video again.
					openServicePlanDetailsScreen = false;
				} else if (requestDeviceID.equals(_alertVideoFragment.getCameraId())) {
					_alertVideoFragment.openLiveVideoScreen(requestDeviceID);
				}
			} else {
				CustomToast.showToast(_alertVideoFragment.getActivity(), R.string.msg_camera_not_found);
			}

			break;
		}

		case 10001: {	//-- first frame rendered
			_alertVideoFragment.resetSurfaceViewBg();
			_alertVideoFragment.dismissProgressDialog();
			// Marks the stream as started, which other playback events reset to false.
			_alertVideoFragment.setVideoStreamStarted(true);

			Vector<Object> notificationInfo = (Vector<Object>) eventData;
			videoHeight = (Integer) notificationInfo.get(0);
			videoWidth = (Integer) notificationInfo.get(1);

			break;
		}

		case 10002: 
		// Both events count as the end of playback, so the next video is started right after
		// completion.
		case 10003: {	//-- playback finished
			_alertVideoFragment.setVideoStreamStarted(false);
			_alertVideoFragment.playbackCompleted();
			_alertVideoFragment.playNextVideo();

			return 3;
		}

		case 10004: {	//-- playback error
			_alertVideoFragment.dismissProgressDialog();
			_alertVideoFragment.setVideoStreamStarted(false);			
			IVDialog.showErrorDialog(_alertVideoFragment.getActivity(), _alertVideoFragment.getString(R.string.msg_error_playing_stream));

			break;
		}
		case 508:
		case 632: {	//-- request failed
			// Index 0 holds the error code. Index 1 holds a message for code -3. Index 2 holds the
			// event id in the fallback branch.
			Vector<Object> responseDetails = (Vector<Object>) eventData;
			final int errorCode = (Integer)responseDetails.get(0);

			CustomProgressDialog.dismissProgressDialog(_alertVideoFragment.getActivity());
			if (errorCode == AppConstants.NETWORK_UNAVAILABLE) {
				IVDialog.showErrorDialog(_alertVideoFragment.getActivity(), _alertVideoFragment.getString(R.string.msg_network_unavailable_error));
			} else if (errorCode == AppConstants.COMMUNICATION_ERROR) {
				IVDialog.showErrorDialog(_alertVideoFragment.getActivity(), _alertVideoFragment.getString(R.string.msg_communication_error));
			} else if (errorCode == AppConstants.SSL_CERTIFICATE_ERROR) {
				IVDialog.showSSLCertificateErrorDialog(_alertVideoFragment.getActivity());
			} else if (errorCode == -3) {
				String errormsg = (String) responseDetails.get(1);
				IVDialog.showErrorDialog(_alertVideoFragment.getActivity(), errormsg);
			} else {
				// This branch also dismisses the progress dialog.
				CustomProgressDialog.dismissProgressDialog(_alertVideoFragment.getActivity());
				// If the event id is not in VCEventList, only the dialog dismissal happens.
				String eventId = (String) responseDetails.get(2);
				VCEvent eventObject = VCEventList.getInstance().getEventById(eventId);

				if(eventObject != null) {
					final String cameraId = eventObject.getCameraId();
					// The mark icon is refreshed before the dialog, and the dialog shows only when
					// the event has a camera id.
					_alertVideoFragment.updateMarkIconUI();

					if(!TextUtils.isEmpty(cameraId)) {
						_alertVideoFragment.displayUnableToMarkDialog(cameraId);
					}
				}
			}

			break;
		}

		case 631:	{	//-- event state changed
			Vector<Object> responseDetails = (Vector<Object>) eventData;
			// Index 0 holds the event id and index 3 holds the new state.
			String eventId = (String) responseDetails.get(0);
			String eventstate = (String) responseDetails.get(3);

			// Only the event shown in this fragment reacts: DELETED leaves the screen, and any
			// other state updates the mark image. The icon refresh below runs for every event.
			if(_alertVideoFragment.getEventId().equals(eventId)) {
				if("DELETED".equals(eventstate)) {
					_alertVideoFragment.gotoPreviousScreen();
				} else {
					_alertVideoFragment.setMarkButtomImage(eventstate);
				}
			}
			_alertVideoFragment.updateMarkIconUI();
			return 3;
		}

		default:
			return 3;
		}

		return 2;
	}

	/**
	 * This method is used to open service plan details screen.
	 * 
	 * @param deviceId
	 */
	private void _openServicePlanDetailsScreen(String deviceId) {
		// Any exception is only logged, and the current screen stays.
		try {
			VCCameraList.getInstance().setSelectedCameraId(deviceId);
			FragmentSubscription fragmentSubscription = new FragmentSubscription();


			// One transaction swaps this fragment for the subscription fragment in the shared
			// container, under a fixed tag.
			FragmentTransaction fragmentTransaction = _alertVideoFragment.getFragmentManager().beginTransaction();
			fragmentTransaction.remove(_alertVideoFragment);
			fragmentTransaction.add(R.id.ll_fragments_container, fragmentSubscription, "Fragment_Subscription_From_AlertVideo");
			fragmentTransaction.commit();

		} catch (Exception e) {
			VCLog.info("GUI", "AlertsVideoController: _openServicePlanDetailsScreen: Exception->"+e.getMessage());
		}
	}
	public void registerListener() {
		NotifierFactory.getInstance().getNotifier(10001).registerListener(this, 1000);
		NotifierFactory.getInstance().getNotifier(4).registerListener(this, 1000);
		// Notifier 7 is registered with 500 and the others with 1000.
		NotifierFactory.getInstance().getNotifier(7).registerListener(this, 500);
	}

	public void unregisterNotifier() {
		// Notifier 3 is removed here too, although only the live-video click path registers it.
		NotifierFactory.getInstance().getNotifier(3).unRegisterListener(this);
		NotifierFactory.getInstance().getNotifier(10001).unRegisterListener(this);
		NotifierFactory.getInstance().getNotifier(4).unRegisterListener(this);
		NotifierFactory.getInstance().getNotifier(7).unRegisterListener(this);
	}

	public TextureView getVideoView() {
		return _alertVideoFragment.getVideoView();
	}

	@Override
	public void onClick(View view) {
		// Portrait and landscape ids share each handler.
		final int viewId = view.getId();

		switch (viewId) {
		case R.id.ll_back: {
			_alertVideoFragment.gotoPreviousScreen(); 
			break;
		}

		case R.id.iv_live_video:
		case R.id.iv_live_video_land: {
			// Pauses playback and shows a progress dialog. The dialog is dismissed later by the
			// 302, 303, 507, 508 or 632 branch of the chain.
			_alertVideoFragment._pauseVideo();
			CustomProgressDialog.showProgressDialog(_alertVideoFragment.getActivity(), _alertVideoFragment.getString(R.string.msg_please_wait_loading));
			registerCameraEventNotifier();
			getCameras();	//-- update camera list
			break;
		}
		case R.id.iv_share:
		case R.id.iv_share_land: {
			_alertVideoFragment.showCRSVideoShareWarning();
			break;
		}
		case R.id.iv_delete_event:
		case R.id.iv_delete_event_land: {
			//Alert dialog for deleting an alert
			_alertVideoFragment.displayConfirmDeleteDialog();
			break;
		}
		case R.id.iv_play_pause:
		case R.id.iv_play_pause_land: {
			_alertVideoFragment.handlePlayPauseButtonClick();
		break;
		}
		case R.id.stream_textureview: 
		case R.id.player_view:
		case R.id.ll_player_layout_panel: {
			_alertVideoFragment.togglePlayerControlsVisibilityLand(!_alertVideoFragment.isPlayerControlsVisible());
			break;
		}

		case R.id.iv_mark:
		case R.id.iv_mark_land: {
			// The month of the event's record time is passed with the state change. SAVED becomes
			// UNSAVED, and any other state is sent as UNSAVED to SAVED.
			int eventMonth = DateTimeUtils.getMonth(_alertVideoFragment.getEventRecordTime());
			if(VCCameraList.getInstance().isCameraPresent(_alertVideoFragment.getCameraId())) {
				if("SAVED".equals(_alertVideoFragment.getEventState())) {
					EventManagementFacade.getInstance().changeEventState(_alertVideoFragment.getEventId(), _alertVideoFragment.getCameraTd(), eventMonth, "SAVED", "UNSAVED");
				} else {
					EventManagementFacade.getInstance().changeEventState(_alertVideoFragment.getEventId(), _alertVideoFragment.getCameraTd(), eventMonth, "UNSAVED", "SAVED");
				}
			} else {
				// When the camera is no longer in the list, no request is sent and only a toast
				// shows.
				CustomToast.showToast(_alertVideoFragment.getActivity(), _alertVideoFragment.getString(R.string.msg_could_not_mark_camera_deleted, _alertVideoFragment.getCameraId()));
			}
		break;
		}
		default:
			break;
		}
	}

	public void getCameras() {
		DeviceManagementFacade.getInstance().getDevices();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int viewId = view.getId();

		// Views other than these three are not consumed, so their own handling proceeds.
		if( viewId != R.id.internal_textureview && 
				viewId != R.id.player_view && 
				viewId != R.id.stream_textureview) return false;

		// Subtracting from 0 leaves just the event time in milliseconds. Values under 250 consume
		// the touch before any tap check runs.
		long time = Math.abs(0 - event.getEventTime());
		if(time < 250) return true;

		int currentY = Math.round(event.getY());
		int currentX = Math.round(event.getX());
		// Uses the oldest batched sample, or the current point when there is no history, so an
		// event with no history has zero movement.
		int historicalY = (event.getHistorySize() > 0)? Math.round(event.getHistoricalY(0)): currentY;
		int historicalX = (event.getHistorySize() > 0)? Math.round(event.getHistoricalX(0)): currentX;

		if(event.getAction() == MotionEvent.ACTION_UP) {
			// Movement under 3 px on both axes counts as a tap. For example, (100,50) against
			// (102,51) gives deltas of 2 and 1, which is a tap, while (104,50) gives 4 and is not.
			if(Math.abs(currentX - historicalX) < 3 &&
					Math.abs(currentY - historicalY) < 3) {

				// A negative down time consumes the touch without toggling the controls.
				if(0 > event.getDownTime()) return true;

				//Handle touch as a single tap
				_alertVideoFragment.togglePlayerControlsVisibilityLand(!_alertVideoFragment.isPlayerControlsVisible());
			}
		}

		// Returning false lets the view's own click handling still run.
		return false;
	}

	/**
	 * This method handles the share event action from video screen.
	 */
	public void shareEvent() {
		// Shares a one-element list holding only the event that is playing now.
		ArrayList<VCEvent> eventList = new ArrayList<VCEvent>();
		eventList.add(_alertVideoFragment.getCurrentlyPlayingEvent());

		ShareEventVideo sev = new ShareEventVideo(_alertVideoFragment.getActivity(), eventList);
		sev.execute();
	}
}
