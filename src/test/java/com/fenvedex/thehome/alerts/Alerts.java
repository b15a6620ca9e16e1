package com.fenvedex.thehome.alerts;

import com.fenvedex.thehome.AppDriver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** Steps the alerts tests share: seeding an account with two cameras and events, waiting, reading rows. */
final class Alerts {

    private Alerts() {
    }

    /** A verified account (password Secret123!) with the cameras Porch and Garden of these ids. */
    static void seedAccount(String email, String porchId, String gardenId) {
        AppDriver.account(email, "Secret123!");
        AppDriver.stub("POST", "/stub/camera?customer=" + email + "&name=Porch&status=online&id=" + porchId);
        AppDriver.stub("POST", "/stub/camera?customer=" + email + "&name=Garden&status=online&id=" + gardenId);
    }

    /** Adds an event at UTC time yyyy-MM-ddTHH:mm:ssZ to the account created last; returns its id. */
    static String event(String deviceId, String type, String utc) {
        String xml = AppDriver.stub("POST", "/stub/event?deviceId=" + deviceId + "&type=" + type.replace(" ", "%20") + "&time=" + utc);
        return xml.replaceAll("(?s).*<eventId>([^<]*)</eventId>.*", "$1");
    }

    /** The stub cloud's event list of the account with this e-mail (XML), as the cloud holds it. */
    static String cloudEvents(String email) {
        return AppDriver.stub("GET", "/vcs/customer/" + AppDriver.cloud().store.accountByEmail(email).customerId + "/event?count=50");
    }

    /** Ticks the list row's check box of this event. */
    static void select(AppDriver app, String eventId) {
        android.view.View box = app.current().getWindow().getDecorView().findViewWithTag(eventId);
        if (box == null) {
            throw new AssertionError("no row of " + eventId + "; screen:\n" + app.screen());
        }
        box.performClick();
        app.settle(200);
    }

    /** Taps the list row of this event. */
    static void tapRow(AppDriver app, String eventId) {
        android.view.View box = app.current().getWindow().getDecorView().findViewWithTag(eventId);
        android.widget.ListView list = (android.widget.ListView) app.view("lv_contentsList");
        android.view.View row = (android.view.View) box.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        app.settle(300);
    }

    /** Settles until the condition holds, or fails with the screen after the timeout. */
    static void until(AppDriver app, BooleanSupplier condition, long millis, String what) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; screen:\n" + app.screen());
            }
            app.settle(100);
        }
    }

    /** The rows of the shown list, in order: date headers as "# date", events as "camera time". */
    static List<String> rows(AppDriver app) {
        List<String> rows = new ArrayList<>();
        String camera = null;
        for (String line : app.screen().split("\n")) {
            String value = line.replaceAll("^.*?: \"(.*)\"$", "$1");
            if (line.startsWith("  tv_subheader_text:")) {
                rows.add("# " + value);
            } else if (line.startsWith("  tv_camera_name:")) {
                camera = value;
            } else if (line.startsWith("  tv_alert_time:")) {
                rows.add(camera + " " + value);
            }
        }
        return rows;
    }

    /** Clicks the view with this id in the newest showing dialog that has it. */
    static void clickInDialog(AppDriver app, String idName) {
        int id = app.app().getResources().getIdentifier(idName, "id", app.app().getPackageName());
        java.util.List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            android.view.View view = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (view != null) {
                view.performClick();
                app.settle(300);
                return;
            }
        }
        throw new AssertionError("no showing dialog with " + idName + "; screen:\n" + app.screen());
    }

    /**
     * Chooses this position of the filter spinner (0 all, 1 archived, 2 new, 3 by date, 4 by event type), once, as a
     * user's pick does (Robolectric's setSelection(int) would report it twice); waits for the dialog of 3 and 4.
     */
    static void sort(AppDriver app, int position) {
        ((android.widget.Spinner) app.view("sp_sort")).setSelection(position, false);
        if (position >= 3) {
            String button = position == 3 ? "btnOk" : "btn_alert_ok";
            until(app, () -> dialogShows(app, button), 10000, "the filter dialog");
        }
    }

    /** Whether a showing dialog has the view with this id. */
    static boolean dialogShows(AppDriver app, String idName) {
        int id = app.app().getResources().getIdentifier(idName, "id", app.app().getPackageName());
        return org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(id) != null);
    }

    /** In the date dialog: From (or To) opens the date picker, the day is picked and set. */
    static void pickDate(AppDriver app, String button, int year, int month, int day) {
        clickInDialog(app, button);
        until(app, () -> datePicker() != null, 10000, "the date picker");
        android.app.DatePickerDialog picker = datePicker();
        picker.updateDate(year, month - 1, day);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle(200);
    }

    /** The newest showing date picker, or null. */
    private static android.app.DatePickerDialog datePicker() {
        java.util.List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof android.app.DatePickerDialog && dialogs.get(i).isShowing()) {
                return (android.app.DatePickerDialog) dialogs.get(i);
            }
        }
        return null;
    }

    /** The local "h:mm:ss aa" time of a UTC time, as the list shows it. */
    static String localTime(String utc) {
        return local(utc, "h:mm:ss aa");
    }

    /** The local "MM/dd/yyyy" date of a UTC time, as the list's day headers show it. */
    static String localDate(String utc) {
        return local(utc, "MM/dd/yyyy");
    }

    private static String local(String utc, String pattern) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            in.setTimeZone(TimeZone.getTimeZone("UTC"));
            return new SimpleDateFormat(pattern).format(in.parse(utc));
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static String utcNowMinus(long minutes) {
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        out.setTimeZone(TimeZone.getTimeZone("UTC"));
        return out.format(new java.util.Date(System.currentTimeMillis() - minutes * 60000));
    }
}
