package com.fenvedex.thehome.main;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenvedex.thehome.AppDriver;
import com.fenvedex.thehome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Camera list: an empty account shows the empty state; cameras added on the server meanwhile
 * show on reopening the list, with their names, online state and preview images, and one added
 * after that on pulling the list down.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class CameraListTest {

    @Test
    public void emptyAccountThenCamerasAddedMeanwhileShowOnReopen() {
        AppDriver.account("list@example.com", "Secret123");
        AppDriver app = new AppDriver().signIn("list@example.com", "Secret123");
        app.waitForText("tv_cameras_count: \"0\"", 10000);

        app.click("navigation_devices").waitForText("tv_title: \"Cameras (0)\"", 10000);
        app.settle(1000);
        assertEquals(View.GONE, app.view("lv_contentsList").getVisibility());
        assertEquals(View.VISIBLE, app.view("ll_no_contents_to_display").getVisibility());

        AppDriver.stub("POST", "/stub/camera?customer=list@example.com&name=Porch&status=online");
        AppDriver.stub("POST", "/stub/camera?customer=list@example.com&name=Garden&status=offline");
        app.click("navigation_home").waitForText("tv_cameras_count: \"2\"", 10000);
        assertTrue(app.screen(), app.screen().contains("tv_offline_cameras_count: \"1\""));
        app.click("navigation_devices").waitForText("tv_title: \"Cameras (2)\"", 10000);
        app.waitForText("tv_camera_name: \"Garden\"", 10000);

        List<String> rows = app.rows("lv_contentsList");
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("tv_camera_name: \"Porch\"") && !rows.get(0).contains("tv_offline"));
        assertTrue(rows.get(1), rows.get(1).contains("tv_camera_name: \"Garden\"") && rows.get(1).contains("tv_offline: \"camera is offline\""));

        // the preview images come from the cloud (the stub draws 160x90 pictures)
        ListView list = (ListView) app.view("lv_contentsList");
        for (int i = 0; i < 2; i++) {
            ImageView preview = list.getChildAt(i).findViewById(R.id.iv_camera_surface);
            long end = System.currentTimeMillis() + 10000;
            while (width(preview.getDrawable()) != 160 && System.currentTimeMillis() < end) {
                app.settle(200);
            }
            assertEquals("preview of row " + i, 160, width(preview.getDrawable()));
        }

        // pull to refresh: a drag down held at the top of the list reloads it
        AppDriver.stub("POST", "/stub/camera?customer=list@example.com&name=Attic&status=online");
        pullDownAndHold(app, list);
        app.waitForText("tv_title: \"Cameras (3)\"", 10000).waitForText("tv_camera_name: \"Attic\"", 10000);
    }

    /** A finger on the list's top row drags it down and stays there (the list waits 2 s), then lifts. */
    private static void pullDownAndHold(AppDriver app, ListView list) {
        long down = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 250; y += 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        app.settle(2500);
        list.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 250, 0));
    }

    private static int width(Drawable drawable) {
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        return bitmap == null ? -1 : bitmap.getWidth();
    }
}
