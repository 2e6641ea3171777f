/*
 * Drives the app's start path in Robolectric with native graphics, so views draw real pixels.
 * MainActivity is set up, overlay drawing is allowed, the start button is clicked, and the service
 * that click started is built from its intent. The overlay view is taken from the shadow window
 * manager and the main looper is advanced in steps while its position is printed. Both windows are
 * then saved as PNG files.
 */
package com.RalraLio.BUDDY;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Starts BUDDY in his host, Robolectric, as a user would: the launcher, the overlay permission,
 * the start button, then the overlay service. Writes target/launcher.png and target/buddy.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowSettings.setCanDrawOverlays(true);
        launcher.get().findViewById(R.id.start).performClick();
        OverlayService service = Robolectric.buildService(OverlayService.class,
                shadowOf(launcher.get().getApplication()).getNextStartedService()).create().get();
        ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        // The last view added to the window manager is taken as the overlay; with none added,
        // get(-1) throws.
        View buddy = wm.getViews().get(wm.getViews().size() - 1);
        // 100 steps of 80 ms advance 8 s of looper time, and i of 25, 50, 75 and 100 print four
        // lines.
        for (int i = 1; i <= 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
            Thread.sleep(10);
            if (i % 25 == 0) {
                System.out.println("BUDDY's window at " + buddy.getX() + "," + buddy.getY() + ", " + buddy.getWidth() + "x" + buddy.getHeight());
            }
        }
        save(launcher.get().getWindow().getDecorView(), "target/launcher.png");
        save(buddy, "target/buddy.png");
    }

    static void save(View view, String file) throws Exception {
        // createBitmap throws on a zero width or height, so a view that was never laid out still
        // gets a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF404040);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
