package com.fenvedex.thehome.main;

import com.fenvedex.thehome.AppDriver;
import com.fenvedex.thehome.ui.ScrPerimeterSecurityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main screen asks the version file that the server settings name: a newer optional version
 * offers Later and the Play Store, a mandatory one only the Play Store, the app's own version nothing. */
@RunWith(RobolectricTestRunner.class)
public class AppVersionTest {

    @Test
    public void newerVersionShowsOptionalOrMandatoryUpdateDialog() {
        AppDriver.account("ver@example.com", "Secret123");
        AppDriver.stub("POST", "/stub/appversion?version=103");
        AppDriver app = new AppDriver().signIn("ver@example.com", "Secret123").settle(1500);
        assertFalse(app.screen(), app.screen().contains("A new version of the app is available."));

        AppDriver.stub("POST", "/stub/appversion?version=104&requirement=optional");
        app.relaunch();
        app.waitFor(ScrPerimeterSecurityNew.class, 15000);
        app.waitForText("A new version of the app is available.", 10000);
        assertTrue(app.screen(), app.screen().contains("\"Later (5 left)\"") && app.screen().contains("\"Play Store\""));

        AppDriver.stub("POST", "/stub/appversion?version=105&requirement=mandatory");
        app.relaunch();
        app.waitFor(ScrPerimeterSecurityNew.class, 15000);
        app.waitForText("A new version of the app is available.", 10000);
        assertTrue(app.screen(), app.screen().contains("\"Play Store\"") && !app.screen().contains("Later ("));
    }
}
