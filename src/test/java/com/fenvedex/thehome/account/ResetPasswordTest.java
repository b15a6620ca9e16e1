/*
 * Drives forgot-password from the login screen: openReset launches, opens the reset screen and
 * types the e-mail. One test checks that Done waits for a full address and that an unknown account
 * and a wrong mailed code are refused. The other completes the reset with the code read from the
 * stub. stubSignIn and post check the outcome against the stub cloud over HTTP, outside the app.
 */
package com.fenvedex.thehome.account;

import android.content.DialogInterface;

import com.fenvedex.thehome.AppDriver;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.ui.ScrLogin;
import com.fenvedex.thehome.ui.ScrPerimeterSecurityNew;
import com.fenvedex.thehome.ui.ScrResetPassword;
import com.fenvedex.thehome.ui.ScrResetPasswordValidation;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Reset password and its validation. Name order: the refusals run before anyone is signed in. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ResetPasswordTest {
    private final AppDriver app = new AppDriver();

    @After
    public void leave() {
        app.finishAll();
    }

    private void openReset(String email) {
        app.launch();
        app.waitFor(ScrLogin.class, 15000);
        app.click("btn_forgot_password");
        app.waitFor(ScrResetPassword.class, 5000);
        app.type("et_emailid", email);
    }

    @Test
    public void refusesBadEmailUnknownAccountAndWrongCode() {
        // "someone@" has no domain, so Done stays disabled until a full address is typed.
        openReset("someone@");
        assertFalse(app.view("btn_done").isEnabled());
        app.type("et_emailid", "nobody@example.com");
        assertTrue(app.view("btn_done").isEnabled());
        // The dialog text is the app's message followed by the server's reason.
        app.click("btn_done").waitForText(app.app().getString(R.string.msg_auth_failed) + " No account with this e-mail", 10000);
        app.clickDialog(DialogInterface.BUTTON_POSITIVE);

        AppDriver.account("reset.rules@example.com", "Secret123");
        app.type("et_emailid", "reset.rules@example.com").click("btn_done");
        app.waitFor(ScrResetPasswordValidation.class, 10000);
        // Mismatched new passwords keep Done disabled; once they match it enables, so the wrong
        // code can be refused only by the server.
        app.type("et_temp_password", "wrong").type("et_password", "NewPass1").type("et_password_verify", "NewPass2");
        assertFalse(app.view("btn_done").isEnabled());
        app.type("et_password_verify", "NewPass1");
        assertTrue(app.view("btn_done").isEnabled());
        app.click("btn_done").waitForText(app.app().getString(R.string.msg_temp_password_update_failure)
                + " Invalid e-mail or password", 10000);
        // The refused reset keeps the old password, so NewPass1 must not sign in.
        assertEquals("refused", stubSignIn("reset.rules@example.com", "NewPass1"));
    }

    @Test
    public void resetWithMailedCodeSetsNewPassword() {
        AppDriver.account("reset@example.com", "Secret123");
        openReset("reset@example.com");
        app.click("btn_done");
        app.waitFor(ScrResetPasswordValidation.class, 10000);
        app.type("et_temp_password", AppDriver.stub("GET", "/stub/code?email=reset@example.com"))
                .type("et_password", "NewPass1").type("et_password_verify", "NewPass1");
        app.click("btn_done");
        app.waitFor(ScrPerimeterSecurityNew.class, 15000);
        assertEquals("signed in", stubSignIn("reset@example.com", "NewPass1"));
        // The old password must stop working once it is replaced.
        assertEquals("refused", stubSignIn("reset@example.com", "Secret123"));
    }

    /** Signs in on the stub cloud as the SDK does (new session, then login); tells the outcome. */
    private static String stubSignIn(String email, String password) {
        try {
            String session = post("vcs/session", null, "");
            // The regex keeps only the text between the sessionKey tags; if the reply has none,
            // replaceAll leaves the whole reply as the key.
            String key = session.replaceAll("(?s).*<sessionKey>(.*)</sessionKey>.*", "$1");
            post("vcs/login", key, "<session><emailId>" + email + "</emailId><password>" + password + "</password></session>");
            // Reached only when both posts returned a body; any IOException counts as refused.
            return "signed in";
        } catch (IOException e) {
            return "refused";
        }
    }

    private static String post(String path, String sessionKey, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppDriver.cloud().base() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (sessionKey != null) {
            // Only the login post carries a session key; the session post passes null and sends no
            // header.
            connection.setRequestProperty("sessionKey", sessionKey);
        }
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // Reading the input stream sends the request, and HttpURLConnection throws IOException on
        // an error status, which stubSignIn counts as a refusal.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
