/*
 * Tracks which of 12 intrusion-detection tiles, numbered 0 to 11, are selected on the tablet
 * motion settings screen. The list holds unique indexes and is serialised sorted and
 * comma-separated, e.g. [0, 3, 11] becomes "0,3,11", to match the camera's stored area string.
 * isSettingsChanged compares that form with a snapshot taken at construction. Saving writes the
 * area and motion-detector state to the camera model, refreshes the snapshot, and then asks the
 * base controller to send the settings of the given type.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;
import android.widget.CompoundButton;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentMotionSettingsTablet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class MotionSettingsControllerTablet extends SettingsBaseController implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private FragmentMotionSettingsTablet _fragment;
	private ArrayList<Integer> _areaSelected = new ArrayList<Integer>();
	private String _prevSelectedArea;

	public MotionSettingsControllerTablet(FragmentMotionSettingsTablet fragment){
		super(fragment);
		this._fragment = fragment;
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		_prevSelectedArea = VCCameraList.getInstance().getCameraById(cameraId).getIntrusionArea();
	}

	/**
	 * Skips indexes already present, so the list never holds duplicates.
	 */
	public void setAreaSelected(Integer area) {
		if(!_areaSelected.contains(area)){
			_areaSelected.add(area);
		}
	}

	/**
	 * Removes through the iterator, deleting every match without a
	 * ConcurrentModificationException.
	 */
	public void removeAreaSelected(Integer area) {
		Iterator<Integer> iterator = _areaSelected.iterator();
		while(iterator.hasNext()){
			if(iterator.next().equals(area)){
				iterator.remove();
			}
		}
	}
	public ArrayList<Integer> getAreaSelected() {
		return _areaSelected;
	}

	/**
	 * Adds indexes 0 through 11 inclusive, one per img_btn tile.
	 */
	public void setDefaultArea() {
		for(int i=0;i<=11;i++){
			setAreaSelected(i);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) 
		{
			case R.id.toggle_intrusion_detector: 
			{
				registerNotifier();
				saveSettingsToCamera();
				saveSettingsToServer(SETTINGS_TYPE_MOTION_DETECTOR);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_save_intrusion:
			// The save button is disabled before the request goes out.
			_fragment.changeSaveButtonState(false);
			registerNotifier();
			saveSettingsToCamera();
			saveSettingsToServer(SETTINGS_TYPE_INTRUSION);
			break;
		case R.id.btn_select_all:
			_fragment.selectAll();
			setDefaultArea();
			break;
		case R.id.btn_clear_all:
			_fragment.clearAll();
			_areaSelected.clear();
			break;
		case R.id.img_btn_0:
		case R.id.img_btn_1:
		case R.id.img_btn_2:
		case R.id.img_btn_3: 
		case R.id.img_btn_4: 
		case R.id.img_btn_5: 
		case R.id.img_btn_6: 
		case R.id.img_btn_7:
		case R.id.img_btn_8: 
		case R.id.img_btn_9:
		case R.id.img_btn_10:
		case R.id.img_btn_11: 
			// Tile clicks only update the fragment's view; the selection list is not changed here.
			_fragment.updateUI(v);
			break;
		}

	}

	public String getIntrusionAreaValue() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		return VCCameraList.getInstance().getCameraById(cameraId).getIntrusionArea();
	}

	@Override
	public boolean isSettingsChanged() {
		// Sorting makes click order irrelevant: choosing 5 then 2 still gives "2,5"; an empty list
		// gives "".
		Collections.sort(this._areaSelected);
		String currentArea = this._areaSelected.toString().replace("[", "").replace("]", "").replace(" ", "");
		return currentArea.equalsIgnoreCase(_prevSelectedArea) == false;
	}

	@Override
	public void saveSettingsToCamera() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera selectedCamera = VCCameraList.getInstance().getCameraById(cameraId);
		Collections.sort(this._areaSelected);
		String area = _areaSelected.toString().replace("[", "").replace("]", "").replace(" ", "");
		selectedCamera.setIntrusionArea(area);
		// The snapshot is refreshed so isSettingsChanged reports no change right after saving.
		_prevSelectedArea = area;
		selectedCamera.setMotionDetectorEnabled(_fragment.isMotionDetectionEnabled());

	}

}
