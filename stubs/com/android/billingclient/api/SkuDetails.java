// Stand-in for Google Play Billing (billing 4.x) SkuDetails: a product of the store, read from its JSON
// ("productId", "price" as shown, "price_currency_code"). A test puts products in the store with
// BillingClient.setTestProducts(new SkuDetails(json)).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }
}
