/*
 * Plays exercise sprite animations for a Buddy, drawing one frame per call and keeping progress in
 * Buddy's animation and wave counters, so each sequence needs repeated calls to finish. On a
 * method's first call it loads the main sheet, plus an overlay sheet chosen by
 * Buddy.facial_detail. Each call then advances the counter, draws the frame and, when the sequence
 * ends, switches Buddy's state, then recycles and nulls the bitmaps so a later run loads them
 * again. JUMPROPE hands off to PUTDOWN, which reuses the bitmap fields that PICKUP loads.
 */
package com.RalraLio.BUDDY.Animation_Packs;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.RalraLio.BUDDY.Buddy;
import com.RalraLio.BUDDY.R;

public class Exercise_Pack {
    Resources resources;

    Buddy Buddy;
    /**
     * Keeps the Buddy whose counters, state and drawing methods every animation here uses; bitmaps
     * are loaded through Buddy rather than through the stored Resources.
     */
    public Exercise_Pack(Resources res, Buddy buddy) {
        resources = res;
        Buddy = buddy;
    }
    /**
     * Only sets Buddy's EXERCISEPACKREADY flag; no bitmaps are loaded or released here.
     */
    public void Enable(boolean enable)
    {
        Buddy.EXERCISEPACKREADY = enable;
    }

    //Define Bitmaps.
    Bitmap pose;
    /**
     * Stays null when facial_detail is 0 or any value other than 1 to 3, since no branch below
     * loads it.
     */
    Bitmap face_detail_pose;
    public float POSE(float count) {
        // The null check ties loading to the start of a run: sheets are loaded once, reused on
        // every later call, and loaded again only after the end step nulls them.
        if (pose == null)
        {
            pose = Buddy.loadBitmap(R.drawable.exercise_pose);
            if (Buddy.facial_detail == 1) {
                face_detail_pose = Buddy.loadBitmap(R.drawable.moustache_pose);
            }
            else if (Buddy.facial_detail == 2) {
                face_detail_pose = Buddy.loadBitmap(R.drawable.glasses_pose);
            }
            else if (Buddy.facial_detail == 3) {
                face_detail_pose = Buddy.loadBitmap(R.drawable.shades_pose);
            }
        }

        // POSE walks FLEXarray without wrapping and never resets the counter, so the counter must
        // be 0 to 14 on entry or the index below goes out of range. For example, a call entering
        // with 13 bumps it to 14, draws FLEXarray[14] = 0 and then switches to WALK.
        if(FLEXarray.length-1 > Buddy.get_Animation_Count()) {
            //Advance animation counter until the last frame of the sequence.
            Buddy.add_Animation_Count();
        }
        Buddy.draw_sprite(pose, 6, FLEXarray[Buddy.get_Animation_Count()], 0, 0);
        if (Buddy.facial_detail != 0) {
            Buddy.draw_sprite_overlay(face_detail_pose, 6, FLEXarray[Buddy.get_Animation_Count()], 1);
        }
        if (Buddy.get_Animation_Count() >= FLEXarray.length - 1) {
            Buddy.setState("WALK");
            // The main sheet is recycled first because the overlay field is null when no overlay
            // was loaded; the NullPointerException from its recycle call is swallowed by the empty
            // catch, after the main sheet is already released.
            try {
                pose.recycle();
                face_detail_pose.recycle();
            }catch (Exception e) {}
            pose = null;
            face_detail_pose = null;
        }
        return count;
    }
    Bitmap flexing;
    Bitmap face_detail_flex;
    /**
     * Frame indices shared by FLEX and POSE: a rise from 0 to 5, frame 5 held for six entries,
     * then 3, 2, 1, 0. That makes 15 entries, so the last index is 14.
     */
    private int[] FLEXarray = {0,1,2,3,4,5,5,5,5,5,5,3,2,1,0};
    public float FLEX(float count) {
        if (flexing == null)
        {
            flexing = Buddy.loadBitmap(R.drawable.exercise_flex);
            if (Buddy.facial_detail == 1) {
                face_detail_flex = Buddy.loadBitmap(R.drawable.moustache_flex);
            }
            else if (Buddy.facial_detail == 2) {
                face_detail_flex = Buddy.loadBitmap(R.drawable.glasses_flex);
            }
            else if (Buddy.facial_detail == 3) {
                face_detail_flex = Buddy.loadBitmap(R.drawable.shades_flex);
            }
        }

        if(FLEXarray.length-1 > Buddy.get_Animation_Count()) {
            //Advance animation counter until the last frame of the sequence.
            Buddy.add_Animation_Count();
        }
        Buddy.draw_sprite(flexing, 6, FLEXarray[Buddy.get_Animation_Count()], 0, 0);
        if (Buddy.facial_detail != 0) {
            // Unlike the body, the overlay is drawn with fixed arguments (1, 0), so the same
            // single image appears on every flex frame.
            Buddy.draw_sprite_overlay(face_detail_flex, 1, 0, 1);
        }
        if (Buddy.get_Animation_Count() >= FLEXarray.length - 1) {
            Buddy.setState("WALK");
            try {
                flexing.recycle();
                face_detail_flex.recycle();
            }catch (Exception e) {}
            flexing = null;
            face_detail_flex = null;
        }
        return count;
    }

    Bitmap jumprope;
    Bitmap face_detail_jumprope;
    /**
     * JUMPROPE uses the counter value itself as the frame of a six-frame loop and records each
     * completed loop in Buddy's wave counter.
     */
    public float JUMPROPE(float count) {
        if (jumprope == null)
        {
            jumprope = Buddy.loadBitmap(R.drawable.exercise_jumprope);
            if (Buddy.facial_detail == 1) {
                face_detail_jumprope = Buddy.loadBitmap(R.drawable.moustache_jumprope);
            }
            else if (Buddy.facial_detail == 2) {
                face_detail_jumprope = Buddy.loadBitmap(R.drawable.glasses_jumprope);
            }
            else if (Buddy.facial_detail == 3) {
                face_detail_jumprope = Buddy.loadBitmap(R.drawable.shades_jumprope);
            }
        }
        // Wrap example: with the counter at 5, the increment makes it 6, so it is reset to 0 and
        // the wave count rises. Frame 0 is then drawn on that same call.
        Buddy.add_Animation_Count();
        //When animation counter reaches 6 (number of frames), animation counter is reset, and animation cycles.
        if (Buddy.get_Animation_Count() >= 6) {
            //set animationCounter back to 0.
            Buddy.set_Animation_Count(0);
            Buddy.add_Wave_Count();
        }
        Buddy.draw_sprite(jumprope, 6, Buddy.get_Animation_Count(), 0, 0);
        if (Buddy.facial_detail != 0) {
            Buddy.draw_sprite_overlay(face_detail_jumprope, 6, Buddy.get_Animation_Count(), 1);
        }
        // Ends only after 12 wraps, once the counter is back at 2, so frames 0, 1 and 2 of the
        // next loop are still drawn. The counter is zeroed before the state becomes PUTDOWN, not
        // WALK; the wave counter is not reset here.
        if (Buddy.get_Wave_Count() >= 12 && Buddy.get_Animation_Count() >= 2) {
            //set animationCounter back to 0.
            Buddy.set_Animation_Count(0);
            Buddy.setState("PUTDOWN");
            try {
                jumprope.recycle();
               face_detail_jumprope.recycle();
            }catch (Exception e) {}
            jumprope = null;
            face_detail_jumprope = null;
        }
        return count;
    }

    Bitmap pickup;
    Bitmap face_detail_pickup;
    /**
     * Increments before drawing and ends on the call where the counter reaches 4, so from a
     * counter of 0 it draws frames 1, 2, 3 and 4.
     */
    public float PICKUP(float count) {
        if (pickup == null)
        {
            pickup = Buddy.loadBitmap(R.drawable.exercise_pickup);
            if (Buddy.facial_detail == 1) {
                face_detail_pickup = Buddy.loadBitmap(R.drawable.moustache_pickup);
            }
            else if (Buddy.facial_detail == 2) {
                face_detail_pickup = Buddy.loadBitmap(R.drawable.glasses_pickup);
            }
            else if (Buddy.facial_detail == 3) {
                face_detail_pickup = Buddy.loadBitmap(R.drawable.shades_pickup);
            }
        }
        //Increment animation counter.
        Buddy.add_Animation_Count();
        Buddy.draw_sprite(pickup,5,Buddy.get_Animation_Count(),0,0);
        if (Buddy.facial_detail != 0) {
            Buddy.draw_sprite_overlay(face_detail_pickup, 5, Buddy.get_Animation_Count(), 1);
        }
        //After the last frame, Buddy is set back to WALK state and the bitmaps are released.
        if(Buddy.get_Animation_Count() >= 4) {
            Buddy.setState("WALK");
            try {
                pickup.recycle();
                face_detail_pickup.recycle();
            }catch (Exception e) {}
            pickup = null;
            face_detail_pickup = null;
        }
        return count;
    }

    /**
     * Shares the pickup and face_detail_pickup fields with PICKUP and loads them only if they are
     * null. It plays the sheet backwards by drawing frame 4 minus the counter: from a counter of 0
     * it draws frames 3, 2, 1, 0, then switches to WALK and releases the shared bitmaps.
     */
    public float PUTDOWN(float count) {
        if (pickup == null)
        {
            pickup = Buddy.loadBitmap(R.drawable.exercise_pickup);
            if (Buddy.facial_detail == 1) {
                face_detail_pickup = Buddy.loadBitmap(R.drawable.moustache_pickup);
            }
            else if (Buddy.facial_detail == 2) {
                face_detail_pickup = Buddy.loadBitmap(R.drawable.glasses_pickup);
            }
            else if (Buddy.facial_detail == 3) {
                face_detail_pickup = Buddy.loadBitmap(R.drawable.shades_pickup);
            }
        }
        //Increment animation counter.
        Buddy.add_Animation_Count();
        //Play the pickup frames in reverse.
            Buddy.draw_sprite(pickup,5,4-Buddy.get_Animation_Count(),0,0);
        if (Buddy.facial_detail != 0) {
            Buddy.draw_sprite_overlay(face_detail_pickup, 5, 4-Buddy.get_Animation_Count(), 1);
        }
            //After the last frame, Buddy is set back to WALK state and the bitmaps are released.
            if(Buddy.get_Animation_Count() >= 4) {
                Buddy.setState("WALK");
                try {
                    pickup.recycle();
                    face_detail_pickup.recycle();
                }catch (Exception e) {}
                pickup = null;
                face_detail_pickup = null;
            }

        return count;
    }

    Bitmap starjump;
    Bitmap face_detail_starjump;
    /**
     * Star jump table of 10 entries: a rise from 0 to 4, a repeat of 4, then the mirror back down
     * to 0.
     */
    private int[] STARarray = {0,1,2,3,4,4,3,2,1,0};
    public float STARJUMP(float count) {
        if (starjump == null)
        {
            starjump = Buddy.loadBitmap(R.drawable.exercise_starjump);
            if (Buddy.facial_detail == 1) {
                face_detail_starjump = Buddy.loadBitmap(R.drawable.moustache_star_jump);
            }
            else if (Buddy.facial_detail == 2) {
                face_detail_starjump = Buddy.loadBitmap(R.drawable.glasses_starjump);
            }
            else if (Buddy.facial_detail == 3) {
                face_detail_starjump = Buddy.loadBitmap(R.drawable.shades_starjump);
            }
        }

        // The counter wraps to 0 on the call where it reaches 10, so the index stays in range when
        // the counter enters at 0 to 9. For example, at 9 it is bumped to 10, reset to 0, one wave
        // is added and STARarray[0] is drawn.
        if(STARarray.length >= Buddy.get_Animation_Count()) {
            //Cycle through animation counter.
            Buddy.add_Animation_Count();
            if (Buddy.get_Animation_Count() == STARarray.length) {
                //set animationCounter back to 0.
                Buddy.set_Animation_Count(0);
                Buddy.add_Wave_Count();
            }
        }
        Buddy.draw_sprite(starjump, 5, STARarray[Buddy.get_Animation_Count()], 0, 0);
        if (Buddy.facial_detail != 0) {
            Buddy.draw_sprite_overlay(face_detail_starjump, 5, STARarray[Buddy.get_Animation_Count()], 1);
        }
        // Ends on the call where the sixth wrap happens, after six full passes of STARarray; as in
        // JUMPROPE, the wave counter is not reset here.
        if (Buddy.get_Wave_Count() >= 6) {
            Buddy.setState("WALK");
            try {
                starjump.recycle();
                face_detail_starjump.recycle();
            }catch (Exception e) {}
            starjump = null;
            face_detail_starjump = null;
        }
        return count;
    }
    Bitmap pushup;
    Bitmap face_detail_pushup;
    /**
     * Push-up table of 57 entries, so the last index is 56: a rise from 0 to 4, then frames swing
     * between 5 and 2 with 5 held for three entries four times, before a final fall 4, 3, 2, 1, 0.
     */
    private int[] PUSHarray = {0,1,2,3,4,4,5,5,5,4,4,3,3,2,2,2,3,3,4,4,5,5,5,4,4,3,3,2,2,2,3,3,4,4,5,5,5,4,4,3,3,2,2,2,3,3,4,4,5,5,5,4,4,3,2,1,0};
    public float PUSHUP(float count) {
        if (pushup == null)
        {
            pushup = Buddy.loadBitmap(R.drawable.exercise_pushup);
            if (Buddy.facial_detail == 1) {
                face_detail_pushup = Buddy.loadBitmap(R.drawable.moustache_pushup);
            }
            else if (Buddy.facial_detail == 2) {
                face_detail_pushup = Buddy.loadBitmap(R.drawable.glasses_pushup);
            }
            else if (Buddy.facial_detail == 3) {
                face_detail_pushup = Buddy.loadBitmap(R.drawable.shades_pushup);
            }
        }

        // As in POSE, the counter rises by one per call up to index 56 without wrapping. From a
        // counter of 0 the sequence takes 56 calls, after which Buddy is switched to WALK.
        if(PUSHarray.length-1 > Buddy.get_Animation_Count()) {
            //Advance animation counter until the last frame of the sequence.
            Buddy.add_Animation_Count();
        }
        Buddy.draw_sprite(pushup, 6, PUSHarray[Buddy.get_Animation_Count()], 0, 0);
        if (Buddy.facial_detail != 0) {
            Buddy.draw_sprite_overlay(face_detail_pushup, 6, PUSHarray[Buddy.get_Animation_Count()], 1);
        }
        if (Buddy.get_Animation_Count() >= PUSHarray.length - 1) {
            Buddy.setState("WALK");
            try {
                pushup.recycle();
                face_detail_pushup.recycle();
            }catch (Exception e) {}
            pushup = null;
            face_detail_pushup = null;
        }
        return count;
    }
}
