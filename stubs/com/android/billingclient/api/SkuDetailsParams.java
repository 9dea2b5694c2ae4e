// Stand-in for Google Play Billing (billing 4.x) SkuDetailsParams: the SKUs to look up.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    private final List<String> skusList;

    private SkuDetailsParams(List<String> skusList) {
        this.skusList = skusList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkusList() {
        return skusList;
    }

    public static class Builder {
        private List<String> skusList = new ArrayList<>();

        private Builder() {
        }

        public Builder setSkusList(List<String> skusList) {
            this.skusList = new ArrayList<>(skusList);
            return this;
        }

        /** The stand-in store does not tell products apart by type. */
        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            // Real builder throws without setType; this one builds.
            return new SkuDetailsParams(skusList);
        }
    }
}
