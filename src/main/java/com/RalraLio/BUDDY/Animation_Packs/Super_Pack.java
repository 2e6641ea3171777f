/*
 * Plays the superhero animations one frame per call against the shared Buddy object. Each method
 * loads its strips when they are null, derives a frame index from Buddy's animation counter and
 * draws a base and an overlay layer. On finishing it sets Buddy's next state and recycles its
 * bitmaps. SUPERMAN hands over to FLYUP, and HOVER loops and then picks FLYUP or FLYDOWN, TELEPORT
 * or INVISIBLE at random. TELEPORT and INVISIBLE return to HOVER, and UNSUPERMAN ends in WALK; FLY
 * and TELEPORT return Buddy.countx instead of the counter.
 */
package com.RalraLio.BUDDY.Animation_Packs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;

import com.RalraLio.BUDDY.Buddy;
import com.RalraLio.BUDDY.R;

public class Super_Pack {
	
	private Bitmap flyup, flyuptop, flydown, flydowntop, superman, supermantop, face_detail_super, teleporttop, teleport, hover, hovertop, invisible, invisibletop;
	private Handler mHandler = new Handler();
	/**
	 * Named like the type, so Buddy.x calls here go to this instance.
	 */
	private Buddy Buddy;
	
	public Super_Pack (Resources res, Buddy buddy){
		Buddy = buddy;
	}
	
	public void newtrack(final float x){
		 Buddy.newtrack(x);
	}
	/**
	 * The y argument is not used; Buddy.county is passed instead.
	 */
	public void newtracky(final float y){
 		 Buddy.newtracky(Buddy.county);
 	}
	public void Enable (boolean enable){
		Buddy.SUPERPACKREADY = enable;
	}
		
	public float FLY(float counter){
		
			if(flyup == null || flyuptop == null || flydown == null || flydowntop == null){
			flyup = Buddy.loadBitmap(R.drawable.hero_fly_up);
			flyuptop = Buddy.loadBitmap(R.drawable.hero_fly_up_back);
			flydown = Buddy.loadBitmap(R.drawable.hero_fly_down);
			flydowntop = Buddy.loadBitmap(R.drawable.hero_fly_down_back);}
	
		// The count stays below 4, cycling 1, 2, 3, 0, so count/3 gives frames 0, 0, 1, 0.
		Buddy.add_Animation_Count();
		
		if(Buddy.get_Animation_Count() >= 4){
			Buddy.set_Animation_Count(0);
		}
		
		int p;
		
		
		if(Buddy.get_Animation_Count() / 3 == 3){
			p = 1;}
		else{
			p = Buddy.get_Animation_Count() / 3 ;}
		
		// FLYUP passes -1.2f and every other state 1.2f to draw_sprite with the matching strips.
		if(Buddy.GetState().equals("FLYUP")){
		Buddy.draw_sprite(flyup, 3, p, -1.2f, 0);
		Buddy.draw_sprite_overlay(flyuptop, 3,p);}
		
		
		else{
			Buddy.draw_sprite(flydown, 3, p, 1.2f, 0);
			Buddy.draw_sprite_overlay(flydowntop, 3,p);}
		
		
		return Buddy.countx;
		
	}
		
	public float SUPERMAN(float counter){
		
		if(superman == null || supermantop == null){
			superman = Buddy.loadBitmap(R.drawable.hero_start);
			supermantop = Buddy.loadBitmap(R.drawable.hero_start_back);}
		
		if(Buddy.facial_detail == 1){
	 	 		face_detail_super = Buddy.loadBitmap(R.drawable.moustache_super);}
	 	 		else if(Buddy.facial_detail == 2){
	 	 		face_detail_super = Buddy.loadBitmap(R.drawable.glasses_super);}
	 	 		else if(Buddy.facial_detail == 3){face_detail_super = Buddy.loadBitmap(R.drawable.shades_super);
	 	 		}
		
		// The hand-off fires at count 10 (10/2 = 5), so frames 0 to 5 play over counts 1 to 10 and
		// the accessory alpha ends at 255 − 212 = 43. FLY brings the count back into range on its
		// first frame, since 11 ≥ 4.
		if(Buddy.get_Animation_Count() < 12){
			Buddy.add_Animation_Count();
		}
		
		
		Buddy.draw_sprite(superman, 6, Buddy.get_Animation_Count() / 2, 1.2f, 0);
		if(Buddy.facial_detail != 0){Buddy.draw_sprite_overlay_transparent(face_detail_super, 1, 0,255 - ((Buddy.get_Animation_Count() * 255) / 12), 1);}
	    Buddy.draw_sprite_overlay(supermantop, 6,Buddy.get_Animation_Count() / 2);
		
		if(Buddy.get_Animation_Count() / 2 >= 5)
		{
			Buddy.setState("FLYUP"); 
			try { superman.recycle(); } catch(Exception e) {}
	 		superman = null;
	 		try { supermantop.recycle(); } catch(Exception e) {}
	 		supermantop = null;
	 		try { face_detail_super.recycle(); } catch(Exception e) {}
	 		face_detail_super = null;}
		
		return counter;
}
	
	public float UNSUPERMAN(float counter){
		
		if(superman == null || supermantop == null){
			superman = Buddy.loadBitmap(R.drawable.hero_start);
			supermantop = Buddy.loadBitmap(R.drawable.hero_start_back);}
		
		if(Buddy.facial_detail == 1){
	 	 		face_detail_super = Buddy.loadBitmap(R.drawable.moustache_super);}
	 	 		else if(Buddy.facial_detail == 2){
	 	 		face_detail_super = Buddy.loadBitmap(R.drawable.glasses_super);}
	 	 		else if(Buddy.facial_detail == 3){face_detail_super = Buddy.loadBitmap(R.drawable.shades_super);
	 	 		}
		
		// Frame 5 − count/2 runs from 5 at count 1 to 0 at count 10, while the accessory alpha
		// climbs to 255.
		if(Buddy.get_Animation_Count() < 10){
			Buddy.add_Animation_Count();
		}
		
		Buddy.draw_sprite(superman, 6, 5 - Buddy.get_Animation_Count() / 2, 1.2f, 0);
		if(Buddy.facial_detail != 0){Buddy.draw_sprite_overlay_transparent(face_detail_super, 1, 0,(Buddy.get_Animation_Count() * 255) / 10, 1);}
	    Buddy.draw_sprite_overlay(supermantop, 6,5 - Buddy.get_Animation_Count() / 2);
		
		if(Buddy.get_Animation_Count() / 2 >= 5)
		{
			Buddy.setState("WALK"); 
			try { superman.recycle(); } catch(Exception e) {}
	 		superman = null;
	 		try { supermantop.recycle(); } catch(Exception e) {}
	 		supermantop = null;
	 		try { face_detail_super.recycle(); } catch(Exception e) {}
	 		face_detail_super = null;}
		
		return counter;
}
	
	public float INVISIBLE(float counter) {
		
		if(invisible == null || invisibletop == null){
			invisible = Buddy.loadBitmap(R.drawable.hero_invisible);
			invisibletop = Buddy.loadBitmap(R.drawable.hero_invisible_back);}
		
		// Incremented before drawing, so counts run 1 to 25: frames 1, 2, 3 first, then 25 minus
		// the count, which is 3, 2, 1, 0 over counts 22 to 25.
		Buddy.add_Animation_Count();
		
		int count;
		if(Buddy.get_Animation_Count() <= 3)
			count = Buddy.get_Animation_Count();
		else
			count = 25 - Buddy.get_Animation_Count();
		
		Buddy.draw_sprite(invisible, 4, count, 0, 0);
		Buddy.draw_sprite_overlay(invisibletop, 4,count);
		
		if(Buddy.get_Animation_Count() >= 25){
			Buddy.setState("HOVER");
			Buddy.set_Animation_Count(0);
			Buddy.set_Wave_Count(0);
			try { invisible.recycle(); } catch(Exception e) {}
			invisible = null;
			try { invisibletop.recycle(); } catch(Exception e) {}
			invisibletop = null;
		}
		
		return counter;}
	
	public float TELEPORT(float counter) {
		
		if(teleport == null || teleporttop == null){
			teleport = Buddy.loadBitmap(R.drawable.hero_teleport);
			teleporttop = Buddy.loadBitmap(R.drawable.hero_teleport_back);}
		
		// Counts 1 to 4 give frames 1 to 4, and count 4 ends the sequence.
		if(Buddy.get_Animation_Count() < 4)
			Buddy.add_Animation_Count();
		
		Buddy.draw_sprite(teleport, 4, Buddy.get_Animation_Count(), 0, 0);
		Buddy.draw_sprite_overlay(teleporttop, 4,Buddy.get_Animation_Count());
		
		if(Buddy.get_Animation_Count() >= 4){
			Buddy.setState("HOVER");
			Buddy.set_Animation_Count(0);
			Buddy.set_Wave_Count(0);
			// The new position, countx in [0, 100) and county in [-50, 50), is set from a posted
			// Runnable on this object's Handler looper. It runs after this call, so the returned
			// countx is the old one.
			mHandler.post(new Runnable() {
	 			public void run(){
	 				Buddy.countx = (float)((Math.random()) * 100);
	 				Buddy.county = (float)((Math.random()) * 100 - 50);
	 				
	 				newtrack(Buddy.countx);
	 				newtracky(Buddy.county);
	 			}});
			
			try { teleport.recycle(); } catch(Exception e) {}
			teleport = null;
			try { teleporttop.recycle(); } catch(Exception e) {}
			teleporttop = null;
		}
		
		return Buddy.countx;}
	
	public float HOVER(float counter) {
		
		if(hover == null || hovertop == null){
			hover = Buddy.loadBitmap(R.drawable.hero_hover);
			hovertop = Buddy.loadBitmap(R.drawable.hero_hover_back);}
		
		// The count cycles 0 to 10 and each wrap adds one wave. Halving it and folding 4 and 5 to
		// 2 and 1 gives frames 0, 0, 1, 1, 2, 2, 3, 3, 2, 2, 1.
		if(Buddy.get_Animation_Count() < 10)
			Buddy.add_Animation_Count();
		else{
			Buddy.set_Animation_Count(0);
			Buddy.add_Wave_Count();
		}
		
		int count = Buddy.get_Animation_Count();
		if((Buddy.get_Animation_Count() / 2) == 4)
			count = 2;
		else if((Buddy.get_Animation_Count() / 2) == 5)
			count = 1;
		else
			count = Buddy.get_Animation_Count() / 2;
		
		
		Buddy.draw_sprite(hover, 4, count, 0, 0);
		Buddy.draw_sprite_overlay(hovertop, 4,count);
		
		// After four wraps, ran chooses the next state: below 0.5 it flies the opposite way from a
		// previous FLYUP, 0.5 to 0.75 teleports, and 0.75 up turns invisible. The ranges are
		// disjoint, so one branch runs.
		if(Buddy.get_Wave_Count() >= 4){
			double ran;
			ran = ((Math.random()));
			Buddy.set_Wave_Count(0);
			if(ran < 0.5){
			
				if(Buddy.getPreviousState().equals("FLYUP"))
					Buddy.setState("FLYDOWN");
				else
					Buddy.setState("FLYUP");
			}if(ran >= 0.5 && ran < 0.75){
				
				Buddy.setState("TELEPORT");}
			
			else if(ran >= 0.75){
				Buddy.setState("INVISIBLE"); }
			
			try { hover.recycle(); } catch(Exception e) {}
			hover = null;
			try { hovertop.recycle(); } catch(Exception e) {}
			hovertop = null;
			}
		
		return counter;}	
}
