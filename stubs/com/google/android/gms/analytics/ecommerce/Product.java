// Stand-in for Google Analytics (play-services-analytics) ecommerce.Product: the product fields of an
// enhanced-ecommerce hit, kept by their measurement-protocol suffixes (id, nm, ca, br, va, ps, qt, pr, cd<n>).
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {
    private final Map<String, String> fields = new HashMap<>();

    public Product setId(String id) {
        fields.put("id", id);
        return this;
    }

    public Product setName(String name) {
        fields.put("nm", name);
        return this;
    }

    public Product setCategory(String category) {
        fields.put("ca", category);
        return this;
    }

    public Product setBrand(String brand) {
        fields.put("br", brand);
        return this;
    }

    public Product setVariant(String variant) {
        fields.put("va", variant);
        return this;
    }

    public Product setPosition(int position) {
        fields.put("ps", String.valueOf(position));
        return this;
    }

    public Product setQuantity(int quantity) {
        fields.put("qt", String.valueOf(quantity));
        return this;
    }

    public Product setPrice(double price) {
        fields.put("pr", String.valueOf(price));
        return this;
    }

    public Product setCustomDimension(int index, String value) {
        fields.put("cd" + index, value);
        return this;
    }

    /** Stand-in only: the fields set so far, read by HitBuilders.EventBuilder.addImpression. */
    public Map<String, String> fields() {
        return new HashMap<>(fields);
    }
}
