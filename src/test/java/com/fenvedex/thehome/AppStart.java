package com.fenvedex.thehome;

import android.app.Notification;
import android.content.DialogInterface;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;

/**
 * The start command: runs the app in its host, Robolectric, as Android would. The stub cloud
 * starts, then VCApplication and the launcher activity; it prints the screen, lets the splash
 * timer run and prints the next screen. Then it reads a user's actions from standard input, one
 * a line, and prints the screen after each:
 * type ID TEXT, click ID, ok, cancel (the showing dialog's buttons), back, wait SECONDS, show, quit;
 * wifi SSID... (the phone's Wi-Fi scan finds these networks), qr ID (prints the text of the QR
 * code that image view ID shows, as the camera would read it); row LIST N, long LIST N, long ID,
 * item N (of the showing list dialog), pick SPINNER N, seek ID N, toggle ID, time HH MM (the
 * showing time picker), touch ID, hold ID SECONDS, card NUMBER MM/YY CVC, push EVENT_ID (Firebase's
 * message for that event, the app in the background), notification (taps the newest one).
 * -Dqualifiers=xlarge-land (say) starts it on that screen, a tablet's.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver();
        System.out.println("stub cloud on " + AppDriver.cloud().base());
        if (!System.getProperty("qualifiers", "").isEmpty()) {
            RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        }
        app.launch();
        System.out.println(app.screen());
        app.settle(4500);
        System.out.println(app.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split(" ", 3);
            try {
                switch (words[0]) {
                    case "type":
                        app.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "click":
                        app.click(words[1]);
                        break;
                    case "ok":
                        app.clickDialog(DialogInterface.BUTTON_POSITIVE);
                        break;
                    case "cancel":
                        app.clickDialog(DialogInterface.BUTTON_NEGATIVE);
                        break;
                    case "wifi":
                        app.wifiInRange(line.trim().substring(4).trim().split("\\s+"));
                        break;
                    case "qr":
                        System.out.println("qr: " + app.qrText(words[1]));
                        continue;
                    case "row":
                        app.clickRow(words[1], Integer.parseInt(words[2]));
                        break;
                    case "long":
                        if (words.length > 2) {
                            app.longClickRow(words[1], Integer.parseInt(words[2]));
                        } else {
                            app.longClick(words[1]);
                        }
                        break;
                    case "item":
                        app.chooseItem(Integer.parseInt(words[1]));
                        break;
                    case "pick":
                        ((Spinner) app.view(words[1])).setSelection(Integer.parseInt(words[2]), false);
                        break;
                    case "seek":
                        app.seek(words[1], Integer.parseInt(words[2]));
                        break;
                    case "toggle":
                        app.toggle(words[1]);
                        break;
                    case "time":
                        app.pickTime(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                        break;
                    case "touch":
                        app.touch(words[1]);
                        break;
                    case "hold":
                        app.hold(words[1], (long) (Double.parseDouble(words[2]) * 1000));
                        break;
                    case "card":
                        String[] card = line.trim().split("\\s+");
                        app.typeCard(String.join(" ", Arrays.copyOfRange(card, 1, card.length - 2)), card[card.length - 2], card[card.length - 1]);
                        break;
                    case "push":
                        app.push(words[1]);
                        for (Notification n : app.notifications()) {
                            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                                    + n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
                        }
                        continue;
                    case "notification":
                        app.tapNotification();
                        break;
                    case "back":
                        app.back();
                        break;
                    case "wait":
                        app.settle((long) (Double.parseDouble(words[1]) * 1000));
                        break;
                    case "quit":
                        return;
                    case "show":
                    case "":
                        break;
                    default:
                        System.out.println("unknown command: " + words[0]);
                        continue;
                }
                app.settle(1500);
                System.out.println(app.screen());
            } catch (Throwable e) {
                System.out.println("error: " + e.getMessage());
            }
        }
    }
}
