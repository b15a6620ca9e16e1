/*
 * Opens a camera's live view, waits for the P2P layer to accept audio, and holds the push-to-talk
 * button for about a second. The talk frame must show only while the button is held. The P2P log
 * must then record at least four audio sends with result 0. A stop broadcast to StopPTTReceiver
 * must then end audio for the camera, after which a new press gives the failure toast. The
 * Microphone shadow, set through @Config, gives the app's recorder real frames to send in place of
 * an empty file.
 */
package com.fenvedex.thehome.video;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenvedex.thehome.AppDriver;
import com.fenvedex.thehome.receivers.StopPTTReceiver;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushToTalkTest.Microphone.class)
public class PushToTalkTest {
    private static final String CAMERA = "CAMPTT1";

    @Test
    public void pressSendsAudioFramesReleaseAndStopBroadcastEndIt() {
        AppDriver.account("talk@example.com", "Secret123");
        AppDriver.stub("POST", "/stub/camera?customer=talk@example.com&name=Door&status=online&id=" + CAMERA);
        AppDriver app = new AppDriver().signIn("talk@example.com", "Secret123");
        app.click("navigation_devices").waitForText("tv_camera_name: \"Door\"", 10000);
        app.clickRow("lv_contentsList", 0).waitForText("tv_live: \"Live\"", 15000);
        // Polls up to 50 times, about 100 ms apart (roughly 5 s), and carries on even if audio
        // never becomes ready; the later assertions then fail instead.
        for (int i = 0; i < 50 && !P2PManagementFacade.getInstance().canSendAudioData(CAMERA); i++) {
            app.settle(100);
        }

        touch(app, MotionEvent.ACTION_DOWN);
        // the talk frame (border and corner with the blinking talk icon) shows while pressed
        assertTrue(app.screen(), app.screen().contains("view_border"));
        app.settle(1000);
        // The press lasts about 1.2 s in all: 200 ms in touch(), the 1000 ms settle, then release.
        touch(app, MotionEvent.ACTION_UP);
        app.settle(500);
        assertFalse(app.screen(), app.screen().contains("view_border") || app.screen().contains("iv_ptt_icon"));
        // the three spoken frames and the closing STOPPTT# frame reached the camera's session
        long sent = ShadowLog.getLogsForTag("P2P").stream()
                .filter(log -> log.msg.startsWith("P2PSession: sendAudioData: cameraId->" + CAMERA) && log.msg.endsWith("ret->0"))
                .count();
        // At least four, not exactly four, so extra successful sends still pass.
        assertTrue("frames sent: " + sent, sent >= 4);

        // The camera id travels as the cameraId extra, which tells the receiver whose session to
        // stop.
        app.app().sendBroadcast(new Intent(app.app(), StopPTTReceiver.class).putExtra("cameraId", CAMERA));
        app.settle(500);
        assertFalse(P2PManagementFacade.getInstance().canSendAudioData(CAMERA));
        touch(app, MotionEvent.ACTION_DOWN);
        // Pressing again after the stop must give the failure toast, not a new talk session.
        app.waitForText("toast: Push-to-talk failed.", 5000);
    }

    /**
     * Sends one touch event to the push-to-talk button and then lets the app run for 200 ms. Down
     * time and event time are both now, at position (1, 1) with no meta state.
     */
    private static void touch(AppDriver app, int action) {
        long now = SystemClock.uptimeMillis();
        app.view("iv_push_to_talk").dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
        app.settle(200);
    }

    /**
     * The device's part: a recorder that, once started, has written three AAC ADTS frames
     * (7-byte header, 13 bytes of silence) to its output file.
     */
    @Implements(android.media.MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Runs the shadow's own start first and then appends three frames to the output file the
         * app set; if the write fails, the IOException becomes an IllegalStateException, which
         * ends the test.
         */
        @Implementation
        @Override
        protected void start() {
            super.start();
            // The length of each frame, header included, is 20 bytes: 7 header bytes and 13 zero
            // bytes, as 20 - 7 on the write below gives.
            int size = 20;
            // Opened in append mode, so anything already in the file is kept ahead of the frames.
            try (FileOutputStream out = new FileOutputStream(getOutputPath(), true)) {
                for (int i = 0; i < 3; i++) {
                    // The shifts spread size across the fourth to sixth header bytes, so changing
                    // size keeps each header in step with the bytes written after it.
                    out.write(new byte[] {(byte) 0xFF, (byte) 0xF1, 0x4C, (byte) ((size >> 11) & 3),
                            (byte) (size >> 3), (byte) (((size & 7) << 5) | 0x1F), (byte) 0xFC});
                    out.write(new byte[size - 7]);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
