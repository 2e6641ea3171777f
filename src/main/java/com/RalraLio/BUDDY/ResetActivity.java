package com.RalraLio.BUDDY;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Restarts BUDDY's overlay so that it reads the settings just changed.
 */
public class ResetActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent overlay = new Intent(this, OverlayService.class);
		stopService(overlay);
		startService(overlay);
		finish();
	}
}
