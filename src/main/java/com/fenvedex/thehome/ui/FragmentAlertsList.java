/*
 * Shows every alert event held by the VCEventList singleton in a list, with a title that carries
 * the event count for the current sort option. onCreateView builds a fresh AlertsListController,
 * wires the list view to it, attaches a phone or tablet adapter to the full event list, then
 * starts the controller's notifier and auto refresh. It then reapplies the saved sort option
 * through updateAlertList, which swaps the adapter's list on the UI thread and sets the title and
 * the empty-state panel. onStop stops auto refresh and sets _autoRefreshStopped, and onStart
 * restarts it only when that flag is set; onDestroy unregisters the notifier.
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

import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.deviceinterface.FontUtils;
import com.fenvedex.thehome.model.VCEvent;
import com.fenvedex.thehome.model.VCEventList;
import com.fenvedex.thehome.ui.controller.AlertsListController;
import com.fenvedex.thehome.utilities.DeviceUtils;

import java.util.ArrayList;

public class FragmentAlertsList extends FragmentAlertListBase {

    /**
     * Panel shown in place of the list when the current list is empty; it is assigned in _initUI,
     * so it is null until onCreateView has run.
     */
    private LinearLayout _llNoContentDisplay; // ll_no_of_alerts_to_display
    /**
     * Set by onStop so that onStart restarts auto refresh only after a stop; it is false on the
     * first onStart because _initUI has already started auto refresh.
     */
    private boolean _autoRefreshStopped;

    /**
     * The title's count depends on the sort option kept in VCEventList, so it is recomputed and
     * set again after a configuration change.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String title = this._getTitleString();
        this.setTitle(title);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A controller left from an earlier view creation is unregistered before it is replaced,
        // so only the new controller stays registered.
        if (this.alertsListController != null) {
            this.alertsListController.unregisterNotifier();
        }
        this.alertsListController = new AlertsListController(this);

        // Inflate Fragment
        View view = inflater.inflate(R.layout.alerts_list,container, false);

        FontUtils.setRobotoFont(this.getActivity(), view);

        this.viewInflater = inflater;

        this.setHasOptionsMenu(false);

        String title = this._getTitleString();

        // The container is assigned first so it is in place when initTopBarComponents runs.
        this._llTopBarContainer = (LinearLayout) view.findViewById(R.id.ll_top_bar_container);

        this.initTopBarComponents();

        this.setTitle(title);

        // _initUI must run before the next two steps, because they use listView, the adapter and
        // the empty-state panel it assigns.
        this._initUI(view);

        this.alertsListController.initPageCounts(this.getCurrentEventCount());

        this._updateListForFileter();

        return view;
    }

    /**
     * Both dialog flags are held false while the spinner is set in code and the list is refilled,
     * then set back to true, so the base class's handling of these flags does not act on this
     * restore.
     */
    private void _updateListForFileter() {

        this.setShowDateDialog(false);

        this.setShowEventTypeDialog(false);

        // The sort option is kept in the VCEventList singleton, so the choice survives recreation
        // of this fragment; only 0 to 4 are handled below.
        int savedOption = VCEventList.getInstance().getSortOption();

        // Set the sort spinner to select previously selected item
        this.spSort.setSelection(savedOption);

        // onCreateView runs on the UI thread, and runOnUiThread runs the Runnable at once there,
        // so the list is refilled before the dialog flags are turned back on.
        this.updateAlertList(savedOption);

        this.setShowDateDialog(true);

        this.setShowEventTypeDialog(true);

        FontUtils.setRobotoFont(this.getActivity(), listView);

        // Refresh for more events
        alertsListController.sendManualRefreshReq();

        this.updateLastSyncTime();
    }

    /**
     * Picks the count that matches the sort option and formats it. For example, Saved with 42
     * saved events gives title_events_count formatted with 42, and 1500 events gives the fixed
     * title_events_ninety_nine_plus string. A count of 0, or an option outside 0 to 4, gives the
     * plain lbl_events label.
     */
    private String _getTitleString() {

        int count = 0;

        switch (VCEventList.getInstance().getSortOption()) {

            case 0: // All
                count = VCEventList.getInstance().getTotalEventCount();
                break;

            case 1: // Saved
                count = VCEventList.getInstance().getSavedEventCount();
                break;

            case 2: // Created
                count = VCEventList.getInstance().getCreateEventCount();
                break;

            case 3: // Date
                count = VCEventList.getInstance().getDatedEventCount();
                break;

            case 4: // Alert Type
                count = VCEventList.getInstance().getAlertTypeEventCount();
                break;
        }

        String title;

        String strEvents = this.getString(R.string.lbl_events);

        if (count > 0) {

            if (count > 999) {

                title = this.getString(R.string.title_events_ninety_nine_plus);

            } else {

                title = String.format(this.getString(R.string.title_events_count), count);

            }

        } else {

            title = strEvents; // "Events"

        }

        return title;
    }

    /**
     * Marks the All tab as selected and sends clicks on the by-camera button to the controller. On
     * phones, item clicks and long clicks go to the controller; on tablets, no item listeners are
     * set here and a white one-pixel divider is drawn instead. The adapter starts on the full
     * event list, whatever the sort option is.
     */
    private void _initUI(View view) {

        // "All Tab" is initially selected
        Button btn = (Button)view.findViewById(R.id.btn_alerts_all);

        btn.setSelected(true);

        Button btnByCamera = (Button)view.findViewById(R.id.btn_alerts_by_camera);

        btnByCamera.setOnClickListener(this.alertsListController);

        btnByCamera.setSelected(false);

        this.tvLastSync = (TextView)view.findViewById(R.id.tv_last_sync);

        this.listView = (ListView)view.findViewById(R.id.lv_contentsList);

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

        ArrayList<VCEvent> objList = VCEventList.getInstance().getEventList();

        if(DeviceUtils.isTabletDevice()) {

            // The orientation is fixed when the tablet adapter is built; onConfigurationChanged
            // only refreshes the title.
            int orientation = getResources().getConfiguration().orientation;

            this.alertsListAdapter = new AlertsListAdapterTablet(this.getActivity(), objList, this.alertsListController, this.alertsListController, this.alertsListController, orientation);

        } else {

            this.alertsListAdapter = new AlertsListAdapter(this.getActivity(), objList, this.alertsListController);

        }

        this.listView.setAdapter(this.alertsListAdapter);

        // The notifier and auto refresh start only after the adapter is attached to the list.
        this.alertsListController.registerNotifier();

        this.alertsListController.startAutoRefresh();
    }

    public void onStart() {

        super.onStart();

        if (_autoRefreshStopped) {

            _autoRefreshStopped = false;

            this.alertsListController.startAutoRefresh();

        }

        // This checks the total count, not the filtered one. With Saved selected, zero saved
        // events and a nonzero total, the list is made visible here, and updateAlertList settles
        // visibility for the filtered list.
        if (VCEventList.getInstance().getTotalEventCount() == 0) {

            this.toggleVisibilityOfListView(false);

        } else {

            this.toggleVisibilityOfListView(true);

        }

    }

    /**
     * The change is posted to the UI thread. getActivity() returns null once the fragment is
     * detached; the outer catch logs the resulting exception, and the inner catch logs view errors
     * with their stack trace.
     */
    public void toggleVisibilityOfListView(final boolean isListViewVisible) {

        try {

            this.getActivity().runOnUiThread(new Runnable() {

                public void run() {

                    try {

                        if (isListViewVisible) {

                            listView.setVisibility(View.VISIBLE);

                            _llNoContentDisplay.setVisibility(View.GONE);

                        } else {

                            listView.setVisibility(View.GONE);

                            _llNoContentDisplay.setVisibility(View.VISIBLE);

                        }

                    } catch (Exception ex) {

                        VCLog.error("GUI", "FragmentAlertsList: toggleVisibilityOfListView: run: Exception->" + ex.getMessage());

                        ex.printStackTrace();

                    }


                }
            });

        } catch (Exception e) {

            VCLog.error("GUI", "FragmentAlertsList: toggleVisibilityOfListView: Exception->" + e.getMessage());

        }
    }

    public void onResume() {

        // The scroll position saved in onStop is restored before super.onResume(). On tablets, the
        // activity's orientation is then left to follow the sensor.
        this.restoreScrollPosition();

        if (DeviceUtils.isTabletDevice()) {

            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        super.onResume();
    }

    public void onStop() {

        VCLog.info("GUI", "FragmentAlertsList: onStop");

        // Auto refresh stops here and onStart restarts it. The flag records the stop, and the
        // scroll position is saved for onResume to restore.
        this.alertsListController.stopAutoRefresh();

        this._autoRefreshStopped = true;

        this.tvLastSync.setVisibility(View.GONE);

        this.saveScrollPosition();

        super.onStop();
    }

    public void onBackPress() {

        // Only when this fragment is hosted by ScrPerimeterSecurityNew does back show the exit
        // dialog; otherwise back does nothing here.
        if (this.getActivity() instanceof ScrPerimeterSecurityNew) {

            ((ScrPerimeterSecurityNew) this.getActivity())._displayExitAlertDialog();

        }
    }

    public void onDestroy() {

        this.alertsListController.unregisterNotifier();

        super.onDestroy();
    }

    /**
     * The synchronized lock covers only posting the Runnable, unless this is called on the UI
     * thread, where the Runnable runs inline. While the adapter is null, before _initUI, nothing
     * changes. Errors are logged and not rethrown.
     */
    public synchronized void updateAlertList(final int sortOption) {

        VCLog.info("GUI", "FragmentAlertsList: updateAlertList");

        try {

            this.getActivity().runOnUiThread(new Runnable() {

                public void run() {

                    try {

                        if (alertsListAdapter != null) {

                            // The list is hidden before its data is swapped and shown again only
                            // if the new list is not empty. An option outside 0 to 4 keeps the old
                            // data but still goes through the visibility check.
                            listView.setVisibility(View.GONE);

                            switch (sortOption) {

                                case 0: // All - VCEventList
                                    // Each cast must match the adapter type chosen in _initUI,
                                    // which uses the same isTabletDevice test.
                                    if (DeviceUtils.isTabletDevice()) {

                                        ((AlertsListAdapterTablet) alertsListAdapter).setList(getActivity(), VCEventList.getInstance().getEventList());

                                    } else {

                                        ((AlertsListAdapter) alertsListAdapter).setList(getActivity(), VCEventList.getInstance().getEventList());

                                    }
                                    break;

                                case 1: // Saved - VCEventList
                                    if (DeviceUtils.isTabletDevice()) {

                                        ((AlertsListAdapterTablet) alertsListAdapter).setList(getActivity(), VCEventList.getInstance().getSavedEvents());

                                    } else {

                                        ((AlertsListAdapter) alertsListAdapter).setList(getActivity(), VCEventList.getInstance().getSavedEvents());

                                    }
                                    break;

                                case 2: // Created - VCEventList
                                    if (DeviceUtils.isTabletDevice()) {

                                        ((AlertsListAdapterTablet) alertsListAdapter).setList(getActivity(), VCEventList.getInstance().getCreatedEvents());

                                    } else {

                                        ((AlertsListAdapter) alertsListAdapter).setList(getActivity(), VCEventList.getInstance().getCreatedEvents());

                                    }
                                    break;

                                case 3: // Date - VCEventList
                                    if (DeviceUtils.isTabletDevice()) {

                                        ((AlertsListAdapterTablet) alertsListAdapter).setList(getActivity(), VCEventList.getInstance().getEventsByDate());

                                    } else {

                                        ((AlertsListAdapter) alertsListAdapter).setList(getActivity(), VCEventList.getInstance().getEventsByDate());

                                    }
                                    break;

                                case 4: // Alert Type - VCEventList
                                    if (DeviceUtils.isTabletDevice()) {

                                        ((AlertsListAdapterTablet) alertsListAdapter).setList(getActivity(), VCEventList.getInstance().getEventsByAlertType());

                                    } else {

                                        ((AlertsListAdapter) alertsListAdapter).setList(getActivity(), VCEventList.getInstance().getEventsByAlertType());

                                    }
                                    break;
                            }

                            // The base class's current count, taken after the swap, decides
                            // whether the list or the empty panel is shown.
                            if (getCurrentEventCount() == 0) {

                                listView.setVisibility(View.GONE);

                                _llNoContentDisplay.setVisibility(View.VISIBLE);

                            } else {

                                listView.setVisibility(View.VISIBLE);

                                _llNoContentDisplay.setVisibility(View.GONE);

                            }

                            // The title is recomputed so its count follows the option just
                            // applied.
                            String strTitle = _getTitleString();

                            setTitle(strTitle);

                        } //alertsListAdapter if

                    } catch (Exception e) {

                        VCLog.error("GUI", "FragmentAlertsList: updateAlertList: run: Exception->" + e.getMessage());

                    }

                }

            });

        } catch (Exception e) {

            VCLog.error("GUI", "FragmentAlertsList: updateAlertList: Exception->" + e.getMessage());

        }

    }

}
