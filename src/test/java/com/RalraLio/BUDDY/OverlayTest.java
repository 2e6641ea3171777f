/*
 * Checks BUDDY's overlay behaviour end to end. Each test starts the service through Host as the
 * launcher would, then sets Buddy fields, sends touches, clicks menu icons and advances the
 * looper. It asserts on states, views, toasts, started intents and saved preferences. Preferences
 * written before Host.start are the ones the new service reads. NATIVE graphics mode gives bitmaps
 * real pixels for the colour checks.
 */
package com.RalraLio.BUDDY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** BUDDY's overlay jobs, each started from the launcher as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayTest {

    @Test
    public void startWithoutPermissionAsksForIt() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        launcher.findViewById(R.id.start).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(launcher).getNextStartedActivity().getAction());
        // Without the permission, only the settings page is requested and no service is started.
        assertEquals(null, shadowOf(launcher.getApplication()).getNextStartedService());
    }

    @Test
    public void launcherOpensEachScreen() throws Exception {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        View buttons = (View) launcher.findViewById(R.id.start).getParent();
        // Each name is matched against a button tag, and the activity it starts is then built with
        // setup to check that it opens without throwing.
        String[] screens = {"myBuddy", "custom", "animation", "shortcuts", "Accessories_Face",
                "Accessories_Headphones", "Accessories_Parachute", "Accessories_Ball"};
        for (String screen : screens) {
            buttons.findViewWithTag("com.RalraLio.BUDDY." + screen).performClick();
            Intent next = shadowOf(launcher).getNextStartedActivity();
            assertEquals("com.RalraLio.BUDDY." + screen, next.getComponent().getClassName());
            Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        }
    }

    @Test
    public void buddyStartsAndWalks() {
        SOV sov = Host.sov(Host.start());
        Buddy buddy = Host.buddy(sov);
        buddy.setState("WALK");
        float x = buddy.countx;
        Host.run(800);
        // Walking must move countx by more than 0.01 within 800 ms, while the menu stays hidden.
        assertNotEquals(x, buddy.countx, 0.01);
        assertEquals(View.GONE, sov.findViewById(R.id.LINEAR).getVisibility());
        assertTrue(buddy.getBitmap().getWidth() > 1);
        // Clears INIT and fires the global layout callback again. Exactly one
        // Update_Animation_Task must then be pending on the main queue, so a repeated layout must
        // not queue a second frame loop.
        Host.set(sov, "INIT", false);
        sov.getViewTreeObserver().dispatchOnGlobalLayout();
        Host.run(400);
        int loops = 0;
        Runnable frame = Host.get(sov, "Update_Animation_Task");
        // Walks the MessageQueue's private linked list through mMessages and next; only messages
        // still pending are counted.
        for (android.os.Message m = Host.get(android.os.Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = Host.get(m, "next")) {
            loops += m.getCallback() == frame ? 1 : 0;
        }
        assertEquals(1, loops);
    }

    @Test
    public void dragMovesTheWindowAndAReleaseHighUpOpensTheParachute() throws Exception {
        SOV sov = Host.sov(Host.start());
        Buddy buddy = Host.buddy(sov);
        buddy.countx = 50;
        Host.touch(sov, MotionEvent.ACTION_DOWN, 5, 5);
        Host.run(200);
        // The press is held for 200 ms of looper time and 150 ms of real time before any move
        // arrives.
        Thread.sleep(150);
        float x = sov.getX();
        // A move of +40 px in x and -305 px in y from the press must switch Buddy to DRAG at once,
        // and the window's x must grow after 80 ms.
        Host.touch(sov, MotionEvent.ACTION_MOVE, 45, -300);
        assertEquals("DRAG", buddy.GetState());
        Host.run(80);
        assertTrue(sov.getX() > x);
        buddy.direction = -1;
        // Released from that height while facing -1, Buddy must go to PARACHUTE with scale 1.
        Host.touch(sov, MotionEvent.ACTION_UP, 45, -300);
        assertEquals("PARACHUTE", buddy.GetState());
        assertEquals(1, buddy.scale);
    }

    @Test
    public void aReleaseAtTheLeftEdgeCagesBuddy() {
        SOV sov = Host.sov(Host.start());
        // At countx 1, the left edge, a single tap must give SMOOSH.
        Host.buddy(sov).countx = 1;
        Host.run(200);
        Host.tap(sov);
        assertEquals("SMOOSH", Host.buddy(sov).GetState());
    }

    @Test
    public void doubleTapOpensTheMenuAndTheCoverClosesIt() {
        SOV sov = Host.sov(Host.start());
        Buddy buddy = Host.buddy(sov);
        buddy.setState("WALK");
        Host.openMenu(sov);
        assertEquals(View.VISIBLE, sov.findViewById(R.id.LINEAR).getVisibility());
        assertEquals("SHORTCUT", buddy.GetState());
        // Clicking the imfill view must hide the menu and restore the state held before it opened,
        // here WALK.
        sov.findViewById(R.id.imfill).performClick();
        assertEquals(View.GONE, sov.findViewById(R.id.LINEAR).getVisibility());
        assertEquals("WALK", buddy.GetState());
    }

    @Test
    public void foodMakesBuddyEatAndLowersHunger() {
        // A TimeSinceActive of now means no time-away rise is added at start, so the first food
        // item lowers hunger by exactly 10: 50 to 40.
        Host.prefs().edit().putInt("BUDDY:- HUNGER", 50).putLong("BUDDY:- TimeSinceActive", System.currentTimeMillis()).commit();
        SOV sov = Host.sov(Host.start());
        Host.buddy(sov).setState("WALK");
        Host.choose(sov, R.id.ScrollLayoutfood, 0);
        assertEquals("EAT", Host.buddy(sov).GetState());
        assertEquals(40, Host.prefs().getInt("BUDDY:- HUNGER", 0));
        Host.until(sov, "WALK", 3000);
    }

    @Test
    public void lollipopAndDoughnutShowOnlyWithTheirPacks() {
        // With only the Spy Pack on, food child 3 stays GONE and child 4 shows.
        Host.prefs().edit().putBoolean("BUDDY:- Spy Pack", true).commit();
        SOV sov = Host.sov(Host.start());
        View food = sov.findViewById(R.id.ScrollLayoutfood);
        assertEquals(View.GONE, food.findViewById(3).getVisibility());
        assertEquals(View.VISIBLE, food.findViewById(4).getVisibility());
    }

    @Test
    public void aPlainMealAfterACakeEnds() {
        SOV sov = Host.sov(Host.start());
        // Food 1 followed by food 0: each meal must end back in WALK within 3 s, including the
        // plain meal that follows the first.
        for (int food : new int[] {1, 0}) {
            Host.buddy(sov).setState("WALK");
            Host.choose(sov, R.id.ScrollLayoutfood, food);
            Host.until(sov, "WALK", 3000);
        }
    }

    @Test
    public void sleepIconMakesBuddySnore() {
        SOV sov = Host.sov(Host.start());
        Host.buddy(sov).setState("WALK");
        Host.choose(sov, R.id.ScrollLayoutsleep, 0);
        assertEquals("SNORE", Host.buddy(sov).GetState());
    }

    @Test
    public void aQuickTapEndsSoccer() {
        SOV sov = Host.sov(Host.start());
        Host.buddy(sov).setState("WALK");
        // Happy icon 0 must reach JUGGLE_SOCCER within 2 s; one tap then must lead back to WALK
        // within 5 s.
        Host.choose(sov, R.id.ScrollLayouthappy, 0);
        Host.until(sov, "JUGGLE_SOCCER", 2000);
        Host.tap(sov);
        Host.until(sov, "WALK", 5000);
    }

    @Test
    public void carnivalChosenInTheAirShowsTheCarnivalPanel() {
        // Boredom starts at 80 with a fresh timestamp, so the later reduction is measured from a
        // known value.
        Host.prefs().edit().putInt("BUDDY:- BOREDUM", 80).putLong("BUDDY:- TimeSinceActive", System.currentTimeMillis()).commit();
        SOV sov = Host.sov(Host.start());
        Buddy buddy = Host.buddy(sov);
        buddy.setState("PARACHUTE");
        // Buddy starts in the air, on a parachute at county -30. The carnival choice (happy icon
        // 3) must still reach its info panel, given up to 20 s.
        buddy.county = -30;
        Host.choose(sov, R.id.ScrollLayouthappy, 3);
        Host.until(sov, "GAMEINFO CARNIVAL", 20000);
        Host.run(200);
        assertEquals(sov.getResources().getString(R.string.title_carnival_chase),
                ((android.widget.TextView) sov.findViewById(R.id.gametitle)).getText().toString());
        sov.findViewById(R.id.PLAYSTART).performClick();
        Host.until(sov, "CARNIVAL PLAY", 3000);
        Host.run(3000);
        int hidden = ((int[]) Host.get(sov, "positions_history"))[0];
        // positions_history[0] is taken as the hidden tent's index. Clicking tent_2 when it is 0,
        // otherwise tent_1, is a wrong pick, which must return to WALK, toast the loss and save
        // CarnivalScore.
        sov.findViewById(hidden == 0 ? R.id.tent_2 : R.id.tent_1).performClick();
        assertEquals("WALK", Host.buddy(sov).GetState());
        assertTrue(ShadowToast.showedToast("Game Over: Wrong Pick"));
        assertTrue(Host.prefs().contains("CarnivalScore"));
        Host.choose(sov, R.id.ScrollLayouthappy, 3);
        sov.findViewById(R.id.PLAYSTART).performClick();
        Host.until(sov, "CARNIVAL PLAY", 3000);
        Host.run(3000);
        // Once play starts again, the GAME container must hold exactly one child.
        assertEquals(1, ((android.view.ViewGroup) sov.findViewById(R.id.GAME)).getChildCount());
        int[] tents = {R.id.tent_1, R.id.tent_2, R.id.tent_3, R.id.tent_4};
        int[] order = Host.get(sov, "positions_history");
        sov.findViewById(tents[order[0]]).performClick();
        // Waits, up to 20 s, for touch to be enabled again while the state is still CARNIVAL PLAY
        // after the first right pick.
        for (int t = 0; t < 20000 && !((Boolean) Host.get(sov, "touch_enabled") && buddy.GetState().equals("CARNIVAL PLAY")); t += 40) {
            Host.run(40);
        }
        int boredom = Host.prefs().getInt("BUDDY:- BOREDUM", 0);
        sov.findViewById(tents[order[0]]).performClick();
        // Clicks the tent one place after order[1], wrapping at 4; e.g. order[1] = 3 picks
        // tents[0]. After 4 s boredom must have dropped by 10, not below 0, e.g. 80 to 70.
        sov.findViewById(tents[(order[1] + 1) % 4]).performClick();
        Host.run(4000);
        assertEquals(Math.max(boredom - 10, 0), Host.prefs().getInt("BUDDY:- BOREDUM", 0));
    }

    @Test
    public void aSecondStarCatchGameShowsAStar() {
        Host.prefs().edit().putBoolean("BUDDY:- Balloon Catch", true).commit();
        SOV sov = Host.sov(Host.start());
        Buddy buddy = Host.buddy(sov);
        buddy.setState("ASTRO FLOAT");
        buddy.county = -30;
        // With Balloon Catch on, happy icon 1 chosen during ASTRO FLOAT must reach GAMEINFO CATCH
        // within 20 s.
        Host.choose(sov, R.id.ScrollLayouthappy, 1);
        Host.until(sov, "GAMEINFO CATCH", 20000);
        Host.run(7000);
        sov.findViewById(R.id.PLAYSTART).performClick();
        for (int t = 0; t < 7000 && sov.findViewById(R.id.coin).getVisibility() != View.VISIBLE; t += 40) {
            Host.run(40);
        }
        assertEquals(View.VISIBLE, sov.findViewById(R.id.coin).getVisibility());
        // Clicks the coin whenever it shows until the state leaves STAR CATCH, for up to 60 s. The
        // game must end in PARACHUTE with the two balloon scores summing to 1.
        for (int t = 0; t < 60000 && buddy.GetState().equals("STAR CATCH"); t += 40) {
            if (sov.findViewById(R.id.coin).getVisibility() == View.VISIBLE) {
                sov.findViewById(R.id.coin).performClick();
            }
            Host.run(40);
        }
        assertEquals("PARACHUTE", buddy.GetState());
        assertEquals(1, Host.prefs().getInt("YOUBALLOON", 0) + Host.prefs().getInt("BUDDYBALLOON", 0));
    }

    @Test
    public void releasingAnAstroFloatThrowsBuddy() throws Exception {
        SOV sov = Host.sov(Host.start());
        Buddy buddy = Host.buddy(sov);
        buddy.countx = 50;
        buddy.setState("ASTRO FLOAT");
        Host.run(200);
        Host.touch(sov, MotionEvent.ACTION_DOWN, 5, 5);
        for (int i = 1; i <= 5; i++) {
            // Five moves of 40 px to the right, ending at x 205, then release: Buddy must stay in
            // ASTRO FLOAT with floating_x set to 2.5.
            Host.touch(sov, MotionEvent.ACTION_MOVE, 5 + 40 * i, 5);
        }
        Host.touch(sov, MotionEvent.ACTION_UP, 205, 5);
        assertEquals("ASTRO FLOAT", buddy.GetState());
        assertEquals(2.5, buddy.Astro_Pack.floating_x, 0.001);
    }

    @Test
    public void appleDropEndsAfterFiveMissesAndKeepsTheRecord() {
        Host.prefs().edit().putBoolean("BUDDY:- Apple Drop", true).commit();
        SOV sov = Host.sov(Host.start());
        Host.buddy(sov).setState("WALK");
        Host.choose(sov, R.id.ScrollLayouthappy, 2);
        assertEquals("GAMEINFO APPLE CATCH", Host.buddy(sov).GetState());
        sov.findViewById(R.id.PLAYSTART).performClick();
        // Pressing PLAYSTART must show the LEFT control at once; the game must then end by itself
        // in PARACHUTE within 60 s, having saved boredom.
        assertEquals(View.VISIBLE, sov.findViewById(R.id.LEFT).getVisibility());
        Host.until(sov, "PARACHUTE", 60000);
        assertTrue(Host.prefs().contains("BUDDY:- BOREDUM"));
    }

    @Test
    public void aShortcutRowStartsItsAppAndClosesTheMenu() {
        Host.addApps(3);
        SOV sov = Host.sov(Host.start());
        Host.buddy(sov).setState("WALK");
        Host.openMenu(sov);
        ListView list = sov.findViewById(R.id.ScrollLayoutshort);
        Host.run(200);
        assertTrue(list.getAdapter().getCount() > 0);
        // Row 0 is built straight from the adapter rather than through layout, then clicked. It
        // must start app000 with NEW_TASK and close the menu.
        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.app000", started.getComponent().getPackageName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(View.GONE, sov.findViewById(R.id.LINEAR).getVisibility());
    }

    @Test
    public void withTheDancePackAndMusicBuddyWearsHeadphones() {
        Host.prefs().edit().putBoolean("BUDDY:- Dance Pack #1", true).commit();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        SOV sov = Host.sov(Host.start());
        Buddy buddy = Host.buddy(sov);
        buddy.setState("WALK");
        // Before music plays, no strongly red pixel (alpha > 200, red > 200, green < 60) may show;
        // with music active and the Dance pack on, one must appear within 400 ms.
        assertFalse(hasRed(buddy));
        shadowOf(audio).setIsMusicActive(true);
        Host.run(400);
        assertTrue(sov.is_Music_Playing(sov.Dance));
        assertTrue(hasRed(buddy));
    }

    private static boolean hasRed(Buddy buddy) {
        return Host.hasPixel(buddy, c -> android.graphics.Color.alpha(c) > 200 && android.graphics.Color.red(c) > 200
                && android.graphics.Color.green(c) < 60);
    }

    @Test
    public void feelingsRiseEveryFiveMinutes() {
        SOV sov = Host.sov(Host.start());
        Host.buddy(sov).setState("WALK");
        // Moving the SOV's TimeSinceActive back five minutes and running five minutes plus one
        // second must raise hunger, boredom and sleepiness each from 0 to 1.
        Host.set(sov, "TimeSinceActive", System.currentTimeMillis() - 5 * 60 * 1000);
        Host.run(5 * 60 * 1000 + 1000);
        assertEquals(1, Host.prefs().getInt("BUDDY:- HUNGER", 0));
        assertEquals(1, Host.prefs().getInt("BUDDY:- BOREDUM", 0));
        assertEquals(1, Host.prefs().getInt("BUDDY:- SLEEPINESS", 0));
    }

    @Test
    public void timeAwayIsCountedOnceAtStart() {
        Host.prefs().edit().putInt("BUDDY:- HUNGER", 50)
                .putLong("BUDDY:- TimeSinceActive", System.currentTimeMillis() - 60 * 60 * 1000).commit();
        Host.start();
        assertEquals(62, Host.prefs().getInt("BUDDY:- HUNGER", 0));
    }

    @Test
    public void resetActivityBringsANewBuddyWithTheChangedSetting() {
        ServiceController<OverlayService> first = Host.start();
        Host.prefs().edit().putInt("BUDDY:- Facial Detail", 3).commit();
        // Robolectric only records the stop and start intents that ResetActivity sends. The test
        // therefore destroys the first service itself, checking that kill is set, and creates the
        // restarted one, checking that kill is cleared and that the new Buddy reads facial detail
        // 3.
        Robolectric.buildActivity(ResetActivity.class).setup();
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(OverlayService.class.getName(), stopped.getComponent().getClassName());
        first.destroy();
        assertTrue(SOV.kill);
        Intent restarted = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        SOV sov = Host.sov(Robolectric.buildService(OverlayService.class, restarted).create());
        assertFalse(SOV.kill);
        assertEquals(3, Host.buddy(sov).facial_detail);
    }
}
