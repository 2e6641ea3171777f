// Stand-in for the billing library, which no registry here serves: it never sells (see README).
package com.android.billingclient.api;

public final class SkuDetails {
    final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }
}
