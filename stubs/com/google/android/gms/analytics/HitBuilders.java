// Stand-in for Google Analytics (play-services-analytics) HitBuilders: build a hit as a map of
// measurement-protocol parameters ("&t" hit type, "&ec"/"&ea"/"&el" event fields, "&il1..." impressions).
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<>();
        private int impressions;

        public EventBuilder() {
            hit.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            hit.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("&el", label);
            return this;
        }

        /** Adds the product as impression n of list 1 ("&il1nm" list name, "&il1pi<n>..." product fields). */
        public EventBuilder addImpression(Product product, String impressionList) {
            impressions++;
            // Every list name lands in list 1, so the last one wins; the library numbers each
            // distinct list separately.
            hit.put("&il1nm", impressionList);
            for (Map.Entry<String, String> field : product.fields().entrySet()) {
                hit.put("&il1pi" + impressions + field.getKey(), field.getValue());
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
