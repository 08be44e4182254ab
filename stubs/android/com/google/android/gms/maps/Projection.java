// Stand-in for Google Play services maps (com.google.android.gms.maps.Projection): LatLng <-> screen pixels.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.graphics.PointF;

import com.google.android.gms.maps.model.LatLng;

/**
 * Web Mercator over 256-pixel tiles: at zoom z the world is 256 * 2^z pixels wide, and the
 * camera target sits at the centre of the view. A snapshot of the camera when it was asked for.
 */
public final class Projection {

    static final int TILE_SIZE = 256;

    final double worldSize;
    /** World pixel of the view's top-left corner. */
    final double left;
    final double top;

    Projection(LatLng target, float zoom, int width, int height) {
        worldSize = TILE_SIZE * Math.pow(2, zoom);
        left = worldX(target.longitude) - width / 2.0;
        top = worldY(target.latitude) - height / 2.0;
    }

    public Point toScreenLocation(LatLng location) {
        PointF p = toScreen(location);
        return new Point(Math.round(p.x), Math.round(p.y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = (left + point.x) / worldSize;
        double y = (top + point.y) / worldSize;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, x * 360.0 - 180.0);
    }

    PointF toScreen(LatLng location) {
        return new PointF((float) (worldX(location.longitude) - left), (float) (worldY(location.latitude) - top));
    }

    private double worldX(double longitude) {
        return (longitude + 180.0) / 360.0 * worldSize;
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }
}
