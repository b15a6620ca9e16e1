/*
 * Handles input on the advanced settings screen. Check boxes and the latency seek bar write to
 * ApplicationSettings or the logger immediately, while text edits only enable the save button and
 * saving asks for confirmation.
 */
package com.fenvedex.thehome.ui.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.welriro.videocloudsdk.datamodels.IVLoggerLock;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.setting.ApplicationSettings;
import com.fenvedex.thehome.ui.FragmentAdvancedSettings;

public class AdvancedSettingsController implements View.OnClickListener, TextWatcher,
    CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

  private FragmentAdvancedSettings _advancedSettingsFragment;

  public AdvancedSettingsController(FragmentAdvancedSettings fragment) {
    _advancedSettingsFragment = fragment;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Save shows the confirmation dialog only when the fragment reports a change; otherwise the
      // tap does nothing.
      case R.id.btn_save:
        if (_advancedSettingsFragment.isSettingsChanged()) {
          _advancedSettingsFragment.showConfirmationDialog();
        }
        break;
    }

  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    // Any completed text edit enables saving; the other TextWatcher callbacks are left empty.
    _advancedSettingsFragment.setSaveButtonEnable(true);
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    switch (button.getId()) {
      case R.id.cb_show_streaming_info:
        ApplicationSettings.getInstance().setShowStreamingInfo(isChecked);
        break;
      case R.id.cb_player_buffering:
        ApplicationSettings.getInstance().setPlayerBufferingEnabled(isChecked);
        break;
      case R.id.cb_player_latency:
        // Checking the box resets latency to 700, the same floor the seek bar enforces, and
        // disables the bar. Unchecking only re-enables the bar and leaves the stored latency
        // unchanged.
        int latencyValue = 700;
        if (isChecked) {
          _advancedSettingsFragment.setSeekbarValue(latencyValue);
          _advancedSettingsFragment.setSeekbarTextValue(latencyValue);
          ApplicationSettings.getInstance().setPlayerLatency(latencyValue);
        }
        _advancedSettingsFragment.toggleSeekbarState(!isChecked);
        break;
      case R.id.cb_save_logs:
        IVLoggerLock.getInstance().enableLogs(isChecked);
        break;
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    VCLog.debug("CONTROLLER", "progress->" + progress);
    // Values below 700 snap back to 700. setProgress normally calls this method again with 700,
    // which the else branch then stores. For example, dragging to 400 ends up showing and saving
    // 700.
    if (progress < 700) {
      progress = 700;
      seekBar.setProgress(progress);
    } else {
      _advancedSettingsFragment.setSeekbarTextValue(progress);
      ApplicationSettings.getInstance().setPlayerLatency(progress);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }
}
