// Stand-in for the chart library (com.github.mikephil.charting.utils.Utils): keeps the app's resources.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public final class Utils {

    private static Resources resources;

    private Utils() {
    }

    public static void init(Resources res) {
        resources = res;
    }
}
