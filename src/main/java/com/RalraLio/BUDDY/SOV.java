/*
 * Drives an animated character in an overlay as a state machine keyed by the state string of the
 * Buddy object. A frame task reposts itself on mHandler every 80 ms (40 ms in JACKHAM), corrects
 * the position, then calls UPDATEVIEW, which picks the drawing method for the current state. An
 * emotion task every 300000 ms ages hunger, boredom and sleepiness and saves them to the default
 * SharedPreferences. Touch handlers drag the character, cage it near the left edge, or on a double
 * tap open a tabbed menu; its icons start a state at once on the ground or queue it in nextSTATE
 * for PREVIOUSSTATE to start on landing. Positions are percentages in Buddy.countx and
 * Buddy.county, turned into pixels from the window size LoadEmotions measures, while the star
 * catch, apple catch and carnival games place views inside the GAME layout instead.
 */
package com.RalraLio.BUDDY;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class SOV extends OverlayView
{
	/**
	 * Debug switch; when true the guarded Log.e calls write start-up and error messages.
	 */
	boolean D = false;
	boolean crash = false;
	public SOV instance;
	Bitmap Play_Carnival_Back;
	Bitmap Buddy_Carnival_Image;
	Canvas carnival_canvas;
	/**
	 * The four tent images of the carnival game, looked up afresh by CARNIVAL_COUNT for each game
	 * and all fed the same bitmap by PLAY_CARNIVAL_GAME.
	 */
	ImageView buddy1, buddy2, buddy3, buddy4;
	private OverlayService MAIN_SERVICE;
	private FrameLayout shortcuts;
	private LinearLayout lin_lay2, lin_lay3, lin_lay4;
	LinearLayout GAME;
	private Bitmap balloonfacedetail;
	/**
	 * Static, so stop() affects every instance: once set, the frame and emotion tasks stop posting
	 * themselves again, though a frame that is already running still draws.
	 */
	public static boolean kill;
	private ListView lin_lay;
	private SharedPreferences sp;
	private SharedPreferences.Editor spe;
	/**
	 * Whether the LEFT and RIGHT buttons are held, set by their touch listeners and read on each
	 * apple catch frame to steer Speed.
	 */
	boolean LEFT_DOWN = false, RIGHT_DOWN = false;
	/**
	 * Horizontal speed in the apple catch game, kept between -4 and 4 in steps of 0.2; its sign
	 * also decides whether the running frames play forward or backward.
	 */
	float Speed = 0;
	private ImageView foodtab, shorttab, sleeptab, happytab;
	private ImageView[] im_arr_sleep;
	private ImageView[] im_arr_food;
	private ImageView[] im_arr_happy;
	/**
	 * Game sprites filled by GetAllImages; which of them are loaded depends on the games the
	 * stored flags unlock.
	 */
	private Bitmap catchingBuddy, catchingBasket, AppleIm;
	private ImageView coin;
	private Bitmap coinIm, catching, catchingbal;
	/**
	 * SCALE is the stored size factor read by LoadEmotions, default 1; angle is the rotation in
	 * degrees applied to the star catch sprite, set by setDirection or by the wall the character
	 * rests on.
	 */
	float SCALE = 1,angle = 0;
	ImageView happy, hungry, bored;
	private ImageView hold;
	/**
	 * Guard for Star_Catch_Appear: true means no appearance is pending. Every scheduler checks it
	 * and clears it before posting, and the runnable sets it back, so at most one appearance is
	 * queued at a time.
	 */
	boolean coin_position_set = true;
	/**
	 * Created as a field, so it belongs to the looper of the thread that builds this view; every
	 * delayed task and every posted view change runs on that thread.
	 */
	private Handler mHandler = new Handler();
	String prevpackname = "";
	TextView GAMETITLE,GAMEDETAILS;
	ImageView GAMEICON;
	/**
	 * Position of the star or apple as percentages of the GAME layout; coinPos turns them into
	 * margins, and the catch tests compare them with Buddy.countx and Buddy.county.
	 */
	int coinx = 0, coiny = 0;
	/**
	 * Step toward the star worked out by setDirection; STAR_CATCH subtracts dirx*10 from x and
	 * adds diry*10 to y on each flying frame, and 0 for both keeps the character still.
	 */
	private float dirx=10, diry=10;
	/**
	 * State queued while the character is falling or floating; PREVIOUSSTATE starts and clears it
	 * once the character is on the ground, and an empty string there means WALK.
	 */
	private String nextSTATE = "";
	/**
	 * Time stamp in milliseconds up to which the feelings have been aged; the number of whole
	 * five-minute periods since then decides how much they change.
	 */
	private long TimeSinceActive;
	/**
	 * Feelings are kept between 0 and 100 and saved under the BUDDY:- keys; the bars show 100
	 * minus each value, so 0 gives a full bar.
	 */
	private int HUNGER;
	private int BOREDUM;
	private int SLEEPINESS;
	private Bitmap face_detail_pause, headphones_pause, face_detail_walking, face_detail_climb, face_detail_parachute,
			face_detail_bars, face_detail_dragging, headphones_parachute, headphones_bars,
			headphones_eat, headphones_dragging;
	private Bitmap backlayer, bars, hands;
	private Bitmap pause, walking, dragging, climb, food, cake, eat, chicken, parachute, parachute_design, lollipop,
			walking_headphone, barfill,bartop, barhappy, barhungry,bartired,barfilllow,bartoplow,barhappylow,barhungrylow,bartiredlow;
	private boolean COMPLETE = false, caught = false;
	Paint p = new Paint();
	/**
	 * Frame of the eating sheet for each of the 18 steps of EAT: it rises from 0 to 6, holds 6 for
	 * six steps and falls back to 0.
	 */
	private int[] EATarray =
	{ 0, 1, 2, 3, 4, 5, 6, 6, 6, 6, 6, 6, 5, 4, 3, 2, 1, 0 };
	/**
	 * Becomes true only in InitaliseReadyVariables, after INITIATE has seen a nonzero window
	 * height; until then UPDATEVIEW draws nothing.
	 */
	private boolean INIT = false;
	/**
	 * Set together with INIT; the move and release handlers ignore touches until then, since they
	 * divide by the measured window size.
	 */
	private boolean DRAG_READY=false;
	/**
	 * Pixel sizes from LoadEmotions; window_Width holds 7/8 of the measured width, and 100 applies
	 * only until the first measurement. flycount counts star catch take-off frames from 0 to 4.
	 */
	private int window_Width=100, window_Height=100,flycount=0;
	/**
	 * previousx and previousy keep the last finger position in screen terms (event point plus this
	 * view's position) for working out drag movement; gravitation is the fall added to county per
	 * CLIMB frame, reset to 0.5 when a climb starts.
	 */
	private float previousx,previousy,gravitation=(float) 0.5;
	/**
	 * Builds the view from R.layout.activity_main through OverlayView and prepares everything that
	 * needs no measured size; work that needs the size waits for the layout callback below.
	 */
	public SOV(OverlayService mainservice)
	{
		super(mainservice, R.layout.activity_main, 1);
		InitialiseCoinPosition();
		//Initialise Base Elements
		InitialiseViews();
		// InitialiseButtons and SetTabListeners attach listeners to views that InitialiseViews has
		// just looked up, so they must follow it.
		InitialiseButtons();
		SetTabListeners();
		// MAIN_SERVICE has to be set before GetStoredVariables, which opens the preferences
		// through it; Enable_Animations then passes on the pack flags that call loads.
		MAIN_SERVICE = mainservice;

		GetStoredVariables();
		Enable_Animations();

		// The view has no size until the first layout pass, and LoadEmotions reads that size, so
		// start-up waits for this callback, once. INIT only becomes true once INITIATE sees a
		// nonzero height; until then each frame of the loop started here retries.
		hold.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{

			@Override
			public void onGlobalLayout()
			{
				if (INIT == false)
				{
					if (D)
					{
						Log.e("BUDDY", "INITIATING");
					}
					INITIATE();
					QUICKSTART();
					MainLoop();
					// Removed after the first call so that later layout passes do not start a
					// second frame loop or a second emotion loop.
					hold.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});
	}
	/**
	 * Created during field initialisation, before the constructor body runs, so GetStoredVariables
	 * can already write its detail and colour fields; every drawing method here reads and changes
	 * its state string, position, direction and canvas.
	 */
	private Buddy Buddy = new Buddy(getContext(), getResources(), this);
	public void setBitmapImage()
	{
		hold.setImageBitmap(Buddy.getBitmap());
	}
	private Runnable Update_Animation_Task = new Runnable()
	{
		public void run()
		{
			// Reposts itself before drawing, at 40 ms per frame in JACKHAM and 80 ms in every
			// other state; once kill is set it still draws this one frame but posts nothing more.
			if (kill == false)
			{
			if(Buddy.GetState().equals("JACKHAM"))
			{
			mHandler.postDelayed(Update_Animation_Task, 40);
			}
			else
			{
			mHandler.postDelayed(Update_Animation_Task, 80);
			}
			}
			// Movement corrections by state: soccer states only count frames toward boredom, ASTRO
			// FLOAT bounces off the edges, FLYUP and FLYDOWN move through FlyAction, and every
			// other state except CLIMB, DRAG, EAT, STAR CATCH and SMOOSH is kept inside the
			// horizontal bounds.
			if(Buddy.GetState().contains("SOCCER"))
			{
				Soccer_Action();
			}
			else if(Buddy.GetState().contentEquals("ASTRO FLOAT"))
			{
				Astro_FloatAction();
			}
			else if(!Buddy.GetState().contentEquals("FLYUP")&&!Buddy.GetState().contentEquals("FLYDOWN"))
			{
			if (!Buddy.GetState().contentEquals("CLIMB") && !Buddy.GetState().contentEquals("DRAG") &&
					!Buddy.GetState().contentEquals("EAT") && !Buddy.GetState().contentEquals("STAR CATCH")
					&&!Buddy.GetState().contentEquals("SMOOSH"))
			{
				Position_and_Direction();
			}
			}
			else
			{
				FlyAction();
			}
			// Buddy.countx is passed as the count argument, which the state methods use as the
			// current x; the value they return is not kept here.
			UPDATEVIEW(Buddy.countx);
		}
	};
	private Runnable Update_Emotion_Task = new Runnable()
	{
		public void run()
		{
			// Ages the feelings first, then reposts itself every 300000 ms (five minutes) until
			// kill is set; the first call comes straight from MainLoop at start-up.
			UpdateFeelings();
			if (kill == false)
			{
				mHandler.postDelayed(Update_Emotion_Task, 300000);
			}
		}
	};
	/**
	 * Carnival timings in milliseconds: how long the character stays hidden between shows, how
	 * long each show lasts (shortened as rounds pass), the wait before the first timeout once the
	 * sequence has been shown, and the wait after each correct tap.
	 */
	int millisecond_hide = 500, millisecond_show = 1500, millisecond_delay_to_start = 2500,milliseconds_delay_once_started=1500;
	/**
	 * position_counter is the index in positions_history being shown or expected next;
	 * positions_used_counter is how many entries the current sequence has.
	 */
	int position_counter = 0, positions_used_counter = 1;
	/**
	 * Sequence of tents, each 0 to 3, for the carnival round; one random entry is appended each
	 * time the player repeats the whole sequence.
	 */
	int[] positions_history = new int[500];
	/**
	 * False while the sequence is being replayed, so tent taps are ignored until
	 * Show_Buddy_Carnival_Task has shown every entry.
	 */
	boolean touch_enabled = true;
	/**
	 * Timeouts absorbed since the sequence was last shown; Time_Out_Task_Carnival compares it with
	 * the number of correct taps.
	 */
	int timeout_task_counter = 0;

	private Runnable Show_Buddy_Carnival_Task = new Runnable()
	{
		public void run()
		{
			// Replays the sequence as a chain: each call shows the next entry,
			// Hide_Buddy_Carnival_Task hides it after millisecond_show and calls back here after
			// millisecond_hide. With two entries and 1500 ms: show at 0, hide at 1500, show at
			// 2000, hide at 3500, and at 4000 this test fails and the replay ends.
			if (positions_used_counter > position_counter)
			{
				Carnival_Show_Buddy(positions_history[position_counter]);
				Buddy.setState("CARNIVAL PLAY SHOW");
				position_counter++;
				mHandler.postDelayed(Hide_Buddy_Carnival_Task, millisecond_show);
			} else
			{
				// Replay done: taps are accepted again, the player must start from the first
				// entry, and has millisecond_delay_to_start before the first timeout is checked.
				touch_enabled = true;
				position_counter=0;
				timeout_task_counter = 0;
				mHandler.postDelayed(Time_Out_Task_Carnival, millisecond_delay_to_start);
			}
		}
	};
	/**
	 * Starts the hiding animation after a correct tap that was not the last of the sequence;
	 * unlike Hide_Buddy_Carnival_Task it schedules nothing, since the player keeps picking.
	 */
	private Runnable Hide_Click_Buddy_Carnival_Task = new Runnable()
	{
		public void run()
		{
			Buddy.set_Animation_Count(0);
			Buddy.setState("CARNIVAL PLAY HIDING");
		}
	};
	private Runnable Hide_Buddy_Carnival_Task = new Runnable()
	{
		public void run()
		{
			Buddy.set_Animation_Count(0);
			Buddy.setState("CARNIVAL PLAY HIDING");
			mHandler.postDelayed(Show_Buddy_Carnival_Task, millisecond_hide);
		}
	};
	private Runnable Time_Out_Task_Carnival = new Runnable()
	{
		public void run()
		{
			// Each correct tap posts one more timeout, so the counter only catches up with
			// position_counter when a timeout fires with no newer tap. Example: the replay ends at
			// 0 and posts a timeout for 2500; a tap at 1000 posts one for 2500 too. The first
			// finds position_counter 1 and counter 0 and is absorbed, the second finds 1 >= 1 and
			// ends the game. Timeouts that fire while taps are off or the state is not exactly
			// CARNIVAL PLAY are dropped without counting.
			if (touch_enabled==true&&Buddy.GetState().equals("CARNIVAL PLAY"))
			{
				if(timeout_task_counter >= position_counter)
				{
					CarnivalDone(": Time Out");
				}
				else
				{
					timeout_task_counter++;
				}
			}
		}
	};

	/**
	 * Places the star between 10 and 79 on both axes, but only if star catch is still running.
	 * Setting coin_position_set again, even when the game has ended, allows the next appearance
	 * to be scheduled.
	 */
	private Runnable Star_Catch_Appear = new Runnable()
	{
		public void run()
		{
			if (Buddy.GetState().equals("STAR CATCH"))
			{
				coinx = (int) (Math.random() * 70 + 10);
				coiny = (int) (Math.random() * 70 + 10);
				coinPos(coinx, coiny);
				coin.setVisibility(View.VISIBLE);
				setDirection();
			}
			coin_position_set=true;
		}
	};

	private void GetAllImages()
	{
		// Loads game sprites only for games the stored flags unlock. Any Throwable, such as
		// running out of memory, gets one retry after a GC; a second failure leaves this method
		// and ends the QuickStart thread before the feelings are aged.
		if (Star_Catch == true)
		{
			try
			{
				GetBalloonImages();
			} catch (Throwable e)
			{
				System.gc();
				GetBalloonImages();
			}
		}
		if (Apple_Catch == true)
		{
			try
			{
				GetAppleImages();
			} catch (Throwable e)
			{
				System.gc();
				GetAppleImages();
			}
		}
	}
	private void GetAppleImages()
	{
		catchingBuddy = Buddy.loadBitmap(R.drawable.apple_catch_buddy);
		catchingBasket = Buddy.loadBitmap(R.drawable.apple_catch_basket);
		// facial_detail 1, 2 and 3 pick the face overlay; 0 loads none, and APPLE_CATCH skips the
		// overlay in that case.
		if (Buddy.facial_detail == 1)
		{
			catchingfacedetail = Buddy.loadBitmap(R.drawable.moustache_catch);
		} else if (Buddy.facial_detail == 3)
		{
			catchingfacedetail = Buddy.loadBitmap(R.drawable.shades_catch);
		} else if (Buddy.facial_detail == 2)
		{
			catchingfacedetail = Buddy.loadBitmap(R.drawable.glasses_catch);
		}
		// Apple icon scaled by COINSETUP to a sixteenth of fixed_window_Width.
		AppleIm = COINSETUP(BitmapFactory.decodeResource(getResources(), R.drawable.foodicon1), 16);
	}
	private void GetBalloonImages()
	{
		System.gc();
		// Star icon scaled to an eighth of fixed_window_Width, the same width coinPos subtracts
		// when placing it.
		coinIm = COINSETUP(BitmapFactory.decodeResource(getResources(), 

				R.drawable.star_icon), 8);
		System.gc();
		catching = Buddy.Load_and_Scale(BitmapFactory.decodeResource(getResources(), R.drawable.star_catch));
		if (Buddy.facial_detail == 1)
		{
			balloonfacedetail = Buddy.loadBitmap(R.drawable.moustache_jump);
		} else if (Buddy.facial_detail == 3)
		{
			balloonfacedetail = Buddy.loadBitmap(R.drawable.shades_jump);
		} else if (Buddy.facial_detail == 2)
		{
			balloonfacedetail = Buddy.loadBitmap(R.drawable.glasses_jump);
		}
		System.gc();
			catchingbal = Buddy.Load_and_Scale(BitmapFactory.decodeResource(getResources(),
					R.drawable.star_hold));
	}
	private Bitmap catchingfacedetail;
	/**
	 * Decodes the ten bar pieces, normal and low versions of the cap, the fill and the three
	 * icons, on the Get Bar Images thread; UPDATEBARS draws from them, so it needs them loaded
	 * first.
	 */
	private void LoadBarImages()
	{
		System.gc();
		bartop = BitmapFactory.decodeResource(getResources(), R.drawable.topbar);
		System.gc();
		barfill = BitmapFactory.decodeResource(getResources(), R.drawable.bar);
		System.gc();
		barhappy = BitmapFactory.decodeResource(getResources(), R.drawable.happy);
		System.gc();
		barhungry = BitmapFactory.decodeResource(getResources(), R.drawable.hungry);
		System.gc();
		bartired = BitmapFactory.decodeResource(getResources(), R.drawable.bored);
		System.gc();
		bartoplow = BitmapFactory.decodeResource(getResources(), R.drawable.topbarlow);
		System.gc();
		barfilllow = BitmapFactory.decodeResource(getResources(), R.drawable.barlow);
		System.gc();
		barhappylow = BitmapFactory.decodeResource(getResources(), R.drawable.happylow);
		System.gc();
		barhungrylow = BitmapFactory.decodeResource(getResources(), R.drawable.hungrylow);
		System.gc();
		bartiredlow = BitmapFactory.decodeResource(getResources(), R.drawable.sleeplow);
		
	}
	/**
	 * Marks start-up as done and opens touch handling; the animation restarts from its first
	 * frame.
	 */
	private void InitaliseReadyVariables()
	{
		INIT = true;
		DRAG_READY = true;
		Buddy.set_Animation_Count(0);
	}

	/**
	 * Puts the menu in its closed layout: shortcut list frame hidden, tab row shown, and the cover
	 * closed through HideCover.
	 */
	private void HideOptions()
	{
		shortcuts.setVisibility(View.GONE);
		findViewById(R.id.tablay).setVisibility(View.VISIBLE);
		HideCover();
	}
	private void InitaliseCanvas()
	{
		Buddy.UPDATECANVAS();
	}
	/**
	 * Tapping the imfill view while the menu is open closes it and puts the character back where
	 * it was, in the state it had, when the double tap opened the menu.
	 */
	private void InitateMenuScreen()
	{
		findViewById(R.id.imfill).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if (findViewById(R.id.LINEAR).getVisibility() == View.VISIBLE)
				{
					try
					{
						findViewById(R.id.LINEAR).setVisibility(View.GONE);
						Buddy.countx = Previousx;
						Buddy.county = PreviousY;
						RelativeLayout.LayoutParams layoutParams = 
								new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT);
								// Margins are zeroed because outside games the position is applied
								// in pixels through track and tracky: percentage times window size
								// over 100, e.g. countx 40 with window_Width 945 gives 378.
								layoutParams.leftMargin = 0;
								layoutParams.topMargin = 0;
								hold.setLayoutParams(layoutParams);
						track(window_Width*Buddy.countx/100);
						tracky(window_Height*Buddy.county/100);
						Buddy.setState(PreviousState);
						Buddy.UPDATECANVAS();
					} catch (Throwable e)
					{
					}
				}
			}
		});
	}


	/**
	 * Lists launcher activities for the shortcut tab. The package manager is asked for activities
	 * matching ACTION_MAIN with CATEGORY_LAUNCHER; the text between the first and second spaces of
	 * each entry's string form is its preference key, and a stored false under that key hides it.
	 * The loops cover every entry except the last.
	 */
	private void FillShortCutsArray()
	{
		String matches[] = null;
		int num_nonvisible = 0;
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		final List<ResolveInfo> pkgAppsList = getContext().getPackageManager()
				.queryIntentActivities(mainIntent, PackageManager.GET_META_DATA);
		// With one result or none, matches stays null and the count test below fails, so no
		// adapter is set.
		if (pkgAppsList.size() - 1 > 0)
		{
			matches = new String[pkgAppsList.size() - 1];
			for (int i = 0; i < pkgAppsList.size() - 1; i++)
			{
				try
				{

					int start = pkgAppsList.get(i).toString().indexOf(" ");
					int end = pkgAppsList.get(i).toString().indexOf(" ", start + 1);
					matches[i] = pkgAppsList.get(i).toString().substring(start + 1, end);
					if (sp.getBoolean(matches[i], true) == false)
					{
						num_nonvisible++;
					}
				} catch (Throwable e)
				{

				}
			}
		}
		if (pkgAppsList.size() - 1 - num_nonvisible > 0)
		{
			prevpackname = "";
			// icom receives only the visible keys, in order; k advances only for those.
			final String icom[] = new String[pkgAppsList.size() - 1 - num_nonvisible];
			for (int j = 0, k = 0; j < matches.length; j++)
			{
				if (sp.getBoolean(matches[j], true) == false)
				{
					pkgAppsList.remove(k);
				} else
				{
					prevpackname = matches[j];
					icom[k] = matches[j];
					k++;

				}
			}
			// The adapter is set on mHandler's thread. Its width argument divides the scale factor
			// back out of fixed_window_Width and widens by 8/7, e.g. 1080 at SCALE 1 gives 1234.
			mHandler.post(new Runnable()
			{
				public void run()
				{
					LazyAdapter adapter = new LazyAdapter(MAIN_SERVICE.getBaseContext(), pkgAppsList, SOV.this, (int) (fixed_window_Width / ((SCALE / 2) + 0.5) * 8 / 7));
					lin_lay.setAdapter(adapter);
				}
			});
		}
	}
	/**
	 * Rebuilds the food tab with one icon per foodicons entry, each view's id set to its index so
	 * the tap handler can read the food type from it. Index 3 stays hidden until the BUDDY:-
	 * Lollipop preference is true and index 4 until the Spy pack is owned.
	 */
	private void FillFoodArray(final LinearLayout.LayoutParams layoutParams)
	{
		try
		{
			lin_lay4.removeAllViewsInLayout();
			im_arr_food = new ImageView[foodicons.length];
			for (int k = 0; k < foodicons.length; k++)
			{
				try
				{
					im_arr_food[k] = new ImageView(MAIN_SERVICE);
					im_arr_food[k].setImageResource(foodicons[k]);
					im_arr_food[k].setId(k);
					im_arr_food[k].setLayoutParams(layoutParams);
					if (k == 3 && sp.getBoolean("BUDDY:- Lollipop", false) == false)
					{
						im_arr_food[k].setVisibility(ImageView.GONE);
					} else if (k == 4 && Spy == false)
					{
						im_arr_food[k].setVisibility(ImageView.GONE);
					}
					im_arr_food[k].setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							// The tap reacts to the state saved when the menu opened: in the cage
							// it refuses and restores; floating in an astro state it switches to
							// PARACHUTE and queues EAT; already falling it keeps PARACHUTE and
							// queues EAT; on the ground it eats at once.
							if (PreviousState.equals("SMOOSH"))
							{
								Toast.makeText(getContext(), "You have to let BUDDY out of the cage before feeding!", Toast.LENGTH_LONG).show();
								Toast.makeText(getContext(), "Touch and drag BUDDY to the Right!", Toast.LENGTH_LONG).show();
								findViewById(R.id.LINEAR).setVisibility(View.GONE);
								Buddy.countx = Previousx;
								Buddy.county = PreviousY;
								newtrack(Buddy.countx);
								newtracky(Buddy.county);
								Buddy.setState(PreviousState);
								Buddy.UPDATECANVAS();
							} else if (PreviousState.contains("ASTRO"))
							{
								findViewById(R.id.LINEAR).setVisibility(View.GONE);
								Buddy.countx = Previousx;
								Buddy.county = PreviousY;
								newtrack(Buddy.countx);
								newtracky(Buddy.county);
								Buddy.setState("PARACHUTE");
								nextSTATE = "EAT";
								Buddy.set_Animation_Count(0);
								Buddy.UPDATECANVAS();
								// EAT reads foodtype to pick the food sprite: 1 cake, 2 chicken, 3
								// lollipop, 4 doughnut, anything else the plain food.
								foodtype = v.getId();
							} else if (PreviousState.equals("PARACHUTE"))
							{
								findViewById(R.id.LINEAR).setVisibility(View.GONE);
								Buddy.countx = Previousx;
								Buddy.county = PreviousY;
								newtrack(Buddy.countx);
								newtracky(Buddy.county);
								Buddy.setState(PreviousState);
								nextSTATE = "EAT";
								Buddy.set_Animation_Count(0);
								Buddy.UPDATECANVAS();
								foodtype = v.getId();
							} else
							{
								findViewById(R.id.LINEAR).setVisibility(View.GONE);
								Buddy.countx = Previousx;
								Buddy.county = PreviousY;
								newtrack(Buddy.countx);
								newtracky(Buddy.county);
								foodtype = v.getId();
								Buddy.setState("EAT");
								Buddy.set_Animation_Count(0);

								// Hunger drops by 10 here for an immediate meal; a queued meal is
								// charged in PREVIOUSSTATE when it starts.
								UPDATEBUDDYFEELING(-10, "HUNGER");
								Buddy.UPDATECANVAS();
							}
						}
					});
					// Vertical padding of one hundredth of window_Width above and below each icon,
					// e.g. 9 px when window_Width is 945.
					im_arr_food[k].setPadding(0, window_Width / 100, 0, window_Width / 100);
				} catch (Throwable e)
				{
				}
			}
			for (int j = 0; j < im_arr_food.length; j++)
			{
				lin_lay4.addView(im_arr_food[j]);
			}
		} catch (Throwable e)
		{
		}
	}

	/**
	 * Rebuilds the games tab: ids 0 to 3 are soccer, star catch, apple catch and carnival, and
	 * star catch and apple catch stay hidden until their stored flags unlock them.
	 */
	private void FillGamesArray(final LinearLayout.LayoutParams layoutParams)
	{
		try
		{
			lin_lay2.removeAllViewsInLayout();
			im_arr_happy = new ImageView[happyicons.length];
			for (int k = 0; k < happyicons.length; k++)
			{
				try
				{
					im_arr_happy[k] = new ImageView(MAIN_SERVICE);
					im_arr_happy[k].setImageResource(happyicons[k]);
					im_arr_happy[k].setId(k);
					im_arr_happy[k].setLayoutParams(layoutParams);
					if (k == 1 && Star_Catch == false)
					{
						im_arr_happy[k].setVisibility(ImageView.GONE);
					} else if (k == 2 && Apple_Catch == false)
					{
						im_arr_happy[k].setVisibility(ImageView.GONE);
					}
					im_arr_happy[k].setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							// Same pattern as the food tab: refused in the cage, queued while
							// falling or floating, started on the ground. Soccer starts directly;
							// the other games first go to a GAMEINFO state whose panel waits for
							// PLAYSTART or PLAYCANCEL.
							if (PreviousState.equals("SMOOSH"))
							{
								Toast.makeText(getContext(), "You have to let BUDDY out of the cage before playing!", Toast.LENGTH_LONG).show();
								Toast.makeText(getContext(), "Touch and drag BUDDY to the Right!", Toast.LENGTH_LONG).show();
								findViewById(R.id.LINEAR).setVisibility(View.GONE);
								Buddy.countx = Previousx;
								Buddy.county = PreviousY;
								newtrack(Buddy.countx);
								newtracky(Buddy.county);
								Buddy.setState(PreviousState);
								Buddy.UPDATECANVAS();
							} else if (PreviousState.equals("PARACHUTE"))
							{
								findViewById(R.id.LINEAR).setVisibility(View.GONE);
								Buddy.countx = Previousx;
								Buddy.county = PreviousY;
								newtrack(Buddy.countx);
								newtracky(Buddy.county);
								Buddy.setState(PreviousState);
								// Icon ids map to nextSTATE names; id 1 falls through to STAR
								// CATCH.
								if (v.getId() == 0)
								{
									nextSTATE = "SOCCER";
								} else if (v.getId() == 2)
								{
									nextSTATE = "APPLE CATCH";
								} else if (v.getId() == 3)
								{
									nextSTATE = "CARNIVAL";
								}
								else
								{
								
									nextSTATE = "STAR CATCH";
								}
								Buddy.UPDATECANVAS();
							}
							else if (PreviousState.contains("ASTRO"))
							{
								findViewById(R.id.LINEAR).setVisibility(View.GONE);
								Buddy.countx = Previousx;
								Buddy.county = PreviousY;
								newtrack(Buddy.countx);
								newtracky(Buddy.county);
								Buddy.setState("PARACHUTE");
								if (v.getId() == 0)
								{
									nextSTATE = "SOCCER";
								} else if (v.getId() == 2)
								{
									nextSTATE = "APPLE CATCH";
								} else if (v.getId() == 3)
								{
									nextSTATE = "CARNIVAL";
								}
								else
								{
								
									nextSTATE = "STAR CATCH";
									// Star catch queued from an astro state also resets the scores
									// and direction here and may schedule the first star right
									// away.
									Buddy.direction = 1;
									caught = false;
									myballoon=0;
									buddyballoon=0;
									if(coin_position_set==true)
									{
										coin_position_set=false;
										mHandler.postDelayed(Star_Catch_Appear, (long) (2000 + Math.random() * 4000));
									}
								}
								Buddy.UPDATECANVAS();
							}
							else 
							{
								findViewById(R.id.LINEAR).setVisibility(View.GONE);
								Buddy.countx = Previousx;
								Buddy.county = PreviousY;
								newtrack(Buddy.countx);
								newtracky(Buddy.county);
								if (v.getId() == 0)
								{
									Buddy.setState("SOCCER");
								} else if (v.getId() == 2)
								{
									// updateGAMEINFO codes differ from the icon ids: 1 is apple
									// catch, 2 star catch, 3 carnival.
									Buddy.setState("GAMEINFO APPLE CATCH");
									updateGAMEINFO(1);
								} else if (v.getId() == 1)
								{
									Buddy.setState("GAMEINFO CATCH");
									updateGAMEINFO(2);
								} else
								{
									Buddy.setState("GAMEINFO CARNIVAL");
									updateGAMEINFO(3);
								}
								Buddy.UPDATECANVAS();
							}

							Buddy.UPDATECANVAS();
						}
					});
					im_arr_happy[k].setPadding(0, window_Width / 100, 0, window_Width / 100);
				} catch (Throwable e)
				{
				}
			}
			for (int j = 0; j < im_arr_happy.length; j++)
			{
				lin_lay2.addView(im_arr_happy[j]);
			}
		} catch (Throwable e)
		{
		}

	}
	/**
	 * Only sleepicons index 0 exists and only id 0 reacts: on the ground it sends the character to
	 * SNORE at once, while falling or floating it queues SNORE.
	 */
	private void FillSleepArray(final LinearLayout.LayoutParams layoutParams)
	{
		try
		{
			lin_lay3.removeAllViewsInLayout();
			im_arr_sleep = new ImageView[sleepicons.length];
			for (int k = 0; k < sleepicons.length; k++)
			{
				try
				{
					im_arr_sleep[k] = new ImageView(MAIN_SERVICE);
					im_arr_sleep[k].setImageResource(sleepicons[k]);
					im_arr_sleep[k].setId(k);
					im_arr_sleep[k].setLayoutParams(layoutParams);
					im_arr_sleep[k].setOnClickListener(new OnClickListener()
					{
						public void onClick(View v)
						{
							if (v.getId() == 0&&PreviousState.equals("SMOOSH"))
							{
								Toast.makeText(getContext(), "You have to let BUDDY out of the cage before sleeping!", Toast.LENGTH_LONG).show();
								Toast.makeText(getContext(), "Touch and drag BUDDY to the Right!", Toast.LENGTH_LONG).show();
								findViewById(R.id.LINEAR).setVisibility(View.GONE);
								Buddy.countx = Previousx;
								Buddy.county = PreviousY;
								newtrack(Buddy.countx);
								newtracky(Buddy.county);
								Buddy.setState(PreviousState);
								Buddy.UPDATECANVAS();
							} 
							else if (v.getId() == 0&&PreviousState.equals("PARACHUTE"))
							{
								findViewById(R.id.LINEAR).setVisibility(View.GONE);
								Buddy.countx = Previousx;
								Buddy.county = PreviousY;
								newtrack(Buddy.countx);
								newtracky(Buddy.county);
								Buddy.setState(PreviousState);
								nextSTATE = "SNORE";
								Buddy.UPDATECANVAS();
							}
							else if (v.getId() == 0&&PreviousState.contains("ASTRO"))
							{
								findViewById(R.id.LINEAR).setVisibility(View.GONE);
								Buddy.countx = Previousx;
								Buddy.county = PreviousY;
								newtrack(Buddy.countx);
								newtracky(Buddy.county);
								Buddy.setState("PARACHUTE");
								nextSTATE = "SNORE";
								Buddy.UPDATECANVAS();
							} 
							else if (v.getId() == 0)
							{
								findViewById(R.id.LINEAR).setVisibility(View.GONE);
								Buddy.countx = Previousx;
								Buddy.county = PreviousY;
								newtrack(Buddy.countx);
								newtracky(Buddy.county);
								Buddy.setState("SNORE");
								Buddy.UPDATECANVAS();
							}
							Buddy.UPDATECANVAS();
						}
					});
					im_arr_sleep[k].setPadding(0, window_Width / 100, 0, window_Width / 100);
				} catch (Throwable e)
				{
				}
			}
			for (int j = 0; j < im_arr_sleep.length; j++)
			{
				lin_lay3.addView(im_arr_sleep[j]);
			}
		} catch (Throwable e)
		{
		}

	}
	/**
	 * Tint and alpha defaults of 255, replaced by the stored TRANS, RED, GREEN, BLUE and
	 * BRIGHTNESS values in LoadEmotions.
	 */
	private int TRANSPAR = 255;
	private int RED = 255;
	private int GREEN = 255;
	private int BLUE = 255;
	private int BRIGHTNESS = 255;
	/**
	 * Reads the stored tint and size, sets up the paints, and measures the window from the LINEAR
	 * view, which only has a size after a layout pass; a height of 0 makes INITIATE stop for now.
	 */
	private void LoadEmotions()
	{
		TRANSPAR = sp.getInt("TRANS", 255);
		RED = sp.getInt("RED", 255);
		GREEN = sp.getInt("GREEN", 255);
		BLUE = sp.getInt("BLUE", 255);
		BRIGHTNESS = sp.getInt("BRIGHTNESS", 255);
		SCALE = sp.getFloat("SCALE", 1);
		// Each channel is scaled by BRIGHTNESS/255 in integer maths, e.g. RED 200 at BRIGHTNESS
		// 128 gives 200*128/255 = 100; the filter multiplies the drawn colours by that colour.
		LightingColorFilter Mycolor = new LightingColorFilter(Color.rgb(RED * BRIGHTNESS / 255, GREEN * BRIGHTNESS
				/ 255, BLUE * BRIGHTNESS / 255), 1);
		p.setColorFilter(Mycolor);
		p.setAlpha(TRANSPAR);
		window_Width=findViewById(R.id.LINEAR).getWidth();
		window_Height=findViewById(R.id.LINEAR).getHeight();
		Log.e("Window Height = "+window_Height, "Window Width = "+window_Width);
		// The shorter side scaled by 0.5+SCALE/2, so SCALE 1 keeps it whole and SCALE 0 halves it;
		// e.g. 1080 by 1920 at SCALE 0.5 gives 810. It is passed to Buddy.setWindowWidth and used
		// by COINSETUP and the GAME placement.
		fixed_window_Width = (int) Math.min(window_Height*(0.5+SCALE/2), window_Width*(0.5+SCALE/2));
		// window_Width keeps 7/8 of the measured width, e.g. 1080 becomes 945;
		// onConfigurationChanged and UPDATEBARS undo this with *8/7.
		window_Width = window_Width*7/8;
		Buddy.setPaint(RED * BRIGHTNESS / 255, GREEN * BRIGHTNESS / 255, BLUE * BRIGHTNESS / 255, TRANSPAR);
		Buddy.setFacialPaint(Buddy.facial_color);
		Buddy.setMusicPaint(Buddy.music_color);
		Buddy.setParachutePaint(Buddy.parachute_color);
		Buddy.setBallPaint(Buddy.ball_color);
		Buddy.setWindowWidth(fixed_window_Width);
		HideCover();
	}
	/**
	 * Orientation last seen, set by MainLoop and flipped by onConfigurationChanged; it tells
	 * UPDATEBARS which bar shape to draw and stops the sizes from being swapped twice.
	 */
	private boolean isPortait = false;
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		try
		{
			int currentOrientation = getResources().getConfiguration().orientation;
			switch (currentOrientation)
			{
			case Configuration.ORIENTATION_LANDSCAPE:
				if (isPortait == true)
				{
					// On a real orientation change the stored height and width swap, undoing the
					// 7/8 factor on one side and applying it to the other: window_Width 945 and
					// window_Height 1920 become 1680 and 1080.
					int travel = window_Height;
					window_Height = window_Width*8/7;
					window_Width = travel*7/8;
					isPortait = false;
				}
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				if (isPortait == false)
				{
					int travel = window_Height;
					window_Height = window_Width*8/7;
					window_Width = travel*7/8;
					isPortait = true;
				}
				break;
			}
		} catch (Exception e)
		{
		}

		try
		{
			// With the menu open the sprite goes to the origin and the bars are redrawn for the
			// new size.
			if (findViewById(R.id.LINEAR).getVisibility() == View.VISIBLE)
			{
				track(0);
				tracky(0);
				UPDATEBARS();
			}
		} catch (Exception e)
		{
		}

	}
	
	private void InitialiseButtons()
	{
		findViewById(R.id.PLAYCANCEL).setOnClickListener(new OnClickListener()
		{
			// Cancel drops any queued state and switches to PARACHUTE; on the ground the next
			// frame's PREVIOUSSTATE finds nextSTATE empty and starts WALK.
			public void onClick(View v)
			{
				findViewById(R.id.GAMEINFO).setVisibility(View.GONE);
				nextSTATE = "";
				Buddy.setState("PARACHUTE");
			}
		});
		findViewById(R.id.PLAYSTART).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{

				findViewById(R.id.GAMEINFO).setVisibility(View.GONE);
				// Starts the game named by the current GAMEINFO state; Buddy.county 100 puts the
				// character at the bottom of the GAME area that trackPos maps to.
				if (Buddy.GetState().equals("GAMEINFO CATCH"))
				{
					Buddy.setState("STAR CATCH");
					Buddy.direction = 1;
					myballoon=0;
					buddyballoon=0;
					Buddy.UPDATECANVAS();
					Buddy.county = 100;
					findViewById(R.id.LEFT).setVisibility(View.GONE);
					findViewById(R.id.RIGHT).setVisibility(View.GONE);
					caught = false;
					// dirx and diry of 0 keep the character still until the first star appears and
					// setDirection aims it.
					dirx=0;
					diry=0;
					if(coin_position_set==true)
					{
						coin_position_set=false;
						mHandler.postDelayed(Star_Catch_Appear, (long) (2000 + Math.random() * 4000));
					}
				} 
				else if (Buddy.GetState().equals("GAMEINFO APPLE CATCH"))
				{
					Buddy.setState("APPLE CATCH");
					findViewById(R.id.LEFT).setVisibility(View.VISIBLE);
					findViewById(R.id.RIGHT).setVisibility(View.VISIBLE);
					Buddy.direction = 1;
					myballoon=0;
					buddyballoon=0;
					Buddy.UPDATECANVAS();
					Buddy.county = 100;
					// First apple at a random x from 5 to 88 percent, at the top.
					coinPos((float) (Math.random() * 83 + 5), 0);
					Buddy.UPDATECANVAS();
				} 
				else if (Buddy.GetState().equals("GAMEINFO CARNIVAL"))
				{
					// CARNIVAL only marks the start; the next frame calls CARNIVAL_COUNT, which
					// builds the tents.
					Buddy.setState("CARNIVAL");
					Buddy.direction = 1;
					Buddy.UPDATECANVAS();
					Buddy.county = 100;
					findViewById(R.id.LEFT).setVisibility(View.GONE);
					findViewById(R.id.RIGHT).setVisibility(View.GONE);
					Buddy.UPDATECANVAS();
				}
				// coinPos, trackPos, newtrack and newtracky only use GAME coordinates while GAME
				// is visible.
				if (GAME.getVisibility() == View.GONE)
				{
					GAME.setVisibility(View.VISIBLE);
				}
			}
		});
		final ImageView left = (ImageView) findViewById(R.id.LEFT);
		final ImageView right = (ImageView) findViewById(R.id.RIGHT);

		left.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();
				switch (action)
				{
				case MotionEvent.ACTION_DOWN:
					LEFT_DOWN = true;
					break;

				case MotionEvent.ACTION_UP:
					LEFT_DOWN = false;
					break;
				}
				// Returning true consumes the touch, so the ACTION_UP of the same gesture reaches
				// this listener and clears the flag.
				return true;
			}
		});

		right.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();
				switch (action)
				{
				case MotionEvent.ACTION_DOWN:
					RIGHT_DOWN = true;
					break;

				case MotionEvent.ACTION_UP:
					RIGHT_DOWN = false;
					break;
				}
				return true;
			}
		});
		coin.setImageResource(R.drawable.star_icon);
		// Tapping a visible star during star catch scores a point for the player and schedules the
		// next star if none is pending.
		coin.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if (Buddy.GetState().equals("STAR CATCH"))
				{
					coin.setVisibility(View.GONE);
					myballoon++;
					if(coin_position_set==true)
					{
						coin_position_set=false;
						mHandler.postDelayed(Star_Catch_Appear, (long) (2000 + Math.random() * 4000));
					}
				}
			}
		});
	}
	/**
	 * Random start values for the star or apple position, used until a game sets them.
	 */
	public void InitialiseCoinPosition()
	{
		coinx = (int) (Math.random() * 100);
		coiny = (int) (Math.random() * 70);
	}
	public void InitialiseViews()
	{
		hold = (ImageView) findViewById(R.id.imageView);
		coin = (ImageView) findViewById(R.id.coin);
		GAME = (LinearLayout) findViewById(R.id.GAME);
		GAME.setVisibility(View.GONE);
		GAMETITLE = (TextView) findViewById(R.id.gametitle);
		GAMEDETAILS = (TextView) findViewById(R.id.gamedetails);
		GAMEICON = (ImageView) findViewById(R.id.GameIcon);
		shortcuts = (FrameLayout) findViewById(R.id.scrollview);
		lin_lay = (ListView) findViewById(R.id.ScrollLayoutshort);
		lin_lay2 = (LinearLayout) findViewById(R.id.ScrollLayouthappy);
		lin_lay3 = (LinearLayout) findViewById(R.id.ScrollLayoutsleep);
		lin_lay4 = (LinearLayout) findViewById(R.id.ScrollLayoutfood);
		happytab = (ImageView) findViewById(R.id.happinesstab);
		shorttab = (ImageView) findViewById(R.id.shortcuttab);
		foodtab = (ImageView) findViewById(R.id.hungertab);
		sleeptab = (ImageView) findViewById(R.id.sleeptab);
	}
	/**
	 * The order of these icons fixes the food ids that the tap handler and EAT rely on.
	 */
	private int[] foodicons =
		{ R.drawable.foodicon1, R.drawable.foodicon2, R.drawable.foodicon3,R.drawable.foodicon4, R.drawable.food_icon_donut };
	/**
	 * The order of these icons fixes the game ids 0 to 3 used by the games tab.
	 */
	private int[] happyicons =
		{ R.drawable.happyicon1, R.drawable.star_icon,R.drawable.catchicon, R.drawable.carnival_icon };
	private int[] sleepicons =
		{ R.drawable.sleepicon1 };

	/**
	 * Loads the pack flags, game unlocks, feelings and look settings from the default
	 * SharedPreferences and keeps the editor spe for later writes. Exercise needs both its pack
	 * key and PURCHASED.
	 */
	private void GetStoredVariables()
	{
		sp = PreferenceManager.getDefaultSharedPreferences(MAIN_SERVICE);
		spe = PreferenceManager.getDefaultSharedPreferences(MAIN_SERVICE).edit();
		Exercise = sp.getBoolean("BUDDY:- Exercise Pack", false)&&sp.getBoolean("PURCHASED", false);
		Super = sp.getBoolean("BUDDY:- Super-Power Pack", false);
		Monster = sp.getBoolean("BUDDY:- Monster Pack", false);
		Work = sp.getBoolean("BUDDY:- Road Work Pack", false);
		Astro = sp.getBoolean("BUDDY:- Astro Pack", false);
		Spy = sp.getBoolean("BUDDY:- Spy Pack", false);
		Cheer = sp.getBoolean("BUDDY:- Cheer Pack", false);
		Angel = sp.getBoolean("BUDDY:- Angel Pack", false);
		Magic = sp.getBoolean("BUDDY:- Magic Pack", false);
		Dance = sp.getBoolean("BUDDY:- Dance Pack #1", false);
		BasicTwo= sp.getBoolean("BUDDY:- Basics Pack", false);

		// Without a stored stamp this defaults to holdtime, the construction time, so a first run
		// ages the feelings by nothing.
		TimeSinceActive = sp.getLong("BUDDY:- TimeSinceActive", holdtime);
		Star_Catch = sp.getBoolean("BUDDY:- Balloon Catch", false);
		Apple_Catch = sp.getBoolean("BUDDY:- Apple Drop", false);
		HUNGER = sp.getInt("BUDDY:- HUNGER", 0);
		BOREDUM = sp.getInt("BUDDY:- BOREDUM", 0);
		SLEEPINESS = sp.getInt("BUDDY:- SLEEPINESS", 0);
		Buddy.facial_detail = sp.getInt("BUDDY:- Facial Detail", 0);
		Buddy.facial_color = sp.getInt("BUDDY:- Facial Color", Color.WHITE);
		Buddy.parachute_detail = sp.getInt("BUDDY:- Parachute Detail", 0);
		Buddy.parachute_color = sp.getInt("BUDDY:- Parachute Color", Color.WHITE);
		Buddy.music_detail = sp.getInt("BUDDY:- Music Detail", 0);
		Buddy.music_color = sp.getInt("BUDDY:- Music Color", Color.RED);
		Buddy.ball_detail = sp.getInt("BUDDY:- Ball Detail", 0);
		Buddy.ball_color = sp.getInt("BUDDY:- Ball Color", Color.WHITE);
	}
	/**
	 * Pack flags from GetStoredVariables; they enable the packs, weight the random state choice,
	 * and show or hide some menu icons.
	 */
	public boolean Exercise = false;
	public boolean Super = false;
	public boolean Cheer = false;
	public boolean Spy = false;
	public boolean Monster = false;
	public boolean Star_Catch = false;
	public boolean Astro = false;
	public boolean Apple_Catch = false;
	public boolean Work = false;
	public boolean Magic = false;
	public boolean Angel = false; 
	public boolean BasicTwo = false;
	public boolean Dance = false;

	/**
	 * The basic and soccer packs are always on.
	 */
	private void Enable_Animations()
	{
		Buddy.Exercise_Pack.Enable(Exercise);
		Buddy.Super_Pack.Enable(Super);
		Buddy.Monster_Pack.Enable(Monster);
		Buddy.Work_Pack.Enable(Work);
		Buddy.Astro_Pack.Enable(Astro);
		Buddy.Spy_Pack.Enable(Spy);
		Buddy.Angel_Pack.Enable(Angel);
		Buddy.Magic_Pack.Enable(Magic);
		Buddy.Dance_Pack.Enable(Dance);
		Buddy.Basic_Pack_Two.Enable(BasicTwo);
		Buddy.Cheer_Pack.Enable(Cheer);
		Buddy.Soccer_Pack.Enable(true);
		Buddy.Basic_Pack.Enable(true);
	}
	/**
	 * Each tab shows its own list, hides the other three, and shows its highlighted icon while the
	 * other tabs get their plain icons.
	 */
	private void SetTabListeners()
	{
		happytab.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				happytab.setImageResource(R.drawable.happinesstab2);
				shorttab.setImageResource(R.drawable.shortcuttab);
				foodtab.setImageResource(R.drawable.foodtab);
				sleeptab.setImageResource(R.drawable.sleeptab);
				lin_lay.setVisibility(View.GONE);
				lin_lay2.setVisibility(View.VISIBLE);
				lin_lay3.setVisibility(View.GONE);
				lin_lay4.setVisibility(View.GONE);
			}
		});
		shorttab.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				happytab.setImageResource(R.drawable.happinesstab);
				shorttab.setImageResource(R.drawable.shortcuttab2);
				foodtab.setImageResource(R.drawable.foodtab);
				sleeptab.setImageResource(R.drawable.sleeptab);
				lin_lay2.setVisibility(View.GONE);
				lin_lay.setVisibility(View.VISIBLE);
				lin_lay3.setVisibility(View.GONE);
				lin_lay4.setVisibility(View.GONE);
			}
		});
		foodtab.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				happytab.setImageResource(R.drawable.happinesstab);
				shorttab.setImageResource(R.drawable.shortcuttab);
				foodtab.setImageResource(R.drawable.foodtab2);
				sleeptab.setImageResource(R.drawable.sleeptab);
				lin_lay.setVisibility(View.GONE);
				lin_lay4.setVisibility(View.VISIBLE);
				lin_lay3.setVisibility(View.GONE);
				lin_lay2.setVisibility(View.GONE);
			}
		});
		sleeptab.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				happytab.setImageResource(R.drawable.happinesstab);
				shorttab.setImageResource(R.drawable.shortcuttab);
				foodtab.setImageResource(R.drawable.foodtab);
				sleeptab.setImageResource(R.drawable.sleeptab2);
				lin_lay.setVisibility(View.GONE);
				lin_lay3.setVisibility(View.VISIBLE);
				lin_lay2.setVisibility(View.GONE);
				lin_lay4.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * Starts both loops from a new thread: the orientation is recorded first for UPDATEBARS, then
	 * each task runs once directly. Every later run comes from mHandler, so only the first frame
	 * and the first ageing happen on this thread.
	 */
	private void MainLoop()
	{
		Thread mythread = new Thread(new Runnable()
		{
			public void run()
			{
				switch (getResources().getConfiguration().orientation)
				{
				case Configuration.ORIENTATION_LANDSCAPE:
					isPortait = false;
					break;
				case Configuration.ORIENTATION_PORTRAIT:
					isPortait = true;
					break;
				}
				Update_Animation_Task.run();
				Update_Emotion_Task.run();
			}
		}, "Main Thread");
		mythread.start();
	}
	private int SOCCERcount=0;
	/**
	 * Counts frames in soccer states; every 13th frame lowers boredom by 1, about once a second at
	 * 80 ms per frame.
	 */
	private void Soccer_Action()
	{
		SOCCERcount++;
		if(SOCCERcount>12)
		{
			SOCCERcount=0;
			UPDATEBUDDYFEELING(-1, "BOREDUM");
		}
	}
	/**
	 * Turns the character at the edges and moves it 1 point back inside, so the next frame does
	 * not turn it again.
	 */
	private void Position_and_Direction()
	{
		if(Buddy.countx>98)
		{
		Buddy.countx=97;
		ChangeDirection();
		}
		else if(Buddy.countx<0.75)
		{
		Buddy.countx=1.75f;
		ChangeDirection();
		}
		
	}
	/**
	 * Reverses the float velocity on any axis that crossed a limit and pins the position to that
	 * limit: x stays within 0.75 to 98, y within -50 to 50.
	 */
	private void Astro_FloatAction()
	{
		if(Buddy.countx>98)
		{
			Buddy.Astro_Pack.floating_x=-Buddy.Astro_Pack.floating_x;
			Buddy.countx=98;
		}
		else if(Buddy.countx<0.75)
		{
			Buddy.Astro_Pack.floating_x=-Buddy.Astro_Pack.floating_x;
			Buddy.countx=0.75f;
		}
		if(Buddy.county>50)
		{
			Buddy.Astro_Pack.floating_y=-Buddy.Astro_Pack.floating_y;
			Buddy.county=50;
		}
		else if(Buddy.county<-50)
		{
			Buddy.Astro_Pack.floating_y=-Buddy.Astro_Pack.floating_y;
			Buddy.county=-50;
		}
	}
	private int WALKcount = 0;
	/**
	 * Moves 1.2 points per frame in the facing direction and turns at the side edges. Passing
	 * county 50 switches to FLYUP and passing -40 to FLYDOWN, so the flight swings between those
	 * heights. Each frame the count is compared with a new random threshold from 10 to 33; past it
	 * the character hovers, keeping the flying state in Buddy.PreviousSTATE, and turns half the
	 * time.
	 */
	private void FlyAction()
	{
		WALKcount++;
		Buddy.countx=(float) (Buddy.countx+Buddy.direction*1.2);
		if(Buddy.countx<0.75||Buddy.countx>98)
		{
			ChangeDirection();
		}
		if(Buddy.county>50)
		{
			Buddy.setState("FLYUP");
		}
		else if(Buddy.county<-40)
		{
			Buddy.setState("FLYDOWN");
		}
		if (WALKcount > Math.random() * 23 + 10)
		{
			WALKcount=0;
			Buddy.PreviousSTATE=Buddy.GetState();
			Buddy.setState("HOVER");
			Buddy.set_Animation_Count(0);
			Buddy.set_Wave_Count(0);
			if(Math.random()>0.5)
			{
				ChangeDirection();
			}
		}
	}
	/**
	 * Resets the per-state counters before a newly chosen state draws its first frame, and turns
	 * the character one time in ten.
	 */
	private void PrepareForNewState()
	{
		Buddy.set_Animation_Count(0);
		Buddy.set_Wave_Count(0);
		Buddy.Basic_Pack.REST=0;
		WALKcount = 0;
		Buddy.UPDATECANVAS();
		if(Math.random()>0.9)
		{
			ChangeDirection();
		}
	}
	/**
	 * Time of the last feelings update in milliseconds; written next to the feelings as BUDDY:-
	 * TimeSinceActive.
	 */
	public long holdtime = System.currentTimeMillis();
	/**
	 * Synchronized with QUICKSTARTFEELINGS, which runs on another thread. Counts whole five-minute
	 * periods since TimeSinceActive, e.g. 17 minutes gives 3, and ages the feelings by that: in
	 * SNORE sleepiness falls while hunger and boredom rise, in soccer states boredom falls,
	 * otherwise all three rise. TimeSinceActive then moves to now, so the two leftover minutes are
	 * not carried over; under five minutes nothing changes and the time keeps adding up.
	 */
	private synchronized void UpdateFeelings()
	{
		holdtime = System.currentTimeMillis();
		long MINUTESinterval = ((holdtime - TimeSinceActive) / 1000) / 60 / 5;
		if (MINUTESinterval >= 1)
		{
			if (Buddy.GetState().equals("SNORE"))
			{
				TimeSinceActive = UPDATEBUDDYFEELINGS(MINUTESinterval, 0);
			} else if (Buddy.GetState().contains("SOCCER"))
			{
				TimeSinceActive = UPDATEBUDDYFEELINGS(MINUTESinterval, 2);
			}
			else
			{
				TimeSinceActive = UPDATEBUDDYFEELINGS(MINUTESinterval, 1);
			}
		}

	}
	/**
	 * Upper bound for the random state pick: 11 plus a width for each owned pack, 35 with every
	 * one. Each width matches the shift ExcludeValues makes for the same pack, so the two must
	 * change together; Dance adds to neither.
	 */
	private int SelectMultiplier()
	{
		int multiplier = 11;
		if (Exercise == true)
		{
			multiplier += 5;
		}
		if (Super == true)
		{
			multiplier += 1;
		}
		if (Monster == true)
		{
			multiplier += 4;
		}
		if (Work == true)
		{
			multiplier += 3;
		}
		if (Astro == true)
		{
			multiplier += 3;
		}
		if (Spy == true)
		{
			multiplier += 2;
		}
		if (Cheer == true)
		{
			multiplier += 1;
		}
		if (Angel == true)
		{
			multiplier += 1;
		}
		if (BasicTwo == true)
		{
			multiplier += 3;
		}
		if (Magic == true)
		{
			multiplier += 1;
		}
		return multiplier;
	}
	/**
	 * Shifts the random value past the ranges of packs that are not owned. The tests must stay in
	 * ascending order because each shift feeds the next test. Example with no packs: 8.3 passes
	 * every test and ends at 32.3, which gives PAUSE. A value below 6 is returned unchanged.
	 */
	private double ExcludeValues(double hold)
	{
		if (hold > 6 && Exercise == false)
		{
			hold+=5;
		}
		if (hold > 11 && Super == false)
		{
			hold+=1;
		}
		if (hold > 12 && Monster == false)
		{
			hold+=4;
		}
		if (hold > 16 && Work == false)
		{
			hold+=3;
		}
		if (hold > 19 && Astro == false)
		{
			hold+=3;
		}
		if (hold > 22 && Spy == false)
		{
			hold+=2;
		}
		if (hold > 24 && Cheer == false)
		{
			hold+=1;
		}
		if (hold > 25 && Angel == false)
		{
			hold+=1;
		}
		if (hold > 26 && Magic == false)
		{
			hold+=1;
		}
		if (hold > 27 && BasicTwo == false)
		{
			hold+=3;
		}
		return hold;
	}
	/**
	 * Turns the character by negating direction and mirroring the drawing canvas about its centre;
	 * Buddy.scale follows the mirroring so CLIMB can tell whether to undo it.
	 */
	private void ChangeDirection()
	{
		Buddy.direction *= -1;
		Buddy.get_Canvas().scale(-1, 1,
				Buddy.get_Canvas().getWidth() / 2,
				Buddy.get_Canvas().getHeight() / 2);
		Buddy.scale=-Buddy.scale;
	}
	public int getSLEEPINESS()
	{
		return SLEEPINESS;
	}
	/**
	 * Adds amount to the feeling named HUNGER, TIRED (sleepiness) or BOREDUM; any other name
	 * changes nothing, but the values are still saved. All three feelings and holdtime are written
	 * back, each with its own commit.
	 */
	public void UPDATEBUDDYFEELING(int amount, String feeling)
	{
		if (feeling.equals("HUNGER"))
		{
			HUNGER += amount;
		}
		else if(feeling.equals("TIRED"))
		{
			SLEEPINESS += amount;
		}
		else if(feeling.equals("BOREDUM"))
		{
			BOREDUM+=amount;
		}
		if (HUNGER > 100)
		{
			HUNGER = 100;
		}
		else if(BOREDUM>100)
		{
			BOREDUM=100;
		}
		else if(SLEEPINESS>100)
		{
			SLEEPINESS=100;
		}
		if (HUNGER < 0)
		{
			HUNGER = 0;
		}
		else if(BOREDUM<0)
		{
			BOREDUM=0;
		}
		else if(SLEEPINESS<0)
		{
			SLEEPINESS=0;
		}
		spe.putInt("BUDDY:- HUNGER", HUNGER);
		spe.commit();
		spe.putInt("BUDDY:- BOREDUM", BOREDUM);
		spe.commit();
		spe.putInt("BUDDY:- SLEEPINESS", SLEEPINESS);
		spe.commit();
		spe.putLong("BUDDY:- TimeSinceActive", holdtime);
		spe.commit();
	}
	/**
	 * Draws the three feeling bars into new bitmaps sized from the window: tall strips a sixth of
	 * the width wide in portrait, half-height strips in landscape. Each bar is an icon square at
	 * the bottom, a fill rising above it by 100 minus the value percent of the free height, and a
	 * cap half a width tall on top; a value of 85 or more uses the low pieces. If a bitmap cannot
	 * be made it returns and leaves the bars as they were.
	 */
	private void UPDATEBARS()
	{
		happy = (ImageView) findViewById(R.id.bar1);
		hungry = (ImageView) findViewById(R.id.bar2);
		bored = (ImageView) findViewById(R.id.bar3);
		Bitmap tiredim;
		Bitmap happyim;
		Bitmap hungryim;
		try
		{
			if (isPortait == true)
			{
				// E.g. window_Width 945 in portrait gives 945*8/7/6-2 = 178 px wide.
				happyim = Bitmap.createBitmap(window_Width*8/7 / 6-2, window_Height, Bitmap.Config.ARGB_8888);
				hungryim = Bitmap.createBitmap(window_Width*8/7 / 6-2, window_Height, Bitmap.Config.ARGB_8888);
				tiredim = Bitmap.createBitmap(window_Width*8/7 / 6-2, window_Height, Bitmap.Config.ARGB_8888);
			} else
			{
				happyim = Bitmap.createBitmap(window_Height / 6-2, window_Width*8/7 / 2, Bitmap.Config.ARGB_8888);
				hungryim = Bitmap.createBitmap(window_Height / 6-2, window_Width*8/7 / 2, Bitmap.Config.ARGB_8888);
				tiredim = Bitmap.createBitmap(window_Height / 6-2, window_Width*8/7 / 2, Bitmap.Config.ARGB_8888);
			}
		}
		catch(Throwable e)
		{
			return;
		}
		Canvas happycanvas, hungrycanvas, tiredcanvas;
		happycanvas = new Canvas(happyim);
		hungrycanvas = new Canvas(hungryim);
		tiredcanvas = new Canvas(tiredim);
		happyim.eraseColor(Color.argb(0, 0, 0, 0));
		hungryim.eraseColor(Color.argb(0, 0, 0, 0));
		tiredim.eraseColor(Color.argb(0, 0, 0, 0));
		// Free height above the icon and cap is the height minus 1.5 widths, e.g. 1920 - 267 =
		// 1653, so BOREDUM 40 raises the fill by 60*1653/100 = 991 px.
		int maxheightposition=(int) (happycanvas.getHeight()-happycanvas.getWidth()*1.5);
		Rect dst = new Rect(0, happycanvas.getHeight() - happycanvas.getWidth(), happycanvas.getWidth(), happycanvas.getHeight());
		Rect src = new Rect(0, 0, barhappy.getWidth(), barhappy.getHeight());
		if (100 - BOREDUM > 15)
		{
			happycanvas.drawBitmap(barhappy, src, dst, null);
		}
		else
		{
			happycanvas.drawBitmap(barhappylow, src, dst, null);
		}
		dst = new Rect(0, happycanvas.getHeight() - happycanvas.getWidth() - (100 - BOREDUM)*maxheightposition / 100, happycanvas.getWidth(),
				happycanvas.getHeight() - happycanvas.getWidth());
		src = new Rect(0, 0, barfill.getWidth(), barfill.getHeight());
		if (100 - BOREDUM > 15)
		{
			happycanvas.drawBitmap(barfill, src, dst, null);
		}
		else
		{
			happycanvas.drawBitmap(barfilllow, src, dst, null);
		}
		dst = new Rect(0, (int) (happycanvas.getHeight() - happycanvas.getWidth() * 1.5 - (100 - BOREDUM)*maxheightposition / 100), happycanvas.getWidth(),
				happycanvas.getHeight() - happycanvas.getWidth()-(100 - BOREDUM)*maxheightposition / 100);
		src = new Rect(0, 0, bartop.getWidth(), bartop.getHeight());
		if (100 - BOREDUM > 15)
		{
			happycanvas.drawBitmap(bartop, src, dst, null);
		}
		else
		{
			happycanvas.drawBitmap(bartoplow, src, dst, null);
		}
		
		// The hungry and tired bars reuse the happy canvas sizes; all three bitmaps are made the
		// same size.
		dst = new Rect(0, happycanvas.getHeight() - happycanvas.getWidth(), happycanvas.getWidth(), happycanvas.getHeight());
		src = new Rect(0, 0, barhungry.getWidth(), barhungry.getHeight());
		if (100 - HUNGER > 15)
		{
			hungrycanvas.drawBitmap(barhungry, src, dst, null);
		}
		else
		{
			hungrycanvas.drawBitmap(barhungrylow, src, dst, null);
		}
		
		dst = new Rect(0, happycanvas.getHeight() - happycanvas.getWidth() - (100 - HUNGER)*maxheightposition / 100, happycanvas.getWidth(),
				happycanvas.getHeight() - happycanvas.getWidth());
		src = new Rect(0, 0, barfill.getWidth(), barfill.getHeight());
		if (100 - HUNGER > 15)
		{
			hungrycanvas.drawBitmap(barfill, src, dst, null);
		}
		else
		{
			hungrycanvas.drawBitmap(barfilllow, src, dst, null);
		}
		dst = new Rect(0, (int) (happycanvas.getHeight() - happycanvas.getWidth() * 1.5 - (100 - HUNGER)*maxheightposition / 100), happycanvas.getWidth(),
				happycanvas.getHeight() - happycanvas.getWidth()-(100 - HUNGER)*maxheightposition / 100);
		src = new Rect(0, 0, bartop.getWidth(), bartop.getHeight());
		if (100 - HUNGER > 15)
		{
			hungrycanvas.drawBitmap(bartop, src, dst, null);
		}
		else
		{
			hungrycanvas.drawBitmap(bartoplow, src, dst, null);
		}
		
		dst = new Rect(0, happycanvas.getHeight() - happycanvas.getWidth(), happycanvas.getWidth(), happycanvas.getHeight());
		src = new Rect(0, 0, bartired.getWidth(), bartired.getHeight());
		if (100 - SLEEPINESS > 15)
		{
			tiredcanvas.drawBitmap(bartired, src, dst, null);
		}
		else
		{
			tiredcanvas.drawBitmap(bartiredlow, src, dst, null);
		}
		
		dst = new Rect(0, happycanvas.getHeight() - happycanvas.getWidth() - (100 - SLEEPINESS)*maxheightposition / 100, happycanvas.getWidth(),
				happycanvas.getHeight() - happycanvas.getWidth());
		src = new Rect(0, 0, barfill.getWidth(), barfill.getHeight());
		if (100 - SLEEPINESS > 15)
		{
			tiredcanvas.drawBitmap(barfill, src, dst, null);
		}
		else
		{
			tiredcanvas.drawBitmap(barfilllow, src, dst, null);
		}
		
		dst = new Rect(0, (int) (happycanvas.getHeight() - happycanvas.getWidth() * 1.5 - (100 - SLEEPINESS)*maxheightposition / 100), happycanvas.getWidth(),
				happycanvas.getHeight() - happycanvas.getWidth()-(100 - SLEEPINESS)*maxheightposition / 100);
		src = new Rect(0, 0, bartop.getWidth(), bartop.getHeight());
		if (100 - SLEEPINESS > 15)
		{
			tiredcanvas.drawBitmap(bartop, src, dst, null);
		}
		else
		{
			tiredcanvas.drawBitmap(bartoplow, src, dst, null);
		}
		happy.setImageBitmap(happyim);
		hungry.setImageBitmap(hungryim);
		bored.setImageBitmap(tiredim);
	}
	/**
	 * Applies amount periods of ageing in one of three modes (0 sleeping, 2 playing soccer, any
	 * other awake), clamps the values it changed, saves all four values and returns holdtime for
	 * the caller to store as TimeSinceActive. Only the awake mode can send the character to sleep
	 * or warn about hunger and boredom.
	 */
	private long UPDATEBUDDYFEELINGS(long amount, int mode)
	{
		if (mode == 0)
		{
			HUNGER += amount;
			BOREDUM += amount;
			SLEEPINESS -= amount;
			if (HUNGER > 100)
			{
				HUNGER = 100;
			}
			if (BOREDUM > 100)
			{
				BOREDUM = 100;
			}
			if (SLEEPINESS < 0)
			{
				SLEEPINESS = 0;
			}
		} 
		else if(mode == 2)
		{
			HUNGER += amount;
			SLEEPINESS += amount;
			BOREDUM -= amount;
			if (HUNGER > 100)
			{
				HUNGER = 100;
			}
			if (SLEEPINESS > 100)
			{
				SLEEPINESS = 100;
			}
			if (BOREDUM < 0)
			{
				BOREDUM = 0;
			}
		}
		else 
		{
			HUNGER += amount;
			BOREDUM += amount;
			SLEEPINESS += amount;
			if (HUNGER > 100)
			{
				HUNGER = 100;
			}
			if (BOREDUM > 100)
			{
				BOREDUM = 100;
			}
			if (SLEEPINESS > 100)
			{
				// every hundred taken off flips whether BUDDY ends up asleep
				int count=1;
				while(SLEEPINESS>100)
				{
					count++;
					SLEEPINESS-=100;
					count=count%2;
				}
				// E.g. 250 ends at 50 with count 1, so SNORE starts and sleepiness becomes 100 -
				// 50 = 50; 150 ends at 50 with count 0, and the character stays awake at 50.
				if(count!=0)
				{
					Buddy.setState("SNORE");
					SLEEPINESS=100-SLEEPINESS;
				}
			}
			if (kill == false)
			{
				ToastStatus();
			}
		}
		spe.putInt("BUDDY:- HUNGER", HUNGER);
		spe.commit();
		spe.putInt("BUDDY:- BOREDUM", BOREDUM);
		spe.commit();
		spe.putInt("BUDDY:- SLEEPINESS", SLEEPINESS);
		spe.commit();
		spe.putLong("BUDDY:- TimeSinceActive", holdtime);
		spe.commit();
		// Full sleepiness also puts a walking character to sleep, in any mode.
		if (SLEEPINESS == 100)
		{
			if(Buddy.GetState().equals("WALK"))
			{
			Buddy.set_Animation_Count(0);
			Buddy.Basic_Pack.REST=0;
			Buddy.setState("SNORE");
			}
		}
		return holdtime;
	}
	@Override
	protected void onInflateView()
	{
	}
	private long PreviousPress = 0;

	/**
	 * State and position saved when the double tap opens the menu; each way of closing the menu
	 * restores them.
	 */
	private String PreviousState = "";
	private float Previousx = 0;
	private float PreviousY = 0;
	/**
	 * Handles a release while no menu, game or info panel is open. With this view's own x under a
	 * tenth of window_Width the character is caged (SMOOSH); in ASTRO FLOAT the release sets the
	 * float velocity; in the air it starts PARACHUTE; within 100 ms of the press in a soccer
	 * state, once Buddy.SOCCERPACKREADY is set, it asks for UNSOCCER; otherwise PREVIOUSSTATE
	 * lands it.
	 */
	@Override
	protected void onTouchEvent_Up(MotionEvent event)
	{
		if (DRAG_READY == true)
		{
			if(findViewById(R.id.LINEAR).getVisibility()!=View.VISIBLE&&GAME.getVisibility()!=View.VISIBLE&&
						findViewById(R.id.GAMEINFO).getVisibility()!=View.VISIBLE)
				{
			if (getX()<window_Width/10)
			{
				if(findViewById(R.id.LINEAR).getVisibility()!=View.VISIBLE&&GAME.getVisibility()!=View.VISIBLE&&
						findViewById(R.id.GAMEINFO).getVisibility()!=View.VISIBLE)
				{
				Buddy.set_Animation_Count(0);
				Buddy.setState("SMOOSH");
				Buddy.UPDATECANVAS();
				}
			}
			else if(Buddy.GetState().equals("ASTRO FLOAT"))
			{
				// Weights 0.05 to 0.4 add up to 1, giving the newest entries of movex and movey
				// the most say; the result is capped at 2.5 either way.
				Buddy.Astro_Pack.floating_x=(movex[0]*0.05)+(movex[1]*0.10)+(movex[2]*0.2)+(movex[3]*0.25)+(movex[4]*0.4);
				Buddy.Astro_Pack.floating_y=(movey[0]*0.05)+(movey[1]*0.10)+(movey[2]*0.2)+(movey[3]*0.25)+(movey[4]*0.4);
				if(Buddy.Astro_Pack.floating_x>2.5)
				{
				Buddy.Astro_Pack.floating_x=2.5;
				}
				else if(Buddy.Astro_Pack.floating_x<-2.5)
				{
					Buddy.Astro_Pack.floating_x=-2.5;
				}
				if(Buddy.Astro_Pack.floating_y>2.5)
				{
					Buddy.Astro_Pack.floating_y=2.5;
				}
				else if(Buddy.Astro_Pack.floating_y<-2.5)
				{
					Buddy.Astro_Pack.floating_y=-2.5;
				}
			}
			else if(window_Height*Buddy.county/50+Buddy.get_Canvas().getHeight()<window_Height)
			
			{
				Buddy.setState("PARACHUTE");
				Buddy.UPDATECANVAS();
			}
			else if (System.currentTimeMillis() < PreviousPress + 100&&Buddy.SOCCERPACKREADY)
			{
				if(Buddy.GetState().contains("SOCCER"))
				{
				Buddy.nextSTATE="UNSOCCER";
				}
			}
			else
			{
			PREVIOUSSTATE();
			Buddy.UPDATECANVAS();
			}
			// Every handled release restarts the animation count.
			Buddy.set_Animation_Count(0);
			}
		}
	}
	/**
	 * Moves the character with the finger: the movement since the last event in pixels becomes a
	 * percentage of the window, e.g. 47 px across window_Width 945 adds about 5 to countx. In
	 * astro states it floats; otherwise, with no menu or game open and more than 100 ms after the
	 * press, it switches to DRAG and picks a drag frame from the size and direction of the
	 * movement.
	 */
	@Override
	protected void onTouchEvent_Move(MotionEvent event)
	{
		if (DRAG_READY == true)
		{
			if(Buddy.GetState().contains("ASTRO"))
			{
				if(!Buddy.GetState().equals("ASTRO FLOAT"))
				{
					Buddy.setState("ASTRO FLOAT");
					Buddy.UPDATECANVAS();
				}
				Buddy.countx=Buddy.countx+(((event.getX()+getX())-previousx)*100/window_Width);
				Buddy.county=Buddy.county+(((event.getY()+getY())-previousy)*100/window_Height);
				if(Buddy.county>50)
				{
					Buddy.county=50;
				}
				else if(Buddy.county<-50)
				{
					Buddy.county=-50;
				}
				if(Buddy.countx>100)
				{
					Buddy.countx=100;
				}
				else if(Buddy.countx<0)
				{
					Buddy.countx=0;
				}
				previousx=(event.getX()+getX());
				previousy=(event.getY()+getY());
				drag(window_Width*Buddy.countx/100,window_Height*Buddy.county/100);
				// movex and movey keep the last five values, oldest first, for the release handler
				// to weigh.
				movex[0]=movex[1];
				movey[0]=movey[1];
				movex[1]=movex[2];
				movey[1]=movey[2];
				movex[2]=movex[3];
				movey[2]=movey[3];
				movex[3]=movex[4];				
				movey[3]=movey[4];
				movex[4]=(event.getX()+getX())-previousx;				
				movey[4]=(event.getY()+getY())-previousy;
			}
			else if (findViewById(R.id.LINEAR).getVisibility()!=View.VISIBLE&&findViewById(R.id.GAMEINFO).getVisibility()!=View.VISIBLE&&GAME.getVisibility()==View.GONE)
			{
				if (System.currentTimeMillis() > PreviousPress + 100)
				{
					
					Buddy.setState("DRAG");
					Buddy.UPDATECANVAS();
					Buddy.countx = Buddy.countx+(((event.getX()+getX())-previousx)*100/window_Width);
					Buddy.county=Buddy.county+(((event.getY()+getY())-previousy)*100/window_Height);
					if(Buddy.county>50)
					{
						Buddy.county=50;
					}
					else if(Buddy.county<-50)
					{
						Buddy.county=-50;
					}
					if(Buddy.countx>100)
					{
						Buddy.countx=100;
					}
					else if(Buddy.countx<0)
					{
						Buddy.countx=0;
					}
					// xdiff and ydiff are the negated movement. A move counts as horizontal when
					// |xdiff|*3 > |ydiff|*2; then up to 2 px uses frame 4, above 2 px frame 5 or
					// 3, above 8 px frame 6 or 2, the side depending on direction and the sign of
					// xdiff. E.g. with direction 1, moving 10 px toward larger x gives xdiff -10
					// and frame 2.
					float xdiff=-((event.getX() + getX())-previousx),ydiff=-((event.getY() + getY())-previousy);
					previousx=(event.getX()+getX());
					previousy=(event.getY()+getY());
					if(Math.abs(xdiff)*3>Math.abs(ydiff)*2)
					{
						if(Buddy.direction==1)
						{
							if(xdiff>0)
							{
								if(Math.abs(xdiff)>8)
								{
									Buddy.set_Animation_Count(6);
								}
								else if(Math.abs(xdiff)>2)
								{
									Buddy.set_Animation_Count(5);
								}
								else
								{
									Buddy.set_Animation_Count(4);
								}
							}
							else
							{
								if(Math.abs(xdiff)>8)
								{
									Buddy.set_Animation_Count(2);
								}
								else if(Math.abs(xdiff)>2)
								{
									Buddy.set_Animation_Count(3);
								}
								else
								{
									Buddy.set_Animation_Count(4);
								}
							}
						}
						else
						{
							if(xdiff<0)
							{
								if(Math.abs(xdiff)>8)
								{
									Buddy.set_Animation_Count(6);
								}
								else if(Math.abs(xdiff)>2)
								{
									Buddy.set_Animation_Count(5);
								}
								else
								{
									Buddy.set_Animation_Count(4);
								}
							}
							else
							{
								if(Math.abs(xdiff)>8)
								{
									Buddy.set_Animation_Count(2);
								}
								else if(Math.abs(xdiff)>2)
								{
									Buddy.set_Animation_Count(3);
								}
								else
								{
									Buddy.set_Animation_Count(4);
								}
							}
						}
					}
					else
					{
						// Vertical moves use frames 7 and 8 when ydiff is positive (the finger
						// went up) and 1 and 0 when it went down, with frame 4 for moves of 2 px
						// or less.
						if(ydiff>0)
						{
							if(Math.abs(ydiff)>8)
							{
								Buddy.set_Animation_Count(8);
							}
							else if(Math.abs(ydiff)>2)
							{
								Buddy.set_Animation_Count(7);
							}
							else
							{
								Buddy.set_Animation_Count(4);
							}
						}
						else
						{
							if(Math.abs(ydiff)>8)
							{
								Buddy.set_Animation_Count(0);
							}
							else if(Math.abs(ydiff)>2)
							{
								Buddy.set_Animation_Count(1);
							}
							else
							{
								Buddy.set_Animation_Count(4);
							}
						}
					}
				}

			}

		}

	}
	private float[] movex={0,0,0,0,0};
	private float[] movey={0,0,0,0,0};
	/**
	 * Scaled shorter window side from LoadEmotions; 100 only until the first measurement.
	 */
	private int fixed_window_Width = 100;
	/**
	 * A second press within 300 ms of the first, once COMPLETE is set, opens the menu; any other
	 * press records its time and the finger position as the start of a drag or double tap. Before
	 * the menus are built a press only shows a loading message.
	 */
	@Override
	protected void onTouchEvent_Press(MotionEvent event)
	{

		if (System.currentTimeMillis() < PreviousPress + 300&&COMPLETE)
		{
					if (findViewById(R.id.LINEAR).getVisibility() == View.GONE && findViewById(R.id.GAMEINFO).getVisibility()!=View.VISIBLE
							&&GAME.getVisibility() == View.GONE)
					{
						try
						{
							PreviousState = Buddy.GetState();
							Previousx = Buddy.countx;
							PreviousY = Buddy.county;
							Buddy.setState("SHORTCUT");
							Buddy.UPDATECANVAS();
							findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
							findViewById(R.id.LINEAR).setVisibility(View.VISIBLE);
							if (findViewById(R.id.LINEAR).getVisibility() == View.VISIBLE)
							{
								UPDATEBARS();
								track(0);
								tracky(0);
							}
						} catch (Throwable e)
						{
							if (D)
							{
								Log.e("BUDDY ERROR !", e.toString() + "");
							}
						}
					}
			// Resetting to 0 makes a third quick press count as a first press again.
			PreviousPress = 0;
		}
		else if(COMPLETE)
		{
			PreviousPress = System.currentTimeMillis();
			if(!(findViewById(R.id.LINEAR).getVisibility()==View.VISIBLE))
			{
			previousx=(event.getX()+getX());
			previousy=(event.getY()+getY());
			// Pressing a floating astronaut stops its drift.
			if(Buddy.GetState().equals("ASTRO FLOAT"))
			{
				Buddy.Astro_Pack.floating_x=0;
				Buddy.Astro_Pack.floating_y=0;
			}
			}
			mHandler.post(new Runnable()
			{
				public void run()
				{
				}
			});
		}
		else
		{
			Toast.makeText(getContext(), "Loading Details...", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Scales a bitmap to fixed_window_Width/scale pixels wide, keeping its aspect ratio: with
	 * fixed_window_Width 1080, scale 8 and a 64 px icon the factor is about 2.11 and the result
	 * 135 px wide. If scaling fails the unscaled bitmap is returned.
	 */
	public Bitmap COINSETUP(Bitmap coins, int scale)
	{
		float MATCHWIDTH = (float) fixed_window_Width / scale / coins.getWidth();
		{
			try
			{
				coins = Bitmap.createScaledBitmap(coins, (int) (coins.getWidth() * MATCHWIDTH),
						(int) (coins.getHeight() * MATCHWIDTH), true);
			} catch (Throwable e)
			{
				if(D)
				{
				Log.e("BUDDY", e.toString() + " W:" + coins.getWidth() + " H:" + coins.getHeight() + " "
						+ fixed_window_Width);
				}
			}
		}
		return coins;
	}
	/**
	 * Acts only when the character is on the ground by the shared airborne test; it then starts
	 * and clears the queued nextSTATE, or walks if nothing is queued. Eating charges the 10 hunger
	 * points here, games go through their GAMEINFO panels, and the other states pin county to 50,
	 * the ground line WALK also uses.
	 */
	private void PREVIOUSSTATE()
	{
		Buddy.set_Animation_Count(0);
		if(window_Height*Buddy.county/50+Buddy.get_Canvas().getHeight()>window_Height)
		{
			if(nextSTATE.equals("EAT"))
			{
				nextSTATE="";
				Buddy.setState("EAT");
				UPDATEBUDDYFEELING(-10,"HUNGER");
				Buddy.UPDATECANVAS();
				Buddy.county=50;
			}
			else if(nextSTATE.equals("SOCCER"))
			{
				nextSTATE="";
				Buddy.setState("SOCCER");
				Buddy.UPDATECANVAS();
				Buddy.county=50;
			}
			else if(nextSTATE.equals("STAR CATCH"))
			{
				nextSTATE="";
				Buddy.setState("GAMEINFO CATCH");
				updateGAMEINFO(2);
			}
			else if(nextSTATE.equals("CARNIVAL"))
			{
				nextSTATE="";
				Buddy.setState("GAMEINFO CARNIVAL");
				updateGAMEINFO(3);
			}
			else if(nextSTATE.equals("APPLE CATCH"))
			{
				nextSTATE="";
				Buddy.setState("GAMEINFO APPLE CATCH");
				updateGAMEINFO(1);
			}
			else if(nextSTATE.equals("SNORE"))
			{
				nextSTATE="";
				Buddy.setState("SNORE");
				Buddy.UPDATECANVAS();
				Buddy.county=50;
			}
			else
			{
				Buddy.setState("WALK");
				Buddy.UPDATECANVAS();
				Buddy.county=50;
			}
		}
	}
	/**
	 * Loads the game sprites and ages the feelings for time spent away on a separate thread; it is
	 * called right after INITIATE, whose LoadEmotions sets the fixed_window_Width that COINSETUP
	 * scales by.
	 */
	public void QUICKSTART()
	{
		if (D)
		{
			Log.e("BUDDY", "quickstart started");
		}
		Thread mythread = new Thread(new Runnable()
		{
			public void run()
			{
				GetAllImages();
				QUICKSTARTFEELINGS();
			}
		}, "QuickStart Thread");
		mythread.start();
	}
	/**
	 * Sets the static kill flag; both loops stop reposting after their next run.
	 */
	public static void stop()
	{
		kill = true;
	}
	/**
	 * Does nothing once INIT is set, and does nothing past LoadEmotions while the measured height
	 * is 0, so a later layout pass can retry. Menu lists are then built on the UI thread, the only
	 * one that may add views, and bar images on another thread. Building the menu sets COMPLETE,
	 * which turns on double-tap opening. On any failure it retries every step once after a GC.
	 */
	public void INITIATE()
	{
		if (D)
		{
			Log.e("BUDDY", "INITIATE");
		}
		if (INIT == false)
		{
			LoadEmotions();
			if (window_Height != 0)
			{
				try
				{
					InitaliseReadyVariables();
					InitaliseCanvas();
					InitateMenuScreen();
					mHandler.post(new Runnable()
					{
						public void run()
						{
							try
							{
								System.gc();
								FillShortCutsArray();
								System.gc();
								final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								System.gc();
								FillFoodArray(layoutParams);
								System.gc();
								FillGamesArray(layoutParams);
								System.gc();
								FillSleepArray(layoutParams);
								HideOptions();
								if (COMPLETE == false)
								{
									COMPLETE = true;
								}
							} catch (Throwable e)
							{
								System.gc();
								FillShortCutsArray();
								System.gc();
								final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								System.gc();
								FillFoodArray(layoutParams);
								System.gc();
								FillGamesArray(layoutParams);
								System.gc();
								FillSleepArray(layoutParams);
								HideOptions();
								if (COMPLETE == false)
								{
									COMPLETE = true;
								}
							}
						}
					});

					Thread thread2 = new Thread(new Runnable()
					{
						public void run()
						{
							try
							{
								LoadBarImages();
							} catch (Throwable e)
							{
								System.gc();
								LoadBarImages();
							}
						}
					}, "Get Bar Images");
					thread2.start();

				} catch (Throwable e)
				{
				}
			}
		}
	}
	private int myballoon=0;
	private int buddyballoon=0;
	/**
	 * Fills the game info panel for option 1 (apple drop texts), 2 (balloon catch texts, used for
	 * star catch) or anything else (carnival), posted to mHandler so callers on other threads do
	 * not change the views themselves.
	 */
	private void updateGAMEINFO(final int option)
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				if(option==1)
				{
				GAMETITLE.setText(R.string.title_apple_drop);
				GAMEDETAILS.setText(R.string.details_apple_drop);
				GAMEICON.setImageResource(R.drawable.gameicon_applecatch);
				}
				else if(option==2)
				{
				GAMETITLE.setText(R.string.title_balloon_catch);
				GAMEDETAILS.setText(R.string.details_balloon_catch);
				GAMEICON.setImageResource(R.drawable.gameicon_catch);
				}
				else
				{
				GAMETITLE.setText(R.string.title_carnival_chase);
				GAMEDETAILS.setText(R.string.details_carnival_chase);
				GAMEICON.setImageResource(R.drawable.gameicon_carnival);
				}
			}
		});
	}
	/**
	 * Hides the info panel, the game area and the star or apple, on mHandler's thread.
	 */
	private void HideGames()
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				findViewById(R.id.GAMEINFO).setVisibility(View.GONE);
				findViewById(R.id.GAME).setVisibility(View.GONE);
				findViewById(R.id.coin).setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Hides the LINEAR menu view and shows imfill, on mHandler's thread.
	 */
	private void HideCover()
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				if(D)
				{
				Log.e("BUDDY", "HIDE COVER");
				}
				findViewById(R.id.LINEAR).setVisibility(View.GONE);
				findViewById(R.id.imfill).setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * Warns when hunger or boredom is above 85, i.e. its bar is under 15; each message is built
	 * from the stored name and two string resources.
	 */
	private void ToastStatus()
	{
		mHandler.post(new Runnable()
		{
			public void run()
			{
				if (100 - HUNGER < 15)
				{
					Toast.makeText(getContext(), getName()+getResources().getString(R.string.hungry1)+getName()+getResources().getString(R.string.hungry2), Toast.LENGTH_LONG)
							.show();
				}
				if (100 - BOREDUM < 15)
				{
					Toast.makeText(getContext(), getName()+getResources().getString(R.string.bored1)+getName()+getResources().getString(R.string.bored2), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * BUDDY wears his headphones while the Dance pack is on and music is playing.
	 */
	public boolean is_Music_Playing(boolean dance)
	{
		return dance && ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).isMusicActive();
	}
	/**
	 * Name from the myName preference, Buddy when none is stored.
	 */
	String getName()
	{
		return sp.getString("myName", "Buddy");
	}
	/**
	 * Ages the feelings for the time between the stored stamp and holdtime, the construction time
	 * unless UpdateFeelings has already run, always in the sleeping mode 0, so time away lowers
	 * sleepiness while hunger and boredom rise.
	 */
	private synchronized void QUICKSTARTFEELINGS()
	{
		long MINUTESinterval = ((holdtime - TimeSinceActive) / 1000) / 60 / 5;
		TimeSinceActive = UPDATEBUDDYFEELINGS(MINUTESinterval, 0);
	}
	int ANIcount2 = 0;

	/**
	 * Menu frame: clears the sprite and pins it to the origin on each frame while the menu is
	 * open.
	 */
	private float SHORTCUT(float count)
	{
		Buddy.clear();
		mHandler.post(new Runnable()
		{
			public void run()
			{
				Buddy.SetBitmapImage();
				track(0);
				tracky(0);
			}
		});
		return count;
	}
	/**
	 * Info panel frame: shows the panel if it is hidden, clears the sprite and holds it at track
	 * 60.
	 */
	private float GAMEINFO(float count)
	{
		Buddy.clear();
		mHandler.post(new Runnable()
		{
			public void run()
			{
				if(findViewById(R.id.GAMEINFO).getVisibility()==View.GONE)
				{
					findViewById(R.id.GAMEINFO).setVisibility(View.VISIBLE);
				}
				Buddy.SetBitmapImage();
				track(60);
				tracky(0);
			}
		});
		return count;
	}

	/**
	 * Turn animation: its sheets are loaded on first use and freed after 14 frames, then WALK
	 * resumes. The reel is count/3 folded back after 2, so counts 1 to 14 play 0, 1, 2, 1, 0; e.g.
	 * count 10 gives 3, folded to 1.
	 */
	private float PAUSE(float count)
	{
		int movement = 0;
		if (pause == null||headphones_pause==null)
		{
			pause = Buddy.loadBitmap(R.drawable.basic_turn);
			if (Buddy.music_detail == 0)
			{
				headphones_pause = Buddy.loadBitmap(R.drawable.headphones_turn);
			}
			else
			{
				headphones_pause = Buddy.loadBitmap(R.drawable.headphones_turn_black);
			}
			if (Buddy.facial_detail == 1)
				face_detail_pause = Buddy.loadBitmap(R.drawable.moustache_turn);
			else if (Buddy.facial_detail == 2)
				face_detail_pause = Buddy.loadBitmap(R.drawable.glasses_turn);
			else if (Buddy.facial_detail == 3)
				face_detail_pause = Buddy.loadBitmap(R.drawable.shades_turn);
		}
		Buddy.add_Animation_Count();
		int REEL = 0;
		REEL = Buddy.get_Animation_Count() / 3;
		if (REEL >= 3)
		{
			REEL = 4 - REEL;
		}
		Buddy.draw_sprite(pause, 3, REEL, 0f, movement);
		if (is_Music_Playing(Dance))
		{
			Buddy.draw_sprite_overlay(headphones_pause, 3, REEL, 2);
		}
		if (Buddy.facial_detail != 0)
		{
			Buddy.draw_sprite_overlay(face_detail_pause, 3, REEL, 1);
		}
		if (Buddy.get_Animation_Count() >= 14)
		{
			try
			{
				Buddy.setState("WALK");
				Buddy.set_Animation_Count(0);
				pause.recycle();
				face_detail_pause.recycle();
				headphones_pause.recycle();
			}
			catch(Exception e)
			{}
			// Nulling the fields makes the next PAUSE reload the sheets.
			pause = null;
			face_detail_pause = null;
			headphones_pause=null;
		}
		return count;
	}
	/**
	 * Caged animation: the count steps by 2 up to 16 and wraps to 0, and the reel rises from 0 to
	 * 4 and falls back, e.g. count 12 gives 9 - 6 = 3. It keeps drawing until a touch changes the
	 * state.
	 */
	private float SMOOSH(float count)
	{
		if (backlayer == null||bars == null||hands == null)
		{
			backlayer =  Buddy.loadBitmap(R.drawable.basic_cage_back);
			bars =  Buddy.loadBitmap(R.drawable.basic_cage);
			hands =  Buddy.loadBitmap(R.drawable.basic_hands);
			if (Buddy.music_detail == 0)
			{
				headphones_bars = Buddy.loadBitmap(R.drawable.headphones_bars);
			}
			else 
			{
				headphones_bars = Buddy.loadBitmap(R.drawable.headphones_bars_black);
			}
			if (Buddy.facial_detail == 1)
				face_detail_bars =  Buddy.loadBitmap(R.drawable.moustache_bars);
			else if (Buddy.facial_detail == 2)
				face_detail_bars =  Buddy.loadBitmap(R.drawable.glasses_bars);
			else if (Buddy.facial_detail == 3)
				face_detail_bars =  Buddy.loadBitmap(R.drawable.shades_bars);
		}
		Buddy.add_Animation_Count();
		if(Buddy.get_Animation_Count()<16)
		{
			Buddy.add_Animation_Count();
			}
			else
			{
				Buddy.set_Animation_Count(0);
			}
		int REEL = 0;
		if (Buddy.get_Animation_Count()/2 < 5)
		{
			REEL = Buddy.get_Animation_Count()/2;
		}
		else
		{
			REEL = 9 - (Buddy.get_Animation_Count()/2);
		}
		Buddy.draw_sprite_cage(backlayer,bars, hands, headphones_bars, face_detail_bars,5, REEL, 0f, 0f);
		return 0;
	}
	/**
	 * Draws the frame onTouchEvent_Move chose from the drag sheet, with headphone and face
	 * overlays, then moves the sprite on mHandler's thread; count is the current countx.
	 */
	public float DRAG(float count)
	{
		if (dragging == null)
		{
			dragging = Buddy.loadBitmap(R.drawable.basic_drag);
			if (Buddy.music_detail == 0)
			{
				headphones_dragging = Buddy.loadBitmap(R.drawable.headphones_drag);
			}
			else 
			{
				headphones_dragging = Buddy.loadBitmap(R.drawable.headphones_drag_black);
			}
			if (Buddy.facial_detail == 1)
				face_detail_dragging = Buddy.loadBitmap(R.drawable.moustache_drag);
			else if (Buddy.facial_detail == 2)
				face_detail_dragging = Buddy.loadBitmap(R.drawable.glasses_drag);
			else if (Buddy.facial_detail == 3)
				face_detail_dragging = Buddy.loadBitmap(R.drawable.shades_drag);
		}
		int REEL = Buddy.get_Animation_Count();
		Buddy.draw_sprite(dragging, 9, REEL, 0f, 0f);
		if (is_Music_Playing(Dance))
		{
			Buddy.draw_sprite_overlay(headphones_dragging, 9, REEL, 2);
		}
		if (Buddy.facial_detail != 0)
		{
			Buddy.draw_sprite_overlay(face_detail_dragging, 9, REEL, 1);
		}
		mHandler.post(new Runnable()
		{
			public void run()
			{
				track(window_Width*count/100);
				newtracky(Buddy.county);
			}
		});
		return count;
	}

	public float CLIMB(float count)
	{
		if (climb == null)
		{
			climb =  Buddy.loadBitmap(R.drawable.basic_climb);
			if (Buddy.facial_detail == 1)
				face_detail_climb =  Buddy.loadBitmap(R.drawable.moustache_climb);
			else if (Buddy.facial_detail == 2)
				face_detail_climb =  Buddy.loadBitmap(R.drawable.glasses_climb);
			else if (Buddy.facial_detail == 3)
				face_detail_climb =  Buddy.loadBitmap(R.drawable.shades_climb);
		}
		// The climb is always drawn unmirrored, so a mirrored canvas is flipped back and scale set
		// to match.
		if (Buddy.scale == -1)
		{
			Buddy.get_Canvas().scale(-1, 1, Buddy.get_Canvas().getWidth() / 2, Buddy.get_Canvas().getHeight() / 2);
			Buddy.scale=-Buddy.scale;
		}
		if(count==0)
		{
			Buddy.add_Animation_Count();
			if (Buddy.get_Animation_Count() >= 4)
			{
				Buddy.set_Animation_Count(0);	
			}
			Buddy.county-=1;
		}
		else if (count < 10)
		{
			Buddy.set_Animation_Count(8);
			Buddy.county+=gravitation;
			gravitation+=0.5;
		}
		else
		{
			Buddy.set_Animation_Count(10);
			Buddy.county+=gravitation;
			gravitation+=0.5;
		}
		Buddy.draw_sprite_climb(climb,6, Buddy.get_Animation_Count() / 2, 0f, 0f);
		if (Buddy.facial_detail != 0)
			Buddy.draw_sprite_climb_overlay(face_detail_climb,6, Buddy.get_Animation_Count()/2);
		mHandler.post(new Runnable()
		{
			public void run()
			{
				newtrack(count);
				newtracky(Buddy.county);
			}
		});
		if (Buddy.county > 0&&count!=0)
		{
			if (D)
				Log.e("Buddy", "Paracute time");
			Buddy.setState("PARACHUTE");
			Buddy.UPDATECANVAS();
			
			try
			{
			climb.recycle();
			}
			catch(Exception e)
			{}
			climb= null;
			return count-5;
		}
		else if (Buddy.county <= -45&&count==0)
		{
			return Buddy.countx+=1;
		}
		else
		{
			if(count>0)
			{
				return Buddy.countx+=1;
			}
			else
			{
				return Buddy.countx;
			}
		}
	}
	/**
	 * Walking: loads its sheets when both are unset, plays an eight-step loop on the ground line
	 * county 50, and on mHandler's thread decides what comes next. Near the left edge each frame
	 * has a 15 percent chance of starting a climb unless music plays; after a random 50 to 57
	 * frames a new state is drawn from the owned packs.
	 */
	public float WALK(float count)
	{
		if (walking == null&&walking_headphone == null)
		{
			walking = Buddy.loadBitmap(R.drawable.basic_walk);
			if (Buddy.music_detail == 0)
			{
				walking_headphone = Buddy.loadBitmap(R.drawable.headphones_walk);
			}
			else 
			{
				walking_headphone = Buddy.loadBitmap(R.drawable.headphones_walk_black);
			}
			if (Buddy.facial_detail == 1)
				face_detail_walking = Buddy.loadBitmap(R.drawable.moustache_walk);
			else if (Buddy.facial_detail == 2)
				face_detail_walking = Buddy.loadBitmap(R.drawable.glasses_walk);
			else if (Buddy.facial_detail == 3)
				face_detail_walking = Buddy.loadBitmap(R.drawable.shades_walk);
		}
		WALKcount++;
		Buddy.add_Animation_Count();
		if (Buddy.get_Animation_Count() >= 8)
		{
			Buddy.set_Animation_Count(0);
		}
		Buddy.county=50;
		Buddy.draw_sprite(walking, 8, Buddy.get_Animation_Count(), 0f, Buddy.direction);
		if (Buddy.sov.is_Music_Playing(Buddy.sov.Dance))
		{
			Buddy.draw_sprite_overlay(walking_headphone, 1, 0, 2);
		}
		if (Buddy.facial_detail != 0)
		{
			Buddy.draw_sprite_overlay(face_detail_walking, 1, 0, 1);
		}
		mHandler.post(new Runnable()
		{
			public void run()
			{
				if (Buddy.GetState().equals("WALK") && Buddy.countx < 1.51&&Math.random()>0.85)
				{
					if(!is_Music_Playing(Dance))
					{
					Buddy.setState("CLIMB");
					gravitation=(float) 0.5;
					Buddy.countx=0;
					}
				}
				if (WALKcount > Math.random() * 7 + 50)
				{
					if(Buddy.GetState().equals("WALK"))
					{
						Buddy.setState(Buddy.NewState(ExcludeValues(Math.random() * SelectMultiplier())));
						is_Music_Playing(Dance);
					}
				// The counters reset and the walk sheets are freed even if the state had already
				// changed; nulling them makes the next WALK reload.
				PrepareForNewState();
				try
				{
				walking.recycle();
				walking_headphone.recycle();
				face_detail_walking.recycle();
				}
				catch(Exception e)
				{}
				walking = null;
				walking_headphone=null;
				face_detail_walking=null;
				}
			}
		});
		return Buddy.countx;
	}
	/**
	 * Places the star or apple inside GAME by percentages: x spans the width minus an icon of
	 * fixed_window_Width/8, and y, shifted down 6 points, spans the height minus
	 * fixed_window_Width*200/1244. E.g. GAME 1000 px wide, fixed_window_Width 1080 and x 50 give a
	 * left margin of (1000-135)*50/100 = 432. Does nothing while GAME is hidden.
	 */
	public void coinPos(float x, float y)
	{
		if (GAME.getVisibility() == View.VISIBLE)
		{
			try
			{
				coinx = (int) x;
				coiny = (int) y;
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( 
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.leftMargin = (int) ((GAME.getWidth() - fixed_window_Width / 8) * x / 100);
						layoutParams.topMargin = (int) ((GAME.getHeight() - fixed_window_Width * 200 /
								1244.0) * (y+6) / 100);
						coin.setLayoutParams(layoutParams);
			} catch (Throwable e)
			{
			}
		}
	}
	
	/**
	 * Same mapping for the character's view, without the 6-point shift.
	 */
	public void trackPos(float x, float y)
	{
		if (GAME.getVisibility() == View.VISIBLE)
		{
			try
			{
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( 
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						RelativeLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.leftMargin = (int) ((GAME.getWidth() - fixed_window_Width / 8) * x / 100);
						layoutParams.topMargin = (int) ((GAME.getHeight() - fixed_window_Width * 200 /
								1244.0) * y / 100);
						hold.setLayoutParams(layoutParams);
			} catch (Throwable e)
			{
			}
		}
	}
	/**
	 * Inside a visible GAME, x becomes a left margin as in trackPos and track/tracky are held at
	 * 60 and 0; otherwise the margins are zeroed and x is applied in pixels through track.
	 */
	public void newtrack(float x)
	{
		int visible=GAME.getVisibility();
		try
		{
			if(visible == View.VISIBLE)
			{
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( 
					RelativeLayout.LayoutParams.WRAP_CONTENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.leftMargin = (int) ((GAME.getWidth() - fixed_window_Width / 8) * x / 100);
					hold.setLayoutParams(layoutParams);
					track(60);
					tracky(0);			
			}
			else
			{
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( 
					RelativeLayout.LayoutParams.WRAP_CONTENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.leftMargin = 0;
					layoutParams.topMargin = 0;
					hold.setLayoutParams(layoutParams);
					track(x*window_Width/100);
			}

		} catch (Throwable e)
		{
		}
	}
	/**
	 * Vertical twin of newtrack: a top margin inside a visible GAME, otherwise pixels through
	 * tracky.
	 */
	public void newtracky(float x)
	{
		int visible=GAME.getVisibility();
		try
		{
			if(visible == View.VISIBLE)
			{
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( 
					RelativeLayout.LayoutParams.WRAP_CONTENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.topMargin = (int) ((GAME.getHeight() - fixed_window_Width * 200 /
									1244.0) * x / 100);
					hold.setLayoutParams(layoutParams);
					track(60);
					tracky(0);
			}
			else
			{
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( 
					RelativeLayout.LayoutParams.WRAP_CONTENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.leftMargin = 0;
					layoutParams.topMargin = 0;
					hold.setLayoutParams(layoutParams);
					tracky(x*(window_Height)/100);
			}
		} catch (Throwable e)
		{
		}
	}
	/**
	 * Draws one of four tent frames into a fresh bitmap the size of Buddy.Buddy_Image and puts it
	 * on all four tent views; Carnival_Show_Buddy decides which of them is visible. HIDING plays
	 * frames 0 to 3, SHOW plays 3 to 0, and plain CARNIVAL PLAY stays on frame 0; after four
	 * frames a hiding character is removed from every tent and the state returns to CARNIVAL PLAY.
	 */
	public float PLAY_CARNIVAL_GAME(float count)
	{
		int ANIplace=0;
		if(Buddy.GetState().contains("HIDING"))
		{
			ANIplace=Buddy.get_Animation_Count();	
		}
		else if(Buddy.GetState().contains("SHOW"))
		{
			ANIplace=3-Buddy.get_Animation_Count();
		}
		Bitmap carnival=Buddy.loadBitmap(R.drawable.carnival_game);
		Buddy_Carnival_Image=Bitmap.createBitmap(Buddy.Buddy_Image.getWidth(),Buddy.Buddy_Image.getHeight(),Bitmap.Config.ARGB_8888);
		carnival_canvas=new Canvas(Buddy_Carnival_Image);
		Rect dst,src;
		// Frame width scaled to the canvas height and centred: an 800 by 200 strip has 200 px
		// frames, so on a 300 by 300 canvas coolwidth is 200*300/200 = 300 and the frame fills it.
		int coolwidth = carnival.getWidth()/4*carnival_canvas.getHeight()/carnival.getHeight();
		src=new Rect(ANIplace*carnival.getWidth()/4,0,(ANIplace+1)*carnival.getWidth()/4,carnival.getHeight());
		dst=new Rect((carnival_canvas.getWidth()-coolwidth)/2,0,carnival_canvas.getWidth()-(carnival_canvas.getWidth()-coolwidth)/2,carnival_canvas.getHeight());
		carnival_canvas.drawBitmap(carnival, src, dst, p);
		buddy1.setImageBitmap(Buddy_Carnival_Image);
		buddy2.setImageBitmap(Buddy_Carnival_Image);
		buddy3.setImageBitmap(Buddy_Carnival_Image);
		buddy4.setImageBitmap(Buddy_Carnival_Image);
		Buddy.add_Animation_Count();
		if(Buddy.get_Animation_Count()>=4)
		{
			if(Buddy.GetState().contains("HIDING"))
			{
				Carnival_Show_Buddy(999);
			}
			Buddy.setState("CARNIVAL PLAY");
			Buddy.set_Animation_Count(0);
		}
		return count;
	}
	/**
	 * Runs once per game. The state is switched to CARNIVAL PLAY first so the next frame does not
	 * inflate the layout again, and an earlier game's tents are removed. The game restarts with a
	 * one-entry sequence and 1500 ms show time, and tent n is correct when
	 * positions_history[position_counter] equals n.
	 */
	public float CARNIVAL_COUNT(float count)
	{
		if (findViewById(R.id.GAMEINFO).getVisibility() == View.VISIBLE)
		{
			findViewById(R.id.GAMEINFO).setVisibility(View.GONE);
		}
		Buddy.setState("CARNIVAL PLAY");
		position_counter=0;
		positions_used_counter=1;
		millisecond_show=1500;
		touch_enabled = true;
		timeout_task_counter=0;
		GAME.removeAllViews();
		LinearLayout carnivalinflate=(LinearLayout) inflate(getContext(), R.layout.carnival_game, GAME);
		GAME.setVisibility(View.VISIBLE);
		FrameLayout tent1,tent2,tent3,tent4;
		ImageView carnivalcolor1,carnivalcolor2,carnivalcolor3,carnivalcolor4;
		ImageView carnivalback1,carnivalback2,carnivalback3,carnivalback4;
		tent1=(FrameLayout) carnivalinflate.findViewById(R.id.tent_1);
		tent2=(FrameLayout) carnivalinflate.findViewById(R.id.tent_2);
		tent3=(FrameLayout) carnivalinflate.findViewById(R.id.tent_3);
		tent4=(FrameLayout) carnivalinflate.findViewById(R.id.tent_4);
		carnivalcolor1 = (ImageView) carnivalinflate.findViewById(R.id.carnival_color_1);
		carnivalcolor2 = (ImageView) carnivalinflate.findViewById(R.id.carnival_color_2);
		carnivalcolor3 = (ImageView) carnivalinflate.findViewById(R.id.carnival_color_3);
		carnivalcolor4 = (ImageView) carnivalinflate.findViewById(R.id.carnival_color_4);
		buddy1 = (ImageView) carnivalinflate.findViewById(R.id.carnival_buddy_1);
		buddy2 = (ImageView) carnivalinflate.findViewById(R.id.carnival_buddy_2);
		buddy3 = (ImageView) carnivalinflate.findViewById(R.id.carnival_buddy_3);
		buddy4 = (ImageView) carnivalinflate.findViewById(R.id.carnival_buddy_4);
		carnivalback1 = (ImageView) carnivalinflate.findViewById(R.id.carnival_back_1);
		carnivalback2 = (ImageView) carnivalinflate.findViewById(R.id.carnival_back_2);
		carnivalback3 = (ImageView) carnivalinflate.findViewById(R.id.carnival_back_3);
		carnivalback4 = (ImageView) carnivalinflate.findViewById(R.id.carnival_back_4);
		// The first tent is random, 0 to 3, and is shown at once; Show_Buddy_Carnival_Task below
		// then replays the one-entry sequence.
		positions_history[0]=(int) (Math.random()*4);
		Carnival_Show_Buddy(positions_history[0]);
		// Each tent's colour and back get a fixed tint: red, green, blue and yellow for tents 1 to
		// 4.
		LightingColorFilter Red = new LightingColorFilter(Color.RED, 1);
		carnivalcolor1.setColorFilter(Red);
		carnivalback1.setColorFilter(Red);
		LightingColorFilter Green = new LightingColorFilter(Color.GREEN, 1);
		carnivalcolor2.setColorFilter(Green);
		carnivalback2.setColorFilter(Green);
		LightingColorFilter Blue = new LightingColorFilter(Color.BLUE, 1);
		carnivalcolor3.setColorFilter(Blue);
		carnivalback3.setColorFilter(Blue);
		LightingColorFilter Yellow = new LightingColorFilter(Color.YELLOW, 1);
		carnivalcolor4.setColorFilter(Yellow);
		carnivalback4.setColorFilter(Yellow);
		tent1.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if(touch_enabled)
				{
					// A tap is right only if it matches the entry the player is up to; any other
					// tent ends the game.
					if(positions_history[position_counter]==0)
					{
						CarnivalCorrect(0);
					}
					else
					{
						CarnivalDone(": Wrong Pick");
					}
				}
			}
		});
		tent2.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if(touch_enabled)
				{
					if(positions_history[position_counter]==1)
					{
						CarnivalCorrect(1);
					}
					else
					{
						CarnivalDone(": Wrong Pick");
					}
				}
			}
		});
		tent3.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if(touch_enabled)
				{
					if(positions_history[position_counter]==2)
					{
						CarnivalCorrect(2);
					}
					else
					{
						CarnivalDone(": Wrong Pick");
					}
				}
			}
		});
		tent4.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				if(touch_enabled)
				{
					if(positions_history[position_counter]==3)
					{
						CarnivalCorrect(3);
					}
					else
					{
						CarnivalDone(": Wrong Pick");
					}
				}
			}
		});
		Show_Buddy_Carnival_Task.run();
		return 0;
	}
	
	/**
	 * Shows the character in tent 0 to 3; any other value, such as 999, hides all four. The
	 * animation restarts and one frame is drawn at once.
	 */
	private void Carnival_Show_Buddy(int position)
	{
		Buddy.set_Animation_Count(0);
        PLAY_CARNIVAL_GAME(0);
		if(position==0)
		{
			buddy1.setVisibility(View.VISIBLE);
			buddy2.setVisibility(View.GONE);
			buddy3.setVisibility(View.GONE);
			buddy4.setVisibility(View.GONE);
		}
		else if(position==1)
		{
			buddy1.setVisibility(View.GONE);
			buddy2.setVisibility(View.VISIBLE);
			buddy3.setVisibility(View.GONE);
			buddy4.setVisibility(View.GONE);
		}
		else if(position==2)
		{
			buddy1.setVisibility(View.GONE);
			buddy2.setVisibility(View.GONE);
			buddy3.setVisibility(View.VISIBLE);
			buddy4.setVisibility(View.GONE);
		}
		else if(position==3)
		{
			buddy1.setVisibility(View.GONE);
			buddy2.setVisibility(View.GONE);
			buddy3.setVisibility(View.GONE);
			buddy4.setVisibility(View.VISIBLE);
		}
		else
		{
			buddy1.setVisibility(View.GONE);
			buddy2.setVisibility(View.GONE);
			buddy3.setVisibility(View.GONE);
			buddy4.setVisibility(View.GONE);
		}
	}
	/**
	 * The score is positions_used_counter - 1, the number of completed rounds. Equalling the
	 * stored best counts as a new high score. Hides and timeouts still pending are dropped.
	 */
	private void CarnivalDone(String outcome)
	{
		Toast.makeText(getContext(), "Game Over"+outcome, Toast.LENGTH_LONG).show();
		mHandler.removeCallbacks(Hide_Click_Buddy_Carnival_Task);
		mHandler.removeCallbacks(Time_Out_Task_Carnival);
		GAME.setVisibility(View.GONE);
		Buddy.setState("WALK");
		UPDATEBUDDYFEELING(-10,"BOREDUM");
		if(sp.getInt("CarnivalScore", 0)<=positions_used_counter-1)
		{
			Toast.makeText(getContext(), "New High Score: "+(positions_used_counter-1), Toast.LENGTH_LONG).show();
			spe.putInt("CarnivalScore", positions_used_counter-1);
			spe.commit();
		}
		else
		{
			Toast.makeText(getContext(), "You got: "+(positions_used_counter-1), Toast.LENGTH_LONG).show();
			Toast.makeText(getContext(), "High Score: "+(sp.getInt("CarnivalScore", 0)), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * A right pick shows the character in that tent and advances. Finishing the sequence appends a
	 * random tent, blocks taps and replays after 400 ms, cutting the show time by 100 ms while it
	 * is 700 or more, so it goes 1500, 1400 and on down to 600. Otherwise the character hides
	 * after 400 ms and a timeout is armed.
	 */
	private void CarnivalCorrect(int pos)
	{
		Buddy.setState("CARNIVAL PLAY SHOW");
		Carnival_Show_Buddy(pos);
		position_counter++;
		if(position_counter>=positions_used_counter)
		{
			positions_history[positions_used_counter]=(int) (Math.random()*4);
			positions_used_counter++;
			position_counter=0;
			touch_enabled = false;
			if(millisecond_show>=700)
			{
				millisecond_show=millisecond_show-100;
			}
			mHandler.postDelayed(Hide_Buddy_Carnival_Task, 400);
		}
		else
		{
			mHandler.postDelayed(Hide_Click_Buddy_Carnival_Task, 400);
			mHandler.postDelayed(Time_Out_Task_Carnival, milliseconds_delay_once_started);
		}
	}
	/**
	 * Apple catch frame: steers with the held buttons, plays the running frames in the direction
	 * of Speed, then on mHandler's thread moves the apple, counts catches and misses, and drops a
	 * new apple. Five misses end the game.
	 */
	public float APPLE_CATCH(float count)
	{
		if (findViewById(R.id.GAMEINFO).getVisibility() == View.VISIBLE)
		{
			findViewById(R.id.GAMEINFO).setVisibility(View.GONE);
		}
		GAME.setVisibility(View.VISIBLE);

		if (Speed > 0)
		{
			Buddy.add_Animation_Count();
			if (Buddy.get_Animation_Count() >= 10)
			{
				Buddy.set_Animation_Count(0);
			}
		} else
		{
			Buddy.sub_Animation_Count();
			if (Buddy.get_Animation_Count() < 0)
			{
				Buddy.set_Animation_Count(9);
			}
		}
		if(Speed==0)
		{
			Buddy.set_Animation_Count(0);
		}
		// Both buttons or neither: Speed eases toward 0 by 0.2 a frame and snaps to 0 inside plus
		// or minus 0.2; a single button pushes it toward plus or minus 4.
		if (LEFT_DOWN == true && RIGHT_DOWN == true || LEFT_DOWN == false && RIGHT_DOWN == false)
		{
			if (Speed > 0)
			{
				Speed -= 0.2;
			} else if (Speed < 0)
			{
				Speed += 0.2;
			}
			if (Speed < 0.2 && Speed > -0.2)
			{
				Speed = 0;
			}
		}
		else if (RIGHT_DOWN == true)
		{
			if (Speed < 4)
			{
				Speed += 0.2;
			}
		} else if (LEFT_DOWN == true)
		{
			if (Speed > -4)
			{
				Speed -= 0.2;
			}
		}

		// The character stays between 13 and 87 percent, and hitting either limit stops it.
		if (Buddy.countx > 87)
		{
			Buddy.countx = 87;
			Speed=0;
		}
		if (Buddy.countx < 13)
		{
			Buddy.countx = 13;
			Speed=0;
		}
		Buddy.draw_sprite(catchingBuddy, 10, Buddy.get_Animation_Count(), 0, Speed);
		Buddy.draw_sprite_overlay(catchingBasket, 10, Buddy.get_Animation_Count());
		if (Buddy.facial_detail != 0)
			Buddy.draw_sprite_overlay(catchingfacedetail, 1, 0,1);
		mHandler.post(new Runnable()
		{
			public void run()
			{

				// buddyballoon counts catches and myballoon misses. A catch needs under 12 points
				// apart in x and at most 8 in y. A falling apple moves 3 points a frame plus 1 per
				// 10 caught, up to 7 below 50 catches and 8 from then on, e.g. 23 caught gives 5.
				if (coin.getVisibility() == View.VISIBLE && Math.abs(Buddy.countx-coinx)<12 && Math.abs(Buddy.county-coiny)<=8)
				{
					coin.setVisibility(View.GONE);
					buddyballoon++;
					caught=true;
				}
				else if(coiny < 97&&coin.getVisibility() == View.VISIBLE)
				{
					if(buddyballoon/10<5)
					{
						coiny+=(3+buddyballoon/10);
					}
					else
					{
						coiny+=8;
					}
					coinPos(coinx, coiny);
				}
				else if(coiny >= 97 && coin.getVisibility() == View.VISIBLE)
				{
					coin.setVisibility(View.GONE);
					myballoon++;
					if(myballoon>=5)
					{
						Buddy.setState("PARACHUTE");
						Buddy.UPDATECANVAS();
						GAME.setVisibility(View.GONE);
						coin.setVisibility(View.GONE);
						// Only a strictly higher count becomes the new APPLECATCH record.
						if(sp.getInt("APPLECATCH", 0)<buddyballoon)
						{
							Toast.makeText(getContext(), "New Record! You Caught "+buddyballoon+" Apples.", Toast.LENGTH_SHORT).show();
							spe.putInt("APPLECATCH", buddyballoon);
							spe.commit();
						}
						else
						{
							Toast.makeText(getContext(), "Game Over! You Caught "+buddyballoon+" Apples.", Toast.LENGTH_SHORT).show();
							Toast.makeText(getContext(), "Record: "+sp.getInt("APPLECATCH", 0)+" Apples.", Toast.LENGTH_SHORT).show();
						}
						UPDATEBUDDYFEELING(-10, "BOREDUM");
						// county 100 from the game becomes 50, the ground line outside games, so
						// the parachute lands on the next frame.
						Buddy.county-=50;
					}
				}
				// With Buddy.county at 100, as set when the game starts, this test passes as soon
				// as the apple is hidden, so a new one drops right away.
				if(coin.getVisibility() == View.GONE&(Buddy.county<=0||Buddy.county>=100||Buddy.countx<=0||Buddy.countx>=100))
				{
					// new drop point at least 10 away from the last one
					int hold = (int) (Math.random() * 74)+14;
					while(hold > coinx-10 && hold < coinx+10)
					{
						hold = (int) (Math.random() * 74)+14;
					}
					coinx = hold;
					coiny = 0;
					coinPos(coinx, coiny);
					coin.setVisibility(View.VISIBLE);
					setDirection();
				}
				coin.setImageBitmap(AppleIm);
				trackPos(Buddy.countx,Buddy.county);
			}
		});
		return count;
	}
	/**
	 * Star catch frame. flycount counts four take-off frames while a star is visible; at 4 the
	 * character flies 10 points per frame along dirx and diry until it hits an edge, then flycount
	 * resets and the next star is scheduled. Between flights the sprite angle follows the wall it
	 * rests on, and five stars for either side end the game, with the win counts saved under
	 * YOUBALLOON and BUDDYBALLOON.
	 */
	public float STAR_CATCH(float count)
	{
		if(flycount<4&&coin.getVisibility()==View.VISIBLE)
		{
			flycount++;
			caught=false;
		}
		else if(flycount<4)
		{
			// Walls map to sprite rotations: x 0 gives 90 degrees, x 87.5 gives 270, y 0 gives 180
			// and y 100 gives 0.
			if(Buddy.countx == 0)
			{
				angle = 90;
			}
			else if (Buddy.countx == 87.5)
			{
				angle = 270;
			}
			else if (Buddy.county == 0)
			{
				angle = 180;
			}
			else if(Buddy.county == 100)
			{
				angle = 0;
			}
			if(buddyballoon>=5)
			{
				Buddy.setState("PARACHUTE");
				Buddy.UPDATECANVAS();
				GAME.setVisibility(View.GONE);
				Buddy.county-=50;
				Toast.makeText(getContext(), "BUDDY Wins! You: "+myballoon+" | BUDDY: "+buddyballoon, Toast.LENGTH_SHORT).show();
				UPDATEBUDDYFEELING(-10, "BOREDUM");
				spe.putInt("BUDDYBALLOON", sp.getInt("BUDDYBALLOON", 0)+1);
				spe.commit();
				Toast.makeText(getContext(), "Record:\n You:"+sp.getInt("YOUBALLOON", 0)+"\nBUDDY:"+sp.getInt("BUDDYBALLOON", 0), Toast.LENGTH_SHORT).show();
			}
			else if(myballoon>=5)
			{
				Buddy.setState("PARACHUTE");
				Buddy.UPDATECANVAS();
				GAME.setVisibility(View.GONE);
				Buddy.county-=50;
				Toast.makeText(getContext(), "You Win! You: "+myballoon+" | BUDDY: "+buddyballoon, Toast.LENGTH_SHORT).show();
				UPDATEBUDDYFEELING(-10, "BOREDUM");
				spe.putInt("YOUBALLOON", sp.getInt("YOUBALLOON", 0)+1);
				spe.commit();
				Toast.makeText(getContext(), "Record:\n You:"+sp.getInt("YOUBALLOON", 0)+"\nBUDDY:"+sp.getInt("BUDDYBALLOON", 0), Toast.LENGTH_SHORT).show();
			}
		}
		// The rotation happens inside a saved layer, and restore below puts the canvas back so
		// later frames and other states draw unrotated.
		Buddy.get_Canvas().saveLayer(0, 0, Buddy.get_Canvas().getWidth(), Buddy.get_Canvas().getHeight(), null,Canvas.MATRIX_SAVE_FLAG|Canvas.CLIP_SAVE_FLAG|Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                   Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                   Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		Buddy.get_Canvas().rotate(angle, Buddy.get_Canvas().getWidth() / 2, Buddy.get_Canvas().getHeight() / 2);
		if(caught&&flycount==4)
		{
			Buddy.draw_sprite(catching,6,5,0f,0f,false);
			Buddy.draw_sprite_overlay(catchingbal,1,0);
			if(Buddy.facial_detail!=0)
			{
			Buddy.draw_sprite_overlay(balloonfacedetail,6,5,1);
			}
		}
		else
		{
			Buddy.draw_sprite(catching,6,flycount,0f,0f,false);
			if(Buddy.facial_detail!=0)
			{
			Buddy.draw_sprite_overlay(balloonfacedetail,6,flycount,1);
			}
		}
		Buddy.get_Canvas().restore();
		// The character catches a star when under 8 points apart on both axes.
		if (coin.getVisibility() == View.VISIBLE && Math.abs(Buddy.countx - coinx) < 8
				&& Math.abs(Buddy.county - coiny) < 8)
		{
			coin.setVisibility(View.GONE);
			buddyballoon++;
			caught=true;
		}
		
		coin.setImageBitmap(coinIm);
		if(flycount==4)
		{
			if(coin.getVisibility() == View.VISIBLE)
			{
				setDirection();
			}
			Buddy.countx -= dirx*10;
			Buddy.county+=diry*10;
			boolean quit=false;
			if (Buddy.countx < 0)
			{
				Buddy.countx = 0;
				quit = true;
			} else if (Buddy.countx > 87.5)
			{
				Buddy.countx = 87.5f;
				quit = true;
			}
			if (Buddy.county < 0)
			{
				Buddy.county = 0;
				quit = true;
			} else if (Buddy.county > 100)
			{
				Buddy.county = 100;
				quit = true;
			}
			if (quit == true)
			{
				dirx=0;
				diry=0;
				flycount=0;
				if(coin_position_set==true)
				{
					coin_position_set=false;
					mHandler.postDelayed(Star_Catch_Appear, (long) (2000 + Math.random() * 4000));
				}
			}
		}
		trackPos(Buddy.countx, Buddy.county);
		return count;
	}
	/**
	 * Aims the flight at the star: dirx and diry form a unit vector (dirx with its sign flipped,
	 * since STAR_CATCH subtracts it) and angle is atan(|dx|/|dy|) in degrees (57.2957... is
	 * 180/pi), folded into a quadrant. E.g. from (0,100) to a star at (30,60): distance 50, diry
	 * -0.8, dirx -0.6, so each flight frame adds 6 to x and takes 8 from y, and angle is 36.87.
	 */
	public void setDirection()
	{
		if (Buddy.countx-coinx != 0)
		{
			float distance = (float) Math.sqrt(Math.pow(coinx - Buddy.countx, 2)
					+ Math.pow(coiny - Buddy.county, 2));
			diry = (coiny - Buddy.county) / distance;
			dirx = -(coinx - Buddy.countx) / distance;
			angle = (float) ((float)Math.atan(Math.abs(coinx-Buddy.countx)/Math.abs(coiny-Buddy.county))*57.29577951308232);
			if(dirx>0&&diry<0)
			{
				angle = 360-angle;
			}
			else if(dirx<0&&diry<0)
			{
				angle = 0+angle;
			}
			else if(dirx<0&&diry>0)
			{
				angle = 180-angle;
			}
			else if(dirx>0&&diry>0)
			{
				angle= 180+angle;
			}
		}
		else
		{
			// When the x values are equal only a vertical unit step is set, and angle keeps its
			// previous value.
			diry=(Buddy.county-coiny)/(Math.abs(Buddy.county-coiny));
			dirx=0;
		}
	}
	/**
	 * Eating: the eat sheets are loaded once and the food sheet by foodtype; each frame steps the
	 * animation count, draws EATarray's frame of the eat sheet and the food sheet at the raw
	 * count.
	 */
	public float EAT(float count)
	{
		if(eat==null)
		{
			eat = Buddy.loadBitmap(R.drawable.basic_eat);
			if (Buddy.music_detail == 0)
			{
				headphones_eat = Buddy.loadBitmap(R.drawable.headphones_eat);
			}
			else 
			{
				headphones_eat = Buddy.loadBitmap(R.drawable.headphones_eat_black);
			}
		}
		if(food==null)
		{
			food = Buddy.loadBitmap(R.drawable.food);
		}
		if(foodtype==1&&cake==null)
		{
			cake = Buddy.loadBitmap(R.drawable.food_cake);
		}
		else if(foodtype==2&&chicken==null)
		{
			chicken = Buddy.loadBitmap(R.drawable.food_chicken);
		}
		else if(foodtype==3&&lollipop==null)
		{
			lollipop = Buddy.loadBitmap(R.drawable.food_lollipop);
		}
		else if(foodtype==4&&Buddy.Spy_Pack.doughnut==null)
		{
			Buddy.Spy_Pack.doughnut = Buddy.loadBitmap(R.drawable.food_donut);

		}
		Buddy.add_Animation_Count();
		if(foodtype==1)
		{
			food=cake;
		}
		else if(foodtype==2)
		{
			food=chicken;
		}
		else if(foodtype==3)
		{
			food=lollipop;
		}
		else if(foodtype==4)
		{
			food=Buddy.Spy_Pack.doughnut;
		}
		Buddy.draw_sprite(eat,7, EATarray[Buddy.get_Animation_Count()], 0f, 0f);
		Buddy.draw_sprite_overlay(food,11,Buddy.get_Animation_Count()); 
		if (is_Music_Playing(Dance))
		{
			Buddy.draw_sprite_overlay(headphones_eat, 7,
					EATarray[Buddy.get_Animation_Count()], 2);
		}
		mHandler.post(new Runnable()
		{
			public void run()
			{		
			// At the last EATarray index the food and eat sheets are freed and nulled so the next
			// meal reloads them, and the character parachutes if it is in the air, otherwise
			// walks.
			if (Buddy.get_Animation_Count()>=EATarray.length-1)
			{
				if (foodtype == 1)
				{
				try
				{
				cake.recycle();
				}
				catch(Exception e)
				{}
				cake=null;
				}
				else if (foodtype == 2)
				{
				try
				{
				chicken.recycle();
				}
				catch(Exception e)
				{}
				chicken = null;
				}
				else if (foodtype == 3)
				{
				try
				{
				lollipop.recycle();
				}
				catch(Exception e)
				{}
				lollipop=null;
				}
				else if (foodtype == 4)
				{
					try
					{
					Buddy.Spy_Pack.doughnut.recycle();
					}
					catch(Exception e)
					{}
					Buddy.Spy_Pack.doughnut = null;
				}
				else
				{
					try
					{
					food.recycle();
					}
					catch(Exception e)
					{}
					food=null;
				}
				try
				{
				eat.recycle();
				headphones_eat.recycle();
				}
				catch(Exception e)
				{}
				eat = null;
				headphones_eat=null;
				food = null;
				if(window_Height*Buddy.county/50+Buddy.get_Canvas().getHeight()<window_Height)
				{
					Buddy.setState("PARACHUTE");
					Buddy.UPDATECANVAS();
				}
				else
				{
					Buddy.set_Animation_Count(0);
					Buddy.setState("WALK");
				}
			}
			}
		});
		return count;
	}
	/**
	 * Id of the food icon last chosen.
	 */
	private double foodtype = 0;
	/**
	 * Draws the parachute, loading the back, one of seven designs by parachute_detail 0 to 6, and
	 * the overlays on first use; landing is detected in UPDATEVIEW through PREVIOUSSTATE.
	 */
	public float PARACHUTE(float count)
	{
		if (parachute == null)
		{
			parachute =  Buddy.loadBitmap(R.drawable.parachute_back);
			if (Buddy.parachute_detail == 0)
			{
				parachute_design =  Buddy.loadBitmap(R.drawable.parachute_plain);
			}
			else if (Buddy.parachute_detail == 1)
			{
				parachute_design =  Buddy.loadBitmap(R.drawable.parachute_camo);
			}
			else if (Buddy.parachute_detail == 2)
			{
				parachute_design =  Buddy.loadBitmap(R.drawable.parachute_rainbow);
			}
			else if (Buddy.parachute_detail == 3)
			{
				parachute_design =  Buddy.loadBitmap(R.drawable.parachute_bullseye);
			}
			else if (Buddy.parachute_detail == 4)
			{
				parachute_design =  Buddy.loadBitmap(R.drawable.parachute_america);
			}
			else if (Buddy.parachute_detail == 5)
			{
				parachute_design =  Buddy.loadBitmap(R.drawable.parachute_britian);
			}
			else if (Buddy.parachute_detail == 6)
			{
				parachute_design =  Buddy.loadBitmap(R.drawable.parachute_japan);
			}
			if (Buddy.music_detail == 0)
			{
				headphones_parachute = Buddy.loadBitmap(R.drawable.headphones_parachute);
			}
			else 
			{
				headphones_parachute = Buddy.loadBitmap(R.drawable.headphones_parachute_black);
			}
			if (Buddy.facial_detail == 1)
				face_detail_parachute =  Buddy.loadBitmap(R.drawable.moustache_parachute);
			else if (Buddy.facial_detail == 2)
				face_detail_parachute =  Buddy.loadBitmap(R.drawable.glasses_parachute);
			else if (Buddy.facial_detail == 3)
				face_detail_parachute =  Buddy.loadBitmap(R.drawable.shades_parachute);
		}
		Buddy.draw_sprite(parachute,1, 0, 0.5f, 0);
		Buddy.draw_sprite_overlay(parachute_design,1, 0,3);
		if (is_Music_Playing(Dance))
		{
			Buddy.draw_sprite_overlay(headphones_parachute, 1,
					0, 2);
		}
		if (Buddy.facial_detail != 0)
		{
			Buddy.draw_sprite_overlay(face_detail_parachute, 1, 0, 1);
		}
		return count;
	}
	/**
	 * Closes the menu and restores the saved state and position, the same steps as the other menu
	 * exits.
	 */
	public void LaunchApp(int position, ResolveInfo launchApp)
	{
		findViewById(R.id.LINEAR).setVisibility(View.GONE);
		Buddy.countx = Previousx;
		Buddy.county=PreviousY;
		newtrack(Buddy.countx);
		newtracky(Buddy.county);
		Buddy.setState(PreviousState);
		Buddy.UPDATECANVAS();
	}
	
	/**
	 * Hands one frame to the drawing method for the current state and returns its value, or 0 if
	 * it throws. Before that it lands a parachute, ends a downward flight at the ground as
	 * UNSUPERMAN, hides game views outside the game states, and forces SHORTCUT while the menu is
	 * open. The contains test for CARNIVAL PLAY comes before the exact CARNIVAL test, so SHOW and
	 * HIDING go to PLAY_CARNIVAL_GAME and only bare CARNIVAL starts a new game; unknown states
	 * walk.
	 */
	public float UPDATEVIEW(float count)
	{
		if (INIT == true)
		{
			try
			{
				if(Buddy.GetState().contentEquals("PARACHUTE"))
				{
					PREVIOUSSTATE();
				}
				// A downward flight that reaches the ground line by the shared airborne test ends
				// there, at county 50.
				if(Buddy.GetState().contentEquals("FLYDOWN")&&window_Height*Buddy.county/50+Buddy.get_Canvas().getHeight()>window_Height)
				{
				Buddy.setState("UNSUPERMAN");
				Buddy.county=50;
				}
				// Leftover game views are hidden once the state is none of the three games.
				if (!Buddy.GetState().contains("APPLE CATCH") && !Buddy.GetState().contains("STAR CATCH")&&
						!Buddy.GetState().contains("CARNIVAL") && (findViewById(R.id.GAMEINFO).getVisibility() == View.VISIBLE
						||findViewById(R.id.GAMEINFO).getVisibility() == View.VISIBLE||findViewById(R.id.coin).getVisibility() == View.VISIBLE))
				{
					HideGames();
				}
				if (COMPLETE == true && findViewById(R.id.LINEAR).getVisibility() == View.VISIBLE)
				{
					Buddy.clear();
					Buddy.setState("SHORTCUT");
				}
				if (Buddy.GetState().contentEquals("WALK"))
				{
					return WALK(count);
				} 
				else if (Buddy.GetState().contentEquals("SMOOSH"))
				{
					return SMOOSH(count);
				} 
				else if (Buddy.GetState().contentEquals("DRAG"))
				{
					return DRAG(count);
				}  
				else if (Buddy.GetState().contentEquals("PARACHUTE"))
				{
					return PARACHUTE(count);
				} 
				else if (Buddy.GetState().contentEquals("CLIMB"))
				{
					return CLIMB(count);
				}
				else if (Buddy.GetState().contentEquals("PAUSE"))
				{
					return PAUSE(count);
				} 
				else if (Buddy.GetState().contentEquals("SHORTCUT"))
				{
					return SHORTCUT(count);
				}
				else if (Buddy.GetState().contains("GAMEINFO"))
				{
					return GAMEINFO(count);
				}
				else if(Buddy.GetState().contentEquals("SLEEP"))
				{
					return Buddy.Basic_Pack.SLEEP(count);
				}
				else if(Buddy.GetState().contentEquals("YAWN"))
				{
					return Buddy.Basic_Pack.YAWN(count);
				}
				else if(Buddy.GetState().contentEquals("SHRUG"))
				{
					return Buddy.Basic_Pack.SHRUG(count);
				}
				else if(Buddy.GetState().contentEquals("WAVE"))
				{
					return Buddy.Basic_Pack.WAVE(count);
				}
				else if(Buddy.GetState().contentEquals("KUNGFU"))
				{
					return Buddy.Basic_Pack.KUNGFU(count);
				}
				else if(Buddy.GetState().contentEquals("SNORE"))
				{
					return Buddy.Basic_Pack.SNORE(count);
				}
				else if(Buddy.GetState().contentEquals("WATCH"))
				{
					return Buddy.Basic_Pack_Two.BASIC_WATCH(count);
				}
				else if(Buddy.GetState().contentEquals("SCRATCH HEAD"))
				{
					return Buddy.Basic_Pack_Two.BASIC_SCRATCH(count);
				}
				else if(Buddy.GetState().contentEquals("CELL PHONE"))
				{
					return Buddy.Basic_Pack_Two.BASIC_CELLPHONE(count);
				}
				else if(Buddy.GetState().contentEquals("ANGEL ON")||Buddy.GetState().contentEquals("ANGEL OFF"))
				{
					return Buddy.Angel_Pack.ANGEL_ON(count);
				}
				else if(Buddy.GetState().contentEquals("ANGEL FLY"))
				{
					return Buddy.Angel_Pack.ANGEL_FLY(count);
				}
				else if (Buddy.GetState().contentEquals("FLEX"))
				{
					return Buddy.Exercise_Pack.FLEX(count);
				} 
				else if (Buddy.GetState().contentEquals("PICKUP"))
				{
					return Buddy.Exercise_Pack.PICKUP(count);
				}
				else if (Buddy.GetState().contentEquals("PUTDOWN"))
				{
					return Buddy.Exercise_Pack.PUTDOWN(count);
				}
				else if (Buddy.GetState().contentEquals("POSE"))
				{
					return Buddy.Exercise_Pack.POSE(count);
				}
				else if (Buddy.GetState().contentEquals("STARJUMP"))
				{
					return Buddy.Exercise_Pack.STARJUMP(count);
				}
				else if (Buddy.GetState().contentEquals("JUMPROPE"))
				{
					return Buddy.Exercise_Pack.JUMPROPE(count);
				}
				else if (Buddy.GetState().contentEquals("PUSHUP"))
				{
					return Buddy.Exercise_Pack.PUSHUP(count);
				}
				else if (Buddy.GetState().contentEquals("SKELLY"))
				{
					return Buddy.Monster_Pack.SKELLY(count);
				}
				else if (Buddy.GetState().contentEquals("JACK"))
				{
					return Buddy.Monster_Pack.JACK(count);
				}
				else if (Buddy.GetState().contentEquals("FRANKINSTEIN"))
				{
					return Buddy.Monster_Pack.FRANKINSTEIN(count);
				}
				else if (Buddy.GetState().contentEquals("GHOST"))
				{
					return Buddy.Monster_Pack.GHOST(count);
				}
				else if (Buddy.GetState().contentEquals("ASTRO TIME")||Buddy.GetState().contentEquals("ASTRO END"))
				{
					return Buddy.Astro_Pack.ASTRO_STAND(count);
				}
				else if (Buddy.GetState().contentEquals("ASTRO FLOAT"))
				{
					return Buddy.Astro_Pack.ASTRO_FLOAT(count);
				}
				else if (Buddy.GetState().contentEquals("ASTRO JUMP"))
				{
					return Buddy.Astro_Pack.ASTRO_JUMP(count);
				}
				else if (Buddy.GetState().contentEquals("ASTRO TURN"))
				{
					return Buddy.Astro_Pack.ASTRO_PAUSE(count);
				}
				else if (Buddy.GetState().contentEquals("ASTRO MOONWALK"))
				{
					return Buddy.Astro_Pack.ASTRO_MOONWALK(count);
				}
				else if (Buddy.GetState().contentEquals("SHOVEL"))
				{
					return Buddy.Work_Pack.SHOVEL(count);
				}
				else if(Buddy.GetState().contentEquals("WORK TIME")||Buddy.GetState().contentEquals("WORK END"))
				{
					return Buddy.Work_Pack.WORK_STAND(count);
				}
				else if(Buddy.GetState().contentEquals("JACKHAM"))
				{
					return Buddy.Work_Pack.JACKHAM(count);
				}
				else if(Buddy.GetState().contentEquals("GET JACK")||Buddy.GetState().contentEquals("GET SIGN")||
						Buddy.GetState().contentEquals("GET SHOVEL")||Buddy.GetState().contentEquals("PUT JACK")||
						Buddy.GetState().contentEquals("PUT SIGN")||Buddy.GetState().contentEquals("PUT SHOVEL"))
				{
					return Buddy.Work_Pack.GET_WORK(count);
				}
				else if(Buddy.GetState().contentEquals("CLIMBOUT"))
				{
					return Buddy.Work_Pack.CLIMBOUT(count);
				}
				else if(Buddy.GetState().contentEquals("SIGNSUPRISE"))
				{
					return Buddy.Work_Pack.SIGN_SURPRISE(count);
				}
				else if(Buddy.GetState().contentEquals("SIGN"))
				{
					return Buddy.Work_Pack.SIGN(count);
				}
				else if (Buddy.GetState().contentEquals("SUPERMAN"))
				{
					return Buddy.Super_Pack.SUPERMAN(count);
				}
				else if (Buddy.GetState().contentEquals("UNSUPERMAN"))
				{
					return Buddy.Super_Pack.UNSUPERMAN(count);
				}
				else if (Buddy.GetState().contentEquals("HOVER"))
				{
					return Buddy.Super_Pack.HOVER(count);
				}
				else if (Buddy.GetState().contentEquals("INVISIBLE"))
				{
					return Buddy.Super_Pack.INVISIBLE(count);
				}
				else if (Buddy.GetState().contentEquals("TELEPORT"))
				{
					return Buddy.Super_Pack.TELEPORT(count);
				}
				else if(Buddy.GetState().contentEquals("FLYUP")||Buddy.GetState().contentEquals("FLYDOWN"))
				{
					return Buddy.Super_Pack.FLY(count);
				}
				else if(Buddy.GetState().contentEquals("CHEER ON")||Buddy.GetState().contentEquals("CHEER OFF"))
				{
					return Buddy.Cheer_Pack.CHEER_ON(count);
				}
				else if(Buddy.GetState().contentEquals("CHEER JUMP"))
				{
					return Buddy.Cheer_Pack.CHEER_JUMP(count);
				}
				else if(Buddy.GetState().contentEquals("CHEER GET UP"))
				{
					return Buddy.Cheer_Pack.CHEER_GET_UP(count);
				}
				else if(Buddy.GetState().contentEquals("CHEER WAVE"))
				{
					return Buddy.Cheer_Pack.CHEER_WAVE(count);
				}
				else if(Buddy.GetState().contentEquals("CHEER CLAP"))
				{
					return Buddy.Cheer_Pack.CHEER_CLAP(count);
				}
				else if(Buddy.GetState().contentEquals("CHEER POM"))
				{
					return Buddy.Cheer_Pack.CHEER_POM(count);
				}
				else if(Buddy.GetState().contentEquals("CHEER LEAP"))
				{
					return Buddy.Cheer_Pack.CHEER_LEAP(count);
				}
				else if(Buddy.GetState().contentEquals("CHEER KICK"))
				{
					return Buddy.Cheer_Pack.CHEER_KICK(count);
				}
				else if(Buddy.GetState().contentEquals("SOCCER")||Buddy.GetState().contentEquals("UNSOCCER"))
				{
					return Buddy.Soccer_Pack.SOCCER_GETBALL(count);
				}
				else if(Buddy.GetState().contentEquals("JUGGLE_SOCCER"))
				{
					return Buddy.Soccer_Pack.JUGGLE(count);
				}
				else if(Buddy.GetState().contentEquals("BALANCE_SOCCER"))
				{
					return Buddy.Soccer_Pack.BALANCE(count);
				}
				else if(Buddy.GetState().contentEquals("FLICK_UP_SOCCER")||Buddy.GetState().contentEquals("FLICK_DOWN_SOCCER"))
				{
					return Buddy.Soccer_Pack.FLICK_UP(count);
				}
				else if(Buddy.GetState().contentEquals("HEADBAL_SOCCER"))
				{
					return Buddy.Soccer_Pack.HEAD_BALANCE(count);
				}
				else if(Buddy.GetState().contentEquals("HEADER_SOCCER"))
				{
					return Buddy.Soccer_Pack.HEADER(count);
				}
				else if(Buddy.GetState().contentEquals("SHOLDER_SOCCER"))
				{
					return Buddy.Soccer_Pack.SHOLDER(count);
				}
				else if(Buddy.GetState().contentEquals("SWITCH_FEET_SOCCER"))
				{
					return Buddy.Soccer_Pack.SWITCH_FEET(count);
				}
				else if(Buddy.GetState().contentEquals("MAGIC LIFT"))
				{
					return Buddy.Magic_Pack.MAGIC_LIFT(count);
				}
				else if(Buddy.GetState().contains("MAGIC DROP SHEET"))
				{
					return Buddy.Magic_Pack.MAGIC_DROP_SHEET(count);
				}
				else if(Buddy.GetState().contentEquals("MAGIC APPEAR"))
				{
					return Buddy.Magic_Pack.MAGIC_APPEAR(count);
				}
				else if(Buddy.GetState().contentEquals("MAGIC PICK UP"))
				{
					return Buddy.Magic_Pack.MAGIC_PICK_UP(count);
				}
				else if(Buddy.GetState().contentEquals("MAGIC LEVITATE"))
				{
					return Buddy.Magic_Pack.MAGIC_LEVITATE(count);
				}
				else if(Buddy.GetState().contains("MAGIC BOW"))
				{
					return Buddy.Magic_Pack.MAGIC_BOW(count);
				}
				else if(Buddy.GetState().contentEquals("MAGIC ON")||Buddy.GetState().contains("MAGIC OFF"))
				{
					return Buddy.Magic_Pack.MAGIC_ON(count);
				}
				else if(Buddy.GetState().contentEquals("MAGIC BUNNY LOOK"))
				{
					return Buddy.Magic_Pack.MAGIC_BUNNY_LOOK(count);
				}
				else if(Buddy.GetState().contains("MAGIC BUNNY REVEIL"))
				{
					return Buddy.Magic_Pack.MAGIC_BUNNY_REVEIL(count);
				}
				else if(Buddy.GetState().contentEquals("END_GET_PAPER")||Buddy.GetState().contentEquals("START_GET_PAPER"))
				{
					return Buddy.Spy_Pack.SPY_GET_PAPER(count);
				}
				else if(Buddy.GetState().contentEquals("SPY_TURN_PAGE"))
				{
					return Buddy.Spy_Pack.SPY_TURN_PAGE(count);
				}
				else if(Buddy.GetState().contentEquals("SPY_LOWER_PAGE"))
				{
					return Buddy.Spy_Pack.SPY_LOWER_PAPER(count);
				}
				else if(Buddy.GetState().contentEquals("END_GET_MICRO")||Buddy.GetState().contentEquals("START_GET_MICRO"))
				{
					return Buddy.Spy_Pack.SPY_GET_MICRO(count);
				}
				else if(Buddy.GetState().contentEquals("SPY_BLINK_MICRO"))
				{
					return Buddy.Spy_Pack.SPY_BLINK_MICRO(count);
				}
				else if(Buddy.GetState().contentEquals("SPY_LOOK_MICRO"))
				{
					return Buddy.Spy_Pack.SPY_LOOK_MICRO(count);
				}
				else if (Buddy.GetState().contentEquals("STAR CATCH"))
				{
					return STAR_CATCH(count);
				}
				else if (Buddy.GetState().contentEquals("APPLE CATCH"))
				{
					return APPLE_CATCH(count);
				}
				else if (Buddy.GetState().contains("CARNIVAL PLAY"))
				{
					return PLAY_CARNIVAL_GAME(count);
				}
				else if(Buddy.GetState().contentEquals("CARNIVAL"))
				{
					return CARNIVAL_COUNT(count);
				}
				else if(Buddy.GetState().contentEquals("EAT"))
				{
					return EAT(count);
				}
				else
				{
					return WALK(count);
				}
			}catch(Throwable e)
			{
				return 0;
			}
		} 
		else
		{
			if (INIT == false)
			{
				INITIATE();
				QUICKSTART();
			}
		}
		return 0;
	}

	@Override
	protected void refreshViews()
	{

	}
}
