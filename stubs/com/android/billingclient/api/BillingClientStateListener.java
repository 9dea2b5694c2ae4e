// Stand-in for Google Play Billing (billing 4.x) BillingClientStateListener, a BillingClient callback.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
