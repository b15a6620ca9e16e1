/*
 * Checks the launch path: launch() must return the splash activity, which within 10 seconds gives
 * way to the login screen, whose screen dump must show the user name, password and log-in views.
 */
package com.fenvedex.thehome;

import com.fenvedex.thehome.ui.ScrLogin;
import com.fenvedex.thehome.ui.ScrSplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSplashThenSignInScreen() {
        AppDriver app = new AppDriver();
        assertTrue(app.launch() instanceof ScrSplash);
        app.waitFor(ScrLogin.class, 10000);
        String screen = app.screen();
        assertTrue(screen, screen.contains("et_username") && screen.contains("et_password") && screen.contains("btn_log_in"));
    }
}
