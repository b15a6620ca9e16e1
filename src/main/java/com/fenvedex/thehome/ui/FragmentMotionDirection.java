/*
 * Shows a list of five motion directions plus a "set default" checkbox, with save and back icons
 * in the title bar. One MotionDirectionController, created in onCreateView, receives every radio
 * click, checkbox change, icon click and key event from this view. Directions are numbered 0 to 4
 * (none, up, down, left, right), both when preselecting a button from the controller's stored
 * value and when reading the checked button back. Saving goes through a yes/no dialog that
 * registers the controller's notifier before saving, and onDestroy unregisters it.
 */
package com.fenvedex.thehome.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.ui.controller.MotionDirectionController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;

/**
 * This class is responsible to display UI of motion direction and all its
 * interaction with user.
 * 
 */

public class FragmentMotionDirection extends BaseFragment {
	/**
	 * Created in onCreateView, so every method that uses it must run after the view exists.
	 */
	private MotionDirectionController _motionDirectionController = null;
	private int _motionDirection;
	private CheckBox _checkbox;
	private RadioButton _rb1, _rb2, _rb3, _rb4, _rb5;
	String none, up, down, left, right;
	/**
	 * Set to 1 by checkedRadioValue when "none" is checked and to 0 for any other direction; left
	 * unchanged when no button is checked.
	 */
	public int flag = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.motion_direction, container,
				false);
		_motionDirectionController = new MotionDirectionController(this);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		_initTitleBar(view);
		RadioGroup radioGroup = (RadioGroup) view
				.findViewById(R.id.radio_motion_direction);
		_checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);
		_rb1 = (RadioButton) radioGroup.findViewById(R.id.radio_none);
		_rb2 = (RadioButton) radioGroup.findViewById(R.id.radio_up);
		_rb3 = (RadioButton) radioGroup.findViewById(R.id.radio_down);
		_rb4 = (RadioButton) radioGroup.findViewById(R.id.radio_left);
		_rb5 = (RadioButton) radioGroup.findViewById(R.id.radio_right);
		// All five buttons share the controller as click listener, so the controller tells them
		// apart by the clicked view.
		_rb1.setOnClickListener(_motionDirectionController);
		_rb2.setOnClickListener(_motionDirectionController);
		_rb3.setOnClickListener(_motionDirectionController);
		_rb4.setOnClickListener(_motionDirectionController);
		_rb5.setOnClickListener(_motionDirectionController);
		// Preselects before the checkbox listener is attached on the next line, so ticking the
		// checkbox for a stored 0 does not reach the controller.
		_setRadioButton();
		_checkbox.setOnCheckedChangeListener(_motionDirectionController);
		ImageView imgSave = (ImageView) view.findViewById(R.id.iv_save);
		imgSave.setVisibility(View.VISIBLE);
		imgSave.setOnClickListener(_motionDirectionController);
		ImageView imgViewBack = (ImageView) view.findViewById(R.id.iv_back);
		imgViewBack.setVisibility(View.VISIBLE);
		imgViewBack.setOnClickListener(_motionDirectionController);
		// The root view takes focus so that key events, such as the back key, reach the
		// controller's key listener.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(_motionDirectionController);
		return view;
	}

	private void _initTitleBar(View view) {
		View titleBarView = view.findViewById(R.id.title_bar);
		TextView lblTitle = (TextView) titleBarView.findViewById(R.id.tv_title);
		lblTitle.setText(R.string.title_event_settings);
	}

	/**
	 * Maps the checked button to 0 to 4 and keeps the checkbox in step: ticked only for "none",
	 * cleared otherwise. A value is set only when the button's text equals its string resource;
	 * otherwise, or with nothing checked, the result stays 0. For example, with the left button
	 * checked and its text equal to R.string.left, the result is 3 and the checkbox is cleared.
	 */
	public int checkedRadioValue() {
		int value = 0;
		if (_rb1.isChecked()) {
			flag = 1;
			none = _rb1.getText().toString();
			if (none.equals(getString(R.string.none))) {
				value = 0;
			}
			_checkbox.setChecked(true);
		} else if (_rb2.isChecked()) {
			flag = 0;
			up = _rb2.getText().toString();
			if (up.equals(getString(R.string.up))) {
				value = 1;
			}
			_checkbox.setChecked(false);
		} else if (_rb3.isChecked()) {
			flag = 0;
			down = _rb3.getText().toString();
			if (down.equals(getString(R.string.down))) {
				value = 2;
			}
			_checkbox.setChecked(false);
		} else if (_rb4.isChecked()) {
			flag = 0;
			left = _rb4.getText().toString();
			if (left.equals(getString(R.string.left))) {
				value = 3;
			}
			_checkbox.setChecked(false);
		} else if (_rb5.isChecked()) {
			flag = 0;
			right = _rb5.getText().toString();
			if (right.equals(getString(R.string.right))) {
				value = 4;
			}
			_checkbox.setChecked(false);
		}
		return value;
	}

	/**
	 * Inverse of checkedRadioValue: a stored 2 checks the down button. A value outside 0 to 4
	 * leaves every button unchecked. The checkbox is ticked only for 0.
	 */
	private void _setRadioButton() {
		_motionDirection = _motionDirectionController.getMotionDirectionValue();
		if (_motionDirection == 0) {
			_rb1.setChecked(true);
			_checkbox.setChecked(true);
		} else if (_motionDirection == 1) {
			_rb2.setChecked(true);
		} else if (_motionDirection == 2) {
			_rb3.setChecked(true);
		} else if (_motionDirection == 3) {
			_rb4.setChecked(true);
		} else if (_motionDirection == 4) {
			_rb5.setChecked(true);
		}
	}

	/**
	 * Ticking the checkbox forces "none"; unticking leaves the current selection as it is.
	 */
	public void setDefault(boolean isChecked) {
		if(isChecked){
			_rb1.setChecked(true);
		}
	}
	public void displaySaveSettingsDialog() {
		// The dialog is dismissed before either branch runs. Yes registers the notifier before
		// saving; No leaves without saving; any other button does nothing.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					_motionDirectionController.registerNotifier();
					_motionDirectionController.saveSettings();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					gotoPreviousScreen();
					break;

				default:
					break;
				}
			}
		};
		DialogCreator dialog = new DialogCreator();
		dialog.showDialog(getActivity(),
				getString(R.string.title_info),
				getString(R.string.lbl_save_changes),
				getString(R.string.btn_yes), getString(R.string.btn_no),
				dialogClickListener);
	}

	/**
	 * Replaces this fragment with a new FragmentVideoAnalytics in the same container, under the
	 * tag "Fragment_Video_Analytics".
	 */
	public void gotoPreviousScreen() {
		FragmentVideoAnalytics fragment = new FragmentVideoAnalytics();
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.remove(FragmentMotionDirection.this);
		transaction.add(R.id.ll_fragments_container, fragment,
				"Fragment_Video_Analytics");
		transaction.commit();
	}

	@Override
	public void onDestroy() {
		_motionDirectionController.unregisterNotifier();
		super.onDestroy();
	}

	@Override
	public void onBackPress() {
		gotoPreviousScreen();
	}

}
