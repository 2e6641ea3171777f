/*
 * Plays the buddy sprite's angel animation as a small state machine run through the shared Buddy
 * object. ANGEL_ON fades the wings in, ANGEL_FLY flaps them while moving the sprite, and
 * ANGEL_ON's other branch fades them out. Each call draws one frame from Buddy's animation
 * counter. The state change is decided in a Runnable posted to mHandler, so it runs after the
 * current frame. Through Buddy.setState the state strings go from ANGEL ON to ANGEL FLY to ANGEL
 * OFF, and the fade-out ends in WALK. The angel bitmaps load on the first frame that finds them
 * null and are recycled when flight or fade-out ends.
 */
package com.RalraLio.BUDDY.Animation_Packs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;

import com.RalraLio.BUDDY.Buddy;
import com.RalraLio.BUDDY.R;

public class Angel_Pack {
    private Buddy Buddy;
    public Angel_Pack(Resources res, Buddy buddy) {
        Buddy = buddy;
    }

    public void newtrack(float x) {
        Buddy.newtrack(x);
    }
    public void newtracky(float y) {
        Buddy.newtracky(y);
    }
    public Canvas GetCanvas() {
        return Buddy.get_Canvas();
    }
    public void Enable(boolean enable) {
        Buddy.ANGELPACKREADY = enable;
    }
    private Bitmap angel;
    private Bitmap angel_back;
    private Bitmap face_detail_angel;
    private Handler mHandler = new Handler();
    public float ANGEL_ON(float count) {
        // Both angel methods reload here after the other has recycled and nulled the bitmaps, and
        // the face overlay follows facial_detail 1, 2 or 3.
        if (angel == null || angel_back == null) {
            angel = Buddy.loadBitmap(R.drawable.angel);
            angel_back = Buddy.loadBitmap(R.drawable.angel_back);
            if (Buddy.facial_detail == 1) {
                face_detail_angel = Buddy.loadBitmap(R.drawable.moustache_angel);
            } else if (Buddy.facial_detail == 2) {
                face_detail_angel = Buddy.loadBitmap(R.drawable.glasses_angel);
            } else if (Buddy.facial_detail == 3) {
                face_detail_angel = Buddy.loadBitmap(R.drawable.shades_angel);
            }
        }
        int alpha;
        // Alpha comes from the count before it is incremented: fading in, count 4 gives 4*255/8 =
        // 127; fading out, count 2 gives 6*255/8 = 191.
        if (Buddy.GetState().equals("ANGEL ON")) {
            alpha = (Buddy.get_Animation_Count()*255)/8;
        } else {
            alpha = (( 8 - Buddy.get_Animation_Count() )*255)/8;
        }
        Buddy.add_Animation_Count();
        Buddy.draw_sprite(angel, 1, 0, 0, 0);

        Buddy.draw_sprite_overlay_transparent(angel_back, 5, 0, alpha);

        if (Buddy.facial_detail != 0) {
            Buddy.draw_sprite_overlay(face_detail_angel, 1, 0, 1);
        }

        mHandler.post(new Runnable(){
            @Override
            public void run() {
                // The counter passes 8 only after the frame with alpha 255 (or 0) has been drawn,
                // so each fade spans nine frames, counts 0 to 8.
                if (Buddy.get_Animation_Count() > 8) {
                    Buddy.set_Animation_Count(0);
                    Buddy.set_Wave_Count(0);
                    if (Buddy.GetState().equals("ANGEL ON")) {
                        Buddy.setState("ANGEL FLY");
                    } else {
                        Buddy.setState("WALK");
                        try{
                            angel.recycle();
                        }catch (Exception ex){}
                        try{
                            angel_back.recycle();
                        }catch (Exception ex){}
                        angel = null;
                        angel_back = null;
                    }
                }
            }
        });
        return count;
    }


    public float ANGEL_FLY(float count) {
        if (angel == null || angel_back == null) {
            angel = Buddy.loadBitmap(R.drawable.angel);
            angel_back = Buddy.loadBitmap(R.drawable.angel_back);
            if (Buddy.facial_detail == 1) {
                face_detail_angel = Buddy.loadBitmap(R.drawable.moustache_angel);
            } else if (Buddy.facial_detail == 2) {
                face_detail_angel = Buddy.loadBitmap(R.drawable.glasses_angel);
            } else if (Buddy.facial_detail == 3) {
                face_detail_angel = Buddy.loadBitmap(R.drawable.shades_angel);
            }
        }
        Buddy.add_Animation_Count();
        // The counter wraps after reaching 16, and each wrap counts one wave, which the posted
        // Runnable uses to steer the vertical path.
        if (Buddy.get_Animation_Count() > 16) {
            Buddy.set_Animation_Count(0);
            Buddy.add_Wave_Count();
        }
        // iterate rises from 0 to 4 and back: count 9 gives 4, count 13 gives 6, mirrored to 8-6 =
        // 2, and count 16 gives 8, mirrored to 0.
        int iterate = Buddy.get_Animation_Count()/2;

        if (iterate > 4) {
            iterate = 8 - iterate;
        }
        Buddy.draw_sprite(angel, 1, 0, 0, 0);

        Buddy.draw_sprite_overlay(angel_back, 5, iterate);

        if (Buddy.facial_detail != 0) {
            Buddy.draw_sprite_overlay(face_detail_angel, 1, 0, 1);
        }
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                // Waves 0 to 2 lower county by 0.35 per frame, waves 3 and 4 hold it, and later
                // waves raise it until it reaches 50, which ends the flight and sets ANGEL OFF.
                if(Buddy.get_Wave_Count() > 4) {
                    Buddy.county += 0.35;
                } else if (Buddy.get_Wave_Count() < 3) {
                    Buddy.county -= 0.35;
                }
                newtrack(count);
                newtracky(Buddy.county);
                if (Buddy.county >= 50 && Buddy.get_Wave_Count() > 1) {
                    Buddy.set_Animation_Count(0);
                    Buddy.set_Wave_Count(0);
                    Buddy.setState("ANGEL OFF");
                    try{
                        angel.recycle();
                    }catch (Exception ex){}
                    try{
                        angel_back.recycle();
                    }catch (Exception ex){}
                    angel = null;
                    angel_back = null;
                }
            }
        });

        return count;
    }
}
