// Stand-in for Google Analytics (play-services-analytics) GoogleAnalytics: hands out Trackers that keep
// their hits in memory. Nothing is dispatched and nothing leaves the device.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * Not called in src/main/java, but the missing MatrubhartiApplication's getTracker/getDefaultTracker,
     * which about 30 screens call, can only get its Tracker here.
     */
    public synchronized Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }

    /** There is no server to send the hits to; they stay in each Tracker's list. */
    public void dispatchLocalHits() {
    }
}
