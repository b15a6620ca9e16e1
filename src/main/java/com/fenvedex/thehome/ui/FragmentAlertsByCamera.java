/*
 * Shows events grouped by camera, with AlertsByCameraController acting as both the list adapter
 * and the click listener. On view creation it requests events for each known camera id, and it
 * gives the controller the current screen orientation. onStart sets the title from the total event
 * count and wires the list. onResume and onPause register and unregister the controller's
 * listeners and toggle isFragmentActive. updateList refreshes one row only when that row is on
 * screen.
 */
package com.fenvedex.thehome.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.model.VCEventList;
import com.fenvedex.thehome.ui.controller.AlertsByCameraController;
import com.fenvedex.thehome.ui.utilities.BaseFragment;

public class FragmentAlertsByCamera extends BaseFragment{
    private ListView _listView;
    private AlertsByCameraController _alertsByCameraController = null;
    /**
     * Set true in onStart and onResume and false in onPause, so it tracks whether the fragment is
     * between resume and pause.
     */
    public boolean isFragmentActive;
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int mode = getResources().getConfiguration().orientation;
        _alertsByCameraController = new AlertsByCameraController(this, mode);
        View view = inflater.inflate(R.layout.alerts_by_camera, container, false);
        FontUtils.setRobotoFont(getActivity(), view);
        setHasOptionsMenu(false);
        for(String id : VCCameraList.getInstance().getCameraIds()) {
            // Event requests go out once per camera id present when the view is created; cameras
            // added later are not requested here.
            EventManagementFacade.getInstance().getEventsByDevice(id, 0, 10);
        }
        return view;
    }
    @Override
    public void onStart() {
        VCLog.info("GUI", "FragmentAlertsByCamera: onStart");
        // The title and the list are set up in onStart rather than onCreateView because both use
        // getView(), which returns the view only after onCreateView has returned it.
        _setTitle();
        _initUI();
        isFragmentActive = true;
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This keeps the controller's orientation in step with the device. The starting value was
        // passed in from onCreateView.
        _alertsByCameraController.setOrientationMode(newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    private void _setTitle() {
        try {
            TextView tvEvents = (TextView) getView().findViewById(R.id.title_bar).findViewById(R.id.tv_title);
            int eventsCount = VCEventList.getInstance().getTotalEventCount();
            String title = getString(R.string.lbl_events);
            // With 0 events the plain events label is kept. With 5 the count string is formatted
            // with 5, and with 1000 or more the fixed title_events_ninety_nine_plus string is
            // used.
            if (eventsCount > 0) {
                if (eventsCount > 999)
                    title = getString(R.string.title_events_ninety_nine_plus);
                else
                    title = String.format(getString(R.string.title_events_count), eventsCount);
            }
            tvEvents.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void _initUI() {
        Button btnSelected = (Button)getView().findViewById(R.id.btn_alerts_by_camera);
        btnSelected.setSelected(true);
        Button btnNotSelected = (Button)getView().findViewById(R.id.btn_alerts_all);
        btnNotSelected.setOnClickListener(_alertsByCameraController);
        btnNotSelected.setSelected(false);
        _listView = (ListView)getView().findViewById(R.id.lv_contentsList);
        _listView.setAdapter(_alertsByCameraController);
        _listView.setVisibility(View.VISIBLE);
    }

    public void onResume() {
        isFragmentActive = true;
        _alertsByCameraController.registerListeners();
        super.onResume();
    }

    public void onPause() {
        VCLog.info("GUI", "FragmentAlertsByCamera: onStop");
        isFragmentActive = false;
        _alertsByCameraController.unregisterListeners();
        super.onPause();
    }

    public void updateList(int pos){
        if (_listView != null) {
            // Only rows currently on screen have child views, and child index 0 is the first
            // visible position.
            int firstVisiblePos = _listView.getFirstVisiblePosition();
            int lastVisiblePos = _listView.getLastVisiblePosition();

            if ((pos < firstVisiblePos) || (pos > lastVisiblePos)) {
                // View is not visible
                return;
            }

            // View is in visible range.
            View item = _listView.getChildAt(pos - firstVisiblePos);
            if (item != null) {
                // Update the view
                _alertsByCameraController.updateView(item, pos);
                _alertsByCameraController.notifyDataSetChanged();
            }
        }
    }

    public void onBackPress(){

    }
}
