/*
 * Shows the alert events of one camera, whose id, starting list and total count are passed to the
 * constructor, and reads the filtered lists and counts from the VCCameraList singleton. Setup and
 * lifecycle match the all-alerts list: a fresh AlertsListController per view, a phone or tablet
 * adapter, and updateAlertList refilling the adapter on the UI thread for the sort option shared
 * through VCEventList. It differs in hiding the All tab, sending no manual refresh request,
 * deciding visibility in onStart from the count passed in, and handling back by replacing itself
 * with FragmentAlertsByCamera.
 */
package com.fenvedex.thehome.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCCameraList;
import com.fenvedex.thehome.model.VCEvent;
import com.fenvedex.thehome.model.VCEventList;
import com.fenvedex.thehome.ui.controller.AlertsListController;
import com.fenvedex.thehome.utilities.DeviceUtils;

import java.util.ArrayList;

public class FragmentAlertsListByCamera extends FragmentAlertListBase {

    /**
     * Key for every VCCameraList lookup here; it is null when the no-argument constructor is used.
     */
    private String _cameraId;

    private LinearLayout _llNoContentDisplay; // ll_no_of_alerts_to_display

    /**
     * The adapter's first list; updateAlertList later replaces it with lists read from
     * VCCameraList.
     */
    private ArrayList<VCEvent> _alertsListByCamera;

    /**
     * Set only by the constructor. It drives the All title count and the visibility choice in
     * onStart.
     */
    private int _totalAlertsCount; // For Camera Id

    private boolean _autoRefreshStopped;

    /**
     * Android recreates fragments through a public no-argument constructor, so in that case the
     * camera id, list and count keep their defaults (null, null, 0).
     */
    public FragmentAlertsListByCamera() {

    }

    public FragmentAlertsListByCamera( String cameraId, ArrayList<VCEvent> alertsList, int totalAlertsCount ) {

        this._cameraId = cameraId;

        this._alertsListByCamera = alertsList;

        this._totalAlertsCount = totalAlertsCount;

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate Fragment
        View view = inflater.inflate(R.layout.alerts_list, container, false);

        if (this.alertsListController != null) {
            this.alertsListController.unregisterNotifier();
        }
        this.alertsListController = new AlertsListController(this);

        FontUtils.setRobotoFont(this.getActivity(), view);

        this.viewInflater = inflater;

        this.setHasOptionsMenu(false);

        String title = this.getTitleString();

        this._llTopBarContainer = (LinearLayout) view.findViewById(R.id.ll_top_bar_container);

        this.initTopBarComponents();

        this.setTitle(title);

        this._initUI(view);

        this.alertsListController.initPageCounts(this.getCurrentEventCount());

        this._updateListForFileter();

        return view;
    }

    /**
     * Same as the all-alerts restore, but it sends no manual refresh request after refilling the
     * list.
     */
    private void _updateListForFileter() {

        this.setShowDateDialog(false);

        this.setShowEventTypeDialog(false);

        // The option is shared with the all-alerts screen, so a sort chosen there carries over to
        // this camera's list.
        int savedOption = VCEventList.getInstance().getSortOption();

        // Set the sort spinner to select previously selected item
        this.spSort.setSelection(savedOption);

        this.updateAlertList(savedOption);

        this.setShowDateDialog(true);

        this.setShowEventTypeDialog(true);

        FontUtils.setRobotoFont(this.getActivity(), listView);

        this.updateLastSyncTime();
    }

    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        String title = this.getTitleString();

        this.setTitle(title);
    }

    public void onStart() {

        super.onStart();

        VCLog.info("GUI", "FragmentAlertsListByCamera: onStart");

        if (_autoRefreshStopped) {

            _autoRefreshStopped = false;

            this.alertsListController.startAutoRefresh();

        }

        // When the total is 0 and the camera's list is empty, toggleVisibilityOfListView returns
        // at once, so visibility stays as updateAlertList left it.
        if(_totalAlertsCount == 0){

            this.toggleVisibilityOfListView(false);

        } else {

            this.toggleVisibilityOfListView(true);

        }
    }

    /**
     * Option 0 uses the count given at construction; options 1 to 4 ask VCCameraList for this
     * camera. For example, a total of 1200 with All gives the title_events_ninety_nine_plus
     * string, and 7 gives title_events_count formatted with 7. A count of 0 gives the plain label.
     */
    private String getTitleString() {

        int count = 0;

        String strEvents = this.getString(R.string.lbl_events);

        switch (VCEventList.getInstance().getSortOption()) {

            case 0: // All
                count = this._totalAlertsCount;
                break;

            case 1: // Saved
                count = VCCameraList.getInstance().getNoOfSavedEventsForCamera(this._cameraId);
                break;

            case 2: // Created
                count = VCCameraList.getInstance().getNoOfCreatedEventsForCamera(this._cameraId);
                break;

            case 3: // Date
                count = VCCameraList.getInstance().getNoOfDatedEventsForCamera(this._cameraId);
                break;

            case 4: // Alert Type
                count = VCCameraList.getInstance().getNoOfEventsForCamera(this._cameraId);
                break;
        }

        String title;

        if (count > 0) {

            if (count > 999) {

                title = this.getString(R.string.title_events_ninety_nine_plus);

            } else {

                title = String.format(this.getString(R.string.title_events_count), count);

            }

        } else {

            title = strEvents;

        }

        return title;

    }

    /**
     * The All tab is hidden, and the by-camera button is not wired on this screen. List listeners,
     * the divider and the empty panel are set up as on the all-alerts screen.
     */
    private void _initUI(View view) {

        // "All Tab" should not be displayed in this screen
        Button btn = (Button) view.findViewById(R.id.btn_alerts_all);

        btn.setVisibility(View.GONE);

        this.tvLastSync = (TextView) view.findViewById(R.id.tv_last_sync);

        this.listView = (ListView) view.findViewById(R.id.lv_contentsList);

        // Divider setting. We need divider only for tablet devices
        if (!DeviceUtils.isTabletDevice()) {

            this.listView.setOnItemLongClickListener(this.alertsListController);

            this.listView.setOnItemClickListener(this.alertsListController);

        } else {

            this.listView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.white)));

            this.listView.setDividerHeight(1);

        }

        this.listView.setOnScrollListener(this.alertsListController);

        this._llNoContentDisplay = (LinearLayout) view.findViewById(R.id.ll_no_of_alerts_to_display);

        this._llProgress = (LinearLayout) view.findViewById(R.id.ll_progress);

        // The notifier and auto refresh start before the adapter is assigned below;
        // updateAlertList does nothing while the adapter is still null.
        this.alertsListController.registerNotifier();

        this.alertsListController.startAutoRefresh();

        if (DeviceUtils.isTabletDevice()) {

            int orientation = getResources().getConfiguration().orientation;

            this.alertsListAdapter = new AlertsListAdapterTablet(this.getActivity(), this._alertsListByCamera, this.alertsListController, this.alertsListController, this.alertsListController, orientation);

        } else {

            this.alertsListAdapter = new AlertsListAdapter(this.getActivity(), this._alertsListByCamera, this.alertsListController);

        }

        this.listView.setAdapter(this.alertsListAdapter);
    }

    public void toggleVisibilityOfListView(final boolean isListViewVisible) {

        // With no events for this camera, this returns at once and leaves the current visibility
        // as it is.
        if( VCCameraList.getInstance().getEventListForCamera(this._cameraId).size() == 0) {

            return;

        }

        VCLog.info("GUI", "FragmentAlertsListByCamera: toggleVisibilityOfListView: isListViewVisible->" + isListViewVisible);

        try {

            this.getActivity().runOnUiThread(new Runnable() {

                public void run() {

                    try {

                        // The panel is looked up through getView() rather than the field. If the
                        // view is gone, the exception is caught and logged by the inner catch.
                        LinearLayout llNoAlertsToDisplay = (LinearLayout) getView().findViewById(R.id.ll_no_of_alerts_to_display);

                        if (isListViewVisible) {

                            listView.setVisibility(View.VISIBLE);

                            llNoAlertsToDisplay.setVisibility(View.GONE);

                        } else {

                            listView.setVisibility(View.GONE);

                            llNoAlertsToDisplay.setVisibility(View.VISIBLE);

                        }

                    } catch (Exception ex) {

                        VCLog.error("GUI", "FragmentAlertsListByCamera: toggleVisibilityOfListView: run: Exception->" + ex.getMessage());

                    }
                }
            });

        } catch (Exception e) {

            VCLog.error("GUI", "FragmentAlertsListByCamera: toggleVisibilityOfListView: Exception->" + e.getMessage());

        }
    }

    public void onResume() {

        // On resume the scroll position saved in onStop is restored, and tablets let the
        // orientation follow the sensor.
        this.restoreScrollPosition();

        if (DeviceUtils.isTabletDevice()) {

            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        }

        super.onResume();
    }

    public void onStop() {

        VCLog.info("GUI", "FragmentAlertsListByCamera: onStop");

        // Auto refresh stops, and the flag makes onStart restart it. The last-sync text is hidden
        // and the scroll position saved.
        this.alertsListController.stopAutoRefresh();

        this._autoRefreshStopped = true;

        this.tvLastSync.setVisibility(View.GONE);

        this.saveScrollPosition();

        super.onStop();
    }

    public void onBackPress() {

        this.gotoPreviousScreen();
    }

    public void onDestroy() {

        this.alertsListController.unregisterNotifier();

        super.onDestroy();

    }

    /**
     * Same flow as the all-alerts list, but every list comes from VCCameraList for _cameraId. If a
     * lookup throws, the inner catch logs it, and the list stays hidden because it was set to GONE
     * before the switch.
     */
    public synchronized void updateAlertList(final int sortOption) {

        VCLog.info("GUI", "FragmentAlertsListByCamera: updateAlertList");

        try {

            this.getActivity().runOnUiThread(new Runnable() {

                public void run() {

                    try {

                        if (alertsListAdapter != null) {

                            listView.setVisibility(View.GONE);

                            switch (sortOption) {

                                case 0: // All - VCCamera
                                    if (DeviceUtils.isTabletDevice()) {

                                        ((AlertsListAdapterTablet) alertsListAdapter).setList(getActivity(), VCCameraList.getInstance().getEventListForCamera(_cameraId));

                                    } else {

                                        ((AlertsListAdapter) alertsListAdapter).setList(getActivity(), VCCameraList.getInstance().getEventListForCamera(_cameraId));

                                    }
                                    break;

                                case 1: // Saved - VCCamera
                                    if (DeviceUtils.isTabletDevice()) {

                                        ((AlertsListAdapterTablet) alertsListAdapter).setList(getActivity(), VCCameraList.getInstance().getSavedEventListForCamera(_cameraId));

                                    } else {

                                        ((AlertsListAdapter) alertsListAdapter).setList(getActivity(), VCCameraList.getInstance().getSavedEventListForCamera(_cameraId));

                                    }
                                    break;

                                case 2: // Created - VCCamera
                                    if (DeviceUtils.isTabletDevice()) {

                                        ((AlertsListAdapterTablet) alertsListAdapter).setList(getActivity(), VCCameraList.getInstance().getCreatedEventListForCamera(_cameraId));
                                    } else {

                                        ((AlertsListAdapter) alertsListAdapter).setList(getActivity(), VCCameraList.getInstance().getCreatedEventListForCamera(_cameraId));
                                    }
                                    break;

                                case 3: // By Date - VCCamera
                                    if (DeviceUtils.isTabletDevice()) {

                                        ((AlertsListAdapterTablet) alertsListAdapter).setList(getActivity(), VCCameraList.getInstance().getEventListByDateForCamera(_cameraId));

                                    } else {

                                        ((AlertsListAdapter) alertsListAdapter).setList(getActivity(), VCCameraList.getInstance().getEventListByDateForCamera(_cameraId));

                                    }
                                    break;

                                case 4: // Event Type - VCCamera
                                    // This option reads its list through the camera object found
                                    // by id, not through a per-camera list method.
                                    if (DeviceUtils.isTabletDevice()) {

                                        ((AlertsListAdapterTablet) alertsListAdapter).setList(getActivity(), VCCameraList.getInstance().getCameraById(_cameraId).getEventsListByAlertType());

                                    } else {

                                        ((AlertsListAdapter) alertsListAdapter).setList(getActivity(), VCCameraList.getInstance().getCameraById(_cameraId).getEventsListByAlertType());

                                    }
                                    break;
                            }

                            if (getCurrentEventCount() == 0) {

                                listView.setVisibility(View.GONE);

                                _llNoContentDisplay.setVisibility(View.VISIBLE);

                            } else {

                                listView.setVisibility(View.VISIBLE);

                                _llNoContentDisplay.setVisibility(View.GONE);

                            }

                            String strTitle = getTitleString();

                            setTitle(strTitle);

                        } //alertsListAdapter if

                    } catch (Exception e) {

                        VCLog.error("GUI", "FragmentAlertsListByCamera: updateAlertList: run: Exception->" + e.getMessage());

                    }

                }

            });

        } catch (Exception e) {

            VCLog.error("GUI", "FragmentAlertsListByCamera: updateAlertList: Exception->" + e.getMessage());

        }

    }

    /**
     * Returns the id given at construction; it is null after the no-argument constructor.
     */
    public String getCameraId() {

        return _cameraId;
    }

    /**
     * In one transaction, this fragment is removed and a new FragmentAlertsByCamera is added to
     * ll_fragments_container, with no back-stack entry. commit() runs the change later on the main
     * thread.
     */
    public void gotoPreviousScreen() {

        FragmentAlertsByCamera fragAlertsByCamera = new FragmentAlertsByCamera();

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        fragmentTransaction.remove(this);

        fragmentTransaction.add(R.id.ll_fragments_container, fragAlertsByCamera, "Fragment_Alerts_List");

        fragmentTransaction.commit();

    }
}
