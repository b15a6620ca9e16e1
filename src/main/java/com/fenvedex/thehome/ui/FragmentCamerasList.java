/*
 * Lists the cameras held by the VCCameraList singleton, choosing a tablet or phone adapter, and
 * lets the user add or delete cameras. Each onStart creates a fresh CameraListController, starts
 * its auto-refresh, registers its notifier and, 250 ms later on a background thread, asks it to
 * fetch cameras. onPause undoes this: it unregisters the notifier, marks the adapter inactive,
 * cancels the refresh, dismisses the progress dialog and deletes the cameras' image streams. The
 * controller calls back into the public methods to update the title, the empty view, the progress
 * dialog and the adapter, and those that touch views run on the UI thread.
 */
package com.fenvedex.thehome.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.VCApplication;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.CameraListController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.DeviceUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class FragmentCamerasList extends
		BaseFragment {

	private BaseAdapter _camerasListAdapter = null;
	private CameraListController _cameraListController = null;
	/**
	 * Static, so one dialog reference is shared by every instance of this fragment.
	 */
	private static  ProgressDialog _progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.contents_list, container,
				false);
		FontUtils.setRobotoFont(getActivity(), rootView);
		// Clears a static flag on the live video fragment whenever this list is built.
		FragmentLiveVideoNew.fromSettings=false;
		setHasOptionsMenu(false);
		return rootView;
	}


	public void setVisibleUpdateFirmware(){
		// Reading the controller sits outside the try, so calling this before onStart has created
		// the controller throws.
		boolean isFirmwareUpdate=_cameraListController.isFirmwareUpdate();
		try
		{
			TextView tvUpdateFirmware= (TextView)getView().findViewById(R.id.tv_last_sync);
			if(isFirmwareUpdate)
			{
				// Only ever shows the label; onStart hides it again each time the screen starts.
				tvUpdateFirmware.setVisibility(View.VISIBLE);
			}

		}
		catch(Exception ex)
		{
			VCLog.info("GUI","FragmentCamerasList: setVisibleUpdateFirmware: Exception->"+ex.getMessage()); 
		}
	}

	@Override
	public void onStart() {
		VCLog.info("GUI","FragmentCamerasList: onStart");

		View rootView = getView();
		TextView tvUpdateFirmware= (TextView)rootView.findViewById(R.id.tv_last_sync);
		tvUpdateFirmware.setVisibility(View.GONE);
		// A new controller is made on every start, so listeners and the adapter built below always
		// point at the current one.
		_cameraListController = new CameraListController(this);
		_cameraListController.startAutoRefreshCameraListHandler();
		ImageView imgAddCamera = (ImageView) rootView
				.findViewById(R.id.iv_add_camera);
		imgAddCamera.setOnClickListener(_cameraListController);
		imgAddCamera.setVisibility(View.VISIBLE);
		setTitle();

		// initUI needs the controller, which it passes to the adapter and list listeners.
		initUI();

		_cameraListController.registerNotifier();
		// The fetch runs off the UI thread after a 250 ms pause; an interrupt only prints and the
		// fetch still runs.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(250);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				_cameraListController.getCameras();
			}
		}).start();

		super.onStart();
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (DeviceUtils.isTabletDevice()) {
            ((CamerasListAdapterTablet) _camerasListAdapter).setOrientationMode(newConfig.orientation);
            if (_isAddCameraLayoutVisible()) {
                _adjustAddCameraLayoutForTablet(newConfig.orientation);
            }
        }
    }
	
	/**
	 * This method sets title in title bar
	 */
	public void setTitle()
	{
		View rootView = getView();
		if (rootView == null)
			return;

		try
		{
			View viewTitleBar= rootView.findViewById(R.id.title_bar);

			TextView tv = (TextView) viewTitleBar
					.findViewById(R.id.tv_title);
			// The count is formatted as a string into the title template, so it shows the list
			// size at the moment of the call.
			tv.setText(String.format(VCApplication.getAppContext().getString(R.string.title_camera_count), ""+VCCameraList.getInstance().getCamerasCount()));
		}
		catch(Exception ex)
		{
			VCLog.error("GUI","FragmentCamerasList: setTitle: Exception->"+ex.getMessage()); 
		}
	}

	public void initUI() {
		View rootView = getView();
		ListView listCameras = (ListView) rootView
				.findViewById(R.id.lv_contentsList);
		CopyOnWriteArrayList<VCCamera> cameraList = VCCameraList.getInstance().getCameraList();
        if (DeviceUtils.isTabletDevice()) {
            int currentForientationMode = getResources().getConfiguration().orientation;
            // The tablet adapter gets the list, the controller in two listener roles and the
            // orientation; the phone adapter gets only the activity, and item clicks go through
            // the ListView instead.
            _camerasListAdapter = new CamerasListAdapterTablet(getActivity(), cameraList, _cameraListController, _cameraListController, currentForientationMode);
        } else {
            _camerasListAdapter = new CamerasListAdapter(getActivity());
            listCameras.setOnItemClickListener(_cameraListController);
            listCameras.setOnItemLongClickListener(_cameraListController);

        }
		listCameras.setAdapter(_camerasListAdapter);
		listCameras.setOnScrollListener(_cameraListController);
		// A null or empty list shows the "no contents" layout instead of the list.
		if (cameraList != null && !cameraList.isEmpty()) {
			toggleVisibilityOfListView(true);
		} else {
			toggleVisibilityOfListView(false);
		}

	}

	@Override
	public void toggleBottomBarVisibility(boolean show) {
		// Forwarded only when hosted by ScrPerimeterSecurityNew; any other activity ignores it.
		if(getActivity()!=null && getActivity() instanceof ScrPerimeterSecurityNew) {
			((ScrPerimeterSecurityNew)getActivity()).toggleBottomBarVisibility(show);
		}
	}
	
	@Override
	public void onResume() {
		// Paired with unregisterNotifier in onPause, so updates resume after the fragment comes
		// back.
		_cameraListController.registerNotifier();
        if (DeviceUtils.isTabletDevice()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
		toggleBottomBarVisibility(true);
		super.onResume();
	}

	
	/**
	 * This method displays alert dialog to delete the camera at the given index
	 * 
	 * @param titleCamera message shown in the dialog
	 * @param index position of the camera to delete
	 */
	public void displayDeleteCameraAlertDialog(String titleCamera,final int index)
	{

		// Yes deletes the camera at index and refreshes the title count; No only dismisses.
		DialogInterface.OnClickListener deleteCameraAlertLis = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;

				case DialogInterface.BUTTON_POSITIVE:

					// delete selected camera.
					_cameraListController.deleteCamera(index);

					// set camera count on title bar.
					setTitle();

					dialog.dismiss();

					break;

				default:
					break;
				}
			}
		};
		// The dialog has an empty title; titleCamera is its message.
		new DialogCreator().showDialog(getActivity(), "", titleCamera,getString(R.string.btn_yes), getString(R.string.btn_no),
				deleteCameraAlertLis);
	}

	/**
	 * Returns Adapter object for listview.
	 */
	public BaseAdapter getCamerasListAdapter() {
		return _camerasListAdapter;
	}


	/**
	 * This method toggles visibility of listview
	 * 
	 * @param visibility true to show the list, false to show the empty view
	 */
	public void toggleVisibilityOfListView(boolean visibility) {
		try
		{
			ListView listCameras = (ListView) getView().findViewById(
					R.id.lv_contentsList);
			LinearLayout llNoCameras = (LinearLayout) getView().findViewById(
					R.id.ll_no_contents_to_display);

			if (visibility) {
				listCameras.setVisibility(View.VISIBLE);
				llNoCameras.setVisibility(View.GONE);
			} else {
				listCameras.setVisibility(View.GONE);
				llNoCameras.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception ex)
		{
			VCLog.error("GUI","FragmentCamerasList: toggleVisibilityOfListView: Exception->"+ex.getMessage()); 
		}
	}


	/**
	 * Opens the first step of adding a camera, as a popup on tablets.
	 */
    public void startAddCamera() {
        FragmentAddCameraStep1 _fragmentAddCameraStep1 = new FragmentAddCameraStep1();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // On tablets the first add step opens in a popup container of the activity, made visible
        // and padded to sit centred; on phones it replaces the main container and the bottom bar
        // is hidden.
        if (DeviceUtils.isTabletDevice()) {
            fragmentTransaction.replace(R.id.ll_fragments_container_add_camera_popup_tablet, _fragmentAddCameraStep1, "Add_Camera_Step1");
            RelativeLayout rlFragmentsContainer = (RelativeLayout) getActivity().findViewById(R.id.ll_fragments_container_add_camera_popup_tablet);
            rlFragmentsContainer.setVisibility(View.VISIBLE);
            _adjustAddCameraLayoutForTablet(getResources().getConfiguration().orientation);
            rlFragmentsContainer.setOnClickListener(null);
        } else {
            fragmentTransaction.replace(R.id.ll_fragments_container, _fragmentAddCameraStep1, "Add_Camera_Step1");
            toggleBottomBarVisibility(false);
        }
        fragmentTransaction.commit();
    }
	
	/**
	 * This method performs adjustment of Add Camera popup for tablet devices. The popup container will be centered and its dimension changed based orientation of device.
	 * @param currentForientationMode current device orientation
	 */
	private void _adjustAddCameraLayoutForTablet(int currentForientationMode) {
	    int newWidth = 0;
	    int newHeight = 0;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;
        int padding_x = 0;
        int padding_y = 0;
        int screenHeight = displaymetrics.heightPixels;
        if (currentForientationMode == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape 1920x1200: width 1920/1.7 = 1129, height 1200*0.95 = 1140, leaving padding
            // 791 and 60.
            newWidth = (int) (screenWidth / 1.7f);
            newHeight = (int) ((screenHeight * 0.95f));
            padding_x = screenWidth - newWidth;
            padding_y = screenHeight - newHeight;
        } else {
            // Portrait 1200x1920: width 1140, height 1920/1.4 = 1371, leaving padding 60 and 549.
            newWidth = (int) ((screenWidth * 0.95f));
            newHeight = (int) (screenHeight / 1.4f);
            padding_x = screenWidth - newWidth;
            padding_y = screenHeight - newHeight;
        }
        RelativeLayout rlFragmentsContainer = (RelativeLayout) getActivity().findViewById(R.id.ll_fragments_container_add_camera_popup_tablet);
        // Half the spare space goes on each side to centre the popup, e.g. 791 becomes 395 left
        // and right; integer division can leave one pixel over.
        rlFragmentsContainer.setPadding(padding_x / 2, padding_y / 2, padding_x / 2, padding_y / 2);
    }
	
    /**
     * This method checks if Add camera container is visible.
     */
    private boolean _isAddCameraLayoutVisible() {
        RelativeLayout rlFragmentsContainer = (RelativeLayout) getActivity().findViewById(R.id.ll_fragments_container_add_camera_popup_tablet);
        return rlFragmentsContainer.getVisibility() == View.VISIBLE;
    }
	
	/**
	 * This method shows dialog box with please wait message.
	 */
	public void showProgressDialog()
	{

		// Dismiss and show both go through runOnUiThread in this order, so an old dialog is closed
		// before the new one is created.
		dismissProgressDialog();
		
		try
		{
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						_progressDialog = new ProgressDialog(getActivity());
						_progressDialog.setMessage(getString(R.string.msg_please_wait_loading));
						_progressDialog.setCanceledOnTouchOutside(false);
						// Back can cancel the dialog, but touching outside it cannot.
						_progressDialog.setCancelable(true);
						_progressDialog.show();

						Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Roboto-Regular.ttf");
						TextView textView = (TextView) _progressDialog.findViewById(android.R.id.message);
						textView.setTypeface(typeFace);
                        if (DeviceUtils.isTabletDevice()) {
                            textView.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE.intValue());
                        }
					} catch (Exception ex) {
						VCLog.error("GUI","FragmentCamerasList: showProgressDialog: run: Exception->"+ex.getMessage()); 					
					}
				}
			});
		}
		catch(Exception ex)
		{
			VCLog.error("GUI","FragmentCamerasList: showProgressDialog: Exception->"+ex.getMessage()); 
		}
	}

	/**
	 * This method dismisses the progress dialog box.
	 */
	public void dismissProgressDialog()
	{
		try
		{
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Dismisses only a showing dialog, then clears the shared reference so a
						// later call does nothing.
						if(_progressDialog!=null && _progressDialog.isShowing())
						{
							_progressDialog.dismiss();
							_progressDialog=null;
						}
					} catch (Exception ex) {
						VCLog.error("GUI","FragmentCamerasList: dismissProgressDialog: run: Exception->"+ex.getMessage()); 						
					}
				}
			});
		}
		catch(Exception ex)
		{
			VCLog.error("GUI","FragmentCamerasList: dismissProgressDialog: Exception->"+ex.getMessage()); 
		}
	}

	/**
	 * This method returns first visible position of list view
	 */
	public int getFirstVisiblePosition()
	{
		// Falls back to 0 if the view is gone or the lookup fails.
		int position=0;
		try
		{
			ListView lvCameras = (ListView) getView().findViewById(R.id.lv_contentsList);
			position=lvCameras.getFirstVisiblePosition();
		}
		catch(Exception ex)
		{
			VCLog.error("GUI","FragmentCamerasList: getFirstVisiblePosition: Exception->"+ex.getMessage()); 
		}

		return position;
	}

	/**
	 * This method notifies to adapter to refresh list view.
	 */
	public void notifyToAdapter() {
		// Posted to the UI thread so callers on background threads can refresh the list.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_camerasListAdapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public void onPause() {

		super.onPause();
		VCLog.info("GUI","FragmentCamerasList: onPause");

		// With no adapter yet the notifier is not unregistered, but the refresh is still cancelled
		// and the dialog dismissed.
		if (_camerasListAdapter != null) {
			_cameraListController.unregisterNotifier();
            if (DeviceUtils.isTabletDevice()) {
                ((CamerasListAdapterTablet) _camerasListAdapter).setIsFragmentActive(false);
            } else {
                ((CamerasListAdapter) _camerasListAdapter).setIsFragmentActive(false);
            }
		}
		_cameraListController.cancelRefreshCameraListHandler();
		dismissProgressDialog();
		// Releases the cameras' image streams while the list is not on screen.
		VCCameraList.getInstance().deleteImageStreamForCameras();
	}

	@Override
	public void onBackPress() {
		// Back on this screen asks the host activity to confirm exiting rather than popping a
		// fragment.
		if(getActivity() instanceof ScrPerimeterSecurityNew) {
			((ScrPerimeterSecurityNew)getActivity())._displayExitAlertDialog();
		}
	}

}
