// Stand-in for Google Play services maps (com.google.android.gms.maps.UiSettings): keeps the map's UI switches.
package com.google.android.gms.maps;

public final class UiSettings {

    /**
     * Only stored here; the real class shows or hides these controls.
     */
    private boolean compassEnabled = true;
    private boolean myLocationButtonEnabled = true;
    private boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        this.compassEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        this.myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }
}
