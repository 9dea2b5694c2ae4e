// Stand-in for Google Mobile Ads (play-services-ads) AdSize: a banner width and height in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    /** Full screen width; -1 and -2 are the library's "full width" and "auto height" markers. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored adaptive banner: the given width and a height of about 15% of it, 50 to 90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The context is not read here, unlike the library, which sizes the height from the
        // device.
        int height = Math.max(50, Math.min(90, Math.round(width * 0.15f)));
        return new AdSize(width, height);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
