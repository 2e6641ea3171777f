/*
 * Lets the user tint and fade the buddy icon with colour, brightness and transparency sliders, set
 * a scale value, and buy a one-time in-app product that hides a lock overlay. Every slider value,
 * the scale and the purchase flag are saved to the default shared preferences when a drag ends.
 * onCreate restores those values, redraws the icon through UPDATEBUDDY and starts the billing
 * connection. Tapping buy queries the product and launches the billing flow. The result comes back
 * through onPurchasesUpdated, which acknowledges a new purchase and calls CustomPurchased to
 * record the flag and hide the overlay. UPDATED records unsaved-session edits so that leaving can
 * offer a reset.
 */
package com.RalraLio.BUDDY;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

public class custom extends AppCompatActivity implements PurchasesUpdatedListener, ConsumeResponseListener {



    private SharedPreferences sp;
    private SharedPreferences.Editor spe;

    /**
     * Set by every slider release and read by onKeyDown to decide whether leaving should first ask
     * about the changes.
     */
    boolean UPDATED = false;
    private SeekBar RED,BLUE,GREEN,BRIGHTNESS,TRANSPAR,SCALE;
    private Bitmap bitmap,bitmap2;
    /**
     * Cached copy of the "PURCHASED" preference; BUYNOW checks it to refuse a second purchase.
     */
    private boolean PURCHASED;
    private ImageView BUDDY;
    Handler mHandler = new Handler();
    ImageView face_detail;
    /**
     * Saved index into face_icons, so it must be 0 to 3 or Update_face throws.
     */
    int face_index = 0;
    int face_color = 0;

    /**
     * Index 0 holds resource id 0 rather than a drawable; indexes 1 to 3 are the selectable facial
     * details.
     */
    int[] face_icons = new int[]{0, R.drawable.custom_moustache , R.drawable.custom_glasses, R.drawable.custom_shades};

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
     * Keys other than back go to the default handling. Back with UPDATED set asks whether to open
     * ResetActivity: yes starts it and clears UPDATED without finishing, while no finishes. Back
     * with no changes finishes at once. Returning true consumes the back key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && UPDATED)
        {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.changes)
                    .setMessage(R.string.changesfull)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent().setClass(custom.this, ResetActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                            UPDATED = false;
                        }

                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .show();
        }
        else
            {
                finish();
            }
        return true;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.custom);

        // sp reads the stored values and spe writes them; both use the same default preference
        // file, so values committed through spe are what sp returns later.
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        spe = PreferenceManager.getDefaultSharedPreferences(this).edit() ;
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_title_bar_icon);
        bitmap2 = bitmap.copy(Bitmap.Config.ARGB_4444, true);

        RED = ((SeekBar)findViewById(R.id.RED));
        BLUE= ((SeekBar)findViewById(R.id.BLUE));
        GREEN= ((SeekBar)findViewById(R.id.GREEN));
        BRIGHTNESS= ((SeekBar)findViewById(R.id.BRIGHTNESS));
        TRANSPAR= ((SeekBar)findViewById(R.id.TRANSPAR));
        SCALE= ((SeekBar)findViewById(R.id.SCALE));
        BUDDY = ((ImageView)findViewById(R.id.Buddy));
        BUDDY.setImageResource(R.drawable.ic_title_bar_icon);


        face_detail = (ImageView)findViewById(R.id.facial_detail);

        // The face index and colour are only read here, not changed in this screen, and
        // Update_face must run after face_detail has been found.
        face_index = sp.getInt("BUDDY:- Facial Detail",0);
        face_color = sp.getInt("BUDDY:- Facial Color",0);

        Update_face();


        PURCHASED = sp.getBoolean("PURCHASED",false);

        // Maximums are raised before the saved progress is restored, because a SeekBar clamps
        // progress to its current max, which defaults to 100, and a stored 255 would otherwise be
        // cut to 100.
        TRANSPAR.setMax(255);
        RED.setMax(255);
        BLUE.setMax(255);
        GREEN.setMax(255);
        BRIGHTNESS.setMax(255);

        // Hides the lock overlay for users who already bought the upgrade; CustomPurchased does
        // the same after a new purchase.
        if(PURCHASED) findViewById(R.id.OVERLAY).setVisibility(View.GONE);

        // Missing keys default to 255, which gives full opacity and an untinted icon at full
        // brightness.
        TRANSPAR.setProgress(sp.getInt("TRANS",255));
        RED.setProgress(sp.getInt("RED",255));
        GREEN.setProgress(sp.getInt("GREEN",255));
        BLUE.setProgress(sp.getInt("BLUE",255));
        BRIGHTNESS.setProgress(sp.getInt("BRIGHTNESS",255));
        // Scale is stored as a float and shown at 50 progress steps per unit, so the default 1.0
        // restores to progress 50 and a saved 1.5 to 75.
        SCALE.setProgress((int)(sp.getFloat("SCALE",1f)*50));

        // Applies the restored slider values to the icon before the user touches anything.
        UPDATEBUDDY();

        initBilling();


        // Each listener saves and applies its value only when a drag ends, so intermediate
        // positions during the drag neither reach preferences nor recolour the icon.
        TRANSPAR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar TRANSPAR, int progress, boolean fromUser)
            {

            }
            public void onStartTrackingTouch(SeekBar TRANSPAR)
            {


            }
            public void onStopTrackingTouch(SeekBar TRANSPAR)
            {
                // commit writes synchronously, so the value is on disk before the icon is redrawn.
                spe.putInt("TRANS",TRANSPAR.getProgress());
                spe.commit();
                UPDATEBUDDY();
                UPDATED = true;
            }
        });

        SCALE.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar SCALE, int progress, boolean fromUser)
            {

            }
            public void onStartTrackingTouch(SeekBar SCALE)
            {


            }
            public void onStopTrackingTouch(SeekBar SCALE)
            {
                // Inverse of the restore in onCreate: progress 75 saves 1.5f. Unlike the colour
                // sliders, this one does not redraw the icon.
                spe.putFloat("SCALE",SCALE.getProgress()/50f);
                spe.commit();
                UPDATED = true;
            }
        });

        RED.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar RED, int progress, boolean fromUser)
            {

            }
            public void onStartTrackingTouch(SeekBar RED)
            {


            }
            public void onStopTrackingTouch(SeekBar RED)
            {
                spe.putInt("RED",RED.getProgress());
                spe.commit();
                UPDATEBUDDY();
                UPDATED = true;

            }
        });

        BLUE.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar BLUE, int progress, boolean fromUser)
            {

            }
            public void onStartTrackingTouch(SeekBar BLUE)
            {


            }
            public void onStopTrackingTouch(SeekBar BLUE)
            {
                spe.putInt("BLUE",BLUE.getProgress());
                spe.commit();
                UPDATEBUDDY();
                UPDATED  = true;

            }
        });


        GREEN.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar GREEN, int progress, boolean fromUser)
            {

            }
            public void onStartTrackingTouch(SeekBar GREEN)
            {


            }
            public void onStopTrackingTouch(SeekBar GREEN)
            {
                spe.putInt("GREEN",GREEN.getProgress());
                spe.commit();
                UPDATED  = true;
                UPDATEBUDDY();
            }
        });

        BRIGHTNESS.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar BRIGHTNESS, int progress, boolean fromUser)
            {

            }
            public void onStartTrackingTouch(SeekBar BRIGHTNESS)
            {


            }
            public void onStopTrackingTouch(SeekBar BRIGHTNESS)
            {
                spe.putInt("BRIGHTNESS",BRIGHTNESS.getProgress());
                spe.commit();
                UPDATED  = true;
                UPDATEBUDDY();
            }
        });
    }

    @Override
    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {

    }


    private BillingClient billingClient;
    static String TAG = "BILLING";
    String SKU ;
    private static final String BUYNOW = "purchase_custom";


    /**
     * Computed once from a constant at class load.
     */
    private static final int RC_REQUEST =  (int)Math.sqrt(1152261);


    /**
     * Ends the billing connection and clears the reference, so BUYNOW's null check will report
     * billing as unavailable if it is reached after this.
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
     * Builds the client with this activity as the purchase listener and with pending purchases
     * enabled, then connects asynchronously. Once setup finishes it sets SKU and queries the
     * product's details, but the details returned here are not used; BUYNOW repeats the query
     * before launching the flow.
     */
    public void initBilling() {


            billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {

                    SKU = BUYNOW;
                    String skuId = SKU;
                    List<String> skuList = new ArrayList<> ();
                    skuList.add(skuId);
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient. SkuType.INAPP);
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
     * The billing callback is moved to the UI thread because it shows toasts and changes views.
     * ITEM_ALREADY_OWNED unlocks directly. An OK result is checked against the first purchase's
     * first product id and a PURCHASED state, acknowledged, and then unlocked from the
     * acknowledgement callback on the UI thread. Any other response code shows the failure toast.
     */
    public void onPurchasesUpdated(final BillingResult billingResult, List<Purchase> purchases) {

        runOnUiThread(new Runnable() {
            public void run() {


                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK || billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

                    if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
                    {
                        Toast.makeText(custom.this, "Thank you for purchasing this upgrade. Now try it out!", Toast.LENGTH_SHORT).show();
                        CustomPurchased(SKU);

                    }
                    else if (purchases.get(0).getSkus().get(0).equals(SKU)
                            && purchases.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchases.get(0).getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {

                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult BillingResult) {

                                custom.this.runOnUiThread(new Runnable() {
                                    public void run() {

                                        Toast.makeText(custom.this, "Thank you for purchasing this upgrade. Now try it out!", Toast.LENGTH_SHORT).show();
                                        CustomPurchased(SKU);

                                }});

                            }
                        });


                    }
                } else {
                    Toast.makeText(custom.this, "Purchase has failed", Toast.LENGTH_SHORT).show();
                }


            }
        });

    }

    /**
     * Only the purchase_custom product unlocks. It updates the field, commits the flag so onCreate
     * hides the overlay on later visits, and hides the overlay immediately.
     */
    public void CustomPurchased(String sku)
    {

        if(sku.equals(BUYNOW))
        {
            PURCHASED = true;
            spe.putBoolean("PURCHASED",PURCHASED);
            spe.commit();
            findViewById(R.id.OVERLAY).setVisibility(View.GONE);

        }
    }




    /**
     * Multiplies each colour channel of the detail drawable by the matching channel of face_color
     * over 255, so a colour of 0 renders the detail black.
     */
    private void Update_face()
    {
        face_detail.setImageResource(face_icons[face_index]);
        LightingColorFilter face_color_change = new LightingColorFilter(face_color,1);
        face_detail.setColorFilter(face_color_change);

    }



    /**
     * Click handler for the buy control. It stops early if the upgrade is already owned or the
     * client is gone. Otherwise it sets SKU so that onPurchasesUpdated can match the result,
     * queries the product and launches the purchase screen for the first detail returned.
     */
    public void BUYNOW(View view)
    {
        if(PURCHASED)
        {

            Toast.makeText(this,"Already Purchased",Toast.LENGTH_SHORT).show();
            return;
        }

        if (billingClient == null) {
            Toast.makeText(this, "Sorry, In App Billing is not compatible with this device.", Toast.LENGTH_SHORT).show();
            return;
        }

        SKU = BUYNOW;
        String skuId = BUYNOW;
        List<String> skuList = new ArrayList<> ();
        skuList.add(skuId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient. SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {

                        // Nothing to buy if the query failed or found no product
                        if (skuDetailsList == null || skuDetailsList.isEmpty()) return;

                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetailsList.get(0))
                                .build();
                        billingClient.launchBillingFlow(custom.this, billingFlowParams);


                    }
                });
    }

    /**
     * Brightness scales each colour channel before the tint is applied. For example, red 255 with
     * brightness 128 gives 255*128/255 = 128. The filter then multiplies the icon's red channel by
     * 128/255. Transparency 128 gives an alpha of about 0.5, and 255 is fully opaque.
     */
    public void UPDATEBUDDY()
    {
        float alpha = ((float)TRANSPAR.getProgress())/255;
        int color = Color.rgb((int)(RED.getProgress()*BRIGHTNESS.getProgress()/255f),(int)(GREEN.getProgress()*BRIGHTNESS.getProgress()/255f),(int)(BLUE.getProgress()*BRIGHTNESS.getProgress()/255f));

        LightingColorFilter selected_colour = new LightingColorFilter(color,1);
        BUDDY.setColorFilter(selected_colour);
        BUDDY.setAlpha(alpha);

    }

}
