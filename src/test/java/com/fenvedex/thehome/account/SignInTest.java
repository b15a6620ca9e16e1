/*
 * Checks sign-in from the login screen with one AppDriver per test, finished after each. refused
 * types both fields, taps log in, waits for the dialog message, dismisses it and asserts that the
 * login screen is still current. It runs for each empty-field case and for a wrong password. The
 * second test signs in and expects the main screen's camera count and one session on the stub.
 */
package com.fenvedex.thehome.account;

import android.content.DialogInterface;

import com.fenvedex.thehome.AppDriver;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.ui.ScrLogin;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Sign in from the login screen. Name order: the rules run while nobody is signed in yet. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SignInTest {
    private final AppDriver app = new AppDriver();

    @After
    public void leave() {
        app.finishAll();
    }

    @Test
    public void emptyFieldsAndWrongPasswordShowTheirMessages() {
        AppDriver.account("rules.in@example.com", "Secret123");
        app.launch();
        app.waitFor(ScrLogin.class, 15000);
        refused("", "Secret123", app.app().getString(R.string.msg_please_enter_emailid));
        refused("rules.in@example.com", "", app.app().getString(R.string.msg_please_enter_password));
        refused("", "", app.app().getString(R.string.msg_please_enter_credentials));
        // the server's reason follows the app's message
        refused("rules.in@example.com", "Wrong999",
                app.app().getString(R.string.msg_login_failed1) + " Invalid e-mail or password");
        // None of the refusals may open a session on the stub account.
        assertTrue(AppDriver.stub("GET", "/stub/account?email=rules.in@example.com").contains("<sessions>0</sessions>"));
    }

    private void refused(String email, String password, String message) {
        app.type("et_username", email).type("et_password", password).click("btn_log_in");
        // The message is matched in the screen dump as message: "..." with its full text, so a
        // longer or shorter message fails.
        app.waitForText("message: \"" + message + "\"", 10000);
        app.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.current() instanceof ScrLogin);
    }

    @Test
    public void signInOpensMainScreenWithTheAccountsCameras() {
        AppDriver.account("sign.in@example.com", "Secret123");
        AppDriver.stub("POST", "/stub/camera?customer=sign.in@example.com&name=Porch&status=online");
        app.signIn("sign.in@example.com", "Secret123");
        // One camera was seeded, so a count of 1 shows that the account's cameras were loaded.
        app.waitForText("tv_cameras_count: \"1\"", 10000);
        assertTrue(AppDriver.stub("GET", "/stub/account?email=sign.in@example.com").contains("<sessions>1</sessions>"));
    }
}
