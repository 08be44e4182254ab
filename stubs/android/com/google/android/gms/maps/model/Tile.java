// Stand-in for Google Play services maps (com.google.android.gms.maps.model.Tile): an encoded tile image.
package com.google.android.gms.maps.model;

public final class Tile {

    public final int width;
    public final int height;
    /**
     * The encoded image (PNG, JPEG...), or null.
     */
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
