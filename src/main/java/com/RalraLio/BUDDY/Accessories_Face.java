/*
 * Lets the user step through face accessory styles and their color variants, preview each one
 * tinted over a base image, and equip one by saving it to the default shared preferences. Each
 * style and color pair has an access level in Access: free, unlocked by the PURCHASED flag, or
 * sold as its own in-app product whose id sits at the same indices in BUYNOW. Left and Right move
 * the Style_Count/Color_Count cursor, after which updateStyle and updateButton redraw the screen,
 * and onButtonPress either equips the item or sends the user to buy it. Buy_new_item stores the
 * product id in SKU and launches the Play Billing flow. onPurchasesUpdated then acknowledges the
 * purchase, and CustomPurchased records ownership under "Costume<i>_<j>" keys, which loadPurchases
 * reads back on the next start.
 */
package com.RalraLio.BUDDY;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class Accessories_Face extends AppCompatActivity implements PurchasesUpdatedListener, ConsumeResponseListener {
    ImageView Style_View;
    ImageView Style_View_Base;
    TextView Style_Name_View;
    Bitmap style_blank;
    Bitmap style_color;
    ImageView userButton;
    /**
     * Product id most recently sent to the billing flow; onPurchasesUpdated and CustomPurchased
     * match purchase results against it.
     */
    String SKU;

    /**
     * Cursor over the catalog: Style_Count indexes the outer arrays and Color_Count the inner
     * ones, and together they pick the item being previewed.
     */
    int Style_Count = 0;
    int Color_Count = 0;

    /**
     * Pair that is currently equipped, as last saved; it is compared with the cursor to show the
     * selected button and to refuse equipping the same item again.
     */
    int SetStyle = 0;
    int SetColor = 0;

    private SharedPreferences sp;
    private SharedPreferences.Editor spe;
    /**
     * True when the PURCHASED preference is set; it unlocks every item whose access level is 1.
     */
    boolean Purchased_Custom;

    /**
     * Only its length is read, to wrap the cursor from the first style back to the last.
     */
    int[]Style = {0,1,2,3};

    /**
     * Drawable for each style, indexed by Style_Count; entry 0 is never visible because
     * updateStyle sets the view to GONE for style 0.
     */
    int[]Style_id = {R.drawable.style_moustache,R.drawable.style_moustache,R.drawable.style_glasses,R.drawable.style_shades};
    String[]Style_Name = {"None","Moustache","Glasses","Shades"};

    /**
     * Variant names for each style; the inner lengths (1, 3, 4, 5) set how many colors each style
     * has and must match the rows of Color_id, Access, Purchased_Additional and BUYNOW.
     */
    String[][]Style_Color_Name = {{""},
                                  {"Black","Brown","Red"},
                                  {"White","Silver","Rose Tinted","Aqua"},
                                    {"Black","White","Red","Green","Pink"}};

    /**
     * Multiplier color for each style and variant, passed to LightingColorFilter, which scales
     * each channel of the drawable by it.
     */
    int[][]Color_id = {{Color.WHITE},
                        {Color.BLACK,Color.rgb(182,119,33),Color.rgb(255,150,0)},
                        {Color.WHITE,Color.LTGRAY,Color.RED,Color.BLUE},
                        {Color.BLACK,Color.WHITE,Color.RED,Color.GREEN,Color.MAGENTA}};

    // 0 = Not Premium
    // 1 = Premium Only
    // 2 = Additional Purchase
    int [][] Access = {{0},{0,1,2},{0,1,2,2},{1,1,2,2,2}};
    /**
     * Ownership of the level 2 items, in the same shape as Access; loadPurchases fills it from
     * preferences and CustomPurchased sets entries after a purchase.
     */
    boolean [][] Purchased_Additional = {{false},{false,false,false},{false,false,false,false},{false,false,false,false,false}};
    private BillingClient billingClient;
    static String TAG = "BILLING";
    /**
     * Set once a choice is saved; when the back key is pressed it triggers the offer to apply the
     * changes through ResetActivity.
     */
    boolean UPDATED = false;
    /**
     * Indices of the slot that matched the last purchased product id in CustomPurchased.
     */
    int Buy_Now_Style=0;
    int Buy_Now_Color = 0;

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
     * For the back key: if a change was saved and the app may draw overlays, a dialog asks whether
     * to apply it. Yes opens ResetActivity and clears UPDATED; no finishes the activity. In every
     * other back case the activity simply finishes. Other keys go to the superclass, and the back
     * key always returns true, so it counts as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK ) {
            if (UPDATED) {
                if(Settings.canDrawOverlays(this)) {
                    new AlertDialog.Builder(this).setTitle(
                            R.string.changes).setMessage(
                            R.string.changesfull)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog,int which){
                                    Intent changeintent = new Intent();
                                    changeintent.setClass(Accessories_Face.this, ResetActivity.class);
                                    startActivity(changeintent);
                                    dialog.dismiss();
                                    UPDATED = false;
                                }})
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }}).show();
                }else{
                    finish();
                }
            } else {
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.accessories);

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        spe = PreferenceManager.getDefaultSharedPreferences(this).edit();

        // Restores the cursor to the equipped item so the screen opens on it; both default to 0,
        // which is the None style.
        Style_Count = sp.getInt("BUDDY:- Facial Detail", 0);
        Color_Count = sp.getInt("BUDDY:- Facial Color ID", 0);
        SetStyle = Style_Count;
        SetColor = Color_Count;

        Purchased_Custom = sp.getBoolean("PURCHASED", false);

        userButton = (ImageView) findViewById(R.id.userButton);

        Style_View = (ImageView)findViewById(R.id.style);
        Style_Name_View = (TextView) findViewById(R.id.style_text);
        Style_View_Base = (ImageView) findViewById(R.id.back_sytle);
        // Must run before updateButton, which reads Purchased_Additional to choose between the
        // equip and buy images.
        loadPurchases();

        updateStyle(Style_Count,Color_Count);
        updateButton(Style_Count,Color_Count);

        // Base image tint comes from the stored color settings, and each channel is scaled by
        // brightness. For example, RED 200 with BRIGHTNESS 128 gives 200*128/255 = 100 after
        // integer division.
        int T = sp.getInt("TRANS",255);
        int R = sp.getInt("RED",255);
        int G = sp.getInt("GREEN",255);
        int B = sp.getInt("BLUE",255);
        int Br = sp.getInt("BRIGHTNESS",255);
        R = (R*Br)/255;
        B = (B*Br)/255;
        G = (G*Br)/255;

        // TRANS becomes the alpha in updateColor, so 255 gives 1.0, which is fully opaque.
        updateColor(T,Color.rgb(R,G,B));

        // Connects the billing client that Buy_new_item and onPurchasesUpdated depend on.
        initBilling();


    }

    /**
     * For every level 2 slot, reads the saved ownership flag under the key
     * "Costume<style>_<color>", for example Costume2_3 for the blue glasses. All other slots stay
     * false.
     */
    private void loadPurchases(){
        for(int i=0;i<Style_Name.length;i++) {
            for (int j = 0; j < Style_Color_Name[i].length; j++) {
                if (Access[i][j] == 2){
                    Purchased_Additional[i][j] = sp.getBoolean("Costume" + i + "_" + j, false);
                }
            }
        }
    }

    /**
     * Steps back one color; going below 0 moves to the last color of the previous style, and style
     * 0 wraps to style 3. For example, (1,0) goes to (0,0), and (0,0) goes to (3,4).
     */
    public void Left(View view) {

        Color_Count--;
        if(Color_Count<0){
            Style_Count--;
            if(Style_Count<0){ Style_Count = Style.length - 1;}
            Color_Count = Style_Color_Name[Style_Count].length-1;
        }
        updateStyle(Style_Count, Color_Count);
        updateButton(Style_Count, Color_Count);
    }

    /**
     * Steps forward one color; going past the last color moves to color 0 of the next style, and
     * the last style wraps to (0,0). For example, (2,3) goes to (3,0), and (3,4) goes to (0,0).
     */
    public void Right(View view) {
        Color_Count++;
        if(Color_Count > Style_Color_Name[Style_Count].length-1){
            Style_Count++;
            if(Style_Count > (Style_Name.length)-1){Style_Count = 0;}
            Color_Count=0;
        }
        updateStyle(Style_Count, Color_Count); updateButton(Style_Count, Color_Count);
    }

    /**
     * Picks the action image: selected for the equipped pair, equip for free or owned items, get
     * it for premium items without PURCHASED, and buy now for level 2 items not yet owned. The
     * parameters shadow the cursor fields, so CustomPurchased can pass any slot.
     */
    private void updateButton(int Style_Count, int Color_Count){
        if(SetStyle == Style_Count && SetColor == Color_Count){
            userButton.setImageResource(R.drawable.selected_button);
        }else {
            if (Access[Style_Count][Color_Count] == 0) {
                userButton.setImageResource(R.drawable.equip_button);
            } else if (Access[Style_Count][Color_Count] == 1) {
                if (Purchased_Custom) {
                    userButton.setImageResource(R.drawable.equip_button);
                } else {
                    userButton.setImageResource(R.drawable.get_it_button);
                }
            } else {
                if (Purchased_Additional[Style_Count][Color_Count]) {
                    userButton.setImageResource(R.drawable.equip_button);
                } else {
                    userButton.setImageResource(R.drawable.buynow_button);
                }
            }
        }
    }

    private void updateStyle(int Style_Count,int Color_Count){
        try{
            // Label reads "<color> <style>", for example "Red Moustache" for (1,2); the None style
            // shows its empty color name before "None".
            Style_Name_View.setText(Style_Color_Name[Style_Count][Color_Count]+" "+Style_Name[Style_Count]);
        }catch(Exception e){
            Style_Name_View.setText(Style_Color_Name[0][0]+" "+Style_Name[0]);
            Color_Count = 0;
            Style_Count = 0;
        }

        // Style 0 is None, so the overlay is hidden instead of drawn.
        if(Style_Count == 0) {
            Style_View.setVisibility(View.GONE);
        }
        else{
            Style_View.setVisibility(View.VISIBLE);
        }
        Style_View.setImageResource(Style_id[Style_Count]);
        // The add color of 1 raises only the blue channel, by at most one step, so the result is
        // almost purely the multiplied variant color.
        ColorFilter style_filter = new LightingColorFilter(Color_id[Style_Count][Color_Count],1);
        Style_View.setColorFilter(style_filter);

    }

    /**
     * Tints the base image and sets its alpha from a 0 to 255 value; for example, 128 gives about
     * 0.5.
     */
    private  void  updateColor(float float_trans, int new_color){
        ColorFilter rgb_filter = new LightingColorFilter(new_color,1);
        Style_View_Base.setAlpha(float_trans/255);
        Style_View_Base.setColorFilter(rgb_filter);
    }

    /**
     * Saves the equipped style index, its resolved tint color and the color index, then sets
     * UPDATED. Every caller passes the cursor fields as arguments, so SetStyle and SetColor agree
     * with what is stored.
     */
    private void CommitChanges(int Style,int Color){
        SetStyle = Style_Count;
        SetColor = Color_Count;
        // Each commit writes synchronously, so the preference is saved before the next key is
        // written.
        spe.putInt("BUDDY:- Facial Detail",Style);
        spe.commit();
        // Stores the resolved color next to its index; for example, (2,2) stores Color.RED.
        spe.putInt("BUDDY:- Facial Color",Color_id[Style][Color]);
        spe.commit();
        spe.putInt("BUDDY:- Facial Color ID",Color);
        spe.commit();
        UPDATED = true;
    }

    /**
     * Pressing on the equipped item only shows a toast. Free items, premium items with PURCHASED,
     * and owned level 2 items are committed. Premium items without PURCHASED open the custom
     * screen and close this one. Level 2 items not yet owned start a purchase. The button is
     * redrawn at the end to show the new state.
     */
    public void onButtonPress(View view){
        if(SetStyle == Style_Count && SetColor == Color_Count){
            Toast.makeText(this, R.string.already_in_use, Toast.LENGTH_SHORT).show();
        }else {
            if (Access[Style_Count][Color_Count] == 0) {
                CommitChanges(Style_Count,Color_Count);
            } else if (Access[Style_Count][Color_Count] == 1) {
                if (Purchased_Custom) {
                    CommitChanges(Style_Count,Color_Count);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(Accessories_Face.this, custom.class);
                    startActivity(intent);
                    finish();
                }

            } else {
                if (Purchased_Additional[Style_Count][Color_Count]) {
                    CommitChanges(Style_Count,Color_Count);
                } else {
                    Buy_new_item(Style_Count,Color_Count);
                }
            }
        }
        updateButton(Style_Count, Color_Count);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ends the billing connection and drops the reference when the activity goes away.
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Looks up the product id in BUYNOW at the given slot, queries its in-app details and launches
     * the purchase flow with the first detail returned. Any Throwable raised while starting this
     * is caught and ignored, so the screen stays as it was.
     */
    public void Buy_new_item(int Style_Count, int Color_Count){
        if(Purchased_Additional[Style_Count][Color_Count]){
            Toast.makeText(this, "Already Purchased", Toast.LENGTH_SHORT).show();
        }else {
            if (billingClient == null) {
                Toast.makeText(this, "Sorry, In App Billing is not compatible with this device.", Toast.LENGTH_SHORT).show();
            }else{
                try {
                    // SKU is set before the query so that onPurchasesUpdated compares the result
                    // with this item.
                    SKU = BUYNOW[Style_Count][Color_Count];

                    List<String> skuList = new ArrayList<>();
                    skuList.add(SKU);
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    billingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(
                                        BillingResult billingResult,
                                        List<SkuDetails> skuDetailsList) {
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetailsList.get(0))
                                            .build();
                                    billingClient.launchBillingFlow(Accessories_Face.this, flowParams);
                                }
                            });
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Builds the client with this activity as the purchase listener and pending purchases enabled,
     * then connects. When setup finishes, it queries details for the current SKU and ignores the
     * response; the disconnect callback does nothing.
     */
    public void initBilling() {
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                String skuId = SKU;

                List<String> skuList = new ArrayList<>();
                skuList.add(skuId);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                billingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(
                                    BillingResult billingResult,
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
     * Work is posted to the UI thread because it shows toasts and updates views.
     * ITEM_ALREADY_OWNED records the current SKU as owned at once. OK acknowledges the first
     * purchase when its first product id equals SKU and its state is PURCHASED. Any other response
     * code shows a failure toast.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, final List<Purchase> purchases) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        || billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        Toast.makeText(Accessories_Face.this, "Thank you for purchasing this upgrade. Now try it out!", Toast.LENGTH_SHORT).show();
                        CustomPurchased(SKU);
                    } else if (purchases.get(0).getSkus().get(0).equals(SKU)
                            && purchases.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchases.get(0).getPurchaseToken())
                                        .build();
                        // Ownership is recorded only after the acknowledgement returns OK; any
                        // other result returns early and leaves the item unmarked.
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                new AcknowledgePurchaseResponseListener() {
                                    @Override
                                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                            return;
                                        }
                                        // Posted back to the UI thread because CustomPurchased
                                        // redraws the button and a toast is shown.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(Accessories_Face.this, "Thank you for purchasing this upgrade. Now try it out!", Toast.LENGTH_SHORT).show();
                                                CustomPurchased(SKU);
                                            }
                                        });
                                    }
                                });
                    }
                }else {
                    Toast.makeText(Accessories_Face.this, "Purchase has failed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Scans BUYNOW for the slot that holds mSKU, marks it owned, saves the "Costume<i>_<j>" flag
     * that loadPurchases reads, and redraws the button for that slot.
     */
    public void CustomPurchased(String mSKU){
        SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor mSharedPreferenceEditor = mSharedPreference.edit();
        for(int i=0; i<BUYNOW.length;i++){
            for(int j=0; j<BUYNOW[i].length; j++) {
                if (mSKU == BUYNOW[i][j]) {
                    Buy_Now_Style = i;
                    Buy_Now_Color = j;
                    Purchased_Additional[Buy_Now_Style][Buy_Now_Color] = true;
                    mSharedPreferenceEditor.putBoolean("Costume" + Buy_Now_Style + "_" + Buy_Now_Color, Purchased_Additional[Buy_Now_Style][Buy_Now_Color]);
                    mSharedPreferenceEditor.commit();
                    updateButton(Buy_Now_Style, Buy_Now_Color);

                }
            }
        }

    }

    /**
     * Required by ConsumeResponseListener; nothing in this class calls consume, so the body is
     * empty.
     */
    @Override
    public void onConsumeResponse(BillingResult billingResult, String s) {

}

    /**
     * Play product ids for each slot, in the same shape as Access; Buy_new_item looks them up only
     * for level 2 slots, and the single empty entry in the first row stands for None.
     */
    private static final String[][] BUYNOW = {
            {""},
            {"purchase_black_moustache",
                    "purchase_brown_moustache",
                    "purchase_red_moustache"
            },
            {"purchase_white_glasses",
                    "purchase_silver_glasses",
                    "purchase_red_glasses",
                    "purchase_blue_glasses"
            },
            {"purchase_black_shades",
                    "purchase_white_shades",
                    "purchase_red_shades",
                    "purchase_green_shades",
                    "purchase_pink_shades"
            }
    };

}
