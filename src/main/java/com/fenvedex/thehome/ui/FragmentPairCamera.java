/*
 * Collects a camera ID for pairing and shows the progress and outcome of the pairing. The
 * PairCameraController watches the ID field as the user types and handles the continue button. The
 * button starts disabled, and the controller enables it through setContinueButtonEnable. The
 * controller's listeners are registered in onResume and unregistered in onStop. The progress
 * dialog methods post their work to the UI thread, so they can be called from other threads. A
 * successful pairing leads, once the user presses OK, to the camera list.
 */
package com.fenvedex.thehome.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.ui.controller.PairCameraController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.DeviceUtils;
import com.fenvedex.thehome.utilities.IVDialog;

/**
 * Fragment responsible for displaying Pair Camera Screen of
 * Add Camera Module 
 *
 */
public class FragmentPairCamera extends BaseFragment{
	private EditText _etCameraId;
	private ImageView _btnContinue;
	View view;
	/**
	 * Created in onCreateView, so the lifecycle callbacks below rely on onCreateView having run
	 * first.
	 */
	private PairCameraController _controller = null;
	/**
	 * Shared by the show and dismiss runnables, and assigned only on the UI thread.
	 */
	private ProgressDialog _progressDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle bundle) {
		_controller = new PairCameraController(this);
		view = inflater.inflate(R.layout.pair_camera , container , false);	
		FontUtils.setRobotoFont(getActivity(),view);	
		setHasOptionsMenu(false);

		View tbView = view.findViewById(R.id.title_bar);
		TextView titlebarTv = (TextView)tbView.findViewById(R.id.tv_title);
		titlebarTv.setText(R.string.title_pair_camera);
		
		_etCameraId = (EditText) view.findViewById(R.id.et_camera_id);
		_etCameraId.addTextChangedListener(_controller);

		_btnContinue = (ImageView) view.findViewById(R.id.btn_continue);
		_btnContinue.setOnClickListener(_controller);
		// Starts disabled until the controller, reacting to text changes, enables it.
		_btnContinue.setEnabled(false);
		
		return view;
	}

	/**
	 * Hides the open keyboard
	 */
	public void hideSoftKeyboard() {
		VCLog.debug("GUI", "FragmentAddCamera: hideSoftKeyboard");
		// Any view attached to the window can supply the token. The continue button is used here.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(_btnContinue.getWindowToken(),0);
	}
	
	/**
	 * Gets the camera ID entered by the user
	 * @return Camera ID
	 */
	public String getCameraId() {
		return _etCameraId.getText().toString();
	}
	
	@Override
	public void onResume() {
		// The controller listens only while the screen is visible. Its listeners are released
		// again in onStop.
		_controller.registerListeners();
		super.onResume();
	}

	@Override
	public void onStop() {		
		_controller.unregisterListeners();
		super.onStop();
	}
		
	/**
	 * Enables or disables continue button
	 * @param isEnable flag to identify enable or disable
	 */
	public void setContinueButtonEnable(boolean isEnable) {
		ImageView btnContinue = (ImageView)view.findViewById(R.id.btn_continue);
		btnContinue.setEnabled(isEnable);
	}
	
	/**
	 * Display progress dialog box.
	 */
	public void startProgressDialog() {
		try {
			// Posting to the UI thread lets callers on other threads show the dialog. If the
			// fragment has no activity, getActivity fails and the outer catch only logs it.
			getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// The dialog can be cancelled with back but not by a touch outside it.
							// Any failure while styling it is logged, and the dialog that is
							// already showing stays.
							_progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.msg_progress));
							_progressDialog.setCancelable(true);
							_progressDialog.setCanceledOnTouchOutside(false);
							Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
							TextView progressMessage = (TextView) _progressDialog.findViewById(android.R.id.message);
							progressMessage.setTypeface(typeface);
							Button btnOK = (Button)_progressDialog.findViewById(android.R.id.button1);
							btnOK.setTypeface(typeface);
							if (DeviceUtils.isTabletDevice()) {
								// Tablets enlarge the message text to the size set in
								// AppConstants.
								progressMessage.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE.intValue());
							}
						} catch (Exception exp) {
							VCLog.error("GUI", "FragmentPairCamera: startProgressDialog: run: Exception->" + exp.getMessage());
						}
					}
				}
			);
		} catch (Exception exp) {
			VCLog.error("GUI", "FragmentPairCamera: startProgressDialog: Exception->" + exp.getMessage());
		}
	}
	
	/**
	 * Dismisses or closes the dialog
	 */
	public void dismissProgressDialog() {
		try {
			getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// The null and isShowing checks let this run safely before any dialog
							// was shown, or a second time.
							if(_progressDialog != null && _progressDialog.isShowing()) {
								_progressDialog.dismiss();
							}
						} catch(Exception exp) {
							VCLog.error("GUI", "FragmentPairCamera: dismissProgressDialog: run: Exception->" + exp.getMessage());
						}
					}
				}
			);
		} catch (Exception exp) {
			VCLog.error("GUI", "FragmentPairCamera: startProgressDialog: Exception->" + exp.getMessage());
		}
	}
	
	/**
	 * Shows the camera added alert dialog.
	 * @param isCameraAdded flag to identify camera is added or not
	 */
	public void displayCameraAddedAlertDialog(final boolean isCameraAdded) {
		// The progress dialog is closed first so it does not stay above the result dialog. Its
		// dismissal is posted to the UI thread, so it may finish after this method returns.
		dismissProgressDialog();

		DialogInterface.OnClickListener listner = new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the positive button acts. After success it opens the camera list; after
				// failure the user stays on this screen and can try again.
				if(which == DialogInterface.BUTTON_POSITIVE) {
					dialog.dismiss();
					if(isCameraAdded) {
						startCameraListScreen();
					}
				}
			}
		};
		if (isCameraAdded) {
			IVDialog.showErrorDialog(getActivity(), getString(R.string.msg_camera_added), listner);
		} else {
			IVDialog.showErrorDialog(getActivity(), getString(R.string.msg_pairing_failed), listner);
		}
	}

	/**
	 * Shows the camera list screen.
	 */
	public void startCameraListScreen() {
		FragmentCamerasList fragmentCamerasList = new FragmentCamerasList();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// The camera list replaces this screen without a back stack entry, so back cannot return
		// to pairing.
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fragmentCamerasList);
		transaction.commit();
	}

	/**
	 * Displays error dialog
	 */
	public void displayError() {
		// No listener is passed, so the error dialog has no follow-up action.
		IVDialog.showErrorDialog(getActivity(), getString(R.string.msg_pairing_failed), null);
	}

	@Override
	public void onDestroy() {
		view.setOnKeyListener(null);
		super.onDestroy();
	}
	
	/**
	 * Left empty: a back press delivered here takes no action on this screen.
	 */
	@Override
	public void onBackPress() {
		
	}
}
