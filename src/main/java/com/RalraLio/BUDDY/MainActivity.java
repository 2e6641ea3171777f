/*
 * Shows the main layout and serves two click handlers. START either opens the system page that
 * grants the overlay permission or starts OverlayService. OPEN starts the activity whose class
 * name is the clicked view's tag.
 */
package com.RalraLio.BUDDY;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: starts BUDDY once the overlay permission is granted, and opens each screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
    }

    public void START(View view) {
        // Without the permission nothing is started, so the user has to tap START again after
        // granting it.
        if (!Settings.canDrawOverlays(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        } else {
            startService(new Intent(this, OverlayService.class));
        }
    }

    public void OPEN(View view) {
        // The tag must hold a full class name, such as "com.RalraLio.BUDDY.custom"; a tag that is
        // not a String fails at the cast.
        startActivity(new Intent().setClassName(this, (String) view.getTag()));
    }
}
