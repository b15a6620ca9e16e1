/*
 * Drives the create-account flow through one AppDriver, whose activities are finished after each
 * test. openCreateAccount goes from launch through the login screen to create account, fill types
 * all six fields in one chain, and error reads a field's inline error. The first test walks the
 * field checks, the missing-country dialog and a taken e-mail. The second registers, passes the
 * validation screen with first a wrong and then the mailed code, and changes the name within the
 * same session.
 */
package com.fenvedex.thehome.account;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenvedex.thehome.AppDriver;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.ui.ScrCreateAccount;
import com.fenvedex.thehome.ui.ScrCreateAccountValidation;
import com.fenvedex.thehome.ui.ScrLogin;
import com.fenvedex.thehome.ui.ScrPerimeterSecurityNew;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Create account and its validation code. Name order: the field checks run before anyone is signed in. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CreateAccountTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own driver.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void leave() {
        // Finishing every activity after each test keeps one test's screens from being current in
        // the next.
        app.finishAll();
    }

    private void openCreateAccount() {
        app.launch();
        app.waitFor(ScrLogin.class, 15000);
        app.click("btn_create_account");
        app.waitFor(ScrCreateAccount.class, 5000);
    }

    private void fill(String first, String last, String email, String emailAgain, String password, String passwordAgain) {
        app.type("et_firstname", first).type("et_lastname", last).type("et_email", email)
                .type("et_email_verify", emailAgain).type("et_password", password).type("et_confirm_password", passwordAgain);
    }

    private String error(String idName) {
        CharSequence error = ((EditText) app.view(idName)).getError();
        // Returns null rather than failing when the field shows no error.
        return error == null ? null : error.toString();
    }

    @Test
    public void checksFieldsBeforeRegistering() {
        openCreateAccount();
        // With all six fields empty, one tap shows a message on each of the five checked fields,
        // so the checks cover every field instead of stopping at the first.
        fill("", "", "", "", "", "");
        app.click("btn_done");
        assertEquals("Please enter Firstname", error("et_firstname"));
        assertEquals("Please enter Lastname", error("et_lastname"));
        assertEquals("Please enter Email", error("et_email"));
        assertEquals("Password cannot be empty", error("et_password"));
        assertEquals("Please enter password", error("et_confirm_password"));

        // An address without @ is invalid, and a four-character password trips the length rule.
        fill("Ann", "Lee", "ann.example.com", "ann.example.com", "abcd", "abcd");
        app.click("btn_done");
        assertEquals("Invalid Email", error("et_email"));
        assertEquals("Email do not match", error("et_email_verify"));
        assertEquals("Password length should be greater than 5", error("et_password"));

        fill("Ann", "Lee", "ann@example.com", "anne@example.com", "Secret1", "Secret2");
        app.click("btn_done");
        assertEquals("Email do not match", error("et_email_verify"));
        assertEquals("Password do not match", error("et_confirm_password"));

        // valid fields, but no country chosen
        fill("Ann", "Lee", "ann@example.com", "ann@example.com", "Secret1", "Secret1");
        app.click("btn_done").waitForText(app.app().getString(R.string.msg_unable_to_get_country), 5000);
        app.clickDialog(DialogInterface.BUTTON_POSITIVE);

        // an e-mail that is taken: the server's 409
        AppDriver.account("taken@example.com", "Secret123");
        ((Spinner) app.view("spnr_country")).setSelection(2);
        // A country is now chosen, so registration reaches the server, and the taken e-mail leaves
        // the app on the create-account screen.
        fill("Ann", "Lee", "taken@example.com", "taken@example.com", "Secret1", "Secret1");
        app.click("btn_done").waitForText(app.app().getString(R.string.msg_login_name_not_unique), 10000);
        assertTrue(app.current() instanceof ScrCreateAccount);
    }

    @Test
    public void createAccountThenValidationCodeOpensMainScreen() {
        openCreateAccount();
        ((Spinner) app.view("spnr_country")).setSelection(2);
        fill("Ann", "Lee", "new@example.com", "new@example.com", "Secret1", "Secret1");
        app.click("btn_done");
        app.waitFor(ScrCreateAccountValidation.class, 10000);
        // The stub records the new account as unverified before any code is entered.
        assertTrue(AppDriver.stub("GET", "/stub/account?email=new@example.com").contains("<emailVerified>false</emailVerified>"));

        // Done waits for a new password of 5 to 13 characters, typed twice
        app.type("et_temp_password", "wrong");
        typeFocused("et_password", "abcd");
        typeFocused("et_password_verify", "abcd");
        // Four characters are under the minimum, so Done stays disabled even though both fields
        // agree.
        assertFalse(app.view("btn_done").isEnabled());
        typeFocused("et_password", "Secret12");
        typeFocused("et_password_verify", "Secret12");
        assertTrue(app.view("btn_done").isEnabled());

        // The wrong temporary code typed earlier makes the server refuse the update.
        app.click("btn_done").waitForText(app.app().getString(R.string.msg_temp_password_update_failure), 10000);
        app.clickDialog(DialogInterface.BUTTON_POSITIVE);

        // The real code is read from the stub, which holds the code for this e-mail.
        app.type("et_temp_password", AppDriver.stub("GET", "/stub/code?email=new@example.com"));
        app.click("btn_done");
        // through ScrAutoLogin, which goes on at once with the signed-in customer
        app.waitFor(ScrPerimeterSecurityNew.class, 10000);
        String account = AppDriver.stub("GET", "/stub/account?email=new@example.com");
        // Australia is expected from spinner position 2, and one session means sign-in happened
        // exactly once.
        assertTrue(account, account.contains("<firstName>Ann</firstName>") && account.contains("<country>Australia</country>")
                && account.contains("<emailVerified>true</emailVerified>") && account.contains("<sessions>1</sessions>"));

        // the session goes on: Account information shows the new account, and its name changes with the new password
        app.click("navigation_more").waitForText("btn_profile", 5000);
        app.click("btn_profile").waitForText("tv_email_value: \"new@example.com\"", 10000);
        app.click("rl_name").waitForText("et_newfirstname", 10000);
        app.type("et_newfirstname", "Anna").type("et_currentpassword", "Secret12").click("btn_update");
        app.waitForText("The name is updated.", 10000);
        // The name change must run in the same session: no session-start error may show, and the
        // main screen must stay current.
        assertFalse(app.screen(), app.screen().contains(app.app().getString(R.string.msg_problem_in_starting_session)));
        assertTrue(app.current() instanceof ScrPerimeterSecurityNew);
        // The stub store is checked directly, not only the screen.
        assertEquals("Anna", AppDriver.cloud().store.accountByEmail("new@example.com").firstName);
    }

    /** The validation screen checks only the field that has the focus, as a typing user's. */
    private void typeFocused(String idName, String text) {
        app.view(idName).requestFocus();
        app.type(idName, text);
    }
}
