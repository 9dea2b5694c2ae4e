package com.bralevia.matrubharti;

import android.app.Application;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import app.core.AppContextHolder;

/**
 * The application: holds the one Google Analytics tracker that the screens report to, and makes
 * the data source factories that the video players read through.
 */
public class MatrubhartiApplication extends Application {

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.setContext(this);
    }

    /**
     * The tracker is made on first use and kept, so every screen reports to the same one.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return tracker;
    }

    public DataSource.Factory createDataSourceFactory() {
        return new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)));
    }
}
