/*
 * Plays a magician routine for a Buddy sprite, one frame per call. Each public state method draws
 * a frame onto Buddy's canvas and advances Buddy's shared animation and wave counters. On a
 * state's last frame it sets Buddy's next state string, zeroes both counters and recycles that
 * state's bitmaps. Bitmaps load lazily whenever any of a state's fields is null, so a state can be
 * entered again later. MAGIC_ON, MAGIC_BUNNY_REVEIL and MAGIC_LEVITATE make their end checks in a
 * Runnable posted to a Handler, so those checks run after the method returns.
 */
package com.RalraLio.BUDDY.Animation_Packs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;

import com.RalraLio.BUDDY.Buddy;
import com.RalraLio.BUDDY.R;

public class Magic_Pack {

	/**
	 * Each sheet stays null between its states. magic_bow_back and magic_bow_white are shared by
	 * MAGIC_ON, MAGIC_BOW and MAGIC_DROP_SHEET, and MAGIC_DROP_SHEET loads the magic_bow drawable
	 * into magic_bow_back.
	 */
	private Bitmap magic_bow, magic_bow_back, magic_bow_white, magic_lift_back, magic_lift, magic_drop_sheet,
	magic_appear, magic_appear_back, magic_pick_up, magic_pick_up_back, magic_levitate, magic_levitate_back, magic_bunny_reveil, 
	magic_bunny_reveil_back, magic_bunny_look_back, magic_bunny_look, face_detail_magic;
	/**
	 * Frame indices for the five-frame bunny look sheet, 22 entries: they sweep from 2 down to 0,
	 * up to 4, and back to 2.
	 */
	private int LOOKarray[] = new int[] {2, 2, 1, 0, 0, 0, 0, 0, 1, 2, 3, 3, 4, 4, 4, 4, 4, 3, 3, 2, 2, 2};
	/**
	 * Created with no Looper, so posted runnables run on the thread that built this object, after
	 * the posting call has returned.
	 */
	private Handler mHandler = new Handler();

	private Buddy Buddy;
	
	public void newtrack(float x){
		Buddy.newtrack(x);
	}

	public void newtracky(float y){
		// Ignores y and passes Buddy.county; both callers in this class pass Buddy.county anyway.
		Buddy.newtracky(Buddy.county);
	}
	
	public Canvas GetCanvas(){
		return Buddy.get_Canvas();
	}
	
	/**
	 * res is unused; bitmaps come later through Buddy.loadBitmap.
	 */
	public Magic_Pack(Resources res, Buddy buddy){
		
		Buddy = buddy;
		
	}

	public void Enable(boolean enable){
		Buddy.MAGICPACKREADY = enable;
	}
	
	/**
	 * Serves both the fade in (state exactly "MAGIC ON") and the reverse fade for any other state,
	 * such as "MAGIC OFF WHITE". At count 2, alpha is 255*2/8 = 63 going on and 255*6/8 = 191
	 * going off.
	 */
	public float MAGIC_ON(float count) {
		
		if(magic_bow == null || magic_bow_back == null || magic_bow_white == null){
			magic_bow = Buddy.loadBitmap(R.drawable.magic_bow); 
			magic_bow_back = Buddy.loadBitmap(R.drawable.magic_bow_back); 
			magic_bow_white = Buddy.loadBitmap(R.drawable.magic_bow_white); 
		}

		// facial_detail 1, 2 or 3 picks the matching overlay, and 0 draws none. The overlay fades
		// at 255 - alpha, opposite to the bow overlay.
		if(Buddy.facial_detail==1)
			face_detail_magic = Buddy.loadBitmap(R.drawable.moustache_magic);
		else if(Buddy.facial_detail==2)
			face_detail_magic = Buddy.loadBitmap(R.drawable.glasses_magic);
		else if(Buddy.facial_detail==3)
			face_detail_magic = Buddy.loadBitmap(R.drawable.shades_magic);
		
		int alpha;
		if(Buddy.GetState().equals("MAGIC ON"))
			alpha = 255 * Buddy.get_Animation_Count() / 8;
		else
			alpha = 255 * (8 - Buddy.get_Animation_Count()) / 8;
		
		Buddy.add_Animation_Count();
		
		Buddy.draw_sprite(magic_bow, 7, 0, 0.0f, 0.0f);
		if(Buddy.facial_detail!=0)
			Buddy.draw_sprite_overlay_transparent(face_detail_magic, 1, 0, 255 - alpha, 1);
		
		// Any state containing "WHITE" swaps in the white overlay instead of the back overlay.
		if(Buddy.GetState().contains("WHITE"))
			Buddy.draw_sprite_overlay_transparent(magic_bow_white, 7, 0, alpha);
		else
			Buddy.draw_sprite_overlay_transparent(magic_bow_back, 7, 0, alpha);
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// The runnable sees the count after this call's increment, so counts 0 to 8 are
				// drawn (nine frames) before this check passes on 9.
				if(Buddy.get_Animation_Count()>8){
					Buddy.set_Animation_Count(0);
					Buddy.set_Wave_Count(0);
					
					if(Buddy.GetState().equals("MAGIC ON")){

						Buddy.set_Animation_Count(0);
						Buddy.set_Wave_Count(0);

						// The two random draws are independent, so PICK UP has about a one-half
						// chance, LEVITATE one quarter and BUNNY REVEIL one quarter.
						if(Math.random()>0.5)
							Buddy.setState("MAGIC PICK UP");
						else if(Math.random()>0.5)
							Buddy.setState("MAGIC LEVITATE");
						else{
							Buddy.setState("MAGIC BUNNY REVEIL");
							if(Buddy.direction == -1)
								Buddy.Flip_Horizontal();
						}
						
					}
					else{
						Buddy.setState("WALK");
					}
					
					// Each recycle is caught on its own, so a null field such as face_detail_magic
					// (when facial_detail is 0) cannot stop the others. Nulling afterwards forces
					// a reload on the next entry.
					try{
						magic_bow.recycle();
					}
					catch(Exception e){}
					try{
						magic_bow_back.recycle();
					}
					catch(Exception e){}
					try{
						magic_bow_white.recycle();
					}
					catch(Exception e){}
					try{
						face_detail_magic.recycle();
					}
					catch(Exception e){}
					
					magic_bow = null;
					magic_bow_back = null;
					magic_bow_white = null;
					face_detail_magic = null;
				}
			}
		});
		
		return count;
		
	}
	
	/**
	 * Runs forward for "MAGIC BUNNY REVEIL" and backward for any other state. Backward, count 0
	 * shows frame 9 and count 8 shows frame 1. The forward run leads to MAGIC BUNNY LOOK; the
	 * backward run leads to MAGIC BOW.
	 */
	public float MAGIC_BUNNY_REVEIL(float count) {
		
		if(magic_bunny_reveil == null || magic_bunny_reveil_back == null){
			magic_bunny_reveil = Buddy.loadBitmap(R.drawable.magic_rabbit);
			magic_bunny_reveil_back = Buddy.loadBitmap(R.drawable.magic_rabbit_back);
		}
		
		int counter;
		if(Buddy.GetState().equals("MAGIC BUNNY REVEIL"))
			counter = Buddy.get_Animation_Count();
		else
			counter = 9 - Buddy.get_Animation_Count();
		
		Buddy.add_Animation_Count();
		
		Buddy.draw_sprite(magic_bunny_reveil, 10, counter, 0.0f, 0.0f);
		Buddy.draw_sprite_overlay(magic_bunny_reveil_back, 10, counter);
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if(Buddy.get_Animation_Count()>8){
					Buddy.set_Animation_Count(0);
					Buddy.set_Wave_Count(0);
					
					if(Buddy.GetState().equals("MAGIC BUNNY REVEIL"))
						Buddy.setState("MAGIC BUNNY LOOK");
					else
						Buddy.setState("MAGIC BOW");
					
					try{
						magic_bunny_reveil.recycle();
					}
					catch(Exception e){}
					try{
						magic_bunny_reveil_back.recycle();
					}
					catch(Exception e){}
					magic_bunny_reveil = null;
					magic_bunny_reveil_back = null;
				}
			}
		});
		
		return count;
		
	}

	public float MAGIC_BUNNY_LOOK(float count) {

		if(magic_bunny_look == null || magic_bunny_look_back == null){
			magic_bunny_look = Buddy.loadBitmap(R.drawable.magic_rabbit_turn_back);
			magic_bunny_look_back = Buddy.loadBitmap(R.drawable.magic_rabbit_turn);
		}
		
		// Increments before drawing and stops at index 21, so the first frame shows LOOKarray[1]
		// and indexing never passes the array's end.
		if(LOOKarray.length-1 > Buddy.get_Animation_Count())
			Buddy.add_Animation_Count();

		Buddy.draw_sprite(magic_bunny_look_back, 5, LOOKarray[Buddy.get_Animation_Count()], 0.0f, 0.0f);
		Buddy.draw_sprite_overlay(magic_bunny_look, 5, LOOKarray[Buddy.get_Animation_Count()]);

		// Checked in the same call, not posted: once index 21 is drawn, the state becomes "MAGIC
		// BUNNY REVEIL OFF", which MAGIC_BUNNY_REVEIL plays in reverse.
		if(Buddy.get_Animation_Count()>=LOOKarray.length-1){
			Buddy.set_Animation_Count(0);
			Buddy.set_Wave_Count(0);

			Buddy.setState("MAGIC BUNNY REVEIL OFF");
			
			
			try{
				magic_bunny_look.recycle();
			}
			catch(Exception e){}
			try{
				magic_bunny_look_back.recycle();
			}
			catch(Exception e){}

			magic_bunny_look = null;
			magic_bunny_look_back = null;
			
		}

		return count;
	}

	public float MAGIC_PICK_UP(float count) {

		if(magic_pick_up == null || magic_pick_up_back == null){
			// The magic_pick_up drawable goes into magic_pick_up_back, which is drawn as the base
			// layer below.
			magic_pick_up_back = Buddy.loadBitmap(R.drawable.magic_pick_up);
			magic_pick_up = Buddy.loadBitmap(R.drawable.magic_pick_up_back);
		}

		Buddy.draw_sprite(magic_pick_up_back, 4, Buddy.get_Animation_Count(), 0.0f, 0.0f);
		Buddy.draw_sprite_overlay(magic_pick_up, 4, Buddy.get_Animation_Count());

		// Frames 0 to 3 are drawn; on frame 3 the state moves to MAGIC LIFT without another
		// increment.
		if(Buddy.get_Animation_Count()<3)
			Buddy.add_Animation_Count();
		else{
			Buddy.setState("MAGIC LIFT");
			Buddy.set_Animation_Count(0);
			Buddy.set_Wave_Count(0);

			try{
				magic_pick_up.recycle();
			}
			catch(Exception e){}
			
			try{
				magic_pick_up_back.recycle();
			}
			catch(Exception e){}

			magic_pick_up = null;
			magic_pick_up_back = null;
		}

		return count;
	}

	public float MAGIC_LIFT(float count) {

		if(magic_lift == null || magic_lift_back == null){
			magic_lift_back = Buddy.loadBitmap(R.drawable.magic_lift_sheet_back);
			magic_lift = Buddy.loadBitmap(R.drawable.magic_lift_sheet);
		}

		// The base sheet has eight frames, so at count 8 it holds frame 7 while the overlay keeps
		// following the count.
		if(Buddy.get_Animation_Count()<8){
			Buddy.draw_sprite(magic_lift_back, 8, Buddy.get_Animation_Count(), 0.0f, 0.0f);
			Buddy.draw_sprite_overlay(magic_lift, 8, Buddy.get_Animation_Count());
		}else{
			Buddy.draw_sprite(magic_lift_back, 8, 7, 0.0f, 0.0f);
			Buddy.draw_sprite_overlay(magic_lift, 8, Buddy.get_Animation_Count());
		}

		if(Buddy.get_Animation_Count()<9){
			// At count 3 the wave counter absorbs four calls (wave 0 to 3) before the count moves
			// on, so frame 3 shows five times. Count 9 is still drawn before the reset.
			if(Buddy.get_Animation_Count()==3 && Buddy.get_Wave_Count() < 4)
				Buddy.add_Wave_Count();
			else
				Buddy.add_Animation_Count();
		}else{
			Buddy.set_Animation_Count(0);
			Buddy.set_Wave_Count(0);

			if(Math.random()>0.5)
				Buddy.setState("MAGIC DROP SHEET");
			else
				Buddy.setState("MAGIC DROP SHEET WHITE");

			try{
				magic_lift.recycle();
			}
			catch(Exception e){}
			try{
				magic_lift_back.recycle();
			}
			catch(Exception e){}

			magic_lift = null;
			magic_lift_back = null;
		}

		return count;
	}

	public float MAGIC_DROP_SHEET(float count) {

		// Reloads when any of the three fields is null.
		if(magic_drop_sheet == null || magic_bow_back == null || magic_bow_white == null){
			magic_drop_sheet = Buddy.loadBitmap(R.drawable.magic_drop_sheet); 
			magic_bow_back = Buddy.loadBitmap(R.drawable.magic_bow); 
			magic_bow_white = Buddy.loadBitmap(R.drawable.magic_bow_white); 
		}

		// The white variant draws bow pose 0 under the falling sheet; the plain variant clears the
		// canvas so only the sheet shows.
		if(Buddy.GetState().contains("WHITE")){
			Buddy.draw_sprite(magic_bow_back, 7, 0, 0.0f, 0.0f);
			Buddy.draw_sprite_overlay(magic_bow_white, 7, 0);
		}
		else{
			Buddy.clear();
		}
		// Sheet frames 0 to 5 only; later counts draw nothing over the current layer.
		if(Buddy.get_Animation_Count()<=5)
			Buddy.draw_sprite_overlay(magic_drop_sheet, 6, Buddy.get_Animation_Count());

		// The white variant ends on count 7 and goes to MAGIC BOW WHITE. The plain variant counts
		// on to 20, giving empty frames, then resets position to x 0 and y 50, enters MAGIC APPEAR
		// and flips if direction is 1.
		if(Buddy.get_Animation_Count()>6 && Buddy.GetState().contains("WHITE")){
			Buddy.set_Animation_Count(0);
			Buddy.set_Wave_Count(0);
			Buddy.setState("MAGIC BOW WHITE");
			
			try{
				magic_drop_sheet.recycle();
			}
			catch(Exception e){}
			try{
				magic_bow_back.recycle();
			}
			catch(Exception e){}
			try{
				magic_bow_white.recycle();
			}
			catch(Exception e){}
			
			magic_drop_sheet = null; 
			magic_bow_back = null; 
			magic_bow_white = null;
		}
		else if(Buddy.get_Animation_Count()<20){
			Buddy.add_Animation_Count();
		}else{

			Buddy.set_Animation_Count(0);
			Buddy.set_Wave_Count(0);
			Buddy.setState("MAGIC APPEAR");
			Buddy.countx=0;
			Buddy.county=50;

			newtrack(Buddy.countx);
			newtracky(Buddy.county);
			
			try{
				magic_drop_sheet.recycle();
			}
			catch(Exception e){}
			try{
				magic_bow_back.recycle();
			}
			catch(Exception e){}
			try{
				magic_bow_white.recycle();
			}
			catch(Exception e){}
			
			magic_drop_sheet = null; 
			magic_bow_back = null; 
			magic_bow_white = null;
			
			if(Buddy.direction==1) Buddy.Flip_Horizontal();
		}

		// Returns Buddy.countx rather than count, so the caller receives 0 on the reset frame.
		return Buddy.countx;
	}

	/**
	 * Draws frames 0 to 6 of a seven-frame sheet, then enters MAGIC BOW.
	 */
	public float MAGIC_APPEAR(float count) {

		if(magic_appear == null || magic_appear_back == null){
			magic_appear = Buddy.loadBitmap(R.drawable.magic_walk);
			magic_appear_back = Buddy.loadBitmap(R.drawable.magic_walk_back);
		}

		Buddy.draw_sprite(magic_appear, 7, Buddy.get_Animation_Count(), 0.0f, 0.0f);
		Buddy.draw_sprite_overlay(magic_appear_back, 7, Buddy.get_Animation_Count());

		if(Buddy.get_Animation_Count()<6)
			Buddy.add_Animation_Count();
		else{
			Buddy.setState("MAGIC BOW");
			Buddy.set_Animation_Count(0);
			Buddy.set_Wave_Count(0);

			try{
				magic_appear.recycle();
			}
			catch(Exception e){}
			
			try{
				magic_appear_back.recycle();
			}
			catch(Exception e){}

			magic_appear = null;
			magic_appear_back = null;
		}

		return count;
	}

	public float MAGIC_LEVITATE(final float count) {

		if(magic_levitate == null || magic_levitate_back == null){
			magic_levitate = Buddy.loadBitmap(R.drawable.magic_levitate); 
			magic_levitate_back = Buddy.loadBitmap(R.drawable.magic_levitate_back); 
		}

		// While wave is 0, the count climbs to 3. After that, the count falls when county is at
		// least 50 and the count is above 0; otherwise the wave advances and the frame holds.
		if((Buddy.get_Animation_Count() < 3 )&& Buddy.get_Wave_Count() == 0)
			Buddy.add_Animation_Count();
		else if(Buddy.get_Animation_Count()>0 && Buddy.county>=50.0f){
			Buddy.sub_Animation_Count();
		}
		else{
			Buddy.add_Wave_Count();
		}
		
		Buddy.draw_sprite(magic_levitate, 4, Buddy.get_Animation_Count(), 0.0f, 0.0f);
		Buddy.draw_sprite_overlay(magic_levitate_back, 4, Buddy.get_Animation_Count());

		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				
				// county moves by wave band. Waves 0 to 17 drop it 0.6 per frame. Waves 18 to 41
				// alternate +0.15 and -0.15 in bands of six, starting at 18 with +0.15. From 42 on
				// it rises 0.6. For example, wave 25 gives 25/6 = 4, which is above 3, so county
				// drops 0.15.
				if(Buddy.get_Wave_Count()/6 > 6)
					Buddy.county+=0.6;
				else if(Buddy.get_Wave_Count()/6 > 5)
					Buddy.county-=0.15;
				else if(Buddy.get_Wave_Count()/6 > 4)
					Buddy.county+=0.15;
				else if(Buddy.get_Wave_Count()/6 > 3)
					Buddy.county-=0.15;
				else if(Buddy.get_Wave_Count()/6 > 2)
					Buddy.county+=0.15;
				else
					Buddy.county-=0.6;
				
				// count is final so the runnable can keep x at the value passed in.
				newtrack(count);
				newtracky(Buddy.county);
				
				// Ends once county is back at 50 or above, the wave has passed 1 and the count has
				// wound down to 0.
				if(Buddy.county >=50.0f && Buddy.get_Wave_Count()>1 && Buddy.get_Animation_Count()==0){
					Buddy.set_Animation_Count(0);
					Buddy.set_Wave_Count(0);
					Buddy.setState("MAGIC BOW");
					
					try{
						magic_levitate.recycle();
					}
					catch(Exception e){}
					try{
						magic_levitate_back.recycle();
					}
					catch(Exception e){}
					
					magic_levitate = null; 
					magic_levitate_back = null;
				}
				
			}
		});

		return count;
	}


	public float MAGIC_BOW(float count){


		if(magic_bow == null || magic_bow_back == null || magic_bow_white == null){
			magic_bow = Buddy.loadBitmap(R.drawable.magic_bow); 
			magic_bow_back = Buddy.loadBitmap(R.drawable.magic_bow_back); 
			magic_bow_white = Buddy.loadBitmap(R.drawable.magic_bow_white); 
		}

		int counter;

		// Ping-pongs: counts 0 to 6 show frames 0 to 6, and counts 7 to 12 show 5 to 0. Count 9,
		// for example, shows frame 3.
		if(Buddy.get_Animation_Count()>6)
			counter = 12 - Buddy.get_Animation_Count();
		else
			counter = Buddy.get_Animation_Count();

		Buddy.draw_sprite(magic_bow, 7, counter, 0.0f, 0.0f);

		if(Buddy.GetState().contains("WHITE"))
			Buddy.draw_sprite_overlay(magic_bow_white, 7, counter);
		else
			Buddy.draw_sprite_overlay(magic_bow_back, 7, counter);

		if(Buddy.get_Animation_Count()<12){
			// Frame 6 is held for four extra calls through the wave counter.
			if(Buddy.get_Wave_Count() < 4 && Buddy.get_Animation_Count()==6)
				Buddy.add_Wave_Count();
			else
				Buddy.add_Animation_Count();
		}else{
			// Keeps "WHITE" in the off state, so the reversed fade in MAGIC_ON picks the white
			// overlay.
			if(Buddy.GetState().contains("WHITE"))
				Buddy.setState("MAGIC OFF WHITE");
			else
				Buddy.setState("MAGIC OFF");
				
			Buddy.set_Animation_Count(0);
			Buddy.set_Wave_Count(0);
			
			try{
				magic_bow.recycle();
			}
			catch(Exception e){}
			try{
				magic_bow_back.recycle();
			}
			catch(Exception e){}
			try{
				magic_bow_white.recycle();
			}
			catch(Exception e){}
			
			magic_bow = null; 
			magic_bow_back = null; 
			magic_bow_white = null;
			
		}

		return count;
	}
}
