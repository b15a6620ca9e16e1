/*
 * Settings screen that turns adaptive bitrate on or off with a Disable/Enable radio pair and a
 * set-default checkbox. AdaptiveBitRateController listens to the radios, checkbox, save and back
 * icons and key events, and supplies the current state and whether anything changed. Back either
 * returns straight to a new FragmentLiveStreaming or, when settings changed, shows the save
 * dialog. The dialog's OK path sends the setting to the camera and to the server.
 */
package com.fenvedex.thehome.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.ui.controller.AdaptiveBitRateController;
import com.fenvedex.thehome.ui.controller.SettingsBaseController;

public class FragmentAdaptiveBitRate extends FragmentSettingsBase
{
	public CheckBox checkbox;
	private RadioButton rb1, rb2;
	private String enable, disable;
	/**
	 * Set by checkedRadioValue: 1 when Disable is selected, 0 when Enable is. Starts at 0.
	 */
	public int flag = 0;
	private AdaptiveBitRateController _adaptiveBitRateController = null;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Reuses the monitor-light layout; the heading text is replaced below with the adaptive
		// bitrate label.
		view = inflater.inflate(R.layout.camera_setting_monitor_light, container,
				false);
		_adaptiveBitRateController = new AdaptiveBitRateController(this);

		FontUtils.setRobotoFont(getActivity(), view);

		checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);
		RadioGroup rg = (RadioGroup) view.findViewById(R.id.radio_monitor_light);
		rb1 = (RadioButton) rg.findViewById(R.id.radio_disable);
		rb2 = (RadioButton) rg.findViewById(R.id.radio_enable);
		rb1.setOnClickListener(_adaptiveBitRateController);
		rb2.setOnClickListener(_adaptiveBitRateController);

		// To initialize view
		initializeTitleBar(view, R.string.title_video_settings);
		TextView tvHeading = (TextView) view.findViewById(R.id.tv_title_monitor_light);
		tvHeading.setText(getString(R.string.lbl_adaptive_bit_rate));

		/*********************************
		 * Set the radio button as per the camera setting
		 **********************************/

		_setRadioButton();

		// Attached after the initial state is set, so the checkbox changes made in _setRadioButton
		// reach no listener.
		checkbox.setOnCheckedChangeListener(_adaptiveBitRateController);

		ivSave = (ImageView) view.findViewById(R.id.iv_save);
		ivSave.setVisibility(View.VISIBLE);
		ivSave.setOnClickListener(_adaptiveBitRateController);

		pbSave = (ProgressBar) view.findViewById(R.id.pb_save);
		ImageView iv_back = (ImageView) view.findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(_adaptiveBitRateController);

		// The root view must hold focus for its key listener to fire, so key events such as Back
		// reach the controller.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(_adaptiveBitRateController);

		return view;
	}

	/**
	 * Enable forces the checkbox checked and locked. Disable leaves it editable in its current
	 * checked state.
	 */
	private void _setRadioButton() {
		if (_adaptiveBitRateController.isAdaptiveBitrateEnabled() == false) {
			rb1.setChecked(true);
			checkbox.setEnabled(true);
		} else {
			rb2.setChecked(true);
			checkbox.setChecked(true);
			checkbox.setEnabled(false);

		}
	}

	/**
	 * Syncs the checkbox with the selected radio. Returns true only when Enable is selected and
	 * its label equals lbl_enable; Disable or no selection returns false. Choosing Disable also
	 * unchecks and unlocks the checkbox.
	 */
	public boolean checkedRadioValue() {
		boolean isValueSet = false;
		if (rb1.isChecked()) {

			flag = 1;
			disable = rb1.getText().toString();
			disable.equals(getString(R.string.lbl_disable));

			checkbox.setChecked(false);
			checkbox.setEnabled(true);

		} else if (rb2.isChecked()) {
			flag = 0;
			enable = rb2.getText().toString();
			if (enable.equals(getString(R.string.lbl_enable)))
				isValueSet = true;
			checkbox.setChecked(true);
			checkbox.setEnabled(false);
		}
		return isValueSet;
	}

	/**
	 * Checking the box selects Enable and locks the box. An unchecked value changes nothing.
	 */
	public void setDefault(boolean ischecked) {
		if (ischecked) {
			rb2.setChecked(true);
			checkbox.setEnabled(false);
		}
	}

	@Override
	public void gotoPreviousScreen() {
		FragmentLiveStreaming liveStreamingFragment = new FragmentLiveStreaming();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.remove(this);
		ft.add(R.id.ll_fragments_container, liveStreamingFragment,
				"Fragment_Live_Streaming");
		ft.commit();
	}

	@Override
	public void onBackPress() {
		if (_adaptiveBitRateController.isSettingsChanged())
			displaySaveSettingsDialog();
		else
			gotoPreviousScreen();
	}

	@Override
	public void onDestroy() {
		_adaptiveBitRateController.unregisterNotifier();
		super.onDestroy();
	}

	@Override
	protected void dialogOkButtonClicked() {
		// Runs when the save dialog is confirmed. The save button state is changed first, then the
		// notifier is registered, then the camera save and the server save start in that order.
		changeSaveButtonState(false);
		_adaptiveBitRateController.registerNotifier();
		_adaptiveBitRateController.saveSettingsToCamera();
		_adaptiveBitRateController.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_ADAPTIVE_BITRATE);

	}
}
