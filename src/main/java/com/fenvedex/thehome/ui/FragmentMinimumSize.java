/*
 * Builds the minimum person-size settings screen on top of FragmentPersonSizeBase. It inflates a
 * tablet or phone layout and creates a PersonSizeBaseController, which receives back and save
 * clicks, seek bar changes, checkbox changes and key events. For both height and width it reads
 * the stored minimum and shows it three ways: as a percentage label, as the seek bar position and
 * as a default checkbox. That checkbox is checked only when the value equals the AppConstants
 * minimum. The overrides at the end point the base class's label and checkbox hooks at this
 * screen's views.
 */
package com.fenvedex.thehome.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.ui.controller.PersonSizeBaseController;
import com.fenvedex.thehome.utilities.DeviceUtils;

public class FragmentMinimumSize extends FragmentPersonSizeBase {
    private CheckBox _minHeightCheckbox;
    private CheckBox _minWidthCheckbox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Tablets get a separate layout, and both layouts must contain every id looked up in
        // _initUI, because those lookups are cast and used without null checks.
        final boolean isTabletDevice = DeviceUtils.isTabletDevice();

        if (isTabletDevice) {
            _view = inflater.inflate(R.layout.person_size_settings_tablet, container, false);
        }else{
            _view = inflater.inflate(R.layout.person_size_settings, container, false);
        }
        // The controller must exist before _initUI, since every listener attached there is this
        // controller.
        _controller = new PersonSizeBaseController(this);
        initializeTitleBar(_view,R.string.person_size);
        _initUI();
        _isFragmentActive = true;
        _setCameraPreviewImage();
        FontUtils.setRobotoFont(getActivity(), _view);
        setHasOptionsMenu(false);

        //set key listener for the screen
        _view.setFocusableInTouchMode(true);
        // The view needs focus for its OnKeyListener to receive key events, which the controller
        // then handles.
        _view.requestFocus();
        _view.setOnKeyListener(_controller);

        return _view;
    }

    private void _initUI() {

        ImageView backView = (ImageView) _view.findViewById(R.id.iv_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(_controller);

        TextView sizeDescTV = (TextView) (_view.findViewById(R.id.size_desc));
        sizeDescTV.setText(getActivity().getString(R.string.min_size_desc_msg));

        // Orientation is read once here and used for the preview size and, on tablets only, for
        // adjustViews.
        int currentOrientation = getResources().getConfiguration().orientation;

        _initCameraPreviewSize(currentOrientation);
        // These fill the inherited seek bar, label and layout fields that the overrides below
        // read, so they must run before any of those overrides is called.
        _initMinHeightComponent();
        _initMinWidthComponent();

        TextView tvWidth = (TextView)_view.findViewById(R.id.tv_lbl_width);
        tvWidth.setText(R.string.minimum_width);

        TextView tvHeight = (TextView)_view.findViewById(R.id.tv_lbl_height);
        tvHeight.setText(R.string.minimum_height);

        pbSave = (ProgressBar)_view.findViewById(R.id.pb_save_person_size);
        ivSave = (ImageView) _view.findViewById(R.id.iv_save_person_size);

        if(DeviceUtils.isTabletDevice()){
            adjustViews(currentOrientation);
        }

        ivSave.setOnClickListener(_controller);
    }

    private void _initMinWidthComponent() {

        llWidth = (LinearLayout)_view.findViewById(R.id.ll_width);
        _widthSeekbar = (SeekBar)_view.findViewById(R.id.sb_width_tablet);
        _tvWidthProgress = (TextView)_view.findViewById(R.id.tv_set_value_width_tablet);
        _minWidthCheckbox = (CheckBox)_view.findViewById(R.id.cb_set_default_width_tablet);

        TextView minDesciptionLow = (TextView)_view.findViewById(R.id.tv_low_width_tablet);
        TextView minDesciptionHigh = (TextView)_view.findViewById(R.id.tv_high_width_tablet);
        minDesciptionLow.setText(getString(R.string.min_width_low));
        minDesciptionHigh.setText(getString(R.string.min_width_high));

        // The stored minimum feeds the percentage label, the seek bar position and the default
        // checkbox, in that order.
        int minWidthValue = getCameraMinWidthValue();

        // 103 identifies the width seek bar
        setSeekBarTextValue(minWidthValue, 103);
        setSeekBarValue(minWidthValue, 103);
        toggleWidthSetDefault(minWidthValue);

        int maxWidthValue = getCameraMaxWidthValue();
        // This runs after toggleWidthSetDefault, so a maximum width of 10 or less clears the
        // checkbox even when the minimum equals AppConstants.MIN_WIDTH.
        if(maxWidthValue <= 10){
            _minWidthCheckbox.setChecked(false);
        }

        // Listeners are attached last, so the setChecked calls made during setup do not reach the
        // controller.
        _widthSeekbar.setOnSeekBarChangeListener(_controller);
        _minWidthCheckbox.setOnCheckedChangeListener(_controller);
    }

    private void _initMinHeightComponent() {

        llHeight = (LinearLayout)_view.findViewById(R.id.ll_height);
        _heightSeekbar = (SeekBar)_view.findViewById(R.id.sb_height_tablet);
        _tvHeightProgress = (TextView)_view.findViewById(R.id.tv_set_value_height_tablet);
        _minHeightCheckbox = (CheckBox)_view.findViewById(R.id.cb_set_default_height_tablet);

        TextView minDesciptionLow = (TextView)_view.findViewById(R.id.tv_low_height_tablet);
        TextView minDesciptionHigh = (TextView)_view.findViewById(R.id.tv_high_height_tablet);
        minDesciptionLow.setText(getString(R.string.min_height_low));
        minDesciptionHigh.setText(getString(R.string.min_height_high));

        int minHeightValue = getCameraMinHeightValue();

        // 105 identifies the height seek bar
        setSeekBarTextValue(minHeightValue, 105);
        setSeekBarValue(minHeightValue, 105);
        toggleHeightSetDefault(minHeightValue);

        int maxHeightValue = getCameraMaxHeightValue();
        // Same override as for width: a maximum height of 10 or less leaves the checkbox
        // unchecked.
        if(maxHeightValue <= 10){
            _minHeightCheckbox.setChecked(false);
        }

        _heightSeekbar.setOnSeekBarChangeListener(_controller);
        _minHeightCheckbox.setOnCheckedChangeListener(_controller);
    }

    @Override
    public void toggleWidthSetDefault(int minWidthValue){

        // The box is checked only on exact equality with AppConstants.MIN_WIDTH; once the listener
        // is attached, any call that changes its state also notifies the controller.
        if(minWidthValue == AppConstants.MIN_WIDTH.intValue()){
            _minWidthCheckbox.setChecked(true);
        } else {
            _minWidthCheckbox.setChecked(false);
        }
    }

    @Override
    public void toggleHeightSetDefault(int minHeightValue){

        // Mirror of toggleWidthSetDefault, compared against AppConstants.MIN_HEIGHT.
        if(minHeightValue == AppConstants.MIN_HEIGHT.intValue()){
            _minHeightCheckbox.setChecked(true);
        } else {
            _minHeightCheckbox.setChecked(false);
        }
    }

    @Override
    public void setSeekBarTextValue(int progress, int id){

        // Example: progress 40 with id 103 sets the width label to "40%"; an id other than 103 or
        // 105 changes nothing.
        switch (id){
            case 103:{
                _tvWidthProgress.setText(String.valueOf(progress) + "%");
                break;
            }
            case 105:{
                _tvHeightProgress.setText(String.valueOf(progress) + "%");
                break;
            }
        }
    }
}
