/*
 * Plays the spy animations one frame per call against the shared Buddy object. Each method loads
 * its sprite strips when they are null and picks a frame index from Buddy's animation and wave
 * counters. It draws through Buddy, then advances those counters, and when its sequence ends it
 * sets Buddy's next state and recycles its bitmaps. The newspaper runs SPY_GET_PAPER,
 * SPY_TURN_PAGE, SPY_LOWER_PAGE, END_GET_PAPER, WALK, and the microphone runs SPY_GET_MICRO,
 * SPY_LOOK_MICRO, SPY_BLINK_MICRO, END_GET_MICRO, WALK. The END states are played in reverse by
 * the matching GET method, and every method returns its counter argument unchanged.
 */
package com.RalraLio.BUDDY.Animation_Packs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;

import com.RalraLio.BUDDY.Buddy;
import com.RalraLio.BUDDY.R;

	public class Spy_Pack{
		
		/**
		 * Null means "load on the next frame"; each sequence recycles and nulls its own strips
		 * when it finishes, while face_detail_spy is shared by the paper and microphone sequences.
		 */
		private Bitmap open_paper, open_paper_back, turn_page, turn_page_back, get_micro, get_micro_back, blink_micro, blink_micro_back, look_micro, look_micro_back, lower_page, lower_page_back, face_detail_spy;
		private Handler mHandler = new Handler();
		public Bitmap doughnut;
		private Paint p;
		private Resources resources;
		/**
		 * Because this field is named like the type, every Buddy.x call in this class resolves to
		 * this instance, not to static members.
		 */
		private Buddy Buddy;
		
		public Spy_Pack (Resources res, Buddy buddy){
			resources = res;
			Buddy = buddy;
		}
		
		public void setPaint(Paint pp){
			p = pp;
		}
		
		public void newtrack(final float x){
			 Buddy.newtrack(x);
		}
		public void newtracky(final float y){
	 		 Buddy.newtracky(y);
	 	}
		
		
		public Canvas GetCanvas(){
			return Buddy.get_Canvas();
		}
		
		public void Enable (boolean enable){
			Buddy.SPYPACKREADY = enable;
		}
		
		/**
		 * Serves two states, told apart by the state string: forward it fades the paper in and
		 * raises it, and in END_GET_PAPER it lowers it and fades it out. Forward, the wave count
		 * climbs 0 to 8 first, so wave_detail goes 0, 31, 63 … 223, 255 while the animation count
		 * waits. Then the animation count climbs to 20.
		 */
		public float SPY_GET_PAPER(float counter)
		{
			int wave_detail = 0;
	 		
	 			
	 		if(open_paper == null|| open_paper_back == null){
	 			open_paper = Buddy.loadBitmap(R.drawable.spy_get_page);
	 			open_paper_back = Buddy.loadBitmap(R.drawable.spy_get_page_back);
	 		}
	 		
	 		// Loaded once and kept until the microphone ends. Values other than 1 to 3 leave
	 		// face_detail_spy as it was; the overlay is drawn only when facial_detail is not 0.
	 		if(face_detail_spy == null){
	 		if(Buddy.facial_detail == 1){
	 	 		face_detail_spy = Buddy.loadBitmap(R.drawable.moustache_spy);}
	 	 		else if(Buddy.facial_detail == 2){
	 	 		face_detail_spy = Buddy.loadBitmap(R.drawable.glasses_spy);
	 	 		
	 	 	}else if(Buddy.facial_detail == 3){face_detail_spy = Buddy.loadBitmap(R.drawable.shades_spy);
	 	 		
	 	 	}
	 		}
	 		
	 		
	 		
	 		
	 		int count = Buddy.get_Animation_Count();
	 		// Entered with both counters at 0: frames 4, 3, 2, 1, 0 play fully opaque (wave_detail
	 		// 255), then the wave count rises while wave_detail falls 255, 223 … 31.
	 		if(Buddy.GetState().equals("END_GET_PAPER"))
	 		{
	 			count = 4- Buddy.get_Animation_Count();
	 			wave_detail = ((8-Buddy.get_Wave_Count()) * 255) / 8;
	 			if(Buddy.get_Animation_Count() >= 4)
	 				Buddy.add_Wave_Count();
	 			else
	 				Buddy.add_Animation_Count();
	 		}
	 		else
	 		{
	 			wave_detail = (Buddy.get_Wave_Count() * 255) / 8;
	 			if(Buddy.get_Wave_Count() > 7)
	 				Buddy.add_Animation_Count();
	 			else
	 				Buddy.add_Wave_Count();
	 		}
	 		
	 		// Forward, counts 5 to 19 act as a hold on the last frame before SPY_TURN_PAGE starts
	 		// at 20.
	 		if(Buddy.get_Animation_Count() > 4)
	 			count = 4;
	 		
	 		Buddy.draw_sprite(open_paper_back, 5, count, 0, 0);
	 		// The accessory sits between the back and front layers at the inverse alpha, so it
	 		// fades out as the paper appears and back in as it goes.
	 		if(Buddy.facial_detail != 0){Buddy.draw_sprite_overlay_transparent(face_detail_spy, 1, 0,255 - wave_detail, 1);}
		    Buddy.draw_sprite_overlay_transparent(open_paper, 5, count, wave_detail);
	 		
	 		// This also holds on forward frames with counts 4 to 19, so the paper bitmaps are
	 		// recycled there too and the null check above reloads them on the next call.
	 		if(Buddy.get_Animation_Count() >= 4 && Buddy.get_Wave_Count() >= 8)
	 		{
	 			if(Buddy.GetState().equals("END_GET_PAPER"))
	 			{
	 				Buddy.set_Animation_Count(0);
	 				Buddy.setState("WALK");
	 			}
	 			else{
	 				if(Buddy.get_Animation_Count() >= (20)){
	 					Buddy.set_Animation_Count(0);
	 					Buddy.setState("SPY_TURN_PAGE");}}
	 			try { open_paper.recycle(); } catch(Exception e) {}
	 			open_paper = null;
	 			try { open_paper_back.recycle(); } catch(Exception e) {}
	 			open_paper_back = null;
	 		}
	 	
	 		return counter;
		}
		
		public float SPY_LOWER_PAPER(float counter)
		{
			if(lower_page == null|| lower_page_back == null){
	 			lower_page = Buddy.loadBitmap(R.drawable.spy_drop_page);
	 			lower_page_back = Buddy.loadBitmap(R.drawable.spy_drop_page_back);}
			
			// Counts 0 to 3 give frames 0 to 3, counts 4 to 15 hold frame 3, and 19 minus the
			// count gives 3, 2, 1, 0 for counts 16 to 19.
			int count = Buddy.get_Animation_Count();
	 		
	 		if(Buddy.get_Animation_Count() >= 4 && Buddy.get_Animation_Count() < (16))
	 			count = 3;
	 		
	 		else if(Buddy.get_Animation_Count() >= 16){
	 			count = 19 - Buddy.get_Animation_Count();
	 		}
	 		
	 	   Buddy.draw_sprite(lower_page_back, 4, count, 0, 0);
	 	   Buddy.draw_sprite_overlay(lower_page, 4, count);
	 	   
	 	   Buddy.set_Animation_Count(Buddy.get_Animation_Count() + 1);
	 		
	 	
	 		
	 		// The wave count is zeroed so END_GET_PAPER begins its reverse pass fully opaque.
	 		if(Buddy.get_Animation_Count() >= (20))
	 		{ 			
	 			Buddy.set_Animation_Count(0);
	 			Buddy.set_Wave_Count(0);
	 			Buddy.setState("END_GET_PAPER");
	 			
	 			try { lower_page.recycle(); } catch(Exception e) {}
	 	 		lower_page = null;
	 	 		try { lower_page_back.recycle(); } catch(Exception e) {}
	 	 		lower_page_back = null;
	 		}
	 		
	 		return counter;
		}
		

		
		public float SPY_TURN_PAGE(float counter)
		{
			if(turn_page == null|| turn_page_back == null){
	 			turn_page = Buddy.loadBitmap(R.drawable.spy_turn_page);
	 			turn_page_back = Buddy.loadBitmap(R.drawable.spy_turn_page_back);}
			
			// Counts 0, 1, 2 give frames 0, 1, 0 (2 minus 2), one flip; reaching 3 hands over to
			// SPY_LOWER_PAGE.
			int count = Buddy.get_Animation_Count();
	 		
	 		if(Buddy.get_Animation_Count() >= 2)
	 			count = 2 - Buddy.get_Animation_Count();
	 		
	 		
	 		
	 	   Buddy.draw_sprite(turn_page_back, 2, count, 0, 0);
	 	   Buddy.draw_sprite_overlay(turn_page, 2, count);
	 	   
	 	   Buddy.set_Animation_Count(Buddy.get_Animation_Count() + 1);
	 		
	 		if(Buddy.get_Animation_Count() >= 3)
	 		{ 			
	 			Buddy.set_Animation_Count(0);
	 			Buddy.setState("SPY_LOWER_PAGE");
	 			
	 			try { turn_page.recycle(); } catch(Exception e) {}
	 			turn_page = null;
	 			try { turn_page_back.recycle(); } catch(Exception e) {}
	 			turn_page_back = null;
	 		}
	 		
	 		return counter;
		}
		
	
		public float SPY_GET_MICRO(float counter)
		{
			int wave_detail = 0;
	 		
	 			
	 		if(get_micro == null|| get_micro_back == null){
	 			get_micro = Buddy.loadBitmap(R.drawable.spy_get_micro);
	 			get_micro_back = Buddy.loadBitmap(R.drawable.spy_get_micro_back);
	 		}
	 		if(face_detail_spy == null){
	 		if(Buddy.facial_detail == 1){
		 	 		face_detail_spy = Buddy.loadBitmap(R.drawable.moustache_spy);}
		 	 		else if(Buddy.facial_detail == 2){
		 	 		face_detail_spy = Buddy.loadBitmap(R.drawable.glasses_spy);}
		 	 		else if(Buddy.facial_detail == 3){face_detail_spy = Buddy.loadBitmap(R.drawable.shades_spy);
		 	 		}
	 		}
			
			
			
	 		
	 		// Same two-way scheme as SPY_GET_PAPER on a 4-frame strip with no hold. Forward, after
	 		// the fade-in, frames 0, 1, 2 play and reaching 3 starts SPY_LOOK_MICRO. In
	 		// END_GET_MICRO, frames 3, 2, 1, 0 play before the fade-out.
	 		int count = Buddy.get_Animation_Count();
	 		if(Buddy.GetState().equals("END_GET_MICRO"))
	 		{
	 			count = 3 - Buddy.get_Animation_Count();
	 			wave_detail = ((8-Buddy.get_Wave_Count()) * 255) / 8;
	 			if(Buddy.get_Animation_Count() >= 3)
	 				Buddy.add_Wave_Count();
	 			else
	 				Buddy.add_Animation_Count();
	 		}
	 		else
	 		{
	 			wave_detail = (Buddy.get_Wave_Count() * 255) / 8;
	 			if(Buddy.get_Wave_Count() > 7)
	 				Buddy.add_Animation_Count();
	 			else
	 				Buddy.add_Wave_Count();
	 		}
	 		
	 			
	 		Buddy.draw_sprite(get_micro_back, 4, count, 0, 0);
	 		if(Buddy.facial_detail != 0){Buddy.draw_sprite_overlay_transparent(face_detail_spy, 1, 0,255 - wave_detail, 1);}
		    Buddy.draw_sprite_overlay_transparent(get_micro, 4, count, wave_detail);
	 		
	 		if(Buddy.get_Animation_Count() >= 3 && Buddy.get_Wave_Count() == 8)
	 		{
	 			if(Buddy.GetState().equals("END_GET_MICRO"))
	 			{
	 				Buddy.set_Animation_Count(0);
	 				Buddy.setState("WALK");
	 			}
	 			else{
	 					Buddy.set_Animation_Count(0);
	 					Buddy.setState("SPY_LOOK_MICRO");}
	 			try { get_micro.recycle(); } catch(Exception e) {}
	 			get_micro = null;
	 			try { get_micro_back.recycle(); } catch(Exception e) {}
	 			get_micro_back = null;
	 			// Here the accessory is released at both ends, so the next paper or microphone
	 			// sequence reloads it from facial_detail.
	 			try { face_detail_spy.recycle(); } catch(Exception e) {}
	 			face_detail_spy = null;
	 		}
	 	
	 		return counter;
		}

		public float SPY_BLINK_MICRO(float counter)
		{
			if(blink_micro == null|| blink_micro_back == null){
	 			blink_micro = Buddy.loadBitmap(R.drawable.spy_micro_blink);
	 			blink_micro_back = Buddy.loadBitmap(R.drawable.spy_micro_blink_back);}
			
			// Counts 0 to 7 give frames 0, 1, 2, 3, 3, 2, 1, 0, then both counters reset so
			// END_GET_MICRO starts opaque at frame 3.
			int count = Buddy.get_Animation_Count();
	 		
	 		if(Buddy.get_Animation_Count() >= 4)
	 			count = 7 - Buddy.get_Animation_Count();
	 		
	 		
	 		
	 	   Buddy.draw_sprite(blink_micro_back, 4, count, 0, 0);
	 	   Buddy.draw_sprite_overlay(blink_micro, 4, count);
	 	   
	 	   Buddy.add_Animation_Count();
	 		
	 		if(Buddy.get_Animation_Count() > 7)
	 		{ 			
	 			Buddy.set_Animation_Count(0);
	 			Buddy.set_Wave_Count(0);
	 			Buddy.setState("END_GET_MICRO");
	 			
	 			try { blink_micro.recycle(); } catch(Exception e) {}
	 			blink_micro = null;
	 			try { blink_micro_back.recycle(); } catch(Exception e) {}
	 			blink_micro_back = null;
	 		}
	 		
	 		return counter;
		}
		

		public float SPY_LOOK_MICRO(float counter)
		{
			// look_micro receives the look-around back drawable and is drawn as the single-frame
			// base, while look_micro_back holds the 5-frame strip drawn over it.
			if(look_micro == null|| look_micro_back == null){
	 			look_micro_back = Buddy.loadBitmap(R.drawable.spy_look_around);
	 			look_micro = Buddy.loadBitmap(R.drawable.spy_look_around_back);}
			
			int count =  Buddy.get_Animation_Count();
			
			// The count resets at 5, so only counts 0 to 4 are drawn, giving frames 2, 1, 1, 2, 3.
			if(Buddy.get_Animation_Count() <= 1)
				count = 2-Buddy.get_Animation_Count();
			else if(Buddy.get_Animation_Count() <= 5)
				count = Buddy.get_Animation_Count() - 1;
			else
				count = 9 - Buddy.get_Animation_Count();
			
			
			 
	 	   Buddy.draw_sprite(look_micro, 1, 0, 0, 0);
	 	   Buddy.draw_sprite_overlay(look_micro_back, 5, count);
	 	   
	 	   Buddy.add_Animation_Count();
	 		
	 		if(Buddy.get_Animation_Count() >= 5)
	 		{ 			
	 			Buddy.set_Animation_Count(0);
	 			Buddy.setState("SPY_BLINK_MICRO");
	 			
	 			try { look_micro.recycle(); } catch(Exception e) {}
	 			look_micro = null;
	 			try { look_micro_back.recycle(); } catch(Exception e) {}
	 			look_micro_back = null;
	 			
	 		}
	 		
	 		return counter;
		}
		


	}
