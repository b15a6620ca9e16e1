package com.fenvedex.thehome.account;

import android.app.Activity;
import android.content.Intent;

import com.fenvedex.thehome.AppDriver;
import com.fenvedex.thehome.receivers.CloseAppReceiver;
import com.fenvedex.thehome.ui.ScrPerimeterSecurityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AutoSignInTest {

    /**
     * The app's close (CloseAppReceiver) suspends the session and starts the app again: with the
     * stored customer and session it goes straight to the main screen, which reloads the session.
     */
    @Test
    public void secondStartGoesStraightToMainScreen() {
        AppDriver.account("auto@example.com", "Secret123");
        AppDriver.stub("POST", "/stub/camera?customer=auto@example.com&name=Porch&status=online");
        AppDriver app = new AppDriver().signIn("auto@example.com", "Secret123");
        Activity first = app.waitForText("tv_cameras_count: \"1\"", 10000).current();
        // a camera added meanwhile shows only if the main screen reaches the cloud again
        AppDriver.stub("POST", "/stub/camera?customer=auto@example.com&name=Garden&status=online");

        app.app().sendBroadcast(new Intent(app.app(), CloseAppReceiver.class));
        Activity second = app.settle(500).waitFor(ScrPerimeterSecurityNew.class, 15000);
        assertNotSame(first, second);
        app.waitForText("tv_cameras_count: \"2\"", 15000);
        String screen = app.screen();
        assertTrue(screen, !screen.contains("et_password"));
        // the same session goes on: no second sign-in
        assertTrue(AppDriver.stub("GET", "/stub/account?email=auto@example.com").contains("<sessions>1</sessions>"));
    }
}
