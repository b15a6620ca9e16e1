/*
 * Shows the selected camera's stream 1 resolution, frame rate and bit rate on a video settings
 * screen, and routes taps on those rows, the record mode row and the back icon to one
 * CloudStorageController made in onCreateView. The three values are read once, while the view is
 * built, by looking up the selected camera id in the VCCameraList singleton. Each navigation
 * method removes this fragment and adds a new one to ll_fragments_container in one transaction,
 * either a sub-screen or camera settings. A single progress dialog is kept in a field and is
 * built, shown and dismissed through runOnUiThread.
 */
package com.fenvedex.thehome.ui;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.CloudStorageController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;
import com.fenvedex.thehome.utilities.DeviceUtils;

/**
 * This class is to select the cloud video settings Sets the value for the resolution Sets the value
 * for the frame rate Sets the value for the bit rate
 * 
 */
public class FragmentCloudStorage extends BaseFragment {

    /**
     * Root of the inflated layout; initUI and the setText methods search it for their views, so it
     * must be set before they run.
     */
    public View view;
    private TextView _resolution;
    private TextView _frameRate;
    private TextView _bitRate;
    private CloudStorageController _cloudStorageController;
    /**
     * Null when no dialog has been made or after a showing dialog was dismissed.
     */
    private ProgressDialog _progressDialog = null;

    /**
     * method call when fragment get create
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation comes first because the setText methods and initUI read from view.
        view = inflater.inflate(R.layout.camera_setting_cloud_storage, container, false);
        _cloudStorageController = new CloudStorageController(this);
        FontUtils.setRobotoFont(getActivity(), view);
        setHasOptionsMenu(false);

        // Values are filled only here; a sub-screen returns by building a new
        // FragmentCloudStorage, so the texts are read again from the camera model then.
        setTextResolution();
        setTextFrameRate();
        setTextBitRate();
        initUI();

        return view;
    }

    /**
     * method to initialize the UI controllers
     */
    private void initUI() {

        // All four rows and the back icon share one controller as click listener, so the
        // controller has to tell them apart by the clicked view.
        RelativeLayout rlResolution = (RelativeLayout) view.findViewById(R.id.rl_resolution);
        RelativeLayout rlFrameRate = (RelativeLayout) view.findViewById(R.id.rl_frame_rate);
        RelativeLayout rlBitRate = (RelativeLayout) view.findViewById(R.id.rl_bit_rate);
        RelativeLayout rlRecordMode = (RelativeLayout) view.findViewById(R.id.rl_record_mode);

        rlResolution.setOnClickListener(_cloudStorageController);
        rlFrameRate.setOnClickListener(_cloudStorageController);
        rlBitRate.setOnClickListener(_cloudStorageController);
        rlRecordMode.setOnClickListener(_cloudStorageController);

        View titleBar = view.findViewById(R.id.title_bar);
        TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.title_video_settings);

        // The back icon is looked up inside the title bar view, not the whole layout.
        ImageView backIcon = (ImageView) titleBar.findViewById(R.id.iv_back);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(_cloudStorageController);
    }

    /**
     * goto cloud storage resolution screen
     */
    public void startCloudStorageResolution() {

        // No back stack entry is added, so going back means building a new FragmentCloudStorage,
        // as the sub-screens' gotoPreviousScreen does.
        FragmentCloudStorageResolution resolution = new FragmentCloudStorageResolution();
        FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.add(R.id.ll_fragments_container, resolution,
                "Fragment_Cloud_Storage_Resolution");
        transaction.commit();
    }

    /**
     * goto cloud storage frame rate screen
     */
    public void startCloudStorageFrameRate() {

        FragmentCloudStorageFrameRate frameRate = new FragmentCloudStorageFrameRate();
        FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.add(R.id.ll_fragments_container, frameRate,
                "Fragment_Cloud_Storage_Frame_Rate");
        transaction.commit();
    }

    /**
     * goto cloud storage bit rate screen
     */
    public void startCloudStorageBitRate() {

        FragmentCloudStorageBitRate bitRate = new FragmentCloudStorageBitRate();
        FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.add(R.id.ll_fragments_container, bitRate, "Fragment_Cloud_Storage_Bit_Rate");
        transaction.commit();
    }

    /**
     * get the current resolution from the Camera and sets to textView resolution
     */
    private void setTextResolution() {

        _resolution = (TextView) view.findViewById(R.id.tv_resolution_value);
        // The camera returned by getCameraById is used without a null check; a null resolution
        // leaves the layout's own text in place.
        String id = VCCameraList.getInstance().getSelectedCameraId();

        String resolution = VCCameraList.getInstance().getCameraById(id).getStream1Resolution();
        if (resolution != null) {
            _resolution.setText(resolution);
        }

    }

    /**
     * get the current frame rate from the Camera and sets to textView frame rate
     */
    private void setTextFrameRate() {

        String id = VCCameraList.getInstance().getSelectedCameraId();
        _frameRate = (TextView) view.findViewById(R.id.tv_frame_rate_value);
        // Concatenating with an empty string turns the frame rate into text, e.g. 15 becomes "15".
        _frameRate.setText("" + VCCameraList.getInstance().getCameraById(id).getStream1Framerate());
    }

    /**
     * get the current bit rate from the Camera and sets to textView bit rate
     */
    private void setTextBitRate() {

        String id = VCCameraList.getInstance().getSelectedCameraId();
        _bitRate = (TextView) view.findViewById(R.id.tv_bit_rate_value);
        int bitRate = VCCameraList.getInstance().getCameraById(id).getStream1BitrateValue();
        // A value of 512 is shown as "512 Kbps", the same format the bit rate screen uses for its
        // seek bar label.
        _bitRate.setText(bitRate + " Kbps");
    }

    /**
     * goto previous screen when back pressed
     */

    public void gotoPreviousScreen() {

        // The static FragmentCameraSettings.from is passed to the new settings fragment, so it is
        // rebuilt with the same value it held before.
        FragmentCameraSettings cameraSetting = new FragmentCameraSettings(FragmentCameraSettings.from);
        FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.add(R.id.ll_fragments_container, cameraSetting, "Fragment_Camera_Settings");
        transaction.commit();
    }

    /**
     * goto record mode setting screen
     */
    public void startRecordMode() {

        FragmentRecordingMode recordingMode = new FragmentRecordingMode();
        FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.add(R.id.ll_fragments_container, recordingMode,
                "Fragment_Record_Mode");
        transaction.commit();
    }

    /**
     * Shows progress dialog
     */
    public void showProgressDialog() {

        // Dismissing first keeps an earlier dialog from staying on screen; both runnables go
        // through runOnUiThread in call order, so the dismiss runs before the new dialog is
        // created.
        dismissProgressDialog();
        try {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    try {
                        _progressDialog = new ProgressDialog(getActivity());
                        _progressDialog.setMessage(getString(R.string.msg_please_wait_loading));
                        _progressDialog.setCanceledOnTouchOutside(false);
                        // Back key can cancel the dialog, but a touch outside it cannot.
                        _progressDialog.setCancelable(true);
                        _progressDialog.show();
                        // The typeface is applied after show() because the dialog's message view
                        // is looked up from the dialog's content, which exists only once it is
                        // shown.
                        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
                        TextView textView = (TextView) _progressDialog.findViewById(android.R.id.message);
                        textView.setTypeface(font);
                        // Tablets get a larger message text size from AppConstants.
                        if (DeviceUtils.isTabletDevice()) {
                            textView.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
                        }
                    } catch (Exception ex) {

                        // Failures are logged and not rethrown, so callers never see an exception
                        // from here.
                        VCLog.error("GUI", "FragmentHome: showProgressDialog: run: Exception->" + ex.getMessage());
                    }

                }

            });

        } catch (Exception ex) {
            VCLog.error("GUI", "FragmentHome: showProgressDialog: Exception->" + ex.getMessage());
        }
    }

    /**
     * Dismisses progress dialog
     */
    public void dismissProgressDialog() {

        try {
            // If getActivity() returns null, the call throws and the outer catch only logs it.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    try {
                        // Repeat calls do nothing; a dialog that exists but is not showing keeps
                        // its reference until showProgressDialog replaces it.
                        if (_progressDialog != null && _progressDialog.isShowing()) {
                            _progressDialog.dismiss();
                            _progressDialog = null;
                        }

                    } catch (Exception ex) {

                        VCLog.error("GUI", "FragmentHome: dismissProgressDialog: run: Exception->" + ex.getMessage());
                    }

                }

            });

        } catch (Exception ex) {
            VCLog.error("GUI", "FragmentHome: dismissProgressDialog: Exception->" + ex.getMessage());
        }

    }
    
    /**
     * Handle onBackPress event, when user presses hard back key
     * Performs on back button press action
     */
    @Override
    public void onBackPress() {
        // The hardware back key goes straight to camera settings with no confirmation, unlike the
        // bit rate screen, which asks to save when settings changed.
        gotoPreviousScreen();
    }
}
