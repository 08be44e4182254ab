// Stand-in for Google Play services analytics (com.google.android.gms.analytics.GoogleAnalytics): hits go to the log only.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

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
     * configResId names the tracker's configuration (an xml resource); it is only kept.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }

    public void reportActivityStart(Activity activity) {
        Log.v("GoogleAnalytics", "activity start: " + activity.getClass().getSimpleName());
    }

    public void reportActivityStop(Activity activity) {
        Log.v("GoogleAnalytics", "activity stop: " + activity.getClass().getSimpleName());
    }
}
