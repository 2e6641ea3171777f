/*
 * Shows the animation packs as a list of rows in three sections, lets the user switch each owned
 * pack on or off, and sells locked packs through the Play Billing client. onCreate reads ownership
 * flags from the default shared preferences and waits for the first layout pass so the screen
 * width is known. FillList then builds the rows on a worker thread, and ADDVIEW hands each
 * finished view to the UI thread through mHandler. Tapping a row's switch image either starts a
 * purchase through BUYNOW, opens an external page, or flips a per-pack preference. Purchase
 * results come back to onPurchasesUpdated, which matches them against the SKU field that BUYNOW
 * set and calls CustomPurchased to save the flag and repaint the row.
 */
package com.RalraLio.BUDDY;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PurchasesUpdatedListener so the billing client built in initBilling reports purchase
 * results to onPurchasesUpdated, and ConsumeResponseListener, whose callback is empty.
 */
public class animation extends AppCompatActivity implements PurchasesUpdatedListener, ConsumeResponseListener {


    private SharedPreferences sp;
    /**
     * A separate editor on the same default preferences that sp reads. Every write is followed by
     * commit, so a saved flag is on disk before sp is read again.
     */
    private SharedPreferences.Editor spe;
    /**
     * The counts set the section bounds. Rows 0 to special-1 (0–5) form the first section. Rows
     * special to free+special-1 (6–10) sit under the R.string.free header and stay locked until
     * PURCHASED is true. Rows from free+special on (11–13) are sold one at a time. 6+5+3 equals
     * packs, 14, which must also match the lengths of images, packnames and details.
     */
    private int packs = 14;
    private int free = 5;
    private int special = 6;
    private int premium = 3;


    /**
     * Purchase state of each pack.
     */
    private boolean PURCHASED;
    /**
     * Each flag gates one row: PURCHASED_Super row 11, PURCHASED_Astro row 12, PURCHASED_Magic row
     * 13, PURCHASED_Spy row 3 and PURCHASED_Angel row 4, while PURCHASED covers rows 6–10
     * together. Each flag is mirrored to a preference of the same name.
     */
    private boolean PURCHASED_Super;
    private boolean PURCHASED_Astro;
    private boolean PURCHASED_Spy;
    private boolean PURCHASED_Angel;
    private boolean PURCHASED_Magic;

    /**
     * Row views created by FillList and indexed by pack position. A slot stays null until the
     * worker thread reaches it, and a skipped duplicate name leaves it null.
     */
    private LinearLayout[] lin_lay;
    /**
     * True until the list has been built once. The layout listener reads it and clears it.
     */
    private boolean FILLED = true;
    private LinearLayout main_lay;
    private ImageView[] im_arr;
    /**
     * Both hold each row's pack name. packnameAR is used to build the "BUDDY:- " preference key
     * that stores whether the pack is enabled.
     */
    private String[] string, packnameAR;
    /**
     * In-memory copy of each owned pack's enabled preference. The switch tap handler flips it and
     * writes it back.
     */
    private boolean[] checkd;
    /**
     * Switch images, whose drawable shows getit, buynow, enable or disable depending on ownership
     * and the enabled state.
     */
    private ImageView[] check;
    private TextView[] titles;
    /**
     * Icons in pack order. Index i must describe the same pack as packnames[i] and details[i],
     * because a row tap looks up all three with one id.
     */
    int[] images = new int[]{
            R.drawable.foodicon4,
            R.drawable.roadicon,
            R.drawable.catchicon,
            R.drawable.spyicon,
            R.drawable.angel_icon,
            R.drawable.basics_icon,
            R.drawable.exercise,
            R.drawable.monster,
            R.drawable.star_icon,
            R.drawable.cheer_icon,
            R.drawable.dance_icon,
            R.drawable.superpower,
            R.drawable.astroicon,
            R.drawable.magic_icon,
    };
    /**
     * Display names, also used as the suffix of each pack's enabled-state preference key. Renaming
     * a pack therefore loses its stored on/off state.
     */
    String[] packnames = new String[]{
            "Lollipop",
            "Road Work Pack",
            "Apple Drop",
            "Spy Pack",
            "Angel Pack",
            "Basics Pack",
            "Exercise Pack",
            "Monster Pack",
            "Balloon Catch",
            "Cheer Pack",
            "Dance Pack #1",
            "Super-Power Pack",
            "Astro Pack",
            "Magic Pack"
    };
    /**
     * Long descriptions shown in the details dialog when a row itself, rather than its switch, is
     * tapped.
     */
    String[] details = new String[]{
            "BUDDY loves a treat so heres one for you\n\n" +
                    "Give BUDDY a lollipop! Double click on BUDDY and select the food tab to feed. " +
                    "This is Free for everyone for helping us make it to 100 downloads!",
            "BUDDY is taking care of business, Everyday, Taking care of business Everyway!\n\n" +
                    "Here's a little something for everyone, the Road Worker Pack contains" +
                    " a set of 3 new animations.\n\nWhy? Well because we can... and we think these new animations are too cool to miss!",
            "Another Mini Game, Oh YEAH!!\n\n" +
                    "BUDDY eats a lot of apples, ever wonder where they come from?\n\n" +
                    "They simply fall from the sky like all apples...I assume.\n\n" +
                    "Try set a record by catching as many as you can.",
            "The Name's BUDDY... just BUDDY.\n\n" +
                    "To celebrate the release of our new Buddy app, let us present the Spy Pack.\n\n" +
                    "Join BUDDY and get you Inner Spy on. 'Scramble' lets you make and send secret messages to you friends and family.\n\n" +
                    "Press the 'GET IT' button to check it out!",
            "If your BUDDY is like a little angel, that sits on your phone rather than your sholder, here's an animation for you.\n\n" +
                    "Unlike the angels on your sholder BUDDY can't wisper in your ear, so to keep up to date with BUDDY and get this Animation.\n\n" +
                    "Press the 'GET IT' button and Like us on Facebook!",
            "BUDDY has been busy with some pretty adventurous excursions lately, so it's about time BUDDY got back to Basics.\n\n" +
                    "The Basics Pack contains 3 new Animations and is Free for everyone for " +
                    "helping us make it to 1500 downloads!",
            "Sometimes Buddy needs to blow off some excess energy, Watch as your BUDDY try to get fit.\n\n" +
                    "The Exercise Pack contains a set of 5 animations" +
                    " and is free to all users with the customizer upgrade!",
            "Something going bump in the Night?? it's....... BUDDY!\n\n" +
                    "The Monster Pack contains a set of 4 animations" +
                    " and is free to all users with the customizer upgrade!",
            "Mini Game, Oh YEAH!!\n\n" +
                    "Play BUDDY in Balloon Catch. It's simple tap on the balloon before BUDDY gets to it. \n\n" +
                    "First to Five Wins. \n\n" +
                    "This will test your reflexes, as although BUDDY is a blob, BUDDY got skills. \n\n" +
                    "Free to all users with the customizer upgrade!",
            "Give us a B..U..D..D..Y.. what's that spell.. BUDDY!\n\n" +
                    "If you see your BUDDY as more of a BUDD-INA check out the Cheer Pack.\n\n" +
                    "BUDDY puts on the Cheer Leader Uniform and shows off some moves.. well as best BUDDY can.\n\n" +
                    "Free to all users with the customizer upgrade!",
            "The much requested Dance Pack #1 is Here!\n\n" +
                    "Put on some Music and BUDDY will get out some headphones and rock along with you!\n\n" +
                    "The Dance Pack contains a set of 5 animations" +
                    " and is free to all users with the customizer upgrade!",
            "Is it a Bird? Is it a Plane?.. No thats still just BUDDY..\n\n" +
                    "The Super-Power Pack contains a set of 5 animations that allows your BUDDY " +
                    "to don a cape and take flight and demostrate other super powers!",
            "BUDDY moves to the final frontier, Space!\n\n" +
                    "The Astro Pack contains a set of 5 animations that allows your BUDDY " +
                    "to don a Space suit to Moonwalk and float around your phone in Zero-G!",
            "Do you believe in magic?\n\n" +
                    "Magicians and Magic tricks have been around for over 1000 years, " +
                    "but this may be the first time a virtual pet has ever try their hand at it.\n\n" +
                    "BUDDY pulls off some of the classic magic tricks in our most elaborate animation pack yet!"
    };
    /**
     * Built once in onCreate and refilled on every row tap, so only one details dialog is used for
     * all rows.
     */
    AlertDialog ad;
    String currentSKU = null;
    /**
     * UPDATED turns true on any switch tap. onKeyDown reads it to decide whether to offer the
     * restart dialog.
     */
    boolean UPDATED = false, D = false;
    /**
     * UPDATE and UPDATE2 record that the Spy or Angel page was opened, so onResume can repaint
     * switch 3 or 4 after the user returns.
     */
    private boolean UPDATE;
    private boolean UPDATE2;

    /**
     * Null before initBilling and after onDestroy. BUYNOW checks for null before using it.
     */
    private BillingClient billingClient;

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Keys other than back go to the framework. On back, if a switch was tapped (UPDATED) and
     * overlay permission is granted, a dialog asks whether to apply the changes. Yes starts
     * ResetActivity but keeps this screen open, and No finishes. Otherwise back simply finishes.
     * Returning true stops the framework from handling back as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && UPDATED && Settings.canDrawOverlays(this)) {
            AlertDialog test = new AlertDialog.Builder(this)
                    .setTitle(R.string.changes)
                    .setMessage(R.string.changesfull)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent().setClass(animation.this, ResetActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                            // Clearing the flag means the next back press finishes directly
                            // instead of asking again.
                            UPDATED = false;
                        }

                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }

                    }).show();
        } else {
            finish();
        }
        return true;
    }

    /**
     * Created during field initialization, which runs on the main thread when the activity is
     * instantiated. The no-argument constructor therefore binds it to the main looper, and posted
     * Runnables run on the UI thread.
     */
    final Handler mHandler = new Handler();

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ActionBar action = getSupportActionBar();
        action.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.animation);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        spe = PreferenceManager.getDefaultSharedPreferences(this).edit();
        PURCHASED = sp.getBoolean("PURCHASED", false);
        PURCHASED_Super = sp.getBoolean("PURCHASED_Super", false);
        PURCHASED_Astro = sp.getBoolean("PURCHASED_Astro", false);
        // The Spy pack is treated as owned on every start. The preference is written only while it
        // is still false, so after the first launch the stored value agrees with the field.
        PURCHASED_Spy = true;
        if (!sp.getBoolean("PURCHASED_Spy", false)) {
            spe.putBoolean("PURCHASED_Spy", true);
            spe.commit();
        }
        PURCHASED_Angel = sp.getBoolean("PURCHASED_Angel", false);
        PURCHASED_Magic = sp.getBoolean("PURCHASED_Magic", false);

        // Created empty here. The row click handler fills in title, icon and text before each
        // show.
        ad = new AlertDialog.Builder(this).create();


        main_lay = (LinearLayout) findViewById(R.id.lister);

        // The listener is never removed and fires on every layout pass, including passes caused by
        // rows being added. FILLED makes only the first pass build the list.
        main_lay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // fill the list once, after the first layout pass so the width is known
                if (FILLED) {
                    // Cleared before FillList runs, so a layout pass triggered while rows are
                    // being added cannot start a second fill.
                    FILLED = false;
                    FillList();
                }
            }
        });

        // Billing is connected after the listener is registered, so the list may appear before or
        // after the connection completes.
        initBilling();
    }

    /**
     * Builds the rows on a new thread. For each of the packs positions it inflates a row, sets the
     * icon, title and switch image, wires both click handlers and passes the view to ADDVIEW.
     * Section headers from list_adapter2 are inserted before positions 0, special and
     * free+special. Views are attached to main_lay only on the UI thread.
     */
    public void FillList() {
        try {
            new Thread(new Runnable() {
                // A field initializer of the anonymous Runnable, so the width is read on the
                // calling UI thread when the Runnable is built, after the first layout pass and
                // before the worker thread starts.
                int window_Width = findViewById(R.id.LINEAR).getWidth();

                public void run() {
                    Intent main2 = new Intent(Intent.ACTION_MAIN, null);
                    main2.addCategory(Intent.CATEGORY_LAUNCHER);
                    // Accumulates every name added so far. A pack whose name is already contained
                    // in it, even as a substring, is skipped and gets no row.
                    String names2 = "";

                    // Every array is sized by packs and reallocated on each call. The click
                    // handlers, onResume and CustomPurchased all index these arrays by pack
                    // position.
                    lin_lay = new LinearLayout[packs];
                    im_arr = new ImageView[packs];
                    string = new String[packs];
                    titles = new TextView[packs];
                    check = new ImageView[packs];
                    packnameAR = new String[packs];
                    checkd = new boolean[packs];
                    for (int i = 0; i < packs; i++) {
                        // An exception while building one row is swallowed. That row may then be
                        // missing or only partly set up, while later rows are still built.
                        try {
                            String packname = packnames[i];
                            packnameAR[i] = packname;
                            // Header for the first section, posted before row 0.
                            if (i == 0) {
                                LinearLayout test;
                                test = (LinearLayout) getLayoutInflater()
                                        .inflate(R.layout.list_adapter2, null);
                                TextView title = (TextView) test
                                        .findViewById(R.id.title);
                                title.setText(R.string.special);
                                title.setId(i);
                                title
                                        .setVerticalFadingEdgeEnabled(true);
                                title
                                        .setLines(1);

                                // -1 as an ARGB int is opaque white. The same value is used for
                                // every header and row title.
                                title.setTextColor(-1);

                                ADDVIEW(test);
                            }
                            // Premium header, posted before row 11 (free+special). At most one of
                            // the three header tests matches a position, so each header is posted
                            // just before its first row.
                            if (i == free + special) {
                                LinearLayout test;
                                test = (LinearLayout) getLayoutInflater()
                                        .inflate(R.layout.list_adapter2, null);
                                TextView title = (TextView) test
                                        .findViewById(R.id.title);
                                title.setText(R.string.premium);
                                title.setId(i);
                                title
                                        .setVerticalFadingEdgeEnabled(true);
                                title
                                        .setLines(1);

                                title.setTextColor(-1);

                                ADDVIEW(test);
                            }
                            // Header with the R.string.free label, posted before row 6 (special).
                            if (i == special) {
                                LinearLayout test;
                                test = (LinearLayout) getLayoutInflater()
                                        .inflate(R.layout.list_adapter2, null);
                                TextView title = (TextView) test
                                        .findViewById(R.id.title);
                                title.setText(R.string.free);
                                title.setId(i);
                                title
                                        .setVerticalFadingEdgeEnabled(true);
                                title
                                        .setLines(1);

                                title.setTextColor(-1);

                                ADDVIEW(test);
                            }
                            if (!names2
                                    .contains(packname)) {
                                lin_lay[i] = (LinearLayout) getLayoutInflater()
                                        .inflate(R.layout.list_adapter, null);


                                names2 += packname;
                                string[i] = packname;


                                im_arr[i] = (ImageView) lin_lay[i]
                                        .findViewById(R.id.icon);
                                // The icon is a square whose side is one fifth of the LINEAR
                                // container width. For example, a width of 1080 gives 216 by 216.
                                im_arr[i]
                                        .setImageDrawable(getIcon(images[i], window_Width));
                                // Image, title and switch all get the pack position as their id.
                                // Only the row layout gets the offset id.
                                im_arr[i]
                                        .setId(i);

                                titles[i] = (TextView) lin_lay[i]
                                        .findViewById(R.id.title);
                                titles[i].setText(packname);

                                titles[i]
                                        .setId(i);
                                titles[i]
                                        .setVerticalFadingEdgeEnabled(true);
                                titles[i]
                                        .setLines(1);
                                titles[i]
                                        .setTextColor(-1);

                                check[i] = (ImageView) lin_lay[i]
                                        .findViewById(R.id.switchs);


                                // The first matching branch picks the switch image. Example: i=7
                                // while PURCHASED is false gives getit. i=12 with PURCHASED_Astro
                                // false gives buynow. i=7 after the upgrade falls through to the
                                // enable/disable choice. The switch click handler tests the same
                                // index ranges, so the two must be changed together.
                                if (!PURCHASED && i < free + special && i > special - 1) {
                                    check[i]
                                            .setImageResource(R.drawable.getit);
                                } else if (i == free + special && !PURCHASED_Super) {
                                    check[i]
                                            .setImageResource(R.drawable.buynow);
                                } else if (i == free + special + 1 && !PURCHASED_Astro) {
                                    check[i]
                                            .setImageResource(R.drawable.buynow);
                                } else if (i == free + special + 2 && !PURCHASED_Magic) {
                                    check[i]
                                            .setImageResource(R.drawable.buynow);
                                } else if (i == 3 && !PURCHASED_Spy) {
                                    check[i]
                                            .setImageResource(R.drawable.getit);
                                } else if (i == 4 && !PURCHASED_Angel) {
                                    check[i]
                                            .setImageResource(R.drawable.getit);
                                } else {
                                    // An owned pack is shown as disabled unless its "BUDDY:- " +
                                    // name preference is true.
                                    if (sp.getBoolean("BUDDY:- " + packnameAR[i], false)) {
                                        checkd[i] = true;
                                        check[i]
                                                .setImageResource(R.drawable.enable);
                                    } else {
                                        checkd[i] = false;
                                        check[i]
                                                .setImageResource(R.drawable.disable);
                                    }
                                }
                                // row ids are offset by 100 so they differ from the switch ids
                                lin_lay[i].setId(i + 100);

                                lin_lay[i].setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // Removing the offset gives the pack position. For
                                        // example, row id 107 gives 7, which shows the Exercise
                                        // Pack name, icon and details.
                                        int id = v.getId() - 100;
                                        ad.setTitle(packnames[id]);
                                        ad.setIcon(images[id]);
                                        ad.setMessage(details[id]);
                                        ad.setCancelable(true);
                                        ad.show();


                                    }

                                });
                                // The switch id equals the pack position, which the handler uses
                                // to index checkd, check and packnameAR.
                                check[i].setId(i);
                                check[i]
                                        .setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {

                                                // Set for every switch tap, including one that
                                                // starts a purchase, so the back key will offer to
                                                // apply changes.
                                                UPDATED = true;
                                                // After the upgrade, the first tap on switch 10
                                                // (free+special-1) shows a one-time suggestion
                                                // prompt. RATING is saved before the dialog is
                                                // shown, and CustomPurchased checks the same flag,
                                                // so only one of the two prompts ever appears.
                                                if (v.getId() == free + special - 1 && PURCHASED && !sp.getBoolean("RATING", false)) {
                                                    spe.putBoolean("RATING", true);
                                                    spe.commit();
                                                    AlertDialog x = new AlertDialog.Builder(animation.this)
                                                            .setTitle("Have your say!")
                                                            .setMessage("Thanks for downloading BUDDY!\n\n" +
                                                                    "We would love to hear what you want to see BUDDY get up to next!\n\n" +
                                                                    "Whether it's new Animations or something all together new let us know. " +
                                                                    "Our favorite ideas will be put into production.\n\n" +
                                                                    "Would you like to suggest an idea now?")
                                                            .setPositiveButton("Yes Sure", new DialogInterface.OnClickListener() {

                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                    intent.setData(Uri.parse("market://details?id=com.example.buddy"));
                                                                    startActivity(intent);
                                                                    dialog.dismiss();
                                                                }

                                                            })
                                                            .setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {

                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();

                                                                }

                                                            }).show();
                                                }
                                                // The branch order mirrors the label choice above.
                                                // Locked rows 6–10 go to the customizer flow
                                                // (BUYNOW(0)), and rows 11, 12 and 13 start billing
                                                // for their product (1, 2, 3). Rows 3 and 4 open
                                                // external pages, and every other case toggles the
                                                // pack.
                                                if (!PURCHASED && v.getId() < free + special && !(v.getId() < special)) {
                                                    BUYNOW(0);
                                                } else if (!PURCHASED_Super && v.getId() == free + special) {
                                                    BUYNOW(1);
                                                } else if (!PURCHASED_Astro && v.getId() == free + special + 1) {
                                                    BUYNOW(2);
                                                } else if (!PURCHASED_Magic && v.getId() == free + special + 2) {
                                                    BUYNOW(3);
                                                } else if (!PURCHASED_Spy && v.getId() == 3) {
                                                    // Opening the store page counts as getting the pack.
                                                    // The flag is saved at once, and UPDATE makes
                                                    // onResume repaint switch 3.
                                                    Intent webIntent = new Intent(Intent.ACTION_VIEW);
                                                    webIntent.setData(Uri.parse("market://details?id=com.example.buddyv2"));
                                                    startActivity(webIntent);
                                                    spe.putBoolean("PURCHASED_Spy", true);
                                                    spe.commit();
                                                    PURCHASED_Spy = true;
                                                    UPDATE = true;
                                                } else if (!PURCHASED_Angel && v.getId() == 4) {
                                                    // The same pattern for the Angel pack. The flag is
                                                    // saved as soon as the page opens, and UPDATE2
                                                    // repaints switch 4 when this screen resumes.
                                                    Intent webIntent = new Intent(Intent.ACTION_VIEW);
                                                    webIntent.setData(Uri.parse("http://www.facebook.com/ExampleStudio"));
                                                    startActivity(webIntent);
                                                    spe.putBoolean("PURCHASED_Angel", true);
                                                    spe.commit();
                                                    PURCHASED_Angel = true;
                                                    UPDATE2 = true;
                                                } else {
                                                    // Flip the state in memory, save it under the pack's
                                                    // name key, then swap the image. Example: tapping an
                                                    // enabled pack sets checkd false, writes false and
                                                    // shows the disable image.
                                                    checkd[v.getId()] = !checkd[v.getId()];
                                                    spe.putBoolean("BUDDY:- " + packnameAR[v.getId()], checkd[v.getId()]);
                                                    spe.commit();
                                                    if (checkd[v.getId()]) {
                                                        check[v.getId()]
                                                                .setImageResource(R.drawable.enable);
                                                    } else {
                                                        check[v.getId()]
                                                                .setImageResource(R.drawable.disable);
                                                    }
                                                }


                                            }

                                        });
                                // Queued after any header posted for this position, so the row
                                // lands below its header.
                                ADDVIEW(lin_lay[i]);
                            }
                        } catch (Exception e) {
                        }
                    }


                }
            }, "Fill Animation List").start();
        } catch (Exception e) {
        }

    }
    /**
     * Decodes the resource and scales it to a square of width/5 with filtering. If decoding or
     * scaling throws, the trace is printed and null is returned, which leaves the row's icon
     * empty.
     */
    public Drawable getIcon(int resource, int width) {
        BitmapDrawable icon = null;
        try {
            icon = new BitmapDrawable(Bitmap.createScaledBitmap
                    (BitmapFactory.decodeResource(getBaseContext()
                            .getResources(), resource), width / 5, width / 5, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * After returning from the Spy or Angel page, switch 3 or 4 is set to the disable image in
     * place of the getit label it had. This relies on FillList having filled check.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UPDATE) {
            check[3].setImageResource(R.drawable.disable);
        }
        if (UPDATE2) {
            check[4].setImageResource(R.drawable.disable);
        }

    }

    /**
     * Posting to mHandler means main_lay is changed only on the UI thread. The queue runs posts in
     * order, so headers and rows appear in the order FillList produced them. Any exception from
     * addView is dropped.
     */
    private void ADDVIEW(final View test) {
        // Post a Runnable object to the Handler
        final View v = test;
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    main_lay.addView(v);
                } catch (Exception e) {

                }
            }
        });
    }

    // In App Billing
    private static final String BUYNOW = "purchase_custom";
    /**
     * Product ids for the three single-pack purchases. CustomPurchased compares its argument with
     * these and with the upgrade id BUYNOW to decide which flag to set.
     */
    private static final String BUYNOW_SuperPower = "purchase_superpower";
    private static final String BUYNOW_ASTRO = "purchase_astro";
    private static final String BUYNOW_MAGIC = "purchase_magic";

    static String TAG = "BILLING";

    /**
     * The product of the purchase in progress. BUYNOW sets it before launching the flow, and
     * onPurchasesUpdated reads it to match the returned purchase and to choose what
     * CustomPurchased unlocks.
     */
    String SKU;

    private static final int RC_REQUEST = (int) Math.sqrt(1152261.0);

    /**
     * Ends the billing connection and nulls the client, so a later BUYNOW shows the
     * billing-unavailable toast instead of using a closed client.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }


    /**
     * Creates the client with this activity as purchase listener and pending purchases enabled,
     * then connects. When setup finishes it queries details for whatever SKU holds at that moment
     * and ignores the response. Each purchase queries its own details in BUYNOW. On disconnect
     * nothing reconnects, and billingClient stays non-null.
     */
    public void initBilling() {
        //Step 1: Setup billing and initialise the Billing Client


        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        //Step 2: call the startConnection method of the Billingclient and override the methods
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                String sku = SKU;
                List<String> skuList = new ArrayList<>();
                skuList.add(sku);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                billingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult,
                                                             List<SkuDetails> skuDetailsList) {
                            }
                        });

            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }


    /**
     * Purchases are acknowledged in onPurchasesUpdated rather than consumed, so this callback has
     * nothing to do.
     */
    @Override
    public void onConsumeResponse(BillingResult result, String purchaseToken) {

    }

    /**
     * The result is handled on the UI thread because it shows toasts and repaints switches. Every
     * product unlocked here is the one named by the SKU field, not one read from the result.
     */
    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> list) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any code other than OK or ITEM_ALREADY_OWNED, including a user cancel, ends with
                // the failure toast.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK && billingResult.getResponseCode() != BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    Toast.makeText(animation.this, "Purchase has failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An already-owned product is unlocked at once, without acknowledging anything.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    Toast.makeText(animation.this, "Thank you for purchasing this upgrade. Now try it out!", Toast.LENGTH_SHORT).show();
                    CustomPurchased(SKU);
                } else {
                    // Only the first purchase in the list is examined. It is unlocked only if its
                    // first product id equals SKU and its state is PURCHASED, so a PENDING
                    // purchase stays locked with no message.
                    List<Purchase> purchaseList = list;
                    //extract your order
                    Purchase purchases = purchaseList.get(0);

                    //check if the Purchase has a SKU that matches the SKU we used for our in-app.
                    if (purchases.getSkus().get(0).equals(SKU)
                            && purchases.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        //Doing the Acknowledge Purchase
                        AcknowledgePurchaseParams ack = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchases.getPurchaseToken()).build();
                        // The pack is unlocked only after the acknowledgement succeeds. A failed
                        // acknowledgement returns silently and leaves the pack locked.
                        billingClient.acknowledgePurchase(ack, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                    return;
                                }
                                // Posted back to the UI thread before touching views and showing
                                // the toast.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(animation.this, "Thank you for purchasing this upgrade. Now try it out!", Toast.LENGTH_SHORT).show();
                                        CustomPurchased(SKU);
                                    }
                                });
                            }
                        });
                    }
                }


            }
        });
    }

    /**
     * Maps a product id to its flag, sets the field, commits the preference and repaints the
     * affected switches to disable, so the next tap toggles instead of buying. The upgrade id
     * repaints rows 6–10 and may show a one-time rating prompt. An unmatched id changes nothing.
     * The parameter hides the SKU field inside this method.
     */
    public void CustomPurchased(String SKU) {
        if (SKU.equals(BUYNOW)) {
            PURCHASED = true;
            spe.putBoolean("PURCHASED", true);
            spe.commit();
            if (PURCHASED) {
                // special+i for i from 0 to free-1 covers rows 6 to 10, exactly the rows gated by
                // PURCHASED.
                for (int i = 0; i < free; i++)
                    check[special + i]
                            .setImageResource(R.drawable.disable);
                // Shares the RATING flag with the switch-10 prompt. Whichever prompt sets it first
                // stops the other from appearing.
                if (!sp.getBoolean("RATING", false)) {
                    spe.putBoolean("RATING", true);
                    spe.commit();
                    AlertDialog x = new AlertDialog.Builder(animation.this)
                            .setTitle("Thanks!")
                            .setMessage("Thanks for getting the Customiser Upgrade!\n\n" +
                                    "We would love to hear what you want to see BUDDY get up to next!\n\n" +
                                    "Whether it's new Animations or something all together new let us know. " +
                                    "Our favorite ideas will be put into production.\n\n" +
                                    "Would you like to post a comment/rating now?")
                            .setPositiveButton("Yes Sure", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("market://details?id=com.example.buddy"));
                                    startActivity(intent);
                                    dialog.dismiss();
                                }

                            })
                            .setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }

                            }).show();
                }
            }
        } else if (SKU.equals(BUYNOW_SuperPower)) {
            // Super-Power pack, repainted at row 11 (free+special).
            PURCHASED_Super = true;
            spe.putBoolean("PURCHASED_Super", true);
            spe.commit();
            if (PURCHASED_Super) {
                check[free + special]
                        .setImageResource(R.drawable.disable);
            }
        } else if (SKU.equals(BUYNOW_ASTRO)) {
            // Astro pack, row 12.
            PURCHASED_Astro = true;
            spe.putBoolean("PURCHASED_Astro", true);
            spe.commit();
            if (PURCHASED_Astro) {
                check[free + special + 1]
                        .setImageResource(R.drawable.disable);
            }
        } else if (SKU.equals(BUYNOW_MAGIC)) {
            // Magic pack, row 13.
            PURCHASED_Magic = true;
            spe.putBoolean("PURCHASED_Magic", true);
            spe.commit();
            if (PURCHASED_Magic) {
                check[free + special + 2]
                        .setImageResource(R.drawable.disable);
            }
        }
    }

    /**
     * D picks the product. 0 is the customizer upgrade, which is handled by the custom activity.
     * 1, 2 and 3 start billing for Super-Power, Astro and Magic. Any other non-zero value shows
     * the unavailable toast when billingClient is null and otherwise does nothing.
     */
    public void BUYNOW(int D) {
        if (D == 0) {
            if (PURCHASED) {
                Toast.makeText(this, "Already Purchased", Toast.LENGTH_SHORT).show();
            } else {
                // Opens the upgrade screen and finishes this one, so the list is rebuilt from
                // preferences when this screen is opened again.
                Intent intent = new Intent().setClass(this, custom.class);
                startActivity(intent);
                finish();
            }
        } else {
            // The client is null only after onDestroy. Failed or unfinished connections leave it
            // non-null.
            if (billingClient == null) {
                Toast.makeText(this, "Sorry, In App Billing is not compatible with this device.", Toast.LENGTH_SHORT).show();
            } else {
                if (D == 1) {
                    // currentSKU is recorded even when the product is already owned.
                    currentSKU = BUYNOW_SuperPower;
                    if (PURCHASED_Super) {
                        Toast.makeText(this, "Already Purchased", Toast.LENGTH_SHORT).show();
                    } else {
                        // Must be set before the flow launches, because onPurchasesUpdated matches
                        // the returned purchase against this field.
                        SKU = BUYNOW_SuperPower;
                        {//Processing to buy the product
                            String sku = BUYNOW_SuperPower;
                            List<String> skuList = new ArrayList<>();
                            skuList.add(sku);
                            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                            // The query is asynchronous, and the flow is launched from its
                            // callback. A null or empty details list drops the attempt without any
                            // message.
                            billingClient.querySkuDetailsAsync(params.build(),
                                    new SkuDetailsResponseListener() {

                                        @Override
                                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                                            // the list holds the single product queried above
                                            if (list == null || list.isEmpty()) {
                                                return;
                                            }
                                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                    .setSkuDetails(list.get(0)).build();
                                            // The launch result is not checked here. The outcome
                                            // arrives in onPurchasesUpdated.
                                            billingClient.launchBillingFlow(animation.this, billingFlowParams);
                                        }
                                    });
                        }
                    }
                } else if (D == 2) {
                    // The same flow as D == 1, for the Astro pack shown at row 12.
                    currentSKU = BUYNOW_ASTRO;
                    if (PURCHASED_Astro) {
                        Toast.makeText(this, "Already Purchased", Toast.LENGTH_SHORT).show();
                    } else {
                        SKU = BUYNOW_ASTRO;
                        {//Processing to buy the product
                            String sku = BUYNOW_ASTRO;
                            List<String> skuList = new ArrayList<>();
                            skuList.add(sku);
                            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                            billingClient.querySkuDetailsAsync(params.build(),
                                    new SkuDetailsResponseListener() {

                                        @Override
                                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                                            // the list holds the single product queried above
                                            if (list == null || list.isEmpty()) {
                                                return;
                                            }
                                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                    .setSkuDetails(list.get(0)).build();
                                            billingClient.launchBillingFlow(animation.this, billingFlowParams);
                                        }
                                    });
                        }
                    }
                } else if (D == 3) {
                    // The same flow as D == 1, for the Magic pack shown at row 13.
                    currentSKU = BUYNOW_MAGIC;
                    if (PURCHASED_Magic) {
                        Toast.makeText(this, "Already Purchased", Toast.LENGTH_SHORT).show();
                    } else {
                        SKU = BUYNOW_MAGIC;
                        {//Processing to buy the product
                            String sku = BUYNOW_MAGIC;
                            List<String> skuList = new ArrayList<>();
                            skuList.add(sku);
                            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                            billingClient.querySkuDetailsAsync(params.build(),
                                    new SkuDetailsResponseListener() {

                                        @Override
                                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                                            // the list holds the single product queried above
                                            if (list == null || list.isEmpty()) {
                                                return;
                                            }
                                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                    .setSkuDetails(list.get(0)).build();
                                            billingClient.launchBillingFlow(animation.this, billingFlowParams);
                                        }
                                    });
                        }
                    }
                }
            }
        }
    }
}
