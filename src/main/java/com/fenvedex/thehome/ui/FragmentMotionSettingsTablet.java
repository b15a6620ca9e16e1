/*
 * Edits a camera's motion (intrusion) detection on tablets: an on/off toggle and a grid of image
 * buttons, each tagged with an area number, laid over a preview image of the selected camera. The
 * camera is fixed at construction from the shared camera list. onCreateView wires the toggle, the
 * save, select-all and clear-all buttons and every grid button to one
 * MotionSettingsControllerTablet, which holds the set of selected area numbers. onStart marks the
 * fragment active and paints the grid from the controller's comma-separated value. While the
 * camera is online, a background thread keeps launching preview downloads until onStop clears the
 * flag. Back asks to save only when the controller reports changes, and saving writes both to the
 * camera and to the server.
 */
package com.fenvedex.thehome.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.MotionSettingsControllerTablet;
import com.fenvedex.thehome.utilities.ImageCacheUtils;
import com.fenvedex.thehome.ui.controller.SettingsBaseController;

public class FragmentMotionSettingsTablet extends FragmentSettingsBase {
	private MotionSettingsControllerTablet _controller = null;
	private View _view;
	private ToggleButton _tgIntrusion;
	/**
	 * Set in onStart and cleared in onStop. It is volatile because the refresh thread reads it
	 * from outside the main thread.
	 */
	private volatile boolean _isFragmentActive;
	/**
	 * Only the thread stored here keeps refreshing and deletes the stream at the end; an older
	 * thread sees it replaced and exits quietly.
	 */
	private volatile Thread _refreshThread;
	private VCCamera _camera = null;
	private ImageView _imgViewLayout;
	private FrameLayout _flIntrusionArea;
	private Button _btnSelectAll;
	private Button _btnClearAll;
	private LinearLayout _llBtnMotions;
	private LinearLayout _llBtnActivate;
	private LinearLayout _llBtnDeactivate;

	/**
	 * The camera is looked up once, at construction, so it stays the camera that was selected
	 * then. onCreateView reads its detector state and needs it to be non-null.
	 */
	public FragmentMotionSettingsTablet() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		_camera = VCCameraList.getInstance().getCameraById(cameraId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.motion_settings_tablet, container,
				false);
		_controller = new MotionSettingsControllerTablet(this);
		initializeTitleBar(_view, R.string.title_event_settings);
		_flIntrusionArea = (FrameLayout) _view
				.findViewById(R.id.ll_player_layout);
		_llBtnMotions = (LinearLayout) _view.findViewById(R.id.ll_btn_motions);
		_llBtnActivate = (LinearLayout) _view
				.findViewById(R.id.ll_btn_activate);
		_llBtnDeactivate = (LinearLayout) _view
				.findViewById(R.id.ll_btn_deactivate);
		ivSave = (ImageView) _view.findViewById(R.id.iv_save_intrusion);
		ivSave.setOnClickListener(_controller);
		pbSave = (ProgressBar) _view.findViewById(R.id.pb_save_intrusion);
		_btnSelectAll = (Button) _view.findViewById(R.id.btn_select_all);
		_btnSelectAll.setOnClickListener(_controller);
		_btnClearAll = (Button) _view.findViewById(R.id.btn_clear_all);
		_btnClearAll.setOnClickListener(_controller);
		_imgViewLayout = (ImageView) _view
				.findViewById(R.id.ll_outer_grid_layout);
		_tgIntrusion = (ToggleButton) _view
				.findViewById(R.id.toggle_intrusion_detector);
		_tgIntrusion.setChecked(_camera.getMotionDetectorEnabled());
		_tgIntrusion.setOnCheckedChangeListener(_controller);
		_setListenersForAllButtons();
		// Lays out the buttons for the orientation the fragment starts in; onConfigurationChanged
		// repeats this on rotation.
		_adjustMotionButtons(getResources().getConfiguration().orientation);
		FontUtils.setRobotoFont(getActivity(), _view);
		setHasOptionsMenu(false);
		_view.setFocusableInTouchMode(true);
		_view.requestFocus();
		_view.setOnKeyListener(_controller);
		return _view;
	}

	@Override
	public void onStart() {
		super.onStart();
		_isFragmentActive = true;
		// The flag is set before the grid is built, because the refresh thread started there loops
		// only while the flag is true.
		_initIntrusionAreaUI(_controller.getIntrusionAreaValue());
	}
	
	private void _adjustMotionButtons(int orientation) {
		LinearLayout.LayoutParams motionLayoutParams = (LinearLayout.LayoutParams) _llBtnMotions.getLayoutParams();
		LinearLayout.LayoutParams activateLayoutParams = (LinearLayout.LayoutParams) _llBtnActivate.getLayoutParams();
		LinearLayout.LayoutParams deactivateLayoutParams = (LinearLayout.LayoutParams) _llBtnDeactivate.getLayoutParams();
		
		adjustLayoutOrientation(_llBtnMotions, orientation);
		// In landscape, the activate and deactivate blocks split the row equally (weight 1, width
		// 0), each with a 20px margin on the side facing the other.
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			activateLayoutParams.weight = 1;
			activateLayoutParams.width = 0;
			activateLayoutParams.gravity = Gravity.RIGHT;
			activateLayoutParams.setMargins(0, 0, 20, 0);
			deactivateLayoutParams.weight = 1;
			deactivateLayoutParams.width = 0;
			deactivateLayoutParams.gravity = Gravity.LEFT;
			deactivateLayoutParams.setMargins(20, 0, 0, 0);
		} else {
			activateLayoutParams.weight = 0;
			activateLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			activateLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			activateLayoutParams.setMargins(0, 0, 0, 10);
			deactivateLayoutParams.weight = 0;
			deactivateLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			deactivateLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			deactivateLayoutParams.setMargins(0, 10, 0, 0);
		}
		_llBtnActivate.setLayoutParams(activateLayoutParams);
		_llBtnMotions.setLayoutParams(motionLayoutParams);
		_llBtnDeactivate.setLayoutParams(deactivateLayoutParams);
	}

	/**
	 * Sizes the grid frame from the screen width at a 2:1 width-to-height ratio, so that it can be
	 * recomputed on rotation.
	 */
	private void _initIntrusionAreaSize(int orientation) {
		DisplayMetrics metrics = new DisplayMetrics();
		Display display;
		int width = 0;
		display = getActivity().getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// For example, with a 1280px wide screen: 2*1280/3.5 = 731.4, truncated to 731, minus
			// 160 gives 571.
			width = (int) (2 * metrics.widthPixels / 3.5f) - 160;
		} else {
			// For example, with an 800px wide screen: 1.8*800/3 = 480, minus 10 gives 470.
			width = (int) (1.8 * metrics.widthPixels / 3) - 10;
		}
		// The height is truncated: 571 gives 285 and 470 gives 235.
		int height = (int) (width * 0.5);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) _flIntrusionArea
				.getLayoutParams();
		params.width = width;
		params.height = height;
		_flIntrusionArea.setLayoutParams(params);
	}

	/**
	 * Called from onStart with the controller's stored value. An offline camera gets no image and
	 * no refresh thread; its grid is hidden and both bulk buttons are disabled.
	 */
	public void _initIntrusionAreaUI(String intrusionAreaValue) {
		_initIntrusionAreaSize(getResources().getConfiguration().orientation);
		if (_camera.getCameraStatus() == VCCamera.CameraStatus.Online) {
			Bitmap bitmap = ImageCacheUtils.getCachedImage(VCCameraList
					.getInstance().getSelectedCameraId());
			// Shows the last cached frame at once, if it has a real size, so that the grid is not
			// blank until the first download finishes.
			if (null != bitmap && bitmap.getHeight() > 0
					&& bitmap.getWidth() > 0) {
				_imgViewLayout.setImageBitmap(bitmap);
			}
			String userId = IVCustomer.getInstance().getCustomerId();
			String server = IVServerSettings.getInstance().getMpUrl();
			final String imageUrl = server + "customer/" + userId + "/camera/"
					+ _camera.getCameraId() + "/image.jpg";
			final String cameraId = _camera.getCameraId();
			// Sets the image stream interval to 1, then starts a download every 3 seconds until
			// onStop clears the flag. After that it deletes the image stream. A new thread is
			// started on every onStart; it takes over the stream, so an older one just ends.
			Thread thread = new Thread(new Runnable() {

				public void run() {
					DeviceManagementFacade.getInstance()
							.updateImageStereamInterval(cameraId, 1);
					while (_isFragmentActive && _refreshThread == Thread.currentThread()) {
						try {
							new DownloadImageTask().execute(imageUrl, cameraId);
						} catch (Throwable t) {
							VCLog.error("GUI",
									"FragmentIntrusionArea: _initUI: Exception while initializing DownloadImageTask->"
											+ t.getMessage());
						}
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (_refreshThread == Thread.currentThread()) {
						DeviceManagementFacade.getInstance().deleteImageStream(
								cameraId);
					}
				}
			});
			_refreshThread = thread;
			thread.start();
			// With no stored value, the controller sets its default area first, and the value is
			// read again from it.
			if (intrusionAreaValue == null) {
				_controller.setDefaultArea();
				intrusionAreaValue = _controller.getIntrusionAreaValue();
			}
			// A value such as "3, 4,10" gives the tokens "3", " 4" and "10". Each is trimmed and
			// matched to a view tag, and only a matching button is marked and added to the
			// controller's set.
			String[] selectedPoints = intrusionAreaValue.split(",");
			for (String point : selectedPoints) {
				ImageButton button = (ImageButton) _view
						.findViewWithTag(point.trim());
				if (button != null) {
					button.setBackgroundResource(R.drawable.intrusion_area_selected);
					_controller.setAreaSelected(Integer.parseInt(point.trim()));
				}
			}
			// Twelve tokens are taken as the whole grid, so only Clear All stays usable; an empty
			// array leaves only Select All usable; any other count enables both.
			if (selectedPoints != null && selectedPoints.length == 12) {
				_btnSelectAll.setEnabled(false);
				_btnClearAll.setEnabled(true);
			} else if(selectedPoints != null && selectedPoints.length == 0) {
				_btnSelectAll.setEnabled(true);
				_btnClearAll.setEnabled(false);
			} else {
				_btnSelectAll.setEnabled(true);
				_btnClearAll.setEnabled(true);
			}
		} else {
			((LinearLayout) _view.findViewById(R.id.ll_inner_grid_layout))
					.setVisibility(View.INVISIBLE);
			((TextView) _view.findViewById(R.id.tv_camera_offline))
					.setVisibility(View.VISIBLE);
			_btnClearAll.setEnabled(false);
			_btnSelectAll.setEnabled(false);
		}
	}

	/**
	 * Toggles one grid button: if its numeric tag is already in the controller's set, it is
	 * removed and drawn deselected; otherwise it is added and drawn selected. The bulk buttons are
	 * then set from the new count: 1 to 11 enables both, 12 disables Select All, and 0 disables
	 * Clear All.
	 */
	public void updateUI(View v) {
		String tag = v.getTag().toString();
		if (_controller.getAreaSelected().contains(Integer.parseInt(tag))) {
			v.setBackgroundResource(R.drawable.intrusion_area_deselected);
			_updateDeselectedIntrusionArea(v);
		} else {
			v.setBackgroundResource(R.drawable.intrusion_area_selected);
			_updateSelectedIntrusionArea(v);
		}
		if (_controller.getAreaSelected().size() >= 1 && _controller.getAreaSelected().size() < 12) {
			_btnClearAll.setEnabled(true);
			_btnSelectAll.setEnabled(true);
		} else if (_controller.getAreaSelected().size() == 12) {
			_btnClearAll.setEnabled(true);
			_btnSelectAll.setEnabled(false);
		} else if (_controller.getAreaSelected().size() == 0) {
			_btnClearAll.setEnabled(false);
			_btnSelectAll.setEnabled(true);
		}
	}
	
	/**
	 * Only repaints the buttons in the three grid rows and sets the bulk buttons; the controller's
	 * set of selected areas is not changed here.
	 */
	public void selectAll() {
		_btnSelectAll.setEnabled(false);
		_btnClearAll.setEnabled(true);
		ViewGroup linearLayout1 = (ViewGroup) _view
				.findViewById(R.id.ll_grid_layout1);
		for (int i = 0; i < linearLayout1.getChildCount(); i++) {
			View child = linearLayout1.getChildAt(i);
			if (child instanceof ImageButton) {
				child.setBackgroundResource(R.drawable.intrusion_area_selected);
			}
		}
		ViewGroup linearLayout2 = (ViewGroup) _view
				.findViewById(R.id.ll_grid_layout2);
		for (int i = 0; i < linearLayout2.getChildCount(); i++) {
			View child = linearLayout2.getChildAt(i);
			if (child instanceof ImageButton) {
				child.setBackgroundResource(R.drawable.intrusion_area_selected);
			}
		}
		ViewGroup linearLayout3 = (ViewGroup) _view
				.findViewById(R.id.ll_grid_layout3);
		for (int i = 0; i < linearLayout3.getChildCount(); i++) {
			View child = linearLayout3.getChildAt(i);
			if (child instanceof ImageButton) {
				child.setBackgroundResource(R.drawable.intrusion_area_selected);
			}
		}
	}
	
	/**
	 * Only repaints the buttons in the three grid rows and sets the bulk buttons; the controller's
	 * set of selected areas is not changed here.
	 */
	public void clearAll() {
		_btnClearAll.setEnabled(false);
		_btnSelectAll.setEnabled(true);
		ViewGroup linearLayout1 = (ViewGroup) _view
				.findViewById(R.id.ll_grid_layout1);
		for (int i = 0; i < linearLayout1.getChildCount(); i++) {
			View child = linearLayout1.getChildAt(i);
			if (child instanceof ImageButton) {
				child.setBackgroundResource(R.drawable.intrusion_area_deselected);
			}
		}
		ViewGroup linearLayout2 = (ViewGroup) _view
				.findViewById(R.id.ll_grid_layout2);
		for (int i = 0; i < linearLayout2.getChildCount(); i++) {
			View child = linearLayout2.getChildAt(i);
			if (child instanceof ImageButton) {
				child.setBackgroundResource(R.drawable.intrusion_area_deselected);
			}
		}
		ViewGroup linearLayout3 = (ViewGroup) _view
				.findViewById(R.id.ll_grid_layout3);
		for (int i = 0; i < linearLayout3.getChildCount(); i++) {
			View child = linearLayout3.getChildAt(i);
			if (child instanceof ImageButton) {
				child.setBackgroundResource(R.drawable.intrusion_area_deselected);
			}
		}
	}

	/**
	 * Only ImageButton children of the three grid rows get the controller as click listener; other
	 * children stay without one.
	 */
	private void _setListenersForAllButtons() {
		ViewGroup linearLayout = (ViewGroup) _view
				.findViewById(R.id.ll_grid_layout1);
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			View child = linearLayout.getChildAt(i);
			if (child instanceof ImageButton) {
				child.setOnClickListener(_controller);
			}
		}
		linearLayout = (ViewGroup) _view.findViewById(R.id.ll_grid_layout2);
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			View child = linearLayout.getChildAt(i);
			if (child instanceof ImageButton) {
				child.setOnClickListener(_controller);
			}
		}
		linearLayout = (ViewGroup) _view.findViewById(R.id.ll_grid_layout3);
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			View child = linearLayout.getChildAt(i);
			if (child instanceof ImageButton) {
				child.setOnClickListener(_controller);
			}
		}
	}

	/**
	 * Tags must parse as integers; the number becomes the area id stored in the controller.
	 */
	private void _updateSelectedIntrusionArea(View selectedView) {
		String tag = selectedView.getTag().toString();
		_controller.setAreaSelected(Integer.parseInt(tag));
	}

	private void _updateDeselectedIntrusionArea(View deselectedView) {
		String tag = deselectedView.getTag().toString();
		_controller.removeAreaSelected(Integer.parseInt(tag));
	}

	/**
	 * Reads the toggle's current state, not the value stored on the camera.
	 */
	public boolean isMotionDetectionEnabled() {
		return _tgIntrusion.isChecked();
	}

	@Override
	public void onStop() {
		// Stops the refresh loop at its next check, which can come up to 3 seconds later while the
		// thread sleeps.
		_isFragmentActive = false;
		super.onStop();
	}

	/**
	 * Recomputes the button layout and the grid size for the new orientation without rebuilding
	 * the grid.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		_adjustMotionButtons(newConfig.orientation);
		_initIntrusionAreaSize(newConfig.orientation);
	}

	@Override
	public void onDestroy() {
		_controller.unregisterNotifier();
		super.onDestroy();
	}

	/**
	 * Runs once per call from the refresh loop. It fetches a preview frame for the camera in the
	 * background and caches any frame of real size.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		private String _cameraId;

		protected Bitmap doInBackground(String... urls) {
			String imageUrl = urls[0];
			// The second argument is the camera id; the preview is fetched by camera id.
			_cameraId = urls[1];
			Bitmap image = DeviceManagementFacade.getInstance().getDevicePreviewImage(
					_cameraId, true, 4);

			if (null != image && image.getHeight() > 0 && image.getWidth() > 0) {
				ImageCacheUtils.cacheImage(_cameraId, image);
			}
			return image;
		}

		protected void onPostExecute(Bitmap result) {
			try {
				// The frame is shown only while the fragment is still active and only if it has a
				// real size; anything thrown while setting it is logged and dropped.
				if (_isFragmentActive && null != result
						&& result.getHeight() > 0 && result.getWidth() > 0) {
					_imgViewLayout.setImageBitmap(result);
				}
			} catch (Exception e) {
				VCLog.error("GUI",
						"FragmentIntrusionArea: DownloadImageTask: onPostExecute: Exception->"
								+ e.getMessage());
			}
		}
	}

	@Override
	public void gotoPreviousScreen() {
	}

	@Override
	protected void dialogOkButtonClicked() {
		changeSaveButtonState(false);
		_controller.registerNotifier();
		_controller.saveSettingsToCamera();
		_controller.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_INTRUSION);
	}

	@Override
	public void onBackPress() {
		if(_controller.isSettingsChanged()){
			displaySaveSettingsDialog();
		} else{
			gotoPreviousScreen();
		}
	}
}
