// Stand-in for the store's billing service: it owns only what a test adds to ownedSkus.
package com.android.vending.billing;

import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

public class IInAppBillingService {
    public static final Set<String> ownedSkus = new HashSet<>();

    public Set<String> getPurchases() {
        return ownedSkus;
    }

    public Intent getBuyIntent(String sku) {
        return new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
    }
}
