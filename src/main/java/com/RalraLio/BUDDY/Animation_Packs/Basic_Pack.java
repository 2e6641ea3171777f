/*
 * Draws one frame per call of the character's idle animations (wave, yawn, shrug, kung-fu, sleep,
 * snore), loading each body sheet and its optional headphone and face-detail overlays on first
 * use. Each method advances the frame count held by the shared Buddy object, draws the body, then
 * adds headphones while dance music plays and a face detail when facial_detail is nonzero. When an
 * animation ends it sets state WALK, recycles its bitmaps and nulls them so the next run reloads
 * them. KUNGFU, SLEEP and SNORE pace themselves with the REST counter, and every method returns
 * its count argument unchanged.
 */
package com.RalraLio.BUDDY.Animation_Packs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;

import com.RalraLio.BUDDY.Buddy;
import com.RalraLio.BUDDY.R;

public class Basic_Pack {
	
	/**
	 * Yawn frame indices for a 6-frame sheet; the three 5s hold the widest frame for three ticks,
	 * and YAWN stops once the count reaches the last index, 12.
	 */
	private int[] YAWNarray = {0,1,2,3,4,5,5,5,4,3,2,1,0};
	/**
	 * The trailing comma adds no element, so the table has 17 entries and SHRUG ends at count 16.
	 */
	private int[] SHRUGarray = {0,1,2,2,1,0,0,1,3,4,5,6,6,6,5,4,0,};
	/**
	 * Snore tick kept in 0..29 by SNORE; dividing by 10 holds each snore frame for ten ticks.
	 */
	private int ANIcount2 = 0;
	private Bitmap kungfu,headphones_kungfu,waving,waving_headphones,sleep,headphones_sleep,snore,yawn,shrug,headphones_shrug,headphones_yawn;
	private Bitmap face_detail_yawn,face_detail_shrug,face_detail_kungfu,face_detail_sleep,face_detail_waving;
	/**
	 * Public, and this class zeroes it only inside SNORE, so a value left by one animation carries
	 * into the next.
	 */
	public int REST = 0;
	/**
	 * Built without a Looper argument, so it posts to the looper of the thread that creates this
	 * pack.
	 */
	private Handler mHandler = new Handler();
	private Buddy Buddy;
	
	public Basic_Pack(Resources res, Buddy buddy) {
		Buddy = buddy;
	}
	
	public void newtrack(final float x){
		Buddy.newtrack(x);
	}
	
	public void newtracky(final float y){
		Buddy.newtracky(y);
	}
	
	public Canvas GetCanvas() {
		return Buddy.get_Canvas();
	}
    
    public void Enable(boolean enable){
    	Buddy.BASEPACKREADY = enable;
    }
    
	/**
	 * Cycles the shared count through six frames, and each wrap to 0 bumps the wave count.
	 * Example: calls raise the count 1..5, the next reaches 6, resets to 0, draws frame 0 and adds
	 * a wave; the fifth wave switches to WALK.
	 */
	public float WAVE(float count) {
		if(waving == null){
			waving = Buddy.loadBitmap(R.drawable.basic_wave);
	    	if(Buddy.music_detail == 0)
	    		waving_headphones = Buddy.loadBitmap(R.drawable.headphones_wave);
	    	else
	    		waving_headphones = Buddy.loadBitmap(R.drawable.headphones_wave_black);
	    	
	    	if(Buddy.facial_detail == 1)
	    		face_detail_waving = Buddy.loadBitmap(R.drawable.moustache_wave);
	    	else if(Buddy.facial_detail == 2)
	    		face_detail_waving = Buddy.loadBitmap(R.drawable.glasses_wave);
	    	else if(Buddy.facial_detail == 3)
	    		face_detail_waving = Buddy.loadBitmap(R.drawable.shades_wave);
		}
		
		Buddy.add_Animation_Count();
		
	    if(Buddy.get_Animation_Count() >=6){
	    	Buddy.set_Animation_Count(0);
	    	Buddy.add_Wave_Count();
	    }

	    Buddy.draw_sprite(waving,6,Buddy.get_Animation_Count(),0,0);
	    
	    if(Buddy.sov.is_Music_Playing(Buddy.sov.Dance))
	    	Buddy.draw_sprite_overlay(waving_headphones,6,Buddy.get_Animation_Count(),2); 
	    
	    if(Buddy.facial_detail != 0)
	    	Buddy.draw_sprite_overlay(face_detail_waving,1,0,1);
	    
    	if(Buddy.get_Wave_Count() >= 5){
        	Buddy.setState("WALK");
        	// face_detail_waving is null when facial_detail is 0, so its recycle throws; it is
        	// last, so the other two are already freed, and the empty catch swallows the error.
        	try{
        		waving.recycle();
        		waving_headphones.recycle();
        		face_detail_waving.recycle();
        	}
        	catch(Exception e){}
        	waving = null;
        	waving_headphones = null;
        	face_detail_waving = null;
        	System.gc();
    	}
		return count;
	}

	/**
	 * The count is raised before indexing, so from 0 the first frame drawn is YAWNarray[1]; the
	 * headphones here are a single frame.
	 */
	public float YAWN(float count) {
		if(yawn == null){
			yawn = Buddy.loadBitmap(R.drawable.basic_yawn);
        	if(Buddy.music_detail == 0){
        		headphones_yawn = Buddy.loadBitmap(R.drawable.headphones_yawn);
        	}
        	else{
        		headphones_yawn = Buddy.loadBitmap(R.drawable.headphones_yawn_black);
        	}
        	
        	if(Buddy.facial_detail == 1)
        		face_detail_yawn = Buddy.loadBitmap(R.drawable.moustache_yawn);
        	else if(Buddy.facial_detail == 2)
        		face_detail_yawn = Buddy.loadBitmap(R.drawable.glasses_yawn);
        	else if(Buddy.facial_detail == 3)
        		face_detail_yawn = Buddy.loadBitmap(R.drawable.shades_yawn);
		}
		
    	Buddy.add_Animation_Count();
        	
        Buddy.draw_sprite(yawn,6,YAWNarray[Buddy.get_Animation_Count()],0,0);
        
        if(Buddy.sov.is_Music_Playing(Buddy.sov.Dance))
        	Buddy.draw_sprite_overlay(headphones_yawn,1,0,2);
        
        if(Buddy.facial_detail != 0)
        	Buddy.draw_sprite_overlay(face_detail_yawn,1,0,1);
        
        if(Buddy.get_Animation_Count() >= YAWNarray.length - 1){
        	Buddy.set_Animation_Count(0);
        	Buddy.setState("WALK");
        	try{
        		yawn.recycle();
        		headphones_yawn.recycle();
        		face_detail_yawn.recycle();
        	}
        	catch(Exception e){}
        	yawn = null;
        	headphones_yawn = null;
        	face_detail_yawn = null;
        	System.gc();
        }
        
		return count;
	}

	/**
	 * Same flow as YAWN through SHRUGarray, with both overlays following the body frame.
	 */
	public float SHRUG(float count) {
		if(shrug == null){
			shrug = Buddy.loadBitmap(R.drawable.basic_shrug);
			if(Buddy.music_detail == 0){
				headphones_shrug = Buddy.loadBitmap(R.drawable.headphones_shrug);
			}
			else{
				headphones_shrug = Buddy.loadBitmap(R.drawable.headphones_shrug_black);
			}
			
			if(Buddy.facial_detail == 1){
				face_detail_shrug = Buddy.loadBitmap(R.drawable.moustache_shrug);
			}else if(Buddy.facial_detail == 2){
				face_detail_shrug = Buddy.loadBitmap(R.drawable.glasses_shrug);
			}
			else if(Buddy.facial_detail == 3){
				face_detail_shrug = Buddy.loadBitmap(R.drawable.shades_shrug);
			}
		}
		
		Buddy.add_Animation_Count();
    	
        Buddy.draw_sprite(shrug,7,SHRUGarray[Buddy.get_Animation_Count()],0,0);
        
        if(Buddy.sov.is_Music_Playing(Buddy.sov.Dance))
        	Buddy.draw_sprite_overlay(headphones_shrug,7,SHRUGarray[Buddy.get_Animation_Count()],2);
        
        if(Buddy.facial_detail != 0)
        	Buddy.draw_sprite_overlay(face_detail_shrug,7,SHRUGarray[Buddy.get_Animation_Count()],1);
        
        if(Buddy.get_Animation_Count() >= SHRUGarray.length - 1){
        	Buddy.set_Animation_Count(0);
        	Buddy.setState("WALK");
        	try{
        		shrug.recycle();
        		headphones_shrug.recycle();
        		face_detail_shrug.recycle();
        	}
        	catch(Exception e){}
        	shrug = null;
        	headphones_shrug = null;
        	face_detail_shrug = null;
        }
	     
		return count;
	}

	/**
	 * Assuming REST starts at 0: REST 0..3 step frames 1..4, REST 4..13 hold frame 4, and the call
	 * entering with REST 14 sets WALK and draws frame 0.
	 */
	public float KUNGFU(float count) {
		if(kungfu == null){
			kungfu = Buddy.loadBitmap(R.drawable.basic_kungfu);
	    	if(Buddy.music_detail == 0)
	    		headphones_kungfu = Buddy.loadBitmap(R.drawable.headphones_kungfu);
	    	else
	    		headphones_kungfu = Buddy.loadBitmap(R.drawable.headphones_kungfu_black);
	    	
	    	if(Buddy.facial_detail == 1)
	    		face_detail_kungfu = Buddy.loadBitmap(R.drawable.moustache_kungfu);
	    	else if(Buddy.facial_detail == 2)
	    		face_detail_kungfu = Buddy.loadBitmap(R.drawable.glasses_kungfu);
	    	else if(Buddy.facial_detail == 3)
	    		face_detail_kungfu = Buddy.loadBitmap(R.drawable.shades_kungfu);
		}
		
		if(Buddy.get_Animation_Count()<4 && REST<10){ Buddy.add_Animation_Count(); }
		else if(REST >= 14){
			Buddy.setState("WALK");
			Buddy.set_Animation_Count(0);
		}
		REST++;        

	    Buddy.draw_sprite(kungfu,5,Buddy.get_Animation_Count(),0,0);
    
	    if(Buddy.sov.is_Music_Playing(Buddy.sov.Dance))
    		Buddy.draw_sprite_overlay(headphones_kungfu,1,0,2);
    	
    	if(Buddy.facial_detail != 0)
    		Buddy.draw_sprite_overlay(face_detail_kungfu,5,Buddy.get_Animation_Count(),1);
    	
    	// Reads REST after the increment, so it fires on the call entering with REST 13; the next
    	// call reloads the sheets, switches to WALK and frees them again.
    	if(REST >= 14){
    		try{
    			kungfu.recycle();
    			headphones_kungfu.recycle();
    			face_detail_kungfu.recycle();
    		}
    		catch(Exception e){}
        	kungfu = null;
        	headphones_kungfu = null;
        	face_detail_kungfu = null;
    	}

		return count;
	}
	
	/**
	 * REST rises only while frame 5 is held, so from REST 0 the pose lasts 101 calls before the
	 * count steps back down to 0 and the state becomes WALK.
	 */
	public float SLEEP(final float count) {
		if(sleep == null){
			sleep = Buddy.loadBitmap(R.drawable.basic_sleep);
			if(Buddy.music_detail == 0){
				headphones_sleep = Buddy.loadBitmap(R.drawable.headphones_sleep);
			}
			else{
				headphones_sleep = Buddy.loadBitmap(R.drawable.headphones_sleep_black);
			}
			
			if(Buddy.facial_detail == 1){
				face_detail_sleep = Buddy.loadBitmap(R.drawable.moustache_sleep);	
			}else if(Buddy.facial_detail == 2){
				face_detail_sleep = Buddy.loadBitmap(R.drawable.glasses_sleep);	
			}else if(Buddy.facial_detail == 3){
				face_detail_sleep = Buddy.loadBitmap(R.drawable.shades_sleep);	
			}
		}
		
		if(Buddy.get_Animation_Count()<5 && REST<100){ Buddy.add_Animation_Count(); }
		else{
			if(REST > 100){
				Buddy.sub_Animation_Count();
				if(Buddy.get_Animation_Count()<=0){
					Buddy.setState("WALK");
		        	Buddy.set_Animation_Count(0);
				}
			}
			else
				REST++;
		}

	    Buddy.draw_sprite(sleep,6,Buddy.get_Animation_Count(),0,0);
	    
	    if(Buddy.sov.is_Music_Playing(Buddy.sov.Dance))
	    	Buddy.draw_sprite_overlay(headphones_sleep,6,Buddy.get_Animation_Count(),2);
    	
    	if(Buddy.facial_detail != 0)
    		Buddy.draw_sprite_overlay(face_detail_sleep,6,Buddy.get_Animation_Count(),1);
    	
    	// Tracking and release run later on the handler's thread, after this frame is drawn;
    	// bitmaps are freed only once the state is WALK.
    	mHandler.post(new Runnable() {
            public void run() {
				newtrack(count);
				newtracky(Buddy.county); 
				
		    	if(Buddy.GetState().equals("WALK")){
					try{
						sleep.recycle();
						headphones_sleep.recycle();
						face_detail_sleep.recycle();
					}
					catch(Exception e){}
		        	sleep = null;
		        	headphones_sleep = null;
		        	face_detail_sleep = null;
		    	}
            }
    	});

		return count;
	}

	/**
	 * Shares the sleep sheets with SLEEP. Once REST exceeds 40, sleepiness above 0 resets REST and
	 * calls UPDATEBUDDYFEELING(-1, "TIRED"), holding the pose another 41 increments; only at
	 * sleepiness 0 does it step down to WALK.
	 */
	public float SNORE(float count) {
		if(snore == null){
			snore = Buddy.loadBitmap(R.drawable.basic_snore);
		}
		if(sleep == null){
			sleep = Buddy.loadBitmap(R.drawable.basic_sleep);
			if(Buddy.music_detail == 0){
				headphones_sleep = Buddy.loadBitmap(R.drawable.headphones_sleep);
			}
			else{
				headphones_sleep = Buddy.loadBitmap(R.drawable.headphones_sleep_black);
			}
			
			if(Buddy.facial_detail == 1){
				face_detail_sleep = Buddy.loadBitmap(R.drawable.moustache_sleep);	
			}else if(Buddy.facial_detail == 2){
				face_detail_sleep = Buddy.loadBitmap(R.drawable.glasses_sleep);	
			}else if(Buddy.facial_detail == 3){
				face_detail_sleep = Buddy.loadBitmap(R.drawable.shades_sleep);	
			}
		}
		
		if(Buddy.get_Animation_Count()<5 && REST<20){Buddy.add_Animation_Count();}
		else{
			if(REST > 40){
				
				if(Buddy.sov.getSLEEPINESS() > 0){
					REST = 0;
					Buddy.sov.UPDATEBUDDYFEELING(-1,"TIRED");
				}
				else if(Buddy.sov.getSLEEPINESS() == 0){
					Buddy.sub_Animation_Count();
					if(Buddy.get_Animation_Count()<=0){
						Buddy.setState("WALK");
			        	Buddy.set_Animation_Count(0);
			        	ANIcount2 = 0;
					}
				}
			}
			else
				REST++;
		}

	    Buddy.draw_sprite(sleep,6,Buddy.get_Animation_Count(),0,0);
	    
	    if(Buddy.sov.is_Music_Playing(Buddy.sov.Dance))
	    	Buddy.draw_sprite_overlay(headphones_sleep,6,Buddy.get_Animation_Count(),2);
    	
    	if(Buddy.facial_detail != 0)
    		Buddy.draw_sprite_overlay(face_detail_sleep,6,Buddy.get_Animation_Count(),1);
    	
	    // ANIcount2 runs 1..29 then wraps to 0; /10 gives frame 0..2 for direction 1, else 3..5,
	    // so ANIcount2 25 gives 2 or 5.
	    if(Buddy.get_Animation_Count() == 5){
	    	ANIcount2++;
	    	if(ANIcount2 > 29){ANIcount2 = 0;}
	    	int snore_frame = 0;
	    	if(Buddy.direction == 1){snore_frame = ANIcount2/10;}
	    	else{snore_frame = ANIcount2/10+3;}

	    	Buddy.draw_sprite_overlay(snore,6,snore_frame);
	    }
	    
	    // Returns unless the state is WALK, so the sheets survive every snore frame and are freed,
	    // with the snore sheet, only after the switch.
	    mHandler.post(new Runnable() {
            public void run() {
		    	if(!Buddy.GetState().equals("WALK")){return;	}
		    	
				try{
					sleep.recycle();
					headphones_sleep.recycle();
		    		face_detail_sleep.recycle();
				}
				catch(Exception e){}
	        	sleep = null;
	        	headphones_sleep = null;
	        	face_detail_sleep = null;
					try{
						snore.recycle();
					}
					catch(Exception e){}
			    	snore = null;
            }
    	});

		return count;
}
}
