/*
 * Holds one on-screen character's current frame: a bitmap and canvas that the draw methods clear
 * and paint from sprite sheets, then hand to SOV through the handler so it can show the image and
 * move it by the running offsets. The animation packs are built with this object and the
 * resources, and call back into its draw and load methods. NewState turns a number into a state
 * name, limited by which packs are flagged ready. UPDATECANVAS remakes the bitmap for the current
 * STATE and mirrors it when direction differs from scale. setWindowWidth must come before sprites
 * are loaded or the canvas is sized, since both derive from that width.
 */
package com.RalraLio.BUDDY;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;

import com.RalraLio.BUDDY.Animation_Packs.Angel_Pack;
import com.RalraLio.BUDDY.Animation_Packs.Astro_Pack;
import com.RalraLio.BUDDY.Animation_Packs.Basic_Pack;
import com.RalraLio.BUDDY.Animation_Packs.Basic_Pack_Two;
import com.RalraLio.BUDDY.Animation_Packs.Cheer_Pack;
import com.RalraLio.BUDDY.Animation_Packs.Dance_Pack;
import com.RalraLio.BUDDY.Animation_Packs.Exercise_Pack;
import com.RalraLio.BUDDY.Animation_Packs.Magic_Pack;
import com.RalraLio.BUDDY.Animation_Packs.Monster_Pack;
import com.RalraLio.BUDDY.Animation_Packs.Soccer_Pack;
import com.RalraLio.BUDDY.Animation_Packs.Spy_Pack;
import com.RalraLio.BUDDY.Animation_Packs.Super_Pack;
import com.RalraLio.BUDDY.Animation_Packs.Work_Pack;

public class Buddy {

	/**
	 * Several of these constants share a value (Moustache, Camo and Black are all 1), so an int
	 * alone doesn't tell which of them was meant.
	 */
	public static final int Standard = 0;
	public static final int Glasses = 2;
	public static final int Shades = 3;
	public static final int Moustache = 1;
	public static final int Camo = 1;
	public static final int Black = 1;
	public static final int Rainbow = 2;
	public static final int Bullseye = 3;
	public static final int America = 4;
	public static final int Britian = 5;
	public static final int Japan = 6;

	public static final int None = 0;

	public static final int Plain = 0;
	

	private float xposition = 0;
	private float yposition = 0;

	public Handler mHandler;
	
	public Basic_Pack Basic_Pack;
	public Basic_Pack_Two Basic_Pack_Two;
	public Astro_Pack Astro_Pack;
	public Exercise_Pack Exercise_Pack;
	public Super_Pack Super_Pack;
	public Magic_Pack Magic_Pack;
	public Work_Pack Work_Pack;
	public Angel_Pack Angel_Pack;
	public Monster_Pack Monster_Pack;
	public Cheer_Pack Cheer_Pack;
	public Soccer_Pack Soccer_Pack;
	public Spy_Pack Spy_Pack;
	public Dance_Pack Dance_Pack;

	/**
	 * Current horizontal mirroring of the canvas, 1 or -1: UPDATECANVAS resets it to 1 for each
	 * new canvas and Flip_Horizontal negates it.
	 */
	public int scale = 1;
	/**
	 * Wanted facing; UPDATECANVAS flips the new canvas when this differs from scale, and
	 * draw_sprite_cage forces it back to 1.
	 */
	public int direction = 1;

	/**
	 * Zero means not yet computed; Load_and_Scale fills it in once from the window width.
	 */
	private float RATIO = 0;

	/**
	 * Read by UPDATECANVAS to pick the bitmap size and decide whether the frame is mirrored.
	 */
	private String STATE = "WALK";
	public String PreviousSTATE = "";
	public String nextSTATE = "";

	private int ANIcount = 0;
	private int WAVEcount = 0;

	/**
	 * Replaced by a new bitmap on each successful UPDATECANVAS, with canvas rebuilt to draw into
	 * it.
	 */
	public Bitmap Buddy_Image;
	private Canvas canvas;

	/**
	 * p tints the body (setPaint); the other four tint overlays and are chosen by type in
	 * draw_sprite_overlay.
	 */
	private Paint p = new Paint();
	private Paint p_face = new Paint();
	private Paint p_music = new Paint();
	private Paint p_chute = new Paint();
	private Paint p_ball = new Paint();
	
	/**
	 * Running offsets: the draw_sprite variants add their X and Y to these each frame, and the
	 * posted callbacks pass them to sov.newtrack and newtracky.
	 */
	public float countx = 1;
	public float county = 50;

	private Resources resources;

	public int facial_detail = 2;
	public int facial_color = Color.RED;

	public int music_detail = 0;
	public int music_color = Color.RED;

	public int parachute_detail = 0;
	public int parachute_color = Color.WHITE;

	public int ball_detail = 0;
	public int ball_color = Color.WHITE;
	
	/**
	 * Base for every bitmap size in UPDATECANVAS and for the load scale ratio.
	 */
	private int fixed_window_Width = 0;

	public SOV sov;
	
	/**
	 * These flags decide which state names NewState may return.
	 */
	public boolean BASEPACKREADY = false;
	public boolean BASICPACKREADY = false;
	public boolean EXERCISEPACKREADY = false;
	public boolean ASTROPACKREADY = false;
	public boolean WORKPACKREADY = false;
	public boolean SUPERPACKREADY = false;
	public boolean SPYPACKREADY = false;
	public boolean ANGELPACKREADY = false;
	public boolean MONSTERPACKREADY = false;
	public boolean CHEERPACKREADY = false;
	public boolean MAGICPACKREADY = false;
	public boolean SOCCERPACKREADY = false;
	public boolean DANCEPACKREADY = false;

	/**
	 * resources and sov are set before the packs are built because the packs receive them; the
	 * packs see a null Buddy_Image until the 1x1 placeholder below is made.
	 */
	public Buddy(Context context, Resources res, SOV mySOV) {
		// A Handler made with no Looper binds to the constructing thread's looper, so every
		// runnable the draw methods post runs on that thread.
		mHandler = new Handler();
		sov = mySOV;
		resources = res;
		Initiate_Animation_Packs();
		Buddy_Image = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(Buddy_Image);
	}

	public Paint getPaint() {
		return p;
	}

	public void newtrack(float x) {
		sov.newtrack(x);
	}
	
	public void newtracky(float y) {
		sov.newtracky(y);
	}

	public void setState(String x) {
		STATE = x;
	}

	public String GetState() {
		return STATE;
	}

	public void SetBitmapImage() {
		sov.setBitmapImage();
	}

	public Canvas get_Canvas() {
		return canvas;
	}

	public Bitmap getBitmap() {
		return Buddy_Image;
	}

	public String getPreviousState() {
		return PreviousSTATE;
	}

	/**
	 * Bands of T map to states, each guarded by its pack flag. A failed guard falls through to the
	 * next band whose bound T is still under, e.g. T = 6.5 with the exercise pack not ready but
	 * the super pack ready gives SUPERMAN. Bands differ in width: KUNGFU covers 3 to 5, WORK TIME
	 * 16 to 19, ASTRO TIME 19 to 22. Negative T gives WAVE.
	 */
	public String NewState(double T) {
		if (BASEPACKREADY)
		{
			if (T < 1) {
				return "WAVE";
			} else if (T < 2) {
				return "SLEEP";
			} else if (T < 3) {
				return "SHRUG";
			} else if (T < 5) {
				return "KUNGFU";
			} else if (T < 6) {
				return "YAWN";
			} else if (T < 7 && EXERCISEPACKREADY) {
				return "FLEX";
			} else if (T < 8 && EXERCISEPACKREADY) {
				return "POSE";
			} else if (T < 9 && EXERCISEPACKREADY) {
				return "STARJUMP";

			} else if (T < 10 && EXERCISEPACKREADY) {
				return "PICKUP";

			} else if (T < 11 && EXERCISEPACKREADY) {
				return "PUSHUP";
			} else if (T < 12 && SUPERPACKREADY) {
				return "SUPERMAN";
			} else if (T < 13 && MONSTERPACKREADY) {
				return "FRANKINSTEIN";

			} else if (T < 14 && MONSTERPACKREADY) {
				return "GHOST";

			} else if (T < 15 && MONSTERPACKREADY) {
				return "SKELLY";

			} else if (T < 16 && MONSTERPACKREADY) {
				return "JACK";

			} else if (T < 19 && WORKPACKREADY) {
				return "WORK TIME";
			} else if (T < 22 && ASTROPACKREADY) {
				return "ASTRO TIME";
			} else if (T < 24 && SPYPACKREADY) {
				// The spy band picks either starting state with even odds.
				if (Math.random() > 0.5)
					return "START_GET_PAPER";
				else
					return "START_GET_MICRO";
			} else if (T < 25 && CHEERPACKREADY) {
				return "CHEER ON";
			} else if (T < 26 && ANGELPACKREADY) {
				return "ANGEL ON";
			} else if (T < 27 && MAGICPACKREADY) {
				return "MAGIC ON";
			} else if (T < 28 && BASICPACKREADY && !sov.is_Music_Playing(sov.Dance)) {
				return "CELL PHONE"; 
			}else if (T < 29 && BASICPACKREADY && !sov.is_Music_Playing(sov.Dance)) {
				return "SCRATCH HEAD";
			}else if (T < 30 && BASICPACKREADY && !sov.is_Music_Playing(sov.Dance)) {
				return "WATCH";
			}
		}

		// Reached when BASEPACKREADY is false, when T is 30 or more, or when every remaining guard
		// fails.
		return "PAUSE"; // fall back
	}

	public void drawBitmap(Bitmap src, Rect source, Rect dst, Paint paint) {
		canvas.drawBitmap(src, source, dst, paint);
	}

	public void clear() {
		// Fully transparent fill, so each base draw starts from an empty frame; the overlay
		// methods skip this and layer on top of the last base draw.
		Buddy_Image.eraseColor(Color.argb(0, 0, 0, 0));
	}

	public int get_Animation_Count() {
		return ANIcount;
	}

	public void add_Animation_Count() {
		ANIcount++;
	}

	public void sub_Animation_Count() {
		ANIcount--;
	}

	public void add_Wave_Count() {
		WAVEcount++;
	}

	public void set_Animation_Count(int x) {
		ANIcount = x;
	}

	public int get_Wave_Count() {
		return WAVEcount;
	}

	public void set_Wave_Count(int x) {
		WAVEcount = x;
	}

	public float Get_xposition() {
		return xposition;
	}

	public float Get_yposition() {
		return yposition;
	}

	// Scales a bitmap by the ratio of the window width to the basic walk sheet width
	public Bitmap Load_and_Scale(Bitmap BITMAP) {
		// Only the size of basic_walk is needed, so inJustDecodeBounds decodes its dimensions
		// without pixels. With a 1080-pixel window and a 2160-wide sheet, RATIO is 0.5 and a
		// 400x300 bitmap comes back 200x150.
		if (RATIO == 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeResource(resources,
					R.drawable.basic_walk, options);

			RATIO = (float) this.fixed_window_Width / options.outWidth;

		}
		
		Bitmap scaled;
		
		try {

			scaled = Bitmap
					.createScaledBitmap(BITMAP, (int) (BITMAP.getWidth() * RATIO),
							(int) (BITMAP.getHeight() * RATIO), true);
		} catch (OutOfMemoryError o) {
			// One retry after asking for garbage collection; a second OutOfMemoryError propagates
			// to the caller.
			System.gc();
			scaled = Bitmap
					.createScaledBitmap(BITMAP, (int) (BITMAP.getWidth() * RATIO),
							(int) (BITMAP.getHeight() * RATIO), true);
			
		}
		
		return scaled;

	}

	public void setWindowWidth(int d) {
		this.fixed_window_Width = d;
	}
	
	public void Flip_Horizontal() {
		// Mirrors around the canvas centre; the transform stays on this canvas for every later
		// draw until UPDATECANVAS replaces it.
		canvas.scale(-1, 1, canvas.getWidth() / 2, canvas.getHeight() / 2);
		this.scale = -this.scale;
	}
	
	public void Initiate_Animation_Packs() {
		Astro_Pack = new Astro_Pack(this.resources, this);
		Basic_Pack = new Basic_Pack(this.resources, this);
		Basic_Pack_Two = new Basic_Pack_Two(this.resources, this);
		Exercise_Pack = new Exercise_Pack(this.resources, this);
		Magic_Pack = new Magic_Pack(this.resources, this);
		Angel_Pack = new Angel_Pack(this.resources, this);
		Super_Pack = new Super_Pack(this.resources, this);
		Work_Pack = new Work_Pack(this.resources, this);
		Soccer_Pack = new Soccer_Pack(this.resources, this);
		Monster_Pack = new Monster_Pack(this.resources, this);
		Cheer_Pack = new Cheer_Pack(this.resources, this);
		Spy_Pack = new Spy_Pack(this.resources, this);
		// Only the dance pack also receives sov.
		Dance_Pack = new Dance_Pack(this.resources, this, sov);
	}
	

	public void setPaint(int r, int g, int b, int a) {
		// LightingColorFilter multiplies each channel by the given colour's channel over 255 and
		// adds 1, so rgb(255, 128, 255) roughly halves green; the alpha applies to everything
		// drawn with p.
		ColorFilter filter = new LightingColorFilter(Color.rgb(r, g, b), 1);
		p.setColorFilter(filter);
		p.setAlpha(a);
	}
	
	public void setFacialPaint(int b) {
		// b is a full colour int used as the multiplier, as in setPaint.
		ColorFilter filter = new LightingColorFilter(b, 1);
		p_face.setColorFilter(filter);
	}

	public void setMusicPaint(int b) {
		ColorFilter filter = new LightingColorFilter(b, 1);
		p_music.setColorFilter(filter);
	}
	
	public void setParachutePaint(int b) {
		ColorFilter filter = new LightingColorFilter(b, 1);
		p_chute.setColorFilter(filter);
	}
	
	public void setBallPaint(int b) {
		ColorFilter filter = new LightingColorFilter(b, 1);
		p_ball.setColorFilter(filter);
	}
	
    public void UPDATECANVAS() {

		// A new canvas carries no transform, so scale goes back to 1 before the flip test below.
		scale = 1;
		// Any failure is swallowed; if bitmap creation throws, the previous bitmap and canvas stay
		// in use.
		try {
			if (STATE.contentEquals("PARACHUTE"))
			{
				// The width is integer-divided by 8 before the float factors. For a 1080 window:
				// 135 becomes 202x260 for PARACHUTE, 163x173 for APPLE CATCH and 180x173
				// otherwise.
				Buddy_Image = Bitmap.createBitmap((int) (fixed_window_Width/8*1.5), (int) (fixed_window_Width/8*1.2861736f*1.5),
						Bitmap.Config.ARGB_8888);
			}
			else if (STATE.contentEquals("APPLE CATCH"))
			{
				Buddy_Image = Bitmap.createBitmap((int) (fixed_window_Width/8*1.2096775f), (int) (fixed_window_Width/8*1.2861736f),
						Bitmap.Config.ARGB_8888);
			}
			else
			{
				Buddy_Image = Bitmap.createBitmap(fixed_window_Width/6, (int) (fixed_window_Width/8*1.2861736f),
						Bitmap.Config.ARGB_8888);
			}
			
			canvas = new Canvas(Buddy_Image);
			if (direction != scale) {
				// The cage turns BUDDY back itself (draw_sprite_cage), so SMOOSH still flips here;
				// astro float, sleep and the parachute are drawn unmirrored.
				if (STATE.contentEquals("SMOOSH") 
						|| !STATE.contentEquals("ASTRO FLOAT") 
						&& !STATE.contentEquals("SLEEP")
						&& !STATE.contentEquals("PARACHUTE")) {
					Flip_Horizontal();
				}
			}
		} catch (Throwable e) {
			
		}
	}
	
	/*   ANIMATION HANDLER DRAW METHODS   */
    
    public void draw_sprite_carnival(final Bitmap Sprite, int frames, final int frame,
			Canvas C) {
    	
		// Frame width scaled to canvas height; the int math divides the sheet by frames first. An
		// 800x200 sheet with 4 frames on a 180x173 canvas gives 173, so dst runs from x 3 to 177,
		// centred.
		int scal = Sprite.getWidth() / frames * this.get_Canvas().getHeight()
				/ Sprite.getHeight();

		Rect dst = new Rect((this.get_Canvas().getWidth() - scal) / 2, 0,
				this.get_Canvas().getWidth()
						- (this.get_Canvas().getWidth() - scal) / 2,
				this.get_Canvas().getHeight());

		// Frames sit side by side; frame 2 of that sheet is x 400 to 600.
		Rect src = new Rect(Sprite.getWidth() * frame / frames, 0,
				(frame + 1) * Sprite.getWidth() / frames,
				Sprite.getHeight());
		
		//BITMAP, SRC, DST
		this.clear();
		this.drawBitmap(Sprite, src, dst, p);
		
		// The runnable reads countx and county when it runs, not when posted, so a later draw
		// before it runs changes what it reports. This variant leaves the offsets unchanged.
		mHandler.post(new Runnable() {
			public void run() {
				
				SetBitmapImage();
				newtrack(countx);
				newtracky(county);
			}
		});
	}
    
    
	public void draw_sprite(final Bitmap Sprite, int frames, final int frame,
			float Y, float X) {
		
		int scal = Sprite.getWidth() / frames * this.get_Canvas().getHeight()
				/ Sprite.getHeight();

		Rect dst = new Rect((this.get_Canvas().getWidth() - scal) / 2, 0,
				this.get_Canvas().getWidth()
						- (this.get_Canvas().getWidth() - scal) / 2,
				this.get_Canvas().getHeight());

		Rect src = new Rect(Sprite.getWidth() * frame / frames, 0,
				(frame + 1) * Sprite.getWidth() / frames,
				Sprite.getHeight());
		
		//BITMAP, SRC, DST
		this.clear();
		this.drawBitmap(Sprite, src, dst, p);
		 // X and Y are per-frame steps added to the running offsets.
		 countx = countx + X;
		 county = county + Y;
		
		mHandler.post(new Runnable() {
			public void run() {
				
				SetBitmapImage();
				newtrack(countx);
				newtracky(county);
			}
		});
	}
	
	public void draw_sprite(final Bitmap Sprite, int frames, final int frame,
			float Y, float X, boolean PERMISSION) {

		int scal = Sprite.getWidth() / frames * this.get_Canvas().getHeight()
				/ Sprite.getHeight();

		Rect dst = new Rect((this.get_Canvas().getWidth() - scal) / 2, 0,
				this.get_Canvas().getWidth()
						- (this.get_Canvas().getWidth() - scal) / 2,
				this.get_Canvas().getHeight());

		Rect src = new Rect(Sprite.getWidth() * frame / frames, 0,
				(frame + 1) * Sprite.getWidth() / frames,
				Sprite.getHeight());
		
		//BITMAP, SRC, DST
		this.clear();
		this.drawBitmap(Sprite, src, dst, p);
		 countx = countx + X;
		 county = county + Y;

		// The offsets still accumulate, but only the image is refreshed here; SOV sees the new
		// position on a later draw that calls newtrack.
		mHandler.post(new Runnable() {
			public void run() {
				
				SetBitmapImage();
			}
		});
	}

	public void draw_sprite_climb(final Bitmap Sprite, int frames, final int frame,
			float Y, float X) {

		int scal = Sprite.getWidth() / frames * this.get_Canvas().getHeight()
				/ Sprite.getHeight();

		// Anchored at the left edge rather than centred.
		Rect dst = new Rect(0, 0, scal,
				this.get_Canvas().getHeight());

		Rect src = new Rect(Sprite.getWidth() * frame / frames, 0,
				(frame + 1) * Sprite.getWidth() / frames,
				Sprite.getHeight());
		
		//BITMAP, SRC, DST
		this.clear();
		this.drawBitmap(Sprite, src, dst, p);
		 countx = countx + X;
		 county = county + Y;
				
		mHandler.post(new Runnable() {
			public void run() {
				
				SetBitmapImage();
				newtrack(countx);
				newtracky(county);
			}
		});
	}
	
	public void draw_sprite_climb_overlay(final Bitmap Sprite, int frames, final int frame) {

		int scal = Sprite.getWidth() / frames * this.get_Canvas().getHeight()
				/ Sprite.getHeight();

		Rect dst = new Rect(0, 0, scal,
				this.get_Canvas().getHeight());

		Rect src = new Rect(Sprite.getWidth() * frame / frames, 0,
				(frame + 1) * Sprite.getWidth() / frames,
				Sprite.getHeight());
		//BITMAP, SRC, DST
		this.drawBitmap(Sprite, src, dst, p_face);
		
		
		mHandler.post(new Runnable() {
			public void run() {
				
				SetBitmapImage();
			}
		});
	}
	
	public void draw_sprite_cage(final Bitmap Sprite, final Bitmap Back,
			final Bitmap Front, Bitmap Sprite_Music, Bitmap Sprite_Glasses,
			int frames, final int frame, float Y, float X) {

		int scal = Sprite.getWidth() / frames * this.get_Canvas().getHeight()
				/ Sprite.getHeight();

		Rect dst = new Rect(0, 0, scal,
				this.get_Canvas().getHeight());

		Rect src = new Rect(Sprite.getWidth() * frame / frames, 0,
				(frame + 1) * Sprite.getWidth() / frames,
				Sprite.getHeight());
		
		// Cage images are cut using the first frame's size of Sprite, whatever frame is playing.
		Rect capPIC = new Rect(0, 0, Sprite.getWidth() / frames, Sprite.getHeight());
		
		// Undoes the mirror UPDATECANVAS gave SMOOSH and sets direction to 1 so the next canvas
		// isn't flipped.
		if (direction == -1) {
			direction = 1;
			this.Flip_Horizontal();
		}
		
		this.clear();
		// Layer order: body, music overlay while Dance plays, glasses if given, then cage back
		// untinted and cage front tinted with p.
		this.drawBitmap(Sprite, src, dst, p);
		
		if (sov.is_Music_Playing(sov.Dance))
			this.drawBitmap(Sprite_Music, src, dst, p_music);
		
		if (Sprite_Glasses != null)
			this.drawBitmap(Sprite_Glasses, src, dst, p_face);
		this.drawBitmap(Back, capPIC, dst, null);
		this.drawBitmap(Front, capPIC, dst, p);
		// Pins the horizontal offset to 0 while caged.
		this.countx = 0;
		
		mHandler.post(new Runnable() {
			public void run() {
				
				SetBitmapImage();
				newtrack(countx);
				newtracky(county);
			}
		});
	}
	
	public void draw_sprite_digging(final Bitmap Sprite, int frames, final int frame, int count) {
		
		int scal = Sprite.getWidth() / frames * this.get_Canvas().getHeight() / Sprite.getHeight();

		// dst shifts down by count/25 of the canvas height, so count 25 moves the frame a full
		// height; on a 173-high canvas count 5 puts the top at 34.
		Rect dst = new Rect((this.get_Canvas().getWidth()-scal)/2, this.get_Canvas().getHeight()*count/25, this.get_Canvas().getWidth()
				- (this.get_Canvas().getWidth() - scal) / 2,this.get_Canvas().getHeight() + this.get_Canvas().getHeight()*count/25);

		Rect src = new Rect(Sprite.getWidth() * frame / frames, 0,
				(frame + 1) * Sprite.getWidth() / frames,
				Sprite.getHeight());
		this.clear();
		this.drawBitmap(Sprite, src, dst, p);
		mHandler.post(new Runnable() {
			public void run() {
				
				SetBitmapImage();
			}
		});	
	}
	
	public void draw_sprite_overlay_digging(final Bitmap Sprite, int frames, final int frame, int count) {
		int scal = Sprite.getWidth() / frames * this.get_Canvas().getHeight() / Sprite.getHeight();

		Rect dst = new Rect((this.get_Canvas().getWidth()-scal)/2, this.get_Canvas().getHeight()*count/25, this.get_Canvas().getWidth()
				- (this.get_Canvas().getWidth() - scal) / 2,this.get_Canvas().getHeight() + this.get_Canvas().getHeight()*count/25);

		Rect src = new Rect(Sprite.getWidth() * frame / frames, 0,
				(frame + 1) * Sprite.getWidth() / frames,
				Sprite.getHeight());
		
		// Drawn untinted over the dug frame with the same downward shift.
		this.drawBitmap(Sprite, src, dst, null);
		mHandler.post(new Runnable() {
			public void run() {
				
				SetBitmapImage();
			}
		});
	}
	
	public void draw_sprite_overlay_transparent(final Bitmap Sprite, int frames, final int frame, int Alpha) {
		// A fresh paint carries only the alpha, so this layer is untinted and leaves the shared
		// paints alone.
		Paint interp = new Paint();
		interp.setAlpha(Alpha);
		
		int scal = Sprite.getWidth() / frames * this.get_Canvas().getHeight() / Sprite.getHeight();

		Rect dst = new Rect((this.get_Canvas().getWidth()-scal)/2, 0, this.get_Canvas().getWidth()
				- (this.get_Canvas().getWidth() - scal) / 2,this.get_Canvas().getHeight());

		
		Rect src = new Rect(Sprite.getWidth() * frame / frames, 0,
				(frame + 1) * Sprite.getWidth() / frames,
				Sprite.getHeight());
		this.drawBitmap(Sprite, src, dst, interp);
		mHandler.post(new Runnable() {
			public void run() {
				
				SetBitmapImage();
			}
		});
	}
	
	public void draw_sprite_overlay_transparent(final Bitmap Sprite, int frames, final int frame, int Alpha, int Face) {
		// The alpha is set on the shared p_face and stays for later face-tinted draws until set
		// again.
		p_face.setAlpha(Alpha);
		
		int scal = Sprite.getWidth() / frames * this.get_Canvas().getHeight() / Sprite.getHeight();

		Rect dst = new Rect((this.get_Canvas().getWidth()-scal)/2, 0, this.get_Canvas().getWidth()
				- (this.get_Canvas().getWidth() - scal) / 2,this.get_Canvas().getHeight());

		
		Rect src = new Rect(Sprite.getWidth() * frame / frames, 0,
				(frame + 1) * Sprite.getWidth() / frames,
				Sprite.getHeight());
		this.drawBitmap(Sprite, src, dst, p_face);
		mHandler.post(new Runnable() {
			public void run() {
				
				SetBitmapImage();
			}
		});
	}
	
	public void draw_sprite_overlay(final Bitmap Sprite, int frames, final int frame) {
		int scal = Sprite.getWidth() / frames * this.get_Canvas().getHeight() / Sprite.getHeight();

		Rect dst = new Rect((this.get_Canvas().getWidth()-scal)/2, 0, this.get_Canvas().getWidth()
				- (this.get_Canvas().getWidth() - scal) / 2,this.get_Canvas().getHeight());

		
		Rect src = new Rect(Sprite.getWidth() * frame / frames, 0,
				(frame + 1) * Sprite.getWidth() / frames,
				Sprite.getHeight());
		this.drawBitmap(Sprite, src, dst, null);
		mHandler.post(new Runnable() {
			public void run() {
				
				SetBitmapImage();
			}
		});
	}
	
	public void draw_sprite_overlay(final Bitmap Sprite, int frames, final int frame, int type) {
		
		int scal = Sprite.getWidth() / frames * this.get_Canvas().getHeight() / Sprite.getHeight();

		Rect dst = new Rect((this.get_Canvas().getWidth()-scal)/2, 0, this.get_Canvas().getWidth()
				- (this.get_Canvas().getWidth() - scal) / 2,this.get_Canvas().getHeight());

		
		Rect src = new Rect(Sprite.getWidth() * frame / frames, 0,
				(frame + 1) * Sprite.getWidth() / frames,
				Sprite.getHeight());
		
		// type 1 uses the face paint, 2 music, 3 parachute; any other value uses the ball paint.
		if (type == 1)
			this.drawBitmap(Sprite, src, dst, p_face);
		else if (type == 2)
			this.drawBitmap(Sprite, src, dst, p_music);
		else if (type == 3)
			this.drawBitmap(Sprite, src, dst, p_chute);
		else
			this.drawBitmap(Sprite, src, dst, p_ball);
		
		mHandler.post(new Runnable() {
			public void run() {
				
				SetBitmapImage();
			}
		});
	}

	/*   ANIMATION LOADING METHODS   */
    
	public Bitmap loadBitmap(int RES){
		// Decoded at the resource's own size, then scaled by the window ratio in Load_and_Scale.
		return Load_and_Scale(BitmapFactory.decodeResource(resources, RES));
	}

}
