// Stand-in for Google Play Billing (billing 4.x) ConsumeResponseListener, a BillingClient callback.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
