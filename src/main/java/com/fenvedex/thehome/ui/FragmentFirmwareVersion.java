/*
 * Shows the selected camera's installed and latest firmware versions and drives a firmware upgrade
 * through P2PManagementFacade. A layout and title for tablet or phone are picked on creation, and
 * the update button is enabled only for an online camera with an update pending. Starting an
 * upgrade reveals an in-layout progress overlay with a spinner image. A Handler loop rotates the
 * spinner, and FirmwareVersionController, which also receives clicks and keys, reports progress
 * back through updateProgressDialog, showToast and displayUpgradeFailedDialog. Cancel, failure and
 * back each lead to a fragment transaction back to the About Camera screen or the cameras list.
 */
package com.fenvedex.thehome.ui;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.FirmwareVersionController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.CustomToast;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.utilities.StoppableRunnable;
import com.fenvedex.thehome.utilities.VCRunnableUtils;

public class FragmentFirmwareVersion extends BaseFragment {

	private TextView _tvUpdateStatus;
	private TextView _tvUpdatePercentage;
	private ImageView _ivProgress;
	private ImageView _ivProcessComplete;
	
	
	private FirmwareVersionController _firmwareVersionController;
	
	/**
	 * Fixed at construction. Later selection changes do not reach it, unlike initUI and
	 * getFirmwareUpdateUrl, which read the selection at call time.
	 */
	private String _cameraId;
	
	/**
	 * Shared by the animation loop and updateProgressDialog, so swapping the spinner frame keeps
	 * its current orientation.
	 */
	private int _rotationAngle = 0;
	private View _progressDialog;

    private StoppableRunnable animationRunnable;

    private Handler animationHandler;

    /**
     * Delay in milliseconds between spinner rotation steps.
     */
    private final long ANIMATION_TIMEOUT = 250;

	public FragmentFirmwareVersion() {
		_cameraId = VCCameraList.getInstance().getSelectedCameraId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		if (DeviceUtils.isTabletDevice()) {
			view = inflater.inflate(R.layout.firmware_version_tablet,
					container, false);
		} else {
			view = inflater.inflate(R.layout.camera_setting_firmware_version,
					container, false);
		}
		_firmwareVersionController = new FirmwareVersionController(this);
		FontUtils.setRobotoFont(getActivity(), view);

		setHasOptionsMenu(false);

		View rl = view.findViewById(R.id.title_bar);
		TextView tvTitleBar = (TextView) rl.findViewById(R.id.tv_title);
		if (DeviceUtils.isTabletDevice()) {
			tvTitleBar.setText(R.string.about_camera);
		} else {
			tvTitleBar.setText(R.string.title_general_settings);
		}

		initUI(view);

		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(_firmwareVersionController);

		return view;
	}

	public void initUI(View view) {
		ImageView imageBackButton = (ImageView) view.findViewById(R.id.iv_back);
		imageBackButton.setVisibility(View.VISIBLE);
		imageBackButton.setOnClickListener(_firmwareVersionController);

		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera selectedCamera = VCCameraList.getInstance().getCameraById(
				cameraId);

		TextView tvCurrentInstalledFirmwareValue = (TextView) view.findViewById(R.id.tv_curr_fw_version_value);
		tvCurrentInstalledFirmwareValue.setText(selectedCamera.getCurrentFWVersion());
		
		TextView tvLatestAvailableFirmwareValue = (TextView) view.findViewById(R.id.tv_latest_fw_version_value);
		tvLatestAvailableFirmwareValue.setText(selectedCamera.getLatestFWVersion());
		
		TextView tvFirmwareMessage = (TextView) view.findViewById(R.id.tv_firmware_msg);
		ImageView imageUpdateButton = (ImageView) view.findViewById(R.id.btn_update);

		// The button is disabled here when no update exists. The next block then decides the final
		// state.
		boolean hasFirmwareUpdate = selectedCamera.getHasFirmwareUpdate();
		if (hasFirmwareUpdate) {
			tvFirmwareMessage.setText(getString(R.string.msg_firmware_out_of_date));
		} else {
			tvFirmwareMessage.setText(getString(R.string.msg_firmware_up_to_date));
			imageUpdateButton.setEnabled(false);
		}

		// An update is offered only if the camera is online and has an update. For example, an
		// offline camera with an update shows the out-of-date message but a disabled button. The
		// click listener is attached only in the enabled case.
		if (selectedCamera.getCameraStatus() == VCCamera.CameraStatus.Online	&& hasFirmwareUpdate) {
			imageUpdateButton.setEnabled(true);
			imageUpdateButton.setOnClickListener(_firmwareVersionController);
		} else {
			imageUpdateButton.setEnabled(false);
		}
	}
	
	@Override
	public void onStart() {
		// Keeps the display awake while this fragment is started, so a running upgrade is not
		// interrupted by sleep. onStop clears the flag.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStart();
	}

	@Override
	public void onStop() {
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}

	public String getCameraId() {
		return _cameraId;
	}


	public String getFirmwareUpdateUrl() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera selectedCamera = VCCameraList.getInstance().getCameraById(
				cameraId);
		return selectedCamera.getFirmwareUpdateUrl();
	}

	public void displayProceedToUpgradeDialog() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Only the positive button starts an upgrade. The overlay is made visible first,
				// because updateProgressDialog draws nothing while it is hidden.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					startProgressDialog();
					P2PManagementFacade p2pManagementFacade = P2PManagementFacade.getInstance();
					// Combines the id cached at construction with the URL of the camera selected
					// right now.
					p2pManagementFacade.updateFirmware(getCameraId(), getFirmwareUpdateUrl());

					updateProgressDialog(R.string.msg_sending_upgrade_request_wait, 0);
					// The controller's failure task is stopped again by the confirm-cancel dialog
					// or by onDestroy.
					_firmwareVersionController.startNotifyFWUpgradeFailedTask();
				} 
			}
		};
		DialogCreator dialogBuilder = new DialogCreator();
		dialogBuilder.showDialog(getActivity(),
				getString(R.string.title_info),
				getString(R.string.msg_proceed_to_upgrade),
				getString(R.string.btn_start),
				getString(R.string.btn_cancel), listener);
	}
	
	
	public void startProgressDialog() {
		// The overlay is a view inside this fragment's layout, so getView must be non-null. That
		// means this runs only after onCreateView.
		_progressDialog = getView().findViewById(R.id.ll_update_firmware);
		_progressDialog.setVisibility(View.VISIBLE);

		Typeface tfRoboto = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		_tvUpdateStatus = (TextView) _progressDialog.findViewById(R.id.tv_update_status);
		_tvUpdateStatus.setTypeface(tfRoboto);
		
		_tvUpdatePercentage = (TextView) _progressDialog.findViewById(R.id.tv_update_percentage);
		_tvUpdatePercentage.setTypeface(tfRoboto);
		_tvUpdatePercentage.setVisibility(View.VISIBLE);

		_ivProgress = (ImageView) _progressDialog.findViewById(R.id.iv_progress);
		// The idle icon stays until the first progress update swaps in a numbered frame.
		_ivProgress.setImageResource(R.drawable.ic_connecting_normal);
		_ivProgress.setVisibility(View.VISIBLE);
		
		_ivProcessComplete = (ImageView) _progressDialog.findViewById(R.id.iv_process_complete);
		_ivProcessComplete.setVisibility(View.GONE);
		// The completion icon is wired here, but it only becomes visible once progress reaches
		// 100.
		_ivProcessComplete.setOnClickListener(_firmwareVersionController);
		
		if (DeviceUtils.isTabletDevice()) {
			_tvUpdateStatus.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
			_tvUpdatePercentage.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
		}

		_progressDialog.setOnKeyListener(_firmwareVersionController);
		// startAnimation first stops any earlier loop, so calling this again does not stack
		// rotations.
		startAnimation();
		_progressDialog.setOnKeyListener(_firmwareVersionController);
	}
	
	public boolean isUpdating() {
		// True only between startProgressDialog and dismissProgressDialog.
		return _progressDialog != null
				&& _progressDialog.getVisibility() == View.VISIBLE;
	}
	
	public void updateProgressDialog(final int statusTextResId, final int progressPercentage) {
		try {
			// The work is posted to the UI thread so callers on background threads can use it. The
			// outer catch covers getActivity returning null once the fragment is detached.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (_progressDialog != null && _progressDialog.getVisibility() == View.VISIBLE) {
							// Percentages map to seven frames in bands about 12.5 wide. For
							// example, 40 falls in (38, 50] and shows the fourth frame, while 0 or
							// any negative value shows the first frame.
							if (progressPercentage <= 12) {
								_ivProgress.setImageResource(R.drawable.ic_connecting1);
								_ivProgress.setRotation(_rotationAngle);
							} else if (progressPercentage > 12 && progressPercentage <= 25) {
								_ivProgress.setImageResource(R.drawable.ic_connecting2);
								_ivProgress.setRotation(_rotationAngle);
							} else if (progressPercentage > 25 && progressPercentage <= 38) {
								_ivProgress.setImageResource(R.drawable.ic_connecting3);
								_ivProgress.setRotation(_rotationAngle);
							} else if (progressPercentage > 38 && progressPercentage <= 50) {
								_ivProgress.setImageResource(R.drawable.ic_connecting4);
								_ivProgress.setRotation(_rotationAngle);
							} else if (progressPercentage > 50 && progressPercentage <= 63) {
								_ivProgress.setImageResource(R.drawable.ic_connecting5);
								_ivProgress.setRotation(_rotationAngle);
							} else if (progressPercentage > 63 && progressPercentage <= 75) {
								_ivProgress.setImageResource(R.drawable.ic_connecting6);
								_ivProgress.setRotation(_rotationAngle);
							} else if (progressPercentage > 75 && progressPercentage < 100) {
								_ivProgress.setImageResource(R.drawable.ic_connecting7);
								_ivProgress.setRotation(_rotationAngle);
							} else {
								// At 100 or more, the loop stops, the percentage and spinner are
								// hidden and the completion icon is shown.
								stopAnimation();
								_tvUpdatePercentage.setVisibility(View.GONE);
								_ivProgress.setVisibility(View.GONE);
								_ivProcessComplete.setVisibility(View.VISIBLE);
							}
							
							// The percentage text is left alone at 100, since its view was just
							// hidden. The status text below is set in every band.
							if (progressPercentage != 100) {
								_tvUpdatePercentage.setText(progressPercentage + "%");
							}
							_tvUpdateStatus.setText(statusTextResId);
						}
					} catch (Exception ex) {
						VCLog.error("GUI",
								"FragmentFirmwareVersion: updateProgressDialog: run: Exception->"
										+ ex.getMessage());
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			VCLog.error("GUI",
					"FragmentFirmwareVersion: updateProgressDialog: Exception->"
							+ ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	 public void startAnimation() {
	    	// Cancels any previous loop before a new handler and runnable replace the fields.
	    	stopAnimation();
			animationHandler = VCRunnableUtils.getHandler();
			animationRunnable = new StoppableRunnable() {

				@Override
				public void runnableTask() {
					try {
						getActivity().runOnUiThread(new Runnable() {
							@Override
			                public void run() {
								try {
									// Each tick adds 10 degrees, wrapping at 360. With 250 ms
									// ticks, a full turn takes 36 ticks, or 9 seconds.
									_rotationAngle = (_rotationAngle + 10) %  360;
									_ivProgress.setRotation(_rotationAngle);						
			            		} catch (Exception e) {
									VCLog.error("GUI", "FragmentAddCameraStep5: AnimationTask: run: Exception->" + e.getMessage());
									e.printStackTrace();
			                    }
			                }
			            });
					} catch(Exception ex) {
						VCLog.error("GUI", "FragmentAddCameraStep5: AnimationTask: Exception->" + ex.getMessage());
						ex.printStackTrace();						
						stopAnimation();
					}
					// The runnable reposts itself, so the rotation continues until stopAnimation
					// removes it.
					animationHandler.postDelayed(animationRunnable, ANIMATION_TIMEOUT);
				}
			};
			animationHandler.postDelayed(animationRunnable, ANIMATION_TIMEOUT);
	    }
	    
	    public void stopAnimation(){
	    	// Delegates cancellation to VCRunnableUtils. On the first startAnimation call, both
	    	// fields are still null.
	    	VCRunnableUtils.stopHandler(animationHandler, animationRunnable);
	    }

    public void dismissProgressDialog() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
            public void run() {
				if (_progressDialog != null) {
					// The key listener is removed before hiding, so the controller no longer gets
					// keys through the overlay. isUpdating turns false after this.
					_progressDialog.setOnKeyListener(null);
					_progressDialog.setVisibility(View.GONE);
				}
			}
		});
	}
	
	public void showToast(int resourceTextId) {
		CustomToast.showToast(getActivity(), resourceTextId);
		// A success message leaves the overlay up with its completion icon. Any other message also
		// closes the overlay.
		if (resourceTextId != R.string.msg_upgrade_successful)
			dismissProgressDialog();
	}


	/**
	 * Phone-only exit. It restores the bottom bar hidden elsewhere.
	 */
	private void backToCamerasList() {
		Fragment fragmentCamerasList = new FragmentCamerasList();

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.remove(this);
		fragmentTransaction.add(R.id.ll_fragments_container, fragmentCamerasList);
		fragmentTransaction.commit();

		toggleBottomBarVisibility(true);
	}

	public void backToAboutCamera() {
		Fragment fragmentAboutCamera = new FragmentAboutCamera();

		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.remove(this);
		fragmentTransaction.add(R.id.ll_fragments_container, fragmentAboutCamera, "Fragment_About_Camera");
		fragmentTransaction.commit();
	}

	public void displayConfirmCancelDialog() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// Confirming hides the overlay, stops both controller tasks and leaves the screen.
				// Tablets return to About Camera, phones to the cameras list.
				case DialogInterface.BUTTON_POSITIVE:
					dismissProgressDialog();
					_firmwareVersionController.stopCheckFirmwareVersionTask();
					_firmwareVersionController.stopNotifyFWUpgradeFailedTask();
					
					if(DeviceUtils.isTabletDevice())
						gotoPreviousFragment();
					else
						backToCamerasList();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				}
			}
		};

		DialogCreator dialogBuilder = new DialogCreator();
		dialogBuilder.showDialog(getActivity(),					
				getString(R.string.title_info),
				getString(R.string.msg_cancel_camera_restart),
				getString(R.string.btn_yes),
				getString(R.string.btn_no), listener);
	}

	public void displayUpgradeFailedDialog() {
		// The notifier is unregistered and the overlay dismissed before the error dialog is
		// queued. The dialog is built inside runOnUiThread, so this method can be called from a
		// background thread.
		_firmwareVersionController.unregisterNotifier();
		dismissProgressDialog();
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The dialog has a single OK button, and only the positive result
							// navigates away.
							if (which == DialogInterface.BUTTON_POSITIVE) {
								if(DeviceUtils.isTabletDevice())
									gotoPreviousFragment();
								else
									backToCamerasList();
							}
						}
					};

					DialogCreator dialogBuilder = new DialogCreator();
					dialogBuilder.showDialog(getActivity(),
							getString(R.string.title_error),
							getString(R.string.msg_upgrade_failed),
							getString(R.string.btn_ok), listener);
				}
			});
		} catch (Exception ex) {
			VCLog.error("GUI","FragmentFirmwareVersion: displayUpgradeFailedDialog: Exception->" + ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	public void gotoPreviousFragment() {
		FragmentTransaction fragmentTransaction = null;
		// Tablets replace the content of settings_container with the tablet About Camera fragment.
		// Phones go through backToAboutCamera, which removes this fragment and adds
		// FragmentAboutCamera to the main container.
		if (DeviceUtils.isTabletDevice()) {
			Fragment fragmentAboutCamera = new FragmentAboutCameraTablet();
			fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.settings_container,	fragmentAboutCamera);
			fragmentTransaction.commit();
		} else {
			backToAboutCamera();
		}
	}
	
	
	@Override
	public void onBackPress() {
		// Back leaves at once with no confirmation. The confirming route is
		// displayConfirmCancelDialog.
		gotoPreviousFragment();
	}


	@Override
	public void onDestroy() {
		// Controller callbacks, the controller tasks and the animation are stopped before the
		// fragment is torn down.
		_firmwareVersionController.unregisterNotifier();
		_firmwareVersionController.stopGetCamerasTask();
		_firmwareVersionController.stopCheckFirmwareVersionTask();
		_firmwareVersionController.stopNotifyFWUpgradeFailedTask();
		stopAnimation();
		super.onDestroy();
	}
}
