/*
 * Checks the shop screen's two outcomes in Robolectric. A purchase attempt fails, because
 * launchBillingFlow in the BillingClient shown posts BILLING_UNAVAILABLE with no purchases. A
 * purchase handed straight to onPurchasesUpdated unlocks. Each test tells locked from unlocked by
 * the PURCHASED preference and the OVERLAY view's visibility.
 */
package com.RalraLio.BUDDY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The shop: the billing stand-in never sells; only a purchase reported by the store unlocks. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Test
    public void buyNowFailsAndNothingUnlocks() {
        custom screen = Robolectric.buildActivity(custom.class).setup().get();
        Host.run(200);
        screen.BUYNOW(null);
        Host.run(200);
        assertEquals("Purchase has failed", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.prefs().getBoolean("PURCHASED", false));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.OVERLAY).getVisibility());
    }

    @Test
    public void aReportedPurchaseUnlocksTheCustomiser() throws Exception {
        custom screen = Robolectric.buildActivity(custom.class).setup().get();
        Host.run(200);
        screen.SKU = "purchase_custom";
        // purchaseState 1 is PurchaseState.PURCHASED, and productIds holds the one id that SKU was
        // set to above.
        Purchase bought = new Purchase("{\"productIds\":[\"purchase_custom\"],\"purchaseToken\":\"t\",\"purchaseState\":1}", "");
        // The purchase is fed to the listener directly, since no billing flow here ever reports
        // one.
        screen.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(bought));
        Host.run(200);
        assertTrue(Host.prefs().getBoolean("PURCHASED", false));
        assertEquals(View.GONE, screen.findViewById(R.id.OVERLAY).getVisibility());
    }
}
