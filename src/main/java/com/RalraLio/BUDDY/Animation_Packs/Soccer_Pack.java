/*
 * Drives a soccer routine for the Buddy character, one frame per call. Each public animation
 * method lazily loads a body strip, a ball strip and an optional face overlay chosen by
 * Buddy.facial_detail, then picks a frame index from Buddy's animation count, draws body, face and
 * ball, and advances the count. When a pass ends, the method sets the next state string: Buddy's
 * wave count repeats a move a fixed number of times, and Math.random() picks among follow-ups. It
 * then releases its bitmaps so the next state's method reloads what it needs. A non-empty
 * Buddy.nextSTATE steers the looping moves toward the exit path through FLICK_DOWN_SOCCER,
 * JUGGLE_SOCCER and UNSOCCER to WALK.
 */
package com.RalraLio.BUDDY.Animation_Packs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.RalraLio.BUDDY.Buddy;
import com.RalraLio.BUDDY.R;

public class Soccer_Pack
{
	/**
	 * Every method reads and drives its state through this one instance: animation count, wave
	 * count, state string, nextSTATE, facial_detail and the draw calls.
	 */
	private Buddy Buddy;
	
	/**
	 * Only the buddy is kept; res is not stored.
	 */
	public Soccer_Pack(Resources res, Buddy buddy)
	{
		this.Buddy = buddy; 
	}
	
	/**
	 * These accessors forward straight to the shared Buddy without adding state of their own.
	 */
	public void UPDATECANVAS()
	{
		Buddy.UPDATECANVAS(); 
	}
	public void newtrack(float x)
	{
		Buddy.newtrack(x); 
	}
	public void newtracky(float y)
	{
		Buddy.newtracky(y); 
	}
	public Canvas GetCanvas()
	{
		return Buddy.get_Canvas(); 
	}
	/**
	 * Writes the SOCCERPACKREADY flag on Buddy rather than on this pack.
	 */
	public void Enable(boolean enable)
	{
		Buddy.SOCCERPACKREADY = enable; 
	}
	
	
	
		private Bitmap soccer_getball;
		private Bitmap soccer_getball_ball;
		/**
		 * Shared by every method except HEAD_BALANCE, and each of them releases it when its pass
		 * ends, so the next method reloads it. It stays null when facial_detail is 0, and then no
		 * face overlay is drawn.
		 */
		private Bitmap face_detail_general;
		/**
		 * Plays the four-frame pick-up, counts 0 to 3. The count is checked after it is
		 * incremented, so the pass ends after the fourth draw. Returns the count argument
		 * unchanged, as every method here does.
		 */
		public float SOCCER_GETBALL(float count)
		{	
			if(soccer_getball == null || soccer_getball_ball == null)
			{
				soccer_getball = Buddy.loadBitmap(R.drawable.soccer_get_ball);
				soccer_getball_ball = Buddy.loadBitmap(R.drawable.soccer_get_ball_ball);	
			}
			if(face_detail_general == null)
			{
				if(Buddy.facial_detail == 1)
				{
					face_detail_general = Buddy.loadBitmap(R.drawable.moustache_soccer_general);
				}
				else if(Buddy.facial_detail == 2)
				{
					face_detail_general = Buddy.loadBitmap(R.drawable.glasses_soccer_general);
				}
				else if(Buddy.facial_detail == 3)
				{
					face_detail_general = Buddy.loadBitmap(R.drawable.shades_soccer_general);
				}
			}
			int fr = 0;
			// SOCCER plays the pick-up forward. Any other state, such as UNSOCCER, plays the same
			// strip backwards, counts 0-3 showing frames 3 to 0.
			if(Buddy.GetState().equals("SOCCER"))
			{
				fr = Buddy.get_Animation_Count(); 
			}
			else
			{
				fr = 3-Buddy.get_Animation_Count(); 
			}
			// The same fr indexes both the body strip and the ball strip, so the ball stays in
			// step with the pose; the face overlay sits between them at a fixed index 0.
			Buddy.draw_sprite(soccer_getball, 4, fr, 0, 0);
			if(Buddy.facial_detail != 0)
			{
				Buddy.draw_sprite_overlay(face_detail_general, 1, 0, 1);
			}
			Buddy.draw_sprite_overlay(soccer_getball_ball, 4, fr, 4);
			
			Buddy.add_Animation_Count();
			if(Buddy.get_Animation_Count() >= 4)
			{
				if(Buddy.GetState().equals("SOCCER"))
				{
					// Wave count is reset to 0 here so JUGGLE runs its repeat branch three times
					// before picking a random move.
					Buddy.setState("JUGGLE_SOCCER");
					Buddy.set_Animation_Count(0);
					Buddy.set_Wave_Count(0);
				}
				else if(Buddy.GetState().equals("UNSOCCER"))
				{
					// Clearing nextSTATE ends the exit request that sent the buddy through
					// UNSOCCER.
					Buddy.setState("WALK");
					Buddy.nextSTATE = "";
				}
				else
				{
					// The face bitmap is recycled last: when facial_detail is 0 it is null, and
					// the NullPointerException is caught only after body and ball are released.
					// Nulling the fields makes the next call reload them.
					try
					{
						soccer_getball.recycle();
						soccer_getball_ball.recycle();
						face_detail_general.recycle();
					}
					catch (Exception e) {}
					soccer_getball = null;
					face_detail_general = null;
					soccer_getball_ball = null;
				}
			}
			return count; 
		}
		private Bitmap soccer_juggle;
		private Bitmap soccer_juggle_ball;
		/**
		 * Counts 0 to 7 give frames 0,1,2,3,3,2,1,0, so one pass is eight calls.
		 */
		public float JUGGLE(float count)
		{
			if(soccer_juggle == null || soccer_juggle_ball == null)
			{
				soccer_juggle = Buddy.loadBitmap(R.drawable.soccer_juggle);
				soccer_juggle_ball = Buddy.loadBitmap(R.drawable.soccer_juggle_ball);
			}
			if(face_detail_general == null)
			{
				if(Buddy.facial_detail == 1)
				{
					face_detail_general = Buddy.loadBitmap(R.drawable.moustache_soccer_general);
				}
				else if(Buddy.facial_detail == 2)
				{
					face_detail_general = Buddy.loadBitmap(R.drawable.glasses_soccer_general);
				}
				else if(Buddy.facial_detail == 3)
				{
					face_detail_general = Buddy.loadBitmap(R.drawable.shades_soccer_general);
				}
			}
			int fr = Buddy.get_Animation_Count();
			if(fr >= 4)
			{
				// Mirrors the second half back down, e.g. count 5 gives 7-5 = 2.
				fr = 7-Buddy.get_Animation_Count(); 
			}
			Buddy.draw_sprite(soccer_juggle, 4, fr, 0, 0);
			if(Buddy.facial_detail != 0)
			{
				Buddy.draw_sprite_overlay(face_detail_general, 1, 0, 1);
			}
			Buddy.draw_sprite_overlay(soccer_juggle_ball, 4, fr, 4);
			
			if(Buddy.get_Animation_Count() < 7)
			{
				Buddy.add_Animation_Count();
			}
			else
			{
				// Rolled on every pass end but used only after the nextSTATE and repeat checks
				// fail.
				double r = Math.random();
				if(!Buddy.nextSTATE.equals(""))
				{
					Buddy.setState("UNSOCCER");
					Buddy.set_Animation_Count(0);
				}
				else if(Buddy.get_Wave_Count() < 3)
				{
					// Entered with wave count 0, this repeats three times, giving four passes
					// before a random pick.
					Buddy.setState("JUGGLE_SOCCER");
					Buddy.set_Animation_Count(0);
					Buddy.add_Wave_Count(); 
				}
				else if(r < .2)
				{
					// The random follow-ups leave the wave count at 3 or more, so a move that
					// checks it against 3 skips its repeat branch on the first end.
					Buddy.set_Animation_Count(0);
					Buddy.setState("BALANCE_SOCCER");
				}
				else if(r < .6)
				{
					Buddy.set_Animation_Count(0);
					Buddy.setState("SWITCH_FEET_SOCCER");
				}
				else if(r < .8)
				{
					Buddy.set_Animation_Count(0);
					Buddy.setState("FLICK_UP_SOCCER");
				}
				// For r of 0.8 or more no branch runs: the state stays JUGGLE_SOCCER and the count
				// stays 7, so the next call reloads the strips, redraws frame 0 and rolls again.
				try
				{
					soccer_juggle.recycle();
					soccer_juggle_ball.recycle();
					face_detail_general.recycle();
				}
				catch (Exception e) {}
				soccer_juggle = null;
				soccer_juggle_ball = null;
				face_detail_general = null;
			}
			return count; 
		}
		private Bitmap soccer_switch;
		private Bitmap soccer_switch_ball;
		/**
		 * Five-frame strip over counts 0 to 9: frames 0 to 4 and then 4 down to 0 (count 5 gives
		 * 9-5 = 4), so each end frame is shown twice.
		 */
		public float SWITCH_FEET(float count)
		{
			if(soccer_switch == null || soccer_switch_ball == null)
			{
				soccer_switch = Buddy.loadBitmap(R.drawable.soccer_switch_feet);
				soccer_switch_ball = Buddy.loadBitmap(R.drawable.soccer_switch_feet_ball);
			}
			if(face_detail_general == null)
			{
				if(Buddy.facial_detail == 1)
				{
					face_detail_general = Buddy.loadBitmap(R.drawable.moustache_soccer_general);
				}
				else if(Buddy.facial_detail == 2)
				{
					face_detail_general = Buddy.loadBitmap(R.drawable.glasses_soccer_general);
				}
				else if(Buddy.facial_detail == 3)
				{
					face_detail_general = Buddy.loadBitmap(R.drawable.shades_soccer_general);
				}
			}
			int frame = Buddy.get_Animation_Count();
			if(frame >= 5)
			{
				frame = 9-Buddy.get_Animation_Count(); 
			}
			
			Buddy.draw_sprite(soccer_switch, 5, frame, 0, 0);
			if(Buddy.facial_detail != 0)
			{
				Buddy.draw_sprite_overlay(face_detail_general, 1, 0, 1);
			}
			Buddy.draw_sprite_overlay(soccer_switch_ball, 5, frame, 4);
			
			if(Buddy.get_Animation_Count() < 9)
			{
				Buddy.add_Animation_Count();
			}
			else
			{
				double r = Math.random();
				if(!Buddy.nextSTATE.equals(""))
				{
					Buddy.setState("UNSOCCER");
					Buddy.set_Animation_Count(0);
				}
				else if(Buddy.get_Wave_Count() < 3)
				{
					Buddy.setState("SWITCH_FEET_SOCCER");
					Buddy.set_Animation_Count(0);
					Buddy.add_Wave_Count(); 
				}
				else if(r < .4)
				{
					Buddy.set_Animation_Count(0);
					Buddy.setState("JUGGLE_SOCCER");
				}
				else if(r < .7)
				{
					Buddy.set_Animation_Count(0);
					Buddy.setState("FLICK_UP_SOCCER");
				}
				try
				{
					soccer_switch.recycle();
					soccer_switch_ball.recycle();
					face_detail_general.recycle();
				}
				catch (Exception e) {}
				soccer_switch = null;
				soccer_switch_ball = null;
				face_detail_general = null;
				
			}
			return count; 
		}
		private Bitmap soccer_head;
		private Bitmap soccer_head_ball;
		/**
		 * Counts 0 to 6 give frames 0,1,2,3,2,1,0; count 6 matches no branch, so fr keeps its
		 * initial 0.
		 */
		public float HEADER(float count)
		{
			if(soccer_head == null || soccer_head_ball == null )
			{
				soccer_head = Buddy.loadBitmap(R.drawable.soccer_headder);
				soccer_head_ball = Buddy.loadBitmap(R.drawable.soccer_headder_ball);
				
			}
			if(face_detail_general == null)
			{
				if(Buddy.facial_detail == 1)
				{
					face_detail_general = Buddy.loadBitmap(R.drawable.moustache_soccer_general);
				}
				else if(Buddy.facial_detail == 2)
				{
					face_detail_general = Buddy.loadBitmap(R.drawable.glasses_soccer_general);
				}
				else if(Buddy.facial_detail == 3)
				{
					face_detail_general = Buddy.loadBitmap(R.drawable.shades_soccer_general);
				}
			}
			int fr = 0;
			if(Buddy.get_Animation_Count() < 4 )
			{
				fr = Buddy.get_Animation_Count(); 
			}
			else if(Buddy.get_Animation_Count() == 4)
			{
				fr = 2;
			}
			else if(Buddy.get_Animation_Count() == 5)
			{
				fr = 1;
			}
			Buddy.draw_sprite(soccer_head, 4, fr, 0, 0);
			if(Buddy.facial_detail != 0)
			{
				Buddy.draw_sprite_overlay(face_detail_general, 1, 0, 1);
			}
			Buddy.draw_sprite_overlay(soccer_head_ball, 4, fr, 4); 
			
			if(Buddy.get_Animation_Count() < 6)
			{
				Buddy.add_Animation_Count();
			}
			else
			{
				double r = Math.random();
				if(!Buddy.nextSTATE.equals(""))
				{
					// Starts the flick-down at count 1; see FLICK_UP for why.
					Buddy.setState("FLICK_DOWN_SOCCER");
					Buddy.set_Animation_Count(1);
				}
				else if(Buddy.get_Wave_Count() < 3)
				{
					Buddy.setState("HEADER_SOCCER");
					Buddy.set_Animation_Count(0);
					Buddy.add_Wave_Count(); 
				}
				else if(r < .2)
				{
					Buddy.set_Animation_Count(0);
					Buddy.set_Wave_Count(0);
					Buddy.setState("SHOLDER_SOCCER");
				}
				else if(r < .4)
				{
					Buddy.set_Animation_Count(1);
					Buddy.setState("FLICK_DOWN_SOCCER");
				}
				else if(r < .7)
				{
					Buddy.set_Animation_Count(0);
					Buddy.set_Wave_Count(0);
					Buddy.setState("HEADBAL_SOCCER");
				}
				else if(r < .9)
				{
					Buddy.set_Animation_Count(0);
					Buddy.set_Wave_Count(0);
					Buddy.setState("HEADER_SOCCER");
				}
				try
				{
					soccer_head.recycle();
					soccer_head_ball.recycle();
					face_detail_general.recycle();
				}
				catch (Exception e) {}
				soccer_head = null;
				soccer_head_ball = null;
				face_detail_general = null;
				
			}
			return count; 
		}
		private Bitmap soccer_headbalance;
		private Bitmap soccer_headbalance_ball;
		private Bitmap face_detail_balance;
		/**
		 * The count is halved so each frame shows for two calls: counts 0-7 give frames 0-3, 8-9
		 * give 2, 10-11 give 1, and 12 draws frame 0 once and ends the pass because 12/2 = 6. The
		 * face overlay here is its own strip indexed by fr, kept in face_detail_balance.
		 */
		public float HEAD_BALANCE(float count)
		{
			if(soccer_headbalance == null || soccer_headbalance_ball == null)
			{
				soccer_headbalance = Buddy.loadBitmap(R.drawable.soccer_head_balance);
				soccer_headbalance_ball = Buddy.loadBitmap(R.drawable.soccer_head_balance_ball);
			}
			if(face_detail_balance == null)
			{
				if(Buddy.facial_detail == 1)
				{
					face_detail_balance = Buddy.loadBitmap(R.drawable.moustache_soccer_balance);
				}
				else if(Buddy.facial_detail == 2)
				{
					face_detail_balance = Buddy.loadBitmap(R.drawable.glasses_soccer_balance);
				}
				else if(Buddy.facial_detail == 3)
				{
					face_detail_balance = Buddy.loadBitmap(R.drawable.shades_soccer_balance);
				}
			}
			int fr = 0;
			if(Buddy.get_Animation_Count()/2 < 4 )
			{
				fr = Buddy.get_Animation_Count()/2; 
			}
			else if(Buddy.get_Animation_Count()/2 == 4)
			{
				fr = 2;
			}
			else if(Buddy.get_Animation_Count()/2 == 5)
			{
				fr = 1;
			}
			Buddy.draw_sprite(soccer_headbalance, 5, fr, 0, 0);
			if(Buddy.facial_detail != 0)
			{
				Buddy.draw_sprite_overlay(face_detail_balance, 5, fr, 1);
			}
			Buddy.draw_sprite_overlay(soccer_headbalance_ball, 5, fr, 4); 
			
			if(Buddy.get_Animation_Count()/2 < 6)
			{
				Buddy.add_Animation_Count();
			}
			else
			{
				double r = Math.random();
				if(!Buddy.nextSTATE.equals(""))
				{
					Buddy.setState("FLICK_DOWN_SOCCER");
					Buddy.set_Animation_Count(1);
				}
				else if(Buddy.get_Wave_Count() < 3)
				{
					// The repeat branch leaves the state as it is and only rewinds the count.
					Buddy.set_Animation_Count(0);
					Buddy.add_Wave_Count(); 
				}
				else if(r < .2)
				{
					// Odds: 20% SHOLDER, 20% FLICK_DOWN, 20% HEADER, 30% HEADBAL with wave 0, and
					// 10% holds at count 12 to roll again.
					Buddy.set_Animation_Count(0);
					Buddy.set_Wave_Count(0);
					Buddy.setState("SHOLDER_SOCCER");
				}
				else if(r < .4)
				{
					Buddy.set_Animation_Count(1);
					Buddy.setState("FLICK_DOWN_SOCCER");
				}
				else if(r < .6)
				{
					Buddy.set_Animation_Count(0);
					Buddy.set_Wave_Count(0);
					Buddy.setState("HEADER_SOCCER");
				}
				else if(r < .9)
				{
					Buddy.set_Animation_Count(0);
					Buddy.set_Wave_Count(0);
					Buddy.setState("HEADBAL_SOCCER");
				}
				
				try
				{
					soccer_headbalance.recycle();
					soccer_headbalance_ball.recycle();
					face_detail_balance.recycle();
				}
				catch (Exception e) {}
				soccer_headbalance = null;
				soccer_headbalance_ball = null;
				face_detail_balance = null;
			}
			return count; 
		}
		private Bitmap soccer_sholder;
		private Bitmap soccer_sholder_ball;
		/**
		 * The count indexes the 13-frame strip directly, 0 to 12, with no mirroring.
		 */
		public float SHOLDER(float count)
		{
			if(soccer_sholder == null || soccer_sholder_ball == null)
			{
				soccer_sholder = Buddy.loadBitmap(R.drawable.soccer_sholder_roll);
				soccer_sholder_ball = Buddy.loadBitmap(R.drawable.soccer_sholder_roll_ball);
			}
			if(face_detail_general == null)
			{
				if(Buddy.facial_detail == 1)
				{
					face_detail_general = Buddy.loadBitmap(R.drawable.moustache_soccer_general);
				}
				else if(Buddy.facial_detail == 2)
				{
					face_detail_general = Buddy.loadBitmap(R.drawable.glasses_soccer_general);
				}
				else if(Buddy.facial_detail == 3)
				{
					face_detail_general = Buddy.loadBitmap(R.drawable.shades_soccer_general);
				}
			}
			Buddy.draw_sprite(soccer_sholder, 13, Buddy.get_Animation_Count(), 0, 0);
			if(Buddy.facial_detail != 0)
			{
				Buddy.draw_sprite_overlay(face_detail_general, 1, 0, 1);
			}
			Buddy.draw_sprite_overlay(soccer_sholder_ball, 13, Buddy.get_Animation_Count(), 4);
			
			if(Buddy.get_Animation_Count() < 12)
			{
				Buddy.add_Animation_Count();
			}
			else
			{
				double r = Math.random();
				if(!Buddy.nextSTATE.equals(""))
				{
					Buddy.setState("FLICK_DOWN_SOCCER");
					Buddy.set_Animation_Count(1);
				}
				else if(Buddy.get_Wave_Count() < 2)
				{
					Buddy.set_Animation_Count(0);
					Buddy.add_Wave_Count(); 
				}
				else if(r < .2)
				{
					Buddy.set_Animation_Count(0);
					Buddy.set_Wave_Count(0);
					Buddy.setState("HEADER_SOCCER");
				}
				else if(r < .6)
				{
					Buddy.set_Animation_Count(1);
					Buddy.setState("FLICK_DOWN_SOCCER");
				}
				else if(r < .75)
				{
					Buddy.set_Animation_Count(0);
					Buddy.set_Wave_Count(0);
					Buddy.setState("HEADBAL_SOCCER");
				}
				else if(r < .9)
				{
					Buddy.set_Animation_Count(0);
					Buddy.set_Wave_Count(0);
					Buddy.setState("SHOLDER_SOCCER");
				}
				try
				{
					soccer_sholder.recycle();
					soccer_sholder_ball.recycle();
					face_detail_general.recycle();
				}
				catch (Exception e) {}
				soccer_sholder = null;
				soccer_sholder_ball = null;
				face_detail_general = null;
				
			}
			return count; 
		}
		/**
		 * Holds frame 0 of the juggle strips. The count is incremented before the check, so from
		 * count 0 the sixth call reaches 6 and switches back to JUGGLE. It shares the juggle
		 * fields, which JUGGLE released before switching here, so they reload. The wave count is
		 * not reset, so the following juggle ends after one pass.
		 */
		public float BALANCE(float count)
		{
			if(soccer_juggle == null || soccer_juggle_ball == null)
			{
				soccer_juggle = Buddy.loadBitmap(R.drawable.soccer_juggle);
				soccer_juggle_ball = Buddy.loadBitmap(R.drawable.soccer_juggle_ball);
			}
			if(face_detail_general == null)
			{
				if(Buddy.facial_detail == 1)
				{
					face_detail_general = Buddy.loadBitmap(R.drawable.moustache_soccer_general);
				}
				else if(Buddy.facial_detail == 2)
				{
					face_detail_general = Buddy.loadBitmap(R.drawable.glasses_soccer_general);
				}
				else if(Buddy.facial_detail == 3)
				{
					face_detail_general = Buddy.loadBitmap(R.drawable.shades_soccer_general);
				}
			}
			Buddy.add_Animation_Count();
			
			Buddy.draw_sprite(soccer_juggle, 4, 0, 0, 0);
			
			if(Buddy.facial_detail != 0)
			{
				Buddy.draw_sprite_overlay(face_detail_general, 1, 0, 1);
			}
			Buddy.draw_sprite_overlay(soccer_juggle_ball, 4, 0, 4);
			
			if(Buddy.get_Animation_Count() >= 6)
			{
				Buddy.setState("JUGGLE_SOCCER");
				Buddy.set_Animation_Count(0);
				try
				{
					soccer_juggle.recycle();
					soccer_juggle_ball.recycle();
					face_detail_general.recycle();
				}
				catch (Exception e) {}
				soccer_juggle = null;
				face_detail_general = null;
				soccer_juggle_ball = null;
			}
			return count;
		}
		private Bitmap soccer_flick;
		private Bitmap soccer_flick_ball;
		/**
		 * Serves both FLICK_UP_SOCCER, which plays frames 0 to 3 over counts 0 to 3, and
		 * FLICK_DOWN_SOCCER, which plays them backwards.
		 */
		public float FLICK_UP(float count)
		{
			if(soccer_flick == null || soccer_flick_ball == null)
			{
				soccer_flick = Buddy.loadBitmap(R.drawable.soccer_flick_up);
				soccer_flick_ball = Buddy.loadBitmap(R.drawable.soccer_flick_up_ball);
			}
			if(face_detail_general == null)
			{
				if(Buddy.facial_detail == 1)
				{
					face_detail_general = Buddy.loadBitmap(R.drawable.moustache_soccer_general);
				}
				else if(Buddy.facial_detail == 2)
				{
					face_detail_general = Buddy.loadBitmap(R.drawable.glasses_soccer_general);
				}
				else if(Buddy.facial_detail == 3)
				{
					face_detail_general = Buddy.loadBitmap(R.drawable.shades_soccer_general);
				}
			}
			int fr = 0;
			if(Buddy.GetState().equals("FLICK_UP_SOCCER"))
			{
				fr = Buddy.get_Animation_Count(); 
			}
			else
			{
				// Flick-down starts at count 1, so its first index is 4-1 = 3, the highest the up
				// pass reaches. It then shows 2 and 1 and ends at count 3, so frame 0 is not drawn
				// on the way down.
				fr = 4-Buddy.get_Animation_Count(); 
			}
			
			Buddy.draw_sprite(soccer_flick, 4, fr, 0, 0);
			if(Buddy.facial_detail != 0)
			{
				Buddy.draw_sprite_overlay(face_detail_general, 1, 0, 1);
			}
			Buddy.draw_sprite_overlay(soccer_flick_ball, 4, fr, 4);
			
			if(Buddy.get_Animation_Count() < 3)
			{
				Buddy.add_Animation_Count();
			}
			else
			{
				double r = Math.random();
				// Every FLICK_UP_SOCCER outcome sets a state, so there is no hold: nextSTATE gives
				// the flick-down, otherwise 45% SHOLDER, 45% HEADER and 10% the flick-down.
				if(Buddy.GetState().equals("FLICK_UP_SOCCER"))
				{
					if(!Buddy.nextSTATE.equals(""))
					{
						Buddy.setState("FLICK_DOWN_SOCCER");
						Buddy.set_Animation_Count(1);
					}
					else if(r < .45)
					{
						Buddy.set_Animation_Count(0);
						Buddy.set_Wave_Count(0);
						Buddy.setState("SHOLDER_SOCCER");
					}
					else if(r < .9)
					{
						Buddy.set_Animation_Count(0);
						Buddy.set_Wave_Count(0);
						Buddy.setState("HEADER_SOCCER");
					}
					else
					{
						Buddy.setState("FLICK_DOWN_SOCCER");
						Buddy.set_Animation_Count(1);
					}
				}
				else if(Buddy.GetState().equals("FLICK_DOWN_SOCCER"))
				{
					// Wave count 0 lets JUGGLE repeat three times. If nextSTATE is set, JUGGLE's
					// first pass end goes to UNSOCCER instead.
					Buddy.set_Animation_Count(0);
					Buddy.set_Wave_Count(0);
					Buddy.setState("JUGGLE_SOCCER");
				}
				try
				{
					soccer_flick.recycle();
					soccer_flick_ball.recycle();
					face_detail_general.recycle();
				}
				catch (Exception e) {}
				soccer_flick = null;
				face_detail_general = null;
				soccer_flick_ball = null;
				
				
				
			}
			return count; 
		}
}
