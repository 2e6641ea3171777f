/*
 * Plays three standing animations (watch, look-around, phone) the same way as Basic_Pack, one
 * frame per call. Each method loads its body sheet and optional face detail on first use, raises
 * the shared count, maps it through its frame table and draws body then face overlay. At the
 * table's last index it resets the count, sets WALK, recycles and nulls its bitmaps; no headphone
 * overlay is drawn here.
 */
package com.RalraLio.BUDDY.Animation_Packs;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.RalraLio.BUDDY.Buddy;
import com.RalraLio.BUDDY.R;

public class Basic_Pack_Two {
	
	/**
	 * 38 entries over an 8-frame sheet; the 6,5,6 dips between runs of 7 repeat the held pose
	 * twice.
	 */
	private int[] CELLPHONEarray = {0,1,2,3,4,5,6,7,7,7,7,7,7,6,5,6,7,7,7,7,7,7,6,5,6,7,7,7,7,7,7,6,5,4,3,2,1,0};
	/**
	 * 27 entries over an 11-frame sheet; frames 9 and 10 are reached only by jumping from frame 6
	 * after the first hold.
	 */
	private int[] SCRATCHarray = {0,1,2,3,4,5,6,7,8,8,8,8,7,6,9,10,10,10,10,9,6,5,4,3,2,1,0};
	/**
	 * 21 entries over a 7-frame sheet, holding frame 6 for nine ticks.
	 */
	private int[] WATCHarray = {0,1,2,3,4,5,6,6,6,6,6,6,6,6,6,5,4,3,2,1,0};
	private Bitmap scratch_head,watch,cellphone;
	private Bitmap face_detail_scratch,face_detail_watch,face_detail_cellphone;
	private Buddy Buddy;
	
	public Basic_Pack_Two(Resources res, Buddy buddy)
		{
		Buddy = buddy;
		}
    
	    /**
	     * Sets BASICPACKREADY, a different flag from the BASEPACKREADY that Basic_Pack sets.
	     */
	    public void Enable(boolean enable)
	    {
	    	Buddy.BASICPACKREADY=enable;
	    }
   
	    public float BASIC_WATCH(float count)
	    {
	    	if(watch == null)
	    	{
	    	watch = Buddy.loadBitmap(R.drawable.basic_2_watch);
	    	
	    	if(Buddy.facial_detail == 1)
	    	{face_detail_watch = Buddy.loadBitmap(R.drawable.moustache_watch);}
	    	else if(Buddy.facial_detail == 2)
	    	{face_detail_watch = Buddy.loadBitmap(R.drawable.glasses_watch);}
	    	else if(Buddy.facial_detail == 3)
	    	{face_detail_watch = Buddy.loadBitmap(R.drawable.shades_watch);}
	    	}
	    	
	    	Buddy.add_Animation_Count();
	    	
	        Buddy.draw_sprite(watch,7,WATCHarray[Buddy.get_Animation_Count()],0,0);
	        
	        if(Buddy.facial_detail != 0)Buddy.draw_sprite_overlay(face_detail_watch,7,WATCHarray[Buddy.get_Animation_Count()],1);
	        
	        // With 21 entries, the call that raises the count to 20 draws frame 0, then resets and
	        // ends; a null face detail makes its recycle throw after the watch sheet is freed.
	        if(Buddy.get_Animation_Count() >= WATCHarray.length - 1){
	        	Buddy.set_Animation_Count(0);
		    	Buddy.setState("WALK");
		    	try{
		    		watch.recycle();
		    		face_detail_watch.recycle();
		    	}
		    	catch(Exception e){}
	    	watch = null;
	    	face_detail_watch = null;
	        }
	        
	    	return count;
	    }
	  
	    public float BASIC_SCRATCH(float count)
	    {
	    	if(scratch_head == null)
	    	{
	    		scratch_head = Buddy.loadBitmap(R.drawable.basic_2_look);
		    	if(Buddy.facial_detail == 1)
		    	{face_detail_scratch = Buddy.loadBitmap(R.drawable.moustache_look_around);}
		    	else if(Buddy.facial_detail == 2)
		    	{face_detail_scratch = Buddy.loadBitmap(R.drawable.glasses_look_around);}
		    	else if(Buddy.facial_detail == 3)
		    	{face_detail_scratch = Buddy.loadBitmap(R.drawable.shades_look_around);}
	    	}
	    	
	    	Buddy.add_Animation_Count();
	        
	        Buddy.draw_sprite(scratch_head,11,SCRATCHarray[Buddy.get_Animation_Count()],0,0);
	        
	        if(Buddy.facial_detail != 0)Buddy.draw_sprite_overlay(face_detail_scratch,11,SCRATCHarray[Buddy.get_Animation_Count()],1);
	        
	        if(Buddy.get_Animation_Count() >= SCRATCHarray.length - 1){
	        	Buddy.set_Animation_Count(0);
	        	Buddy.setState("WALK");
	        	try{
		    		scratch_head.recycle();
		    		face_detail_scratch.recycle();
		    	}
		    	catch(Exception e){}
		    	scratch_head = null;
		    	face_detail_scratch = null;
	        }
	        
	    	return count;
	    }
	   
	    public float BASIC_CELLPHONE(float count)
	    {
	    	if(cellphone == null)
	    	{
	    	cellphone = Buddy.loadBitmap(R.drawable.basic_2_phone);
	    	if(Buddy.facial_detail == 1)
	    	{face_detail_cellphone = Buddy.loadBitmap(R.drawable.moustache_phone);}
	    	else if(Buddy.facial_detail == 2)
	    	{face_detail_cellphone = Buddy.loadBitmap(R.drawable.glasses_phone);}
	    	else if(Buddy.facial_detail == 3)
	    	{face_detail_cellphone = Buddy.loadBitmap(R.drawable.shades_phone);}
	    	}
	    	
	    	Buddy.add_Animation_Count();
	        
	        Buddy.draw_sprite(cellphone,8,CELLPHONEarray[Buddy.get_Animation_Count()],0,0);
	        
	        if(Buddy.facial_detail != 0)Buddy.draw_sprite_overlay(face_detail_cellphone,8,CELLPHONEarray[Buddy.get_Animation_Count()],1);
	        
	        if(Buddy.get_Animation_Count() >= CELLPHONEarray.length - 1){
	        	Buddy.set_Animation_Count(0);
		    	Buddy.setState("WALK");
		    	try{
		    		cellphone.recycle();
		    		face_detail_cellphone.recycle();
		    	}
		    	catch(Exception e){}
	        	cellphone = null;
	        	face_detail_cellphone = null;
	        }
	        
	    	return count;
	    }

}
