/*
 * Shows the installed launcher apps in pages of 50 rows, each with an icon, a label and a toggle.
 * The toggle is saved in the default SharedPreferences under the app's package name, and a missing
 * key counts as enabled. The first page is filled once the layout has its size, and Next and Prev
 * move the page index Pos with wrap-around. FillList builds rows on a worker thread held in
 * fill_thread and posts each add to the UI thread. A newer request replaces fill_thread, so older
 * fills stop and their queued adds are dropped. Toggling any row sets UPDATED, and then back
 * offers to open ResetActivity.
 */
package com.RalraLio.BUDDY;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class shortcuts extends AppCompatActivity {
    boolean UPDATED = false;
    /**
     * Zero-based page index; page p covers apps 50*p to 50*p+49.
     */
    int Pos = 0;
    /**
     * Starts true so the layout listener fills the first page only once, since global layout
     * callbacks keep firing on later layouts.
     */
    boolean FILLED = true;
    List<ResolveInfo> apps;
    LinearLayout main_lay;
    private SharedPreferences sp;
    private SharedPreferences.Editor spe;
    private TextView[] Lines;
    /**
     * These arrays hold one slot per row of the current page, indexed by row within the page, and
     * every fill replaces them.
     */
    String[] packnameAR;
    TextView[] titles;
    ImageView[] check;
    boolean[] checkd;
    String[] string;
    LinearLayout[] lin_lay;
    ImageView[] im_arr;
    private TextView pagenumber;
    Handler mHandler = new Handler();
    volatile Thread fill_thread;

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        // Keys other than back go to the system. Back with no toggles changed finishes the
        // activity, and returning true keeps the system from handling it too.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // With changes, yes opens ResetActivity and clears UPDATED but keeps this activity open;
        // no finishes without resetting.
        if (keyCode == KeyEvent.KEYCODE_BACK && UPDATED) {
            new AlertDialog.Builder(this).setTitle(R.string.changes).setMessage(R.string.changesfull).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent().setClass(shortcuts.this, ResetActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                    UPDATED = false;
                }}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }}).show();
        } else {finish();}
        return true;
    }

    @Override
    public void onStart(){
        super.onStart();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_main2);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        spe = PreferenceManager.getDefaultSharedPreferences(this).edit();
        main_lay = (LinearLayout)findViewById(R.id.ScrollLayout);
        pagenumber = (TextView) findViewById(R.id.pagenumber);
        // Filling waits for a global layout so that R.id.LINEAR has a real width for sizing the
        // icons.
        main_lay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (FILLED) {
                    FILLED = false;

                    final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    apps = getPackageManager().queryIntentActivities(mainIntent, PackageManager.GET_META_DATA);
                    // First page: rows 0 to 49 when there are more than 50 apps, otherwise the
                    // whole list; an empty list gives FillList(0, -1), which builds no rows.
                    if (apps.size() > 50) {
                        FillList(0, 49);
                    } else {
                        FillList(0,apps.size()-1);
                    }
                }
            }
        });
    }

    public void Next(View v){
        main_lay.removeAllViewsInLayout();
        Pos ++;
        // With 120 apps, Pos 1 gives FillList(50, 99), Pos 2 gives FillList(100, 119), and Pos 3
        // starts past the last index and wraps to page 0.
        if (50*Pos > apps.size()-1) {
            Pos=0;
        }

        if ((50*(Pos+1))>apps.size()-1) {
            FillList(50*Pos, apps.size()-1);
        } else {
            FillList(50*Pos, (50*(Pos+1))-1);
        }
    }

    public void Prev(View v){
        main_lay.removeAllViewsInLayout();
        Pos--;
        if (Pos < 0) {
            // Going back from page 0 lands on the last page, (120-1)/50 = 2 for 120 apps.
            Pos = (apps.size()-1)/50;
        }
        if ((50*(Pos+1))>apps.size()-1) {
            FillList(50*Pos, apps.size()-1);
        } else {
            FillList(50*Pos, (50*(Pos+1))-1);
        }
    }

    public void FillList(int countmin, int countmax) {
        try{
            // Shows the one-based page over the page count: with 120 apps and countmin 100 it
            // reads 3/3, and an empty list reads 1/1.
            pagenumber.setText(((countmin/50)+1)+"/"+(((apps.size()-1)/50)+1));
            final int count_min = countmin;
            final int count_max = countmax;
            Thread previous = fill_thread;
            // fill_thread is set before the previous thread is joined, so that thread's loop check
            // fails at its next row and the join returns.
            fill_thread = new Thread(new Runnable() {
                // This initializer runs when the Runnable is created, on the calling UI thread,
                // not inside the worker.
                int window_Width = findViewById(R.id.LINEAR).getWidth();
                public void run() {
                    lin_lay = new LinearLayout[count_max-count_min+1];
                    im_arr = new ImageView[count_max-count_min+1];
                    string = new String[count_max-count_min+1];
                    titles = new TextView[count_max-count_min+1];
                    check = new ImageView[count_max-count_min+1];
                    packnameAR = new String[count_max-count_min+1];
                    Lines = new TextView[count_max-count_min+1];
                    checkd = new boolean[count_max-count_min+1];
                    // g is the row within the page, while count is the index into apps.
                    int g = -1;
                    // A fill stops at its next row once another page has been asked for.
                    for(int count = count_min; count <= count_max && fill_thread == Thread.currentThread(); count++) {
                        g++;
                        try {
                            // the package name is the second space-separated token of ResolveInfo.toString()
                            final int spacePlace = apps.get(count).toString().indexOf(" ");
                            final int nextSpacePlace = apps.get(count).toString().indexOf(" ", spacePlace+1);
                            final String PackageString = apps.get(count).toString().substring(spacePlace+1, nextSpacePlace);
                            packnameAR[g] = PackageString;
                            LinearLayout lin_lay_ItemList = (LinearLayout) getLayoutInflater().inflate(R.layout.list_adapter, null);
                            string[g] = PackageString;
                            titles[g] = ((TextView) lin_lay_ItemList.findViewById(R.id.title));
                            titles[g].setText(getTitle(PackageString, count));
                            // Title and icon views take the absolute app index as id; the toggle
                            // takes the row index g, which its click handler uses to reach the
                            // page arrays.
                            titles[g].setId(count);
                            titles[g].setVerticalFadingEdgeEnabled(true);
                            titles[g].setLines(1);
                            titles[g].setTextColor(Color.WHITE);
                            im_arr[g] = (ImageView) lin_lay_ItemList.findViewById(R.id.icon);
                            im_arr[g].setImageDrawable(getIcon(PackageString, window_Width, count));
                            im_arr[g].setId(count);
                            check[g] = (ImageView) lin_lay_ItemList.findViewById(R.id.switchs);
                            if (sp.getBoolean(PackageString, true)) {
                                checkd[g] = true;
                                check[g].setImageResource(R.drawable.enable);
                            } else {
                                checkd[g] = false;
                                check[g].setImageResource(R.drawable.disable);
                            }
                            check[g].setId(g);
                            check[g].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick (View v){
                                    // Each click flips the flag and commits it at once, so the
                                    // choice is stored even if the activity closes right after.
                                    checkd[v.getId()] = !checkd[v.getId()];
                                    UPDATED = true;
                                    spe.putBoolean(packnameAR[v.getId()], checkd[v.getId()]);
                                    spe.commit();
                                    if (checkd[v.getId()]) {
                                        check[v.getId()].setImageResource(R.drawable.enable);
                                    } else {
                                        check[v.getId()].setImageResource(R.drawable.disable);
                                    }
                                }
                            });

                            // Views are built on the worker thread, but the add is posted through
                            // mHandler, and dropped if another page was asked for meanwhile. An
                            // entry that throws is skipped, and its array slots stay null.
                            ADDVIEW(lin_lay_ItemList);
                        } catch (Exception ex) {}
                    }
                }
            }, "Fill List Thread");
            // The page left behind fills the same arrays, so it is let finish its row first.
            if (previous != null) previous.join();
            fill_thread.start();
        } catch (Exception ex) {}
    }

    /**
     * Scales the icon to a square of window_width/5 pixels, 216 for a width of 1080. If the icon
     * is not a BitmapDrawable or the width is 0, scaling throws and the unscaled icon is returned;
     * if loading fails, the result is null.
     */
    public Drawable getIcon(String package_name, int window_width, int count) {
        Drawable appIcon = null;
        try {
            appIcon = apps.get(count).loadIcon(getPackageManager());
            appIcon = new BitmapDrawable(Bitmap.createScaledBitmap(((BitmapDrawable)appIcon).getBitmap(), window_width/5, window_width/5, true));
        } catch (Exception ex) {ex.printStackTrace();}
        return appIcon;
    }

    private void ADDVIEW(final View v) {
        // The worker thread is captured here because inside the posted Runnable the current thread
        // is the UI thread.
        final Thread filler = Thread.currentThread();
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                try{
                    if (filler == fill_thread) main_lay.addView(v);
                }catch (Exception ex){

                }
            }

        });
    }

    /**
     * Trims trailing dot-separated segments until PackageManager knows the name, so com.a.b.Main
     * falls back to com.a.b when only that is installed. A successful lookup, or a name with no
     * dot left, ends the loop by pushing g to the name's length.
     */
    public String getApp(String package_name) {
        PackageManager pm = getPackageManager();
        for(int g= 0; g < package_name.length()-package_name.replaceAll(".", "").length(); g++) {
            try{
                pm.getApplicationInfo(package_name, 0);
                g = package_name.length();
            } catch (Exception ex) {
                try{
                    int dotPlace = package_name.lastIndexOf(".");
                    package_name = package_name.substring(0, dotPlace);
                }catch (Exception ex2) {
                    g = package_name.length();
                }
            }
        }
        return package_name;
    }

    /**
     * Returns the app's launcher label, or an empty string when loading it throws.
     */
    public String getTitle(String package_name, int count) {
        String Title = "";
        try {
            Title = apps.get(count).loadLabel(getPackageManager()).toString();
        } catch (Exception ex) {
        }
        return Title;
    }

}
