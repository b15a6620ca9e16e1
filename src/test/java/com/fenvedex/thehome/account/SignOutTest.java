/*
 * Signs in, logs out from the More tab after confirming the dialog, and checks that the login
 * screen returns with the e-mail kept, the password empty and no open session on the stub.
 */
package com.fenvedex.thehome.account;

import android.content.DialogInterface;

import com.fenvedex.thehome.AppDriver;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.ui.ScrLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @Test
    public void logOutFromMoreReturnsToLogin() {
        AppDriver.account("out@example.com", "Secret123");
        AppDriver app = new AppDriver().signIn("out@example.com", "Secret123");
        app.click("navigation_more").waitForText("btn_logout", 5000);
        app.click("btn_logout").waitForText(app.app().getString(R.string.msg_confirm_logout), 5000);
        app.clickDialog(DialogInterface.BUTTON_POSITIVE);
        app.waitFor(ScrLogin.class, 10000);
        // the e-mail is offered again, the password is not
        String screen = app.screen();
        assertTrue(screen, screen.contains("et_username: \"out@example.com\"") && screen.contains("et_password: \"\""));
        // The stub account's session count drops back to 0, so the log-out reached the cloud and
        // not only the screen.
        assertTrue(AppDriver.stub("GET", "/stub/account?email=out@example.com").contains("<sessions>0</sessions>"));
    }
}
