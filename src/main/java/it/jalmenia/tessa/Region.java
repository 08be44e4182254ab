/*
 * A named geographic box with two corner coordinates and a bounding-box array.
 */
package it.jalmenia.tessa;

public interface Region {
    String getDescription();
    double getLongitude1();
    double getLatitude1();
    double getLongitude2();
    double getLatitude2();
    double[] getBoundingBox();
}
