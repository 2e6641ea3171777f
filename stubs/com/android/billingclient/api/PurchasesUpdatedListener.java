// Stand-in for the billing library and the store's billing service behind it, which can't be had here: it never sells (see README).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
