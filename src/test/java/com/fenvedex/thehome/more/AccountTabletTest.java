/*
 * Checks on a large landscape configuration that the tablet account fragment shows the stored name
 * and address. It then edits the last name on that same fragment and checks that both the cloud
 * account and the shown name change without leaving the screen.
 */
package com.fenvedex.thehome.more;

import android.content.DialogInterface;
import android.widget.TextView;

import com.fenvedex.thehome.AppDriver;
import com.fenvedex.thehome.ui.FragmentAccountTablet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.fenvedex.thehome.more.MoreSteps.shown;
import static com.fenvedex.thehome.more.MoreSteps.until;
import static org.junit.Assert.assertEquals;

/** On a tablet the account screen holds the name editor beside the values. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class AccountTabletTest {

    @Test
    public void tabletAccountShowsNameAndEmailAndTheChangedName() {
        AppDriver app = MoreSteps.signInToMore("tab1@example.com", "secret1", "Dora", "Hale");
        app.click("btn_profile");
        until(app, () -> shown(app) instanceof FragmentAccountTablet, "the tablet account screen");
        assertEquals("Dora Hale", ((TextView) app.view("tv_name_value")).getText().toString());
        assertEquals("tab1@example.com", ((TextView) app.view("tv_email_value")).getText().toString());

        // No editor screen is opened first: the last-name and current-password fields sit on the
        // tablet account fragment itself.
        app.type("et_newlastname", "Stone").type("et_currentpassword", "secret1").click("btn_update");
        MoreSteps.dialog(app, "The name is updated.");
        app.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The shown name is read right after the dialog closes, so the fragment refreshes its
        // value as part of the update.
        assertEquals("Dora Stone", ((TextView) app.view("tv_name_value")).getText().toString());
        assertEquals("Stone", AppDriver.cloud().store.accountByEmail("tab1@example.com").lastName);
    }
}
