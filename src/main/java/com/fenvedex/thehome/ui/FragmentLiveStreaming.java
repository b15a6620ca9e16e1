/*
 * Shows the live-stream settings of the camera currently selected in VCCameraList and lets the
 * user move to a screen for each one. onCreateView inflates the layout, creates a
 * LiveStreamingController, fills the resolution, frame rate, bit rate, flip and adaptive bit rate
 * labels from the camera, then registers the controller as click listener on every row and the
 * back icon. The public start methods and gotoPreviousScreen each replace this fragment in
 * ll_fragments_container with another screen. Values are read once when the view is built, so a
 * change made elsewhere appears only after the view is recreated.
 */
package com.fenvedex.thehome.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.LiveStreamingController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;

public class FragmentLiveStreaming extends BaseFragment {
	private View view;
	private LiveStreamingController _liveStreamingController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view field must be assigned before the setText methods run, because each of them
		// finds its TextView through it.
		view = inflater.inflate(R.layout.camera_setting_live_streaming, container, false);
		// The controller has to exist before initUI, which hands this same instance to every row
		// and the back icon as their click listener.
		_liveStreamingController = new LiveStreamingController(this);
		FontUtils.setRobotoFont(getActivity(), view);
		// This screen adds no items to the options menu.
		setHasOptionsMenu(false);
		// Each of these reads the selected camera id again and looks the camera up, so all five
		// labels reflect the selection at this moment.
		setTextResolution();
		setTextFrameRate();
		setTextBitRate();
		setTextImageFlip();
		setTextAdaptiveBitRate();
		initUI(view);
		return view;
	}

	private void initUI(View view) {
		RelativeLayout rlResolution = (RelativeLayout) view.findViewById(R.id.rl_resolution);
		rlResolution.setOnClickListener(_liveStreamingController);

		RelativeLayout rlFrameRate = (RelativeLayout) view.findViewById(R.id.rl_frame_rate);
		rlFrameRate.setOnClickListener(_liveStreamingController);

		RelativeLayout rlBitRate = (RelativeLayout) view.findViewById(R.id.rl_bit_rate);
		rlBitRate.setOnClickListener(_liveStreamingController);

		RelativeLayout rlImageFlip = (RelativeLayout) view.findViewById(R.id.rl_image_flip);
		rlImageFlip.setOnClickListener(_liveStreamingController);

		RelativeLayout rlAdaptiveBitRate = (RelativeLayout) view.findViewById(R.id.rl_abr);
		rlAdaptiveBitRate.setOnClickListener(_liveStreamingController);

		View titleBar = view.findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_video_settings);
		ImageView ivBack = (ImageView) titleBar.findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(_liveStreamingController);
	}

	/**
	 * Removing this fragment and adding the next in one transaction swaps the screens in the
	 * shared container; nothing is put on the back stack, so returning is done through onBackPress
	 * and gotoPreviousScreen rather than by the fragment manager.
	 */
	public void startLiveStreamingResolution() {
		Fragment fragment = new FragmentLiveStreamingResolution();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fragment, "Fragment_Live_Streaming_Resolution");
		transaction.commit();
	}

	public void startLiveStreamingFrameRate() {
		Fragment fragment = new FragmentLiveStreamingFrameRate();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fragment, "Fragment_Live_Streaming_Frame_Rate");
		transaction.commit();
	}

	public void startLiveStreamingBitRate() {
		Fragment fragment = new FragmentLiveStreamingBitRate();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fragment, "Fragment_Live_Streaming_Bit_Rate");
		transaction.commit();
	}

	public void startLiveStreamingImageFlip() {
		Fragment fragment = new FragmentLiveStreamingImageFlip();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fragment, "Fragment_Live_Streaming_Image_Flip");
		transaction.commit();
	}

	public void startAdaptiveBitRate() {
		Fragment fragment = new FragmentAdaptiveBitRate();
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fragment, "Fragment_Adaptive_Bit_Rate");
		transaction.commit();
	}

	private void setTextResolution() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		TextView tvResolutionValue = (TextView) view.findViewById(R.id.tv_resolution_value);
		// The concatenation turns the value into a String, so setText shows it as text instead of
		// treating a number as a string resource id.
		tvResolutionValue.setText(
				VCCameraList.getInstance().getCameraById(cameraId).getStream0Resolution() + "");
	}

	private void setTextFrameRate() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		TextView tvFrameRateValue = (TextView) view.findViewById(R.id.tv_frame_rate_value);
		tvFrameRateValue
				.setText(VCCameraList.getInstance().getCameraById(cameraId).getStream0Framerate() + "");
	}

	private void setTextBitRate() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();

		TextView tvBitRateValue = (TextView) view.findViewById(R.id.tv_bit_rate_value);

		// The bit rate is shown with a unit suffix, for example 512 becomes "512 Kbps".
		tvBitRateValue
				.setText(VCCameraList.getInstance().getCameraById(cameraId).getStream0BitrateValue() + " Kbps");
	}

	private void setTextImageFlip() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		TextView tvImageFlipValue = (TextView) view.findViewById(R.id.tv_image_flip_value);
		int imageFlip = VCCameraList.getInstance().getCameraById(cameraId).getStream0Flip();

		// Flip codes 1 to 4 map to the none, vertical, horizontal and center rotate labels; any
		// other code leaves the text as the layout defined it.
		switch (imageFlip) {
			case 1:
				tvImageFlipValue.setText(getString(R.string.none));
				break;
			case 2:
				tvImageFlipValue.setText(getString(R.string.vertical_flip));
				break;
			case 3:
				tvImageFlipValue.setText(getString(R.string.horizontal_flip));
				break;
			case 4:
				tvImageFlipValue.setText(getString(R.string.center_rotate));
				break;
		}
	}

	private void setTextAdaptiveBitRate() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		TextView tvAbrValue = (TextView) view.findViewById(R.id.tv_abr_value);
		// A true flag shows the enable label and false shows the disable label.
		if (camera.getAdaptiveBitRate()) {
			tvAbrValue.setText(getString(R.string.lbl_enable));
		} else {
			tvAbrValue.setText(getString(R.string.lbl_disable));
		}
	}

	@Override
	public void onBackPress() {
		gotoPreviousScreen();
	}

	public void gotoPreviousScreen() {
		// Passing the static FragmentCameraSettings.from gives the settings screen the same value
		// it held before this screen was opened.
		FragmentCameraSettings fragment = new FragmentCameraSettings(FragmentCameraSettings.from);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fragment, "Fragment_Camera_Settings");
		transaction.commit();
	}
}
