package com.fenvedex.thehome;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cloudstub.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app under Robolectric, as Android would: it starts the stub
 * cloud, launches the manifest's launcher activity, runs the main looper while the app's
 * background work goes on, starts each activity the app asks for, and lets a user type into
 * views and click them by their id names.
 */
public class AppDriver {
    private static CloudServer cloud;
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /** Intents the app started that name no activity of its own (share choosers, ...), oldest first. */
    public final List<Intent> otherIntents = new ArrayList<>();
    /** How many of otherIntents, and which toast, a screen already printed. */
    private int intentsPrinted;
    private android.widget.Toast toastPrinted;

    /** The stub cloud, started once for this process. */
    public static synchronized CloudServer cloud() {
        if (cloud == null) {
            try {
                cloud = new CloudServer(CloudServer.DEFAULT_PORT).start();
            } catch (Exception e) {
                throw new IllegalStateException("stub cloud could not start", e);
            }
        }
        return cloud;
    }

    /**
     * A stub-only request to the stub cloud (README: seeding), e.g.
     * stub("POST", "/stub/camera?customer=me@example.com&name=Porch&status=online"); returns the body.
     */
    public static String stub(String method, String pathAndQuery) {
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                    new java.net.URL(cloud().base() + pathAndQuery.replaceFirst("^/", "").replace(" ", "%20")).openConnection();
            connection.setRequestMethod(method);
            java.io.InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            return in == null ? "" : new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A verified account on the stub cloud, as if created and validated through the app. */
    public static void account(String email, String password) {
        stub("POST", "/stub/account?email=" + email + "&password=" + password + "&first=Ann&last=Lee");
    }

    /** From the start: the sign-in screen, e-mail and password typed in, sign-in pressed. */
    public AppDriver signIn(String email, String password) {
        launch();
        waitFor(com.fenvedex.thehome.ui.ScrLogin.class, 15000);
        type("et_username", email).type("et_password", password).click("btn_log_in");
        waitFor(com.fenvedex.thehome.ui.ScrPerimeterSecurityNew.class, 15000);
        return settle(1500);
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants the app's permissions (the user accepts them) and launches the launcher activity. */
    public Activity launch() {
        cloud();
        // the app's log (android.util.Log, VCLog) goes to the test's output file
        org.robolectric.shadows.ShadowLog.stream = System.out;
        String[] permissions;
        try {
            permissions = app().getPackageManager().getPackageInfo(app().getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(app()).grantPermissions(permissions);
        // the device's own id, which Android sets and Robolectric leaves empty
        android.provider.Settings.Secure.putString(app().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo launcher = app().getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(app(), launcher.activityInfo.name);
        start(main);
        return current();
    }

    @SuppressWarnings("unchecked")
    public void start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                finishStarted(); // Android empties the task first
            }
            started.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity on top that is not finishing. */
    public Activity current() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity activity = started.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Runs the main looper for about the given time while background threads (network, timers)
     * post back to it, and starts each activity the app asked for.
     */
    public AppDriver settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app()).getNextStartedActivity();
            while (next != null) {
                if (next.getComponent() != null) {
                    start(next);
                } else {
                    otherIntents.add(next);
                }
                next = shadowOf(app()).getNextStartedActivity();
            }
            for (ActivityController<? extends Activity> controller : started) {
                Activity activity = controller.get();
                if (activity.isFinishing() && !activity.isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        return this;
    }

    /** Settles until the current activity is of the given class, or fails after the timeout. */
    public Activity waitFor(Class<? extends Activity> type, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            settle(100);
            if (type.isInstance(current())) {
                return current();
            }
        }
        throw new AssertionError("expected " + type.getSimpleName() + " but the screen is:\n" + screen());
    }

    /** The view with this id name on the current screen (or its showing dialog). */
    public View view(String idName) {
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        if (id == 0) {
            throw new AssertionError("no id " + idName);
        }
        Dialog dialog = showingDialog();
        View found = null;
        if (dialog != null && dialog.getWindow() != null) {
            found = dialog.getWindow().getDecorView().findViewById(id);
        }
        if (found == null && current() != null) {
            found = current().getWindow().getDecorView().findViewById(id);
        }
        if (found == null) {
            throw new AssertionError("no view " + idName + " on screen:\n" + screen());
        }
        return found;
    }

    public AppDriver type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
        return this;
    }

    public AppDriver click(String idName) {
        View view = view(idName);
        if (!view.performClick()) {
            throw new AssertionError(idName + " is not clickable");
        }
        return settle(200);
    }

    /** A long press on the view with this id name (a tablet grid's camera cell, ...). */
    public AppDriver longClick(String idName) {
        if (!view(idName).performLongClick()) {
            throw new AssertionError(idName + " takes no long press");
        }
        return settle(200);
    }

    /** The showing dialog's button (DialogInterface.BUTTON_POSITIVE, ...). */
    public AppDriver clickDialog(int which) {
        Dialog dialog = showingDialog();
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        } else if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            throw new AssertionError("no alert dialog showing");
        }
        return settle(200);
    }

    /** The newest dialog that still shows (one dismissed after it leaves it on top), or null. */
    private static Dialog showingDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    public AppDriver back() {
        current().onBackPressed();
        return settle(200);
    }

    /** Each shown view with an id, and its text, of the current screen and of a showing dialog. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity activity = current();
        out.append("screen: ").append(activity == null ? "none" : activity.getClass().getSimpleName()).append('\n');
        if (activity != null) {
            describe(activity.getWindow().getDecorView(), out);
        }
        Dialog dialog = showingDialog();
        if (dialog != null && dialog.getWindow() != null) {
            out.append("dialog:\n");
            describe(dialog.getWindow().getDecorView(), out);
            android.widget.ListView items = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getListView() : null;
            for (int i = 0; items != null && i < items.getCount(); i++) {
                out.append("  item ").append(i).append(": \"").append(items.getItemAtPosition(i)).append("\"\n");
            }
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toastPrinted) {
            toastPrinted = ShadowToast.getLatestToast();
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        for (; intentsPrinted < otherIntents.size(); intentsPrinted++) {
            out.append("opens: ").append(describe(otherIntents.get(intentsPrinted))).append('\n');
        }
        return out.toString();
    }

    /** An intent for another app: action, data and type, and a chooser's intent. */
    private static String describe(Intent intent) {
        Intent chosen = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData())
                + (intent.getType() == null ? "" : " " + intent.getType()) + (chosen == null ? "" : " (" + describe(chosen) + ")");
    }

    private void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            String name;
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                name = String.valueOf(view.getId());
            }
            if (!name.startsWith("action_") && !name.equals("content") && !name.startsWith("decor")
                    && !name.equals("statusBarBackground") && !name.equals("navigationBarBackground")) {
                out.append("  ").append(name);
                if (view instanceof TextView) {
                    TextView text = (TextView) view;
                    out.append(": \"").append(text.getText()).append('"');
                    if (text.getText().length() == 0 && text.getHint() != null) {
                        out.append(" (hint \"").append(text.getHint()).append("\")");
                    }
                    if (text.getError() != null) {
                        out.append(" (error \"").append(text.getError()).append("\")");
                    }
                }
                out.append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }

    // --- list rows and list dialogs (main screen, camera list) ---

    /** The shown row views of a list on screen, in order, each with its views' ids and texts. */
    public List<String> rows(String listIdName) {
        android.widget.AbsListView list = (android.widget.AbsListView) view(listIdName);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            describe(list.getChildAt(i), row);
            rows.add(row.toString());
        }
        return rows;
    }

    /** A tap on the row at this position of a list on screen (it must be shown). */
    public AppDriver clickRow(String listIdName, int position) {
        android.widget.AbsListView list = (android.widget.AbsListView) view(listIdName);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null || !list.performItemClick(row, position, list.getItemIdAtPosition(position))) {
            throw new AssertionError("row " + position + " of " + listIdName + " takes no tap");
        }
        return settle(200);
    }

    /** A long press on the row at this position of a list on screen (it must be shown). */
    public AppDriver longClickRow(String listIdName, int position) {
        android.widget.AbsListView list = (android.widget.AbsListView) view(listIdName);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null || list.getOnItemLongClickListener() == null
                || !list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position))) {
            throw new AssertionError("row " + position + " of " + listIdName + " takes no long press");
        }
        return settle(200);
    }

    /** Picks the item at this index of the showing list dialog (a menu of options). */
    public AppDriver clickDialogItem(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.ListView items = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getListView()
                : dialog instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) dialog).getListView() : null;
        if (items == null || !dialog.isShowing()) {
            throw new AssertionError("no list dialog showing");
        }
        items.performItemClick(items.getChildAt(index), index, items.getItemIdAtPosition(index));
        return settle(200);
    }

    // ---- account jobs (sign in, create account, reset password, sign out): begin ----

    /** Settles until the screen (see screen()) shows the text, or fails after the timeout. */
    public AppDriver waitForText(String text, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!screen().contains(text)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("expected \"" + text + "\" but the screen is:\n" + screen());
            }
            settle(100);
        }
        return this;
    }

    /**
     * Finishes and destroys every started activity, as when the user leaves the app, so that a
     * later test method of the same class starts without their listeners.
     */
    public AppDriver finishAll() {
        finishStarted();
        return settle(300);
    }

    private void finishStarted() {
        for (ActivityController<? extends Activity> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.get().finish();
                controller.pause().stop().destroy();
            }
        }
    }

    // ---- account jobs: end ----

    // ---- camera settings helpers (issue 6) ----

    /** Long-presses row `position` of the list view with this id name (as a finger would). */
    public AppDriver longClickItem(String listIdName, int position) {
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view(listIdName);
        View row = list.getAdapter().getView(position, null, list);
        if (!list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getAdapter().getItemId(position))) {
            throw new AssertionError("row " + position + " of " + listIdName + " took no long press");
        }
        return settle(200);
    }

    /** Drags the seek bar with this id name to `progress`, as a user's finger would. */
    public AppDriver seek(String idName, int progress) {
        android.widget.SeekBar bar = (android.widget.SeekBar) view(idName);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        return settle(200);
    }

    /** Sets the showing time picker dialog to hour:minute and presses its OK button. */
    public AppDriver pickTime(int hour, int minute) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof android.app.TimePickerDialog) || !dialog.isShowing()) {
            throw new AssertionError("no time picker showing:\n" + screen());
        }
        ((android.app.TimePickerDialog) dialog).updateTime(hour, minute);
        return clickDialog(android.content.DialogInterface.BUTTON_POSITIVE);
    }

    /** From the main screen: the Cameras tab, a long press on row `row`, Settings in its menu. */
    public AppDriver openCameraSettings(int row) {
        click("navigation_devices").waitForText("lv_contentsList", 10000);
        return longClickItem("lv_contentsList", row).chooseItem(2).waitForText("tv_camera_name_value", 10000);
    }

    /** As openCameraSettings(row), for the row that shows this camera name. */
    public AppDriver openCameraSettings(String cameraName) {
        click("navigation_devices").waitForText("lv_contentsList", 10000);
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view("lv_contentsList");
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            View item = list.getAdapter().getView(row, null, list);
            TextView name = item.findViewById(app().getResources().getIdentifier("tv_camera_name", "id", app().getPackageName()));
            if (name != null && cameraName.contentEquals(name.getText())) {
                return openCameraSettings(row);
            }
        }
        throw new AssertionError("no camera " + cameraName + " in the list:\n" + screen());
    }

    /** A camera's setting as the stub cloud keeps it (a tag of its details: metadata or configuration). */
    public static String cameraSetting(String cameraId, String tag) {
        return tag(stub("GET", "/stub/camera?id=" + cameraId), tag);
    }

    /** Clicks a toggle button or check box (their click needs no listener, unlike click()). */
    public AppDriver toggle(String idName) {
        ((android.widget.CompoundButton) view(idName)).performClick();
        return settle(200);
    }

    /** The phone is turned to landscape: Android recreates the activity on top, with its fragments. */
    public AppDriver rotate() {
        for (ActivityController<? extends Activity> controller : started) {
            if (controller.get() == current()) {
                RuntimeEnvironment.setQualifiers("+land");
                controller.configurationChange();
                break;
            }
        }
        return settle(500);
    }

    /** The app is closed (each activity destroyed) and started again from its launcher. */
    public Activity relaunch() {
        finishStarted();
        started.clear();
        return launch();
    }

    /** Touches the view with this id name (a finger down and up on it). */
    public AppDriver touch(String idName) {
        return hold(idName, 50);
    }

    /** A finger down on the view with this id name, held while this time passes on the main looper, then lifted. */
    public AppDriver hold(String idName, long millis) {
        View target = view(idName);
        long down = android.os.SystemClock.uptimeMillis();
        target.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        while (android.os.SystemClock.uptimeMillis() < down + millis) {
            settle(50);
        }
        target.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        return settle(200);
    }

    /** Picks entry `index` of the showing list dialog (AlertDialog.Builder.setItems). */
    public AppDriver chooseItem(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof android.app.AlertDialog) || !dialog.isShowing()) {
            throw new AssertionError("no list dialog showing:\n" + screen());
        }
        shadowOf((android.app.AlertDialog) dialog).clickOnItem(index);
        return settle(200);
    }

    // ---- the phone's Wi-Fi and a QR code on screen (add camera, change network) ----

    /** The phone's part: a Wi-Fi scan finds these 2.4 GHz networks. */
    public AppDriver wifiInRange(String... ssids) {
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) app().getSystemService(android.content.Context.WIFI_SERVICE);
        List<android.net.wifi.ScanResult> results = new ArrayList<>();
        for (int i = 0; i < ssids.length; i++) {
            results.add(org.robolectric.shadows.ShadowScanResult.newInstance(ssids[i], "00:11:22:33:44:0" + i, "[WPA2-PSK-CCMP]", -50, 2437));
        }
        shadowOf(wifi).setScanResults(results);
        app().sendBroadcast(new Intent(android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        return settle(500);
    }

    /** The text of the QR code that the image view with this id name shows (a pure code). */
    public String qrText(String idName) throws com.google.zxing.NotFoundException, com.google.zxing.ChecksumException, com.google.zxing.FormatException {
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) view(idName)).getDrawable()).getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(width, height, pixels))), java.util.Map.of(com.google.zxing.DecodeHintType.PURE_BARCODE, true)).getText();
    }

    // ---- cards and push notifications ----

    /** Types into the card dialog's fields: number, expiry (MM/YY) and CVC. */
    public AppDriver typeCard(String number, String expiry, String cvc) {
        ViewGroup widget = (ViewGroup) view("card_input_widget");
        ((TextView) widget.getChildAt(0)).setText(number);
        ((TextView) widget.getChildAt(1)).setText(expiry);
        ((TextView) widget.getChildAt(2)).setText(cvc);
        return this;
    }

    /** The text of the first tag of this name in an XML reply, or null. */
    public static String tag(String xml, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /** The app's process is in the background (the user left it), or with false in the foreground again. */
    public AppDriver background(boolean background) {
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), 1, new String[]{app().getPackageName()});
        process.importance = background ? android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                : android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((android.app.ActivityManager) app().getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(process));
        return this;
    }

    /**
     * Firebase's part, with the app in the background: the app's messaging service gets the message the
     * cloud sends for this event (of the signed-in customer, as the stub cloud keeps it).
     */
    public AppDriver push(String eventId) {
        background(true);
        String endpoint = "vcs/customer/" + com.welriro.videocloudsdk.datamodels.IVCustomer.getInstance().getCustomerId() + "/event/" + eventId;
        String event = stub("GET", endpoint);
        java.util.Map<String, String> data = new java.util.HashMap<>();
        data.put("cameraName", cameraSetting(tag(event, "deviceId"), "deviceName"));
        data.put("eventEndpoint", cloud().base() + endpoint);
        data.put("id", eventId);
        data.put("eventTime", tag(event, "eventDate"));
        data.put("eventType", tag(event, "eventType"));
        Robolectric.buildService(FCMIntentService.class).create().get()
                .onMessageReceived(new com.google.firebase.messaging.RemoteMessage(data));
        return settle(2000);
    }

    /** The posted notifications, oldest first. */
    public List<android.app.Notification> notifications() {
        return shadowOf((android.app.NotificationManager) app().getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The user taps the newest notification: the app is in the foreground again and starts its intent. */
    public AppDriver tapNotification() {
        List<android.app.Notification> all = notifications();
        if (all.isEmpty()) {
            throw new AssertionError("no notification");
        }
        background(false);
        start(shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent());
        return settle(3000);
    }
}
