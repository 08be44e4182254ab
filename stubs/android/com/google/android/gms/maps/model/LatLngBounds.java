// Stand-in for Google Play services maps (com.google.android.gms.maps.model.LatLngBounds): a lat/lng rectangle.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * Throws IllegalArgumentException when the south-west latitude is above the north-east one.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (southwest.latitude > northeast.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
                    + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /**
     * Inclusive; a box whose west edge is east of its east edge crosses the 180th meridian.
     */
    public boolean contains(LatLng point) {
        boolean lat = southwest.latitude <= point.latitude && point.latitude <= northeast.latitude;
        boolean lng = southwest.longitude <= northeast.longitude
                ? southwest.longitude <= point.longitude && point.longitude <= northeast.longitude
                : southwest.longitude <= point.longitude || point.longitude <= northeast.longitude;
        return lat && lng;
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }
}
