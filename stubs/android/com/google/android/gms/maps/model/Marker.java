// Stand-in for Google Play services maps (com.google.android.gms.maps.model.Marker): a marker on a GoogleMap.
package com.google.android.gms.maps.model;

/**
 * Made by GoogleMap.addMarker, which overrides the protected hooks to redraw, drop the marker
 * and show or hide its info window.
 */
public class Marker {

    private LatLng position;
    private String title;
    private boolean visible = true;

    protected Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChanged();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        onChanged();
    }

    public void showInfoWindow() {
        onInfoWindow(true);
    }

    public void hideInfoWindow() {
        onInfoWindow(false);
    }

    public void remove() {
        onRemove();
    }

    protected void onChanged() {
    }

    protected void onInfoWindow(boolean show) {
    }

    protected void onRemove() {
    }
}
