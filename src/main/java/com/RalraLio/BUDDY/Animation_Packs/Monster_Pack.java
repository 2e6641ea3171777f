/*
 * Plays four one-shot scare animations for a Buddy, drawing one frame per call. Each animation
 * method loads its sprite sheet only when the field is null and advances the animation counter
 * stored on the Buddy. It turns that counter into a frame index j for draw_sprite; FRANKINSTEIN
 * and GHOST also use the Buddy's wave counter. On the last frame each method sets the Buddy back
 * to WALK, recycles the sheet and nulls the field, so the next run reloads it.
 */
package com.RalraLio.BUDDY.Animation_Packs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.RalraLio.BUDDY.Buddy;
import com.RalraLio.BUDDY.R;

public class Monster_Pack {

    /**
     * Progress is kept in this Buddy's animation and wave counters, not in this class.
     */
    private Buddy Buddy;

    /**
     * Each sheet stays null until its animation first runs and is set back to null when that
     * animation ends.
     */
    private Bitmap frankenstien;
    private Bitmap ghost;
    private Bitmap skelly;
    private Bitmap jack;

    public Monster_Pack(Resources res, Buddy buddy){

      Buddy = buddy;
    }

    public void newtrack(float x) {
        Buddy.newtrack(x);
    }

    public void newtracky(float y) {
        Buddy.newtracky(y);
    }

    public Canvas GetCanvas(){

        return Buddy.get_Canvas();

    }

    public void Enable(boolean enable){

        Buddy.MONSTERPACKREADY = enable;
    }

    // FRANKENSTIEN/ZOMBIE
    public float FRANKINSTEIN(float count) {
        if (frankenstien == null) // only load when needed
		{
            frankenstien = Buddy.loadBitmap(R.drawable.scare_zombie);
        }

        Buddy.add_Animation_Count();

        // While the wave count is 0, j stays 0, so the first frame is held.
        int j = 0;
        // The counter cycles through 0 to 13, so i ranges from 0 to 6.
        if (Buddy.get_Animation_Count() >= 14) {
            Buddy.set_Animation_Count(0);
            Buddy.add_Wave_Count();
        }

        int i = Buddy.get_Animation_Count() / 2;

        // Wave 0 is shorter: at counter 8 it resets and starts wave 1. i was already computed as
        // 4, so that call draws frame 7.
        if(Buddy.get_Wave_Count() == 0)
            if(Buddy.get_Animation_Count() >= 8){
                Buddy.set_Animation_Count(0);
                Buddy.add_Wave_Count();
            }

        if(Buddy.get_Wave_Count() >= 1){
            // i/2 runs 0 to 3, so waves 1 to 15 loop over frames 5 to 8.
            j = 5 + i / 2;
        }

        // IF WAVE COUNT > 15
        // DO UNROLLING FRAMES
        if(Buddy.get_Wave_Count() > 15){
            // From a counter of 0, the calls with counter 1, 2, 3 and 4 draw frames 6, 5, 5 and 4.
            // The block below ends the run at counter 4.
            j = 6 - i;
        }

        Buddy.draw_sprite(frankenstien, 9, j, 0, (float).1 * Buddy.direction);

        if(Buddy.get_Wave_Count() > 15){
            if(Buddy.get_Animation_Count() >= 4){
                Buddy.setState("WALK");

                try{
                    frankenstien.recycle();
                }catch(Exception e){}

                frankenstien = null;

            }
        }

        // Returns the Buddy's countx, not the count argument.
        return Buddy.countx;
    }

    // GHOST
    public float GHOST(float count) {
        if (ghost == null) // only load when needed
		{
            ghost= Buddy.loadBitmap(R.drawable.scare_ghost);
        }

        Buddy.add_Animation_Count();

        int j = 0;
        if (Buddy.get_Animation_Count() >= 12) {
            Buddy.set_Animation_Count(0);
            Buddy.add_Wave_Count();
        }

        int i = Buddy.get_Animation_Count();

        // Counter 8 and 9 become i=4, and 10 and 11 become i=2. With j = 3 + i/2, the loop plays
        // frames 3, 3, 4, 4, 5, 5, 6, 6, 5, 5, 4, 4, swinging back down instead of jumping to 3.
        if(i/2 == 4)
            i = 4;

        if(i/2 == 5)
            i = 2;

        // Wave 0 ends at counter 3.
        if(Buddy.get_Wave_Count() == 0)
            if(Buddy.get_Animation_Count() >= 3){
                Buddy.set_Animation_Count(0);
                Buddy.add_Wave_Count();
            }

        if(Buddy.get_Wave_Count() >= 1){
            j = 3 + i / 2;
        }

        // IF WAVE COUNT > 15
        // DO UNROLLING FRAMES
        if(Buddy.get_Wave_Count() > 15){
            // For i of 1 to 4, j runs from 3 down to 0.
            j = 4 - i;
        }

        Buddy.draw_sprite(ghost, 7, j, 0, (float).4 * Buddy.direction);

        if(Buddy.get_Wave_Count() > 15){
            if(Buddy.get_Animation_Count() >= 4){
                Buddy.setState("WALK");

                try{
                    ghost.recycle();
                }catch(Exception e){}

                ghost = null;

            }
        }

        return Buddy.countx;
    }

    // SKELLY
    public float SKELLY(float count) {
        if (skelly == null) // only load when needed
		{
            skelly = Buddy.loadBitmap(R.drawable.scare_skeleton);
        }

        Buddy.add_Animation_Count();

        int j = Buddy.get_Animation_Count();

        // hold the last frame, then play the frames back in reverse
        if(j >= 9 && j < 12){
            j = 9;
        }else{
            // From counter 12, j is 21 minus the counter: 12 gives 9, 13 gives 8, and 20 gives 1.
            if(j > 9)
                j = 9 - (j - 3 - 9);
        }

        Buddy.draw_sprite(skelly, 10, j, 0, 0);

        // The run ends at counter 20. The counter is reset here because this animation uses no
        // wave counter.
        if(Buddy.get_Animation_Count() >= 20){
            Buddy.set_Animation_Count(0);
            Buddy.setState("WALK");

            try{
                skelly.recycle();
            }catch(Exception e){}

            skelly = null;

        }

        return count;
    }

    // JACK O LANTERN
    public float JACK(float count) {
        if (jack == null) // only load when needed
		{
            jack = Buddy.loadBitmap(R.drawable.scare_pumpkin);
        }

        Buddy.add_Animation_Count();

        int j = Buddy.get_Animation_Count();

        // play the frames back in reverse
        if(j > 9)
            j = 9 - (j - 9);

        // Past 9, j is 18 minus the counter: 10 gives frame 8, and 18 gives frame 0, which is the
        // last frame drawn.
        Buddy.draw_sprite(jack, 10, j, 0, 0);

        if(Buddy.get_Animation_Count() >= 18){
            Buddy.set_Animation_Count(0);
            Buddy.setState("WALK");

            try{
                jack.recycle();
            }catch(Exception e){}

            jack = null;
        }

        return count;
    }
}
