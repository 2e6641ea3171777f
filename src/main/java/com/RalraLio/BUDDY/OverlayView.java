/*
 * Inflates a subclass's layout into itself, calls the subclass's onInflateView hook, and then adds
 * itself to the window manager as a non-focusable, translucent overlay window before calling
 * refreshViews. Every move goes through drag, which stores the new position in the window's layout
 * params and, while attached, pushes it to the window manager. Touches are routed by action to
 * three abstract hooks and are always consumed. Both hooks run inside this constructor, before any
 * subclass field initializers, so they see subclass fields at their defaults.
 */
package com.RalraLio.BUDDY;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * A layout that lives in its own overlay window, at the left and centred vertically: SOV puts its
 * floor (county 50) at the bottom of the screen. getX() and getY() answer the window's position
 * on the screen, which track, tracky and drag move.
 */
public abstract class OverlayView extends RelativeLayout
{
	/**
	 * The same object is passed to addView and updateViewLayout, and it backs getX and getY.
	 */
	private final WindowManager.LayoutParams layoutParams;
	private final int notificationId;

	public OverlayView(OverlayService service, int layoutResId, int notificationId)
	{
		super(service);
		this.notificationId = notificationId;
		inflate(service, layoutResId, this);
		// Runs before layoutParams is assigned, so onInflateView must not call drag, getX or getY,
		// which would throw a NullPointerException here.
		onInflateView();
		layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		// With this gravity, x is measured from the left edge and y from the vertical centre, so y
		// = 0 is mid-screen and a negative y is higher up.
		layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		// TYPE_APPLICATION_OVERLAY needs the overlay permission that MainActivity.START checks.
		getWindowManager().addView(this, layoutParams);
		refreshViews();
	}

	public int getNotificationId()
	{
		return notificationId;
	}

	WindowManager getWindowManager()
	{
		return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	}

	public void track(float x)
	{
		// track keeps the current y; tracky below keeps the current x.
		drag(x, layoutParams.y);
	}

	public void tracky(float y)
	{
		drag(layoutParams.x, y);
	}

	public void drag(float x, float y)
	{
		// The casts truncate toward zero, e.g. 12.9 becomes 12 and -3.7 becomes -3.
		layoutParams.x = (int) x;
		layoutParams.y = (int) y;
		// While the view is detached the position is only stored; updateViewLayout throws for a
		// view that is not in the window manager.
		if (getParent() != null)
		{
			getWindowManager().updateViewLayout(this, layoutParams);
		}
	}

	@Override
	public float getX()
	{
		// Overrides View.getX and getY to report the window's position on screen instead of the
		// view's position inside its parent.
		return layoutParams.x;
	}

	@Override
	public float getY()
	{
		return layoutParams.y;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// ACTION_CANCEL and pointer-down/up actions reach no hook.
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			onTouchEvent_Press(event);
			break;
		case MotionEvent.ACTION_MOVE:
			onTouchEvent_Move(event);
			break;
		case MotionEvent.ACTION_UP:
			onTouchEvent_Up(event);
			break;
		}
		// Returning true for the press is what keeps the later MOVE and UP events coming to this
		// view.
		return true;
	}

	protected abstract void onInflateView();

	protected abstract void refreshViews();

	protected abstract void onTouchEvent_Press(MotionEvent event);

	protected abstract void onTouchEvent_Move(MotionEvent event);

	protected abstract void onTouchEvent_Up(MotionEvent event);
}
