// Stand-in for Google Play services location (com.google.android.gms.location.FusedLocationProviderApi): last known position.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    /**
     * Android's own last known location, GPS first, then network; null when neither has one,
     * when the client is not connected or when the location permission is missing.
     */
    public Location getLastLocation(GoogleApiClient client) {
        if (!client.isConnected()) {
            return null;
        }
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return location;
        } catch (SecurityException | IllegalArgumentException e) {
            Log.w("FusedLocationApi", "no last location: " + e.getMessage());
            return null;
        }
    }
}
