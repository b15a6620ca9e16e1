/*
 * Shows and edits one image-quality setting of the selected camera, chosen by the type given to
 * the constructor: five radio buttons for levels -2 to 2, or a seek bar for the noise filter. The
 * controller is built first in onCreateView and is the listener for the back arrow, radio buttons,
 * checkbox, save icon and key events. It reads the chosen value back through checkedRadioValue,
 * getSeekBarValue and isCheckedCheckbox. The checkbox tracks whether the default value is
 * selected. Confirming the save dialog registers the controller's notifier before the save calls,
 * and onDestroy unregisters it.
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
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.controller.ImageQualitySettingsController;

/*
A class that deals with displaying settings for a sub-item of image quality
of the currently selected camera.

It is accessed from the image quality UI. Depending on the selected item,
it displays either a list of radio buttons representing different levels
(-2 to 2) or a seek bar for the noise filter. The chosen value is saved
to the camera through the controller.
 */
public class FragmentImageQualitySettings extends FragmentSettingsBase {
    private ImageQualitySettingsController _controller = null;
    private CheckBox _checkbox = null;

    public static final int TYPE_BRIGHTNESS = 101;
    public static final int TYPE_CONTRAST = 102;
    public static final int TYPE_SHARPNESS = 103;
    public static final int TYPE_NOISE_FILTER = 104;
    public static final int TYPE_SATURATION = 105;
    /**
     * Holds one of the TYPE_ constants. Only the one-argument constructor sets it. With the
     * no-argument constructor it stays 0 and matches no constant, so initUI shows the radio-button
     * layout with no title set, and the value read is 0.
     */
    private int _type;

    private RadioButton rbHighest, rbHigh, rbNormal, rbLow, rbLowest;

    private SeekBar seekbar;
    private TextView textProgress;

    public FragmentImageQualitySettings() {
    }
    public FragmentImageQualitySettings(int type) {
        this._type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Built before initUI because every listener attached there is this controller. Without
        // this order, null listeners would be set.
        this._controller = new ImageQualitySettingsController(this, this._type);
        View view = inflater.inflate(R.layout.camera_setting_image_quality_item_settings, container, false);

        FontUtils.setRobotoFont(getActivity(), view);

        setHasOptionsMenu(false);

        initializeTitleBar(view, R.string.title_video_settings);

        initUI(view);

        // Focus is requested so that key presses on the root view reach the controller's key
        // listener set just below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this._controller);
        return view;
    }

    private void initUI(View view) {
        ImageView ivBack = (ImageView) view.findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this._controller);

        _checkbox = (CheckBox) view.findViewById(R.id.cb_set_default_set);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title_image_quality_settings);
        LinearLayout llImageQualitySetting = (LinearLayout) view.findViewById(R.id.ll_image_quality_settings);
        LinearLayout llNoiseFilterSetting = (LinearLayout) view.findViewById(R.id.ll_image_quality_noise_filter_setting);

        if (this._type == TYPE_NOISE_FILTER) {
            tvTitle.setText(R.string.lbl_noise_filter);

            llImageQualitySetting.setVisibility(View.GONE);
            llNoiseFilterSetting.setVisibility(View.VISIBLE);

            seekbar = (SeekBar) view.findViewById(R.id.sb_image_quality);
            seekbar.setOnSeekBarChangeListener(this._controller);
            textProgress = (TextView) view.findViewById(R.id.tv_set_value_set);

            // For the noise filter the raw stored number is shown as both seek bar progress and
            // text, not mapped to a level label.
            int filter = _getCameraImageQtyValue(TYPE_NOISE_FILTER);

            // Both branches set the same text and progress. The only difference is that a stored
            // value equal to NOISE_FILTER_DEFAULT also ticks the default checkbox; any other value
            // leaves it as the layout set it.
            if (filter == AppConstants.NOISE_FILTER_DEFAULT.intValue()) {
                setSeekBarTextValue(filter);
                setSeekBarValue(filter);
                _checkbox.setChecked(true);
            } else {
                setSeekBarTextValue(filter);
                setSeekBarValue(filter);
            }

        } else {
            llImageQualitySetting.setVisibility(View.VISIBLE);
            llNoiseFilterSetting.setVisibility(View.GONE);

            rbLowest = (RadioButton) view
                    .findViewById(R.id.rb_lowest);
            rbLowest.setOnClickListener(this._controller);
            rbLow = (RadioButton) view
                    .findViewById(R.id.rb_low);
            rbLow.setOnClickListener(this._controller);
            rbNormal = (RadioButton) view
                    .findViewById(R.id.rb_normal);
            rbNormal.setOnClickListener(this._controller);
            rbHigh = (RadioButton) view
                    .findViewById(R.id.rb_high);
            rbHigh.setOnClickListener(this._controller);
            rbHighest = (RadioButton) view
                    .findViewById(R.id.rb_highest);
            rbHighest.setOnClickListener(this._controller);

            // This reads the value for this fragment's own type, then checks the matching radio
            // button.
            int imageQyt = _getCameraImageQtyValue(_type);
            _setRadioButton(imageQyt);

            if (this._type == TYPE_BRIGHTNESS) {
                tvTitle.setText(R.string.brightness);
            } else if (this._type == TYPE_CONTRAST) {
                tvTitle.setText(R.string.lbl_contrast);
            } else if (this._type == TYPE_SHARPNESS) {
                tvTitle.setText(R.string.lbl_sharpness);
            } else if (this._type == TYPE_SATURATION) {
                tvTitle.setText(R.string.lbl_saturation);
            }
        }

        // The checkbox listener is attached only after the initial setChecked calls, so ticking
        // the box while showing the stored value does not reach the controller.
        _checkbox.setOnCheckedChangeListener(_controller);
        // ivSave and pbSave are not declared in this class, so they are inherited fields. The
        // controller handles save clicks.
        ivSave = (ImageView) view.findViewById(R.id.iv_save);
        ivSave.setOnClickListener(_controller);
        pbSave = (ProgressBar) view.findViewById(R.id.pb_save);
    }

    // Levels: -2 lowest, -1 low, 0 normal (default), 1 high, 2 highest
    private void _setRadioButton(int qyt) {
        // Any value outside -2, -1, 1 and 2 falls through to normal and also ticks the default
        // checkbox. For example, 0 or 7 both show normal as checked.
        if (qyt == -2)
            rbLowest.setChecked(true);
        else if (qyt == -1)
            rbLow.setChecked(true);
        else if (qyt == 1)
            rbHigh.setChecked(true);
        else if (qyt == 2)
            rbHighest.setChecked(true);
        else {
            rbNormal.setChecked(true);
            _checkbox.setChecked(true);
        }
    }

    /**
     * The getter is chosen by the _type field, and the type argument is not read. If _type matches
     * no constant, the result is 0.
     */
    private int _getCameraImageQtyValue(int type) {
        String _selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera vcCamera = VCCameraList.getInstance().getCameraById(_selectedCameraId);

        int value = 0;

        if (_type == TYPE_BRIGHTNESS) {
            value = vcCamera.getImgBrightness();
        } else if (_type == TYPE_CONTRAST) {
            value = vcCamera.getImgContrast();
        } else if (_type == TYPE_SHARPNESS) {
            value = vcCamera.getImgSharpness();
        } else if (_type == TYPE_NOISE_FILTER) {
            value = vcCamera.getImgNoiseFilter();
        } else if (_type == TYPE_SATURATION) {
            value = vcCamera.getImgSaturation();
        }

        return value;
    }

    /**
     * Acts only when the box is ticked; unticking leaves the current selection as it is.
     * NOISE_FILTER_DEFAULT is unboxed to int for the seek bar calls.
     */
    public void setDefault(boolean isChecked) {
        if (isChecked) {
            if (this._type == TYPE_NOISE_FILTER) {
                setSeekBarTextValue(AppConstants.NOISE_FILTER_DEFAULT);
                setSeekBarValue(AppConstants.NOISE_FILTER_DEFAULT);
            } else {
                rbNormal.setChecked(true);
            }
        }
    }

    /**
     * Only valid for TYPE_NOISE_FILTER, since textProgress and seekbar are assigned only in that
     * branch of initUI.
     */
    public void setSeekBarTextValue(int progress) {
        textProgress.setText("" + progress);
    }

    public int getSeekBarValue() {
        return seekbar.getProgress();
    }

    public void setSeekBarValue(int progress) {
        seekbar.setProgress(progress);
    }
    /**
     * Returns the checked level and also syncs the checkbox, ticking it only for normal (0). If no
     * button is checked, it returns 0 and leaves the checkbox unchanged.
     */
    public int checkedRadioValue()
    {
        if(rbLowest.isChecked()) {
            _checkbox.setChecked(false);
            return -2;
        }
        else if(rbLow.isChecked()) {
            _checkbox.setChecked(false);
            return -1;
        }
        else if(rbNormal.isChecked()) {
            _checkbox.setChecked(true);
            return 0;
        }
        else if(rbHigh.isChecked()) {
            _checkbox.setChecked(false);
            return 1;
        }
        else if(rbHighest.isChecked()) {
            _checkbox.setChecked(false);
            return 2;
        }
        return 0;
    }
    public boolean isCheckedCheckbox()
    {
        return _checkbox.isChecked();
    }
    @Override
    public void gotoPreviousScreen() {
        // A new FragmentImageQuality replaces this one in the container, so the list rebuilds its
        // labels from the camera model on creation.
        FragmentImageQuality imgQ = new FragmentImageQuality();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container,
                imgQ, "Fragment_Image_Quality");
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPress() {
        // If the controller reports unsaved changes, a save dialog is shown instead of leaving.
        // Its OK button leads to dialogOkButtonClicked.
        if(this._controller.isSettingsChanged())
            displaySaveSettingsDialog();
        else
            gotoPreviousScreen();
    }

    @Override
    public void onDestroy() {
        this._controller.unregisterNotifier();
        super.onDestroy();
    }

    @Override
    protected void dialogOkButtonClicked() {
        // The save button is disabled first. The notifier is registered before the two save calls
        // so the controller is listening when results arrive; onDestroy undoes the registration.
        changeSaveButtonState(false);
        this._controller.registerNotifier();
        this._controller.saveSettingsToCamera();
        this._controller.setImageQualitySettingToServer();
    }

    public void setDefaultNoiseFilterChecked(boolean b) {
        this._checkbox.setChecked(b);
    }
}
