package app.core;

import android.content.Context;

/**
 * Holds the application context for code that has no context of its own at hand. The application
 * sets it when it starts.
 */
public final class AppContextHolder {

    private static Context context;

    private AppContextHolder() {
    }

    public static void setContext(Context appContext) {
        // Stores getApplicationContext(), so an activity passed in is not kept. getContext returns
        // null until this runs.
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
