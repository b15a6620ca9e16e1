/*
 * Changes the account's e-mail through the update screen with the right password and accepts both
 * dialogs. It then checks that the account screen shows the new address and that the stub cloud
 * holds the account only under the new address, not yet verified.
 */
package com.fenvedex.thehome.more;

import android.content.DialogInterface;
import android.widget.TextView;

import com.fenvedex.thehome.AppDriver;
import com.fenvedex.thehome.ui.FragmentAccount;
import com.fenvedex.thehome.ui.FragmentUpdateEmail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fenvedex.thehome.more.MoreSteps.shown;
import static com.fenvedex.thehome.more.MoreSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UpdateEmailTest {

    @Test
    public void newEmailIsOnTheCloudAndShownOnTheAccountScreen() {
        AppDriver app = MoreSteps.signInToMore("mail1@example.com", "secret1", "Ann", "Lee");
        app.click("btn_profile");
        until(app, () -> shown(app) instanceof FragmentAccount, "the account screen");
        app.click("rl_email");
        until(app, () -> shown(app) instanceof FragmentUpdateEmail, "the update e-mail screen");

        // The address differs from the stored one and the password is correct, so the button is
        // enabled and the cloud accepts the change.
        app.type("et_newemail", "mail1.new@example.com").type("et_currentpassword", "secret1").click("btn_update");
        MoreSteps.dialog(app, "Update your e-mail address?");
        app.clickDialog(DialogInterface.BUTTON_POSITIVE);
        MoreSteps.dialog(app, "The e-mail address is updated.");
        app.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The editor closes itself after the success dialog, back to the account screen.
        until(app, () -> shown(app) instanceof FragmentAccount, "the account screen again");

        // The field is polled with until, so the check passes even if the new value is set some
        // time after the fragment appears.
        until(app, () -> ((TextView) app.view("tv_email_value")).getText().toString().equals("mail1.new@example.com"),
                "the new e-mail on the account screen");
        // No account is left under the old address and one exists under the new one, so the change
        // moved the account rather than adding a second.
        assertNull(AppDriver.cloud().store.accountByEmail("mail1@example.com"));
        assertNotNull(AppDriver.cloud().store.accountByEmail("mail1.new@example.com"));
        // An account whose address changed starts unverified.
        assertFalse(AppDriver.cloud().store.accountByEmail("mail1.new@example.com").emailVerified);
    }
}
