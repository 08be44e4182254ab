/*
 * Static helpers that tie layers, points and images to the tile grid. They give a layer's region,
 * its seed tiles at the default zoom, the tile region holding a point, and six-line world-file
 * text built from an image's corners and pixel size.
 */
package it.jalmenia.tessa;

import it.jalmenia.tessa.metadata.dto.LayerType;
import it.jalmenia.tessa.tile.Tile;

public class ProjectionUtils {

    public static Region getDefaultRegionForLayer(LayerType layer) {
        return layer.getRegion();
    }

    public static Tile[] getDefaultSeedTilesForLayer(LayerType layer) {
        return Tile.tilesForRegion(getDefaultRegionForLayer(layer), ApiConstants.DEFAULT_SEED_ZOOM_LEVEL);
    }

    /**
     * Longitude is passed before latitude.
     */
    public static Region getContainingRegion(final GeoPoint point, final int level) {
        final Tile tile = Tile.tileForPoint(point.getLongitude(), point.getLatitude(), level);
        return tile.getRegion();
    }

    public static String getWorldFileCoordinates(final ProjectableImage pr) {

        StringBuilder sb = new StringBuilder();

        // After ordering, ppx is always non-negative. Example: longitudes -6 and
        // 36.25 over 845 pixels give ppx = 0.05.
        double lon1 = pr.getLongitude1();
        double lon2 = pr.getLongitude2();

        if (lon1 < lon2) {
            double t = lon1;
            lon1 = lon2;
            lon2 = t;
        }
        double ppx = (lon1 - lon2) / pr.getPixelsWidth();

        double lat1 = pr.getLatitude1();
        double lat2 = pr.getLatitude2();

        if (lat1 > lat2) {
            double t = lat1;
            lat1 = lat2;
            lat2 = t;
        }
        // After ordering, ppy is never positive; for example, latitudes 30 and 46 over 320 pixels
        // give -0.05.
        double ppy = (lat1 - lat2) / pr.getPixelsHeight();

        // Moves west and north corners half a pixel inward to the top-left pixel centre, for
        // example -6 becomes -5.975 and 46 becomes 45.975.
        lon2 = lon2 + ppx / 2;
        lat2 = lat2 + ppy / 2;

        // Order is x pixel size, two zero rotation terms, y pixel size, then the centre's x and y.
        sb.append(ppx);
        sb.append("\n");
        sb.append("0.00000\n0.00000\n");
        sb.append(ppy);
        sb.append("\n");
        sb.append(lon2);
        sb.append("\n");
        sb.append(lat2);

        return sb.toString();
    }
}
