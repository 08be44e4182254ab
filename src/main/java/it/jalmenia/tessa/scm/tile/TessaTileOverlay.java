/*
 * Pairs a map TileOverlay with a layer id. Instances sort by ascending layer id, and comparing
 * throws NullPointerException when either id is null.
 */
package it.jalmenia.tessa.scm.tile;

import com.google.android.gms.maps.model.TileOverlay;

public class TessaTileOverlay implements Comparable<TessaTileOverlay> {
    Long layerId;
    TileOverlay tile;

    public Long getLayerId() {
        return layerId;
    }

    public void setLayerId(Long layerId) {
        this.layerId = layerId;
    }

    public TileOverlay getTile() {
        return tile;
    }

    public void setTile(TileOverlay tile) {
        this.tile = tile;
    }

    @Override
    public int compareTo(TessaTileOverlay another) {
        return layerId.compareTo(another.getLayerId());
    }
}
