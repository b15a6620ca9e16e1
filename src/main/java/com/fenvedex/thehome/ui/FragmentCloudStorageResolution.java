/*
 * Shows a cloud-storage resolution picker with 720P, WVGA and WQVGA radio buttons and a
 * set-default checkbox, using a ResolutionController as listener for the buttons, checkbox, save
 * and back icons and keys. The stored resolution string chooses the initial button.
 * checkedRadioValue and setDefault let the controller keep the checkbox and selection in step,
 * treating WVGA as the default. Confirming the save dialog pushes the choice to the camera and the
 * server.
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
import com.fenvedex.thehome.ui.controller.ResolutionController;
import com.fenvedex.thehome.ui.controller.SettingsBaseController;

public class FragmentCloudStorageResolution extends FragmentSettingsBase {

	private ResolutionController _resolutionController = null;
	public CheckBox checkbox;
	/**
	 * 1 after checkedRadioValue finds WVGA, the default, checked; 0 for the other two.
	 */
	public int flag = 0;
	private RadioButton rb1, rb2, rb3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.camera_setting_cloud_storage_resolution, container,
				false);

		_resolutionController = new ResolutionController(this);

		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);

		initializeTitleBar(view, R.string.title_video_settings);

		checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);
		RadioGroup radioGroup = (RadioGroup) view
				.findViewById(R.id.radio_resolution);
		rb1 = (RadioButton) radioGroup.findViewById(R.id.radio_720p);
		rb2 = (RadioButton) radioGroup.findViewById(R.id.radio_wvga);
		rb3 = (RadioButton) radioGroup.findViewById(R.id.radio_wqvga);
		// Runs before any listener is attached, so the checkbox changes it makes are not seen by
		// the controller.
		_setRadioButton();

		rb1.setOnClickListener(_resolutionController);
		rb2.setOnClickListener(_resolutionController);
		rb3.setOnClickListener(_resolutionController);

		checkbox.setOnCheckedChangeListener(_resolutionController);

		ivSave = (ImageView) view.findViewById(R.id.iv_save);
		ivSave.setOnClickListener(_resolutionController);
		pbSave = (ProgressBar) view.findViewById(R.id.pb_save);

		ImageView ivBack = (ImageView) view.findViewById(R.id.iv_back);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(_resolutionController);

		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(_resolutionController);

		return view;
	}

	/**
	 * Matches case-insensitively, so a stored 720p also checks the first button. Null or an
	 * unknown string leaves all buttons unchecked and the checkbox as inflated.
	 */
	private void _setRadioButton() {

		String resolutionValue = _resolutionController
				.getCameraCloudStorageResolutionValue();

		if (resolutionValue != null) {

			if (resolutionValue.equalsIgnoreCase("720P")) {
				rb1.setChecked(true);
				checkbox.setChecked(false);

			} else if (resolutionValue.equalsIgnoreCase("WVGA")) {
				rb2.setChecked(true);
				checkbox.setChecked(true);
			} else if (resolutionValue.equalsIgnoreCase("WQVGA")) {
				rb3.setChecked(true);
				checkbox.setChecked(false);
			}
		}
	}

	/**
	 * Returns the upper-case name of the checked button, or null if none is checked, and ticks the
	 * default box only for WVGA.
	 */
	public String checkedRadioValue() {

		String newResolutionValue = null;

		if (rb1.isChecked()) {
			newResolutionValue = "720P";
			flag = 0;
			checkbox.setChecked(false);
		} else if (rb2.isChecked()) {
			newResolutionValue = "WVGA";
			flag = 1;
			checkbox.setChecked(true);
		} else if (rb3.isChecked()) {
			newResolutionValue = "WQVGA";
			flag = 0;
			checkbox.setChecked(false);
		}

		return newResolutionValue;
	}

	/**
	 * True selects WVGA, the default; false does nothing. The parameter hides the flag field.
	 */
	public void setDefault(boolean flag) {

		 if (flag) {
			rb2.setChecked(true);
		}
	}

	@Override
	public void gotoPreviousScreen() {

		FragmentCloudStorage cloudStorageFragment = new FragmentCloudStorage();
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.remove(FragmentCloudStorageResolution.this);
		transaction.add(R.id.ll_fragments_container, cloudStorageFragment,
				"Fragment_Cloud_Storage");
		transaction.commit();

	}

	/**
	 * Unsaved changes bring up the save dialog instead of leaving the screen.
	 */
	@Override
	public void onBackPress() {
		if (_resolutionController.isSettingsChanged()) {
			displaySaveSettingsDialog();
		} else {
			gotoPreviousScreen();
		}
	}

	@Override
	public void onDestroy() {

		_resolutionController.unregisterNotifier();
		super.onDestroy();

	}

	/**
	 * Disables save and registers the notifier that onDestroy later unregisters, then saves to the
	 * camera and then the server.
	 */
	@Override
	protected void dialogOkButtonClicked() {
		changeSaveButtonState(false);
		_resolutionController.registerNotifier();
		_resolutionController.saveSettingsToCamera();
		_resolutionController
				.saveSettingsToServer(SettingsBaseController.SETTINGS_TYPE_CLOUD_STORAGE_RESOLUTION);
	}
}
