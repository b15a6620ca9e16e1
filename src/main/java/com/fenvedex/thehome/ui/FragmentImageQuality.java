package com.fenvedex.thehome.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.ImageQualityController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;

/*
A class that deals with displaying settings for image quality of the currently
selected camera.

It is accessed from the camera settings UI. Depending on the selected item,
the corresponding item settings fragment is started.
 */
public class FragmentImageQuality extends BaseFragment {

    /**
     * Created in onCreateView and shared as the click listener for all five rows and the back
     * icon.
     */
    private ImageQualityController _imageQualityController;

    /**
     * Kept as a field because initUI and the setText helpers find their views through it, so it
     * must be assigned before they run.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                       Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.camera_setting_image_quality, container, false);

        // Created before initUI, which registers this controller on every row and on the back
        // icon.
        this._imageQualityController = new ImageQualityController(this);

        FontUtils.setRobotoFont(getActivity(), view);

        setHasOptionsMenu(false);

        // Each helper looks up the selected camera again and calls it without a null check, so a
        // camera must be selected and present in VCCameraList before this screen opens.
        setTextBrightness();
        setTextContrast();
        setTextSharpness();
        setTextNoiseFilter();
        setTextSaturation();

        initUI();

        return view;
    }

    /*
    Initialize UI items. Click listeners are being set for each sub-item of image
    quality, along with the back button. The functionality is controlled by the
    controller. The clicks are passed to the controller for processing.
     */
    private void initUI()
    {
        RelativeLayout rlBrightness = (RelativeLayout) view.findViewById(R.id.rl_brightness);
        RelativeLayout rlContrast = (RelativeLayout) view.findViewById(R.id.rl_contrast);
        RelativeLayout rlSharpness = (RelativeLayout) view.findViewById(R.id.rl_sharpness);
        RelativeLayout rlNoiseFilter = (RelativeLayout) view.findViewById(R.id.rl_noise_filter);
        RelativeLayout rlSaturation = (RelativeLayout) view.findViewById(R.id.rl_saturation);

        rlBrightness.setOnClickListener(this._imageQualityController);
        rlContrast.setOnClickListener(this._imageQualityController);
        rlSharpness.setOnClickListener(this._imageQualityController);
        rlNoiseFilter.setOnClickListener(this._imageQualityController);
        rlSaturation.setOnClickListener(this._imageQualityController);

        View myTitle = view.findViewById(R.id.title_bar);
        ((TextView) myTitle.findViewById(R.id.tv_title)).setText(R.string.title_video_settings);
        ImageView ivBack = (ImageView) myTitle.findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this._imageQualityController);
    }

    /*
    Method to start the settings fragment for image quality after an item on this
    UI is clicked. The id of the sub-item is passed so it can be processed on the
    next screen accordingly.
     */
    public void startImageQualitySettings(int id) {
        // The clicked id is passed on, and the settings screen uses it to choose between the radio
        // levels and the noise filter seek bar.
        FragmentImageQualitySettings imageQualitySettings = new FragmentImageQualitySettings(id);

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Removing this fragment and adding the next one to the same container swaps the screens.
        // No back stack entry is added, so back presses are handled through onBackPress and not by
        // the fragment manager.
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, imageQualitySettings, "Fragment_Image_Quality_Settings");
        fragmentTransaction.commit();
    }

    /*
    Method to set the textual representation of the brightness value of the currently
    selected camera. Called initially.
     */
    private void setTextBrightness() {
        String _selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        int brightness = VCCameraList.getInstance().getCameraById(_selectedCameraId).getImgBrightness();

        TextView tvBrightness = (TextView) view.findViewById(R.id.tv_brightness_value);

        setTextViewValue(tvBrightness, brightness);
    }

    /*
    Method to set the textual representation of the contrast value of the currently
    selected camera. Called initially.
     */
    private void setTextContrast() {
        String _selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        int contrast = VCCameraList.getInstance().getCameraById(_selectedCameraId).getImgContrast();

        TextView tvContrast = (TextView) view.findViewById(R.id.tv_contrast_value);

        setTextViewValue(tvContrast, contrast);
    }

    /*
    Method to set the textual representation of the sharpness value of the currently
    selected camera. Called initially.
     */
    private void setTextSharpness() {
        String _selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        int sharpness = VCCameraList.getInstance().getCameraById(_selectedCameraId).getImgSharpness();

        TextView tvSharpness = (TextView) view.findViewById(R.id.tv_sharpness_value);

        setTextViewValue(tvSharpness, sharpness);
    }

    /*
    Method to set the textual representation of the noise fiter value of the currently
    selected camera. Called initially.
     */
    private void setTextNoiseFilter() {
        String _selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        int noiseFilter = VCCameraList.getInstance().getCameraById(_selectedCameraId).getImgNoiseFilter();

        TextView tvNoiseFilter = (TextView) view.findViewById(R.id.tv_noise_filter_value);

        // The noise filter is shown as its raw number rather than through setTextViewValue because
        // it is not one of the -2 to 2 levels. For example, 32 is shown as "32".
        tvNoiseFilter.setText(""+noiseFilter);
    }

    /*
    Method to set the textual representation of the saturation value of the currently
    selected camera. Called initially.
     */
    private void setTextSaturation() {
        String _selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        int saturation = VCCameraList.getInstance().getCameraById(_selectedCameraId).getImgSaturation();

        TextView tvSaturation = (TextView) view.findViewById(R.id.tv_saturation_value);

        setTextViewValue(tvSaturation, saturation);
    }

    /*
    The method maps each level value (-2 to 2) to the label that displays it.
    It checks for the value and sets the text on the given TextView accordingly.
     */
    private void setTextViewValue(TextView tv, int val) {
        // Values outside -2 to 2 match no case, so the TextView keeps the text set in the layout.
        switch (val) {
            case -2:
                tv.setText(R.string.lbl_lowest);
                break;
            case -1:
                tv.setText(R.string.lbl_low);
                break;
            case 0:
                tv.setText(R.string.lbl_normal);
                break;
            case 1:
                tv.setText(R.string.lbl_high);
                break;
            case 2:
                tv.setText(R.string.lbl_highest);
                break;
        }
    }

    /*
    Method to move to the previous screen on the press of back button.
     */
    public void gotoPreviousScreen()
    {
        // A new camera settings fragment is built on every return. As with forward navigation, no
        // back stack entry is added.
        FragmentCameraSettings cameraSettings = new FragmentCameraSettings(FragmentCameraSettings.from);

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, cameraSettings, "Fragment_Camera_Settings");
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPress() {
        gotoPreviousScreen();
    }
}
