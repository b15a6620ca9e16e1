package com.fenvedex.thehome.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.volley.IVImageCache;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.IntrusionAreaController;
import com.fenvedex.thehome.ui.controller.SettingsBaseController;

/**
 * Settings screen for picking intrusion cells over a preview of the selected camera. Each grid
 * cell is an ImageButton whose tag is its integer cell number, and the controller holds which
 * cells are selected.
 */
public class FragmentIntrusionArea extends FragmentSettingsBase {

	private IntrusionAreaController _intrusionAreaController = null;
	private Button _btnSelectAll;
	private Button _btnClearAll;
	private ImageView _ivSave;
	private View _view;
	private VCCamera _camera = null;
	private volatile boolean _isFragmentActive;
	private volatile Thread _refreshThread;
	private ImageView _imgViewLayout;
	private int metricsWidth;
	private int metricsHeight;
	private LinearLayout llOuterView;
	private FrameLayout llPlayerView;

	/**
	 * The camera is resolved once, at construction, from whichever camera is selected at that
	 * moment. Later changes to the selection do not affect this instance.
	 */
	public FragmentIntrusionArea() {
		super();
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		_camera = VCCameraList.getInstance().getCameraById(cameraId);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.intrusion_area_selection, container, false);
		initializeTitleBar(_view, R.string.title_video_settings);
		// Creating the Intrusion Area Controller for initializing controller data and 
		// handling all the click event done by user
		_intrusionAreaController = new IntrusionAreaController(this);
		// ivSave and pbSave are inherited fields, not the ones declared in this class.
		ivSave = (ImageView) _view.findViewById(R.id.iv_save);
		ivSave.setVisibility(View.VISIBLE);
		ivSave.setOnClickListener(_intrusionAreaController);
		pbSave = (ProgressBar) _view.findViewById(R.id.pb_save);
		_btnSelectAll = (Button) _view.findViewById(R.id.btn_select_all);
		_btnSelectAll.setOnClickListener(_intrusionAreaController);
		_btnClearAll = (Button) _view.findViewById(R.id.btn_clear_all);
		_btnClearAll.setOnClickListener(_intrusionAreaController);
		_imgViewLayout = (ImageView) _view.findViewById(R.id.ll_outer_grid_layout);
		llOuterView = (LinearLayout) _view.findViewById(R.id.ll_inner_grid_layout);
		llPlayerView = (FrameLayout) _view.findViewById(R.id.ll_player_layout);
		ImageView imIvBack = (ImageView) _view.findViewById(R.id.iv_back);
		imIvBack.setVisibility(View.VISIBLE);
		imIvBack.setOnClickListener(_intrusionAreaController);
		_ivSave = (ImageView) _view.findViewById(R.id.iv_save);
		_ivSave.setOnClickListener(_intrusionAreaController);

		// This must run after the controller is created, or every grid button would get a null
		// listener.
		_setListenersForAllButtons();
		FontUtils.setRobotoFont(getActivity(), _view);
		// The root view must be focusable and hold focus, or the controller's key listener
		// receives no key events.
		_view.setFocusableInTouchMode(true);
		_view.requestFocus();
		_view.setOnKeyListener(_intrusionAreaController);
		return _view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The flag is set before _initUI starts the refresh thread, so the loop does not exit on
		// its first check. onStop clears it.
		_isFragmentActive = true;
		String intrusionAreaValue = _intrusionAreaController.getIntrusionAreaValue();
		// The border is 40 px on each side. For example, a width of 1080 gives 1000 x 558, because
		// dividing by 16 first drops the remainder (1000 / 16 = 62, then 62 * 9 = 558).
		int border = 40;
		int width = VCApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
		metricsWidth = width - (2 * border);
		// 16:9 aspect ratio, integer arithmetic
		metricsHeight = metricsWidth / 16 * 9;
		// The player frame, the cell grid and the preview image get the same size, so the cells
		// line up over the picture. The casts depend on the parent layouts in
		// intrusion_area_selection.
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) llPlayerView.getLayoutParams();
		rlp.width = metricsWidth;
		rlp.height = metricsHeight;
		llPlayerView.setLayoutParams(rlp);
		FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) llOuterView.getLayoutParams();
		frameLayoutParams.width = metricsWidth;
		frameLayoutParams.height = metricsHeight;
		llOuterView.setLayoutParams(frameLayoutParams);
		FrameLayout.LayoutParams frameLayoutParamsimg = (FrameLayout.LayoutParams) _imgViewLayout.getLayoutParams();
		frameLayoutParamsimg.height = metricsHeight;
		frameLayoutParamsimg.width = metricsWidth;
		_imgViewLayout.setLayoutParams(frameLayoutParamsimg);
		// This runs after sizing because _initUI scales bitmaps to metricsWidth x metricsHeight.
		_initUI(intrusionAreaValue);
	}

	/**
	 * Initial UI setup.
	 *
	 * @param currCamIntrusionArea comma separated list of selected area tags, or null for the default area
	 */
	public void _initUI(String currCamIntrusionArea) {
		if (_camera.getCameraStatus() == VCCamera.CameraStatus.Online) {
			Bitmap bitmap = IVImageCache.getBitmap(VCCameraList.getInstance().getSelectedCameraId());
			// The cached image goes into the background so something shows at once. Downloaded
			// images go into the foreground through setImageBitmap and draw over it.
			if (bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {
				Bitmap bmp = Bitmap.createScaledBitmap(bitmap, metricsWidth, metricsHeight, false);
				BitmapDrawable background = new BitmapDrawable(VCApplication.getAppContext().getResources(), bmp);
				_imgViewLayout.setBackground(background);
			}
			final String cameraId = _camera.getCameraId();
			// Refresh the preview image every 3 seconds while the fragment is active
			Thread t1 = new Thread(new Runnable() {
				public void run() {
					// The stream interval is set before polling starts. The stream is removed only
					// when the loop sees the flag cleared.
					DeviceManagementFacade.getInstance().updateImageStereamInterval(cameraId, 1);
					while (true) {
						// The flag is checked only once per 3-second tick, so the thread and the
						// image stream can outlive onStop by up to that long. A newer refresh
						// thread takes over the stream, so this one just ends.
						if (_refreshThread != Thread.currentThread()) {
							break;
						}
						if (!_isFragmentActive) {
							DeviceManagementFacade.getInstance().deleteImageStream(cameraId);
							break;
						}
						try {
							new DownloadImageTask().execute(cameraId);
						} catch (Throwable e) {
							VCLog.error("GUI", "FragmentIntrusionArea: _initUI: Exception while initializing DownloadImageTask->" + e.getMessage());
						}
						try {
							// An interrupt is logged and the loop carries on; only the flag ends
							// it.
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
			_refreshThread = t1;
			t1.start();

			// Null means no stored area. The controller's default is applied to the in-memory
			// camera and read back as a string.
			if (null == currCamIntrusionArea) {
				_intrusionAreaController.setDefaultArea();
				_intrusionAreaController.saveSettingsToCamera();
				currCamIntrusionArea = _intrusionAreaController.getIntrusionAreaValue();
			}
			// Entries are trimmed, so "1, 2" matches tags "1" and "2". Entries with no matching
			// button are skipped. A matching tag that is not numeric makes parseInt throw.
			String[] selectedCells = currCamIntrusionArea.split(",");
			for (String cell : selectedCells) {
				ImageButton button = (ImageButton) _view.findViewWithTag(cell.trim());
				if (null != button) {
					button.setBackgroundResource(R.drawable.intrusion_area_selected);
					_intrusionAreaController.setAreaSelected(Integer.parseInt(cell.trim()));
				}
			}

			if (null == selectedCells || 12 == selectedCells.length) {
			} else if (null != selectedCells) {
			}
		} else {
			// An offline camera hides the grid and preview, shows the offline text and disables
			// both bulk buttons. No refresh thread is started.
			LinearLayout ll = (LinearLayout) _view.findViewById(R.id.ll_inner_grid_layout);
			ll.setVisibility(View.INVISIBLE);
			ImageView im = (ImageView) _view.findViewById(R.id.ll_outer_grid_layout);
			im.setVisibility(View.INVISIBLE);
			TextView tv = (TextView) _view.findViewById(R.id.tv_camera_offline);
			tv.setVisibility(View.VISIBLE);
			_btnClearAll.setEnabled(false);
			_btnSelectAll.setEnabled(false);
		}
	}

	/**
	 * Fetches one preview image off the UI thread. Only non-empty bitmaps are cached. The result
	 * is scaled to the grid size on the UI thread.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		private String _cameraId;

		@Override
		protected Bitmap doInBackground(String... cameraId) {
			_cameraId = cameraId[0];
			Bitmap bitmap = DeviceManagementFacade.getInstance().getDevicePreviewImage(_cameraId, false, 0);
			if (bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {
				IVImageCache.putBitmap(_cameraId, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			try {
				// Results that arrive after onStop are dropped.
				if (_isFragmentActive && result != null && result.getHeight() > 0 && result.getWidth() > 0) {
					if (result != null && result.getHeight() > 0 && result.getWidth() > 0) {
						Bitmap scaledBmp = Bitmap.createScaledBitmap(result, metricsWidth, metricsHeight, false);
						_imgViewLayout.setImageBitmap(scaledBmp);
					}
				}
			} catch (Exception e) {
				VCLog.error("GUI", "FragmentIntrusionArea: DownloadImageTask: onPostExecute: Exception->" + e.getMessage());
			}
		}
	}

	/**
	 * This method handles the ui on the basis of the ui calls from
	 * FragmentIntrusionArea or IntrsionAreaController(OnClick on ImageButtons)
	 *
	 * @param v, View of the ImageButton clicked
	 *
	 */
	public void updateUI(View v) {
		// Selection state comes from the controller, not from the button's background. The tag
		// must parse as an integer.
		if (!_intrusionAreaController.isAreaSelected(Integer.parseInt(v.getTag().toString()))) {
			v.setBackground(getActivity().getResources().getDrawable(R.drawable.intrusion_area_selected, null));
			_updateSelectedIntrusionArea(v);
		} else {
			v.setBackground(getActivity().getResources().getDrawable(R.drawable.intrusion_area_deselected, null));
			_updateDeselectedIntrusionArea(v);
		}

		if ((_intrusionAreaController.getAreaSelected().size() < 1)
				|| (_intrusionAreaController.getAreaSelected().size() >= 12)) {
		} else if (_intrusionAreaController.getAreaSelected().size() == 12) {
		} else {
		}
	}

	/**
	 * Handle the select all button click event
	 *
	 *
	 */
	public void selectAll() {
		// This changes only the button states and cell backgrounds. The controller's selected set
		// is not touched by this method.
		_btnSelectAll.setEnabled(false);
		_btnClearAll.setEnabled(true);

		//Set the background of all the ImageButtons of the Grid Layout present in _view
		ViewGroup innerLayout1 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout1);
		for (int i = 0; i < innerLayout1.getChildCount(); i++) {
			View view = innerLayout1.getChildAt(i);
			if (view instanceof ImageButton) {
				view.setBackgroundResource(R.drawable.intrusion_area_selected);
			}
		}

		//Set the background of all the ImageButtons of the Grid Layout present in _view
		ViewGroup innerLayout2 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout2);
		for (int i = 0; i < innerLayout2.getChildCount(); i++) {
			View view = innerLayout2.getChildAt(i);
			if (view instanceof ImageButton) {
				view.setBackgroundResource(R.drawable.intrusion_area_selected);
			}
		}

		//Set the background of all the ImageButtons of the Grid Layout present in _view
		ViewGroup innerLayout3 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout3);
		for (int i = 0; i < innerLayout3.getChildCount(); i++) {
			View view = innerLayout3.getChildAt(i);
			if (view instanceof ImageButton) {

				view.setBackgroundResource(R.drawable.intrusion_area_selected);
			}
		}
	}

	/**
	 * Handle the clear all button click event
	 *
	 *
	 */
	public void clearAll() {
		// Like selectAll, this changes only backgrounds and button states, not the controller's
		// selected set.
		_btnClearAll.setEnabled(false);
		_btnSelectAll.setEnabled(true);

		//Set the background of all the ImageButtons of the Grid Layout present in _view
		ViewGroup innerLayout1 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout1);
		for (int i = 0; i < innerLayout1.getChildCount(); i++) {
			View view = innerLayout1.getChildAt(i);
			if (view instanceof ImageButton) {
				view.setBackgroundResource(R.drawable.intrusion_area_deselected);
			}
		}

		//Set the background of all the ImageButtons of the Grid Layout present in _view
		ViewGroup innerLayout2 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout2);
		for (int i = 0; i < innerLayout2.getChildCount(); i++) {
			View view = innerLayout2.getChildAt(i);
			if (view instanceof ImageButton) {
				view.setBackgroundResource(R.drawable.intrusion_area_deselected);
			}
		}

		//Set the background of all the ImageButtons of the Grid Layout present in _view
		ViewGroup innerLayout3 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout3);
		for (int i = 0; i < innerLayout3.getChildCount(); i++) {
			View view = innerLayout3.getChildAt(i);
			if (view instanceof ImageButton) {
				view.setBackgroundResource(R.drawable.intrusion_area_deselected);
			}
		}
	}

	/**
	 * This method set OnClickListener for all ImageButtons present in the view
	 *
	 *
	 *
	 */

	private void _setListenersForAllButtons() {
		//Setting OnClickListener for all the ImageButtons of Grid Layout present in _view
		ViewGroup innerLayout1 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout1);
		for (int i = 0; i < innerLayout1.getChildCount(); i++) {
			View view = innerLayout1.getChildAt(i);
			if (view instanceof ImageButton) {
				((ImageButton) view).setOnClickListener(_intrusionAreaController);
			}
		}

		//Setting OnClickListener for all the ImageButtons of Grid Layout present in _view
		ViewGroup innerLayout2 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout2);
		for (int i = 0; i < innerLayout2.getChildCount(); i++) {
			View view = innerLayout2.getChildAt(i);
			if (view instanceof ImageButton) {
				((ImageButton) view).setOnClickListener(_intrusionAreaController);
			}
		}

		//Setting OnClickListener for all the ImageButtons of Grid Layout present in _view
		ViewGroup innerLayout3 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout3);
		for (int i = 0; i < innerLayout3.getChildCount(); i++) {
			View view = innerLayout3.getChildAt(i);
			if (view instanceof ImageButton) {
				((ImageButton) view).setOnClickListener(_intrusionAreaController);
			}
		}

	}

	/**
	 * This method updates the selected Intrusion Area
	 *
	 *
	 *
	 */

	private void _updateSelectedIntrusionArea(View v) {
		// A tag that does not parse as an integer throws NumberFormatException.
		String tag = v.getTag().toString();
		_intrusionAreaController.setAreaSelected(Integer.parseInt(tag));
	}

	/**
	 * This method updates the Deselected Intrusion Area
	 *
	 *
	 */

	private void _updateDeselectedIntrusionArea(View v) {
		String tag = v.getTag().toString();
		_intrusionAreaController.removeAreaSelected(Integer.parseInt(tag));
	}

	@Override
	public void gotoPreviousScreen() {
		// A new camera settings instance replaces this fragment in the container. It is built with
		// the no-argument constructor.
		FragmentCameraSettings fragment = new FragmentCameraSettings();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fragment, "Fragment_Camera_Settings");
		transaction.commit();
	}

	@Override
	public void onStop() {
		super.onStop();
		// This stops the refresh loop at its next tick, which then deletes the image stream.
		_isFragmentActive = false;
	}

	@Override
	public void onBackPress() {
		// Unsaved changes prompt the save dialog instead of leaving directly.
		if (_intrusionAreaController.isSettingsChanged()) {
			displaySaveSettingsDialog();
		} else {
			gotoPreviousScreen();
		}
	}

	@Override
	public void onDestroy() {
		// The unregister pairs with the register done in dialogOkButtonClicked.
		_intrusionAreaController.unregisterNotifier();
		super.onDestroy();
	}

	@Override
	protected void dialogOkButtonClicked() {
		// The save button is disabled and the notifier registered before the save calls, so their
		// responses are observed.
		changeSaveButtonState(false);
		_intrusionAreaController.registerNotifier();
		_intrusionAreaController.saveSettingsToCamera();
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		// The local camera model is updated with the controller's toggle state.
		camera.setIntrusionEnable(_intrusionAreaController._currToggleSelected);
		_intrusionAreaController.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_INTRUSION);
	}
}
