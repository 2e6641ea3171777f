/*
 * Holds a Buddy and an SOV and forwards x and y tracking, canvas access and the DANCEPACKREADY
 * flag to that Buddy; it defines no dance frames.
 */
package com.RalraLio.BUDDY.Animation_Packs;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.RalraLio.BUDDY.Buddy;
import com.RalraLio.BUDDY.SOV;

public class Dance_Pack {
	private Buddy	Buddy;
	@SuppressWarnings("unused")
	private SOV		SOV;
	
	public Dance_Pack (Resources res, Buddy buddy, SOV sov) {
		Buddy = buddy; SOV = sov;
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
		Buddy.DANCEPACKREADY = enable;
	}
}
