// Stand-in for MPAndroidChart (not served here): CandleEntry, an entry with shadow high/low and
// open/close values; its y is the middle of the shadow. The app's marker only tests for it.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private final float shadowHigh;

    public CandleEntry(float x, float shadowH, float shadowL, float open, float close) {
        super(x, (shadowH + shadowL) / 2f);
        this.shadowHigh = shadowH;
    }

    public float getHigh() {
        return shadowHigh;
    }
}
