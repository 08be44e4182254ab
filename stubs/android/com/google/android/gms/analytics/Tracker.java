// Stand-in for Google Play services analytics (com.google.android.gms.analytics.Tracker): logs each hit, sends nothing.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {

    private final int configResId;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void send(Map<String, String> params) {
        Log.i("Tracker", "hit " + params);
    }
}
