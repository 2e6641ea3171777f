/*
 * Plays a cheer routine on a Buddy, one frame per call. Each CHEER_* method loads its bitmaps on
 * first use, advances Buddy's animation counter, draws the frame, and posts a Runnable to
 * mHandler. Once the counter reaches that move's limit, the Runnable resets the counters, sets the
 * next state string, recycles that move's bitmaps and nulls them so the next entry reloads them.
 * CHEER ON leads to CHEER CLAP, then CHEER LEAP. Leap, kick and pom pick randomly among jump,
 * leap, kick and pom, while jump leads to get up, then wave, then CHEER OFF.
 */
package com.RalraLio.BUDDY.Animation_Packs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;

import com.RalraLio.BUDDY.Buddy;
import com.RalraLio.BUDDY.R;

public class Cheer_Pack {
	private Buddy	Buddy;
	
	private Bitmap	cheer_on, cheer_on_back, 
					cheer_kick_right, cheer_kick_right_back, cheer_kick_left, cheer_kick_left_back,
					cheer_clap, cheer_clap_back,
					cheer_jump, cheer_jump_back,
					cheer_get_up, cheer_get_up_back,
					cheer_leap, cheer_leap_back,
					cheer_wave, cheer_wave_back,
					cheer_pom, cheer_pom_back,
					face_detail_cheer;
	
	/**
	 * Set only when moving into CHEER KICK; CHEER_KICK draws the left-kick sheets when it is above
	 * 0.5 and the right-kick sheets otherwise.
	 */
	private double Rand = 0;
	
	/**
	 * Frame indices for CHEER_WAVE and CHEER_CLAP, looked up by animation count; its 30 entries
	 * end the move at count 29, and its values 0 to 5 fit their 6-frame sheets.
	 */
	private int[] CHEER_WAVEarray = 		{ 0, 1, 2, 3, 4, 5, 5, 4, 3, 3, 4, 5, 5, 4, 3, 3, 4, 5, 5, 4, 3, 3, 4, 5, 5, 4, 3, 2, 1, 0 };
	/**
	 * Frame indices for CHEER_POM; its 14 entries end the move at count 13, and its values 0 to 6
	 * fit the 7-frame sheet.
	 */
	private int[] CHEER_POMarray =   		{ 0, 1, 2, 2, 2, 3, 4, 5, 6, 6, 6, 5, 4, 3 };
	
	/**
	 * Created in the constructor, so posted transition checks run on that thread's Looper after
	 * the current frame call returns.
	 */
	private Handler mHandler;
	
	public Cheer_Pack (Resources res, Buddy buddy) {
		mHandler = new Handler();
		Buddy = buddy;
	}
	
	public void newtrack(float x){
		Buddy.newtrack(x);
	}
	
	public void newtracky(float y){
		Buddy.newtracky(y);
	}
	
	public Canvas GetCanvas(){
		return Buddy.get_Canvas();
	}
	
	public void Enable(boolean enable){
		Buddy.CHEERPACKREADY = enable;
	}

	/**
	 * Fades the cheer pose in while the state is "CHEER ON" and out under any other state,
	 * redrawing frame 0 each call.
	 */
	public float CHEER_ON(final float count){
		// The cheer_on fields are filled from the clap drawables.
		if (cheer_on == null || cheer_on_back == null) {
			cheer_on = 						Buddy.loadBitmap(R.drawable.cheer_clap);
			cheer_on_back = 				Buddy.loadBitmap(R.drawable.cheer_clap_back);
		}	
	
		// Reloaded on every call for values 1 to 3; any other nonzero value keeps whatever
		// face_detail_cheer already holds.
		if (Buddy.facial_detail == 1){
			face_detail_cheer = 			Buddy.loadBitmap(R.drawable.moustache_cheer);
		} else if (Buddy.facial_detail == 2){
			face_detail_cheer = 			Buddy.loadBitmap(R.drawable.glasses_cheer);
		} else if (Buddy.facial_detail == 3){
			face_detail_cheer = 			Buddy.loadBitmap(R.drawable.shades_cheer);
		}
		
		int state;
		// state is the back layer's alpha, taken from the count before it is incremented: at count
		// 4 it is 255*4/8 = 127 fading in, and (8-4)*255/8 = 127 fading out. Multiplying before
		// dividing keeps integer precision.
		if (Buddy.GetState().equals("CHEER ON")){
			state = 255*Buddy.get_Animation_Count()/8;
		} else {
			state = (8 - Buddy.get_Animation_Count())*255/8;
		}
		
		Buddy.add_Animation_Count();
		Buddy.draw_sprite(							cheer_on, 6, 0, 0, 0);
		if (Buddy.facial_detail != 0) { 
			// The face overlay gets the opposite alpha, 255-state, so it fades against the back
			// layer.
			Buddy.draw_sprite_overlay_transparent(	face_detail_cheer, 1, 0, 255-state, 1);
		}
		Buddy.draw_sprite_overlay_transparent(		cheer_on_back, 6, 0, state);
		
		mHandler.post(new Runnable() {
			@Override
			public void run(){
				newtrack(count);
				newtracky(Buddy.county);
				// The count is read here after the increment, so the move ends on the call that
				// drew with count 8 (alpha 255 in, 0 out).
				if (Buddy.get_Animation_Count()>8){
					Buddy.set_Animation_Count(0);
					Buddy.set_Wave_Count(0);
					if (Buddy.GetState().equals("CHEER ON")) {
						// Math.random() returns values below 1, so this branch is always taken.
						if (Math.random() <= 1) {
							Buddy.setState("CHEER CLAP"); // transition states
						}
					} else {
						Buddy.setState("WALK");
						// Each recycle is wrapped so that a null bitmap does not stop the
						// remaining releases; nulling afterwards forces a reload on the next
						// CHEER_ON.
						try { cheer_on.recycle(); } catch (Exception e) {} 
						try { cheer_on_back.recycle(); } catch (Exception e) {} 
						try { face_detail_cheer.recycle(); } catch (Exception e) {} 
						cheer_on =								null;
						cheer_on_back =							null;
						face_detail_cheer =						null;
					}
				}
			}
		});
		return count;
	}
	
	public float CHEER_JUMP(final float count){
		if (cheer_jump == null || cheer_jump_back == null) {
			cheer_jump = 						Buddy.loadBitmap(R.drawable.cheer_jump);
			cheer_jump_back = 					Buddy.loadBitmap(R.drawable.cheer_jump_back);
		}
		
		Buddy.add_Animation_Count();
		// After the increment, counts 1 to 7 step through the 8-frame sheet, and counts 8 to 11
		// hold the last frame until the switch at 12.
		if	(Buddy.get_Animation_Count() < 8) {
			Buddy.draw_sprite(						cheer_jump, 8, Buddy.get_Animation_Count(), 0, 0);
			Buddy.draw_sprite_overlay(				cheer_jump_back, 8, Buddy.get_Animation_Count());
		} else {
			Buddy.draw_sprite(						cheer_jump, 8, 7, 0, 0);
			Buddy.draw_sprite_overlay(				cheer_jump_back, 8, 7);
		}
		
		mHandler.post(new Runnable() {
			@Override
			public void run(){
				if (Buddy.get_Animation_Count()>=12){
					Buddy.set_Animation_Count(0);
					Buddy.set_Wave_Count(0);
					Buddy.setState("CHEER GET UP"); // transition state 
					try { cheer_jump.recycle(); } catch (Exception e) {} 
					try { cheer_jump_back.recycle(); } catch (Exception e) {} 
					cheer_jump =								null;
					cheer_jump_back =							null;
				}
			}
		});
		return count;
	}
	
	public float CHEER_GET_UP(final float count){
		if (cheer_get_up == null || cheer_get_up_back == null) {
			cheer_get_up = 						Buddy.loadBitmap(R.drawable.cheer_get_up);
			cheer_get_up_back = 				Buddy.loadBitmap(R.drawable.cheer_get_up_back);
		}
		
		Buddy.add_Animation_Count();
		// The count goes straight in as the frame index; the check at 7 ends the move after frame
		// 7 of the 8-frame sheet.
		Buddy.draw_sprite(							cheer_get_up, 8, Buddy.get_Animation_Count(), 0, 0);
		Buddy.draw_sprite_overlay(					cheer_get_up_back, 8, Buddy.get_Animation_Count());
		
		mHandler.post(new Runnable() {
			@Override
			public void run(){
				if (Buddy.get_Animation_Count()>=7){
					Buddy.set_Animation_Count(0);
					Buddy.set_Wave_Count(0);
					Buddy.setState("CHEER WAVE"); // transition state 
					try { cheer_get_up.recycle(); } catch (Exception e) {} 
					try { cheer_get_up_back.recycle(); } catch (Exception e) {} 
					cheer_get_up =								null;
					cheer_get_up_back =							null;
				}
			}
		});
		return count;
	}
	
	public float CHEER_LEAP(final float count){
		if (cheer_leap == null || cheer_leap_back == null) {
			cheer_leap = 						Buddy.loadBitmap(R.drawable.cheer_leap);
			cheer_leap_back = 					Buddy.loadBitmap(R.drawable.cheer_leap_back);
		}
		
		Buddy.add_Animation_Count();
		// Counts 1 to 4 play forward, then 9-count plays back: count 5 gives frame 4 and count 8
		// gives frame 1, and the switch fires at 9.
		if	(Buddy.get_Animation_Count() < 5) {
			Buddy.draw_sprite(						cheer_leap, 5, Buddy.get_Animation_Count(), 0, 0);
			Buddy.draw_sprite_overlay(				cheer_leap_back, 5, Buddy.get_Animation_Count());
		} else {
			Buddy.draw_sprite(						cheer_leap, 5, 9-Buddy.get_Animation_Count(), 0, 0);
			Buddy.draw_sprite_overlay(				cheer_leap_back, 5, 9-Buddy.get_Animation_Count());	
		}
		
		mHandler.post(new Runnable() {
			@Override
			public void run(){
				if (Buddy.get_Animation_Count()>=9){
					Buddy.set_Animation_Count(0);
					Buddy.set_Wave_Count(0);
					// Next move: JUMP 20%, LEAP 30% (repeat), KICK 15%, POM 35%.
					double rand = Math.random();
					if (rand < 0.2) {
						Buddy.setState("CHEER JUMP"); // transition states
					} else if (rand < 0.5) {
						Buddy.setState("CHEER LEAP"); // transition states
					} else if (rand < 0.65) {
						Buddy.setState("CHEER KICK"); // transition states
						// Rand is chosen before CHEER_KICK runs so that the kick side stays fixed
						// for the whole move.
						Rand = Math.random();
					} else {
						Buddy.setState("CHEER POM"); // transition states
					}
					try { cheer_leap.recycle(); } catch (Exception e) {} 
					try { cheer_leap_back.recycle(); } catch (Exception e) {} 
					cheer_leap =								null;
					cheer_leap_back =							null;
				}
			}
		});
		return count;
	}
	
	public float CHEER_KICK(final float count){
		if (cheer_kick_right == null || cheer_kick_right_back == null ||
				cheer_kick_left == null || cheer_kick_left_back == null) {
			cheer_kick_right = 						Buddy.loadBitmap(R.drawable.cheer_kick_right);
			cheer_kick_right_back = 				Buddy.loadBitmap(R.drawable.cheer_kick_right_back);
			cheer_kick_left = 						Buddy.loadBitmap(R.drawable.cheer_kick_left);
			cheer_kick_left_back = 					Buddy.loadBitmap(R.drawable.cheer_kick_left_back);
		}
		
		int buddycnt;
		Buddy.add_Animation_Count();	
		// Counts 1 to 3 play forward, then 7-count plays back: count 4 gives frame 3 and count 6
		// gives frame 1, and the move ends at 7.
		if	(Buddy.get_Animation_Count() < 4) {
			buddycnt = Buddy.get_Animation_Count();
		} else {
			buddycnt = 7-Buddy.get_Animation_Count();
		}
		
		// Unlike the other moves, the kick frame is drawn after Buddy.clear().
		Buddy.clear();
		if(Rand > 0.5){
		Buddy.draw_sprite(							cheer_kick_left, 4, buddycnt, 0, 0);
		Buddy.draw_sprite_overlay(					cheer_kick_left_back, 4, buddycnt);
		} else {
		Buddy.draw_sprite(							cheer_kick_right, 4, buddycnt, 0, 0);
		Buddy.draw_sprite_overlay(					cheer_kick_right_back, 4, buddycnt);
		}
		
		mHandler.post(new Runnable() {
			@Override
			public void run(){
				if (Buddy.get_Animation_Count()>=7){
					Buddy.set_Animation_Count(0);
					Buddy.set_Wave_Count(0);
					// Next move: JUMP 20%, KICK 30% (repeat, with a new side), LEAP 15%, POM 35%.
					double rand = Math.random();
					if (rand < 0.2) {
						Buddy.setState("CHEER JUMP"); // transition states 
					} else if (rand < 0.5) {
						Buddy.setState("CHEER KICK"); // transition states
						Rand = Math.random();
					} else if (rand < 0.65) {
						Buddy.setState("CHEER LEAP"); // transition states
					} else {
						Buddy.setState("CHEER POM"); // transition states 
					}
					try { cheer_kick_right.recycle(); } catch (Exception e) {} 
					try { cheer_kick_right_back.recycle(); } catch (Exception e) {} 
					cheer_kick_right =							null;
					cheer_kick_right_back =						null;
					try { cheer_kick_left.recycle(); } catch (Exception e) {} 
					try { cheer_kick_left_back.recycle(); } catch (Exception e) {} 
					cheer_kick_left =							null;
					cheer_kick_left_back =						null;
				}
			}
		});
		return count;
	}
	
	public float CHEER_POM(final float count){
		if (cheer_pom == null || cheer_pom_back == null) {
			cheer_pom = 						Buddy.loadBitmap(R.drawable.cheer_turn);
			cheer_pom_back = 					Buddy.loadBitmap(R.drawable.cheer_turn_back);
		}
		
		Buddy.add_Animation_Count();
		// The count indexes CHEER_POMarray directly, so it must stay at or below 13; the end check
		// at length-1 resets it before it can reach 14.
		Buddy.draw_sprite(							cheer_pom, 7, CHEER_POMarray[Buddy.get_Animation_Count()], 0, 0);
		Buddy.draw_sprite_overlay(					cheer_pom_back, 7, CHEER_POMarray[Buddy.get_Animation_Count()]);
		
		mHandler.post(new Runnable() {
			@Override
			public void run(){
				if (Buddy.get_Animation_Count()>=(CHEER_POMarray.length-1)){
					Buddy.set_Animation_Count(0);
					Buddy.set_Wave_Count(0);
					// Next move: JUMP 20%, KICK 30%, POM 15% (repeat), LEAP 35%.
					double rand = Math.random();
					if (rand < 0.2) {
						Buddy.setState("CHEER JUMP"); // transition states 
					} else if (rand < 0.5) {
						Buddy.setState("CHEER KICK"); // transition states
						Rand = Math.random();
					} else if (rand < 0.65) {
						Buddy.setState("CHEER POM"); // transition states
					} else {
						Buddy.setState("CHEER LEAP"); // transition states 
					}
					try { cheer_pom.recycle(); } catch (Exception e) {} 
					try { cheer_pom_back.recycle(); } catch (Exception e) {} 
					cheer_pom =									null;
					cheer_pom_back =							null;
				}
			}
		});
		return count;
	}
	
	public float CHEER_WAVE(final float count){
		if (cheer_wave == null || cheer_wave_back == null) {
			cheer_wave = 						Buddy.loadBitmap(R.drawable.cheer_wave);
			cheer_wave_back = 					Buddy.loadBitmap(R.drawable.cheer_wave_back);
		}
		
		Buddy.add_Animation_Count();
		// Same scheme as CHEER_POM, indexing CHEER_WAVEarray, which is valid for counts up to 29.
		Buddy.draw_sprite(							cheer_wave, 6, CHEER_WAVEarray[Buddy.get_Animation_Count()], 0, 0);
		Buddy.draw_sprite_overlay(					cheer_wave_back, 6, CHEER_WAVEarray[Buddy.get_Animation_Count()]);
		
		mHandler.post(new Runnable() {
			@Override
			public void run(){
				if (Buddy.get_Animation_Count()>=(CHEER_WAVEarray.length-1)){
					Buddy.set_Animation_Count(0);
					Buddy.set_Wave_Count(0);
					Buddy.setState("CHEER OFF"); // transition state 
					try { cheer_wave.recycle(); } catch (Exception e) {} 
					try { cheer_wave_back.recycle(); } catch (Exception e) {} 
					cheer_wave =								null;
					cheer_wave_back =							null;
				}
			}
		});
		return count;
	}
	
	/**
	 * Reuses CHEER_WAVEarray for its frame order on the clap sheets, then hands off to CHEER LEAP.
	 */
	public float CHEER_CLAP(final float count){
		if (cheer_clap == null || cheer_clap_back == null) {
			cheer_clap = 						Buddy.loadBitmap(R.drawable.cheer_clap);
			cheer_clap_back = 					Buddy.loadBitmap(R.drawable.cheer_clap_back);
		}
		
		Buddy.add_Animation_Count();
		Buddy.draw_sprite(							cheer_clap, 6, CHEER_WAVEarray[Buddy.get_Animation_Count()], 0, 0);
		Buddy.draw_sprite_overlay(					cheer_clap_back, 6, CHEER_WAVEarray[Buddy.get_Animation_Count()]);
		
		mHandler.post(new Runnable() {
			@Override
			public void run(){
				if (Buddy.get_Animation_Count()>=(CHEER_WAVEarray.length-1)){
					Buddy.set_Animation_Count(0);
					Buddy.set_Wave_Count(0);
					Buddy.setState("CHEER LEAP"); // transition state 
					try { cheer_clap.recycle(); } catch (Exception e) {} 
					try { cheer_clap_back.recycle(); } catch (Exception e) {} 
					cheer_clap =								null;
					cheer_clap_back =							null;
				}
			}
		});
		return count;
	}
}
