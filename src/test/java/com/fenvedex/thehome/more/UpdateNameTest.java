/*
 * Changes both parts of the name through the update screen and checks the new first and last names
 * on the account screen and on the stub cloud account.
 */
package com.fenvedex.thehome.more;

import android.content.DialogInterface;
import android.widget.TextView;

import com.fenvedex.thehome.AppDriver;
import com.fenvedex.thehome.ui.FragmentAccount;
import com.fenvedex.thehome.ui.FragmentUpdateName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fenvedex.thehome.more.MoreSteps.shown;
import static com.fenvedex.thehome.more.MoreSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpdateNameTest {

    @Test
    public void newNameIsOnTheCloudAndShownOnTheAccountScreen() {
        AppDriver app = MoreSteps.signInToMore("name1@example.com", "secret1", "Ann", "Lee");
        app.click("btn_profile");
        until(app, () -> shown(app) instanceof FragmentAccount, "the account screen");
        app.click("rl_name");
        until(app, () -> shown(app) instanceof FragmentUpdateName, "the update name screen");
        // The editor opens prefilled with the current first name, which is why the rules test has
        // to clear it to get an empty name.
        assertEquals("Ann", ((TextView) app.view("et_newfirstname")).getText().toString());

        // Both names change and the current password is correct, which is enough to enable Update.
        app.type("et_newfirstname", "Berta").type("et_newlastname", "Quinn").type("et_currentpassword", "secret1");
        assertTrue(app.view("btn_update").isEnabled());
        app.click("btn_update");
        MoreSteps.dialog(app, "The name is updated.");
        app.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // After the dialog the editor returns to the account screen by itself. The name there is
        // the two parts joined by one space.
        until(app, () -> shown(app) instanceof FragmentAccount, "the account screen again");

        assertEquals("Berta Quinn", ((TextView) app.view("tv_name_value")).getText().toString());
        assertEquals("Berta", AppDriver.cloud().store.accountByEmail("name1@example.com").firstName);
        assertEquals("Quinn", AppDriver.cloud().store.accountByEmail("name1@example.com").lastName);
    }
}
