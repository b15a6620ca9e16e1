package com.fenvedex.thehome.more;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvedex.thehome.AppDriver;
import com.fenvedex.thehome.R;
import com.fenvedex.thehome.ui.FragmentMore;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Steps the More-tab tests share: open the tab, wait for a screen or a dialog. */
class MoreSteps {

    /** Signed in as a new verified account named first/last; the More tab open. */
    static AppDriver signInToMore(String email, String password, String first, String last) {
        AppDriver.stub("POST", "/stub/account?email=" + email + "&password=" + password + "&first=" + first + "&last=" + last);
        AppDriver app = new AppDriver().signIn(email, password);
        app.click("navigation_more");
        until(app, () -> shown(app) instanceof FragmentMore, "the More screen");
        return app;
    }

    /** The fragment in the main screen's content area. */
    static Fragment shown(AppDriver app) {
        return ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.ll_fragments_container);
    }

    static void until(AppDriver app, BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("expected " + what + " but the screen is:\n" + app.screen());
            }
            app.settle(100);
        }
    }

    /** Waits for a showing dialog whose message holds this text; returns its message. */
    static String dialog(AppDriver app, String text) {
        until(app, () -> message(app).contains(text), "a dialog with \"" + text + "\"");
        return message(app);
    }

    private static String message(AppDriver app) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        android.view.View message = dialog.findViewById(android.R.id.message);
        return message instanceof TextView ? ((TextView) message).getText().toString() : "";
    }
}
