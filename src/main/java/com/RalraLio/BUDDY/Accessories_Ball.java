/*
 * An activity that lets the user browse ball styles and colours, preview each one tinted over a
 * base image, and equip one by saving it to the default shared preferences. Left and Right move a
 * (style, color) cursor through the Style_Color_Name grid, and each move redraws the preview and
 * the action button. The Access table decides whether a cell is free, unlocked by the stored
 * custom-purchase flag, or bought per item through Google Play Billing. Equipping sets UPDATED,
 * and pressing Back afterwards may offer to start ResetActivity.
 */
package com.RalraLio.BUDDY;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
 * Registered as the BillingClient's purchase listener in initBilling, so onPurchasesUpdated
 * receives the purchase results started from this screen.
 */
@SuppressLint("DefaultLocale")
public class Accessories_Ball extends AppCompatActivity implements PurchasesUpdatedListener, ConsumeResponseListener {

    //region VARS
    SharedPreferences sp;
    /**
     * One editor is kept for the activity's life; CommitChanges calls commit after each put, so
     * each value is written synchronously.
     */
    SharedPreferences.Editor spe;

    static String TAG = "BILLING";

    private BillingClient billingClient;

    /**
     * Product id last chosen in Buy_new_item; onPurchasesUpdated compares the first purchase's
     * first SKU to it before acknowledging.
     */
    String SKU;

    /**
     * Read from the "PURCHASED" preference; it unlocks every cell whose Access code is 1.
     */
    boolean Purchased_Custom;

    ImageView userButton;
    ImageView Style_View;
    TextView Style_Name_View;
    ImageView Style_View_Base;
    ImageView Style_View_Top;
    Bitmap style_color;  // The images to display
    Bitmap style_blank;

    /**
     * Cursor of the cell currently shown, seeded from the saved selection in onCreate and moved by
     * Left and Right.
     */
    int Style_Count = 0;
    int Color_Count = 0;

    /**
     * Cell currently equipped; updateButton and onButtonPress compare it to the cursor to show the
     * selected button and to refuse re-equipping.
     */
    int SetStyle = 0;
    int SetColor = 0;

    /**
     * Product id per cell, indexed [style][color] like Access; Buy_new_item reads it only for
     * cells whose Access code is neither 0 nor 1.
     */
    private static final String[][] BUYNOW = new String[][]
            {{"",
                    "",
                    "",
                    "",},};

    /**
     * Left wraps using Style.length while Right wraps using Style_Name.length, so the two arrays
     * must keep the same length.
     */
    int [] Style = new int[] {0};
    /**
     * Drawable per style, drawn into Style_View and tinted by Color_id.
     */
    int [] Style_id = new int[] {R.drawable.ball_front};

    String [] Style_Name = new String [] {"Standard"};
    /**
     * Each row lists one style's colours and its length sets how many colours that style has;
     * Color_id, Access, Purchased_Additional and BUYNOW must have the same shape or indexing
     * throws.
     */
    String [][] Style_Color_Name = new String [][] {
            {"White",
                    "Green",
                    "Red",
                    "Blue",},};

    //Access Codes
    //0 = standard(or previously purchased)
    //1 = custom(have they purchased the custom yet?)
    //2 = buy now per item(have they purchased the item yet?)

    int [][] Color_id = new int [][] {
            {Color.WHITE,
                    Color.GREEN, //G
                    Color.RED, //R
                    Color.rgb(51, 181, 229),},};//B

    /**
     * Any code other than 0 or 1 is handled as a per-item purchase by updateButton and
     * onButtonPress.
     */
    int[][] Access = new int[][] {
            {0, 0, 0, 0},
    };

    /**
     * Filled by loadPurchases only for cells with Access code 2; every other cell stays false.
     */
    boolean[][] Purchased_Additional = new boolean[][] {
            {false, false, false, false},
    };

    /**
     * Set by CommitChanges and cleared when the restart is accepted; it decides whether Back asks
     * before leaving.
     */
    boolean UPDATED = false;

    //endregion

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @SuppressLint("NewApi")
    public boolean onKeyDown(int keyCode, KeyEvent event) { //Hook key press
        // Keys other than Back get the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // The restart prompt appears only if a change was committed and overlay permission is
        // granted; otherwise Back simply finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && UPDATED && Settings.canDrawOverlays(this)) {
            new AlertDialog.Builder(Accessories_Ball.this)
                    .setTitle(R.string.changes)
                    .setMessage(R.string.changesfull)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Yes starts ResetActivity but does not finish this activity; No
                            // finishes without restarting.
                            Intent ResetActivity = new Intent().setClass(Accessories_Ball.this, ResetActivity.class); //start new intent
                            startActivity(ResetActivity);
                            dialog.dismiss();
                            UPDATED = false;
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            Accessories_Ball.this.finish();
                        }
                    })
                    .show();
        } else {
            finish();
        }
        // Returning true consumes Back, so the default handler does not also close the activity;
        // closing happens only in the branches above.
        return true; // return true if u dont want to back at all

    }

    public void onCreate(Bundle savedInstanceState) { // When the activity is created
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this screen is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.accessories_ball);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        spe = PreferenceManager.getDefaultSharedPreferences(this).edit();

        // Builds the billing client first; its connection completes asynchronously, so purchases
        // can only be started once setup has finished.
        initBilling();

        // Restores the equipped cell from the same keys that CommitChanges writes; the stored
        // colour value itself is not needed here.
        Style_Count = sp.getInt("BUDDY:- Ball Detail", 0);
        Color_Count = sp.getInt("BUDDY:- Ball Color ID", 0);

        SetStyle = Style_Count;
        SetColor = Color_Count;

        // Per-cell purchase flags must be loaded before updateButton runs, because it reads
        // Purchased_Additional.
        Purchased_Custom = sp.getBoolean("PURCHASED", false);

        userButton = (ImageView) findViewById(R.id.userButton); //Initialize the pick button
        Style_View = (ImageView) findViewById(R.id.style); //Initialize the style's image view
        Style_Name_View = (TextView) findViewById(R.id.style_text); //Initialize the style name's text view
        Style_View_Base = (ImageView) findViewById(R.id.back_sytle); //Initialize the style's image view
        Style_View_Top = (ImageView) findViewById(R.id.top_sytle); //Initialize the style's image view

        //Check purchases
        loadPurchases();

        updateStyle(Style_Count, Color_Count);
        updateButton(Style_Count, Color_Count);

        // The base tint is each saved channel scaled by brightness with integer division, e.g. Red
        // 200 and Brightness 128 give 200*128/255 = 100; with no saved values every default is
        // 255, giving opaque white.
        int Trans = sp.getInt("TRANS", 255);
        int Red = sp.getInt("RED", 255);
        int Green = sp.getInt("GREEN", 255);
        int Blue = sp.getInt("BLUE", 255);
        int Brightness = sp.getInt("BRIGHTNESS", 255); // Get the RGBA values for the partition
        updateColor(Trans, Color.rgb((Red * Brightness) / 255, (Green * Brightness) / 255, (Blue * Brightness) / 255));
    }

    /**
     * Keys have the form "Ball<style>_<color>", e.g. "Ball0_3" for style 0, colour 3; a missing
     * key counts as not purchased.
     */
    private void loadPurchases() {
        for (int x = 0; x < Style_Name.length; x++) {
            for (int y = 0; y < Style_Color_Name[x].length; y++) {
                if (Access[x][y] == 2) {
                    Purchased_Additional[x][y] = sp.getBoolean("Ball" + x + "_" + y, false);
                }
            }
        }
    }

    /**
     * Steps back one colour, and from colour 0 moves to the last colour of the previous style,
     * wrapping from style 0 to the last style. With one four-colour style: (0,0) gives colour -1,
     * style -1 wraps to 0, colour becomes 3.
     */
    public void Left(View view) { //When the left button is pressed -------------------------------
        Color_Count--;
        if (Color_Count < 0) {
            Style_Count--;
            if (Style_Count < 0) {
                Style_Count = Style.length - 1;
            }
            Color_Count = Style_Color_Name[Style_Count].length - 1;
        }
        updateStyle(Style_Count, Color_Count);

        updateButton(Style_Count, Color_Count);
    }

    /**
     * Steps forward one colour, and past the last colour moves to colour 0 of the next style,
     * wrapping to style 0. With one four-colour style: (0,3) gives colour 4 > 3, style 1 > 0 wraps
     * to 0, colour 0.
     */
    public void Right(View view) { //When the right button is pressed -------------------------------

        Color_Count++;
        if (Color_Count > Style_Color_Name[Style_Count].length - 1) {
            Style_Count++;
            if (Style_Count > Style_Name.length - 1) {
                Style_Count = 0;
            }
            Color_Count = 0;
        }
        updateStyle(Style_Count, Color_Count);

        updateButton(Style_Count, Color_Count);
    }

    @SuppressLint("ResourceType")
    private void updateButton(int style, int color) {
        if ((SetStyle == style) && (SetColor == color)) {
            userButton.setImageResource(R.drawable.selected_button);
        } else if (Access[style][color] == 0) {
            userButton.setImageResource(R.drawable.equip_button);
        } else if (Access[style][color] == 1) {
            if (Purchased_Custom) {
                userButton.setImageResource(R.drawable.equip_button);
            } else {
                userButton.setImageResource(R.drawable.get_it_button);
            }
        } else {
            if (Purchased_Additional[style][color]) {
                userButton.setImageResource(R.drawable.equip_button);
            } else {
                userButton.setImageResource(R.drawable.buynow_button);
            }
        }
    }

    /**
     * The label is built as "<colour> <style>", e.g. "Red Standard"; the LightingColorFilter
     * multiplies each drawable channel by the colour's channel, so White leaves the image
     * unchanged.
     */
    private void updateStyle(int style, int color) {
        Style_Name_View.setText(Style_Color_Name[style][color] + " " + Style_Name[style]);
        Style_View.setImageResource(Style_id[style]);
        LightingColorFilter filterTop = new LightingColorFilter(Color_id[style][color], 1);
        Style_View.setColorFilter(filterTop);
    }

    /**
     * Alpha arrives on a 0-255 scale and View alpha takes 0-1, so 255 becomes 1.0 and 128 about
     * 0.50.
     */
    private void updateColor(float alpha, int color) {
        LightingColorFilter filterTop = new LightingColorFilter(color, 1);
        Style_View_Base.setAlpha(alpha / 255);
        Style_View_Base.setColorFilter(filterTop);
    }

    /**
     * SetStyle and SetColor come from the cursor while the saved values come from the arguments;
     * every caller passes the cursor, so both match. "Ball Color" stores the colour value, and the
     * other two keys are read back in onCreate.
     */
    private void CommitChanges(int style, int color) {
        SetStyle = Style_Count;
        SetColor = Color_Count;
        spe.putInt("BUDDY:- Ball Detail", style);
        spe.commit();
        spe.putInt("BUDDY:- Ball Color", Color_id[style][color]);
        spe.commit();
        spe.putInt("BUDDY:- Ball Color ID", color);
        spe.commit();
        UPDATED = true;
    }

    public void onButtonPress(View view) {
        // Pressing on the already equipped cell only shows a toast.
        if (!((SetStyle == Style_Count) && (SetColor == Color_Count))) {
            if (Access[Style_Count][Color_Count] == 0) {
                // Standard, free style
                CommitChanges(Style_Count, Color_Count);
            } else if (Access[Style_Count][Color_Count] == 1) {
                // Low-end custom version
                if (Purchased_Custom) {
                    CommitChanges(Style_Count, Color_Count);
                } else {
                    // An unpaid custom cell sends the user to the custom screen and closes this
                    // one, so nothing is committed.
                    Intent brightness = new Intent().setClass(Accessories_Ball.this, custom.class);
                    startActivity(brightness);
                    finish();
                }
            } else {
                //Per-item purchased
                if (Purchased_Additional[Style_Count][Color_Count]) {
                    CommitChanges(Style_Count, Color_Count);
                } else {
                    Buy_new_item(Style_Count, Color_Count);
                }
            }
        } else {
            Toast.makeText(Accessories_Ball.this, R.string.already_in_use, Toast.LENGTH_SHORT).show();
        }
        // Refreshes the button so a just-equipped cell shows as selected.
        updateButton(Style_Count, Color_Count);
    }

    @Override
    public void onDestroy() {
        // Ends the billing connection and nulls the client, so a later Buy_new_item shows the
        // unsupported toast instead of calling it.
        super.onDestroy();
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Looks up details for the cell's single in-app product, then launches the purchase flow with
     * the first result; the outcome arrives later in onPurchasesUpdated.
     */
    public void Buy_new_item(final int style, final int color) {
        if (Purchased_Additional[style][color]) {
            Toast.makeText(Accessories_Ball.this,"Already Purchased",Toast.LENGTH_SHORT).show();
        } else {
            if (billingClient != null) {
                try {
                    // SKU is stored in the field so onPurchasesUpdated can match the returned
                    // purchase to this request.
                    SKU = BUYNOW[style][color];

                    List<String> list = new ArrayList<>();
                    list.add(SKU);
                    SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();

                    builder.setSkusList(list).setType(BillingClient.SkuType.INAPP);
                    SkuDetailsParams params = builder.build();


                    final SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build();
                            billingClient.launchBillingFlow(Accessories_Ball.this, flowParams);
                        }
                    };

                    billingClient.querySkuDetailsAsync(params, listener);

                } catch (Throwable ignore) {

                }
            } else {
                // In the shown code the client is null only after onDestroy.
                Toast.makeText(Accessories_Ball.this,"Sorry, In App Billing is not compatible with this device.",Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Builds the client with this activity as purchase listener and pending purchases enabled,
     * then connects; once setup finishes it queries details for whatever SKU holds then and
     * ignores the response.
     */
    public void initBilling() {
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                String SKUS = SKU;

                List<String> skuList = new ArrayList<> ();
                skuList.add(SKUS);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                billingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                            }
                        });
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> list) {
        // All handling runs on the UI thread so the toasts are shown from it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK || billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    // An already owned item only gets the thank-you toast; no acknowledgement is
                    // sent for it.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        Toast.makeText(Accessories_Ball.this, "Thank you for purchasing this upgrade. Now try it out!",Toast.LENGTH_SHORT).show();
                    } else {
                        // Only the first purchase in the list is checked, and it is acknowledged
                        // only if its first SKU equals the product requested in Buy_new_item.
                        if (list.get(0).getSkus().get(0).equals(SKU)) {
                            // Play Billing requires purchases to be acknowledged, or it refunds
                            // them; the thank-you toast is shown once the acknowledgement callback
                            // returns, whatever its result.
                            AcknowledgePurchaseParams acknowledge = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(list.get(0).getPurchaseToken()).build();
                            billingClient.acknowledgePurchase(acknowledge, new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(Accessories_Ball.this,"Thank you for purchasing this upgrade. Now try it out!",Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });
                        }
                    }
                } else {
                    // Every other response code, including a user cancelling, shows the failure
                    // toast.
                    Toast.makeText(Accessories_Ball.this, "Purchase has failed",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String s) {

    }

}
