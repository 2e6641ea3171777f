/*
 * Drives the work-themed animations of a Buddy sprite, one frame per call, as a small state
 * machine. Each public frame method loads its sprite sheets lazily, advances the animation and
 * wave counters kept on the Buddy instance, picks a frame index and draws it through Buddy's
 * sprite helpers. It then posts a check to a Handler. Once the sequence is done, that check resets
 * both counters to 0, sets the next state name, and recycles and nulls the bitmaps. States chain
 * from WORK TIME through a random GET choice into JACKHAM, SIGN or SHOVEL, and each ends by naming
 * another state.
 */
package com.RalraLio.BUDDY.Animation_Packs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;

import com.RalraLio.BUDDY.Buddy;
import com.RalraLio.BUDDY.R;

public class Work_Pack {
	/**
	 * These setters just forward to Buddy; the frame methods call them from their posted
	 * runnables, so the new x and y are applied after the frame is drawn.
	 */
	public void newtrack(float x) {Buddy.newtrack(x);}
	public void newtracky(float y) {Buddy.newtracky(y);}
	public Canvas GetCanvas() {return Buddy.get_Canvas();}
	public void Enable(boolean enable) {Buddy.WORKPACKREADY=enable;}
	/**
	 * Sheets stay null until the first frame of their animation loads them, and the finishing
	 * frame recycles and nulls them. face_detail_work belongs to WORK_STAND, and the two
	 * work_get_shovel sheets belong to GET_WORK.
	 */
	private Bitmap work_shovel, work_shovel_back, work_get_shovel, work_get_shovel_back, face_detail_work;
	/**
	 * Digging loop: the counter climbs to 16 and then wraps to 3, adding one wave at each wrap,
	 * and the twentieth wave hands over to CLIMBOUT.
	 */
	public float SHOVEL(final float count) {
		if (work_shovel == null || work_shovel_back==null){
			work_shovel = Buddy.loadBitmap(R.drawable.work_dig);
			work_shovel_back = Buddy.loadBitmap(R.drawable.work_dig_back);
		}
		// Once twenty waves are done the counter stops advancing, so the last frame holds until
		// the posted check switches state.
		if (Buddy.get_Wave_Count()<20) Buddy.add_Animation_Count();
		if (Buddy.get_Animation_Count()>16) {Buddy.set_Animation_Count(3);Buddy.add_Wave_Count();}
		// Example: count 12 maps to frame 19-12=7. Counts 10 to 16 replay frames 9 down to 3, so
		// the wrap to 3 joins the forward run without a jump.
		int array_track = Buddy.get_Animation_Count();
		//counts of 10 and above play the frames back in reverse
		if (Buddy.get_Animation_Count()>=10) array_track=19-Buddy.get_Animation_Count();
		Buddy.draw_sprite_digging(work_shovel_back , 10, array_track, Buddy.get_Wave_Count());
		Buddy.draw_sprite_overlay_digging(work_shovel , 10, array_track, Buddy.get_Wave_Count());
		// The Runnable runs later on the Handler's looper thread, so the end check sees the
		// counters as they stand then, not inside this draw call.
		mHandler.post(new Runnable() {
				@Override
				public void run() {
					Buddy.SetBitmapImage();
					newtrack(count);
					newtracky(Buddy.county);
					// Resetting both counters here makes CLIMBOUT start from count 0.
					if (Buddy.get_Wave_Count()>=20) {
						Buddy.set_Animation_Count(0);
						Buddy.set_Wave_Count(0);
						Buddy.setState("CLIMBOUT");
						try { work_shovel.recycle(); } catch (Exception e){}
						try { work_shovel_back.recycle(); } catch (Exception e){}
						// Nulling makes the null check at the top load new bitmaps if SHOVEL runs
						// again, since recycled bitmaps cannot be drawn.
						work_shovel = null; work_shovel_back = null;
					}
				}
			});
		return count;
	}
	private Bitmap work_sign, work_sign_back;
	/**
	 * Frame indices into the 10-frame sign overlay, one per call. The counter is incremented
	 * before indexing, so playback starts at entry 1 and ends at the last entry, index 52.
	 */
	private int[] SIGNarray={0,0,0,0,0,0,0,1,2,3,4,5,6,6,6,6,6,5,4,3,2,1,0,0,0,0,0,1,2,3,
		4,5,6,6,6,6,6,5,4,3,2,1,0,0,0,0,0,1,2,3,9,8,7};
	/**
	 * The short sequence used while nextSTATE is PUT SIGN; it finishes at index 7 after seven
	 * frames.
	 */
	private int[] SIGNarray2={7,8,9,3,2,1,0,0};

	/**
	 * Built with no Looper argument, so it binds to the thread that constructs this object, and
	 * that thread must have a Looper.
	 */
	private Handler mHandler=new Handler();
	/**
	 * Because this field has the same name as its class, every Buddy.x expression here resolves
	 * through this instance.
	 */
	private Buddy Buddy;
	public Work_Pack(Resources res,Buddy buddy) {
		Buddy=buddy;
	}
	/**
	 * The base sheet is drawn as a single frame, and the overlay frame comes from SIGNarray2 when
	 * nextSTATE is PUT SIGN, otherwise from SIGNarray.
	 */
	public float SIGN(final float  count) {
		if (work_sign == null || work_sign_back==null){
			work_sign = Buddy.loadBitmap(R.drawable.work_hold_sign);
			work_sign_back = Buddy.loadBitmap(R.drawable.work_sign);
		}
		Buddy.add_Animation_Count();
		if (Buddy.nextSTATE.equals("PUT SIGN")){
			Buddy.draw_sprite(work_sign, 1, 0, 0,0);
			Buddy.draw_sprite_overlay(work_sign_back, 10, SIGNarray2[Buddy.get_Animation_Count()]);
		} else {
			Buddy.draw_sprite(work_sign, 1, 0, 0,0);
			Buddy.draw_sprite_overlay(work_sign_back, 10, SIGNarray[Buddy.get_Animation_Count()]);
		}
		mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The PUT SIGN test comes first; with only the else branch, the counter would
					// run past the end of SIGNarray2.
					if (Buddy.nextSTATE.equals("PUT SIGN") && Buddy.get_Animation_Count()>=SIGNarray2.length-1) {
						Buddy.set_Animation_Count(0);
						Buddy.set_Wave_Count(0);
						Buddy.setState("PUT SIGN");
						// Clearing nextSTATE makes a later SIGN run play the long sequence, which
						// leads to SIGNSUPRISE.
						Buddy.nextSTATE="";
						try { work_sign.recycle(); } catch (Exception e){}
						try { work_sign_back.recycle(); } catch (Exception e){}
						work_sign = null; work_sign_back = null;
					} else if (Buddy.get_Animation_Count()>=SIGNarray.length-1) {
						Buddy.set_Animation_Count(0);
						Buddy.set_Wave_Count(0);
						Buddy.setState("SIGNSUPRISE");
						try { work_sign.recycle(); } catch (Exception e){}
						try { work_sign_back.recycle(); } catch (Exception e){}
						work_sign = null; work_sign_back = null;
					}
				}
			});

		return count;
	}
	private Bitmap work_sign_surprise, work_sign_surprise_back;
	/**
	 * Counts 0, 2 and 4 are holds, while odd counts advance at once. Reaching 6 returns to SIGN
	 * with nextSTATE set to PUT SIGN.
	 */
	public float SIGN_SURPRISE(final float  count) {
		if (work_sign_surprise == null || work_sign_surprise_back==null){
			work_sign_surprise = Buddy.loadBitmap(R.drawable.work_sign_surpise);
			work_sign_surprise_back = Buddy.loadBitmap(R.drawable.work_hold_sign);
		}
		int array_track;
		// Trace from 0: ten calls raise the wave count to 10, the eleventh sets the count to 1 and
		// clears the wave, and the next call makes it 2. The hold then repeats, so the run takes
		// 36 calls to reach 6.
		if (Buddy.get_Wave_Count()>=10 && Buddy.get_Animation_Count()==0) {Buddy.add_Animation_Count();Buddy.set_Wave_Count(0);}
		else if (Buddy.get_Wave_Count()>=10 && Buddy.get_Animation_Count()==2) {Buddy.add_Animation_Count();Buddy.set_Wave_Count(0);}
		else if (Buddy.get_Wave_Count()>=10 && Buddy.get_Animation_Count()==4) {Buddy.add_Animation_Count();Buddy.set_Wave_Count(0);}
		else if (Buddy.get_Animation_Count()==0 || Buddy.get_Animation_Count()==2 || Buddy.get_Animation_Count()==4)  Buddy.add_Wave_Count(); 
		else Buddy.add_Animation_Count();
		array_track = Buddy.get_Animation_Count();
		// Count 6 is drawn as frame 0, because the six-frame overlay has indices 0 to 5.
		if (Buddy.get_Animation_Count()<6) {
			array_track = Buddy.get_Animation_Count();
		} else {array_track=0;}
		Buddy.draw_sprite(work_sign_surprise_back, 1, 0,0,0);
		Buddy.draw_sprite_overlay(work_sign_surprise, 6, array_track);
		mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (Buddy.get_Animation_Count()>=6) {
						Buddy.set_Animation_Count(0);
						Buddy.set_Wave_Count(0);
						Buddy.setState("SIGN");
						Buddy.nextSTATE = "PUT SIGN";
						try { work_sign_surprise.recycle(); } catch (Exception e){}
						try { work_sign_surprise_back.recycle(); } catch (Exception e){}
						work_sign_surprise = null; work_sign_surprise_back = null;
					}
				}
			});
		return count;
	}
	private Bitmap work_stand, work_stand_back;
	/**
	 * Cross-fades at frame 7 of 8. In WORK TIME alpha rises, so work_stand_back fades in over
	 * work_stand while the facial detail fades out. In any other state alpha falls, the fade runs
	 * the other way, and WALK follows.
	 */
	public float WORK_STAND(final float count) {
		if (work_stand == null || work_stand_back==null){
			work_stand = Buddy.loadBitmap(R.drawable.work_get_up_back);
			work_stand_back = Buddy.loadBitmap(R.drawable.work_get_up);
		}
		//load the facial detail overlay if required
		if (Buddy.facial_detail==1) face_detail_work=Buddy.loadBitmap(R.drawable.moustache_work);
		else if (Buddy.facial_detail==2) face_detail_work=Buddy.loadBitmap(R.drawable.glasses_work);
		else if (Buddy.facial_detail==3) face_detail_work=Buddy.loadBitmap(R.drawable.shades_work);
		int alpha=255;
		// Alpha uses the count before it is incremented, in integer math. In WORK TIME counts 0 to
		// 8 give 0, 31, 63 up to 255; elsewhere count 2 gives (8-2)*255/8=191.
		if (Buddy.GetState().equals("WORK TIME")) alpha=Buddy.get_Animation_Count()*255/8;
		else alpha=(8-Buddy.get_Animation_Count())*255/8;
		Buddy.add_Animation_Count();
		Buddy.draw_sprite(work_stand, 8, 7,0,0);
		if (Buddy.facial_detail!=0) Buddy.draw_sprite_overlay_transparent(face_detail_work, 1, 0, 255 - alpha,1);
		Buddy.draw_sprite_overlay_transparent(work_stand_back, 8, 7, alpha);
		mHandler.post(new Runnable() {
				@Override
				public void run() {
					Buddy.SetBitmapImage();
					newtrack(count);
					newtracky(Buddy.county);
					// The count passes 8 after nine frames, which ends the fade.
					if (Buddy.get_Animation_Count()>8) {
						Buddy.set_Animation_Count(0);
						Buddy.set_Wave_Count(0);
						if (Buddy.GetState().equals("WORK TIME")) {
							// Math.random() is uniform in [0,1), so GET JACK and GET SIGN each
							// take 0.33 and GET SHOVEL takes the remaining 0.34.
							double r = Math.random();
							if (r<.33) Buddy.setState("GET JACK");
							else if (r<.66) Buddy.setState("GET SIGN");
							else  Buddy.setState("GET SHOVEL");
						} else  Buddy.setState("WALK");
						try { work_stand.recycle(); } catch (Exception e){}
						try { work_stand_back.recycle(); } catch (Exception e){}
						// The try blocks absorb the NullPointerException thrown when no facial
						// detail bitmap was loaded.
						try { face_detail_work.recycle(); } catch (Exception e){}
						face_detail_work = null; work_stand = null; work_stand_back = null;
					}
				}
			});
		return count;
	}
	private Bitmap work_climb, work_climb_back;
	/**
	 * The count is incremented before drawing, so frames 1 to 7 of the 8-frame sheets are shown,
	 * and the seventh ends the run with WORK END.
	 */
	public float CLIMBOUT(final float count) {
		if (work_climb == null || work_climb_back==null){
			work_climb = Buddy.loadBitmap(R.drawable.work_get_up);
			work_climb_back = Buddy.loadBitmap(R.drawable.work_get_up_back);
		}
		Buddy.add_Animation_Count();
		Buddy.clear();
		Buddy.draw_sprite(work_climb_back, 8, Buddy.get_Animation_Count(),0,0);
		Buddy.draw_sprite_overlay(work_climb, 8, Buddy.get_Animation_Count());
		mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (Buddy.get_Animation_Count()>=7) {
						Buddy.set_Animation_Count(0);
						Buddy.set_Wave_Count(0);
						Buddy.setState("WORK END");
						//finished with animations, recycle bitmaps
						try { work_climb.recycle(); } catch (Exception e){}
						try { work_climb_back.recycle(); } catch (Exception e){}
						work_climb = null; work_climb_back = null;
					}
				}
			});
		return count;
	}
	private Bitmap work_jackham, work_jackham_back;
	/**
	 * Plays three phases keyed on the wave count, then a wind-down. It returns countx rather than
	 * count, so the caller receives the moved x.
	 */
	public float JACKHAM(final float count) {
		if (work_jackham == null || work_jackham_back==null){
			work_jackham = Buddy.loadBitmap(R.drawable.work_jack_hammer_back);
			work_jackham_back = Buddy.loadBitmap(R.drawable.work_jackhammer);
		}
		// From wave 35 the count runs down from 6. Frames 5 and 4 are drawn, then counts 3 down to
		// 0 fall through to frame 0 because no branch sets array_track, and the run ends at 0.
		if (Buddy.get_Wave_Count()>=35) Buddy.sub_Animation_Count();
		else  Buddy.add_Animation_Count();
		int array_track=0;
		// Waves 0 to 19 cycle counts 1 to 4: count 3 shows frame 1 and count 4 resets to 0, giving
		// frames 1,2,1,0 twenty times. Wave 20 plays frames 1 to 6 once, and waves 21 to 34 loop
		// counts 7,8,9, with 9 reset to frame 6.
		if (Buddy.get_Wave_Count()<20 && Buddy.get_Animation_Count()>=4) {Buddy.set_Animation_Count(0);Buddy.add_Wave_Count();//tap work
		} else if (Buddy.get_Wave_Count()==20) {array_track=Buddy.get_Animation_Count();
			if (Buddy.get_Animation_Count()>=6) Buddy.add_Wave_Count();//hammer work
		} else if (Buddy.get_Wave_Count()<35 && Buddy.get_Animation_Count()>=9) {Buddy.set_Animation_Count(6);Buddy.add_Wave_Count();}//return to still
		if (Buddy.get_Wave_Count()<20) {
			if (Buddy.get_Animation_Count()==3) array_track=1;else array_track=Buddy.get_Animation_Count();
		}
		// Any count above 3 becomes the frame itself and steps countx by direction, so the tap
		// phase, which never passes 3, leaves x unchanged.
		if (Buddy.get_Animation_Count()>3) {
			array_track=Buddy.get_Animation_Count() ;
			Buddy.countx +=Buddy.direction;
		}
		Buddy.clear();
		Buddy.draw_sprite(work_jackham, 9, array_track, 0,0);
		Buddy.draw_sprite_overlay(work_jackham_back, 9, array_track);
		mHandler.post(new Runnable() {
				@Override
				public void run() {
					newtrack(Buddy.countx);
					newtracky(Buddy.county);
					if (Buddy.get_Wave_Count()>=35 && Buddy.get_Animation_Count()<=0) {
						Buddy.set_Animation_Count(0);
						Buddy.set_Wave_Count(0);
						Buddy.setState("PUT JACK");
						//finished with animations, recycle bitmaps
						try { work_jackham.recycle(); } catch (Exception e){}
						try { work_jackham_back.recycle(); } catch (Exception e){}
						work_jackham = null; work_jackham_back = null;
					}
				}
			});
		return Buddy.countx;
	}
	private Bitmap work_get_jack, work_get_jack_back, work_get_sign;
	/**
	 * States containing GET play frames 1 to 5 forward, and any other state plays 5 down to 1. The
	 * tool sheet is chosen by JACK, then SIGN, then the shovel by default.
	 */
	public float GET_WORK(float count) {
		if (work_get_jack == null || work_get_jack_back==null || work_get_sign == null || work_get_shovel_back==null || work_get_shovel == null){
			work_get_jack = Buddy.loadBitmap(R.drawable.work_get_jack_hammer);
			work_get_jack_back = Buddy.loadBitmap(R.drawable.work_get_jack_hammer_back);
			// The sign and shovel branches share this back sheet, which is loaded from the sign's
			// back drawable.
			work_get_shovel_back = Buddy.loadBitmap(R.drawable.work_get_sign_back);
			work_get_shovel = Buddy.loadBitmap(R.drawable.work_get_shovel);
			work_get_sign = Buddy.loadBitmap(R.drawable.work_get_sign);
		}
		if (Buddy.get_Animation_Count()<5)  Buddy.add_Animation_Count();
		int array_track;
		if (Buddy.GetState().contains("GET"))
		array_track=Buddy.get_Animation_Count();
		else
		array_track=6 - Buddy.get_Animation_Count();
		if (Buddy.GetState().contains("JACK")) {
			Buddy.draw_sprite(work_get_jack_back, 6, array_track, 0,0);
			Buddy.draw_sprite_overlay(work_get_jack, 6, array_track);
		} else if (Buddy.GetState().contains("SIGN")) {
			Buddy.draw_sprite(work_get_shovel_back, 6, array_track, 0,0);
			Buddy.draw_sprite_overlay(work_get_sign, 6, array_track);
		} else {
			Buddy.draw_sprite(work_get_shovel_back, 6, array_track, 0,0);
			Buddy.draw_sprite_overlay(work_get_shovel, 6, array_track);
		}
		mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (Buddy.get_Animation_Count()>=5) {
						Buddy.set_Animation_Count(0);
						Buddy.set_Wave_Count(0);
						// JACK is tested before SIGN, so a state name holding both goes to
						// JACKHAM. States without GET go to WORK END.
						if (Buddy.GetState().contains("GET")) {
							if (Buddy.GetState().contains("JACK")) Buddy.setState("JACKHAM");
							else if (Buddy.GetState().contains("SIGN")) Buddy.setState("SIGN");
							else Buddy.setState("SHOVEL");
						} else Buddy.setState("WORK END");
						//finished with animation cycle recycle bitmaps
						try { work_get_jack.recycle(); } catch (Exception e){}
						try { work_get_jack_back.recycle(); } catch (Exception e){}
						try { work_get_shovel_back.recycle(); } catch (Exception e){}
						try { work_get_shovel.recycle(); } catch (Exception e){}
						try { work_get_sign.recycle(); } catch (Exception e){}
						work_get_jack = null; work_get_jack_back = null; work_get_shovel_back = null; work_get_shovel = null; work_get_sign=null;
					}
				}
			});
		return count;
	}
}
