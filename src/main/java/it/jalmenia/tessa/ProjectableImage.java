/*
 * The geographic corners and pixel size of an image, plus its world-file text.
 */
package it.jalmenia.tessa;

public interface ProjectableImage {
    double getLongitude1();
    double getLatitude1();
    double getLongitude2();
    double getLatitude2();
    double getPixelsWidth();
    double getPixelsHeight();
    String getWorldFileCoordinates();
}
