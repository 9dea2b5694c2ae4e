// Stand-in for Google Play Billing (billing 4.x) PurchasesUpdatedListener, a BillingClient callback.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
