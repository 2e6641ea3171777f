/*
 * Plays the astronaut animation states of a Buddy sprite, one frame per call. Each public method
 * loads its sprite sheet only when the field is null, then advances the animation and wave
 * counters kept on the Buddy and draws onto the Buddy's canvas. It then posts a Runnable to a
 * Handler, which moves the sprite, picks the next state string and recycles the bitmap when the
 * state ends. A bitmap set to null there is loaded again by the next call that needs it.
 * ASTRO_JUMP chooses the next state after each landing, and pause, float and moonwalk all return
 * to "ASTRO JUMP".
 */
package com.RalraLio.BUDDY.Animation_Packs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;

import com.RalraLio.BUDDY.Buddy;
import com.RalraLio.BUDDY.R;

public class Astro_Pack {
	private Bitmap astro_turn, astro_jump, astro_stand, astro_stand_back, astro_float, astro_moonwalk, face_detail_astro;
	/**
	 * Indexed by the animation count in ASTRO_FLOAT, which stays between 0 and 6; each value picks
	 * one of the four columns of the float sheet, so count 2 shows column 1.
	 */
	private int[] FloatingArray = new int[]{3, 2, 1, 0, 1, 2, 3};
	private double angle = 0;										//Angle astro floats
	public double floating_x = -0.5, floating_y = -0.5;							//X,Y increments for floating
	private Handler mHandler = new Handler();
	private Buddy Buddy;
	
	public Astro_Pack(Resources res, Buddy buddy) {
		Buddy = buddy;
	}
	
	public void Enable(boolean enable) {
		Buddy.ASTROPACKREADY = enable;
	}
	
	private void newtrack(float x) {
		Buddy.newtrack(x);
	}
	
	private void newtracky(float y) {
		Buddy.newtracky(y);
	}
	
	private Canvas GetCanvas() {
		return Buddy.get_Canvas();
	}
	
	/************ ASTRO PACK ***************/
	
	public float ASTRO_PAUSE(float count) {
		if (astro_turn == null) {
			astro_turn = Buddy.loadBitmap(R.drawable.astro_turn);
		}
		
		// The count cycles from 1 to 19. When the posted check has recycled the sheet at 19, the
		// next call reloads it, sees 19, switches to "ASTRO JUMP" and restarts at frame 0.
		if (Buddy.get_Animation_Count() >= 19) {
			Buddy.setState("ASTRO JUMP");
			Buddy.set_Animation_Count(0);
		}
		else {
			Buddy.add_Animation_Count();
		}
		
		int frameNumber = Buddy.get_Animation_Count() / 2;
		// count/2 runs from 0 to 9, and values 5 to 9 are mirrored to 4 down to 0, so the
		// five-frame sheet plays forward and then back. For example, count 14 gives 7, which
		// becomes 2.
		if (frameNumber >= 5) {frameNumber = 9 - frameNumber;}
		Buddy.clear();
		Buddy.draw_sprite_overlay(astro_turn, 5, frameNumber);
		mHandler.post(new Runnable() {
			public void run() {
				if (Buddy.get_Animation_Count() >= 19) {
					try {
						astro_turn.recycle();
					} catch (Exception e) {}
					astro_turn = null;
				}
			}
		});
		
		return count;
	}
	
	public float ASTRO_STAND(float count) {
		if (astro_stand == null) {
			// The fields hold crossed drawables: astro_stand gets the back image and is drawn
			// opaque underneath, while astro_stand_back gets the front image and is faded over it.
			astro_stand = Buddy.loadBitmap(R.drawable.astro_stand_back);
			astro_stand_back = Buddy.loadBitmap(R.drawable.astro_stand);
			if (Buddy.facial_detail == 1) {
				face_detail_astro = Buddy.loadBitmap(R.drawable.moustache_astro);
			}
			else if (Buddy.facial_detail == 2) {
				face_detail_astro = Buddy.loadBitmap(R.drawable.glasses_astro);
			}
			else if (Buddy.facial_detail == 3) {
				face_detail_astro = Buddy.loadBitmap(R.drawable.shades_astro);
			}
		}
		
		int alpha = 0;
		if (Buddy.GetState().equals("ASTRO TIME")) {		
			// The multiplication happens before the integer division, so count 4 gives 255*4/8 =
			// 127. Alpha rises over counts 0 to 8 in "ASTRO TIME" and falls in any other state.
			alpha = (255 * Buddy.get_Animation_Count()/8);
		}
		else {
			alpha = 255 * (8 - Buddy.get_Animation_Count())/8;
		}
		Buddy.add_Animation_Count();
		Buddy.draw_sprite(astro_stand, 1, 0, 0, 0);			
		if (Buddy.facial_detail != 0) {
			// The face detail uses the inverse alpha, so it is fully visible only while the
			// overlay is transparent.
			Buddy.draw_sprite_overlay_transparent(face_detail_astro, 1, 0, (255-alpha), 1);
		}
		Buddy.draw_sprite_overlay_transparent(astro_stand_back, 1, 0, (alpha));
		
		mHandler.post(new Runnable() {
			public void run() {	
				// Runs once the count passes 8, after nine frames of fading.
				if (Buddy.get_Animation_Count() > 8) {
					Buddy.set_Animation_Count(0);
					Buddy.set_Wave_Count(0);
					if (Buddy.GetState().equals("ASTRO TIME")) {
						Buddy.setState("ASTRO JUMP");
						Buddy.set_Animation_Count(0);
						Buddy.set_Wave_Count(0);
					}					
					else {
						Buddy.setState("WALK");
					}
					try {
						astro_stand.recycle();
						face_detail_astro.recycle();
					} catch (Exception e) {}
					astro_stand = null;
					face_detail_astro = null;
					// Kept in its own try so this bitmap is still recycled when the recycle above
					// throws, for example when no face detail was loaded.
					try {
						astro_stand_back.recycle();
					} catch (Exception e) {}
					astro_stand_back = null;
				}
			}
		});
		
		return count;
	}
	
	public float ASTRO_FLOAT(float count) {
		if (astro_float == null) {
			astro_float = Buddy.loadBitmap(R.drawable.astro_float);
		}	
	
		// The count climbs to 6 and then holds while the wave counter ticks through 20 more
		// frames, after which both counters restart.
		if (Buddy.get_Animation_Count() < 6) {
			Buddy.add_Animation_Count();
		}
		else {
			if (Buddy.get_Wave_Count() >= 20) {
				Buddy.set_Animation_Count(0);
				Buddy.set_Wave_Count(0);
			}
			else {
				Buddy.add_Wave_Count();
			}
		}
		Rect dest = new Rect(0,0,GetCanvas().getWidth(),GetCanvas().getHeight());
		// Cuts one quarter-width column out of the sheet and stretches it over the whole canvas.
		Rect src = new Rect(FloatingArray[Buddy.get_Animation_Count()]*astro_float.getWidth()/4, 0, (FloatingArray[Buddy.get_Animation_Count()]+1)*astro_float.getWidth()/4, astro_float.getHeight());
		
		Buddy.clear();
		
		// A step of 1.8 degrees gives one full turn every 200 frames.
		if ((angle += 1.8) >= 360) {
			angle = 0;
		}
		
		// The layer isolates the rotation about the centre, and restore undoes it for later
		// drawing.
		GetCanvas().saveLayer(0, 0, GetCanvas().getWidth(), GetCanvas().getHeight(), null, Canvas.ALL_SAVE_FLAG);

		
		GetCanvas().rotate((int)angle, GetCanvas().getWidth()/2, GetCanvas().getHeight()/2);
		GetCanvas().drawBitmap(astro_float, src, dest, null);
		GetCanvas().restore();
		
		mHandler.post(new Runnable() {
			public void run() {
				Buddy.SetBitmapImage();
				Buddy.countx += floating_x;
				Buddy.county += floating_y;
				newtrack(Buddy.countx);
				newtracky(Buddy.county);
				// Float ends only after county passes 50 while the sprite is within 30 degrees of
				// upright.
				if ((Buddy.county > 50) && ((angle > 330) || (angle < 30))) {
					Buddy.setState("ASTRO JUMP");
					Buddy.set_Animation_Count(0);
					Buddy.set_Wave_Count(0);
					try {
						astro_float.recycle();
					} catch (Exception e) {}
					astro_float = null;
				}	
			}
		});
		
		return Buddy.countx;
	}
	
	public float ASTRO_MOONWALK(float count) {
		if (astro_moonwalk == null) {
			astro_moonwalk = Buddy.loadBitmap(R.drawable.astro_moonwalk);
		}

		if (Buddy.get_Animation_Count() < 10) {
			Buddy.add_Animation_Count();	
		}
		else {
			Buddy.set_Animation_Count(0);
			Buddy.add_Wave_Count();	
		}
		Buddy.clear();
		// A count of 0 to 10 maps to frames 0 to 5 of the six-frame sheet. Each wrap of the count
		// adds one to the wave counter.
		Buddy.draw_sprite_overlay(astro_moonwalk, 6, Buddy.get_Animation_Count()/2);
			
		mHandler.post(new Runnable() {
			public void run() {	
				newtrack(Buddy.countx);
				newtracky(Buddy.county);
				Buddy.countx -= Buddy.direction;
				// Needs at least six full cycles, a frame in the second half of a cycle, and a 50%
				// chance on each such frame.
				if (Buddy.get_Wave_Count() >= 6 && Math.random() > 0.5&& Buddy.get_Animation_Count() >= 5) {
					Buddy.setState("ASTRO JUMP");
					Buddy.set_Animation_Count(0);
					Buddy.set_Wave_Count(0);
					try {
						astro_moonwalk.recycle();
					} catch (Exception e) {}
					astro_moonwalk = null;
				}
			}
		});
			
		return Buddy.countx;
	}
	
	public float ASTRO_JUMP(float count) {
		if (astro_jump == null) {
			astro_jump = Buddy.loadBitmap(R.drawable.astro_jump);
		}
			
		if (Buddy.get_Animation_Count() < 3) {
			Buddy.add_Animation_Count();
			// floating_y is reset to 2 on each of the first three frames, and this sets the speed
			// at which the jump starts.
			floating_y = 2;
		}	
		
		// Wave counts 0 to 10 rise, with the step shrinking by 0.2 each frame, and counts 11 to 20
		// fall. Count 21 snaps county back to 50, which the posted check treats as a landing.
		if (Buddy.get_Wave_Count() <= 10) {
			Buddy.county -= floating_y;
			Buddy.add_Wave_Count();
			floating_y = floating_y - 0.2;
		}
		else if (Buddy.get_Wave_Count() <= 20) {
			Buddy.county += floating_y;
			Buddy.add_Wave_Count();
			floating_y = floating_y + 0.2;
		}
		else {
			Buddy.set_Animation_Count(0);
			Buddy.set_Wave_Count(0);
			Buddy.county = 50;
		}
		
		Buddy.clear();
		Buddy.draw_sprite_overlay(astro_jump, 4, Buddy.get_Animation_Count());
			
		mHandler.post(new Runnable() {
			public void run() {	
				// The sprite moves horizontally only after the three crouch frames.
				if (Buddy.get_Animation_Count() == 3) {
					Buddy.countx += Buddy.direction;
				}
				newtrack(Buddy.countx);
				newtracky(Buddy.county);
				// rand lies in [0, 1.2), so END, FLOAT, MOONWALK and TURN each have a 12.5% chance
				// and JUMP has 50%.
				double rand = Math.random()*1.2;
				if (Buddy.county == 50) {
					Buddy.set_Animation_Count(0);								//NEW ANIMATION
					Buddy.set_Wave_Count(0);
					if (rand < 0.15) {
						Buddy.setState("ASTRO END");
					}
					else if (rand < 0.3) {
						Buddy.setState("ASTRO FLOAT");				
						// Float starts at count 2, upright, with fresh drift increments.
						Buddy.set_Animation_Count(2);
						angle = 0;
						floating_y = -0.5;
						floating_x = -0.5;
						Buddy.county = 50;
					}
					else if (rand < 0.45) {
						Buddy.setState("ASTRO MOONWALK");
					}
					else if (rand < 0.6) {
						Buddy.setState("ASTRO TURN");
					}
					else {
						Buddy.setState("ASTRO JUMP");
					}
					try {
						astro_jump.recycle();
					} catch (Exception e) {}
					astro_jump = null;
				}	
			}
		});
			
		return Buddy.countx;
	}
	
	/**************************************/
	
}
