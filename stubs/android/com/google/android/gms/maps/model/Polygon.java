// Stand-in for Google Play services maps (com.google.android.gms.maps.model.Polygon): a polygon on a GoogleMap.
package com.google.android.gms.maps.model;

/**
 * Made by GoogleMap.addPolygon, which overrides onRemove.
 */
public class Polygon {

    protected Polygon() {
    }

    public void remove() {
        onRemove();
    }

    protected void onRemove() {
    }
}
