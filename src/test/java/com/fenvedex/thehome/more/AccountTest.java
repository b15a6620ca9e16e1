/*
 * Checks that the account screen, opened from the More tab, shows the e-mail address and the full
 * name (first and last joined by one space) as set on the stubbed cloud account at sign-in.
 */
package com.fenvedex.thehome.more;

import android.widget.TextView;

import com.fenvedex.thehome.AppDriver;
import com.fenvedex.thehome.ui.FragmentAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fenvedex.thehome.more.MoreSteps.shown;
import static com.fenvedex.thehome.more.MoreSteps.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void accountShowsNameAndEmailFromTheCloud() {
        AppDriver app = MoreSteps.signInToMore("acct1@example.com", "secret1", "Cleo", "Marsh");
        app.click("btn_profile");
        until(app, () -> shown(app) instanceof FragmentAccount, "the account screen");
        // The expected values come from the account created in signInToMore, not from anything
        // typed.
        assertEquals("Cleo Marsh", ((TextView) app.view("tv_name_value")).getText().toString());
        assertEquals("acct1@example.com", ((TextView) app.view("tv_email_value")).getText().toString());
    }
}
