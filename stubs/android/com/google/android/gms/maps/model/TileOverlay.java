// Stand-in for Google Play services maps (com.google.android.gms.maps.model.TileOverlay): a tile layer on a GoogleMap.
package com.google.android.gms.maps.model;

/**
 * Made by GoogleMap.addTileOverlay, which overrides onRemove.
 */
public class TileOverlay {

    protected TileOverlay() {
    }

    public void remove() {
        onRemove();
    }

    protected void onRemove() {
    }
}
