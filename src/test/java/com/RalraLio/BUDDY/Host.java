/*
 * Drives BUDDY under Robolectric. start() clicks MainActivity's start button with the overlay
 * permission faked, builds OverlayService from the intent it recorded, and runs the main looper
 * until SOV's COMPLETE flag is true. run, settle and until advance the looper clock in 40 ms steps
 * with short real sleeps so background threads also progress. touch, tap, openMenu and choose send
 * input to the SOV. get, set and call reach private members by name through reflection.
 */
package com.RalraLio.BUDDY;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

/** Test helpers: starts BUDDY the way the launcher does, drives the main looper, reads fields. */
final class Host {
    private Host() {
    }

    static android.content.SharedPreferences prefs() {
        // This is the same default preferences file the app reads, so tests use it to seed or
        // check its keys.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Launcher -> start button -> the OverlayService it asked for; runs until the menu is built. */
    static ServiceController<OverlayService> start() {
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        // START reads canDrawOverlays at click time, so setting it after setup and before the
        // click is enough.
        ShadowSettings.setCanDrawOverlays(true);
        launcher.get().findViewById(R.id.start).performClick();
        Intent started = shadowOf(launcher.get().getApplication()).getNextStartedService();
        ServiceController<OverlayService> service = Robolectric.buildService(OverlayService.class, started).create();
        // The loop is capped at 200 × 80 ms = 16 s of looper time. If COMPLETE never turns true it
        // simply ends without failing. Unboxing the read value means the field must not hold null.
        for (int i = 0; i < 200 && !(Boolean) get(sov(service), "COMPLETE"); i++) {
            run(80);
        }
        run(400);
        return service;
    }

    static SOV sov(ServiceController<OverlayService> service) {
        return get(service.get(), "sov");
    }

    static Buddy buddy(SOV sov) {
        return get(sov, "Buddy");
    }

    /** Lets the main looper run for ms of its clock, giving the app's own threads time too. */
    static void run(long ms) {
        // Steps are whole 40 ms slices: ms = 100 runs t = 0, 40, 80, which is 120 ms; ms = 0 runs
        // nothing.
        for (long t = 0; t < ms; t += 40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            try {
                // The looper clock jumps ahead of real time, so this 2 ms real sleep per step
                // gives other threads a chance to run.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Gives the screens' own list threads a second of real time, the main looper running. */
    static void settle() {
        // 40 rounds of 40 ms looper time with about 27 ms of real sleep each, roughly one second
        // of real time.
        for (int i = 0; i < 40; i++) {
            run(40);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs frames until BUDDY is in the given state, or fails after ms. */
    static void until(SOV sov, String state, long ms) {
        // The state is checked before each step; the assertion after the loop reports the last
        // state if it was never reached.
        for (long t = 0; t < ms && !buddy(sov).GetState().equals(state); t += 40) {
            run(40);
        }
        org.junit.Assert.assertEquals(state, buddy(sov).GetState());
    }

    /** Whether any pixel of BUDDY's current image passes the test. */
    static boolean hasPixel(Buddy buddy, java.util.function.IntPredicate test) {
        // Scans row by row and stops at the first matching pixel; a miss costs width × height
        // tests.
        android.graphics.Bitmap b = buddy.getBitmap();
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (test.test(b.getPixel(x, y))) {
                    return true;
                }
            }
        }
        return false;
    }

    static void touch(SOV sov, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Builds a single-pointer event whose down time equals its event time, at view coordinates
        // x, y with meta state 0, and dispatches it straight to the view rather than through a
        // window.
        sov.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void tap(SOV sov) {
        touch(sov, MotionEvent.ACTION_DOWN, 5, 5);
        touch(sov, MotionEvent.ACTION_UP, 5, 5);
    }

    /** A double tap in the middle of the screen opens the menu. */
    static void openMenu(SOV sov) {
        // Placing Buddy at countx 50 and running 200 ms lets the position apply before the taps.
        buddy(sov).countx = 50;
        run(200);
        tap(sov);
        run(40);
        // The second press itself, with no release after it, is expected to open the menu (the
        // menu test checks for SHORTCUT afterwards).
        touch(sov, MotionEvent.ACTION_DOWN, 5, 5);
        run(40);
    }

    /** Opens the menu and taps an icon of one of its lists. */
    static void choose(SOV sov, int list, int icon) {
        openMenu(sov);
        // icon is the id of a child view inside the chosen list, e.g. 0 for the first food item.
        sov.findViewById(list).findViewById(icon).performClick();
    }

    static ResolveInfo app(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        // The activity name is the package plus ".Main", and the label is the package name, so a
        // row shows the package.
        info.activityInfo.name = pkg + ".Main";
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.nonLocalizedLabel = pkg;
        return info;
    }

    static void addApps(int count) {
        // Each app is registered for ACTION_MAIN with CATEGORY_LAUNCHER in order; count 3 adds
        // com.example.app000, app001 and app002.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (int i = 0; i < count; i++) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(main, app(String.format("com.example.app%03d", i)));
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object o, String name) {
        try {
            // The cast is unchecked, so a wrong T surfaces as a ClassCastException at the caller's
            // assignment.
            return (T) field(o, name).get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static void set(Object o, String name, Object value) {
        try {
            field(o, name).set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T call(Object o, String name, Object... args) {
        try {
            // Matches on name and argument count only, and searches the object's own class alone.
            // The first match found wins, so overloads with the same count are not told apart.
            // Boxed arguments are unboxed by invoke.
            for (Method m : o.getClass().getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return (T) m.invoke(o, args);
                }
            }
            throw new NoSuchMethodException(name);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field field(Object o, String name) throws NoSuchFieldException {
        // Walks up the superclasses so that fields declared in OverlayView or its parents are
        // found; the nearest declaration wins when a name repeats.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
