// Stand-in for Google Play Billing (billing 4.x) AcknowledgePurchaseResponseListener, a BillingClient callback.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
