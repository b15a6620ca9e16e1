/*
 * Connects the live-video screen for the selected camera to the video SDK: SDK event notifications
 * come in through eventNotify, and user input arrives through the click, touch, seek bar and key
 * listeners. Event outcomes such as stream ready, camera online or offline, recording, PTZ,
 * snapshot and device deletion become fragment UI updates and follow-up facade calls. User changes
 * are written into the camera model held by the VCCameraList singleton, then sent to the server as
 * that model's XML through DeviceManagementFacade. Three repeating timers (camera online poll,
 * stream check, PTT start) and one one-shot snapshot timer are kept as handler/runnable field
 * pairs, and each start method cancels its own previous pair first. unregisterNotifier removes
 * this listener from the same six notifiers that registerNotifier adds it to.
 */
package com.fenvedex.thehome.ui.controller;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.welriro.videocloudsdk.crsmanagement.CRSManagementFacade;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentLiveVideoNew;
import com.fenvedex.thehome.utilities.CustomToast;
import com.fenvedex.thehome.utilities.NetworkUtils;
import com.fenvedex.thehome.utilities.PushToTalkController;
import com.fenvedex.thehome.utilities.StoppableRunnable;
import com.fenvedex.thehome.utilities.VCRunnableUtils;
import com.fenvedex.thehome.utilities.player.CustomRtspPlayer;

import java.util.Vector;

/**
 * Acts as the SDK event listener and as the click, seek bar, touch and key listener for one
 * live-video fragment, so one instance serves all of that fragment's controls, in both portrait
 * and landscape.
 */
public class LiveVideoControllerNew implements
		IEventListener,
		View.OnClickListener,
		SeekBar.OnSeekBarChangeListener,
		View.OnTouchListener,
		View.OnKeyListener{
	/**
	 * The fragment passed to this controller's constructor. Each instance keeps its own.
	 */
	private FragmentLiveVideoNew _liveVideoFragment;
	/**
	 * Last camera status seen by this controller. It starts from the selected camera's status at
	 * construction, and the 301 event compares against it so that only real changes between
	 * offline and online trigger UI and session work.
	 */
	private VCCamera.CameraStatus _selectedCameraStatus = null;

	/**
	 * Each handler/runnable pair below belongs to one timer. The start methods replace both fields
	 * and the cancel methods stop them through VCRunnableUtils.stopHandler.
	 */
	private Handler _checkCameraOnlineHandler;
	private StoppableRunnable _checkCameraOnlineRunnable;
	/**
	 * The volume seek bars report raw progress that is divided by PROGRESS_SCALE_MIC_SPEAKER
	 * (integer division) and then multiplied by PROGRESS_SCALE_FACTOR. For example, a raw value of
	 * 100 gives 100/14 = 7, and 7 * 1 = 7.
	 */
	public static int PROGRESS_SCALE_FACTOR = 1;
	public static int PROGRESS_SCALE_MIC_SPEAKER = 14;
	private VCCamera _camera;
	private Handler _startPttHandler;
	private StoppableRunnable _startPttRunnable;

	private Handler _enableSnapshotButtonHandler;
	private StoppableRunnable _enableSnapshotRunnable;

	private Handler _checkProxyStreamHandler;
	private StoppableRunnable _checkProxyStreamRunnable;

	/**
	 * Timer periods in milliseconds. The repeating timers first fire after 100 ms and then repost
	 * themselves at these intervals.
	 */
	private final long CHECK_CAMERA_ONLINE_TIMEOUT = 15 * 1000;
	private final long PTT_START_TIMEOUT = 15 * 1000;
	private final long ENABLE_SNAPSHOT_BUTTON_TIMEOUT = 3 * 1000;
	private final long CHECK_STREAM_TIMEOUT = 5 * 1000;

	/**
	 * Player of the selected camera, read once in the constructor. Only the 461 event uses it, to
	 * start playback.
	 */
	private CustomRtspPlayer _player;

	/**
	 * Reads the selected camera id from the singleton list and caches that camera, its status and
	 * its player. The status becomes the baseline for offline/online change detection, so the
	 * selected camera must already exist in the list when the controller is built.
	 */
	public LiveVideoControllerNew(FragmentLiveVideoNew liveVideoFragment) {
		_liveVideoFragment = liveVideoFragment;
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		_selectedCameraStatus = VCCameraList.getInstance().getCameraById(selectedCameraId).getCameraStatus();
		_camera = VCCameraList.getInstance().getCameraById(selectedCameraId);
		_player = _camera.getPlayer();
	}

	/**
	 * Adds this controller as a listener on six SDK notifiers; the second argument differs per
	 * notifier. Pair every call with unregisterNotifier so the singleton factory does not keep
	 * calling a controller whose fragment is gone.
	 */
	public void registerNotifier() {
		NotifierFactory.getInstance()
				.getNotifier(5)
				.registerListener(this, 1000);
		NotifierFactory.getInstance()
				.getNotifier(10001)
				.registerListener(this, 1000);
		NotifierFactory.getInstance()
				.getNotifier(3)
				.registerListener(this, 500);
		NotifierFactory.getInstance()
				.getNotifier(10004)
				.registerListener(this, 1000);
		NotifierFactory.getInstance()
				.getNotifier(10005)
				.registerListener(this, 1000);
		NotifierFactory.getInstance()
				.getNotifier(9)
				.registerListener(this, 500);


	}

	@Override
	public int eventNotify(int id, Object data) {
		VCLog.info("CONTROLLER", "LiveVideoControllerNew: eventNotify: eventType->" + id);

		// Default camera id for the cases below; case 303 replaces it with the id carried in the
		// event data.
		String cameraId = _liveVideoFragment.getCameraId();

		switch (id) {
			case 303:
				// The data for this event is a Vector whose first element is the camera id. A P2P
				// stream is requested only when the facade reports status 4 for that camera.
				cameraId = (String) ((Vector) data).get(0);
				VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
				int status = P2PManagementFacade.getInstance().getP2PStreamStatusForCamID(cameraId);
				if(status == 4){
					VCLog.debug("LIVE_STREAM_FLOW","LiveVideoController GET_DEVICE_DETAILS_SUCCESS calling getP2PStream(" + cameraId + ")-->"+cameraId);

					camera.getP2PStream();
				}
				break;


			case 461:
				// Playback starts only when the event's data equals this fragment's camera id, so
				// events for other cameras are ignored. The null check keeps a fragment with no
				// camera id from throwing here.
				if(cameraId != null && cameraId.equals(data)) {
					VCLog.debug("P2P", "LiveVideoControllerNew: eventNotify: P2P_START_STREAMING_SUCCESS:  camera id->" + cameraId + " hashcode -> " + hashCode());
					_player._playVideo();
					break;
				}
				break;

			case 301:
				// Each time this event arrives, it refreshes the record status, but it only acts
				// when the camera's status differs from _selectedCameraStatus, which is then
				// updated so the same transition is not handled twice.
				String currentCameraId = _camera.getCameraId();
				VCCamera.CameraStatus currentCameraStatus = _camera.getCameraStatus();
				CRSManagementFacade.getInstance().getRecordStatus(_camera.getCameraId());

				if(_selectedCameraStatus != currentCameraStatus){
					_selectedCameraStatus = currentCameraStatus;

					if(_selectedCameraStatus == VCCamera.CameraStatus.Offline){
						VCLog.info("CONTROLLER", "LiveVideoControllerNew: eventNotify: Camera went offline");

						VCCameraList.getInstance().getCameraById(currentCameraId).setCameraStatus(VCCamera.CameraStatus.Offline.toString());

						if(VCCameraList.getInstance().getCameraById(currentCameraId).getPlayer() != null) {
							// The P2P session is closed only if the camera has a player attached.
							P2PManagementFacade.getInstance().closeSession(currentCameraId);
						}

						_liveVideoFragment.toggleCameraOfflineUi(true);
						_liveVideoFragment.startImageUpdateThread(false);

					} else {
						VCLog.info("CONTROLLER", "LiveVideoControllerNew: eventNotify: Camera came online");

						VCCameraList.getInstance().getCameraById(currentCameraId).setCameraStatus(VCCamera.CameraStatus.Online.toString());
						_liveVideoFragment.toggleCameraOfflineUi(false);
						P2PManagementFacade.getInstance().startSession(currentCameraId);

						// startStreaming is posted to the UI thread because this notification may
						// arrive on another thread.
						_liveVideoFragment.getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								_liveVideoFragment.startStreaming();
							}
						});
					}

				}
				break;

			// toggle recording state
			case 405:
			// The record button is disabled in onClick before manualRecord is sent. This success
			// case flips the fragment's recording state to the opposite of its current value and
			// then enables the button again.
			case 409:
				if(_liveVideoFragment.isRecording()) {
					_liveVideoFragment.stopRecording();
				} else {
					_liveVideoFragment.startRecording();
				}

				_liveVideoFragment.changeRecordingButtonState(true);
				break;

			case 406:
			// On failure, a fragment that believes it is recording is stopped and the stop-failed
			// toast is shown; otherwise the start-failed toast is shown. Each recording outcome
			// case enables the record button again.
			case 410:
				if(_liveVideoFragment.isRecording()) {
					_liveVideoFragment.stopRecording();
					CustomToast.showToast(_liveVideoFragment.getActivity(), R.string.err_manual_record_stop_failed);
				} else {
					CustomToast.showToast(_liveVideoFragment.getActivity(), R.string.err_manual_record_start_failed);
				}
				_liveVideoFragment.changeRecordingButtonState(true);
				break;

			case 407:
			case 411:
				_liveVideoFragment.changeRecordingButtonState(true);
				CustomToast.showToast(_liveVideoFragment.getActivity(), R.string.err_invalid_message);
				break;

			case 408:
			case 412:
				_liveVideoFragment.changeRecordingButtonState(true);
				CustomToast.showToast(_liveVideoFragment.getActivity(), R.string.err_feature_not_supported);
				break;

			case 414:
				// The PTZ buttons are disabled in onClick before each ptz command. Every PTZ
				// outcome case from 413 to 416 enables them again, and all except 413 also show an
				// error toast.
				_liveVideoFragment.changePtzButtonsState(true);
				CustomToast.showToast(_liveVideoFragment.getActivity(), R.string.err_ptz_failed);
				break;

			case 415:
				_liveVideoFragment.changePtzButtonsState(true);
				CustomToast.showToast(_liveVideoFragment.getActivity(), R.string.err_invalid_message);
				break;

			case 416:
				_liveVideoFragment.changePtzButtonsState(true);
				CustomToast.showToast(_liveVideoFragment.getActivity(), R.string.err_feature_not_supported);
				break;

			case 413:
				_liveVideoFragment.changePtzButtonsState(true);
				break;

			case 10002:
				// Starts the repeating stream check, stops the PTT start loop and hides the
				// connection type. The image update thread runs only if the fragment allows it,
				// with stopImageStream cleared first. Event 10001 below does the opposite.
				startCheckStreamHandler();
				stopPTTStartHandler();
				_liveVideoFragment.toggleConnectionTypeVisibility(false);
				if(_liveVideoFragment.canStartImageStream()){
					_liveVideoFragment.stopImageStream = false;
					_liveVideoFragment.startImageUpdateThread(false);
				}
				break;

			case 10001:
				// Reverses event 10002: it stops the stream check, starts the PTT start loop,
				// stops the image stream and shows the connection type.
				cancelStreamHandler();
				startPTTStartHandler();
				_liveVideoFragment.stopImageStream = true;
				_liveVideoFragment.resetSurfaceViewBg();
				_liveVideoFragment.toggleConnectionTypeVisibility(true);
				return 2;

			case 10016:
			case 10017:
				// A snapshot result arrived, so the 3 s fallback timer started in _takeSnapshot is
				// cancelled and the button is enabled at once.
				cancelEnableSnapshotButtonHandler();
				_liveVideoFragment.changeSnapshotButtonState(true);
				break;

			case 10018:
				// The data must be a String camera id; any other type makes this cast throw.
				String deletedCameraId = (String) data;

				// if selected cameraId is one that was deleted, show dialog to navigate back to camera list
				if (deletedCameraId.equals(VCCameraList.getInstance().getSelectedCameraId())) {
					_liveVideoFragment.displayDeviceDeletedDialog(deletedCameraId);
				}

				break;
		}

		return 3;
	}

	/**
	 * Resize the video view to fill its parent
	 */
	public void changeVideoViewDimensionsPhone(final int height) {
		// Works only while the fragment is visible and attached, because getActivity() is needed
		// to post to the UI thread. The cast assumes the video view's parent is a RelativeLayout.
		if(_liveVideoFragment != null && _liveVideoFragment.isVisible() && _liveVideoFragment.getActivity() != null) {
			_liveVideoFragment.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final TextureView videoView = _liveVideoFragment.getVideoView();
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
					layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
					layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
					videoView.setLayoutParams(layoutParams);
				}
			});
		}
	}

	/**
	 * Must match the six notifier ids used in registerNotifier, or this controller stays
	 * registered on the missing one.
	 */
	public void unregisterNotifier() {
		NotifierFactory.getInstance()
				.getNotifier(5)
				.unRegisterListener(this);
		NotifierFactory.getInstance()
				.getNotifier(10001)
				.unRegisterListener(this);
		NotifierFactory.getInstance()
				.getNotifier(3)
				.unRegisterListener(this);
		NotifierFactory.getInstance()
				.getNotifier(10004)
				.unRegisterListener(this);
		NotifierFactory.getInstance()
				.getNotifier(10005)
				.unRegisterListener(this);
		NotifierFactory.getInstance()
				.getNotifier(9)
				.unRegisterListener(this);


	}

	@Override
	public void onClick(View view) {

		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();

		switch (view.getId()) {

			case R.id.iv_back :
				_liveVideoFragment.gotoCameraList();
				break;

			case R.id.iv_camera_settings:
			case R.id.iv_settings_land:
				_liveVideoFragment.startCameraSettings();
				break;

			case R.id.iv_audio:
			case R.id.iv_audio_land:
				if (_liveVideoFragment.isAudioControlsVisible()) {
					_liveVideoFragment.toggleAudioControlsVisibility(false);
				} else {
					_liveVideoFragment.toggleAudioControlsVisibility(true);
				}
				break;

			case R.id.rl_archive:
				VCLog.debug("CONTROLLER", "LiveVideoController onClick rl_archive");
				String cameraId = VCCameraList.getInstance().getSelectedCameraId();
				_liveVideoFragment.openRecordedVideoScreen(cameraId);
				break;

			case R.id.iv_close_audio_controls_land:
			case R.id.iv_close_audio_controls:
				_liveVideoFragment.toggleAudioControlsVisibility(false);
				break;

			case R.id.iv_mic_land:
			case R.id.iv_mic:
				// Flips the flag in the camera model first, then updates the icon, then sends the
				// model's mic XML. The server call relies on the model already holding the new
				// value.
				if (_liveVideoFragment.getCameraObject().isMicEnabled()) {
					_liveVideoFragment.getCameraObject().setMicEnabled(false);
					_liveVideoFragment.toggleMicState(false);
				} else {
					_liveVideoFragment.getCameraObject().setMicEnabled(true);
					_liveVideoFragment.toggleMicState(true);
				}
				_setMicStateToServer();
				break;

			case R.id.iv_speaker_land:
			case R.id.iv_speaker:
				if (_liveVideoFragment.getCameraObject().isSpeakerEnabled()) {
					_liveVideoFragment.getCameraObject().setSpeakerEnabled(false);
					_liveVideoFragment.toggleSpeakerState(false);
				} else {
					_liveVideoFragment.getCameraObject().setSpeakerEnabled(true);
					_liveVideoFragment.toggleSpeakerState(true);
				}
				_setSpeakerStateToServer();
				break;

			case R.id.iv_night_vision_land:
			case R.id.iv_night_vision:
				if (_liveVideoFragment.isNightVisionControlsVisible()) {
					_liveVideoFragment.toggleNightVisionControlsVisibility(false);
				} else {
					_liveVideoFragment.toggleNightVisionControlsVisibility(true);
				}
				break;

			case R.id.iv_close_night_vision_controls_land:
			case R.id.iv_close_night_vision_controls:
				_liveVideoFragment.toggleNightVisionControlsVisibility(false);
				break;

			case R.id.iv_night_vision_auto_land:
			case R.id.iv_night_vision_auto:
				// Writes the chosen mode into the camera model, sends its XML, and keeps the night
				// vision panel open so the new selection is visible.
				_setNightVisionFrmUser(VCCamera.NIGHT_VISION_AUTO);
				_setNightVisionToServer();
				_liveVideoFragment.toggleNightVisionControlsVisibility(true);
				break;

			case R.id.iv_night_vision_off_land:
			case R.id.iv_night_vision_off:
				_setNightVisionFrmUser(VCCamera.NIGHT_VISION_OFF);
				_setNightVisionToServer();
				_liveVideoFragment.toggleNightVisionControlsVisibility(true);
				break;

			case R.id.iv_night_vision_on_land:
			case R.id.iv_night_vision_on:
				_setNightVisionFrmUser(VCCamera.NIGHT_VISION_ON);
				_setNightVisionToServer();
				_liveVideoFragment.toggleNightVisionControlsVisibility(true);
				break;

			case R.id.iv_ptz_land:
			case R.id.iv_ptz:
				if (_liveVideoFragment.isPtzControlsVisible()) {
					_liveVideoFragment.togglePtzControlsVisibility(false);
				} else {
					_liveVideoFragment.togglePtzControlsVisibility(true);
				}
				break;

			case R.id.iv_close_ptz_controls_land:
			case R.id.iv_close_ptz_controls:
				_liveVideoFragment.togglePtzControlsVisibility(false);
				break;

			case R.id.iv_record_land:
			case R.id.iv_record:
				// Disables the record button until one of the recording outcome events (405 to
				// 412) enables it again. The value sent is the opposite of the fragment's current
				// recording state.
				_liveVideoFragment.changeRecordingButtonState(false);

				if(_liveVideoFragment.isRecording()) {
					P2PManagementFacade.getInstance().manualRecord(selectedCameraId, false);
				} else {
					P2PManagementFacade.getInstance().manualRecord(selectedCameraId, true);
				}
				break;


			case R.id.iv_ptz_action_left_land:
			case R.id.iv_ptz_action_left:
				_liveVideoFragment.changePtzButtonsState(false);
				P2PManagementFacade.getInstance().ptz(selectedCameraId, "PAN-LEFT");
				break;

			case R.id.iv_ptz_action_right_land:
			case R.id.iv_ptz_action_right:
				_liveVideoFragment.changePtzButtonsState(false);
				P2PManagementFacade.getInstance().ptz(selectedCameraId, "PAN-RIGHT");
				break;

			case R.id.iv_ptz_action_up_land:
			case R.id.iv_ptz_action_up:
				_liveVideoFragment.changePtzButtonsState(false);
				P2PManagementFacade.getInstance().ptz(selectedCameraId, "TILT-UP");
				break;

			case R.id.iv_ptz_action_down_land:
			case R.id.iv_ptz_action_down:
				_liveVideoFragment.changePtzButtonsState(false);
				P2PManagementFacade.getInstance().ptz(selectedCameraId, "TILT-DOWN");
				break;

			case R.id.iv_snapshot_land:
			case R.id.iv_snapshot:
				// The flag is reset before the permission check. A snapshot is taken here only if
				// write permission is already granted.
				_liveVideoFragment.isStoragePermissionOpened = false;
				if(_liveVideoFragment.checkWriteExternalStoragePermission()){
					_takeSnapshot();
				}
				break;

		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Each volume case reads the raw progress and applies integer division by 14. For example,
		// raw 70 gives 5, and any raw value from 0 to 13 gives 0, which turns the mic or speaker
		// icon off. These values are stored locally and are sent to the server only in
		// onStopTrackingTouch.
		switch (seekBar.getId()) {
			case R.id.sb_mic_volume:
			case R.id.sb_mic_volume_land:
				progress = seekBar.getProgress()/PROGRESS_SCALE_MIC_SPEAKER;
				_liveVideoFragment.getCameraObject().setMicVolume(progress);

				if (progress > 0) {
					_liveVideoFragment.toggleMicState(true);
				} else {
					_liveVideoFragment.toggleMicState(false);
				}

				_liveVideoFragment.setMicVolume(progress);
				break;

			case R.id.sb_speaker_volume:
			case R.id.sb_speaker_volume_land:
				progress = seekBar.getProgress()/PROGRESS_SCALE_MIC_SPEAKER;
				_liveVideoFragment.getCameraObject().setSpeakerVolume(progress);

				if (progress > 0) {
					_liveVideoFragment.toggleSpeakerState(true);
				} else {
					_liveVideoFragment.toggleSpeakerState(false);
				}

				_liveVideoFragment.setSpeakerVolume(progress);
				break;

			case R.id.sb_ir_led_brightness:
			case R.id.sb_ir_led_brightness_land:
				// Brightness is stored unscaled (division by 1). It reaches the server only when
				// the user releases the seek bar.
				progress = seekBar.getProgress()/1;
				_liveVideoFragment.getCameraObject().setIrLedBrightness(progress);
				_liveVideoFragment.setIrLedBrightness();

				break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();

		VCLog.info("CONTROLLER", "AlertVideoController: onStopTrackingTouch: progress->" + progress/10);

		// The value is scaled by 14 before the switch, so both volume cases store progress/14 *
		// PROGRESS_SCALE_FACTOR. The brightness case ignores this value and sends whatever
		// onProgressChanged last stored.
		progress = seekBar.getProgress()/PROGRESS_SCALE_MIC_SPEAKER;

		switch (seekBar.getId()) {
			case R.id.sb_mic_volume:
			case R.id.sb_mic_volume_land:
				progress *= PROGRESS_SCALE_FACTOR;
				_liveVideoFragment.getCameraObject().setMicVolume(progress);
				_setMicVolumeToServer();
				break;

			case R.id.sb_speaker_volume:
			case R.id.sb_speaker_volume_land:
				progress *= PROGRESS_SCALE_FACTOR;
				_liveVideoFragment.getCameraObject().setSpeakerVolume(progress);
				setSpeakerVolumeToServer();
				break;

			case R.id.sb_ir_led_brightness:
			case R.id.sb_ir_led_brightness_land:

				_setIrLedBrightnessToServer();
				break;
		}
	}

	/**
	 * Does nothing when the camera has no player. When the player state is not 3, it shows an
	 * error toast instead. Before the snapshot call, the button is disabled and a 3 s timer is
	 * started that enables it again in case no snapshot result event arrives.
	 */
	public void _takeSnapshot(){
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		CustomRtspPlayer player = VCCameraList.getInstance().getCameraById(cameraId).getPlayer();
		if(player != null){
			// 3: player is playing
			if(player.getPlayerState() == 3) {
				_liveVideoFragment.changeSnapshotButtonState(false);

				startEnableSnapshotButtonHandler();
				player.snapshot();
			}else{
				CustomToast.showToast(_liveVideoFragment.getActivity(), R.string.msg_error_in_saving_snapshot);
			}
		}
	}

	/**
	 * Only updates the selected camera's day/night mode in the model; _setNightVisionToServer must
	 * follow to send it.
	 */
	private void _setNightVisionFrmUser(int nightVision) {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCameraList.getInstance().getCameraById(cameraId).setImgDayNightMode(nightVision);

	}

	/**
	 * Each of the following server helpers looks up the currently selected camera, builds its XML
	 * from the model's current value and sends it with updateDeviceSettings, so the model must be
	 * updated before calling them.
	 */
	private void _setNightVisionToServer() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		String nightVisionSettingXml = VCCameraList.getInstance().getCameraById(cameraId).getImgDayNightModeXml();

		VCLog.info("CONTROLLER", "AlertVideoController: _setNightVisionToServer: cameraId->" + cameraId + " nightVisionSettingXml->" + nightVisionSettingXml);

		DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, nightVisionSettingXml);
	}

	private void _setMicStateToServer() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		String micEnableXml = VCCameraList.getInstance().getCameraById(cameraId).getMicEnableXml();

		VCLog.info("CONTROLLER", "AlertVideoController: _setMicStateToServer: cameraId->" + cameraId + " micEnableXml->" + micEnableXml);

		DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, micEnableXml);
	}

	private void _setSpeakerStateToServer() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		String speakerEnableXml = VCCameraList.getInstance().getCameraById(cameraId).getSpeakerEnableXml();

		VCLog.info("CONTROLLER", "AlertVideoController: _setSpeakerStateToServer: cameraId->" + cameraId + " speakerEnableXml->" + speakerEnableXml);

		DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, speakerEnableXml);
	}

	public void _setMicVolumeToServer() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		String micVolumeXml = VCCameraList.getInstance().getCameraById(cameraId).getMicVolumeXml();

		VCLog.info("CONTROLLER", "AlertVideoController: _setMicVolumeToServer: cameraId->" + cameraId + " micVolumeXml->" + micVolumeXml);

		DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, micVolumeXml);
	}

	public void setSpeakerVolumeToServer() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		String speakerVolumeXml = VCCameraList.getInstance().getCameraById(cameraId).getSpeakerVolumeXml();

		VCLog.info("CONTROLLER", "AlertVideoController: _setSpeakerVolumeToServer: cameraId->" + cameraId + " speakerVolumeXml->" + speakerVolumeXml);

		DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, speakerVolumeXml);
	}

	private void _setIrLedBrightnessToServer() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		String irLedBrightnessXml = VCCameraList.getInstance().getCameraById(cameraId).getIrLedBrightnessXml();

		VCLog.info("CONTROLLER", "AlertVideoController: _setIrLedBrightnessToServer: cameraId->" + cameraId + " irLedBrightnessXml->" + irLedBrightnessXml);

		DeviceManagementFacade.getInstance().updateDeviceSettings(cameraId, irLedBrightnessXml);
	}

	/**
	 * Cancels any earlier poll, then requests the device list 100 ms later and every 15 s after
	 * that, because the runnable reposts itself. Call cancelCheckCameraOnlineTimer to end it.
	 */
	public void startCheckCameraOnlineTimer() {
		cancelCheckCameraOnlineTimer();

		_checkCameraOnlineHandler = VCRunnableUtils.getHandler();
		_checkCameraOnlineRunnable = new StoppableRunnable() {
			@Override
			public void runnableTask() {
				DeviceManagementFacade.getInstance().getDevices();
				_checkCameraOnlineHandler.postDelayed(_checkCameraOnlineRunnable, CHECK_CAMERA_ONLINE_TIMEOUT);
			}
		};
		_checkCameraOnlineHandler.postDelayed(_checkCameraOnlineRunnable, 100);
	}

	public void cancelCheckCameraOnlineTimer() {
		VCRunnableUtils.stopHandler(_checkCameraOnlineHandler, _checkCameraOnlineRunnable);
	}

	/**
	 * One-shot timer: after 3 s it enables the snapshot button. It is cancelled early when a
	 * snapshot result event arrives.
	 */
	public void startEnableSnapshotButtonHandler() {
		cancelEnableSnapshotButtonHandler();

		_enableSnapshotButtonHandler = VCRunnableUtils.getHandler();
		_enableSnapshotRunnable = new StoppableRunnable() {
			@Override
			public void runnableTask() {
				_liveVideoFragment.changeSnapshotButtonState(true);
			}
		};
		_enableSnapshotButtonHandler.postDelayed(_enableSnapshotRunnable, ENABLE_SNAPSHOT_BUTTON_TIMEOUT);
	}

	public void cancelEnableSnapshotButtonHandler() {
		VCRunnableUtils.stopHandler(_enableSnapshotButtonHandler, _enableSnapshotRunnable);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		int eventAction = event.getAction();

		switch (v.getId()) {

			case R.id.ivMain:
			case R.id.svMain:
				VCLog.debug("CONTROLLER", "LiveVideoControllerNew: onTouch: svMain");
				// Only the finger-up action toggles the landscape controls and shows the offline
				// toast, so one tap acts once.
				if (eventAction == MotionEvent.ACTION_UP) {
					_liveVideoFragment.toggleLandscapePlayerControlsVisibility();

					_liveVideoFragment.displayCameraOfflineToast();
				}
				break;

			case R.id.iv_push_to_talk_land:
			case R.id.iv_push_to_talk:
				if(_liveVideoFragment.checkRecordAudioPermission()) {

					String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
					boolean isRecording = PushToTalkController.getInstance().isRecording();
					// Push-to-talk is press and hold: pressing while idle starts recording only if
					// the facade says audio can be sent, and releasing while recording stops it.
					// Pressing while already recording only triggers the storage permission check.
					if (eventAction == MotionEvent.ACTION_DOWN && !isRecording) {
						boolean canSend = P2PManagementFacade.getInstance().canSendAudioData(selectedCameraId);
						VCLog.debug("CONTROLLER", "LiveVideoControllerNew: onTouch: canSendAudioData->" + canSend);

						if (!canSend) {
							CustomToast.showToast(_liveVideoFragment.getActivity(), R.string.err_ptt);
							return true;
						} else {
							PushToTalkController.getInstance().startRecording();
							_liveVideoFragment.startPTT();
							return true;
						}
					} else if (eventAction == MotionEvent.ACTION_UP && isRecording) {
						PushToTalkController.getInstance().stopRecording();

						_liveVideoFragment.stopPTT();
						return true;
					} else if(eventAction == MotionEvent.ACTION_DOWN){
						_liveVideoFragment.checkWriteExternalStoragePermission();
					}
				}
				break;
		}

		return result;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;

		// The back key closes the first open panel in the order audio, night vision, PTZ, and is
		// consumed. With no panel open it returns false, so normal back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (_liveVideoFragment.isAudioControlsVisible()) {
				_liveVideoFragment.toggleAudioControlsVisibility(false);
				return true;
			} else if (_liveVideoFragment.isNightVisionControlsVisible()) {
				_liveVideoFragment.toggleNightVisionControlsVisibility(false);
				return true;
			} else if (_liveVideoFragment.isPtzControlsVisible()) {
				_liveVideoFragment.togglePtzControlsVisibility(false);
				return true;
			}
		}

		return result;
	}

	/**
	 * Repeats every 5 s, starting after 100 ms: when the network is available it requests device
	 * details for the cached camera. The repost comes after the try/catch, so an exception does
	 * not end the loop.
	 */
	public void startCheckStreamHandler() {
		cancelStreamHandler();
		_checkProxyStreamHandler = VCRunnableUtils.getHandler();
		_checkProxyStreamRunnable = new StoppableRunnable() {
			@Override
			public void runnableTask() {
				try {
					if (NetworkUtils.isNetworkAvailable()) {
						VCLog.error("CONTROLLER", "LiveVideoControllerNew:STREAM_TIMEOUT CALLING START PROXY : cameraId->" + _camera.getCameraId());
						DeviceManagementFacade.getInstance().getDeviceDetails(_camera.getCameraId());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				_checkProxyStreamHandler.postDelayed(_checkProxyStreamRunnable, CHECK_STREAM_TIMEOUT);
			}
		};
		_checkProxyStreamHandler.postDelayed(_checkProxyStreamRunnable, 100);
	}

	public void cancelStreamHandler() {
		VCRunnableUtils.stopHandler(_checkProxyStreamHandler, _checkProxyStreamRunnable);
	}

	/**
	 * Repeats every 15 s, starting after 100 ms: if audio cannot yet be sent to the selected
	 * camera, it asks the facade to start PTT. Here the repost is inside the try, so an exception
	 * ends the loop until the handler is started again.
	 */
	public void startPTTStartHandler() {
		VCLog.debug("GENERAL","CRSLiveViewController: startPTTStartHandler");
		stopPTTStartHandler();

		_startPttHandler = VCRunnableUtils.getHandler();
		_startPttRunnable = new StoppableRunnable() {
			@Override
			public void runnableTask() {
				try {
					VCLog.debug("P2P", "CRSLiveViewController: StartPTTTask canSendAudioData-->" + P2PManagementFacade.getInstance().canSendAudioData(VCCameraList.getInstance().getSelectedCameraId()));
					if (!P2PManagementFacade.getInstance().canSendAudioData(VCCameraList.getInstance().getSelectedCameraId())) {
						VCLog.debug("GENERAL", "CRSLiveViewController: StartPTTTask: startPTT()");
						P2PManagementFacade.getInstance().startPTT(VCCameraList.getInstance().getSelectedCameraId());
					}
					_startPttHandler.postDelayed(_startPttRunnable, PTT_START_TIMEOUT);
				}catch(Exception e){
					VCLog.debug("CONTROLLER", "LiveVideoControllerNew Exception " + e.getMessage() );
				}
			}
		};
		_startPttHandler.postDelayed(_startPttRunnable, 100);
	}

	/**
	 * Stops the PTT start loop. Event 10002 calls this; startPTTStartHandler also calls it before
	 * starting a new loop.
	 */
	public void stopPTTStartHandler() {
		VCLog.debug("GENERAL","CRSLiveViewController: stopPTTStartHandler");
		VCRunnableUtils.stopHandler(_startPttHandler, _startPttRunnable);
	}

}
