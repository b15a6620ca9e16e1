package com.fenvedex.thehome.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welriro.videocloudsdk.logger.VCLog;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.ui.controller.MainMenuController;

/**
 * Bottom menu of ScrPerimeterSecurity (placed by its layout): a bottom navigation bar with the
 * tabs Home, Cameras, Events and Settings, whose item ids are the ids MainMenuController switches
 * on (ll_home, ll_cameras, ll_alerts, ll_more). A tap goes to the controller as a click on the
 * tab's view; the controller swaps the screen and moves the highlight through setMenuSelectionBg.
 * The Events tab shows the new alerts count the controller sets.
 */
public class FragmentBottomBarMenu extends Fragment
{
    /**
     * The bar of the fragment created last, for the static alerts count.
     */
    private static BottomNavigationView _navigation;
    private static CharSequence _alertsTitle;
    private MainMenuController _controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        BottomNavigationView navigation = new BottomNavigationView(getActivity());
        navigation.inflateMenu(R.menu.menu_bottom_bar);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item)
            {
                // The item view carries the item's id, so the controller sees a tap on that tab.
                _controller.onClick(_navigation.findViewById(item.getItemId()));
                // The highlight moves only when the controller switches the screen.
                return false;
            }
        });
        _navigation = navigation;
        _alertsTitle = navigation.getMenu().findItem(R.id.ll_alerts).getTitle();
        _controller = new MainMenuController(this);
        return navigation;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        _controller.registerListener();
        // The controller starts with no screen and ignores taps until one is shown. A screen the
        // activity already put in the container is kept; otherwise the bar opens Home.
        if (MainMenuController.oldFrag == null)
        {
            Fragment current = getFragmentManager().findFragmentById(R.id.ll_fragments_container);
            if (current == null)
            {
                MainMenuController.updateScreen(VideoCloudMainMenus.MENU_HOME);
            }
            else
            {
                MainMenuController.oldFrag = current;
                setMenuSelectionBg(MainMenuController.getLastSelectedTab(), 0);
            }
        }
    }

    @Override
    public void onStop()
    {
        _controller.unregisterNotifier();
        super.onStop();
    }

    /**
     * Highlights the tab idSelected; the highlight leaves the tab shown before (idLastSelected).
     */
    public void setMenuSelectionBg(int idSelected, int idLastSelected)
    {
        VCLog.debug("GUI", "FragmentBottomBarMenu: setMenuSelectionBg: selected->" + idSelected + " last->" + idLastSelected);
        MenuItem item = _navigation.getMenu().findItem(idSelected);
        if (item != null)
        {
            item.setChecked(true);
        }
    }

    /**
     * Shows the count after the Events title, e.g. " (5)"; "" shows the title alone.
     */
    public static void setNoOfAlerts(String noOfAlerts)
    {
        if (_navigation != null)
        {
            _navigation.getMenu().findItem(R.id.ll_alerts).setTitle(_alertsTitle + noOfAlerts);
        }
    }

    /**
     * Shows or hides the bar; hidden, it gives its space to the screen above it.
     */
    public void toggleBottomMenuVisibility(final boolean visible)
    {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                _navigation.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }
}
