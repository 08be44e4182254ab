/*
 * Holds fixed values used across the code: a six-tile seed set, three model regions built once in
 * the static block, numeric sentinels and date-time pattern strings.
 */
package it.jalmenia.tessa;

import it.jalmenia.tessa.metadata.dto.ModelRegion;
import it.jalmenia.tessa.tile.Tile;

public final class ApiConstants {

    /**
     * Zoom level of every default seed tile; ProjectionUtils also builds layer seed tiles at this
     * level.
     */
    public static final int DEFAULT_SEED_ZOOM_LEVEL = 4;

    /**
     * Covers x 7 to 9 and y 9 to 10, each pair once, so 3 × 2 = 6 tiles.
     */
    public static final Tile[] DEFAULT_MEDITERRANEAN_TILES = {
            Tile.tile(7, 10, DEFAULT_SEED_ZOOM_LEVEL),
            Tile.tile(7, 9, DEFAULT_SEED_ZOOM_LEVEL),
            Tile.tile(8, 10, DEFAULT_SEED_ZOOM_LEVEL),
            Tile.tile(8, 9, DEFAULT_SEED_ZOOM_LEVEL),
            Tile.tile(9, 10, DEFAULT_SEED_ZOOM_LEVEL),
            Tile.tile(9, 9, DEFAULT_SEED_ZOOM_LEVEL)
    };
//    XMin = 7
//    YMin = 9
//    XMax = 9
//    YMax = 10

    public static final ModelRegion MEDITERRANEAN_REGION_MFS;

    public static final ModelRegion MEDITERRANEAN_REGION_ECMWF;

    public static final ModelRegion MEDITERRANEAN_REGION_AIFS;

    static {
        // Corner 1 holds west and south and corner 2 holds east and north, matching the ECMWF note
        // below; here the values are -6, 30, 36.25 and 46.
        ModelRegion mfs = new ModelRegion();
        mfs.setDescription("MFS");
        mfs.setLongitude1(-6d);
        mfs.setLatitude1(30d);
        mfs.setLongitude2(36.25d);
        mfs.setLatitude2(46d);
        MEDITERRANEAN_REGION_MFS = mfs;

        //west south east north = -19.0 30.0 42.0 48.0
        ModelRegion ecmwf = new ModelRegion();
        ecmwf.setDescription("ECMWF");
        ecmwf.setLongitude1(-19d);
        ecmwf.setLatitude1(30d);
        ecmwf.setLongitude2(42d);
        ecmwf.setLatitude2(48d);
        MEDITERRANEAN_REGION_ECMWF = ecmwf;

        // A smaller box, about 7.77 degrees of longitude by 4.28 of latitude.
        ModelRegion aifs = new ModelRegion();
        aifs.setDescription("ECMWF");
        aifs.setLongitude1(14.01984);
        aifs.setLatitude1(38.81388);
        aifs.setLongitude2(21.78997);
        aifs.setLatitude2(43.09805);
        MEDITERRANEAN_REGION_AIFS = aifs;
    }

    public static final double EPSILON = 0.00001;

    /**
     * Equals -32768, the smallest 16-bit short value.
     */
    public static final float NOT_VALUE = -32768;
    public static final float FILL_VALUE = 1.0E20f;

    /**
     * Pattern letters: yyyy is year, MM month, dd day, HH 24-hour and mm minute, so this pattern
     * yields 12 digits.
     */
    public static final String COMPACT_DATETIME_FORMAT = "yyyyMMddHHmm";
    public static final String COMPACT_DATE_FORMAT = "yyyyMMdd";
    public static final String COMPACT_DATE_FORMAT_SHORT = "yyMMdd";
    public static final String COMPACT_TIME_FORMAT_HHMM = "HHmm";
    /**
     * Alias of the compact pattern, so both always hold the same string.
     */
    public static final String DATETIME_FORMAT_HUMAN_COMPACT = COMPACT_DATETIME_FORMAT;
    public static final String DATETIME_FORMAT_HUMAN_READABLE = "yyyy-MM-dd HH:mm";
    public static final String DATE_FORMAT_HUMAN_READABLE = "yyyy-MM-dd";
    public static final String DATE_FORMAT_HUMAN_READABLE_IT = "dd/MM/yyyy";
    public static final String DATE_FORMAT_HUMAN_READABLE_IT_SHORT = "dd/MM";
    public static final String DATE_FORMAT_HUMAN_READABLE_SHORT = "MM-dd";
    public static final String TIME_FORMAT_HUMAN_COMPACT = COMPACT_TIME_FORMAT_HHMM;
    public static final String TIME_FORMAT_HUMAN_READABLE = "HH:mm";

    /**
     * Takes latitude before longitude for each corner and reorders them into the constructor's
     * longitude-first order.
     */
    private static ModelRegion region(final String description,
                                      final double latitude1,
                                      final double longitude1,
                                      final double latitude2,
                                      final double longitude2) {
        ModelRegion r = new ModelRegion(longitude1, latitude1, longitude2, latitude2);
        r.setDescription(description);
        return r;
    }

    /**
     * Private, so the holder is never instantiated.
     */
    private ApiConstants() {
    }
}
