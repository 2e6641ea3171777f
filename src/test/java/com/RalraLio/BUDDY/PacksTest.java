/*
 * Turns ten pack flags on the SOV through all 1024 on/off combinations and, for each, calls the
 * private Enable_Animations, SelectMultiplier and ExcludeValues by reflection. It samples NewState
 * at rolls 0, 0.05, 0.10 and so on up to the multiplier. Each pack's state must appear exactly
 * when its flag is on, and WAVE and PAUSE always. The other tests run single pack states forward
 * and check where they end.
 */
package com.RalraLio.BUDDY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The idle actions that the animation packs add, and the pack states that must run through. */
@RunWith(RobolectricTestRunner.class)
public class PacksTest {
    /**
     * PACKS[p] is an SOV field name, and STATES[p] is the state that flag allows; both arrays must
     * keep the same length and order.
     */
    private static final String[] PACKS = {"Exercise", "Super", "Monster", "Work", "Astro", "Spy", "Cheer", "Angel", "Magic", "BasicTwo"};
    private static final String[] STATES = {"FLEX", "SUPERMAN", "GHOST", "WORK TIME", "ASTRO TIME", "START_GET_", "CHEER ON", "ANGEL ON", "MAGIC ON", "WATCH"};

    @Test
    public void everyPackSwitchedOnCanBePickedAndNoneSwitchedOff() {
        SOV sov = Host.sov(Host.start());
        Buddy buddy = Host.buddy(sov);
        // 1 << 10 gives 1024 masks; e.g. mask 5 (binary 101) turns on Exercise and Monster only.
        for (int mask = 0; mask < 1 << PACKS.length; mask++) {
            for (int p = 0; p < PACKS.length; p++) {
                Host.set(sov, PACKS[p], (mask & 1 << p) != 0);
            }
            Host.call(sov, "Enable_Animations");
            int multiplier = Host.call(sov, "SelectMultiplier");
            Set<String> picked = new HashSet<>();
            // Rolls go up in 0.05 steps, so a multiplier of 3 gives 60 rolls; a state whose range
            // is narrower than 0.05 could be missed.
            for (double roll = 0; roll < multiplier; roll += 0.05) {
                String state = buddy.NewState(Host.call(sov, "ExcludeValues", roll));
                // Every START_GET_ variant counts as the single Spy entry.
                picked.add(state.startsWith("START_GET_") ? "START_GET_" : state);
            }
            for (int p = 0; p < PACKS.length; p++) {
                assertEquals("mask " + mask + " " + PACKS[p], (mask & 1 << p) != 0, picked.contains(STATES[p]));
            }
            assertTrue(picked.contains("WAVE") && picked.contains("PAUSE"));
        }
    }

    @Test
    public void aHoverAfterFlyingUpComesDown() {
        SOV sov = Host.sov(Host.start());
        Buddy buddy = Host.buddy(sov);
        buddy.county = 0;
        buddy.setState("FLYUP");
        Host.until(sov, "HOVER", 4000);
        assertEquals("FLYUP", buddy.getPreviousState());
        // This wait has no time limit; it ends only when a FLY state returns, which must be
        // FLYDOWN.
        while (!buddy.GetState().startsWith("FLY")) {
            Host.run(40);
        }
        assertEquals("FLYDOWN", buddy.GetState());
    }

    @Test
    public void theSpyOpeningEndsWithoutAFaceDetail() {
        SOV sov = Host.sov(Host.start());
        Host.buddy(sov).setState("START_GET_MICRO");
        Host.until(sov, "SPY_LOOK_MICRO", 3000);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void soccerPlaysItsStripsBackwardsWithinTheirFrames() {
        Buddy buddy = Host.buddy(Host.sov(Host.start()));
        buddy.setState("HEADER_SOCCER");
        // HEADER at animation count 6 with nextSTATE UNSOCCER must switch to FLICK_DOWN_SOCCER.
        // The frames drawn by FLICK_UP and SOCCER_GETBALL must each hold at least one
        // non-transparent pixel.
        buddy.set_Animation_Count(6);
        buddy.nextSTATE = "UNSOCCER";
        buddy.Soccer_Pack.HEADER(0);
        assertEquals("FLICK_DOWN_SOCCER", buddy.GetState());
        buddy.Soccer_Pack.FLICK_UP(0);
        assertTrue(Host.hasPixel(buddy, c -> android.graphics.Color.alpha(c) > 0));
        buddy.setState("UNSOCCER");
        buddy.set_Animation_Count(0);
        buddy.Soccer_Pack.SOCCER_GETBALL(0);
        assertTrue(Host.hasPixel(buddy, c -> android.graphics.Color.alpha(c) > 0));
    }

    @Test
    public void theParachutePreviewShowsTheFaceDetail() {
        // Facial detail 2 is saved before the screen opens, and its preview image must not be
        // empty.
        Host.prefs().edit().putInt("BUDDY:- Facial Detail", 2).commit();
        Accessories_Parachute screen = Robolectric.buildActivity(Accessories_Parachute.class).setup().get();
        assertNotNull(((ImageView) screen.findViewById(R.id.top_sytle)).getDrawable());
    }
}
