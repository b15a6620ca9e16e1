package com.fenvedex.thehome.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.DeviceUtils;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.AddCameraModel;
import com.fenvedex.thehome.ui.controller.AddCameraStep5Controller;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.StoppableRunnable;
import com.fenvedex.thehome.utilities.VCRunnableUtils;

/**
 * The Class FragmentAddCameraStep5 used for showing the progress of adding a
 * camera to the user.
 */
public class FragmentAddCameraStep5 extends BaseFragment {

	/** The _controller handling the user input and the add camera process. */
	private AddCameraStep5Controller _controller = null;

	/**
	 * The _tv progress is used to display the current step of the add camera
	 * process.
	 */
	private TextView _tvProgress;

	/**
	 * The _tv progress text is used to display the percentage of the current
	 * progress of configuration to the user.
	 */
	private TextView _tvProgressPercentage;

	/**
	 * The _iv progress shows the animated progress bar giving visual feedback
	 * to the user regarding the progress of Add camera process.
	 */
	private ImageView _ivProgress;

	/** The _iv progress complete shows the tick mark to the user. */
	private ImageView _ivProcessComplete;

	/** The _view used to init the different elements of the fragment. */
	private View _view;

	/**
	 * The _rotation angle used to animate the rotation of progess image by 10
	 * degrees interval.
	 */
	private int _rotationAngle = 0;

	/** The animation handler used to handle animation runnable. */
	private Handler animationHandler;

	/** The animation timeout used to set the time out of animation runnable. */
	private final long ANIMATION_TIMEOUT = 250;

	/** The animation runnable used to handle the repeated runnable task. */
	private StoppableRunnable animationRunnable;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Created before the views because it serves as their click and key listener.
		_controller = new AddCameraStep5Controller(this);
		_view = inflater.inflate(R.layout.add_camera_step5, container, false);
		_initTitleBar();
		_initBottomBar();
		_initNavigationBar();
		FontUtils.setRobotoFont(getActivity(), _view);
		setHasOptionsMenu(false);
		_tvProgress = (TextView) _view.findViewById(R.id.tv_progress);
		_ivProgress = (ImageView) _view.findViewById(R.id.iv_progress);
		_ivProcessComplete = (ImageView) _view.findViewById(R.id.iv_process_complete);
		_ivProcessComplete.setOnClickListener(_controller);
		_tvProgressPercentage = (TextView) _view.findViewById(R.id.tv_progress_percentage);
		// The root view must be focusable and focused to receive key events for the controller.
		_view.setFocusableInTouchMode(true);
		_view.requestFocus();
		_view.setOnKeyListener(_controller);

		EventManagementFacade eventManagementFacade = EventManagementFacade.getInstance();
		DeviceUtils deviceUtils = new DeviceUtils();
		String pnToken = deviceUtils.getDeviceId();
		// Push subscriptions are looked up by this device's id and email subscriptions by the app
		// name.
		eventManagementFacade.getPushNotificationSubscriptions(pnToken);

		String appName = getString(R.string.app_name);
		eventManagementFacade.getEmailNotificationSubscriptions(appName);

		return _view;
	}

	/**
	 * Init title bar.
	 */
	private void _initTitleBar() {
		View titleBarView = _view.findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) titleBarView.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_add_camera);
	}

	/**
	 * _int bottom bar to show which process has already complete and which is processing.
	 */
	private void _initBottomBar() {
		View bottomBarView = _view.findViewById(R.id.bottom_bar);

		TextView tvStep4 = (TextView) bottomBarView.findViewById(R.id.tv_step4);
		ImageView ivStep5 = (ImageView) bottomBarView.findViewById(R.id.iv_step5);
		TextView tvStep5 = (TextView) bottomBarView.findViewById(R.id.tv_step5);

		AddCameraModel addCameraModel = AddCameraModel.getInstance();
		int registrationType = addCameraModel.getRegistrationType();

		// Registration type REGISTRATION_TYPE_NEW has no fifth step, so step 4 is marked active and the step 5
		// indicator is hidden.
		if (registrationType == AddCameraModel.REGISTRATION_TYPE_NEW) {
			tvStep4.setBackgroundResource(R.drawable.ic_step4_active);
			ivStep5.setVisibility(View.GONE);
			tvStep5.setVisibility(View.GONE);
		} else {
			tvStep5.setBackgroundResource(R.drawable.ic_nostep5_active);
			ivStep5.setVisibility(View.VISIBLE);
			tvStep5.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * _int navigation bar which consist of previous and next buttons
	 */
	private void _initNavigationBar() {
		// Init previous navigation menu
		LinearLayout llPrev = (LinearLayout) _view.findViewById(R.id.ll_prev);
		llPrev.setVisibility(View.VISIBLE);
		llPrev.setOnClickListener(_controller);
	}

	@Override
	public void onResume() {
		// Keeps the display on while the camera is being added; onPause, onDestroy and the 100
		// percent step clear the flag again.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		startAnimation();
		_controller.registerListeners();
		// A failure reported while the fragment was paused is shown as soon as it returns.
		if (_controller.isProcessFailed()) {
			displayAddCameraError();
		}
		super.onResume();
	}

	/**
	 * Goto previous screen.
	 */
	public void gotoPreviousScreen() {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment newFragment = new FragmentAddCameraStep4();
		fragmentTransaction.remove(this);

		// Tablets show the add camera flow in a popup container, phones in the main container.
		if (com.fenvedex.thehome.utilities.DeviceUtils.isTabletDevice()) {
			// The tag lets the step 4 fragment be found again by name.
			fragmentTransaction.add(R.id.ll_fragments_container_add_camera_popup_tablet, newFragment, "Add_Camera_Step4");
		} else {
			fragmentTransaction.add(R.id.ll_fragments_container, newFragment, "Add_Camera_Step4");
		}
		fragmentTransaction.commit();
	}

	/**
	 * Back to cameras list screen.
	 */
	public void backToCamerasList() {
		Fragment fragment = new FragmentCamerasList();
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.remove(this);

		// On tablets the cameras list stays under the popup, so hiding the popup container is
		// enough.
		if (com.fenvedex.thehome.utilities.DeviceUtils.isTabletDevice()) {
			RelativeLayout rlPopupLayout = (RelativeLayout) getActivity().findViewById(
					R.id.ll_fragments_container_add_camera_popup_tablet);
			rlPopupLayout.setVisibility(View.GONE);
		} else {
			fragmentTransaction.add(R.id.ll_fragments_container, fragment);
			// The phone layout hides the bottom bar during the flow, so it is shown again with the
			// list.
			toggleBottomBarVisibility(true);
		}
		fragmentTransaction.commit();
	}

	/**
	 * Display add camera failed error screen.
	 */
	public void displayAddCameraError() {
		try {
			Fragment newFragment = new FragmentAddCameraError();
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.remove(this);
			if (com.fenvedex.thehome.utilities.DeviceUtils.isTabletDevice()) {
				fragmentTransaction.add(R.id.ll_fragments_container_add_camera_popup_tablet, newFragment);
			} else {
				fragmentTransaction.add(R.id.ll_fragments_container, newFragment);
			}
			fragmentTransaction.commit();
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}

	/**
	 * Start animation regarding the configuration process. The runnable task is
	 * used to handle the repeated task of animation.
	 * Used runnable for animating the process icon. Currently rotating
	 * with 10 degree and introducing 250 ms delay in it.
	 */
	public void startAnimation() {
		// Removes any runnable still queued, so repeated onResume calls never leave two loops
		// rotating the image at once.
		stopAnimation();
		animationHandler = VCRunnableUtils.getHandler();
		animationRunnable = new StoppableRunnable() {

			@Override
			public void runnableTask() {
				try {
					// Views may only be changed on the UI thread, while this task runs on the
					// handler's thread; getActivity() returns null once the fragment is detached,
					// which lands in the catch below.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// Each tick turns the image by 10 degrees and wraps at 360, so the
								// angle stays within 0..350 and a full turn takes 36 ticks of 250
								// ms, about 9 seconds.
								_rotationAngle = (_rotationAngle + 10) % 360;
								_ivProgress.setRotation(_rotationAngle);
							} catch (Exception exception) {
								VCLog.error("GUI",
										"FragmentAddCameraStep5: AnimationTask: run: Exception->" + exception.getMessage());
								exception.printStackTrace();
							}
						}
					});
				} catch (Exception exception) {
					VCLog.error("GUI",
							"FragmentAddCameraStep5: AnimationTask: Exception->" + exception.getMessage());
					exception.printStackTrace();
					stopAnimation();
				}

				// Reschedules itself so the rotation continues every 250 ms.
				animationHandler.postDelayed(animationRunnable, ANIMATION_TIMEOUT);
			}
		};

		animationHandler.postDelayed(animationRunnable, ANIMATION_TIMEOUT);
	}

	/**
	 * Stop animation used to stop the animation of spinning image.
	 */
	public void stopAnimation() {
		VCRunnableUtils.stopHandler(animationHandler, animationRunnable);
	}

	/**
	 * Update progress image used to update the process image icon according to
	 * process completed. Currently animated process icon into 7 states and
	 * showing them consecutively to the user.
	 *
	 * @param percentage the percentage
	 */
	public void updateProgressImage(final int percentage) {
		try {
			// Callers may report progress from another thread, so the view changes are posted to
			// the UI thread.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Only these exact values change the icon; they are eighths of 100 with
						// the fraction cut off, e.g. 3 * 100 / 8 = 37. Any other value only
						// updates the percentage text.
						switch (percentage) {
							case 12:

								_ivProgress.setImageResource(R.drawable.ic_connecting1);
								// A new drawable is shown at the current angle so the spin does
								// not jump back to zero.
								_ivProgress.setRotation(_rotationAngle);

								break;
							case 25:

								_ivProgress.setImageResource(R.drawable.ic_connecting2);
								_ivProgress.setRotation(_rotationAngle);

								break;
							case 37:

								_ivProgress.setImageResource(R.drawable.ic_connecting3);
								_ivProgress.setRotation(_rotationAngle);

								break;
							case 50:

								_ivProgress.setImageResource(R.drawable.ic_connecting4);
								_ivProgress.setRotation(_rotationAngle);

								break;
							case 62:

								_ivProgress.setImageResource(R.drawable.ic_connecting5);
								_ivProgress.setRotation(_rotationAngle);
								break;
							case 75:

								_ivProgress.setImageResource(R.drawable.ic_connecting6);
								_ivProgress.setRotation(_rotationAngle);
								break;
							case 87:

								_ivProgress.setImageResource(R.drawable.ic_connecting7);
								_ivProgress.setRotation(_rotationAngle);
								break;
							case 100:

								// At 100 the process is done: the screen may sleep again, the
								// spinner stops, and only the tick mark stays visible to the user.
								getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
								stopAnimation();
								TextView tvConnecting = (TextView) getView().findViewById(R.id.tv_connecting);
								tvConnecting.setVisibility(View.GONE);
								_ivProgress.setVisibility(View.GONE);
								_tvProgressPercentage.setVisibility(View.GONE);
								_ivProcessComplete.setVisibility(View.VISIBLE);
								RelativeLayout navigationBarView = (RelativeLayout) _view.findViewById(R.id.navigation_bar);
								navigationBarView.setVisibility(View.GONE);

								break;
							default:
								break;
						}

						// The percentage text is hidden at 100, so it is left unchanged.
						if (percentage != 100) {
							_tvProgressPercentage.setText(percentage + "%");
						}
					} catch (Exception exception) {
						VCLog.error("GUI",
								"FragmentAddCameraStep5: updateProgressPercentage: run: Exception->" + exception.getMessage());
						exception.printStackTrace();
					}
				}
			});
		} catch (Exception exception) {
			VCLog.error("GUI",
					"FragmentAddCameraStep5: updateProgressPercentage: Exception->" + exception.getMessage());
			exception.printStackTrace();
			stopAnimation();
		}

	}

	/**
	 * Gets the string resource id and adjust current text with the string:
	 * id resource. Used to show the current progress of the process.
	 */
	public void updateProgressText(final int id) {
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// The id is a string resource id, not the text itself.
						_tvProgress.setText(id);
					} catch (Exception exception) {
						VCLog.error("GUI",
								"FragmentAddCameraStep5: updateProgressText: run: Exception->" + exception.getMessage());
						exception.printStackTrace();
					}
				}
			});
		} catch (Exception exception) {
			VCLog.error("GUI",
					"FragmentAddCameraStep5: updateProgressText: Exception->" + exception.getMessage());
			exception.printStackTrace();
			stopAnimation();
		}

	}

	/**
	 * Gets the progress of add camera process from the controller.
	 */
	public int getAddCameraProgress() {
		return _controller.getAddCameraProgress();
	}

	@Override
	public void onPause() {
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		stopAnimation();
		super.onPause();
	}

	@Override
	public void onBackPress() {
		gotoPreviousScreen();
	}

	@Override
	public void onDestroy() {
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Stops controller notifications from reaching this fragment after it is gone.
		_controller.unregisterNotifier();
		super.onDestroy();
	}
}
