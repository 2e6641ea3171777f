/*
 * Lets the user browse parachute styles and their color variants, preview the choice layered over
 * a tinted base image and an optional face accessory, and equip it by saving it to the default
 * shared preferences. Left and Right move a style/color cursor, updateStyle redraws the preview,
 * and updateButton picks the action button image from whether the cursor matches the equipped pair
 * and from its access tier. onButtonPress either commits the choice, opens another screen, or
 * starts a Play Billing purchase whose result arrives in onPurchasesUpdated and is recorded
 * through CustomPurchased. The SKU field carries the requested product id across those
 * asynchronous callbacks, and UPDATED records that a change was committed so the back key can
 * offer a reset.
 */
package com.RalraLio.BUDDY;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorFilter;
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
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own billing listener: the BillingClient built in initBilling reports purchase
 * results back to onPurchasesUpdated on this activity.
 */
public class Accessories_Parachute extends AppCompatActivity implements PurchasesUpdatedListener, ConsumeResponseListener {

    ImageView userButton, Style_View, Style_View_Top, Style_View_Base;
    TextView Style_Name_View;

    boolean Purchased_Custom;
    String SKU;

    /**
     * Style_Count/Color_Count are the browsing cursor and SetStyle/SetColor the equipped pair.
     * Color_id, Access, Style_Color_Name, BUYNOW and Purchased_Additional are all indexed by the
     * same [style][color] pair, so each row must be the same length in every table; for example,
     * style 1 has three colors, so row 1 of each has three entries. Access tiers are 0 for free, 1
     * for unlocked by Purchased_Custom, and anything else for a per-item purchase.
     */
    int Style_Count = 0,
            Color_Count = 0,
            SetStyle = 0,
            SetColor = 0,
            Style[] = {0, 1, 2, 3, 4, 5, 6},
            Style_id[] = {R.drawable.parachute_plain,
                    R.drawable.parachute_camo,
                    R.drawable.parachute_rainbow,
                    R.drawable.parachute_bullseye,
                    R.drawable.parachute_america,
                    R.drawable.parachute_britian,
                    R.drawable.parachute_japan},
            Color_id[][] = {{Color.WHITE, Color.BLACK, Color.RED, Color.BLUE, Color.YELLOW, Color.GREEN},
                    {Color.rgb(144, 149, 93), Color.rgb(255, 153, 0), Color.rgb(255, 0, 127)},
                    {Color.WHITE},
                    {Color.WHITE},
                    {Color.WHITE},
                    {Color.WHITE},
                    {Color.WHITE}},
            Face_Style_id[] = { R.drawable.moustache_parachute,
                    R.drawable.moustache_parachute,
                    R.drawable.glasses_parachute,
                    R.drawable.shades_parachute},
            Face_Color_id[][] = {{ Color.WHITE },
                    { Color.BLACK, Color.rgb(182, 119, 33), Color.rgb(255, 150, 0) },
                    { Color.WHITE, Color.LTGRAY, Color.RED, Color.BLUE },
                    { Color.BLACK, Color.WHITE, Color.RED, Color.GREEN, Color.MAGENTA }},
            Access[][] = {{0, 0, 0, 0, 0, 0},
                    {1, 1, 1},
                    {2},
                    {2},
                    {2},
                    {2},
                    {2}};

    String Style_Name[] = {"Plain", "Camo", "Rainbow", "Bullseye", "America", "Britian", "Japan"};

    String Style_Color_Name[][] = {{"White", "Black", "Red", "Blue", "Yellow", "Green"},
            {"Green", "Orange", "Pink"},
            {""},
            {""},
            {""},
            {""},
            {""}};

    /**
     * Product ids are only read for entries whose Access tier is 2; the other rows hold empty
     * strings only to keep the shape aligned.
     */
    private static final String BUYNOW[][] = {{"", "", "", "", "", ""},
            {"", "", ""},
            {"purchase_parachute_rainbow"},
            {"purchase_parachute_bullseye"},
            {"purchase_parachute_america"},
            {"purchase_parachute_britian"},
            {"purchase_parachute_japan"}};

    /**
     * Tier-2 entries are filled from preferences by loadPurchases and set by CustomPurchased after
     * a purchase succeeds.
     */
    boolean Purchased_Additional[][] = {{false, false, false, false, false, false},
            {false, false, false},
            {false},
            {false},
            {false},
            {false},
            {false}};

    private SharedPreferences sp;
    private SharedPreferences.Editor spe;
    static String TAG = "BILLING";

    private BillingClient billingClient;

    /**
     * Set by CommitChanges; while true, the back key asks whether to apply the changes instead of
     * simply finishing.
     */
    boolean UPDATED = false;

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
     * Every key other than back goes to the default handling. Back is always consumed: it either
     * shows the apply-changes dialog or finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // The dialog appears only after a committed change and only when the app may draw
        // overlays; otherwise back just closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && UPDATED && Settings.canDrawOverlays(this)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.changes)
                    .setMessage(R.string.changesfull)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override

                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent().setClass(Accessories_Parachute.this,
                                    ResetActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                            // Clearing the flag means the next back press finishes directly
                            // instead of asking again; choosing Yes leaves this activity open
                            // beneath ResetActivity.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {super.onCreate(savedInstanceState);
        // Order matters here: views are looked up before updateFaceStyle and updateStyle use them,
        // and loadPurchases runs before updateButton so tier-2 buttons reflect ownership already
        // stored.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.accessories);

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        spe = PreferenceManager.getDefaultSharedPreferences(this).edit();

        // The saved indices are used directly as array indices, so they must lie within the table
        // rows written by CommitChanges.
        Style_Count = sp.getInt("BUDDY:- Parachute Detail", 0);
        Color_Count = sp.getInt("BUDDY:- Parachute Color ID", 0);

        // The equipped pair starts equal to the saved pair, so the button first shows the selected
        // image.
        SetStyle = Style_Count;
        SetColor = Color_Count;

        Purchased_Custom = sp.getBoolean("PURCHASED", false);

        userButton = findViewById(R.id.userButton);
        Style_View = findViewById(R.id.style);
        Style_Name_View = findViewById(R.id.style_text);
        Style_View_Base = findViewById(R.id.back_sytle);
        Style_View_Top = findViewById(R.id.top_sytle);

        Style_View_Base.setImageResource(R.drawable.parachute_back);
        updateFaceStyle(sp.getInt("BUDDY:- Facial Detail", 0), sp.getInt("BUDDY:- Facial Color ID", 0));

        loadPurchases();

        updateStyle(Style_Count, Color_Count);
        updateButton(Style_Count, Color_Count);

        // Each channel is scaled by brightness with integer division; for example red 200 and
        // brightness 128 gives 200*128/255 = 100.
        int alpha = sp.getInt("TRANS", 255),
            red = sp.getInt("RED", 255),
            blue = sp.getInt("BLUE", 255),
            green = sp.getInt("GREEN", 255),
            brightness = sp.getInt("BRIGHTNESS",255);

        updateColor(alpha, Color.rgb((red*brightness)/255, (green*brightness)/255, (blue*brightness)/255));

        initBilling();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the client after ending the connection makes any later Buy_new_item call report
        // billing as unavailable.
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * i and j are the style and color indices of a tier-2 entry. An owned item only shows a toast;
     * otherwise the product details are fetched and, when found, the Play purchase dialog is
     * launched.
     */
    public void Buy_new_item(final int i, final int j) {
        if(Purchased_Additional[i][j]){
            Toast.makeText(this, "Already Purchased", Toast.LENGTH_SHORT).show();
        } else {

        if (billingClient == null) {
            Toast.makeText(this,
                    "Sorry, In App Billing is not compatible with this device.", Toast.LENGTH_SHORT)
                    .show();
        } else {
            try {
                // The id is kept in a field because onPurchasesUpdated and CustomPurchased compare
                // against it later, so only the most recently requested item is recorded.
                SKU = BUYNOW[i][j];
                List<String> skuList = new ArrayList<>();
                skuList.add(SKU);

                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                billingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult,
                                                             List<SkuDetails> skuDetailsList) {
                                // If no details come back, no purchase flow starts and the user
                                // sees nothing.
                                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                                    return;
                                }
                                BillingFlowParams params = BillingFlowParams.newBuilder()
                                        .setSkuDetails(skuDetailsList.get(0))
                                        .build();
                                billingClient.launchBillingFlow(Accessories_Parachute.this,
                                        params);

                            }
                        });

            } catch (Throwable e) {
            }
        }
        }

    }

    /**
     * Builds the client with this activity as the purchase listener and pending purchases enabled,
     * then connects. The details query on setup discards its result, and a disconnect is not
     * followed by a reconnect.
     */
    public void initBilling() {
        billingClient = BillingClient.newBuilder(this).setListener(this).
                enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                String SKUs = SKU;
                List<String> skuList = new ArrayList<>();
                skuList.add(SKUs);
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
     * Finds the BUYNOW entry for the given id with ==, which matches when SKU is the same String
     * object taken from BUYNOW, as Buy_new_item stores it. It saves ownership under the key
     * "Parachute{i}_{j}" that loadPurchases reads, and refreshes the button for that pair.
     */
    public void CustomPurchased(String SKU) {
        final SharedPreferences.Editor spe = PreferenceManager
                .getDefaultSharedPreferences(this).edit();
        for(int i = 0; i < BUYNOW.length; i++) {
            for(int j = 0; j < BUYNOW[i].length; j++) {
                if (SKU == BUYNOW[i][j]) {
                    Purchased_Additional[i][j] = true;
                    spe.putBoolean("Parachute" + i + "_" + j, Purchased_Additional[i][j]);
                    // commit writes synchronously, so ownership is on disk before the button
                    // changes.
                    spe.commit();
                    updateButton(i, j);
                }
            }
        }
    }

    /**
     * Handles results on the UI thread. OK and ITEM_ALREADY_OWNED are treated as success; any
     * other code, including the user cancelling, shows the failure toast.
     */
    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ||
                        billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

                    // For an item already owned, the owned purchases are queried and the first
                    // PURCHASED one whose products include SKU is recorded without being
                    // acknowledged again.
                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult queryResult, List<Purchase> purchases) {
                                // A failed query or a null list is ignored silently.
                                if (queryResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
                                    return;
                                }
                                for (Purchase purchase : purchases) {
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                            && purchase.getSkus().contains(SKU)) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(Accessories_Parachute.this,
                                                        "Thank you for purchasing this upgrade. Now try it out!",
                                                        Toast.LENGTH_SHORT).show();
                                                CustomPurchased(SKU);
                                            }
                                        });
                                        // Stops after the first match, so the item is recorded
                                        // once.
                                        return;
                                    }
                                }
                            }
                        });
                    }else if (list.get(0).getSkus().get(0).equals(SKU)
                            && list.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(list.get(0).getPurchaseToken())
                                        .build();

                        // The item is recorded inside the acknowledgement callback whatever result
                        // that callback reports.
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(Accessories_Parachute.this,
                                                "Thank you for purchasing this upgrade. Now try it out!",
                                                Toast.LENGTH_SHORT).show();
                                        CustomPurchased(SKU);
                                    }
                                });
                            }
                        });

                    }
                }else{
                    Toast.makeText(Accessories_Parachute.this,
                            "Purchase has failed",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Restores ownership only for tier-2 entries, using the same key format that CustomPurchased
     * writes. The loop bounds come from the name tables, which share their shape with Access.
     */
    private void loadPurchases() {
        for (int j = 0; j < Style_Name.length; j++) {
            for (int k = 0; k < Style_Color_Name[j].length; k++) {
                if (Access[j][k] == 2) Purchased_Additional[j][k] = sp.getBoolean("Parachute" + j
                        + "_" + k, false);
            }
        }
    }

    /**
     * Steps back one color, and past the first color moves to the previous style's last color. For
     * example style 1, color 0 becomes style 0, color 5, and style 0, color 0 wraps to style 6,
     * color 0.
     */
    public void Left(View v) {
        if (--Color_Count < 0) {
            if (--Style_Count < 0) Style_Count = Style.length - 1;
            Color_Count = Style_Color_Name[Style_Count].length - 1;
        }

        updateStyle(Style_Count, Color_Count);
        updateButton(Style_Count, Color_Count);

    }

    /**
     * Required by ConsumeResponseListener; nothing here consumes purchases, so it does nothing.
     */
    @Override
    public void onConsumeResponse(BillingResult result, String purchaseToken) {

    }

    /**
     * Steps forward one color, and past a style's last color moves to the next style's first
     * color. For example style 0, color 5 becomes style 1, color 0, and style 6, color 0 wraps to
     * style 0, color 0.
     */
    public void Right(View v) {
        if (++Color_Count > Style_Color_Name[Style_Count].length - 1) {
            if (++Style_Count > Style_Name.length - 1) Style_Count = 0;
            Color_Count = 0;
        }

        updateStyle(Style_Count, Color_Count);
        updateButton(Style_Count, Color_Count);
    }

    /**
     * The checks run in priority order: the equipped pair always shows selected, then free entries
     * show equip, tier 1 depends on the global custom purchase, and every other tier depends on
     * per-item ownership.
     */
    private void updateButton(int StyleSet, int ColorSet) {
        if (SetStyle == StyleSet && SetColor == ColorSet) {
            userButton.setImageResource(R.drawable.selected_button);
        } else if (Access[StyleSet][ColorSet] == 0) {
            userButton.setImageResource(R.drawable.equip_button);
        } else if (Access[StyleSet][ColorSet] == 1) {
            if (Purchased_Custom) {
                userButton.setImageResource(R.drawable.equip_button);
            } else {
                userButton.setImageResource(R.drawable.get_it_button);
            }
        } else {
            if (Purchased_Additional[StyleSet][ColorSet]) {
                userButton.setImageResource(R.drawable.equip_button);
            } else {
                userButton.setImageResource(R.drawable.buynow_button);
            }
        }
    }

    /**
     * Face style 0 means no accessory, so the top view is left empty. The lighting filter
     * multiplies each channel by the tint, so white areas of the drawable take the tint color and
     * a white tint leaves the image unchanged.
     */
    private void updateFaceStyle(int StyleSet, int ColorSet) {
        if (StyleSet != 0) {
            Style_View_Top.setImageResource(Face_Style_id[StyleSet]);
            ColorFilter cf = new LightingColorFilter(Face_Color_id[StyleSet][ColorSet], 1);
            Style_View_Top.setColorFilter(cf);
        }
    }
    /**
     * The label joins the color and style names; styles with a single unnamed variant get an empty
     * color name, so their label starts with a space, such as " Rainbow".
     */
    private void updateStyle(int StyleSet, int ColorSet) {
        Style_Name_View.setText(Style_Color_Name[StyleSet][ColorSet] + " " + Style_Name[StyleSet]);

        Style_View.setImageResource(Style_id[StyleSet]);
        ColorFilter cf = new LightingColorFilter(Color_id[StyleSet][ColorSet], 1);
        Style_View.setColorFilter(cf);
    }

    /**
     * t is a 0–255 alpha turned into a 0–1 view alpha, so 255 gives fully opaque and 128 about
     * half.
     */
    private void updateColor(float t, int c) {
        ColorFilter cf = new LightingColorFilter(c, 1);
        Style_View_Base.setAlpha(t/255);
        Style_View_Base.setColorFilter(cf);
    }

    /**
     * Stores the style index, the resolved color int and the color index under separate keys;
     * onCreate reads back only the detail and color-ID keys. The equipped pair is copied from the
     * cursor fields, which match the parameters at every shown call site.
     */
    private void CommitChanges(int StyleSet, int ColorSet) {
        SetStyle = Style_Count;
        SetColor = Color_Count;
        spe.putInt("BUDDY:- Parachute Detail", StyleSet);
        spe.commit();
        spe.putInt("BUDDY:- Parachute Color", Color_id[StyleSet][ColorSet]);
        spe.commit();
        spe.putInt("BUDDY:- Parachute Color ID", ColorSet);
        spe.commit();
        // Arms the back-key prompt so the user can apply the new look.
        UPDATED = true;
    }

    /**
     * Acts on the cursor using the same tier order as updateButton. A tier-1 entry without the
     * custom purchase opens the custom screen and closes this one instead of committing.
     */
    public void onButtonPress(View v) {
        if (SetStyle == Style_Count && SetColor == Color_Count) {
            Toast.makeText(this, R.string.already_in_use, Toast.LENGTH_SHORT).show();
        } else if (Access[Style_Count][Color_Count] == 0) {
            CommitChanges(Style_Count, Color_Count);
        } else if (Access[Style_Count][Color_Count] == 1) {
            if (Purchased_Custom) {
                CommitChanges(Style_Count, Color_Count);
            } else {
                Intent intent = new Intent().setClass(Accessories_Parachute.this,
                        custom.class);
                startActivity(intent);
                finish();
            }
        } else {
            if (Purchased_Additional[Style_Count][Color_Count]) {
                CommitChanges(Style_Count, Color_Count);
            } else {
                Buy_new_item(Style_Count, Color_Count);
            }
        }

        // Refreshing afterwards makes a committed choice show the selected image straight away; a
        // purchase that is still running is reflected later through CustomPurchased.
        updateButton(Style_Count, Color_Count);

    }


}
