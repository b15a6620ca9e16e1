/*
 * Changes the password from the account screen, then shows the change took in two ways: a name
 * update with the new password, and a sign-in that refuses the old password and accepts the new
 * one. logOut and signIn are the shared steps; each waits for its target screen, and signIn also
 * lets the main screen settle before the next click. One app instance runs from start to end.
 */
package com.fenvedex.thehome.more;

import android.content.DialogInterface;

import com.fenvedex.thehome.AppDriver;
import com.fenvedex.thehome.ui.FragmentAccount;
import com.fenvedex.thehome.ui.FragmentMore;
import com.fenvedex.thehome.ui.FragmentUpdateName;
import com.fenvedex.thehome.ui.FragmentUpdatePassword;
import com.fenvedex.thehome.ui.ScrLogin;
import com.fenvedex.thehome.ui.ScrPerimeterSecurityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fenvedex.thehome.more.MoreSteps.shown;
import static com.fenvedex.thehome.more.MoreSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordTest {

    @Test
    public void newPasswordSignsInAndTheOldOneNoLonger() {
        AppDriver app = MoreSteps.signInToMore("pass1@example.com", "secret1", "Ann", "Lee");
        // a sign-out and sign-in first: the main screen that the sign-out ended no longer handles session events
        logOut(app);
        // signIn waits 1500 ms after the main screen appears, giving it time before
        // navigation_more is clicked.
        signIn(app, "secret1");
        app.click("navigation_more");
        until(app, () -> shown(app) instanceof FragmentMore, "the More screen");
        app.click("btn_profile");
        until(app, () -> shown(app) instanceof FragmentAccount, "the account screen");
        app.click("rl_password");
        until(app, () -> shown(app) instanceof FragmentUpdatePassword, "the update password screen");

        app.type("et_newpassword", "better22").type("et_newpassword_verify", "better22").type("et_currentpassword", "secret1");
        assertTrue(app.view("btn_update").isEnabled());
        app.click("btn_update");
        MoreSteps.dialog(app, "The password is updated.");
        app.clickDialog(DialogInterface.BUTTON_POSITIVE);
        until(app, () -> shown(app) instanceof FragmentAccount, "the account screen again");
        // The cloud holds the new password as soon as the success dialog is closed.
        assertEquals("better22", AppDriver.cloud().store.accountByEmail("pass1@example.com").password);

        // the app signed in again with the new password: the name changes with it
        app.click("rl_name");
        until(app, () -> shown(app) instanceof FragmentUpdateName, "the update name screen");
        // The current password typed here is the new one; the update going through shows the
        // session still works after the change.
        app.type("et_newlastname", "Moss").type("et_currentpassword", "better22").click("btn_update");
        MoreSteps.dialog(app, "The name is updated.");
        app.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Moss", AppDriver.cloud().store.accountByEmail("pass1@example.com").lastName);

        // then the old password is refused and the new one signs in
        app.back();
        until(app, () -> shown(app) instanceof FragmentMore, "the More screen");
        logOut(app);
        app.type("et_username", "pass1@example.com").type("et_password", "secret1").click("btn_log_in");
        // The old password brings an error dialog, and the app stays on the sign-in screen.
        MoreSteps.dialog(app, "Invalid e-mail or password");
        assertTrue(app.current() instanceof ScrLogin);
        app.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // signIn waits for the main screen, so reaching it with the new password is the final
        // check.
        signIn(app, "better22");
    }

    /**
     * Accepts the log-out dialog and waits up to 15 seconds for the sign-in screen.
     */
    private static void logOut(AppDriver app) {
        app.click("btn_logout");
        MoreSteps.dialog(app, "Do you want to log out?");
        app.clickDialog(DialogInterface.BUTTON_POSITIVE);
        app.waitFor(ScrLogin.class, 15000);
    }

    /**
     * Always signs in as this test's one account; only the password varies.
     */
    private static void signIn(AppDriver app, String password) {
        app.type("et_username", "pass1@example.com").type("et_password", password).click("btn_log_in");
        app.waitFor(ScrPerimeterSecurityNew.class, 15000);
        app.settle(1500);
    }
}
