/*
 * Backs the tablet live-streaming settings screen for the selected camera. It turns seek-bar,
 * radio and checkbox events into fragment updates and, on save, writes the chosen values to the
 * camera model and the server. The constructor snapshots the camera's resolution, frame rate, bit
 * rate, adaptive-bit-rate flag and image flip. isSettingsChanged compares the fragment's current
 * choices against that snapshot, and saveSettingsToCamera refreshes it after writing. The bit rate
 * lives in _progressValueBitRate, which the seek bar and the default-bit-rate checkbox both
 * update, while the other four values are read back from the fragment's radio groups whenever they
 * are needed.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentLiveStreamingTablet;

public class LiveStreamingTabletController extends SettingsBaseController implements SeekBar.OnSeekBarChangeListener,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private VCCamera        _camera;
    private FragmentLiveStreamingTablet _fragment;
    /**
     * Bit rate that save and change detection use; they never read the seek bar, so each handler
     * that moves the bar also sets this field.
     */
    private int _progressValueBitRate;

    // Previous Values
    private String _prevResolution;
    /**
     * Compared by isSettingsChanged; set by _initPreviousSetting and refreshed by
     * saveSettingsToCamera, so a saved change no longer counts as pending.
     */
    private int _prevBitrate;
    private boolean _prevAdaptiveBitrate;
    private int _prevFramerate;
    private int _prevImageFlip;

    public LiveStreamingTabletController(FragmentLiveStreamingTablet fragmentLiveStreaming) {
        super(fragmentLiveStreaming);
        this._fragment = fragmentLiveStreaming;
        String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        // Assumes the selected id resolves to a camera, since _initPreviousSetting dereferences
        // the result straight away.
        _camera = VCCameraList.getInstance().getCameraById(selectedCameraId);
        _initPreviousSetting();
     }

    /**
     * Store the camera's current values as the previous values
     */
    private void _initPreviousSetting() {
        _prevResolution = _camera.getStream0Resolution();
        _prevFramerate = _camera.getStream0Framerate();
        // The working bit rate and its snapshot start equal, so a freshly opened screen reports no
        // change.
        _progressValueBitRate = _camera.getStream0BitrateValue();
        _prevBitrate = _progressValueBitRate;
        _prevAdaptiveBitrate = _camera.getAdaptiveBitRate();
        _prevImageFlip = _camera.getStream0Flip();
    }

    // ProgressChange Event
    @Override
    public void onProgressChanged(SeekBar arg0, int currentProgress, boolean arg2) {
        // Only the bit-rate seek bar is handled. Positions that are not multiples of 8 are
        // ignored: 100 (100 % 8 = 4) returns early, while 104 is accepted.
        if (arg0.getId() == R.id.sb_bit_rate_tablet) {
            int progress_value = arg0.getProgress();
            if (progress_value % 8 != 0)
                return;
            // A value below the minimum is clamped: the field, the bar and the text all move to
            // AppConstants.MIN_LIVE_STREAMING_BIT_RATE. An accepted value only updates the text,
            // because the bar already shows it.
            if (progress_value < AppConstants.MIN_LIVE_STREAMING_BIT_RATE) {
                _progressValueBitRate = AppConstants.MIN_LIVE_STREAMING_BIT_RATE;
                _fragment.setSeekBarValue(AppConstants.MIN_LIVE_STREAMING_BIT_RATE,112);
                _fragment.setSeekBarTextValue(AppConstants.MIN_LIVE_STREAMING_BIT_RATE,112);
            } else {
                _progressValueBitRate = progress_value;
                _fragment.setSeekBarTextValue(progress_value,112);
            }
            // Keeps the default-bit-rate checkbox in sync: it is ticked only when the chosen value
            // equals AppConstants.LIVE_STREAMING_BIT_RATE.
            if (_progressValueBitRate == AppConstants.LIVE_STREAMING_BIT_RATE)
                _fragment.setDefaultBitrateChecked(true);
            else
                _fragment.setDefaultBitrateChecked(false);
        }
    }

    // Click Event
    @Override
    public void onClick(View v) {
        // Radio clicks ask the fragment for the checked value of the matching group; the returned
        // value is not used here.
        switch (v.getId()) {
            case R.id.radio_0:
            case R.id.radio_5:
            case R.id.radio_10:
            case R.id.radio_15: {
                _setFrameRateValueFrmUser();
            }
            break;
            case R.id.radio_enable:
            case R.id.radio_disable: {
                _setAdaptiveBitRateValueFrmUser();
            }
            break;
            case R.id.radio_720p:
            case R.id.radio_wvga:
            case R.id.radio_wqvga: {
                _setResolutionValueFrmUser();
            }
            break;
            case R.id.radio_img_flip_1:
            case R.id.radio_img_flip_2:
            case R.id.radio_img_flip_3:
            case R.id.radio_img_flip_4: {
                _setImageFlipValueFrmUser();
            }
            break;
            case R.id.iv_save_live_stream_tablet:
                // Save proceeds only when something differs from the snapshot. The listener is
                // registered and the save button disabled before anything is sent, and the camera
                // model is updated before the server request.
                if (isSettingsChanged()) {
                    registerNotifier();
                    _fragment.changeSaveButtonState(false);
                    saveSettingsToCamera();
                    saveSettingsToServer(SETTINGS_TYPE_LIVE_STREAMING_PARAMS);
                }
                else{
                    Toast.makeText(_fragment.getActivity(),
                            _fragment.getString(R.string.lbl_settings_not_changed),
                            Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    // Checked Clickchanged Event
    @Override
    public void onCheckedChanged(CompoundButton checkboxView, boolean isChecked) {
        switch (checkboxView.getId()) {
            // Ticking the default-resolution box tells the fragment to apply that group's default.
            // The group is read again only when the fragment's resolutionFlag is 0.
            case R.id.cb_set_default_resolution_tablet: {
                if (isChecked) {
                    _fragment.setDefault(true,110);
                    if (_fragment.resolutionFlag == 0) {
                        _setResolutionValueFrmUser();
                    }
                }else
                    _fragment.setDefault(false,110);
            }
            break;
            case R.id.cb_set_default_bit_rate_tablet: {
                // The working bit rate is reset to the default whether the box is ticked or
                // cleared; only the seek bar and its text depend on isChecked.
                _progressValueBitRate = AppConstants.LIVE_STREAMING_BIT_RATE;
                if (isChecked) {
                    _fragment.setSeekBarValue(AppConstants.LIVE_STREAMING_BIT_RATE,112);
                    _fragment.setSeekBarTextValue(AppConstants.LIVE_STREAMING_BIT_RATE,112);
                }
            }
            break;
            case R.id.cb_set_default_adpative_bit_rate_tablet: {
                if (isChecked) {
                    _fragment.setDefault(true,116);
                } else
                    _fragment.setDefault(false,116);
            }
            break;
            // Radio buttons with these ids may reach this listener as well, and they are handled
            // the same way as in onClick.
            case R.id.radio_enable:
            case R.id.radio_disable:
                _setAdaptiveBitRateValueFrmUser();
                break;
            // Follows the same pattern as resolution, gated by the fragment's flagFrameRate.
            case R.id.cb_set_default_frame_rate_tablet: {
                if (isChecked) {
                    _fragment.setDefault(true,114);
                    if (_fragment.flagFrameRate == 0) {
                        _setCameraFrameRateValueFrmUser();
                    }
                }
                else
                    _fragment.setDefault(false,114);
            }
            break;
            // Follows the same pattern, gated by the fragment's flagImageFlip.
            case R.id.cb_set_default_image_flip_tablet: {
                if (isChecked) {
                    _fragment.setDefault(true,117);
                    if (_fragment.flagImageFlip == 0) {
                        _setImageFlipValueFrmUser();
                    }
                } else
                    _fragment.setDefault(false,117);
            }
            break;
        }

    }

    /**
     * Each of these helpers asks the fragment for one group's checked value and ignores the
     * result. _setFrameRateValueFrmUser and _setCameraFrameRateValueFrmUser pass the same key.
     */
    private void _setFrameRateValueFrmUser() {
        _fragment.checkedRadioValue(114);
    }

    private void _setImageFlipValueFrmUser() {
        _fragment.checkedRadioValue(117);
    }

    private void _setAdaptiveBitRateValueFrmUser() {
        _fragment.checkedRadioValue(116);
    }

    private void _setCameraFrameRateValueFrmUser() {
        _fragment.checkedRadioValue(114);
    }

    private void _setResolutionValueFrmUser() {
        _fragment.checkedRadioValue(110);
    }

    /**
     * These getters read the camera model, not the fragment, so they return the stored values
     * rather than unsaved choices.
     */
    public boolean getAdaptiveBitrateValue() {
        return _camera.getAdaptiveBitRate();
    }

    public int getLiveStreamingImageFlipValue() {
        return _camera.getStream0Flip();
    }

    public int getLiveStreamingFrameRateValue() {
        return _camera.getStream0Framerate();
    }

    public String getLiveStreamingResolutionValue() {
        return _camera.getStream0Resolution();
    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) {
    }

    /**
     * Rounds the final position down to a multiple of 8 and moves the bar there: 100 becomes 96
     * (100 / 8 = 12, 12 * 8 = 96).
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        // snap the bit rate to a multiple of 8
        int progress_value = (seekbar.getProgress() / 8) * 8;
        _progressValueBitRate = progress_value;
        _fragment.setSeekBarTextValue(progress_value,112);
        _fragment.setSeekBarValue(progress_value,112);
    }

    @Override
    public boolean isSettingsChanged() {
        // The frame-rate and flip groups must yield numeric strings, because Integer.parseInt
        // throws otherwise. Adaptive bit rate becomes true only for the text "true" in any case,
        // as Boolean.parseBoolean works.
        String resolutionValue = _fragment.checkedRadioValue(110);
        int frameRate = Integer.parseInt(_fragment.checkedRadioValue(114));
        boolean adaptiveBitrate = Boolean.parseBoolean(_fragment.checkedRadioValue(116));
        int imageFlip = Integer.parseInt(_fragment.checkedRadioValue(117));
        int bitrate = _progressValueBitRate;
        // A difference in any one of the five values counts as a change; resolution is compared by
        // string content.
        return (!resolutionValue.equals(_prevResolution) || bitrate != _prevBitrate ||
                adaptiveBitrate != _prevAdaptiveBitrate || frameRate != _prevFramerate ||
                imageFlip != _prevImageFlip);
    }

    @Override
    public void saveSettingsToCamera() {
        // Writes to the camera looked up by the selected id at save time, not to the _camera held
        // since construction.
        String selectedCamId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera camera = VCCameraList.getInstance().getCameraById(selectedCamId);
        String resolutionValue = _fragment.checkedRadioValue(110);
        camera.setStream0Resolution(resolutionValue);
        // Each snapshot field is updated next to its camera setter, so after a save
        // isSettingsChanged returns false until the user changes something again.
        _prevResolution = resolutionValue;

        int frameRate = Integer.parseInt(_fragment.checkedRadioValue(114));
        camera.setStream0Framerate(frameRate);
        _prevFramerate = frameRate;

        // The bit rate comes from the working field rather than from the seek bar.
        camera.setStream0BitrateValue(_progressValueBitRate);
        _prevBitrate =  _progressValueBitRate;

        boolean adaptiveBitrate = Boolean.parseBoolean(_fragment.checkedRadioValue(116));
        camera.setAdaptiveBitRate(adaptiveBitrate);
        _prevAdaptiveBitrate = adaptiveBitrate;

        int imageFlip = Integer.parseInt(_fragment.checkedRadioValue(117));
        camera.setStream0Flip(imageFlip);
        _prevImageFlip = imageFlip;
    }

}
