/*
 * Serves both bitrate settings screens, checking the fragment type with instanceof on each call.
 * The live-streaming screen reads and writes the selected camera's stream 0 bitrate, and any other
 * fragment uses stream 1. The constructor copies the camera's current value into both
 * _progressValue and _prevBitrate. After that, the seek bar, the default checkbox and the touch
 * release change only _progressValue and mirror it to the fragment's bar and label.
 * isSettingsChanged compares the two fields, and the back and save clicks use it to choose between
 * a save prompt, saving to the camera and server, leaving, or a "not changed" toast.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.core.AppConstants;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentCloudStorageBitRate;
import com.fenvedex.thehome.ui.FragmentLiveStreamingBitRate;
import com.fenvedex.thehome.ui.FragmentSettingsBase;

public class BitRateController extends SettingsBaseController
        implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Held as a plain Fragment and cast on each use; any fragment that is not
     * FragmentLiveStreamingBitRate is cast to FragmentCloudStorageBitRate. The constructor also
     * needs it to be a FragmentSettingsBase.
     */
    private Fragment _bitRateFragment;
    /**
     * The value currently shown and the one that gets saved.
     */
    private int _progressValue;
    /**
     * Set only in the constructor, so changes are always measured against the value the screen
     * opened with.
     */
    private int _prevBitrate;

    public BitRateController(Fragment fragment) {
        super((FragmentSettingsBase) fragment);
        _bitRateFragment = fragment;

        String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        if (_bitRateFragment instanceof FragmentLiveStreamingBitRate) {
            _progressValue = VCCameraList.getInstance().getCameraById(selectedCameraId).getStream0BitrateValue();
        } else {
            _progressValue = VCCameraList.getInstance().getCameraById(selectedCameraId).getStream1BitrateValue();
        }

        _prevBitrate = _progressValue;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The progress argument is replaced by the bar's own value and fromUser is not checked, so
        // programmatic moves are handled the same as drags. Values that are not multiples of 8 are
        // skipped: 37 returns without changing anything, while 40 goes on.
        progress = seekBar.getProgress();
        if (progress % 8 != 0)
            return;

        if (_bitRateFragment instanceof FragmentLiveStreamingBitRate) {
            // Below the minimum, the value is clamped and the bar is pushed back to the minimum as
            // well as the label. At or above it, only the label is updated, since the bar is
            // already there.
            if (progress < AppConstants.MIN_LIVE_STREAMING_BIT_RATE) {
                _progressValue = AppConstants.MIN_LIVE_STREAMING_BIT_RATE;
                ((FragmentLiveStreamingBitRate)_bitRateFragment).setSeekBarValue(_progressValue);
                ((FragmentLiveStreamingBitRate)_bitRateFragment).setSeekBarTextValue(_progressValue);
            } else {
                _progressValue = progress;
                ((FragmentLiveStreamingBitRate)_bitRateFragment).setSeekBarTextValue(_progressValue);
            }

            // The default checkbox reflects an exact match with the default constant; any other
            // accepted value unchecks it.
            if (_progressValue == AppConstants.LIVE_STREAMING_BIT_RATE) {
                ((FragmentLiveStreamingBitRate)_bitRateFragment).setDefaultBitRateChecked(true);
            } else {
                ((FragmentLiveStreamingBitRate)_bitRateFragment).setDefaultBitRateChecked(false);
            }
        } else {
            if (progress < AppConstants.MIN_CLOUD_STORAGE_BIT_RATE) {
                _progressValue = AppConstants.MIN_CLOUD_STORAGE_BIT_RATE;
                ((FragmentCloudStorageBitRate)_bitRateFragment).setSeekBarValue(_progressValue);
                ((FragmentCloudStorageBitRate)_bitRateFragment).setSeekBarTextValue(_progressValue);
            } else {
                _progressValue = progress;
                ((FragmentCloudStorageBitRate)_bitRateFragment).setSeekBarTextValue(_progressValue);
            }
            if (_progressValue == AppConstants.CLOUD_STORAGE_BIT_RATE) {
                ((FragmentCloudStorageBitRate)_bitRateFragment).setDefaultBitRateChecked(true);
            } else {
                ((FragmentCloudStorageBitRate)_bitRateFragment).setDefaultBitRateChecked(false);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        // Integer division snaps down to a multiple of 8: a release at 45 or 47 becomes 40, and 48
        // stays 48.
        progress = (progress / 8) * 8;

        if (_bitRateFragment instanceof FragmentLiveStreamingBitRate) {
            // The snapped live-streaming value is used without a minimum check here; the clamp
            // exists only in onProgressChanged.
            _progressValue = progress;
            ((FragmentLiveStreamingBitRate)_bitRateFragment).setSeekBarTextValue(_progressValue);
            ((FragmentLiveStreamingBitRate)_bitRateFragment).setSeekBarValue(_progressValue);
        } else {
            // For cloud storage only, a snapped value of exactly 48 is replaced by
            // MIN_CLOUD_STORAGE_BIT_RATE; every other value is kept.
            if (progress == 48){
                progress = AppConstants.MIN_CLOUD_STORAGE_BIT_RATE;
            }
            _progressValue = progress;
            ((FragmentCloudStorageBitRate)_bitRateFragment).setSeekBarTextValue(_progressValue);
            ((FragmentCloudStorageBitRate)_bitRateFragment).setSeekBarValue(_progressValue);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (_bitRateFragment instanceof FragmentLiveStreamingBitRate) {
            // The value becomes the default whether the box is checked or unchecked; only checking
            // also moves the bar and label. So unchecking leaves _progressValue at the default
            // while the bar shows its old position.
            _progressValue = AppConstants.LIVE_STREAMING_BIT_RATE;
            if (isChecked) {
                ((FragmentLiveStreamingBitRate)_bitRateFragment).setSeekBarValue(_progressValue);
                ((FragmentLiveStreamingBitRate)_bitRateFragment).setSeekBarTextValue(_progressValue);
            }
        } else {
            _progressValue = AppConstants.CLOUD_STORAGE_BIT_RATE;
            if (isChecked) {
                ((FragmentCloudStorageBitRate)_bitRateFragment).setSeekBarValue(_progressValue);
                ((FragmentCloudStorageBitRate)_bitRateFragment).setSeekBarTextValue(_progressValue);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Both branches pick the concrete fragment type the same way the other handlers
                // do.
                if (isSettingsChanged()) {
                    //Back button is clicked and some settings are changed so
                    //show the alert box for saving the settings
                    if (_bitRateFragment instanceof FragmentLiveStreamingBitRate) {
                        ((FragmentLiveStreamingBitRate)_bitRateFragment).displaySaveSettingsDialog();
                    } else {
                        ((FragmentCloudStorageBitRate) _bitRateFragment).displaySaveSettingsDialog();
                    }
                } else {
                    //Back button is clicked and no settings are changed so
                    //go to the previous screen
                    if (_bitRateFragment instanceof FragmentLiveStreamingBitRate) {
                        ((FragmentLiveStreamingBitRate) _bitRateFragment).gotoPreviousScreen();
                    } else {
                        ((FragmentCloudStorageBitRate) _bitRateFragment).gotoPreviousScreen();
                    }
                }
                break;
            case R.id.iv_save:
                if (isSettingsChanged()) {
                    //Save button is clicked and some settings are changed so
                    //call server to change the settings
                    if (_bitRateFragment instanceof FragmentLiveStreamingBitRate) {
                        ((FragmentLiveStreamingBitRate)_bitRateFragment).changeSaveButtonState(false);
                    } else {
                        ((FragmentCloudStorageBitRate) _bitRateFragment).changeSaveButtonState(false);
                    }
                    // The save button is disabled first. Then the base controller's notifier is
                    // registered, and the value is written into the local camera object before the
                    // server request, which is tagged with the current screen's settings type.
                    registerNotifier();
                    saveSettingsToCamera();
                    if (_bitRateFragment instanceof FragmentLiveStreamingBitRate) {
                        saveSettingsToServer(SETTINGS_TYPE_LIVE_STREAMING_BITRATE);
                    } else {
                        saveSettingsToServer(SETTINGS_TYPE_CLOUD_STORAGE_BITRATE);
                    }
                } else {
                    //Save button is clicked but no settings are changed so
                    //only tell the user
                    Toast.makeText(_bitRateFragment.getActivity(),
                            _bitRateFragment.getString(R.string.lbl_settings_not_changed),
                            Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public boolean isSettingsChanged() {
        // Moving away and back reports no change: opening at 512, dragging to 640 and returning to
        // 512 gives false.
        return (_prevBitrate != _progressValue);
    }

    @Override
    public void saveSettingsToCamera() {
        String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        if (_bitRateFragment instanceof FragmentLiveStreamingBitRate) {
            // Only the camera object held by VCCameraList is updated here; the server save is a
            // separate call in onClick.
            VCCameraList.getInstance().getCameraById(selectedCameraId).setStream0BitrateValue(_progressValue);
        } else {
            VCCameraList.getInstance().getCameraById(selectedCameraId).setStream1BitrateValue(_progressValue);
        }
    }
}
