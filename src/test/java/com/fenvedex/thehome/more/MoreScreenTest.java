/*
 * Drives the More tab through one signed-in session. Each entry opens its fragment and Back
 * returns, the hidden advanced settings keep edited values between openings, the phone and e-mail
 * entries start a call and a mail chooser, and sign-out leaves no stored credentials. Each part
 * waits for the More fragment before the next starts. Sign-out has to come last because it leaves
 * the main screen.
 */
package com.fenvedex.thehome.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.fenvedex.thehome.AppDriver;
import com.fenvedex.thehome.ui.FragmentAccount;
import com.fenvedex.thehome.ui.FragmentCardDetails;
import com.fenvedex.thehome.ui.FragmentHelp;
import com.fenvedex.thehome.ui.FragmentMore;
import com.fenvedex.thehome.ui.FragmentSelectCameraForSubscription;
import com.fenvedex.thehome.ui.ScrLogin;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.fenvedex.thehome.more.MoreSteps.shown;
import static com.fenvedex.thehome.more.MoreSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreScreenTest {

    @Test
    public void entriesOpenTheirScreensAndSignOutReturnsToSignIn() {
        AppDriver app = MoreSteps.signInToMore("more1@example.com", "secret1", "Ann", "Lee");
        // Only the prefix is checked, so the assert holds for any version number.
        assertTrue(((TextView) app.view("tv_version")).getText().toString().startsWith("V "));

        // Each pair is a button id and the class name of the fragment that button puts in the
        // content area. Comparing names lets one loop serve all four entries.
        String[][] entries = {{"btn_profile", FragmentAccount.class.getName()},
                {"btn_service_plan", FragmentSelectCameraForSubscription.class.getName()},
                {"btn_billing", FragmentCardDetails.class.getName()},
                {"btn_help", FragmentHelp.class.getName()}};
        for (String[] entry : entries) {
            app.click(entry[0]);
            // The exact class name is compared, so a subclass shown in its place would fail. The
            // null check is there because shown returns null while the container holds no
            // fragment.
            until(app, () -> shown(app) != null && shown(app).getClass().getName().equals(entry[1]), entry[1]);
            // Back pops the entry's fragment, and More must be showing again before the next entry
            // is clicked.
            app.back();
            until(app, () -> shown(app) instanceof FragmentMore, "More again after " + entry[0]);
        }

        // the logo held down opens the advanced settings: a changed partner id, API key and NTP URL
        // are shown again when they are opened next
        app.hold("iv_logo", 5200).type("tv_partner_id_value", "partner-2").type("tv_api_key_value", "key-2")
                .type("tv_ntp_url_value", "ntp.example.com").click("btn_save").clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Switching to Home and back makes the second hold open the settings anew. The values it
        // then shows come from what Save kept, not from the fields just typed into.
        app.click("navigation_home").click("navigation_more");
        until(app, () -> shown(app) instanceof FragmentMore, "More again after the advanced settings");
        app.hold("iv_logo", 5200);
        // The three fields are joined with spaces into one assert, so a failure shows every value
        // at once.
        assertEquals("partner-2 key-2 ntp.example.com", ((TextView) app.view("tv_partner_id_value")).getText() + " "
                + ((TextView) app.view("tv_api_key_value")).getText() + " " + ((TextView) app.view("tv_ntp_url_value")).getText());
        app.click("navigation_home").click("navigation_more");
        until(app, () -> shown(app) instanceof FragmentMore, "More again");

        // phone: pick the support number, the call is placed
        app.click("btn_phone");
        // Waiting for a showing AlertDialog avoids acting on a dialog left over from the save step
        // before the phone list appears.
        MoreSteps.until(app, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), "the phone number list");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Robolectric records started activities instead of running them; choosing the first
        // number leads to the call intent read here.
        Intent call = shadowOf(app.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+1555-010-0100", call.getDataString());

        // e-mail to support: the user picks an e-mail app from a chooser
        app.view("btn_email").performClick();
        // The send intent is wrapped in a chooser, so it is taken from the chooser's EXTRA_INTENT
        // extra.
        Intent chooser = shadowOf(app.app()).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("help@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // sign out: confirm, then the sign-in screen with nothing stored to sign in again
        app.click("btn_logout");
        MoreSteps.dialog(app, "Do you want to log out?");
        app.clickDialog(DialogInterface.BUTTON_POSITIVE);
        app.waitFor(ScrLogin.class, 15000);
        // An empty password field shows that nothing was kept to fill in again.
        assertEquals("", ((TextView) app.view("et_password")).getText().toString());
        // The SDK facade's customer id and password and the stored customer id are all cleared, so
        // neither the in-memory session nor the preferences still hold the signed-out user.
        assertNull(UserManagementFacade.getInstance().getCustomerId());
        assertNull(UserManagementFacade.getInstance().getPassword());
        assertNull(app.app().getSharedPreferences("IVCustomer", Context.MODE_PRIVATE).getString("CUSTOMER_ID", null));
    }
}
