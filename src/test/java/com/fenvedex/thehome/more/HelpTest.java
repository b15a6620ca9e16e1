/*
 * Opens help from the More tab and checks that its web view was asked to load the user-guide page.
 * It then checks that the back control returns to the More fragment.
 */
package com.fenvedex.thehome.more;

import android.webkit.WebView;

import com.fenvedex.thehome.AppDriver;
import com.fenvedex.thehome.ui.FragmentHelp;
import com.fenvedex.thehome.ui.FragmentMore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fenvedex.thehome.more.MoreSteps.shown;
import static com.fenvedex.thehome.more.MoreSteps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void helpLoadsTheHelpPageAndBackReturnsToMore() {
        AppDriver app = MoreSteps.signInToMore("help1@example.com", "secret1", "Ann", "Lee");
        app.click("btn_help");
        until(app, () -> shown(app) instanceof FragmentHelp, "the help screen");
        WebView page = (WebView) app.view("wv_help");
        // Robolectric's shadow records the last URL passed to the web view, so this checks the
        // request made, not any page content.
        assertEquals("https://www.vendor.example/support/usersGuide/android", shadowOf(page).getLastLoadedUrl());
        app.click("ll_back");
        until(app, () -> shown(app) instanceof FragmentMore, "the More screen again");
    }
}
