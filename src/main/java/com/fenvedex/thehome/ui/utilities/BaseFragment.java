package com.fenvedex.thehome.ui.utilities;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.ui.ScrPerimeterSecurityNew;

/**
 * Base of the fragments shown in the main screen's fragment container. The activity hands Back to
 * the fragment in the container through onBackPress, and the fragments reach the bottom bar
 * through the helpers here. Outside ScrPerimeterSecurityNew the bar helpers do nothing.
 */
public abstract class BaseFragment extends Fragment
{
    /**
     * Called by the activity when Back is pressed while this fragment is in the container.
     */
    public abstract void onBackPress();

    /**
     * Shows or hides the bottom navigation bar of the main screen.
     *
     * @param show true to show the bar
     */
    public void toggleBottomBarVisibility(boolean show)
    {
        Activity activity = getActivity();
        if (activity instanceof ScrPerimeterSecurityNew)
        {
            ((ScrPerimeterSecurityNew) activity).toggleBottomBarVisibility(show);
        }
    }

    /**
     * Highlights a tab of the bottom bar without switching fragments: the caller has already put
     * the tab's screen in the container. The tab is recorded as shown, so a later tap on it does
     * not reload it.
     *
     * @param itemIndex ScrPerimeterSecurityNew.HOME_ITEM_ID, DEVICE_ITEM_ID, EVENT_ITEM_ID or MORE_ITEM_ID
     */
    public void setSelectedTab(int itemIndex)
    {
        Activity activity = getActivity();
        if (!(activity instanceof ScrPerimeterSecurityNew))
        {
            return;
        }
        int itemId;
        switch (itemIndex)
        {
            case ScrPerimeterSecurityNew.HOME_ITEM_ID:
                itemId = R.id.navigation_home;
                break;
            case ScrPerimeterSecurityNew.DEVICE_ITEM_ID:
                itemId = R.id.navigation_devices;
                break;
            case ScrPerimeterSecurityNew.EVENT_ITEM_ID:
                itemId = R.id.navigation_events;
                break;
            case ScrPerimeterSecurityNew.MORE_ITEM_ID:
                itemId = R.id.navigation_more;
                break;
            default:
                return;
        }
        ScrPerimeterSecurityNew.prevSelectedItemId = itemIndex;
        // Checking the menu item moves the highlight only; setSelectedItemId would run the
        // navigation listener and replace the screen.
        BottomNavigationView navigation = (BottomNavigationView) activity.findViewById(R.id.navigation);
        navigation.getMenu().findItem(itemId).setChecked(true);
    }
}
