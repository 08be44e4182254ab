// Stand-in for Google Play services maps (com.google.android.gms.maps.CameraUpdate): a camera move made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    /**
     * Null keeps the current value.
     */
    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition current) {
        return CameraPosition.fromLatLngZoom(target != null ? target : current.target, zoom != null ? zoom : current.zoom);
    }
}
