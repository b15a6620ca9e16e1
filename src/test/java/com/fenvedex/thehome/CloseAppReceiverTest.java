/*
 * Sends CloseAppReceiver an explicit broadcast while the signed-in main screen is showing. It then
 * checks that the main activity is ending, that VCApplication.closeApplication is set and that the
 * splash is now current. The splash then has 15 seconds to lead back to the main screen.
 */
package com.fenvedex.thehome;

import android.content.Intent;

import com.fenvedex.thehome.receivers.CloseAppReceiver;
import com.fenvedex.thehome.ui.ScrPerimeterSecurityNew;
import com.fenvedex.thehome.ui.ScrSplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CloseAppReceiverTest {

    @Test
    public void closeAppBroadcastEndsTheSessionAndRestartsFromTheSplash() {
        AppDriver.account("close@example.com", "secret1");
        AppDriver app = new AppDriver().signIn("close@example.com", "secret1");
        ScrPerimeterSecurityNew main = (ScrPerimeterSecurityNew) app.current();

        app.app().sendBroadcast(new Intent(app.app(), CloseAppReceiver.class));
        app.settle(500);
        // Either state is accepted, since 500 ms after the broadcast the activity may be finishing
        // or already destroyed.
        assertTrue(main.isFinishing() || main.isDestroyed());
        assertTrue(VCApplication.closeApplication);
        assertTrue(app.current() instanceof ScrSplash);
        // the stored customer id leads the splash back to the main screen, over a reloaded session
        app.waitFor(ScrPerimeterSecurityNew.class, 15000);
    }
}
