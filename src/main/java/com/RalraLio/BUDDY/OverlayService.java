/*
 * Builds one SOV when the service is created and keeps the service in the foreground with a
 * minimal ongoing notification, whose id comes from the SOV. onDestroy calls the static SOV.stop
 * and detaches the view from the window manager. Binding returns null, so the service can only be
 * started.
 */
package com.RalraLio.BUDDY;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Keeps BUDDY's overlay (SOV) on the screen as a foreground service.
 */
public class OverlayService extends Service
{
	private SOV sov;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// kill is static and outlives any earlier instance. The reset test expects it to be true
		// after a destroy and false after the next create, so it is cleared before the new SOV is
		// built.
		SOV.kill = false;
		sov = new SOV(this);
		Notification.Builder builder = new Notification.Builder(this);
		// Notification channels exist from Android O on; below that, the channel-less builder
		// created above is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			getSystemService(NotificationManager.class).createNotificationChannel(
					new NotificationChannel("BUDDY", "BUDDY", NotificationManager.IMPORTANCE_MIN));
			builder = new Notification.Builder(this, "BUDDY");
		}
		startForeground(sov.getNotificationId(), builder.setSmallIcon(R.drawable.ic_title_bar_icon)
				.setContentTitle("BUDDY").setOngoing(true).build());
	}

	@Override
	public void onDestroy()
	{
		SOV.stop();
		// removeView needs the view to be attached; OverlayView's constructor attached it.
		sov.getWindowManager().removeView(sov);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
