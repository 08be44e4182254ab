// Stand-in for Google Play services maps (com.google.android.gms.maps.model.TileProvider): source of overlay tiles.
package com.google.android.gms.maps.model;

/**
 * Called off the UI thread. x and y count from the top-left tile; null means no tile for now
 * (asked again after the camera moves), NO_TILE means there is none.
 */
public interface TileProvider {

    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
