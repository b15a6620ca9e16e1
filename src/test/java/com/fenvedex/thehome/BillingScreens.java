package com.fenvedex.thehome;

import android.view.View;
import android.view.ViewGroup;

import com.welriro.videocloudsdk.datamodels.IVCustomer;

/** Steps the subscription, card and billing tests share. */
class BillingScreens {

    /** The view with this id name whose tag equals the given tag, on the current screen. */
    static View tagged(AppDriver app, String idName, Object tag) {
        int id = app.app().getResources().getIdentifier(idName, "id", app.app().getPackageName());
        View found = find(app.current().getWindow().getDecorView(), id, tag);
        if (found == null) {
            throw new AssertionError("no " + idName + " tagged " + tag + " on screen:\n" + app.screen());
        }
        return found;
    }

    private static View find(View view, int id, Object tag) {
        if (view.getId() == id && tag.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static AppDriver clickTagged(AppDriver app, String idName, Object tag) {
        if (!tagged(app, idName, tag).performClick()) {
            throw new AssertionError(idName + " tagged " + tag + " is not clickable");
        }
        return app.settle(200);
    }

    /** Settles until the screen (with its dialog and toast) shows the text, or fails. */
    static String waitForText(AppDriver app, String text, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        String screen;
        do {
            app.settle(100);
            screen = app.screen();
            if (screen.contains(text)) {
                return screen;
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("expected \"" + text + "\" on screen:\n" + screen);
    }

    /** From the main screen: More, Service plan, then the camera's cell. */
    static AppDriver openPlans(AppDriver app, String cameraId) {
        app.click("navigation_more").click("btn_service_plan");
        waitForText(app, "tv_subscription_level", 10000);
        int left = app.app().getResources().getIdentifier("ll_select_camera_item_left", "id", app.app().getPackageName());
        View cell = find(app.current().getWindow().getDecorView(), left, cameraId);
        clickTagged(app, cell != null ? "ll_select_camera_item_left" : "ll_select_camera_item_middle", cameraId);
        waitForText(app, "tv_current_plan", 10000);
        return app;
    }

    /** The stub cloud's card list of the signed-in customer (JSON). */
    static String cardsOnStub() {
        return AppDriver.stub("GET", "/portal/api/customer/" + IVCustomer.getInstance().getCustomerId() + "/card");
    }

    /** The stub cloud's subscription of the camera (XML). */
    static String planOnStub(String cameraId) {
        return AppDriver.stub("GET", "/vcs/customer/" + IVCustomer.getInstance().getCustomerId() + "/device/"
                + cameraId + "/subscription");
    }
}
