// Stand-in for Google Play Billing (billing 4.x) AcknowledgePurchaseParams: the purchase to acknowledge
// (its token must be set; the stand-in acknowledges every purchase).
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    private AcknowledgePurchaseParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String purchaseToken;

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            // The token is dropped; Play Billing's params keep it.
            return new AcknowledgePurchaseParams();
        }
    }
}
