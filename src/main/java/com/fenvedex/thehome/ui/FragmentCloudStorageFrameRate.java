/*
 * Shows a cloud-storage frame-rate picker of four radio buttons and a set-default checkbox,
 * preselected from the value a FrameRateController reads. That controller listens to every button,
 * the checkbox, the back and save icons and key events. It calls back into checkedRadioValue and
 * setDefault to keep the selection and checkbox in step. Confirming the save dialog sends the
 * choice to both the camera and the server.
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

import androidx.fragment.app.FragmentTransaction;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.ui.controller.FrameRateController;
import com.fenvedex.thehome.ui.controller.SettingsBaseController;

public class FragmentCloudStorageFrameRate extends FragmentSettingsBase {

	private FrameRateController _frameRateController = null;
	/**
	 * Set by checkedRadioValue: 1 when the first button, the default, is chosen, otherwise 0.
	 */
	public int flag = 0;

	private RadioButton rb1, rb2, rb3, rb4;
	private CheckBox checkbox;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.camera_setting_framerate,
				container, false);

		// Created before _setRadioButton runs, because that method asks the controller for the
		// stored frame rate.
		_frameRateController = new FrameRateController(this);

		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);

		initializeTitleBar(view, R.string.title_video_settings);

		RadioGroup radioGroup = (RadioGroup) view
				.findViewById(R.id.radio_resolution);
		checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);

		rb1 = (RadioButton) radioGroup.findViewById(R.id.radio_0);
		rb2 = (RadioButton) radioGroup.findViewById(R.id.radio_15);
		rb3 = (RadioButton) radioGroup.findViewById(R.id.radio_10);
		rb4 = (RadioButton) radioGroup.findViewById(R.id.radio_5);

		rb1.setOnClickListener(_frameRateController);
		rb2.setOnClickListener(_frameRateController);
		rb3.setOnClickListener(_frameRateController);
		rb4.setOnClickListener(_frameRateController);

		_setRadioButton();

		// Attached only after _setRadioButton, so the checkbox state restored there does not reach
		// the controller as a user change.
		checkbox.setOnCheckedChangeListener(_frameRateController);

		// The root view must hold focus for the controller's key listener to receive key events.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(_frameRateController);

		ImageView ivBack = (ImageView) view.findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(_frameRateController);

		ivSave = (ImageView) view.findViewById(R.id.iv_save);
		ivSave.setOnClickListener(_frameRateController);
		pbSave = (ProgressBar) view.findViewById(R.id.pb_save);

		return view;
	}

	/**
	 * Maps the checked button to a frame rate. The first button always yields 30 whatever its
	 * label says, while the others parse their own label text, so a button labelled 15 yields 15.
	 * The checkbox and flag are synced to whether the default was chosen, and 0 is returned if
	 * nothing is checked.
	 */
	public int checkedRadioValue() {
		int newFrameRateValue = 0;
		if (rb1.isChecked()) {
			newFrameRateValue = 30;
			flag = 1;
			checkbox.setChecked(true);

		} else if (rb2.isChecked()) {
			newFrameRateValue = Integer.parseInt(rb2.getText().toString());
			flag = 0;
			checkbox.setChecked(false);
		} else if (rb3.isChecked()) {
			newFrameRateValue = Integer.parseInt(rb3.getText().toString());
			flag = 0;
			checkbox.setChecked(false);
		} else if (rb4.isChecked()) {
			newFrameRateValue = Integer.parseInt(rb4.getText().toString());
			flag = 0;
			checkbox.setChecked(false);
		}

		return newFrameRateValue;
	}

	/**
	 * Zero leaves every button unchecked. A value equal to one of the last three labels checks
	 * that button. Any other value, for example 30 when no label reads 30, falls back to the first
	 * button with the default box checked.
	 */
	private void _setRadioButton() {

		int frate2 = Integer.parseInt(rb2.getText().toString());
		int frate3 = Integer.parseInt(rb3.getText().toString());
		int frate4 = Integer.parseInt(rb4.getText().toString());

		int frameRateValue = _frameRateController
				.getCloudStorageFrameRateValue();

		if (frameRateValue != 0) {
			if (frameRateValue == frate2)
				rb2.setChecked(true);
			else if (frameRateValue == frate3)
				rb3.setChecked(true);

			else if (frameRateValue == frate4)
				rb4.setChecked(true);
			else {
				rb1.setChecked(true);
				checkbox.setChecked(true);
			}
		}
	}

	/**
	 * The parameter hides the flag field; true selects the first button and false changes nothing.
	 */
	public void setDefault(boolean flag) {

		 if (flag) {
			rb1.setChecked(true);
		}
	}

	/**
	 * Replaces this fragment with a new cloud storage fragment in ll_fragments_container, under
	 * the tag Fragment_Cloud_Storage.
	 */
	@Override
	public void gotoPreviousScreen() {
		FragmentCloudStorage cloudStorageFragment = new FragmentCloudStorage();
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.remove(FragmentCloudStorageFrameRate.this);
		transaction.add(R.id.ll_fragments_container, cloudStorageFragment,
				"Fragment_Cloud_Storage");
		transaction.commit();
	}


	@Override
	public void onBackPress() {
		if (_frameRateController.isSettingsChanged()) {
			displaySaveSettingsDialog();
		} else {
			gotoPreviousScreen();
		}
	}

	@Override
	public void onDestroy() {
		_frameRateController.unregisterNotifier();
		super.onDestroy();

	}

	/**
	 * Disables the save button, then registers the controller's notifier before starting the
	 * camera and server saves; onDestroy does the matching unregister.
	 */
	@Override
	protected void dialogOkButtonClicked() {
		changeSaveButtonState(false);
		_frameRateController.registerNotifier();
		_frameRateController.saveSettingsToCamera();
		_frameRateController
				.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_CLOUD_STORAGE_FRAMERATE);
	}
}
