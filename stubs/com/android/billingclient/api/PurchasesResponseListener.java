// Stand-in for Google Play Billing (billing 4.x) PurchasesResponseListener, a BillingClient callback.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
