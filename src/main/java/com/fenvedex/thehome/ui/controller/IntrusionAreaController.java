/*
 * Tracks which of twelve intrusion areas, indexed 0 to 11, are selected for the current camera,
 * and turns that selection into the comma separated string stored on the camera model. Area
 * buttons are forwarded to the fragment for display, while select all and clear all update both
 * the fragment and the list. Saving stores the sorted list on the camera model and sends an
 * intrusion settings request. Back and save first ask isSettingsChanged, which compares the toggle
 * state and the sorted list with the values captured at construction.
 */
package com.fenvedex.thehome.ui.controller;

import android.view.View;
import android.widget.Toast;

import com.fenvedex.thehome.R;
import com.fenvedex.thehome.model.VCCamera;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.ui.FragmentIntrusionArea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class IntrusionAreaController extends SettingsBaseController implements
        View.OnClickListener {

    /**
     * Selected area indices, kept free of duplicates by setAreaSelected; their order is not fixed
     * until a sort.
     */
    private ArrayList<Integer> _areaSelected = new ArrayList<Integer>();

    private FragmentIntrusionArea _fragmentIntrusionArea;

    /**
     * Stored area string read once at construction and used as the baseline in isSettingsChanged.
     */
    private String _prevSelectedArea;

    /**
     * Current toggle state, public so it can be set from outside this class; it is compared with
     * _prevToggleSelected, which starts false.
     */
    public boolean _currToggleSelected;

    private boolean _prevToggleSelected;

    public IntrusionAreaController(FragmentIntrusionArea fragmentIntrusionArea) {
        super(fragmentIntrusionArea);
        _fragmentIntrusionArea = fragmentIntrusionArea;
        String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        _prevSelectedArea = VCCameraList.getInstance().getCameraById(selectedCameraId).getIntrusionArea();
    }

    public void removeAreaSelected(Integer removeArea) {
        // Removing through the iterator avoids ConcurrentModificationException while looping, and
        // every entry equal to removeArea is dropped.
        Iterator<Integer> iter = _areaSelected.iterator();
        while (iter.hasNext()) {
            Integer iteratorInt = iter.next();
            if (iteratorInt.equals(removeArea)) {
                iter.remove();
            }
        }
    }

    public ArrayList<Integer> getAreaSelected() {
        // Returns the live list, so a caller's changes are seen by this controller.
        return _areaSelected;

    }

    public void setAreaSelected(Integer area) {
        if (!_areaSelected.contains(area))
            _areaSelected.add(area);
    }

    public void setDefaultArea() {
        // Adds indices 0 through 11 inclusive; any already present are skipped by setAreaSelected.
        for (int idx = 0; idx <= 11; idx++) {
            setAreaSelected(idx);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
                _fragmentIntrusionArea.updateUI(v);
                break;
            case R.id.iv_back:
                if (isSettingsChanged()) {
                    _fragmentIntrusionArea.displaySaveSettingsDialog();
                } else {
                    _fragmentIntrusionArea.gotoPreviousScreen();
                }
                break;
            case R.id.iv_save:
                if (isSettingsChanged()) {
                    _fragmentIntrusionArea.changeSaveButtonState(false);
                    registerNotifier();
                    saveSettingsToCamera();
                    saveSettingsToServer(SETTINGS_TYPE_INTRUSION);
                } else {
                    Toast.makeText(_fragmentIntrusionArea.getActivity(),
                            _fragmentIntrusionArea.getString(R.string.lbl_settings_not_changed),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_select_all:
                // The fragment and the list are updated together so the screen and the value to be
                // saved agree.
                _fragmentIntrusionArea.selectAll();
                setDefaultArea();
                break;
            case R.id.btn_clear_all:
                _fragmentIntrusionArea.clearAll();
                _areaSelected.clear();
                break;
            default:
                break;
        }
    }

    public String getIntrusionAreaValue() {
        String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        return VCCameraList.getInstance().getCameraById(selectedCameraId).getIntrusionArea();
    }

    @Override
    public boolean isSettingsChanged() {
        String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        // For an offline camera with an unchanged toggle the areas are not compared at all, and
        // nothing counts as changed.
        if ((VCCameraList.getInstance().getCameraById(selectedCameraId).getCameraStatus() == VCCamera.CameraStatus.Offline) &&
                (_prevToggleSelected == _currToggleSelected)){
        	return false;
        }
        if (_prevToggleSelected != _currToggleSelected)
        {
        	return true;
        } else {
            // Compare the sorted selection, as a comma separated list, with the stored area
            Collections.sort(_areaSelected);
            String currSelectedArea = _areaSelected.toString().replace("[",
                    "").replace("]", "").replace(" ", "");
            if (!currSelectedArea.equalsIgnoreCase(_prevSelectedArea)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void saveSettingsToCamera() {
        Collections.sort(_areaSelected);
        // Same formatting as isSettingsChanged, so the stored string and the later comparison
        // match; for example, a selection of 7, 0, 3 sorts to [0, 3, 7] and is stored as "0,3,7".
        String currSelectedArea = _areaSelected.toString().replace("[", "")
                .replace("]", "").replace(" ", "");
        String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCameraList.getInstance().getCameraById(selectedCameraId).setIntrusionArea(currSelectedArea);
    }

    public boolean isAreaSelected(Integer areaId) {
        // Linear scan using equals, so boxed Integers are compared by value rather than by
        // identity.
        for (Integer id : _areaSelected) {
            if (id.equals(areaId)) {
                return true;
            }
        }
        return false;
    }
}
