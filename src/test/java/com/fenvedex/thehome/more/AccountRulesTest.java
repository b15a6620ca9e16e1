/*
 * Opens each of the account screen's three update editors and tries input that the editor itself
 * must reject. It then tries a wrong current password that the stub cloud refuses, checking the
 * button state, the error dialog text and that the stored account keeps its old values. One
 * sign-in serves all three parts. Each part goes back to the account screen with iv_back before
 * the next editor opens.
 */
package com.fenvedex.thehome.more;

import android.content.DialogInterface;

import com.fenvedex.thehome.AppDriver;
import com.fenvedex.thehome.ui.FragmentAccount;
import com.fenvedex.thehome.ui.FragmentUpdateEmail;
import com.fenvedex.thehome.ui.FragmentUpdateName;
import com.fenvedex.thehome.ui.FragmentUpdatePassword;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudstub.Store;

import static com.fenvedex.thehome.more.MoreSteps.shown;
import static com.fenvedex.thehome.more.MoreSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The update screens' own field checks, and the messages of refused changes; nothing changes on the cloud. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void updateScreensRefuseBadInputWithTheCodesMessages() {
        AppDriver app = MoreSteps.signInToMore("rules1@example.com", "secret1", "Ann", "Lee");
        // The account is read from the store once; the asserts after each refusal check its
        // fields, not the screen.
        Store.Account account = AppDriver.cloud().store.accountByEmail("rules1@example.com");
        app.click("btn_profile");
        until(app, () -> shown(app) instanceof FragmentAccount, "the account screen");

        // name: update only for a changed, non-empty name; a wrong password shows the cloud's reason
        app.click("rl_name");
        until(app, () -> shown(app) instanceof FragmentUpdateName, "the update name screen");
        // The password is filled first, so the disabled button below can only come from the empty
        // first name.
        app.type("et_newfirstname", "").type("et_currentpassword", "secret1");
        assertFalse("empty first name", app.view("btn_update").isEnabled());
        app.type("et_newfirstname", "Ann");
        // Typing the stored first name back leaves the name unchanged, which also keeps the button
        // off.
        assertFalse("unchanged name", app.view("btn_update").isEnabled());
        // A changed name with any non-empty password enables the button. Checking the password is
        // left to the cloud, whose reason ends the dialog text.
        app.type("et_newfirstname", "Zed").type("et_currentpassword", "wrong1");
        assertTrue(app.view("btn_update").isEnabled());
        app.click("btn_update");
        assertEquals("Your details could not be updated. The password is not correct",
                MoreSteps.dialog(app, "could not be updated"));
        app.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Ann", account.firstName);
        app.click("iv_back");

        // e-mail: a valid, changed address and a password; a wrong password is refused
        until(app, () -> shown(app) instanceof FragmentAccount, "the account screen");
        app.click("rl_email");
        until(app, () -> shown(app) instanceof FragmentUpdateEmail, "the update e-mail screen");
        // Each of the next steps breaks one rule while the others hold: a malformed address, then
        // the address already on the account, then a new address with no password.
        app.type("et_currentpassword", "secret1").type("et_newemail", "not-an-address");
        assertFalse("invalid e-mail", app.view("btn_update").isEnabled());
        app.type("et_newemail", "rules1@example.com");
        assertFalse("unchanged e-mail", app.view("btn_update").isEnabled());
        app.type("et_currentpassword", "").type("et_newemail", "rules2@example.com");
        assertFalse("no password", app.view("btn_update").isEnabled());
        app.type("et_currentpassword", "wrong1");
        assertTrue(app.view("btn_update").isEnabled());
        app.click("btn_update");
        // A confirmation dialog comes before the request, and the refusal dialog only follows once
        // it is accepted.
        MoreSteps.dialog(app, "Update your e-mail address?");
        app.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("The e-mail address could not be updated.", MoreSteps.dialog(app, "could not be updated"));
        app.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The stored address is still the first one, so the refused request left the account where
        // it was.
        assertEquals("rules1@example.com", account.email);
        app.click("iv_back");

        // password: 5 to 13 characters, typed twice alike, and the right current password
        until(app, () -> shown(app) instanceof FragmentAccount, "the account screen");
        app.click("rl_password");
        until(app, () -> shown(app) instanceof FragmentUpdatePassword, "the update password screen");
        // Only the new-password field is filled here, yet 13 characters already enable the button.
        // So the enabled state here follows the new password's length alone, before the match and
        // current-password checks.
        app.type("et_newpassword", "abcd");
        assertFalse("4 characters", app.view("btn_update").isEnabled());
        app.type("et_newpassword", "abcdefghijklm");
        assertTrue("13 characters", app.view("btn_update").isEnabled());
        app.type("et_newpassword", "abcdefghijklmn");
        assertFalse("14 characters", app.view("btn_update").isEnabled());
        app.type("et_newpassword", "abcde1").type("et_newpassword_verify", "abcde2").type("et_currentpassword", "secret1");
        // The mismatch is caught on the device when Update is pressed, not by the button state,
        // and its dialog names the cause.
        app.click("btn_update");
        assertEquals("The new passwords do not match.", MoreSteps.dialog(app, "do not match"));
        app.clickDialog(DialogInterface.BUTTON_POSITIVE);
        app.type("et_newpassword_verify", "abcde1").type("et_currentpassword", "wrong1");
        app.click("btn_update");
        // With matching new passwords and a wrong current one, the refusal has no reason after the
        // sentence, unlike the name editor's dialog.
        assertEquals("Your details could not be updated.", MoreSteps.dialog(app, "could not be updated"));
        app.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("secret1", account.password);
    }
}
